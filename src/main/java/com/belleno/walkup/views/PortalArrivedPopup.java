/*
 * Shows a full-screen popup for arriving at a city through a portal; only the close icon dismisses
 * it, because outside touches are turned off. showArrived fills the building image, name and
 * location from the chapter city that matches the spot, then wires the confirm text to the
 * caller's listener.
 */
package com.belleno.walkup.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.beans.ChapterCityInfo;
import com.belleno.walkup.beans.SpotCityInfo;

import java.util.List;

/**
 * 传送门成功弹窗
 */
public class PortalArrivedPopup extends PopupWindow {
    //关闭按钮
    private ImageView closeImage;
    //建筑图片
    private ImageView buildingImage;
    //建筑名字
    private TextView nameText;
    //建筑所在地
    private TextView localText;
    //点击确定的按钮
    private TextView confirmButton;
    private Context context;

    public PortalArrivedPopup(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.portal_arrived_pop, null);
        bindViews(view);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(false);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(view);
    }

    public void showArrived(SpotCityInfo spotCityInfo, List<ChapterCityInfo> list, View.OnClickListener listener) {
        // A null or empty list returns before anything is set, including the confirm listener, so
        // confirm stays inert.
        if (list == null || list.size() <= 0) {
            return;
        }
        for (ChapterCityInfo cityInfo : list) {
            // Only the first matching chapter city is used. With no match, the views keep their
            // previous content, but confirm is still wired.
            if (spotCityInfo.getCityId() == cityInfo.ChapterCityId) {
                // The drawable is looked up by the resource name held in chapterCitySample, within
                // this app's package.
                int imageResID = context.getResources().getIdentifier(cityInfo.chapterCitySample, "drawable",
                        context.getPackageName());
                buildingImage.setImageResource(imageResID);
                nameText.setText(cityInfo.chapterCityName);
                localText.setText(cityInfo.chapterCityLocal);
                break;
            }
        }
        //打开章节详情
        confirmButton.setOnClickListener(listener);
    }

    private void bindViews(View view) {
        closeImage = (ImageView) view.findViewById(R.id.iv_arrived_close);
        buildingImage = (ImageView) view.findViewById(R.id.iv_arrived_building);
        nameText = (TextView) view.findViewById(R.id.tv_arrive_name);
        localText = (TextView) view.findViewById(R.id.tv_arrive_local);
        confirmButton = (TextView) view.findViewById(R.id.tv_arrived_confirm);
    }
}
