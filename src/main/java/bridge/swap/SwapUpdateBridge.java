/*
 * Static bridge between a web view and the native update component. String entry points parse JSON
 * arguments and delegate to the GameUpdateComponent that initialize creates. They answer through
 * NativeUtils.callWebView with a Native.Swapper.* event and a JSON object whose "value" (or
 * "step", for failures) holds the result. initialize must run first, because every other path
 * dereferences the shared updateComponent field. Malformed arguments and missing keys become a
 * Native.Swapper.Error event rather than an exception.
 */
package bridge.swap;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import app.bridge.NativeUtils;

/**
 * 热更新入口
 */
public class SwapUpdateBridge {
	/**
	 * Public so update code can reach the component; it stays null until initialize runs.
	 */
	public static GameUpdateComponent updateComponent;

    private static Activity activity;

	/**
	 * 检测更新
	 * @param args
	 */
	public static void checkUpdate(String args) {
		// A JSONException from malformed text, or from a missing remote_url or new_version key,
		// ends up here and is sent as an error event.
		try {
            JSONObject json = new JSONObject(args);
            handleCheckUpdate(json);
        } catch (JSONException e) {
            e.printStackTrace();
			reportError("Parse CheckUpdate Json Fail");
        }
	}

	/**
	 * 上报版本
	 * @param args
     */
	public static void queryVersion(String args) {
		// args is ignored; the version is read from the component.
		reportVersion();
	}

	/**
	 * 开始更新
	 * @param args
     */
	public static void startUpdate(String args) {
        try {
            JSONObject json = new JSONObject(args);
            handleStartUpdate(json);
        } catch (JSONException e) {
            e.printStackTrace();
			reportError("Parse StartUpdate Json Fail");
        }
	}

	private static void handleCheckUpdate(JSONObject args) throws JSONException {
        String remoteUrl = args.getString("remote_url");
        String serverVersion = args.getString("new_version");
		boolean hasUpdate = updateComponent.hasUpdate(remoteUrl, serverVersion);
		// The boolean answer is sent as the string "1" or "0" under "value".
		if (hasUpdate) {
			JSONObject json = new JSONObject();
			try {
				json.put("value", "1");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			NativeUtils.callWebView("Native.Swapper.CheckUpdateDone", json);
		} else {
			JSONObject json = new JSONObject();
			try {
				json.put("value", "0");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			NativeUtils.callWebView("Native.Swapper.CheckUpdateDone", json);
		}
	}

	private static void reportVersion() {
        String version = updateComponent.getLocalVersion();
        // The local version must be a decimal integer string, or parseInt throws
        // NumberFormatException; the round trip drops leading zeros, so "007" is reported as "7".
        version = VersionUtils.formatVersion(Integer.parseInt(version));
        JSONObject json = new JSONObject();
        if (version == null) {
            version = "0";
        }
        try {
            json.put("value", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NativeUtils.callWebView("Native.Swapper.Version", json);
	}

	private static void handleStartUpdate(JSONObject args) throws JSONException {
		String remoteUrl = args.getString("remote_url");
		updateComponent.startUpdate(remoteUrl);
	}

	public static String getUpdateStatus() {
		return updateComponent.getUpdateStatus();
	}

	public static void initialize(Activity act) {
        activity = act;
        // Only the application context is passed to the component, not the Activity.
        updateComponent = new GameUpdateComponent(activity.getApplicationContext());
	}

	public static void reportManifestUpdated(int remoteVersion) {
		JSONObject json = new JSONObject();
		try {
			// The number is sent as text, e.g. 12 becomes "12".
			json.put("value", String.valueOf(remoteVersion));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NativeUtils.callWebView("Native.Swapper.ManifestUpdateDone", json);
	}

	private static void reportError(String error) {
		JSONObject json = new JSONObject();
		try {
			json.put("value", error);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NativeUtils.callWebView("Native.Swapper.Error", json);
	}

	public static void reportPercent(final int updateSize, final int totalSize) {
		// Progress is sent as "done_total", e.g. 300 of 1000 gives "300_1000".
		String message = Integer.toString(updateSize) + "_" + Integer.toString(totalSize);
		JSONObject json = new JSONObject();
		try {
			json.put("value", message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NativeUtils.callWebView("Native.Swapper.Percent", json);
	}

	public static void reportComplete() {
		JSONObject json = new JSONObject();
		try {
			// Completion carries no data beyond the event name.
			json.put("value", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NativeUtils.callWebView("Native.Swapper.Complete", json);
	}

	public static void reportFail(String step) {
		JSONObject json = new JSONObject();
		try {
			// Failures use the key "step" instead of "value" and name the update stage that
			// failed.
			json.put("step", step);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NativeUtils.callWebView("Native.Swapper.Fail", json);
	}
}
