/*
 * Builds the settings screen that shows the signed-in user's avatar, nickname, walk id and app
 * version, and lets the user change the avatar and nickname, switch background music and sound
 * effects, and open the other settings pages. The user data is a UserInfo snapshot read from
 * shared preferences, and the code reloads it after each change it writes. An avatar change takes
 * this path: popup, then camera or gallery, then a crop screen, then a decoded bitmap saved to the
 * cache, then a multipart upload whose returned URL is sent to the profile endpoint. The camera
 * path needs runtime permission first, handled through EasyPermissions.
 */
package com.belleno.walkup.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belleno.walkup.R;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.UploadHeadImg;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.dialog.ExitDialog;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.ProfileApi;
import com.belleno.walkup.api.UserRegisterApi;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.BgMusicPlayer;
import com.belleno.walkup.utils.DeviceInfo;
import com.belleno.walkup.utils.FileUtils;
import com.belleno.walkup.utils.InputValidator;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.ToastUtils;
import com.belleno.walkup.views.CameraPicturePopup;
import com.belleno.walkup.views.SettingItemView;
import com.belleno.walkup.views.TitleBar;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

public class SettingActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Request codes for activity results. The value 2 in the third constant serves twice: as the
     * camera permission request code and as the result code whose data carries a "path" extra for
     * upload.
     */
    private static final int HEAD_PORTRAIT_OF_CAMERA_PHOTO = 102;
    private static final int HEAD_PORTRAIT_OF_SELECT_PHOTO = 103;
    private static final int HEAD_PORTRAIT_OF_CAMERA_PHOTO_RC_RESULT = 2;
    private TitleBar titleBar;
    private ImageView headerImage;
    private EditText nicknameEdit;
    private TextView walkIdText;
    private ToggleButton musicToggle;
    private ToggleButton soundToggle;
    private SettingItemView cacheItem;
    private SettingItemView authorityItem;
    private SettingItemView feedbackItem;
    private SettingItemView questionItem;
    private SettingItemView aboutUsItem;
    private TextView versionText;
    private RelativeLayout likeUsLayout;
    /**
     * Snapshot of the stored user, replaced from preferences after a nickname or avatar change so
     * later comparisons and requests use the new values.
     */
    private UserInfo userInfo;
    /**
     * Kept as a field so onActivityResult can dismiss the popup once the camera or gallery
     * returns.
     */
    private CameraPicturePopup avatarPopup;
    /**
     * Set only from a result's "path" extra; uploadHeadImg sends nothing while it is null.
     */
    private String photoPath;
    private RelativeLayout languageLayout;
    private TextView languageText;
    private LinearLayout rootLayout;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_setting);
        titleBar = (TitleBar) findViewById(R.id.tb_setting);
        headerImage = (ImageView) findViewById(R.id.iv_setting_header);
        nicknameEdit = (EditText) findViewById(R.id.et_setting_nickname);
        walkIdText = (TextView) findViewById(R.id.tv_setting_walkid);
        musicToggle = (ToggleButton) findViewById(R.id.tb_setting_music);
        soundToggle = (ToggleButton) findViewById(R.id.tb_setting_sound);
        cacheItem = (SettingItemView) findViewById(R.id.siv_cache);
        authorityItem = (SettingItemView) findViewById(R.id.siv_authority);
        feedbackItem = (SettingItemView) findViewById(R.id.siv_feedback);
        questionItem = (SettingItemView) findViewById(R.id.siv_question);
        aboutUsItem = (SettingItemView) findViewById(R.id.siv_aboutus);
        versionText = (TextView) findViewById(R.id.tv_setting_verison);
        likeUsLayout = (RelativeLayout) findViewById(R.id.rl_setting_likeus);
        languageLayout = (RelativeLayout) findViewById(R.id.rl_setting_language);
        languageText = (TextView) findViewById(R.id.tv_setting_language);
        // Read before processLogic, which dereferences it to fill the avatar, nickname and id
        // views.
        userInfo = mSPUtil.getUserInfo();
        // The cursor stays hidden until the nickname field is tapped, so the field looks like a
        // label at first.
        nicknameEdit.setCursorVisible(false);
        rootLayout = (LinearLayout) findViewById(R.id.activity_setting);

    }


    @Override
    public void onLeftClick() {
        super.onLeftClick();
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(this);
        headerImage.setOnClickListener(this);
        aboutUsItem.setOnClickListener(this);
        cacheItem.setOnClickListener(this);
        questionItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        likeUsLayout.setOnClickListener(this);
        authorityItem.setOnClickListener(this);
        languageLayout.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // The authority item shows only when the locale and the currency setting are both Chinese;
        // either one failing hides it.
        if (LocaleUtils.isChineseLocale() && LocaleUtils.isCurrencyChinese()) {
            authorityItem.setVisibility(View.VISIBLE);
        } else {
            authorityItem.setVisibility(View.GONE);
        }
        String language;
        // The default for a missing "currency_language" follows the device locale: "zh" on a
        // Chinese locale, otherwise "en".
        if (LocaleUtils.isChineseLocale()) {
            language = mSPUtil.getString("currency_language", "zh");
        } else {
            language = mSPUtil.getString("currency_language", "en");
        }
        // Any stored value other than exactly "zh" falls to English, including an unknown code
        // such as "fr".
        if (TextUtils.equals(language, "zh")) {
            languageText.setText(getString(R.string.language_chinese));
        } else {
            languageText.setText(getString(R.string.language_english));
        }
        mImageUtil.loadBorderedCircle(userInfo.getHeadImgurl(),
                headerImage,
                4, getResources().getColor(R.color.f1f5f8));
        nicknameEdit.setText(userInfo.getNickName());
        // The id is shown upper-cased, so a stored "ab12x" displays as "AB12X".
        walkIdText.setText(userInfo.getWalkupId().toUpperCase());
        versionText.setText("v" + DeviceInfo.getVersionName(mContext));

        nicknameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);
                nicknameEdit.setCursorVisible(true);
                Editable text = nicknameEdit.getText();
                // Moves the caret to the end of the current text, so "Walker" gets the caret after
                // the final r.
                nicknameEdit.setSelection(text.length());
            }
        });

        nicknameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hides the keyboard on any editor action and sends the new name only if
                // validation passes. It returns true, consuming the action, only when the input
                // method is active. When it is not active, nothing is validated or sent.
                InputMethodManager mManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                boolean flag = false;
                if (mManager.isActive()) {
                    mManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    if (InputValidator.checkNicknameInput(nicknameEdit, SettingActivity.this)) {
                        updateNickname();
                    }
                    flag = true;
                }
                return flag;
            }
        });
        // Runs after the nickname listeners are set up; the order between the two has no effect on
        // either.
        initToggles();

    }

    /**
     * Each toggle gets its stored state before its listener is attached. Setting the state first
     * keeps the initial setChecked from playing a click, restarting music or rewriting
     * preferences. Both keys default to true, so a fresh install starts with music and sound on.
     */
    private void initToggles() {
        if (mSPUtil.getBoolean("isPlaying",true)) {
            musicToggle.setChecked(true);
        } else {
            musicToggle.setChecked(false);
        }

        musicToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SoundManager.playSound(1);
                // Turning music on first starts the ambient track and then resumes playback, and
                // stores "isPlaying" true. Turning it off stops playback and stores false.
                if (isChecked) {
                    buttonView.setSelected(true);
                    BgMusicPlayer.playAmbientMusic(mContext);
                    BgMusicPlayer.resume();
                    mSPUtil.putBoolean("isPlaying",true);
                } else {
                    buttonView.setSelected(false);
                    BgMusicPlayer.stop();
                    mSPUtil.putBoolean("isPlaying",false);
                }
            }
        });

        if (mSPUtil.getBoolean("isSoundPlaying",true)) {
            soundToggle.setChecked(true);
        } else {
            soundToggle.setChecked(false);
        }

        soundToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SoundManager.playSound(1);
                // Turning sound off releases the sound manager and stores "isSoundPlaying" false.
                // Turning it on only stores the flag, with no sound-manager call.
                if (isChecked) {
                    soundToggle.setSelected(true);
                    mSPUtil.putBoolean("isSoundPlaying",true);
                } else {
                    soundToggle.setSelected(false);
                    SoundManager.release();
                    mSPUtil.putBoolean("isSoundPlaying",false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Every branch plays the click sound before acting. A view id not listed here does
        // nothing.
        switch (view.getId()) {
            case R.id.iv_setting_header:
                SoundManager.playSound(1);
                showAvatarPopup();
                break;
            case R.id.siv_cache:
                SoundManager.playSound(1);
                // The dialog is shown from the click handler and dismissed from a separate thread
                // after the wait.
                final ProgressDialog progressDialog = new ProgressDialog(mContext);
                progressDialog.setMessage(getString(R.string.dialog_clear));
                progressDialog.show();
                // Keeps the dialog visible for two seconds
                new Thread() {
                    public void run() {
                        try {
                            sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } finally {
                            progressDialog.dismiss();
                        }
                    }
                }.start();
                break;
            case R.id.siv_authority:
                SoundManager.playSound(1);
                ActivityNavigator.openUserAuth(mContext);
                break;
            case R.id.siv_feedback:
                SoundManager.playSound(1);
                ActivityNavigator.openFeedback(mContext);
                break;
            case R.id.siv_question:
                SoundManager.playSound(1);
                ActivityNavigator.openQuestionFaq(mContext);
                break;
            case R.id.siv_aboutus:
                SoundManager.playSound(1);
                ActivityNavigator.openAboutUs(mContext);
                break;
            case R.id.rl_setting_likeus:
                SoundManager.playSound(1);
                // The store link is built from this app's package name. When no installed app
                // handles the "market" scheme, startActivity throws and a toast is shown instead.
                Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showToast(mContext, R.string.no_app_market);
                }

                break;
            case R.id.rl_setting_language:
                SoundManager.playSound(1);
                ActivityNavigator.openChangeLanguage(mContext);
                break;
        }
    }

    /**
     * The right title-bar button asks for confirmation before leaving. On confirm, the activity
     * sets result code 4, dismisses the dialog and then finishes.
     */
    @Override
    public void onRightClick() {
        super.onRightClick();
        SoundManager.playSound(1);
        final ExitDialog exitDialog = new ExitDialog(mContext);
        exitDialog.show();
        exitDialog.setListener(new ExitDialog.Listener() {
            @Override
            public void onExit() {
                SoundManager.playSound(1);
                setResult(4);
                exitDialog.dismiss();
                finish();
            }
        });
    }


    /**
     * Builds a new popup on each tap and anchors it to the bottom of the root layout. The camera
     * choice goes through the permission check in takePhoto, while the gallery choice starts an
     * image picker directly.
     */
    private void showAvatarPopup() {
        avatarPopup = new CameraPicturePopup(this);
        if (!avatarPopup.isShowing()) {
            avatarPopup.showAtLocation((View) findViewById(R.id.activity_setting), Gravity.BOTTOM,
                    0, 0);

            avatarPopup.setListener(new CameraPicturePopup.CameraPictureListener() {
                @Override
                public void onCameraClick() {
                    takePhoto();
                }

                @Override
                public void onPictureClick() {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, HEAD_PORTRAIT_OF_SELECT_PHOTO);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as a cancelled camera or picker, returns here before the switch.
        // In that case the popup is not dismissed.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case HEAD_PORTRAIT_OF_CAMERA_PHOTO:
                // The camera wrote its photo to "uploadFile.png" in the external cache, and this
                // passes that same file to the crop screen. Without mounted storage, the user gets
                // a toast in place of the crop screen.
                if (FileUtils.isExternalStorageMounted()) {
                    ActivityNavigator.openCropImage(this, FileUtils.getExternalCacheFile(mContext, "uploadFile.png").getPath());
                } else {
                    ToastUtils.showToast(mContext, getString(R.string.check_sdcard));
                }
                if (avatarPopup != null) {
                    avatarPopup.dismiss();
                }
                break;
            case HEAD_PORTRAIT_OF_SELECT_PHOTO:
                // The picker's content URI is turned into a file path for the crop screen. A null
                // data intent skips cropping but still closes the popup.
                if (data != null) {
                    Uri uri = data.getData();
                    String path = FileUtils.getPathFromUri(mContext, uri);
                    ActivityNavigator.openCropImage(this, path);
                }
                if (avatarPopup != null) {
                    avatarPopup.dismiss();
                }
                break;
            case HEAD_PORTRAIT_OF_CAMERA_PHOTO_RC_RESULT:
                // The decoded bitmap is saved under "uploadFile" before the upload, which then
                // reads "uploadFile.png" from the external cache.
                photoPath = data.getStringExtra("path");
                Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
                FileUtils.saveBitmap(mContext, bitmap, "uploadFile", false);
                uploadHeadImg();
                break;
        }
    }

    /**
     * Uploads the cached avatar as a multipart part named "uploadFile" together with user id,
     * region, language and platform. The non-null photoPath check only decides whether to upload;
     * the file sent is always the fixed cache path.
     */
    private void uploadHeadImg() {
        if (photoPath != null) {
            File file = new File(mContext.getExternalCacheDir() + "/uploadFile.png");
            MultipartBody.Part body = MultipartBody.Part.createFormData("uploadFile", "uploadFile.png",
                    RequestBody.create(MediaType.parse("multipart/formdata"),file));
            Call<HttpResult<UploadHeadImg>> call = mHttpUtils.createService(UserRegisterApi.class)
                    .uploadHeadImg(userInfo.getUserId(),
                            body,
                            LocaleUtils.getRegionCode(),
                            LocaleUtils.getCurrencyLanguage(),
                            "android");
            BaseCallback<HttpResult<UploadHeadImg>> callback = new BaseCallback<HttpResult<UploadHeadImg>>(this) {
                @Override
                protected void handleSuccess(Call<HttpResult<UploadHeadImg>> call, Response<HttpResult<UploadHeadImg>> response) {
                    HttpResult<UploadHeadImg> result = response.body();
                    UploadHeadImg data = result.getData();
                    // Success needs both status 1 and error code 4000. For example, status 1 with
                    // code 4001 only shows the server message. On success, the new URL is written
                    // to preferences before refreshHeadImg runs, because that method reloads
                    // userInfo from preferences and sends the URL it finds there.
                    if (result.getStatus() == 1 && result.getErrorCode() == 4000) {
                        mSPUtil.putString("headImgurl", data.getHeadImgurl());
                        refreshHeadImg();
                        ToastUtils.showToast(mContext, result.getErrMsg());
                    } else {
                        ToastUtils.showToast(mContext, result.getErrMsg());
                    }
                }

                @Override
                protected void handleFailure(Call<HttpResult<UploadHeadImg>> call, Throwable t) {

                }
            };
            mHttpUtils.enqueueWithLoading(mContext,call,callback);
        }
    }

    /**
     * Sends the stored avatar URL to the profile endpoint with the user's token. It then saves the
     * URL the server returns back into the stored user info and loads it into the header image.
     * The avatar on screen changes only after this second request succeeds.
     */
    private void refreshHeadImg() {
        ProfileApi profileApi = mHttpUtils.createService(ProfileApi.class);
        userInfo = mSPUtil.getUserInfo();
        Call<HttpResult<UploadHeadImg>> call = profileApi.changeHeadImgUrl(
                userInfo.getUserId(),
                userInfo.getToken(),
                userInfo.getHeadImgurl(),
                LocaleUtils.getRegionCode(),
                LocaleUtils.getCurrencyLanguage(), "android");
        BaseCallback callback = new BaseCallback<HttpResult<UploadHeadImg>>(this) {
            @Override
            protected void handleSuccess(Call<HttpResult<UploadHeadImg>> call, Response<HttpResult<UploadHeadImg>> response) {
                HttpResult<UploadHeadImg> result = response.body();
                // Same success rule as the upload: code 4000 and status 1 together. Any other
                // response leaves the stored info and the image as they were.
                if (result.getErrorCode() == 4000 && result.getStatus() == 1) {
                    UploadHeadImg data = result.getData();
                    String headImgurl = data.getHeadImgurl();
                    userInfo.setHeadImgurl(headImgurl);
                    mSPUtil.saveUserInfo(userInfo);

                    mImageUtil.loadAvatar(headImgurl,headerImage);
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult<UploadHeadImg>> call, Throwable t) {

            }
        };
        mHttpUtils.enqueue(call,callback);
    }

    private void updateNickname() {
        // Both sides are compared after trimming, so "  Ann " against a stored "Ann" sends no
        // request. A changed name is sent trimmed.
        if (!TextUtils.equals(nicknameEdit.getText().toString().trim(), userInfo.getNickName())) {
            Call<HttpResult> call = mHttpUtils.createService(ProfileApi.class).changeNickName(userInfo.getUserId(),
                    userInfo.getToken(),
                    nicknameEdit.getText().toString().trim(),
                    LocaleUtils.getRegionCode(),
                    LocaleUtils.getCurrencyLanguage(),
                    "android");
            BaseCallback callback = new BaseCallback<HttpResult>(this) {
                @Override
                protected void handleSuccess(Call<HttpResult> call, Response<HttpResult> response) {
                    HttpResult result = response.body();
                    if (result.getStatus() == 1 && result.getErrorCode() == 4000) {
                        // Stores the trimmed name under "nickName", then reloads userInfo. Without
                        // the reload, a later edit back to the old name would compare against
                        // stale data and send nothing.
                        mSPUtil.putString("nickName", nicknameEdit.getText().toString().trim());
                        userInfo = mSPUtil.getUserInfo();
                        ToastUtils.showToast(mContext, getString(R.string.chang_success));
                    } else {
                        ToastUtils.showToast(mContext, result.getErrMsg());
                    }
                }

                @Override
                protected void handleFailure(Call<HttpResult> call, Throwable t) {

                }
            };
            mHttpUtils.enqueueWithLoading(mContext,call,callback);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result to EasyPermissions is what triggers onPermissionsGranted and
        // onPermissionsDenied and re-invokes the annotated takePhoto.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * The annotation lets EasyPermissions call this method again once every permission requested
     * with code 2 is granted. A user who grants camera access from the prompt therefore goes
     * straight on to the camera.
     */
    @AfterPermissionGranted(HEAD_PORTRAIT_OF_CAMERA_PHOTO_RC_RESULT)
    private void takePhoto() {
        // Without camera permission, this only requests it and returns. The camera intent is built
        // on the granted branch, so it runs either on a direct call with permission already held
        // or on the re-invocation after the grant.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            EasyPermissions.requestPermissions(this, getString(R.string.perm_request_camera_for_head),
                    HEAD_PORTRAIT_OF_CAMERA_PHOTO_RC_RESULT, Manifest.permission.CAMERA);
        } else {
            // The capture output points at "uploadFile.png" in the external cache, the same file
            // the HEAD_PORTRAIT_OF_CAMERA_PHOTO result later passes to the crop screen.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getExternalCacheFile(
                    mContext, "uploadFile.png"));
            startActivityForResult(intent, HEAD_PORTRAIT_OF_CAMERA_PHOTO);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Runs after the user grants the camera permission from the prompt; the annotated
        // takePhoto starts the camera. Storage that is not mounted, where the output file lives,
        // shows the storage toast.
        if (requestCode != HEAD_PORTRAIT_OF_CAMERA_PHOTO_RC_RESULT || !FileUtils.isExternalStorageMounted()) {
            ToastUtils.showToast(mContext, getString(R.string.check_sdcard));
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
}
