/*
 * Application subclass whose startup only runs the MyApplication base logic.
 */
package demo.xkl;

import fly.fish.asdk.MyApplication;

public class MyApplicationGame extends MyApplication {

    private static final String TAG = "MyApplicationGame";

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
