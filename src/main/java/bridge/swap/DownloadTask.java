/*
 * Downloads a list of resources one at a time into a save directory on a worker thread, and
 * reports progress to a Handler. run() first totals the declared sizes. For each entry it then
 * builds a URL, checks that the target path stays inside the save directory and streams the body
 * to disk. After each file it posts what 0 (more to come) or 1 (last file), with the cumulative
 * percent and the next file's size. The first failure posts what 2 with the failing URL and ends
 * the pass.
 */
package bridge.swap;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.List;

class DownloadTask implements Runnable
{
    private static final String TAG = DownloadTask.class.getSimpleName();
    private String saveDir = "";
    private String baseUrl = "";
    private List<ResourceKey> files = null;
    private Handler handler = null;
    private String suffix = "";

    DownloadTask(String saveDir, String baseUrl, List<ResourceKey> files, Handler handler, String suffix)
    {
        this.saveDir = saveDir;
        this.baseUrl = baseUrl;
        this.files = files;
        this.handler = handler;
        this.suffix = suffix;
    }

    /**
     * 下载文件
     * */
    public void downloadFile(String path, String saveName) throws Exception
    {
        // Any existing file or directory at the target is removed and its parent directory
        // created, so the stream below always writes a fresh file.
        File fileToSave = new File(saveName);
        FileUtils.deleteRecursively(fileToSave);
        FileUtils.ensureDirectory(fileToSave.getParentFile());

        // 打开连接
        URLConnection connection = GameUpdateComponent.openConnection(path);
        // 输入流
        // 输出的文件流
        try (InputStream is = new BufferedInputStream(connection.getInputStream());
             OutputStream os = new BufferedOutputStream(new FileOutputStream(saveName, false)))
        {
            // 开始读取
            byte[] bs = new byte[1024];
            int len = 0;
            // Copies in 1024-byte chunks until end of stream. Both streams are closed on success
            // and on failure.
            while ((len = is.read(bs)) != -1)
            {
                os.write(bs, 0, len);
            }
            // 完毕，关闭所有链接
            os.flush();
        }
    }

    /**
     * Returns the joined path only when its canonical form lies under the canonical save
     * directory, otherwise it throws IOException. The added trailing separator makes a sibling
     * such as /d/dl2 fail against the base /d/dl, and names using .. to climb out also fail.
     */
    private static String resolveInSaveDir(String baseDir, String name) throws IOException
    {
        String joined = FileUtils.joinPaths(baseDir, name);
        String basePath = new File(baseDir).getCanonicalPath();
        if (!basePath.endsWith(File.separator))
        {
            basePath = basePath + File.separator;
        }
        String targetPath = new File(joined).getCanonicalPath();
        if (!targetPath.startsWith(basePath))
        {
            throw new IOException("Resource path outside download folder: " + name);
        }
        return joined;
    }

    /**
     * 功能：开始执行下载线程
     */
    @Override
    public void run() {
        List<ResourceKey> dataSet = this.files;
        String baseUrl = this.baseUrl;
        String saveDir = this.saveDir;
        Handler handler = this.handler;


        long totalSize = 0;
        long completeSize = 0;
        // Sums every declared size first, so each progress message can report a share of the
        // whole.
        for (int i = 0; i < dataSet.size(); i++) {
            ResourceKey key = dataSet.get(i);
            totalSize += key.size;
        }

        String downloadFile = "";
        try {
            int i = 0;
            // With an empty list no message is sent at all.
            for (; i < dataSet.size(); i++)
            {
                ResourceKey key = dataSet.get(i);
                downloadFile = UrlUtils.buildUrl(baseUrl, key.name);
                completeSize += key.size;

                downloadFile(downloadFile, resolveInSaveDir(saveDir, key.name + suffix));

                Message msg = new Message();
                msg.what = (i == dataSet.size() - 1) ? 1 : 0;
                // Cumulative percent: sizes 100 and 300 give 25 after the first file and 100 after
                // the second. If every size is zero, 0/0 is NaN and the cast yields 0.
                msg.arg1 = (int) (completeSize * 1.0 / totalSize * 100);
                msg.arg2 = 0;
                if (i != dataSet.size() - 1)
                {
                    msg.arg2 = dataSet.get(i + 1).size;
                }
                handler.sendMessage(msg);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

            // Any failure stops the loop, so later files are not fetched; downloadFile still holds
            // the URL that was being fetched.
            Message msg = new Message();
            msg.what = 2;
            msg.obj = downloadFile;
            handler.sendMessage(msg);
        }

        // Drops the list reference once the pass ends, whether it succeeded or failed.
        this.files = null;
    }
}
