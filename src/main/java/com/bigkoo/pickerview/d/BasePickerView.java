package com.bigkoo.pickerview.d;

import android.view.ViewGroup;
import android.view.animation.Animation;

public class BasePickerView {
    private com.bigkoo.pickerview.b.OnDismissListener onDismissListener;
    /** Container the popup is attached to */
    private ViewGroup container;
    /** Root view of the popup, removed from the container on dismissal */
    private ViewGroup rootView;
    /** View the exit animation runs on */
    protected ViewGroup contentContainer;
    /** Animation played when the popup is dismissed */
    private Animation exitAnimation;
    /** Whether the popup is showing */
    private boolean showing;
    /** Set while dismissing, so that dismiss() is not run twice */
    private boolean dismissing;

    /** Plays the exit animation and removes the popup once it has finished. */
    public void dismiss(){
        if (dismissing){
            return;
        }
        // This is set before the animation starts, so calls made while it runs return at once; dismissImmediately()
        // clears it again.
        dismissing = true;
        if (exitAnimation == null){
            dismissImmediately();
            return;
        }
        //Exit animation
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) { }
            @Override public void onAnimationEnd(Animation animation) {
                // Removal is posted to the container so that it runs after the animation callback
                // has returned.
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissImmediately();
                    }
                });
            }
            @Override public void onAnimationRepeat(Animation animation) { }
        });
        contentContainer.startAnimation(exitAnimation);
    }

    public void dismissImmediately(){
        if (container != null) container.removeView(rootView);
        showing = false;
        dismissing = false;
        // With no listener set, dismissal notifies nobody.
        if (onDismissListener!=null){
            onDismissListener.onDismiss(this);
        }
    }
}
