/*
 * Downloads the server list with a POST to the stored API base URL, caches the raw body and fetch
 * time in Settings, parses it through AppUtils and posts an EventBus integer to announce the
 * result. refresh uses the refreshing flag to block overlapping runs, and the worker thread clears
 * the flag when it is done. If network errors persist, a list built from ServerPools is stored and
 * announced instead. Repeated failing statuses post 2 rather than 1.
 */
package app.ads;

import com.google.gson.Gson;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.prefs.Settings;

import com.alvalix.vpn.server.ServerPools;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

public class ServerRefresher {

    private static ServerRefresher instance;

    /**
     * Set on entry to refresh and cleared at the end of the worker thread, or at once when the
     * cache is still fresh; volatile so that later callers see the worker's write.
     */
    public volatile boolean refreshing = false;

    private ServerRefresher() {

    }

    public static ServerRefresher getInstance() {
        if (instance == null) {
            instance = new ServerRefresher();
        }
        return instance;
    }

    public synchronized void refresh(boolean watchCache) {
        if (refreshing) {
            return;
        }
        refreshing = true;
        // With watchCache set, a list fetched within the last hour is reused.
        if (!watchCache || System.currentTimeMillis() - Settings.getLong("server_refresh_time", 0L) > 3600000L) {
            new Thread() {

                private int retryCount;

                @Override
                public void run() {
                    super.run();
                    requestServers(Settings.getString("api_base_url", "https://api.example") + "/getServer");
                }

                // Retries twice; after that the bundled server list is used on network errors.
                private void requestServers(String url) {
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder builder = new FormBody.Builder();
                    builder.add("pkn", "");
                    FormBody requestBody = builder.build();
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(url);
                    requestBuilder.post(requestBody);
                    Request request = requestBuilder.build();
                    try {
                        Response response = client.newCall(request).execute();
                        if (response.isSuccessful()) {
                            String body = response.body().string();
                            Settings.setString("server_data_key_new", body);
                            Settings.setLong("server_refresh_time", System.currentTimeMillis());
                            AppUtils.parseServerList(body);
                            EventBus.getDefault().post(1);
                        } else {
                            response.close();
                            // After three failed status responses (the first try and two retries),
                            // event 2 is posted and no fallback list is stored.
                            if (retryCount < 2) {
                                retryCount += 1;
                                requestServers(url);
                            } else {
                                EventBus.getDefault().post(2);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (retryCount < 2) {
                            retryCount += 1;
                            requestServers(url);
                        } else {
                            saveLocalServers();
                        }
                    }
                    // Each recursive level reaches this line, so the flag is already cleared when
                    // the innermost attempt finishes.
                    refreshing = false;
                }

                private void saveLocalServers() {
                    // The fallback list is stored and parsed exactly like a downloaded one,
                    // including the refresh time, so a later cached refresh reuses it for an hour.
                    String json = new Gson().toJson(ServerPools.buildServerList());
                    Settings.setString("server_data_key_new", json);
                    Settings.setLong("server_refresh_time", System.currentTimeMillis());
                    AppUtils.parseServerList(json);
                    EventBus.getDefault().post(1);
                    AnalyticsLogger.logEventWithParam("ServerResult", "source", "local");
                }

            }.start();
        } else {
            refreshing = false;
        }
    }

}
