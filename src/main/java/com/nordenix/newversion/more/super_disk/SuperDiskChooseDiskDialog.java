/*
 * Shows a dialog that lists disks and lets the user pick exactly one before confirming. initTab
 * builds one DiskItemPanel per DiskBean, tracks the pick in diskSelectIndex and diskBean, and
 * moves the check icon on each tap. The confirm button passes diskBean to
 * DiskChooseListener.onChoose. Closing the dialog any other way reports onCancel, and isChoose
 * tells the two cases apart.
 */
package com.nordenix.newversion.more.super_disk;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.intergration.bean.manager.DiskListBean;
import com.nordenix.ui.BaseDialogFragmentPanel;

import java.util.ArrayList;
import java.util.List;

public class SuperDiskChooseDiskDialog extends BaseDialogFragmentPanel implements BaseDialogFragmentPanel.OnCreateView {
    private LinearLayout ll_disk_container;
    private List<DiskListBean.DiskBean> diskBeanList;
    private DiskListBean.DiskBean diskBean;
    private DiskChooseListener diskChooseListener;
    /**
     * Panels are stored in the same order as diskBeanList, so index i refers to the same disk in
     * both lists.
     */
    private List<DiskItemPanel> diskItemPanelList = new ArrayList<>();
    private int diskSelectIndex = 0;
    /**
     * Set only by the confirm button; the dismiss listener checks it so that a confirmed choice is
     * not also reported as a cancel.
     */
    private boolean isChoose = false;

    /**
     * The list must hold at least one disk, since initTab selects element 0 by default. The
     * listener may be null, in which case neither callback fires.
     */
    public SuperDiskChooseDiskDialog(List<DiskListBean.DiskBean> diskBeanList, DiskChooseListener diskChooseListener) {
        this.diskBeanList = diskBeanList;
        this.diskChooseListener = diskChooseListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.v3_dialog_super_disk_activate, this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreateViewOk(View view) {
        setDialogSizeRatio(1, -1);
        // Tapping outside the dialog does not close it, so the user has to confirm or close it
        // another way.
        setCanceledOnTouchOutside(false);
        initTab();
    }

    private void initTab() {
        ll_disk_container = (LinearLayout) findViewById(R.id.ll_disk_container);
        // Clearing views, panels and the index first lets initTab run again without duplicating
        // rows or keeping an old selection.
        ll_disk_container.removeAllViews();
        diskItemPanelList.clear();
        diskSelectIndex = 0;
        // The first disk is preselected. On an empty list, get(0) throws
        // IndexOutOfBoundsException.
        diskBean = diskBeanList.get(0);
        for (int i = 0; i < diskBeanList.size(); i++) {
            final DiskItemPanel diskItemPanel = new DiskItemPanel(getContext());
            diskItemPanel.bindDisk(diskBeanList.get(i));
            diskItemPanel.setSelected(i == diskSelectIndex);
            diskItemPanelList.add(diskItemPanel);
            // A final copy of the loop index, so each row's listener keeps its own position.
            final int index = i;
            diskItemPanel.getContentView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    diskSelectIndex = index;
                    diskBean = diskBeanList.get(index);
                    // Sets every panel, so exactly one check is visible. For example, with three
                    // disks a tap on index 2 hides the icons on rows 0 and 1 and shows it on row
                    // 2.
                    for (int i = 0; i < diskItemPanelList.size(); i++) {
                        diskItemPanelList.get(i).setSelected(i == diskSelectIndex);
                    }
                }
            });
            ll_disk_container.addView(diskItemPanel.getContentView());
        }

        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (diskChooseListener != null) {
                    diskChooseListener.onChoose(diskBean);
                }
                // Set before dismiss() so that the flag is already true when the dismiss listener
                // runs.
                isChoose = true;
                dismiss();
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reports a cancel only when the dialog closes without the confirm button having
                // been pressed.
                if (diskChooseListener != null && !isChoose) {
                    diskChooseListener.onCancel();
                }
            }
        });
    }

    /**
     * Row view for one disk, showing its name, its capacity and a check icon that marks the
     * selection.
     */
    class DiskItemPanel extends PanelView {
        TextView nameView;
        TextView capacityView;
        ImageView checkIcon;

        public DiskItemPanel(Context context) {
            super(context);
            setContentView(R.layout.v3_dialog_super_disk_item);
            nameView = (TextView) findViewById(R.id.tv_name);
            capacityView = (TextView) findViewById(R.id.tv_capacity);
            checkIcon = (ImageView) findViewById(R.id.iv_check);
        }

        public void bindDisk(DiskListBean.DiskBean data) {
            nameView.setText(data.getName());
            capacityView.setText(data.getCap());
        }

        public void setSelected(boolean isSelect) {
            // GONE rather than INVISIBLE, so an unselected row does not keep empty space for the
            // icon.
            checkIcon.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * onChoose receives the selected disk when the user confirms; onCancel fires when the dialog
     * closes without confirming.
     */
    public interface DiskChooseListener {
        void onChoose(DiskListBean.DiskBean bean);

        void onCancel();
    }
}
