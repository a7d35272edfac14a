package fly.fish.asdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import fly.fish.aidl.SplashCallBack;

/**
 * Stand-in for the channel SDK's own splash: it shows nothing and reports back once the caller
 * has returned.
 */
public class SkipActivity {

	public static void otherSplash(Activity activity, final SplashCallBack callBack) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.callback(0, "splash shown");
			}
		});
	}
}
