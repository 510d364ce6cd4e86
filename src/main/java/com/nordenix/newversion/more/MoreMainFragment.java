/*
 * Builds the "more" tab: a storage summary header above a set of function menu entries, each of
 * which opens another screen through UIShowMore. The shared state is storageCheckBean, the reply
 * of the cluster manager's checkStorage for AppConfig.clusterId. onResume and
 * requestStorageCheckValue set it, storing null when a reply fails or comes from cache. Each then
 * calls refreshView, which pushes the bean into the header, recomputes menu labels and visibility,
 * and may open the cluster update screen. Observers registered in onCreateView react to payment,
 * disk, member and user-info events by fetching the cluster list and then the storage check, or by
 * refreshing directly. initView must bind the views before anything reads the view fields.
 */
package com.nordenix.newversion.more;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

import com.nordenix.BaseFragment;
import com.nordenix.R;
import com.nordenix.ChainedApp;
import com.nordenix.AppConfig;
import com.nordenix.UrlConfig;
import com.nordenix.common.ClusterFeatures;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.manager.StorageCheckBean;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.file.presenter.FileDirPresenter;
import com.nordenix.newversion.more.boxmgr.widget.CustomViewStorageFunctionMenu;
import com.nordenix.newversion.more.boxmgr.widget.CustomViewStorageMessage;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.util.CountryUtil;
import com.lenovo.lsf.lenovoid.e;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MoreMainFragment extends BaseFragment {

    /**
     * Header view. Every refreshView hands it the current bean through both
     * setStorageSpacePartData and setCustomData.
     */
    private CustomViewStorageMessage storageMessage;

    /**
     * Menu entries bound in setFunctionMenuPart. setStorageManagePartsData later rewrites the
     * labels and visibility of the photo backup, cbc, smart, super disk and people entries.
     */
    private CustomViewStorageFunctionMenu photoBackupPart;
    private CustomViewStorageFunctionMenu smartPart;
    private CustomViewStorageFunctionMenu importDevicePart;
    private CustomViewStorageFunctionMenu peoplePart;
    private CustomViewStorageFunctionMenu superDiskPart;
    private CustomViewStorageFunctionMenu cbcPart;
    private CustomViewStorageFunctionMenu transferPart;
    private CustomViewStorageFunctionMenu recyclePart;
    private CustomViewStorageFunctionMenu safeBoxPart;
    private CustomViewStorageFunctionMenu moviePart;
    private CustomViewStorageFunctionMenu auxiliaryPart;
    private CustomViewStorageFunctionMenu settingPart;

    /**
     * Latest storage check result. It is null on a new fragment and after any reply that failed or
     * came from cache. While null, the menus fall back to default texts and the super disk click
     * does nothing.
     */
    private StorageCheckBean storageCheckBean;
    /**
     * True between onStart and onStop. While it is false, requestStorageCheckValue does nothing,
     * so an event received while stopped still fetches the cluster list but skips the storage
     * check.
     */
    private boolean viewCreated = false;
    /**
     * Set once the update screen has been opened, so later refreshes do not open it again while
     * the storage still needs upgrading.
     */
    private boolean upgradePromptShown = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The content view must be set first, because initView looks up every header and menu view
        // with findViewById.
        setContentView(R.layout.fragment_main_more);
        initToolbar(getResourcesStrings(R.string.all_more), false);
        // Binds the views before addMenu, addMessage and refreshView, which all rely on the bound
        // fields.
        this.initView();
        addMenu(R.mipmap.ic_fullscreen_white_48dp, getResourcesStrings(R.string.more_scanCode_title), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                UIShowManager.showCaptureActivity(getContext());
                return true;
            }
        });

        this.addMessage();
        // Runs the binding a second time, so listeners and default labels are set again right
        // before refreshView fills them from the bean.
        this.initView();
        // On a new fragment the bean is still null here, so the first display uses the null-bean
        // defaults until the onResume reply arrives.
        this.refreshView();
        this.setLogoutCallback();
        return getContentView();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Requests a storage check on every resume. Unlike requestStorageCheckValue, this path has
        // no viewCreated guard and does not switch the header to its loading state.
        ModuleMgr.getClusterMgr().checkStorage(AppConfig.clusterId, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp responseHttp) {
                // A cached reply is treated like a failure and clears the bean, so only a fresh
                // server reply drives the header and menus. Either way the view is refreshed.
                if (responseHttp.isOk() && !responseHttp.isResultIsCache()) {
                    storageCheckBean = (StorageCheckBean) responseHttp.getBaseBean();
                } else {
                    storageCheckBean = null;
                }
                refreshView();
            }
        });
    }

    /**
     * Only on the edition checked below, it passes an observer to an external class. When that
     * observer's method runs, the login manager logs out, with null as its argument.
     */
    private void setLogoutCallback() {
        if (AppConfig.isLenovoEdition()) {
            com.lenovo.lsf.lenovoid.b_2.a(new e() {
                @Override
                public void a() {
                    ModuleMgr.getLoginMgr().logout(null);
                }
            });
        }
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

    private void initView() {
        setStorageMessage();
        setFunctionMenuPart();
    }

    /**
     * Joins the app server base with the session query string. The cbc entry opens the resulting
     * URL in a web screen.
     */
    private String getCBCHostMain() {
        return UrlConfig.appServerBase + getCBCConfig();
    }

    /**
     * Rebuilt on every call from the current AppConfig values, so the URL reflects the cluster and
     * session at click time. Locale and channel are lowercased.
     */
    private String getCBCConfig() {
        return "?appid=YOUR_APP_ID&appuid=" + AppConfig.uid + "&devid=" +
                AppConfig.devId + "&sid=" + AppConfig.sid + "&cluster_id=" +
                AppConfig.clusterId + "&lang=" + CountryUtil.getLocaleString().toLowerCase() +
                "&channel=" + AppConfig.getChannelName().toLowerCase();
    }

    private void setStorageMessage() {
        storageMessage = (CustomViewStorageMessage) findViewById(R.id.part_storage_message);
        // At bind time the bean may still be null; refreshView sets it again once a reply arrives.
        storageMessage.setStorageSpacePartData(storageCheckBean);
        storageMessage.setStorageInfoClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIShowMore.showClusterListActivity(getContext());
            }
        });

        storageMessage.setDeviceMessageClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIShowMore.showBoxManageActivity(getContext());
            }
        });

        storageMessage.setDataImportClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only admins of the current cluster may open the local disk root for import.
                // Other users get a dialog with a single acknowledge button and nothing opens.
                if (AppConfig.currentCluster.isAdmin()) {
                    FileBean fileRoot = CoreRegistry.getCurrent().getFileManager().createLocalDiskRoot("");
                    UIShowFile.showDirDisplayActivity(getContext(), FileDirPresenter.IFileDirView.DirectoryType.DISK, fileRoot);
                } else {
                    new CommonAlertDialog(getContext(), getResourcesStrings(R.string.setting_isAdmin_alert)).addButtonNoListener(getResourcesStrings(R.string.all_Ihaveknowthat)).show4();
                }
            }
        });

        //云盘下载
        storageMessage.setCloudDownloadClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIShowMore.showMovieCloudDownloadList(getContext());

            }
        });
    }

    /**
     * Gives each entry an icon, a label and a click target. Some info texts set here are only
     * initial values: photo backup is rewritten by the async backup check, and cbc and super disk
     * are rewritten whenever refreshView shows them.
     */
    private void setFunctionMenuPart() {
        photoBackupPart = (CustomViewStorageFunctionMenu) findViewById(R.id.part_photo_backup);
        photoBackupPart.setMenuImage(R.mipmap.icon_more_part_photo_backup);
        photoBackupPart.setMenuName("手机自动备份");
        photoBackupPart.setMenuInfo("未开启");
        photoBackupPart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIShowMore.showBackupSettingActivity(getContext());
            }
        });

        importDevicePart = (CustomViewStorageFunctionMenu) findViewById(R.id.part_import_device);
        importDevicePart.setMenuImage(R.mipmap.icon_more_import_device);
        importDevicePart.setMenuName("连接其它设备");
        importDevicePart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIShowMore.showImportDeviceActivity(getContext());
            }
        });


        // Outside the main edition the import entry is hidden. Nothing in this class makes it
        // visible again.
        if (!AppConfig.isMainEdition()) {
            importDevicePart.setVisibility(View.GONE);
        }

        cbcPart = (CustomViewStorageFunctionMenu) findViewById(R.id.part_cbc);
        cbcPart.setMenuImage(R.mipmap.icon_more_part_cbc);
        cbcPart.setMenuName("CBC积分");
        cbcPart.setMenuInfo("100个");
        cbcPart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Formats the page title template with the integral name. The URL is built at
                // click time, so it uses the session and cluster current at that moment.
                String lockCBCPoint = String.format(getResourcesStrings(R.string.more_function_title_cbcpoints), getResourcesStrings(R.string.all_integral_name));
                UIShowMore.showNewOpenUrlActivity(getContext(), lockCBCPoint, getCBCHostMain(), true, null);
            }
        });
        smartPart = (CustomViewStorageFunctionMenu) findViewById(R.id.part_smart_lenovo);
        smartPart.setMenuImage(R.mipmap.icon_more_menu_smart);
        smartPart.setMenuName(getResourcesStrings(R.string.more_function_title_smart_points));
        smartPart.setMenuInfo(getResourcesStrings(R.string.more_function_message_smart_points));
        smartPart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIShowMore.showLenovoDigTreasuresActivity(getContext());
            }
        });

        superDiskPart = (CustomViewStorageFunctionMenu) findViewById(R.id.part_super_disk);
        superDiskPart.setMenuImage(R.mipmap.icon_more_part_super_disk);
        superDiskPart.setMenuName("超级硬盘");
        superDiskPart.setMenuInfo("未开启");
        superDiskPart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks do nothing until a fresh storage check has succeeded.
                if (storageCheckBean == null) {
                    return;
                }
                // State 0 opens the activation screen and clears the per-user
                // "show_super_disk_button" preference, keyed by AppConfig.uid. Any other state
                // opens the super disk screen.
                if (storageCheckBean.getSuperDisk().getState() == 0) {
                    PreferencesUtil.setBooleanValue(AppConfig.uid, "show_super_disk_button", false);
                    UIShowMore.showActivateSuperDiskActivity(getContext(), false);
                } else {
                    UIShowMore.showSuperDiskActivity(getContext());
                }
            }
        });

        peoplePart = (CustomViewStorageFunctionMenu) findViewById(R.id.part_people);
        peoplePart.setMenuImage(R.mipmap.icon_more_part_member_manage);
        peoplePart.setMenuName("成员管理");
        peoplePart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIShowMore.showUserManageActivity(getContext());
            }
        });

        moviePart = (CustomViewStorageFunctionMenu) findViewById(R.id.part_movie);
        moviePart.setMenuImage(R.mipmap.icon_more_part_movie_collection);
        moviePart.setMenuName("影视收藏");
        moviePart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIShowMore.showMyMovieList(getContext());
            }
        });


        safeBoxPart = (CustomViewStorageFunctionMenu) findViewById(R.id.part_safe_box);
        safeBoxPart.setMenuImage(R.mipmap.icon_more_part_safe_box);
        safeBoxPart.setMenuName("保险箱");
        safeBoxPart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIShowMore.showEncryptActivity(getContext());
            }
        });

        recyclePart = (CustomViewStorageFunctionMenu) findViewById(R.id.part_recycle);
        recyclePart.setMenuImage(R.mipmap.icon_more_part_recycle);
        recyclePart.setMenuName("回收站");
        recyclePart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIShowMore.showRecycleActivity(getContext());
            }
        });

        transferPart = (CustomViewStorageFunctionMenu) findViewById(R.id.part_transfer_list);
        transferPart.setMenuImage(R.mipmap.icon_more_part_transferlist);
        transferPart.setMenuName("传输列表");
        transferPart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIShowMore.showTransferActivity(getContext(), null);
            }
        });

        auxiliaryPart = (CustomViewStorageFunctionMenu) findViewById(R.id.part_auxiliary);
        auxiliaryPart.setMenuImage(R.mipmap.icon_more_part_auxiliary);
        auxiliaryPart.setMenuName("辅助功能");
        auxiliaryPart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIShowMore.showMoreAuxiliaryFunction(getContext());
            }
        });

        settingPart = (CustomViewStorageFunctionMenu) findViewById(R.id.part_setting);
        settingPart.setMenuImage(R.mipmap.icon_more_part_setting);
        settingPart.setMenuName("设置");
        settingPart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIShowMore.showSettingActivity(getContext());
            }
        });
    }

    /**
     * Called only from refreshView. It applies the bean to the header and the dependent menu
     * entries, and starts a background read of the auto-backup flag. The two branches below apply
     * the same visibility rules; they differ only in where the texts come from.
     */
    private void setStorageManagePartsData() {
        storageMessage.setCustomData(storageCheckBean);


        // Reads the auto-backup state off the main thread and shows it on the photo backup entry
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // An exception from the repository is sent to onError, so the success handler
                    // is never called for that read.
                    subscriber.onNext(CoreRegistry.getCurrent().getPhotoRepository().isAutoBackupOn());
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean o) {
                // The Boolean is unboxed here, and its value picks between the "on" and "off"
                // label strings.
                if (o) {
                    photoBackupPart.setMenuInfo("已开启");
                } else {
                    photoBackupPart.setMenuInfo("未开启");
                }
            }
        }, new Action1<Throwable>() {
            // Errors are dropped, so the photo backup entry keeps whatever label it already had.
            @Override
            public void call(Throwable throwable) {
            }
        });


        // With a bean, the counts and super disk message come from the server reply. Without one,
        // cbc shows 0, super disk shows the lock text and the member count is blank.
        if (storageCheckBean != null) {
            // The cbc entry appears only when the current cluster supports it and the app is the
            // main edition. Its text is the points template filled with the bean's count, so a
            // count of 100 is formatted in as "100".
            if (ClusterFeatures.supportsCbc(AppConfig.currentCluster) && AppConfig.isMainEdition()) {
                cbcPart.setMenuInfo(String.format(getResourcesStrings(R.string.more_cbcpoints_cbcNumber), String.valueOf(storageCheckBean.getCbc())));
                cbcPart.setVisibility(View.VISIBLE);
            } else {
                cbcPart.setVisibility(View.GONE);
            }
            // All three checks must hold: the config flag, cluster support and the edition check.
            // Otherwise the entry is hidden, even though its label was already set at bind time.
            if (ModuleMgr.getConfigMgr().isSmartPointsEnabled() && ClusterFeatures.supportsSmartPoints(AppConfig.currentCluster) && AppConfig.isLenovoEdition()) {
                smartPart.setMenuName(getResourcesStrings(R.string.more_function_title_smart_points));
                smartPart.setMenuInfo(getResourcesStrings(R.string.more_function_message_smart_points));
                smartPart.setVisibility(View.VISIBLE);
            } else {
                smartPart.setVisibility(View.GONE);
            }
            //超级硬盘
            if (ClusterFeatures.supportsSuperDisk(AppConfig.currentCluster) && AppConfig.isMainEdition()) {
                // The info text is the message sent by the server for the super disk, not a local
                // string.
                superDiskPart.setMenuInfo(storageCheckBean.getSuperDisk().getMsg());
                superDiskPart.setVisibility(View.VISIBLE);
            } else {
                superDiskPart.setVisibility(View.GONE);
            }
            // Admins and members see different labels, but the click opens the same user manage
            // screen.
            if (AppConfig.currentCluster.isAdmin()) {
                peoplePart.setMenuName(getResourcesStrings(R.string.more_function_title_manageDeviceMember));
            } else {
                peoplePart.setMenuName(getResourcesStrings(R.string.more_function_title_deviceMember));
            }
            // The member count is formatted into the template, so getUsers() returning 3 fills in
            // "3".
            peoplePart.setMenuInfo(String.format(
                    getResourcesStrings(R.string.more_deviceMember_memberNumber), String.valueOf(storageCheckBean.getUsers())));
        } else {
            if (ClusterFeatures.supportsCbc(AppConfig.currentCluster) && AppConfig.isMainEdition()) {
                cbcPart.setMenuInfo(String.format(getResourcesStrings(R.string.more_cbcpoints_cbcNumber), "0"));
                cbcPart.setVisibility(View.VISIBLE);
            } else {
                cbcPart.setVisibility(View.GONE);
            }
            if (ModuleMgr.getConfigMgr().isSmartPointsEnabled() && ClusterFeatures.supportsSmartPoints(AppConfig.currentCluster) && AppConfig.isLenovoEdition()) {
                smartPart.setMenuName(getResourcesStrings(R.string.more_function_title_smart_points));
                smartPart.setMenuInfo(getResourcesStrings(R.string.more_function_message_smart_points));
                smartPart.setVisibility(View.VISIBLE);
            } else {
                smartPart.setVisibility(View.GONE);
            }
            //超级硬盘
            if (ClusterFeatures.supportsSuperDisk(AppConfig.currentCluster) && AppConfig.isMainEdition()) {
                // With no reply, the entry shows the lock text, and its click returns early
                // because the bean is null.
                superDiskPart.setMenuInfo(getResourcesStrings(R.string.more_superDisk_lock));
                superDiskPart.setVisibility(View.VISIBLE);
            } else {
                superDiskPart.setVisibility(View.GONE);
            }
            if (AppConfig.currentCluster.isAdmin()) {
                peoplePart.setMenuName(getResourcesStrings(R.string.more_function_title_manageDeviceMember));
            } else {
                peoplePart.setMenuName(getResourcesStrings(R.string.more_function_title_deviceMember));
            }
            peoplePart.setMenuInfo("");
        }
    }

    /**
     * Registers observers through the base class. Four events (payment complete, super disk
     * change, disk change and user list change) fetch the cluster list and then request a storage
     * check. Cluster change only re-applies the bean already held. A user info change refreshes
     * directly from that bean.
     */
    private void addMessage() {
        addMessageListener(ManagerEvent.mgr_pay_complete.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                // The storage check runs only after the cluster list reply arrives, whatever its
                // result, so it queries against the refreshed cluster list.
                ModuleMgr.getClusterMgr().fetchClusterList(new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        MoreMainFragment.this.requestStorageCheckValue();
                    }
                });
            }
        });
        addMessageListener(ManagerEvent.mgr_cluster_super_disk_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                ModuleMgr.getClusterMgr().fetchClusterList(new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        MoreMainFragment.this.requestStorageCheckValue();
                    }
                });
            }
        });
        addMessageListener(ManagerEvent.mgr_cluster_disk_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                ModuleMgr.getClusterMgr().fetchClusterList(new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        MoreMainFragment.this.requestStorageCheckValue();
                    }
                });
            }
        });
        addMessageListener(ManagerEvent.mgr_cluster_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                // Only pushes the currently held bean into the header. No request is made and the
                // menu entries are not recomputed.
                storageMessage.setStorageSpacePartData(storageCheckBean);
            }
        });
        addMessageListener(ManagerEvent.mgr_cluster_userList_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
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
            public void onMessage(String s, Msg msg) {
                // Re-runs refreshView with the held bean, so labels and visibility are recomputed
                // without a new request.
                refreshView();
            }
        });
    }

    /**
     * Public entry for a fresh storage check. It does nothing unless the fragment is between
     * onStart and onStop. It also shows the header's loading state while the request runs.
     */
    public void requestStorageCheckValue() {
        if (viewCreated) {
            storageMessage.showStateLoading();
            ModuleMgr.getClusterMgr().checkStorage(AppConfig.clusterId, new IRequestHttpCallBack() {
                @Override
                public void callBack(ResponseHttp responseHttp) {
                    if (responseHttp.isOk() && !responseHttp.isResultIsCache()) {
                        storageCheckBean = (StorageCheckBean) responseHttp.getBaseBean();
                    } else {
                        // As in onResume, a failed or cached reply clears the bean and so resets
                        // the menus to their null-bean defaults.
                        storageCheckBean = null;
                    }
                    refreshView();
                    // Switches the header back from loading only after refreshView has applied the
                    // new bean.
                    storageMessage.showStateTextView();
                }
            });
        }
    }

    /**
     * When a fresh bean says the storage needs upgrading, the update screen opens on the
     * current activity. Although refreshView calls this, it opens only once until a fresh bean
     * says no upgrade is needed.
     */
    private void showSuperDiskInstruct() {
        // A null bean returns without touching upgradePromptShown. A failed refresh therefore
        // neither opens the prompt nor re-arms it.
        if (storageCheckBean == null) {
            return;
        }
        if (storageCheckBean.shouldUpgradeStorage()) {
            if (!upgradePromptShown) {
                upgradePromptShown = true;
                // Opened on the app's current activity rather than the fragment's context. The
                // flag is set first, so a second refresh during the same upgrade state skips this
                // call.
                UIShowManager.showClusterUpdateActivity(ChainedApp.getCurrentActivity());
            }
        } else {
            // A fresh bean that needs no upgrade re-arms the prompt. A later bean that needs one
            // opens the screen again.
            upgradePromptShown = false;
        }
    }

    /**
     * Every storage reply and the user-info event pass through here. The steps run in order:
     * header, menu entries, then the possible upgrade screen. It assumes initView has already
     * bound storageMessage and the menu fields.
     */
    private void refreshView() {
        storageMessage.setStorageSpacePartData(storageCheckBean);
        setStorageManagePartsData();
        showSuperDiskInstruct();
    }
}
