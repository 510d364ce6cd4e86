package com.nordenix.ui.ptr.view;

/**
 * A list that loads its next page when scrolled to its footer.
 */
public interface IPullLoad {

    interface OnPullLoadListener {
        void onPullLoad();
    }
}
