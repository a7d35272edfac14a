/*
 * Reads the first line of an asset file, or fetches a URL as text; each returns an empty string on
 * any failure.
 */
package fly.fish.privacy;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import fly.fish.asdk.MyApplication;
import fly.fish.tools.MLog;

/**
 * 协议弹窗工具类
 */
public class DialogTool {

	/**
	 * 读取assets中文件的第一行，读取失败返回""
	 */
	public static String getpub(String name) {
		// Reads through the context that MyApplication.onCreate stores; before that has run, the
		// call fails and returns an empty string.
		try (InputStream is = MyApplication.context.getAssets().open(name)) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line = reader.readLine();
			// Leading and trailing spaces are trimmed, and an empty file gives an empty string.
			return line == null ? "" : line.trim();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * GET请求，返回内容；请求失败返回""
	 */
	public static String getWebMethod(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					// Lines are joined without their line breaks, so a multi-line body comes back
					// as one line.
					sb.append(line);
				}
				return sb.toString();
			}
		} catch (Exception e) {
			MLog.log("getWebMethod fail: " + e);
			return "";
		}
	}
}
