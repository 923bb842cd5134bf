/*
 * Finds a country flag drawable by building the resource name flag_ plus the lower-cased country
 * code and resolving it in the app's own package.
 */
package app.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.Locale;

public class CountryFlags {

    public static Drawable getDrawableById(Context context, int drawableId) {
        Context appCtx = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ContextCompat.getDrawable(appCtx, drawableId);
        } else {
            return appCtx.getResources().getDrawable(drawableId);
        }
    }

    public static Drawable getFlagDrawable(Context context, String country) {
        // For example, US resolves flag_us. A null country, or a code with no drawable (identifier
        // 0, which makes the lookup throw), is caught and returns null.
        try {
            String flagName = "flag_" + country.toLowerCase(Locale.ROOT);
            return getDrawableById(context, getFlagResId(context, flagName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static int getFlagResId(Context context, String flagName) {
        Context appCtx = context.getApplicationContext();
        return appCtx.getResources().getIdentifier(flagName, "drawable", appCtx.getPackageName());
    }

}
