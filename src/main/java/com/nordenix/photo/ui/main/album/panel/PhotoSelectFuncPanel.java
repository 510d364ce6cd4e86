/*
 * Bottom action bar for selected photos, with delete, send, add and cancel buttons. Both
 * constructors inflate the same layout and route all four buttons to onClick. onClick forwards
 * each tap to the OnButClickListener and does nothing while none is set. animateSlide slides the
 * bar up into place from UIUtil.dp2px(100) below, or back down, hiding it when the slide-out ends.
 */
package com.nordenix.photo.ui.main.album.panel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nordenix.PanelView;
import com.nordenix.R;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.library.utils.UIUtil;
import com.nordenix.photo.bean.AlbumBean;

public class PhotoSelectFuncPanel extends PanelView implements View.OnClickListener{

    private OnButClickListener listener;
    public PhotoSelectFuncPanel(Context context) {
        super(context);
        setContentView(R.layout.ph_photo_select_func_panel);
        findViewById(R.id.rl_delete).setOnClickListener(this);
        findViewById(R.id.rl_send).setOnClickListener(this);
        findViewById(R.id.rl_add).setOnClickListener(this);
        findViewById(R.id.rl_cancel).setOnClickListener(this);
        // Without an album the delete button always reads 删除.
        TextView tv = (TextView)findViewById(R.id.text_delete);
        tv.setText("删除");
    }

    public PhotoSelectFuncPanel(Context context,AlbumBean album) {
        super(context);
        setContentView(R.layout.ph_photo_select_func_panel);
        findViewById(R.id.rl_delete).setOnClickListener(this);
        findViewById(R.id.rl_send).setOnClickListener(this);
        findViewById(R.id.rl_add).setOnClickListener(this);
        findViewById(R.id.rl_cancel).setOnClickListener(this);
        TextView tv = (TextView)findViewById(R.id.text_delete);
        // album must be non-null. A system album labels the button 删除, and any other album labels
        // it 移除.
        if (album.isSystem())
            tv.setText("删除");
        else
            tv.setText("移除");
    }

    /**
     * 位移进场/出场动画
     */
    public void animateSlide(boolean in,final AnimatorListenerAdapter adapter) {
        if(in){//进场动画
            // A slide-out leaves the view INVISIBLE, so it is shown again before moving in.
            this.getContentView().setVisibility(View.VISIBLE);
            // The measured height is 0 if the view has not yet been through a layout pass.
            Logger2.debug("bottomHeight", this.getContentView().getMeasuredHeight());
            // translationY runs from UIUtil.dp2px(100) to 0 over 200 ms, so the bar rises into
            // place.
            ObjectAnimator animator = ObjectAnimator.ofFloat(
                    this.getContentView(),
                    "translationY",
                    UIUtil.dp2px(100),
                    0
            );
            // The caller's adapter is attached as given for the slide-in and may be null.
            if (adapter!= null){
                animator.addListener(adapter);
            }
            animator.setDuration(200);
            animator.start();
        }else{
            // With a single value, ObjectAnimator starts from the current translationY, so a
            // slide-out begun mid-slide-in continues from where the bar is.
            ObjectAnimator animator = ObjectAnimator.ofFloat(
                    this.getContentView(),
                    "translationY",
                    UIUtil.dp2px(100)
            );

            // A full AnimatorListener wraps the caller's adapter so the panel can hide itself at
            // the end and still pass every callback through.
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    if (adapter != null){
                        adapter.onAnimationStart(animator);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // This runs before the caller's onAnimationEnd, so that callback sees the bar
                    // hidden. Android also calls onAnimationEnd after a cancel, so a cancelled
                    // slide-out hides the bar too.
                    getContentView().setVisibility(View.INVISIBLE);
                    if (adapter != null){
                        adapter.onAnimationEnd(animator);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    if (adapter != null){
                        adapter.onAnimationCancel(animator);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    if (adapter != null){
                        adapter.onAnimationRepeat(animator);
                    }
                }
            });
            animator.setDuration(200);
            animator.start();
        }
    }

    public void setOnButClickListener(OnButClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Dispatch goes by the clicked view's id, and ids other than the four buttons are ignored.
        switch (view.getId()){
            case R.id.rl_delete:
                if (this.listener != null) {
                    this.listener.onDeleteClick();
                }
                break;
            case R.id.rl_send:
                if (this.listener != null) {
                    this.listener.onSendClick();
                }
                break;
            case R.id.rl_add:
                if (this.listener != null) {
                    this.listener.onAddClick();
                }
                break;
            case R.id.rl_cancel:
                if (this.listener != null) {
                    this.listener.onCancelClick();
                }
                break;
        }
    }

    public interface OnButClickListener{
        void onDeleteClick();
        void onSendClick();
        void onAddClick();
        void onCancelClick();
    }
}
