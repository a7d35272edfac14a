/*
 * Base ad implementation whose methods are empty defaults, with readiness always false. A class
 * loaded in its place only overrides what its ad network needs.
 */
package com.ad.utils;

import android.app.Activity;
import android.content.Context;

import com.ad.interfaces.InterstitialAdListener;
import com.ad.interfaces.RewardAdListener;

import java.util.HashMap;

public class AdBaseUtil {


    /**
     * Static, so the scene mapping is shared by every instance and persists when a new
     * implementation is created.
     */
    protected static HashMap<String, String> map_sceneId = new HashMap<>();

    private String ads = "channel_ads";

    public void initAdParam() {
        // Only a ';'-separated string is parsed: "a;b" maps "1" to "a" and "2" to "b". Keys are
        // 1-based, and existing keys are overwritten.
        if (ads.contains(";")) {
            String[] ad = ads.split(";");
            for (int i = 1; i <= ad.length; i++) {
                String index = "" + i;
                map_sceneId.put(index, ad[i - 1]);
            }
        }
    }

     public void initSDK(Context context) {
        System.out.println("AdBaseUtil--initSDK");
    }


     public void entryInterAdScenario(String scene) {
     }

     public void entryRewardAdScenario(String scene) {
     }



     public void interstitialAdLoad(Activity mActivity, String scene, InterstitialAdListener mInterstitialListener) {
     }

     public boolean interstitialAdIsReady() {
        return false;
    }

     public void interstitialAdShow(Activity mActivity, String scene) {
     }

     public void rewardAdLoad(Activity mActivity, String scene, RewardAdListener mRewardListener) {
        System.out.println("AdBaseUtil--rewardAdLoad");
     }

     public boolean rewardAdIsReady() {
        return false;
    }

     public void rewardAdShow(Activity mActivity) {
        System.out.println("AdBaseUtil--rewardAdShow");
     }


     public void onDestroy(Activity mActivity) {
     }

     public void onRequestPermissionsResult(Activity mActivity, int requestCode, String permissions[], int[] grantResults) {
     }

}
