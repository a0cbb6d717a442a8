/*
 * Upload callback with HttpResponseInter's two methods, plus a start notice and total/current
 * progress figures.
 */
package com.belleno.walkup.base.inter;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public interface HttpUploadInter {

	void onMsgComplete(String tag, ResponseInfo<String> responseInfo);

	void onError(HttpException error, String msg);

	void onUploadStart();

	void onLoading(long total, long current,
			boolean isUploading);
}
