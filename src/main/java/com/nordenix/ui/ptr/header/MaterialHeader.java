/*
 * Serves as the frame's header and UI handler: a centred indeterminate ProgressBar shown when a
 * refresh begins and made invisible when it completes.
 */
package com.nordenix.ui.ptr.header;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.nordenix.ui.ptr.PtrFrameLayout;
import com.nordenix.ui.ptr.PtrUIHandler;

/**
 * The refresh header: a spinner in the first of the given colours, turning while the frame refreshes.
 */
public class MaterialHeader extends FrameLayout implements PtrUIHandler {
    private final ProgressBar progressBar;
    private PtrFrameLayout frame;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setColorSchemeColors(int... colors) {
        // Only the first colour tints the spinner; further colours are ignored, and null or empty
        // input leaves the tint as it was.
        if (colors != null && colors.length > 0) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
        }
    }

    public void setPtrFrameLayout(PtrFrameLayout frame) {
        this.frame = frame;
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // The spinner turns visible whenever a refresh begins.
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // INVISIBLE rather than GONE keeps the spinner's space in the header's layout.
        progressBar.setVisibility(INVISIBLE);
    }
}
