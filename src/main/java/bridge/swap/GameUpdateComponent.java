/*
 * Compares the local resource manifest with a remote one and downloads the entries that differ
 * into the game directory. startUpdate marks the status and runs update on a new thread. update
 * fetches the remote manifest, builds the changed list by name, then downloads on that same
 * thread. Progress, failure and completion arrive as messages to a main-looper handler, so
 * reporting happens on the main thread. The remote manifest replaces the local one only on the
 * completion message.
 */
package bridge.swap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热更新组件：对比本地和远程的资源清单，下载有变化的游戏文件
 */
public class GameUpdateComponent {

    /** 本地清单，存储中的优先于assets中的 */
    private static final String MANIFEST = "game/manifest.json";

    /**
     * Ends with a separator, so every path here is built by plain concatenation.
     */
    private final String storagePath;
    /** 游戏文件目录 */
    private final String gamePath;
    /**
     * Moves from idle to updating, then to complete or fail. It is volatile because the update
     * thread and the main-thread handler write it while others read it.
     */
    private volatile String updateStatus = "idle";

    public GameUpdateComponent(Context context) {
        storagePath = context.getExternalFilesDir(null).getPath() + File.separator;
        gamePath = storagePath + "game" + File.separator;
    }

    public static URLConnection openConnection(String url) throws IOException {
        URLConnection connection = UrlUtils.normalizeUrl(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        return connection;
    }

    public String getStoragePath() {
        return storagePath;
    }

    public String getUpdateStatus() {
        return updateStatus;
    }

    private JSONObject readLocalManifest() {
        return FileUtils.parseJson(FileUtils.readFileOrAsset(MANIFEST, storagePath));
    }

    /**
     * 清单格式：{"version": 1, "files": [{"name", "version", "tag", "size"}]}
     */
    private static List<ResourceKey> parseFiles(JSONObject manifest) {
        List<ResourceKey> keys = new ArrayList<>();
        // A null manifest, or one with no files array, yields an empty list.
        JSONArray files = manifest == null ? null : manifest.optJSONArray("files");
        for (int i = 0; files != null && i < files.length(); i++) {
            JSONObject file = files.optJSONObject(i);
            keys.add(new ResourceKey(file.optString("name"), file.optInt("version"),
                    file.optString("tag"), file.optInt("size")));
        }
        return keys;
    }

    public List<ResourceKey> getLocalFiles() {
        return parseFiles(readLocalManifest());
    }

    public String getLocalVersion() {
        JSONObject manifest = readLocalManifest();
        return manifest == null ? "0" : String.valueOf(manifest.optInt("version"));
    }

    public boolean hasUpdate(String remoteUrl, String serverVersion) {
        // Only a strictly greater server version counts: with local version 1, server version 2
        // gives true and server version 1 gives false.
        return VersionUtils.parseVersion(serverVersion) > VersionUtils.parseVersion(getLocalVersion());
    }

    public boolean isGameFileInManifest(String name) {
        for (ResourceKey key : getLocalFiles()) {
            if (key.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    public boolean isGameFileExists(String name) {
        return FileUtils.fileExists(new File(gamePath + name));
    }

    /**
     * 后台更新：取远程清单，下载有变化的文件，全部完成后才替换本地清单
     */
    public void startUpdate(final String remoteUrl) {
        // Set before the thread starts, so a status poll right after the call already sees
        // updating.
        updateStatus = "updating";
        new Thread(new Runnable() {
            @Override
            public void run() {
                update(remoteUrl);
            }
        }).start();
    }

    private void update(String remoteUrl) {
        // Kept outside the game directory and moved over the local manifest only when the update
        // completes, so a failed run leaves the old manifest and version in force.
        final File remoteManifest = new File(storagePath + "manifest.remote.json");
        JSONObject remote = null;
        try {
            FileUtils.writeStreamToFile(remoteManifest.getPath(),
                    openConnection(UrlUtils.buildUrl(remoteUrl, "manifest.json")).getInputStream());
            remote = FileUtils.parseJson(FileUtils.readFile(remoteManifest.getPath()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (remote == null) {
            fail("manifest");
            return;
        }

        Map<String, ResourceKey> localKeys = new HashMap<>();
        for (ResourceKey key : getLocalFiles()) {
            localKeys.put(key.name, key);
        }
        List<ResourceKey> changed = new ArrayList<>();
        for (ResourceKey key : parseFiles(remote)) {
            // An entry counts as changed when no local entry has its name, since equals(null) is
            // false. It also counts as changed when it is not equal to the local entry of that
            // name.
            if (!key.equals(localKeys.get(key.name))) {
                changed.add(key);
            }
        }

        final int remoteVersion = remote.optInt("version");
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // what 2 carries the failed step in obj, and what 1 marks completion. Any other
                // value only reports progress, taking arg1 as a percent of 100.
                if (msg.what == 2) {
                    fail(String.valueOf(msg.obj));
                    return;
                }
                SwapUpdateBridge.reportPercent(msg.arg1, 100);
                if (msg.what == 1) {
                    // Replacing the manifest here makes getLocalVersion report the remote version
                    // from now on.
                    remoteManifest.renameTo(new File(storagePath + MANIFEST));
                    updateStatus = "complete";
                    SwapUpdateBridge.reportManifestUpdated(remoteVersion);
                    SwapUpdateBridge.reportComplete();
                }
            }
        };
        if (changed.isEmpty()) {
            // With nothing to download, a single completion message at 100 percent still replaces
            // the manifest and reports completion.
            handler.obtainMessage(1, 100, 0).sendToTarget();
        } else {
            FileUtils.ensureDirectory(new File(gamePath));
            // Runs on the update thread itself, not on a new one.
            new DownloadTask(gamePath, remoteUrl, changed, handler, "").run();
        }
    }

    private void fail(String step) {
        updateStatus = "fail";
        SwapUpdateBridge.reportFail(step);
    }
}
