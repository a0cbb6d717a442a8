/*
 * Shows a non-cancelable event dialog whose layout holds an info panel with three option texts and
 * a result panel. showEvent or showPassport shows the dialog, replaces its content view, rebinds
 * every view and fills the info panel. A tap on an option disables all three and posts a message
 * to OptionHandler, which reports the choice to the OptionListener about 50 ms later. showResult,
 * given the 1-based index, hides the info panel and slides in the result panel built from the
 * options kept by showEvent. eventInfo, options and the bound views are the state these steps
 * share.
 */
package com.belleno.walkup.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.base.WeakReferenceHandler;
import com.belleno.walkup.beans.RespEventInfoResult;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.image.ImageLoader;

import java.util.List;

public class EventDialog implements View.OnClickListener {

    private Context context;
    private Window window;
    private UserInfo userInfo;
    private PreferenceStore userManager;
    /**
     * Option list from the last showEvent, or null after showPassport; showResult and
     * OptionHandler read it by position, so it must hold at least three entries when an option is
     * clicked.
     */
    private List<RespEventInfoResult.EventOption> options;
    private RespEventInfoResult.EventInfo eventInfo;

    public AlertDialog.Builder dialogBuilder;
    public AlertDialog dialog;

    private TextView titleText;
    private ImageView cancelButton, eventImage;
    private TextView descText, option1Text, option2Text, option3Text;
    private LinearLayout infoLayout;

    private TextView resultDescText, resultOptionText;
    private TextView energyNumText;
    private RelativeLayout energyLayout, rewardLayout;

    private TextView rewardNumText;
    private TextView rewardText;
    private TextView rotateNumText;
    private RelativeLayout rotateLayout;
    private TextView okText;
    private RelativeLayout resultLayout;

    /**
     * OptionHandler is an inner, non-static class, so it reads listener, options and the option
     * views of this dialog directly rather than through its parent argument.
     */
    private OptionHandler handler = new OptionHandler(this);
    OptionListener listener;

    private ImageLoader imageLoader;

    /**
     * The AlertDialog is created once here; each show method reuses it and replaces its content
     * view, so one instance can show several events in turn.
     */
    public EventDialog(Context context) {
        this.context = context;

        dialogBuilder = new AlertDialog.Builder(context);
        dialog = dialogBuilder.create();
        window = dialog.getWindow();

        imageLoader = new ImageLoader(this.context);

        // The empty BitmapDrawable replaces the default window background, and the two flags make
        // the back key and outside taps ignored, so within this class only the cancel image, the
        // OK text or dismiss() close it.
        window.setBackgroundDrawable(new BitmapDrawable());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    /**
     * For a non-null result this needs an EventInfo and a list of at least three options, since
     * get(0) to get(2) throw otherwise. A null result still shows the layout but leaves the texts
     * unset and the option views without click handlers.
     */
    public void showEvent(RespEventInfoResult result) {
        if (!dialog.isShowing()) {
            dialog.show();
        }

        userManager = PreferenceStore.getInstance();
        userInfo = userManager.getUserInfo();

        // Setting the content view again builds a fresh layout, so a result panel or disabled
        // options from an earlier event are gone. bindViews must follow, because the old view
        // references point at views no longer shown.
        window.setContentView(R.layout.event_dialog);

        bindViews();

        infoLayout.setVisibility(View.VISIBLE);
        if (result != null) {
            eventInfo = result.getEventInfo();
            options = result.getList();

            imageLoader.loadAvatar(eventInfo.imgUrl, eventImage);

            // The same locale check in showResult picks resultDesc or resultDescEn, so both panels
            // use one language.
            if (LocaleUtils.isCurrencyChinese()) {
                titleText.setText(eventInfo.name);
                descText.setText(eventInfo.moreDesc);

                option1Text.setText(options.get(0).selectDesc);
                option2Text.setText(options.get(1).selectDesc);
                option3Text.setText(options.get(2).selectDesc);
            } else {
                titleText.setText(eventInfo.nameEn);
                descText.setText(eventInfo.moreDescEn);

                option1Text.setText(options.get(0).selectDescEn);
                option2Text.setText(options.get(1).selectDescEn);
                option3Text.setText(options.get(2).selectDescEn);
            }

            // These listeners are attached only in the non-null branch and send every tap to
            // onClick below.
            option1Text.setOnClickListener(this);
            option2Text.setOnClickListener(this);
            option3Text.setOnClickListener(this);

            cancelButton.setOnClickListener(this);
        }
    }

    /**
     * selectIndex is 1-based, as the handler reports it: 2 reads options.get(1). It depends on
     * eventInfo and options from showEvent and on views bound by the last show call; with options
     * null after showPassport it throws NullPointerException.
     */
    public void showResult(int selectIndex) {
        infoLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        // Slides the result panel from 400 px below its place up to its final position over 500
        // ms; fillAfter keeps it at the end position.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 400, 0);
        animation.setDuration(500);
        animation.setFillAfter(true);
        resultLayout.setAnimation(animation);

        if (LocaleUtils.isCurrencyChinese()) {
            resultDescText.setText(eventInfo.moreDesc);
            resultOptionText.setText(options.get(selectIndex - 1).resultDesc);
        } else {
            resultDescText.setText(eventInfo.moreDescEn);
            resultOptionText.setText(options.get(selectIndex - 1).resultDescEn);
        }


        RespEventInfoResult.EventOption option = options.get(selectIndex - 1);
        // The km and energy rows are each hidden when their value is 0; for example, rewardKm 5
        // shows "+5km" and consumeEnergyNum 3 shows "-3".
        if (option.rewardKm == 0) {
            rotateLayout.setVisibility(View.GONE);
        } else {
            rotateLayout.setVisibility(View.VISIBLE);
            rotateNumText.setText("+" + option.rewardKm + "km");
        }

        if (option.consumeEnergyNum == 0) {
            energyLayout.setVisibility(View.GONE);
        } else {
            energyLayout.setVisibility(View.VISIBLE);
            energyNumText.setText("-" + option.consumeEnergyNum);
        }

        // Only positive rewards get an explicit plus sign: 10 shows "+10", 0 shows "0" and -4
        // shows "-4", which already carries its sign.
        if (option.rewardNum > 0) {
            rewardNumText.setText("+" + option.rewardNum);
        } else {
            rewardNumText.setText("" + option.rewardNum);
        }

        Drawable drawable = null;
        // rewardType is matched against "money" and "diamond"; any other value, null included,
        // leaves the layout's text in rewardText and adds no icon.
        if (TextUtils.equals(option.rewardType, "money")) {
            drawable = context.getResources().getDrawable(R.drawable.event_gold);
            rewardText.setText(context.getString(R.string.event_money));
        } else if (TextUtils.equals(option.rewardType, "diamond")) {
            drawable = context.getResources().getDrawable(R.drawable.event_diamond);
            rewardText.setText(context.getString(R.string.event_diamond));
        }

        // setCompoundDrawables draws only within the drawable's bounds, so they are set to its
        // minimum size first; without this the icon would not appear.
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            rewardText.setCompoundDrawables(drawable, null, null, null);
        }

        // OK plays a sound and dismisses; it reports nothing to the listener.
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);
                dismiss();
            }
        });

    }


    /**
     * Reuses the event layout with fixed passport strings. options is reset here, so the
     * handler reports id 0 and index 0 for the passport choices.
     */
    public void showPassport() {
        if (!dialog.isShowing()) {
            dialog.show();
        }

        userManager = PreferenceStore.getInstance();
        userInfo = userManager.getUserInfo();

        window.setContentView(R.layout.event_dialog);

        bindViews();

        infoLayout.setVisibility(View.VISIBLE);
        options = null;
        eventImage.setImageResource(R.drawable.event_passport);
        titleText.setText(context.getString(R.string.passport_application));
        descText.setText(context.getString(R.string.event_passport_desc));
        option1Text.setText(context.getString(R.string.event_passport_option1));
        option2Text.setText(context.getString(R.string.event_passport_option2));
        option3Text.setText(context.getString(R.string.event_passport_option3));
        option1Text.setOnClickListener(this);
        option2Text.setOnClickListener(this);
        option3Text.setOnClickListener(this);

        cancelButton.setOnClickListener(this);
    }


    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Looks every view up in the window's current content, so it must run right after
     * setContentView. The result-panel views are bound here as well, so showResult can use them
     * without another lookup.
     */
    private void bindViews() {
        titleText = (TextView) window.findViewById(R.id.tv_event_title);
        cancelButton = (ImageView) window.findViewById(R.id.iv_event_cancel);
        eventImage = (ImageView) window.findViewById(R.id.iv_event_img);
        descText = (TextView) window.findViewById(R.id.tv_event_desc);
        option1Text = (TextView) window.findViewById(R.id.tv_event_option1);
        option2Text = (TextView) window.findViewById(R.id.tv_event_option2);
        option3Text = (TextView) window.findViewById(R.id.tv_event_option3);
        infoLayout = (LinearLayout) window.findViewById(R.id.ll_event_info);

        resultDescText = (TextView) window.findViewById(R.id.tv_result_desc);
        resultOptionText = (TextView) window.findViewById(R.id.tv_result_option_info);
        energyNumText = (TextView) window.findViewById(R.id.tv_event_energy_num);
        energyLayout = (RelativeLayout) window.findViewById(R.id.rl_enent_energy);
        rewardNumText = (TextView) window.findViewById(R.id.tv_event_reward_num);
        rewardLayout = (RelativeLayout) window.findViewById(R.id.rl_enent_reward);
        rewardText = (TextView) window.findViewById(R.id.tv_event_reward);
        rotateNumText = (TextView) window.findViewById(R.id.tv_event_roate_num);
        rotateLayout = (RelativeLayout) window.findViewById(R.id.rl_enent_roate);
        okText = (TextView) window.findViewById(R.id.tv_event_ok);
        resultLayout = (RelativeLayout) window.findViewById(R.id.rl_event_result);
    }

    @Override
    public void onClick(View v) {
        // Each option case first disables all three option views, so a second tap cannot post
        // another message while this layout is shown. Only the tapped option is recoloured.
        switch (v.getId()) {

            case R.id.iv_event_cancel:
                SoundManager.playSound(1);
                dialog.dismiss();
                break;

            case R.id.tv_event_option1:
                SoundManager.playSound(11);
                option1Text.setEnabled(false);
                option2Text.setEnabled(false);
                option3Text.setEnabled(false);
                option1Text.setTextColor(context.getResources().getColor(R.color.f89375));
                // The what value 1, 2 or 3 names the option. The listener is reached only when
                // OptionHandler receives it about 50 ms later, after this click has returned.
                handler.sendEmptyMessageDelayed(1, 50);
                break;

            case R.id.tv_event_option2:
                SoundManager.playSound(11);
                option1Text.setEnabled(false);
                option2Text.setEnabled(false);
                option3Text.setEnabled(false);
                option2Text.setTextColor(context.getResources().getColor(R.color.f89375));
                handler.sendEmptyMessageDelayed(2, 50);
                break;

            case R.id.tv_event_option3:
                SoundManager.playSound(11);
                option1Text.setEnabled(false);
                option2Text.setEnabled(false);
                option3Text.setEnabled(false);
                option3Text.setTextColor(context.getResources().getColor(R.color.f89375));
                handler.sendEmptyMessageDelayed(3, 50);
                break;


            default:
                break;
        }
    }

    class OptionHandler extends WeakReferenceHandler<EventDialog> {

        protected OptionHandler(EventDialog reference) {
            super(reference);
        }

        @Override
        public void processMessage(Message msg, EventDialog parent) {
            switch (msg.what) {
                // Each case reports the option view, the option's id and its 1-based index; for
                // example, case 2 passes options.get(1).id and 2. With options null, both numbers
                // are 0.
                case 1:
                    if (listener != null) {
                        if (options == null) {
                            listener.onFirstOptionClick(option1Text, 0, 0);
                        } else {
                            listener.onFirstOptionClick(option1Text, options.get(0).id, 1);
                        }
                    }
                    break;
                case 2:
                    if (listener != null) {
                        if (options == null) {
                            listener.onSecondOptionClick(option2Text, 0, 0);
                        } else {
                            listener.onSecondOptionClick(option2Text, options.get(1).id, 2);
                        }
                    }
                    break;
                case 3:
                    if (listener != null) {
                        if (options == null) {
                            listener.onThirdOptionClick(option3Text, 0, 0);
                        } else {
                            listener.onThirdOptionClick(option3Text, options.get(2).id, 3);
                        }
                    }

                    break;

                default:
            }
        }
    }


    public void setListener(OptionListener listener) {
        this.listener = listener;
    }


    public interface OptionListener {
        /**
         * 第一个选项
         * @param index    1-3，无选项数据时为0
         */
        public void onFirstOptionClick(View view, int optionId, int index);


        /**
         * 第二个选项
         * @param index    1-3，无选项数据时为0
         */
        public void onSecondOptionClick(View view, int optionId, int index);


        /**
         * 第三个选项
         * @param index    1-3，无选项数据时为0
         */
        public void onThirdOptionClick(View view, int optionId, int index);
    }
}
