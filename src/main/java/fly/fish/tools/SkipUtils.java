/*
 * Static helpers that report SDK login, logout and payment outcomes to MyRemoteService, and that
 * end the process on exit. Each reporting method retargets the caller's Intent to that service and
 * edits its extras under a flag key naming the event. It then writes the extras back and calls
 * startService; a null Intent is only printed. Login failure and logout share sendLoginStatus and
 * differ only in the status value.
 */
package fly.fish.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import fly.fish.aidl.MyRemoteService;
import fly.fish.asdk.MyApplication;

/**
 * 跳转工具类
 */
public class SkipUtils {

	
	/**
	 * 切账号,注销账号成功执行方法
	 */
	public static void loginFaild(Activity pActivity, Intent mIntent) {
		if (mIntent == null) {
			System.out.println("loginfaild-mIntent==null");
		} else {
			// Status 1 marks a switched or failed login, while logoutSuccess sends 2.
			sendLoginStatus(pActivity, mIntent, "1");
		}
	}
	
	/**
	 * 注销账号成功执行方法
	 */
	public static void logoutSuccess(Activity pActivity, Intent mIntent) {
		if (mIntent == null) {
			System.out.println("logoutSuccess-mIntent==null");
		} else {
			sendLoginStatus(pActivity, mIntent, "2");
		}
	}
	
	/**
	 * 退出游戏成功执行方法
	 */
	public static void exitSuccess(Activity pActivity) {
		// finish followed by System.exit ends the whole process, not only this activity.
		pActivity.finish();
		System.exit(0);
	}
	
	/**
	 * 上报支付失败信息
	 */
	public static void payFaild(Activity pActivity, Intent mIntent) {
		if (mIntent == null) {
			System.out.println("payFaild-mIntent==null");
		} else {
			mIntent.setClass(pActivity, MyRemoteService.class);
			// The Intent must carry extras, since mb is dereferenced. Caller keys desc, account,
			// callBackData and merchantsOrder are copied under the names msg, sum, custominfo and
			// customorderid.
			Bundle mb = mIntent.getExtras();
			mb.putString("flag", "pay");
			mb.putString("msg", mb.getString("desc"));
			mb.putString("sum", mb.getString("account"));
			mb.putString("chargetype", "pay");
			mb.putString("custominfo", mb.getString("callBackData"));
			mb.putString("customorderid", mb.getString("merchantsOrder"));
			mb.putString("status", "1");
			// getExtras returns a copy, so the edited Bundle has to be put back before the service
			// starts.
			mIntent.putExtras(mb);
			pActivity.startService(mIntent);
		}
	}

	/**
	 * 上报支付成功信息
	 */
	public static void paySuccess(Activity pActivity, Intent mIntent) {
		if (mIntent == null) {
			System.out.println("paySuccess-mIntent==null");
		} else {
			
			mIntent.setClass(pActivity, MyRemoteService.class);
			Bundle mb = mIntent.getExtras();
			// Success sets only the flag; every other extra reaches the service unchanged.
			mb.putString("flag", "sec_confirmation");
			mIntent.putExtras(mb);
			pActivity.startService(mIntent);
		}
	}
	
	
	/**
	 * 上报登录成功信息
	 */
	public static void loginSuccess(Activity pActivity, Intent mIntent, String username, String sessionid, String extend) {
		
		if (mIntent == null) {
			System.out.println("loginSuccess-mIntent==null");
		} else {
			mIntent.setClass(pActivity, MyRemoteService.class);
			Bundle mbundle = mIntent.getExtras();
			// callBackData is read and then written back under the same key, so its value is
			// unchanged.
			String callBackData = mbundle.getString("callBackData");
			mbundle.putString("flag", "gamelogin");
			mbundle.putString("username", username);
			mbundle.putString("sessionid", sessionid);
			mbundle.putString("extend", extend);
			mbundle.putString("callBackData", callBackData);
			SharedPreferences sp = MyApplication.context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
			// The stored accountserver value is joined directly with the gameparam text; if
			// nothing is stored, only that parameter text remains.
			String server = sp.getString("accountserver", "") + "gameparam=othersdkloginvalid";
			mbundle.putString("server", server);

			mIntent.putExtras(mbundle);
			pActivity.startService(mIntent);
		}
	}
	
	/**
	 * Builds a login-flag report with session and account ids of 0 and the caller's callBackData
	 * copied to custominfo.
	 */
	private static void sendLoginStatus(Activity pActivity, Intent mIntent,String status) {
		mIntent.setClass(pActivity, MyRemoteService.class);
		Bundle mbundle = mIntent.getExtras();
		String callBackData = mbundle.getString("callBackData");
		mbundle.putString("flag", "login");
		mbundle.putString("sessionid", "0");
		mbundle.putString("accountid", "0");
		mbundle.putString("status", status);	
		mbundle.putString("custominfo", callBackData);
		mIntent.putExtras(mbundle);
		pActivity.startService(mIntent);
	}
	
}
