/*
 * Supplies banner images to a pager built on BaseListAdapter, reusing one ImageView per recycled
 * view through a holder stored in the view's tag. Each requested position is wrapped onto a banner
 * index by modulo over the count taken at construction. If the list is empty, a single fixed
 * placeholder image is shown. Tapping a banner plays a sound and passes that banner to the
 * listener registered with setListener.
 */
package com.belleno.walkup.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belleno.walkup.R;
import com.belleno.walkup.beans.RespTaskBannerResult;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.image.ImageLoader;

import java.util.List;

public class BannerPagerAdapter extends com.common.adapter.BaseListAdapter {

    private Context context;
    private List<RespTaskBannerResult.BannerInfo> banners;
    /**
     * Captured once in the constructor, so later changes to the list's size are not reflected in
     * getCount or getRealPosition.
     */
    private int bannerCount;
    private boolean infinite;
    private ImageLoader imageLoader;

    public BannerPagerAdapter(Context context, List<RespTaskBannerResult.BannerInfo> banners) {
        this.context = context;
        this.banners = banners;
        bannerCount = banners.size();
        infinite = false;
        imageLoader = new ImageLoader(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup container) {

        BannerViewHolder holder;
        if (convertView == null) {
            holder = new BannerViewHolder();
            convertView = new ImageView(context);
            holder.imageView = (ImageView) convertView;
            convertView.setTag(holder);
        } else {
            holder = (BannerViewHolder) convertView.getTag();
        }

        if (banners != null && banners.size() > 0) {
            // The banner is captured as final so each click listener reports the banner bound at
            // this call, even after the view is recycled for another position.
            final RespTaskBannerResult.BannerInfo banner = banners.get(getRealPosition(position));
            imageLoader.loadAvatarFit(banner.imgUrl, holder.imageView);
            holder.imageView.setClickable(true);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.playSound(1);
                    if (listener != null) {
                        listener.onBannerClick(banner);
                    }
                }
            });
        } else {
            // Placeholder path for an empty or null list: a stretched local drawable, and no click
            // listener is set here.
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.imageView.setImageResource(R.drawable.task_banner);

        }
        return convertView;
    }

    @Override
    public int getCount() {
        // Never below 1 when not infinite, so an empty list still yields one page for the
        // placeholder; with infinite set, Integer.MAX_VALUE lets positions grow without end.
        return infinite ? Integer.MAX_VALUE : (bannerCount > 0 ? bannerCount : 1);
    }

    private int getRealPosition(int position) {
        // Modulo folds any position back into range, e.g. position 7 with 3 banners gives index 1.
        // Outside a Chinese locale a count of 0 is treated as 1 before dividing.
        return LocaleUtils.isChineseLocale() ? (position % bannerCount) : (position % (bannerCount > 0 ? bannerCount : 1));
    }

    static class BannerViewHolder {
        ImageView imageView;
    }

    public interface BannerClickListener {
        void onBannerClick(RespTaskBannerResult.BannerInfo banner);
    }

    private BannerClickListener listener;

    public void setListener(BannerClickListener listener) {
        this.listener = listener;
    }
}
