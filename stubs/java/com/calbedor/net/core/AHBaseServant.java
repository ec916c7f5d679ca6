// Stand-in for the host's network library: one HTTP request per servant call, run on a background
// thread with HttpURLConnection; the parsed data or an AHError comes back on the main thread.
// The system property "carfriend.backend" (e.g. http://127.0.0.1:8080) replaces scheme and host of
// every request URL, so that requests reach the backend on this machine.
package com.calbedor.net.core;

import android.os.Handler;
import android.os.Looper;

import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.net.AHRequestQueue;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;
import com.calbedor.net.error.AHError;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public abstract class AHBaseServant<T> {

    public enum ReadCachePolicy {
        ReadNetOnly, ReadCacheAndNet, ReadCacheOnly
    }

    public enum AHPriority {
        HIGH
    }

    public static class ParseResult {
        final Object data;
        final boolean addToCache;

        public ParseResult(AHBaseServant servant, Object data, boolean addToCache) {
            this.data = data;
            this.addToCache = addToCache;
        }
    }

    /** Passes a body whose returncode is 0; any other code becomes the error code. */
    private static final IDataChecker RETURN_CODE_CHECKER = new IDataChecker() {
        @Override
        public CheckerResult checkData(String data) {
            try {
                JSONObject json = new JSONObject(data);
                if (!json.has("returncode")) {
                    return new CheckerResult(false, -1, "data has no 'returncode' param!");
                }
                int code = json.getInt("returncode");
                return new CheckerResult(code == 0, code, json.optString("message"));
            } catch (Exception e) {
                return new CheckerResult(false, -1, e.getMessage());
            }
        }
    };

    private int mMethod = 0;
    private boolean mAntiHijackEnable = true;
    private volatile boolean mCanceled;

    public T parseData(String data) throws Exception {
        return null;
    }

    public ParseResult parseDataMakeCache(String data) throws Exception {
        return new ParseResult(this, parseData(data), false);
    }

    /** 0 = GET, 1 = POST. */
    public int getMethod() {
        return mMethod;
    }

    public void setMethod(int method) {
        mMethod = method;
    }

    public Map<String, String> getPostParams() {
        return null;
    }

    public Map<String, FilePart> getPostParts() {
        return null;
    }

    public Map<String, String> getHeaders() {
        return null;
    }

    /** In seconds. */
    public int getConnectionTimeOut() {
        return 30;
    }

    public IDataChecker getDataChecker() {
        return RETURN_CODE_CHECKER;
    }

    // Hijack protection, HTTP DNS, reverse proxy, retries and priorities are the host's network
    // tuning; a request here goes straight to the server, so these only keep the caller's flags.
    public boolean isAntiHijackEnable() {
        return mAntiHijackEnable;
    }

    public void setAntiHijackEnable(boolean enable) {
        mAntiHijackEnable = enable;
    }

    public void setHttpDNSEnable(boolean enable) {
    }

    public void setReverseProxyEnable(boolean enable) {
    }

    public void setRetryPolicyEnable(boolean enable) {
    }

    public void setPriority(AHPriority priority) {
    }

    /** The listener of a canceled request hears nothing more. */
    public void cancel() {
        mCanceled = true;
    }

    public void getData(String url, ResponseListener<T> listener) {
        getData(url, listener, AHRequestQueue.DEFAULT);
    }

    public void getData(final String url, final ResponseListener<T> listener, AHRequestQueue queue) {
        mCanceled = false;
        final Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) {
            listener.onStart(null);
        }
        queue.execute(new Runnable() {
            @Override
            public void run() {
                Object data = null;
                AHError error = null;
                try {
                    String body = request(url);
                    IDataChecker checker = getDataChecker();
                    CheckerResult check = (checker != null ? checker : RETURN_CODE_CHECKER).checkData(body);
                    if (check == null || !check.success) {
                        error = check == null ? new AHError(-1, "check failed") : new AHError(check.code, check.message);
                    } else {
                        data = parseDataMakeCache(body).data;
                    }
                } catch (IOException e) {
                    error = new AHError(-1, "Network Error: " + e.getMessage());
                } catch (ApiException e) {
                    error = new AHError(e.code, e.getMessage());
                } catch (Exception e) {
                    error = new AHError(-20002, String.valueOf(e.getMessage()));
                }
                final Object result = data;
                final AHError failure = error;
                main.post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        if (mCanceled || listener == null) {
                            return;
                        }
                        if (failure != null) {
                            listener.onFailure(failure, null);
                        } else {
                            listener.onReceiveData((T) result, EDataFrom.FromNet, null);
                        }
                    }
                });
            }
        });
    }

    static String backendUrl(String url) {
        String backend = System.getProperty("carfriend.backend");
        if (backend == null || backend.isEmpty()) {
            return url;
        }
        int start = url.indexOf("://");
        int path = start < 0 ? -1 : url.indexOf('/', start + 3);
        return backend + (path < 0 ? "/" : url.substring(path));
    }

    private String request(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(backendUrl(url)).openConnection();
        c.setConnectTimeout(getConnectionTimeOut() * 1000);
        c.setReadTimeout(getConnectionTimeOut() * 1000);
        Map<String, String> headers = getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                c.setRequestProperty(h.getKey(), h.getValue());
            }
        }
        if (getMethod() == 1) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            Map<String, String> params = getPostParams();
            Map<String, FilePart> parts = getPostParts();
            if (parts != null && !parts.isEmpty()) {
                writeMultipart(c, params, parts);
            } else {
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                StringBuilder form = new StringBuilder();
                if (params != null) {
                    for (Map.Entry<String, String> p : params.entrySet()) {
                        if (form.length() > 0) {
                            form.append('&');
                        }
                        form.append(URLEncoder.encode(p.getKey(), "utf-8")).append('=')
                                .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "utf-8"));
                    }
                }
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        int status = c.getResponseCode();
        if (status >= 400) {
            throw new IOException("HTTP " + status);
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void writeMultipart(HttpURLConnection c, Map<String, String> params, Map<String, FilePart> parts) throws IOException {
        String boundary = "----carfriend" + System.nanoTime();
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) {
            if (params != null) {
                for (Map.Entry<String, String> p : params.entrySet()) {
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getKey() + "\"\r\n\r\n"
                            + (p.getValue() == null ? "" : p.getValue()) + "\r\n").getBytes(StandardCharsets.UTF_8));
                }
            }
            for (Map.Entry<String, FilePart> p : parts.entrySet()) {
                FilePart part = p.getValue();
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getKey() + "\"; filename=\""
                        + part.fileName + "\"\r\nContent-Type: " + part.mimeType + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                try (InputStream in = new FileInputStream(part.path)) {
                    out.write(in.readAllBytes());
                }
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
    }

}
