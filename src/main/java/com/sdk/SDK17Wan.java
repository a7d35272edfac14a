/*
 * Connects the game activity to the OutFace platform SDK for launch, login, payment and game
 * reports, and to the ATSDK ad SDK for rewarded video. init runs the launch screen, whose callback
 * starts the game and initialises the platform; the platform's initback then marks the SDK ready
 * and logs in, and loginback and payback pass results to the web page through sendMessageToH5. The
 * ready state, the exit-box choice and the reward flag are fields written by these callbacks and
 * read by later calls. Every forwarded lifecycle call uses outFace and mainActivity, so init has
 * to run first.
 */
package com.sdk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoExListener;

import support.common.callback.SdkStatusCallback;
import support.common.manager.SdkManager;
import bridge.smallpack.SmallPackBridge;

import demo.MainActivity;

import fly.fish.aidl.CallBackListener;
import fly.fish.aidl.OutFace;

import org.json.JSONException;
import org.json.JSONObject;

public class SDK17Wan implements GameSdk {
    static String logTag = "SDK17Wan";

    /**
     * Static, so every instance shares it and the last init call wins; the handler, the ad
     * listeners and the platform callbacks all read it.
     */
    public static MainActivity mainActivity;
    private OutFace outFace;
    private ATRewardVideoAd rewardVideoAd = null;
    /**
     * Set from the launch callback. When true the platform shows its own exit box, so
     * onBackPressed hands over to outQuit instead of building a dialog; it stays false until that
     * callback runs.
     */
    private boolean hasExitBox;
    private ProgressDialog progressDialog = null;
    /**
     * Set by onReward during playback, then read and reset when the ad closes, so each view starts
     * unrewarded.
     */
    private boolean rewardGranted = false;
    /**
     * Becomes true only when initback reports code "0"; login and reportGame check it.
     */
    private boolean sdkReady;
    /**
     * Passed to SdkManager.start once the platform SDK has initialised.
     */
    SdkStatusCallback adCallback = new SdkStatusCallback() {
};
    /**
     * The no-argument constructor binds to the looper of the thread that builds this object, so
     * message 1, sent by the launch callback on success, starts the game on that thread.
     */
    Handler gameHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mainActivity.startGame();
            }
        }
    };

    /**
     * Builds the rewarded video for one placement and starts loading it at once; the listeners
     * attached after the load call receive the later events.
     */
    private void initRewardVideoAd(String spaceID) {
        rewardVideoAd = new ATRewardVideoAd(mainActivity, spaceID);

        rewardVideoAd.load();

        rewardVideoAd.setAdSourceStatusListener(new ATAdSourceStatusListener() {
            @Override
            public void onAdSourceBiddingAttempt(ATAdInfo adInfo) {
            }

            @Override
            public void onAdSourceBiddingFilled(ATAdInfo adInfo) {
            }

            @Override
            public void onAdSourceBiddingFail(ATAdInfo adInfo, AdError adError) {
            }

            @Override
            public void onAdSourceAttempt(ATAdInfo adInfo) {
            }

            @Override
            public void onAdSourceLoadFilled(ATAdInfo adInfo) {
            }

            @Override
            public void onAdSourceLoadFail(ATAdInfo atAdInfo, AdError adError) {
            }
        });

        rewardVideoAd.setAdListener(new ATRewardVideoExListener() {

            @Override
            public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean isSuccess) {
            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                // video ad started, preparing next one
                rewardVideoAd.load();
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                // Reports the outcome once the player closes the ad: 1002 when onReward fired
                // during this view, otherwise 1003, used both as the message id and as the eventID
                // field. For example, closing before the reward sends id 1003 with
                // {"eventID":1003}.
                int eventid;
                if (rewardGranted) {
                    eventid = 1002;
                } else {
                    eventid = 1003;
                }

                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("eventID", eventid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mainActivity.sendMessageToH5(eventid, jsonObj);
                // Reset after reporting so the next view needs its own onReward.
                rewardGranted = false;
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                // set reward granted, grant reward in ad closed callback
                rewardGranted = true;
            }

            @Override
            public void onRewardedVideoAdLoaded() {
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
            }

            @Override
            public void onAgainReward(ATAdInfo atAdInfo) {
            }

            @Override
            public void onRewardedVideoAdAgainPlayStart(ATAdInfo atAdInfo) {
            }

            @Override
            public void onRewardedVideoAdAgainPlayEnd(ATAdInfo atAdInfo) {
            }

            @Override
            public void onRewardedVideoAdAgainPlayFailed(AdError adError, ATAdInfo atAdInfo) {
            }

            @Override
            public void onRewardedVideoAdAgainPlayClicked(ATAdInfo atAdInfo) {
            }
        });
    }

    /**
     * The pos argument is not used. When no ad is ready the call only starts a load and shows
     * nothing, and the caller is not told; a later call can then show the loaded ad. The ad object
     * exists only after init.
     */
    public void showRewardAd(String pos) {
        if (rewardVideoAd.isAdReady()) {
            rewardVideoAd.show(mainActivity);
        } else {
            rewardVideoAd.load();
        }
    }

    public void init(MainActivity activity) {
        // Stored first because the launch callback, the handler and the ad listeners all read this
        // static field.
        mainActivity = activity;
        // 初始化
        outFace = OutFace.getInstance(mainActivity);
        outFace.setDebug(false);
        System.out.println("######   SDK17Wan --> Init ");
        // 专用启动闪屏
        outFace.outInitLaunch(mainActivity, false, new CallBackListener() {
            // Result of the launch screen: code 0 starts the game through gameHandler, and
            // whatever the code, the platform SDK is then initialised, which leads to initback.
            @Override
            public void callback(int code, boolean hasExitBox) {
                SDK17Wan.this.hasExitBox = hasExitBox;
                if (code == 0) {
                    gameHandler.sendEmptyMessage(1);
                }
                System.out.println("########code==" + code + "hasExitBox==" + hasExitBox);
                //初始化SDK
                outFace.init("YOUR_GAME_ID", "YOUR_CHANNEL_ID", "YOUR_APP_KEY", "YOUR_CHANNEL_CODE");
            }
        });
        // Registers flyFishCallback before outOnCreate; as a field initialiser it already exists
        // here, and it receives initback, loginback, payback and queryback.
        outFace.callBack(flyFishCallback, "YOUR_APP_KEY");
        outFace.outOnCreate(mainActivity);
        System.out.println("渠道--->" + OutFace.getInstance(mainActivity).outGetChannel());

        // The ad SDK is initialised ahead of creating and loading the rewarded placement.
        ATSDK.init(mainActivity.getApplicationContext(), "YOUR_TOPON_APP_ID", "YOUR_TOPON_APP_KEY");
        initRewardVideoAd("YOUR_REWARD_PLACEMENT_ID");

    }

    public void logout() {
        // Clears the shared session flag before asking the platform to log out; a later loginback
        // with code "2" clears it as well.
        SmallPackBridge.SessionState.setLoggedIn(false);
        // 注销
        outFace.outLogout(mainActivity);
    }

    public void reportGame(String data) {
        // Game data is dropped without notice until initback has succeeded.
        if (!SDK17Wan.this.sdkReady) return;

        System.out.println("onReportGame++===" + data);
        // 游戏上报
        outFace.outInGame(data);
    }

    public void pause() {
        outFace.outOnPause(mainActivity);
    }

    public void resume() {
        // 返回游戏
        outFace.outOnResume(mainActivity);
    }
    public void restart() {
        outFace.outRestart(mainActivity);
    }
    public void handleNewIntent(Intent intent) {
        outFace.outNewIntent(mainActivity, intent);
    }
    public void login() {
        // When ready, the login screen is opened on the UI thread. Otherwise the platform SDK is
        // initialised again, and a successful initback then logs in by itself, so one call still
        // ends in a login attempt.
        if (sdkReady) {
            mainActivity.runOnUiThread(new Runnable() {
                public void run() {
                    outFace.login(mainActivity, "myself", "YOUR_APP_KEY");
                }
            });
        }

        else {
            // 初始化SDK
            outFace.init("YOUR_GAME_ID", "YOUR_CHANNEL_ID", "YOUR_APP_KEY", "YOUR_CHANNEL_CODE");
        }
    }

    // 支付，结果在payback中返回
    public void pay(String orderId, String callBackUrl, String price, String desc, String callBackData) {
        outFace.pay(mainActivity, orderId, callBackUrl, price, desc, callBackData);
    }

    /**
     * Platform callbacks registered in init; results reach the page through sendMessageToH5 with
     * fixed ids, 123 for login and 1000 for payment.
     */
    public OutFace.FlyFishSDK flyFishCallback = new OutFace.FlyFishSDK() {
        @Override
        public void initback(String code) {
            System.out.println("initback ----> " + code);
            // Only "0" counts as success: it marks the SDK ready, starts login without the game
            // asking, and starts SdkManager, which onDestroy later releases.
            if ("0".equals(code)) {
                SDK17Wan.this.sdkReady = true;
                //登陆游戏
                outFace.login(mainActivity, "myself", "YOUR_APP_KEY");
                SdkManager.getInstance().start(mainActivity, "1", adCallback);

            } else {
                // On failure sdkReady stays false, so a later login call retries init.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                System.out.println("初始化失败");
            }
        }

        @Override
        public void loginback(String userName, String timestamp, String code, String cp_extand) {
            System.out.println("loginback ----> " + timestamp + " = " + code + " = " + cp_extand);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // Three outcomes: "0" logged in, "2" logged out by the platform, and any other code is
            // treated as fatal.
            if ("0".equals(code)) {
                System.out.println("登陆成功");

                // The platform's userName goes out as sessionid and timestamp as accountid, with
                // the fixed platformid 204. A JSONException only skips the remaining fields; the
                // message is still sent.
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("tag", "Loginback");
                    jsonObj.put("sessionid", userName);
                    jsonObj.put("accountid", timestamp);
                    jsonObj.put("status", code);
                    jsonObj.put("customstring", cp_extand);
                    jsonObj.put("platformid", 204);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mainActivity.sendMessageToH5(123, jsonObj);

            } else if ("2".equals(code)) {
                System.out.println("登陆注销");
                // Clears the session flag and reloads the web view.
                SmallPackBridge.SessionState.setLoggedIn(false);
                mainActivity.loadWebView();
            } else {
                // Any other code ends the process: the platform quits, the activity finishes and
                // System.exit(0) stops the app.
                System.out.println("登陆失败");
                Toast.makeText(mainActivity, "登录失败", Toast.LENGTH_SHORT).show();
                //结束游戏
                outFace.outQuit(mainActivity);
                mainActivity.finish();
                System.exit(0);
            }
        }

        @Override
        public void payback(String code, final String order_id, String custom_order_id, String descr, String money, String sign) {

            // Every result is logged; for any code but "0" that log is all that happens, and the
            // page receives nothing.
            System.out.println("payback ----> " + code + " = " + order_id + " = " + custom_order_id + "=" + descr + " = " + money + " = " + sign);
            // Code "0" means paid. The result is posted to the UI thread because Toast and the
            // page bridge are used there.
            if ("0".equals(code)) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mainActivity, "支付成功", Toast.LENGTH_SHORT).show();
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("tag", "Payback");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mainActivity.sendMessageToH5(1000, jsonObj);

                    }
                });

            }
        }

        @Override
        public void queryback(String code, String custom_order_id, String descr, String sign) {
            // Query results are only logged.
            System.out.println("queryback ----> " + code + " = " + custom_order_id + "=" + descr + " = " + sign);
        }
    };

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        outFace.outActivityResult(mainActivity,requestCode,resultCode,data);
    }
    public void onBackPressed(){
        // Before the launch callback sets hasExitBox this is false, so the local dialog is used.
        if (hasExitBox) {
            outFace.outQuit(mainActivity);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder.setTitle("提示");
            builder.setMessage("您确定退出游戏吗？");
            // Confirming quits the platform, finishes the activity and ends the process with
            // System.exit(0).
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    //结束游戏
                    outFace.outQuit(mainActivity);
                    mainActivity.finish();
                    System.exit(0);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Not cancelable, so the back key or a touch outside cannot close it; only the two
            // buttons do.
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    public void onDestroy(){
        outFace.outDestroy(mainActivity);
        // Runs the platform's own teardown first, then releases the SdkManager started in
        // initback.
        SdkManager.getInstance().release(mainActivity);

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to OutFace unchanged, with the stored activity.
        outFace.onRequestPermissionsResult(mainActivity,requestCode,permissions,grantResults);
    }
    public void onStart() {
        outFace.outOnStart(mainActivity);
    }
    public void onStop() {
        outFace.outOnStop(mainActivity);
    }
}
