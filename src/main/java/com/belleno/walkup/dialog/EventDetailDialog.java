/*
 * Shows one event's details in a borderless dialog that closes on an outside tap. The constructor
 * builds the dialog and its image loader once. Each show() call displays the dialog if it is
 * hidden, swaps in a fresh copy of the layout and fills the title, description, option result,
 * image and day label from the given info. It picks the Chinese or the English text by locale.
 */
package com.belleno.walkup.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.beans.ResEventDetailInfo;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.image.ImageLoader;

public class EventDetailDialog {
    private Context context;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private Window window;
    private ImageLoader imageLoader;
    private TextView titleText, dateText, descText, optionText;
    private ImageView eventImage;

    public EventDetailDialog(Context context){
        this.context = context;
        builder = new AlertDialog.Builder(context);
        dialog = builder.create();
        window = dialog.getWindow();
        // An empty BitmapDrawable draws nothing, so the window loses its default frame and only
        // the layout's own background shows.
        window.setBackgroundDrawable(new BitmapDrawable());
        dialog.setCanceledOnTouchOutside(true);
        imageLoader = new ImageLoader(context);
    }

    public void show(ResEventDetailInfo eventDetailInfo, int date){
        if(!dialog.isShowing()) {
            dialog.show();
        }
        // Content is set after show() because AlertDialog installs its own layout when first
        // shown, which would replace a view set earlier.
        window.setContentView(R.layout.event_detail_info_dialog);
        titleText = window.findViewById(R.id.tv_event_detail_title);
        dateText = window.findViewById(R.id.tv_event_detail_date);
        eventImage = window.findViewById(R.id.iv_enent_detail_img);
        descText = window.findViewById(R.id.tv_event_detail_desc);
        optionText = window.findViewById(R.id.tv_event_detail_option);
        // Both branches read getEventInfo() and getEventSelectInfo(), so neither may return null
        // here.
        if(LocaleUtils.isCurrencyChinese()) {
            titleText.setText(eventDetailInfo.getEventInfo().name);
            descText.setText(eventDetailInfo.getEventInfo().moreDesc);
            optionText.setText(eventDetailInfo.getEventSelectInfo().resultDesc);
        }else{
            titleText.setText(eventDetailInfo.getEventInfo().nameEn);
            descText.setText(eventDetailInfo.getEventInfo().moreDescEn);
            optionText.setText(eventDetailInfo.getEventSelectInfo().resultDescEn);
        }
        imageLoader.loadAvatar(eventDetailInfo.getEventInfo().imgUrl, eventImage);
        // A date of 3 gives the label Day.3.
        dateText.setText("Day."+date);
    }
}
