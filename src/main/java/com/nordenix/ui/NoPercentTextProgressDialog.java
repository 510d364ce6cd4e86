/*
 * Subclasses ProgressDialog, adding only a protected no-argument constructor.
 */
package com.nordenix.ui;

import android.app.ProgressDialog;

public class NoPercentTextProgressDialog extends ProgressDialog {

    protected NoPercentTextProgressDialog() {
        super(null);
    }

}
