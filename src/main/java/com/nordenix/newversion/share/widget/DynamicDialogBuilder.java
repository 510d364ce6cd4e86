/*
 * Builds a full-width dialog that hosts a DynamicDialogView, with the view's top icon centred on
 * an anchor the caller describes and the window as tall as the screen minus the status bar. Call
 * setLocation before createDialog, since unset location fields stay 0. Clicking the view's icon
 * dismisses whichever dialog the builder created last.
 */
package com.nordenix.newversion.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.app.AppCompatDialog;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.nordenix.R;
import com.nordenix.library.utils.UIUtil;

public class DynamicDialogBuilder {
    private int topMargin;
    private int parentX;
    private int parentWidth;
    private Activity activity;
    private AppCompatDialog dialog;

    public DynamicDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public DynamicDialogBuilder setLocation(int topMargin, int parentX, int parentWidth) {
        this.topMargin = topMargin;
        this.parentX = parentX;
        this.parentWidth = parentWidth;
        return this;
    }

    public AppCompatDialog createDialog() {
        DynamicDialogView dynamicDialogView = new DynamicDialogView(activity);
        // Centres an 18 dp icon on the anchor, in pixels with integer division: parentX 100,
        // parentWidth 60 and 18 dp at 36 px give 100 + 24 / 2 = 112.
        dynamicDialogView.setTopIconLocation(parentX + (parentWidth - UIUtil.dp2px(18.0F)) / 2, topMargin);
        dynamicDialogView.setOnFunViewClickListener(new DynamicDialogView.OnFunViewClickListener() {
            @Override
            public void onFunViewClick() {
                dialog.dismiss();
            }
        });
        dialog = new AppCompatDialog(activity, R.style.dynamic_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(dynamicDialogView);
        int height = getStatusBarHeight(activity);
        int dialogHeight = getScreenHeight(activity);
        // A 1920 px screen with a 63 px status bar gives a 1857 px window; MATCH_PARENT is used
        // only when both heights are equal, for example both 0.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (dialogHeight-height) == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : (dialogHeight - height));
        return dialog;
    }

    public static int getScreenHeight(Activity context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // The lookup is by name in the platform package; if the resource is not found the id is 0
        // and the height stays 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

}
