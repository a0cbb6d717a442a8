/*
 * Builds a settings row in code: a label with an optional left icon that takes the free width, and
 * a grey ">" at the right end. The label text and icon are read from the layout's standard text
 * and drawableLeft attributes. The row itself is clickable.
 */
package com.belleno.walkup.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the settings screen: icon and label on the left (android:drawableLeft and
 * android:text in the layout), an arrow on the right. The whole row is clickable.
 */
public class SettingItemView extends LinearLayout {

    /**
     * Read by position: index 0 is the text and index 1 is the left drawable.
     */
    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.drawableLeft};

    public SettingItemView(Context context) {
        this(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        float density = getResources().getDisplayMetrics().density;
        // 15 dp converted to pixels, used for the outer padding on both ends and halved for the
        // gap between icon and label.
        int padding = (int) (15 * density);

        TextView labelText = new TextView(context);
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        labelText.setTextColor(Color.DKGRAY);
        labelText.setCompoundDrawablePadding(padding / 2);
        labelText.setPadding(padding, 0, 0, 0);
        // Width 0 with weight 1 lets the label take all space the arrow does not need, which
        // pushes the arrow to the right end.
        addView(labelText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TextView arrowText = new TextView(context);
        arrowText.setText(">");
        arrowText.setTextColor(Color.GRAY);
        arrowText.setPadding(0, 0, padding, 0);
        addView(arrowText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Built from code without attributes, the row has an empty label and no icon.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, ATTRS);
            labelText.setText(typedArray.getText(0));
            Drawable icon = typedArray.getDrawable(1);
            // The TypedArray is recycled once both values are read; the drawable was already taken
            // out of it.
            typedArray.recycle();
            // Intrinsic bounds give the icon its natural size.
            labelText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }
    }
}
