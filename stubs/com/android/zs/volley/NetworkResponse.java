package com.android.zs.volley;

/**
 * Stand-in for the network library's response; AuthFailureError only hands it to VolleyError.
 */
public class NetworkResponse {
}
