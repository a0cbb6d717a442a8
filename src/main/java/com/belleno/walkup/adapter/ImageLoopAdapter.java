/*
 * Supplies images from a list of URLs to a pager built on BaseListAdapter, reusing one ImageView
 * per recycled view through a holder kept in the view's tag and loading each URL with ImageLoader.
 * Requested positions are wrapped onto list indexes by modulo over the count taken at
 * construction.
 */
package com.belleno.walkup.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belleno.walkup.utils.image.ImageLoader;

import java.util.List;

public class ImageLoopAdapter extends com.common.adapter.BaseListAdapter {

    private Context context;
    private List<String> imageUrls;
    private int imageCount;
    private boolean infinite;
    private ImageLoader imageLoader;

    public ImageLoopAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
        // Fixed at construction; getCount and getRealPosition use this value, not the list's
        // current size.
        imageCount = imageUrls.size();
        infinite = false;
        imageLoader = new ImageLoader(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup container) {

        ImageViewHolder holder;
        if (convertView == null) {
            holder = new ImageViewHolder();
            convertView = new ImageView(context);
            holder.imageView = (ImageView) convertView;
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        String image = imageUrls.get(getRealPosition(position));
        imageLoader.loadAvatarFit(image, holder.imageView);

        return convertView;
    }

    @Override
    public int getCount() {
        // When not infinite, an empty list reports 0 items, so getItemView is not asked for a
        // position and the modulo never divides by zero.
        return infinite ? Integer.MAX_VALUE : imageCount;
    }

    private int getRealPosition(int position) {
        // Wraps a pager position onto the list, e.g. position 5 with 2 images gives index 1.
        return position % imageCount;
    }

    static class ImageViewHolder {
        ImageView imageView;
    }
}
