/*
 * Confirmation dialog with a caller-provided title. The cancel button plays the click sound and
 * dismisses, while the confirm button runs the caller's handler, which does not close the dialog
 * by itself; the caller uses dismiss for that. Each show rebuilds the layout and handlers inside
 * the same dialog.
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

public class DeleteDialog {

    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private Window window;

    private TextView confirmView;
    private TextView cancelView;
    private TextView titleView;

    /*!
     * Methods
     */
    public DeleteDialog(Context context) {
        builder = new AlertDialog.Builder(context);

        dialog = builder.create();
        window = dialog.getWindow();
        window.setBackgroundDrawable(new BitmapDrawable());
    }

    public void show(String title, View.OnClickListener onClickListener) {
        if(!dialog.isShowing()) {
            dialog.show();
        }

        window.setContentView(R.layout.dialog_delete);

        confirmView = (TextView)window.findViewById(R.id.tv_dialog_confirm);
        cancelView = (TextView)window.findViewById(R.id.tv_dialog_cancel);
        titleView = (TextView)window.findViewById(R.id.tv_delete_title);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);

                dialog.dismiss();
            }
        });

        titleView.setText(title);
        // The handler is attached as given, with no click sound or dismissal added.
        confirmView.setOnClickListener(onClickListener);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
