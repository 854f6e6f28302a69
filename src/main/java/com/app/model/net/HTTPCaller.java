package com.app.model.net;

import com.alibaba.fastjson.JSON;
import com.app.model.RuntimeData;
import com.app.thread.ThreadPool;
import com.app.util.MLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends the app's requests to the server named in AppConfig.apiUrl on a background thread and
 * hands the parsed reply to the callback on the main thread. Common fields (the session id, the
 * language) go with every request.
 */
public class HTTPCaller {
    private static HTTPCaller instance;
    private final Map<String, String> commonFields = new ConcurrentHashMap<>();

    public static synchronized HTTPCaller Instance() {
        if (instance == null) {
            instance = new HTTPCaller();
        }
        return instance;
    }

    public void updateCommonField(String key, String value) {
        if (value == null) {
            commonFields.remove(key);
        } else {
            commonFields.put(key, value);
        }
    }

    /**
     * Posts params (name, value, name, value, ...; values are sent as text) to url, a path on the
     * server, and hands the reply parsed as cls to the callback, or null when it failed.
     */
    public <T> void post(String url, Class<T> cls, RequestDataCallback<T> callback, Object... params) {
        // The common fields as they are now: a sign-out right after this call must not strip its sid.
        Map<String, String> fields = new HashMap<>(commonFields);
        ThreadPool.getInstance().getBackgroundExecutor().execute(() -> {
            T result = null;
            try {
                result = JSON.parseObject(send(url, fields, params), cls);
            } catch (Exception e) {
                MLog.e("http", url + " failed: " + e);
            }
            final T reply = result;
            if (callback != null) {
                ThreadPool.getInstance().getMainExecutor().execute(() -> callback.dataCallback(reply == null ? -1 : 0, reply));
            }
        });
    }

    private String send(String url, Map<String, String> fields, Object[] params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            append(form, field.getKey(), field.getValue());
        }
        for (int i = 0; i + 1 < params.length; i += 2) {
            append(form, String.valueOf(params[i]), params[i + 1]);
        }
        URL address = new URL(RuntimeData.getInstance().getAppConfig().apiUrl + url);
        HttpURLConnection connection = (HttpURLConnection) address.openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(read(connection), StandardCharsets.UTF_8);
    }

    /**
     * Sends the file at path to url (a path on the server) as the request body and returns the
     * address the server keeps it under, or an empty string when that failed. Blocks the caller.
     */
    public String upload(String url, String path, String type) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(RuntimeData.getInstance().getAppConfig().apiUrl + url
                    + "?type=" + URLEncoder.encode(type, "UTF-8") + "&sid=" + URLEncoder.encode(String.valueOf(commonFields.get("sid")), "UTF-8")).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(Files.readAllBytes(new File(path).toPath()));
            }
            String reply = JSON.parseObject(new String(read(connection), StandardCharsets.UTF_8)).getString("url");
            return reply == null ? "" : reply;
        } catch (Exception e) {
            MLog.e("http", "upload " + path + " failed: " + e);
            return "";
        }
    }

    /**
     * Saves the file at url (a full address) to the handler's path, then calls its onSuccess, or
     * onFailure when the file could not be had, on the main thread.
     */
    public void downloadFile(String url, DownloadFileHandler handler) {
        ThreadPool.getInstance().getBackgroundExecutor().execute(() -> {
            int code = -1;
            byte[] body = null;
            List<Header> headers = new ArrayList<>();
            boolean saved = false;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                body = read(connection);
                code = connection.getResponseCode();
                for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                    if (field.getKey() != null) {
                        headers.add(new Header(field.getKey(), String.join(",", field.getValue())));
                    }
                }
                if (code < 400) {
                    File file = new File(handler.getFilePath());
                    file.getParentFile().mkdirs();
                    try (FileOutputStream out = new FileOutputStream(file, handler.isAppend())) {
                        out.write(body);
                    }
                    saved = true;
                }
            } catch (Exception e) {
                MLog.e("http", "download " + url + " failed: " + e);
            }
            final int status = code;
            final byte[] reply = body;
            final boolean success = saved;
            ThreadPool.getInstance().getMainExecutor().execute(() -> {
                if (success) {
                    handler.onSuccess(status, headers.toArray(new Header[0]), reply);
                } else {
                    handler.onFailure(status, reply);
                }
            });
        });
    }

    private static byte[] read(HttpURLConnection connection) throws Exception {
        int code = connection.getResponseCode();
        try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return body.toByteArray();
        }
    }

    private static void append(StringBuilder form, String key, Object value) throws Exception {
        if (value == null) {
            return;
        }
        if (form.length() > 0) {
            form.append('&');
        }
        form.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
    }
}
