/*
 * A ListView adapter for a list of friends. Each row shows the friend's avatar, their nickname and
 * an accept button. The friend list is fixed in the constructor and held as given, with no setter.
 * Tapping a row's button, when a listener is set, swaps the button image to the accepted state and
 * reports that friend's user id through AcceptListener. Rows are recycled through a holder stored
 * in the view's tag.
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
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.dao.FriendInfo;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.image.ImageLoader;

import java.util.List;

public class PortalAcceptSupplyAdapter extends BaseAdapter {

    private Context context;
    private PreferenceStore userSessionManager;
    private UserInfo user;
    /**
     * Read directly in getCount, getItem and getView, so changes to this list show up on the next
     * bind.
     */
    private List<FriendInfo> friends;
    private ImageLoader imageLoader;
    AcceptListener listener;

    public PortalAcceptSupplyAdapter(Context context,List<FriendInfo> friends) {
        this.context = context;
        this.friends = friends;

        userSessionManager = PreferenceStore.getInstance();
        user = userSessionManager.getUserInfo();
        imageLoader = new ImageLoader(context);

    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView and getItem are never reached in that case.
        return friends != null ? friends.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return friends.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final FriendHolder holder;

        // A fresh view is inflated only when there is no recycled one. Otherwise the holder saved
        // in the tag skips repeated findViewById lookups.
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.item_portal_friend, null);
            holder = new FriendHolder(view);
            view.setTag(holder);
        }else {
            holder = (FriendHolder)view.getTag();
        }

        imageLoader.loadBorderedCircle(friends.get(position).getHeadImgUrl(), holder.avatar, 3,-1);

        holder.nameView.setText(friends.get(position).getNickName());
        // The image is reset on every bind, because a recycled view may still show the accepted
        // image from another friend's row.
        holder.acceptButton.setImageResource(R.drawable.portal_accept_supply);

        // A new click listener is attached on each bind, so it captures this row's position and
        // holder instead of those of the row the view last showed.
        holder.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.acceptButton = (ImageView)view;
                // Without a listener the tap does nothing, and the image stays in the
                // not-yet-accepted state.
                if (listener!=null){
                    holder.acceptButton.setImageResource(R.drawable.portal_already_accept_supply);
                    // Reports the id of the friend at the position captured when this row was
                    // bound.
                    listener.onAccept(friends.get(position).getFriendUserid());
                }
            }
        });

        return view;
    }

    /**
     * Caches the three child views of item_portal_friend for reuse across binds.
     */
    class FriendHolder {

        protected ImageView avatar;
        protected TextView nameView;
        protected ImageView acceptButton;
        FriendHolder(View view) {
            bindViews(view);
        }
        private void bindViews(View view) {
            avatar = (ImageView)view.findViewById(R.id.iv_portal_header);
            nameView = (TextView)view.findViewById(R.id.tv_portal_name);
            acceptButton = (ImageView)view.findViewById(R.id.iv_portal_btn);
        }
    }
    /**
     * Set with setAcceptListener and called once per effective tap, with the tapped friend's user
     * id.
     */
    public interface AcceptListener {
        public void onAccept(String userId);
    }
    public void setAcceptListener(AcceptListener listener){
        this.listener = listener;
    }
}
