/*
 * Shows the below-standard state of the super disk feature. Construction inflates the layout and
 * stores its progress bar and three text views in fields. It also makes the layout's button call
 * UIShowMore.showSuperPayInfoActivity.
 */
package com.nordenix.newversion.more.super_disk.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.intergration.bean.manager.SuperDiskInfoBean;
import com.nordenix.newversion.more.UIShowMore;

public class SuperDiskUnStandard extends LinearLayout {
    private ProgressBar progress;
    private TextView time;
    private TextView warn;
    private TextView percent;

    public SuperDiskUnStandard(Context context) {
        super(context);
        initSuperDiskUnStandard();
    }

    public SuperDiskUnStandard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initSuperDiskUnStandard();
    }

    public SuperDiskUnStandard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSuperDiskUnStandard();
    }

    /**
     * Both helper methods depend on views that the inflate call adds, so the inflate call must run
     * before them.
     */
    private void initSuperDiskUnStandard() {
        LayoutInflater.from(getContext()).inflate(R.layout.v3_layout_super_disk_un_standard, this);
        initBasicView();
        initClickView();
    }

    /**
     * Each field is looked up by its v3_super_disk_un_* ID. If a view with that ID is missing from
     * the inflated layout, findViewById returns null for that field.
     */
    private void initBasicView() {
        progress = (ProgressBar) findViewById(R.id.v3_super_disk_un_progress);
        percent = (TextView) findViewById(R.id.v3_super_disk_un_percent);
        time = (TextView) findViewById(R.id.v3_super_disk_un_end_time);
        warn = (TextView) findViewById(R.id.v3_super_disk_un_warn_info);
    }

    private void initClickView() {
        findViewById(R.id.v3_super_disk_un_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes getContext(), the context this view was constructed with, to the
                // UIShowMore call.
                UIShowMore.showSuperPayInfoActivity(getContext());
            }
        });
    }




    public void setLayoutValue(SuperDiskInfoBean bean){
    }



}
