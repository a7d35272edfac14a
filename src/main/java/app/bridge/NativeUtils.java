/*
 * Performs the device-side work behind the bridge: clipboard writes, store and browser intents,
 * vibration, locale and version lookups, storage permission checks, and delivery of JSON messages
 * to the game web view. Every method reads the shared static activity, so init must run before any
 * of them, or they fail with a NullPointerException. Messages reach JavaScript in two steps.
 * callWebView first stamps a tag on the object, then sendToWebView posts the delivery to the main
 * thread.
 */
package app.bridge;

import android.Manifest.permission;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import androidx.annotation.RequiresApi;

import demo.xkl.WebViewGame;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeUtils {

    public static Activity activity;
    private static WebViewGame webView;
    private static AssetManager assets;
    private static Vibrator vibrator;

    /**
     * Stores the activity and web view that all later static calls use; calling it again replaces
     * both.
     */
    public static void init(Activity activity, WebViewGame webView) {
        NativeUtils.activity = activity;
        NativeUtils.webView = webView;
        NativeUtils.assets = activity.getAssets();
    }

    public static void copyToClipboard(final String text) {

        final Context context = activity;
        try {
            // Clipboard access is posted to the UI thread, so the catch covers only the posting
            // step, since run() executes later.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(text);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void callWebView(String tag, JSONObject jsonObject) {
        // A null payload becomes an empty object. A given object is changed in place by adding the
        // tag key, which replaces any existing tag.
        if (jsonObject == null) jsonObject = new JSONObject();
        try {
            jsonObject.put("tag", tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NativeUtils.sendToWebView(0, jsonObject);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static String getLanguage() {
        Locale locale;
        // Android N and later expose a locale list, and the first entry is the user's top
        // preference; older releases have a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = activity.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = activity.getResources().getConfiguration().locale;
        }
        // Chinese locales are normalised first. Other locales fall through, so English in the US
        // gives "en-US".
        String temp = getChineseLanguage();
        if (temp != null) {
            return temp;
        }

        return locale.getLanguage() + "-" + locale.getCountry();
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static String getChineseLanguage() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = activity.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = activity.getResources().getConfiguration().locale;
        }

        // Traditional scripts or regions map to zh-TW, as in "zh-Hant-HK" or "zh-MO"; any other
        // Chinese tag, such as "zh-SG", becomes zh-CN.
        if (locale.getLanguage().equals("zh")) {
            String languageTag = locale.toLanguageTag();
            if (languageTag != null && (locale.toLanguageTag().contains("Hant")
                    || languageTag.equals("zh-TW") || languageTag.equals("zh-HK") || languageTag.equals("zh-MO"))) {
                return "zh-TW";
                // 繁体中文
            } else {
                // 简体中文
                return "zh-CN";
            }
        }
        // 非中文返回 null
        return null;
    }

    public static String getVersionName() {
        try {
            PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name yields "0.0.0" instead of throwing.
            return "0.0.0";
        }
    }

    public static void openMarket(String packageName) {

        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static boolean hasStoragePermission() {
        // Before Android M, permissions are granted at install time, so the check returns true.
        // From M on, it returns false if either read or write storage is not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = activity.getPackageManager().checkPermission(permission.READ_EXTERNAL_STORAGE, activity.getPackageName());
            int permissionCheck1 = activity.getPackageManager().checkPermission(permission.WRITE_EXTERNAL_STORAGE, activity.getPackageName());
            List<String> permissionsNeeded = new ArrayList<String>();
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(permission.READ_EXTERNAL_STORAGE);
            }
            if (permissionCheck1 != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!permissionsNeeded.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public static void vibrate(int duration, int amplitude, int loop) {

        // The pattern waits 10 ms, then vibrates for 120 ms. Repeat index -1 plays it once, and
        // cancel stops any earlier vibration first.
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator.hasVibrator()) {
            vibrator.cancel();
            long[] pattern = new long[]{10, 120};
            vibrator.vibrate(pattern, -1);
        }
    }

    /**
     * Targets one specific browser component; if it is not installed, the link opens in the
     * default browser instead.
     */
    public static void openBrowser(String url) {

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        browserIntent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
        try {
            activity.startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            // Clearing the component turns this into an implicit ACTION_VIEW, so the system picks
            // a handler. If none exists, this second call throws ActivityNotFoundException to the
            // caller.
            browserIntent.setComponent(null);
            activity.startActivity(browserIntent);
        }
    }

    public static void requestStoragePermission() {
        // Requests only the storage permissions still missing, using request code 3; on earlier
        // releases nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = activity.getPackageManager().checkPermission(permission.READ_EXTERNAL_STORAGE, activity.getPackageName());
            int permissionCheck1 = activity.getPackageManager().checkPermission(permission.WRITE_EXTERNAL_STORAGE, activity.getPackageName());
            List<String> permissionsNeeded = new ArrayList<String>();
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(permission.READ_EXTERNAL_STORAGE);

            }
            if (permissionCheck1 != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(permission.WRITE_EXTERNAL_STORAGE);

            }
            if (!permissionsNeeded.isEmpty()) {
                activity.requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 3); //程式回到 onRequestPermissionsResult
            }
        }
    }

    public static void sendToWebView(final int data, final JSONObject msg) {

        // WebView calls must run on the main thread, so delivery is posted to the main looper.
        // Messages sent before init, while webView is still null, are dropped.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (webView != null)
                    try {
                        webView.sendEventToJs(0, msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
        });
    }
}
