/*
 * Receives the tagged reply when a request succeeds, or the exception and message when it fails.
 */
package com.belleno.walkup.base.inter;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public interface HttpResponseInter {

	void onMsgComplete(String tag, ResponseInfo<String> responseInfo);

	void onError(HttpException error, String msg);

}
