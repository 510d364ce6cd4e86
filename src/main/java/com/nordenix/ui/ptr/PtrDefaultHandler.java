package com.nordenix.ui.ptr;

import android.view.View;

/**
 * Refreshes when the content is scrolled to its top.
 */
public abstract class PtrDefaultHandler implements PtrHandler {

    /** True when content can't scroll further up, so a pull down belongs to the frame. */
    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return checkContentCanBePulledDown(frame, content, header);
    }
}
