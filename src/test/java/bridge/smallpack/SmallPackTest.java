/*
 * Tests background download of missing game files against a local file server. Setup serves ten
 * small entries under spack/res and lists all ten in the local manifest, while none of them exist
 * on disk. It also serves one extra image that is not in the manifest.
 */
package bridge.smallpack;

import static demo.GameTestSupport.REMOTE;
import static demo.GameTestSupport.bridge;
import static demo.GameTestSupport.put;
import static demo.GameTestSupport.serve;
import static demo.GameTestSupport.startGame;
import static demo.GameTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import demo.JSBridge;
import demo.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.FolderServer;

@RunWith(RobolectricTestRunner.class)
public class SmallPackTest {

    private File game;
    private JSBridge bridge;

    @Before
    public void setUp() throws Exception {
        File remote = serve();
        MainActivity activity = startGame();
        bridge = bridge(activity);
        game = new File(activity.getExternalFilesDir(null), "game");
        StringBuilder files = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            // Each entry is named res/fN.js with version 1, tag t and size 2, matching the
            // two-character bodies served.
            files.append(i == 0 ? "" : ",").append("{\"name\":\"res/f" + i + ".js\",\"version\":1,\"tag\":\"t\",\"size\":2}");
            put(remote, "spack/res/f" + i + ".js", "f" + i);
        }
        put(game, "manifest.json", "{\"version\":1,\"files\":[" + files + "]}");
        put(remote, "spack/web/extra/p.png", "png");
        bridge.JS_SetSmallpackRemoteUrl(REMOTE + "/spack");
    }

    @After
    public void stopServer() {
        FolderServer.stop();
    }

    @Test
    public void startFetchesMissingFiles() throws Exception {
        // A file that is already present must survive the pass untouched, since only missing files
        // are fetched.
        put(game, "res/f3.js", "kept");
        assertEquals(0, bridge.JS_IsAllResInSD());
        bridge.JS_SpackStartDownload();
        assertTrue(waitUntil(() -> bridge.JS_IsAllResInSD() == 1));
        assertEquals("f7", new String(Files.readAllBytes(new File(game, "res/f7.js").toPath())));
        assertEquals("kept", new String(Files.readAllBytes(new File(game, "res/f3.js").toPath())));
    }

    @Test
    public void stopHaltsAfterCurrentFile() throws Exception {
        bridge.JS_SpackStartDownload();
        // Stopping right after starting lets at most the file in progress finish, so the res
        // directory is either absent or holds one file.
        bridge.JS_SpackStopDownload();
        Thread.sleep(500);
        String[] fetched = new File(game, "res").list();
        assertTrue(fetched == null || fetched.length <= 1);
        assertEquals(0, bridge.JS_IsAllResInSD());
    }

    @Test
    public void downloadsOneGameFile() throws Exception {
        assertEquals(0, bridge.JS_IsGameFileExists("extra/p.png"));
        // The platform argument selects the web folder, so the file comes from
        // spack/web/extra/p.png.
        bridge.JS_DownloadGameFile("web", "extra/p.png");
        assertTrue(waitUntil(() -> bridge.JS_IsGameFileExists("extra/p.png") == 1));
    }
}
