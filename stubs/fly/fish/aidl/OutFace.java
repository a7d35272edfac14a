package fly.fish.aidl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the channel SDK's entry (login, pay, launch splash, lifecycle). Nothing is sent
 * anywhere: answers come back through the registered callbacks on the main thread, after the
 * calling method has returned. Pay answers unpaid unless a test sets it paid with setPaid.
 */
public class OutFace {

	public interface FlyFishSDK {
		void initback(String code);

		void loginback(String userName, String timestamp, String code, String cp_extand);

		void payback(String code, String order_id, String custom_order_id, String descr, String money, String sign);

		void queryback(String code, String custom_order_id, String descr, String sign);
	}

	private static OutFace instance;
	private static boolean paid = false;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private FlyFishSDK callback;
	private int orders = 0;

	public static OutFace getInstance(Context context) {
		if (instance == null) {
			instance = new OutFace();
		}
		return instance;
	}

	/** Only a test's own call sets orders paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void setDebug(boolean debug) {
	}

	public void outInitLaunch(Activity activity, boolean landscape, final CallBackListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.callback(0, false);
			}
		});
	}

	public void callBack(FlyFishSDK callback, String appKey) {
		this.callback = callback;
	}

	public void init(String gameId, String channelId, String appKey, String channelCode) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.initback("0");
			}
		});
	}

	public void login(Activity activity, final String extra, String appKey) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.loginback(UUID.randomUUID().toString(), "guest" + Math.abs(extra.hashCode()), "0", extra);
			}
		});
	}

	public void outLogout(Activity activity) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.loginback("", "", "2", "");
			}
		});
	}

	public void pay(Activity activity, final String customOrderId, String callBackUrl, final String money,
			final String desc, String callBackData) {
		final String orderId = "order" + (++orders);
		final String code = paid ? "0" : "1";
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.payback(code, orderId, customOrderId, desc, money, "");
			}
		});
	}

	public String outGetChannel() {
		return "stub";
	}

	public void outOnCreate(Activity activity) {
	}

	public void outInGame(String data) {
	}

	public void outQuit(Activity activity) {
	}

	public void outOnPause(Activity activity) {
	}

	public void outOnResume(Activity activity) {
	}

	public void outRestart(Activity activity) {
	}

	public void outNewIntent(Activity activity, Intent intent) {
	}

	public void outActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	public void outDestroy(Activity activity) {
	}

	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
	}

	public void outOnStart(Activity activity) {
	}

	public void outOnStop(Activity activity) {
	}
}
