/*
 * Stand-in for the ironSource mediation SDK (not served by any registry; an ad service is not
 * rebuilt). It shows no ads: it only tells the registered listeners what a served ad would.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public final class IronSource {

    public enum AD_UNIT { BANNER }

    private static boolean initialized;
    private static boolean interstitialReady;
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;

    private IronSource() {
    }

    /** An init that names no ad unit starts every unit, as the SDK does; BANNER alone starts banners. */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        if (adUnits.length == 0) {
            initialized = true;
        }
    }

    public static void setUserId(String id) {
    }

    /** No advertiser id is known here, so callers fall back to their own user id. */
    public static String getAdvertiserId(Context context) {
        return "";
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        if (banner.getBannerListener() != null) {
            banner.getBannerListener().onBannerAdLoaded();
        }
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        if (banner != null) {
            banner.setBannerListener(null);
        }
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        if (initialized) {
            interstitialReady = true;
            if (interstitialListener != null) {
                interstitialListener.onInterstitialAdReady();
            }
        }
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        if (!interstitialReady) {
            return;
        }
        interstitialReady = false;
        if (interstitialListener != null) {
            interstitialListener.onInterstitialAdOpened();
            interstitialListener.onInterstitialAdClosed();
        }
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return initialized;
    }

    public static void showRewardedVideo() {
        if (initialized && rewardedVideoListener != null) {
            rewardedVideoListener.onRewardedVideoAdOpened();
            rewardedVideoListener.onRewardedVideoAdRewarded(new Placement("Reward", 1));
            rewardedVideoListener.onRewardedVideoAdClosed();
        }
    }

    /** The stand-in serves no offerwall. */
    public static void setOfferwallListener(OfferwallListener listener) {
    }

    public static boolean isOfferwallAvailable() {
        return false;
    }

    public static void showOfferwall() {
    }
}
