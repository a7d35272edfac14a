/*
 * Walks the whole app from the privacy launcher activity against the stubs/www folder served
 * locally. It prints the text of each screen and the messages sent to the page. It asserts
 * nothing, so it fails only when a step throws.
 */
package demo;

import static demo.GameTestSupport.click;
import static demo.GameTestSupport.drain;
import static demo.GameTestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yqwzy.wshdwj.R;

import fly.fish.privacy.PrivacyActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.FolderServer;

/**
 * 从清单的启动页开始运行整个应用（README 的启动命令），打印每个界面显示的内容
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static void show(String screen, View view) {
        System.out.println("==== " + screen);
        print(view);
    }

    /**
     * Depth first: buttons are TextViews, so their labels print along with plain text, and other
     * views are skipped.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void start() throws Exception {
        FolderServer.start(GameTestSupport.PORT, new File("stubs/www"));
        try {
            PrivacyActivity launcher = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
            // The launcher's dialog may appear after setup, so the test waits, running main-thread
            // tasks, until one exists.
            waitUntil(() -> ShadowDialog.getLatestDialog() != null);
            Dialog agreement = ShadowDialog.getLatestDialog();
            show("渠道协议", agreement.getWindow().getDecorView());
            System.out.println("> 点击 同意");
            click(agreement.getWindow().getDecorView(), "同意");
            // Agreeing makes the launcher start the game activity, which the test takes from the
            // started-activity queue.
            waitUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null);
            Intent entrance = shadowOf(launcher).getNextStartedActivity();

            // Building the game with the launcher's intent passes on whatever extras the launcher
            // set.
            MainActivity game = Robolectric.buildActivity(MainActivity.class, entrance).setup().get();
            Dialog privacy = ShadowDialog.getLatestDialog();
            show("游戏隐私政策", privacy.getWindow().getDecorView());
            System.out.println("> 点击 同意");
            // Unlike the launcher's dialog, the game's privacy dialog is agreed to through its
            // button id.
            privacy.findViewById(R.id.btn_agree).performClick();
            show("加载页", MainActivity.mSplashDialog.getWindow().getDecorView());
            System.out.println("==== 页面加载: " + GameTestSupport.lastUrl(game));
            for (String message : drain(game)) {
                System.out.println("  发给页面: " + message);
            }
            System.out.println("> 页面调用 Hzyz.onJSLaunch()");
            GameTestSupport.bridge(game).onJSLaunch();
            // Runs the tasks queued by onJSLaunch so the splash can be dismissed before the final
            // check.
            drain(game);
            System.out.println("==== 加载页已关闭: " + (MainActivity.mSplashDialog == null));
        } finally {
            FolderServer.stop();
        }
    }
}
