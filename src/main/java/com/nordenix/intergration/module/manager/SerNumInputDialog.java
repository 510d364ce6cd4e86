/*
 * Asks for a serial number twice and reports it only when both entries match. Two cards each hold
 * a SerNumInputView, and the second card starts off-screen to the right. When the first entry
 * reaches full length, onFinish stores it, slides the first card out to the left and the second
 * card in, and focuses the second field. A matching second entry goes to the
 * OnInputFinishListener, while a mismatch shows a toast. Clearing the second field slides the
 * cards back, and isRepeat records which step is active so that a tap on either card focuses the
 * right field.
 */
package com.nordenix.intergration.module.manager;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.ui.BaseDialogFragmentPanel;
import com.nordenix.util.DelayUtil;
import com.nordenix.library.utils.UIUtil;

public class SerNumInputDialog extends BaseDialogFragmentPanel implements View.OnClickListener, SerNumInputView.OnInputFinishListener, BaseDialogFragmentPanel.OnCreateView {
    private SerNumInputView serNumInputView;
    private SerNumInputView serNumInputViewRepeat;
    private boolean isRepeat = false;
    private String serNum;
    private CardView cv_one;
    private CardView cv_two;
    private OnInputFinishListener onInputFinishListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is set with this as the OnCreateView callback, and the field lookups are done
        // in onCreateViewOk.
        setContentView(R.layout.mgr_ser_num_input_dialog, this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreateViewOk(View view) {
        settWindowAnimations(-1);
        setDialogSizeRatio(1.0, -1.0);
        cv_one = (CardView) findViewById(R.id.cv_one);
        cv_two = (CardView) findViewById(R.id.cv_two);
        // Shifting the second card right by one screen width puts it fully out of view until the
        // first entry is done.
        cv_two.setTranslationX(UIUtil.getScreenWidth(getContext()));
        cv_one.setOnClickListener(this);
        cv_two.setOnClickListener(this);
        serNumInputView = (SerNumInputView) findViewById(R.id.ser_num_input_view);
        serNumInputViewRepeat = (SerNumInputView) findViewById(R.id.ser_num_input_view_repeat);

        // Focus on the first field is requested after a delay of 50 through DelayUtil rather than
        // at once.
        DelayUtil.postDelayed(new DelayUtil.SuccessCallback() {
            @Override
            public void onSuccess() {
                serNumInputView.requestEtFocus();
            }
        }, 50);
        serNumInputView.setInputFinishListener(this);
        serNumInputViewRepeat.setInputFinishListener(this);
    }

    /**
     * 设置一个输入完成的监听
     */
    public void setOnInputFinishListener(OnInputFinishListener onInputFinishListener) {
        this.onInputFinishListener = onInputFinishListener;
    }

    @Override
    public void onFinish(SerNumInputView view, String content) {
        // Which input finished is told by object identity: the first view moves to step two, and
        // any other view is taken as the repeat field.
        if (view == serNumInputView) {
            isRepeat = true;
            ObjectAnimator.ofFloat(cv_one, "translationX", -UIUtil.getScreenWidth(getContext())).start();
            ObjectAnimator.ofFloat(cv_two, "translationX", 0.0F).start();
            serNum = content;
            serNumInputViewRepeat.requestEtFocus();
        } else {
            // On a mismatch the repeat field keeps its text, so the user has to clear it before
            // trying again.
            if (content.equals(serNum)) {
                if (onInputFinishListener != null) {
                    onInputFinishListener.onFinish(serNum);
                }
            } else {
                ToastUtil.show(getResources().getString(R.string.more_deviceManage_changeCluster_change_errorAlert_title));
            }
        }
    }

    @Override
    public void onClear(SerNumInputView view) {
        // Only clearing the repeat field goes back to step one; clearing the first field changes
        // nothing here.
        if (view == serNumInputViewRepeat) {
            isRepeat = false;
            ObjectAnimator.ofFloat(cv_one, "translationX", 0.0F).start();
            ObjectAnimator.ofFloat(cv_two, "translationX", UIUtil.getScreenWidth(getContext())).start();
            serNumInputView.requestEtFocus();
        }
    }

    public interface OnInputFinishListener {
        void onFinish(String sn);
    }

    @Override
    public void onClick(View v) {
        // A tap on either card focuses the field of the current step, not the field on the card
        // that was tapped.
        if (isRepeat) {
            serNumInputViewRepeat.requestEtFocus();
        } else {
            serNumInputView.requestEtFocus();
        }
    }
}
