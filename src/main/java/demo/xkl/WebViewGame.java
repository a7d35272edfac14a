/*
 * Hosts the game in a WebView set as the activity's content view, and serves matching resource
 * requests from a disk cache. init must run first: it builds the WebView, exposes a JSBridge
 * object to page scripts, and installs both clients, which loadIndexPage and sendEventToJs rely
 * on. The WebViewClient caches http(s) URLs containing "res", keyed by a hash of the URL without
 * its query. A hit is served from the cache file. A miss downloads into the file and then lets the
 * WebView fetch the request normally, so the file is used from the next request on.
 */
package demo.xkl;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import demo.JSBridge;
import demo.MainActivity;
import demo.cache.UrlHashUtils;
import demo.cache.WebCacheUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewGame {
    private WebView webView;
    private MainActivity activity;


    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The activity is told after each finished page load.
            activity.onPageLoadComplete();
        }


        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String fullUrl = request.getUrl().toString();
            // "res" may appear anywhere in the URL, including its host or query.
            if ((fullUrl.contains("http://") || fullUrl.contains("https://"))
                    && (fullUrl.contains("res"))) {
                try {
                    String path = "/xjl/cache"; //缓存地址
                    // getCacheDirPath already tries to create the directory; if it still does not
                    // exist, this request goes uncached and creation is tried again.
                    String dir = WebCacheUtils.getCacheDirPath(path);
                    File dirPath = new File(dir);
                    if (dirPath.exists()) {
                        String urlWithoutQuery = fullUrl;
                        if (fullUrl.indexOf("?") != -1) {
                            // Dropping the query makes "a.png?v=1" and "a.png?v=2" share one cache
                            // file, so an existing copy is served whatever the query.
                            urlWithoutQuery = fullUrl.substring(0, fullUrl.indexOf("?"));
                        }
                        File cacheFile = new File(dir + "/" + UrlHashUtils.hash(urlWithoutQuery));
                        if (cacheFile.exists()) {
                            return WebCacheUtils.openCachedResponse(cacheFile, fullUrl);
                        } else {
                            // The download runs on the thread that called shouldInterceptRequest,
                            // so the request waits for it to finish.
                            WebCacheUtils.downloadToCache(cacheFile, fullUrl);
                        }
                    } else {
                        //不存在就重新创建
                        dirPath.mkdirs();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The default result lets the WebView load the resource over the network.
            return super.shouldInterceptRequest(view, request);
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message).setPositiveButton("确定", null);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            // The alert is confirmed immediately, so the page's script continues without waiting
            // for the dialog to be dismissed.
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

    public void loadIndexPage(String url) {
        // With LOAD_NO_CACHE set in init, the file cache in shouldInterceptRequest is what
        // persists resources across loads.
        webView.clearCache(true);
        webView.loadUrl("https://cdn.game.example/res/iaa_tafang_wangcheng/taptap/202406061/game/index.html");//先直接播放远程包
    }

    public void sendEventToJs(int eventID, JSONObject message) throws JSONException {
        // This writes into the caller's object, which keeps the added eventID.
        message.put("eventID", eventID);
        // escape the JSON so it stays inside the single-quoted JS string literal
        String json = message.toString().replace("\\", "\\\\").replace("'", "\\'");
        webView.loadUrl("javascript:java2Js('" + json + "')");
    }

    @JavascriptInterface
    public void getClient(String value) {
    }

    /**
     * @param activity 上下文对象
     * @param url      地址
     */
    @SuppressLint("JavascriptInterface")
    public void init(MainActivity activity, String url) {
        // The activity is stored before anything can load, because onPageFinished calls it.
        this.activity = activity;
        webView = new WebView(activity);

        // Page scripts reach the JSBridge instance as the global object Hzyz.
        webView.addJavascriptInterface(new JSBridge(), "Hzyz");

        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false); //页面经https远程加载，不给file页面跨域读本地文件
        webSettings.setDisplayZoomControls(false);
        activity.setContentView(webView);

        //启用 LocalStorage
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
    }
}
