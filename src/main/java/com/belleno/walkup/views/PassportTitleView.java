/*
 * Title view built from the passport_title layout with two text views. The first shows styleable
 * attribute 0 and any later setTitle text; the second shows attribute 1 and is visible only when
 * LocaleUtils reports Chinese. The attributes are read once during construction, so the view has
 * to be created from XML.
 */
package com.belleno.walkup.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.utils.LocaleUtils;

public class PassportTitleView extends FrameLayout {
    protected Context context;
    protected TextView ptTitleView;
    protected TextView enTitleView;

    /**
     * initViews(null) always throws, so this constructor never yields a usable view.
     */
    public PassportTitleView(Context context) {
        super(context);
        this.context = context;
        initViews(null);
    }

    public PassportTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(attrs);
    }

    public PassportTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        // Inflated without a parent, so the root of passport_title loses its layout_ attributes
        // and addView below gives it this FrameLayout's default parameters.
        View view = inflate(getContext(), R.layout.passport_title, null);
        ptTitleView = (TextView) view.findViewById(R.id.tv_title_pt);
        enTitleView = (TextView) view.findViewById(R.id.tv_title_en);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PassportTitleView);
            try {
                // Attributes are read by their index in the styleable; a missing one yields null,
                // which the text view shows as empty text.
                String ptTitle = typedArray.getString(0);
                String enTitle = typedArray.getString(1);
                ptTitleView.setText(ptTitle);
                enTitleView.setText(enTitle);
                if (LocaleUtils.isCurrencyChinese())
                    enTitleView.setVisibility(VISIBLE);
                else
                    enTitleView.setVisibility(GONE);
            } catch (Exception e) {
                // Errors while applying the attributes are only printed, and recycle still runs in
                // the finally block.
                e.printStackTrace();
            } finally {
                typedArray.recycle();
            }
        } else {
            // 异常处理 抛出异常
            throw new RuntimeException("Wrong initial, must be allocate resources.");
        }

        addView(view);
    }

    /**
     * Changes only the first text view; the second keeps the text from its XML attribute.
     */
    public void setTitle(CharSequence title) {
        ptTitleView.setText(title);
    }

    public void setTitle(int resId) {
        ptTitleView.setText(resId);
    }
}
