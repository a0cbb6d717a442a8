// Stand-in for a recycling pager adapter base (obfuscated name): BaseListAdapter, whose
// getItemView(position, convertView, parent) is named a(position, convertView, container) here.
package com.a.a;

import android.view.View;
import android.view.ViewGroup;

import com.common.adapter.BaseListAdapter;

public abstract class b extends BaseListAdapter {

    public abstract View a(int position, View convertView, ViewGroup container);

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        return a(position, convertView, parent);
    }
}
