/*
 * Picks an ad implementation at run time from a publisher tag in the app's assets, then forwards
 * reward-ad, destroy and permission calls to it. initAdSDK must run first: it resolves a class
 * name from the tag, loads the class, calls its static getInstance(Context) and initialises the
 * result. All state is static, so every AdUtils shares one implementation. When any step fails the
 * implementation stays null and every forwarding method does nothing.
 */
package com.ad.utils;

import android.app.Activity;
import android.content.Context;

import com.ad.interfaces.RewardAdListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class AdUtils {

    private static AdUtils adUtils = null;

    public AdUtils() {
    }


    private static AdBaseUtil adBaseUtil;
    private static Class<?> clazz;

    private static String publisher = "";
    /**
     * Maps publisher tags to implementation class names; several tags share one class.
     */
    private static HashMap<String, String> map = new HashMap<>();

    private static String classPrefix = "com.ad.utils.";

    static {
        map.put("asdk", classPrefix + "AdCsj");
        map.put("oppo2sdk", classPrefix + "AdOppo"); //oppo
        map.put("vivo3sdk", classPrefix + "AdVivo"); //vivo
        map.put("migamesdk", classPrefix + "AdMi"); //小米
        map.put("huawei4sdk", classPrefix + "AdHuawei"); //华为
        map.put("ucsdk", classPrefix + "AdUc");
        map.put("aqqzgsdk", classPrefix + "AdYyb");
        map.put("bilisdk", classPrefix + "AdCsj");
        map.put("m4399sdk", classPrefix + "AdCsj");
        map.put("douyinsdk", classPrefix + "AdDouyin");
        map.put("m2332sdk", classPrefix + "AdM233");
    }

    /**
     * Lazily creates one shared instance on the first call.
     */
    public static AdUtils getInstance() {
        if (adUtils == null) {
            adUtils = new AdUtils();
        }
        return adUtils;
    }

    public void initAdSDK(Context context) {
        publisher = getPub(context);
        // Keeps only the part before the first underscore, so "ucsdk_x" becomes "ucsdk".
        publisher = publisher.split("_")[0];
        // The class is looked up only once. Later calls reuse it but still fetch and initialise a
        // fresh implementation instance.
        if (clazz == null) {
            try {
                String className = map.get(publisher);
                if (className == null) {
                    // An unknown tag is retried without its last character, so "ucsdk1" matches
                    // "ucsdk". An empty tag makes substring throw; that is caught and clazz stays
                    // null.
                    className = map.get(publisher.substring(0, publisher.length() - 1));
                }

                clazz = Class.forName(className);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // If clazz is null, getMethod catches the NullPointerException and returns null, and
        // invoke then returns null.
        Method getInstance = getMethod("getInstance", Context.class);
        adBaseUtil = invoke(getInstance, context);
        if (adBaseUtil != null) {
            adBaseUtil.initAdParam();
            adBaseUtil.initSDK(context);
        }
    }


    public void rewardAdLoad(Activity mActivity, String scene, RewardAdListener mRewardListener) {
        System.out.println("--rewardAdLoad--" + "adBaseUtil--" + adBaseUtil);
        if (adBaseUtil != null) {
            adBaseUtil.rewardAdLoad(mActivity, scene,mRewardListener);
        }
    }

    public boolean rewardAdIsReady() {
        boolean ready = false;
        if (adBaseUtil != null) {
            ready = adBaseUtil.rewardAdIsReady();
        }
        System.out.println("--rewardAdIsReady--" + ready);
        return ready;
    }

    public void rewardAdShow(Activity mActivity) {
        System.out.println("--rewardAdShow--");
        if (adBaseUtil != null) {
            adBaseUtil.rewardAdShow(mActivity);
        }
    }

    /**
     * Reads only the first line of AsdkPublisher.txt, trimmed. A missing or empty asset yields "".
     */
    private String getPub(Context context) {
        String result = "";
        try (InputStream is = context.getResources().getAssets().open("AsdkPublisher.txt")) {
            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            result = in.readLine();
            result = result == null ? "" : result.trim();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private Method getMethod(String methodName, Class<?>... par) {
        try {
            return clazz.getMethod(methodName, par);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static AdBaseUtil invoke(Method method, Object... par) {
        if (null == method) {
            return null;
        }
        try {
            // Static call with no receiver. A result that is not an AdBaseUtil raises
            // ClassCastException, which is caught below like any other failure.
            return (AdBaseUtil) method.invoke(null, par);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 把销毁事件转给广告实现
     */
    public void onDestroy(Activity context) {
        if (adBaseUtil != null) {
            adBaseUtil.onDestroy(context);
        }
    }

    /**
     * 请求权限回调
     */
    public void onRequestPermissionsResult(Activity context, int requestCode, String permissions[],
                                           int[] grantResults) {
        if (adBaseUtil != null) {
            adBaseUtil.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
        }
    }
}
