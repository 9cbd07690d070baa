package com.aldetor.huixindoctor.dialog;

import android.content.DialogInterface;

/**
 * Runs when a message dialog (BaseActivity.showMessage) closes. Subclasses override either
 * onAction or onConfirm; onAction falls through to onConfirm, so either one runs exactly once.
 */
public abstract class ActionDialogListener implements DialogInterface.OnCancelListener {

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling (back key or a touch outside) counts as the action, so the listener also runs
        // when no button was pressed.
        onAction();
    }

    protected void onAction() {
        onConfirm();
    }

    protected void onConfirm() {
    }
}
