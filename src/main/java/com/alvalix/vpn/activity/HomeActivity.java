/*
 * Runs the home screen, where a tap on the connect button goes through a region check, a profile
 * check and an ad step before VpnManager.prepareVpn is called. Depending on the profile's vip flag
 * and the ad platform setting, that ad step is a native ad, a dialog ad or a reward ad. VpnManager
 * then calls back into onConnecting, onConnected, onStopped, onConnectFailed and onProfileUpdated.
 * These callbacks update the button, status text and chronometer, and start the post-connect ad
 * flows that end in ConnectResultActivity. The connectRequested field links the two halves: it is
 * set or cleared before prepareVpn and decides which branch onConnected(true) takes. Relive events
 * from EventBus put an interstitial over adLayout, and the adShowing flag keeps the back key from
 * dismissing that overlay while the ad is being shown.
 */
package com.alvalix.vpn.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.alvalix.vpn.ad.AdLoadListener;
import com.alvalix.vpn.ad.AppOpenAdLoader;
import com.alvalix.vpn.ad.ConnectInterstitialAdManager;
import com.alvalix.vpn.ad.HotStartNativeAdLoader;
import com.alvalix.vpn.ad.InterstitialAdLoader;
import com.alvalix.vpn.ad.TestSpeedInterstitialAdManager;
import com.alvalix.vpn.ad.InterstitialAdPreloader;
import com.alvalix.vpn.ad.NativeAdLoader;
import com.alvalix.vpn.ad.NativeAdManager;
import com.alvalix.vpn.ad.TestSpeedResultNativeAdManager;
import com.alvalix.vpn.ad.ResumeNativeAdLoader;
import com.alvalix.vpn.ad.RewardedAdLoader;
import com.alvalix.vpn.adapter.NavigationMenuAdapter;
import com.alvalix.vpn.base.BaseActivity;
import com.alvalix.vpn.base.BaseApplication;
import com.alvalix.vpn.view.ChinaDialog;
import com.alvalix.vpn.view.ConnectAlertDialog;
import com.alvalix.vpn.view.ConnectButton;
import com.alvalix.vpn.view.ConnectErrorDialog;
import com.alvalix.vpn.view.DisconnectAlertDialog;
import com.alvalix.vpn.view.FastServerDialog;
import com.alvalix.vpn.view.HomeDialogAdView;
import com.alvalix.vpn.view.LoadingView;
import com.alvalix.vpn.view.NavigationMenuItem;
import com.alvalix.vpn.view.SnapAlertDialog;
import com.alvalix.vpn.view.SpinnerRotateAnimation;
import com.alvalix.vpn.view.UpdateDialog;
import com.free.connect.vpn.proxy.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.wang.avi.AVLoadingIndicatorView;

import app.prefs.ProxyAppStore;
import app.prefs.Settings;
import app.ads.ActivityTracker;
import app.ads.AdEventLogger;
import app.ads.AppUtils;
import app.ads.CountryFlags;
import app.ads.ReliveAdEvent;
import app.ads.ScreenUtils;
import app.ads.ServerConfig;
import app.ads.VpnManager;
import app.ads2.AdManager;
import app.ads2.BackupInterstitialAdLoader;
import app.ads2.BackupMRecAdLoader;
import app.ads2.MRecAdLoader;

import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home screen with the connect button, server picker, navigation drawer and the ad overlays around
 * connecting. VPN state arrives through VpnManager.Listener and relive events through EventBus.
 * Ad platform 1 selects the AppLovin MAX classes throughout; any other value selects the Google
 * Mobile Ads classes.
 */
public class HomeActivity extends BaseActivity
  implements View.OnClickListener, VpnManager.Listener {
  /**
   * Set in onDestroy and returned by isDestroyed only on API levels below JELLY_BEAN_MR1, where
   * the framework method is unavailable.
   */
  private boolean destroyed;
  private DrawerLayout drawerLayout;
  private TextView vpnStateText;
  private RelativeLayout adLayout;
  private TextView regionNameView;
  private ImageView regionIconView;
  private Chronometer timer;
  private ConnectButton connectButton;
  /**
   * Reset to false at the start of showRewardAd and set true by the reward callbacks; read when
   * the reward ad closes to choose between continuing and stopping the connection.
   */
  private boolean rewardEarned;
  /**
   * Holds the home banner; its contents are replaced only when a banner load succeeds, so an older
   * banner stays until a new one arrives.
   */
  private RelativeLayout homeAdContainer;
  private AdView adView;
  private MaxAdView maxAdView;
  /**
   * Shown on ad platform 1 when AdManager holds a dialog ad; its close listener, set in initViews,
   * starts the VPN preparation.
   */
  private HomeDialogAdView homeDialogAdView;
  /**
   * When true, the back key leaves adLayout visible even if ads may be dismissed by back.
   */
  private boolean reliveShown;
  /**
   * When true, onConnecting shows the connecting look and onConnected(true) runs the
   * interstitial/result flow; when false, onConnected(true) runs the reward-ad flow instead.
   */
  private boolean connectRequested;
  /**
   * True from the moment an interstitial is scheduled over adLayout until it is displayed or fails
   * to display; onKeyDown reads it to keep the overlay up.
   */
  private boolean adShowing;
  /**
   * This dialog and the ones below are built on first use and then reused, so each kind exists at
   * most once per activity.
   */
  private UpdateDialog updateDialog;
  private FastServerDialog fastServerNoteDialog;
  private ChinaDialog vpnWarningDialog;
  private ConnectAlertDialog connectAlertDialog;
  private ConnectErrorDialog connectErrorDialog;
  private DisconnectAlertDialog disconnectAlertDialog;

  /**
   * connectRequested starts true, so a connection that did not pass through the reward branch of
   * connectWithAd gets the normal connecting look and post-connect flow.
   */
  public HomeActivity() {
    destroyed = false;
    rewardEarned = false;
    reliveShown = false;
    connectRequested = true;
    adShowing = false;
  }

  /**
   * Platform 1 asks AdManager and any other platform asks ConnectInterstitialAdManager.
   * onConnected and the reward-ad close handlers use the answer to choose between a short loading
   * screen and waiting for a load.
   */
  private boolean isInterstitialReady() {
    if (Settings.getAdPlatform() == 1) {
      return AdManager.getInstance().isInterstitialReady();
    } else {
      return ConnectInterstitialAdManager.getInstance().isAdLoaded();
    }
  }

  /**
   * Called from the vip path of the connect tap, from the retry button of the connect-failed and
   * connect-alert dialogs, and 200 ms after a profile update. It picks the ad that comes before
   * the VPN preparation, and every path ends in prepareVpn either directly or after that ad.
   */
  private void connectWithAd() {
    connectRequested = true;
    // The reward path applies only when the fast server has expired and the current profile is
    // non-null and marked vip; everything else takes the plain ad path below.
    if (AppUtils.isFastServerExpired()
        && VpnManager.getInstance().getProfile() != null
        && VpnManager.getInstance().getProfile().vip) {
      // With a reward ad ready, it is shown first with showInAd true; its close handler starts the
      // connection only if the reward was earned.
      if (isRewardAdReady()) {
        showRewardAd(true);
      } else {
        ((LoadingView) findViewById(R.id.loading_layout)).durationSeconds = 25;
        ((LoadingView) findViewById(R.id.loading_layout)).finishListener =
            new LoadingView.OnFinishListener() {
              @Override
              public void onFinish() {
                // Reached only if the loading view runs the full 25 seconds without the reward
                // flow hiding it; the connection attempt is stopped and the failure toast shown.
                VpnManager.getInstance().stopConnection(false);
                Toast.makeText(HomeActivity.this, R.string.reward_failed, Toast.LENGTH_LONG).show();
              }
            };
        ((LoadingView) findViewById(R.id.loading_layout)).show();
        // Cleared so that onConnecting leaves the button unchanged and onConnected(true) takes
        // its reward-ad branch.
        connectRequested = false;
        // The VPN is prepared first here, and the reward ad is loaded and shown later from
        // onConnected(true) because connectRequested is false.
        VpnManager.getInstance().prepareVpn(this);
      }
    } else {
      // On platform 1 a pending dialog ad is shown and prepareVpn waits for its close listener;
      // with no dialog ad the VPN is prepared at once.
      if (Settings.getAdPlatform() == 1) {
        if (AdManager.getInstance().hasDialogAd()) {
          homeDialogAdView.setVisibility(View.VISIBLE);
        } else {
          VpnManager.getInstance().prepareVpn(this);
        }
      } else {
        // Native ad sources are tried in a fixed order: resume loader, then NativeAdManager (read
        // then cleared so the same ad is not reused), then the test-speed result manager. The
        // first ready one is shown, and its skip button later calls prepareVpn.
        UnifiedNativeAd ad = null;
        if (ResumeNativeAdLoader.getInstance().isAdReady()) {
          ad = ResumeNativeAdLoader.getInstance().consumeAd();
        } else if (NativeAdManager.getInstance().hasAd()) {
          ad = NativeAdManager.getInstance().getAd();
          NativeAdManager.getInstance().clearAd();
        } else if (TestSpeedResultNativeAdManager.getInstance().isAdReady()) {
          ad = TestSpeedResultNativeAdManager.getInstance().takeNativeAd();
        }
        if (ad != null) {
          showNativeAd(ad);
        } else {
          VpnManager.getInstance().prepareVpn(this);
        }
      }
    }
  }

  /**
   * Computes the adaptive banner width in dp as pixel width divided by density, truncated; for
   * example 1080 px at density 2.75 gives 392 dp.
   */
  private AdSize getBannerAdSize() {
    Display display = getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);
    float widthPixels = outMetrics.widthPixels;
    float density = outMetrics.density;
    int adWidth = (int) (widthPixels / density);
    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
  }

  /**
   * Built lazily on the first disconnect tap and reused for later taps.
   */
  private DisconnectAlertDialog getDisconnectAlertDialog() {
    if (disconnectAlertDialog == null) {
      disconnectAlertDialog = new DisconnectAlertDialog(this);
    }
    return disconnectAlertDialog;
  }

  /**
   * Built lazily by onResume when an update notice is due, then reused so one dialog instance is
   * shown each time.
   */
  private UpdateDialog getUpdateDialog() {
    if (updateDialog == null) {
      updateDialog = new UpdateDialog(this);
    }
    return updateDialog;
  }

  /**
   * ProxyAppStore is set up only on API 21 and above. If the VPN is already connected,
   * onConnected(false) restores the connected look without running any ad flow.
   */
  private void initVpnState() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      ProxyAppStore.getInstance(this);
    }
    // The drawer menu is built here, after initViews has found the views it uses.
    initNavigationMenu();
    VpnManager manager = VpnManager.getInstance();
    if (manager.isConnected()) {
      // When a connection already exists, onConnected(false) also runs its trailing preloads.
      onConnected(false);
    }
    // Fills the server name and icon whether or not a connection exists.
    updateServerInfo();
  }

  /**
   * Runs only when the "home_enable" setting (default true) and AdEventLogger.isEnabled() both
   * hold. Each call creates a new banner view, so calls from initViews and from every new
   * connection in onConnected each start a fresh load.
   */
  private void loadBannerAd() {
    if (Settings.getBoolean("home_enable", true) && AdEventLogger.isEnabled()) {
      if (Settings.getAdPlatform() == 1) {
        maxAdView = new MaxAdView(Settings.getMaxHomeAdId(), this);
        maxAdView.setListener(new MaxAdViewAdListener() {
          @Override
          public void onAdExpanded(MaxAd ad) {

          }

          @Override
          public void onAdCollapsed(MaxAd ad) {

          }

          @Override
          public void onAdLoaded(MaxAd ad) {
            // Clearing first keeps exactly one banner in the container when a later load replaces
            // an earlier one.
            homeAdContainer.removeAllViews();
            homeAdContainer.addView(maxAdView);
          }

          @Override
          public void onAdDisplayed(MaxAd ad) {

          }

          @Override
          public void onAdHidden(MaxAd ad) {

          }

          @Override
          public void onAdClicked(MaxAd ad) {

          }

          @Override
          public void onAdLoadFailed(String adUnitId, MaxError error) {

          }

          @Override
          public void onAdDisplayFailed(MaxAd ad, MaxError error) {

          }
        });
        // The height is read through AdManager's activity field, which onCreate assigns before
        // initViews reaches this method.
        int bannerHeight =
            AdManager.getInstance().activity.getResources().getDimensionPixelSize(R.dimen.banner_height);
        maxAdView.setLayoutParams(
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight));
        maxAdView.loadAd();
      } else {
        adView = new AdView(this);
        adView.setAdUnitId(Settings.getHomeAdId());
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(
            new AdListener() {
              @Override
              public void onAdLoaded() {
                super.onAdLoaded();
                homeAdContainer.removeAllViews();
                homeAdContainer.addView(adView);
              }
            });
        // The adaptive size must be set before loadAd is called.
        AdSize adSize = getBannerAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
      }
    }
  }

  /**
   * Finds views and wires listeners; homeAdContainer is looked up before loadBannerAd because the
   * banner load callbacks add views to it.
   */
  private void initViews() {
    homeAdContainer = findViewById(R.id.home_ad_view);
    loadBannerAd();
    adLayout = findViewById(R.id.ad_layout);
    findViewById(R.id.main_conn_group).setOnClickListener(this);
    regionNameView = findViewById(R.id.main_conn_region_name);
    regionIconView = findViewById(R.id.main_conn_region_icon);
    vpnStateText = findViewById(R.id.vpn_state_text);
    timer = findViewById(R.id.timer);
    // toolbar
    Toolbar toolbar = findViewById(R.id.main_toolbar);
    setSupportActionBar(toolbar);
    // getSupportActionBar is non-null here because setSupportActionBar was just given the toolbar.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    drawerLayout = findViewById(R.id.main_drawer);
    ActionBarDrawerToggle toggle =
        new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open, R.string.close) {

          /** Called when a drawer has settled in a completely closed state. */
          @Override
          public void onDrawerClosed(View view) {
            super.onDrawerClosed(view);
          }

          /** Called when a drawer has settled in a completely open state. */
          @Override
          public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);
          }
        };

    // Syncs the toolbar's drawer indicator with the current drawer state.
    toggle.syncState();

    // connect button
    connectButton = findViewById(R.id.connect);
    connectButton.setOnClickListener(this);
    RelativeLayout.LayoutParams params =
        (RelativeLayout.LayoutParams) connectButton.getLayoutParams();
    // The button is made square with a side of two fifths of the screen width; a 1080 px wide
    // screen gives 1080 * 2 / 5 = 432 px.
    params.height = params.width = ScreenUtils.getScreenWidth(this) * 2 / 5;
    connectButton.setLayoutParams(params);

    findViewById(R.id.coins).setOnClickListener(this);
    // The coins view spins forever, one 2500 ms cycle at a time, restarting each cycle with
    // ease-in and ease-out.
    SpinnerRotateAnimation animation = new SpinnerRotateAnimation();
    animation.autoStart = true;
    animation.spinSpeed = 1;
    animation.setRepeatMode(Animation.RESTART);
    animation.setRepeatCount(Animation.INFINITE);
    animation.setDuration(2500);
    animation.setInterpolator(new AccelerateDecelerateInterpolator());
    findViewById(R.id.coins).startAnimation(animation);
    findViewById(R.id.zhuanpan).setOnClickListener(this);
    // The zhuanpan view runs its animation resource with a linear interpolator in place of the
    // resource's own.
    Animation zhuanpanAnimation = AnimationUtils.loadAnimation(this, R.anim.zhuanpan_roate);
    zhuanpanAnimation.setInterpolator(new LinearInterpolator());
    findViewById(R.id.zhuanpan).startAnimation(zhuanpanAnimation);

    homeDialogAdView = findViewById(R.id.home_dialog_view);
    // Closing the dialog ad is what starts the VPN preparation on the platform 1 dialog-ad path.
    homeDialogAdView.listener =
        new HomeDialogAdView.AdCloseListener() {
          @Override
          public void onAdClosed() {
            VpnManager.getInstance().prepareVpn(HomeActivity.this);
          }
        };
  }

  /**
   * Platform 1 asks AdManager and any other platform asks RewardedAdLoader, matching the source
   * that showRewardAd takes its ad from.
   */
  private boolean isRewardAdReady() {
    if (Settings.getAdPlatform() == 1) {
      return AdManager.getInstance().isRewardedReady();
    } else {
      return RewardedAdLoader.getInstance().isAdReady();
    }
  }

  /**
   * Restores the connected look and restarts the chronometer from zero on every call.
   */
  private void showConnectedState() {
    connectButton.showConnected();
    vpnStateText.setTextColor(Color.parseColor("#3EA352"));
    vpnStateText.setText(getString(R.string.connected));
    timer.setVisibility(View.VISIBLE);
    timer.setBase(SystemClock.elapsedRealtime());
    // The base was set to now one line above, so mm evaluates to 0 and the format becomes "00:%s",
    // which prefixes the chronometer's own elapsed text.
    int mm =
        (int)
            ((SystemClock.elapsedRealtime() - timer.getBase()) / 1000 / 60);
    timer.setFormat("0" + String.valueOf(mm) + ":%s");
    timer.start();
  }

  /**
   * Builds drawer items from two parallel resource arrays, pairing icon i with title i; the title
   * array needs at least as many entries as the icon array.
   */
  private void initNavigationMenu() {
    NavigationMenuAdapter adapter = new NavigationMenuAdapter(this);
    ArrayList<NavigationMenuItem> items = new ArrayList<>();
    ListView menuItemList = findViewById(R.id.snap_navigation_menu_list);
    TypedArray typedArray = getResources().obtainTypedArray(R.array.snap_menu_icon_array);
    int[] menuIconArray = new int[typedArray.length()];
    for (int i = 0; i < typedArray.length(); i++) {
      menuIconArray[i] = typedArray.getResourceId(i, 0);
    }
    // The TypedArray is recycled only after every resource id has been copied into menuIconArray.
    typedArray.recycle();
    String[] menuTitleArray = getResources().getStringArray(R.array.snap_menu_array);
    for (int i = 0; i < menuIconArray.length; i++) {
      items.add(new NavigationMenuItem(menuIconArray[i], menuTitleArray[i]));
    }
    // Below API 21 the first menu item is dropped. Clicks are dispatched by icon id, not position,
    // so the remaining items keep their actions.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      items.remove(0);
    }
    adapter.setMenuItems(items);
    menuItemList.setAdapter(adapter);
    menuItemList.setOnItemClickListener(
        new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(
              AdapterView<?> adapterView, View view, int position, long id) {
            drawerLayout.closeDrawers();
            // Guards against a position past the end of the item list before indexing it.
            if (position >= items.size()) {
              return;
            }
            NavigationMenuItem item = items.get(position);
            // Each menu action is chosen by the item's icon resource id, so an icon without a case
            // here does nothing when tapped.
            switch (item.getIconResId()) {
              case R.drawable.about:
                {
                  Intent intent = new Intent(HomeActivity.this, AboutActivity.class);
                  startActivity(intent);
                  break;
                }
              case R.drawable.facebook:
                {
                  AppUtils.openFacebookPage(HomeActivity.this);
                  break;
                }
              case R.drawable.ic_faq:
                {
                  AppUtils.openFaq();
                  break;
                }
              case R.drawable.ic_feedback_about:
                {
                  AppUtils.openFeedback();
                  break;
                }
              case R.drawable.ic_rate:
                {
                  AppUtils.rateApp();
                  break;
                }
              case R.drawable.ic_share:
                {
                  AppUtils.shareApp(HomeActivity.this);
                  break;
                }
              case R.drawable.ic_using_vpn:
                {
                  Intent intent = new Intent(HomeActivity.this, AppUsingVpnActivity.class);
                  startActivity(intent);
                  break;
                }
            }
          }
        });
  }

  /**
   * A null ad hides the overlay and returns without connecting; otherwise the ad fills adLayout
   * and connecting waits for its skip button.
   */
  private void showNativeAd(UnifiedNativeAd ad) {
    if (ad == null) {
      adLayout.setVisibility(View.GONE);
      return;
    }
    // Old overlay content is removed so only this ad view remains.
    adLayout.removeAllViews();
    adLayout.setVisibility(View.VISIBLE);
    // Fades the overlay to full opacity over 400 ms.
    adLayout.animate().alpha(1).setDuration(400).start();
    UnifiedNativeAdView view = AdEventLogger.createNativeAdView();
    AdEventLogger.populateNativeAdView(ad, view);
    adLayout.addView(view, new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    // The view from AdEventLogger.createNativeAdView must contain R.id.skip_ad; tapping it hides
    // the overlay and starts VPN preparation.
    view.findViewById(R.id.skip_ad)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                adLayout.setVisibility(View.GONE);
                VpnManager.getInstance().prepareVpn(HomeActivity.this);
              }
            });
  }

  /**
   * The overlay is shown first, and the listener is attached and the ad shown 1 s later. adShowing
   * stays true until the ad is displayed, and until then the back key cannot dismiss the overlay.
   * An ad that fails to display hides the overlay at once.
   */
  private void showMaxInterstitial(MaxInterstitialAd interstitialAd) {
    adShowing = true;
    adLayout.setVisibility(View.VISIBLE);
    adLayout.animate().alpha(1).setDuration(400).start();
    adLayout.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            interstitialAd.setListener(
                new MaxAdListener() {
                  @Override
                  public void onAdLoaded(MaxAd ad) {

                  }

                  @Override
                  public void onAdDisplayed(MaxAd ad) {
                    // The overlay is removed 200 ms after the ad appears so that the screen under
                    // the ad stays hidden during the switch.
                    adLayout.postDelayed(
                        new Runnable() {
                          @Override
                          public void run() {
                            adLayout.setVisibility(View.GONE);
                          }
                        },
                        200);
                    adShowing = false;
                  }

                  @Override
                  public void onAdHidden(MaxAd ad) {
                    // The overlay is hidden again on close in case the ad is dismissed before the
                    // delayed hide above has run.
                    adLayout.setVisibility(View.GONE);
                  }

                  @Override
                  public void onAdClicked(MaxAd ad) {

                  }

                  @Override
                  public void onAdLoadFailed(String adUnitId, MaxError error) {

                  }

                  @Override
                  public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    adLayout.setVisibility(View.GONE);
                    adShowing = false;
                  }
                });
            interstitialAd.showAd();
          }
        },
        1000);
  }

  /**
   * Same sequence as showMaxInterstitial for the Google Mobile Ads interstitial. The overlay shows
   * at once, and the listener is attached and the ad shown 1000 ms later. The overlay is then
   * removed 200 ms after the ad opens and again when it closes.
   */
  private void showInterstitial(InterstitialAd interstitialAd) {
    adShowing = true;
    adLayout.setVisibility(View.VISIBLE);
    adLayout.animate().alpha(1).setDuration(400).start();
    adLayout.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            interstitialAd.setAdListener(new AdListener() {
              @Override
              public void onAdClosed() {
                super.onAdClosed();
                adLayout.setVisibility(View.GONE);
              }

              @Override
              public void onAdOpened() {
                super.onAdOpened();
                adLayout.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                    adLayout.setVisibility(View.GONE);
                  }
                }, 200);
                // Clearing adShowing on open lets the back key dismiss the overlay again once the
                // ad is on screen.
                adShowing = false;
              }
            });
            interstitialAd.show();
          }
        },
        1000);
  }

  /**
   * Shows the reward ad from the current platform after hiding both loading indicators. showInAd
   * is forwarded to ConnectResultActivity when the result page opens straight from the close
   * handler. Both platform branches apply the same logic when the ad closes, and every caller
   * reaches this method only after a readiness check or a finished load.
   */
  private void showRewardAd(final boolean showInAd) {
    ((LoadingView) findViewById(R.id.loading_layout)).hide();
    ((AVLoadingIndicatorView) findViewById(R.id.loading)).hide();
    // Reset so a reward from an earlier ad cannot count for this one.
    rewardEarned = false;
    if (Settings.getAdPlatform() == 1) {
      MaxRewardedAd ad = AdManager.getInstance().getRewardedAd();
      ad.setListener(
          new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
              // The application-wide flag is held true only while the reward ad is on screen.
              BaseApplication.getInstance().adShowing = true;
            }

            @Override
            public void onAdHidden(MaxAd ad) {
              BaseApplication.getInstance().adShowing = false;
              // With a reward, a live connection continues to the result page and a missing one is
              // started; without a reward, the connection is stopped and the reward note toast is
              // shown.
              if (rewardEarned) {
                if (VpnManager.getInstance().isConnected()) {
                  // With no interstitial ready the result page opens at once; with one ready, the
                  // connecting look is shown first and the result opens after a delay plus a 2
                  // second loading screen.
                  if (!isInterstitialReady()) {
                    openResultPage(showInAd);
                  } else {
                    connectRequested = true;
                    // connectRequested was set true just before, so onConnecting shows the
                    // connecting look even though the VPN is already up.
                    onConnecting();
                    drawerLayout.postDelayed(
                        new Runnable() {
                          @Override
                          public void run() {
                            ((LoadingView) findViewById(R.id.loading_layout)).durationSeconds = 2;
                            ((LoadingView) findViewById(R.id.loading_layout)).finishListener =
                                new LoadingView.OnFinishListener() {
                                  @Override
                                  public void onFinish() {
                                    openResultPage(true);
                                  }
                                };
                            ((LoadingView) findViewById(R.id.loading_layout)).show();
                          }
                        },
                        (new Random().nextInt(3) + 1) * 1000);
                  }
                } else {
                  // Setting connectRequested makes the following onConnected(true) take the
                  // interstitial/result branch instead of showing another reward ad.
                  connectRequested = true;
                  VpnManager.getInstance().prepareVpn(HomeActivity.this);
                }
              } else {
                // No reward means the attempt ends with a stop, passing false to stopConnection.
                VpnManager.getInstance().stopConnection(false);
                Toast.makeText(HomeActivity.this, R.string.reward_note, Toast.LENGTH_LONG).show();
              }
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {

            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
              // A completed video counts as earned, the same as the explicit user-rewarded
              // callback.
              rewardEarned = true;
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
              rewardEarned = true;
            }
          });
      // Displays the instance held by AdManager; the listener must be attached before showAd so
      // that no callback is lost.
      ad.showAd();
    } else {
      RewardedAdCallback rewardCallback =
          new RewardedAdCallback() {
            @Override
            public void onRewardedAdClosed() {
              super.onRewardedAdClosed();
              BaseApplication.getInstance().adShowing = false;
              if (rewardEarned) {
                if (VpnManager.getInstance().isConnected()) {
                  if (!isInterstitialReady()) {
                    openResultPage(showInAd);
                  } else {
                    connectRequested = true;
                    onConnecting();
                    drawerLayout.postDelayed(
                        new Runnable() {
                          @Override
                          public void run() {
                            ((LoadingView) findViewById(R.id.loading_layout)).durationSeconds = 2;
                            ((LoadingView) findViewById(R.id.loading_layout)).finishListener =
                                new LoadingView.OnFinishListener() {
                                  @Override
                                  public void onFinish() {
                                    openResultPage(true);
                                  }
                                };
                            ((LoadingView) findViewById(R.id.loading_layout)).show();
                          }
                        },
                        (new Random().nextInt(3) + 1) * 1000);
                  }
                } else {
                  connectRequested = true;
                  VpnManager.getInstance().prepareVpn(HomeActivity.this);
                }
              } else {
                VpnManager.getInstance().stopConnection(false);
                Toast.makeText(HomeActivity.this, R.string.reward_note, Toast.LENGTH_LONG).show();
              }
            }

            @Override
            public void onRewardedAdOpened() {
              super.onRewardedAdOpened();
              BaseApplication.getInstance().adShowing = true;
            }

            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
              rewardEarned = true;
            }
          };
      // The ad is taken from RewardedAdLoader and shown with the callback above; the same close
      // logic as the MAX branch applies.
      RewardedAdLoader.getInstance().takeAd().show(this, rewardCallback);
    }
  }

  /**
   * Opens ConnectResultActivity with the showInAd extra and then switches this screen to the
   * connected look, restarting the timer from zero.
   */
  private void openResultPage(boolean showInAd) {
    Intent intent = new Intent(HomeActivity.this, ConnectResultActivity.class);
    intent.putExtra("showInAd", showInAd);
    startActivity(intent);
    showConnectedState();
  }

  private void updateServerInfo() {
    ServerConfig profile = VpnManager.getInstance().getProfile();
    if (profile != null) {
      Drawable icon;
      // A profile named with the default server string gets the default icon; any other profile
      // gets the flag for its country code.
      if (getString(R.string.server_name_default).equals(profile.name)) {
        profile.name = getString(R.string.server_name_default);
        icon = CountryFlags.getDrawableById(getApplicationContext(), R.drawable.icon_default);
      } else {
        icon = CountryFlags.getFlagDrawable(getApplicationContext(), profile.countryCode);
      }
      regionNameView.setText(profile.name);
      regionIconView.setImageDrawable(icon);
    } else {
      // default
      Drawable icon = CountryFlags.getDrawableById(getApplicationContext(), R.drawable.icon_default);
      regionNameView.setText(getString(R.string.server_name_default));
      regionIconView.setImageDrawable(icon);
    }
  }

  // callbacks

  @Override
  public void onStopped(boolean showAd) {
    // Returns the UI to idle and stops and hides the chronometer.
    connectButton.showIdle();
    vpnStateText.setTextColor(Color.parseColor("#FFFFFF"));
    vpnStateText.setText(getString(R.string.tap_to_connect));
    timer.stop();
    timer.setVisibility(View.INVISIBLE);
    // The disconnect page opens only when showAd is true and "disconnected_enable" (default true)
    // holds; it receives the chronometer text, which timer.stop above has frozen.
    if (showAd && Settings.getBoolean("disconnected_enable", true)) {
      Intent intent = new Intent(this, DisconActivity.class);
      intent.putExtra("duration", timer.getText());
      startActivity(intent);
    }
    // Cancels the application's timer on every stop, whether or not the disconnect page opens.
    BaseApplication.getInstance().cancelTimer();
  }

  @Override
  public void onConnectFailed() {
    // Shows the retry text on the idle button and hides any loading screen still up from a connect
    // flow.
    connectButton.showIdle();
    vpnStateText.setTextColor(Color.parseColor("#FFFFFF"));
    vpnStateText.setText(getString(R.string.retry));
    timer.setVisibility(View.INVISIBLE);
    timer.stop();
    ((LoadingView) findViewById(R.id.loading_layout)).hide();
    // Only non-vip profiles get the retry dialog; its negative button reloads saved servers and
    // goes back through connectWithAd, then refreshes the server display.
    if (!VpnManager.getInstance().getProfile().vip) {
      SnapAlertDialog alertDialog = new SnapAlertDialog(this);
      alertDialog
          .dialog
          .findViewById(R.id.snap_alert_negative_button)
          .setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  VpnManager.getInstance().loadSavedServers();
                  alertDialog.dialog.dismiss();
                  connectWithAd();
                  updateServerInfo();
                }
              });
      alertDialog.show();
    }
  }

  @Override
  public void onConnecting() {
    // Only the look changes here; with connectRequested false the button keeps its current state
    // and only the chronometer is hidden and stopped.
    if (connectRequested) {
      connectButton.showConnecting();
      vpnStateText.setTextColor(Color.parseColor("#FFFFFF"));
      vpnStateText.setText(getString(R.string.connecting));
      timer.setVisibility(View.INVISIBLE);
      timer.stop();
    } else {
      timer.setVisibility(View.INVISIBLE);
      timer.stop();
    }
  }

  @Override
  public void onProfileUpdated() {
    // With "in_china" false and a Chinese locale, a profile update shows the region warning after
    // 300 ms instead of connecting.
    if (!Settings.getBoolean("in_china", true) && AppUtils.isChineseLocale()) {
      adLayout.postDelayed(
          new Runnable() {
            @Override
            public void run() {
              // The warning dialog is built once and not shown again while already visible.
              if (vpnWarningDialog == null) {
                vpnWarningDialog = new ChinaDialog(HomeActivity.this);
              }
              if (!vpnWarningDialog.isShowing()) {
                vpnWarningDialog.show();
              }
            }
          },
          300);
    } else {
      // Otherwise a profile update starts a connect attempt 200 ms later through connectWithAd and
      // refreshes the server display.
      adLayout.postDelayed(
          new Runnable() {
            @Override
            public void run() {
              connectWithAd();
              updateServerInfo();
            }
          },
          200);
    }
  }

  /**
   * A false newConnection only restores the connected look, as when the screen opens on an
   * existing connection; a true one runs the post-connect ad flow. The ad preloads at the end of
   * this method run for either value.
   */
  @Override
  public void onConnected(boolean newConnection) {
    if (newConnection) {
      // Each new connection starts a fresh banner load.
      loadBannerAd();
      // connectRequested true leads to the interstitial/result flow; false leads to the reward-ad
      // flow in the else branch below.
      if (connectRequested) {
        if (Settings.getAdPlatform() == 1) {
          // A reward ad is preloaded with no listener so that a later reward path finds one ready.
          app.ads2.RewardedAdLoader.getInstance().load(null);
        } else {
          RewardedAdLoader.getInstance().load(null);
        }
        // With "CONNECTED_ENABLE" (default false) and logging on, the result page is held back
        // behind an interstitial wait; otherwise it opens at once.
        if (Settings.getBoolean("CONNECTED_ENABLE", false) && AdEventLogger.isEnabled()) {
          // With an interstitial already loaded, a disconnect ad is preloaded and the result page
          // opens after a 2 second loading screen.
          if (isInterstitialReady()) {
            if (Settings.getBoolean("disconnected_enable", true) && AdEventLogger.isEnabled()) {
              // The disconnect ad type is chosen as follows: platform 1 uses the backup
              // interstitial, disconnect ad type 1 uses a native ad, and anything else uses an
              // interstitial.
              if (Settings.getAdPlatform() == 1) {
                BackupInterstitialAdLoader.getInstance().load(null);
              } else if (Settings.getDisconnectAdType() == 1) {
                NativeAdLoader.getInstance().load(null);
              } else {
                InterstitialAdLoader.getInstance().load(null);
              }
            }
            ((LoadingView) findViewById(R.id.loading_layout)).durationSeconds = 2;
            ((LoadingView) findViewById(R.id.loading_layout)).finishListener =
                new LoadingView.OnFinishListener() {
                  @Override
                  public void onFinish() {
                    openResultPage(true);
                  }
                };
            ((LoadingView) findViewById(R.id.loading_layout)).show();
          } else {
            ((LoadingView) findViewById(R.id.loading_layout)).durationSeconds =
                Settings.getConnectedAdWaitTime() / 1000;
            ((LoadingView) findViewById(R.id.loading_layout)).finishListener =
                new LoadingView.OnFinishListener() {
                  @Override
                  public void onFinish() {
                    VpnManager.getInstance().stopConnection(false);
                    if (connectErrorDialog == null) {
                      connectErrorDialog = new ConnectErrorDialog(HomeActivity.this);
                    }
                    connectErrorDialog.show();
                  }
                };
            ((LoadingView) findViewById(R.id.loading_layout)).show();

            // The interstitial load runs alongside the loading view; a successful load hides the
            // view and opens the result page, and a failure stops the connection and shows the
            // error dialog.
            if (Settings.getAdPlatform() == 1) {
              app.ads2.InterstitialAdLoader.getInstance()
                  .load(
                      new app.ads2.AdLoadListener() {
                        @Override
                        public void onLoaded() {
                          // The disconnect ad preload is posted to the main thread queue so it
                          // runs after this callback returns.
                          adLayout.post(
                              new Runnable() {
                                @Override
                                public void run() {
                                  if (Settings.getBoolean("disconnected_enable", true) && AdEventLogger.isEnabled()) {
                                    BackupInterstitialAdLoader.getInstance().load(null);
                                  }
                                }
                              });
                          ((LoadingView) findViewById(R.id.loading_layout)).hide();
                          openResultPage(true);
                        }

                        @Override
                        public void onLoadFailed() {
                          ((LoadingView) findViewById(R.id.loading_layout)).hide();
                          VpnManager.getInstance().stopConnection(false);
                          if (connectErrorDialog == null) {
                            connectErrorDialog = new ConnectErrorDialog(HomeActivity.this);
                          }
                          connectErrorDialog.show();
                        }
                      });
            } else {
              ConnectInterstitialAdManager.getInstance()
                  .load(
                      new AdLoadListener() {
                        @Override
                        public void onAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                          adLayout.post(
                              new Runnable() {
                                @Override
                                public void run() {
                                  if (Settings.getBoolean("disconnected_enable", true) && AdEventLogger.isEnabled()) {
                                    if (Settings.getDisconnectAdType() == 1) {
                                      NativeAdLoader.getInstance().load(null);
                                    } else {
                                      InterstitialAdLoader.getInstance().load(null);
                                    }
                                  }
                                }
                              });
                          ((LoadingView) findViewById(R.id.loading_layout)).hide();
                          openResultPage(true);
                        }

                        @Override
                        public void onAdFailed() {
                          ((LoadingView) findViewById(R.id.loading_layout)).hide();
                          VpnManager.getInstance().stopConnection(false);
                          if (connectErrorDialog == null) {
                            connectErrorDialog = new ConnectErrorDialog(HomeActivity.this);
                          }
                          connectErrorDialog.show();
                        }
                      });
            }
          }
        } else {
          openResultPage(true);
        }
      } else {
        // Reward-ad flow: a disconnect ad is preloaded first, then a ready reward ad is shown or
        // one is loaded.
        if (Settings.getBoolean("disconnected_enable", true) && AdEventLogger.isEnabled()) {
          if (Settings.getAdPlatform() == 1) {
            BackupInterstitialAdLoader.getInstance().load(null);
          } else if (Settings.getDisconnectAdType() == 1) {
            NativeAdLoader.getInstance().load(null);
          } else {
            InterstitialAdLoader.getInstance().load(null);
          }
        }
        if (Settings.getAdPlatform() == 1) {
          if (AdManager.getInstance().isRewardedReady()) {
            showRewardAd(false);
          } else {
            app.ads2.RewardedAdLoader.getInstance()
                .load(
                    new app.ads2.AdLoadListener() {
                      @Override
                      public void onLoaded() {
                        // A reward ad that finishes loading is shown only if the app is in the
                        // foreground; otherwise the loading view is hidden and the connection is
                        // stopped.
                        if (ActivityTracker.inForeground) {
                          showRewardAd(false);
                        } else {
                          ((LoadingView) findViewById(R.id.loading_layout)).hide();
                          VpnManager.getInstance().stopConnection(false);
                        }
                      }

                      @Override
                      public void onLoadFailed() {
                        ((LoadingView) findViewById(R.id.loading_layout)).hide();
                        VpnManager.getInstance().stopConnection(false);
                        Toast.makeText(HomeActivity.this, R.string.reward_failed, Toast.LENGTH_LONG)
                            .show();
                      }
                    });
          }
        } else {
          if (RewardedAdLoader.getInstance().isAdReady()) {
            showRewardAd(false);
          } else {
            RewardedAdLoader.getInstance()
                .load(
                    new AdLoadListener() {
                      @Override
                      public void onAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        if (ActivityTracker.inForeground) {
                          showRewardAd(false);
                        } else {
                          ((LoadingView) findViewById(R.id.loading_layout)).hide();
                          VpnManager.getInstance().stopConnection(false);
                        }
                      }

                      @Override
                      public void onAdFailed() {
                        ((LoadingView) findViewById(R.id.loading_layout)).hide();
                        VpnManager.getInstance().stopConnection(false);
                        Toast.makeText(HomeActivity.this, R.string.reward_failed, Toast.LENGTH_LONG)
                            .show();
                      }
                    });
          }
        }
      }
    } else {
      // newConnection false only restores the connected look.
      showConnectedState();
    }

    // These preloads run on every call, for either value of newConnection.
    if (Settings.getAdPlatform() == 1) {
      MRecAdLoader.getInstance().load(null);
    } else {
      ResumeNativeAdLoader.getInstance().load(null);
    }

    // With "con_page_enable" (default false) and logging on, a connection-page ad is preloaded;
    // NativeAdManager loads only when it holds no ad, so a stored one is not replaced.
    if (Settings.getBoolean("con_page_enable", false) && AdEventLogger.isEnabled()) {
      if (Settings.getAdPlatform() == 1) {
        BackupMRecAdLoader.getInstance().load(null);
      } else {
        if (NativeAdManager.getInstance().getAd() == null) {
          NativeAdManager.getInstance().load(null);
        }
      }
    }

    // Preloads the test-speed result native ad when "TESTSPEED_RESULT_AD_ENABLE" (default false)
    // and logging are on.
    if (Settings.getBoolean("TESTSPEED_RESULT_AD_ENABLE", false) && AdEventLogger.isEnabled()) {
      TestSpeedResultNativeAdManager.getInstance().load(null);
    }
  }

  @Override
  public boolean isDestroyed() {
    // From API 17 the framework's state is used; below it, the destroyed field set in onDestroy is
    // returned.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      return super.isDestroyed();
    } else {
      return destroyed;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A RESULT_OK for request code 1002 starts the VPN connection; other results for that code are
    // ignored, and other codes go to the superclass.
    if (requestCode == 1002) {
      if (resultCode == RESULT_OK) {
        VpnManager.getInstance().startConnection();
      }
    } else super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onClick(View view) {
    // Dispatches by view id; the connect button path runs checks in order: region, profile
    // present, then vip or non-vip ad choice.
    switch (view.getId()) {
      case R.id.connect:
        // Taps are ignored while connecting. When already connected, the tap opens the disconnect
        // confirmation instead.
        if (!VpnManager.getInstance().isConnecting()) {
          if (VpnManager.getInstance().isConnected()) {
            getDisconnectAlertDialog().show();
          } else {
            // With "in_china" false and a Chinese locale, the tap only shows the region warning,
            // built once and not stacked.
            if (!Settings.getBoolean("in_china", true) && AppUtils.isChineseLocale()) {
              if (vpnWarningDialog == null) {
                vpnWarningDialog = new ChinaDialog(this);
              }
              if (!vpnWarningDialog.isShowing()) {
                vpnWarningDialog.show();
              }
              return;
            }
            // Without a profile the user gets a toast and the server list, and no connection is
            // attempted.
            if (VpnManager.getInstance().getProfile() == null) {
              Toast.makeText(this, getString(R.string.config_init), Toast.LENGTH_SHORT).show();
              Intent intent = new Intent(this, ServerListActivity.class);
              startActivity(intent);
              return;
            }
            if (VpnManager.getInstance().getProfile().vip) {
              // An expired fast server on a vip profile needs confirmation first; the listener is
              // attached again on each tap because the dialog is reused.
              if (AppUtils.isFastServerExpired()) {
                if (connectAlertDialog == null) {
                  connectAlertDialog = new ConnectAlertDialog(this);
                }
                connectAlertDialog
                    .dialog
                    .findViewById(R.id.snap_alert_negative_button)
                    .setOnClickListener(
                        new View.OnClickListener() {
                          @Override
                          public void onClick(View view) {
                            connectAlertDialog.dialog.dismiss();
                            connectWithAd();
                          }
                        });
                connectAlertDialog.show();
              } else {
                connectWithAd();
              }
            } else {
              // Non-vip profiles use the same ad choice as the plain path of connectWithAd: a
              // dialog ad on platform 1, otherwise the first ready native ad, else prepareVpn
              // directly.
              if (Settings.getAdPlatform() == 1) {
                if (AdManager.getInstance().hasDialogAd()) {
                  homeDialogAdView.setVisibility(View.VISIBLE);
                } else {
                  VpnManager.getInstance().prepareVpn(this);
                }
              } else {
                UnifiedNativeAd ad = null;
                if (ResumeNativeAdLoader.getInstance().isAdReady()) {
                  ad = ResumeNativeAdLoader.getInstance().consumeAd();
                } else if (NativeAdManager.getInstance().hasAd()) {
                  ad = NativeAdManager.getInstance().getAd();
                  NativeAdManager.getInstance().clearAd();
                } else if (TestSpeedResultNativeAdManager.getInstance().isAdReady()) {
                  ad = TestSpeedResultNativeAdManager.getInstance().takeNativeAd();
                }
                if (ad != null) {
                  showNativeAd(ad);
                } else {
                  VpnManager.getInstance().prepareVpn(this);
                }
              }
            }
          }
        }
        break;
      // The server row, coins and zhuanpan views each open their own activity.
      case R.id.main_conn_group:
        {
          Intent intent = new Intent(this, ServerListActivity.class);
          startActivity(intent);
          break;
        }
      case R.id.coins:
        {
          Intent intent = new Intent(this, CoinRewardActivity.class);
          startActivity(intent);
          break;
        }
      case R.id.zhuanpan:
        {
          Intent intent = new Intent(this, GCoinsWheelActivity.class);
          startActivity(intent);
          break;
        }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The global references and the EventBus and VpnManager registrations are made before
    // initViews and initVpnState, which load ads and may call onConnected.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_home);
    BaseApplication.getInstance().currentActivity = this;
    // AdManager's activity field must be set before initViews, since loadBannerAd reads resources
    // through it.
    AdManager.getInstance().activity = this;
    EventBus.getDefault().register(this);
    VpnManager.getInstance().setListener(this);
    initViews();
    initVpnState();
    AppOpenAdLoader.getInstance().activity = this;
    // With "RELIVE_ENABLE" (default false) and logging on, the hot-start ad is preloaded by type:
    // 0 uses a native ad, 1 uses an interstitial, and any other value uses the app-open ad.
    if (Settings.getBoolean("RELIVE_ENABLE", false) && AdEventLogger.isEnabled()) {
      if (Settings.getAdOpenTypeHotstart() == 0) {
        HotStartNativeAdLoader.getInstance().load(null);
      } else if (Settings.getAdOpenTypeHotstart() == 1) {
        InterstitialAdPreloader.getInstance().load(null);
      } else {
        AppOpenAdLoader.getInstance().preload();
      }
    }
    // The fast server note is shown on every creation while "FASTSERVER_NOTE" is false; its
    // negative button opens the server list and dismisses the note.
    if (!Settings.getBoolean("FASTSERVER_NOTE", false)) {
      if (fastServerNoteDialog == null) {
        fastServerNoteDialog = new FastServerDialog(this);
      }
      fastServerNoteDialog.show();
      fastServerNoteDialog.negativeButton.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              Intent intent = new Intent(HomeActivity.this, ServerListActivity.class);
              startActivity(intent);
              fastServerNoteDialog.dialog.dismiss();
            }
          });
    }
    // Preloads the resume ad for the current platform on every creation.
    if (Settings.getAdPlatform() == 1) {
      MRecAdLoader.getInstance().load(null);
    } else {
      ResumeNativeAdLoader.getInstance().load(null);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Sets the flag read by isDestroyed on old API levels and removes the EventBus registration
    // made in onCreate.
    destroyed = true;
    EventBus.getDefault().unregister(this);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key is always consumed. The first matching case wins: a visible loading screen or
    // dialog ad blocks back, a visible overlay is hidden only when allowed, an open drawer is
    // closed, and otherwise the task moves to the background instead of finishing.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (findViewById(R.id.loading_layout).getVisibility() == View.VISIBLE) {
        return true;
      }
      if (homeDialogAdView.getVisibility() == View.VISIBLE) {
        return true;
      }
      if (adLayout != null && adLayout.getVisibility() == View.VISIBLE) {
        // The overlay is hidden only if Settings.isAdCanBack() holds and neither reliveShown nor
        // adShowing is set; back is consumed either way.
        if (Settings.isAdCanBack() && !reliveShown && !adShowing) {
          adLayout.setVisibility(View.GONE);
        }
        return true;
      } else if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
      } else {
        moveTaskToBack(false);
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Pauses banner refresh while the screen is not visible, for whichever banner type this
    // platform created.
    if (Settings.getBoolean("home_enable", true)) {
      if (Settings.getAdPlatform() == 1) {
        if (maxAdView != null) {
          maxAdView.stopAutoRefresh();
        }
      } else {
        if (adView != null) {
          adView.pause();
        }
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReliveAdShow(ReliveAdEvent event) {
    // The relive layout is placed in adLayout as the backdrop that the interstitial overlay shows
    // before the ad appears.
    adLayout.removeAllViews();
    adLayout.addView(
        LayoutInflater.from(this).inflate(R.layout.relive_layout, null),
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // Platform 1 shows a relive ad only if AdManager has one; other platforms take the first
    // loaded interstitial from four sources in fixed order, and show nothing if none is ready.
    if (Settings.getAdPlatform() == 1) {
      if (AdManager.getInstance().hasReliveAd()) {
        showMaxInterstitial(AdManager.getInstance().takeReliveAd());
      }
    } else {
      if (ConnectInterstitialAdManager.getInstance().isAdLoaded()) {
        showInterstitial(ConnectInterstitialAdManager.getInstance().getAd());
      } else if (InterstitialAdLoader.getInstance().isAdReady()) {
        showInterstitial(InterstitialAdLoader.getInstance().takeAd());
      } else if (TestSpeedInterstitialAdManager.getInstance().isAdLoaded()) {
        showInterstitial(TestSpeedInterstitialAdManager.getInstance().takeAd());
      } else if (InterstitialAdPreloader.getInstance().isAdReady()) {
        showInterstitial(InterstitialAdPreloader.getInstance().takeAd());
      }
      // On the Google platform the hot-start interstitial is reloaded after every relive event
      // while logging is on, whether or not one was shown.
      if (AdEventLogger.isEnabled()) {
        InterstitialAdPreloader.getInstance().load(null);
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Restarts the banner refresh stopped in onPause.
    if (Settings.getBoolean("home_enable", true)) {
      if (Settings.getAdPlatform() == 1) {
        if (maxAdView != null) {
          maxAdView.startAutoRefresh();
        }
      } else {
        if (adView != null) {
          adView.resume();
        }
      }
    }
    // Version strings become integers by removing the dots; for example, current "1.2.3" gives 123
    // and remote "1.3.0" gives 130, so an update is offered.
    int curVersionCode = Integer.valueOf(AppUtils.getAppVersion(BaseApplication.getInstance()).replace(".", ""));
    // With no stored remote version, the current version is used, so the two are equal and no
    // dialog appears.
    int newVersionCode =
        Integer.valueOf(
            Settings.getString("remote_version", AppUtils.getAppVersion(BaseApplication.getInstance()))
                .replace(".", ""));
    if (Settings.getBoolean("is_check", false) && curVersionCode < newVersionCode) {
      // A forced update shows on every resume; otherwise the dialog shows at most once per 24
      // hours (86,400,000 ms), measured from the stored last show time.
      if (Settings.getBoolean("is_force", false)) {
        getUpdateDialog().show();
      } else {
        long now = System.currentTimeMillis();
        long last = Settings.getLong("update_dialog_show_time", 0);
        if (now - last >= 24 * 60 * 60 * 1000) {
          getUpdateDialog().show();
          Settings.setLong("update_dialog_show_time", now);
        }
      }
    }
  }
}
