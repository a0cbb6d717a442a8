// Stand-in for the multiple-view-type RecyclerView adapters' DataBinder: one view type's rows;
// subclasses create (newViewHolder) and bind (bindViewHolder) holders and count their rows
// (getItemCount); the notify calls reach the owning adapter at the rows' adapter positions.
package com.yqritc.recyclerviewmultipleviewtypesadapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class DataBinder {
    private final DataBindAdapter adapter;

    public DataBinder(DataBindAdapter adapter) {
        this.adapter = adapter;
    }

    public abstract RecyclerView.ViewHolder newViewHolder(ViewGroup parent);

    public abstract void bindViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract int getItemCount();

    public void notifyBinderDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    public void notifyBinderItemInserted(int position) {
        adapter.notifyItemInserted(adapter.adapterPosition(this, position));
    }

    public void notifyBinderItemRemoved(int position) {
        adapter.notifyItemRemoved(adapter.adapterPosition(this, position));
    }

    /** Redraws the whole list after this binder's data changed. */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }
}
