/*
 * Stand-in for the unserved MaterialDesign library's flat button (com.gc.materialdesign). A plain
 * borderless android Button, so layouts that name it inflate and setText/setOnClickListener work.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonFlat extends Button {

    public ButtonFlat(Context context) {
        this(context, null);
    }

    public ButtonFlat(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.borderlessButtonStyle);
    }
}
