/*
 * Shows a guide for setting up phone permissions, with an expandable list of setting screenshots
 * for each phone brand. initBrandData turns string resources into one title array per brand, plus
 * a map from each title to its drawable. processLogic then gives the Samsung set to a
 * UserAuthAdapter as the starting content. Clicks swap the adapter's data: the go-to-settings view
 * picks a set from the lowercased Build.BRAND, while the change-phone view opens an
 * AuthChangeDialog whose callbacks pick a set by hand. Skip and back both close the screen.
 */
package com.belleno.walkup.activities;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.adapter.UserAuthAdapter;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.dialog.AuthChangeDialog;
import com.belleno.walkup.utils.SoundManager;

import java.util.HashMap;
import java.util.Map;

public class UserAuthActivity extends BaseActivity implements View.OnClickListener {

    private String brand;
    private String brandLower;
    private TextView skipButton;
    private RelativeLayout guideLayout;
    private TextView changePhoneView;
    private ImageView backButton;

    private RelativeLayout bannerLayout;
    private ExpandableListView brandListView;
    private RelativeLayout settingLayout;
    private TextView gotoSetView;

    private String[] samsungBrands;
    private String[] miuiBrands;
    private String[] huaweiBrands;
    private String[] oppoBrands;
    private String[] meizuBrands;
    private String[] vivoBrands;
    private String[] othersBrands;

    private Map<String, Integer> samsungIcons;
    private Map<String, Integer> miuiIcons;
    private Map<String, Integer> huaweiIcons;
    private Map<String, Integer> oppoIcons;
    private Map<String, Integer> meizuIcons;
    private Map<String, Integer> vivoIcons;
    private Map<String, Integer> othersIcons;

    private UserAuthAdapter brandAdapter;

    private AuthChangeDialog brandGuideHelper;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_auth);

        // Build.BRAND is read once here. onClick compares its lowercase copy, so a device that
        // reports the brand in mixed case still matches the lowercase literals.
        brand = Build.BRAND;
        brandLower = brand.toLowerCase();

        skipButton = (TextView) findViewById(R.id.tv_auth_skip);
        guideLayout = (RelativeLayout) findViewById(R.id.rl_auth_guide);
        changePhoneView = (TextView) findViewById(R.id.tv_change_phone);
        backButton = (ImageView) findViewById(R.id.iv_auth_back);

        bannerLayout = (RelativeLayout) findViewById(R.id.rl_auth_banner);
        brandListView = (ExpandableListView) findViewById(R.id.elv_user_auth);
        settingLayout = (RelativeLayout) findViewById(R.id.rl_auth_setting);
        gotoSetView = (TextView) findViewById(R.id.tv_goto_set);

        // The dialog is built once here and reused for every change-phone click.
        brandGuideHelper = new AuthChangeDialog(mContext);

    }

    @Override
    protected void setListener() {
        // Passing null removes the list's default expand/collapse arrow.
        brandListView.setGroupIndicator(null);
        skipButton.setOnClickListener(this);
        gotoSetView.setOnClickListener(this);
        changePhoneView.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // The arrays and maps have to exist before the adapter is built, because the adapter
        // starts on the Samsung set.
        initBrandData();

        brandAdapter = new UserAuthAdapter(mContext, samsungIcons, samsungBrands);
        brandListView.setAdapter(brandAdapter);
    }

    /**
     * Each brand gets an array of titles in display order and a map from each title to a
     * screenshot drawable, and the adapter always receives the two as a pair. The maps are keyed
     * by the title text. If two titles of one brand resolved to the same string, the later put
     * would replace the earlier drawable, and the map would hold fewer entries than the array.
     */
    private void initBrandData() {
        samsungBrands = new String[]{getString(R.string.samsung)};
        miuiBrands = new String[]{getString(R.string.miui), getString(R.string.miui1)};
        huaweiBrands = new String[]{getString(R.string.huawei)};
        oppoBrands = new String[]{getString(R.string.oppo), getString(R.string.oppo1)};
        meizuBrands = new String[]{getString(R.string.meizu), getString(R.string.meizu1), getString(R.string.meizu2)};
        vivoBrands = new String[]{getString(R.string.vivo), getString(R.string.vivo1), getString(R.string.vivo2)};
        othersBrands = new String[]{getString(R.string.others)};

        samsungIcons = new HashMap<>();
        samsungIcons.put(samsungBrands[0], R.drawable.set_samsung);

        miuiIcons = new HashMap<>();
        miuiIcons.put(miuiBrands[0], R.drawable.set_miui1);
        miuiIcons.put(miuiBrands[1], R.drawable.set_miui2);

        huaweiIcons = new HashMap<>();
        huaweiIcons.put(huaweiBrands[0], R.drawable.set_huawei);

        oppoIcons = new HashMap<>();
        oppoIcons.put(oppoBrands[0], R.drawable.set_oppo1);
        oppoIcons.put(oppoBrands[1], R.drawable.set_oppo2);

        meizuIcons = new HashMap<>();
        meizuIcons.put(meizuBrands[0], R.drawable.set_meizu1);
        meizuIcons.put(meizuBrands[1], R.drawable.set_meizu2);
        meizuIcons.put(meizuBrands[2], R.drawable.set_meizu3);

        vivoIcons = new HashMap<>();
        vivoIcons.put(vivoBrands[0], R.drawable.set_vivo1);
        vivoIcons.put(vivoBrands[1], R.drawable.set_vivo2);
        vivoIcons.put(vivoBrands[2], R.drawable.set_vivo3);

        othersIcons = new HashMap<>();
        othersIcons.put(othersBrands[0], R.drawable.set_others);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Skip and back share one branch: both play the same sound and close the activity.
            case R.id.tv_auth_skip:
            case R.id.iv_auth_back:
                SoundManager.playSound(3);
                finish();
                break;
            case R.id.tv_goto_set:
                SoundManager.playSound(1);
                // Hides the guide and shows the settings list in its place; nothing in this class
                // switches them back.
                guideLayout.setVisibility(View.GONE);
                settingLayout.setVisibility(View.VISIBLE);
                // Matching is exact on the whole lowercased brand. Any value outside these six,
                // for instance "acme", falls through to the others set with its single title.
                if (TextUtils.equals(brandLower, "samsung")) { // 三星
                    brandAdapter.setData(samsungIcons, samsungBrands);
                } else if (TextUtils.equals(brandLower, "xiaomi")) { // 小米
                    brandAdapter.setData(miuiIcons, miuiBrands);
                } else if (TextUtils.equals(brandLower, "meizu")) { // 魅族
                    brandAdapter.setData(meizuIcons, meizuBrands);
                } else if (TextUtils.equals(brandLower, "huawei")) { // 华为
                    brandAdapter.setData(huaweiIcons, huaweiBrands);
                } else if (TextUtils.equals(brandLower, "oppo")) { // oppo
                    brandAdapter.setData(oppoIcons, oppoBrands);
                } else if (TextUtils.equals(brandLower, "vivo")) { // vivo
                    brandAdapter.setData(vivoIcons, vivoBrands);
                } else {
                    brandAdapter.setData(othersIcons, othersBrands);
                }
                break;
            case R.id.tv_change_phone:
                SoundManager.playSound(1);
                brandGuideHelper.show();
                // The listener is set again on every click, after show(). Each callback swaps the
                // adapter data and then dismisses the dialog, so picking a brand both updates the
                // list behind the dialog and closes it.
                brandGuideHelper.setListener(new AuthChangeDialog.Listener() {
                    @Override
                    public void onSamsung() {
                        brandAdapter.setData(samsungIcons, samsungBrands);
                        brandGuideHelper.dismiss();
                    }

                    @Override
                    public void onXiaomi() {
                        brandAdapter.setData(miuiIcons, miuiBrands);
                        brandGuideHelper.dismiss();
                    }

                    @Override
                    public void onHuawei() {
                        brandAdapter.setData(huaweiIcons, huaweiBrands);
                        brandGuideHelper.dismiss();
                    }

                    @Override
                    public void onOppo() {
                        brandAdapter.setData(oppoIcons, oppoBrands);
                        brandGuideHelper.dismiss();
                    }

                    @Override
                    public void onVivo() {
                        brandAdapter.setData(vivoIcons, vivoBrands);
                        brandGuideHelper.dismiss();
                    }

                    @Override
                    public void onMeizu() {
                        brandAdapter.setData(meizuIcons, meizuBrands);
                        brandGuideHelper.dismiss();
                    }

                    @Override
                    public void onOther() {
                        brandAdapter.setData(othersIcons, othersBrands);
                        brandGuideHelper.dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }
}
