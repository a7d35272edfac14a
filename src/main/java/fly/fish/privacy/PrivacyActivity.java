/*
 * Gates app startup behind a privacy agreement. onCreate runs SkipActivity.otherSplash, and its
 * callback calls skip, which reads the isFirstRun flag from the asdk preferences. If that flag is
 * false, skip jumps straight to skiptomain. Otherwise checkPrivacy fetches the agreement URLs on a
 * worker thread, and showDia shows the dialog on the UI thread. Accepting stores isFirstRun=false,
 * declining ends the process, and skiptomain opens the activity named in Entrance.txt.
 */
package fly.fish.privacy;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.KeyEvent;

import fly.fish.aidl.SplashCallBack;
import fly.fish.asdk.SkipActivity;
import fly.fish.tools.FilesTool;
import fly.fish.tools.MLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闪屏界面
 */
public class PrivacyActivity extends Activity {

	
	private void checkPrivacy(final Activity activity, final SharedPreferences share) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = FilesTool.getPublisherStringContent();

				// The publisher string is appended directly to the address.txt value, with no
				// separator added.
				String url = DialogTool.getpub("address.txt") + result;
				MLog.log("--------url------"+url);
				
				String str = DialogTool.getWebMethod(url);
				String qx ="";
				String ys_url ="";
				String yh_url ="";
				try {
					// A missing key or an unparsable body throws JSONException, which is only
					// printed, so control falls through to the delayed skiptomain below.
					JSONObject obj = new JSONObject(str);
					String state = obj.getString("state");
					qx = obj.getString("qxurl");
					ys_url = obj.getString("ysurl");
					yh_url = obj.getString("yhurl");
					
					MLog.log("--------请求完成------" + "qx="+qx + "\nys_url="+ys_url + "\nyh_url="+yh_url);
					// Only state 0 or 1 shows the dialog, and the return keeps the fallback jump
					// below from also running.
					if (state.equals("0") || state.equals("1")) {
						showDia(activity, share, yh_url, ys_url, qx);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				// The loop body runs exactly once: a 500 ms pause on the worker thread before
				// skiptomain.
				boolean flag = true;
				while (flag) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					flag = false;
				}
				skiptomain();
				
			}
		}).start();
	}
	

	private void showDia(final Activity activity, final SharedPreferences share, final String yh_url, final String ys_url, final String qx) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				System.out.println("showDia");
				final PrivacyDialog privacyDialog = new PrivacyDialog(
						activity, yh_url, ys_url, qx,
						activity.getResources().getIdentifier("MySDKDialog", "style",
								activity.getPackageName()));
				privacyDialog.setCancelable(false);
				privacyDialog.setClickListener(new PrivacyDialog.ClickInterface() {
					@Override
					public void doConfirm() {
						MLog.log("同意协议-----------");
						privacyDialog.dismiss();
						//remember that the user has accepted the agreement
						share.edit().putBoolean("isFirstRun", false).commit();
						skiptomain();
					}
					
					@Override
					public void doCancel() {	
						privacyDialog.dismiss();
						activity.finish();
						// Declining kills the process without storing the flag, so the dialog
						// appears again on the next launch.
						System.exit(0);
					}
				});
				privacyDialog.show();
			}
		});
	}
	
	/**
	 * 跳转划启动，读取Entrance.txt中配置的启动Activity的class路径
	 */
	private void skiptomain() {

		AssetManager assetManager = getResources().getAssets();
		try (InputStream inputStream = assetManager.open("Entrance.txt")) {

			BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream));
			// Only the first line of the asset is read; trimmed, it is used as a class name inside
			// this app's package.
			String classPath = bf.readLine().trim();
			MLog.log("Entrance------------>"+classPath);
			Intent intent = new Intent();
			intent.setClassName(getPackageName(), classPath);
			startActivity(intent);

			// finish is reached only after startActivity returns; an IOException skips it and
			// leaves this activity open.
			finish();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SkipActivity.otherSplash(PrivacyActivity.this, new SplashCallBack() {
			@Override
			public void callback(int code, String resultDesc) {
				System.out.println("otherSplash---code-->" + code + ",resultDesc--->" + resultDesc);
				skip();
			}
		});
	}
	
	/**
	 * 屏蔽返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        // Returning true consumes Back, so the splash and dialog flow cannot be left midway.
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	public void skip() {
		//use for remembering the statuse,isFirstRun refers to the fisrt run.
		SharedPreferences share = getSharedPreferences("asdk", MODE_PRIVATE);
		// The default of true means that when no value is stored yet, the privacy check runs.
		final boolean isFirstRun = share.getBoolean("isFirstRun", true);
		//the app is not the first run
		if(!isFirstRun) {
			skiptomain();
			return;
		}
		final Activity activity = PrivacyActivity.this;
		checkPrivacy(activity, share);
	}

}// end activity
