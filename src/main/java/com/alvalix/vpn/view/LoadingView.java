/*
 * A blocking countdown overlay. show makes it visible and starts a timer that writes the seconds
 * left into a label once a second; when time runs out it hides the view and calls finishListener.
 * hide cancels the timer, so the listener is not called. While visible it keeps touches from its
 * children and from the views behind it.
 */
package com.alvalix.vpn.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.free.connect.vpn.proxy.R;

public class LoadingView extends RelativeLayout {
    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        addView(LayoutInflater.from(getContext()).inflate(R.layout.loading_view_layout, null), LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

    }

    public void hide() {
        setVisibility(GONE);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private CountDownTimer countDownTimer;
    public int durationSeconds = 25;
    public OnFinishListener finishListener;

    public interface OnFinishListener {
        void onFinish();
    }

    public void show() {
        // Cancelling the old timer first means only one countdown runs at a time, and a repeated
        // show restarts from the full duration.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        setVisibility(VISIBLE);
        // durationSeconds is read at this point, so changing it only affects the next show. With
        // the default of 25, the timer runs 25,000 ms with a tick every 1,000 ms.
        countDownTimer = new CountDownTimer(1000 * durationSeconds, 1000) {
            // millisUntilFinished is cut down to whole seconds, so 24,600 ms shows as 24.
            @Override
            public void onTick(long millisUntilFinished) {
                ((TextView) findViewById(R.id.loading_time)).setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                setVisibility(GONE);
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event stops the children from receiving touches. onTouchEvent then
        // consumes them.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
