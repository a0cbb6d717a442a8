/*
 * Shows an item image, its price and a currency marker, with a back button that dismisses and a
 * confirm button wired to the caller's handler. The price text depends on currencyType. "diamond"
 * and "money" put an icon to the right of the plain amount, while "rmb" rewrites the text with a
 * currency prefix and two decimals.
 */
package com.belleno.walkup.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.image.ImageLoader;

public class ShopDialog {
    
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private Context context;
    private Window window;

    private ImageView backView;
    private ImageView imageView;
    private Button confirmButton;
    private TextView expandView;
    private ImageLoader imageLoader;

    /*!
     * Methods
     */
    public ShopDialog(Context context) {
        this.context = context;

        builder = new AlertDialog.Builder(context);

        dialog = builder.create();
        window = dialog.getWindow();
        window.setBackgroundDrawable(new BitmapDrawable());

        imageLoader = new ImageLoader(context);
    }

    public void show(String image, int amount, String currencyType, View.OnClickListener onClickListener) {
        if(!dialog.isShowing()) {
            dialog.show();
        }

        window.setContentView(R.layout.dialog_shop);

        backView = (ImageView)window.findViewById(R.id.iv_shoplog_back);
        imageView = (ImageView)window.findViewById(R.id.iv_shoplog_img);
        confirmButton = (Button)window.findViewById(R.id.btn_shop_confirm);
        expandView = (TextView)window.findViewById(R.id.tv_shop_expand);
        // The plain amount is set first, so it remains the text for any currency type the switch
        // does not handle.
        expandView.setText(amount + "");
        final Drawable right;

        // currencyType must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (currencyType) {
            case "diamond":
                right = context.getResources().getDrawable(R.drawable.shop_sold_diamond);
                // Bounds are set here because setCompoundDrawables does not size the drawable
                // itself.
                right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                expandView.setCompoundDrawables(null, null, right, null);
                break;
            case "money":
                right = context.getResources().getDrawable(R.drawable.homepage_gold);
                right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                expandView.setCompoundDrawables(null, null, right, null);
                break;
            case "rmb":
                // For example, an amount of 12 becomes "CNY 12.00", and no icon is attached in
                // this case.
                expandView.setText("CNY " + amount + ".00");
                break;
        }

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);

                dialog.dismiss();
            }
        });

        imageLoader.loadAvatarCircle(image, imageView);

        // The confirm handler gets no sound or dismissal added; closing is left to the caller
        // through dismiss.
        confirmButton.setOnClickListener(onClickListener);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
