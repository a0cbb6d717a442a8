package com.belleno.walkup.base.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像拍照/裁剪辅助
 */
public class Camera_pic {

	public static boolean isSdcardExisting() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Uri of a file of that name in the external storage root, where the camera writes the photo.
	 */
	public static Uri getImageUri(String fileName) {
		return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));
	}

	/**
	 * Saves the bitmap as JPEG to the upload file and returns that file (null if it can't be
	 * written).
	 */
	public static File saveBitmap(Bitmap bitmap) {
		File file = new File(Environment.getExternalStorageDirectory(), "uploadFile.jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}

	/**
	 * Shows the cropped picture ("data" extra of the crop result) in the view.
	 */
	public static void showResizeImage(Intent data, ImageView view) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			if (photo != null) {
				view.setImageBitmap(photo);
			}
		}
	}
}
