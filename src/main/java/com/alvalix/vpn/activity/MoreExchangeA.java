/*
 * Shows five exchange rows whose titles format unblock_day with 1, 3, 7, 15 and 30 days, priced at
 * 2000, 5000, 10000, 18000 and 30000 coins. Each price is rendered from HTML with a colored amount
 * and an inline coin icon, which the image getter resolves. Tapping a row passes that row's price
 * to AppUtils.purchaseFastServer.
 */
package com.alvalix.vpn.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.alvalix.vpn.base.BaseActivity;
import com.free.connect.vpn.proxy.R;

import app.ads.AppUtils;

public class MoreExchangeA extends BaseActivity implements View.OnClickListener {

    /**
     * The price HTML puts R.drawable.small_coin's numeric id in the img src, so src is parsed
     * straight back to a resource id, and a non-numeric src throws NumberFormatException. Bounds
     * are set to the intrinsic size because a drawable without bounds has an empty area.
     */
    private Html.ImageGetter createImageGetter() {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int imgResId = Integer.parseInt(source);
                Drawable drawable = getResources().getDrawable(imgResId);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            }
        };
    }

    @SuppressLint("StringFormatMatches")
    private void setupExchangeItems() {
        findViewById(R.id.exchange1).setOnClickListener(this);
        findViewById(R.id.exchange2).setOnClickListener(this);
        findViewById(R.id.exchange3).setOnClickListener(this);
        findViewById(R.id.exchange4).setOnClickListener(this);
        findViewById(R.id.exchange5).setOnClickListener(this);

        ((TextView) findViewById(R.id.exchange1).findViewById(R.id.exchange_title)).setText(
                String.format(getString(R.string.unblock_day), 1)
        );
        ((TextView) findViewById(R.id.exchange2).findViewById(R.id.exchange_title)).setText(
                String.format(getString(R.string.unblock_day), 3)
        );
        ((TextView) findViewById(R.id.exchange3).findViewById(R.id.exchange_title)).setText(
                String.format(getString(R.string.unblock_day), 7)
        );
        ((TextView) findViewById(R.id.exchange4).findViewById(R.id.exchange_title)).setText(
                String.format(getString(R.string.unblock_day), 15)
        );
        ((TextView) findViewById(R.id.exchange5).findViewById(R.id.exchange_title)).setText(
                String.format(getString(R.string.unblock_day), 30)
        );

        String text;
        // Each price is written both in this HTML and in onClick, so changing an amount means
        // editing both places.
        text = getString(R.string.consume_gcoins)
                + " <font color='#FFC400'>2000</font> <img src='" + R.drawable.small_coin + "'>";
        ((TextView) findViewById(R.id.exchange1).findViewById(R.id.consume)).setText(Html.fromHtml(text, createImageGetter(), null));

        text = getString(R.string.consume_gcoins)
                + " <font color='#FFC400'>5000</font> <img src='" + R.drawable.small_coin + "'>";
        ((TextView) findViewById(R.id.exchange2).findViewById(R.id.consume)).setText(Html.fromHtml(text, createImageGetter(), null));

        text = getString(R.string.consume_gcoins)
                + " <font color='#FFC400'>10000</font> <img src='" + R.drawable.small_coin + "'>";
        ((TextView) findViewById(R.id.exchange3).findViewById(R.id.consume)).setText(Html.fromHtml(text, createImageGetter(), null));

        text = getString(R.string.consume_gcoins)
                + " <font color='#FFC400'>18000</font> <img src='" + R.drawable.small_coin + "'>";
        ((TextView) findViewById(R.id.exchange4).findViewById(R.id.consume)).setText(Html.fromHtml(text, createImageGetter(), null));

        text = getString(R.string.consume_gcoins)
                + " <font color='#FFC400'>30000</font> <img src='" + R.drawable.small_coin + "'>";
        ((TextView) findViewById(R.id.exchange5).findViewById(R.id.consume)).setText(Html.fromHtml(text, createImageGetter(), null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_exchange_activity);

        setupExchangeItems();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.exchange1) {
            AppUtils.purchaseFastServer(2000);
        } else if (v.getId() == R.id.exchange2) {
            AppUtils.purchaseFastServer(5000);
        } else if (v.getId() == R.id.exchange3) {
            AppUtils.purchaseFastServer(10000);
        } else if (v.getId() == R.id.exchange4) {
            AppUtils.purchaseFastServer(18000);
        } else if (v.getId() == R.id.exchange5) {
            AppUtils.purchaseFastServer(30000);
        }
    }
}
