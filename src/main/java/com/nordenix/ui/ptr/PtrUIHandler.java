package com.nordenix.ui.ptr;

/**
 * A view that follows the refresh: shown when it begins, reset when it completes.
 */
public interface PtrUIHandler {

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);
}
