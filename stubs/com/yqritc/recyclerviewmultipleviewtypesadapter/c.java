// Stand-in for the multiple-view-type RecyclerView adapters' EnumMapBindAdapter (obfuscated name):
// one binder per enum view type; subclasses give the view type of an ordinal (c) and of a
// position (d).
package com.yqritc.recyclerviewmultipleviewtypesadapter;

import java.util.HashMap;
import java.util.Map;

public abstract class c extends a_2 {
    private final Map<Enum, b> binders = new HashMap<Enum, b>();

    /** getEnumFromOrdinal */
    public abstract Enum c(int ordinal);

    /** getEnumFromPosition */
    public abstract Enum d(int position);

    /** putBinder */
    public void a(Enum viewType, b binder) {
        binders.put(viewType, binder);
    }

    /** getDataBinder */
    public b a(Enum viewType) {
        return binders.get(viewType);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (b binder : binders.values()) {
            count += binder.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return d(position).ordinal();
    }

    @Override
    protected b binderOfViewType(int viewType) {
        return a(c(viewType));
    }

    @Override
    protected b binderAt(int position) {
        return a(d(position));
    }

    @Override
    protected int binderPosition(int position) {
        Enum type = d(position);
        int index = 0;
        for (int i = 0; i < position; i++) {
            if (d(i) == type) {
                index++;
            }
        }
        return index;
    }

    @Override
    protected int adapterPosition(b binder, int binderPosition) {
        int count = getItemCount();
        for (int i = 0, index = 0; i < count; i++) {
            if (a(d(i)) == binder) {
                if (index == binderPosition) {
                    return i;
                }
                index++;
            }
        }
        return -1;
    }
}
