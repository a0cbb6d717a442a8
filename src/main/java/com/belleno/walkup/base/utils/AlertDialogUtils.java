/*
 * Builds and drives this app's dialogs. The simple dialogs (store, hint, update, route change,
 * guide, ending, event info, exit) each show the shared AlertDialog adg and swap a new layout into
 * its window. A second, reusable Dialog built from dialog_tips has four modes chosen by an area
 * code: event question, visa question pager, event result, and city arrival. createEventDialog
 * drives it: initTopAndBottom binds the views, initDialogData stores the result bean and picks the
 * mode, and updateView fills the views from that bean. Answer taps go to the server, then to the
 * result view. Visa answers count correct picks in rightNum until setVpResponseView shows pass or
 * fail, while MediaPlayer plays an mp4 from assets on a SurfaceView.
 */
package com.belleno.walkup.base.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.belleno.walkup.R;
import com.belleno.walkup.base.adapter.MapViewPagerAdapter;
import com.belleno.walkup.base.bean.BaseResult;
import com.belleno.walkup.base.bean.EventQuestionChildInfo;
import com.belleno.walkup.base.bean.EventQuestionInfoResult;
import com.belleno.walkup.base.bean.UnLockCityResult;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.bean.VisaQuestionInfo;
import com.belleno.walkup.base.bean.VisaQuestionInfoResult;
import com.belleno.walkup.base.http.StepHttpRequest;
import com.belleno.walkup.base.listener.StepOnClickListener;
import com.belleno.walkup.base.view.ExpandableLayout;
import com.belleno.walkup.base.view.GifView;
import com.belleno.walkup.views.MyViewPaper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the touch listener of the three event answer views, which initDialogData registers
 * in mode 1, so a press goes to onTouch rather than to a click listener.
 */
public class AlertDialogUtils implements View.OnTouchListener {
    /**
     * Static, so every constructor call replaces the builder and dialog seen by all instances; the
     * latest instance's context owns them.
     */
    public static AlertDialog.Builder builder;
    /**
     * Shared dialog for all the simple create*Dialog methods; isShowing and dismiss act only on
     * this one, never on alertDialog.
     */
    public static AlertDialog adg;
    /**
     * Window of adg, captured once in the constructor; each simple dialog calls setContentView on
     * it, so only one of those layouts is visible at a time.
     */
    private Window window;

    Context context;

    /**
     * Maps the pressed answer view to child event index 0, 1 or 2, plays sound 11, and posts the
     * choice to Api.getCompeleteEvent. For any other view id, eventId stays -1 and no sound plays,
     * but the request is still sent. zi_event must hold at least three entries.
     */
    public void requestCompeleteEvent(View v) {
        int eventId = -1;
        EventQuestionChildInfo title = null;
        switch (v.getId()) {
            case R.id.tv_answer_a:
                soundsUtils.startSounds(11);
                eventId = mEventQuestionInfoResult.zi_event.get(0).id;
                title = mEventQuestionInfoResult.zi_event.get(0);
                break;
            case R.id.tv_answer_b:
                soundsUtils.startSounds(11);
                eventId = mEventQuestionInfoResult.zi_event.get(1).id;
                title = mEventQuestionInfoResult.zi_event.get(1);
                break;
            case R.id.tv_answer_c:
                soundsUtils.startSounds(11);
                eventId = mEventQuestionInfoResult.zi_event.get(2).id;
                title = mEventQuestionInfoResult.zi_event.get(2);
                break;
        }
        // Form-encoded body. For example, user 7, event 12 and token "t" give
        // "userid=7&eventid=12&toke=t".
        String content = "userid=" + userInfo.f_userid + "&eventid=" + eventId + "&toke=" + userInfo.f_toke;
        httpRequest.request("commitEvent", Api.getCompeleteEvent, false, content,
                new HttpCallbackAdapter<UnLockCityResult>() {

                    @Override
                    public boolean setHandlerTag() {
                        return false;
                    }

                    @Override
                    public void doRequestSuccess(UnLockCityResult returnValue) {
                        Log.e("CityFragment", returnValue.toString());
                    }

                    // The raw-result overload is the one that switches the dialog to the result
                    // view. It passes the same pressed view, so setValue resolves the same answer
                    // index that was sent.
                    @Override
                    public void doRequestSuccess(ReturnValues list) {
                        super.doRequestSuccess(list);
                        showAnswerResultView(v, true);

                    }
                }, null);
    }

    //去签证申请时数据
    public void requestCompeletedVisa() {
        // Posts the visa completion for the user's f_arrive_city. setVpResponseView calls it only
        // on a pass.
        String content = "userid=" + userInfo.f_userid + "&cityid=" + userInfo.f_arrive_city + "&toke=" + userInfo.f_toke;
        httpRequest.request("getvisaquestion", Api.getvisa, false, content,
                new HttpCallbackAdapter<VisaAnswerResult>() {
                    @Override
                    public void doRequestSuccess(VisaAnswerResult returnValue) {
                        Log.e("--visaresult--", "-------------" + returnValue);
                    }

                    @Override
                    public void doRequestSuccess(ReturnValues list) {
                        // The raw return content is parsed by ApiUtil into a fresh VisaShopResult.
                        // Only a code of 200 is logged, and no view changes either way.
                        VisaShopResult visaResult = (VisaShopResult) ApiUtil
                                .getJsonResult(list.getReturnContent(),
                                        new VisaShopResult());

                        if (visaResult.code == 200) {
                            Log.e("successsssssssssss--", "" + visaResult.toString());
                        }
                    }
                }, null);
    }

    /**
     * 根据cityId获取签证问题
     */
    public void requestVisaQuestion() {
        // Fetches the visa questions for f_arrive_city and rebuilds the visa mode from them. The
        // retry button on the failed result page calls this after resetting rightNum.
        String content = "userid=" + userInfo.f_userid + "&cityid=" + userInfo.f_arrive_city + "&toke=" + userInfo.f_toke;
        httpRequest.request("getvisaquestion", Api.getvisaquestion, false, content,
                new HttpCallbackAdapter<VisaQuestionInfoResult>() {
                    @Override
                    public void doRequestSuccess(VisaQuestionInfoResult returnValue) {
                        // A null layout is accepted because case 2 of initDialogData reads only
                        // fields already bound by initTopAndBottom. The call also restarts the
                        // visaHome video and builds a new pager.
                        initDialogData(null, 2,
                                returnValue);
                        // mVisaQuestionInfoResult was just set by initDialogData from returnValue,
                        // because it is a VisaQuestionInfoResult.
                        Log.e("VisaQuestionInfoResult--", "" + mVisaQuestionInfoResult.toString());
                    }
                }, null);
    }

    /**
     * View fields of the dialog_tips layout. initTopAndBottom binds most of them, and
     * initDialogData rebinds some per mode, so they are null until createEventDialog has run.
     */
    Button btn_bottom;
    RelativeLayout rel_top_title;
    LinearLayout ll_dialog_all;
    ImageView iv_close, anim_iv;
    View view_dialog_line;
    TextView tv_title, tv_event_question, tv_answer_a, tv_result_tips;
    TextView tv_answer_b, tv_answer_c, tv_city, tv_time, tv_exp_value, tv_money_value;
    LinearLayout lin_center_info, lin_event_question, lin_answer, lin_exp_and_money;
    /**
     * Bound only in mode 3 of initDialogData.
     */
    LinearLayout lin_center_event_result;
    MyViewPaper vp_visa_answer;
    TextView tv_result_des, tv_dialog_exp, tv_exp_value_visa;
    TextView tv_dialog_money, iv_event_result_question, iv_event_result_answer;
    /**
     * Receives onRefresh on finishing paths: a visa pass, the arrival confirm button, and mode 4
     * showing an unlock result. Several calls pass null.
     */
    OnRefreshListener freshListener;
    SurfaceView anim_sv;
    ExpandableLayout lin_sv;

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.freshListener = listener;
    }

    /**
     * result is either null or, in mode 4, the stored UnLockCityResult.
     */
    public interface OnRefreshListener {
        public void onRefresh(BaseResult result);
    }

    /**
     * Refresh listener that needs no result: refresh() is called when the dialog's flow asks the
     * caller to reload.
     */
    public interface OnAddSrugOverListener extends OnRefreshListener {
        public void refresh();

        /**
         * The default drops the result, so an implementer of this interface never sees the
         * UnLockCityResult that mode 4 passes.
         */
        @Override
        default void onRefresh(BaseResult result) {
            refresh();
        }
    }

    /**
     * Click listener of a dialog button, told the id of the clicked view.
     */
    public interface OnVoteListener extends View.OnClickListener {
        public void voted(int choice);

        /**
         * choice is the clicked view's resource id, not a position, so callers compare it against
         * R.id values.
         */
        @Override
        default void onClick(View v) {
            voted(v.getId());
        }
    }

    /**
     * Fills the result texts for the chosen answer. The index comes from the view id and falls
     * back to 0 for any other view.
     */
    public void setValue(View v) {
        int index = 0;
        if (v.getId() == R.id.tv_answer_a) {
            index = 0;
        } else if (v.getId() == R.id.tv_answer_b) {
            index = 1;
        } else if (v.getId() == R.id.tv_answer_c) {
            index = 2;
        }
        tv_result_tips.setText("    " + mEventQuestionInfoResult.zi_event.get(index).f_result);
        tv_exp_value.setText("+" + mEventQuestionInfoResult.zi_event.get(index).f_reward_exp);

        // f_reward_money is a string that must be non-empty, since substring(0, 1) throws on "". A
        // leading minus keeps the text as it is, so "-20" shows as "-20", while "30" gains a plus
        // and shows as "+30".
        if (mEventQuestionInfoResult.zi_event.get(index).f_reward_money.substring(0, 1).equals("-")) {
            tv_money_value.setText(
                    mEventQuestionInfoResult.zi_event.get(index).f_reward_money + ""
            );
        } else {
            tv_money_value.setText(
                    "+" + mEventQuestionInfoResult.zi_event.get(index).f_reward_money + ""
            );
        }
    }

    /**
     * true switches from answers to the outcome: tips, rewards and a confirm button that closes
     * the dialog. false restores answer mode, and v is read only in the true branch, so
     * createEventDialog may pass null there.
     */
    public void showAnswerResultView(View v, boolean showResult) {
        if (showResult) {
            view_dialog_line.setVisibility(View.VISIBLE);
            btn_bottom.setText("确定");
            lin_answer.setVisibility(View.GONE);
            tv_result_tips.setVisibility(View.VISIBLE);
            lin_exp_and_money.setVisibility(View.VISIBLE);
            btn_bottom.setVisibility(View.VISIBLE);
            ll_dialog_all.setBackgroundResource(R.drawable.rect_halfcircle_white);
            // Guarded because mode 1 may run while the pager field is not needed.
            if (vp_visa_answer != null) {
                vp_visa_answer.setVisibility(View.GONE);
            }
            btn_bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogCancel();
                }
            });
            // Runs last so the texts are set on views that are already visible.
            setValue(v);
        } else {
            lin_answer.setVisibility(View.VISIBLE);
            tv_result_tips.setVisibility(View.GONE);
            lin_exp_and_money.setVisibility(View.GONE);
            btn_bottom.setVisibility(View.GONE);
            ll_dialog_all.setBackgroundResource(R.drawable.circle_allcicle);
        }
    }

    /**
     * Scores the visa round. More than 3 correct passes, and the displayed rate is rightNum times
     * 20, so 4 correct shows 80 and 3 shows 60. Either branch advances the pager one page and
     * replays the video with the matching asset name.
     */
    public void setVpResponseView() {
        if (rightNum > 3) {
            tv_right_num.setText("答案正确率" + rightNum * 20 + "%，获得了");
            tv_visa_ok.setText(CityWriteUtils.getCityName(userInfo.f_arrive_city) + "出关通行证！");
            btn_b.setText("出发吧！");
            vp_visa_answer.setCurrentItem(vp_visa_answer.getCurrentItem() + 1, true);
            // Only a pass reports completion to the server.
            requestCompeletedVisa();
            visaName = "visaSuccess";
            initVideoView();
        } else {
            // Failure swaps the last page's pass panel for the retry panel, which
            // initViewPagerVisa had left showing the pass panel.
            lin_visa_last.setVisibility(View.GONE);
            lin_visa_last_reset.setVisibility(View.VISIBLE);
            visaName = "visaFailed";
            initVideoView();
            tv_right_num_reset.setText("答案正确率" + rightNum * 20 + "%,未达标");
            btn_b.setText("重新申请");
            vp_visa_answer.setCurrentItem(vp_visa_answer.getCurrentItem() + 1, true);

        }
        // Replaces the listener initViewPagerVisa put on the last page's button. On a pass it asks
        // the listener to refresh. On a fail it zeroes rightNum and refetches the questions, which
        // rebuilds the pager.
        btn_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightNum > 3) {
                    if (freshListener != null) {
                        freshListener.onRefresh(null);
                    }
                } else {
                    rightNum = 0;
                    requestVisaQuestion();
                }
            }
        });

    }


    /**
     * Creates BitmapUtils lazily and reapplies the same settings on every call: memory cache, 300
     * by 300 maximum, ALPHA_8 (alpha channel only, one byte per pixel), and five loader threads.
     */
    private void setBitmapUtils() {
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(context);
        }
        bitmapUtils
                .configMemoryCacheEnabled(true)
                .configDefaultBitmapMaxSize(300, 300)
                .configDefaultBitmapConfig(Bitmap.Config.ALPHA_8)
                .configThreadPoolSize(5);
    }

    public void createStoreDialog(String imagePath, String title, int exp, String msg,
                                  int money, View.OnClickListener listener) {
        // The dialog is shown before the layout is set because AlertDialog installs its own
        // content on first show, which would replace a layout set earlier. Every simple dialog
        // here follows this order.
        if (!adg.isShowing()) {
            adg.show();
        }
        window.setContentView(R.layout.customer_dialog_store);
        LinearLayout lin_store = (LinearLayout) window.findViewById(R.id.linear_dialog_store);
        ImageView iv_store = (ImageView) window.findViewById(R.id.iv_dialog_store);
        TextView tv_storeName = (TextView) window.findViewById(R.id.tv_dialog_store);
        TextView storeExpValue = (TextView) window.findViewById(R.id.tv_store_energy);
        TextView storeMsg = (TextView) window.findViewById(R.id.tv_store_content);
        TextView storeMoney = (TextView) window.findViewById(R.id.tv_store_money);
        // The whole store panel is the click target. Dismissing is left to the caller's listener.
        lin_store.setOnClickListener(listener);
        tv_storeName.setText(title);
        storeMsg.setText(msg);
        // Experience gets a plus sign, while money is shown as the plain number, so a negative
        // value keeps its own minus.
        storeExpValue.setText("+" + exp);
        storeMoney.setText(String.valueOf(money));
        FontColor.textview_black(storeMsg, context);
        FontColor.textview_bold(storeExpValue, context);
        FontColor.textview_bold(storeMoney, context);
        setBitmapUtils();
        // Loads the image from imagePath asynchronously into the view.
        bitmapUtils.display(iv_store, imagePath);

    }

    /**
     * Fills the dialog_tips views for a mode that initDialogData has already chosen and whose bean
     * it has already stored.
     */
    public void updateView(int type) {
        if (type == 1) {
            view_dialog_line.setVisibility(View.GONE);
            lin_event_question.setVisibility(View.VISIBLE);
            vp_visa_answer.setVisibility(View.GONE);
            lin_exp_and_money.setVisibility(View.GONE);
            anim_sv.setVisibility(View.GONE);
            anim_iv.setVisibility(View.VISIBLE);
            // zhu_event.id is a one-based numeric string that indexes eventResouce. For example,
            // "5" selects index 4, event_5. A non-numeric id makes parseInt throw. Texts are
            // filled only when the guard holds.
            if (Integer.parseInt(mEventQuestionInfoResult.zhu_event.id) - 1 <= eventResouce.length) {
                anim_iv.setImageResource(eventResouce[Integer.parseInt(mEventQuestionInfoResult.zhu_event.id) - 1]);

                tv_title.setText(mEventQuestionInfoResult.zhu_event.f_name);
                tv_event_question.setText("    " + mEventQuestionInfoResult.zhu_event.f_desc);

                tv_city.setText(CityWriteUtils.getCityName(mEventQuestionInfoResult.zhu_event.f_cityid) + "");
                // Reads exactly the first three child events, one per answer view.
                tv_answer_a.setText(mEventQuestionInfoResult.zi_event.get(0).f_select);
                tv_answer_b.setText(mEventQuestionInfoResult.zi_event.get(1).f_select);
                tv_answer_c.setText(mEventQuestionInfoResult.zi_event.get(2).f_select);
            }

        } else if (type == 2) {
            // The close icon is hidden in visa mode, so this dialog is left only through the
            // pager's buttons.
            iv_close.setVisibility(View.GONE);
            view_dialog_line.setVisibility(View.GONE);
            rel_top_title.setVisibility(View.VISIBLE);
            lin_exp_and_money.setVisibility(View.GONE);
            lin_event_question.setVisibility(View.GONE);
            vp_visa_answer.setVisibility(View.VISIBLE);
            tv_title.setText("通行证办理");

        } else if (type == 3) {
            // Shows the event result panel in place of the centre info, using views that mode 3 of
            // initDialogData binds from the layout.
            lin_center_info.setVisibility(View.GONE);
            lin_center_event_result.setVisibility(View.VISIBLE);
            lin_exp_and_money.setVisibility(View.VISIBLE);
            iv_event_result_question.setText("33333333333333333333333");
            iv_event_result_answer.setText("3333333333333333322222");

        } else if (type == 4) {
            rel_top_title.setVisibility(View.GONE);
            view_dialog_line.setVisibility(View.GONE);
            lin_event_question.setVisibility(View.GONE);
            vp_visa_answer.setVisibility(View.GONE);
            lin_exp_and_money.setVisibility(View.VISIBLE);
            tv_result_des.setText("获得奖励");
            // playerType is 4 here, so play() opens newcity/arriveCity.mp4.
            initVideoView();
            tv_time.setVisibility(View.VISIBLE);
            // The city line is shown only when f_now_city is set, but its text comes from
            // f_arrive_city.
            if (userInfo != null && userInfo.f_now_city != null) {
                tv_city.setVisibility(View.VISIBLE);
                tv_city.setText(CityWriteUtils.getCityName(userInfo.f_arrive_city) + "");
            } else {
                tv_city.setVisibility(View.GONE);
            }

            btn_bottom.setVisibility(View.VISIBLE);
            ll_dialog_all.setBackgroundResource(R.drawable.rect_halfcircle_white);
            // StepOnClickListener wraps the confirm handler, which notifies the listener with null
            // and then closes the dialog.
            btn_bottom.setOnClickListener(new StepOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (freshListener != null) {
                                freshListener.onRefresh(null);
                            }
                            dialogCancel();
                        }
                    }
            ));
            // With an unlock result, the listener is called right away with it. Confirming later
            // calls it again with null, so one arrival can trigger two refreshes.
            if (mUnLockCityResult != null) {
                tv_exp_value.setText("+" + mUnLockCityResult.f_reward_exp);
                tv_money_value.setText("+" + mUnLockCityResult.f_reward_money);
                if (freshListener != null) {
                    freshListener.onRefresh(mUnLockCityResult);
                }
                // Shows the day count returned by DateUtils for this user. The city text is
                // replaced by the unlocked city's name.
                tv_time.setText("第 " + DateUtils.getReigistTimeToNow(userInfo) + " 天");
                tv_city.setText(CityWriteUtils.getCityName(mUnLockCityResult.f_cityid) + "");
            }

        }
    }

    /**
     * Runs on ACTION_UP to give the released answer the highlight colour.
     */
    private void updateColorUp(View view) {
        TextView tv_up = (TextView) view;
        tv_up.setTextColor(context.getResources().getColor(R.color.f89375));
    }

    /**
     * Resets all three answers to the base colour before a new question is shown.
     */
    private void updateColorDown() {
        tv_answer_a.setTextColor(context.getResources().getColor(R.color.b6c7d3));
        tv_answer_b.setTextColor(context.getResources().getColor(R.color.b6c7d3));
        tv_answer_c.setTextColor(context.getResources().getColor(R.color.b6c7d3));
    }

    public void createHintDialog(String msg) {
        if (!adg.isShowing()) {
            adg.show();
        }
        // The positive button only dismisses. The layout's title view is found but left unchanged.
        window.setContentView(R.layout.customer_dialog_hint);
        TextView tv_title = (TextView) window
                .findViewById(R.id.textview_dialog_title);
        TextView tv_msg = (TextView) window
                .findViewById(R.id.textview_dialog_msg);
        Button btn_hint = (Button) window
                .findViewById(R.id.button_dialog_hint);
        tv_msg.setText(msg);
        btn_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Two choices: "later" just dismisses, while "now" runs the caller's listener, which must
     * dismiss on its own if the dialog should close.
     */
    public void createUpdateVersion(String msg, String title, View.OnClickListener listener) {
        if (!adg.isShowing()) {
            adg.show();
        }
        window.setContentView(R.layout.updateversion_notmust);
        GifView tv_msg = (GifView) window.findViewById(R.id.gx_gif);
        TextView tv_tag = (TextView) window.findViewById(R.id.tv_version_log);
        TextView dialog_version_num = (TextView) window.findViewById(R.id.tv_version_num);
        Button btn_hint = (Button) window.findViewById(R.id.btn_later);
        Button btn_hint_now = (Button) window.findViewById(R.id.btn_nowupdate);
        FontColor.button_black(btn_hint_now, context);
        FontColor.button_black(btn_hint, context);
        FontColor.textview_black(tv_tag, context);
        FontColor.textview_black(dialog_version_num, context);
        // The animated GIF comes from raw resource gx_sq.
        tv_msg.setMovieResource(R.raw.gx_sq);
        tv_msg.setMovieTime(50);
        tv_tag.setText(msg);
        dialog_version_num.setText(title);
        btn_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_hint_now.setOnClickListener(listener);

    }

    /**
     * Created on first use by setBitmapUtils, then reused by later store dialogs.
     */
    private BitmapUtils bitmapUtils;

    public void createChangeEuropeDialog(View.OnClickListener listener) {
        if (!adg.isShowing()) {
            adg.show();
        }
        // The animation is loaded from R.anim.ship_right_left before the layout is set, then
        // attached to the ship image once that view exists.
        TranslateAnimation anim = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.ship_right_left);
        window.setContentView(R.layout.changeto_europe);
        Button btn_change_europe = (Button) window.findViewById(R.id.btn_change_europe);
        ImageView iv_ship = (ImageView) window.findViewById(R.id.iv_ship_move);
        iv_ship.setAnimation(anim);
        FontColor.button_black(btn_change_europe, context);
        // The only action is the caller's listener. Nothing here dismisses the dialog.
        btn_change_europe.setOnClickListener(listener);

    }

    public void createNewGuaidDialog(View.OnClickListener listener) {
        if (!adg.isShowing()) {
            adg.show();
        }
        window.setContentView(R.layout.newguaid_finished);
        ImageView iv_tishi = (ImageView) window.findViewById(R.id.iv_newguaid);
        // Tapping the guide image runs the caller's listener. The dialog stays up unless that
        // listener closes it.
        iv_tishi.setOnClickListener(listener);
    }

    public void createWaitUsDialog() {
        if (!adg.isShowing()) {
            adg.show();
        }
        window.setContentView(R.layout.waitingus_end);

        ImageView iv_waitus = (ImageView) window.findViewById(R.id.iv_waitus);
        // The tap dismisses and then finishes the host. context must be an Activity, or the cast
        // throws ClassCastException.
        iv_waitus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ((Activity) context).finish();
            }
        });

    }

    /**
     * Callback for the exit dialog's negative button.
     */
    public interface SettingActivityListener {
        public void onClearSuccess();
    }

    public void createEventInfoDialog(String name, String time, String desc,
                                      String doDesc, int cityid) {
        if (!adg.isShowing()) {
            adg.show();
        }
        window.setContentView(R.layout.eventinfo_dialog);
        TextView tv_title = (TextView) window.findViewById(R.id.tv_eventinfo_title);
        TextView tv_time = (TextView) window.findViewById(R.id.tv_eventinfo_date);
        TextView tv_desc = (TextView) window.findViewById(R.id.tv_eventinfo);
        TextView tv_doDesc = (TextView) window.findViewById(R.id.tv_eventinfo_answer);
        ImageView imageView = (ImageView) window.findViewById(R.id.iv_eventinfo);
        FontColor.textview_black(tv_title, context);
        FontColor.textview_regular(tv_time, context);
        FontColor.textview_black(tv_desc, context);
        FontColor.textview_black(tv_doDesc, context);
        tv_title.setText(name);
        tv_time.setText(time);
        tv_desc.setText(desc);
        tv_doDesc.setText(doDesc);
        // cityid is used as a one-based index into the event images, so 1 selects event_1. A value
        // outside 1 to the array length throws ArrayIndexOutOfBoundsException.
        imageView.setImageResource(eventResouce[cityid - 1]);
        // This flag stays set on the shared adg, so later simple dialogs can also be cancelled by
        // touching outside.
        adg.setCanceledOnTouchOutside(true);

    }

    /**
     * Closes the dialog_tips Dialog, not adg. It also releases the player and clears the field so
     * initVideoView does not release the same player twice.
     */
    public void dialogCancel() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog.cancel();
            alertDialog.hide();
        }
    }
    /**
     * Reports only on adg, and false before it exists.
     */
    public boolean isShowing() {
        if (adg != null) {
            return adg.isShowing();
        } else {
            return false;
        }
    }

    public void dismiss() {
        if (adg != null) {
            adg.dismiss();
        }
    }

    /**
     * Inflated once by the first createEventDialog. initVideoView looks up the SurfaceView in it,
     * so video needs that call first.
     */
    View layout;
    /**
     * Reused across createEventDialog calls, so the bound view fields keep pointing into the same
     * layout.
     */
    Dialog alertDialog;
    TextView tv_visa_sorry, tv_right_num_reset;
    TextView tv_right_num;
    TextView tv_visa_ok;
    Button btn_b;
    LinearLayout lin_visa_last, lin_visa_last_reset;
    /**
     * Supplied by createEventDialog and used by all the request methods, so requests need that
     * call first.
     */
    StepHttpRequest httpRequest;
    UserInfo userInfo;
    UnLockCityResult mUnLockCityResult;
    EventQuestionInfoResult mEventQuestionInfoResult;
    VisaQuestionInfoResult mVisaQuestionInfoResult;
    /**
     * Number in the mode 1 asset name event/event_N.mp4. Nothing in this class changes it from 1.
     */
    int eventNameId = 1;

    /**
     * 显示通行证和内容
     */

    public void createEventDialog(int areaType, BaseResult result, UserInfo mUserInfo,
                                  MapViewPagerAdapter.ItemOnclickListener onclickListener, StepHttpRequest httpRequest) {
        // Stores the user and requester, then sets playerType before initDialogData, because
        // play() reads it to choose the video.
        this.userInfo = mUserInfo;
        this.httpRequest = httpRequest;
        playerType = areaType;
        // Builds the layout and Dialog only once, with the MMTheme style. Later calls reuse both.
        if (alertDialog == null) {
            layout = LayoutInflater.from(context).inflate(R.layout.dialog_tips, null, false);
            alertDialog = new Dialog(context, R.style.MMTheme);
            alertDialog.setContentView(layout);
        }
        if (alertDialog != null && context != null) {
            // Rebinds the views and fonts on every call before the mode code touches them.
            initTopAndBottom(layout);
            initDialogData(layout, areaType, result);
            lin_sv.setExpanded(true, false);
            if (areaType != 4) {
                // Every mode except arrival starts in answer layout, hiding any result left over
                // from a previous show.
                showAnswerResultView(null, false);
            }
            // Reset after initDialogData so a reopened visa round starts scoring at zero.
            rightNum = 0;
            alertDialog.show();
        }
    }

    /**
     * Creates a new shared AlertDialog and takes its window, so any earlier instance's simple
     * dialogs now draw into this one.
     */
    public AlertDialogUtils(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
        adg = builder.create();
        window = adg.getWindow();
        mSPUtil = SPUtil.getInstance();
        // 音效工具
        if (soundsUtils == null) {

            soundsUtils = new SoundsUtils(context);
        }
    }


    private AlertDialogUtils(Context context, boolean isCustomer) {
        this.context = context;
        mSPUtil = SPUtil.getInstance();
    }

    /**
     * Binds the shared dialog_tips views and sets their fonts. Mode-specific views are bound later
     * in initDialogData.
     */
    public void initTopAndBottom(View layout) {

        btn_bottom = (Button) layout
                .findViewById(R.id.btn_bottom);

        ll_dialog_all = (LinearLayout) layout
                .findViewById(R.id.ll_dialog_all);
        rel_top_title = (RelativeLayout) layout.findViewById(R.id.rel_top_title);
        iv_close = (ImageView) layout.findViewById(R.id.iv_close);
        view_dialog_line = layout.findViewById(R.id.view_dialog_line);

        lin_sv = (ExpandableLayout) layout.findViewById(R.id.lin_sv);
        lin_sv.setExpanded(true);
        tv_title = (TextView) layout.findViewById(R.id.tv_title);
        anim_iv = (ImageView) layout.findViewById(R.id.anim_iv);
        anim_sv = (SurfaceView) layout.findViewById(R.id.anim_sv);
        tv_event_question = (TextView) layout.findViewById(R.id.tv_event_question);
        tv_answer_a = (TextView) layout.findViewById(R.id.tv_answer_a);
        tv_answer_b = (TextView) layout.findViewById(R.id.tv_answer_b);
        tv_answer_c = (TextView) layout.findViewById(R.id.tv_answer_c);
        lin_center_info = (LinearLayout) layout.findViewById(R.id.lin_center_info);
        lin_event_question = (LinearLayout) layout.findViewById(R.id.lin_event_question);
        lin_exp_and_money = (LinearLayout) layout.findViewById(R.id.lin_exp_and_money);
        lin_answer = (LinearLayout) layout.findViewById(R.id.lin_answer);
        tv_result_tips = (TextView) layout.findViewById(R.id.tv_result_tips);
        tv_money_value = (TextView) layout.findViewById(R.id.tv_money_value);
        tv_dialog_money = (TextView) layout.findViewById(R.id.tv_dialog_money);
        tv_exp_value = (TextView) layout.findViewById(R.id.tv_exp_value);
        tv_city = (TextView) layout.findViewById(R.id.tv_city);
        tv_result_des = (TextView) layout.findViewById(R.id.tv_result_des);
        tv_dialog_exp = (TextView) layout.findViewById(R.id.tv_dialog_exp);
        vp_visa_answer = (MyViewPaper) layout.findViewById(R.id.vp_visa_answer);
        iv_close = (ImageView) layout.findViewById(R.id.iv_close);
        FontColor.textview_black(tv_title, context);
        FontColor.textview_black(tv_event_question, context);
        FontColor.textview_black(tv_answer_a, context);
        FontColor.textview_black(tv_answer_b, context);
        FontColor.textview_black(tv_answer_c, context);
        FontColor.textview_black(tv_result_tips, context);
        FontColor.textview_black(tv_result_des, context);
        FontColor.textview_black(tv_dialog_exp, context);
        FontColor.textview_black(tv_city, context);
        FontColor.textview_black(tv_dialog_money, context);
        FontColor.button_black(btn_bottom, context);
        FontColor.textview_bold(tv_money_value, context);
        FontColor.textview_bold(tv_exp_value, context);
        // Each reward label is gray text followed by a lighter run of dashes, built by
        // changeTextColor.
        tv_dialog_money.setText(changeTextColor("金币数  ", "----------------------- "));
        tv_dialog_exp.setText(changeTextColor("经验值  ", "----------------------- "));
    }

    /**
     * Wraps two strings in HTML font tags and parses them with Html.fromHtml into one Spanned with
     * two colours.
     */
    private Spanned changeTextColor(String gray, String dark) {
        Spanned text = Html.fromHtml("<font color=#95acbc>" + gray + "</font>"
                + "<font color=#e4ebf0>" + dark + "</font>");
        return text;
    }

    /**
     * Event images indexed by a one-based id minus one. The trailing entry means index 240, id
     * 241, also resolves to event_1.
     */
    private int[] eventResouce = {
            R.mipmap.event_1, R.mipmap.event_2, R.mipmap.event_3, R.mipmap.event_4, R.mipmap.event_5, R.mipmap.event_6, R.mipmap.event_7, R.mipmap.event_8, R.mipmap.event_9, R.mipmap.event_10, R.mipmap.event_11, R.mipmap.event_12, R.mipmap.event_13, R.mipmap.event_14, R.mipmap.event_15, R.mipmap.event_16
            , R.mipmap.event_17, R.mipmap.event_18, R.mipmap.event_19, R.mipmap.event_20, R.mipmap.event_21, R.mipmap.event_22, R.mipmap.event_23, R.mipmap.event_24, R.mipmap.event_25, R.mipmap.event_26, R.mipmap.event_27, R.mipmap.event_28, R.mipmap.event_29, R.mipmap.event_30, R.mipmap.event_31, R.mipmap.event_32
            , R.mipmap.event_33, R.mipmap.event_34, R.mipmap.event_35, R.mipmap.event_36, R.mipmap.event_37, R.mipmap.event_38, R.mipmap.event_39, R.mipmap.event_40, R.mipmap.event_41, R.mipmap.event_42, R.mipmap.event_43, R.mipmap.event_44, R.mipmap.event_45, R.mipmap.event_46, R.mipmap.event_47, R.mipmap.event_48
            , R.mipmap.event_49, R.mipmap.event_50, R.mipmap.event_51, R.mipmap.event_52, R.mipmap.event_53, R.mipmap.event_54, R.mipmap.event_55, R.mipmap.event_56, R.mipmap.event_57, R.mipmap.event_58, R.mipmap.event_59, R.mipmap.event_60, R.mipmap.event_61, R.mipmap.event_62, R.mipmap.event_63, R.mipmap.event_64
            , R.mipmap.event_65, R.mipmap.event_66, R.mipmap.event_67, R.mipmap.event_68, R.mipmap.event_69, R.mipmap.event_70, R.mipmap.event_71, R.mipmap.event_72, R.mipmap.event_73, R.mipmap.event_74, R.mipmap.event_75, R.mipmap.event_76, R.mipmap.event_77, R.mipmap.event_78, R.mipmap.event_79, R.mipmap.event_80
            , R.mipmap.event_81, R.mipmap.event_82, R.mipmap.event_83, R.mipmap.event_84, R.mipmap.event_85, R.mipmap.event_86, R.mipmap.event_87, R.mipmap.event_88, R.mipmap.event_89, R.mipmap.event_90, R.mipmap.event_91, R.mipmap.event_92, R.mipmap.event_93, R.mipmap.event_94, R.mipmap.event_95, R.mipmap.event_96
            , R.mipmap.event_97, R.mipmap.event_98, R.mipmap.event_99, R.mipmap.event_100, R.mipmap.event_101, R.mipmap.event_102, R.mipmap.event_103, R.mipmap.event_104, R.mipmap.event_105, R.mipmap.event_106, R.mipmap.event_107, R.mipmap.event_108, R.mipmap.event_109, R.mipmap.event_110, R.mipmap.event_111, R.mipmap.event_112
            , R.mipmap.event_113, R.mipmap.event_114, R.mipmap.event_115, R.mipmap.event_116, R.mipmap.event_117, R.mipmap.event_118, R.mipmap.event_119, R.mipmap.event_120, R.mipmap.event_121, R.mipmap.event_122, R.mipmap.event_123, R.mipmap.event_124, R.mipmap.event_125, R.mipmap.event_126, R.mipmap.event_127, R.mipmap.event_128
            , R.mipmap.event_129, R.mipmap.event_130, R.mipmap.event_131, R.mipmap.event_132, R.mipmap.event_133, R.mipmap.event_134, R.mipmap.event_135, R.mipmap.event_136, R.mipmap.event_137, R.mipmap.event_138, R.mipmap.event_139, R.mipmap.event_140, R.mipmap.event_141, R.mipmap.event_142, R.mipmap.event_143, R.mipmap.event_144
            , R.mipmap.event_145, R.mipmap.event_146, R.mipmap.event_147, R.mipmap.event_148, R.mipmap.event_149, R.mipmap.event_150, R.mipmap.event_151, R.mipmap.event_152, R.mipmap.event_153, R.mipmap.event_154, R.mipmap.event_155, R.mipmap.event_156, R.mipmap.event_157, R.mipmap.event_158, R.mipmap.event_159, R.mipmap.event_160
            , R.mipmap.event_161, R.mipmap.event_162, R.mipmap.event_163, R.mipmap.event_164, R.mipmap.event_165, R.mipmap.event_166, R.mipmap.event_167, R.mipmap.event_168, R.mipmap.event_169, R.mipmap.event_170, R.mipmap.event_171, R.mipmap.event_172, R.mipmap.event_173, R.mipmap.event_174, R.mipmap.event_175, R.mipmap.event_176
            , R.mipmap.event_177, R.mipmap.event_178, R.mipmap.event_179, R.mipmap.event_180, R.mipmap.event_181, R.mipmap.event_182, R.mipmap.event_183, R.mipmap.event_184, R.mipmap.event_185, R.mipmap.event_186, R.mipmap.event_187, R.mipmap.event_188, R.mipmap.event_189, R.mipmap.event_190, R.mipmap.event_191, R.mipmap.event_192
            , R.mipmap.event_193, R.mipmap.event_194, R.mipmap.event_195, R.mipmap.event_196, R.mipmap.event_197, R.mipmap.event_198, R.mipmap.event_199, R.mipmap.event_200, R.mipmap.event_201, R.mipmap.event_202, R.mipmap.event_203, R.mipmap.event_204, R.mipmap.event_205, R.mipmap.event_206, R.mipmap.event_207, R.mipmap.event_208
            , R.mipmap.event_209, R.mipmap.event_210, R.mipmap.event_211, R.mipmap.event_212, R.mipmap.event_213, R.mipmap.event_214, R.mipmap.event_215, R.mipmap.event_216, R.mipmap.event_217, R.mipmap.event_218, R.mipmap.event_219, R.mipmap.event_220, R.mipmap.event_221, R.mipmap.event_222, R.mipmap.event_223, R.mipmap.event_224
            , R.mipmap.event_225, R.mipmap.event_226, R.mipmap.event_227, R.mipmap.event_228, R.mipmap.event_229, R.mipmap.event_230, R.mipmap.event_231, R.mipmap.event_232, R.mipmap.event_233, R.mipmap.event_234, R.mipmap.event_235, R.mipmap.event_236, R.mipmap.event_237, R.mipmap.event_238, R.mipmap.event_239, R.mipmap.event_240,R.mipmap.event_1

    };

    /**
     * First (intro) and last (result) pages of the visa pager.
     */
    View view1, view2;
    MapViewPagerAdapter.ItemOnclickListener itemOnclickListener;

    /**
     * Builds the pager pages in order: intro at index 0, one page per question at 1 to n, and the
     * result page at n+1. It then installs an adapter whose yes and no callbacks score and
     * advance. questionlist must be non-null with at least one entry, because the loop and the
     * last page read it without a check.
     */
    public void initViewPagerVisa(VisaQuestionInfoResult mVisaQuestionInfoResult) {
        List<View> views = new ArrayList<>();
        this.mVisaQuestionInfoResult = mVisaQuestionInfoResult;
        view1 = LayoutInflater.from(context).inflate(R.layout.view_visa_item, null, false);
        ImageView iv_country = (ImageView) view1.findViewById(R.id.iv_country);
        TextView tv_city_name = (TextView) view1.findViewById(R.id.tv_city_name);
        TextView tv_visa_money = (TextView) view1.findViewById(R.id.tv_feiyong);
        TextView tv_label_visa_money = (TextView) view1.findViewById(R.id.tv_label_feiyong);
        // A local that shadows the btn_b field. The field is later set to the last page's button.
        Button btn_b = (Button) view1.findViewById(R.id.btn_b);
        TextView next_zhan = (TextView) view1.findViewById(R.id.next_zhan);
        TextView country_desc = (TextView) view1.findViewById(R.id.country_desc);
        FontColor.textview_black(tv_label_visa_money, context);
        FontColor.textview_black(country_desc, context);
        FontColor.textview_black(next_zhan, context);
        FontColor.textview_black(tv_city_name, context);
        FontColor.textview_bold(tv_visa_money, context);
        FontColor.button_black(btn_b, context);
        if (this.mVisaQuestionInfoResult != null && this.mVisaQuestionInfoResult.questionlist != null) {
            /**
             * 第一个面板数据
             */
            iv_country.setImageResource(CityWriteUtils.getCityImageResource(this.mVisaQuestionInfoResult.questionlist.get(0).f_cityid));
            tv_city_name.setText(CityWriteUtils.getCityName(this.mVisaQuestionInfoResult.questionlist.get(0).f_cityid));
            tv_visa_money.setText(CityWriteUtils.getCityVisaMoney(this.mVisaQuestionInfoResult.questionlist.get(0).f_cityid));
        }
        btn_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances one page from the intro. The listener branch is taken only when the
                // current item equals the pager's child count minus one.
                if (vp_visa_answer.getCurrentItem() == vp_visa_answer.getChildCount()-1){
                    if (freshListener != null) {
                        freshListener.onRefresh(null);
                    }
                }else {
                    vp_visa_answer.setCurrentItem(vp_visa_answer.getCurrentItem() + 1, true);
                }
            }
        });
        views.add(view1);
        /**
         * 中间的问题面板
         */

        for (VisaQuestionInfo quest : mVisaQuestionInfoResult.questionlist) {
            // One page per question: the two buttons show the two answer texts, which the handlers
            // below compare with f_answer_ture.
            View view = LayoutInflater.from(context).inflate(R.layout.view_map_event_viewpager_item_layout, null, false);
            TextView item_tv_a = (TextView) view.findViewById(R.id.tv_question);
            Button item_btn_yes = (Button) view.findViewById(R.id.btn_yes);
            item_btn_yes.setText(quest.f_answer_one + "");
            Button item_btn_no = (Button) view.findViewById(R.id.btn_no);
            item_btn_no.setText(quest.f_answer_two + "");
            item_tv_a.setText(quest.f_question + "");
            FontColor.textview_black(item_tv_a, context);
            FontColor.button_black(item_btn_yes, context);
            FontColor.button_black(item_btn_no, context);
            views.add(view);
        }
        view2 = LayoutInflater.from(context).inflate(R.layout.view_visa_item, null, false);
        LinearLayout lin_des_first = (LinearLayout) view2.findViewById(R.id.lin_des_first);
        // The result page reuses the intro layout without its description block.
        lin_des_first.setVisibility(View.GONE);
        ImageView iv_country2 = (ImageView) view2.findViewById(R.id.iv_country);
        iv_country2.setImageResource(CityWriteUtils.getCityImageResource(this.mVisaQuestionInfoResult.questionlist.get(0).f_cityid));
        lin_visa_last = (LinearLayout) view2.findViewById(R.id.lin_visa_last);//通过签证√--表示
        tv_right_num = (TextView) view2.findViewById(R.id.tv_right_num);
        lin_visa_last_reset = (LinearLayout) view2.findViewById(R.id.lin_visa_last_reset);
        tv_right_num_reset = (TextView) view2.findViewById(R.id.tv_right_num_reset);
        // Pass panel is shown by default; setVpResponseView hides it on failure.
        lin_visa_last.setVisibility(View.VISIBLE);//通过签证√--表示

        tv_exp_value_visa = (TextView) view2.findViewById(R.id.tv_exp_value);
        this.btn_b = (Button) view2.findViewById(R.id.btn_b);
        tv_visa_sorry = (TextView) view2.findViewById(R.id.tv_visa_sorry);
        TextView tv_visa_fail = (TextView) view2.findViewById(R.id.tv_visa_fail);
        TextView tv_jus_visa = (TextView) view2.findViewById(R.id.tv_visa_onemone);
        TextView tv_onemone = (TextView) view2.findViewById(R.id.tv_visa_complete);
        TextView tv_visa_exp = (TextView) view2.findViewById(R.id.tv_visa_exp);
        tv_visa_ok = (TextView) view2.findViewById(R.id.tv_visa_ok);
        tv_visa_exp.setText(changeTextColor("  经验值 ", "---------- "));
        FontColor.textview_black(tv_visa_exp, context);
        FontColor.textview_black(tv_visa_ok, context);
        FontColor.textview_black(tv_onemone, context);
        FontColor.textview_black(tv_visa_sorry, context);
        FontColor.textview_black(tv_right_num_reset, context);
        FontColor.textview_black(tv_right_num, context);
        FontColor.textview_black(tv_visa_fail, context);
        FontColor.textview_black(tv_jus_visa, context);
        FontColor.textview_bold(tv_exp_value_visa, context);
        FontColor.button_black(this.btn_b, context);
        // Until a round ends, the result page's button scores it. setVpResponseView then replaces
        // this listener.
        this.btn_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setVpResponseView();
            }
        });
        /**
         * 最后的结果面板
         */
        views.add(view2);
        itemOnclickListener = new MapViewPagerAdapter.ItemOnclickListener() {
            @Override
            public void onOkClick(View view) {
                soundsUtils.startSounds(Definition.VISA_ANSWER_YES);
                switch (view.getId()) {
                    case R.id.btn_yes:
                        // The page's grandparent is cast to the pager, and the page read is the
                        // one just answered, since this runs before advancing.
                        MyViewPaper parent = (MyViewPaper) view.getParent().getParent();
                        View view1 = views.get(parent.getCurrentItem());
                        Button item_btn_yes = (Button) view1.findViewById(R.id.btn_yes);
                        Button item_btn_no = (Button) view1.findViewById(R.id.btn_no);
                        // Clears the other button's text and background, leaving only the chosen
                        // answer marked.
                        item_btn_no.setText(null);
                        item_btn_yes.setBackgroundResource(R.drawable.btn_answer_selector_first_postion);
                        item_btn_no.setBackgroundResource(R.drawable.clear_map_alertdialog_backgground);
                        vp_visa_answer.setCurrentItem(vp_visa_answer.getCurrentItem() + 1, true);
                        // The pager has already moved, so the new item minus 2 is the answered
                        // question. For example, question page 1 moves to 2, and 2 minus 2 gives
                        // question 0.
                        if (answerResultChecked(parent.getCurrentItem() - 2, true)) {
                            rightNum++;
                        }

                        break;
                }
                // Reaching the last page scores the round without another tap.
                if (vp_visa_answer.getCurrentItem() == views.size() - 1) {
                    setVpResponseView();
                }
            }

            @Override
            public void onNoClick(View view) {
                soundsUtils.startSounds(Definition.VISA_ANSWER_NO);
                switch (view.getId()) {
                    case R.id.btn_no:
                        MyViewPaper parent = (MyViewPaper) view.getParent().getParent();
                        View view1 = views.get(parent.getCurrentItem());
                        Button item_btn_yes = (Button) view1.findViewById(R.id.btn_yes);
                        Button item_btn_no = (Button) view1.findViewById(R.id.btn_no);
                        item_btn_yes.setText(null);
                        item_btn_no.setBackgroundResource(R.drawable.btn_answer_selector_first_postion);
                        item_btn_yes.setBackgroundResource(R.drawable.clear_map_alertdialog_backgground);
                        vp_visa_answer.setCurrentItem(vp_visa_answer.getCurrentItem() + 1, true);
                        // Same index arithmetic as the yes handler, with false meaning the second
                        // answer was chosen.
                        if (answerResultChecked(parent.getCurrentItem() - 2, false)) {
                            rightNum++;
                        }

                        break;
                }
                if (vp_visa_answer.getCurrentItem() == views.size() - 1) {
                    setVpResponseView();
                }
            }
        };
        MapViewPagerAdapter viewPagerAdapter = new MapViewPagerAdapter();
        viewPagerAdapter.setData(views);
        // The adapter routes yes and no taps on question pages to this listener.
        viewPagerAdapter.setOnitemClickListener(itemOnclickListener);
        vp_visa_answer.setAdapter(viewPagerAdapter);
    }

    /**
     * checked means the first answer was chosen. The result flips when the correct answer is not
     * the first one. For example, if the correct answer is the second, choosing "no" (false)
     * returns true. f_answer_ture must be non-null, because equals is called on it.
     */
    public boolean answerResultChecked(int pos, boolean checked) {
        VisaQuestionInfo question = mVisaQuestionInfoResult.questionlist.get(pos);
        if (!question.f_answer_ture.equals(question.f_answer_one)) {
            checked = !checked;
        }
        return checked;
    }

    SPUtil mSPUtil;
    SoundsUtils soundsUtils;

    /**
     * The answer is sent on ACTION_DOWN, so every press sends its own request. Returning true
     * consumes the gesture, so no click fires on these views.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                requestCompeleteEvent(v);
                break;
            case MotionEvent.ACTION_UP:
                updateColorUp(v);
                break;
        }
        return true;
    }

    /*
     * 播放mp4
     */
    MediaPlayer mediaPlayer;
    /**
     * 1 plays an event video, 2 a visa video, and 4 the arrival video. Any other value makes
     * play() return without a source.
     */
    int playerType;

    /**
     * Only surfaceCreated acts: it starts play() once the surface exists, and any exception is
     * printed instead of crashing.
     */
    private class SurfaceHolderCallback implements SurfaceHolder.Callback {
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {


        }

        public void surfaceCreated(SurfaceHolder holder) {
            try {
                play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    }

    private SurfaceHolder surfaceHolder;

    /**
     * 初始化视图
     */
    final void initVideoView() {


        // Looks the SurfaceView up in layout, so createEventDialog must have inflated it already.
        SurfaceView surfaceView = (SurfaceView) layout
                .findViewById(R.id.anim_sv);
        surfaceHolder = surfaceView.getHolder();
        surfaceView.clearAnimation();

        // The old player is released before a new one is made, so switching videos, such as
        // visaHome to visaSuccess, does not leak the previous one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        surfaceHolder.setKeepScreenOn(true);
        // play() runs from surfaceCreated, or below when the surface already exists; onPrepared
        // then calls start().
        surfaceHolder.addCallback(new SurfaceHolderCallback());
        mediaPlayer.setLooping(false);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starts the field's player, which is the player that was just prepared, because
                // initVideoView prepares only the newest one.
                mediaPlayer.start();
            }
        });
        // If the surface is already valid, surfaceCreated will not fire again, so playback starts
        // here.
        if (surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
            play();
        }

    }

    /**
     * Picks the asset by playerType, feeds it to the player, attaches the surface, and prepares
     * asynchronously. onPrepared then calls start().
     */
    private void play() {
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            AssetFileDescriptor fileDescriptor;
            if (playerType == 1) {
                //加载资源到assetFd

                fileDescriptor = context.getResources().getAssets()
                        .openFd("event/event_" + eventNameId + ".mp4");

            } else if (playerType == 2) {
                // For example, visaName "visaFailed" opens visa/visaFailed.mp4.
                fileDescriptor = context.getResources().getAssets()
                        .openFd("visa/" + visaName + ".mp4");
            } else if (playerType == 4) {
                //加载资源到assetFd
                fileDescriptor = context.getResources().getAssets()
                        .openFd("newcity/arriveCity.mp4");
            } else {
                fileDescriptor = null;
            }
            // With no asset, return before setDisplay and prepare, leaving the player idle.
            if (fileDescriptor == null) {
                return;
            }
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                    fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            // MediaPlayer allows closing the descriptor as soon as setDataSource returns.
            fileDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setDisplay(surfaceHolder);
        mediaPlayer.prepareAsync();
    }

    /**
     * Correct visa answers in the current round. Reset by createEventDialog and by the retry
     * button.
     */
    int rightNum;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Asset name for visa mode: visaHome when opening, and visaSuccess or visaFailed after
     * scoring.
     */
    String visaName;

    /**
     * Keeps the result in the field for its type, then sets up the mode. A null or other result
     * type leaves the previously stored beans as they were.
     */
    public void initDialogData(View layout, int areaCode, BaseResult result) {
        if (result instanceof UnLockCityResult) {

            mUnLockCityResult = (UnLockCityResult) result;
        } else if (result instanceof EventQuestionInfoResult) {
            mEventQuestionInfoResult = (EventQuestionInfoResult) result;
        } else if (result instanceof VisaQuestionInfoResult) {
            mVisaQuestionInfoResult = (VisaQuestionInfoResult) result;
        }
        // StepOnClickListener wraps the close action. Set on every call, so the close icon works
        // in every mode.
        iv_close.setOnClickListener(new StepOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCancel();
            }
        }));
        switch (areaCode) {
            case 1:
                updateColorDown();
                updateView(areaCode);
                btn_bottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogCancel();
                    }
                });
                // Answers react to touch rather than click, so that onTouch can send on press and
                // recolour on release.
                tv_answer_a.setOnTouchListener(this);
                tv_answer_b.setOnTouchListener(this);
                tv_answer_c.setOnTouchListener(this);
                break;
            case 2:
                // The intro video starts before the pager is built, and updateView then switches
                // the visible panels to the pager.
                visaName = "visaHome";
                initVideoView();
                initViewPagerVisa(mVisaQuestionInfoResult);
                updateView(areaCode);
                break;
            case 3:
                // Modes 3 and 4 rebind views from layout, so they need a non-null layout, unlike
                // mode 2.
                lin_center_info = (LinearLayout) layout.findViewById(R.id.lin_center_info);
                lin_center_event_result = (LinearLayout) layout.findViewById(R.id.lin_center_event_result);
                lin_exp_and_money = (LinearLayout) layout.findViewById(R.id.lin_exp_and_money);
                iv_event_result_question = (TextView) layout.findViewById(R.id.iv_event_result_question);
                iv_event_result_answer = (TextView) layout.findViewById(R.id.iv_event_result_answer);
                updateView(areaCode);
                break;
            case 4:
                anim_sv = (SurfaceView) layout.findViewById(R.id.anim_sv);
                lin_exp_and_money = (LinearLayout) layout.findViewById(R.id.lin_exp_and_money);
                // tv_time is bound only here, not in initTopAndBottom, so only the arrival mode
                // can use it.
                tv_time = (TextView) layout.findViewById(R.id.tv_time);
                tv_city = (TextView) layout.findViewById(R.id.tv_city);
                tv_exp_value = (TextView) layout.findViewById(R.id.tv_exp_value);
                tv_money_value = (TextView) layout.findViewById(R.id.tv_money_value);
                lin_event_question = (LinearLayout) layout.findViewById(R.id.lin_event_question);
                vp_visa_answer = (MyViewPaper) layout.findViewById(R.id.vp_visa_answer);
                FontColor.textview_black(tv_time, context);
                updateView(areaCode);


                break;
            default:
                break;
        }


    }

    /**
     * Positive button only dismisses. Negative dismisses and then calls onClearSuccess, so
     * listener must be non-null before that button is pressed.
     */
    public void createExitDialog(String title, String msg, String possitiveStr, String negativeStr, final SettingActivityListener listener) {
        if (!adg.isShowing()) {
            adg.show();
        }
        window.setContentView(R.layout.customer_dialog_exit);
        TextView dialog_exit_title = (TextView) window
                .findViewById(R.id.tv_dialog_exitTitle);
        TextView dialog_exit_msg = (TextView) window
                .findViewById(R.id.tv_dialog_exitmsg);
        Button button_exit_postive = (Button) window
                .findViewById(R.id.btn_exit_postive);
        Button button_exit_neviget = (Button) window
                .findViewById(R.id.button_exit_neviget);
        dialog_exit_title.setText(title);
        dialog_exit_msg.setText(msg);
        button_exit_postive.setText(possitiveStr);
        button_exit_postive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        button_exit_neviget.setText(negativeStr);
        button_exit_neviget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClearSuccess();
            }
        });

    }
}
