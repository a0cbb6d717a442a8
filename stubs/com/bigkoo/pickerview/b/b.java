// Stand-in for the wheel picker library's OnItemSelectedListener (obfuscated name): told the index
// a wheel settled on.
package com.bigkoo.pickerview.b;

public interface b {
    void a(int index);
}
