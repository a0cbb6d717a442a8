/*
 * Shows an image ad in a dialog that ignores touches outside it. Each show call loads the ad
 * layout into the same dialog window and loads the ad image with rounded corners. It then wires
 * two taps: the close icon reports onCancel and dismisses the dialog. The ad image, but only when
 * the ad has a type, runs handleAction to open a web page or an in-app screen and then reports
 * onAdClick. The listener is optional and is checked for null before every callback.
 */
package com.belleno.walkup.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.belleno.walkup.R;
import com.belleno.walkup.beans.ResAdInfo;
import com.belleno.walkup.beans.ResMsgPointNum;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.image.ImageLoader;

public class AdDialog {

    public AlertDialog.Builder builder;
    public AlertDialog dialog;
    private Context context;
    private ImageView cancelView;
    private ImageView adView;
    private Window window;
    private ImageLoader imageLoader;
    public interface Listener {
        void onCancel();

        void onAdClick();
    }
    /**
     * Read at click time rather than at show time, so setListener may be called before or after
     * show.
     */
    Listener listener;

    /*!
     * Methods
     */
    public AdDialog(Context context) {
        this.context = context;

        builder = new AlertDialog.Builder(context);

        // The dialog is created once and reused by every show call; the window kept here is where
        // show swaps in the ad layout.
        dialog = builder.create();
        window = dialog.getWindow();
        window.setBackgroundDrawable(new BitmapDrawable());
        dialog.setCanceledOnTouchOutside(false);

        imageLoader = new ImageLoader(this.context);
    }

    public void show(final ResAdInfo.AdInfo adInfo, final ResMsgPointNum pointNum) {
        if (!dialog.isShowing()) {
            dialog.show();
        }

        // The layout is set after show, so each call rebuilds the views and click handlers from
        // scratch, even when the dialog was already showing.
        window.setContentView(R.layout.ad_dialog);

        cancelView = (ImageView)window.findViewById(R.id.iv_ad_cancel);
        adView = (ImageView)window.findViewById(R.id.iv_ad);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);

                if (listener != null) {
                    listener.onCancel();
                }
                dialog.dismiss();
            }
        });

        if (adInfo != null) {
            imageLoader.loadRounded(adInfo.getImgUrl(), adView, 8);

            // Without a type the image stays inert, because no click handler is attached to it.
            if (adInfo.getType() != null) {
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoundManager.playSound(1);

                        // handleAction dismisses the dialog itself, so onAdClick fires after the
                        // dialog has closed.
                        handleAction(adInfo, pointNum);

                        if (listener != null) {
                            listener.onAdClick();
                        }
                    }
                });
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * A type of "url" opens the link in a web view. A type of "page" maps page id 1, 2 and 3 to
     * the conversation list (given pointNum), the task list and the shop. Any other id or type
     * opens nothing; for example, page id 4 only closes the dialog, because dismiss runs in every
     * case.
     */
    private void handleAction(ResAdInfo.AdInfo adInfo, ResMsgPointNum pointNum) {
        if (TextUtils.equals(adInfo.getType(), "url")) {
            ActivityNavigator.openWebView(context, adInfo.getLinkUrl(), null, null, null);

        } else if (TextUtils.equals(adInfo.getType(), "page")) {
            switch (adInfo.getPageId()) {
                case 1:
                    ActivityNavigator.openConversationList(context, pointNum);
                    break;
                case 2:
                    ActivityNavigator.openTaskList(context);
                    break;
                case 3:
                    ActivityNavigator.openShop(context);
                    break;
            }
        }

        dialog.dismiss();
    }
}
