/*
 * Runs the feedback screen, where the user ticks up to four problem options, may type a free-text
 * message and sends the result as an email. Option taps toggle their checked state in onClick; the
 * toolbar submit item goes through submitFeedback, which checks network and content before
 * sendFeedbackEmail, while the email link below the options sends straight away. collectFeedback
 * joins the checked option labels and the message into one string, and both the toolbar back arrow
 * and the home menu item end in finish, which adds a slide-out animation.
 */
package com.alvalix.vpn.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.alvalix.vpn.base.BaseActivity;
import com.free.connect.vpn.proxy.R;

import app.ads.AppUtils;

/**
 * Serves as the click listener for the four option rows and the email link, so a single onClick
 * dispatches on the view id.
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The four option rows are assigned in initViews, so onCreate must run that before any click
     * or submit reads them.
     */
    private CheckedTextView problemOption1;
    private CheckedTextView problemOption2;
    private CheckedTextView problemOption3;
    private CheckedTextView problemOption4;
    private EditText messageInput;

    // 收集有效反馈数据
    private String collectFeedback() {
        // Each checked option adds its label plus an "&" separator, in option order, so the labels
        // come out as in "A&C&".
        StringBuilder str = new StringBuilder();
        if (problemOption1.isChecked()) {
            str.append(problemOption1.getText().toString())
                    .append("&");
        }
        if (problemOption2.isChecked()) {
            str.append(problemOption2.getText().toString())
                    .append("&");
        }
        if (problemOption3.isChecked()) {
            str.append(problemOption3.getText().toString())
                    .append("&");
        }
        if (problemOption4.isChecked()) {
            str.append(problemOption4.getText().toString())
                    .append("&");
        }
        // A non-empty message is appended after the last separator with an "others:" prefix, so
        // options 1 and 3 plus "slow" give "A&C&others:slow".
        String messageWrote = messageInput.getText().toString();
        if (!TextUtils.isEmpty(messageWrote)) {
            str.append("others:")
                    .append(messageWrote);
        }
        String feedback = str.toString();
        // The trim steps remove one stray separator at either end, so "A&C&" with no message
        // becomes "A&C", while nothing checked and no message gives an empty string.
        if (feedback.startsWith("&")) {
            feedback = feedback.substring(1, feedback.length());
        }
        if (feedback.endsWith("&")) {
            feedback = feedback.substring(0, feedback.length() - 1);
        }
        return feedback;
    }

    private void goBack() {
        finish();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.feed_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        //显示返回按钮
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Back arrow taps go straight to goBack, so they never reach onOptionsItemSelected.
        toolbar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goBack();
                    }
                });
    }

    private void initViews() {
        problemOption1 = findViewById(R.id.feed_problem_group_q1);
        problemOption2 = findViewById(R.id.feed_problem_group_q2);
        problemOption3 = findViewById(R.id.feed_problem_group_q3);
        problemOption4 = findViewById(R.id.feed_problem_group_q4);
        problemOption1.setOnClickListener(this);
        problemOption2.setOnClickListener(this);
        problemOption3.setOnClickListener(this);
        problemOption4.setOnClickListener(this);
        TextView snapEmail = findViewById(R.id.feed_snap_email);
        snapEmail.setOnClickListener(this);
        snapEmail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        messageInput = findViewById(R.id.feed_problem_message);
        // These three calls let the message box wrap and grow over several lines instead of
        // scrolling sideways on one line.
        messageInput.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        messageInput.setHorizontallyScrolling(false);
        messageInput.setSingleLine(false);
    }

    private void sendFeedbackEmail(final String feedback) {
        try {
            // ACTION_SENDTO with a mailto URI targets email apps only, addressed to the snap_mail
            // string, with the app name in the subject and the collected feedback as the body.
            final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:" + getString(R.string.snap_mail)));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for " + getString(R.string.app_name));
            emailIntent.putExtra(Intent.EXTRA_TEXT, feedback);
            startActivity(emailIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitFeedback() {
        final String feedback = collectFeedback();
        // The network check runs before the empty check, so with no connection the user sees the
        // network toast even when nothing was filled in.
        if (!AppUtils.isNetworkAvailable(this.getBaseContext())) {
            Toast.makeText(getApplicationContext(), R.string.feedback_toast_required,
                    Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(feedback)) {
            Toast.makeText(getApplicationContext(), R.string.feedback_toast_no_message,
                    Toast.LENGTH_SHORT).show();
        } else {
            sendFeedbackEmail(feedback);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the left-to-right slide transition after closing; every back route shown here goes
        // through this method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.feed_problem_group_q1:
                problemOption1.setChecked(!problemOption1.isChecked());
                break;
            case R.id.feed_problem_group_q2:
                problemOption2.setChecked(!problemOption2.isChecked());
                break;
            case R.id.feed_problem_group_q3:
                problemOption3.setChecked(!problemOption3.isChecked());
                break;
            case R.id.feed_problem_group_q4:
                problemOption4.setChecked(!problemOption4.isChecked());
                break;
            case R.id.feed_snap_email:
                // The email link sends whatever collectFeedback returns, without the network and
                // empty-content checks that submitFeedback applies.
                sendFeedbackEmail(collectFeedback());
                break;

        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);
        initToolbar();
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_feedback, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.feedback_submit) {
            submitFeedback();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returns true for any non-null menu, so the menu is always displayed; the super call is
        // reached only for a null menu or an exception.
        if (menu != null) {
            try {
                menu.findItem(R.id.feedback_submit);
                return true;
            } catch (Exception e) {
                // Do nothing
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }
}
