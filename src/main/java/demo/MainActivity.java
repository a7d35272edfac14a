/*
 * Hosts the game. On first launch it shows the privacy dialog, and it runs initAll only after
 * agreement, which is stored as AGREE in the "file" preferences. initAll initializes the SDK,
 * links JSBridge to this activity and calls startGame, which shows the splash, creates the
 * WebViewGame and calls loadWebView to set up the native helper bridges and load the bundled index
 * page. The page then drives login, updates, ads and payment through JSBridge, which lands on the
 * public methods here. Lifecycle, activity-result, permission-result, new-intent and back-press
 * callbacks are forwarded to the SdkApi instance that onCreate creates first. THIS, mSDKApi, the
 * dialogs and LoginFailCount are static and shared across instances.
 */
package demo;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import app.bridge.CrashReporter;
import app.bridge.JsBridgeHelper;
import app.bridge.NativeUtils;

import bridge.smallpack.SmallPackBridge;
import bridge.smallpack.SpackDownloadComponent;
import bridge.swap.FileUtils;
import bridge.swap.SwapUpdateBridge;

import com.sdk.SdkApi;

import demo.cache.WebCacheUtils;
import demo.xkl.WebViewGame;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {


    private static final String TAG = "MainActivity";
    /**
     * Set in the constructor so that static helpers and posted runnables, such as addDebugLog and
     * realShowSDKLogin, can reach the most recently constructed instance.
     */
    public static MainActivity THIS;

    /**
     * Static, so the count survives activity recreation; only realShowSDKLogin changes it.
     */
    private static int LoginFailCount = 0;
    private static final int LoginMaxFailCount = 0;

    public WebViewGame webview;
    private TextView debugTextView;

    public static SplashDialog mSplashDialog;
    public static PrivacyDialog mPrivacyDialog;
    public static SdkApi mSDKApi;

    private StringBuffer debugString = new StringBuffer();
    private final boolean DEBUG = false;

    /**
     * Guards startGame so the splash and web view are created only once per instance.
     */
    public boolean isLoad = false;
    /**
     * Set from JavaScript through onLoginGame; when true, realShowSDKLogin skips the
     * storage-permission branch.
     */
    public boolean storeChecking = false;
    private boolean checkPermission = false;
    /**
     * Set by showSDKlogin, so a permission result with request code 3 resumes login only after the
     * page has asked for login.
     */
    private boolean hasRecvOpenSDK = false;

    public MainActivity() {
        THIS = this;
    }

    /**
     * Does nothing before any instance exists, and debugLog has an empty body, so no logging
     * happens either way.
     */
    public static void addDebugLog(String... str) {
        if(THIS!=null) {
            THIS.debugLog(str);
        }
    }

    public void debugLog(String... str) {
    }

    private void addDebugText() {
    }

    /**
     * Any exception, such as a missing clipboard service, yields false instead of propagating.
     */
    private boolean copyStringToSystem(String str) {
        try {
            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            cmb.setText(str);
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Reached from onCreate when agreement is already stored, or from onClickAgree. The SDK is
     * initialized first, and startGame comes last.
     */
    private void initAll() {
        mSDKApi.init(this);
        // Assigned before startGame creates the web view, so bridge calls from the page find the
        // activity.
        JSBridge.mMainActivity = this;
        keepScreenOn();
        WebCacheUtils.setAppContext(this);
        System.out.println("######   MainActivity --> onCreate1 ");
        startGame();
    }

    private void showToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The content argument is not used; the update flow ends with a fresh page load.
     */
    public void JS_Swapper_RelaunchOnUpdateDone(String content) {
        loadWebView();
    }

    //退出登录
    public void LoginOut() {
        mSDKApi.logout();
    }

    /**
     * A missing key defaults to false, so a fresh install counts as not agreed.
     */
    public Boolean PrivacyCheck() {
        SharedPreferences prefs = getSharedPreferences("file",
                Context.MODE_PRIVATE);
        Boolean bAgree = prefs.getBoolean("AGREE", false);
        if (bAgree) {
            System.out.println("确认过隐私协议");
            return true;
        } else
            return false;
    }

    public void hideBottomUIMenu() {
        try {
            // HONEYCOMB is API 11, so APIs 12 to 18 only hide the navigation bar, 19 and above use
            // sticky immersive fullscreen, and 11 or below change nothing.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadWebView() {
        // Does nothing until startGame has created the web view.
        if (webview == null) return;
        if (SmallPackBridge.SessionState != null) {
            // Any existing download session is reset before the bridges are re-initialized, so a
            // reload after an update starts from a reset session.
            SmallPackBridge.SessionState.reset();
        }
        // NativeUtils is the only helper given the web view; the rest get just the activity.
        NativeUtils.init(this, webview);
        FileUtils.init(this);
        JsBridgeHelper.init(this);
        SwapUpdateBridge.initialize(this);
        CrashReporter.init(this);
        SmallPackBridge.init(this);
        final String buffUrl = "file:///android_asset/game/index.html";
        webview.loadIndexPage(buffUrl);
        // The same URL is loaded now and again on a later main-looper pass after this method
        // returns.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run(){
                webview.loadIndexPage(buffUrl);
            }
        });
    }

    public void onPageLoadComplete() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the Activity default of finishing on back does not run, and back
        // handling is left to the SDK.
        mSDKApi.onBackPressed();
    }

    public void onClickAgree(View v)
    {
        mPrivacyDialog.dismiss();
        // apply writes in the background, so initAll runs without waiting for the flag to reach
        // storage.
        getSharedPreferences("file", Context.MODE_PRIVATE).edit().putBoolean("AGREE", true).apply();
        initAll();
    }

    public void onClickDisagree(View v)
    {
        // Declining ends the process; the agreement flag stays false, so the dialog shows again
        // next launch.
        System.exit(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the privacy check because each forwarded lifecycle callback dereferences
        // mSDKApi, even while the dialog is still showing.
        mSDKApi = new SdkApi();
        if(PrivacyCheck())
        {
            initAll();
        }else
        {
            // Kept in a static field so onClickAgree can dismiss it later.
            mPrivacyDialog = new PrivacyDialog(this);
            mPrivacyDialog.showPrivacy();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSDKApi.onDestroy();
    }

    public void onJoinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended to the URI as is, without encoding.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        try {
            startActivity(intent);
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void onLoadAd() {
        mSDKApi.showRewardVideo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mSDKApi.handleNewIntent(intent);

    }

    @Override
    protected void onPause() {
        super.onPause();
        mSDKApi.pause();
    }

    public void onReportGame(String value) {
        mSDKApi.reportGame(value);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mSDKApi.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 3) {//登录前的权限申请
            // Login continues only if showSDKlogin already ran; realShowSDKLogin then checks the
            // permission again.
            if (hasRecvOpenSDK) {
                realShowSDKLogin();
            }

        }
    }


    @Override
    public void onRestart() {
        super.onRestart();
        mSDKApi.restart();
    }


    @Override
    protected void onResume() {
        super.onResume();
        mSDKApi.resume();
        // Reapplied on every resume, so the bars are hidden again after the user returns.
        hideBottomUIMenu();
    }

    public void onShowVideo() {
        mSDKApi.showRewardVideoFallback();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mSDKApi.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mSDKApi.onStop();
    }


    public void disposeSplashDialog() {
        // The reference is cleared after dismissing, so repeat calls from the page do nothing.
        if (mSplashDialog != null) {
            mSplashDialog.dismiss();
            mSplashDialog = null;
        }
    }

    // 初始化广告
    public void onInitAd(String appId, String adId) {

    }

    public void onPay(String orderId, String callBackUrl, String price, String desc, String callBackData) {
        mSDKApi.pay(orderId, callBackUrl, price, desc, callBackData);
    }

    public void realShowSDKLogin() {
        // Posted to the main looper because callers include JSBridge methods on the bridge thread
        // as well as permission results.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The permission branch is entered only when storage permission is missing and
                // storeChecking is false.
                if (!NativeUtils.hasStoragePermission() && !THIS.storeChecking) {
                    LoginFailCount++;
                    // With LoginMaxFailCount at 0, the first pass raises the count to 1, which
                    // exceeds 0, so the count resets and login runs directly.
                    // requestStoragePermission is reached only with a larger maximum.
                    if (LoginFailCount > LoginMaxFailCount) {
                        LoginFailCount = 0;
                        mSDKApi.login();
                    } else {
                        NativeUtils.requestStoragePermission();
                    }
                } else {
                    mSDKApi.login();
                }
            }
        });
    }

    //发送参数给H5
    public void sendMessageToH5(int type, JSONObject params) {
        // Without a web view the message is dropped, and a JSONException from sending is only
        // printed.
        if (webview != null) {
            try {
                webview.sendEventToJs(type, params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 打开SDK登录
    public void showSDKlogin() {
        // The flag is set first so a later permission result with code 3 knows login was
        // requested.
        hasRecvOpenSDK = true;
        realShowSDKLogin();
    }


    public void startGame() {
        // Fullscreen is applied on every call, before the isLoad guard returns.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (isLoad) {
            return;
        }
        isLoad = true;
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.show();
        webview = new WebViewGame();
        // Points into the app's external files directory, which getExternalFilesDir(null)
        // resolves.
        String nativeIndex = getExternalFilesDir(null).getPath() + "/game/index-native.html";
        addDebugText();
        debugLog("START:Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
        webview.init(this, nativeIndex);
        loadWebView();
    }

}
