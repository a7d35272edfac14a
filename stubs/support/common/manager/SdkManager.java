package support.common.manager;

import android.app.Activity;

import support.common.callback.SdkStatusCallback;

/**
 * Stand-in for the helper SDK's manager: start and release are received and logged.
 */
public class SdkManager {

    private static final SdkManager instance = new SdkManager();

    public static SdkManager getInstance() {
        return instance;
    }

    public void start(Activity activity, String type, SdkStatusCallback callback) {
        System.out.println("SdkManager start " + type);
    }

    public void release(Activity activity) {
        System.out.println("SdkManager release");
    }
}
