package com.nordenix.ui;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;

/**
 * The bottom-sheet dialog the app's menus and pickers open (BottomSheetListDialogBuilder and the
 * photo screens).
 */
public class CustomBottomSheetDialog extends BottomSheetDialog {

    public CustomBottomSheetDialog(Context context) {
        super(context);
    }
}
