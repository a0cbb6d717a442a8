/*
 * Shows a localized waiting image in a borderless dialog that the user can cancel. Each show()
 * call displays the dialog if it is hidden, inflates its layout again and picks the Chinese or the
 * English image by locale. The class has no dismiss method, so the dialog closes only when the
 * user cancels it.
 */
package com.belleno.walkup.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Window;
import android.widget.ImageView;

import com.belleno.walkup.R;
import com.belleno.walkup.utils.LocaleUtils;

public class WaitDialog {
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private Window window;
    private ImageView iconView;

    public WaitDialog(Context context){
        builder = new AlertDialog.Builder(context);
        dialog = builder.create();
        window = dialog.getWindow();
        window.setBackgroundDrawable(new BitmapDrawable());
        dialog.setCancelable(true);
    }

    public void show(){
        if(!dialog.isShowing()) {
            dialog.show();
        }
        // Content follows show() because AlertDialog sets its own layout on first show.
        window.setContentView(R.layout.waitfor_us_dialog);
        iconView = window.findViewById(R.id.iv_wait_icon);
        if(LocaleUtils.isChineseLocale()) {
            iconView.setImageResource(R.drawable.waitfor_us);
        }else{
            iconView.setImageResource(R.drawable.waitfor_us_en);
        }
    }
}
