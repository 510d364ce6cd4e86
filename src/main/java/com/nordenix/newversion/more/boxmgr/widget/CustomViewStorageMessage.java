/*
 * A storage summary card: construction inflates the layout, binds its views and picks the import
 * title from the current cluster type. Click setters attach listeners to four sections.
 * setCustomData writes the status text and colour, and setStorageSpacePartData writes the name,
 * the used/total text and the usage bar. showStateLoading and showStateTextView switch between a
 * spinner and the status text. Both initCustom and setStorageSpacePartData read
 * AppConfig.currentCluster.
 */
package com.nordenix.newversion.more.boxmgr.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.ChainedApp;
import com.nordenix.AppConfig;
import com.nordenix.intergration.bean.manager.ClusterInfo;
import com.nordenix.intergration.bean.manager.StorageCheckBean;
import com.nordenix.manager.common.DeviceImageLoader;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

public class CustomViewStorageMessage extends LinearLayout {

    public CustomViewStorageMessage(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.custom_more_storage_message, this);
        initCustom();
    }

    public CustomViewStorageMessage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.custom_more_storage_message, this);
        initCustom();
    }

    public CustomViewStorageMessage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.custom_more_storage_message, this);
        initCustom();
    }

    private ImageView storageImageIV;
    private TextView storageNameTV;
    private TextView storageSpaceTV;
    private TextView storageStateTV;
    private LinearLayout cloudDownloadBack;
    private LinearLayout dataImportBack;
    private LinearLayout storageInfoBack;
    private LinearLayout deviceMessageBack;

    private ProgressBarCircularIndeterminate stateLoading;
    private ProgressBar storageBar;
    private TextView importTitleTV;


    private void initCustom() {
        storageImageIV = (ImageView) findViewById(R.id.iv_storage_image);
        storageNameTV =  (TextView) findViewById(R.id.tv_storage_name);
        storageSpaceTV = (TextView) findViewById(R.id.tv_storage_info_message);
        storageStateTV = (TextView) findViewById(R.id.tv_storage_state);

        stateLoading = (ProgressBarCircularIndeterminate) findViewById(R.id.pg_storage_manage_part_progress);

        cloudDownloadBack = (LinearLayout) findViewById(R.id.ll_cloud_download);
        deviceMessageBack = (LinearLayout) findViewById(R.id.ll_device_state);
        dataImportBack = (LinearLayout) findViewById(R.id.ll_data_import);
        storageInfoBack = (LinearLayout) findViewById(R.id.ll_storage_message);
        storageBar = (ProgressBar) findViewById(R.id.pb_more_box_percent);

        importTitleTV = (TextView) findViewById(R.id.tv_message_import_title);

        // AppConfig.currentCluster must be set before this view is built. The title is chosen only
        // once, so a later cluster change does not update it.
        if(AppConfig.currentCluster.isL1() || AppConfig.currentCluster.isM1()){
            importTitleTV.setText(ChainedApp.getAppContext().getResources().getString(R.string.more_function_title_plugDevice));
        }else{
            importTitleTV.setText(ChainedApp.getAppContext().getResources().getString(R.string.importDataFromUSBDrive));
        }

    }
    /**
     * Each click setter replaces the section's previous listener.
     */
    public void setStorageInfoClick(OnClickListener onClickListener){
        storageInfoBack.setOnClickListener(onClickListener);
    }
    public void setCloudDownloadClick(OnClickListener onClickListener){
        cloudDownloadBack.setOnClickListener(onClickListener);
    }
    public void setDataImportClick(OnClickListener onClickListener){
        dataImportBack.setOnClickListener(onClickListener);
    }
    public void setDeviceMessageClick(OnClickListener onClickListener){
        deviceMessageBack.setOnClickListener(onClickListener);
    }

    /**
     * Three cases: normal shows the tips in the default colour, or not_obtained when the tips are
     * empty; not normal shows the offline text in red; and a null bean shows not_obtained in the
     * default colour.
     */
    public void setCustomData(StorageCheckBean deviceStateBean) {
        //设置box状态信息
        if (deviceStateBean != null) {
            if (deviceStateBean.isNormal()) {//正常使用
                // TextUtils.isEmpty is true for both null and "", so either falls back to
                // not_obtained.
                String tmpStr = TextUtils.isEmpty(deviceStateBean.getClusterNotify().getTips())
                        ? ChainedApp.getAppContext().getResources().getString(R.string.not_obtained) : deviceStateBean.getClusterNotify().getTips();
                storageStateTV.setText(tmpStr);
                storageStateTV.setTextColor(ChainedApp.getAppContext().getResources().getColor(R.color.default_title_text_color));
            } else {//出现故障
                storageStateTV.setText(ChainedApp.getAppContext().getResources().getString(R.string.file_clusterStatus_unnormal_outofline));
                storageStateTV.setTextColor(Color.RED);
            }
        } else {
            storageStateTV.setText(ChainedApp.getAppContext().getResources().getString(R.string.not_obtained));
            storageStateTV.setTextColor(ChainedApp.getAppContext().getResources().getColor(R.color.default_title_text_color));
        }
    }

    public void setStorageSpacePartData(StorageCheckBean deviceStateBean) {
        //设置box名字和空间数据
        DeviceImageLoader.setDefaultImage(storageImageIV);
        ClusterInfo clusterInfo = AppConfig.currentCluster;
        storageNameTV.setText(null == clusterInfo ? "" : clusterInfo.getCluster_name());
        StorageCheckBean.SuperSpace deviceManageCapacityBean;
        // Without a bean, the space figures come from the current cluster's stored super_space
        // instead.
        if (null != deviceStateBean) {
            deviceManageCapacityBean = deviceStateBean.getSuperSpace();
        } else {
            deviceManageCapacityBean = AppConfig.currentCluster.getSuper_space();
        }
        //传递空间数据
        storageSpaceTV.setText(ChainedApp.getAppContext().getResources().getString(R.string.more_deviceManage_totalCapacity_capacity) + "："
                + deviceManageCapacityBean.getUsed_msg() + "/" + deviceManageCapacityBean.getTotal_msg());

        //进度条最少显示2
        int intProgress = (int) deviceManageCapacityBean.getUsed_ratio();
        if (intProgress < 2) {
            intProgress = 2;
        }
        storageBar.setProgress(intProgress);
    }

    //显示状态加载圈
    public void showStateLoading(){
        storageStateTV.setVisibility(GONE);
        stateLoading.setVisibility(VISIBLE);
    }
    //显示状态自定义信息显示
    public void showStateTextView(){
        stateLoading.setVisibility(GONE);
        storageStateTV.setVisibility(VISIBLE);
    }


}
