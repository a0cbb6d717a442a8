// Stand-in for xUtils' HttpUtils: sends GET/POST requests through okhttp and reports to the
// RequestCallBack on the main thread (onStart, onLoading for uploads, onSuccess or onFailure).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Unlike xUtils, which reports progress over and over while uploading and while reading the
 * response, this stub calls onLoading at most once, after the response has arrived, and only for a
 * multipart body, giving its full length as both total and current.
 */
public class HttpUtils {
    private static OkHttpClient client;

    private final String userAgent;
    private int retryCount;

    public HttpUtils(String userAgent) {
        this.userAgent = userAgent;
    }

    static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /** configRequestRetryCount: how often a request that failed to connect is sent again. */
    public void configRequestRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestParams params,
                     final RequestCallBack<String> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request.Builder request = new Request.Builder().url(url);
        if (userAgent != null) {
            request.header("User-Agent", userAgent);
        }
        final RequestBody body = method == HttpRequest.HttpMethod.POST
                ? (params != null ? params.toRequestBody() : RequestBody.create(null, new byte[0])) : null;
        request.method(method.name(), body);
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        enqueue(client().newCall(request.build()), retryCount, main, body, callBack);
    }

    private void enqueue(Call call, final int retriesLeft, final Handler main, final RequestBody body,
                         final RequestCallBack<String> callBack) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (retriesLeft > 0 && !call.isCanceled()) {
                    enqueue(call.clone(), retriesLeft - 1, main, body, callBack);
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(new HttpException(e), e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                final String message = response.message();
                final String text;
                final long sent;
                try {
                    text = response.body().string();
                    sent = body instanceof MultipartBody ? body.contentLength() : -1;
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (sent >= 0) {
                            callBack.onLoading(sent, sent, true);
                        }
                        if (code < 300) {
                            callBack.onSuccess(new ResponseInfo<String>(text));
                        } else {
                            callBack.onFailure(new HttpException(code, message), message);
                        }
                    }
                });
            }
        });
    }
}
