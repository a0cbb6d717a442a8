/*
 * Presents a bottom share sheet whose buttons send an image or a link to social platforms through
 * ShareHelper. The constructor inflates pop_share. Outside Chinese locale it relabels the first
 * three targets as Facebook, Twitter and Instagram and hides Weibo. A caller shows the popup and
 * calls one of setupImageShare, setupLinkShare or setupLinkShareAlt, which set the targets' click
 * listeners bound to that content. Each share handler plays a click sound, records a nonzero task
 * id in LocalStore, picks the platform key by locale and dismisses. Every dismissal resets the
 * activity window's alpha to 1.
 */
package com.belleno.walkup.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.utils.FileUtils;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.LocalStore;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.ShareHelper;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.ToastUtils;

public class SharePopup extends PopupWindow {
    /**
     * Host activity, used for inflation, resources, the window whose alpha is restored, broadcasts
     * and toasts.
     */
    public Activity activity;
    private LinearLayout bottomLayout;
    private View shareView;
    private Button cancelButton;
    /**
     * Slot names follow the Chinese layout. Outside Chinese locale the first three hold Facebook,
     * Twitter and Instagram, and the handlers below send the matching keys.
     */
    private TextView weixinView;
    private TextView wxFriendView;
    private TextView weiboView;
    private TextView qqView;
    private TextView saveView;


    private PreferenceStore userManager;

    private ShareHelper shareHelper;

    /**
     * Records the task ids passed to the setup methods whenever a share target is picked.
     */
    private LocalStore shareRecorder;

    public SharePopup(Activity context) {
        this.activity = context;
        initViews();
        shareHelper = new ShareHelper(activity);
        shareRecorder = new LocalStore(activity);
        userManager = PreferenceStore.getInstance();
    }

    private void initViews() {
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_share, null);
        weixinView = (TextView) view.findViewById(R.id.tv_share_weixin);
        wxFriendView = (TextView) view.findViewById(R.id.tv_share_wxfriend);
        qqView = (TextView) view.findViewById(R.id.tv_share_qq);
        weiboView = (TextView) view.findViewById(R.id.tv_share_weibo);
        saveView = (TextView) view.findViewById(R.id.tv_share_save);
        bottomLayout = (LinearLayout) view.findViewById(R.id.ll_share_bottom);
        shareView = view.findViewById(R.id.tv_share);
        cancelButton = (Button) view.findViewById(R.id.btn_share_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);
                SharePopup.this.dismiss();
            }
        });
        //国际版
        if (!LocaleUtils.isChineseLocale()) {
            Drawable drawableFacebook = activity.getResources().getDrawable(R.drawable.social_facebook_login);
            drawableFacebook.setBounds(0, 0, drawableFacebook.getMinimumWidth(), drawableFacebook.getMinimumHeight());
            weixinView.setCompoundDrawables(null, drawableFacebook, null, null);
            weixinView.setText("Facebook");

            Drawable drawableTwitter = activity.getResources().getDrawable(R.drawable.social_twitter_login);
            drawableTwitter.setBounds(0, 0, drawableTwitter.getMinimumWidth(), drawableTwitter.getMinimumHeight());
            wxFriendView.setCompoundDrawables(null, drawableTwitter, null, null);
            wxFriendView.setText("Twitter");

            Drawable drawableInstagram = activity.getResources().getDrawable(R.drawable.social_instagram_share);
            drawableInstagram.setBounds(0, 0, drawableInstagram.getMinimumWidth(), drawableInstagram.getMinimumHeight());
            qqView.setCompoundDrawables(null, drawableInstagram, null, null);
            qqView.setText("Instagram");

            // Weibo has no counterpart here, so its slot is hidden; a listener may still be set on
            // it but cannot be tapped.
            weiboView.setVisibility(View.GONE);
            shareView.setVisibility(View.VISIBLE);
        }
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        activity.getWindow().setAttributes(layoutParams);
        // 添加pop窗口关闭事件
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
                layoutParams.alpha = 1.0f;
                activity.getWindow().setAttributes(layoutParams);
            }
        });

        this.setBackgroundDrawable(new BitmapDrawable());
        // Outside taps do not dismiss; the sheet closes only through cancel or a share target.
        this.setOutsideTouchable(false);
        // Full width and only as tall as its content, so it forms a strip along the edge it is
        // shown at.
        this.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(view);

    }

    //图片分享
    public void setupImageShare(final String imagePath, final String shareText, final Bitmap bitmap, final String fileName, final int taskId) {
        // imagePath is the file sent to the platforms, while bitmap and fileName are used only by
        // save. A taskId of 0 means no task is recorded. Calling again replaces the listeners set
        // by any earlier setup call.
        weixinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);
                // Task recording runs before the share, and any exception is printed and
                // swallowed, so a failure there never blocks sharing.
                if (taskId != 0) {
                    try {
                        shareRecorder.appendFinishedTask(taskId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // The locale is checked at tap time, with the same check that chose the labels in
                // initViews, so the sent key matches the label shown.
                if (LocaleUtils.isChineseLocale()) {
                    shareHelper.shareImage("wx", imagePath, shareText);
                } else {
                    shareHelper.shareImage("facebook", imagePath, shareText);
                }
                SharePopup.this.dismiss();
            }
        });
        wxFriendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);
                if (taskId != 0) {
                    try {
                        shareRecorder.appendFinishedTask(taskId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (LocaleUtils.isChineseLocale()) {
                    shareHelper.shareImage("wechatMoments", imagePath, shareText);
                } else {
                    shareHelper.shareImage("twitter", imagePath, shareText);
                }
                SharePopup.this.dismiss();
            }
        });
        qqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);
                if (taskId != 0) {
                    try {
                        shareRecorder.appendFinishedTask(taskId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (LocaleUtils.isChineseLocale()) {
                    shareHelper.shareImage("qq", imagePath, shareText);
                } else {
                    shareHelper.shareImage("instagram", imagePath, shareText);
                }
                SharePopup.this.dismiss();
            }
        });


        weiboView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);
                if (taskId != 0) {
                    try {
                        shareRecorder.appendFinishedTask(taskId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reachable only in Chinese locale, since the Weibo slot is hidden otherwise.
                shareHelper.shareImage("sina", imagePath, shareText);
                SharePopup.this.dismiss();
            }
        });


        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);
                // Unlike the share targets, save records no task.
                FileUtils.saveBitmap(activity, bitmap, fileName, true);
                // The media scan makes the saved image visible to gallery apps. Its path is built
                // here from the public Pictures folder, the app name and fileName, so it must
                // match where FileUtils.saveBitmap writes when passed true.
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + activity.getString(R.string.app_name) + "/" + fileName + ".png")));
                ToastUtils.showToast(activity, activity.getString(R.string.save_success));
                SharePopup.this.dismiss();
            }
        });
    }

    //链接分享
    public void setupLinkShare(final boolean share, final String title, final String desc, final String clickUrl, final String imageUrl, final int taskId) {
        // Each tap creates a ShareHelper and passes it the title, description, click URL and image
        // URL; share is forwarded unchanged.
        weixinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);
                if (taskId != 0) {
                    try {
                        shareRecorder.appendFinishedTask(taskId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (LocaleUtils.isChineseLocale()) {
                    new ShareHelper(activity).shareContent("wx", share, title, desc, clickUrl, imageUrl);
                } else {
                    new ShareHelper(activity).shareContent("facebook", share, title, desc, clickUrl, imageUrl);
                }
                SharePopup.this.dismiss();
            }
        });
        wxFriendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);
                if (taskId != 0) {
                    try {
                        shareRecorder.appendFinishedTask(taskId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (LocaleUtils.isChineseLocale()) {
                    new ShareHelper(activity).shareContent("wechatMoments", share, title, desc, clickUrl, imageUrl);
                } else {
                    new ShareHelper(activity).shareContent("twitter", share, title, desc, clickUrl, imageUrl);
                }
                SharePopup.this.dismiss();
            }
        });
        qqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);
                if (taskId != 0) {
                    try {
                        shareRecorder.appendFinishedTask(taskId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (LocaleUtils.isChineseLocale()) {
                    new ShareHelper(activity).shareContent("qq", share, title, desc, clickUrl, imageUrl);
                } else {
                    new ShareHelper(activity).shareContent("instagram", share, title, desc, clickUrl, imageUrl);
                }
                SharePopup.this.dismiss();

            }
        });

        // Outside Chinese locale the Weibo handler is not set, and ll_share_bottom is hidden as
        // well.
        if(LocaleUtils.isChineseLocale()) {
            weiboView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.playSound(1);
                    if (taskId != 0) {
                        try {
                            shareRecorder.appendFinishedTask(taskId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    new ShareHelper(activity).shareContent("sina", share, title, desc, clickUrl, imageUrl);
                    SharePopup.this.dismiss();
                }
            });
        } else {
            bottomLayout.setVisibility(View.GONE);
        }

        // A link share has no bitmap to store, so save is hidden and tv_share is shown.
        shareView.setVisibility(View.VISIBLE);
        saveView.setVisibility(View.GONE);
    }


    /**
     * Same as setupLinkShare, except that Weibo receives thumbUrl instead of imageUrl and is wired
     * in every locale, and ll_share_bottom stays visible.
     */
    public void setupLinkShareAlt(final boolean share, final String title, final String desc, final String clickUrl, final String imageUrl, final String thumbUrl, final int taskId) {
        weixinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);
                if (taskId != 0) {
                    try {
                        shareRecorder.appendFinishedTask(taskId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (LocaleUtils.isChineseLocale()) {
                    new ShareHelper(activity).shareContent("wx", share, title, desc, clickUrl, imageUrl);
                } else {
                    new ShareHelper(activity).shareContent("facebook", share, title, desc, clickUrl, imageUrl);
                }
                SharePopup.this.dismiss();
            }
        });
        wxFriendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);
                if (taskId != 0) {
                    try {
                        shareRecorder.appendFinishedTask(taskId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (LocaleUtils.isChineseLocale()) {
                    new ShareHelper(activity).shareContent("wechatMoments", share, title, desc, clickUrl, imageUrl);
                } else {
                    new ShareHelper(activity).shareContent("twitter", share, title, desc, clickUrl, imageUrl);
                }
                SharePopup.this.dismiss();
            }
        });
        qqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);
                if (taskId != 0) {
                    try {
                        shareRecorder.appendFinishedTask(taskId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (LocaleUtils.isChineseLocale()) {
                    new ShareHelper(activity).shareContent("qq", share, title, desc, clickUrl, imageUrl);
                } else {
                    new ShareHelper(activity).shareContent("instagram", share, title, desc, clickUrl, imageUrl);
                }
                SharePopup.this.dismiss();
            }
        });

        weiboView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);
                if (taskId != 0) {
                    try {
                        shareRecorder.appendFinishedTask(taskId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Only Weibo gets thumbUrl; the other targets use imageUrl.
                new ShareHelper(activity).shareContent("sina", share, title, desc, clickUrl, thumbUrl);
                SharePopup.this.dismiss();
            }
        });

        shareView.setVisibility(View.VISIBLE);
        saveView.setVisibility(View.GONE);
    }


}
