/*
 * Shared helpers for the Robolectric tests. They run a local file server on a fixed port, start
 * the game with privacy already agreed, reach the web view and its bridge, and collect page
 * messages. Pages receive messages as javascript: URLs loaded into the web view, so the helpers
 * watch the last loaded URL while running main-looper tasks.
 */
package demo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import server.FolderServer;

/**
 * 测试辅助：启动游戏、取页面桥、收集发给页面的消息、本机资源服务器
 */
public class GameTestSupport {

    /** assets/address.txt 指向的端口 */
    public static final int PORT = 18080;
    public static final String REMOTE = "http://127.0.0.1:" + PORT;

    /** 起一个服务临时目录的本机服务器 */
    public static File serve() throws IOException {
        // A new temporary root per call keeps tests from seeing each other's files; callers stop
        // the server afterwards.
        File root = Files.createTempDirectory("www").toFile();
        FolderServer.start(PORT, root);
        return root;
    }

    public static void put(File root, String name, String content) throws IOException {
        File file = new File(root, name);
        // Parent folders are created so nested names like lib/b.js work, and existing files are
        // overwritten.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /** 已同意隐私政策，启动游戏 */
    public static ActivityController<MainActivity> launchGame() {
        // Writing AGREE first makes MainActivity skip its privacy dialog; commit finishes the
        // write before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("file", Context.MODE_PRIVATE)
                .edit().putBoolean("AGREE", true).commit();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    public static MainActivity startGame() {
        return launchGame().get();
    }

    public static WebView webView(MainActivity activity) {
        // Expects the web view to be the first child of the content view.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static JSBridge bridge(MainActivity activity) {
        // The bridge is the object registered on the web view under the name Hzyz.
        return (JSBridge) shadowOf(webView(activity)).getJavascriptInterface("Hzyz");
    }

    public static String lastUrl(MainActivity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    /** 逐个执行主线程任务，返回期间发给页面的消息 */
    public static List<String> drain(MainActivity activity) {
        List<String> sent = new ArrayList<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        String last = lastUrl(activity);
        while (!looper.isIdle()) {
            // Running one task at a time and checking after each one keeps consecutive messages
            // that a later load would otherwise overwrite.
            looper.runOneTask();
            String url = lastUrl(activity);
            // Reference comparison detects a new load even when its text repeats the previous one,
            // as long as it is a new String.
            if (url != last && url.startsWith("javascript:")) {
                sent.add(url);
            }
            last = url;
        }
        return sent;
    }

    /** 等后台线程，直到页面收到含 text 的消息，最多10秒 */
    public static List<String> waitForMessage(MainActivity activity, String text) throws InterruptedException {
        List<String> sent = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        // Background threads post to the main looper, so each round drains it and then sleeps
        // briefly. Everything gathered is returned even on timeout, so callers assert on the
        // content.
        while (System.currentTimeMillis() < end && !String.join("\n", sent).contains(text)) {
            sent.addAll(drain(activity));
            Thread.sleep(20);
        }
        return sent;
    }

    /** 等后台线程，直到条件成立，最多10秒 */
    public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so the result reflects the final
        // state whether or not time ran out.
        return condition.getAsBoolean();
    }

    /** 按文字找到控件并点击 */
    public static boolean click(View view, String text) {
        // Depth first: the first view whose text matches exactly is clicked, and the search stops
        // there.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
