/*
 * Scans a QR code with the camera or from an album image and opens the friend detail page for the
 * user id found in it. The camera starts in onStart after a permission check, stops in onStop and
 * is released in onDestroy. openAlbum starts a picker; onActivityResult turns the pick into a file
 * path, and decodeImage decodes that file on a background task. Both routes end in
 * onScanQRCodeSuccess, which cuts the id out of the text. When no id is found, it stops the camera
 * and shows retryLayout, whose click restarts scanning.
 */
package com.belleno.walkup.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import com.belleno.walkup.R;
import com.belleno.walkup.base.BaseFragment;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.LogUtils;
import com.belleno.walkup.utils.ToastUtils;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * walkup二维码扫描页面
 */
public class QcScanFragment extends BaseFragment implements QRCodeView.Delegate, EasyPermissions.PermissionCallbacks {
    private ImageButton albumButton;
    private LinearLayout retryLayout;
    /**
     * Holds a ZXingView whose delegate is this fragment, so camera scan results arrive in
     * onScanQRCodeSuccess.
     */
    private QRCodeView qrCodeView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_qc_scan;
    }

    @Override
    protected void initViews() {
        albumButton = (ImageButton) rootView.findViewById(R.id.btn_album);
        retryLayout = (LinearLayout) rootView.findViewById(R.id.ll_retry);
        qrCodeView = (ZXingView) rootView.findViewById(R.id.zxing_view);
        qrCodeView.setDelegate(this);
    }

    private void vibrate2() {
        // 获取系统震动服务
        Vibrator vib = (Vibrator) getActivity().getSystemService("vibrator");
        vib.vibrate(200L);// 震动毫秒数
    }

    @Override
    public void onStart() {
        super.onStart();
        // 开启相机权限检测
        requestCameraPermission();
        qrCodeView.startCamera();
        qrCodeView.startSpot();
    }

    @Override
    public void onStop() {
        // Spotting stops before the camera, the reverse of the order in onStart, and both stop
        // before super.onStop.
        qrCodeView.stopSpot();
        qrCodeView.stopCamera();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Lets the scanner view clean up before super.onDestroy.
        qrCodeView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void initData() {
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入相册界面操作
                openAlbum();
            }
        });

        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏重试的按钮
                retryLayout.setVisibility(View.GONE);
                // 继续扫描
                qrCodeView.startCamera();
                qrCodeView.startSpot();
                qrCodeView.showScanRect();
            }
        });
    }

    // 在这里解析从相册返回的二维码
    private void decodeImage(String path) {
        // doInBackground decodes off the main thread; onPostExecute runs on the main thread and
        // hands the text to handleResult, so the view changes there are made on the main thread.
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... strings) {
                return decodeQrCode(strings);
            }

            // 解析图片中的二维码
            protected String decodeQrCode(String... strings) {
                // Decodes the image file at strings[0], which is the path passed to execute.
                return QRCodeDecoder.syncDecodeQRCode(strings[0]);
            }

            @Override
            protected void onPostExecute(String result) {
                handleResult(result);
            }


            protected void handleResult(String result) {
                // A code found in an album image goes to the same handler as a camera scan.
                if (TextUtils.isEmpty(result)) {
                    // A null or empty result shows the same retry state as a failed parse in
                    // onScanQRCodeSuccess.
                    retryLayout.setVisibility(View.VISIBLE);
                    qrCodeView.stopSpot();
                    qrCodeView.stopCamera();
                    ToastUtils.showToast(getActivity(), "未发现二维码");
                } else {
                    QcScanFragment.this.onScanQRCodeSuccess(result);
                }
            }
        }.execute(path);

    }

    /**
     * 打开相册
     */
    public void openAlbum() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        // 102 is the request code that onActivityResult handles as an album pick.
        startActivityForResult(intent, 102);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result, before the request code is checked.
        qrCodeView.showScanRect();
        // 2 is also the camera permission request code used in requestCameraPermission.
        if (requestCode == 2) {
            ToastUtils.showToast(getActivity(), "从设置页面返回...");
        } else if (requestCode == 102) {

            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri uri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                String path = "";
                String scheme = uri.getAuthority();
                // The local named scheme holds the uri's authority. With no authority, the uri
                // path is used directly as the file path; otherwise the path is read from the
                // MediaStore DATA column, "_data".
                if (TextUtils.isEmpty(scheme)) {
                    path = uri.getPath();
                } else {
                    Cursor cursor = getActivity().getContentResolver().query(uri, filePathColumn, null,
                            null, null);
                    if (cursor == null) {
                        ToastUtils.showToast(getActivity(), "图片没找到");
                        return;
                    }
                    int columnIndex = cursor.getColumnIndex("_data");
                    // A cursor with no row or no "_data" column is closed and reported as image
                    // not found, so decodeImage is not called.
                    if (!cursor.moveToFirst() || columnIndex < 0) {
                        cursor.close();
                        ToastUtils.showToast(getActivity(), "图片没找到");
                        return;
                    }
                    path = cursor.getString(columnIndex);
                    cursor.close();
                    LogUtils.logError("返回路径:" + path);
                }
                LogUtils.logError("返回路径:" + path);
                // 解析图片路径中的二维码
                decodeImage(path);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 转发给EasyPermissions 库
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @AfterPermissionGranted(2)
    private void requestCameraPermission() {
        String[] params = {"android.permission.CAMERA"};
        if (!EasyPermissions.hasPermissions(getActivity(), params)) {
            // 没有相机权限时请求权限
            EasyPermissions.requestPermissions(getActivity(), getString(R.string.perm_request_camera_for_qrcode), 0x02, new String[]{"android.permission.CAMERA"});
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Takes the text between the first "=" and the first "&". For example, "x?id=42&t=1" gives
        // "42". A result without "=" followed later by "&" shows the retry button instead.
        int start = result.indexOf("=") + 1;
        int end = result.indexOf("&");
        if (start == 0 || end < start) {
            retryLayout.setVisibility(View.VISIBLE);
            qrCodeView.stopSpot();
            qrCodeView.stopCamera();
            ToastUtils.showToast(getActivity(), "未发现二维码");
            return;
        }
        // Example from the comment above: for "x?id=42&t=1", start is 5 and end is 7, so
        // substring(5, 7) gives "42".
        String userId = result.substring(start, end);
        // A found id is confirmed with a 200 ms vibration, then spotting restarts and the detail
        // page opens.
        vibrate2();
        qrCodeView.startSpot();
        // 打开对方的信息页面
        ActivityNavigator.openFriendDetail(activity, userId);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // Only logs the error; the views and retry state stay as they are.
        LogUtils.logError("打开相机出错");
    }
}
