/*
 * Shows a full-screen card with an index, name and description. The description and go button fade
 * in with one shared animation. Tapping go closes the card and notifies the optional
 * GoClickListener.
 */
package com.belleno.walkup.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belleno.walkup.R;

public class YinziPopup extends PopupWindow {

    private Context context;
    private String desc;
    private String index;
    private String name;

    private TextView indexView;
    private TextView nameView;
    private TextView descView;
    private ImageView goButton;

    /**
     * The texts are stored before setUp, because fillContent reads them while building the view.
     */
    public YinziPopup(Context context, String index, String name, String desc) {
        this.context = context;
        this.desc = desc;
        this.index = index;
        this.name = name;
        setUp();
    }


    private void setUp() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.portal_yinzi, null);
        bindViews(rootView);
        fillContent();
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(false);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(rootView);
    }

    private void fillContent() {
        indexView.setText(index);
        nameView.setText(name);
        descView.setText(desc);
        // One animation instance drives both the description and the button. Its listener keeps
        // the button disabled from start to end, so it cannot be tapped until the fade finishes.
        AlphaAnimation animation = (AlphaAnimation) AnimationUtils.loadAnimation(context, R.anim.alpha_up);
        descView.setAnimation(animation);
        goButton.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                goButton.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                goButton.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is dismissed before the listener runs. The listener is read at click
                // time, so setGoListener can be called any time before the tap.
                dismiss();
                if (listener != null) {
                    listener.onGoClick();
                }
            }
        });
    }

    private void bindViews(View rootView) {
        indexView = (TextView) rootView.findViewById(R.id.tv_portal_yinzi_index);
        nameView = (TextView) rootView.findViewById(R.id.tv_portal_yinzi_name);
        descView = (TextView) rootView.findViewById(R.id.tv_portal_yinzi_desc);
        goButton = (ImageView) rootView.findViewById(R.id.iv_portal_yinzi_go);

    }

    public void setGoListener(GoClickListener listener) {
        this.listener = listener;
    }

    GoClickListener listener;

    public interface GoClickListener {
        public void onGoClick();
    }
}
