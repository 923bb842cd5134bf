/*
 * Shows one of three connection states by making one of three inflated images visible and hiding
 * the other two. It spins the whole button with a linear rotation while connecting. Callers switch
 * states with showIdle, showConnecting or showConnected, and the two settled states stop the spin.
 */
package com.alvalix.vpn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.free.connect.vpn.proxy.R;

public class ConnectButton extends RelativeLayout {
    private Animation spinAnimation;

    public ConnectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        addView(LayoutInflater.from(getContext()).inflate(R.layout.connect_button_layout, null));
        // The animation is loaded once per view and reused by every showConnecting call. The
        // linear interpolator keeps the spin at a constant speed instead of easing in and out.
        spinAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.connect_roate);
        LinearInterpolator lin = new LinearInterpolator();
        spinAnimation.setInterpolator(lin);

    }

    public void showConnected() {
        // Both the view's running animation and the loaded one are stopped, so the button stays
        // still in this state.
        clearAnimation();
        spinAnimation.cancel();
        findViewById(R.id.idol_image).setVisibility(GONE);
        findViewById(R.id.start_image).setVisibility(GONE);
        findViewById(R.id.stop_image).setVisibility(VISIBLE);
    }

    public void showIdle() {
        clearAnimation();
        spinAnimation.cancel();
        findViewById(R.id.idol_image).setVisibility(VISIBLE);
        findViewById(R.id.start_image).setVisibility(GONE);
        findViewById(R.id.stop_image).setVisibility(GONE);
    }

    public void showConnecting() {
        // startAnimation is called on the button itself, so all its children rotate together. A
        // later showIdle or showConnected stops the rotation.
        startAnimation(spinAnimation);
        findViewById(R.id.idol_image).setVisibility(GONE);
        findViewById(R.id.start_image).setVisibility(VISIBLE);
        findViewById(R.id.stop_image).setVisibility(GONE);
    }

    public ConnectButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
