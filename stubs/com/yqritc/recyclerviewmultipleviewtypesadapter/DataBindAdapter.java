// Stand-in for the multiple-view-type RecyclerView adapters' DataBindAdapter: creates and binds
// holders through the binder (DataBinder) that owns each view type and position.
package com.yqritc.recyclerviewmultipleviewtypesadapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class DataBindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** The binder of a view type. */
    protected abstract DataBinder binderOfViewType(int viewType);

    /** The binder that shows an adapter position. */
    protected abstract DataBinder binderAt(int position);

    /** The position inside its binder of an adapter position. */
    protected abstract int binderPosition(int position);

    /** The adapter position of a binder's own position (-1 when the binder shows no such row). */
    protected abstract int adapterPosition(DataBinder binder, int binderPosition);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return binderOfViewType(viewType).newViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        binderAt(position).bindViewHolder(holder, binderPosition(position));
    }
}
