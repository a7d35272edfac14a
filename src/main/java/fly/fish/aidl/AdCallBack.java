/*
 * Callbacks for ad events: error, video finished or skipped, shown, bar clicked, closed.
 */
package fly.fish.aidl;

public interface AdCallBack {
    void onError(String message);

    void onVideoComplete();

    void onSkippedVideo();

    void onAdShow();

    void onAdVideoBarClick();

    void onAdClose();
}
