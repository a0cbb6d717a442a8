/*
 * Steps through a list of NPC lines, one tap at a time, in a non-cancelable dialog, then reports
 * the outcome through NpcListener. show() resolves the icon by drawable name and shows the first
 * line; the next button then advances index through the list with a fade animation. On the last
 * line the dialog closes, and a QuickDialog offering the supply appears when the journey is null
 * or its supply state is "0". onCityReached fires for spot cities 2, 18 and 34, and onFinished
 * fires after it.
 */
package com.belleno.walkup.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.beans.JourneyLog;
import com.belleno.walkup.beans.SpotCityInfo;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.SoundManager;

import java.util.List;

/**
 * 传送NPC_Dialog
 */
public class PortalNpcDialog {
    private Context context;

    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private Window window;

    private TextView descText;
    private ImageView nextButton;
    private ImageView iconView;

    private PreferenceStore userManager;
    NpcListener listener;
    /**
     * Position of the line now shown; show() resets it to 0 along with finished, so a reused
     * instance starts over.
     */
    private int index = 0;

    private boolean finished;

    public PortalNpcDialog(Context context) {
        this.context = context;

        userManager = PreferenceStore.getInstance();

        builder = new AlertDialog.Builder(context);
        dialog = builder.create();
        window = dialog.getWindow();


        window.setBackgroundDrawable(new BitmapDrawable());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }


    public void show(final List<String> list, final JourneyLog journey, final int diamondNum, String icon) {
        if (!dialog.isShowing()) {
            dialog.show();
        }

        window.setContentView(R.layout.portal_npc_dialog);

        descText = (TextView) window.findViewById(R.id.tv_npc_desc);
        nextButton = (ImageView) window.findViewById(R.id.iv_npc_next);
        iconView = (ImageView) window.findViewById(R.id.iv_npc_icon);


        // getIdentifier looks the drawable up by resource name and returns 0 when no drawable has
        // that name.
        int id = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
        iconView.setImageResource(id);

        // With a null or empty list, no text is set and the next button gets no click handler.
        if (list != null && list.size() > 0) {
            index = 0;
            finished = false;
            // One animation instance is loaded per show() call and reused for every later line and
            // for the next button.
            final AlphaAnimation animation = (AlphaAnimation) AnimationUtils.loadAnimation(context, R.anim.alpha_up);
            descText.startAnimation(animation);
            descText.setText(list.get(0));


            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.playSound(17);
                    // With three lines, the first tap shows list[1] and sets index 1, the second
                    // shows list[2] and sets index 2, and the third tap takes this branch because
                    // index equals size - 1.
                    if (index == list.size() - 1) {
                        // 到达最后提示
                        finished = true;
                        dialog.dismiss();

                        // 领取补给
                        if (finished) {
                            // A null journey counts the same as supply state "0". onSupplyClaimed
                            // fires only later, when the supply dialog's button is tapped, so it
                            // arrives after onCityReached and onFinished.
                            if (journey == null || TextUtils.equals(journey.getSupplyState(), "0")) {
                                final QuickDialog supplyDialog = new QuickDialog(context);
                                supplyDialog.show(context.getString(R.string.portal_get_supply), context.getString(R.string.portal_ok),
                                        R.drawable.ic_supply63_57, diamondNum, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                supplyDialog.dismiss();
                                                if (listener != null) {
                                                    listener.onSupplyClaimed();
                                                }

                                            }
                                        });

                            }
                        }

                        // 到达指定城市
                        SpotCityInfo cityInfo = userManager.getSpotCityInfo();
                        // The spot city is read from PreferenceStore at the moment of the final
                        // tap, not taken from the arguments of show().
                        if (finished) {
                            if (cityInfo.getCityId() == 2 || cityInfo.getCityId() == 18 || cityInfo.getCityId() == 34) {
                                if (listener != null) {
                                    listener.onCityReached();
                                }
                            }
                        }


                        // onFinished is the last listener call made during the final tap.
                        if (finished){
                            if (listener!=null){
                                listener.onFinished();
                            }
                        }
                    } else {
                        descText.setText(list.get(index + 1));
                        index++;
                        descText.startAnimation(animation);
                        nextButton.startAnimation(animation);

                        // The listener disables the next button while the shared animation runs
                        // and re-enables it at the end, so a tap during the fade is not taken; a
                        // new listener is attached on each advance.
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                nextButton.setEnabled(false);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                nextButton.setEnabled(true);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                    }

                }
            });
        }
    }

    public void setListener(NpcListener listener) {
        this.listener = listener;
    }

    public interface NpcListener {
        /** 完成点击 **/
        public void onFinished();
        /** 领取补给 **/
        public void onSupplyClaimed();
        /** 到达指定城市 **/
        public void onCityReached();
    }

}
