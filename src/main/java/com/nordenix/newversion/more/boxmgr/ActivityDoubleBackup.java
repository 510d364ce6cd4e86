/*
 * Shows the double-backup settings: an on/off switch, the completion percentage, the backup disk
 * location and the number of backed-up directories, all filled in by DoubleBackupPresenter through
 * the IDoubleBackupView callbacks. The switch never changes its own state. A touch on it or a tap
 * on its row only notifies the presenter, and the shown state is set later in refreshSwitch from
 * presenter.isOpening(). Until refreshSwitch runs, the switch is hidden and a progress spinner
 * shows in its place. The location and directory rows open the disk-check and backup-directory
 * screens with data held by the presenter.
 */
package com.nordenix.newversion.more.boxmgr;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.newversion.more.boxmgr.presenter.DoubleBackupPresenter;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.kyleduo.switchbutton.SwitchButton;

public class ActivityDoubleBackup extends BaseActivity implements DoubleBackupPresenter.IDoubleBackupView {
    private DoubleBackupPresenter doubleBackupPresenter;
    private TextView completePercent;
    private TextView backupLocation;
    private TextView backupDirCount;
    private SwitchButton switchButton;
    private ProgressBarCircularIndeterminate progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_double_back_up);
        initDoubleBackup();
    }

    private void initDoubleBackup() {
        initBasicValue();
        initBasicView();
        initSwitchButton();
        initClickView();
    }

    private void initBasicValue() {
        doubleBackupPresenter = new DoubleBackupPresenter(this, this, AppConfig.clusterId);
        bindPresenter(doubleBackupPresenter);
    }

    private void initBasicView() {
        initToolBar(getResources().getString(R.string.double_backup));
        completePercent = (TextView) findViewById(R.id.v3_double_back_item_info_complete);
        backupLocation = (TextView) findViewById(R.id.v3_double_back_item_info_location);
        backupDirCount = (TextView) findViewById(R.id.v3_double_back_item_info_dir);
        progressBar = (ProgressBarCircularIndeterminate) findViewById(R.id.v3_double_back_progress);
    }

    private void initSwitchButton() {
        // 拦截点击事件;
        switchButton = (SwitchButton) findViewById(R.id.v3_double_back_switch);
        // Returning true consumes every touch event, so the SwitchButton never toggles itself.
        // Only ACTION_UP is forwarded, which gives one presenter call per tap.
        switchButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (null != doubleBackupPresenter) {
                        doubleBackupPresenter.onSwitchButtonClick();
                    }
                }
                return true;
            }
        });
        // The screen starts in the loading state, with the spinner visible and the switch gone,
        // until refreshSwitch swaps them.
        showLoading();
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        switchButton.setVisibility(View.GONE);
    }

    private void initClickView() {
        // 开关;
        View clickSwitch = findViewById(R.id.v3_double_back_click_switch);
        clickSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != doubleBackupPresenter) {
                    doubleBackupPresenter.onSwitchButtonClick();
                }
            }
        });

        View clickLocation = findViewById(R.id.v3_double_back_click_location);
        clickLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowMore.showCheckDiskActivity(ActivityDoubleBackup.this, doubleBackupPresenter.getLocationDiskId());
            }
        });

        View clickDir = findViewById(R.id.v3_double_back_click_dir);
        clickDir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the presenter has no main backup info yet. Once it has, its
                // backup path list is passed to the next screen.
                if (doubleBackupPresenter.getMainBackupInfoBean() == null) {
                    return;
                }
                UIShowMore.showSelectBackupActivity(ActivityDoubleBackup.this, doubleBackupPresenter.getMainBackupInfoBean().getBackupPathListBean().getBackupPathList());

            }
        });
    }

    @Override
    public void setLocationInfo(String location, boolean existInList) {
        // The text uses the first color when the location is in the list and switches to the
        // second color when it is not.
        backupLocation.setTextColor(existInList ? 0xFF84919B : 0xFFFF0000);
        backupLocation.setText(location);
    }

    @Override
    public void setCompletePercent(String percent) {
        completePercent.setText(percent);
    }

    @Override
    public void setBackupDirCount(int count) {
        // A count of zero shows the not-set string. Any other count is put into the count
        // template, so 3 becomes the template filled with "3".
        backupDirCount.setText(count == 0 ? getResources().getString(R.string.not_set) :
                String.format(getResources().getString(R.string.more_cbcpoints_cbcNumber), String.valueOf(count)));
    }

    @Override
    public void refreshSwitch() {
        // setCheckedImmediately applies the presenter's state to the switch. The tip text then
        // gets the product name in both of its placeholders, and the spinner gives way to the
        // switch.
        switchButton.setCheckedImmediately(doubleBackupPresenter.isOpening());
        TextView tipBackUp = (TextView) findViewById(R.id.v3_double_back_info);
        tipBackUp.setText(String.format(getResources().getString(R.string.more_doubleBackup_tip_backup),
                AppConfig.getProductName(), AppConfig.getProductName()));
        switchButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

}
