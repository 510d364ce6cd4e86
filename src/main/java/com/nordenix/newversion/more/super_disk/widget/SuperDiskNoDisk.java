/*
 * Shows the super disk state where no disk is present. Every constructor inflates this state's
 * layout into the view itself. The layout's button opens a three-item menu, and the chosen item is
 * passed to the registered listener as a code from 0 to 2.
 */
package com.nordenix.newversion.more.super_disk.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.nordenix.R;
import com.nordenix.ui.MenuChooserDialog;

public class SuperDiskNoDisk extends LinearLayout {
    /**
     * Receives the menu choice. It must be set through setDialogClickListener before the user
     * picks an item, because the selection handler calls it without a null check.
     */
    private OnDialogClickListener clickListener;

    public SuperDiskNoDisk(Context context) {
        super(context);
        initSuperDiskNoDisk();
    }

    public SuperDiskNoDisk(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initSuperDiskNoDisk();
    }

    public SuperDiskNoDisk(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSuperDiskNoDisk();
    }

    private void initSuperDiskNoDisk() {
        LayoutInflater.from(getContext()).inflate(R.layout.v3_layout_super_disk_no_disk, this);
        findViewById(R.id.v3_super_disk_no_disk_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDialog();
            }
        });
    }


    private void showSelectDialog() {
        MenuChooserDialog dialog = new MenuChooserDialog(getContext());
        dialog.addItem("尝试重连硬盘");
        dialog.addItem("更换硬盘");
        dialog.addItem("停用该功能");
        dialog.setOnSelectItemListener(new MenuChooserDialog.OnSelectItemListener() {
            @Override
            public void onItemSelected(MenuChooserDialog.MenuInfo info) {
                // Items are matched by label text, so each case string must stay identical to its
                // addItem label, and a label with no matching case is ignored. Codes follow the
                // order the items are added: the first item is 0, the second 1 and the third 2.
                switch (info.name) {
                    case "尝试重连硬盘":
                        clickListener.onDialogClick(0);
                        break;
                    case "更换硬盘":
                        clickListener.onDialogClick(1);
                        break;
                    case "停用该功能":
                        clickListener.onDialogClick(2);
                        break;
                }
            }
        });
        dialog.showMenu();
    }




       public void setDialogClickListener(OnDialogClickListener onDialogClickListener) {
        clickListener=onDialogClickListener;
       }

    public interface OnDialogClickListener {
           void onDialogClick(int i);
    }
}
