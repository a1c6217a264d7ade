/*
 * Stand-in for AndBase's AbHttpUtil (AndBase is not served by any registry): real HTTP POSTs with
 * HttpURLConnection, url-encoded or multipart/form-data, run on a background thread and answered on
 * the main thread.
 */
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One shared instance. {@link #post} calls onStart at once, sends the request off the main thread,
 * then posts onSuccess/onFailure and onFinish to the main thread.
 */
public class AbHttpUtil {
    private static AbHttpUtil sInstance;

    private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "AbHttpUtil");
            t.setDaemon(true);
            return t;
        }
    });
    private int mTimeout = 10000;

    private AbHttpUtil() {
    }

    public static synchronized AbHttpUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AbHttpUtil();
        }
        return sInstance;
    }

    /** Connect and read timeout, in ms, of the following posts. */
    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    public void post(String url, AbRequestParams params, AbStringHttpResponseListener listener) {
        post(url, params, listener, mTimeout, mTimeout, mTimeout);
    }

    /**
     * With own timeouts (ms). HttpURLConnection keeps no pool to wait on, so poolTimeout is unused.
     */
    public void post(final String url, final AbRequestParams params,
                     final AbStringHttpResponseListener listener,
                     final int connectTimeout, int poolTimeout, final int readTimeout) {
        listener.onStart();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String body = null;
                Throwable error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(connectTimeout);
                    conn.setReadTimeout(readTimeout);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    if (params != null && params.hasFile()) {
                        writeMultipart(conn, params.values);
                    } else {
                        writeForm(conn, params == null ? null : params.values);
                    }
                    code = conn.getResponseCode();
                    InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    body = in == null ? "" : readAll(in);
                    conn.disconnect();
                    if (code != HttpURLConnection.HTTP_OK) {
                        error = new Exception("HTTP " + code);
                    }
                } catch (Exception e) {
                    body = e.getMessage();
                    error = e.getMessage() != null ? e : new Exception(e.toString(), e);
                }
                deliver(listener, code, body, error);
            }
        });
    }

    private void deliver(final AbStringHttpResponseListener listener, final int code,
                         final String body, final Throwable error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onSuccess(code, body);
                } else {
                    listener.onFailure(code, body, error);
                }
                listener.onFinish();
            }
        });
    }

    private static void writeForm(HttpURLConnection conn, Map<String, Object> values)
            throws IOException {
        StringBuilder form = new StringBuilder();
        if (values != null) {
            for (Map.Entry<String, Object> e : values.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode((String) e.getValue(), "UTF-8"));
            }
        }
        byte[] bytes = form.toString().getBytes("UTF-8");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        conn.setFixedLengthStreamingMode(bytes.length);
        OutputStream out = conn.getOutputStream();
        out.write(bytes);
        out.close();
    }

    /**
     * Each field a part named by its key; a file part carries the file's name and type. Text parts
     * are UTF-8, as the request's charset parameter says.
     */
    private static void writeMultipart(HttpURLConnection conn, Map<String, Object> values)
            throws IOException {
        String boundary = "----AbHttpUtil" + UUID.randomUUID().toString().replace("-", "");
        List<Object> pieces = new ArrayList<Object>();
        long length = 0;
        for (Map.Entry<String, Object> e : values.entrySet()) {
            StringBuilder head = new StringBuilder();
            head.append("--").append(boundary).append("\r\n");
            head.append("Content-Disposition: form-data; name=\"").append(e.getKey()).append('"');
            byte[] content = null;
            if (e.getValue() instanceof File) {
                File file = (File) e.getValue();
                String type = URLConnection.guessContentTypeFromName(file.getName());
                head.append("; filename=\"").append(file.getName()).append("\"\r\n");
                head.append("Content-Type: ")
                        .append(type != null ? type : "application/octet-stream").append("\r\n");
            } else {
                head.append("\r\n");
                content = ((String) e.getValue()).getBytes("UTF-8");
            }
            head.append("\r\n");
            byte[] headBytes = head.toString().getBytes("UTF-8");
            pieces.add(headBytes);
            length += headBytes.length;
            if (content != null) {
                pieces.add(content);
                length += content.length;
            } else {
                pieces.add(e.getValue());
                length += ((File) e.getValue()).length();
            }
            pieces.add("\r\n".getBytes("UTF-8"));
            length += 2;
        }
        byte[] tail = ("--" + boundary + "--\r\n").getBytes("UTF-8");
        pieces.add(tail);
        length += tail.length;

        conn.setRequestProperty("Content-Type", "multipart/form-data; charset=UTF-8; boundary=" + boundary);
        conn.setFixedLengthStreamingMode((int) length);
        OutputStream out = conn.getOutputStream();
        byte[] buffer = new byte[8192];
        for (Object piece : pieces) {
            if (piece instanceof byte[]) {
                out.write((byte[]) piece);
            } else {
                InputStream in = new FileInputStream((File) piece);
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                in.close();
            }
        }
        out.close();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
