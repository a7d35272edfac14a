package com.android.zs.volley;

/**
 * Stand-in for the network library's error base: a message and a cause, as Exception keeps them.
 */
public class VolleyError extends Exception {

    public VolleyError() {
    }

    public VolleyError(String exceptionMessage) {
        super(exceptionMessage);
    }

    /**
     * Drops the response, which Volley's VolleyError keeps as networkResponse.
     */
    public VolleyError(NetworkResponse response) {
    }

    public VolleyError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
    }
}
