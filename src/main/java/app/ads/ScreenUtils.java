/*
 * Reads the display width in pixels from the given context's resource display metrics.
 */
package app.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenUtils {

    public static int getScreenWidth(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

}
