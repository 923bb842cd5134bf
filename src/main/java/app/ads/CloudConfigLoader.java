/*
 * Fetches a remote JSON config on a background thread with a POST to the stored API base URL, then
 * copies its fields into Settings. fetchConfig starts the thread, requestConfig makes the call and
 * retries once after a failed status or an IOException, and applyConfig parses the body and writes
 * each value. A missing field is written with a fixed default. Ad ID lists are stored as JSON
 * array text, with "[]" when the list is absent. Callers get no result or signal when loading
 * ends.
 */
package app.ads;

import android.text.TextUtils;

import com.alvalix.vpn.base.BaseApplication;

import app.prefs.Settings;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudConfigLoader {

    /**
     * Values are written one at a time with no rollback, so an exception partway through leaves
     * the earlier values stored and the later ones unchanged.
     */
    private void applyConfig(String json) {
        // A null or empty body is ignored, and every stored value keeps its previous setting.
        if (!TextUtils.isEmpty(json)) {
            try {
                // Malformed text, or JSON whose top level is not an object, throws here and goes
                // to the catch below before anything is written.
                JSONObject obj = new JSONObject(json);
                // Each opt call returns its default when the key is missing or cannot be read as
                // that type, so a config that omits a field resets it to the default instead of
                // keeping the old value.
                Settings.setBoolean("SPLASH_NATIVE_AD_SHOW_TIMER", obj.optBoolean("splashAdShowTimer", false));
                Settings.setConnectedAdWaitTime(obj.optInt("connectedAdWaitTime", 15000));
                Settings.setSkipAdTime(obj.optInt("skipAdTime", 4));
                Settings.setAdmobId(obj.optString("admobId", "YOUR_ADMOB_APP_ID"));
                // optJSONArray returns null for a missing or non-array key, and "[]" is stored
                // instead, so the stored value is array text in every case; for example
                // "splashIds":["a","b"] stores the text ["a","b"], and no key stores [].
                JSONArray splashIdArray = obj.optJSONArray("splashIds");
                if (splashIdArray != null) {
                    Settings.setSplashId(splashIdArray.toString());
                } else {
                    Settings.setSplashId("[]");
                }
                JSONArray splashOpenIdArray = obj.optJSONArray("splashOpenIds");
                if (splashOpenIdArray != null) {
                    Settings.setSplashOpenId(splashOpenIdArray.toString());
                } else {
                    Settings.setSplashOpenId("[]");
                }
                JSONArray splashInIdArray = obj.optJSONArray("splashInIds");
                if (splashInIdArray != null) {
                    Settings.setSplashInId(splashInIdArray.toString());
                } else {
                    Settings.setSplashInId("[]");
                }
                // The key reliveIds is stored with setReliveInId, and reliveInIds below with
                // setReliveInRealId, so pair keys and setters as written here rather than by their
                // similar names.
                JSONArray reliveIds = obj.optJSONArray("reliveIds");
                if (reliveIds != null) {
                    Settings.setReliveInId(reliveIds.toString());
                } else {
                    Settings.setReliveInId("[]");
                }
                JSONArray reliveOpenIds = obj.optJSONArray("reliveOpenIds");
                if (reliveOpenIds != null) {
                    Settings.setReliveOpenId(reliveOpenIds.toString());
                } else {
                    Settings.setReliveOpenId("[]");
                }
                JSONArray reliveInIds = obj.optJSONArray("reliveInIds");
                if (reliveInIds != null) {
                    Settings.setReliveInRealId(reliveInIds.toString());
                } else {
                    Settings.setReliveInRealId("[]");
                }
                JSONArray connectedInIds = obj.optJSONArray("connectedInIds");
                if (connectedInIds != null) {
                    Settings.setConnectedInId(connectedInIds.toString());
                } else {
                    Settings.setConnectedInId("[]");
                }
                // connectedInRealIds is stored with setConnectedId, while connectedInIds above
                // goes to setConnectedInId.
                JSONArray connectedIds = obj.optJSONArray("connectedInRealIds");
                if (connectedIds != null) {
                    Settings.setConnectedId(connectedIds.toString());
                } else {
                    Settings.setConnectedId("[]");
                }
                JSONArray rewardIds = obj.optJSONArray("rewardIds");
                if (rewardIds != null) {
                    Settings.setRewardId(rewardIds.toString());
                } else {
                    Settings.setRewardId("[]");
                }
                // Single IDs such as this one are stored as plain strings, not as array text, with
                // a fixed default string when the key is absent.
                Settings.setConPageBackAdId(obj.optString("conPageBackId", "YOUR_CON_PAGE_BACK_AD_UNIT_ID"));
                JSONArray cpIds = obj.optJSONArray("conPageIds");
                if (cpIds != null) {
                    Settings.setConPageAdId(cpIds.toString());
                } else {
                    Settings.setConPageAdId("[]");
                }
                // disConnectInIds goes to setDisconnectedInId and disConnectInRealIds below goes
                // to setDisconnectInId; the two setter names differ only slightly.
                JSONArray disconnectedInIds = obj.optJSONArray("disConnectInIds");
                if (disconnectedInIds != null) {
                    Settings.setDisconnectedInId(disconnectedInIds.toString());
                } else {
                    Settings.setDisconnectedInId("[]");
                }
                JSONArray disconnectIds = obj.optJSONArray("disConnectInRealIds");
                if (disconnectIds != null) {
                    Settings.setDisconnectInId(disconnectIds.toString());
                } else {
                    Settings.setDisconnectInId("[]");
                }
                JSONArray testspeedInIds = obj.optJSONArray("testSpeedInIds");
                if (testspeedInIds != null) {
                    Settings.setTestspeedInId(testspeedInIds.toString());
                } else {
                    Settings.setTestspeedInId("[]");
                }
                JSONArray testspeedResultIds = obj.optJSONArray("testSpeedResultIds");
                if (testspeedResultIds != null) {
                    Settings.setTestspeedResultId(testspeedResultIds.toString());
                } else {
                    Settings.setTestspeedResultId("[]");
                }
                JSONArray coinsInIds = obj.optJSONArray("coinsInIds");
                if (coinsInIds != null) {
                    Settings.setCoinsInId(coinsInIds.toString());
                } else {
                    Settings.setCoinsInId("[]");
                }
                JSONArray coinsRewardIds = obj.optJSONArray("coinsRewardIds");
                if (coinsRewardIds != null) {
                    Settings.setCoinsRewardId(coinsRewardIds.toString());
                } else {
                    Settings.setCoinsRewardId("[]");
                }
                JSONArray freeServerIds = obj.optJSONArray("freeServerIds");
                if (freeServerIds != null) {
                    Settings.setFreeServerId(freeServerIds.toString());
                } else {
                    Settings.setFreeServerId("[]");
                }
                Settings.setHomeAdId(obj.optString("homeId", "YOUR_HOME_AD_UNIT_ID"));
                // adPlatform defaults to 1; the lists prefixed with max that follow are stored the
                // same way as those above, each under its own key.
                Settings.setAdPlatform(obj.optInt("adPlatform", 1));
                JSONArray maxSplashIds = obj.optJSONArray("maxSplashIds");
                if (maxSplashIds != null) {
                    Settings.setMaxSplashId(maxSplashIds.toString());
                } else {
                    Settings.setMaxSplashId("[]");
                }
                JSONArray maxHotstartIds = obj.optJSONArray("maxHotStartIds");
                if (maxHotstartIds != null) {
                    Settings.setMaxHotstartId(maxHotstartIds.toString());
                } else {
                    Settings.setMaxHotstartId("[]");
                }
                JSONArray maxRewardIds = obj.optJSONArray("maxRewardIds");
                if (maxRewardIds != null) {
                    Settings.setMaxRewardId(maxRewardIds.toString());
                } else {
                    Settings.setMaxRewardId("[]");
                }
                JSONArray maxConnectedIds = obj.optJSONArray("maxConnectedIds");
                if (maxConnectedIds != null) {
                    Settings.setMaxConnectedId(maxConnectedIds.toString());
                } else {
                    Settings.setMaxConnectedId("[]");
                }
                JSONArray maxDisconIds = obj.optJSONArray("maxDisconIds");
                if (maxDisconIds != null) {
                    Settings.setMaxDisconId(maxDisconIds.toString());
                } else {
                    Settings.setMaxDisconId("[]");
                }
                JSONArray maxMrecIds = obj.optJSONArray("maxMrecIds");
                if (maxMrecIds != null) {
                    Settings.setMaxMrecId(maxMrecIds.toString());
                } else {
                    Settings.setMaxMrecId("[]");
                }
                JSONArray maxFreeServerIds = obj.optJSONArray("maxFreeServerIds");
                if (maxFreeServerIds != null) {
                    Settings.setMaxFreeServerId(maxFreeServerIds.toString());
                } else {
                    Settings.setMaxFreeServerId("[]");
                }
                JSONArray maxTestSpeedIds = obj.optJSONArray("maxTestSpeedIds");
                if (maxTestSpeedIds != null) {
                    Settings.setMaxTestspeedId(maxTestSpeedIds.toString());
                } else {
                    Settings.setMaxTestspeedId("[]");
                }
                JSONArray maxCoinsInIds = obj.optJSONArray("maxCoinsInIds");
                if (maxCoinsInIds != null) {
                    Settings.setMaxCoinsInId(maxCoinsInIds.toString());
                } else {
                    Settings.setMaxCoinsInId("[]");
                }
                JSONArray maxCoinsRewardIds = obj.optJSONArray("maxCoinsRewardIds");
                if (maxCoinsRewardIds != null) {
                    Settings.setMaxCoinsRewardId(maxCoinsRewardIds.toString());
                } else {
                    Settings.setMaxCoinsRewardId("[]");
                }
                Settings.setMaxHomeAdId(obj.optString("maxHomeId", "YOUR_MAX_HOME_AD_UNIT_ID"));
                Settings.setAdCanBack(obj.optBoolean("adCanBack", true));
                Settings.setAllowProxySelf(obj.optBoolean("allowProxySelf", true));
                Settings.setNativeAdLayout(obj.optInt("nativeAdLayout", 1));
                // Step counts are written under literal keys through the generic setInt and each
                // defaults to 3, so readers must use the same key strings.
                Settings.setInt("SPLASH_AD_STEP", obj.optInt("splashAdStep", 3));
                Settings.setInt("DISCON_AD_STEP", obj.optInt("disAdStep", 3));

                // Every enable switch here defaults to true, so a config that omits one leaves
                // that placement on; the keys mix upper and lower case and must be matched
                // exactly.
                Settings.setBoolean("SPLASH_ENABLE", obj.optBoolean("splashAdEnable", true));
                Settings.setBoolean("CONNECTED_ENABLE", obj.optBoolean("connectedAdEnableNew", true));
                Settings.setBoolean("RELIVE_ENABLE", obj.optBoolean("reliveAdEnableNew", true));
                Settings.setBoolean("con_page_back_enable", obj.optBoolean("conPageBackAdEnableNew", true));
                Settings.setBoolean("con_page_enable", obj.optBoolean("conPageAdEnable", true));
                Settings.setBoolean("home_enable", obj.optBoolean("homeAdEnable", true));
                Settings.setBoolean("disconnected_enable", obj.optBoolean("disConnectedAdEnableNew", true));
                Settings.setBoolean("TESTSPEED_AD_ENABLE", obj.optBoolean("testSpeedAdEnable", true));
                Settings.setBoolean("TESTSPEED_RESULT_AD_ENABLE", obj.optBoolean("testSpeedResultAdEnable", true));
                Settings.setBoolean("REWARD_ENABLE", obj.optBoolean("rewardAdEnable", true));

                // chinaIp has its own setter, while inChina is stored under the literal key
                // in_china; both default to false.
                Settings.setChinaIp(obj.optBoolean("chinaIp", false));
                Settings.setBoolean("in_china", obj.optBoolean("inChina", false));

                // adShowCount defaults to 20, and adClickCount and conPageAdClickCount default to
                // 5.
                Settings.setAdShowCount(obj.optInt("adShowCount", 20));
                Settings.setAdClickCount(obj.optInt("adClickCount", 5));
                Settings.setConpageAdClickCount(obj.optInt("conPageAdClickCount", 5));

                // The aid array follows the same rule as the ID lists, with "[]" stored when it is
                // absent.
                JSONArray aidArray = obj.optJSONArray("aid");
                if (aidArray != null) {
                    Settings.setAid(aidArray.toString());
                } else {
                    Settings.setAid("[]");
                }

                // Open types default to 1 for splash and 2 for hot start; the connected and
                // disconnect ad types default to 0.
                Settings.setAdOpenTypeSplash(obj.optInt("adOpenTypeSplash", 1));
                Settings.setAdOpenTypeHotstart(obj.optInt("adOpenTypeHotStart", 2));
                Settings.setConnectedAdType(obj.optInt("connectedAdType", 0));
                Settings.setDisconnectAdType(obj.optInt("disConnectAdType", 0));

                // Update prompt fields: when no keys are present, force and check are stored as
                // false and the message as an empty string.
                Settings.setBoolean("is_force", obj.optBoolean("force", false));
                Settings.setString("update_message", obj.optString("updateMessage", ""));
                Settings.setBoolean("is_check", obj.optBoolean("check", false));
                // The update URL falls back to this app's package name, not to a web address.
                Settings.setString("update_url", obj.optString("updateUrl", BaseApplication.getInstance().getPackageName()));

                // This value is written last, so if any earlier step throws, the wait time keeps
                // its previous value; its default is 10000.
                Settings.setSplashAdWaitTime(obj.optInt("splashAdWaitTime", 10000));
            } catch (Exception e) {
                // The exception is only printed, and callers are never told whether the config was
                // applied.
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns at once; each call starts its own thread, so overlapping calls run separate requests
     * that each write Settings when they finish.
     */
    public void fetchConfig() {
        new Thread() {
            // Retry count for this thread, starting at 0, so one fetchConfig call sends at most
            // two requests.
            private int retryCount;

            @Override
            public void run() {
                super.run();
                // The base URL is read from Settings under api_base_url, with a fixed fallback,
                // and /getCloudConfig is appended.
                requestConfig(Settings.getString("api_base_url", "https://api.example") + "/getCloudConfig");
            }

            // On failure the request is retried once.
            private void requestConfig(String url) {
                OkHttpClient client = new OkHttpClient();
                // The POST carries an empty form body, so the endpoint receives no parameters.
                FormBody requestBody = new FormBody.Builder().build();
                Request.Builder builder = new Request.Builder();
                builder.url(url);
                builder.post(requestBody);
                Request request = builder.build();
                try {
                    Response response = client.newCall(request).execute();
                    // Only a success status is applied; the body is read and applied on this
                    // worker thread, so the Settings writes happen off the main thread.
                    if (response.isSuccessful()) {
                        String body = response.body().string();
                        applyConfig(body);
                    } else {
                        // The failed response is closed before the retry so its connection is
                        // released.
                        response.close();
                        // The first failure sets retryCount to 1 and calls again; a second failure
                        // sees 1, skips the retry and leaves the stored config as it was.
                        if (retryCount < 1) {
                            retryCount += 1;
                            requestConfig(url);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // IOExceptions use the same retry count as bad statuses, so a bad status
                    // followed by a network error also stops after two attempts.
                    if (retryCount < 1) {
                        retryCount += 1;
                        requestConfig(url);
                    }
                }
            }
        }.start();
    }

}
