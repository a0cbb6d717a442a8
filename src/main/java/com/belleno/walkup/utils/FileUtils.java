/*
 * Storage helpers: checking external storage, turning file or content URIs into paths, and writing
 * bitmaps and downloaded HTTP bodies into the external cache. Others unpack a cached zip into the
 * external files directory, check for per-city JSON data and empty the cache. Download and
 * extraction pair up: saveResponseBody writes a named file into the external cache dir, and
 * extractZip opens a zip by that same name there. Most methods report failure only through a
 * boolean result or a printed stack trace.
 */
package com.belleno.walkup.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.belleno.walkup.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.ResponseBody;

public class FileUtils {


	/**
	 * Checks if external storage is available for read and write
	 * */
	public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	public static Uri getExternalCacheFile(Context context, String name) {
		// File joins the child onto the parent, so the leading "/" still places the file inside
		// the cache dir.
		File dest = new File(context.getExternalCacheDir(), "/" + name);
		return Uri.fromFile(dest);
	}

	public static String getPathFromUri(Context context, Uri uri) {
		String path = null;
		if (uri == null)
			return path;
		String scheme = uri.getScheme();
		// A URI with no scheme is treated as a plain path.
		if (scheme == null)
			path = uri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			path = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			// Content URIs are resolved by querying the media DATA column, so a path comes back
			// only when the provider exposes that column; otherwise the result is null.
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null,
					null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int index = cursor
							.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						path = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return path;
	}

	public static void saveBitmap(Context context, Bitmap bitmap, String name,
			boolean publicDir) {
		File file;
		if (publicDir) {
			String path = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES).getAbsolutePath()
					+ "/" + context.getString(R.string.app_name) + "/" + name
					+ ".png";
			file = new File(path);
		} else {
			file = new File(context.getExternalCacheDir(), "/" + name + ".png");
		}
		// Only the immediate parent is created (mkdir, not mkdirs), so the public case needs the
		// Pictures directory to exist already.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdir();
		}
		// Any existing file of the same name is replaced.
		if (file.exists())
			file.delete();
		try {
			file.createNewFile();
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so Android ignores the quality value of 90.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns false on any IOException while opening, copying or closing, and true otherwise, even
	 * for an empty body.
	 */
	public static boolean saveResponseBody(Context context, ResponseBody rb,
			String filename) {
		boolean bl = true;
		try {
			File file = new File(context.getExternalCacheDir() + "/"
					+ filename);

			InputStream in = null;
			OutputStream out = null;

			try {
				byte[] data = new byte[4096];
				long fileSize = rb.contentLength();
				long fileSizeDownloaded = 0;

				in = rb.byteStream();
				out = new FileOutputStream(file);

				// Copies in 4 KB chunks until read reports end of stream with -1.
				while (true) {
					int read = in.read(data);
					if (read == -1) {
						break;
					}

					out.write(data, 0, read);

					fileSizeDownloaded += read;

				}

				out.flush();
			} catch (IOException e) {
				bl = false;
			} finally {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			}
		} catch (IOException e) {
			bl = false;
		}
		return bl;
	}

	// 解压缩到外部文件
	public static void extractZip(Context context, String zipName)
			throws IOException {
		File destDir = context.getExternalFilesDir(null);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}

		// The .nomedia marker keeps the media scanner from indexing the extracted files.
		File nomedia = new File(destDir.getAbsolutePath() + File.separator
				+ ".nomedia");
		if (!nomedia.exists()) {
			nomedia.createNewFile();
		}

		// Canonical path with a trailing separator: every extracted file must start with this
		// prefix.
		String destPath = destDir.getCanonicalPath() + File.separator;

		ZipFile zipFile = new ZipFile(context.getExternalCacheDir()
				+ File.separator + zipName);
		Enumeration<? extends ZipEntry> emu = zipFile.entries();
		while (emu.hasMoreElements()) {
			ZipEntry entry = (ZipEntry) emu.nextElement();

			String zipPath = destDir.getAbsolutePath() + File.separator
					+ entry.getName();
			// The path is re-encoded as ISO-8859-1 bytes and those bytes are decoded as GB2312
			// before use.
			String fileName = new String(zipPath.getBytes("8859_1"), "GB2312");
			File file = new File(fileName);
			// Rejects any entry whose resolved path, after ".." and links are resolved, falls
			// outside the destination. The zip is closed before the throw, and entries extracted
			// earlier stay on disk.
			if (!file.getCanonicalPath().startsWith(destPath)) {
				zipFile.close();
				throw new IOException("Zip entry is outside of the target directory: "
						+ entry.getName());
			}

			if (entry.isDirectory()) {
				file.mkdirs();
				continue;
			}
			// Existing files are overwritten, copying through a 1 MB buffer.
			InputStream in = zipFile.getInputStream(entry);
			if (!file.exists()) {
				File parent = file.getParentFile();
				if (!parent.exists()) {
					parent.mkdirs();
				}
				file.createNewFile();
			}

			OutputStream out = new FileOutputStream(file);
			int length = 0;
			byte[] b = new byte[1024 * 1024];
			while ((length = in.read(b)) > 0) {
				out.write(b, 0, length);
			}
			in.close();
			out.close();
		}
	}

	public static boolean hasCityData(Context context, String city) {
		// City data counts as present only when both the _a and _b JSON files exist in the
		// external files dir.
		String pathA = context.getExternalFilesDir(null).getAbsolutePath() + "/" + city + "_a.json";
		String pathB = context.getExternalFilesDir(null).getAbsolutePath() + "/" + city + "_b.json";

		File fileA = new File(pathA);
		File fileB = new File(pathB);

		if(fileA.exists() && fileB.exists()) {
			return true;
		}

		return false;
	}

	public static boolean hasAssetCityData(Context context, String city) {
		try {
			InputStream assetA = context.getAssets().open("city/" + city + "_a.json");
			InputStream assetB = context.getAssets().open("city/" + city + "_b.json");

			byte[] data = new byte[1024];

			// Each asset must open and yield at least one byte. A missing asset makes open throw,
			// which is printed and gives false.
			if(assetA != null && assetA.read(data) > 0) {
				if(assetB != null && assetB.read(data) > 0) {
					return true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 清除缓存
	 */
	public static void clearCache(Context context) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Runs only when external storage is mounted.
			clearDirectory(context.getExternalCacheDir());
		}
	}

	private static void clearDirectory(File path) {
		if (path != null && path.exists()) {
			if (path.isDirectory()) {
				// Deletes direct children only; File.delete fails on non-empty subdirectories, so
				// those stay.
				File[] files = path.listFiles();
				for (File file : files) {
					file.delete();
				}
			}
		}
	}

}
