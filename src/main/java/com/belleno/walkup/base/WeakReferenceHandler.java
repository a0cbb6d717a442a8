/*
 * Handler that reaches its target only through a weak reference and passes each message, together
 * with the live target, to processMessage.
 */
package com.belleno.walkup.base;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that holds its target only through a weak reference.
 */
public abstract class WeakReferenceHandler<T>  extends Handler {
  private WeakReference<T> targetRef;

  protected WeakReferenceHandler(T target) {
    targetRef = new WeakReference<>(target);
  }

  public abstract void processMessage(Message msg, T target);
  @Override
  public final void handleMessage(Message msg) {
    if (targetRef != null) {
      T target = targetRef.get();
      // The target has been garbage collected, so the message is dropped without calling
      // processMessage.
      if (target == null) {
        return;
      }
      processMessage(msg, target);
    }
  }

}
