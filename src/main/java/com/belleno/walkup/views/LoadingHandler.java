/*
 * Shows and hides one progress dialog on the looper of the thread that builds this handler, either
 * through direct calls or through messages with what 1 (show) and 2 (dismiss). When built as
 * cancelable, cancelling the dialog also cancels the held Retrofit call, so the pending request
 * stops together with the spinner.
 */
package com.belleno.walkup.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import retrofit2.Call;

public class LoadingHandler extends Handler {

    private ProgressDialog dialog;
    private Context context;
    private boolean cancelable;
    /**
     * The constructor without msg leaves this empty, so that dialog shows no text.
     */
    private String message ="";
    private Call call;

    public LoadingHandler(Context ctx, Call call, boolean cancel){
        this.context = ctx;
        this.call = call;
        this.cancelable = cancel;
    }

    public LoadingHandler(Context ctx, String msg, Call call, boolean cancel){
        this.context = ctx;
        this.call = call;
        this.message = msg;
        this.cancelable = cancel;
    }

    public void showDialog(){
        // A dialog is built only when none exists, so repeated show requests while one is up do
        // nothing; a new dialog is never showing yet, so the inner check always passes.
        if(dialog==null){
            dialog = new ProgressDialog(context);
            dialog.setMessage(message);
            dialog.setCancelable(cancelable);
            if(cancelable){
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // The null check covers handlers built without a request, and isCanceled
                        // keeps cancel from running twice.
                        if(call!=null && !call.isCanceled()){
                            call.cancel();
                        }
                    }
                });
            }
            if(!dialog.isShowing()){
                dialog.show();
            }
        }
    }

    public void dismissDialog(){
        if(dialog!=null){
            dialog.dismiss();
            // Clearing the field lets the next showDialog build a fresh dialog.
            dialog = null;
        }
    }

    @Override
    public void handleMessage(Message message) {
        // Any what other than 1 or 2 is ignored.
        switch (message.what){
            case 1: // open the dialog
                showDialog();
                break;
            case 2: // close the dialog
                dismissDialog();
                break;
            default:
                break;
        }
    }
}
