/*
 * Binds a list of ActiveInfo entries to rows of the iteam_time_task layout in a list widget.
 * getView reuses a recycled row by reading its TimeTaskViewHolder from the tag, then fills in the
 * name, the icon and label images, and a status that depends on whether the entry has ended.
 */
package com.belleno.walkup.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.base.bean.ActiveInfo;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.HttpBitmapUtils;
import com.belleno.walkup.base.view.CircularImage;

import java.util.List;

public class TimeTaskAdapter extends BaseAdapter{
    Context context;
    List<ActiveInfo> mlist;
    /**
     * Created lazily on the first getView call and then shared by every row to load both images.
     */
    HttpBitmapUtils httpBitmapUtils;
    public TimeTaskAdapter(Context contextMain,List<ActiveInfo> mlist){
        this.context = contextMain;
        this.mlist = mlist;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list.
        return mlist != null?mlist.size():0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        TimeTaskViewHolder holder = null;
        // A new row is inflated only when the list has no recycled view to give. Its child views
        // are looked up once and kept in the holder stored as the tag, so later binds skip
        // findViewById.
        if(view == null){
            holder = new TimeTaskViewHolder();
            view = View.inflate(context, R.layout.iteam_time_task, null);
            holder.icon = (CircularImage) view.findViewById(R.id.iv_time_task_icon);
            holder.nameText = (TextView) view.findViewById(R.id.tv_time_task_name);
            holder.statusText = (TextView) view.findViewById(R.id.tv_time_task_statu);
            holder.peopleIcon = (ImageView) view.findViewById(R.id.iv_time_task_people);
            holder.labelIcon = (ImageView) view.findViewById(R.id.iv_time_task_lable);
            view.setTag(holder);
        }else{
            holder = (TimeTaskViewHolder) view.getTag();
        }
        FontColor.textview_black(holder.nameText, context);
        if(httpBitmapUtils == null){
            httpBitmapUtils = new HttpBitmapUtils();
        }
        httpBitmapUtils.display(context,holder.labelIcon,mlist.get(position).f_label_imgurl);
        httpBitmapUtils.display(context,holder.icon,mlist.get(position).f_icon_imgurl);
        holder.nameText.setText(mlist.get(position).f_name);

        // Each branch sets visibility, text, typeface and color, because a recycled row still
        // carries whatever the previous entry left there. An isEnd of "1" hides the people icon
        // and shows the ended label in the bac6d0 color. Any other value, including null, shows
        // f_read_num in bold with the f89375 color.
        if("1".equals(mlist.get(position).isEnd)){
            holder.peopleIcon.setVisibility(View.GONE);
            holder.statusText.setText("已结束");
            FontColor.textview_black(holder.statusText, context);
            holder.statusText.setTextColor(context.getResources().getColor(R.color.bac6d0));
        }else{
            FontColor.textview_bold(holder.statusText,context);
            holder.peopleIcon.setVisibility(View.VISIBLE);
            holder.statusText.setText("" + mlist.get(position).f_read_num);
            holder.statusText.setTextColor(context.getResources().getColor(R.color.f89375));
        }

        return view;
    }

    class TimeTaskViewHolder{
        CircularImage icon;
        TextView nameText;
        TextView statusText;
        ImageView peopleIcon;
        ImageView labelIcon;
    }
}
