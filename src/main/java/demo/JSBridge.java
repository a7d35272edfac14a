/*
 * Exposes native operations to the game page in the WebView: each @JavascriptInterface method is a
 * call the page's JavaScript can make. Most methods log their arguments or pass them straight on
 * to MainActivity, the update bridge, the resource-download session, the crash reporter or the
 * helper utilities. The activity is reached through the static mMainActivity, which
 * MainActivity.initAll assigns before the web view is created. Calls arrive on a WebView
 * background thread, and js2Nactive is the only method here that moves its work onto the main
 * looper before answering the page. Query methods hand plain values straight back to the
 * JavaScript caller: a constant true, a fixed string, or 1 and 0 for yes and no.
 */
package demo;

import app.bridge.CrashReporter;
import app.bridge.JsBridgeHelper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import bridge.smallpack.SmallPackBridge;
import bridge.smallpack.SpackDownloadComponent;
import bridge.swap.SwapUpdateBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {

    /**
     * Static, so every JSBridge instance shares one activity. It stays null until
     * MainActivity.initAll runs, and each method that calls into it needs it to be set by then.
     */
    public static MainActivity mMainActivity;
    static String TAG = "JSBridge";

    /**
     * Bound to the main looper so that posted runnables run on the UI thread and not on the bridge
     * thread that invokes these methods.
     */
    public Handler m_Handler = new Handler(Looper.getMainLooper());

    //打开游戏，隐藏掉loading界面
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void onJSLaunch() {
        System.out.println("我是js调用onJSLaunch:");
        // disposeSplashDialog clears its reference after dismissing, so this method and
        // JS_Swapper_Prepare_Done can both fire without a second dismiss.
        mMainActivity.disposeSplashDialog();
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void JS_Swapper_GetVersion(String content) {
        // The content string is passed on unparsed, as in CheckUpdate and StartUpdate below, and
        // SwapUpdateBridge interprets it.
        SwapUpdateBridge.queryVersion(content);
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void JS_Swapper_CheckUpdate(String content) {
        SwapUpdateBridge.checkUpdate(content);
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void JS_Swapper_StartUpdate(String content) {
        SwapUpdateBridge.startUpdate(content);
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void JS_Swapper_RelaunchOnUpdateDone(String content) {
        // MainActivity ignores content and reloads through loadWebView, which also resets the
        // download session and re-initializes the native helpers before loading the index page.
        mMainActivity.JS_Swapper_RelaunchOnUpdateDone(content);
    }

    //“加载资源进度”页面JS初始化界面完毕，隐藏此页面
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void JS_Swapper_Prepare_Done(String content) {
        System.out.println("JS_Swapper_Prepare_Done:");
        mMainActivity.disposeSplashDialog();
    }

    //JS调用原生的示例，在主线程回传成功消息给H5
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void js2Nactive(String name) {
        System.out.println("我是js调用java的例子" + name);
        // Bridge calls do not run on the UI thread, so the reply is posted to the main looper
        // before the activity's web view is touched.
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject data = new JSONObject();
                try {
                    data.put("msg", "success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The page receives type 1 with {"msg":"success"}. If the activity's webview is
                // still null, sendMessageToH5 drops the message.
                mMainActivity.sendMessageToH5(1, data);
            }
        });
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void onUmReportData(String eventName, String data) {
        // Only logs; the event goes nowhere else, and the same holds for onUmReportEventsData and
        // onProfileSignIn.
        System.out.println("onUmReportData eventName:" + eventName + "data:" + data);
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void onUmReportEventsData(String eventName, String data) {
        System.out.println("onUmReportEventsData eventName:" + eventName + "data:" + data);
    }

    //弹出登录界面
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void onLoginGame(boolean storeChecking) {
        System.out.println("我是js调用onLoginGame:  storeChecking == " + storeChecking);
        // Stored before login because realShowSDKLogin reads it: when true, login proceeds even
        // without storage permission.
        mMainActivity.storeChecking = storeChecking;
        mMainActivity.showSDKlogin();
    }

    //登出响应
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void onGameLogOut() {
        System.out.println("onGameLogOut:");
        mMainActivity.LoginOut();
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void onInitAd(String vext, String closeAd) {
        System.out.println("我是js调用onInitAd:"+vext);
        mMainActivity.onInitAd(vext, closeAd);
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void onProfileSignIn(String userInfo) {
        System.out.println("onProfileSignIn:"+userInfo);
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void onReportGame(String data) {
        System.out.println("我是js调用onReportGame:");
        mMainActivity.onReportGame(data);
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void onExitGame() {
        System.out.println("onExitGame:");
        // Ends the whole process at once instead of finishing the activity.
        System.exit(0);
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void onRewardVideo() {
        System.out.println("我是js调用onRewardVideo:");
        // Goes to showRewardVideoFallback, while onLoadAd below goes to showRewardVideo, so the
        // two entry points reach different SDK calls.
        mMainActivity.onShowVideo();
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void onJoinQQGroup(String value) {
        mMainActivity.onJoinQQGroup(value);
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void onLoadAd() {
        System.out.println("我是js调用onLoadAd:");
        mMainActivity.onLoadAd();
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void onPay(String orderId, String callBackUrl, String price, String desc, String callBackData) {
        System.out.println("onPay:callBackurl=" + callBackUrl);
        System.out.println("onPay:customorderid = " + orderId);
        System.out.println("onPay:sum = " + price);
        System.out.println("onPay:desc = " + desc);
        System.out.println("onPay:callBackData = " + callBackData);
        // All five values, price included, stay strings and are forwarded in the received order
        // without checks.
        mMainActivity.onPay(orderId, callBackUrl, price, desc, callBackData);
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public Boolean getPlatVarSelfLogin() {
        System.out.println("我是js调用getPlatVarSelfLogin:");
        // Always true, returned as a boxed Boolean.
        return true;
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public String getPlatformPuid() {
        // A fixed value that does not depend on the device, the account or any argument.
        return "204";
    }

    //开始资源下载
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void JS_SpackStartDownload() {
        // When no session exists, the call does nothing. Otherwise downloading is enabled first,
        // then started.
        SpackDownloadComponent sSession = SmallPackBridge.SessionState;
        if (sSession != null) {
            sSession.setDownloadEnabled(true);
            SmallPackBridge.SessionState.startDownload();
        }
    }

    //暂停资源下载
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void JS_SpackStopDownload() {
        // Only clears the enabled flag and stops nothing directly; a null session makes it a
        // no-op.
        SpackDownloadComponent sSession = SmallPackBridge.SessionState;
        if (sSession != null) {
            sSession.setDownloadEnabled(false);
        }
    }

    //修改远程资源服务器地址
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void JS_SetSmallpackRemoteUrl(String newUrl) {
        SpackDownloadComponent sSession = SmallPackBridge.SessionState;
        // Needs an existing session, as do JS_IsAllResInSD and JS_DownloadGameFile, since none of
        // them checks for null.
        sSession.setRemoteUrl(newUrl);
    }

    //检测当前资源是否已经全部下载
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public int JS_IsAllResInSD() {
        // The boolean is mapped to 1 or 0 for the page; the manifest and file-existence checks
        // below follow the same pattern.
        if (SmallPackBridge.SessionState.isAllResInSD())
            return 1;
        else
            return 0;
    }

    //下载游戏文件
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void JS_DownloadGameFile(String platform, String filename) {
        SmallPackBridge.SessionState.downloadGameFile(platform, filename);
    }

    //检测文件是否在清单中
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public int JS_IsGameFileInManifest(String filename) {
        // Asks the update component's manifest, not the download session.
        if (SwapUpdateBridge.updateComponent.isGameFileInManifest(filename))
            return 1;
        else
            return 0;
    }

    //检测游戏文件是否已经存在
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public int JS_IsGameFileExists(String filename) {
        if (SwapUpdateBridge.updateComponent.isGameFileExists(filename))
            return 1;
        else
            return 0;
    }

    //以下为CrashReport部分
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void JS_Bugly_ExportError(String reason) {
        System.out.println("JS_Bugly_ExportError:" + reason);
        // The reason text is logged, then handed to the crash reporter unchanged.
        CrashReporter.exportError(reason);
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void JS_Bugly_SetUserID(String uid) {
        System.out.println("JS_Bugly_SetUserID:" + uid);
        CrashReporter.setUserId(uid);
    }

    //以下为JS辅助函数调用
    //跳转依据平台的商店应用界面，此处传递应用包名
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void JS_Helper_GoToMyStore(String reason) {
        JsBridgeHelper.openAppMarket(reason);
    }

    //跳转依据平台的商店应用界面
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void JS_Helper_GoToStore(String reason) {
        JsBridgeHelper.openMarket(reason);
    }

    //打开URL网址
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void JS_Helper_OpenURL(String reason) {
        JsBridgeHelper.openBrowser(reason);
    }

    //复制文本到剪贴板
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void JS_Helper_CopyToClipboard(String reason) {
        JsBridgeHelper.copyToClipboard(reason);
    }

    //发送本机应用预留的参数给H5
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void JS_Helper_GetAppParams(String reason) {
        // Returns nothing to the caller: any parameters reach the page through JsBridgeHelper, and
        // the argument is passed through as is.
        JsBridgeHelper.sendAppParams(reason);
    }

    //震动 阻塞closeTime然后震动openTime重复repeat次
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void JS_Helper_Vibrator(int closeTime, int openTime, int repeat) {
        System.out.println("JS_Helper_Vibrator closeTime:" + closeTime + "openTime:" + openTime + "repeat:" + repeat);
        // The three values are passed on unchecked.
        JsBridgeHelper.vibrate(closeTime, openTime, repeat);
    }
}
