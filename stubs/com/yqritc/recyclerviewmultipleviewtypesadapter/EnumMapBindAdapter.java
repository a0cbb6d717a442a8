// Stand-in for the multiple-view-type RecyclerView adapters' EnumMapBindAdapter: one binder per
// enum view type; subclasses give the view type of an ordinal (getEnumFromOrdinal) and of a
// position (getEnumFromPosition).
package com.yqritc.recyclerviewmultipleviewtypesadapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps each enum view type to one binder and counts rows as the binders' total; positions convert
 * by scanning getEnumFromPosition from row zero, and adapterPosition gives -1 when the binder
 * lacks that many rows.
 */
public abstract class EnumMapBindAdapter<E extends Enum<E>> extends DataBindAdapter {
    private final Map<Enum, DataBinder> binders = new HashMap<Enum, DataBinder>();

    public abstract E getEnumFromOrdinal(int ordinal);

    public abstract E getEnumFromPosition(int position);

    public void putBinder(E viewType, DataBinder binder) {
        binders.put(viewType, binder);
    }

    public DataBinder getDataBinder(E viewType) {
        return binders.get(viewType);
    }

    /** The adapter position of a binder's own position. */
    public int getDailyItemPosition(DataBinder binder, int binderPosition) {
        return adapterPosition(binder, binderPosition);
    }

    /** The adapter position of a binder's own position. */
    public int getPosition(DataBinder binder, int binderPosition) {
        return adapterPosition(binder, binderPosition);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (DataBinder binder : binders.values()) {
            count += binder.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return getEnumFromPosition(position).ordinal();
    }

    @Override
    protected DataBinder binderOfViewType(int viewType) {
        return getDataBinder(getEnumFromOrdinal(viewType));
    }

    @Override
    protected DataBinder binderAt(int position) {
        return getDataBinder(getEnumFromPosition(position));
    }

    @Override
    protected int binderPosition(int position) {
        Enum type = getEnumFromPosition(position);
        int index = 0;
        for (int i = 0; i < position; i++) {
            if (getEnumFromPosition(i) == type) {
                index++;
            }
        }
        return index;
    }

    @Override
    protected int adapterPosition(DataBinder binder, int binderPosition) {
        int count = getItemCount();
        for (int i = 0, index = 0; i < count; i++) {
            if (getDataBinder(getEnumFromPosition(i)) == binder) {
                if (index == binderPosition) {
                    return i;
                }
                index++;
            }
        }
        return -1;
    }
}
