// Stand-in for the wheel picker library's NumericWheelAdapter: the numbers from min to max
// as wheel items.
package com.bigkoo.pickerview.a;

public class NumericWheelAdapter {
    private final int min;
    private final int max;

    public NumericWheelAdapter(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public int getItemsCount() {
        return max - min + 1;
    }

    public Object getItem(int index) {
        return min + index;
    }
}
