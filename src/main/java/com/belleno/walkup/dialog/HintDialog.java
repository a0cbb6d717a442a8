/*
 * Displays a message with one confirm button that plays the click sound and dismisses. Each show
 * reuses the same dialog and replaces its content and text.
 */
package com.belleno.walkup.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.utils.SoundManager;

public class HintDialog {

    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private Window window;

    private TextView messageView;
    private Button confirmButton;

    /*!
     * Methods
     */
    public HintDialog(Context context) {
        builder = new AlertDialog.Builder(context);

        dialog = builder.create();
        window = dialog.getWindow();
        window.setBackgroundDrawable(new BitmapDrawable());
    }

    public void show(String message) {
        // If the dialog is already showing, the call only reloads the layout and sets the new
        // message in place.
        if(!dialog.isShowing()) {
            dialog.show();
        }

        window.setContentView(R.layout.dialog_hint);

        messageView = (TextView)window.findViewById(R.id.tvHintMsg);
        confirmButton = (Button)window.findViewById(R.id.btnConfirm);

        messageView.setText(message);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);

                dialog.dismiss();
            }
        });
    }
}
