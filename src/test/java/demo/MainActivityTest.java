/*
 * Tests MainActivity and its page bridge under Robolectric. It covers the first-run privacy flow,
 * the loading splash, login, logout, payment, ads, the back key, the lifecycle, crash reporting
 * and page helper intents. Page messages are javascript: URLs loaded into the web view, read with
 * lastUrl or collected by drain.
 */
package demo;

import static demo.GameTestSupport.bridge;
import static demo.GameTestSupport.drain;
import static demo.GameTestSupport.lastUrl;
import static demo.GameTestSupport.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import com.sdk.SDK17Wan;
import com.tencent.bugly.crashreport.CrashReport;
import com.yqwzy.wshdwj.R;

import fly.fish.aidl.OutFace;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** 收集执行期间 System.out 的输出 */
    private static String logOf(Runnable action) {
        // Keeps the real stream so it can be restored in finally even when the action throws.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // MLog and any other println output go to this buffer while the action runs.
        System.setOut(new PrintStream(log, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return log.toString();
    }

    @Test
    public void firstRunShowsPrivacyAndAgreeStartsGame() {
        // Without the AGREE preference, the activity opens the privacy dialog and creates no web
        // view until the user agrees.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PrivacyDialog dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().startsWith("欢迎进入游戏"));
        assertNull(activity.webview);

        // Agreeing closes the dialog, creates the web view and stores AGREE, which the second
        // launch relies on.
        assertTrue(dialog.findViewById(R.id.btn_agree).performClick());
        assertFalse(dialog.isShowing());
        assertNotNull(activity.webview);
        assertTrue(activity.getSharedPreferences("file", Context.MODE_PRIVATE).getBoolean("AGREE", false));

        // With AGREE stored, the next launch goes straight to the loading splash.
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(later.webview);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SplashDialog);
    }

    @Test
    public void loadingSplashHiddenWhenPageLaunches() {
        MainActivity activity = startGame();
        SplashDialog splash = MainActivity.mSplashDialog;
        assertTrue(splash.isShowing());

        // The looper is idled after onJSLaunch so that any main-thread work it queued runs before
        // the checks.
        bridge(activity).onJSLaunch();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splash.isShowing());
        assertNull(MainActivity.mSplashDialog);
    }

    @Test
    public void loginAtStartAndFromPageSendsSession() {
        MainActivity activity = startGame();
        // Startup already sends the login session to the page, so the last loaded URL holds it.
        String login = lastUrl(activity);
        assertTrue(login, login.contains("\"eventID\":123") && login.contains("\"platformid\":204")
                && login.contains("\"status\":\"0\"") && login.contains("\"customstring\":\"myself\""));

        // A later login from the page sends exactly one more session message.
        bridge(activity).onLoginGame(false);
        List<String> sent = drain(activity);
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).contains("\"eventID\":123"));
    }

    @Test
    public void logoutReloadsPage() {
        MainActivity activity = startGame();
        // 带原生桥的页面只经https加载，file页面不能跨域
        assertFalse(GameTestSupport.webView(activity).getSettings().getAllowUniversalAccessFromFileURLs());
        bridge(activity).onGameLogOut();
        drain(activity);
        // Logging out reloads the game page from its https address.
        assertTrue(lastUrl(activity).startsWith("https://cdn.game.example/"));
    }

    @Test
    public void gameReportDroppedBeforeInitAndSentAfter() {
        // 未初始化的SDK没有OutFace，上报若未被丢弃会抛出空指针
        assertEquals("", logOf(() -> new SDK17Wan().reportGame("lv=1")));

        MainActivity activity = startGame();
        // After startGame, the same report path reaches the log with its data.
        assertTrue(logOf(() -> bridge(activity).onReportGame("lv=2")).contains("onReportGame++===lv=2"));
    }

    @Test
    public void rewardVideoShownWhenReadyElseLoaded() {
        MainActivity activity = startGame();
        JSBridge bridge = bridge(activity);
        bridge.onRewardVideo();
        // The first call answers the page with an event 1002 message.
        assertTrue(lastUrl(activity).contains("\"eventID\":1002"));

        String before = lastUrl(activity);
        bridge.onLoadAd();
        // onLoadAd sends no message, so the last URL is still the same object.
        assertEquals(before, lastUrl(activity));
        bridge.onRewardVideo();
        // The second call sends a new 1002 message, detected by reference, so identical text still
        // counts.
        assertTrue(lastUrl(activity) != before && lastUrl(activity).contains("\"eventID\":1002"));
    }

    @Test
    public void payReachesSdkAndOnlyPaidOrderNotifiesPage() {
        MainActivity activity = startGame();
        bridge(activity).onPay("cp1", "http://cb", "6", "gems", "data");
        // Without a paid result, paying sends nothing to the page.
        assertTrue(drain(activity).isEmpty());

        OutFace.setPaid(true);
        try {
            bridge(activity).onPay("cp2", "http://cb", "6", "gems", "data");
            List<String> sent = drain(activity);
            assertEquals(1, sent.size());
            // Only the paid order produces one Payback message, with event 1000.
            assertTrue(sent.get(0).contains("\"tag\":\"Payback\"") && sent.get(0).contains("\"eventID\":1000"));
        } finally {
            // The paid flag is static, so it is reset here to keep other tests unaffected.
            OutFace.setPaid(false);
        }
    }

    @Test
    public void backKeyAsksBeforeQuitting() {
        MainActivity activity = startGame();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Back shows a confirmation dialog instead of quitting at once.
        assertEquals("您确定退出游戏吗？", shadowOf(dialog).getMessage().toString());
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // Choosing the negative button dismisses the dialog and keeps the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void lifecycleReachesSdkAndDestroyReleasesManager() {
        ActivityController<MainActivity> controller = GameTestSupport.launchGame();
        // Walks the activity through every lifecycle step up to destroy; the log must show the
        // manager being released.
        String log = logOf(() -> controller.pause().stop().restart().start().resume().pause().stop().destroy());
        assertTrue(log, log.contains("SdkManager release"));
    }

    @Test
    public void crashReportsReachBugly() {
        MainActivity activity = startGame();
        bridge(activity).JS_Bugly_SetUserID("player-7");
        assertEquals("player-7", CrashReport.getUserId());
        // Exporting a page error only has to not throw; nothing is asserted about it.
        bridge(activity).JS_Bugly_ExportError("TypeError: x is undefined");
    }

    @Test
    public void pageHelpers() {
        MainActivity activity = startGame();
        JSBridge bridge = bridge(activity);

        // GoToStore opens the store page of the given package, while GoToMyStore ignores its
        // argument and uses a fixed package.
        bridge.JS_Helper_GoToStore("com.other.game");
        assertEquals("market://details?id=com.other.game", shadowOf(activity).getNextStartedActivity().getDataString());
        bridge.JS_Helper_GoToMyStore("ignored");
        assertEquals("market://details?id=com.example.app", shadowOf(activity).getNextStartedActivity().getDataString());
        bridge.JS_Helper_OpenURL("https://example.com/");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/", browser.getDataString());
        // 没有系统浏览器时交给默认浏览器
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/qa"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, new ResolveInfo());
        bridge.JS_Helper_OpenURL("https://example.com/qa");
        // The fallback intent must match that plain view intent in action, data and the other
        // filter fields.
        assertTrue(view.filterEquals(shadowOf(activity).getNextStartedActivity()));
        // Turned off again so the later intents need not resolve.
        shadowOf(activity.getApplication()).checkActivities(false);
        bridge.onJoinQQGroup("K123");
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
        // The join call starts exactly one activity, and the queue is empty once it has been read.
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);

        bridge.JS_Helper_CopyToClipboard("invite-code");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-code", clipboard.getText().toString());

        bridge.JS_Helper_Vibrator(10, 120, 1);
        assertTrue(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        bridge.JS_Helper_GetAppParams("");
        bridge.js2Nactive("demo");
        List<String> sent = drain(activity);
        // Exactly two messages are pending: the app parameters, then the js2Nactive reply.
        assertEquals(2, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("\"tag\":\"Native.Helper.GetAppParams\"")
                && sent.get(0).contains("\"appVersion\":\"1.0\"") && sent.get(0).contains("\"channelID\":204"));
        assertTrue(sent.get(1).contains("\"msg\":\"success\"") && sent.get(1).contains("\"eventID\":1"));

        // The platform id matches the channelID 204 reported in the app parameters.
        assertEquals("204", bridge.getPlatformPuid());
        assertTrue(bridge.getPlatVarSelfLogin());
    }
}
