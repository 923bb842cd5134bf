/*
 * Image view that spins by playing the connect_roate animation, which both constructors load once.
 * startRotation() plays that Animation object on this view and stopRotation() cancels it.
 */
package com.alvalix.vpn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.free.connect.vpn.proxy.R;

public class ServerRefreshView extends AppCompatImageView {

    private Animation animation;

    public ServerRefreshView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAnimation();
    }

    private void initAnimation(){
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.connect_roate);
    }

    public void startRotation(){
        startAnimation(animation);
    }

    /**
     * After cancelling, startRotation() can run the same animation again.
     */
    public void stopRotation(){
        animation.cancel();
    }

    public ServerRefreshView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimation();
    }
}
