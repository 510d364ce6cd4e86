/*
 * A centred ProgressBar whose visibility follows the state, turning only in STATE_LOADING; hide
 * and show switch the whole footer.
 */
package com.nordenix.ui.ptr.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The footer of a pull-load list: hidden when there is nothing more to load, a spinner while loading.
 */
public class PullLoadFooter extends FrameLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOADING = 2;

    private final ProgressBar progressBar;
    private int state = STATE_NORMAL;

    public PullLoadFooter(Context context) {
        super(context);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The spinner starts invisible to match the initial STATE_NORMAL.
        progressBar.setVisibility(INVISIBLE);
    }

    public void setState(int state) {
        this.state = state;
        // Any state other than STATE_LOADING, including unlisted values, hides the spinner;
        // INVISIBLE keeps the footer's height.
        progressBar.setVisibility(state == STATE_LOADING ? VISIBLE : INVISIBLE);
    }

    public int getState() {
        return state;
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
