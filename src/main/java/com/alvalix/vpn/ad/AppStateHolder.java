/*
 * Lazily created singleton that holds a shared activity reference, a resumed flag and a listener
 * as public fields, which callers set and read directly.
 */
package com.alvalix.vpn.ad;

import android.app.Activity;

public class AppStateHolder {
    private static AppStateHolder instance;
    public Activity activity;
    public boolean resumed;
    public Listener listener;

    private AppStateHolder() {
    }

    public static AppStateHolder getInstance() {
        if (instance == null) {
            instance = new AppStateHolder();
        }

        return instance;
    }

    public interface Listener {

    }
}
