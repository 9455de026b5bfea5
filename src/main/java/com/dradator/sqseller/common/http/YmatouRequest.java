/*
 * Builds OkHttp requests and queues them on one shared client, so every call returns at once and
 * its outcome goes to the given AbsCallBack. Both POST overloads turn their params into a JSON
 * string and share postJson.
 */
package com.dradator.sqseller.common.http;

import com.dradator.sqseller.common.YmatouEnvironment;
import com.dradator.sqseller.common.http.callback.AbsCallBack;
import com.dradator.sqseller.utils.JsonUtil;

import org.json.JSONObject;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Asynchronous requests to the seller API at YmatouEnvironment.getHostAddress() + "/" + path. POST
 * sends the params as a JSON body, GET as query parameters.
 */
public final class YmatouRequest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client for all requests shares its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void post(String path, JSONObject params, AbsCallBack callBack) {
        postJson(path, params.toString(), callBack);
    }

    public static void post(String path, Map<String, String> params, AbsCallBack callBack) {
        postJson(path, JsonUtil.toJson(params), callBack);
    }

    public static void get(String path, Map<String, String> params, AbsCallBack callBack) {
        // HttpUrl.get throws IllegalArgumentException when the host address does not form a valid
        // http or https url, before anything is queued.
        HttpUrl.Builder url = HttpUrl.get(url(path)).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // addQueryParameter percent-encodes keys and values, so callers pass them unencoded.
            url.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(url.build()).build();
        client.newCall(request).enqueue(callBack);
    }

    private static void postJson(String path, String json, AbsCallBack callBack) {
        Request request = new Request.Builder()
                .url(url(path))
                .post(RequestBody.create(JSON, json))
                .build();
        client.newCall(request).enqueue(callBack);
    }

    private static String url(String path) {
        // The host is read again for each request; one slash is added, e.g. "live/list" becomes
        // host + "/live/list".
        return YmatouEnvironment.getHostAddress() + "/" + path;
    }
}
