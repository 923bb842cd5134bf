/*
 * Maps country codes to display names, built once from the country of each locale available on the
 * device.
 */
package app.ads;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CountryNames {

    private static Map<String, String> countryNames = buildCountryMap();

    public static String getCountryName(String code) {
        if (countryNames == null) {
            countryNames = buildCountryMap();
        }
        // Names use the default locale at build time; lookup is case sensitive, and an unknown or
        // null code returns null.
        return countryNames.get(code);
    }

    private static Map<String, String> buildCountryMap() {
        Map<String, String> map = new HashMap<>();
        for (Locale locale : Locale.getAvailableLocales()) {
            String country = locale.getCountry();
            if (!TextUtils.isEmpty(country)) {
                map.put(country, locale.getDisplayCountry());
            }
        }
        return map;
    }

}
