/*
 * Shows short toasts through one static Toast, cancelling the one still on screen so only the
 * latest message is visible. A null context shows nothing.
 */
package com.belleno.walkup.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static Toast toast;


    /**
     * 显示信息
     */
    public static void showToast(Context context,String message){
        if(context!=null){
            if(toast!=null){
                toast.cancel();
            }
            // The application context is used so the static field never keeps the caller's
            // Activity reachable.
            toast = Toast.makeText(context.getApplicationContext(),message,Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public static void showToast(Context context,int resource){
        if(context!=null){
            if(toast!=null){
                toast.cancel();
            }
            toast = Toast.makeText(context.getApplicationContext(), resource, Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
