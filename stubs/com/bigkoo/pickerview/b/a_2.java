// Stand-in for the wheel picker library's OnDismissListener (obfuscated name).
package com.bigkoo.pickerview.b;

public interface a_2 {
    void a(Object picker);
}
