/*
 * Shows a full-screen guide popup built from one inflated layout. Its single text view closes the
 * popup when tapped, and the constructor does all the setup, so the popup is ready to show once it
 * is built.
 */
package com.belleno.walkup.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belleno.walkup.R;

/**
 * Class description:门口引导弹框
 */
public class DoorGuidePopup extends PopupWindow {

    private TextView doorOpenText;

	private Context context;

	public DoorGuidePopup(Context ctx) {
		context = ctx;
        initView();
	}

	/**
	 * 初始化引导弹框
	 */
	private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.guide_door_pop, null);
        doorOpenText = view.findViewById(R.id.tv_door_open);
        doorOpenText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Gives the popup an empty bitmap as a non-null background, then turns off outside touches
        // so that only the text view closes it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(false);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(view);
	}

}
