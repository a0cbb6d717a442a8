// Stand-in for the multiple-view-type RecyclerView adapters' DataBinder (obfuscated name): one
// view type's rows; subclasses create (b(ViewGroup)) and bind (a(holder, position)) holders and
// count their rows (a()); the notify calls reach the owning adapter at the rows' adapter positions.
package com.yqritc.recyclerviewmultipleviewtypesadapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class b {
    private final a_2 adapter;

    public b(a_2 adapter) {
        this.adapter = adapter;
    }

    public abstract RecyclerView.ViewHolder b(ViewGroup parent);

    public abstract void a(RecyclerView.ViewHolder holder, int position);

    public abstract int a();

    public int getItemCount() {
        return a();
    }

    /** notifyBinderDataSetChanged */
    public void b() {
        adapter.notifyDataSetChanged();
    }

    /** notifyBinderItemInserted */
    public void b(int position) {
        adapter.notifyItemInserted(adapter.adapterPosition(this, position));
    }

    /** notifyBinderItemRemoved */
    public void c(int position) {
        adapter.notifyItemRemoved(adapter.adapterPosition(this, position));
    }

    /** Redraws the whole list after this binder's data changed. */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }
}
