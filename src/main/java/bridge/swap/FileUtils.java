/*
 * Static file helpers for the update flow: reading text from storage or from bundled assets,
 * parsing it as JSON, copying streams into files, and creating or removing directories. init
 * stores the Activity and its AssetManager in shared static fields, and readAsset (and so
 * readFileOrAsset) returns null until init has run. readFileOrAsset tries a file on storage first
 * and falls back to the asset of the same name. Both text readers join lines with nothing between
 * them, so multi-line content comes back as one line.
 */
package bridge.swap;

import android.app.Activity;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUtils {

    private static final String logTag = GameUpdateComponent.class.getSimpleName();
	private static AssetManager assets;

    /** 上下文环境 */
    private static Activity activity;

    /**
     * Null, empty or unparsable content all give null, so callers test the result instead of
     * catching JSONException.
     */
    public static JSONObject parseJson(String content) {
        if(content == null || content.isEmpty())
            return null;

        try {
            JSONObject json = new JSONObject(content);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


	/**
	 * Depth-first: children go before their directory, since a directory must be empty before it
	 * can be deleted.
	 */
	public static void deleteRecursively(File root){
		if (!root.exists()) {
			return;
		}
		if (root.isDirectory()) {
			File[] files = root.listFiles();
			for(File file : files) {
				deleteRecursively(file);
			}
		}
		
		// Each entry is first moved to its own path with the current millisecond time appended,
		// then deleted under that new name.
		File transfer = new File(root.getAbsolutePath() + System.currentTimeMillis());
		root.renameTo(transfer);
		transfer.delete();
	}

    public static void ensureDirectory(File dir) {
        if (dir == null)
            return;

        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
    }
    /**
     * Each segment gets one leading separator and loses a trailing one, so joinPaths("data/",
     * "img") gives "/data/img"; an empty segment adds nothing.
     */
    public static String joinPaths(String... paths) {
        StringBuilder path = new StringBuilder();
        for (String s : paths)
            path.append(normalizePath(s));

        return path.toString();
    }

	/**
	 * Must run before readAsset; the Activity and AssetManager it stores are shared by every
	 * caller.
	 */
	public static void init(Activity context) {
        activity = context;
        assets = context.getAssets();
    }

    /**
     * 检测文件是否存在
     * @return
     */
    public static boolean fileExists(File f) {
        if (f.exists()){
            return true;
        }
        return false;
    }

    /**
     * Only one trailing separator is removed, so "a//" becomes "/a/".
     */
    private static String normalizePath(String path) {
        if (!path.startsWith(File.separator))
            path = File.separator + path;

        if (path.endsWith(File.separator))
            path = path.substring(0, path.length() - "/".length());

        return path;
    }


    /**
     * 读取assets中的文件
     *
     * @param resName
     * @return
     */
    public static String readAsset(String resName) {
        if (assets == null)
            return null;

        try (InputStreamReader reader = new InputStreamReader(assets.open(resName))) {
            BufferedReader bufferedReader = new BufferedReader(reader);
            String data = "";
            String tmp = null;
            // readLine drops line terminators, so the lines are concatenated directly.
            while ((tmp = bufferedReader.readLine()) != null) {
                data += tmp;
            }

            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读取文件内容
     *
     * @return
     */
    public static String readFile(String filePath) {
        File file = new File(filePath);
        // A missing file and any read error both give null, while an empty file gives "".
        if (file.exists()) {
            // 准备好文件输入流对象
            BufferedReader reader = null;
            StringBuffer temp = null;
            String str = null;
            // 文件输入流
            try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
                // 准备一个缓冲区字符输入流对象，将文件输入流对象包装进去
                reader = new BufferedReader(new InputStreamReader(in));
                // 准备一个缓冲区字符串对象，整行读取文件信息的时候使用
                temp = new StringBuffer();

                // 依次读取文件信息
                while ((str = reader.readLine()) != null) {
                    // 追加进缓冲区
                    temp.append(str);
                }
                // 获取需要的字符串
                return temp.toString();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public static String readFileOrAsset(String resName, String sdCardPath) {
        // sdCardPath is joined to resName with no separator added, so it must end with one; only a
        // null result (missing or unreadable file) triggers the asset fallback, not an empty one.
        String data = readFile(sdCardPath + resName);
        if (data == null) {
            data = readAsset(resName);
        }
        return data;
    }

    public static boolean writeStreamToFile(String target, InputStream input)
            throws IOException {
        // The caller's stream and the output file are both closed when the copy ends, whether or
        // not it succeeds.
        try (input; OutputStream os = new FileOutputStream(target)) {
            byte[] buffer = new byte[4112];
            int len;
            while ((len = input.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }

            os.flush();
            return true;
        } catch (FileNotFoundException e) {
            // Only a target that cannot be opened returns false; read and write errors propagate
            // as IOException.
            e.printStackTrace();
            return false;
        }
    }

}
