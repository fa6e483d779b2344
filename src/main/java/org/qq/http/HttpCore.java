/*
 * A singleton wrapper over one OkHttpClient and one Gson. Each public method builds a Request from
 * the url and a ParamMap through buildUrl and hands it to send, which enqueues it. send turns the
 * reply into the listener's calls: onResult with the parsed object, or onError with the HTTP
 * status, ERROR_IO or ERROR_PARSE. get and post only add the BaseResp bound, anyGet and anyPost
 * accept any class, and simpleGet asks for the raw text. A bad url throws URLNullException at
 * once, before anything is sent.
 */
package org.qq.http;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.qq.http.component.BaseResp;
import org.qq.http.component.ParamMap;
import org.qq.http.exception.URLNullException;

/**
 * Asynchronous HTTP requests on OkHttp. Parameters go into the query, replies are parsed with
 * Gson into the given class, and listeners are called on OkHttp's thread.
 */
public class HttpCore {
    /**
     * Media type for callers that build JSON request bodies.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    // error codes of failures that have no HTTP status
    private static final int ERROR_IO = -1;
    /**
     * Negative so they cannot clash with HTTP status codes, which send also reports as error
     * codes.
     */
    private static final int ERROR_PARSE = -2;

    private static HttpCore httpCore = null;

    /**
     * Shared by every request and by DownloadCore, so connections and the dispatcher's threads are
     * reused.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();

    public static synchronized HttpCore getInstance() {
        if (httpCore == null)
            httpCore = new HttpCore();
        return httpCore;
    }

    /**
     * The client all requests share; DownloadCore fetches its files through it.
     */
    public OkHttpClient getClient() {
        return client;
    }

    public <T extends BaseResp> void get(String url, ParamMap params, Class<T> cls,
                                         HttpRequestListener<T> listener) throws URLNullException {
        anyGet(url, params, cls, listener);
    }

    public <T extends BaseResp> void post(String url, RequestBody body, Class<T> cls,
                                          HttpRequestListener<T> listener) throws URLNullException {
        // post adds no query parameters; anyPost sends them alongside the body.
        anyPost(url, null, body, cls, listener);
    }

    public <T> void anyGet(String url, ParamMap params, Class<T> cls,
                           HttpRequestListener<T> listener) throws URLNullException {
        send(new Request.Builder().url(buildUrl(url, params)).build(), cls, listener);
    }

    public <T> void anyPost(String url, ParamMap params, RequestBody body, Class<T> cls,
                            HttpRequestListener<T> listener) throws URLNullException {
        // Even on POST, params go into the query string while body becomes the request body.
        send(new Request.Builder().url(buildUrl(url, params)).post(body).build(), cls, listener);
    }

    /**
     * GET for trackers; the listener, if any, gets the reply text.
     */
    public void simpleGet(String url, ParamMap params, HttpRequestListener<String> listener)
            throws URLNullException {
        // Passing String.class makes send hand back the reply text without Gson parsing.
        send(new Request.Builder().url(buildUrl(url, params)).build(), String.class, listener);
    }

    private HttpUrl buildUrl(String url, ParamMap params) throws URLNullException {
        // HttpUrl.parse returns null for anything but a well-formed http or https url, so null
        // input and malformed input both throw.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null)
            throw new URLNullException(url);
        if (params == null)
            return httpUrl;
        HttpUrl.Builder builder = httpUrl.newBuilder();
        // addQueryParameter percent-encodes keys and values, so key q with value "a b" becomes
        // q=a%20b. Entries are appended after any query already in the url.
        for (Map.Entry<String, String> param : params.entrySet())
            builder.addQueryParameter(param.getKey(), param.getValue());
        return builder.build();
    }

    private <T> void send(Request request, final Class<T> cls, final HttpRequestListener<T> listener) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection and timeout failures map to ERROR_IO with the exception text.
                if (listener != null) listener.onError(ERROR_IO, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    // The response is closed before the listener runs. For example, a 404 with
                    // message Not Found gives onError(404, "HTTP 404 Not Found").
                    if (listener != null)
                        listener.onError(response.code(), "HTTP " + response.code() + " " + response.message());
                    return;
                }
                T result = null;
                // This message is kept when parsing succeeds but yields null, which Gson does for
                // an empty body, so that case reaches the listener as ERROR_PARSE.
                String error = "empty reply";
                try {
                    // string() reads the whole body into memory and closes it.
                    String text = response.body().string();
                    // cls.cast keeps the generic type. For String no JSON is parsed, so an empty
                    // reply gives "" and counts as a success.
                    result = cls == String.class ? cls.cast(text) : gson.fromJson(text, cls);
                } catch (IOException e) {
                    if (listener != null) listener.onError(ERROR_IO, e.toString());
                    return;
                } catch (JsonParseException e) {
                    // Malformed JSON falls through with result still null and this message, and
                    // reaches the listener as ERROR_PARSE.
                    error = e.toString();
                }
                if (listener == null)
                    return;
                if (result == null)
                    listener.onError(ERROR_PARSE, error);
                else
                    listener.onResult(result);
            }
        });
    }
}
