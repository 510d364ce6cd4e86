/*
 * A full-screen popup that drops below an anchor view. It slides its menu panel down from above
 * while fading in a back overlay, and it plays the reverse animation before it closes. The
 * animating flag makes animateIn and animateOut return at once while another animation is running.
 * Every dismiss path goes through hideAnimated, and the window itself closes only in animateOut's
 * end callback. The entered flag makes the entry animation start only on the first layout pass
 * after showAt.
 */
package com.nordenix.file.widget.menu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.nordenix.R;
import com.lenovo.lsf.lenovoid.util.Logger2;

/**
 * Description 分组式顶部菜单
 */

public class GroupedItemTopMenu extends PopupWindow {

    private View contentView, backgroundView;
    private Context context;
    private RelativeLayout bottomLayout;
    /**
     * Set to true just after an animation starts and back to false in its end callback; while it
     * is true, calls to hide the menu are ignored and the window stays open.
     */
    boolean animating = false;
    View backButton;
    RelativeLayout popLayout;
    /**
     * A boxed flag that becomes true after the first global layout, or after hideAnimated, so
     * later layout passes do not replay the entry animation.
     */
    Boolean entered = false;

    public GroupedItemTopMenu(Context context) {
        super(context);
        this.context = context;
        initWindow();
        initViews();
    }

    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.fl_groupeditem_topmenu, null);
        setContentView(contentView);
        bottomLayout = (RelativeLayout) contentView.findViewById(R.id.ll_bottom);
        backgroundView = contentView.findViewById(R.id.view_background);
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAnimated();
            }
        });
        backButton = contentView.findViewById(R.id.back);
        backButton.setVisibility(View.VISIBLE);
        popLayout = (RelativeLayout) contentView.findViewById(R.id.layout_pop);
        popLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        // Any call to dismiss, including the ones the framework makes for outside touches, starts
        // the exit animation instead of closing the window at once.
        hideAnimated();
    }

    private void initWindow() {
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setTouchable(true);
        // A non-null background lets the popup handle outside touches and the back key as dismiss
        // requests.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
    }

    final void animateIn() {
        if (animating) {
            return;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        // The entry waits 250 ms and then runs for 300 ms: the overlay fades from 0 to 0.5 alpha
        // and the panel slides from minus its height to 0, so a 400-pixel panel moves from -400 to
        // 0.
        animatorSet.setStartDelay(250);
        animatorSet.setDuration(300);
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(backButton, "alpha", 0, 0.5f),
                ObjectAnimator.ofFloat(popLayout, "translationY", -popLayout.getMeasuredHeight(), 0)
        );
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animatorSet.start();
        // The flag is set after start so that it guards any animate call that arrives while this
        // set is running.
        animating = true;
    }

    private void animateOut() {
        if (animating) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(backButton, "alpha", 0),
                ObjectAnimator.ofFloat(popLayout, "translationY", -popLayout.getMeasuredHeight())
        );
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Logger2.log(Thread.currentThread().getName());
                // Calls PopupWindow's own dismiss directly, because the overridden dismiss would
                // just start animateOut again.
                GroupedItemTopMenu.super.dismiss();
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animatorSet.start();
        animating = true;
    }

    public void showAt(View anchor) {
        // The popup is shown first so that popLayout is laid out; its measured height is read in
        // the layout callback, because it is 0 before layout.
        showAsDropDown(anchor);
        entered = false;
        ViewTreeObserver vto = popLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (entered == false) {
                    // The overlay and panel are put in their hidden state before animateIn, so the
                    // panel does not first appear in its final place. The listener removes itself
                    // after this first pass.
                    ViewCompat.setAlpha(backButton, 0);
                    ViewCompat.setTranslationY(popLayout, -popLayout.getMeasuredHeight());
                    animateIn();
                }
                entered = true;
                popLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    public void hideAnimated() {
        animateOut();
        // Setting entered here stops a later layout pass from starting the entry animation after
        // the exit has been requested.
        entered = true;
    }

    public void addContent(View view) {
        // The view is added to the sliding panel, and the bottom container is asked to lay out and
        // redraw again.
        popLayout.addView(view);
        bottomLayout.requestLayout();
        bottomLayout.invalidate();
    }
}
