/*
 * Checks how the game WebView's client intercepts requests. A path under img passes through and
 * writes nothing to the cache folder. The first request under res also passes through, but it
 * stores the body under UrlHashUtils.hash of the URL without its query. Later requests for that
 * path, with any query or none, are answered from that file with the stored MIME type, even after
 * the server is stopped. Requests are built by get() and handed straight to the client the
 * Robolectric shadow holds, and the cache is checked on disk.
 */
package demo.cache;

import static demo.GameTestSupport.REMOTE;
import static demo.GameTestSupport.put;
import static demo.GameTestSupport.serve;
import static demo.GameTestSupport.startGame;
import static demo.GameTestSupport.webView;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.FolderServer;

@RunWith(RobolectricTestRunner.class)
public class WebCacheTest {

    /**
     * Runs even when a test has already stopped the server itself; stop() then does nothing
     * because the static field is already null.
     */
    @After
    public void stopServer() {
        FolderServer.stop();
    }

    /**
     * Only the URL carries data: headers are null and the request is not for the main frame, so
     * interception is exercised on the URL alone.
     */
    private static WebResourceRequest get(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void resRequestIsCachedThenServedFromCache() throws Exception {
        File root = serve();
        put(root, "res/logo.png", "PNG-BYTES");
        put(root, "img/other.png", "OTHER");
        WebView web = webView(startGame());
        WebViewClient client = shadowOf(web).getWebViewClient();
        File cache = new File(WebCacheUtils.getCacheDirPath("/xjl/cache"));

        assertNull(client.shouldInterceptRequest(web, get(REMOTE + "/img/other.png")));
        // File.list() returns null for a missing folder, so this line also requires startGame to
        // have created the cache folder; zero entries shows the img path was not stored.
        assertEquals(0, cache.list().length);

        // Still null, so the first res fetch is left to the WebView, but its body is written as a
        // side effect.
        assertNull(client.shouldInterceptRequest(web, get(REMOTE + "/res/logo.png?v=1")));
        assertTrue(new File(cache, UrlHashUtils.hash(REMOTE + "/res/logo.png")).exists());

        // Hits the cache although the query changed from v=1 to v=2, because the file name is the
        // hash of the query-free URL.
        WebResourceResponse cached = client.shouldInterceptRequest(web, get(REMOTE + "/res/logo.png?v=2"));
        assertEquals("image/png", cached.getMimeType());
        InputStream data = cached.getData();
        assertArrayEquals("PNG-BYTES".getBytes(), data.readAllBytes());

        // 离线时仍按存下的mime返回缓存
        FolderServer.stop();
        cached = client.shouldInterceptRequest(web, get(REMOTE + "/res/logo.png"));
        assertEquals("image/png", cached.getMimeType());
        assertArrayEquals("PNG-BYTES".getBytes(), cached.getData().readAllBytes());
    }
}
