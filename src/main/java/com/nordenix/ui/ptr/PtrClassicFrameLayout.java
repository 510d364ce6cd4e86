/*
 * Sets a MaterialHeader up as both the header view and a UI handler, so its spinner follows each
 * refresh.
 */
package com.nordenix.ui.ptr;

import android.content.Context;
import android.util.AttributeSet;

import com.nordenix.ui.ptr.header.MaterialHeader;

/**
 * A PtrFrameLayout that brings its own header.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        MaterialHeader header = new MaterialHeader(context);
        // The header keeps a reference back to this frame.
        header.setPtrFrameLayout(this);
        setHeaderView(header);
        addPtrUIHandler(header);
    }
}
