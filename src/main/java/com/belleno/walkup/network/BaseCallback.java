/*
 * A base Retrofit callback that dismisses an attached loading dialog, shows toasts on failure,
 * logs results, and passes them to the subclass's handleSuccess or handleFailure.
 */
package com.belleno.walkup.network;

import android.content.Context;
import android.util.Log;

import com.belleno.walkup.R;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.utils.LogUtils;
import com.belleno.walkup.utils.ToastUtils;
import com.belleno.walkup.views.LoadingHandler;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseCallback<T> implements Callback<T> {
	private Context context;
	/**
	 * Set through setLoadingDialog by ApiClient's enqueue helpers and null when no dialog is
	 * shown, so both callbacks check for null before dismissing.
	 */
	private LoadingHandler loadingDialog;
	
	protected BaseCallback(Context context) {
		this.context = context;
	}
	
	protected abstract void handleSuccess(Call<T> call, Response<T> response);
	
	protected abstract void handleFailure(Call<T> call, Throwable e);

	@Override
	public void onResponse(Call<T> call, Response<T> response) {
		if(loadingDialog != null) {
			loadingDialog.dismissDialog();
		}
		// Only a 2xx status reaches handleSuccess; any other code shows a toast and goes to
		// handleFailure with an exception such as "HTTP 500" followed by the message.
		if (response.isSuccessful()) {
			T result = response.body();
			LogUtils.logError("响应结果： " + result);
			// Both branches call handleSuccess, so an HttpResult that is not a success still
			// arrives there, and subclasses must check isSuccess themselves.
			if(result instanceof HttpResult) {
				if(((HttpResult) result).isSuccess()) {
					handleSuccess(call, response);
				} else {
					handleSuccess(call, response);
				}
			} else {
				handleSuccess(call, response);
			}
		} else {
			ToastUtils.showToast(context, R.string.server_error);
			handleFailure(call, new Exception("HTTP " + response.code() + " " + response.message()));
		}
	}

	@Override
	public void onFailure(Call<T> call, Throwable e) {
		if(context != null) {
			// Timeouts and refused connections both show the disconnected message; any other error
			// shows the server error message.
			if (e instanceof SocketTimeoutException) {
				ToastUtils.showToast(context, R.string.net_disconnect);
			} else if (e instanceof ConnectException) {
				ToastUtils.showToast(context, R.string.net_disconnect);
			} else {
				ToastUtils.showToast(context, R.string.server_error);
			}
		}
		
		Log.e("BaseCallback", "onError: ", e);
		if(loadingDialog != null) {
			loadingDialog.dismissDialog();
		}
		handleFailure(call, e);
	}
	
	public void setLoadingDialog(LoadingHandler loadingDialog) {
		this.loadingDialog = loadingDialog;
	}
}
