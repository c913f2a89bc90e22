/*
 * Factory methods that build dialogs for an Activity but never show them; callers must call show()
 * and later dismiss. There is a non-cancelable loading dialog with a message, and a two-button
 * alert whose buttons share one listener. Two red-packet dialogs use the transDialog style.
 */
package com.pridatra.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.pridatra.app.R;
import com.pridatra.app.wigdet.LoadingDialog;
import com.pridatra.app.wigdet.OpenRedPackentDialog;
import com.pridatra.app.wigdet.RedPacketDialog;

public class DialogUtils {

	public static Dialog createLoadingDialog(Activity context) {
		// context is dereferenced here to read the string, so a null Activity throws, unlike in
		// createLoadingDialogWithMessage.
		return createLoadingDialogWithMessage(context, context.getString(R.string.loading));
	}

	public static Dialog createLoadingDialogWithMessage(Activity context, String messgae) {
		LoadingDialog loadingDialog = null;
		// Returns null when context is null, so callers must check before showing.
		if (context != null) {
			loadingDialog = new LoadingDialog(context);
			loadingDialog.setLoadingMessage(messgae);
			// Neither the back key nor an outside touch can dismiss it; the code that showed it
			// must dismiss it.
			loadingDialog.setCancelable(false);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		return loadingDialog;
	}

	public static Dialog createConfirmDialog(Activity context, String body, DialogInterface.OnClickListener listener) {
		return createAlertDialog(context, context.getString(R.string.sure), context.getString(R.string.cancel), body, listener);
	}

	public static Dialog createAlertDialog(Activity context, String positiveText, String negativeText, String body, DialogInterface.OnClickListener listener) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setContentView(R.layout.alert_dialog_layout);
		// One listener receives both buttons and must tell them apart by its which argument
		// (BUTTON_POSITIVE or BUTTON_NEGATIVE).
		dialog.setButton(Dialog.BUTTON_POSITIVE, positiveText, listener);
		dialog.setButton(Dialog.BUTTON_NEGATIVE, negativeText, listener);
		dialog.setMessage(body);
		return dialog;
	}

	public static Dialog createRedPacketDialog(Activity context, View.OnClickListener listener){
		RedPacketDialog dialog = new RedPacketDialog(context,R.style.transDialog);
		dialog.setOpenClickListener(listener);
		return dialog;
	}

	public static Dialog createOpenRedPacketDialog(Activity activity, double point, double money, String senderTelephone, View.OnClickListener listener){
		OpenRedPackentDialog dialog =new OpenRedPackentDialog(activity,R.style.transDialog);
		dialog.setSubmitClickListener(listener);
		// The arguments are reordered for setRewardInfo, with senderTelephone first and then point
		// and money.
		dialog.setRewardInfo(senderTelephone,point, money);
		return dialog;
	}

}
