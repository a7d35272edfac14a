/*
 * Defines what the game activity asks of a platform integration: login, logout, game reports,
 * payment and reward ads, plus forwarding of Activity lifecycle, result, intent and permission
 * events. The implementations here do nothing useful until init hands them the activity.
 */
package com.sdk;

import android.content.Intent;

import demo.MainActivity;

interface GameSdk {
    public void init(MainActivity mainActivity);
    public void logout();
    public void reportGame(String data);
    public void pause();
    public void resume();
    public void restart();
    public void handleNewIntent(Intent intent);
    public void showRewardAd(String pos);
    public void login();
    public void pay(String orderId, String callBackUrl, String price, String desc, String callBackData);
    public void onActivityResult(int requestCode, int resultCode, Intent data);
    public void onBackPressed();
    public void onDestroy();
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    public void onStart();
    public void onStop();
}
