package com.belleno.walkup.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import java.util.List;

/**
 * Animations of the map page's fold-out menu. The menu buttons sit on top of the menu icon in the
 * layout; expanding fans them out upwards one above the other, collapsing slides them back and
 * hides them.
 */
public class MenuAnimator {

    private static final long DURATION = 300;
    private static final int SPACING_DP = 55;

    /**
     * Turns the menu icon a quarter turn open, or back when the menu is expanded.
     */
    public static Animation rotateAnimation(boolean expanded) {
        RotateAnimation animation = expanded
                ? new RotateAnimation(45, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                : new RotateAnimation(0, 45, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(DURATION);
        animation.setFillAfter(true);
        return animation;
    }

    public static void expand(Context context, List<ImageView> buttons, float density, boolean expanded) {
        if (expanded) {
            return;
        }
        int count = buttons.size();
        for (int i = 0; i < count; i++) {
            ImageView button = buttons.get(i);
            button.setVisibility(View.VISIBLE);
            ObjectAnimator.ofFloat(button, "translationY", 0, -(count - i) * SPACING_DP * density)
                    .setDuration(DURATION).start();
        }
    }

    public static void collapse(Context context, List<ImageView> buttons, float density, boolean expanded) {
        if (!expanded) {
            return;
        }
        for (final ImageView button : buttons) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(button, "translationY", button.getTranslationY(), 0);
            animator.setDuration(DURATION);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    button.setVisibility(View.INVISIBLE);
                }
            });
            animator.start();
        }
    }
}
