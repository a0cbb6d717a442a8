// Stand-in for the multiple-view-type RecyclerView adapters' EnumMapBindAdapter under its real
// name: the obfuscated c with real method names.
package com.yqritc.recyclerviewmultipleviewtypesadapter;

public abstract class EnumMapBindAdapter<E extends Enum<E>> extends c {

    public abstract E getEnumFromOrdinal(int ordinal);

    public abstract E getEnumFromPosition(int position);

    public void putBinder(E viewType, b binder) {
        a(viewType, binder);
    }

    public b getDataBinder(E viewType) {
        return a(viewType);
    }

    /** The adapter position of a binder's own position. */
    public int getDailyItemPosition(b binder, int binderPosition) {
        return adapterPosition(binder, binderPosition);
    }

    /** getDailyItemPosition */
    public int a(b binder, int binderPosition) {
        return adapterPosition(binder, binderPosition);
    }

    @Override
    public E c(int ordinal) {
        return getEnumFromOrdinal(ordinal);
    }

    @Override
    public E d(int position) {
        return getEnumFromPosition(position);
    }
}
