/*
 * Forwards every GameSdk call to a delegate that init creates, always an SDK17Wan here. The null
 * checks make each call before init do nothing. It adds two reward-video entry points that show an
 * ad with an empty position.
 */
package com.sdk;

import android.content.Intent;

import demo.MainActivity;

public class SdkApi implements GameSdk {
    /**
     * Null until init. Each init call builds a new SDK17Wan and drops the old one, whose static
     * activity field is overwritten.
     */
    private GameSdk delegate = null;

    public SdkApi() {
    }

        /**
         * The position string is passed through; SDK17Wan does not use it.
         */
        public void showRewardAd(String ad) { if (delegate != null) delegate.showRewardAd(ad); }
    public void init(MainActivity activity) {
        System.out.println("######   SDKApi --> Init ");
        delegate = new SDK17Wan();
        delegate.init(activity);
    }
    public void logout() { if (delegate != null) delegate.logout(); }
    public void reportGame(String data) { if (delegate != null) delegate.reportGame(data); }
    public void pause() { if (delegate != null) delegate.pause(); }
    public void resume() { if (delegate != null) delegate.resume(); }
    public void restart() { if (delegate != null) delegate.restart(); }
    public void handleNewIntent(Intent intent) { if (delegate != null) delegate.handleNewIntent(intent); }
    public void login() { if (delegate != null) delegate.login(); }
    public void pay(String orderId, String callBackUrl, String price, String desc, String callBackData) {
        if (delegate != null) delegate.pay(orderId, callBackUrl, price, desc, callBackData);
    }
    /**
     * Both this method and the next behave exactly like showRewardAd(""), with the same
     * show-or-load rule.
     */
    public void showRewardVideo() { if (delegate != null) delegate.showRewardAd(""); }
    public void showRewardVideoFallback() { if (delegate != null) delegate.showRewardAd(""); }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (delegate != null) delegate.onActivityResult(requestCode, resultCode, data);
    }
    public void onBackPressed() { if (delegate != null) delegate.onBackPressed(); }
    public void onDestroy() { if (delegate != null) delegate.onDestroy(); }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (delegate != null) delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    public void onStart() { if (delegate != null) delegate.onStart(); }
    public void onStop() { if (delegate != null) delegate.onStop(); }
}
