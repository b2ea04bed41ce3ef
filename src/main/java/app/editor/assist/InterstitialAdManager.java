/*
 * Uses a persisted run counter to decide when to load and show an interstitial ad.
 * incrementRunCount bumps KEY_CODE_RUN_TIMES. loadAd tests the count one run ahead, while
 * maybeShowAd tests the current count, both against RemoteConfig's interval. Loading before
 * incrementing and showing after it lets the ad be ready on every Nth run. The loaded ad is held
 * in interstitialAd and cleared when it is dismissed, fails to show or fails to load.
 */
package app.editor.assist;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialAdManager {

    private InterstitialAd interstitialAd;
    private static InterstitialAdManager instance;

    private InterstitialAdManager() {
    }

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    /**
     * Looks one run ahead: with an interval of 5 and a stored count of 4, 5 % 5 == 0, so an ad is
     * preloaded for the run that the next increment makes the fifth. The second check trips only
     * on a negative stored count or when adding one wraps past Integer.MAX_VALUE.
     */
    private boolean shouldShowOnRun() {
        int showAdRunTimes  = RemoteConfig.getInstance().getShowAdRunTimes();
        if (showAdRunTimes <= 0) return false;
        int runTimes = PrefsHolder.getInstance().getDefaultPrefs().getInt("KEY_CODE_RUN_TIMES",0) + 1;
        if (runTimes <= 0) return false;
        return (runTimes % showAdRunTimes == 0);
    }

    /**
     * Same test on the stored count itself; a count of 0 (never run) is excluded, and an interval
     * of 0 or less turns ads off entirely.
     */
    private boolean shouldShowAd() {
        int showAdRunTimes  = RemoteConfig.getInstance().getShowAdRunTimes();
        if (showAdRunTimes <= 0) return false;
        int runTimes = PrefsHolder.getInstance().getDefaultPrefs().getInt("KEY_CODE_RUN_TIMES",0);
        if (runTimes == 0) return false;
        return (runTimes % showAdRunTimes == 0);
    }

    public int incrementRunCount() {
        SharedPreferences prefs = PrefsHolder.getInstance().getDefaultPrefs();
        int runTimes = prefs.getInt("KEY_CODE_RUN_TIMES",0);
        prefs.edit().putInt("KEY_CODE_RUN_TIMES",++runTimes).apply();
        return runTimes;
    }

    /**
     * Initialization errors are swallowed, so ads silently stay unavailable.
     */
    public void initializeAds(Context context) {
        try {
            MobileAds.initialize(context);
        } catch (Exception ignored) {
        }
    }

    // 加载广告
    public void loadAd(Context context) {
        if (!shouldShowOnRun()) return;
        AdRequest adRequest = new AdRequest.Builder().build();
        String interstitialAdId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
        InterstitialAd.load(context, interstitialAdId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAd = null;
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }
        });
    }

    public void maybeShowAd(Activity activity) {
        if (shouldShowAd()) {
            showAd(activity);
        }
    }

    // 显示广告
    private void showAd(Activity currentActivity) {
        // Shows nothing if the load has not finished, has failed, or the ad was already shown,
        // because each of those leaves the field null.
        if (interstitialAd != null) {
            interstitialAd.show(currentActivity);
        }
    }
}
