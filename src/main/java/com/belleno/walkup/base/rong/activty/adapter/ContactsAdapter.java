/*
 * Shows one text row per string in an array, inflating item_contacts rows and reusing recycled
 * rows through a ViewHolder kept in the view tag, so scrolling only resets the text.
 */
package com.belleno.walkup.base.rong.activty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belleno.walkup.R;

public class ContactsAdapter extends BaseAdapter {

    private String[] items;
    private LayoutInflater inflater;

    public ContactsAdapter(Context context,String[] items){
        this.items=items;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null array is shown as an empty list instead of throwing.
        return items==null?0:items.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null array or any position outside 0..length-1 rather than throwing.
        return items!=null&&position>=0&&position<items.length?items[position]:null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       ViewHolder holder=null;
        // A recycled view without a tag has no holder to reuse, so it is treated like a missing
        // view and inflated again.
        if (convertView==null||convertView.getTag()==null){
            convertView=inflater.inflate(R.layout.item_contacts,parent,false);
            holder=new ViewHolder();
            holder.textView=(TextView)convertView.findViewById(R.id.txt1);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        holder.textView.setText(items[position]);
        return convertView;
    }

    static class ViewHolder{
        TextView textView;
    }
}
