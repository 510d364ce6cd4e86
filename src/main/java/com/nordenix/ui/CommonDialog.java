/*
 * A Dialog wrapper that applies window animation, width and height when its content is shown.
 * Callers set width, animations and gravity first, then call inflateContent or showContent, which
 * apply those settings and show the dialog. dismissSafely closes it and logs any exception.
 */
package com.nordenix.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.nordenix.framework.R;
import com.nordenix.library.log.MMLog;

public class CommonDialog extends Dialog {
    private Context context;
    private Window window;
    /**
     * The window attributes are fetched once in the constructor. showContent edits them and writes
     * them back with setAttributes.
     */
    private WindowManager.LayoutParams layoutParams;
    private View contentView;
    /**
     * height stays 0 unless it is changed, and in that case showContent uses WRAP_CONTENT.
     */
    private int width, height;
    /**
     * -1 keeps the animation from the theme.
     */
    private int windowAnimations = -1;

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.window = this.getWindow();
        this.layoutParams = this.window.getAttributes();
    }

    public CommonDialog(Context context) {
        this(context, R.style.Dialog);
    }

    public CommonDialog setWidth(int width) {
        this.width = width;
        return this;
    }

    public CommonDialog setWindowAnimations(int resId) {
        this.windowAnimations = resId;
        return this;
    }

    public View inflateContent(int layoutRes) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's XML layout params are not applied. The dialog
        // is shown straight away.
        View root = inflater.inflate(layoutRes, null);
        this.showContent(root);
        return root;
    }

    public void showContent(View view) {
        this.contentView = view;
        this.setContentView(contentView);
        if (this.windowAnimations != -1) {
            window.setWindowAnimations(this.windowAnimations);
        }
        // A width of 0 keeps the current width. Any other value is applied, including
        // MATCH_PARENT, which is -1.
        if (width != 0) {
            layoutParams.width = width;
        }
        if (height > 0) {
            layoutParams.height = height;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        window.setAttributes(layoutParams);
        // An exception from show() is swallowed, and the dialog simply does not appear.
        try {
            this.show();
        } catch (Exception e) {
        }
    }

    public CommonDialog setGravity(int gravity) {
        window.setGravity(gravity);
        return this;
    }

    public void dismissSafely() {
        try {
            // The dialog is hidden, then dismissed. Any exception is logged instead of thrown.
            this.hide();
            this.dismiss();
        } catch (Exception e) {
            MMLog.printThrowable(e);
        }
    }
}
