/*
 * Stand-in for the unserved MaterialDesign library's progress bar that runs indeterminate until
 * the first progress value arrives, then shows that progress (com.gc.materialdesign).
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

public class ProgressBarIndeterminateDeterminate extends ProgressBarDeterminate {

    public ProgressBarIndeterminateDeterminate(Context context) {
        this(context, null);
    }

    public ProgressBarIndeterminateDeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    @Override
    public synchronized void setProgress(int progress) {
        if (isIndeterminate()) {
            setIndeterminate(false);
        }
        super.setProgress(progress);
    }
}
