/*
 * Callbacks a rewarded ad implementation raises across the ad's life: the same set as
 * interstitials plus onAdReward, raised when the reward is granted.
 */
package com.ad.interfaces;

public interface RewardAdListener {

    /**
     * 广告加载成功
     */
    void onAdLoaded();

    /**
     * 广告展现
     */
    void onAdImpression();

    /**
     * 广告被点击
     */
    void onAdClicked();

    /**
     * 广告视频开始播放
     */
    void onAdVideoStart();

    /**
     * 广告视频播放结束
     */
    void onAdVideoEnd();

    /**
     * 发放广告奖励
     */
    void onAdReward();

    /**
     * 广告出错
     */
    void onAdFailed();

    /**
     * 广告视频出错
     */
    void onAdVideoError();

    /**
     * 广告关闭
     */
    void onAdClosed();
}
