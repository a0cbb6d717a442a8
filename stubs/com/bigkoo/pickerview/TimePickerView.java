// Stand-in for the wheel picker library's TimePickerView: only its Type enum (which wheels a time
// picker shows) is used.
package com.bigkoo.pickerview;

public class TimePickerView {

    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH
    }
}
