/*
 * Two-card instruction panel shown as a dialog fragment. onCreateView hands the layout and this
 * object, as the OnCreateView callback, to the base panel. onCreateViewOk sets the window
 * animation, size and outside-touch behaviour, and parks the second card one screen width to the
 * right. It wires tv_know to slide the first card out to the left while the second slides into
 * place, and wires tv_close to dismiss the panel.
 */
package com.nordenix.intergration.module.manager.cluster.user;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.ui.BaseDialogFragmentPanel;
import com.nordenix.library.utils.UIUtil;

public class UserInstructDialog extends BaseDialogFragmentPanel implements BaseDialogFragmentPanel.OnCreateView {

    private CardView cv_one;
    private CardView cv_two;
    private TextView tv_one_title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.mgr_user_instruct_dialog, this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreateViewOk(View view) {
        settWindowAnimations(R.style.AnimDownInDownOut);
        setDialogSizeRatio(1.0, -1.0);
        // Touching outside does not dismiss the panel, so within the panel tv_close is the control
        // that closes it.
        setCanceledOnTouchOutside(false);
        cv_one = (CardView) view.findViewById(R.id.cv_one);
        cv_two = (CardView) view.findViewById(R.id.cv_two);
        tv_one_title = (TextView) view.findViewById(R.id.tv_one_title);

        // the second card starts off-screen to the right
        ViewCompat.setTranslationX(cv_two, UIUtil.getScreenWidth(getContext()));

        findViewById(R.id.tv_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the first card by the UIUtil width while the second card started at the
                // UIUtil screen width; both must match the visible width for the cards to
                // fully clear.
                ObjectAnimator a = ObjectAnimator.ofFloat(cv_one, "translationX", -UIUtil.getScreenWidth(getContext()));
                // The two animators start together with the default duration, and cv_two returns
                // to translation 0, its laid-out position. A second tap animates both cards to
                // where they already are, so nothing moves.
                a.start();
                ObjectAnimator a1 = ObjectAnimator.ofFloat(cv_two, "translationX", 0);
                a1.start();
            }
        });

        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInstructDialog.this.dismiss();
            }
        });
    }
}
