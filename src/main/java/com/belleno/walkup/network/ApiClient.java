/*
 * Builds one shared Retrofit instance over OkHttp, creates service implementations, and offers
 * helpers to enqueue calls. Each request first passes an interceptor that sets the User-Agent,
 * Accept-Encoding and Connection headers and logs form field names, then a Stetho network
 * interceptor. getInstance creates the client lazily, and the enqueue helpers can show a
 * LoadingHandler that BaseCallback dismisses when the call ends.
 */
package com.belleno.walkup.network;

import android.content.Context;
import android.os.Build;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.belleno.walkup.utils.DeviceInfo;
import com.belleno.walkup.utils.LogUtils;
import com.belleno.walkup.views.LoadingHandler;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {
	/**
	 * Created only once; the Context passed on that first call is the one the interceptor keeps
	 * for reading the version name.
	 */
	private static ApiClient instance;
	private Retrofit retrofit;
	private ApiClient(final Context context) {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		// A connection may take up to 5 seconds and each read up to 20 seconds before the call
		// fails with a timeout.
		builder.connectTimeout(5L, TimeUnit.SECONDS);
		builder.readTimeout(20L, TimeUnit.SECONDS);
		builder.retryOnConnectionFailure(true);

		builder.addInterceptor(new Interceptor() {
			@Override
			public Response intercept(Interceptor.Chain chain) throws IOException {
				Request original = chain.request();
				StringBuilder sb = new StringBuilder();
				Headers modifiedHeaders = original.headers().newBuilder()
						.set("User-Agent", "WalkPro/" + DeviceInfo.getVersionName(context) + "/" + Build.MODEL + "/" + Build.VERSION.RELEASE)
						.set("Accept-Encoding", "gzip")
						.set("Connection", "keep-alive")
						.build();
				Request.Builder requestBuilder = original.newBuilder().headers(modifiedHeaders);
				Request request = requestBuilder.build();
				RequestBody body = request.body();
				// Only form bodies are logged; for any other body neither the URL nor the
				// parameters are printed. For example, fields userId and token log as a newline,
				// userId, a newline, then token.
				if(body instanceof FormBody) {
					sb.append("\n");
					int size = ((FormBody) body).size();
					for(int i = 0; i < size; i++) {
						// only parameter names are logged, values may hold passwords or tokens
						sb.append(((FormBody) body).name(i));
						if(i < size - 1) {
							sb.append("\n");
						}
					}
					LogUtils.logError("请求URL: " + request.url());
					LogUtils.logError("请求参数： " + sb.toString());
				}
				return chain.proceed(request);
			}
		});
		
		//Stetho
		builder.addNetworkInterceptor(new StethoInterceptor());

		// Converters are tried in order: scalars handles String and primitive bodies, and Gson
		// handles the rest. The base URL comes from the walkup.api system property, or the
		// built-in default if it is not set.
		retrofit = new Retrofit.Builder()
				.client(builder.build())
				.addConverterFactory(ScalarsConverterFactory.create())
				.addConverterFactory(GsonConverterFactory.create())
				.baseUrl(System.getProperty("walkup.api", "https://www.travelsteps.example/app/"))
				.build();
	}

	public <T> T createService(Class<T> serviceClass) {
		return retrofit.create(serviceClass);
	}
	
	public void enqueueWithLoading(Context context, Call call, BaseCallback<?> callback) {
		LoadingHandler loadingDialog = new LoadingHandler(context, call, true);
		loadingDialog.showDialog();
		// The dialog is attached before enqueue so that BaseCallback can dismiss it in both
		// onResponse and onFailure.
		callback.setLoadingDialog(loadingDialog);
		call.enqueue(callback);
	}
	
	public void enqueueWithLoadingTag(Context context, String dialog, Call call, BaseCallback<?> callback) {
		LoadingHandler loadingDialog = new LoadingHandler(context, dialog, call, true);
		loadingDialog.showDialog();
		callback.setLoadingDialog(loadingDialog);
		call.enqueue(callback);
	}
	
	public void enqueue(Call<?> call, BaseCallback callback) {
		call.enqueue(callback);
	}
	
	public static synchronized ApiClient getInstance(Context context) {
		if(instance == null) {
			instance = new ApiClient(context);
		}
		return instance;
	}
}
