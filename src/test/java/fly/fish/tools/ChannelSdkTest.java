/*
 * Checks three channel-SDK helpers. AdUtils must pass reward-ad load, ready and show to the
 * publisher's ad class and relay its listener calls. SkipUtils must turn login, pay-failure and
 * logout reports into starts of MyRemoteService whose extras are renamed from the report's, and
 * must start nothing for a null login failure. AuthFailureError must give its message for both
 * constructors. Reports are Intents that report() builds from key and value pairs.
 */
package fly.fish.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ad.interfaces.RewardAdListener;
import com.ad.utils.AdUtils;
import com.android.zs.volley.AuthFailureError;

import fly.fish.aidl.MyRemoteService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelSdkTest {

    @Test
    public void adUtilsForwardsToPublishersAdClass() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        final StringBuilder events = new StringBuilder();
        // Only load, reward and close append text, so the final string pins both which of these
        // ran and their order.
        RewardAdListener listener = new RewardAdListener() {
            public void onAdLoaded() { events.append("loaded "); }
            public void onAdImpression() { }
            public void onAdClicked() { }
            public void onAdVideoStart() { }
            public void onAdVideoEnd() { }
            public void onAdReward() { events.append("reward "); }
            public void onAdFailed() { }
            public void onAdVideoError() { }
            public void onAdClosed() { events.append("closed"); }
        };
        AdUtils ads = AdUtils.getInstance();
        ads.initAdSDK(activity);
        // Not ready before a load, so readiness comes from rewardAdLoad and not from initAdSDK.
        assertFalse(ads.rewardAdIsReady());
        ads.rewardAdLoad(activity, "1", listener);
        assertTrue(ads.rewardAdIsReady());
        ads.rewardAdShow(activity);
        assertEquals("loaded reward closed", events.toString());
        // Showing consumes the ad; another show would need a new load first.
        assertFalse(ads.rewardAdIsReady());
    }

    /**
     * Arguments alternate key then value, e.g. report("desc", "d", "account", "6") gives extras
     * desc=d and account=6; an odd count throws ArrayIndexOutOfBoundsException when keyValues[i +
     * 1] is read.
     */
    private static Intent report(String... keyValues) {
        Bundle extras = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            extras.putString(keyValues[i], keyValues[i + 1]);
        }
        return new Intent().putExtras(extras);
    }

    @Test
    public void skipUtilsReportsToRemoteService() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        SkipUtils.loginSuccess(activity, report("callBackData", "cb"), "user", "sid", "ext");
        // getNextStartedService removes the intent it returns, so each check reads the start made
        // by the call just before it.
        Intent login = shadowOf(activity).getNextStartedService();
        assertEquals(MyRemoteService.class.getName(), login.getComponent().getClassName());
        assertEquals("gamelogin", login.getStringExtra("flag"));
        assertEquals("sid", login.getStringExtra("sessionid"));
        // sessionid comes from the third argument of loginSuccess, while the server extra is a
        // fixed string.
        assertEquals("gameparam=othersdkloginvalid", login.getStringExtra("server"));

        // Report keys map to service extras: desc to msg, account to sum, callBackData to
        // custominfo, merchantsOrder to customorderid.
        SkipUtils.payFaild(activity, report("desc", "d", "account", "6", "callBackData", "cb", "merchantsOrder", "m1"));
        Intent pay = shadowOf(activity).getNextStartedService();
        assertEquals("pay", pay.getStringExtra("flag"));
        assertEquals("d", pay.getStringExtra("msg"));
        assertEquals("6", pay.getStringExtra("sum"));
        assertEquals("cb", pay.getStringExtra("custominfo"));
        assertEquals("m1", pay.getStringExtra("customorderid"));

        SkipUtils.logoutSuccess(activity, report("callBackData", "cb"));
        Intent logout = shadowOf(activity).getNextStartedService();
        // A logout is reported under the login flag, told apart by status "2".
        assertEquals("login", logout.getStringExtra("flag"));
        assertEquals("2", logout.getStringExtra("status"));
        assertEquals("cb", logout.getStringExtra("custominfo"));

        SkipUtils.loginFaild(activity, null);
        // Null here also shows the three earlier calls left no extra starts queued.
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void authFailureMessage() {
        assertEquals("token expired", new AuthFailureError("token expired").getMessage());
        // Built from an Intent, the error has a fixed message and returns a resolution intent with
        // that action.
        AuthFailureError withIntent = new AuthFailureError(new Intent("login"));
        assertEquals("User needs to (re)enter credentials.", withIntent.getMessage());
        assertEquals("login", withIntent.getResolutionIntent().getAction());
    }
}
