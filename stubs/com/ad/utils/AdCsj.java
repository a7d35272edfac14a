package com.ad.utils;

import android.app.Activity;
import android.content.Context;

import com.ad.interfaces.RewardAdListener;

/**
 * Stand-in for the channel ad class that AdUtils picks for the shipped publisher: load reports
 * onAdLoaded and is then ready; show reports the reward and the close.
 */
public class AdCsj extends AdBaseUtil {

    private static AdCsj instance;
    private RewardAdListener listener;
    private boolean ready = false;

    public static AdCsj getInstance(Context context) {
        if (instance == null) {
            instance = new AdCsj();
        }
        return instance;
    }

    @Override
    public void rewardAdLoad(Activity mActivity, String scene, RewardAdListener mRewardListener) {
        listener = mRewardListener;
        ready = true;
        listener.onAdLoaded();
    }

    @Override
    public boolean rewardAdIsReady() {
        return ready;
    }

    @Override
    public void rewardAdShow(Activity mActivity) {
        if (!ready) {
            return;
        }
        ready = false;
        listener.onAdReward();
        listener.onAdClosed();
    }
}
