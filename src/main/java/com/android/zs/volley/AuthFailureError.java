/*
 * Volley error for authentication failures; it can carry an Intent the app may launch so the user
 * can re-enter credentials.
 */
package com.android.zs.volley;

import android.content.Intent;

public class AuthFailureError extends VolleyError {

    private Intent mResolutionIntent;

    public AuthFailureError() { }

    public AuthFailureError(String exceptionMessage) {
        super(exceptionMessage);
    }

    public AuthFailureError(Intent intent) {
        mResolutionIntent = intent;
    }

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }

    public AuthFailureError(String message, Exception reason) {
        super(message, reason);
    }

    @Override 
    public String getMessage() {
        // When an intent is present this fixed prompt replaces any message, since the intent
        // constructor sets none.
        if (mResolutionIntent != null) {
            return "User needs to (re)enter credentials.";
        }
        return super.getMessage();
    }

    public Intent getResolutionIntent() {
        return mResolutionIntent;
    }
}
