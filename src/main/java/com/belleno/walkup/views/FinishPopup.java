/*
 * Builds a full-screen level-complete popup. The constructor inflates the layout, binds its views,
 * starts an endless rotation on the icon and wires the confirm button to play a sound and close
 * the popup. Callers fill in the branch name and level label through setFinishInfo after
 * construction, which relies on initView having already bound the text views.
 */
package com.belleno.walkup.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.utils.SoundManager;

/**
 * Class description:通关弹框
 */
public class FinishPopup extends PopupWindow {

	private TextView nameText, indexText;
    private LinearLayout contentLayout;
    private ImageView iconImage;
    private TextView confirmText;

	private Context context;

    /**
	 * 构造方法
	 */
	public FinishPopup(Context ctx) {
		context = ctx;
        initView();
	}

    /**
	 * 初始化通关弹框
	 */
	private void initView() {
        View root = LayoutInflater.from(context).inflate(R.layout.portal_finish_pop, null);
        bindViews(root);
        // Turns the icon a full 360 degrees around its own center every 5000 ms; the linear
        // interpolator keeps the speed even, so the endless repeats join without a visible pause.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(5000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        iconImage.setAnimation(rotateAnimation);
        rotateAnimation.startNow();
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plays sound index 1 through SoundManager before closing the popup.
                SoundManager.playSound(1);
                dismiss();
            }
        });
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(false);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(root);
	}

    /**
	 * 用于设置玩家的支线和关卡
	 */
    public void setFinishInfo(String branchName, String levelIndex) {
        // Both strings are shown exactly as given. Call this only after construction, since
        // bindViews looks up the text views during initView.
        nameText.setText(branchName);
        indexText.setText(levelIndex);
    }

    /**
     * 绑定视图
     */
    private void bindViews(View view) {
        nameText = view.findViewById(R.id.tv_finish_name);
        indexText = view.findViewById(R.id.tv_finish_index);
        contentLayout = view.findViewById(R.id.ll_portal_finish);
        iconImage = view.findViewById(R.id.iv_portal_finish);
        confirmText = view.findViewById(R.id.tv_finish_confirm);
    }
}
