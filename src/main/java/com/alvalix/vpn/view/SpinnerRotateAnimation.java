package com.alvalix.vpn.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns the view about its own centre, spinSpeed full turns per run. While autoStart is false the
 * view is held still; it is read on every frame, so setting it later starts the spin.
 */
public class SpinnerRotateAnimation extends Animation {
    public boolean autoStart;
    public float spinSpeed = 1;
    private float centerX;
    private float centerY;

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2f;
        centerY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (autoStart) {
            t.getMatrix().setRotate(360f * spinSpeed * interpolatedTime, centerX, centerY);
        }
    }
}
