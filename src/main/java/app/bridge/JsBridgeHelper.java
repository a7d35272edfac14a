/*
 * Exposes static entry points that take strings or numbers and forward the work to NativeUtils.
 * sendAppParams is the only one that builds a reply: it gathers the version, network state and
 * language into JSON and posts it back to the web view under a fixed tag. The activity stored by
 * init is used only for the network check. NativeUtils.init must also have run, because the
 * forwarded calls read NativeUtils' own activity.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于 Java 和 JavaScript 直接交换数据的Bridge
 *
 */
public class JsBridgeHelper {

    static Activity activity;

    public static void init(Activity activity) {
        JsBridgeHelper.activity = activity;
    }

    public static void copyToClipboard(String text) {

        NativeUtils.copyToClipboard(text);
    }

    public static void sendAppParams(String data) {

        String appVersion = NativeUtils.getVersionName();

        Boolean networkConnected = isNetworkConnected(activity);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("appVersion", appVersion);
            jsonObject.put("network", (networkConnected ? "1" : "0"));
            jsonObject.put("language", NativeUtils.getLanguage());
            // Example reply: {appVersion:"1.2.0", network:"1", language:"zh-CN", channelID:204},
            // with the tag key added later by callWebView; channelID is a number and network is a
            // string.
            jsonObject.put("channelID", 204);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NativeUtils.callWebView("Native.Helper.GetAppParams", jsonObject);
    }

    public static void openAppMarket(String data) {

        NativeUtils.openMarket("com.example.app");
    }

    public static void openMarket(String packageName) {

        NativeUtils.openMarket(packageName);
    }

    public static void openBrowser(String url) {

        NativeUtils.openBrowser(url);
    }

    public static void vibrate(int duration, int amplitude, int loop) {

        NativeUtils.vibrate(duration, amplitude, loop);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means there is no connection, so the result is false.
        if (mNetworkInfo != null) {
            return mNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
        }
        return false;
    }
}
