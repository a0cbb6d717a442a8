/*
 * Shows a two-button prompt whose title, button labels and confirm action come from the caller on
 * each show() call. Cancel dismisses the dialog itself, while the go button only runs the supplied
 * listener, so that listener or its owner must call dismiss().
 */
package com.belleno.walkup.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.utils.SoundManager;

/**
 * 传送提示框
 */
public class PortalHintDialog {

    private Context context;

    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private Window window;

    private TextView titleText;
    private TextView cancelText;
    private TextView goText;

    public PortalHintDialog(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
        dialog = builder.create();
        window = dialog.getWindow();
        // The cancelable and outside-touch flags are left at their defaults here.
        window.setBackgroundDrawable(new BitmapDrawable());
    }


    public void show(String text, String cancleText, String goText, View.OnClickListener listner) {
        if (!dialog.isShowing()) {
            dialog.show();
        }

        window.setContentView(R.layout.portal_hint_dialog);

        titleText = (TextView) window.findViewById(R.id.tv_portal_hint_title);
        cancelText = (TextView) window.findViewById(R.id.tv_portal_hint_cancel);
        // The goText parameter shadows the field of the same name, so the field is reached through
        // this.
        this.goText = (TextView) window.findViewById(R.id.tv_portal_hint_go);


        cancelText.setText(cancleText);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);
                dialog.dismiss();
            }
        });


        titleText.setText(text);
        this.goText.setText(goText);
        this.goText.setOnClickListener(listner);

    }

    public void dismiss() {
        dialog.dismiss();
    }


}
