/*
 * Keeps the application context in a static field, set in onCreate, for code without a context.
 */
package fly.fish.asdk;

import android.app.Application;
import android.content.Context;

/**
 * 渠道SDK的Application，保存全局上下文
 */
public class MyApplication extends Application {

	public static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}
}
