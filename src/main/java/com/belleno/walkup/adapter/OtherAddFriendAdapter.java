/*
 * Lists contacts in two sections. Contacts who are already app users come first, each with an add
 * button. The rest follow, sorted by pinyin, with an invite button and a letter header at the
 * first entry of each letter. setContacts fills the two lists, and getView maps a position into
 * them by offset. The add button hands the user id and the button to the OnInviteListener. The
 * invite button either opens an SMS draft or shares through ShareHelper, depending on the channel
 * passed to the constructor.
 */
package com.belleno.walkup.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.beans.ContactsInfo;
import com.belleno.walkup.sortlistview.ContactsComparator;
import com.belleno.walkup.utils.FileUtils;
import com.belleno.walkup.utils.ShareHelper;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.WebUrls;
import com.belleno.walkup.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OtherAddFriendAdapter extends BaseAdapter {
    private Context context;
    private List<ContactsInfo> contacts;
    private String inviteUrl;
    /**
     * View type ids: 0 for rows from trueUserList, 1 for rows from nonUserList.
     */
    int TYPE_FRIEND = 0;
    int TYPE_OTHER = 1;
    /**
     * Display order is trueUserList followed by nonUserList; both are filled only by setContacts.
     */
    private List<ContactsInfo> trueUserList = new ArrayList<>();
    private List<ContactsInfo> nonUserList = new ArrayList<>();
    private ImageLoader imageLoader;
    private ContactsComparator pinyinComparator;
    private String channel;

    /**
     * 邀请好友监听
     */
    public interface OnInviteListener {
        void onInvite(String userId, TextView addFriendButton);
    }

    OnInviteListener listener;

    public OtherAddFriendAdapter(Context context,String url,String channel) {
        this.context = context;
        this.inviteUrl= url;
        this.channel = channel;
        imageLoader = new ImageLoader(context);
        pinyinComparator = new ContactsComparator();
    }

    /**
     * Requires a non-null list. Each contact goes to one list according to isTrueUser, and
     * contains skips a contact already present. Entries from earlier calls are kept, so calling
     * again adds only new contacts. The sort runs after every contact, leaving nonUserList sorted
     * by ContactsComparator when the loop ends.
     */
    public void setContacts(List<ContactsInfo> contacts) {
        this.contacts = contacts;
        for (ContactsInfo contactsInfo : contacts) {
            if (contactsInfo.isTrueUser()) {
                if (!trueUserList.contains(contactsInfo)) {
                    trueUserList.add(contactsInfo);
                }
            } else {
                if (!nonUserList.contains(contactsInfo)) {
                    nonUserList.add(contactsInfo);
                }
            }
            Collections.sort(nonUserList, pinyinComparator);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        // Counts the two lists rather than contacts: 3 users and 5 others give 8 rows, with
        // positions 0–2 for users and 3–7 for others. A null or empty contacts list gives 0.
        return contacts != null && contacts.size() > 0 ?trueUserList.size()+nonUserList.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Indexes the contacts list as passed in, which is not the user-first, sorted order that
        // getView displays.
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position < trueUserList.size() ? TYPE_FRIEND : TYPE_OTHER;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        FriendViewHolder holder;
        if (convertView == null) {
            holder = new FriendViewHolder();
            // The layout depends on the type, so a recycled view is reused only for a row of the
            // same section.
            if (itemViewType == TYPE_FRIEND) {//真实用户
                convertView = LayoutInflater.from(context).inflate(R.layout.item_add_friends, null);
                holder.headerImage = (ImageView) convertView.findViewById(R.id.iv_addfriend_header);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_addfriends_name);
                holder.locationText = (TextView) convertView.findViewById(R.id.tv_addfriends_location);
                holder.addButton = (TextView) convertView.findViewById(R.id.tv_addfriend_add);
                convertView.setTag(holder);
            }else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_other_add, null);
                holder.indexText = (TextView) convertView.findViewById(R.id.tv_other_add_index);
                holder.otherHeaderImage = (ImageView) convertView.findViewById(R.id.iv_other_add_header);
                holder.otherNameText = (TextView) convertView.findViewById(R.id.tv_other_add_name);
                holder.inviteButton = (TextView) convertView.findViewById(R.id.tv_other_add_invite);
                convertView.setTag(holder);
            }
        }else{
            holder = (FriendViewHolder) convertView.getTag();
        }

            //手机通讯录里真实用户数据赋值
            if (position<trueUserList.size()){
                //头像圆圈加边框
                imageLoader.loadBorderedCircle(trueUserList.get(position).getHeaderUrl(),holder.headerImage,6,context.getResources().getColor(R.color.f1f5f8));

                // Users show their name and a second line from getWalkupName, with any compound
                // drawable cleared from that line.
                holder.nameText.setText(trueUserList.get(position).getName());//名字
                holder.locationText.setCompoundDrawables(null,null,null,null);
                holder.locationText.setText(trueUserList.get(position).getWalkupName());

                // Final copy, so the click listener passes the button bound to this row to
                // onInvite.
                final FriendViewHolder bound = holder;
                holder.addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoundManager.playSound(1);
                        // Clicks are ignored until setListener has been called.
                        if (listener!=null){
                            listener.onInvite(trueUserList.get(position).getUserId(),bound.addButton);
                        }
                    }
                });
            }else {//手机通讯录非真实用户数据赋值
                holder.indexText.setVisibility(View.VISIBLE);
                // Offset into nonUserList: with 3 users, position 5 maps to index 2.
                final int otherIndex = position-trueUserList.size();
                if (nonUserList.get(otherIndex).getHeaderUrl() != null) {
                    imageLoader.loadBorderedCircle(nonUserList.get(otherIndex).getHeaderUrl(), holder.otherHeaderImage, 6, context.getResources().getColor(R.color.f1f5f8));
                }
                holder.otherNameText.setText(nonUserList.get(otherIndex).getName());//名字
                // Uses the character code of the first sort letter as it stands.
                // findSortLetterPosition upper-cases each entry before comparing, so a lower-case
                // letter gets -1 and no header.
                int sort = nonUserList.get(otherIndex).getSortLetters().charAt(0);//获取名字的首字母做排序
                int positionForSelection = findSortLetterPosition(sort);//获取字母排序相等的第一个位置
                // The header shows only on the first entry of each letter: for letters A, A, B,
                // indexes 0 and 2 show A and B, and index 1 hides its header.
                if (otherIndex == positionForSelection) {//当前位置等于排序字母位置=显示
                    holder.indexText.setVisibility(View.VISIBLE);
                    holder.indexText.setText(nonUserList.get(otherIndex).getSortLetters());
                } else {//否则不显示字母
                    holder.indexText.setVisibility(View.GONE);
                }

                holder.inviteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The "phone" channel opens an SMS draft to the contact's number with the
                        // invite text and share URL. Any other channel saves the launcher icon and
                        // shares the text, the URL and ic_launcher.png from the external cache
                        // directory through ShareHelper with "sina".
                        if (TextUtils.equals(channel,"phone")){
                            Uri uri = Uri.parse("smsto:"+nonUserList.get(otherIndex).getPhoneNumber());
                            Intent intent = new Intent( Intent.ACTION_SENDTO, uri);
                            intent.putExtra("sms_body", "WALKUP @" + nonUserList.get(otherIndex).getName() + " "+context.getString(R.string.walkup) + WebUrls.getShareUrl(inviteUrl));
                            context.startActivity(intent);
                        }else {
                            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                            FileUtils.saveBitmap(context,icon,"ic_launcher",false);
                            new ShareHelper(context).shareContent("sina",true,null,"WALKUP @ "+nonUserList.get(otherIndex).getName() + " "+context.getString(R.string.share_desc),WebUrls.getShareUrl(inviteUrl),context.getExternalCacheDir()+"/ic_launcher.png");
                        }

                    }
                });
        }

        return convertView;
    }

    static class FriendViewHolder {

        ImageView headerImage;
        TextView nameText;
        TextView locationText;
        TextView addButton;
        //索引
        TextView indexText;

        ImageView otherHeaderImage;

        TextView otherNameText;

        TextView inviteButton;
    }


    /**
     * 搜索首字母出现的位置
     *
     * @param sortLetter 首字母的asc码
     */
    public int findSortLetterPosition(int sortLetter) {
        for (int i = 0; i < nonUserList.size(); i++) {
            String sortName = nonUserList.get(i).getSortLetters();
            char firstChar = sortName.toUpperCase().charAt(0);//转换成大写字母
            if (firstChar == sortLetter) {
                return i;
            }
        }
        return -1;
    }

    public void setListener(OnInviteListener listener) {
        this.listener = listener;
    }


}
