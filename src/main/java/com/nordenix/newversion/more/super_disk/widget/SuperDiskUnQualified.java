/*
 * On construction it inflates its layout, finds three status icons and fills the capacity text
 * from the storage config. It also wires the layout's button to a two-item chooser menu. The
 * chosen item reaches the registered OnDialogClickListener as code 0 or 1, and setLayoutValue
 * accepts a SuperDiskInfoBean for this state.
 */
package com.nordenix.newversion.more.super_disk.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.SuperDiskInfoBean;
import com.nordenix.ui.MenuChooserDialog;

//硬盘不合格
public class SuperDiskUnQualified extends LinearLayout {
    private ImageView capacityIcon;
    private ImageView zoneIcon;
    private ImageView dataIcon;
    /**
     * This must be set before a menu item is chosen, because the selection handler dereferences it
     * without a check.
     */
    private OnDialogClickListener onDialogClickListener;

    public SuperDiskUnQualified(Context context) {
        super(context);
        initUnQualified();
    }

    public SuperDiskUnQualified(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUnQualified();
    }

    public SuperDiskUnQualified(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUnQualified();
    }

    /**
     * Inflation must come first, because both helper methods look up views inside the layout that
     * it adds.
     */
    private void initUnQualified() {
        LayoutInflater.from(getContext()).inflate(R.layout.v3_layout_super_disk_un_qualified, this);
        initBasicView();
        initClickView();


    }

    private void initBasicView() {
        capacityIcon = (ImageView) findViewById(R.id.v3_un_quality_capacity_icon);
        zoneIcon = (ImageView) findViewById(R.id.v3_un_quality_zone_icon);
        dataIcon = (ImageView) findViewById(R.id.v3_un_quality_data_icon);

        // The required size is read once at construction, so the text does not follow later
        // changes to the super disk config.
        String hdSize = ModuleMgr.getConfigMgr().storageConfig.getSize1() ;
        // Puts the configured size between a fixed prefix and suffix. For example, a size of "2T"
        // gives "必须为2T硬盘".
        String info = "必须为"+hdSize + "硬盘";
        ((TextView) findViewById(R.id.v3_un_quality_capacity_info)).setText(info);
    }

    private void initClickView() {
        findViewById(R.id.v3_un_quality_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnQualityDialog();
            }
        });
    }

    private void showUnQualityDialog() {
        MenuChooserDialog dialog = new MenuChooserDialog(getContext());
        dialog.addItem("更换硬盘");
        dialog.addItem("停用该功能");
        dialog.setOnSelectItemListener(new MenuChooserDialog.OnSelectItemListener() {
            @Override
            public void onItemSelected(MenuChooserDialog.MenuInfo info) {
                // Labels are matched as strings, so the cases must match the addItem texts
                // exactly. The codes here differ from SuperDiskNoDisk: replacing the disk is 0 and
                // disabling the feature is 1, while in SuperDiskNoDisk those choices are 1 and 2.
                switch (info.name) {
                    case "更换硬盘":
                        onDialogClickListener.onClickListener(0);
                        break;
                    case "停用该功能":
                        onDialogClickListener.onClickListener(1);
                        break;
                }
            }
        });
        dialog.showMenu();
    }


    /**
     * Returns at once when the bean is null or when its status is null.
     */
    public void setLayoutValue(SuperDiskInfoBean bean) {
        if (bean == null) {
            return;
        }
        if (bean.getStatus() == null) {
            return;
        }
        bean.getStatus();
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    public interface OnDialogClickListener {
        void onClickListener(int i);
    }
}
