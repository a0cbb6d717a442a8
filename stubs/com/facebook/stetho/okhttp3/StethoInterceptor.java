// Stand-in for the Stetho debug interceptor (com.facebook.stetho.okhttp3.StethoInterceptor): no
// inspector is attached here, so requests pass through unchanged.
package com.facebook.stetho.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class StethoInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
