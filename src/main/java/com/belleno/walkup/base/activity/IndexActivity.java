/*
 * The entry screen, offering login, registration and sign-in through Weibo, WeChat or QQ. At start
 * it injects views, registers the WeChat API and dims and disables the icon of any client that is
 * not installed. Taps go to the login or register screens or start a third-party authorisation
 * through Auth or the WeChat API. onActivityResult passes results to the Weibo SSO handler and the
 * QQ SDK. The back key is taken over so that only a second press within two seconds closes the
 * app.
 */
package com.belleno.walkup.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.belleno.walkup.R;
import com.belleno.walkup.base.utils.Auth;
import com.belleno.walkup.base.utils.LogUtils;

public class IndexActivity extends BaseActivity{
	
    @ViewInject(R.id.imageview_weibo)
    private ImageView weiboImage;
    @ViewInject(R.id.imageview_weixin)
    private ImageView weixinImage;
    @ViewInject(R.id.imageview_qq)
    private ImageView qqImage;
    @ViewInject(R.id.iv_register)
    private ImageView registerImage;
    @ViewInject(R.id.iv_login)
    private ImageView loginImage;
    
    IWXAPI wxApi;
    /**
     * Created once in onCreate and used for the Weibo and QQ authorisations.
     */
    Auth auth;
    private com.tencent.tauth.IUiListener qqListener;
    
    private Context context = this;

    /**
     * Views must be injected first because the install checks below change the icons. A missing
     * client leaves its icon at 20% opacity and not clickable.
     */
    private void initSdks(){
        ViewUtils.inject(this);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        if (!isSinaWeiBoInstalled(this)) {
        	weiboImage.setEnabled(false);
        	weiboImage.setAlpha(0.2f);
        }
        if (!isWeiXinInstalled(this)) {
        	weixinImage.setEnabled(false);
        	weixinImage.setAlpha(0.2f);
        }
    }

    private void initClickListeners(){
        weiboImage.setOnClickListener(this);
        weixinImage.setOnClickListener(this);
        qqImage.setOnClickListener(this);
        registerImage.setOnClickListener(this);
        loginImage.setOnClickListener(this);
    }
    /**
     * True during the two seconds after the first back press.
     */
    boolean isExiting;
    /**
     * The first press shows a toast and schedules a reset in 2000 ms. A second press before then
     * clears the activities and finishes. For example, presses at 0 s and 1.5 s exit, while
     * presses at 0 s and 2.5 s only start a new window.
     */
    public void exitApp() {
        if (!isExiting) {
            isExiting = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            // 利用handler延迟发送更改状态信息 
            exitHandler.sendEmptyMessageDelayed(0, 2000); 
        } else {
            //退出的方法，结束退出当前程序
        	clearActivity();
        	finish();
        }
    }
    //定义一个Handler,使其在规定时间内捕捉不到事件就取消本次退出事件
    
    Handler exitHandler = new Handler(){  
        @Override  
        public void handleMessage(Message msg) {  
            isExiting = false;  
        }  
    }; 

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	//SSO 授权回调 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResults
        SsoHandler mSsoHandler = Auth.getmSsoHandler();
    	if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    
    	com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_login:
            	soundsUtils.startSounds(1);
                intent = new Intent(IndexActivity.this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                // Login replaces this screen, while register keeps it, so backing out of
                // registration returns here.
                finish();
                break;
            case R.id.iv_register:
            	soundsUtils.startSounds(1);
                intent = new Intent(IndexActivity.this, RegisterActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.imageview_weixin:
            	soundsUtils.startSounds(1);
            	// Sends the authorisation request only if the WeChat client is installed.
            	if (isWeiXinInstalled(IndexActivity.this)) {
            		SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    wxApi.sendReq(req);	
            	}
            	
                break;
            case R.id.imageview_weibo:
            	if (isSinaWeiBoInstalled(IndexActivity.this)) {
            		soundsUtils.startSounds(1);
                	// The Weibo authorisation starts inside this log call; its return value is
                	// only logged.
                	LogUtils.i("+++++++++++++++++"+auth.getSinaAuth(IndexActivity.this,false));
            	}
                break;
            case R.id.imageview_qq:
            	soundsUtils.startSounds(1);
                auth.getQQAuth(IndexActivity.this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        // Creates the Auth helper only once.
        if(null== auth){
        	auth = new Auth();
        }
        initSdks();
        initClickListeners();
   
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are not passed to the superclass, so the default back handling does not
        // close the screen; exitApp decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	exitApp();
        	return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

	@Override
	protected void onStop() {
		super.onStop();
	}
}
