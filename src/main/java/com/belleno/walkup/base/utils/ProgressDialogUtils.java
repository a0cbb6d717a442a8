/*
 * Shows and later dismisses one ProgressDialog per instance. dismissDialog needs showDialog to
 * have run first, and a new showDialog replaces the stored dialog without dismissing the old one.
 */
package com.belleno.walkup.base.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtils {
	ProgressDialog progressDialog;

	public void showDialog(Context mcontext, String ms) {
		progressDialog = new ProgressDialog(mcontext);
		progressDialog.setMessage(ms);
		progressDialog.show();
	}

	public void dismissDialog() {
		progressDialog.dismiss();
	}

}
