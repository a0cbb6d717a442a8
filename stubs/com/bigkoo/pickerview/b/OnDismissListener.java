// Stand-in for the wheel picker library's OnDismissListener.
package com.bigkoo.pickerview.b;

public interface OnDismissListener {
    void onDismiss(Object picker);
}
