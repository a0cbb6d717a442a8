/*
 * Supplies the pages of an image carousel, one per ActiveInfo. instantiateItem creates a new
 * ImageView for each page, loads the item's carousel image into it, adds it to the container and
 * returns the view itself as the page key. isViewFromObject compares that key by identity, and
 * destroyItem removes it. Tapping a page plays a click sound and opens a screen chosen by
 * f_carousel_type.
 */
package com.belleno.walkup.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belleno.walkup.R;
import com.belleno.walkup.base.activity.RankingActivity;
import com.belleno.walkup.base.activity.TimeTaskActivity;
import com.belleno.walkup.base.activity.WebActivity;
import com.belleno.walkup.base.bean.ActiveInfo;
import com.belleno.walkup.base.http.StepHttpRequest;
import com.belleno.walkup.base.utils.HttpBitmapUtils;
import com.belleno.walkup.base.utils.SPUtil;
import com.belleno.walkup.base.utils.SoundsUtils;

import java.util.List;

public class TaskViewPagerAdapter extends PagerAdapter {

    Context context;
    List<ActiveInfo> infoList;
    private HttpBitmapUtils httpBitmapUtils;

    StepHttpRequest httpRequest;
    SoundsUtils soundsUtils;

    public TaskViewPagerAdapter(Context context, List<ActiveInfo> data) {
        this.context = context;
        infoList = data;
        soundsUtils = new SoundsUtils(context);
    }

    /**
     * Only swaps the list; it does not call notifyDataSetChanged, so the pager sees a new count
     * only after the caller notifies it.
     */
    public void setData(List<ActiveInfo> data) {
        infoList = data;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // infoList must be non-null.
        return infoList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {


        ImageView imageView = new ImageView(context);

        if (httpBitmapUtils == null) {
            httpBitmapUtils = new HttpBitmapUtils();
        }
        httpBitmapUtils.display(context, imageView, infoList.get(position).f_carousel_imgurl);

        // FIT_XY stretches the image to fill the whole page, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                soundsUtils.statrPlayer(R.raw.clicklistviewitem);

                // "0" opens WebActivity with the item's URL. "1" opens RankingActivity with the
                // stored user info and today's step count, or 0 when none is saved. "2" opens
                // TimeTaskActivity with the whole ActiveInfo. Any other value only plays the
                // sound, and a null type throws NullPointerException in the String switch.
                switch (infoList.get(position).f_carousel_type) {

                    case "0": //帖子详情
                        context.startActivity(new Intent(context, WebActivity.class)
                                .putExtra("url", infoList.get(position).f_carousel_url));
                        break;
                    case "1"://个人总排行
                        context.startActivity(new Intent(context, RankingActivity.class)
                                .putExtra("userinfo", SPUtil.getInstance().getUserInfo())
                                .putExtra("step", SPUtil.getInstance().getInt("today_step", 0)));
                        break;
                    case "2":
                        context.startActivity(new Intent(context, TimeTaskActivity.class)
                                .putExtra("Active", infoList.get(position)));
                        break;
                }


            }
        });

        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
