// Stand-in for the wheel picker library's OnItemSelectedListener: told the index a wheel
// settled on.
package com.bigkoo.pickerview.b;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
