/*
 * Abstract HTTP client base that holds shared settings (base and fallback URLs, headers, extras,
 * group) and forwards each request outcome to a single Listener. Subclasses implement client
 * setup, posting, downloading and cancelling, each returning a request id, and report results
 * through the protected notify methods. setListener and the URL setters need to run before
 * requests, so that results reach a listener and entries resolve to full URLs.
 */
package com.app.network.system;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;

public abstract class BaseHttpClient {

    /**
     * Receives every request result keyed by the request id that the post or download method
     * returned; the other arguments come straight from the notify method that was called.
     */
    public interface Listener {
        void onProgress(BaseHttpClient client, int requestId, String body, int code, String message);

        void onError(BaseHttpClient client, int requestId, String error, String body, int code, int httpStatus, String message);

        void onSuccess(BaseHttpClient client, int requestId, String json, String body, int code, String message);
    }

    protected static Integer defaultId = 1;
    /**
     * Set by the constructor to the first client built in the process and never cleared here, so
     * clients built later do not replace it.
     */
    protected static BaseHttpClient instance = null;
    protected static final MediaType markdownType = MediaType.parse("text/x-markdown; charset=utf-8");
    protected static final MediaType pngType = MediaType.parse("image/png");
    protected static final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");

    /**
     * This is an inner (non-static) class, so building one needs an enclosing client instance. Its
     * fields default to 10, 30 and 30, and their unit is whatever initClient applies.
     */
    public class Timeouts {
        public int connectTimeout = 10;
        public int readTimeout = 30;
        public int writeTimeout = 30;
    }

    protected int group;
    protected Listener listener;

    protected Map<String, String> headers;
    protected Map<Integer, Object> extras;

    protected String baseUrl = null;
    protected String fallbackUrl = null;

    protected void notifyProgress(int requestId,
                                  String body,
                                  int code,
                                  String message) {
        // With no listener set, the result is dropped silently; the error and success paths behave
        // the same way.
        if (listener != null) {
            listener.onProgress(this, requestId, body, code, message);
        }
    }

    /** A finished download reaches the listener as progress, with the saved file's path. */
    protected void notifyDownloaded(int requestId, String url, int code, String savePath) {
        notifyProgress(requestId, url, code, savePath);
    }

    protected void notifyError(int requestId,
                               String error,
                               String body,
                               int code,
                               int statusCode,
                               String message) {
        if (listener != null) {
            listener.onError(this, requestId, error, body, code, statusCode, message);
        }
    }

    protected void notifySuccess(int requestId,
                                 String json,
                                 String body,
                                 int code,
                                 String message) {
        if (listener != null) {
            listener.onSuccess(this, requestId, json, body, code, message);
        }
    }

    protected int status = 0;
    protected String sessionId = null;
    protected Object tag = null;

    public void setListener(Listener l) {
        listener = l;
    }

    public void setBaseUrl(String url) {
        if (url == null || url.isEmpty())
            baseUrl = null;
        else {
            baseUrl = url;
            if (baseUrl.lastIndexOf("/") < baseUrl.length() - 1)
                baseUrl += "/";
        }
    }

    /**
     * Applies the same normalization as setBaseUrl, for the prefix that withFallbackUrl uses.
     */
    public void setFallbackUrl(String url) {
        if (url == null || url.isEmpty())
            fallbackUrl = null;
        else {
            fallbackUrl = url;
            if (fallbackUrl.lastIndexOf("/") < fallbackUrl.length() - 1)
                fallbackUrl += "/";
        }
    }

    public BaseHttpClient(int group) {

        if (instance == null)
            instance = this;

        this.group = group;

        // Both maps start empty, so subclasses can add to them without null checks.
        headers = new HashMap<>();
        extras = new HashMap<>();
    }

    public abstract void initClient(String cacheDir,
                             int cacheSizeMaxBytes,
                             int cacheValidDays,
                             Timeouts timeouts,
                             boolean debug);

    /**
     * Shutting down only cancels outstanding requests; the listener, URLs and maps stay set.
     */
    public void shutdown() {
        cancelAll();
    }

    public abstract void cancelAll();

    public abstract void cancelRequest(int requestId);

    /**
     * With no base set, the entry is returned as given, so a full URL also works. Otherwise
     * "api/x" becomes the base plus "api/x", with no extra slash needed because setBaseUrl already
     * added one.
     */
    protected String withBaseUrl(String module) {
        if (baseUrl == null)
            return module;
        else
            return baseUrl + module;
    }

    protected String withFallbackUrl(String module) {
        if (fallbackUrl == null)
            return module;
        else
            return fallbackUrl + module;
    }

    /**
     * Each request method returns an id, and RequestManager tracks only ids greater than zero.
     */
    public abstract int postJson(String entry, int group, String json);

    public abstract int postMultipart(String entry, int group, String markdown, String fileType, Map<String, String> files);

    public abstract int downloadFile(String entry, int group, String fileName);

}
