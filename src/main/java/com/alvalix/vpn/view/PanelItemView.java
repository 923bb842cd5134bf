/*
 * A panel cell whose overlay view marks focus. setFocus(true) hides the overlay and
 * setFocus(false) shows it, so the focused cell is the one without the overlay.
 */
package com.alvalix.vpn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.free.connect.vpn.proxy.R;

public class PanelItemView extends FrameLayout implements FocusSetter {
    private View overlay;

    public PanelItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setFocus(boolean focus) {
        if (overlay != null) {
            overlay.setVisibility(focus ? INVISIBLE : VISIBLE);
        }
    }

    public PanelItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_panel_item, this);
        // When this lookup finds no overlay, setFocus makes no change.
        overlay = findViewById(R.id.overlay);
    }
}
