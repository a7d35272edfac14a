package com.anythink.rewardvideo.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;

/**
 * Stand-in for the ad SDK's reward-video listener.
 */
public interface ATRewardVideoExListener {
    void onDeeplinkCallback(ATAdInfo atAdInfo, boolean isSuccess);

    void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo);

    void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo);

    void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo);

    void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo);

    void onRewardedVideoAdClosed(ATAdInfo atAdInfo);

    void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo);

    void onReward(ATAdInfo atAdInfo);

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailed(AdError adError);

    void onAgainReward(ATAdInfo atAdInfo);

    void onRewardedVideoAdAgainPlayStart(ATAdInfo atAdInfo);

    void onRewardedVideoAdAgainPlayEnd(ATAdInfo atAdInfo);

    void onRewardedVideoAdAgainPlayFailed(AdError adError, ATAdInfo atAdInfo);

    void onRewardedVideoAdAgainPlayClicked(ATAdInfo atAdInfo);
}
