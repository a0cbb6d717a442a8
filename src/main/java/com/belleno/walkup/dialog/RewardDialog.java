/*
 * Shows a reward popup as soon as it is constructed. The constructor stores the reward type,
 * builds a borderless dialog and calls show() with the reward kind. show() picks the image and
 * name for a pet or a cloth reward and makes the confirm label close the dialog. Calling it again
 * inflates the layout and rebinds everything.
 */
package com.belleno.walkup.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleno.walkup.R;

public class RewardDialog {
    private Context context;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private Window window;
    private TextView confirmText, nameText;
    private ImageView rewardImage;
    /**
     * Selects the cloth image: 1, 2 or 3. Any other value sets no image.
     */
    private int rewardType;

    public RewardDialog(Context context, String type, int rewardType){
        this.context = context;
        this.rewardType = rewardType;
        builder = new AlertDialog.Builder(context);
        dialog = builder.create();
        window = dialog.getWindow();
        window.setBackgroundDrawable(new BitmapDrawable());
        show(type);
    }

    public void show(String type){
        if(!dialog.isShowing()) {
            dialog.show();
        }
        window.setContentView(R.layout.portal_reward_dialog);
        rewardImage = window.findViewById(R.id.iv_reward_dialog_img);
        nameText = window.findViewById(R.id.tv_reward_dialog_name);
        confirmText = window.findViewById(R.id.tv_reward_dialog_confirm);
        // A type other than pet or cloth leaves both the image and the name unset.
        if(TextUtils.equals(type, "pet")) {
            rewardImage.setImageResource(R.drawable.ic_portal_egg);
            nameText.setText(context.getString(R.string.portal_pet_camel_name));
        }else if(TextUtils.equals(type, "cloth")){
            if(rewardType == 1) {
                rewardImage.setImageResource(R.drawable.ic_portal_cloth1);
            }else if(rewardType == 2){
                rewardImage.setImageResource(R.drawable.ic_portal_cloth2);
            }else if(rewardType == 3){
                rewardImage.setImageResource(R.drawable.ic_portal_cloth3);
            }
            nameText.setText(context.getString(R.string.portal_cloth_name));
        }
        // Confirm is the only close action this class binds, apart from the dialog's default
        // cancel handling.
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
