package com.mitetra.android.dailyexpenses.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * Implements the interstitial, rewarded video and offerwall callbacks itself, but initIronSource
 * registers the separate public listener fields instead of this instance; prepareVideo registers
 * this instance for the rewarded video.
 */
public class AdManager  implements InterstitialListener , RewardedVideoListener, OfferwallListener {

    public RewardedVideoListener rewardedVideoListener;
    public InterstitialListener interstitialListener;
    public OfferwallListener offerwallListener;
    private Placement mPlacement;
    public final String APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
    public final String FALLBACK_USER_ID = "userId";

    /**
     * Initializes the SDK for banners, then adds a new banner at index 0 of bannerContainer and
     * loads it. Each call adds another banner view.
     */
    public void BannerAds(final Context context, final FrameLayout bannerContainer, IronSourceBannerLayout bannerLayout) {
        // The context must be an Activity; any other Context type throws ClassCastException here.
        Activity parentActivity = (Activity) context;
        // initializing the IS SDK for banners
        IronSource.init(parentActivity, APP_KEY, IronSource.AD_UNIT.BANNER);
        // create banner ad
        final IronSourceBannerLayout banner = IronSource.createBanner(parentActivity, ISBannerSize.BANNER);

        // setting the wanted container
        bannerContainer.addView(banner, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // setting the banner listener
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onBannerAdLoaded() {
                Log.e("add", "load add");
                // Ad was loaded successfully
            }

            @Override
            public void onBannerAdClicked() {
            }

            @Override
            public void onBannerAdScreenPresented() {
                // Banner ad was shown
            }

            @Override
            public void onBannerAdScreenDismissed() {
                // Banner ad was closed and removed from screen
            }

            @Override
            public void onBannerAdLeftApplication() {
            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError error) {
                Log.e("add fail", "load add fail");
                // Remove the banner from the container
                bannerContainer.removeAllViews();
            }
        });

        // load the ad
        IronSource.loadBanner(banner);

    }

    public void initAds(final Context context) {
        IntegrationHelper.validateIntegration((Activity) context);
        IronSource.shouldTrackNetworkState(context, true);

        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, such as the main thread.
        Handler handler = new Handler();
        // The interstitial load runs 1000 ms later on that thread, not immediately.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("Call Run", "--->");
                IronSource.loadInterstitial();
            }
        }, 1000);


    }

    //get google advertise id
    public void startIronSourceInitTask(final Context context) {
        // The advertiser id is fetched off the main thread. SDK init happens in onPostExecute on
        // the main thread, after this lookup finishes.
        AsyncTask<Void, Void, String> getAdvertisingIdTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return IronSource.getAdvertiserId(context);
            }

            @Override
            protected void onPostExecute(String advertisingId) {

                // TextUtils.isEmpty covers both null and "", so every user without an advertiser
                // id gets the same FALLBACK_USER_ID.
                final String userId = (TextUtils.isEmpty(advertisingId)) ? FALLBACK_USER_ID : advertisingId;
                initIronSource(APP_KEY, userId, context);
            }
        };

        // execute returns at once, so callers continue before initIronSource has run.
        getAdvertisingIdTask.execute();
    }


    /**
     * interstitialListener and offerwallListener must be assigned before this call to receive
     * events. Only those two listeners are registered here. The interstitial is loaded once the
     * SDK is initialised.
     */
    public void initIronSource(String appKey, String userId, Context context) {
        // Be sure to set the listeners before init, so no events will be missed
        IronSource.setInterstitialListener(interstitialListener);
        IronSource.setOfferwallListener(offerwallListener);

        // Set the user Id
        IronSource.setUserId(userId);
        // Initialize the SDK
        IronSource.init((Activity) context, appKey);
        IronSource.loadInterstitial();
    }

    public void prepareAd(final Context context) {
        IntegrationHelper.validateIntegration((Activity) context);
        // get the google advertising id
        startIronSourceInitTask(context);
        IronSource.shouldTrackNetworkState(context, true);
        // the (non-rewarded) interstitial is loaded in initIronSource, once the init task has run
    }

    // prepare the rewarded video
    public void prepareVideo(Context context) {
        IronSource.setRewardedVideoListener(this);
        IronSource.shouldTrackNetworkState(context, true);
        // get the google advertising id
        startIronSourceInitTask(context);
        // The init task started above completes later, so this check reflects an earlier
        // initialization, not that one.
        if (IronSource.isRewardedVideoAvailable())
            IronSource.showRewardedVideo();

    }

    //prepare the offerwall
    public void prepareOfferwall(Context context) {
        IronSource.shouldTrackNetworkState(context, true);
        // get the google advertising id
        startIronSourceInitTask(context);
        // As in prepareVideo, availability here does not depend on the init task just started.
        if (IronSource.isOfferwallAvailable()) {
            IronSource.showOfferwall();
        }
    }

    @Override
    public void onInterstitialAdReady() {
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
    }

    @Override
    public void onInterstitialAdOpened() {
    }

    @Override
    public void onInterstitialAdClosed() {
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

    }

    @Override
    public void onInterstitialAdClicked() {

    }


    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
    }

    @Override
    public void onRewardedVideoAdStarted() {
    }

    @Override
    public void onRewardedVideoAdEnded() {
    }

    @Override
    @SuppressLint("LongLogTag")
    public void onRewardedVideoAdRewarded(Placement placement) {
        // Keeps the last rewarded placement. It stays set until the next reward replaces it.
        mPlacement = placement;

        Log.e("onRewardedVideoAdRewarded", "video " + placement.getRewardAmount());
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
        Log.d("ironfail", "fail" + ironSourceError);
    }

    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
    }

    @Override
    public void onOfferwallAvailable(boolean isAvailable) {
    }

    @Override
    public void onOfferwallOpened() {

    }

    @Override
    public void onOfferwallShowFailed(IronSourceError ironSourceError) {

    }

    @Override
    public boolean onOfferwallAdCredited(int i, int i1, boolean b) {
        return false;
    }

    @Override
    public void onGetOfferwallCreditsFailed(IronSourceError ironSourceError) {

    }

    @Override
    public void onOfferwallClosed() {

    }

}
