/*
 * Shows the rules for redeeming coins as two text blocks, each drawing a small coin icon inline.
 * Html.fromHtml turns each img tag into a drawable through an ImageGetter, and each tag's src
 * holds the coin drawable's resource id written as a decimal string.
 */
package com.alvalix.vpn.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.alvalix.vpn.base.BaseActivity;
import com.free.connect.vpn.proxy.R;

public class GCoinsRedeemRuleActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redeem_activity);
        // Concatenating the int resource id into the src attribute is what lets the ImageGetter
        // recover it with Integer.parseInt.
        String imageMarkup = "<img src='" + R.drawable.small_coin + "'> " + getString(R.string.gcoins_tips);
        TextView title = findViewById(R.id.title);
        title.setText(Html.fromHtml(imageMarkup, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int img = Integer.parseInt(source);
                Drawable d = getResources().getDrawable(img);
                // Bounds are set to the drawable's intrinsic size because an inline image with
                // empty bounds takes no space and draws nothing.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            }
        }, null));

        TextView title2 = findViewById(R.id.title2);
        // The coin-to-days table is fixed text here, from 2000 coins for 1 day up to 30000 coins
        // for 30 days, and nothing in this screen checks or applies it.
        title2.setText(Html.fromHtml("<img src='" + R.drawable.small_coin + "'> 2000 = 1 day<br/>"
                + "<img src='" + R.drawable.small_coin + "'> 5000 = 3 days<br/>"
                + "<img src='" + R.drawable.small_coin + "'> 10000 = 7 days<br/>"
                + "<img src='" + R.drawable.small_coin + "'> 18000 = 15 days<br/>"
                + "<img src='" + R.drawable.small_coin + "'> 30000 = 30 days", new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int img = Integer.parseInt(source);
                Drawable d = getResources().getDrawable(img);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            }
        }, null));
    }
}
