/*
 * Setter-style contract taking a target number, a duration and an end listener, with start called
 * afterwards.
 */
package com.belleno.walkup.base.inter;

import com.belleno.walkup.base.view.RiseNumberTextView;

public interface IRiseNumber {
	public void withNumber(int number);

	public void setDuration(long duration);

	public void setOnEndListener(RiseNumberTextView.EndListener callback);

	public void start();
}
