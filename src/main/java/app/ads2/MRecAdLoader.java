/*
 * Preloads one MREC view sized 300 by 250 dp and hands it out through pollView, which at once asks
 * for the next one. load reads the ad unit IDs as a JSON array from Settings.getMaxFreeServerId
 * and keeps each ID once, in first order. It then chains SDK loads, advancing to the next ID
 * whenever one fails. The loading flag keeps at most one chain running, and each view's
 * auto-refresh is stopped once its load ends.
 */
package app.ads2;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

import app.prefs.Settings;

/**
 * Singleton that keeps at most one loaded MREC view, trying the configured ad unit IDs in order.
 * There is no timeout: the listener hears the SDK's outcome, or a failure at once when the ID
 * setting can't be read or no ID can be tried.
 */
public class MRecAdLoader {

    private static MRecAdLoader instance;

    /**
     * Single-view slot; success clears it before storing, and pollView empties it.
     */
    private List<MaxAdView> views = Collections.synchronizedList(new ArrayList<>());
    public boolean loading;
    public AdLoadListener listener;

    private MRecAdLoader() {}

    public static MRecAdLoader getInstance() {
        if (instance == null) {
            instance = new MRecAdLoader();
        }
        return instance;
    }

    private void loadAd(String adId, final Iterator<String> iterator) {
        // Without an activity or with an empty ID the chain ends, and failure goes at once to the
        // current listener.
        if (AdManager.getInstance().activity == null || TextUtils.isEmpty(adId)) {
            loading = false;

            if (listener != null) {
                listener.onLoadFailed();
            }

            return;
        }

        // Each attempt builds its own view; the listener below closes over it, so the right view
        // is stored or stopped.
        final MaxAdView adView = new MaxAdView(adId, MaxAdFormat.MREC, AdManager.getInstance().activity);
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                loading = false;

                views.clear();
                // Stopping auto-refresh first means the SDK does not refresh the stored view while
                // it waits in the slot.
                adView.stopAutoRefresh();
                views.add(0, adView);

                if (listener != null) {
                    listener.onLoaded();
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // With IDs left, this view's refresh is stopped and the next ID from the same
                // iterator gets a new view.
                if (iterator.hasNext()) {
                    adView.stopAutoRefresh();
                    loadAd(iterator.next(), iterator);
                } else {
                    adView.stopAutoRefresh();
                    loading = false;
                    if (listener != null) {
                        listener.onLoadFailed();
                    }
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }

            @Override
            public void onAdExpanded(MaxAd ad) {

            }
        });

        // Pixel size depends on density: 300 by 250 dp is 900 by 750 pixels at density 3.0.
        int width = AppLovinSdkUtils.dpToPx(AdManager.getInstance().activity, 300);
        int height = AppLovinSdkUtils.dpToPx(AdManager.getInstance().activity, 250);
        adView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        adView.loadAd();
    }

    public boolean hasAd() {
        return views != null && views.size() > 0;
    }

    public void load(AdLoadListener listener) {
        // Every call replaces the listener, even one that returns early; a caller that finds a
        // view already held is not called back.
        this.listener = listener;
        if (loading || hasAd()) {
            return;
        }
        loading = true;
        try {
            Set<String> uniques = new LinkedHashSet<>();
            JSONArray array = new JSONArray(Settings.getMaxFreeServerId());
            if (array.length() <= 0) {
                array.put(0, "YOUR_MREC_AD_UNIT_ID");
            }
            // The LinkedHashSet skips repeats: a, b, a is tried as a, then b.
            for (int i = 0; i < array.length(); i++) {
                uniques.add((String) array.get(i));
            }
            Iterator<String> iterator = uniques.iterator();
            if (iterator.hasNext()) {
                loadAd(iterator.next(), iterator);
            }
        } catch (JSONException e) {
            // The array text did not parse, so no SDK load began; loading is cleared for the next
            // call.
            e.printStackTrace();
            loading = false;
            if (listener != null) {
                listener.onLoadFailed();
            }
        }
    }

    /**
     * hasAd must be true first, or get(0) on the empty list throws IndexOutOfBoundsException.
     */
    public MaxAdView pollView() {
        MaxAdView view = views.get(0);
        views.clear();
        // Refills with a null listener; no one is told how that load ends.
        load(null);
        return view;
    }
}
