/*
 * Builds the "more" tab: a header with the current cluster's name and super-space usage, six
 * feature cards whose text and visibility come from a storage-check result, and a three-column
 * grid of tool shortcuts. onCreateView binds the views, adds two toolbar actions and registers
 * message listeners, then refreshView fills everything from the shared storageCheckBean field.
 * onResume and requestStorageCheckValue query storage for AppConfig.clusterId and store the result
 * before refreshing; the field becomes null on failure or cached data. Most cluster and payment
 * messages re-fetch the cluster list and then re-query storage, and requestStorageCheckValue only
 * acts between onStart and onStop.
 */
package com.nordenix.newversion.more;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseFragment;
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.UrlConfig;
import com.nordenix.common.ClusterFeatures;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.manager.ClusterInfo;
import com.nordenix.intergration.bean.manager.StorageCheckBean;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.manager.common.DeviceImageLoader;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.file.presenter.FileDirPresenter;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.AspectRatioLinearLayout;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.util.CountryUtil;
import com.nordenix.library.utils.UIUtil;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.lenovo.lsf.lenovoid.e;

import java.util.ArrayList;
import java.util.List;

public class FragmentMore_new extends BaseFragment {
    /**
     * Latest storage-check result, or null when the last check failed or came from cache. Every
     * data-filling method branches on it, so null selects the fallback texts ("not obtained", zero
     * counts, locked super disk).
     */
    private StorageCheckBean storageCheckBean;
    private ImageView iv_icon;
    private TextView boxInfo;
    private TextView boxName;
    private ProgressBar boxPercent;
    private AspectRatioLinearLayout storageManagePart;
    private TextView storageManagePartTitle;
    private TextView storageManagePartMessage;
    private ProgressBarCircularIndeterminate storageManagePartProgress;
    private LinearLayout storageManagePartClick;

    private AspectRatioLinearLayout storageCBCPart;
    private TextView storageCBCPartTitle;
    private TextView storageCBCPartMessage;
    private LinearLayout storageCBCPartClick;

    private AspectRatioLinearLayout storageCBTPart;
    private TextView storageCBTPartTitle;
    private TextView storageCBTPartMessage;
    private LinearLayout storageCBTPartClick;

    private AspectRatioLinearLayout storageSmartPart;
    private TextView storageSmartPartTitle;
    private TextView storageSmartPartMessage;
    private LinearLayout storageSmartPartClick;

    private AspectRatioLinearLayout storageSuperDiskPart;
    private TextView storageSuperDiskPartTitle;
    private TextView storageSuperDiskPartInstruct;
    private TextView storageSuperDiskPartMessage;
    private LinearLayout storageSuperDiskPartClick;


    private AspectRatioLinearLayout storagePeoplePart;
    private TextView storagePeoplePartTitle;
    private TextView storagePeoplePartMessage;
    private LinearLayout storagePeoplePartClick;

    private RecyclerView toolsRecyclerView;
    private MoreToolPartAdapter toolPartAdapter;

    /**
     * True only between onStart and onStop. requestStorageCheckValue checks it, so a message that
     * arrives while the fragment is stopped starts no request and leaves the spinner alone.
     */
    private boolean viewCreated = false;
    /**
     * Limits the cluster update screen to one launch per fragment instance, because refreshView
     * runs again after every storage check.
     */
    private boolean upgradeScreenShown = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Must come before initView, because every findViewById call there reads the content view
        // set here.
        setContentView(R.layout.v3_fragment_more_new);
        initToolbar(getResourcesStrings(R.string.all_more), false);
        initView();
        addMenu(R.mipmap.ic_fullscreen_white_48dp, getResourcesStrings(R.string.more_scanCode_title), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                UIShowManager.showCaptureActivity(getContext());
                return true;
            }
        });
        addMenu(R.mipmap.ic_settings_white_48dp, getResourcesStrings(R.string.all_setting), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                UIShowMore.showSettingActivity(getContext());
                return true;
            }
        });

        // Listeners are registered before the first refreshView. That first refresh runs with
        // storageCheckBean still null, so the cards show their fallback texts until the check
        // started in onResume returns.
        addMessage();


        refreshView();
        setLogoutCallback();
        return getContentView();
    }


    /**
     * Passes an anonymous implementation of e to b_2.a. Its only method logs the user out through
     * the login manager, with a null callback.
     */
    private void setLogoutCallback() {
        com.lenovo.lsf.lenovoid.b_2.a(new e() {
            @Override
            public void a() {//logout from global account
                ModuleMgr.getLoginMgr().logout(null);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground re-checks storage. Unlike requestStorageCheckValue, this
        // path does not test viewCreated and does not show the box card's spinner.
        ModuleMgr.getClusterMgr().checkStorage(AppConfig.clusterId, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp responseHttp) {
                // A response served from cache is handled like a failure. The bean is cleared and
                // refreshView shows the fallback texts instead of cached values.
                if (responseHttp.isOk() && !responseHttp.isResultIsCache()) {
                    storageCheckBean = (StorageCheckBean) responseHttp.getBaseBean();
                } else {
                    storageCheckBean = null;
                }
                refreshView();
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        viewCreated = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        viewCreated = false;
    }


    /**
     * Only binds views and click handlers. No text or visibility is set until refreshView runs.
     */
    private void initView() {
        setStorageSpacePart();
        setStorageManageParts();
        setStorageToolParts();
    }

    private void setStorageSpacePart() {
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        boxPercent = (ProgressBar) findViewById(R.id.v3_more_box_percent);
        boxName = (TextView) findViewById(R.id.v3_more_box_name);
        boxInfo = (TextView) findViewById(R.id.v3_more_box_info);
        // Tapping the header title row opens the cluster list, where the current cluster can be
        // changed.
        findViewById(R.id.v3_more_click_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowMore.showClusterListActivity(getContext());
            }
        });
    }

    /**
     * Fills the header. It uses the bean's super-space data when a check succeeded, otherwise the
     * current cluster's own super-space data. Example: used_msg "20G", total_msg "100G" and ratio
     * 20 fill the three format slots, and the bar is set to 20.
     */
    private void setStorageSpacePartData() {
        // Resets the icon to the default image on every call, whatever the cluster.
        DeviceImageLoader.setDefaultImage(iv_icon);
        ClusterInfo currentCluster = AppConfig.currentCluster;
        boxName.setText((currentCluster == null) ? "" : currentCluster.getCluster_name());
        StorageCheckBean.SuperSpace superSpace;
        if (storageCheckBean != null) {
            superSpace = storageCheckBean.getSuperSpace();
        } else {
            // With no bean, this falls back to the cluster's own super-space info, when a cluster
            // is set. Like the name line above, a missing cluster shows empty values.
            if (currentCluster == null) {
                boxInfo.setText("");
                boxPercent.setProgress(0);
                return;
            }
            superSpace = currentCluster.getSuper_space();
        }
        // String.valueOf keeps any fraction of the ratio in the text, while the (int) cast on the
        // next line drops it for the bar. A ratio of 20.7 would read "20.7" but set progress 20.
        boxInfo.setText(String.format(getResourcesStrings(R.string.more_superDisk_spaceTip)
                , superSpace.getUsed_msg(), superSpace.getTotal_msg(), String.valueOf(superSpace.getUsed_ratio())));
        boxPercent.setProgress((int) superSpace.getUsed_ratio());
    }


    /**
     * Builds the query string for the points page from AppConfig values read at call time. A click
     * after switching cluster therefore sends the new cluster id. Locale and channel name are
     * lower-cased.
     */
    private String getCBCConfig() {
        return "?appid=APP_ID_PLACEHOLDER&appuid=" + AppConfig.uid + "&devid="
                + AppConfig.devId + "&sid=" + AppConfig.sid + "&cluster_id=" + AppConfig.clusterId + "&lang=" +
                (CountryUtil.getLocaleString().toLowerCase())
                + "&channel=" + AppConfig.getChannelName().toLowerCase();
    }

    /**
     * The query string is appended directly after UrlConfig.appServerBase, so that base must be
     * something "?..." can follow.
     */
    private String getCBCHostMain() {
        return UrlConfig.appServerBase + getCBCConfig();
    }

    /**
     * Binds all six cards and sets each click handler once. Texts and visibility change later, in
     * setStorageManagePartsData.
     */
    private void setStorageManageParts() {
        //box管理
        storageManagePart = (AspectRatioLinearLayout) findViewById(R.id.arll_storage_manage_part);
        storageManagePartTitle = (TextView) findViewById(R.id.tv_storage_manage_part_title);
        storageManagePartMessage = (TextView) findViewById(R.id.tv_storage_manage_part_message);
        storageManagePartProgress = (ProgressBarCircularIndeterminate) findViewById(R.id.pg_storage_manage_part_progress);
        storageManagePartClick = (LinearLayout) findViewById(R.id.ll_storage_manage_part_click);
        storageManagePartClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowMore.showBoxManageActivity(getContext());
            }
        });


        //cbc
        storageCBCPart = (AspectRatioLinearLayout) findViewById(R.id.arll_storage_cbc_part);
        storageCBCPartTitle = (TextView) findViewById(R.id.tv_storage_cbc_part_title);
        storageCBCPartMessage = (TextView) findViewById(R.id.tv_storage_cbc_part_message);
        storageCBCPartClick = (LinearLayout) findViewById(R.id.ll_storage_cbc_part_click);
        storageCBCPartClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page title is built from the points-name string, and the same title and URL
                // are used by the CBT card below.
                String title = String.format(getResourcesStrings(R.string.more_function_title_cbcpoints), getResourcesStrings(R.string.all_integral_name));
                UIShowMore.showNewOpenUrlActivity(getContext(), title, getCBCHostMain(), true, null);
            }
        });


        //cbt
        storageCBTPart = (AspectRatioLinearLayout) findViewById(R.id.arll_storage_cbt_part);
        storageCBTPartTitle = (TextView) findViewById(R.id.tv_storage_cbt_part_title);
        storageCBTPartMessage = (TextView) findViewById(R.id.tv_storage_cbt_part_message);
        storageCBTPartClick = (LinearLayout) findViewById(R.id.ll_storage_cbt_part_click);
        // Opens the same page as the CBC card. The two cards differ only in which edition makes
        // them visible.
        storageCBTPartClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = String.format(getResourcesStrings(R.string.more_function_title_cbcpoints), getResourcesStrings(R.string.all_integral_name));
                UIShowMore.showNewOpenUrlActivity(getContext(), title, getCBCHostMain(), true, null);
            }
        });


        //smart
        storageSmartPart = (AspectRatioLinearLayout) findViewById(R.id.arll_storage_smart_part);
        storageSmartPartTitle = (TextView) findViewById(R.id.tv_storage_smart_part_title);
        storageSmartPartMessage = (TextView) findViewById(R.id.tv_storage_smart_part_message);
        storageSmartPartClick = (LinearLayout) findViewById(R.id.ll_storage_smart_part_click);
        storageSmartPartClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowMore.showLenovoDigTreasuresActivity(getContext());
            }
        });


        //superDisk
        storageSuperDiskPart = (AspectRatioLinearLayout) findViewById(R.id.arll_storage_super_disk_part);
        storageSuperDiskPartTitle = (TextView) findViewById(R.id.tv_storage_super_disk_part_title);
        storageSuperDiskPartMessage = (TextView) findViewById(R.id.tv_storage_super_disk_part_message);
        storageSuperDiskPartInstruct = (TextView) findViewById(R.id.tv_storage_super_disk_part_instruct);
        // The click target is the whole super disk card container, found by the card's own id.
        storageSuperDiskPartClick = (LinearLayout) findViewById(R.id.arll_storage_super_disk_part);
        storageSuperDiskPartClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no bean the tap does nothing. In state 0 it stores false for this user's
                // "show_super_disk_button" flag, so later refreshes show the message line instead
                // of the instruction, and then opens activation. Any other state opens the super
                // disk screen.
                if (storageCheckBean != null) {
                    if (storageCheckBean.getSuperDisk().getState() == 0) {
                        PreferencesUtil.setBooleanValue(AppConfig.uid, "show_super_disk_button", false);
                        UIShowMore.showActivateSuperDiskActivity(getBaseActivity(), false);
                    } else {

                        UIShowMore.showSuperDiskActivity(getContext());
                    }
                }
            }
        });


        //deviceMember
        storagePeoplePart = (AspectRatioLinearLayout) findViewById(R.id.arll_storage_people_part);
        storagePeoplePartTitle = (TextView) findViewById(R.id.tv_storage_people_part_title);
        storagePeoplePartMessage = (TextView) findViewById(R.id.tv_storage_people_part_message);
        storagePeoplePartClick = (LinearLayout) findViewById(R.id.ll_storage_people_part_click);
        storagePeoplePartClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowMore.showUserManageActivity(getBaseActivity());
            }
        });
    }

    /**
     * The two branches mirror each other: with a bean they show server tips, counts and states;
     * without one they show "not obtained", "0" or the lock text. The visibility conditions match
     * in both branches, so whether a card is shown depends on cluster features and edition, not on
     * whether the check succeeded.
     */
    private void setStorageManagePartsData() {
        if (storageCheckBean != null) {
            //box
            if (storageCheckBean.isNormal()) {
                // An empty tip from the server falls back to the "not obtained" text.
                String notify = TextUtils.isEmpty(storageCheckBean.getClusterNotify().getTips()) ? getResourcesStrings(R.string.not_obtained) : storageCheckBean.getClusterNotify().getTips();
                storageManagePartMessage.setText(notify);
                storageManagePartMessage.setTextColor(Color.BLACK);
            } else {
                storageManagePartMessage.setText(getResourcesStrings(R.string.file_clusterStatus_unnormal_outofline));
                storageManagePartMessage.setTextColor(Color.RED);
            }

            //cbc
            if (ClusterFeatures.supportsCbc(AppConfig.currentCluster) && AppConfig.isMainEdition()) {
                // In a Chinese locale the count is placed in a formatted sentence and the title is
                // composed from the points name. Other locales show the bare count and the plain
                // points name.
                if (CountryUtil.isChineseLocale()) {
                    storageCBCPartMessage.setText(String.format(getResourcesStrings(R.string.more_cbcpoints_cbcNumber), String.valueOf(storageCheckBean.getCbc())));
                    storageCBCPartTitle.setText(String.format(getResourcesStrings(R.string.more_function_title_cbcpoints), getResourcesStrings(R.string.all_integral_name)));
                } else {
                    storageCBCPartMessage.setText(storageCheckBean.getCbc());
                    storageCBCPartTitle.setText(getResourcesStrings(R.string.all_integral_name));
                }
                storageCBCPart.setVisibility(View.VISIBLE);
            } else {
                storageCBCPart.setVisibility(View.GONE);
            }


            //cbt
            if (ClusterFeatures.supportsCbc(AppConfig.currentCluster) && AppConfig.isInternationalEdition()) {
                if (CountryUtil.isChineseLocale()) {
                    storageCBTPartMessage.setText(String.format(getResourcesStrings(R.string.more_cbcpoints_cbcNumber), String.valueOf(storageCheckBean.getCbc())));
                    storageCBTPartTitle.setText(String.format(getResourcesStrings(R.string.more_function_title_cbcpoints), getResourcesStrings(R.string.all_integral_name)));
                } else {
                    storageCBTPartMessage.setText(storageCheckBean.getCbc());
                    storageCBTPartTitle.setText(getResourcesStrings(R.string.all_integral_name));
                }
                storageCBTPart.setVisibility(View.VISIBLE);
            } else {
                storageCBTPart.setVisibility(View.GONE);
            }

            //smart
            if (ModuleMgr.getConfigMgr().isSmartPointsEnabled() && ClusterFeatures.supportsSmartPoints(AppConfig.currentCluster) && AppConfig.isLenovoEdition()) {
                storageSmartPartMessage.setText(getResourcesStrings(R.string.more_function_message_smart_points));
                storageSmartPartTitle.setText(getResourcesStrings(R.string.more_function_title_smart_points));
                storageSmartPart.setVisibility(View.VISIBLE);
            } else {
                storageSmartPart.setVisibility(View.GONE);
            }

            //superDisk
            if (ClusterFeatures.supportsSuperDisk(AppConfig.currentCluster) && AppConfig.isMainEdition()) {
                // Starts empty so that the instruction branch also clears any message text left
                // from an earlier refresh.
                String message = "";
                // The instruction line shows only in state 0 while the per-user flag is still at
                // its default of true, that is, before the card has been tapped. Example: state 0
                // after a tap with an empty server message leaves the instruction hidden and shows
                // the lock text.
                if (storageCheckBean.getSuperDisk().getState() == 0 && PreferencesUtil.getBooleanValue(AppConfig.uid, "show_super_disk_button", true)) {
                    storageSuperDiskPartInstruct.setVisibility(View.VISIBLE);
                    storageSuperDiskPartMessage.setVisibility(View.GONE);
                } else {
                    storageSuperDiskPartInstruct.setVisibility(View.GONE);
                    storageSuperDiskPartMessage.setVisibility(View.VISIBLE);
                    message = storageCheckBean.getSuperDisk().getMsg();
                    if (storageCheckBean.getSuperDisk().getState() == 0) {
                        if (TextUtils.isEmpty(message))
                            message = getResourcesStrings(R.string.more_superDisk_lock);
                    }
                }
                storageSuperDiskPartMessage.setText(message);
                storageSuperDiskPart.setVisibility(View.VISIBLE);
            } else {
                storageSuperDiskPart.setVisibility(View.GONE);
            }


            //device
            if (AppConfig.currentCluster.isAdmin()) {
                storagePeoplePartTitle.setText(getResourcesStrings(R.string.more_function_title_manageDeviceMember));
            } else {
                storagePeoplePartTitle.setText(getResourcesStrings(R.string.more_function_title_deviceMember));
            }
            storagePeoplePartMessage.setText(String.format(getResourcesStrings(R.string.more_deviceMember_memberNumber), String.valueOf(storageCheckBean.getUsers())));
        } else {
            //box
            storageManagePartMessage.setText(getResourcesStrings(R.string.not_obtained));
            storageManagePartMessage.setTextColor(Color.BLACK);


            //cbc
            if (ClusterFeatures.supportsCbc(AppConfig.currentCluster) && AppConfig.isMainEdition()) {
                if (CountryUtil.isChineseLocale()) {
                    storageCBCPartMessage.setText(String.format(getResourcesStrings(R.string.more_cbcpoints_cbcNumber), "0"));
                    storageCBCPartTitle.setText(String.format(getResourcesStrings(R.string.more_function_title_cbcpoints), getResourcesStrings(R.string.all_integral_name)));
                } else {
                    storageCBCPartMessage.setText("0");
                    storageCBCPartTitle.setText(getResourcesStrings(R.string.all_integral_name));
                }
                storageCBCPart.setVisibility(View.VISIBLE);
            } else {
                storageCBCPart.setVisibility(View.GONE);
            }


            //cbt
            if (ClusterFeatures.supportsCbc(AppConfig.currentCluster) && AppConfig.isInternationalEdition()) {
                if (CountryUtil.isChineseLocale()) {
                    storageCBTPartMessage.setText(String.format(getResourcesStrings(R.string.more_cbcpoints_cbcNumber), "0"));
                    storageCBTPartTitle.setText(String.format(getResourcesStrings(R.string.more_function_title_cbcpoints), getResourcesStrings(R.string.all_integral_name)));
                } else {
                    storageCBTPartMessage.setText("0");
                    storageCBTPartTitle.setText(getResourcesStrings(R.string.all_integral_name));
                }
                storageCBTPart.setVisibility(View.VISIBLE);
            } else {
                storageCBTPart.setVisibility(View.GONE);
            }


            //smart
            if (ModuleMgr.getConfigMgr().isSmartPointsEnabled() && ClusterFeatures.supportsSmartPoints(AppConfig.currentCluster) && AppConfig.isLenovoEdition()) {
                storageSmartPartMessage.setText("0");
                storageSmartPartTitle.setText(getResourcesStrings(R.string.more_function_title_smart_points));
                storageSmartPart.setVisibility(View.VISIBLE);
            } else {
                storageSmartPart.setVisibility(View.GONE);
            }


            //superDisk
            if (ClusterFeatures.supportsSuperDisk(AppConfig.currentCluster) && AppConfig.isMainEdition()) {
                // Without a bean the super disk card always shows the lock text and never the
                // instruction, whatever the stored flag says.
                storageSuperDiskPartInstruct.setVisibility(View.GONE);
                storageSuperDiskPartMessage.setVisibility(View.VISIBLE);
                storageSuperDiskPartMessage.setText(getResourcesStrings(R.string.more_superDisk_lock));
                storageSuperDiskPart.setVisibility(View.VISIBLE);
            } else {
                storageSuperDiskPart.setVisibility(View.GONE);
            }

            //device
            if (AppConfig.currentCluster.isAdmin()) {
                storagePeoplePartTitle.setText(getResourcesStrings(R.string.more_function_title_manageDeviceMember));
            } else {
                storagePeoplePartTitle.setText(getResourcesStrings(R.string.more_function_title_deviceMember));
            }
            // The member count falls back to the literal "0", with no formatted sentence around
            // it.
            storagePeoplePartMessage.setText("0");
        }
    }

    private void setStorageToolParts() {//item part 增加或减少工具item part，请修改setStorageToolPartsData（）的数据，有对应的分割线监听
        toolsRecyclerView = (RecyclerView) findViewById(R.id.rv_more_tools);
        // The span count 3 here must match the column count given to ToolItemDecoration below, or
        // the offsets will not line up with the columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        toolsRecyclerView.setLayoutManager(gridLayoutManager);
        toolPartAdapter = new MoreToolPartAdapter(getContext());
        toolsRecyclerView.setAdapter(toolPartAdapter);
        // No item animator, so the full notifyDataSetChanged done by each refresh redraws the
        // tiles without change animations.
        toolsRecyclerView.setItemAnimator(null);
        toolsRecyclerView.setHasFixedSize(true);
        toolsRecyclerView.setNestedScrollingEnabled(false);
        toolsRecyclerView.addItemDecoration(new MoreToolPartAdapter.ToolItemDecoration(UIUtil.dp2px(1.0F), 3));
    }

    private void setStorageToolPartsData() {//工具item part数据 ，item part 增加或减少工具item part，在此方法中修改
        // Rebuilt from scratch on every refreshView. List order is display order, left to right
        // and row by row across the three columns.
        List<MoreItemPartData> itemParts = new ArrayList<>();
        itemParts.add(new MoreItemPartData(getResourcesStrings(R.string.more_function_title_autoBackup)
                , R.mipmap.ic_more_auto_backup_blue, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowMore.showBackupSettingActivity(getContext());
            }
        }));
        itemParts.add(new MoreItemPartData(getResourcesStrings(R.string.more_function_title_remoteDownload)
                , R.mipmap.ic_more_retmote_download_blue, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowMore.showSearchMovieDownload(getContext());
            }
        }));
        itemParts.add(new MoreItemPartData(getResourcesStrings(R.string.all_safeArea)
                , R.mipmap.ic_more_safe_box_blue, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowMore.showEncryptActivity(getContext());
            }
        }));
        itemParts.add(new MoreItemPartData(getResourcesStrings(R.string.all_recycleBin)
                , R.mipmap.ic_more_recycle_blue, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowMore.showRecycleActivity(getContext());
            }
        }));
        itemParts.add(new MoreItemPartData(getResourcesStrings(R.string.all_myMovie)
                , R.mipmap.ic_more_my_movie_blue, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowMore.showMyMovieList(getContext());
            }
        }));
        itemParts.add(new MoreItemPartData(getResourcesStrings(R.string.more_function_title_plugDevice)
                , R.mipmap.ic_more_device_transfer_blue, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only admins can browse the local disk. They open it in DISK mode from a file
                // bean made by createLocalDiskRoot with an empty path. Other users get an alert
                // with a single acknowledging button.
                if (AppConfig.currentCluster.isAdmin()) {
                    FileBean fileBean = CoreRegistry.getCurrent().getFileManager().createLocalDiskRoot("");
                    UIShowFile.showDirDisplayActivity(getContext(), FileDirPresenter.IFileDirView.DirectoryType.DISK, fileBean);
                } else {
                    new CommonAlertDialog(getContext(), getResourcesStrings(R.string.setting_isAdmin_alert))
                            .addButtonNoListener(getResourcesStrings(R.string.all_Ihaveknowthat)).show4();
                }
            }
        }));
        itemParts.add(new MoreItemPartData(getResourcesStrings(R.string.more_function_title_articleCollection)
                , R.mipmap.ic_more_book_news_blue, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowMore.showSwitchReadClipboardActivity(getContext());
            }
        }));
        itemParts.add(new MoreItemPartData(getResourcesStrings(R.string.double_backup)
                , R.mipmap.ic_more_double_backup_blue, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowMore.showDoubleBackActivity(getContext());
            }
        }));
        itemParts.add(new MoreItemPartData(getResourcesStrings(R.string.more_function_title_transmittalList)
                , R.mipmap.ic_more_transfer_list_blue, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the transfer list with null as the second argument.
                UIShowMore.showTransferActivity(getContext(), null);

            }
        }));

        toolPartAdapter.setItemParts(itemParts);
    }

    /**
     * Registers six listeners. Four of them (payment complete, super disk change, disk change,
     * member list change) re-fetch the cluster list and then re-check storage. Cluster change only
     * redraws the header, and user-info change redraws everything from the current bean without a
     * new request.
     */
    private void addMessage() {
        addMessageListener(ManagerEvent.mgr_pay_complete.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String name, Msg msg) {
                // The fetch response is not inspected. The storage check runs after the fetch
                // whether it succeeded or not, so it sees whatever cluster data the fetch left in
                // place.
                ModuleMgr.getClusterMgr().fetchClusterList(new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        requestStorageCheckValue();
                    }
                });
            }
        });

        addMessageListener(ManagerEvent.mgr_cluster_super_disk_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String name, Msg msg) {
                ModuleMgr.getClusterMgr().fetchClusterList(new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        requestStorageCheckValue();
                    }
                });
            }
        });

        addMessageListener(ManagerEvent.mgr_cluster_disk_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String name, Msg msg) {
                ModuleMgr.getClusterMgr().fetchClusterList(new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        requestStorageCheckValue();
                    }
                });
            }
        });

        addMessageListener(ManagerEvent.mgr_cluster_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String name, Msg msg) {
                // Only the header follows the new cluster here. The cards keep showing the
                // previous bean until the next storage check replaces it.
                setStorageSpacePartData();
            }
        });

        addMessageListener(ManagerEvent.mgr_cluster_userList_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String name, Msg msg) {
                ModuleMgr.getClusterMgr().fetchClusterList(new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        requestStorageCheckValue();
                    }
                });
            }
        });

        addMessageListener(ManagerEvent.mgr_userInfo_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String name, Msg msg) {
                refreshView();
            }
        });

    }

    /**
     * Public entry point for a fresh check. While the request runs, the box card's message is
     * swapped for a spinner, and the two are swapped back when the callback fires, on success or
     * failure alike.
     */
    public void requestStorageCheckValue() {
        if (viewCreated) {
            storageManagePartProgress.setVisibility(View.VISIBLE);
            storageManagePartMessage.setVisibility(View.GONE);
            ModuleMgr.getClusterMgr().checkStorage(AppConfig.clusterId, new IRequestHttpCallBack() {
                @Override
                public void callBack(ResponseHttp responseHttp) {
                    if (responseHttp.isOk() && !responseHttp.isResultIsCache()) {
                        storageCheckBean = (StorageCheckBean) responseHttp.getBaseBean();

                    } else {
                        storageCheckBean = null;
                    }
                    // refreshView runs before the message view is made visible again, so the
                    // message reappears already holding the new text.
                    refreshView();
                    storageManagePartProgress.setVisibility(View.GONE);
                    storageManagePartMessage.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void showSuperDiskInstruct() {
        // This runs on every refresh, but only the first check that asks for an upgrade opens the
        // update screen from the current activity.
        if (!upgradeScreenShown && storageCheckBean != null && storageCheckBean.shouldUpgradeStorage()) {
            upgradeScreenShown = true;
            // The update screen is opened from the app's current activity rather than from this
            // fragment's context.
            UIShowManager.showClusterUpdateActivity(ChainedApp.getCurrentActivity());
        }
    }

    private void refreshView() {
        // The order matters for one step only: showSuperDiskInstruct reads the bean after the
        // cards have been drawn from it. The tool grid is rebuilt in full on every call.
        setStorageSpacePartData();
        setStorageManagePartsData();
        showSuperDiskInstruct();
        setStorageToolPartsData();
    }


    /**
     * Holds one grid tile's title, drawable resource id and click listener. As a non-static inner
     * class, each instance holds a reference to the fragment.
     */
    public class MoreItemPartData {
        private String itemPartTitle;
        private int itemIcon;
        private View.OnClickListener clickListener;


        MoreItemPartData(String itemPartTitle, int itemIcon, View.OnClickListener clickListener) {
            this.itemPartTitle = itemPartTitle;
            this.itemIcon = itemIcon;
            this.clickListener = clickListener;
        }

        public View.OnClickListener getClickListener() {
            return clickListener;
        }


        public String getItemPartTitle() {
            return itemPartTitle;
        }


        public int getItemIcon() {
            return itemIcon;
        }
    }

    /**
     * partData is null until setItemParts is first called, and getItemCount reports 0 until then.
     * setItemParts stores the given list itself, not a copy, and signals a full data change.
     */
    public static class MoreToolPartAdapter extends RecyclerView.Adapter<MoreToolPartAdapter.ToolPartViewHolder> {
        private List<MoreItemPartData> partData;
        private Context context;

        public MoreToolPartAdapter(Context context) {
            this.context = context;
        }

        public void setItemParts(List<MoreItemPartData> parts) {
            this.partData = parts;
            notifyDataSetChanged();
        }

        @Override
        public ToolPartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ToolPartViewHolder(LayoutInflater.from(context).inflate(R.layout.fragment_more_tool_part_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ToolPartViewHolder holder, int position) {
            // Each bind replaces the title, the icon and the click listener, so a recycled holder
            // never keeps the previous tile's handler.
            holder.setItemData(partData.get(position));
        }

        @Override
        public int getItemCount() {
            return partData == null ? 0 : partData.size();
        }

        public class ToolPartViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout itemPart;
            private ImageView partImage;
            private TextView partTitle;

            ToolPartViewHolder(View itemView) {
                super(itemView);
                itemPart = (LinearLayout) itemView.findViewById(R.id.ll_item_part);
                partImage = (ImageView) itemView.findViewById(R.id.iv_item_part_icon);
                partTitle = (TextView) itemView.findViewById(R.id.tv_item_part_title);
            }


            /**
             * The listener goes on the item's root linear layout, so a tap anywhere on the tile
             * triggers it.
             */
            void setItemData(MoreItemPartData part) {
                partTitle.setText(part.getItemPartTitle());
                partImage.setImageResource(part.getItemIcon());
                itemPart.setOnClickListener(part.getClickListener());
            }
        }


        /**
         * Splits a fixed gap between the columns of a vertical grid, leaves no gap at the outer
         * edges, and puts the gap above every row except the first.
         */
        public static class ToolItemDecoration extends RecyclerView.ItemDecoration {

            /**
             * Carried from one call to the next. A first-column item sets it and the following
             * call reads it, so middle-column offsets assume getItemOffsets runs for each row's
             * items in left-to-right order.
             */
            private boolean mNeedLeftSpacing = false;
            private int mSizeGridSpacingPx;//grid item竖线的大小
            private int mGridSize;//几列


            public ToolItemDecoration(int mSizeGridSpacingPx, int mGridSize) {
                this.mSizeGridSpacingPx = mSizeGridSpacingPx;
                this.mGridSize = mGridSize;
            }

            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {

                // Example: parent width 900, spacing 1, 3 columns. frameWidth = (int)(898 / 3) =
                // 299, and padding = 900 / 3 - 299 = 1. That padding is the horizontal space each
                // outer-column item gives up.
                int frameWidth = (int) ((parent.getWidth() - (float) mSizeGridSpacingPx * (mGridSize - 1)) / mGridSize);
                int padding = parent.getWidth() / mGridSize - frameWidth;
                int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
                // Items in the first row get no top offset. Every later row gets the spacing above
                // it, which is the only vertical gap in the grid.
                if (itemPosition < mGridSize) {
                    outRect.top = 0;
                } else {
                    outRect.top = mSizeGridSpacingPx;
                }
                // The first column gets right = padding and the last column gets left = padding,
                // both flush against the outer edge. With 3 columns and the numbers above, the
                // offsets are 0/1, then 0/0, then 1/0.
                if (itemPosition % mGridSize == 0) {
                    outRect.left = 0;
                    outRect.right = padding;
                    mNeedLeftSpacing = true;
                } else if ((itemPosition + 1) % mGridSize == 0) {
                    mNeedLeftSpacing = false;
                    outRect.right = 0;
                    outRect.left = padding;
                } else if (mNeedLeftSpacing) {
                    mNeedLeftSpacing = false;
                    outRect.left = mSizeGridSpacingPx - padding;
                    // In the three-column example, position 1 follows a first-column item and is
                    // also second to last. Both its sides are spacing - padding = 0, so the 1px
                    // gaps come from its neighbours.
                    if ((itemPosition + 2) % mGridSize == 0) {
                        outRect.right = mSizeGridSpacingPx - padding;
                    } else {
                        outRect.right = mSizeGridSpacingPx / 2;
                    }
                } else {
                    // Reached with four or more columns. Example with 4 columns: position 2 gets
                    // left = spacing / 2 and right = spacing - padding. With spacing 1, integer
                    // division makes spacing / 2 equal 0.
                    if ((itemPosition + 2) % mGridSize == 0) {
                        mNeedLeftSpacing = false;
                        outRect.left = mSizeGridSpacingPx / 2;
                        outRect.right = mSizeGridSpacingPx - padding;
                    } else {
                        mNeedLeftSpacing = false;
                        outRect.left = mSizeGridSpacingPx / 2;
                        outRect.right = mSizeGridSpacingPx / 2;
                    }
                }
                // The bottom offset is always 0, since each row's vertical gap is already set as
                // the next row's top offset.
                outRect.bottom = 0;
            }
        }
    }
}
