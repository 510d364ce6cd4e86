/*
 * A password indicator dot that cross-fades between a selected child view and an unselected child
 * view, both inflated from dot_view.
 */
package com.nordenix.intergration.common.pwd;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.nordenix.R;

public class Dot extends FrameLayout {
    private View selected;
    private View unselected;

    /**
     * These animators are kept so that a new state change can cancel fades that are still running.
     */
    private ObjectAnimator selectedAnimator;
    private ObjectAnimator unselectedAnimator;

    public Dot(Context context) {
        this(context, null);
    }

    public Dot(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.dot_view, this, true);
        selected = findViewById(R.id.selected);
        unselected = findViewById(R.id.unselected);
        // Starts in the unselected look, with the selected view invisible and the unselected view
        // fully shown.
        clear();
    }

    /**
     * Holds this dot's own state. super.setSelected is never called, so the View's built-in
     * selected state does not change.
     */
    private boolean isSelected = false;

    @Override
    public void setSelected(boolean b) {
        // The XOR skips calls that do not change the state, so repeated setSelected(true) calls do
        // not restart the fade.
        if (isSelected ^ b) {
            isSelected = b;
            if (b) {
                // Alphas are snapped to the start values and running fades are cancelled, so a
                // half-finished opposite fade is replaced by a full 300 ms fade from the start.
                selected.setAlpha(0f);
                unselected.setAlpha(1f);

                if (selectedAnimator != null) {
                    selectedAnimator.cancel();
                }
                if (unselectedAnimator != null) {
                    unselectedAnimator.cancel();
                }

                selectedAnimator = ObjectAnimator.ofFloat(selected, "alpha", 0f, 1f);
                selectedAnimator.setDuration(300);
                selectedAnimator.start();
                unselectedAnimator = ObjectAnimator.ofFloat(unselected, "alpha", 1f, 0f);
                unselectedAnimator.setDuration(300);
                unselectedAnimator.start();
            } else {
                // Mirror of the branch above: the selected view fades out while the unselected
                // view fades in.
                selected.setAlpha(1f);
                unselected.setAlpha(0f);

                if (selectedAnimator != null) {
                    selectedAnimator.cancel();
                }
                if (unselectedAnimator != null) {
                    unselectedAnimator.cancel();
                }

                selectedAnimator = ObjectAnimator.ofFloat(selected, "alpha", 1f, 0f);
                selectedAnimator.setDuration(300);
                selectedAnimator.start();
                unselectedAnimator = ObjectAnimator.ofFloat(unselected, "alpha", 0f, 1f);
                unselectedAnimator.setDuration(300);
                unselectedAnimator.start();
            }
        }
    }

    /**
     * Applies the unselected look instantly, with no animation, and leaves isSelected unchanged.
     */
    public void clear() {
        selected.setAlpha(0f);
        unselected.setAlpha(1f);
    }
}
