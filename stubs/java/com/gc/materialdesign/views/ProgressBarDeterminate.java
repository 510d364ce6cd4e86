/*
 * Stand-in for the unserved MaterialDesign library's determinate progress bar
 * (com.gc.materialdesign). A horizontal android ProgressBar, which already holds max and progress.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ProgressBarDeterminate extends ProgressBar {

    public ProgressBarDeterminate(Context context) {
        this(context, null);
    }

    public ProgressBarDeterminate(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
