/*
 * Downloads, in the background, each game file that is listed in the local manifest but is not yet
 * in the game directory, one file after another. Callers can poll whether all listed files are
 * present. The enabled flag and the remote URL are volatile because the worker thread reads them
 * while other threads set them. Stopping only clears the flag, so the pass ends after the file in
 * progress.
 */
package bridge.smallpack;

import java.io.File;
import java.io.IOException;

import bridge.swap.FileUtils;
import bridge.swap.GameUpdateComponent;
import bridge.swap.ResourceKey;
import bridge.swap.SwapUpdateBridge;
import bridge.swap.UrlUtils;

/**
 * 小包后台下载：游戏运行时逐个下载清单中游戏目录里还没有的文件，页面轮询结果
 */
public class SpackDownloadComponent {

    private volatile boolean downloadEnabled = false;
    private volatile String remoteUrl = "";
    /**
     * Tracks only the pass started by startDownload; single-file downloads run on their own
     * untracked threads.
     */
    private Thread worker;

    /** 页面重新加载时停止下载，当前文件下完为止 */
    public void reset() {
        setDownloadEnabled(false);
    }

    /** 登出时停止下载 */
    public void setLoggedIn(boolean loggedIn) {
        if (!loggedIn) {
            setDownloadEnabled(false);
        }
    }

    public void setDownloadEnabled(boolean enabled) {
        downloadEnabled = enabled;
    }

    public void setRemoteUrl(String url) {
        remoteUrl = url;
    }

    public synchronized void startDownload() {
        // A pass that is still running is not restarted, so at most one such pass runs at a time.
        if (worker != null && worker.isAlive()) {
            return;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                GameUpdateComponent component = SwapUpdateBridge.updateComponent;
                for (ResourceKey key : component.getLocalFiles()) {
                    // The flag is read before each file, and it starts out false. A caller must
                    // enable it first; otherwise the pass ends without fetching anything.
                    if (!downloadEnabled) {
                        break;
                    }
                    if (!component.isGameFileExists(key.name)) {
                        download(UrlUtils.buildUrl(remoteUrl, key.name), key.name);
                    }
                }
            }
        });
        worker.start();
    }

    public boolean isAllResInSD() {
        GameUpdateComponent component = SwapUpdateBridge.updateComponent;
        for (ResourceKey key : component.getLocalFiles()) {
            // An empty manifest yields true.
            if (!component.isGameFileExists(key.name)) {
                return false;
            }
        }
        return true;
    }

    public void downloadGameFile(final String platform, final String filename) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The platform becomes a path segment between the remote URL and the file name.
                download(UrlUtils.buildUrl(remoteUrl, platform, filename), filename);
            }
        }).start();
    }

    /** 先写临时文件再改名，页面不会看到下了一半的文件 */
    private static void download(String url, String name) {
        File file = new File(SwapUpdateBridge.updateComponent.getStoragePath() + "game" + File.separator + name);
        File temp = new File(file.getPath() + ".tmp");
        try {
            FileUtils.ensureDirectory(file.getParentFile());
            if (FileUtils.writeStreamToFile(temp.getPath(), GameUpdateComponent.openConnection(url).getInputStream())) {
                temp.renameTo(file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
