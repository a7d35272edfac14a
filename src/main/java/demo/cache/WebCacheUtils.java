/*
 * Stores web resources on disk in a simple file format and replays them as WebResourceResponse
 * objects. Each cache file starts with two length-prefixed UTF-8 strings, mime then charset,
 * followed by the raw body. downloadToCache writes that layout, and openCachedResponse reads the
 * two strings back with readString, which leaves the stream at the body. setAppContext must be
 * called before getCacheDirPath, which resolves directories from the shared static context.
 */
package demo.cache;

import android.content.Context;
import android.os.Environment;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;

public class WebCacheUtils {

    /**
     * Static context read by getCacheDirPath; it stays null until setAppContext is called.
     */
    private static Context appContext;


    /**
     * 获取web缓存地址
     */
    public static String getCacheDirPath(String path) {

        String sdPath = Environment.getExternalStorageState();
        String dir;
        if (android.os.Environment.MEDIA_MOUNTED.equals(sdPath)) {
            // The path is appended without a separator here, so a path such as "/xjl/cache" must
            // carry its own leading slash; the internal branch adds File.separator itself.
            dir = appContext.getExternalCacheDir().getAbsolutePath() + path;
        } else {
            dir = appContext.getCacheDir() + File.separator + path;
        }

        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }

        return dir;
    }

    /**
     * 读取本地缓存
     */
    public static WebResourceResponse openCachedResponse(File cacheFile, String fullUrl) {
        try {
            // The stream is not closed here: the returned response reads the body from where the
            // two header strings ended. Any failure, such as a missing file, yields null.
            FileInputStream inputStream = new FileInputStream(cacheFile);

            // 文件开头是下载时存下的mime和charset
            String mime = readString(inputStream);
            String charset = readString(inputStream);

            return new WebResourceResponse(mime, charset, inputStream);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public static String readString(InputStream in) {
        try {
            byte[] buff = new byte[4];
            in.read(buff);

            // The four prefix bytes come from encodeLength(len, 4); for example, 0A 00 00 00
            // decodes to 10.
            int len = decodeLength(buff);
            ByteArrayOutputStream bytesout = new ByteArrayOutputStream();
            buff = new byte[len];
            // With len 0 the buffer is empty, so read returns 0 and the loop ends at once, giving
            // "" (the mime and charset downloadToCache writes for a missing Content-Type).
            while (true) {
                int read = in.read(buff);
                if (read <= 0) {
                    break;
                }
                len -= read;
                bytesout.write(buff, 0, read);
                if (len <= 0) {
                    break;
                }
            }

            buff = bytesout.toByteArray();
            bytesout.close();

            return new String(buff, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static void setAppContext(Context context) {
        appContext = context;
    }


    /**
     * Writes len as little-endian bytes into an array of size offset, and fills at most four
     * positions; len 300 with offset 4 gives 2C 01 00 00.
     */
    public static byte[] encodeLength(int len, int offset) {
        byte[] buff = new byte[offset];
        for (int i = 0; i < 4 && i < offset; i++) {
            buff[i] = (byte) ((len >> (8 * i)) & 255);
        }
        return buff;
    }

    public static int decodeLength(byte[] buff) {
        int len = 0;
        for (int i = 0; i < buff.length; i++) {
            // This is the inverse of encodeLength: 2C 01 00 00 gives 44 + (1 << 8) = 300.
            len += (buff[i] & 255) << (8 * i);
        }
        return len;
    }


    public static void writeString(OutputStream out, String str) {
        try {
            byte[] buff = str.getBytes("utf-8");
            // The 4-byte prefix is what readString expects before the string bytes.
            out.write(encodeLength(buff.length, 4));
            out.write(buff);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static void downloadToCache(File cacheFile, String fullUrl) {
        try {
            URL url = new URL(fullUrl);
            URLConnection connection = url.openConnection();
            InputStream input = connection.getInputStream();
            String type = connection.getContentType();

            String mime = type;
            String charset = "utf-8";
            // "text/html; charset=GBK" gives mime "text/html" and charset "GBK". A type without
            // ";" becomes the mime with charset "utf-8", and a null or empty type stores "" for
            // both.
            if (type == null || "".equals(type)) {
                mime = "";
                charset = "";
            } else if (type.indexOf(";") != -1) {
                String[] strings = type.split(";");
                mime = strings[0];
                String[] strings2 = strings[1].trim().split("=");
                if (strings.length == 2 && strings2[0].trim().toLowerCase().equals("charset")) {
                    charset = strings2[1].trim();
                }
            }

            try (input; FileOutputStream fileOutputStream = new FileOutputStream(cacheFile)) {
                byte[] buffer = new byte[1024];

                // The order must match openCachedResponse, which reads mime first and then
                // charset.
                writeString(fileOutputStream, mime);
                writeString(fileOutputStream, charset);


                int bytesRead;
                while ((bytesRead = input.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, bytesRead);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 下了一半的缓存不能留下，否则之后一直返回残缺的资源
            cacheFile.delete();
        }
    }


}
