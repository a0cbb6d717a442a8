/*
 * Shows a four-page new-user guide in a ViewPager with a worm-animated page indicator. The last
 * page shows an open button. Tapping it enters the main screen directly on a special brand or
 * below API 23. Otherwise it first asks for phone-state and storage permissions through
 * EasyPermissions with request code 1. canFinish is set when the last page is selected, and the
 * permission path enters the app only when it is true. enterApp clears the stored user id, sets
 * the version flag, opens the index screen and finishes.
 */
package com.belleno.walkup.activities;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.PageIndicatorView;
import com.rd.animation.AnimationType;
import com.belleno.walkup.R;
import com.belleno.walkup.adapter.NewHandPagerAdapter;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class NewGuideActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {


    /**
     * Reads pagerAdapter when a page is selected, so it depends on the adapter set in
     * processLogic.
     */
    private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // 到达最后一页
            if (position == pagerAdapter.getCount() - 1) {
                canFinish = true;
            }
        }
    };

    private ViewPager viewPager;
    private List<View> guideViews;
    private NewHandPagerAdapter pagerAdapter;

    /**
     * Becomes true once the last page has been selected and is never reset;
     * checkPermissionsAndEnter enters the app only when it is set.
     */
    private boolean canFinish;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_new_guide);
        viewPager = (ViewPager) findViewById(R.id.vp_new_guide);
        PageIndicatorView pageIndicatorView = (PageIndicatorView) findViewById(R.id.pageIndicatorView);

        guideViews = new ArrayList<>();
        pageIndicatorView.setAnimationType(AnimationType.WORM);
        pageIndicatorView.setRadius(3);
        pageIndicatorView.setViewPager(viewPager);
        // The indicator count is fixed at 4, the same number of pages that initGuidePages builds.
        pageIndicatorView.setCount(4);


    }

    @Override
    protected void setListener() {
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void processLogic() {
        initGuidePages();
        pagerAdapter = new NewHandPagerAdapter(guideViews);
        viewPager.setAdapter(pagerAdapter);
        // 设置初始显示的Item
        viewPager.setCurrentItem(0);
        // 点击引导页的开启按钮，进入应用主界面
        pagerAdapter.setListener(new NewHandPagerAdapter.NewHandOpenListener() {
            @Override
            public void onOpen() {
                // Special brands and devices below API 23 skip the runtime permission request and
                // enter at once, without the canFinish check.
                if (DeviceInfo.isSpecialBrand() || Build.VERSION.SDK_INT < 23) {
                    enterApp();
                } else {
                    checkPermissionsAndEnter();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener that was added in setListener.
        viewPager.removeOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the system result into calls to the callbacks below and, when
        // every permission is granted, re-runs the method annotated with the same request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Code 1 ties this method to the request it sends. When both permissions are granted,
     * EasyPermissions calls it again, and this time it takes the else branch.
     */
    @AfterPermissionGranted(1)
    private void checkPermissionsAndEnter() {
        String[] permArray = {Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // If either permission is missing, both are requested together under code 1 with the
        // phone-and-storage rationale.
        if (!EasyPermissions.hasPermissions(this, permArray)) {
            EasyPermissions.requestPermissions(this, getString(R.string.perm_request_phone_storage), 1, permArray);
        } else {
            // When both permissions are already held, the app is entered only if the last guide
            // page has been reached.
            if (canFinish) {
                enterApp();
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // A full grant of both permissions for code 1 is handled by the annotated method. Any
        // other grant checks again only once both permissions are held.
        if ((requestCode != 1 || perms.size() != 2) && EasyPermissions.hasPermissions(this,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            checkPermissionsAndEnter();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the settings dialog, also under code 1. A plain denial
        // does nothing, and the user can tap open again to be asked once more.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
            builder.setRationale(getString(R.string.perm_request_phone_storage));
            builder.setTitle(getString(R.string.perm_request));
            builder.setRequestCode(1);
            builder.build().show();
        }
    }

    /**
     * 进入应用主界面
     */
    private void enterApp() {
        // The stored user id is cleared before the main screen opens.
        mSPUtil.putString("userId", null);
        // The is_version_for200 flag is saved as true on every entry.
        mSPUtil.putBoolean("is_version_for200", true);
        ActivityNavigator.openIndex(mContext);
        finish();
    }

    /**
     * 加载新手引导界面
     */
    private void initGuidePages() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Builds one view per guide page; the four branches differ only in their images and in
        // whether the open button shows.
        for (int i = 0; i < 4; i++) {
            View view = inflater.inflate(R.layout.vp_newhand, null);
            ImageView hand = (ImageView) view.findViewById(R.id.iv_new_hand);
            TextView open = (TextView) view.findViewById(R.id.tv_newhand_open);
            ImageView openWord = (ImageView) view.findViewById(R.id.iv_newhand_detail);

            if (i == 0) {
                hand.setImageResource(R.drawable.newhand_img1);
                open.setVisibility(View.GONE);
                openWord.setImageResource(R.drawable.newhand1);
                guideViews.add(view);
            } else if (i == 1) {
                hand.setImageResource(R.drawable.newhand_img2);
                open.setVisibility(View.GONE);
                openWord.setImageResource(R.drawable.newhand2);
                guideViews.add(view);
            } else if (i == 2) {
                hand.setImageResource(R.drawable.newhand_img3);
                open.setVisibility(View.GONE);
                openWord.setImageResource(R.drawable.newhand3);
                guideViews.add(view);
            } else if (i == 3) {
                hand.setImageResource(R.drawable.newhand_img4);
                // Only the fourth page makes the open button visible, so onOpen can fire only from
                // the last page.
                open.setVisibility(View.VISIBLE);
                openWord.setImageResource(R.drawable.newhand4);
                guideViews.add(view);
            }
        }
    }
}
