package com.nordenix.manager.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

/**
 * Builds the app's plain dialogs around a content view; the dialog is created, so its views can
 * be looked up before it is shown.
 */
public class DialogFactory {

    public static AlertDialog createDialog(Activity activity, View view) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        dialog.create();
        return dialog;
    }
}
