/*
 * Holds one AlertDialog that a subclass builds in createDlg when initDlg is called; until then the
 * dialog is null, show and dismissDlg do nothing, isShowing reports false, and getContentView
 * still inflates but attaches the view nowhere.
 */
package com.huawei.hinote.common.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Base of the app's alert dialogs. initDlg builds the dialog through the subclass's createDlg;
 * getContentView then inflates a layout into it.
 */
public abstract class BaseDialog {
    private AlertDialog alertDialog;

    /**
     * Builds the dialog; the subclass sets its title and buttons through getBuilder.
     */
    protected abstract AlertDialog createDlg(Context context);

    protected void initDlg(Context context) {
        // Each call builds a new dialog and replaces the held one, so initDlg must run before
        // getContentView for the layout to be attached.
        alertDialog = createDlg(context);
    }

    protected AlertDialog.Builder getBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    /**
     * Inflates the layout without a parent and sets it as the dialog's content.
     */
    protected View getContentView(Context context, int layoutId) {
        View contentView = LayoutInflater.from(context).inflate(layoutId, null, false);
        if (alertDialog != null) {
            alertDialog.setView(contentView);
        }
        return contentView;
    }

    public AlertDialog getDialog() {
        return alertDialog;
    }

    public boolean isShowing() {
        return alertDialog != null && alertDialog.isShowing();
    }

    public void show() {
        // Guarded so a second show on an open dialog is a no-op.
        if (alertDialog != null && !alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    public void showDialog() {
        show();
    }

    public void dismissDlg() {
        // Dismissing only a showing dialog makes repeated or early calls harmless.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Told which button of an input dialog was pressed, with the text entered.
     */
    public interface DlgBtnClickListener {
        void onCancel();

        void onConfirm(String text);
    }

    /**
     * Told which item of a list dialog was chosen.
     */
    public interface DialogItemOnSelectedListener {
        void onItemSelected(int position);
    }
}
