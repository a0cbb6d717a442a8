/*
 * A ListView adapter for friends who can be sent supplies. Each row shows an avatar, a nickname
 * and a send button whose opacity reflects the item's isRequest value. setSupplies replaces the
 * list and redraws. Tapping the button, when a listener is set, dims it and reports the friend's
 * user id through SendListener. It uses the same row layout and view ids as the accept-supply
 * list.
 */
package com.belleno.walkup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.beans.NewFriSupplyInfo;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.image.ImageLoader;

import java.util.List;

public class PortalSendSupplyAdapter extends BaseAdapter {

    private Context context;
    private PreferenceStore userSessionManager;
    private UserInfo user;
    /**
     * Null until setSupplies is called, which gives zero rows through getCount.
     */
    private List<NewFriSupplyInfo> supplies;
    private ImageLoader imageLoader;
    SendListener listener;

    public PortalSendSupplyAdapter(Context context){
        this.context = context;

        userSessionManager = PreferenceStore.getInstance();
        user = userSessionManager.getUserInfo();
        imageLoader = new ImageLoader(context);

    }

    /**
     * Holds the given list by reference and triggers a full redraw.
     */
    public void setSupplies(List<NewFriSupplyInfo> supplies){
        this.supplies = supplies;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return supplies != null ? supplies.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return supplies.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final FriendHolder holder;

        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.item_portal_friend, null);
            holder = new FriendHolder(view);
            view.setTag(holder);
        }else {
            holder = (FriendHolder)view.getTag();
        }

        // Avatar, name and user id all come from the friendInfo field of the entry at this
        // position.
        imageLoader.loadBorderedCircle(supplies.get(position).friendInfo.getHeadImgUrl(), holder.avatar, 3,-1);

        holder.nameView.setText(supplies.get(position).friendInfo.getNickName());

        holder.sendButton.setImageResource(R.drawable.portal_send_supply);
        // Both branches set alpha, because a recycled view may carry the dimmed state of another
        // row. An isRequest of 1 dims the button to half opacity, and any other value makes it
        // fully opaque.
        if (supplies.get(position).isRequest==1){
            holder.sendButton.setAlpha(0.5f);
        }else {
            holder.sendButton.setAlpha(1f);
        }

        // The listener is rebuilt on each bind so it captures this row's position and holder.
        holder.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.sendButton = (ImageView)view;
                if (listener!=null){
                    // Only the view's alpha changes on tap. The entry's isRequest is left as it
                    // was, so a later rebind sets the opacity from isRequest again.
                    holder.sendButton.setAlpha(0.5f);
                    listener.onSend(supplies.get(position).friendInfo.getFriendUserid());
                }
            }
        });
        return view;
    }

    /**
     * Looks up the same ids as the accept-supply holder, since both inflate item_portal_friend.
     */
    class FriendHolder {

        protected ImageView avatar;
        protected TextView nameView;
        protected ImageView sendButton;
        FriendHolder(View view) {
            bindViews(view);
        }
        private void bindViews(View view) {
            avatar = (ImageView)view.findViewById(R.id.iv_portal_header);
            nameView = (TextView)view.findViewById(R.id.tv_portal_name);
            sendButton = (ImageView)view.findViewById(R.id.iv_portal_btn);
        }
    }
    /**
     * Called with the tapped friend's user id, and only when a listener has been set.
     */
    public interface SendListener {
        public void onSend(String userId);
    }
    public void setListener(SendListener listener){
        this.listener = listener;
    }
}
