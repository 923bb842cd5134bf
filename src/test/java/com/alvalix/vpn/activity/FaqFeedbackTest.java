/*
 * Covers the FAQ list and the feedback form. The FAQ test builds group and child views straight
 * from the adapter, checks the five questions and the first answer, and follows the more button to
 * feedback. The feedback test submits through the menu item three times in order: empty, filled,
 * then offline. Each time it checks the toast shown or the mail intent started.
 */
package com.alvalix.vpn.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alvalix.vpn.Host;
import com.free.connect.vpn.proxy.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FaqFeedbackTest {

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    @Test
    public void faqShowsFiveExpandableQuestionsAndMoreOpensFeedback() {
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
        ExpandableListView list = faq.findViewById(R.id.list);
        assertEquals(5, list.getExpandableListAdapter().getGroupCount());
        // With a null convertView the adapter builds a fresh row. Group 1's title includes the app
        // name.
        View title = list.getExpandableListAdapter().getGroupView(1, false, null, list);
        assertEquals("Is " + faq.getString(R.string.app_name) + " free?",
                ((TextView) title.findViewById(R.id.item_title)).getText().toString());

        // expandGroup returns true only when the group was collapsed beforehand.
        assertTrue(list.expandGroup(0));
        assertTrue(list.isGroupExpanded(0));
        View answer = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals(faq.getString(R.string.faq_sumary_1),
                ((TextView) answer.findViewById(R.id.item_summary)).getText().toString());

        faq.findViewById(R.id.faq_more).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void feedbackSendsTickedProblemsAndMessageByMail() {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();

        // Nothing ticked or typed: the no-message toast, no mail.
        shadowOf(feedback).clickMenuItem(R.id.feedback_submit);
        assertEquals(feedback.getString(R.string.feedback_toast_no_message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(feedback).getNextStartedActivity());

        // q2 is tapped twice and so ends unticked. The mail text then starts with the two ticked
        // problems, each followed by "&", must not contain "Slow speed", and ends with "others:"
        // plus the typed message.
        feedback.findViewById(R.id.feed_problem_group_q1).performClick();
        feedback.findViewById(R.id.feed_problem_group_q3).performClick();
        feedback.findViewById(R.id.feed_problem_group_q2).performClick();
        feedback.findViewById(R.id.feed_problem_group_q2).performClick();
        ((EditText) feedback.findViewById(R.id.feed_problem_message)).setText("slow at night");
        shadowOf(feedback).clickMenuItem(R.id.feedback_submit);
        Intent mail = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@example.com", mail.getDataString());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("Cannot connect&Disconnects often&"));
        assertTrue(text.endsWith("others:slow at night"));
        assertFalse(text.contains("Slow speed"));

        // Offline: the network toast comes first and no mail is sent.
        ConnectivityManager cm = (ConnectivityManager) feedback.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, submitting shows the required toast instead of sending mail,
        // even though the form is filled.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(feedback).clickMenuItem(R.id.feedback_submit);
        assertEquals(feedback.getString(R.string.feedback_toast_required), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(feedback).getNextStartedActivity());
    }
}
