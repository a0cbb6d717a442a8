/*
 * Shows a modal notice with a title, a content line, a supply count and an optional type icon, and
 * ignores outside taps. Each show() call displays the dialog, inflates its layout again and binds
 * the values and the content click listener anew. dismiss() closes it.
 */
package com.belleno.walkup.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belleno.walkup.R;

public class QuickDialog {
    private Context context;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private Window window;
    private TextView contentText, titleText, typeText, supplyText;

    public QuickDialog(Context context){
        this.context = context;
        builder = new AlertDialog.Builder(context);
        dialog = builder.create();
        window = dialog.getWindow();
        window.setBackgroundDrawable(new BitmapDrawable());
        dialog.setCanceledOnTouchOutside(false);
    }

    public void show(String type, String content,int drawable, int supply, View.OnClickListener listener){
        if(!dialog.isShowing()) {
            dialog.show();
        }
        window.setContentView(R.layout.portal_quick_dialog);
        supplyText = window.findViewById(R.id.tv_quick_supply);
        titleText = window.findViewById(R.id.tv_quick_title);
        contentText = window.findViewById(R.id.tv_quick);
        typeText = window.findViewById(R.id.tv_quick_type);
        // A drawable id of 0 means no icon, and the type label keeps whatever the layout gives it.
        if(drawable != 0){
            Drawable image = context.getResources().getDrawable(drawable);
            // setCompoundDrawables draws with the bounds already set, so the icon is sized to its
            // minimum width and height first.
            image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
            typeText.setCompoundDrawables(image, null, null, null);
        }

        titleText.setText(type);
        contentText.setText(content);
        // Concatenation turns the number into text; setText(int) would treat 25 as a string
        // resource id instead of showing 25.
        supplyText.setText(supply+"");
        contentText.setOnClickListener(listener);
    }

    public void dismiss(){
        dialog.dismiss();
    }
}
