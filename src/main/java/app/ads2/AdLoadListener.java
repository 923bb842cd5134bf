/*
 * Callback the ad loaders use to report whether a load succeeded.
 */
package app.ads2;

public interface AdLoadListener {
    void onLoadFailed();

    void onLoaded();
}
