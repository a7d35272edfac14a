package com.anythink.core.api;

import android.content.Context;

/**
 * Stand-in for the reward-video ad SDK's entry: there is no ad network here, so init only logs.
 */
public class ATSDK {

    public static void init(Context context, String appId, String appKey) {
        System.out.println("ATSDK init " + appId);
    }
}
