/*
 * Tests the hot update flow through the page bridge against a local file server. The local
 * manifest is version 1 with a.js and c.js, and only c.js is on disk. Each remote manifest written
 * by the helper is version 2. Messages sent to the page are collected by draining the main looper
 * and matched by tag and value.
 */
package bridge.swap;

import static demo.GameTestSupport.REMOTE;
import static demo.GameTestSupport.bridge;
import static demo.GameTestSupport.drain;
import static demo.GameTestSupport.lastUrl;
import static demo.GameTestSupport.put;
import static demo.GameTestSupport.serve;
import static demo.GameTestSupport.startGame;
import static demo.GameTestSupport.waitForMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import demo.JSBridge;
import demo.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.FolderServer;

@RunWith(RobolectricTestRunner.class)
public class HotUpdateTest {

    /**
     * Start-update payload pointing at the hot folder of the local server.
     */
    private static final String UPDATE = "{\"remote_url\":\"" + REMOTE + "/hot\"}";

    private File remote;
    private File game;
    private MainActivity activity;
    private JSBridge bridge;

    @Before
    public void setUp() throws Exception {
        remote = serve();
        activity = startGame();
        bridge = bridge(activity);
        game = new File(activity.getExternalFilesDir(null), "game");
        // 本地：a.js 旧版，c.js 已是最新
        put(game, "manifest.json", "{\"version\":1,\"files\":["
                + "{\"name\":\"a.js\",\"version\":1,\"tag\":\"a1\",\"size\":10},"
                + "{\"name\":\"c.js\",\"version\":1,\"tag\":\"c1\",\"size\":10}]}");
        put(game, "c.js", "c1");
    }

    @After
    public void stopServer() {
        FolderServer.stop();
    }

    private void remoteManifest(String files) throws Exception {
        put(remote, "hot/manifest.json", "{\"version\":2,\"files\":[" + files + "]}");
    }

    @Test
    public void versionAndCheck() {
        bridge.JS_Swapper_GetVersion("");
        bridge.JS_Swapper_CheckUpdate("{\"remote_url\":\"" + REMOTE + "/hot\",\"new_version\":\"2\"}");
        bridge.JS_Swapper_CheckUpdate("{\"remote_url\":\"" + REMOTE + "/hot\",\"new_version\":\"1\"}");
        bridge.JS_Swapper_CheckUpdate("{not json");
        // Four calls produce four messages in order: local version 1, an update available for 2,
        // none for 1, and an error for the malformed JSON.
        List<String> sent = drain(activity);
        assertEquals(4, sent.size());
        assertTrue(sent.get(0).contains("\"value\":\"1\",\"tag\":\"Native.Swapper.Version\""));
        assertTrue(sent.get(1).contains("\"value\":\"1\",\"tag\":\"Native.Swapper.CheckUpdateDone\""));
        assertTrue(sent.get(2).contains("\"value\":\"0\",\"tag\":\"Native.Swapper.CheckUpdateDone\""));
        assertTrue(sent.get(3).contains("Native.Swapper.Error"));
    }

    @Test
    public void updateDownloadsChangedFilesOnly() throws Exception {
        // Compared with the local list, a.js has a new tag, lib/b.js is new and c.js matches, so
        // only the first two should be fetched.
        remoteManifest("{\"name\":\"a.js\",\"version\":2,\"tag\":\"a2\",\"size\":10},"
                + "{\"name\":\"lib/b.js\",\"version\":2,\"tag\":\"b2\",\"size\":30},"
                + "{\"name\":\"c.js\",\"version\":1,\"tag\":\"c1\",\"size\":10}");
        put(remote, "hot/a.js", "a2");
        // c.js is not served, so fetching it would fail the update, and the no-Fail check below
        // would catch that.
        put(remote, "hot/lib/b.js", "b2");

        bridge.JS_Swapper_StartUpdate(UPDATE);
        String sent = String.join("\n", waitForMessage(activity, "Native.Swapper.Complete"));
        // The changed sizes are 10 and 30, so 25 matches a.js alone being 10 of the 40 changed
        // bytes.
        assertTrue(sent, sent.contains("\"value\":\"25_100\",\"tag\":\"Native.Swapper.Percent\""));
        assertTrue(sent.contains("\"value\":\"100_100\",\"tag\":\"Native.Swapper.Percent\""));
        assertTrue(sent.contains("\"value\":\"2\",\"tag\":\"Native.Swapper.ManifestUpdateDone\""));
        assertFalse(sent.contains("Fail"));

        assertEquals("a2", new String(Files.readAllBytes(new File(game, "a.js").toPath())));
        assertEquals(1, bridge.JS_IsGameFileExists("lib/b.js"));
        assertEquals(1, bridge.JS_IsGameFileInManifest("lib/b.js"));
        assertEquals("complete", SwapUpdateBridge.getUpdateStatus());
        bridge.JS_Swapper_GetVersion("");
        // The local version is now 2 because the remote manifest replaced the local one on
        // completion.
        assertTrue(drain(activity).get(0).contains("\"value\":\"2\""));

        bridge.JS_Swapper_RelaunchOnUpdateDone("");
        assertTrue(lastUrl(activity).startsWith("https://cdn.game.example/"));

        // 同名同标签的资源是同一个key，在哈希表里也能找到
        assertTrue(new HashSet<>(List.of(new ResourceKey("a.js", 1, "a1", 10))).contains(new ResourceKey("a.js", 2, "a1", 12)));
    }

    @Test
    public void missingManifestOrFileOrEscapingNameFails() throws Exception {
        bridge.JS_Swapper_StartUpdate(UPDATE);
        // No remote manifest is served yet, so the run fails at the manifest step.
        assertTrue(String.join("\n", waitForMessage(activity, "Native.Swapper.Fail")).contains("\"step\":\"manifest\""));

        remoteManifest("{\"name\":\"a.js\",\"version\":2,\"tag\":\"a2\",\"size\":10}");
        bridge.JS_Swapper_StartUpdate(UPDATE);
        // The manifest lists a.js but no a.js is served, so the failure names that file.
        assertTrue(String.join("\n", waitForMessage(activity, "Native.Swapper.Fail")).contains("a.js"));

        remoteManifest("{\"name\":\"../evil.js\",\"version\":2,\"tag\":\"e\",\"size\":10}");
        put(remote, "evil.js", "evil");
        bridge.JS_Swapper_StartUpdate(UPDATE);
        assertTrue(String.join("\n", waitForMessage(activity, "Native.Swapper.Fail")).contains("evil.js"));
        // Nothing may be written beside the game directory, which is where ../evil.js would
        // resolve from it.
        assertFalse(new File(game.getParentFile(), "evil.js").exists());
        // Each failed run leaves the version 1 local manifest in place, so a.js is still listed.
        assertEquals(1, bridge.JS_IsGameFileInManifest("a.js"));
        assertEquals("fail", SwapUpdateBridge.getUpdateStatus());
    }
}
