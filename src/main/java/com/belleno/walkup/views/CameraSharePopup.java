/*
 * Shows a full-screen card of the user's walking progress with a camera-style entry animation, and
 * turns the same data into an image that can be shared. The constructor inflates pop_camera_share,
 * binds its views and wires the clicks. Callers then supply the photo with setPhoto and the name
 * and city with setCityInfo, and run startAnimation. updateCardStyle fills a given set of views
 * from the nickname, city, registration time and clock, for both the visible card and the
 * off-screen layout that buildShareBitmap renders. Tapping the option icon renders that bitmap,
 * saves it and opens a SharePopup pointing at the saved file.
 */
package com.belleno.walkup.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.listeners.SingleClickListener;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.DeviceInfo;
import com.belleno.walkup.utils.FileUtils;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.image.CircleTransform;
import com.belleno.walkup.utils.image.ImageLoader;

import java.util.Calendar;

public class CameraSharePopup extends PopupWindow implements View.OnClickListener {
    /**
     * Views of the visible card, bound once by bindViews from pop_camera_share.
     */
    private ImageView optionView;
    private ImageView photoView;
    private ImageView headView;
    private View printBottomView;
    private View printBottomStrokeView;
    private View printShadowView;
    private View printTopHalfView;
    private TextView stepView;
    private TextView cityView;
    private TextView stepInfoView;
    private TextView regTimeView;
    private RelativeLayout lensLayout;
    /**
     * Must be an Activity: the option click casts it, so any other Context fails there with
     * ClassCastException.
     */
    private Context context;
    private PreferenceStore userManager;
    private RelativeLayout cameraLayout;
    private ImageLoader imageLoader;
    /**
     * Fetched once in the constructor and read for the registration time, avatar URL and current
     * city id.
     */
    private UserInfo userInfo;

    /**
     * Set by setCityInfo and read by every updateCardStyle call, including the one inside
     * buildShareBitmap.
     */
    private String nickname , cityName;

    /**
     * Views of the off-screen share layout; buildShareBitmap inflates a fresh layout and rebinds
     * these on each call.
     */
    private TextView photoTimeView;
    private TextView photoStepView;
    private ImageView photoHeadView;
    private ImageView bgImage;
    /**
     * Photo passed to setPhoto; it is shown on the card and drawn again as the background of the
     * share image.
     */
    private Bitmap backgroundBitmap;
    private TextView photoStepInfoView;
    private TextView photoCityView;
    private RelativeLayout photoLayout;
    private ImageView lensShadowView;
    private ImageView printShadowImage;
    private FrameLayout infoLayout;
    public CameraSharePopup(Context context) {
        this.context = context;
        userManager = PreferenceStore.getInstance();
        userInfo = userManager.getUserInfo();
        imageLoader = new ImageLoader(this.context);
        initPopup();
        bindClickListeners();
    }

    private void initPopup() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_camera_share, null, false);
        bindViews(view);
        // The empty background together with outside-touchable lets taps outside the content reach
        // the popup so it can dismiss; PopupWindow needs a background for this on older platform
        // versions.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        // Fills the whole window, so the popup covers the screen like a page.
        this.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setContentView(view);
    }

    private void bindViews(View view) {
        cameraLayout = (RelativeLayout) view.findViewById(R.id.rl_share_camera);
        lensLayout = (RelativeLayout) view.findViewById(R.id.rl_lens);
        regTimeView = (TextView) view.findViewById(R.id.tv_share_reg_time);
        stepView = (TextView) view.findViewById(R.id.tv_share_step);
        cityView = (TextView) view.findViewById(R.id.tv_share_city);
        photoView = (ImageView) view.findViewById(R.id.iv_share_photo);
        headView = (ImageView) view.findViewById(R.id.iv_share_userhead);
        stepInfoView = (TextView) view.findViewById(R.id.tv_share_step_info);
        optionView = (ImageView) view.findViewById(R.id.iv_share_option);
        printBottomView = view.findViewById(R.id.view_print_bottom);
        printShadowView = view.findViewById(R.id.view_print_shadow);
        printBottomStrokeView = view.findViewById(R.id.view_print_bottom_stroke);
        printTopHalfView = view.findViewById(R.id.view_print_top_half);
        lensShadowView = (ImageView) view.findViewById(R.id.iv_lens_shadow);
        printShadowImage = (ImageView) view.findViewById(R.id.iv_print_shadow);
        photoLayout = (RelativeLayout) view.findViewById(R.id.rl_share_photo);
        infoLayout = (FrameLayout) view.findViewById(R.id.fl_share_info);
    }

    private void bindClickListeners() {
        cameraLayout.setOnClickListener(this);
        // Each tap renders the share image, writes it to storage, then opens a new share sheet at
        // the bottom of the activity's fl_skeleton view.
        optionView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                SoundManager.playSound(1);
                SharePopup sharePopup = new SharePopup((Activity) context);
                if (!sharePopup.isShowing()) {
                    Bitmap bitmap = buildShareBitmap();
                    // The name "city" plus the current city id is rebuilt in the path passed to
                    // setupImageShare below; both must stay in step or the share sheet points at a
                    // different file.
                    FileUtils.saveBitmap(context, bitmap, "city" + userInfo.getNowCityId(), false);

                    sharePopup.showAtLocation((View) ((Activity) context).findViewById(R.id.fl_skeleton), Gravity.BOTTOM, 0, 0);
                    String shareSummary = context.getString(R.string.share_city_title) + " " + context.getString(R.string.share_desc) ;
                    // The time-based file name is used only if the user picks save in the share
                    // sheet.
                    sharePopup.setupImageShare(context.getExternalCacheDir() + "/city" + userInfo.getNowCityId() + ".png", shareSummary, bitmap, "WALKUP" + System.currentTimeMillis() , 4);
                }
            }
        });
    }


    /**
     * Only cameraLayout is registered with this listener, so taps on the card are swallowed here
     * and do not dismiss; any other view routed here would dismiss the popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_share_camera:
                break;
            default:
                this.dismiss();
                break;
        }
    }

    /**
     * Lens and printer parts fall from one parent height above over 400 ms, then rise by 5% of the
     * parent height over 200 ms. The photo and its layout start falling at 600 ms, once that
     * finishes. Animations given through setAnimation start on the views' next draw, so call this
     * once the popup is showing.
     */
    public void startAnimation() {
        TranslateAnimation animation1 = new TranslateAnimation(Animation.ABSOLUTE,
                0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        animation1.setDuration(400); // 设置动画持续时间
        animation1.setInterpolator(new AccelerateInterpolator());

        TranslateAnimation animation2 = new TranslateAnimation(Animation.ABSOLUTE,
                0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -0.05f);
        animation2.setStartOffset(400);
        animation2.setDuration(200); // 设置动画持续时间

        // false lets each child keep its own interpolator. One shared set instance keeps all seven
        // views moving in lockstep, and fillAfter holds them at the final raised offset instead of
        // snapping back.
        AnimationSet uplensSet = new AnimationSet(false);
        uplensSet.addAnimation(animation1);
        uplensSet.addAnimation(animation2);
        uplensSet.setFillAfter(true);

        lensLayout.setAnimation(uplensSet);
        printBottomView.setAnimation(uplensSet);
        printShadowView.setAnimation(uplensSet);
        printBottomStrokeView.setAnimation(uplensSet);
        printTopHalfView.setAnimation(uplensSet);
        lensShadowView.setAnimation(uplensSet);
        printShadowImage.setAnimation(uplensSet);
        TranslateAnimation animation3 = new TranslateAnimation(Animation.ABSOLUTE,
                0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        animation3.setStartOffset(600);
        animation3.setDuration(800); // 设置动画持续时间
        photoView.setAnimation(animation3);
        TranslateAnimation animation4 = new TranslateAnimation(Animation.ABSOLUTE,
                0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        animation4.setStartOffset(600);
        animation4.setDuration(801); // 设置动画持续时间
        photoLayout.setAnimation(animation4);
    }

    /**
     * Call before buildShareBitmap, which draws backgroundBitmap behind the share layout; until
     * then the share image has no photo.
     */
    public void  setPhoto(Bitmap bitmap){
        backgroundBitmap = bitmap;
        photoView.setImageBitmap(bitmap);
    }




    /**
     * 设置分享信息
     * @param cityName 到达的城市名字
     */
    public void setCityInfo(String nickname , String cityName) {
        // Stored before styling because updateCardStyle reads these fields rather than taking them
        // as arguments.
        this.nickname = nickname;
        this.cityName = cityName;
        updateCardStyle(regTimeView,stepView,cityView,headView,stepInfoView);
    }

    /**
     * Works on whichever five views it is given, so the same logic styles the visible card and the
     * off-screen share layout. Colors, icon and texts depend on the current hour, the registration
     * date, the DateUtils date checks and the text locale.
     */
    private void updateCardStyle(TextView timeView , TextView stepView , TextView cityView , ImageView headView , TextView stepInfoView){
        int textColor1 = context.getResources().getColor(R.color.black40);
        int textColor2 = context.getResources().getColor(R.color.black50);
        int textColor3 = context.getResources().getColor(R.color.white70);

        int nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Only hours 7 through 17 get the day style with dark text and the sun icon; hours 6 and
        // 18 fall into the night style with light text and the moon icon.
        if (6 < nowHour && nowHour < 18) {
            Drawable drawableSun = context.getResources().getDrawable(R.drawable.homepage_time_sun);
            // setCompoundDrawables draws nothing without bounds, so the bounds are taken from the
            // drawable's own minimum size.
            drawableSun.setBounds(0, 0, drawableSun.getMinimumWidth(), drawableSun.getMinimumHeight());
            timeView.setCompoundDrawables(drawableSun, null, null, null);
            timeView.setTextColor(textColor1);
            stepView.setTextColor(textColor2);
            cityView.setTextColor(textColor1);
        } else {
            Drawable drawableMoon = context.getResources().getDrawable(R.drawable.homepage_time_moon);
            drawableMoon.setBounds(0, 0, drawableMoon.getMinimumWidth(), drawableMoon.getMinimumHeight());
            timeView.setCompoundDrawables(drawableMoon, null, null, null);
            timeView.setTextColor(textColor3);
            stepView.setTextColor(textColor3);
            cityView.setTextColor(Color.WHITE);
        }

        stepView.setText(nickname);

        // 注册天数
        int passDay = DateUtils.getDaysSince(userInfo.getRegisterTimestamp());
        // Adds 1 so the registration day itself counts: a result of 0 from getDaysSince shows as
        // 1.
        String timeText = context.getString(R.string.register_day, passDay + 1);
        timeView.setText(timeText);


        String areaName;
        // When both DateUtils checks pass, a festival slogan replaces the city line. The festival
        // area name also replaces the city in the description below, so the highlighted span
        // covers that name instead.
        if (DateUtils.isOctoberEndOrNovemberStart() && !DateUtils.isDaytime()) {
            String sloganText = context.getResources().getString(R.string.festival_halloween_slogan);
            cityView.setText(sloganText);
            areaName = context.getResources().getString(R.string.festival_halloween_area);
        } else {
            cityView.setText(cityName);
            areaName = cityName;
        }

        // Loads the avatar from the user's URL; in buildShareBitmap the head view is afterwards
        // also set to a locally decoded avatar.
        imageLoader.loadAvatarCircle(userInfo.getHeadImgurl(), headView);


        // 文案内容
        String cityText = context.getString(R.string.city_share_desc, nickname, areaName);
        SpannableString shareCityText = new SpannableString(cityText);

        // 以下是为部分文字设置颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.ff6d33));
        ForegroundColorSpan colCitySpan = new ForegroundColorSpan(context.getResources().getColor(R.color.ff6d33));
        // Highlight offsets are counted by hand against the wording of city_share_desc, with each
        // search starting past the nickname so that text inside the name is skipped. Rewording
        // that string resource means reworking these numbers.
        if (LocaleUtils.isCurrencyChinese()) {
            // String.valueOf turns a null nickname into "null", giving length 4 instead of an
            // exception. The step span runs from 4 to the first "步" after nameEnd. The city span
            // starts one past the first "在" after nameEnd and covers areaName's length.
            int nameEnd = 5 + String.valueOf(nickname).length();
            shareCityText.setSpan(colorSpan, 4, cityText.indexOf("步", nameEnd), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            shareCityText.setSpan(colCitySpan, cityText.indexOf("在", nameEnd) + 1, areaName.length() + cityText.indexOf("在", nameEnd) + 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            int nameEnd = 5 + String.valueOf(nickname).length();
            // Example: nickname "Ann" gives nameEnd 8, and the step span runs from 5 to the first
            // "steps" after index 8. If " in " is found at index 30, inIndex is 31 and the city
            // span runs from 33 to 34 plus areaName's length.
            int inIndex = cityText.indexOf(" in ", nameEnd) + 1;
            shareCityText.setSpan(colorSpan, 5, cityText.indexOf("steps", nameEnd), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            shareCityText.setSpan(colCitySpan, 2 + inIndex, areaName.length() + 3 + inIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        stepInfoView.setText(shareCityText);
    }

    /**
     * Inflates camera_share_photo off-screen, fills it the same way as the card, sizes it to the
     * screen and draws it into a new bitmap. Returns null when either screen dimension reads as 0.
     */
    public Bitmap buildShareBitmap() {
        View cameraSharePhoto = LayoutInflater.from(context).inflate(R.layout.camera_share_photo, null);
        photoTimeView = (TextView) cameraSharePhoto.findViewById(R.id.tv_share_photo_time);
        photoStepView = (TextView) cameraSharePhoto.findViewById(R.id.tv_share_photo_step);
        photoHeadView = (ImageView) cameraSharePhoto.findViewById(R.id.iv_share_photo_userhead);
        bgImage = (ImageView) cameraSharePhoto.findViewById(R.id.iv_share_bg);
        photoStepInfoView = (TextView) cameraSharePhoto.findViewById(R.id.tv_share_photo_step_info);
        photoCityView = (TextView) cameraSharePhoto.findViewById(R.id.tv_share_photo_city);
        // Needs setPhoto and setCityInfo to have been called first; otherwise the background is
        // empty and the texts come from null fields.
        bgImage.setImageBitmap(backgroundBitmap);
        updateCardStyle(photoTimeView,photoStepView,photoCityView,photoHeadView,photoStepInfoView);
        // The avatar comes from uploadFile.png in the external cache. When decoding returns null,
        // for example because the file is missing, the bundled default_avatar is used instead.
        Bitmap avatarBitmap = BitmapFactory.decodeFile(context.getExternalCacheDir() + "/uploadFile.png");
        if (avatarBitmap == null) {
            avatarBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_avatar);
        }
        Bitmap roundBitmap = new CircleTransform(null).transform(avatarBitmap);
        photoHeadView.setImageBitmap(roundBitmap);


        Bitmap bitmap = null;
        int screenWidth = DeviceInfo.getScreenWidth(context);
        int screenHeight = DeviceInfo.getScreenHeight(context);
        if (screenWidth == 0 || screenHeight == 0) {
            return bitmap;
        }
        // EXACTLY forces the layout to the screen size whatever its own dimensions. layout must
        // run after measure so that getWidth and getHeight are non-zero for createBitmap.
        int widthSize = View.MeasureSpec.makeMeasureSpec(screenWidth ,
                View.MeasureSpec.EXACTLY);
        int heightSize = View.MeasureSpec.makeMeasureSpec(screenHeight
                 ,
                View.MeasureSpec.EXACTLY);
        cameraSharePhoto.measure(widthSize, heightSize); // 指定整个View的大小
        cameraSharePhoto.layout(0, 0, cameraSharePhoto.getMeasuredWidth(), cameraSharePhoto.getMeasuredHeight()); // 这个View的大小

        // ARGB_8888 costs 4 bytes per pixel, so a 1080 by 1920 screen gives about 8.3 MB per call.
        bitmap = Bitmap.createBitmap(cameraSharePhoto.getWidth(), cameraSharePhoto.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(bitmap);
        cameraSharePhoto.draw(canvas1);
        return bitmap;
    }
}
