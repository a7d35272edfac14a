/*
 * Turns a URL into the 32-character lowercase hex form of the MD5 digest of its UTF-8 bytes.
 */
package demo.cache;

import java.security.MessageDigest;

public class UrlHashUtils {

    /**
     * 把url转成固定的MD5十六进制串，用作缓存文件名
     */
    public static String hash(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("utf-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 255 turns the signed byte into 0 to 255, so a byte of -1 prints as
                // ff.
                builder.append(String.format("%02x", b & 255));
            }
            return builder.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
