package com.nordenix.manager.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

/**
 * Shows a plain dialog around a custom view; the returned dialog is already showing, so callers
 * can look up the view's children through it.
 */
public class DialogFactory {
    public static AlertDialog createDialog(Activity activity, View view) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        dialog.show();
        return dialog;
    }
}
