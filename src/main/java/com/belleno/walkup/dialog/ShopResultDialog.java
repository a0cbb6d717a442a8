/*
 * Shows a shop result message in a borderless dialog the moment it is constructed. The message is
 * set once, and dismiss() closes the dialog. The builder and dialog fields are public, so callers
 * can reach the dialog directly.
 */
package com.belleno.walkup.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Window;
import android.widget.TextView;

import com.belleno.walkup.R;

public class ShopResultDialog {
    private Context context;
    public AlertDialog.Builder builder;
    public AlertDialog dialog;
    private Window window;

    public ShopResultDialog(Context context, String msg){
        this.context = context;
        builder = new AlertDialog.Builder(context);
        dialog = builder.create();
        window = dialog.getWindow();
        window.setBackgroundDrawable(new BitmapDrawable());
        showResult(msg);
    }

    private void showResult(String msg){
        if(!dialog.isShowing())
            dialog.show();
        // Set after show() so that AlertDialog's own layout, installed on first show, does not
        // replace it.
        window.setContentView(R.layout.dialog_shop_result);
        TextView textView = window.findViewById(R.id.tv_shop_result);
        textView.setText(msg);
    }

    public void dismiss(){
        dialog.dismiss();
    }
}
