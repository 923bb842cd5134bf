/*
 * Runs a ring of eight panel items as a moving highlight while two background images alternate.
 * The worker threads only sleep and post. Every view change happens in runnables posted to the UI
 * thread, and the volatile flags are how the two sides signal each other. A spin starts with
 * startSpin and speeds up after one lap. After stopAt it eases back to 150 ms per step, then stops
 * when the light lands on the chosen index.
 */
package com.alvalix.vpn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.free.connect.vpn.proxy.R;

public class LuckyMonkeyPanelView extends FrameLayout {
    private ImageView bgImage1, bgImage2;
    private PanelItemView panelItem1, panelItem2, panelItem3, panelItem4;
    private PanelItemView panelItem6, panelItem7, panelItem8, panelItem9;
    private FocusSetter[] items = new FocusSetter[8];
    /**
     * This is the lit position in items. startSpin does not reset it, so a new spin continues from
     * where the last one stopped.
     */
    private int currentIndex = 0;

    private int tickCount = 0;
    private int stopIndex = 0;

    // Read by the worker threads and the UI thread, so each write is seen by the other side.
    private volatile boolean blinking = false;
    private volatile boolean spinning = false;
    private volatile boolean slowingDown = false;
    private volatile int intervalMillis = 150;

    public LuckyMonkeyPanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // Speeds up after the first lap, slows back down once a stop index is set
    private long getInterruptTime() {
        // tickCount starts again at 0 with each spin, so every spin speeds up after its first lap.
        tickCount++;
        if (slowingDown) {
            // After stopAt, each step adds 10 ms back, so from 50 ms it takes ten steps to return
            // to 150. That is the value the stop check waits for.
            intervalMillis += 10;
            if (intervalMillis > 150) {
                intervalMillis = 150;
            }
        } else {
            // tickCount / 8 is 0 for ticks 1 to 7, so those steps sleep 150 ms. From tick 8 on,
            // each step takes 10 ms off (140, 130 and so on) until tick 17 reaches the 50 ms
            // floor.
            if (tickCount / items.length > 0) {
                intervalMillis -= 10;
            }
            if (intervalMillis < 50) {
                intervalMillis = 50;
            }
        }
        return intervalMillis;
    }

    private void bindViews() {
        bgImage1 = findViewById(R.id.bg_1);
        bgImage2 = findViewById(R.id.bg_2);

        panelItem1 = findViewById(R.id.item1);
        panelItem2 = findViewById(R.id.item2);
        panelItem3 = findViewById(R.id.item3);
        panelItem4 = findViewById(R.id.item4);
        panelItem6 = findViewById(R.id.item6);
        panelItem7 = findViewById(R.id.item7);
        panelItem8 = findViewById(R.id.item8);
        panelItem9 = findViewById(R.id.item9);

        // The highlight walks this order, item4, item1, item2, item3, item6, item9, item8, item7,
        // and then wraps back to item4. No item5 is part of the ring.
        items[0] = panelItem4;
        items[1] = panelItem1;
        items[2] = panelItem2;
        items[3] = panelItem3;
        items[4] = panelItem6;
        items[5] = panelItem9;
        items[6] = panelItem8;
        items[7] = panelItem7;
    }

    private void startBlinking() {
        blinking = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop ends within one 250 ms sleep after blinking turns false. An
                // interruption is printed and the loop goes on.
                while (blinking) {
                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    LuckyMonkeyPanelView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bgImage1 == null || bgImage2 == null) return;
                            if (bgImage1.getVisibility() == VISIBLE) {
                                bgImage1.setVisibility(View.GONE);
                                bgImage2.setVisibility(View.VISIBLE);
                            } else {
                                bgImage1.setVisibility(View.VISIBLE);
                                bgImage2.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private void reset() {
        blinking = false;
        // Clearing the flags ends both worker loops after their current sleep. Posts already
        // queued still run, and the spin step returns early once spinning is false.
        spinning = false;
        slowingDown = false;
    }

    public boolean isSpinning() {
        return spinning;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startBlinking();
    }

    @Override
    protected void onDetachedFromWindow() {
        reset();
        super.onDetachedFromWindow();
    }

    public void startSpin() {
        // Each call starts its own stepping thread. isSpinning lets callers avoid starting a
        // second one while a spin is running.
        spinning = true;
        slowingDown = false;
        intervalMillis = 150;
        tickCount = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (spinning) {
                    try {
                        Thread.sleep(getInterruptTime());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    LuckyMonkeyPanelView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            // A step posted after the stop must not move the light off stopIndex.
                            if (!spinning) return;
                            int lastIndex = currentIndex;
                            currentIndex++;
                            if (currentIndex >= items.length) {
                                currentIndex = 0;
                            }
                            // The old item is unfocused before the new one is focused, so only one
                            // item is lit at a time.
                            items[lastIndex].setFocus(false);
                            items[currentIndex].setFocus(true);

                            // Stopping needs three things: stopAt has been called, the interval is
                            // back at 150 ms, and the light is on stopIndex. Once the first two
                            // hold, the light can take up to seven more steps to reach the target.
                            // stopIndex must be 0 to 7, or the spin does not end.
                            if (slowingDown && intervalMillis == 150) {
                                if (stopIndex == currentIndex) {
                                    spinning = false;
                                }
                            }
                        }
                    });

                }
            }
        }).start();
    }

    public void stopAt(int stopIndex) {
        this.stopIndex = stopIndex;
        slowingDown = true;
    }

    public LuckyMonkeyPanelView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating must come before bindViews, because findViewById finds nothing until the
        // layout's children have been added.
        inflate(context, R.layout.view_lucky_mokey_panel, this);
        bindViews();
    }
}
