package fly.fish.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the channel SDK's reporting service: it receives SkipUtils' reports and logs them.
 */
public class MyRemoteService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("MyRemoteService report: " + (intent == null ? null : intent.getExtras()));
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
