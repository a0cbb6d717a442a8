/*
 * Shows a reward amount as "+n" next to an icon for the reward type. The layout wires no buttons
 * here, so the dialog closes through dismiss or the dialog's default cancel behavior. Each show
 * reloads the layout into the same dialog.
 */
package com.belleno.walkup.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleno.walkup.R;

public class ExchangeDialog {

    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private Context context;
    private Window window;

    private ImageView typeIcon;
    private TextView rewardText;

    /*!
     * Methods
     */
    public ExchangeDialog(Context context) {
        this.context = context;

        builder = new AlertDialog.Builder(context);

        dialog = builder.create();
        window = dialog.getWindow();
        window.setBackgroundDrawable(new BitmapDrawable());
    }

    public void show(String type, int reward) {
        if(!dialog.isShowing()) {
            dialog.show();
        }

        window.setContentView(R.layout.dialog_exchange);

        typeIcon = (ImageView)window.findViewById(R.id.iv_exchange_type);
        rewardText = (TextView)window.findViewById(R.id.tv_exchange_reward);

        // The amount is printed as given; for example, 20 shows "+20".
        rewardText.setText("+" + reward);

        // Only "diamond" and "money" change the icon, while "energy" and any other type keep
        // whatever image the layout defines.
        if(TextUtils.equals(type, "diamond")) {
            typeIcon.setImageResource(R.drawable.homepage_diamonds);
        } else if(TextUtils.equals(type, "money")) {
            typeIcon.setImageResource(R.drawable.homepage_gold);
        } else if(TextUtils.equals(type, "energy")) {
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
