/*
 * Shows a cancel/confirm dialog whose message is partly coloured and reports the confirm tap
 * through ConfirmListener. The constructor itself calls show(), so creating an instance puts the
 * dialog on screen. show() sets the layout, binds the three texts and wires their clicks each time
 * it runs.
 */
package com.belleno.walkup.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.SoundManager;

/**
 * 护照城修改确认框Dialog
 */
public class PassportModifyDialog {
    private Context context;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private Window window;

    private TextView cancelText;
    private TextView modifyText;
    private TextView okText;

    ConfirmListener listener;

    public PassportModifyDialog(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
        dialog = builder.create();

        window = dialog.getWindow();
        // The dialog is shown here, before the window background and the outside-touch setting are
        // applied.
        show();

        window.setBackgroundDrawable(new BitmapDrawable());
        dialog.setCanceledOnTouchOutside(false);

    }


    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }


        window.setContentView(R.layout.passport_modify_dialog);

        cancelText = (TextView) window.findViewById(R.id.tv_pt_modify_cancel);
        modifyText = (TextView) window.findViewById(R.id.tv_pt_modify);
        okText = (TextView) window.findViewById(R.id.tv_pt_modify_ok);

        ForegroundColorSpan of1 = new ForegroundColorSpan(context.getResources().getColor(R.color.ff7835));
        SpannableString ss = new SpannableString(context.getString(R.string.pt_confirm_warn));
        // Highlights the first 7 characters of the Chinese string or the first 20 of the other; a
        // shorter localized string makes setSpan throw IndexOutOfBoundsException.
        if (LocaleUtils.isCurrencyChinese()){
            ss.setSpan(of1, 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ss.setSpan(of1, 0, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        modifyText.setText(ss);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);
                dialog.dismiss();
            }
        });

        // Confirm only notifies the listener and leaves the dialog open; closing it after
        // confirming is left to the caller through dismiss().
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * 监听确定按钮
     */
    public interface ConfirmListener {
        public void onConfirm();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
