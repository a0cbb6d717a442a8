package com.belleno.walkup.base.utils;

import com.belleno.walkup.base.inter.HttpResponseInter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Request listener that parses the reply into T, the type argument given by the subclass
 * (e.g. {@code new HttpCallbackAdapter<UnLockCityResult>() {...}}).
 */
public abstract class HttpCallbackAdapter<T> implements HttpResponseInter {

	public abstract void doRequestSuccess(T returnValue);

	/**
	 * Raw reply; parses it into T and hands on a parsed result.
	 */
	@SuppressWarnings("unchecked")
	public void doRequestSuccess(ReturnValues list) {
		Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		T value = ParseJson.getBean(list.getReturnContent(), (Class<T>) type);
		if (value != null) {
			doRequestSuccess(value);
		}
	}

	/**
	 * Whether a failed request is logged.
	 */
	public boolean setHandlerTag() {
		return true;
	}

	@Override
	public void onMsgComplete(String tag, ResponseInfo<String> responseInfo) {
		doRequestSuccess(new ReturnValues(tag, responseInfo.result));
	}

	@Override
	public void onError(HttpException error, String msg) {
		if (setHandlerTag()) {
			LogUtils.e("request failed: " + msg);
		}
	}
}
