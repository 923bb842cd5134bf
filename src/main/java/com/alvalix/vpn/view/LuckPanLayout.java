package com.alvalix.vpn.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;

/**
 * The coin wheel: eight coloured sectors, labelled with the prizes of GCoinsWheelActivity's table
 * in the same order, under a fixed pointer at the top. At rest sector 0 is under the pointer and
 * the others follow clockwise.
 */
public class LuckPanLayout extends View {

    public interface AnimationEndListener {
        void onAnimationEnd(int index);
    }

    private static final String[] LABELS = {"50", "150", "300", "0", "20", "100", "200", "0"};
    private static final int[] COLORS = {Color.parseColor("#FFD54F"), Color.parseColor("#4FC3F7"),
            Color.parseColor("#AED581"), Color.parseColor("#FF8A65"), Color.parseColor("#CE93D8"),
            Color.parseColor("#4DB6AC"), Color.parseColor("#F48FB1"), Color.parseColor("#B0BEC5")};
    private static final float SWEEP = 360f / LABELS.length;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();
    private Path pointer = new Path();
    // Clockwise turn of the wheel in degrees.
    private float angle = 0;
    private ValueAnimator animator;
    private AnimationEndListener animationEndListener;

    public LuckPanLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.parseColor("#212121"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public void setAnimationEndListener(AnimationEndListener listener) {
        animationEndListener = listener;
    }

    /**
     * Spins five full turns and more, so that sector index stops under the pointer. The listener
     * set when it stops gets the index. A spin still running is first ended at its own sector.
     */
    public void rotateTo(final int index, long durationMs) {
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
        float start = angle % 360;
        float target = 360 * 5 + (360 - index * SWEEP) % 360;
        animator = ValueAnimator.ofFloat(start, target);
        animator.setDuration(durationMs);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationEndListener != null) {
                    animationEndListener.onAnimationEnd(index);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.9f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        textPaint.setTextSize(radius / 5);

        canvas.save();
        canvas.rotate(angle, cx, cy);
        for (int i = 0; i < LABELS.length; i++) {
            // Angle 0 of drawArc is at three o'clock, so -90 puts sector 0 at the top.
            paint.setColor(COLORS[i]);
            canvas.drawArc(oval, -90 + i * SWEEP - SWEEP / 2, SWEEP, true, paint);
            canvas.save();
            canvas.rotate(i * SWEEP, cx, cy);
            canvas.drawText(LABELS[i], cx, cy - radius * 0.6f, textPaint);
            canvas.restore();
        }
        canvas.restore();

        paint.setColor(Color.parseColor("#212121"));
        pointer.reset();
        pointer.moveTo(cx - radius / 8, cy - radius - radius / 10);
        pointer.lineTo(cx + radius / 8, cy - radius - radius / 10);
        pointer.lineTo(cx, cy - radius + radius / 5);
        pointer.close();
        canvas.drawPath(pointer, paint);
    }
}
