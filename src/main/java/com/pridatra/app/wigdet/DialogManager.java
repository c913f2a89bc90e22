/*
 * Declares the dialog operations that screens call: alerts, confirmations, list, input, loading
 * and custom dialogs, a toast and a dismiss-all. It also supplies a factory, so callers get an
 * instance through create and never name the implementing class.
 */
package com.pridatra.app.wigdet;

import android.content.Context;
import android.content.DialogInterface;

public abstract class DialogManager {

    public abstract void showConfirm(String cancel, String ok, String message, DialogInterface.OnClickListener listener);

    public abstract void showDualButtonDialog(String cancel, String ok, String title, String contentString, DialogInterface.OnClickListener listener);

    public abstract void showAlert(String message);

    public abstract void showListDialog(String cancel, String ok, String message, String title, int state, ConfirmDialog3.InputListener listener);

    public abstract void showLoadingDialog(String str);

    public abstract void showCustomDialog(String title, String message, String buttonText, CommonDialog.DialogButtonCallback callback);

    public abstract void showInputDialog(String title,
                                         String message,
                                         String hint,
                                         String resetText,
                                         ConfirmDialog.DialogActionListener listener);

    public abstract void showToast(String text);

    public abstract void dismissAll();

    /**
     * Each call returns a new DialogManagerImpl bound to the given context, so each caller gets
     * its own set of cached dialogs.
     */
    public static DialogManager create(Context context) {
        DialogManagerImpl dialogManager = new DialogManagerImpl(context);
        return dialogManager;
    }

}
