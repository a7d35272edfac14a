/*
 * Reports app-level error text to the Bugly crash service as caught exceptions and tags reports
 * with a user id. init must run first to register the app with the service.
 */
package app.bridge;

import android.app.Activity;

import com.tencent.bugly.crashreport.CrashReport;

public class CrashReporter {

    static Activity activity;

    public static void init(Activity activity) {

        CrashReporter.activity = activity;
        CrashReport.initCrashReport(activity, "YOUR_BUGLY_APP_ID", true);
    }

    /**
     * Only the raw data reaches the crash service, with no "JS_Bugly_" prefix.
     */
    public static void exportError(String data) {
        reportError(data);
    }

    public static void setUserId(String data) {

        CrashReport.setUserId(data);

    }

    public static void reportError(String data) {
        // The message becomes the exception text, and its stack trace points here rather than at
        // the caller.
        Throwable throwable = new Throwable(data);
        CrashReport.postCatchedException(throwable);
    }
}
