/*
 * Completes a new account's profile, using the user id and token passed in the intent extras: a
 * nickname, an avatar and, for non-oauth sign-up, a password. The avatar comes from downloading
 * the stored oauth image, taking a camera photo or picking from the gallery. The camera and
 * gallery routes go through a crop screen; request code 2 then triggers uploadHeadImage, which
 * reads uploadFile.png from the external cache directory and stores the returned URL in
 * headImgUrl. submitInfo requires that URL before sending, and on success it saves the returned
 * user info and opens the ready-to-go screen. Camera use is gated by a runtime permission through
 * EasyPermissions.
 */
package com.belleno.walkup.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.RespLoginInfo;
import com.belleno.walkup.beans.UploadHeadImg;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.UserRegisterApi;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.FileUtils;
import com.belleno.walkup.utils.InputValidator;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.SignUtils;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.ToastUtils;
import com.belleno.walkup.views.CameraPicturePopup;
import com.belleno.walkup.views.TitleBar;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 注册个人信息
 *
 */
public class RegisterInfoActivity extends BaseActivity implements
        View.OnClickListener, TitleBar.TitleBarListener, EasyPermissions.PermissionCallbacks {

    private TitleBar titleBar;
    private ImageView headImage;
    private EditText nameEdit, pwdEdit;
    private TextView finishText;
    private CameraPicturePopup photoPopup;
    /**
     * Both come from the previous screen's extras. The upload sends userId, and both submit calls
     * send userId and token.
     */
    private String userId, token;
    /**
     * Stays null until an upload succeeds; submitInfo refuses to submit while it is null, so an
     * avatar is required on both routes.
     */
    String headImgUrl;
    /**
     * Read from the isFromOauth extra. When true, the password field is hidden and submitInfo uses
     * the oauth endpoint, which takes no password.
     */
    boolean fromOauth = false;
    protected Bundle extras;

    /**
     * Extras are read before the views are bound. With no extras, fromOauth stays false and userId
     * and token stay null.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_register_info);

        extras = getIntent().getExtras();
        if (extras != null) {
            fromOauth = extras.getBoolean("isFromOauth");
            userId = extras.getString("userId");
            token = extras.getString("token");
        }
        titleBar = (TitleBar) findViewById(R.id.tb_register_info);
        headImage = (ImageView) findViewById(R.id.ivRegInfoHeader);
        nameEdit = (EditText) findViewById(R.id.etRegInfoName);
        pwdEdit = (EditText) findViewById(R.id.etRegInfoPwd);
        finishText = (TextView) findViewById(R.id.tv_reginfo_finish);
    }

    @Override
    protected void setListener() {
        headImage.setOnClickListener(this);
        finishText.setOnClickListener(this);
        titleBar.setOnTitleBarListener(this);
    }

    /**
     * For oauth sign-up, prefills from stored preferences. The saved avatar URL is shown at once
     * and is also downloaded and re-uploaded so that headImgUrl gets a server URL, and the saved
     * nickname fills the name field. A missing or empty stored URL skips both avatar steps.
     */
    @Override
    protected void processLogic() {
        // 第三方登录
        if (fromOauth) {
            pwdEdit.setVisibility(View.GONE);

            String headImgurl = mSPUtil.getString("headImgurl", (String) null);
            if (headImgurl != null && !TextUtils.equals(headImgurl, "")) {
                mImageUtil.loadAvatar(headImgurl, headImage);

                loadHeadImage(headImgurl, true);
            }

            nameEdit.setText(mSPUtil.getString("nickName", ""));
        }
    }

    /**
     * Downloads imgUrl with a plain Retrofit callback and no loading indicator, then saves the
     * body under the name uploadFile.png, the name uploadHeadImage reads. The upload is chained
     * only when the response succeeded and uploadImg is true.
     */
    private void loadHeadImage(String imgUrl, final boolean uploadImg) {
        UserRegisterApi fetchPhoto = mHttpUtils.createService(UserRegisterApi.class);
        Call<ResponseBody> call = fetchPhoto.fetchUrl(imgUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    FileUtils.saveResponseBody(mContext, response.body(), "uploadFile.png");
                    if (uploadImg) {
                        uploadHeadImage();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    // 上传头像
    private void uploadHeadImage() {
        // Reads a fixed path in the external cache; takePhoto points the camera output at the same
        // name through FileUtils.getExternalCacheFile.
        File headImgFile = new File(mContext.getExternalCacheDir() + "/" + "uploadFile.png");
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/formdata"), headImgFile);
        // Sent as the form field uploadFile with the file name uploadFile.png.
        MultipartBody.Part part = MultipartBody.Part.createFormData("uploadFile", "uploadFile.png", requestBody);

        Call<HttpResult<UploadHeadImg>> call = mHttpUtils.createService(UserRegisterApi.class)
                .uploadHeadImg(userId, part, LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");
        BaseCallback<HttpResult<UploadHeadImg>> uploadHeadCallback = new BaseCallback<HttpResult<UploadHeadImg>>(this) {
            @Override
            protected void handleFailure(Call<HttpResult<UploadHeadImg>> call, Throwable t) {
            }

            @Override
            protected void handleSuccess(Call<HttpResult<UploadHeadImg>> call, Response<HttpResult<UploadHeadImg>> response) {
                HttpResult<UploadHeadImg> mResult = response.body();
                // On status 1 with error code 4000, the returned avatar URL replaces headImgUrl
                // and is displayed; any other result leaves headImgUrl unchanged.
                if (mResult.getStatus() == 1 && mResult.getErrorCode() == 4000) {
                    UploadHeadImg headImg = mResult.getData();
                    headImgUrl = headImg.getHeadImgurl();
                    mImageUtil.loadAvatar(headImgUrl, headImage);
                    ToastUtils.showToast(mContext, mResult.getErrMsg());
                }
            }
        };
        mHttpUtils.enqueueWithLoading(mContext, call, uploadHeadCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivRegInfoHeader:
                SoundManager.playSound(1);
                showPhotoPicker();
                break;
            case R.id.tv_reginfo_finish:
                SoundManager.playSound(1);
                submitInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the camera or gallery chooser at the bottom of the root layout. The camera choice goes
     * through takePhoto for the permission check, and the gallery choice starts an image pick with
     * request code 101.
     */
    private void showPhotoPicker() {
        photoPopup = new CameraPicturePopup(this);
        if (!photoPopup.isShowing()) {
            photoPopup.showAtLocation((View) findViewById(R.id.activity_register_info),
                    Gravity.BOTTOM, 0, 0);
            photoPopup.setListener(new CameraPicturePopup.CameraPictureListener() {
                // 拍照获取头像
                @Override
                public void onCameraClick() {
                    takePhoto();
                }

                // 从手机相册中获取
                @Override
                public void onPictureClick() {
                    Intent picClick = new Intent(Intent.ACTION_PICK);
                    picClick.setType("image/*");
                    startActivityForResult(picClick, 101);
                }
            });
        }
    }

    /**
     * Request codes form a chain: 100 (camera) and 101 (gallery) both open the crop screen and
     * dismiss the chooser, and 2 uploads uploadFile.png. Results other than RESULT_OK are ignored
     * at every step.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 拍照获取头像，裁剪后回调
                case 2:
                    uploadHeadImage();
                    break;
                // 从相机获取，调用裁剪函数
                case 100:
                    // Cropping the cached camera photo needs mounted external storage; otherwise
                    // only a toast appears, and the chooser is dismissed in both cases.
                    if (FileUtils.isExternalStorageMounted()) {
                        ActivityNavigator.openCropImage(this,
                                FileUtils.getExternalCacheFile(mContext, "uploadFile.png").getPath());
                    } else {
                        ToastUtils.showToast(mContext, getString(R.string.check_sdcard));
                    }
                    if (photoPopup != null)
                        photoPopup.dismiss();
                    break;
                case 101:
                    // 从相册获取，调用裁剪函数
                    if (data != null) {
                        ActivityNavigator.openCropImage(this,
                                FileUtils.getPathFromUri(mContext, data.getData()));
                    }
                    if (photoPopup != null)
                        photoPopup.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Nickname validation runs first on both routes. The oauth route stops on an invalid nickname,
     * requires headImgUrl, sends the trimmed nickname and avatar URL without a password, and then
     * returns. The other route also validates the password and requires headImgUrl. It sends the
     * password after passing it through SignUtils.signWithSalt with argument 6, the same call
     * ResetPasswordActivity uses.
     */
    private void submitInfo() {
        // 验证监输入信息是否合法
        boolean nameVal = InputValidator.checkNicknameInput(nameEdit, this);

        if (fromOauth) {
            if (!nameVal) {
                return;
            }
            if (headImgUrl == null) {
                ToastUtils.showToast(mContext, getString(R.string.modifier_head));
            } else {
                Call<HttpResult<RespLoginInfo>> call = mHttpUtils.createService(UserRegisterApi.class)
                        .addOauthRegisterUserInfo(
                                userId,
                                token,
                                nameEdit.getText().toString().trim(),
                                headImgUrl,
                                LocaleUtils.getRegionCode(),
                                LocaleUtils.getCurrencyLanguage(),
                                "android"
                        );
                BaseCallback<HttpResult<RespLoginInfo>> baseCallback = new BaseCallback<HttpResult<RespLoginInfo>>(mContext) {
                    @Override
                    protected void handleFailure(Call<HttpResult<RespLoginInfo>> call, Throwable t) {
                    }

                    @Override
                    protected void handleSuccess(Call<HttpResult<RespLoginInfo>> call, Response<HttpResult<RespLoginInfo>> response) {
                        HttpResult<RespLoginInfo> mResult = response.body();
                        RespLoginInfo loginInfo = mResult.getData();
                        // Shows the server message, stores the returned user info, opens the
                        // ready-to-go screen and finishes this one.
                        if (mResult.getStatus() == 1 && mResult.getErrorCode() == 4000) {
                            ToastUtils.showToast(mContext, mResult.getErrMsg());
                            mSPUtil.saveUserInfo(loginInfo.getUserInfo());
                            ActivityNavigator.openReadyToGo(mContext);
                            RegisterInfoActivity.this.finish();
                        } else {
                            ToastUtils.showToast(mContext, mResult.getErrMsg());
                        }
                    }
                };
                mHttpUtils.enqueueWithLoading(mContext, call, baseCallback);
            }
            return;
        }

        // Both validators run before either result is tested, so the password check runs even when
        // the nickname has already failed.
        boolean pwdVal = InputValidator.checkPasswordInput(pwdEdit, this);
        if (!pwdVal || !nameVal) {
            return;
        }
        if (headImgUrl == null) {
            ToastUtils.showToast(mContext, getString(R.string.modifier_head));
            return;
        }

        Call<HttpResult<RespLoginInfo>> call = mHttpUtils.createService(UserRegisterApi.class)
                .addRegisterUserInfo(
                        userId,
                        token,
                        nameEdit.getText().toString(),
                        SignUtils.signWithSalt(pwdEdit.getText().toString(), 6),
                        headImgUrl,
                        LocaleUtils.getRegionCode(),
                        LocaleUtils.getCurrencyLanguage(),
                        "android"
                );
        BaseCallback<HttpResult<RespLoginInfo>> registerInfoCallback = new BaseCallback<HttpResult<RespLoginInfo>>(mContext) {
            @Override
            protected void handleFailure(Call<HttpResult<RespLoginInfo>> call, Throwable t) {
            }

            @Override
            protected void handleSuccess(Call<HttpResult<RespLoginInfo>> call, Response<HttpResult<RespLoginInfo>> response) {
                HttpResult<RespLoginInfo> mResult = response.body();
                RespLoginInfo loginInfo = mResult.getData();
                // Success stores the returned user info and moves on to the ready-to-go screen;
                // unlike the oauth path, it shows no toast.
                if (mResult.getStatus() == 1 && mResult.getErrorCode() == 4000) {
                    UserInfo userInfo = loginInfo.getUserInfo();
                    mSPUtil.saveUserInfo(userInfo);
                    ActivityNavigator.openReadyToGo(mContext);
                    RegisterInfoActivity.this.finish();
                } else {
                    ToastUtils.showToast(mContext, mResult.getErrMsg());
                }
            }
        };
        mHttpUtils.enqueueWithLoading(mContext, call, registerInfoCallback);
    }

    /**
     * Title-bar back reopens the registration screen explicitly, since RegisterActivity finishes
     * itself when it opens this one.
     */
    @Override
    public void onLeftClick() {
        ActivityNavigator.openRegister(mContext);
        this.finish();
    }

    @Override
    public void onRightClick() {

    }

    /**
     * Forwards the results to EasyPermissions, which calls the granted and denied callbacks below
     * and re-invokes methods annotated with the matching request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Annotated with request code 2, so once the camera permission is granted EasyPermissions
     * calls this again. The else branch then launches the camera with its output set to
     * uploadFile.png in the external cache, using request code 100.
     */
    @AfterPermissionGranted(2)
    private void takePhoto() {
        // 判断是否有拍照权限, 若没有申请此权限
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.perm_request_camera_for_head),
                    2,
                    Manifest.permission.CAMERA);
        } else {
            Intent takePicIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePicIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileUtils.getExternalCacheFile(mContext, "uploadFile.png"));
            startActivityForResult(takePicIntent, 100);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The camera for request code 2 is started by the annotated takePhoto. Any other request
        // code, or storage that is not mounted, only shows the storage toast.
        if (requestCode != 2 || !FileUtils.isExternalStorageMounted()) {
            ToastUtils.showToast(mContext, getString(R.string.check_sdcard));
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
}
