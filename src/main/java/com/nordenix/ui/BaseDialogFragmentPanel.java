/*
 * A DialogFragment that inflates a layout chosen by the caller and sizes its window from screen
 * fractions each time it resumes. Callers configure it before showing it. setContentView supplies
 * the layout and a callback that receives the inflated view, and the size, gravity, dim and
 * animation setters store values that onResume applies to the window attributes. onCreateDialog
 * builds the Dialog with the Dialog style and keeps a reference, so setCanceledOnTouchOutside can
 * still change it later. Dismissal is forwarded to an optional extra listener after the fragment's
 * own handling.
 */
package com.nordenix.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.nordenix.framework.R;
import com.nordenix.library.log.MMLog;

public class BaseDialogFragmentPanel extends DialogFragment implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

    private int _width;
    private int _height;
    /**
     * -1 means the window's dim amount is left unchanged.
     */
    public float dimAmount = -1;
    private DialogInterface.OnDismissListener onDismissListener;
    private int _animationsResId;
    private int _gravity;
    private double dialog_width_ratio;
    private double dialog_height_ratio;
    private View contentView;
    private int resourcesId;
    private OnCreateView onCreateView;
    private boolean canceledOnTouchOutside = true;
    private Dialog dialog;

    /**
     * resourcesId stays 0 until setContentView runs, so that call must come before the fragment
     * creates its view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(this.resourcesId, container);
        // The callback runs before the view is returned, so it can bind child views through
        // findViewById.
        if (onCreateView != null) {
            onCreateView.onCreateViewOk(contentView);
        }
        return contentView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.Dialog);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    /**
     * Works before or after onCreateDialog: the dialog picks up the flag when it is built, and the
     * flag is also pushed to an existing dialog.
     */
    public BaseDialogFragmentPanel setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
        }
        return this;
    }

    public void setContentView(int resourcesId, OnCreateView onCreateView) {
        this.resourcesId = resourcesId;
        this.onCreateView = onCreateView;
    }

    public View getContextView() {
        return contentView;
    }

    public void setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The size is recomputed on every resume from the current display metrics.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setWindowAnimations(_animationsResId == 0 ? R.style.AnimUpInDownOut : _animationsResId);

        // Example: a width ratio of 0 on a 1080-pixel-wide screen becomes 0.85, so lp.width is
        // 918.
        setWidthRatio(dialog_width_ratio == 0 ? 0.85 : dialog_width_ratio);
        lp.width = _width;
        // Example: a height ratio of 0.5 on a 1920-pixel-tall screen sets lp.height to 960.
        if (dialog_height_ratio > 0) {
            setHeightRatio(dialog_height_ratio);
            lp.height = _height;
        } else {
            if (dialog_height_ratio == -2) {
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

        }
        // A gravity of 0 keeps the window's existing gravity.
        if (_gravity != 0) {
            lp.gravity = _gravity;
        }
        if (dimAmount != -1) {
            lp.dimAmount = dimAmount;
        }

        window.setAttributes(lp);
    }

    public void setGravity(int _gravity) {
        this._gravity = _gravity;
    }

    /**
     * An id of 0 makes onResume fall back to AnimUpInDownOut.
     */
    public void settWindowAnimations(int _animationsResId) {
        this._animationsResId = _animationsResId;
    }

    public interface OnCreateView {
        public void onCreateViewOk(View contentView);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    public BaseDialogFragmentPanel setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    /**
     * @param widthRatio  fraction of the screen width, 0 uses 0.85
     * @param heightRatio fraction of the screen height; -2 fills the screen, other values up to 0 wrap the content
     */
    public void setDialogSizeRatio(double widthRatio, double heightRatio) {
        this.dialog_width_ratio = widthRatio;
        this.dialog_height_ratio = heightRatio;
    }

    private void setWidthRatio(double ratio) {
        this._width = (int) (getDisplayMetrics().widthPixels * ratio);
    }

    private void setHeightRatio(double ratio) {
        this._height = (int) (getDisplayMetrics().heightPixels * ratio);
    }


    private DisplayMetrics getDisplayMetrics() {
        // Reads the activity's display, so the fragment must be attached; getActivity() returns
        // null otherwise.
        Display mdisp = getActivity().getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        mdisp.getMetrics(metrics);
        return metrics;
    }

    /**
     * contentView is null before onCreateView runs, so lookups only work once the view exists.
     */
    public View findViewById(int id) {
        return this.contentView.findViewById(id);
    }

    public void showDialog(FragmentActivity fragmentActivity) {
        try {
            // Any exception from show is logged with MMLog and not rethrown. The fragment is added
            // with an empty tag.
            show(fragmentActivity.getSupportFragmentManager(), "");
        } catch (Exception e) {
            MMLog.printThrowable(e);
        }
    }

}
