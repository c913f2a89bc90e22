/*
 * Shows short messages to the user through one reused Toast and one reused AlertDialog. The Toast
 * is cancelled by a delayed task on a Handler. Each new toast removes the pending cancel and posts
 * a new one, so repeated messages extend the display instead of stacking. Dialogs appear only on a
 * live Activity and are rebuilt when the Activity changes.
 */
package com.pridatra.app.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.pridatra.app.BuglyApplication;

/**
 * Show tips to user
 */
public class TipManager {
    /**
     * Created eagerly when the class loads. The Handler in the constructor binds to the Looper of
     * that thread, so the first use must be on a thread that has one, normally the main thread.
     */
    private static final TipManager instance = new TipManager();
    private Context context;
    private Toast toast;
    private Handler handler;
    private Runnable hideToastTask;
    private AlertDialog alertDialog;

    private TipManager(){
        handler = new Handler();
        hideToastTask = new Runnable() {
            @Override
            public void run() {
                // toast is always set before this task is posted, because showToast assigns it
                // first.
                toast.cancel();
            }
        };
    }

    public static TipManager getInstance(){
        return instance;
    }

    public void release(){

    }

    /**
     * Nothing is shown unless the context is an Activity that is not finishing. Calling again on
     * the same Activity only replaces the message on the dialog already built.
     */
    public void showDialog(Context contexts, String message){
        if(contexts ==null
                || TextUtils.isEmpty(message)){
            return;
        }
        if(!(contexts instanceof Activity) || ((Activity)contexts).isFinishing()){
            return;
        }

        // A dialog built for another Activity is discarded so the new one is not attached to a
        // stale window.
        if(context != contexts) {
            alertDialog = null;
        }
        context = contexts;
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(contexts).setCancelable(true).create();
        }
        alertDialog.setMessage(message);
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }

    }

    public void showToast(Context contexts, int msgId){
        showToast(contexts, contexts != null? contexts.getString(msgId): null, 1);
    }

    public void showToast(Context contexts, String message){
        showToast(contexts, message, 1);
    }

    public void showToast(Context contexts, int msgId, int duration){
        showToast(contexts, contexts != null? contexts.getString(msgId): null, duration);
    }

    /**
     * Duration 0 hides after 2000 ms and 1 after 3500 ms. Any other value hides after 3000 ms. The
     * toast itself is always LENGTH_LONG, and the Handler cuts it short.
     */
    public void showToast(Context contexts, String message, int duration){
        if(contexts ==null
                || TextUtils.isEmpty(message)){
            return;
        }

        // Drops the pending hide, so a second message 1 s after a 3.5 s one stays up a full 3.5 s
        // from its own call.
        handler.removeCallbacks(hideToastTask);

        if(toast !=null){
            toast.setText(message);
        }else {
            // Uses the application context so the reused toast outlives any single Activity.
            toast = Toast.makeText(BuglyApplication.instance, message, Toast.LENGTH_LONG);
        }
        int toastDuration = 3000;
        if(duration==0){
            toastDuration = 2000;
        }else if(duration == 1){
            toastDuration = 3500;
        }
        handler.postDelayed(hideToastTask, toastDuration);
        toast.show();


    }
}
