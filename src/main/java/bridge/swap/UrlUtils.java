/*
 * String helpers that compose HTTP URLs from segments and turn a URL string into a java.net.URL
 * with illegal characters escaped.
 */
package bridge.swap;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

/**
 * URL工具
 */
public class UrlUtils {
	/**
	 * 根据参数构建url
	 * @param paths 路径参数，第一个为出入schema,domain可以不加
	 * @return
	 */
	public static String buildUrl(String... paths) {
        // No segments give an empty string.
        if (paths == null || paths.length == 0)
            return "";

        StringBuilder builder = new StringBuilder();
        String first = stripTrailingSlash(stripLeadingSlash(paths[0]));
        if (!first.startsWith("http"))
            builder.append("http://");
        builder.append(first);

        int length = paths.length;
        for (int i = 1; i < length; i++) {
            String path = paths[i];
            // Later segments lose trailing slashes but keep leading ones, and get a "/" only if
            // they lack one.
            path = stripTrailingSlash(path);
            if (!path.startsWith("/"))
                builder.append("/");
            builder.append(path);
        }

        return builder.toString();
    }

	/**
	 * Recursive, so every trailing slash goes: "a//" becomes "a".
	 */
	private static String stripTrailingSlash(String uri) {
        if (uri.endsWith("/")) {
            return stripTrailingSlash(uri.substring(0, uri.length() - 1));
        }
        return uri;
    }

    private static String stripLeadingSlash(String uri) {
        if (uri.startsWith("/")) {
            return stripLeadingSlash(uri.substring(1));
        }
        return uri;
    }


    /**
     * 将url字符串转换成标准的URL
     */
    public static URL normalizeUrl(String urlString) {
        // The string must first parse as a URL.
        try {
            // 验证是不是标准的urls。
            URL url = new URL(urlString);
            try {
                // 如果是，需要检查特殊字符。
                URI uri = new URI(url.getProtocol(), url.getUserInfo(),
                        url.getHost(), url.getPort(), url.getPath(),
                        url.getQuery(), url.getRef());
                url = uri.toURL();
            } catch (Exception e2) {
                // 如果包含特殊字符，返回原始的urls。
                url = new URL(urlString);
            }
            // If re-encoding failed, the unescaped URL parsed from the same string is returned.
            return url;
        } catch (Exception e1) {
            // If the string still does not parse, a message is printed to standard output and null
            // is returned.
            URL url = null;
            try {
                url = new URL(urlString);
            } catch (MalformedURLException e) {
                String message = "Failed to transfer url string \"" + urlString
                        + "\" to actual url";
                System.out.println(message);
            }
            return url;
        }
    }
}
