/*
 * Shows friend requests in one ListView: pending requests first, then handled ones, with a label
 * on the first row of each group. setRequests stores both lists and refreshes. getView maps each
 * position into one of the two lists by comparing it with the pending count. Accepting a pending
 * request updates its button and reports to the OnAcceptListener, subject to an age limit on the
 * request.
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
import com.belleno.walkup.dao.FriendsRequestInfo;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.ToastUtils;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.image.ImageLoader;

import java.util.List;

public class FriendsRequestAdapter extends BaseAdapter {
    private Context context;
    private List<FriendsRequestInfo> requests;
    private List<FriendsRequestInfo> handledRequests;
    private ImageLoader imageLoader;

    public FriendsRequestAdapter(Context context) {
        this.context = context;
        this.imageLoader = new ImageLoader(context);
    }

    public void setRequests(List<FriendsRequestInfo> requests, List<FriendsRequestInfo> handledRequests) {
        this.requests = requests;
        this.handledRequests = handledRequests;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Both lists must be non-null for any rows to appear, and the count is their two sizes
        // added. Example: 2 pending and 3 handled give 5 rows.
        return requests != null && handledRequests != null ? requests.size()
                + handledRequests.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a request object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_friends_request, null);
            holder = new ViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.tv_frirequest_label);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_frirequest_head);
            holder.nickName = (TextView) convertView.findViewById(R.id.tv_frirequest_name);
            holder.acceptButton = (TextView) convertView.findViewById(R.id.tv_frirequst_accept);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Positions below the pending count belong to requests. The rest map to handledRequests at
        // the position minus that count, so with 2 pending, position 3 shows handled index 1.
        if (requests.size() > position) {
            // Only row 0 carries the pending label. Each branch sets the visibility, so a recycled
            // row loses any stale label.
            if (position == 0) {
                holder.label.setVisibility(View.VISIBLE);
                holder.label.setText(context.getString(R.string.unaccept));
            } else {
                holder.label.setVisibility(View.GONE);
            }
            imageLoader.loadBorderedCircle(requests.get(position).getHeadImgUrl(),
                    holder.avatar, 6,
                    context.getResources().getColor(R.color.f1f5f8));
            holder.nickName.setText(requests.get(position).getNickName());
            // Background, text and click handler are all reset, because a recycled handled row may
            // still show the added state.
            holder.acceptButton.setBackgroundResource(R.drawable.accept_request);
            holder.acceptButton.setText("");
            final ViewHolder finalHolder = holder;
            holder.acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.playSound(1);
                    // The button shows "added" only when the age check below passes.
                    // Only requests at most 15 days old reach the listener. Older ones show a
                    // toast instead.
                    if (DateUtils.getDaysSince(requests.get(position).getCreateTimeStamp()) <= 15) {
                        // The button changes before the listener runs, so it already reads as
                        // added while the listener is still handling the request.
                        finalHolder.acceptButton.setBackgroundColor(context.getResources()
                                .getColor(R.color.transparent));
                        finalHolder.acceptButton.setText(context.getString(R.string.already_add));
                        if (onAcceptListener != null) {
                            // The friends id is cast to int to fit the listener's signature; a
                            // value above Integer.MAX_VALUE would wrap around.
                            onAcceptListener.onAccept(v, requests.get(position), (int)requests.get(position).getFriendsId());
                        }
                    } else {
                        ToastUtils.showToast(context, context.getString(R.string.invite_out_date));
                    }
                }
            });
        } else {
            // The first handled row carries the handled label; it sits at the position equal to
            // the pending count, so with no pending requests it is row 0.
            if (position == requests.size()) {
                holder.label.setVisibility(View.VISIBLE);
                holder.label.setText(context.getString(R.string.already_deal));
            } else {
                holder.label.setVisibility(View.GONE);
            }
            imageLoader.loadBorderedCircle(handledRequests.get(position - requests.size()).getHeadImgUrl(),
                    holder.avatar, 6, context.getResources().getColor(R.color.f1f5f8));
            holder.nickName.setText(handledRequests.get(position - requests.size()).getNickName());
            // Handled rows get no click handler, which drops any handler a recycled pending row
            // still held.
            holder.acceptButton.setOnClickListener(null);
            if (handledRequests != null && handledRequests.size() > 0) {
                holder.acceptButton.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                holder.acceptButton.setText(context.getString(R.string.already_add));
            }
        }
        return convertView;
    }

    public void setOnAcceptListener(OnAcceptListener listener) {
        onAcceptListener = listener;
    }

    /**
     * Null until setOnAcceptListener is called; while it is null, accepted clicks only update the
     * button.
     */
    OnAcceptListener onAcceptListener;

    public interface OnAcceptListener {
        void onAccept(View v, FriendsRequestInfo request, int parseInt);
    }

    static class ViewHolder {
        private TextView label;
        private ImageView avatar;
        private TextView nickName;
        private TextView acceptButton;
    }
}
