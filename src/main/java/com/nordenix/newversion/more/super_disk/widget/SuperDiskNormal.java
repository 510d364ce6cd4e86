/*
 * Every constructor runs initSuperDiskNormal. It inflates the normal-state super disk layout into
 * this LinearLayout and stores the layout's progress bar and four text views in fields.
 */
package com.nordenix.newversion.more.super_disk.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.intergration.bean.manager.SuperDiskInfoBean;

public class SuperDiskNormal extends LinearLayout {
    private ProgressBar progressBar;
    private TextView timeInfo;
    private TextView warnInfo;
    private TextView percent;
    private TextView lowInfo;

    public SuperDiskNormal(Context context) {
        super(context);
        initSuperDiskNormal();
    }

    public SuperDiskNormal(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initSuperDiskNormal();
    }

    public SuperDiskNormal(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSuperDiskNormal();
    }

    /**
     * The lookups must follow the inflate call, because findViewById only searches the children
     * that the call has just added to this view.
     */
    private void initSuperDiskNormal() {
        LayoutInflater.from(getContext()).inflate(R.layout.v3_layout_super_disk_normal, this);
        progressBar=(ProgressBar) findViewById(R.id.v3_super_disk_normal_progress);
        timeInfo=(TextView)findViewById(R.id.v3_super_disk_normal_end_time);
        warnInfo=(TextView)findViewById(R.id.v3_super_disk_normal_warn_info);
        percent=(TextView)findViewById(R.id.v3_super_disk_normal_percent);
        lowInfo=(TextView)findViewById(R.id.v3_super_disk_low_info);
    }


    public void setLayoutValue(SuperDiskInfoBean bean,boolean isUp) {
    }


    /**
     * Converts seconds to whole hours by integer division, so the remainder is dropped. For
     * example, 7199 seconds gives "1个小时", and any value under 3600 gives "0个小时".
     */
    private String getLastTime(long lastSecond) {
        return lastSecond / 3600L + "个小时";
    }
}
