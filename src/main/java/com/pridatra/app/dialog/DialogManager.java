/*
 * Shows one dialog at a time: each show overload builds a dialog with DialogUtils and passes it to
 * enqueue, which dismisses the dialog on screen before showing the new one. The instance and the
 * static queue are created together on the first getInstance call, so enqueue needs getInstance to
 * have run first.
 */
package com.pridatra.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.pridatra.app.view.DialogUtils;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 不可多dialog弹出
 */

public class DialogManager {
    private static Queue<Dialog> queue;

    private static DialogManager instance = null;

    private Dialog current = null;

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                    queue = new LinkedList<>();
                }
            }
        }
        return instance;
    }

    public void show(Activity context) {
        enqueue(DialogUtils.createLoadingDialog(context));
    }

    public void show(Activity context, String msg) {
        enqueue(DialogUtils.createLoadingDialogWithMessage(context, msg));
    }

    public void show(Activity context, String msg, final DialogInterface.OnClickListener onConfirmClick) {
        enqueue(DialogUtils.createConfirmDialog(context, msg, onConfirmClick));
    }

    public void show(Activity context, String msg, String confirmStr, String abortStr, final DialogInterface.OnClickListener onConfirmClick) {
        enqueue(DialogUtils.createAlertDialog(context, msg, confirmStr, abortStr, onConfirmClick));
    }

    /**
     * Each call offers at most one dialog and then polls once, so the queue is empty again
     * afterwards. With A showing and dialog B passed in, B is offered, A is dismissed, and B is
     * polled and shown. With null, A is dismissed and current becomes null.
     */
    public void enqueue(Dialog dialog) {
        if (dialog != null)
            queue.offer(dialog);
        if (current != null)
            current.dismiss();
        current = queue.poll();
        if (current != null)
            current.show();
    }

    public void dismissCurrent() {
        enqueue(null);
    }
}
