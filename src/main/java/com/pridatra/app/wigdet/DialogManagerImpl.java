/*
 * Keeps at most one instance of each dialog kind, created on the first show call and reused after
 * that. Each show method builds its dialog once, updates only the text that the dialog can change,
 * and shows it if it is not already on screen. Repeated calls therefore refresh an open dialog
 * rather than stacking copies. When the context is an ActivityBaseCompat, the manager registers
 * for lifecycle callbacks and closes every open dialog from onDestroy.
 */
package com.pridatra.app.wigdet;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.pridatra.app.activity.ActivityBaseCompat;
import com.pridatra.app.activity.callback.LifecycleCallback;

public class DialogManagerImpl extends DialogManager implements LifecycleCallback {
    private Context context;
    private TwoButtonDialog alertDialog;
    private TwoButtonDialog confirmDialog;
    private TwoButtonDialog dualButtonDialog;
    private ConfirmDialog3 listDialog;
    private CommonDialog customDialog;
    private LoadingDialog loadingDialog;
    private ConfirmDialog editDialog;

    public DialogManagerImpl(Context context) {
        this.context = context;
        if (this.context instanceof ActivityBaseCompat) {
            // dialogs are dismissed when the hosting activity is destroyed
            ((ActivityBaseCompat)this.context).addLifecycleCallback(this);
        }
    }

    public void showToast(String text) {
    }


    /**
     * Uses the confirmDialog field, which is built cancelable and with no button texts, so the
     * builder hides both buttons and their row. The user closes it by back press or by touching
     * outside it.
     */
    public void showAlert(String message) {
        if (confirmDialog == null) {
            confirmDialog = new TwoButtonDialog.Builder(context)
                    .setCancelable(true)
                    .setMessage(message)
                    .build();
        }
        // The builder sets the message only when it creates the dialog, so this line carries every
        // later message into the reused dialog.
        confirmDialog.setContent(message);
        if (!confirmDialog.isShowing())
            confirmDialog.show();

    }

    /**
     * The first call fixes the buttons, their labels and the listener, because the builder runs
     * only while alertDialog is null. Later calls change only the content text, so a different
     * listener passed later is never used.
     */
    public void showConfirm(String negative, String ok, String contentString, DialogInterface.OnClickListener listener) {
        if (alertDialog == null) {
            alertDialog = new TwoButtonDialog.Builder(context)
                    .setCancelable(false)
                    .setPositiveText(ok)
                    .setNegativeText(negative)
                    .setClickListener(listener)
                    .build();
        }
        alertDialog.setContent(contentString);
        if (!alertDialog.isShowing())
            alertDialog.show();

    }


    public void showDualButtonDialog(String negativeText, String positiveText, String title,
                                     String contentString, DialogInterface.OnClickListener listener) {

        // Kept apart from showConfirm's alertDialog, so each keeps its own buttons, title and
        // listener.
        if (dualButtonDialog == null) {
            dualButtonDialog = new TwoButtonDialog.Builder(context)
                    .setCancelable(false)
                    .setPositiveText(positiveText)
                    .setNegativeText(negativeText)
                    .setClickListener(listener)
                    .setTitle(title)
                    .build();
        }
        dualButtonDialog.setContent(contentString);
        if (!dualButtonDialog.isShowing())
            dualButtonDialog.show();
    }

    /**
     * As in showConfirm, every argument except content takes effect only on the first call. state
     * is passed to the list dialog's builder through setInputType.
     */
    @Override
    public void showListDialog(String cancel, String ok, String content, String title, int state, ConfirmDialog3.InputListener listener) {
        if (listDialog == null) {
            listDialog = new ConfirmDialog3.Builder(context)
                    .setCancelable(false)
                    .setPositiveText(ok)
                    .setNegativeText(cancel)
                    .setTitle(title)
                    .setInputType(state)
                    .setInputListener(listener)
                    .build();
        }
        listDialog.setContent(content);
        if (!listDialog.isShowing())
            listDialog.show();
    }

    /**
     * All arguments are used only when the dialog is first built. Later calls just show the
     * existing dialog with its original title, message and callback.
     */
    @Override
    public void showCustomDialog(String title, String message, String buttonText, CommonDialog.DialogButtonCallback callback) {
        if (customDialog == null) {
            customDialog = new CommonDialog(context, title, message, buttonText, callback);
        }
        if (!customDialog.isShowing()) {
            customDialog.show();
        }
    }

    /**
     * Same caching rule as showCustomDialog: the first call's title, message, hint, reset text and
     * listener stay in place for every later call.
     */
    @Override
    public void showInputDialog(String title, String message, String hint, String resetText, ConfirmDialog.DialogActionListener listener) {
        if (editDialog == null) {
            editDialog = new ConfirmDialog(context, title, message, hint, resetText, listener);
        }
        if (!editDialog.isShowing()) {
            editDialog.show();
        }
    }

    /**
     * The loading text is the one value passed on each call, so a visible loading dialog can
     * change its message without being recreated.
     */
    public void showLoadingDialog(String text) {

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.setLoadingMessage(text);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Each dialog is checked for null and for being shown, so this can run before any dialog
     * exists. The cached instances are kept, and a later show call reuses them.
     */
    public void dismissAll() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }

        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (dualButtonDialog != null && dualButtonDialog.isShowing()) {
            dualButtonDialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }
        if (editDialog != null && editDialog.isShowing()) {
            editDialog.dismiss();
        }
        if (listDialog != null && listDialog.isShowing()) {
            listDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        dismissAll();
    }
}
