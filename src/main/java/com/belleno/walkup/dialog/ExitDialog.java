/*
 * Asks the user whether to leave. The continue button dismisses the dialog. The exit button only
 * reports onExit and leaves the dialog open, so the listener or a dismiss call must close it. Back
 * press and outside touches are disabled, so these two buttons are the user's only ways out.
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

public class ExitDialog {

    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private Window window;

    private TextView continueView;
    private TextView exitView;

    public interface Listener {
        void onExit();
    }
    Listener listener;

    /*!
     * Methods
     */
    public ExitDialog(Context context) {
        builder = new AlertDialog.Builder(context);

        dialog = builder.create();
        window = dialog.getWindow();
        window.setBackgroundDrawable(new BitmapDrawable());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    public void show() {
        if(!dialog.isShowing()) {
            dialog.show();
        }

        window.setContentView(R.layout.dialog_exit);

        continueView = (TextView)window.findViewById(R.id.tv_dialog_continue);
        exitView = (TextView)window.findViewById(R.id.tv_dialog_exit);

        continueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);

                dialog.dismiss();
            }
        });

        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);

                // Without a listener, tapping exit only plays the sound and nothing else happens.
                if(listener != null) {
                    listener.onExit();
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
