/*
 * Keeps one shared download component; init creates it on the first call and reuses it afterwards.
 */
package bridge.smallpack;

import android.app.Activity;

/**
 * 小包入口：持有后台下载的会话
 */
public class SmallPackBridge {

    public static SpackDownloadComponent SessionState;

    public static void init(Activity activity) {
        if (SessionState == null) {
            SessionState = new SpackDownloadComponent();
        }
    }
}
