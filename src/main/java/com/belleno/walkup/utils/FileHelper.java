/*
 * Holds two file-related helpers. One computes the MD5 checksum of a file in the app's external
 * cache directory as lowercase hex. The other sends the server a fire-and-forget report that a
 * city's resource failed, tagged with the stored user, region and language.
 */
package com.belleno.walkup.utils;

import android.content.Context;

import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.network.ApiClient;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.CoreApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

import retrofit2.Call;
import retrofit2.Response;

public class FileHelper {

    public static String getFileMd5(Context context, String fileName) throws FileNotFoundException {
        // A missing file throws FileNotFoundException before the try. Other errors are printed,
        // and null is returned.
        File file = new File(context.getExternalCacheDir() + "/" + fileName);
        FileInputStream in = new FileInputStream(file);

        String md5Str = null;
        try {
            FileChannel channel = in.getChannel();
            // The whole file is memory-mapped and digested in a single update call.
            MappedByteBuffer byteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest digest = null;
            digest = MessageDigest.getInstance("MD5");
            digest.update(byteBuffer);
            md5Str = toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return md5Str;
    }

    private static String toHex(byte[] data) {
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            // Masking with 255 turns the signed byte into 0 to 255, and single digits are padded.
            // For example, byte -1 becomes "ff" and byte 10 becomes "0a", so every byte adds two
            // characters.
            String hex = Integer.toHexString(b & 255);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    public static void uploadErrorReport(Context context, int cityId, int reason) {
        ApiClient webClient = ApiClient.getInstance(context);
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        UserInfo userInfo = preferenceStore.getUserInfo();
        CoreApi coreApi = webClient.createService(CoreApi.class);

        String reasonStr = "";
        // Codes 1 to 4 map to Chinese labels for an empty resource, a download failure, a
        // signature error and an unzip failure; any other code sends an empty reason.
        switch (reason) {
            case 1:
                reasonStr = "资源为空";
                break;
            case 2:
                reasonStr = "下载失败";
                break;
            case 3:
                reasonStr = "签名错误";
                break;
            case 4:
                reasonStr = "解压失败";
                break;
        }

        Call<HttpResult> call = coreApi.markCityResourceError(userInfo.getUserId(), cityId, reasonStr, LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");
        // Both callbacks are empty, so nothing is done with the outcome of the report.
        webClient.enqueue(call, new BaseCallback<HttpResult>(context) {

            @Override
            protected void handleSuccess(Call call, Response response) {
            }

            @Override
            protected void handleFailure(Call call, Throwable t) {
            }
        });
    }
}
