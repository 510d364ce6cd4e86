/*
 * Shows menu content in a cancelable dialog that sits at the bottom of the screen. The constructor
 * inflates and sets the content right away, so addContent can place views into the bottom
 * container before the dialog is shown. Window styling and the tap-to-dismiss background are wired
 * up in onCreate, which runs when the dialog is first shown.
 */
package com.nordenix.file.widget.menu;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.nordenix.R;

/**
 * Description ：分组式底部菜单
 */

public class GroupedItemBottomMenu extends Dialog {
    private View contentView, backgroundView;
    private Context context;
    private RelativeLayout bottomLayout;

    public GroupedItemBottomMenu(Context context) {
        // Uses the app's Dialog style as the default theme.
        this(context, R.style.Dialog);
    }

    public GroupedItemBottomMenu(Context context, int theme) {
        super(context, theme);
        this.context = context;
        // Setting the content view in the constructor is what makes the findViewById on the next
        // line and addContent work before show.
        contentView = LayoutInflater.from(context).inflate(R.layout.fl_groupeditem_bottommenu, null);
        setContentView(contentView);
        bottomLayout = (RelativeLayout) findViewById(R.id.ll_bottom);
        configureDialog();
    }

    // 配置dialog
    private void configureDialog() {
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindBackground();
        applyWindowStyle();
    }

    private void bindBackground() {
        backgroundView = contentView.findViewById(R.id.view_background);
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    // 应用style
    private void applyWindowStyle() {
        Window dialogWindow = this.getWindow();
        dialogWindow.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Makes the window as wide as the screen in pixels, for example 1080 on a 1080-pixel-wide
        // display, with gravity pinning it to the bottom.
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        params.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(params);
    }

    // 添加内容
    public void addContent(View view) {
        // Views are added into the bottom container found in the constructor.
        bottomLayout.addView(view);
    }
}
