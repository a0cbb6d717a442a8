/*
 * Builds a full-screen guide popup whose single text has its leading characters tinted. It closes
 * with a sound when its layout is tapped, and it also closes when the user touches outside it.
 */
package com.belleno.walkup.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.SoundManager;

/**
 * 护照的引导弹框
 */
public class PassportGuidePopup extends PopupWindow {
    private Context context;

    public PassportGuidePopup(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popContainer = layoutInflater.inflate(R.layout.passport_newguide_pop,null,false);
        TextView newGuideTextView = (TextView)popContainer.findViewById(R.id.tv_pt_newguide);
        LinearLayout newGuideLayout = (LinearLayout) popContainer.findViewById(R.id.ll_pt_new);
        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.fe9753));
        SpannableString spannableString = new SpannableString(context.getString(R.string.look_passport_update));
        // The tinted range has a fixed length chosen by locale: the first 4 characters when
        // LocaleUtils.isCurrencyChinese is true, otherwise the first 9. The string resource must
        // therefore be at least that long in each language, or setSpan throws.
        if(LocaleUtils.isCurrencyChinese()){
            spannableString.setSpan(span,0,4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else{
            spannableString.setSpan(span,0,9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        newGuideTextView.setText(spannableString);
        newGuideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);
                dismiss();
            }
        });
        // A non-null background together with setOutsideTouchable(true) lets touches outside the
        // content dismiss the window.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(popContainer);
    }
}
