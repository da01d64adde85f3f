/*
 * Application subclass that sets up Firebase and Crashlytics at startup, then preloads
 * interstitial ads from Google Mobile Ads and Facebook Audience Network. Loading and showing are
 * gated by AppUtils.shouldShowAds. Each network's interstitial is created lazily once and kept in
 * a field. Listeners reload it after it is dismissed, and for Facebook also after load errors, up
 * to a retry cap. showInterstitial uses AppUtils.shouldShowGoogleAdsFirst to choose the network to
 * try first and falls back to the other when the first has nothing ready.
 */
package com.syritix.dictionary;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.syritix.dictionary.tamil.R;
import com.syritix.dictionary.util.AppUtils;

import io.fabric.sdk.android.Fabric;

public final class MyApplication extends Application {

    private static String tag = "MyApplication";

    private InterstitialAd facebookInterstitial;
    /**
     * Consecutive Facebook load failures; reset to 0 on a successful load and used in onError to
     * cap retries.
     */
    private short reloadCount;

    private static final String prefix = "x0*B";
    /**
     * Shared Gson instance handed out through getGson.
     */
    private static final com.google.gson.Gson gson = new com.google.gson.Gson();

    static {
        String keyPart = MainActivity.Companion.getKey() + "cti1n@rz";
        AppUtils.getCipher(prefix + keyPart);
    }

    public static final com.google.gson.Gson getGson() {
            return gson;
    }


    private com.google.android.gms.ads.InterstitialAd googleInterstitial;

    /**
     * Builds the Facebook interstitial and its listener only on the first call, then starts a load
     * unless an ad is already loaded. It is called from initAds, from onError retries and after a
     * dismissal.
     */
    private final void loadFacebookInterstitial() {


                if (!AppUtils.shouldShowAds(this)) {
                    return;
                }

                if (this.facebookInterstitial == null) {
                    this.facebookInterstitial = new InterstitialAd(this, getString(R.string.facebook_adv_sdk_key));
                    this.facebookInterstitial.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onAdClicked(Ad ad) {
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            MyApplication.this.reloadCount = 0;
                            AppUtils.logError(tag, "Interstitial Facebook onAdLoaded ");
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // The counter rises before the check, so failures 1 to 4 each start a
                            // new load and the fifth stops. After the fourth failure reloadCount
                            // is 4 and 4 < 5 reloads; the fifth makes it 5 and ends retrying.
                            ++MyApplication.this.reloadCount;
                            if (MyApplication.this.reloadCount < 5) {
                                MyApplication.this.loadFacebookInterstitial();
                            }

                            AppUtils.logError(tag, "Interstitial Facebook onError " + adError.getErrorMessage() + ", numOfReloadTry " + MyApplication.this.reloadCount);
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // A shown ad is used up, so a fresh one is requested at once for the
                            // next showInterstitial.
                            MyApplication.this.loadFacebookInterstitial();
                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            AppUtils.logInfo(tag, "Interstitial Facebook onLoggingImpression ");
                        }
                    });
                }

                // Skips the request when an ad is already waiting, so repeated calls leave a ready
                // ad in place.
                if (!this.facebookInterstitial.isAdLoaded()) {
                    this.facebookInterstitial.loadAd();
                }
            }


    /**
     * Google counterpart: creates the interstitial once, then requests an ad only when none is
     * loading or loaded, so requests never overlap.
     */
    private final void loadGoogleInterstitial() {

            if (AppUtils.shouldShowAds(this)) {

                    if (this.googleInterstitial == null) {
                        this.googleInterstitial = this.createGoogleInterstitial();
                    }

                        if (!this.googleInterstitial.isLoading()) {
                                if (!this.googleInterstitial.isLoaded()) {
                                    com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();
                                    // Requests from these device ids are marked as test traffic by
                                    // the Google SDK.
                                    builder.addTestDevice("78ED57FE453C27851A92927FECEA45F1");
                                    builder.addTestDevice("D29D981424EF075C315504276598E92E");
                                    com.google.android.gms.ads.AdRequest adRequest = builder.build();
                                    this.googleInterstitial.loadAd(adRequest);
                                }
                        }
            }

        }

    /**
     * Builds the Google interstitial with the app's ad unit id. Its listener reloads after the ad
     * closes so the next show has one ready; load failures are only logged, with no retry.
     */
    private final com.google.android.gms.ads.InterstitialAd createGoogleInterstitial() {
        com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(this.getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                AppUtils.logError(tag, "mInterstitialAd Google onAdFailedToLoad mInterstitialAd error " + errorCode);
            }

            @Override
            public void onAdClosed() {
                MyApplication.this.setAdClosed(true);
                AppUtils.logInfo(tag, "mInterstitialAd Google onAdClosed addClosed");
                MyApplication.this.reloadGoogleInterstitial();
            }

            @Override
            public void onAdLoaded() {
                MyApplication.this.setAdLoaded(true);
                AppUtils.logError(tag, "mInterstitialAd Google onAdLoaded addLoaded");
            }
        });

        return interstitialAd;
    }

    public final void reloadGoogleInterstitial() {
            this.loadGoogleInterstitial();
    }

    /**
     * Returns true only if a Facebook ad is loaded, not invalidated, and show() reports success.
     * An invalidated ad starts a new load instead and returns false, letting the caller fall back
     * to Google.
     */
    private final boolean showFacebookInterstitial() {
        boolean result = false;
        if (this.facebookInterstitial != null) {
            if (this.facebookInterstitial.isAdLoaded()) {
                if (this.facebookInterstitial.isAdInvalidated()) {
                    try {
                        this.facebookInterstitial.loadAd();
                        return result;
                    } catch (Throwable error) {
                        AppUtils.logThrowable(tag, "Interstitial showFacebookAds " + error.getMessage(), error);
                        return result;
                    }
                }

                result = this.facebookInterstitial.show();
            }
        }

        return result;
    }



    /**
     * Initializes both SDKs and starts the first loads. The Facebook SDK is set up only when the
     * code is not already running inside its ads process. Called from onCreate.
     */
    public final void initAds() {
            if (AppUtils.shouldShowAds(this)) {

                String appId = this.getString(R.string.ad_app_id);
                MobileAds.initialize(this, appId);
                this.loadGoogleInterstitial();
                if (!AudienceNetworkAds.isInAdsProcess(this)) {
                    AudienceNetworkAds.initialize(this);
                    this.loadFacebookInterstitial();
                }

            }
    }

    public final void setAdLoaded(boolean b) {
    }

    public final void setAdClosed(boolean b) {
    }


    /**
     * Shows at most one interstitial. With Google first it shows Google if loaded, else tries
     * Facebook, else logs. Otherwise it tries Facebook, then Google if it exists and is loaded.
     * Exceptions are logged and reported, not rethrown.
     */
    public final void showInterstitial() {

           if (AppUtils.shouldShowAds(this)) {
               try {

                   if (AppUtils.shouldShowGoogleAdsFirst(this)) {
                       if (this.googleInterstitial != null) {
                           if (this.googleInterstitial.isLoaded()) {
                               this.googleInterstitial.show();
                               AppUtils.logInfo(tag, "mInterstitialAd showInterstitial");
                               return;
                           }
                       }


                       if (this.showFacebookInterstitial()) {
                           return;
                       }

                       AppUtils.logError(tag, "Interstitial showInterstitial Google or Facebook ad not loaded");
                       return;
                   }


                   if (this.showFacebookInterstitial()) {
                       return;
                   }

                   // The Google interstitial was never created, which happens when ads were off
                   // during initAds, so this returns quietly.
                   if (this.googleInterstitial == null) {
                       return;
                   }

                   if (!this.googleInterstitial.isLoaded()) {
                       AppUtils.logError(tag, "Interstitial showInterstitial Google or Facebook ad not loaded");
                       return;
                   }

                   this.googleInterstitial.show();
                   AppUtils.logInfo(tag, "mInterstitialAd showInterstitial");
               } catch (Exception error) {
                   AppUtils.logThrowable(tag, "showInterstitial " + error.getMessage(), error);
                   AppUtils.logException(error, tag, "showInterstitial " + error.getMessage());
               }
           }



    }

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);

        Fabric.with(this, new Crashlytics());
        this.initAds();
    }

    public final void logAdEvent(String event) {
    }

}
