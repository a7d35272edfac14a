/*
 * Exercises PrivacyActivity's two launch paths. When the served privacy/asdk_yqwzy config has
 * state "1" and the three URLs, a PrivacyDialog appears. Confirming that dialog dismisses it,
 * starts demo.MainActivity and stores isFirstRun as false in the asdk preferences. With no server
 * running there is no dialog, and the game starts only after at least 500 ms. Once isFirstRun is
 * false, a new PrivacyActivity starts the game as soon as the main looper is drained.
 */
package fly.fish.privacy;

import static demo.GameTestSupport.click;
import static demo.GameTestSupport.put;
import static demo.GameTestSupport.serve;
import static demo.GameTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.FolderServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void stopServer() {
        FolderServer.stop();
    }

    /**
     * The start follows asynchronous work, so this polls with peek, which leaves the intent
     * queued, and then takes it with get; a later call therefore sees only newer starts.
     */
    private static Intent waitForStart(PrivacyActivity activity) throws InterruptedException {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void agreementFromServerOpensGameOnConfirm() throws Exception {
        File root = serve();
        put(root, "privacy/asdk_yqwzy", "{\"state\":\"1\",\"yhurl\":\"http://a/yh\",\"ysurl\":\"http://a/ys\",\"qxurl\":\"http://a/qx\"}");
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();

        // The dialog is shown only after the config arrives, so its appearance is polled rather
        // than read once after setup.
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PrivacyDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(click(dialog.getWindow().getDecorView(), "同意"));

        assertFalse(dialog.isShowing());
        assertEquals("demo.MainActivity", waitForStart(activity).getComponent().getClassName());
        // The lookup default is true, so false here can only come from a value the confirm path
        // stored.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("asdk", Context.MODE_PRIVATE)
                .getBoolean("isFirstRun", true));
    }

    @Test
    public void noServerOpensGameAfterPauseAndLaterRunsAtOnce() throws Exception {
        // Taken before the activity is built, so the 500 ms lower bound covers setup and the pause
        // together.
        long start = System.currentTimeMillis();
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertEquals("demo.MainActivity", waitForStart(activity).getComponent().getClassName());
        assertTrue(System.currentTimeMillis() - start >= 500);
        // No server was started in this test, so the launch must fall through without any dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // commit writes synchronously, so the activity built next already reads isFirstRun as
        // false.
        RuntimeEnvironment.getApplication().getSharedPreferences("asdk", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirstRun", false).commit();
        PrivacyActivity later = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // Runs only the main-thread tasks already queued; reading the start right after, without
        // waitUntil, checks that this launch needs no network wait.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("demo.MainActivity", shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }
}
