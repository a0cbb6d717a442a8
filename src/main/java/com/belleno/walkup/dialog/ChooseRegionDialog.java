/*
 * Shows a tip dialog with an animated GIF and two highlighted text lines. The cancel button only
 * dismisses it, and the OK button runs a handler the caller supplies. One highlight span is
 * created once and applied to both strings. The highlighted ranges are fixed character offsets
 * that differ between the Chinese locale check and the other branch.
 */
package com.belleno.walkup.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.views.GifView;

public class ChooseRegionDialog {

    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private Context context;
    private Window window;

    private GifView gifView;
    private TextView cancelView;
    private TextView okView;
    private TextView tip1View;
    private TextView tip2View;
    /**
     * This one ForegroundColorSpan instance is set on two different SpannableStrings in show.
     */
    private ForegroundColorSpan highlightSpan;

    /*!
     * Methods
     */
    public ChooseRegionDialog(Context context) {
        this.context = context;

        builder = new AlertDialog.Builder(context);
        highlightSpan = new ForegroundColorSpan(this.context.getResources().getColor(R.color.ff7835));

        dialog = builder.create();
        window = dialog.getWindow();
        window.setBackgroundDrawable(new BitmapDrawable());
        dialog.setCanceledOnTouchOutside(false);
    }

    public void show(View.OnClickListener onClickListener) {
        if(dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

        window.setContentView(R.layout.choose_north_america_dialog);

        gifView = (GifView)window.findViewById(R.id.gv_choose_america);
        cancelView = (TextView)window.findViewById(R.id.tv_choose_cancel);
        okView = (TextView)window.findViewById(R.id.tv_choose_ok);
        tip1View = (TextView)window.findViewById(R.id.tv_tip_desc1);
        tip2View = (TextView)window.findViewById(R.id.tv_tip_desc2);

        String text = context.getString(R.string.continent_open);
        SpannableString textString = new SpannableString(text);
        // Offsets count chars of the localized string. The Chinese branch colors chars 7 to 10,
        // since the end index 11 is exclusive; the other branch colors from index 32 to the end.
        // setSpan throws if the string is shorter than these bounds.
        if (LocaleUtils.isCurrencyChinese()) {
            textString.setSpan(highlightSpan, 7, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            textString.setSpan(highlightSpan, 32, textString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tip1View.setText(textString);

        text = context.getString(R.string.recommend_priority);
        textString = new SpannableString(text);
        if (LocaleUtils.isCurrencyChinese()) {
            // The second tip follows the same scheme: chars 6 to 13 in the Chinese branch, and
            // index 33 to the end otherwise.
            textString.setSpan(highlightSpan, 6, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            textString.setSpan(highlightSpan, 33, textString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tip2View.setText(textString);

        gifView.setMovieResource(R.raw.friendly_tip);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The OK handler is attached as given, so the caller decides whether tapping OK also
        // closes the dialog.
        okView.setOnClickListener(onClickListener);
    }
}
