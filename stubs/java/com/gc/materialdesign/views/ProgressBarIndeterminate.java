/*
 * Stand-in for the unserved MaterialDesign library's indeterminate horizontal progress bar
 * (com.gc.materialdesign): the determinate bar, running indeterminate.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

public class ProgressBarIndeterminate extends ProgressBarDeterminate {

    public ProgressBarIndeterminate(Context context) {
        this(context, null);
    }

    public ProgressBarIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
