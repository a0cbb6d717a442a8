/*
 * Runs a shorter tutorial without network calls in a full-screen popup, where each tap on the
 * overlay handles the current guideStep from 1 to 5. The stages show the live step count, the
 * energy meter, the menu text, the opened menu and the task panel. The tap at step 5 saves the
 * old-guide flag and dismisses the popup. Step counts arrive through a StepReceiver registered in
 * the constructor, and toggleMenu at steps 3 and 4 moves the button list built at step 2.
 */
package com.belleno.walkup.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shinelw.library.ColorArcProgressBar;
import com.belleno.walkup.R;
import com.belleno.walkup.pedometer.StepListener;
import com.belleno.walkup.pedometer.StepReceiver;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.SoundManager;

import java.util.ArrayList;
import java.util.List;

public class StepGuidePopupWindow extends PopupWindow implements StepListener {

    private float density;
    private ForegroundColorSpan highlightSpan;
    private TextView stepNumberText;
    private TextView stepDescText;
    private RelativeLayout stepLayout;
    private ImageView energyIcon;
    private ColorArcProgressBar energyProgress;
    private TextView desc2Text;
    private RelativeLayout energyLayout;
    private ImageView menuIcon;
    private ImageView settingIcon;
    private TextView desc3Text;
    private ImageView friendIcon;
    private ImageView rankIcon;
    private ImageView doorIcon;
    private TextView desc4Text;
    private TextView desc5Text;
    private RelativeLayout menuLayout;
    private RelativeLayout guideLayout;

    private Context context;
    private PreferenceStore userManager;
    /**
     * Tutorial stage from 1 to 5. Each overlay tap handles the current stage and then increments
     * it, except step 5, which dismisses the popup.
     */
    private int guideStep = 1;
    /**
     * Built at step 2, before toggleMenu first uses it at step 3. It holds three buttons, or four
     * with the door icon first when the Chinese locale check passes.
     */
    private List<ImageView> menuButtons;
    /**
     * True while the menu is open; toggleMenu reads it and then flips it.
     */
    private boolean menuExpanded;
    private LinearLayout taskLayout;
    private StepReceiver stepReceiver;

    /**
     * The layout and tap handler are set up before userManager is assigned, and only the step 5
     * tap reads it. The step receiver is registered once stepNumberText exists.
     */
    public StepGuidePopupWindow(final Context context) {
        this.context = context;
        initView();
        userManager = PreferenceStore.getInstance();
        registerStepReceiver();
    }

    private void registerStepReceiver() {
        stepReceiver = new StepReceiver(this);
        stepReceiver.register(context);
    }

    /**
     * Inflates the shared guide layout, binds views and shows step 1 before making the layout the
     * popup content.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.new_guide_pop, null);
        bindViews(popupView);
        showGuideSteps();
        // An empty bitmap background lets outside touches dismiss the popup on older Android
        // versions; -1 for width and height is MATCH_PARENT.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setWindowLayoutMode(-1, -1);
        setContentView(popupView);
    }

    private void bindViews(View view) {
        stepNumberText = (TextView) view.findViewById(R.id.tv_new_guide_step);
        stepDescText = (TextView) view.findViewById(R.id.tv_guide_step_desc);
        stepLayout = (RelativeLayout) view.findViewById(R.id.rl_guide_step);
        energyIcon = (ImageView) view.findViewById(R.id.iv_guide_energy);
        energyProgress = (ColorArcProgressBar) view.findViewById(R.id.cpb_guide_energy);
        desc2Text = (TextView) view.findViewById(R.id.tv_guide_desc2);
        energyLayout = (RelativeLayout) view.findViewById(R.id.rl_guide_energy);
        menuIcon = (ImageView) view.findViewById(R.id.iv_guide_menu);
        settingIcon = (ImageView) view.findViewById(R.id.iv_guide_setting);
        desc3Text = (TextView) view.findViewById(R.id.tv_guide_desc3);
        friendIcon = (ImageView) view.findViewById(R.id.iv_guide_friend);
        rankIcon = (ImageView) view.findViewById(R.id.iv_guide_rank);
        doorIcon = (ImageView) view.findViewById(R.id.iv_guide_door);
        desc4Text = (TextView) view.findViewById(R.id.tv_guide_desc4);
        desc5Text = (TextView) view.findViewById(R.id.tv_guide_desc5);
        menuLayout = (RelativeLayout) view.findViewById(R.id.rl_guide_menu);
        guideLayout = (RelativeLayout) view.findViewById(R.id.rl_new_guide);
        taskLayout = (LinearLayout) view.findViewById(R.id.rl_guide_task);
        ((AnimationDrawable) energyIcon.getDrawable()).start();
        // The energy meter is only displayed here, full at 1000; nothing in this class changes it.
        energyProgress.setMaxValues(1000.0f);
        energyProgress.setCurrentValues(1000.0f);
    }

    /**
     * Shows the step 1 text and installs the single tap handler that drives every stage. Calling
     * it again replaces the handler but leaves guideStep where it was.
     */
    public void showGuideSteps() {
        highlightSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.fe9753));
        stepLayout.setVisibility(View.VISIBLE);

        SpannableString todayStep = new SpannableString(context.getString(R.string.today_step1));
        // Highlight lengths differ by locale: 4 characters in a Chinese currency locale and 14
        // otherwise. The string must be at least that long, or setSpan throws.
        if (LocaleUtils.isCurrencyChinese()) {
            todayStep.setSpan(highlightSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            todayStep.setSpan(highlightSpan, 0, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        stepDescText.setText(todayStep);

        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.playSound(1);
                if (guideStep == 1) {
                    stepLayout.setVisibility(View.GONE);
                    energyLayout.setVisibility(View.VISIBLE);
                    SpannableString energyDesc = new SpannableString(context.getString(R.string.guide_1));
                    if (LocaleUtils.isCurrencyChinese()) {
                        energyDesc.setSpan(highlightSpan, 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        energyDesc.setSpan(highlightSpan, 0, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    desc2Text.setText(energyDesc);
                    guideStep++;
                } else if (guideStep == 2) {
                    energyLayout.setVisibility(View.GONE);
                    menuLayout.setVisibility(View.VISIBLE);
                    SpannableString menuDesc = new SpannableString(context.getString(R.string.guide3));
                    if (LocaleUtils.isCurrencyChinese()) {
                        menuDesc.setSpan(highlightSpan, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        menuDesc.setSpan(highlightSpan, 0, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    desc3Text.setText(menuDesc);
                    setupMenuButtons();
                    guideStep++;
                } else if (guideStep == 3) {
                    desc3Text.setVisibility(View.GONE);
                    desc5Text.setVisibility(View.VISIBLE);
                    SpannableString menuDesc = new SpannableString(context.getString(R.string.guide5));
                    if (LocaleUtils.isCurrencyChinese()) {
                        menuDesc.setSpan(highlightSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        menuDesc.setSpan(highlightSpan, 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    desc5Text.setText(menuDesc);
                    toggleMenu();
                    guideStep++;
                } else if (guideStep == 4) {
                    toggleMenu();
                    desc5Text.setVisibility(View.GONE);
                    menuIcon.setAlpha(0.5f);
                    taskLayout.setVisibility(View.VISIBLE);
                    desc4Text.setVisibility(View.VISIBLE);
                    SpannableString taskDesc = new SpannableString(context.getString(R.string.guide4));
                    if (LocaleUtils.isCurrencyChinese()) {
                        taskDesc.setSpan(highlightSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        taskDesc.setSpan(highlightSpan, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    desc4Text.setText(taskDesc);
                    guideStep++;
                } else if (guideStep == 5) {
                    taskLayout.setVisibility(View.GONE);
                    menuLayout.setVisibility(View.GONE);
                    userManager.putBoolean("is_old_guide", true);
                    dismiss();
                }
            }
        });
    }

    private void setupMenuButtons() {
        menuExpanded = false;
        density = context.getResources().getDisplayMetrics().density;
        settingIcon.setVisibility(View.INVISIBLE);
        friendIcon.setVisibility(View.INVISIBLE);
        rankIcon.setVisibility(View.INVISIBLE);
        doorIcon.setVisibility(View.INVISIBLE);
        menuButtons = new ArrayList<ImageView>();
        if (LocaleUtils.isChineseLocale()) {
            menuButtons.add(doorIcon);
        }
        menuButtons.add(rankIcon);
        menuButtons.add(friendIcon);
        menuButtons.add(settingIcon);
    }

    /**
     * Opens and folds the menu as the full guide does, but without swapping the icon image. The
     * animation uses the state before the flip, so successive calls alternate between open and
     * fold.
     */
    private void toggleMenu() {
        menuIcon.startAnimation(MenuAnimator.rotateAnimation(menuExpanded));
        if (menuExpanded) {
            MenuAnimator.collapse(context, menuButtons, density, menuExpanded);
        } else {
            MenuAnimator.expand(context, menuButtons, density, menuExpanded);
        }
        menuExpanded = !menuExpanded;
    }

    /**
     * Shows each step count pushed by the StepReceiver on the step 1 panel.
     */
    @Override
    public void onStepChanged(int steps) {
        stepNumberText.setText(String.valueOf(steps));
    }
}
