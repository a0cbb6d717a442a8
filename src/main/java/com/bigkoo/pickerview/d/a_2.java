package com.bigkoo.pickerview.d;

import android.view.ViewGroup;
import android.view.animation.Animation;

public class a_2 {
    private com.bigkoo.pickerview.b.OnDismissListener d;
    /** Container the popup is attached to */
    private ViewGroup a;
    /** Root view of the popup, removed from the container on dismissal */
    private ViewGroup c;
    /** View the exit animation runs on */
    protected ViewGroup b_4;
    /** Animation played when the popup is dismissed */
    private Animation f;
    /** Whether the popup is showing */
    private boolean g;
    /** Set while dismissing, so that a() is not run twice */
    private boolean e;

    /** Plays the exit animation and removes the popup once it has finished. */
    public void a(){
        if (e){
            return;
        }
        // This is set before the animation starts, so calls made while it runs return at once; b()
        // clears it again.
        e = true;
        if (f == null){
            b();
            return;
        }
        //Exit animation
        f.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) { }
            @Override public void onAnimationEnd(Animation animation) {
                // Removal is posted to the container so that it runs after the animation callback
                // has returned.
                a.post(new Runnable() {
                    @Override
                    public void run() {
                        b();
                    }
                });
            }
            @Override public void onAnimationRepeat(Animation animation) { }
        });
        b_4.startAnimation(f);
    }

    public void b(){
        if (a != null) a.removeView(c);
        g = false;
        e = false;
        // With no listener set, dismissal notifies nobody.
        if (d!=null){
            d.onDismiss(this);
        }
    }
}
