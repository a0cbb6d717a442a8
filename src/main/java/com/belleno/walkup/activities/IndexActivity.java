/*
 * Shows the entry screen, where the user chooses registration, password login or one of six
 * social-platform sign-ins, with a libGDX scene embedded in a frame. initViews builds the views
 * and the embedded GL view, initData wires the clicks, and initListeners asks for phone and
 * storage permissions and may show a version dialog from the launching intent. A social click
 * starts authorization through WeiboAuthHelper and installs a callback that posts the platform
 * user id to the OAuth login API. That callback then sends new users to profile entry, and
 * returning users to the homepage or to continent choice. The static Gdx fields point at this
 * activity on creation, on each frame and on resume, and are cleared on destroy.
 */
package com.belleno.walkup.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.belleno.walkup.R;
import com.belleno.walkup.base.BaseSkeletionActivity;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.base.WeakReferenceHandler;
import com.belleno.walkup.beans.OauthLoginInfo;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.beans.VersionInfo;
import com.belleno.walkup.dialog.VersionDialog;
import com.belleno.walkup.listeners.UpgradeListener;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.LoginApi;
import com.belleno.walkup.api.UserRegisterApi;
import com.belleno.walkup.receiver.UpgradeAndTokenReceiver;
import com.belleno.walkup.service.NetService;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.DeviceInfo;
import com.belleno.walkup.utils.FileUtils;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.ToastUtils;
import com.belleno.walkup.utils.WeiboAuthHelper;

import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as its own click, upgrade and permission callback, and pushExit together with exitHandler
 * gives a press-back-twice exit.
 */
public class IndexActivity extends BaseSkeletionActivity implements View.OnClickListener, UpgradeListener, EasyPermissions.PermissionCallbacks {
    private ImageView wechatIcon;
    private ImageView sinaIcon;
    private ImageView qqIcon;
    private ImageView googleIcon;
    private ImageView twitterIcon;
    private ImageView facebookIcon;
    private TextView registerText;
    private TextView loginText;
    private LinearLayout cnLayout;
    private LinearLayout enLayout;

    /**
     * One helper serves every social icon; each icon click installs a fresh auth callback on it
     * through loginWithPlatform.
     */
    private WeiboAuthHelper shareHelper;
    private VersionDialog versionDialog;
    /**
     * Registered in initViews with this activity as its upgrade listener, and unregistered in
     * onDestroy.
     */
    private UpgradeAndTokenReceiver receiver;
    private ImageView descImage;
    private FrameLayout fragmentContainer;      //Scene布局容器

    /**
     * Set true by the first back press and reset to false by exitHandler two seconds later.
     */
    private boolean pushExit;
    private ExitHandler exitHandler = new ExitHandler(this);
    /**
     * Assigned only through setScene, and dereferenced by the render, pause, resume and dispose
     * callbacks.
     */
    private com.esotericsoftware.a.SkeletonPlayer gdxScene;

    /**
     * Any message it processes clears pushExit, so the next back press shows the exit toast again
     * instead of leaving.
     */
    static class ExitHandler extends WeakReferenceHandler<IndexActivity> {
        private ExitHandler(IndexActivity activity) {
            super(activity);
        }

        @Override
        public void processMessage(Message message, IndexActivity activity) {
            activity.pushExit = false;
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_index);
        registerText = (TextView) findViewById(R.id.tv_register);
        loginText = (TextView) findViewById(R.id.tv_login);
        wechatIcon = (ImageView) findViewById(R.id.ivWechat);
        sinaIcon = (ImageView) findViewById(R.id.ivSina);
        qqIcon = (ImageView) findViewById(R.id.ivQq);
        fragmentContainer = (FrameLayout) findViewById(R.id.fl_index);
        cnLayout = (LinearLayout) findViewById(R.id.ll_index_cn);
        googleIcon = (ImageView) findViewById(R.id.iv_google);
        twitterIcon = (ImageView) findViewById(R.id.iv_twitter);
        facebookIcon = (ImageView) findViewById(R.id.iv_facebook);
        enLayout = (LinearLayout) findViewById(R.id.ll_index_en);
        descImage = (ImageView) findViewById(R.id.iv_index_desc);

        // Both icon rows get click listeners in initData, so this visibility switch alone decides
        // which platform icons the user can reach.
        if (LocaleUtils.isChineseLocale()) {
            cnLayout.setVisibility(View.VISIBLE);
            enLayout.setVisibility(View.GONE);
        } else {
            cnLayout.setVisibility(View.GONE);
            enLayout.setVisibility(View.VISIBLE);
        }

        //第三方集成
        shareHelper = new WeiboAuthHelper(context);
        //新版本更新提示
        versionDialog = new VersionDialog(context);
        //升级广播接收器方法
        receiver = new UpgradeAndTokenReceiver();
        receiver.setUpgradeListener(this);
        receiver.registerUpgrade(context);

        // Default settings; initializeForView returns a View hosting the GL surface, which the
        // anonymous listener below drives.
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();

        View gdxView = initializeForView(new ApplicationListener() {
            @Override
            public void resize(int width, int height) {

            }

            @Override
            public void create() {
                Gdx.graphics.getWidth();
                Gdx.graphics.getHeight();

                //初始化游戏Scene
                com.esotericsoftware.a.SkeletonPlayer newScene = new com.esotericsoftware.a.SkeletonPlayer(2);
                // setScene disposes any earlier scene and creates this one, so gdxScene is
                // non-null before render, pause, resume or dispose runs.
                setScene(newScene);
            }

            @Override
            public void render() {
                // Rebinds the static Gdx fields on every frame, before the scene renders, so they
                // point at this activity's backend objects.
                Gdx.app = IndexActivity.this;
                Gdx.input = getInput();
                Gdx.audio = getAudio();
                Gdx.files = getFiles();
                Gdx.graphics = getGraphics();
                Gdx.net = getNet();

                // Passes the time since the previous frame, as reported by the backend graphics
                // object.
                gdxScene.render(graphics.getDeltaTime());
            }

            @Override
            public void pause() {
                gdxScene.pause();
            }

            @Override
            public void resume() {
                gdxScene.resume();
            }

            @Override
            public void dispose() {
                gdxScene.dispose();
            }
        }, cfg);

        // The GL view is only shown once it is attached to this container.
        fragmentContainer.addView(gdxView);

        // The same bindings as in render and onResume, applied here so they are set as soon as the
        // GL view exists.
        Gdx.app = this;
        Gdx.input = getInput();
        Gdx.audio = getAudio();
        Gdx.files = getFiles();
        Gdx.graphics = getGraphics();
        Gdx.net = getNet();
    }

    @Override
    protected void initData() {
        registerText.setOnClickListener(this);
        loginText.setOnClickListener(this);
        wechatIcon.setOnClickListener(this);
        sinaIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        googleIcon.setOnClickListener(this);
        twitterIcon.setOnClickListener(this);
        facebookIcon.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        //敏感权限申请
        requestPhonePermission();

        //接收版本更新消息
        int versionState = getIntent().getIntExtra("checkVersionState", 1);
        VersionInfo tempInfo = getIntent().getParcelableExtra("versionInfo");
        // Needs both a parcelled VersionInfo and a dialog; without the VersionInfo the state code
        // is ignored.
        if (tempInfo != null && versionDialog != null) {
            switch (versionState) {
                case 2:
                    versionDialog.show(false, tempInfo.getNowVersion(), tempInfo.getVersionLog());
                    break;
                case 3:
                    versionDialog.show(true, tempInfo.getNowVersion(), tempInfo.getVersionLog());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The old scene is hidden and disposed before the new one is stored and created, so at most
     * one scene holds resources at a time.
     */
    private void setScene(com.esotericsoftware.a.SkeletonPlayer newScene) {
        if (gdxScene != null) {
            gdxScene.hide();
            gdxScene.dispose();
        }
        gdxScene = newScene;
        gdxScene.create();
    }

    @Override
    public void onClick(View view) {
        // Each branch plays sound 1 first. Register finishes this activity, while login leaves it
        // on the back stack. A social icon starts authorization, then installs the callback that
        // sends the platform's short server code.
        switch (view.getId()) {
            case R.id.tv_register:
                SoundManager.playSound(1);
                ActivityNavigator.openRegister(context);
                finish();
                break;
            case R.id.tv_login:
                SoundManager.playSound(1);
                ActivityNavigator.openLogin(context);
                break;
            case R.id.ivWechat:
                SoundManager.playSound(1);
                shareHelper.authorize(Wechat.NAME);
                loginWithPlatform("wx");
                break;
            case R.id.ivSina:
                SoundManager.playSound(1);
                shareHelper.authorize(SinaWeibo.NAME);
                loginWithPlatform("sina");
                break;
            case R.id.ivQq:
                SoundManager.playSound(1);
                shareHelper.authorize(QQ.NAME);
                loginWithPlatform("qq");
                break;
            case R.id.iv_google:
                SoundManager.playSound(1);
                shareHelper.authorize(GooglePlus.NAME);
                loginWithPlatform("google");
                break;
            case R.id.iv_twitter:
                SoundManager.playSound(1);
                shareHelper.authorize(Twitter.NAME);
                loginWithPlatform("twitter");
                break;
            case R.id.iv_facebook:
                SoundManager.playSound(1);
                shareHelper.authorize(Facebook.NAME);
                loginWithPlatform("facebook");
                break;
            default:
                break;
        }
    }

    @Override
    public void onVersionResult(int state, VersionInfo tempInfo) {
        if (versionDialog != null) {
            switch (state) {
                case 2:
                    versionDialog.show(false, tempInfo.getNowVersion(), tempInfo.getVersionLog());
                    break;
                case 3:
                    versionDialog.show(true, tempInfo.getNowVersion(), tempInfo.getVersionLog());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restores the Gdx bindings when the activity returns to the foreground, as initViews and
        // render do.
        Gdx.app = this;
        Gdx.input = getInput();
        Gdx.audio = getAudio();
        Gdx.files = getFiles();
        Gdx.graphics = getGraphics();
        Gdx.net = getNet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the statics so they no longer reference this destroyed activity.
        Gdx.app = null;
        Gdx.input = null;
        Gdx.audio = null;
        Gdx.files = null;
        Gdx.graphics = null;
        Gdx.net = null;
        if (receiver != null) {
            receiver.unregister(context);
        }
    }

    /**
     * sharePlatform is the code sent to the server ("wx", "sina", and so on). The callback's
     * platform argument is the SDK name used to look up the authorized account.
     */
    private void loginWithPlatform(final String sharePlatform) {
        shareHelper.setAuthCallback(new WeiboAuthHelper.AuthCallback() {
            @Override
            public boolean onAuthResult( String platform, HashMap<String, Object> hashMap ) {
                // The SDK keeps the authorized account in the platform's PlatformDb, and its user
                // id is what gets posted to loginByOauth.
                Platform oherPlatform = ShareSDK.getPlatform( platform );
                if (oherPlatform != null) {
                    final PlatformDb db = oherPlatform.getDb();

                    Call<HttpResult<OauthLoginInfo>> call = httpClient.createService(LoginApi.class)
                            .loginByOauth(sharePlatform, db.getUserId(), DeviceInfo.getDeviceId2(context),
                                    LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");

                    BaseCallback<HttpResult<OauthLoginInfo>> callback = new BaseCallback<HttpResult<OauthLoginInfo>>(context) {
                        @Override
                        protected void handleSuccess(Call<HttpResult<OauthLoginInfo>> call, Response<HttpResult<OauthLoginInfo>> response) {
                            HttpResult<OauthLoginInfo> result = response.body();
                            OauthLoginInfo oauthLoginInfo = result.getData();
                            // Success needs status 1 together with error code 4000; any other
                            // combination shows the server's errMsg as a toast.
                            if (1 == result.getStatus() && 4000 == result.getErrorCode()) {
                                //第一次登录，需要去填写个人信息
                                if (TextUtils.equals(oauthLoginInfo.getNewUser(), "1")) {
                                    prefs.putString("headImgurl", db.getUserIcon());
                                    prefs.putString("nickName", db.getUserName());
                                    ActivityNavigator.openRegisterInfo(IndexActivity.this, true, oauthLoginInfo.getUserId(), oauthLoginInfo.getToken());
                                } else {
                                    //老用户
                                    prefs.saveUserInfo(oauthLoginInfo.getUserInfo());
                                    // Starts fetching the avatar at the returned URL without
                                    // waiting, before navigation moves on.
                                    uploadAvatar(oauthLoginInfo.getUserInfo().getHeadImgurl());
                                    //检验，是否有绑定了城市，若无，则需要绑定城市
                                    if (oauthLoginInfo.getUserInfo().getCityNum() > 0) {
                                        ActivityNavigator.openHomepage(IndexActivity.this);
                                    } else {
                                        ActivityNavigator.openChooseContinent((Context)context, 9);
                                    }
                                    finish();
                                }
                            } else {
                                ToastUtils.showToast(context, result.getErrMsg());
                            }
                        }

                        @Override
                        protected void handleFailure(Call<HttpResult<OauthLoginInfo>> call, Throwable t) {

                        }
                    };
                    // Runs with a loading indicator; the response arrives later, so the return
                    // value below does not reflect the login outcome.
                    httpClient.enqueueWithLoading(context, call, callback);
                }
                // Always returns false, whatever the lookup or the request does.
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        // Only request code 1 returning result code 2 is handled; that result carries a "userinfo"
        // extra, and the same city rule as OAuth login picks the homepage or continent choice.
        if (requestCode == 1 && resultCode == 2) {
            UserInfo userInfo = (UserInfo) data.getExtras().get("userinfo");
            if (userInfo != null) {
                if (userInfo.getCityNum() > 0) {
                    ActivityNavigator.openHomepage(IndexActivity.this);
                } else {
                    ActivityNavigator.openChooseContinent(context, 9);
                }
                finish();
            }
        }
    }

    /**
     * Nothing to do here; EasyPermissions reruns the method annotated with request code 1 once
     * everything is granted.
     */
    @Override
    public void onPermissionsGranted( int requestCode, List<String> perms ) {

    }

    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        // Hands the system result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult( requestCode, permissions, grantResults, this );
    }

    /**
     * Request code 1 links this method to the result forwarded in onRequestPermissionsResult.
     */
    @AfterPermissionGranted( 1 )
    private void requestPhonePermission() {
        String[] perms = {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.perm_request_phone_storage), 1, perms);
        }
    }

    @Override
    public void onPermissionsDenied( int requestCode, List<String> perms ) {
        // Only a permanent denial leads to the settings dialog; an ordinary denial is silent, and
        // the request repeats the next time initListeners runs.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
            builder.setRationale(getString(R.string.perm_request_phone_storage));
            builder.setTitle(getString(R.string.perm_request));
            // Uses the same request code 1 as the permission request.
            builder.setRequestCode(1);
            builder.build().show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; exitApp needs a second press.
        exitApp();
    }

    //下载头像
    private void uploadAvatar(String id) {
        // A null or empty URL skips the request; otherwise the image at that URL is fetched and
        // its body saved under the name uploadFile.png.
        if (!TextUtils.isEmpty(id)) {
            Call<ResponseBody> call = httpClient.createService(UserRegisterApi.class).fetchUrl(id);
            httpClient.enqueue(call, new BaseCallback<ResponseBody>(this) {
                @Override
                protected void handleSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        FileUtils.saveResponseBody(IndexActivity.this, response.body(), "uploadFile.png");
                    }
                }

                @Override
                protected void handleFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        }
    }

    @Override
    public void exitApp() {
        // The first press sets pushExit, shows the exit toast and schedules message 0 for 2000 ms
        // later, when ExitHandler clears the flag. A second press within that window stops
        // NetService and finishes. Example: presses at 0 s and 1.5 s exit; presses at 0 s and 2.5
        // s just show the toast twice.
        if (!pushExit) {
            pushExit = true;
            ToastUtils.showToast(context, R.string.exit);
            exitHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            stopService(new Intent(context, NetService.class));
            finish();
        }
    }
}
