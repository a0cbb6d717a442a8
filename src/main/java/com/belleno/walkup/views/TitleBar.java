/*
 * Builds the bar in code from three TextViews: initViews creates and places them, reads the title
 * and right-button attributes, and registers the bar itself as the click listener of both buttons.
 * onClick passes each click on to the TitleBarListener given to setOnTitleBarListener, and clicks
 * made before one is set are dropped. setTitleName and setRightBtnVisible change the views after
 * construction.
 */
package com.belleno.walkup.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Top bar of a screen: a back button on the left, the title in the middle and an optional button
 * on the right. The layout sets the title with android:text and the right button with
 * android:drawableRight (icon) and/or android:hint (label); without either it stays hidden.
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener {

    /**
     * The typed array is read by index in this order: getText(0) is the title, getText(1) the
     * right label from hint, and getDrawable(2) the right icon.
     */
    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.hint,
            android.R.attr.drawableRight};

    private TextView leftButton;
    private TextView titleText;
    private TextView rightButton;
    /**
     * Null until setOnTitleBarListener is called; onClick ignores clicks while it is null.
     */
    private TitleBarListener listener;

    public TitleBar(Context context) {
        // Passes null attrs, so the title stays empty and the right button hidden until they are
        // set in code.
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        float density = getResources().getDisplayMetrics().density;
        // 12 dp of horizontal padding in pixels; at density 2.0 this is 24 px.
        int padding = (int) (12 * density);

        leftButton = new TextView(getContext());
        leftButton.setText("<");
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        leftButton.setTextColor(Color.WHITE);
        leftButton.setGravity(Gravity.CENTER);
        leftButton.setPadding(padding, 0, padding, 0);
        // Matches the bar's height and wraps the width, so the whole height of the bar can be
        // tapped.
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftButton, leftParams);

        titleText = new TextView(getContext());
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setTextColor(Color.WHITE);
        titleText.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred on the whole bar, whatever the widths of the buttons.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleText, titleParams);

        rightButton = new TextView(getContext());
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightButton.setTextColor(Color.WHITE);
        rightButton.setGravity(Gravity.CENTER);
        rightButton.setPadding(padding, 0, padding, 0);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightButton, rightParams);
        // Hidden by default; shown only when the layout supplies an icon or a label below, or
        // through setRightBtnVisible.
        rightButton.setVisibility(GONE);

        if (attrs != null) {
            // The array is recycled as soon as the three values are read, so it must not be used
            // after that.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, ATTRS);
            titleText.setText(typedArray.getText(0));
            CharSequence rightLabel = typedArray.getText(1);
            Drawable rightIcon = typedArray.getDrawable(2);
            typedArray.recycle();
            if (rightIcon != null) {
                // The icon sits to the right of any label text, drawn at its own size.
                rightButton.setCompoundDrawablesWithIntrinsicBounds(null, null, rightIcon, null);
            }
            if (rightLabel != null) {
                rightButton.setText(rightLabel);
            }
            // Either an icon or a label is enough to show the button.
            if (rightIcon != null || rightLabel != null) {
                rightButton.setVisibility(VISIBLE);
            }
        }
        // Both buttons share this one listener; onClick tells them apart by reference.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    public void setOnTitleBarListener(TitleBarListener listener) {
        this.listener = listener;
    }

    public void setTitleName(String title) {
        titleText.setText(title);
    }

    public void setRightBtnVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden button takes no space.
        rightButton.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // Comparing references works because both buttons are created once in initViews and never
        // replaced.
        if (v == leftButton) {
            listener.onLeftClick();
        } else if (v == rightButton) {
            listener.onRightClick();
        }
    }

    /**
     * Clicks on the two buttons of the bar.
     */
    public interface TitleBarListener {
        /**
         * Only the listener reacts to the back button; the bar itself does nothing else.
         */
        void onLeftClick();

        void onRightClick();
    }
}
