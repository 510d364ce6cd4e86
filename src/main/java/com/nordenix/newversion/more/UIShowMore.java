/*
 * Static entry points that move the user from the "more" area into other screens and dialogs, with
 * no instance state of their own. Most methods build an explicit Intent for one target activity,
 * attach extras under fixed string keys and start it from the given Context. A few pick the target
 * from the app edition, the current cluster or the user's lock state, all read from AppConfig and
 * ModuleMgr. The recycle-bin helpers go from a bottom sheet to a confirmation dialog, then run a
 * restore or delete task on the io scheduler while a ProgressDialog shows counts and cancels the
 * task if it is dismissed early. The cluster exit and delete helpers go through two alert dialogs,
 * then a verification-code dialog, then the delete request.
 */
package com.nordenix.newversion.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.AppConfig;
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.UrlConfig;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.RecyclebinBean;
import com.nordenix.intergration.bean.manager.BackupPathListBean;
import com.nordenix.intergration.bean.manager.ClusterInfo;
import com.nordenix.intergration.bean.manager.ClusterState;
import com.nordenix.intergration.bean.manager.DevList;
import com.nordenix.intergration.bean.manager.StorageCheckBean;
import com.nordenix.intergration.bean.manager.UserInfo;
import com.nordenix.intergration.bean.manager.UserList;
import com.nordenix.intergration.bean.manager.WifiList;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.intergration.common.FileMsgSender;
import com.nordenix.intergration.module.drawer.ActivityShareWeChat;
import com.nordenix.intergration.module.manager.storage_control.wifi_set.WifiSetType;
import com.nordenix.intergration.module.photo.ActivityAutoUploadList;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.appmodule.IAppModuleProgressCallback;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.manager.common.InputValidator;
import com.nordenix.manager.ui.auth.DialogSendCode;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.more.backup.ActivityAllBackupSetting;
import com.nordenix.newversion.more.backup.ActivityAppBackupHelp;
import com.nordenix.newversion.more.backup.ActivityChooseBackupFile;
import com.nordenix.newversion.more.boxmgr.ActivityBoxCapacity;
import com.nordenix.newversion.more.boxmgr.ActivityBoxManage;
import com.nordenix.newversion.more.boxmgr.ActivityBoxOtherState;
import com.nordenix.newversion.more.boxmgr.ActivityCBCIntegral;
import com.nordenix.newversion.more.boxmgr.ActivityCheckDisk;
import com.nordenix.newversion.more.boxmgr.ActivityDoubleBackup;
import com.nordenix.newversion.more.boxmgr.ActivityInitialization;
import com.nordenix.newversion.more.boxmgr.ActivityNewOpenUrl;
import com.nordenix.newversion.more.boxmgr.ActivityReleaseCapacity;
import com.nordenix.newversion.more.boxmgr.ActivitySelectBackupDir;
import com.nordenix.newversion.more.boxmgr.ActivityUserInfo;
import com.nordenix.newversion.more.boxmgr.ActivityUserManage;
import com.nordenix.newversion.more.boxmgr.ActivityWeChatUserInfo;
import com.nordenix.newversion.more.boxmgr.ActivityWifiSetPsw;
import com.nordenix.newversion.more.movie.ActivityMovieAddTask;
import com.nordenix.newversion.more.movie.ActivityMovieDownloadList;
import com.nordenix.newversion.more.movie.ActivitySearchMovieDownload;
import com.nordenix.newversion.more.movie.ActivityVideoAddition;
import com.nordenix.newversion.more.movie.LenovoAndINTL_ActivitySearchMovieDownload;
import com.nordenix.newversion.more.movie.MovieListActivity;
import com.nordenix.newversion.more.movie.SearchDownloadSourceActivity;
import com.nordenix.newversion.more.movie.UncoveredMovieActivity;
import com.nordenix.newversion.more.movie.presenter.MovieListPresenter;
import com.nordenix.newversion.more.movie.presenter.VideoAdditionPresenter;
import com.nordenix.newversion.more.other.ActivityAuxiliaryFunction;
import com.nordenix.newversion.more.other.ActivityEncryptChange;
import com.nordenix.newversion.more.other.ActivityEncryptInput;
import com.nordenix.newversion.more.other.ActivityEncryptSetting;
import com.nordenix.newversion.more.other.ActivityFileRecycle;
import com.nordenix.newversion.more.other.ActivityFileRecycleList;
import com.nordenix.newversion.more.setting.ActivityAccountAndSafe;
import com.nordenix.newversion.more.setting.ActivityBoxSetting;
import com.nordenix.newversion.more.setting.ActivityClusterList;
import com.nordenix.newversion.more.setting.ActivityDeviceInfo;
import com.nordenix.newversion.more.setting.ActivityDeviceManage;
import com.nordenix.newversion.more.setting.ActivityImportDevice;
import com.nordenix.newversion.more.setting.ActivityImportDeviceCode;
import com.nordenix.newversion.more.setting.ActivityImportDeviceWeb;
import com.nordenix.newversion.more.setting.ActivityLoadWebsite;
import com.nordenix.newversion.more.setting.ActivityReadClipboard;
import com.nordenix.newversion.more.setting.ActivitySettingHelp;
import com.nordenix.newversion.more.setting.International_SettingHelpActivity;
import com.nordenix.newversion.more.setting.Lenovo_ActivityBoxSettingAbout;
import com.nordenix.newversion.more.super_disk.SuperDiskAfterPaymentActivity;
import com.nordenix.newversion.more.super_disk.SuperDiskCashbackPlanActivity;
import com.nordenix.newversion.more.super_disk.SuperDiskGetCashActivity;
import com.nordenix.newversion.more.super_disk.SuperDiskGuideActivity;
import com.nordenix.newversion.more.super_disk.SuperDiskInfoActivity;
import com.nordenix.newversion.more.transfer.ActivityTaskList;
import com.nordenix.newversion.photo.ActivityBackupSetting;
import com.nordenix.request.ResponseException;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.BottomSheetListDialogBuilder;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.library.utils.TimeUtil;
import com.nordenix.library.format.Formater;
import com.gc.materialdesign.views.ProgressBarDeterminate;
import com.sobot.chat.SobotApi;
import com.sobot.chat.api.model.Information;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder for navigation and dialog helpers; it declares no fields and every method is static, so
 * callers never create an instance.
 */
public class UIShowMore {
    //显示所有备份 文件选择
    public static void showMoreChooseBackupFile(Context context) {
        Intent intent = new Intent(context, ActivityChooseBackupFile.class);
        context.startActivity(intent);
    }

    //应用备份使用帮助
    public static void showMoreAppBackupHelp(Context context) {
        Intent intent = new Intent(context, ActivityAppBackupHelp.class);
        context.startActivity(intent);
    }

    //所有备份设置
    public static void showMoreAllBackupSetting(Context context) {
        Intent intent = new Intent(context, ActivityAllBackupSetting.class);
        context.startActivity(intent);
    }


    //辅助功能的入口
    public static void showMoreAuxiliaryFunction(Context context) {
        Intent intent = new Intent(context, ActivityAuxiliaryFunction.class);
        context.startActivity(intent);
    }

    //显示电影网盘搜索添加任务
    public static void showMovieCloudDownloadSearchTask(Context context, String searchKey, String toUrl, long movieId) {
        // All three values go under the keys search_key, movieId and toUrl, and the receiving
        // screen has to read these exact spellings; movieId is stored as a long extra, so it has
        // to be read back as a long.
        Intent intent = new Intent(context, SearchDownloadSourceActivity.class);
        intent.putExtra("search_key", searchKey);
        intent.putExtra("movieId", movieId);
        intent.putExtra("toUrl", toUrl);
        context.startActivity(intent);
    }

    //电影云下载添加任务
    public static void showMovieCloudDownloadAddTask(Context context) {
        Intent intent;
        intent = new Intent(context, ActivityMovieAddTask.class);
        context.startActivity(intent);
    }

    //电影云下载任务列表
    public static void showMovieCloudDownloadList(Context context) {
        context.startActivity(new Intent(context, ActivityMovieDownloadList.class));
    }

    //显示联想挖矿页面
    public static void showLenovoDigTreasuresActivity(Context context) {
        // The external package is tried first. When it has a launch intent, a prompt is shown and
        // true comes back, so the in-app screen is skipped even if the user then taps cancel on
        // that prompt.
        boolean dialogShown = openByTheAppPackageName("com.lenovo.blockchain",context.getResources().getString(R.string.is_open_lenovo_wallet));
        if (!dialogShown) {
            Intent intent;
            intent = new Intent(context, LenovoDigTreasuresActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Returns true only when the package manager has a launch intent for appPackageName. In that
     * case it shows a two-button alert on the current foreground activity and starts the app only
     * after the confirm button is tapped. Any exception during the lookup or the dialog setup is
     * swallowed and leaves the result false, so callers fall back to their own screen.
     */
    public static boolean openByTheAppPackageName(String appPackageName,String message){
        boolean isStartActivity = false;
        try {
            // The foreground activity from ChainedApp is used instead of a caller Context; if it
            // were null, the resulting NullPointerException lands in the empty catch block and the
            // method returns false.
            Intent gameIntent = ChainedApp.getCurrentActivity().getPackageManager().getLaunchIntentForPackage(appPackageName);
            if (gameIntent != null) {
                new CommonAlertDialog(ChainedApp.getCurrentActivity(), message)
                        .addButtonNoListener(ChainedApp.getCurrentActivity().getResources().getString(R.string.all_cancel))
                        .addButton(ChainedApp.getCurrentActivity().getResources().getString(R.string.all_doit), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The launch waits for this click; cancelling the alert leaves the
                                // external app closed.
                                ChainedApp.getCurrentActivity().startActivity(gameIntent);
                            }
                        })
                        .show4();
                // Set once the prompt is on screen, not when the app is launched, so true means
                // the prompt took over rather than that the app opened.
                isStartActivity = true;
            }
        } catch (Exception e) {
        }
        return isStartActivity;
    }

    /**
     * Both title and url must be non-null, because isEmpty is called on them; an empty value makes
     * the method return without opening anything. menus goes through the Serializable overload of
     * putExtra, so its elements have to be serializable for the intent to be delivered; is_flush
     * travels as a boolean extra.
     */
    public static void showNewOpenUrlActivity(Context context, String title, String url, boolean is_flush, ArrayList<ActivityNewOpenUrl.NewOpenUrlMenu> menus) {
        if (title.isEmpty() || url.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, ActivityNewOpenUrl.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("menus", menus);
        intent.putExtra("is_flush", is_flush);
        context.startActivity(intent);
    }

    /**
     * Uses the same empty-string guard and the same title, url, menus and is_flush keys as the
     * plain web helper above, and adds the device type enum under device_type.
     */
    public static void showImportDeviceWebActivity(Context context, String title, String url, boolean isFlush, ArrayList<ActivityImportDeviceWeb.NewOpenUrlMenu> menus, ActivityImportDeviceWeb.DeviceType type) {
        if (title.isEmpty() || url.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, ActivityImportDeviceWeb.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("menus", menus);
        intent.putExtra("is_flush", isFlush);
        intent.putExtra("device_type", type);
        context.startActivity(intent);

    }

    //显示导入设备页面
    public static void showImportDeviceActivity(Context context) {
        context.startActivity(new Intent(context, ActivityImportDevice.class));
    }

    //显示导入设备码页面
    public static void showImportDeviceCodeActivity(Context context) {
        context.startActivity(new Intent(context, ActivityImportDeviceCode.class));
    }

    //读取剪切板中的文件设置
    public static void showSwitchReadClipboardActivity(Context context) {
        context.startActivity(new Intent(context, ActivityReadClipboard.class));
    }

    //显示在线联系
    public static void showOnlineServiceActivity(Context context) {
        // Opens the online help page through DialogHelper, using the localized title and the URL
        // held in UrlConfig.helpUrl.
        DialogHelper.startSobotWeb(context, context.getResources().getString(R.string.all_onlineHelp), UrlConfig.helpUrl);
    }


    //显示激活超级磁盘页面
    public static void showActivateSuperDiskActivity(Context context, boolean animBottomToTop) {
        // The guide-shown flag is stored per user id before the screen opens, so it stays set even
        // if the user leaves the guide right away.
        PreferencesUtil.setBooleanValue(AppConfig.uid, "super_disk_instructed", true);
        Intent intent = new Intent(context, SuperDiskGuideActivity.class);
        // animBottomToTop is passed as a boolean extra for the guide screen to read.
        intent.putExtra("animBottomToTop", animBottomToTop);
        context.startActivity(intent);
    }

    public static void showChangeSuperDiskActivity(Context context) {
        // Reuses the same guide screen, marked by the isChangeDisk extra instead of
        // animBottomToTop; unlike the activation path, the guide-shown flag is not written here.
        Intent intent = new Intent(context, SuperDiskGuideActivity.class);
        intent.putExtra("isChangeDisk", true);
        context.startActivity(intent);
    }

    //显示磁盘管理页面
    static void showBoxManageActivity(Context context) {
        context.startActivity(new Intent(context, ActivityBoxManage.class));
    }

    //显示双备份页面
    public static void showDoubleBackActivity(Context context) {
        context.startActivity(new Intent(context, ActivityDoubleBackup.class));
    }

    //选择双备份目录
    public static void showSelectBackupActivity(Context context, List<BackupPathListBean.BackupPath> list) {
        // Only the id of each backup path is passed on. An empty list yields an empty id list, and
        // a null list throws before anything starts.
        List<String> selectDirIdList = new ArrayList<>();
        for (BackupPathListBean.BackupPath path : list) {
            selectDirIdList.add(path.getId());
        }
        // The ids travel through a static field on the target class rather than through the
        // intent, so this assignment has to happen before startActivity. It also replaces whatever
        // list an earlier call left there.
        ActivitySelectBackupDir.selectDirIdList = selectDirIdList;
        context.startActivity(new Intent(context, ActivitySelectBackupDir.class));
    }


    //显示账户与安全中的家庭成员页面
    public static void showUserManageActivity(Context context) {
        context.startActivity(new Intent(context, ActivityUserManage.class));
    }

    //显示家庭成员的详情页面
    public static void showUserInfoActivity(Context context, String cluster_id, UserList.User user) {
        // This overload targets the member detail screen, passing cluster_id and the user object;
        // the overload below takes only the chat-user object and opens a different detail screen.
        Intent intent = new Intent(context, ActivityUserInfo.class);
        intent.putExtra("cluster_id", cluster_id);
        intent.putExtra("user", user);
        context.startActivity(intent);
    }

    //显示家庭成员的微信用户详情
    public static void showUserInfoActivity(Context context, UserList.WeChatUser weChatUser) {
        Intent intent = new Intent(context, ActivityWeChatUserInfo.class);
        // The single chat-user object is the only extra, under weChatUser.
        intent.putExtra("weChatUser", weChatUser);
        context.startActivity(intent);
    }

    public static void showWifiSetPsw(Activity activity, WifiSetType wifiSetType, WifiList.WifiData data) {
        // Takes an Activity rather than a Context; the wifi entry and the set type are passed
        // under wifiData and wifiSetType.
        Intent intent = new Intent(activity, ActivityWifiSetPsw.class);
        intent.putExtra("wifiData", data);
        intent.putExtra("wifiSetType", wifiSetType);
        activity.startActivity(intent);
    }

    //显示新装智能云页面
    public static void showInitializationActivity(Context context, ClusterState clusterState) {
        // The cluster state object is passed whole under clusterState; putExtra only accepts it
        // because ClusterState is Serializable or Parcelable.
        Intent intent = new Intent(context, ActivityInitialization.class);
        intent.putExtra("clusterState", clusterState);
        context.startActivity(intent);
    }

    //显示磁盘管理中的超级磁盘页面
    public static void showSuperDiskActivity(Context context) {
        context.startActivity(new Intent(context, SuperDiskInfoActivity.class));
    }

    public static void showCashBackActivity(Context context) {
        context.startActivity(new Intent(context, SuperDiskCashbackPlanActivity.class));
    }

    public static void showGetCashActivity(Context context) {
        context.startActivity(new Intent(context, SuperDiskGetCashActivity.class));
    }

    public static void showSuperPayInfoActivity(Context context) {
        context.startActivity(new Intent(context, SuperDiskAfterPaymentActivity.class));
    }

    public static void showCBCIntegarlActivity(Context context) {
        context.startActivity(new Intent(context, ActivityCBCIntegral.class));
    }


    //显示照片备份设置页面
    public static void showBackupSettingActivity(Context context) {
        context.startActivity(new Intent(context, ActivityBackupSetting.class));
    }

    //显示传输任务列表
    public static void showTransferActivity(Context context, ActivityTaskList.ShowType type) {
        Intent intent = new Intent(context, ActivityTaskList.class);
        // The enum value is put as a Serializable extra under ShowType.
        intent.putExtra("ShowType", type);
        context.startActivity(intent);
    }

    //显示照片自动上传
    public static void showAutoUploadActivity(Context context) {
        context.startActivity(new Intent(context, ActivityAutoUploadList.class));
    }

    //显示回收站目录
    public static void showRecycleDirActivity(Context context, RecyclebinBean bean) {
        Intent intent = new Intent(context, ActivityFileRecycleList.class);
        // The whole recycle-bin bean is handed over under RecycleBean.
        intent.putExtra("RecycleBean", bean);
        context.startActivity(intent);
    }

    //显示系统设置里的首页
    static void showSettingActivity(Context context) {
        context.startActivity(new Intent(context, ActivityBoxSetting.class));
    }

    //显示系统设置里的关于页面
    public static void showSettingBoxAboutActivity(Context context) {
        context.startActivity(new Intent(context, Lenovo_ActivityBoxSettingAbout.class));
    }

    //显示系统设置里的账户与安全页面
    public static void showAccountAndSafeActivity(Context context) {
        context.startActivity(new Intent(context, ActivityAccountAndSafe.class));
    }

    //显示电影云下载搜索资源页面
    static void showSearchMovieDownload(Context context) {
        // The edition decides the class: the main edition gets ActivitySearchMovieDownload, and
        // every other edition gets the alternate search screen.
        Intent intent = AppConfig.isMainEdition() ? new Intent(context, ActivitySearchMovieDownload.class) : new Intent(context, LenovoAndINTL_ActivitySearchMovieDownload.class);
        context.startActivity(intent);
    }


    //显示容量释放页
    public static void showReleaseCapacityActivity(Context context) {
        context.startActivity(new Intent(context, ActivityReleaseCapacity.class));
    }

    //显示网页
    public static void showWebsiteActivity(Context context) {
        context.startActivity(new Intent(context, ActivityLoadWebsite.class));
    }

    //显示回收站页面
    public static void showRecycleActivity(Context context) {
        context.startActivity(new Intent(context, ActivityFileRecycle.class));
    }

    //显示加密盘
    public static void showEncryptActivity(Context context) {
        // Three-way choice. If the user manager reports the folder password verified, the
        // encrypted area opens directly. Otherwise, if the user's app lock has a folder password,
        // the password entry screen opens with locking set to false. If neither holds, the setup
        // screen opens so a password can be created first.
        if (ModuleMgr.getUserMgr().isDirPwdVerified()) {
            UIShowFile.showEncryptActivity(context);
        } else if (ModuleMgr.getUserMgr().getUserInfo().getAppLock() != null && ModuleMgr.getUserMgr().getUserInfo().getAppLock().hasDirPwd()) {
            showEncryptInputActivity(context, false);
        } else {
            showEncryptSettingActivity(context);
        }
    }

    //显示加密页面设置修改联系方式
    public static void showEncryptChangeActivity(Context context, String account) {
        Intent intent = new Intent(context, ActivityEncryptChange.class);
        // The account string is passed under account.
        intent.putExtra("account", account);
        context.startActivity(intent);
    }

    //显示加密页面的设置界面
    private static void showEncryptSettingActivity(Context context) {
        context.startActivity(new Intent(context, ActivityEncryptSetting.class));
    }

    //显示加密页面的输入密码界面
    public static void showEncryptInputActivity(Context context, boolean lock) {
        Intent intent = new Intent(context, ActivityEncryptInput.class);
        // The flag is stored under the key locking, not lock.
        intent.putExtra("locking", lock);
        context.startActivity(intent);
    }


    //显示智能云列表
    public static void showClusterListActivity(Context context) {
        context.startActivity(new Intent(context, ActivityClusterList.class));
    }

    //显示其他状态页面
    public static void showBoxOtherStateActivity(Context context, String imageCount, String dataCount) {
        // Both counts are passed as strings, not numbers, under imageCount and dataCount.
        Intent intent = new Intent(context, ActivityBoxOtherState.class);
        intent.putExtra("imageCount", imageCount);
        intent.putExtra("dataCount", dataCount);
        context.startActivity(intent);
    }

    //显示空间页面
    public static void showBoxCapacityActivity(Context context) {
        context.startActivity(new Intent(context, ActivityBoxCapacity.class));
    }

    //显示设置的帮助和反馈界面
    public static void showSettingHelpActivity(Context context) {
        Intent intent;
        // International builds get their own help screen. The second edition check opens the chat
        // screen instead of any activity, and every other build gets the standard help screen.
        if (AppConfig.isInternationalEdition()) {
            intent = new Intent(context, International_SettingHelpActivity.class);
        } else if (AppConfig.isLenovoEdition()) {
            showSobotChat(context);
            // This return is required: intent is not assigned on this path, so falling through to
            // startActivity would not compile.
            return;
        } else {
            intent = new Intent(context, ActivitySettingHelp.class);
        }
        context.startActivity(intent);
    }

    public static void showSobotChat(Context context) {
        // Reads the model from AppConfig.currentCluster, so a current cluster has to be set; the
        // model's name becomes the remark in the chat session.
        ClusterInfo.ClusterModel model = AppConfig.currentCluster.getModel();
        showSobotChat(context, model);
    }

    public static void showSobotChat(Context context, ClusterInfo.ClusterModel model) {
        // Only the model's name field is forwarded, as the remark.
        showSobotChat(context, model.name);
    }

    public static void showSobotChat(Context context, String remark) {
        // Builds the chat SDK's Information from the signed-in user's nickname, phone and email,
        // then starts the chat screen with it.
        Information info = new Information();
        info.setAppkey("");
        UserInfo userInfo = ModuleMgr.getUserMgr().getUserInfo();
        info.setUname(userInfo.getNickname());
        info.setTel(userInfo.getPhone());
        info.setEmail(userInfo.getEmail());
        // The remark joins the app name, the brand name and a cluster_model line. For app name A,
        // brand B and remark X, it reads AB, a line break, then cluster_model：X.
        info.setRemark(context.getResources().getString(R.string.app_name) + "" + AppConfig.getBrandName() + "\ncluster_model：" + remark);
        SobotApi.startSobotChat(context, info);
    }

    //显示分享到微信页面
    public static void showShareToWXActivity(Context context) {
        context.startActivity(new Intent(context, ActivityShareWeChat.class));
    }


    //显示磁盘检查
    public static void showCheckDiskActivity(Context context, String diskId) {
        Intent intent = new Intent(context, ActivityCheckDisk.class);
        // The disk id is passed under DiskId.
        intent.putExtra("DiskId", diskId);
        context.startActivity(intent);
    }

    //加片
    public static void showVideoAdditionActivity(Context context, VideoAdditionPresenter.IVideoAdditionView.FromType type) {
        Intent intent = new Intent(context, ActivityVideoAddition.class);
        // The enum saying where the addition screen was opened from is passed under FromType.
        intent.putExtra("FromType", type);
        context.startActivity(intent);
    }

    //显示设备管理
    public static void showDeviceManageActivity(Context context) {
        context.startActivity(new Intent(context, ActivityDeviceManage.class));
    }

    //显示设备信息
    public static void showDeviceInfoActivity(Context context, DevList.Devs devs) {
        Intent intent = new Intent(context, ActivityDeviceInfo.class);
        // The device object is passed under Device.
        intent.putExtra("Device", devs);
        context.startActivity(intent);
    }

    //显示共享电影列表
    public static void showShareMovieList(Context context) {
        Intent intent = new Intent(context, MovieListActivity.class);
        // The same list screen serves both lists and differs only in the type extra: SHARE here,
        // NORMAL for the user's own movies.
        intent.putExtra("type", MovieListPresenter.Type.SHARE);
        context.startActivity(intent);
    }

    //显示我的电影列表
    public static void showMyMovieList(Context context) {
        Intent intent = new Intent(context, MovieListActivity.class);
        intent.putExtra("type", MovieListPresenter.Type.NORMAL);
        context.startActivity(intent);
    }

    //显示无封面影片管理页面
    public static void showUncoveredMovieActivity(Context context) {
        Intent intent = new Intent(context, UncoveredMovieActivity.class);
        // Manage mode needs no movie; the choose variant below also carries the movie under
        // movieBean.
        intent.putExtra("type", UncoveredMovieActivity.UncoveredMovieActivityType.Manage);
        context.startActivity(intent);
    }

    public static void showChooseUncoveredMovieActivity(Context context, MovieBean bean) {
        Intent intent = new Intent(context, UncoveredMovieActivity.class);
        intent.putExtra("movieBean", bean);
        intent.putExtra("type", UncoveredMovieActivity.UncoveredMovieActivityType.Choose);
        context.startActivity(intent);
    }

    public static void showSearchMovieCoverRequest(final Context context, final MovieBean movie) {
        // The app-level loading indicator is shown before the background lookup, and both result
        // paths dismiss it.
        LoadingDialog.showLoadingInAppContext();
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // The keyword lookup runs off the main thread. A failure goes to onError
                    // instead of being thrown, so it ends in the error action below.
                    subscriber.onNext(CoreRegistry.getCurrent().getMovieDownloadManager().getMovieKeyword(movie.getName()));
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<String>() {
            @Override
            public void call(String keyword) {
                LoadingDialog.dismiss();
                // The found keyword and the movie's id are forwarded to the cover search screen.
                showSearchMovieCoverActivity(context, keyword, movie.getId());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LoadingDialog.dismiss();
                // The toast shows the raw exception message, which can be null for exceptions
                // created without one.
                ToastUtil.show(throwable.getMessage());
            }
        });

    }


    /**
     * Opens the addition screen in cover mode: MovieId as a long, AddType set to AddCover, and the
     * keyword under SearchKeyword.
     */
    public static void showSearchMovieCoverActivity(Context context, String searchKeyword, long movieId) {
        Intent intent = new Intent(context, ActivityVideoAddition.class);
        intent.putExtra("MovieId", movieId);
        intent.putExtra("AddType", VideoAdditionPresenter.IVideoAdditionView.AddType.AddCover);
        intent.putExtra("SearchKeyword", searchKeyword);
        context.startActivity(intent);
    }


    /**
     * Maps the device type code to an icon resource. Codes 4, 5 and 6 share the pc icon. Any code
     * other than 1 to 6, 10 and 11 keeps 0, and a null device also returns 0, so 0 means no icon
     * matched.
     */
    public static int getDevIcon(DevList.Devs devs) {
        int iconId = 0;
        if (devs != null) {
            //按设备类型选择图标
            switch (devs.getType()) {
                case 1:
                    iconId = R.mipmap.v3_phone_ios;
                    break;
                case 2:
                    iconId = R.mipmap.v3_phone_android;
                    break;
                case 3:
                    iconId = R.mipmap.v3_icon_mac;
                    break;
                case 4:
                case 5:
                case 6:
                    iconId = R.mipmap.v3_icon_pc;
                    break;
                case 10:
                    iconId = R.mipmap.v3_icon_tv;
                    break;
                case 11:
                    iconId = R.mipmap.v3_icon_vr;
                    break;
                default:
                    break;
            }
        }
        return iconId;
    }

    /**
     * Builds the bottom sheet for one recycle-bin entry. A header view shows the name, size,
     * deletion time, modification time and original location, then two items with ids 0 and 1 lead
     * to restore and permanent delete.
     */
    public static void showRecycleFileBottomDialog(Activity activity, final FileBean fileBean) {
        BottomSheetListDialogBuilder builder = new BottomSheetListDialogBuilder(activity);

        // Inflated with a null parent, so layout params from the XML root are not applied; the
        // builder attaches the view afterwards.
        View dialogTopView = LayoutInflater.from(activity).inflate(R.layout.v2_recycle_file_bottom_topview, null);
        TextView title = (TextView) dialogTopView.findViewById(R.id.v2_recycle_bottom_dialog_title);
        TextView size = (TextView) dialogTopView.findViewById(R.id.v2_recycle_bottom_dialog_size);
        TextView delete = (TextView) dialogTopView.findViewById(R.id.v2_recycle_bottom_dialog_delete);
        TextView change = (TextView) dialogTopView.findViewById(R.id.v2_recycle_bottom_dialog_change);
        TextView location = (TextView) dialogTopView.findViewById(R.id.v2_recycle_bottom_dialog_location);

        title.setText(fileBean.getName());
        // Each label is a localized prefix plus a formatted value: the size goes through
        // Formater.formatBytes and both times through TimeUtil.formatDateTime.
        size.setText(activity.getResources().getString(R.string.all_fileSize) + Formater.formatBytes(fileBean.getSize()));
        delete.setText(activity.getResources().getString(R.string.common_systemAlertTopView_deleteDate) + TimeUtil.formatDateTime(fileBean.getDelete_tm()));
        change.setText(activity.getResources().getString(R.string.common_systemAlertTopView_changeDate) + TimeUtil.formatDateTime(fileBean.getmTime()));
        // The original path is shortened by getRecycleFileLocation before it is displayed.
        location.setText(activity.getResources().getString(R.string.common_systemAlertTopView_originalPosition) + getRecycleFileLocation(fileBean.getOriginalPath()));


        // Directories hide the size row with GONE, so it takes no space in the header.
        size.setVisibility(fileBean.isDir() ? View.GONE : View.VISIBLE);

        builder.addTitleView(dialogTopView)
                .addItem(0, activity.getResources().getString(R.string.more_recyclebin_restore), R.mipmap.v3_ic_recover)
                .addItem(1, activity.getResources().getString(R.string.all_delete), R.mipmap.v3_ic_delete)
                .setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, String text) {
                        // Matches the ids 0 and 1 given to addItem; any other value is ignored.
                        switch (position) {
                            case 0:
                                showReduceRecycleFileDialog(activity, fileBean);
                                break;
                            case 1:
                                showDeleteRecycleFileDialog(activity, fileBean);
                                break;
                            default:
                                break;
                        }
                    }
                }).create().show();
    }

    /**
     * Shortens a colon-separated original path for display. With at least three parts and a first
     * part of "2", the last folder name of the second part is joined to the third part minus its
     * first character, so "2:/a/b:/c/d.txt" gives "b/c/d.txt". With any other first part only the
     * third part is kept, so "1:x:/c" gives "/c". A path without a colon, or with fewer than three
     * parts, is returned unchanged.
     */
    private static String getRecycleFileLocation(String originalPath) {
        String location = originalPath;
        if (originalPath.contains(":")) {
            // String.split drops trailing empty strings, so "2:/a:" splits into only two parts and
            // is returned unchanged.
            String[] parts = originalPath.split(":");
            if (parts.length >= 3) {
                if (parts[0].equals("2")) {
                    String[] dirParts = parts[1].split("/");
                    location = "" + dirParts[dirParts.length - 1] + "/" + parts[2].substring(1);
                } else {
                    location = "" + parts[2];
                }
            }
        }
        return location;
    }


    /**
     * Wraps one entry in a list so that single and multi-select deletion share the same flow.
     */
    private static void showDeleteRecycleFileDialog(final Context context, FileBean fileBean) {
        List<FileBean> list = new ArrayList<>();
        list.add(fileBean);
        showDeleteRecycleFileListDialog(context, list);
    }

    /**
     * Asks for confirmation, then deletes the listed trash entries through the file manager. A
     * ProgressDialog shows acc/total while the task runs. Success shows a completion alert and
     * failure a toast with the error message, and both paths close the multi-select mode through
     * FileMsgSender.closeSelect.
     */
    public static void showDeleteRecycleFileListDialog(final Context context, final List<FileBean> list) {
        new CommonAlertDialog(context, context.getResources().getString(R.string.file_multiSelect_deleteRecycleFiles_alert_title)
                , context.getResources().getString(R.string.file_multiSelect_deleteRecycleFiles_alert_message))
                .addButtonNoListener(context.getResources().getString(R.string.all_cancel))
                .addButton(context.getResources().getString(R.string.delete_makesure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // done and taskId are one-element arrays because the anonymous callbacks
                        // can only capture effectively final locals; the arrays let the callbacks
                        // write values that the dismiss listener reads later.
                        final ProgressDialog dialog = new ProgressDialog(context);
                        final boolean[] done = new boolean[1];
                        final long[] taskId = new long[1];
                        done[0] = false;
                        // Only outside touches are blocked. The back key still cancels the dialog,
                        // which dismisses it and reaches the cancel logic in the dismiss listener.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setMessage(context.getResources().getString(R.string.deleteing_withThreePoint));
                        dialog.show();
                        Observable.create(new Observable.OnSubscribe<Boolean>() {
                                              @Override
                                              public void call(final Subscriber<? super Boolean> subscriber) {
                                                  try {
                                                      // deleteTrash returns a task id, which is kept so
                                                      // that an early dismissal can cancel the task;
                                                      // progress and completion arrive through the
                                                      // callback, not through the return value.
                                                      taskId[0] = CoreRegistry.getCurrent().getFileManager().deleteTrash(list, new IAppModuleProgressCallback<String>() {
                                                          @Override
                                                          public void start() {

                                                          }

                                                          @Override
                                                          public void notifyProgress(int state, String taskId, final long acc, final long total) {
                                                              // 状态 2 表示出错
                                                              if (state == 2) {
                                                                  // done is set before onError, so when the error
                                                                  // action dismisses the dialog the listener does not
                                                                  // try to cancel a task that has already ended.
                                                                  done[0] = true;
                                                                  subscriber.onError(new Exception(taskId));
                                                              } else {
                                                                  // The message update is posted to the main thread.
                                                                  // For acc 3 and total 10, the text becomes the
                                                                  // deleting label followed by 3/10.
                                                                  ChainedApp.postToMainThread(new Runnable() {
                                                                      @Override
                                                                      public void run() {
                                                                          dialog.setMessage(context.getResources().getString(R.string.deleteing_withThreePoint) + acc + "/" + total);
                                                                      }
                                                                  });
                                                              }
                                                          }

                                                          @Override
                                                          public void notifyResult(String[] infos) {
                                                          }

                                                          @Override
                                                          public void complete() {
                                                              // The task is marked finished before emitting, so
                                                              // when the success action dismisses the dialog the
                                                              // listener skips the cancel branch.
                                                              done[0] = true;
                                                              subscriber.onNext(true);
                                                              subscriber.onCompleted();
                                                          }

                                                      });
                                                  } catch (YHSdkException e) {
                                                      // A failure while starting the task also counts as
                                                      // done, so the later dismissal does not try to
                                                      // cancel a task that never ran.
                                                      done[0] = true;
                                                      e.printStackTrace();
                                                      subscriber.onError(e);
                            }
                        }
                                          }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                                              @Override
                                              public void call(Boolean s) {
                                                                  // The completion alert is shown before the progress
                                                                  // dialog goes away.
                                                                  new CommonAlertDialog(context, context.getResources().getString(R.string.all_deleteCompleted))
                                                                          .addButtonNoListener(context.getResources().getString(R.string.all_makesure))
                                                                          .show4();
                                    // Dismissing here fires the dismiss listener, but done is
                                    // already true, so nothing is cancelled.
                                    dialog.dismiss();
                                    FileMsgSender.closeSelect();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                ToastUtil.show(context.getResources().getString(R.string.delete_failed) + "" + throwable.getMessage());
                                dialog.dismiss();
                                FileMsgSender.closeSelect();
                            }
                        });

                        // Registered right after subscribe on the main thread, while the result
                        // actions run later on that same thread, so the listener is in place
                        // before either of them dismisses the dialog. When the dialog closes while
                        // done is still false, for example through the back key, the running task
                        // is cancelled by its id and a toast reports the outcome.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (!done[0]) {
                                    try {
                                        CoreRegistry.getCurrent().getFileManager().cancelTask(taskId[0]);
                                        ToastUtil.show(context.getResources().getString(R.string.operated_successfully));
                                    } catch (YHSdkException e) {
                                        e.printStackTrace();
                                        ToastUtil.show(context.getResources().getString(R.string.all_operationFailed));
                                    }
                                }
                            }
                        });
                    }
                }).show4();
    }


    /**
     * Wraps one entry in a list so that single and multi-select restore share the same flow.
     */
    public static void showReduceRecycleFileDialog(Context context, FileBean fileBean) {
        List<FileBean> list = new ArrayList<>();
        list.add(fileBean);
        showReduceRecycleFileListDialog(context, list);
    }

    /**
     * Same structure as the delete flow, but it calls recoverTrash, whose callback is typed with
     * AppModuleFileInfo, and uses the restore labels for the prompt, the progress text and the
     * result.
     */
    public static void showReduceRecycleFileListDialog(final Context context, final List<FileBean> list) {
        new CommonAlertDialog(context, context.getResources().getString(R.string.file_multiSelect_restoreRecycleFiles_alert_title))
                .addButtonNoListener(context.getResources().getString(R.string.all_cancel))
                .addButton(context.getResources().getString(R.string.file_multiSelect_restoreRecycleFiles_alert_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final ProgressDialog dialog = new ProgressDialog(context);
                        final long[] taskId = new long[1];
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setMessage(context.getResources().getString(R.string.more_recyclebin_restore_tip_processing));
                        final boolean[] done = new boolean[1];
                        done[0] = false;
                        dialog.show();
                        Observable.create(new Observable.OnSubscribe<Boolean>() {
                                              @Override
                                              public void call(final Subscriber<? super Boolean> subscriber) {
                                                  try {
                                                      // As with deletion, the returned id is what the
                                                      // dismiss listener cancels if the dialog closes
                                                      // early.
                                                      taskId[0] = CoreRegistry.getCurrent().getFileManager().recoverTrash(list, new IAppModuleProgressCallback<AppModuleFileInfo>() {
                                                          @Override
                                                          public void start() {

                                                          }

                                                          @Override
                                                          public void notifyProgress(int state, String taskId, final long acc, final long total) {
                                                              // 状态 2 表示出错
                                                              if (state == 2) {
                                                                  // done is set before onError, so the dismissal in
                                                                  // the error action skips cancellation.
                                                                  done[0] = true;
                                                                  subscriber.onError(new Exception(taskId));
                                                              } else {
                                                                  ChainedApp.postToMainThread(new Runnable() {
                                                                      @Override
                                                                      public void run() {
                                                                          // Same acc/total suffix as the delete flow, appended
                                                                          // to the restore-processing label.
                                                                          dialog.setMessage(context.getResources().getString(R.string.more_recyclebin_restore_tip_processing) + acc + "/" + total);
                                                                      }
                                                                  });
                                                              }
                                                          }

                                                          @Override
                                                          public void notifyResult(AppModuleFileInfo[] infos) {

                                                          }

                                                          @Override
                                                          public void complete() {
                                                              // The task is marked finished before emitting, so
                                                              // the success path does not cancel it.
                                                              done[0] = true;
                                                              subscriber.onNext(true);
                                                              subscriber.onCompleted();
                                                          }


                                                      });
                                                  } catch (YHSdkException e) {
                                                      // A failure while starting the task counts as done,
                                                      // so the dismissal does not cancel anything.
                                                      done[0] = true;
                                                      e.printStackTrace();
                                                      subscriber.onError(e);
                            }
                        }
                                          }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                                              @Override
                                              public void call(Boolean s) {
                                                  new CommonAlertDialog(context, context.getResources().getString(R.string.restored_successfully))
                                                          .addButtonNoListener(context.getResources().getString(R.string.all_makesure))
                                                          .show4();
                                                  // The success alert is shown first, then the
                                                  // progress dialog is dismissed and multi-select is
                                                  // closed.
                                                  dialog.dismiss();
                                                  FileMsgSender.closeSelect();
                                              }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                ToastUtil.show(context.getResources().getString(R.string.all_operationFailed) + "" + throwable.getMessage());
                                dialog.dismiss();
                                FileMsgSender.closeSelect();
                            }
                        });

                        // Same rule as deletion: a dismissal before completion cancels the restore
                        // task by its id.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (!done[0]) {
                                    try {
                                        CoreRegistry.getCurrent().getFileManager().cancelTask(taskId[0]);
                                        ToastUtil.show(context.getResources().getString(R.string.operated_successfully));
                                    } catch (YHSdkException e) {
                                        e.printStackTrace();
                                        ToastUtil.show(context.getResources().getString(R.string.all_operationFailed));
                                    }
                                }
                            }
                        });
                    }
                }).show4();
    }


    /**
     * Prompts for a new nickname and sends it to the server. Empty input shows a toast and stops;
     * text rejected by InputValidator stops before any request. On a successful response, a
     * mgr_cluster_userInfo_change message carrying the new nickname and the given uid is sent
     * through MsgMgr so listening screens can refresh.
     */
    public static void showChangeUserNameDialog(final Context context, final int uid) {

        DialogHelper.showInputDialog(context, context.getResources().getString(R.string.more_deviceManage_deviceName_changeName), context.getResources().getString(R.string.setting_forgetAppLock_input), new DialogHelper.InputCallback() {
            @Override
            public void onInput(final String nickname) {
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtil.show(context.getResources().getString(R.string.more_deviceManage_samba_setPassword_errorAlertTitle));
                    return;
                }
                // Returns before the loading indicator is shown, so a rejected name leaves no
                // indicator on screen.
                if (InputValidator.hasInvalidFileChar(context, nickname)) {
                    return;
                }
                LoadingDialog.showLoadingInAppContext();
                ModuleMgr.getUserMgr().updateNickname(nickname, new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        if (responseHttp.isOk()) {
                            // The receivers of this event read the bundle keys nickname and uid.
                            Bundle bundle = new Bundle();
                            bundle.putString("nickname", nickname);
                            bundle.putInt("uid", uid);
                            Msg msg = new Msg();
                            msg.setPayload(bundle);
                            MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_cluster_userInfo_change.toString(), msg);
                            ToastUtil.show(context.getResources().getString(R.string.modified_successfully));
                        } else {
                            ToastUtil.show(context.getResources().getString(R.string.all_operationFailed));
                        }
                        // Dismissed after either branch, so the indicator never stays up once a
                        // response has arrived.
                        LoadingDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Picks an explanatory tip from the config manager by the current cluster's model. It then
     * shows a title alert naming the given cluster, a detail alert with the tip, and finally the
     * verification-code flow.
     */
    public static void showExitBoxDialog(final Activity activity, final ClusterInfo cluster) {
        String str = "";
        // The checks run in sequence without else, so a later match overrides an earlier one, and
        // a model that matches none leaves the tip empty. The model is read from
        // AppConfig.currentCluster, not from the cluster argument.
        if (AppConfig.currentCluster.isL1() || AppConfig.currentCluster.isM1()) {
            str = ModuleMgr.getConfigMgr().exitClusterTipL1;
        }
        if (AppConfig.currentCluster.isL1PRO()) {
            str = ModuleMgr.getConfigMgr().exitClusterTipL1Pro;
        }
        if (AppConfig.currentCluster.isLenovoSS1() || AppConfig.currentCluster.isLenovoStorage()) {
            str = ModuleMgr.getConfigMgr().exitClusterTipLenovo;

        }
        if (AppConfig.currentCluster.isL1PRO_INTERNATIONAL()) {
            str = ModuleMgr.getConfigMgr().exitClusterTipL1ProIntl;
        }
        final String item = str;
        // String.format puts the cluster name into the localized title template.
        new CommonAlertDialog(activity, String.format(activity.getResources().getString(R.string.more_myDevice_exitCluster_alertTitle), cluster.getCluster_name()))
                .addButtonNoListener(activity.getResources().getString(R.string.all_cancel))
                .addButton(activity.getResources().getString(R.string.all_next), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new CommonAlertDialog(
                                activity, activity.getResources().getString(R.string.more_myDevice_exitCluster_detailAlert_title), item)
                                .addButtonNoListener(activity.getResources().getString(R.string.all_cancel))
                                .addButton(activity.getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Only reached after the user has confirmed in both
                                        // alerts.
                                        showConfirmExitDialog(activity, cluster);
                                    }
                                })
                                .show4();
                    }
                })
                .show4();
    }

    /**
     * Sends a verification code through the shared DialogSendCode instance. Once the user enters
     * it, deleteCluster is called with the cluster id, the account and the code.
     */
    private static void showConfirmExitDialog(final Activity activity, final ClusterInfo cluster) {
        DialogSendCode.getInstance().sendVerificationCode(activity, new DialogSendCode.VerificationCodeCallBack() {
            @Override
            public void onVerificationCodeEntered(String code, String account) {
                LoadingDialog.showLoading(activity);
                ModuleMgr.getClusterMgr().deleteCluster(cluster.getCluster_id(), account, code, new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        // On success the code dialog and the loading indicator are closed and the
                        // calling activity finishes. On failure the code dialog shows its error
                        // state, and the loading indicator is reused to display the server's
                        // message.
                        if (responseHttp.isOk()) {
                            DialogSendCode.getInstance().dismissDialog();
                            LoadingDialog.dismiss();
                            activity.finish();
                        } else {
                            DialogSendCode.getInstance().showError(null);
                            ResponseException exception = responseHttp.getException();
                            LoadingDialog.showWithMessage(activity, exception.getMsg());
                        }
                    }
                });
            }
        });
    }

    /**
     * Same flow as the exit dialog, but it uses the delete titles and the delete tips from the
     * config manager, and it ends in the delete confirmation.
     */
    public static void showDeleteBoxDialog(final Activity activity, final ClusterInfo cluster) {
        String str = "";
        // As in the exit flow, later matches override earlier ones and an unmatched model leaves
        // the tip empty.
        if (AppConfig.currentCluster.isL1() || AppConfig.currentCluster.isM1()) {
            str = ModuleMgr.getConfigMgr().deleteClusterTipL1;
        }
        if (AppConfig.currentCluster.isL1PRO()) {
            str = ModuleMgr.getConfigMgr().deleteClusterTipL1Pro;
        }
        if (AppConfig.currentCluster.isLenovoSS1() || AppConfig.currentCluster.isLenovoStorage()) {
            str = ModuleMgr.getConfigMgr().deleteClusterTipLenovo;
        }
        if (AppConfig.currentCluster.isL1PRO_INTERNATIONAL()) {
            str = ModuleMgr.getConfigMgr().deleteClusterTipL1ProIntl;
        }
        final String item = str;
        new CommonAlertDialog(activity, String.format(activity.getResources().getString(R.string.more_myDevice_deleteCluster_alertTitle),
                cluster.getCluster_name()))
                .addButtonNoListener(activity.getResources().getString(R.string.all_cancel))
                .addButton(activity.getResources().getString(R.string.all_next), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new CommonAlertDialog(activity,
                                activity.getResources().getString(R.string.more_myDevice_deleteCluster_detailAlert_title), item)
                                .addButtonNoListener(activity.getResources().getString(R.string.all_cancel))
                                .addButton(activity.getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Only reached after the user has confirmed in both
                                        // alerts.
                                        showConfirmDeleteDialog(activity, cluster);
                                    }
                                })
                                .show4();
                    }
                })
                .show4();
    }

    /**
     * Mirrors the exit confirmation: it requests a code, then calls deleteCluster with the cluster
     * id, the account and the entered code.
     */
    private static void showConfirmDeleteDialog(final Activity activity, final ClusterInfo cluster) {

        DialogSendCode.getInstance().sendVerificationCode(activity, new DialogSendCode.VerificationCodeCallBack() {
            @Override
            public void onVerificationCodeEntered(String code, String account) {
                LoadingDialog.showLoading(activity);
                ModuleMgr.getClusterMgr().deleteCluster(cluster.getCluster_id(), account, code, new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        // On success the dialogs close and the activity finishes; on failure the
                        // code dialog shows its error and the loading indicator shows the server
                        // message.
                        if (responseHttp.isOk()) {
                            DialogSendCode.getInstance().dismissDialog();
                            LoadingDialog.dismiss();
                            activity.finish();
                        } else {
                            DialogSendCode.getInstance().showError(null);
                            ResponseException exception = responseHttp.getException();
                            LoadingDialog.showWithMessage(activity, exception.getMsg());
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns false and shows an alert only when storage info is known and reports no disk. Admins
     * and super admins get an alert with a title and a message, other members a title-only alert.
     * When AppConfig.currentStorage is null, the check passes and returns true.
     */
    public static boolean checkThunderAccount(Context context) {
        StorageCheckBean storageCheckBean = AppConfig.currentStorage;
        ClusterInfo clusterInfo = AppConfig.currentCluster;
        if (storageCheckBean != null) {
            if (storageCheckBean.hasDisk() == false) {
                // clusterInfo comes from AppConfig.currentCluster and has to be non-null on this
                // path.
                if (clusterInfo.isSuperAdmin() || clusterInfo.isAdmin()) {
                    new CommonAlertDialog(context, context.getResources().getString(R.string.more_remoteDownload_admin_alert), context.getResources().getString(R.string.more_remoteDownload_admin_alert_message))
                            .addButtonNoListener(context.getResources().getString(R.string.all_Ihaveknowthat))
                            .show4();
                } else {
                    new CommonAlertDialog(context, context.getResources().getString(R.string.more_remoteDownload_member_alert))
                            .addButtonNoListener(context.getResources().getString(R.string.all_Ihaveknowthat))
                            .show4();
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Shows a themed dialog that hosts a WebView under a progress bar; tapping the click view
     * closes it.
     */
    public static void showVideoPlayDialog(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.v3_layout_video_play_dialog, null);
        final AppCompatDialog dialog = new AppCompatDialog(context, R.style.dynamic_dialog);
        inflate.findViewById(R.id.v3_video_play_dialog_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        final ProgressBarDeterminate pb_view = (ProgressBarDeterminate) inflate.findViewById(R.id.v3_video_play_dialog_progress);
        final LinearLayout ll = (LinearLayout) inflate.findViewById(R.id.v3_video_play_dialog_ll);
        // The WebView is created in code and added to the container, with the progress bar passed
        // in so that page loading can drive it.
        ll.addView(getVideoPlayDialogWeb(context, pb_view));
        dialog.setContentView(inflate);
        dialog.show();
    }

    /**
     * Creates the WebView that loads the TV guide URL from the config manager's tvConfig, wiring
     * page progress to the given bar.
     */
    private static WebView getVideoPlayDialogWeb(Context context, final ProgressBarDeterminate pb_view) {
        WebView webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {  // 网页加载完成
                    pb_view.setVisibility(View.GONE);
                } else {
                    // Any value below 100 shows the bar again and updates it, so a later
                    // navigation makes it reappear after an earlier page finished.
                    pb_view.setVisibility(View.VISIBLE);
                    pb_view.setProgress(newProgress);  // 设置进度值
                }
            }
        });
        webView.loadUrl(ModuleMgr.getConfigMgr().tvConfig.getDownloadTVGuide());
        return webView;
    }


}
