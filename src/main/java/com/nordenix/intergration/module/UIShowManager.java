/*
 * Starts the app's screens from any caller by building an Intent for a target activity, attaching
 * extras under string keys, and calling startActivity on the given Context. Several launchers
 * choose the target class at call time, from AppConfig edition checks or from whether Bluetooth is
 * enabled, and some hand off to another launcher here. Two launchers pass data through static
 * state on the target activity, a scan callback and a user list, and set it before starting so the
 * new screen finds it. AuthRequestDialog runs its own flow: an alert, then a server query for the
 * allowed authorization ways, then a sheet whose choice sends a bind or authorize request.
 */
package com.nordenix.intergration.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.nordenix.AppConfig;
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.AuthInfoBean;
import com.nordenix.intergration.bean.manager.BindWays;
import com.nordenix.intergration.bean.manager.ClusterInfo;
import com.nordenix.intergration.bean.manager.UserList;
import com.nordenix.intergration.bean.manager.WifiList;
import com.nordenix.intergration.bean.manager.ClusterState;
import com.nordenix.intergration.module.drawer.ActivityDrawerBoxSetting;
import com.nordenix.intergration.module.drawer.ActivityDrawerHardDisk;
import com.nordenix.intergration.module.drawer.ActivityDrawerHelp;
import com.nordenix.intergration.module.drawer.ActivityDrawerReset;
import com.nordenix.intergration.module.drawer.ActivityDrawerUserSetting;
import com.nordenix.intergration.module.drawer.ActivityProtocolSamba;
import com.nordenix.intergration.module.drawer.ActivitySambaPassSetting;
import com.nordenix.intergration.module.manager.ActivityAuthDevice;
import com.nordenix.intergration.module.manager.ActivityNewDeviceBind;
import com.nordenix.intergration.module.manager.ActivityReleaseMoreDeviceCheckCode;
import com.nordenix.intergration.module.manager.ClusterUpgradeActivity;
import com.nordenix.intergration.module.manager.DiskDamageRecoveryActivity;
import com.nordenix.intergration.module.manager.HelpCenterInfoListActivity;
import com.nordenix.intergration.module.manager.QRCodeScanActivity;
import com.nordenix.intergration.module.manager.account_safe.change_password.FindPwdActivity;
import com.nordenix.intergration.module.manager.account_safe.my_devices.MyLoginDeviceActivity;
import com.nordenix.intergration.module.manager.account_safe.lock.ConfirmLockActivity;
import com.nordenix.intergration.module.manager.account_safe.lock.NewPwdActivity;
import com.nordenix.intergration.module.manager.account_safe.lock.OldPwdActivity;
import com.nordenix.intergration.module.manager.account_safe.lock.PassWordActivity;
import com.nordenix.intergration.module.manager.account_safe.lock.SetPwdActivity;
import com.nordenix.intergration.module.manager.account_safe.lock.SrLoginyzActivity;
import com.nordenix.intergration.module.manager.account_safe.phone_and_email.EmailBindActivity;
import com.nordenix.intergration.module.manager.account_safe.phone_and_email.EmailBindedActivity;
import com.nordenix.intergration.module.manager.account_safe.phone_and_email.EmailChangeActivity;
import com.nordenix.intergration.module.manager.account_safe.phone_and_email.EnterVertification;
import com.nordenix.intergration.module.manager.account_safe.phone_and_email.NewEmailBindActivity;
import com.nordenix.intergration.module.manager.account_safe.phone_and_email.NewPhoneBindActivity;
import com.nordenix.intergration.module.manager.account_safe.phone_and_email.PhoneBindActivity;
import com.nordenix.intergration.module.manager.account_safe.phone_and_email.PhoneBindedActivity;
import com.nordenix.intergration.module.manager.account_safe.phone_and_email.PhoneChangeActivity;
import com.nordenix.intergration.module.manager.account_safe.phone_and_email.RemoveBindActivity;
import com.nordenix.intergration.module.manager.cluster.choose.ContactsActivity;
import com.nordenix.intergration.module.manager.cluster.user.ClusterAddUserActivity;
import com.nordenix.intergration.module.manager.cluster.user.UnAccessUserInfoActivity;
import com.nordenix.intergration.module.manager.login.Lenovo_WelcomeActivity;
import com.nordenix.intergration.module.manager.login.LoginActivity;
import com.nordenix.intergration.module.manager.login.WelcomeActivity;
import com.nordenix.intergration.module.manager.login.reg.ActivityRegister;
import com.nordenix.intergration.module.manager.login.reg.RegSetPwdActivity;
import com.nordenix.intergration.module.manager.login.reg.RegVCodeActivity;
import com.nordenix.intergration.module.manager.login.UserAgreementActivity;
import com.nordenix.intergration.module.manager.storage_control.BluetoothSwitchActivity;
import com.nordenix.intergration.module.manager.storage_control.activate.ActivateLanWelcomeActivity;
import com.nordenix.intergration.module.manager.storage_control.activate.ActivateL1PROStorageBoot;
import com.nordenix.intergration.module.manager.storage_control.activate.ActivateResultActivity;
import com.nordenix.intergration.module.manager.storage_control.activate.ActivateWifiActivity;
import com.nordenix.intergration.module.manager.storage_control.activate.ActivateWifiPswActivity;
import com.nordenix.intergration.module.manager.storage_control.activate.ActivityInviteList;
import com.nordenix.intergration.module.manager.storage_control.activate.International_StorageBootActivity;
import com.nordenix.intergration.module.manager.storage_control.activate.Lenovo_StorageBootActivity;
import com.nordenix.intergration.module.manager.storage_control.activate.StorageBootActivate;
import com.nordenix.intergration.module.manager.storage_control.activate.StorageDamageActivateResultActivity;
import com.nordenix.intergration.module.manager.storage_control.activate.StorageDamageWelActivity;
import com.nordenix.intergration.module.manager.storage_control.activate.StorageDamageWifiSearchActivity;
import com.nordenix.intergration.module.manager.storage_control.connect.BarcodeInstructionActivity;
import com.nordenix.intergration.module.manager.storage_control.connect.ChangeWifiCodeScanActivity;
import com.nordenix.intergration.module.manager.storage_control.connect.InputKeyActivity;
import com.nordenix.intergration.module.manager.storage_control.wifi_set.BtWifiSetActivity;
import com.nordenix.intergration.module.manager.storage_control.wifi_set.BtWifiSetInstructionActivity;
import com.nordenix.intergration.module.manager.storage_control.wifi_set.NetWifiSetActivity;
import com.nordenix.intergration.module.manager.storage_control.wifi_set.WifiSetPswActivity;
import com.nordenix.intergration.module.manager.storage_control.wifi_set.WifiSetType;
import com.nordenix.library.log.MMLog;
import com.nordenix.manager.ui.auth.ChooseCountryCodeActivity;
import com.nordenix.newversion.MainActivity;
import com.nordenix.newversion.core.activation.AuthorizationHelper.AuthCallback;
import com.nordenix.newversion.core.activation.AuthorizationHelper.AuthStep;
import com.nordenix.newversion.core.bluetooth.BluetoothMgr;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CommonSheetListDialog;
import com.nordenix.ui.LoadingDialog;

import java.io.Serializable;
import java.util.List;

/**
 * Every method is static and the class keeps no fields of its own. Each launcher returns as soon
 * as startActivity has been called and does not wait for the new screen.
 */
public class UIShowManager {

    public static void showLaunchActivity(Context context) {
        context.startActivity(new Intent(context, LaunchActivity.class));
    }

    /**
     * Makes MainActivity the only screen of its task: NEW_TASK together with CLEAR_TASK finishes
     * every activity already in the target task before MainActivity starts, so Back from it leaves
     * the app. The log line records which activity was current when the call was made.
     */
    public static void showMainActivityNewTask(Context context) {
        Logger2.debug("showMainActivityNewTask currentActivity:" + ChainedApp.getCurrentActivity());
        Intent intent = new Intent(context, MainActivity.class);
        // setFlags wipes any earlier flags and then addFlags ORs CLEAR_TASK in. Swapping these two
        // calls would drop CLEAR_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void showMainActivity(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * context must be an Activity because it is cast for returnToActivity; any other Context
     * throws ClassCastException. The values false, true and CLEAR_TASK are passed through to the
     * activity manager unchanged.
     */
    public static void showMainAndClear(Context context) {
        // Start a fresh MainActivity only when no existing instance could be reused
        if (!ModuleMgr.getActivityMgr().returnToActivity((Activity) context, MainActivity.class, false, true, Intent.FLAG_ACTIVITY_CLEAR_TASK)) {
            Intent intent = new Intent(context, MainActivity.class);
            // setFlags replaces any flags on the intent, so this launch carries only NEW_TASK and
            // CLEAR_TASK. CLEAR_TASK only takes effect when combined with NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Returns to MainActivity with CLEAR_TOP, which finishes the activities above an existing
     * MainActivity in the task. The Intent for cls is carried as the clear_all extra, and this
     * method never starts cls itself. Any exception from building or starting the Intent is logged
     * through MMLog and swallowed, so the caller gets no sign of failure.
     */
    public static void showActivityAndClearMain(Context context, Class cls) {
        try {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // An Intent is itself Parcelable, so it can travel as an extra inside the outer
            // Intent.
            intent.putExtra("clear_all", new Intent(context, cls));
            context.startActivity(intent);
        } catch (Exception e) {
            MMLog.printThrowable(e);
        }
    }

    /**
     * The Lenovo edition gets its own welcome screen and every other edition uses WelcomeActivity.
     * The raw Class type lets either activity fit in one variable.
     */
    public static void showWelcome(Context context) {
        Class welcomeClass = WelcomeActivity.class;
        if (AppConfig.isLenovoEdition()) {
            welcomeClass = Lenovo_WelcomeActivity.class;
        }
        context.startActivity(new Intent(context, welcomeClass));
    }

    /**
     * Picks the class the same way as showWelcome, but starts the welcome screen as the only
     * activity of a cleared task, so Back from it leaves the app.
     */
    public static void showWelcomeAndClearTask(Context context) {
        Class welcomeClass = WelcomeActivity.class;
        if (AppConfig.isLenovoEdition()) {
            welcomeClass = Lenovo_WelcomeActivity.class;
        }
        Intent intent = new Intent(context, welcomeClass);
        // CLEAR_TASK is set with NEW_TASK. It only takes effect when combined with NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns true when the cluster is already bound. Otherwise it returns false and, as a side
     * effect, shows the authorization dialog by constructing AuthRequestDialog, so a caller should
     * stop its action on false. clusterInfo must not be null.
     */
    public static boolean checkClusterIsBind(Context context, ClusterInfo clusterInfo) {
        if (!clusterInfo.isBind()) {
            // The instance is not stored anywhere. The button listener created in its constructor
            // refers to onItemClickListener, which keeps the instance alive while the dialog is
            // up.
            new AuthRequestDialog(context, clusterInfo.getCluster_id());
            return false;
        }
        return true;
    }

    /**
     * Authorizes this phone for one cluster in three steps: an alert with a single button, a
     * server query for the ways that are allowed, and a sheet listing those ways whose choice
     * sends the matching request. Constructing an instance is enough to start the flow.
     */
    public static class AuthRequestDialog {
        /**
         * context and cluster_id are kept in fields because onItemClickListener is a field
         * initializer and cannot see the constructor's parameters. Field initializers run before
         * the constructor body, but the listener reads these fields only at click time, after both
         * have been assigned.
         */
        private Context context;
        private String cluster_id;

        public AuthRequestDialog(final Context ctx, final String clusterID) {
            this.context = ctx;
            this.cluster_id = clusterID;
            CommonAlertDialog dialog = new CommonAlertDialog(ctx, "需授权后使用设备", "该手机首次使用，需要获得存储授权");
            dialog.addButton("选择授权方式", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A loading dialog covers the wait for getBindWays. On success it is dismissed
                    // before the sheet appears. On failure showMessage is called with the error
                    // text instead, and no sheet is built.
                    LoadingDialog.showLoading(ctx);
                    ModuleMgr.getClusterMgr().getBindWays(clusterID, new IRequestHttpCallBack() {
                        @Override
                        public void callBack(ResponseHttp http) {
                            if (http.isOk()) {
                                // The cast relies on getBindWays answering with a BindWays bean
                                // whenever the response is ok.
                                BindWays baseBean = (BindWays) http.getBaseBean();
                                LoadingDialog.dismiss();
                                // Items are added in the order they are checked, one for each
                                // allowed way. Both admin options share the label admin, so either
                                // one reaches the same branch of onItemClickListener. If no way is
                                // allowed, the sheet is still shown, with no items.
                                CommonSheetListDialog dialog = new CommonSheetListDialog("选择授权方式");
                                if (baseBean.canMySelf()) {
                                    dialog.addItem("通过自己的其他设备授权", "self", R.mipmap.ic_smartphone_black_48dp, onItemClickListener);
                                }
                                if (baseBean.canOtherAdmin()) {
                                    dialog.addItem("通过其他管理员授权", "admin", R.mipmap.ic_account_box_black_48dp, onItemClickListener);
                                }
                                if (baseBean.canAdmin()) {
                                    dialog.addItem("通过管理员授权", "admin", R.mipmap.ic_account_box_black_48dp, onItemClickListener);
                                }
                                if (baseBean.canWlan()) {
                                    dialog.addItem("通过局域网授权", "wlan", R.mipmap.ic_wifi_grey_48dp, onItemClickListener);
                                }
                                if (baseBean.canBluetooth()) {
                                    dialog.addItem("通过蓝牙授权", "bluetooth", R.mipmap.ic_bluetooth_black_48dp, onItemClickListener);
                                }
                                // The sheet is shown on whichever activity is current when the
                                // callback runs, not on ctx. That activity must be a
                                // FragmentActivity or the cast throws.
                                dialog.showDialog((FragmentActivity) ChainedApp.getCurrentActivity());
                            } else {
                                LoadingDialog.showMessage(http.getException().getMsg());
                            }
                        }
                    });
                }
            });
            // show4 displays the alert, and the rest of the flow continues only from its single
            // button.
            dialog.show4();
        }

        /**
         * Dispatches on the label given in addItem as the item's value: "self", "admin", "wlan" or
         * "bluetooth". The shown text is not used. Labels are compared with equals on label, so
         * label must not be null.
         */
        private CommonSheetListDialog.OnItemClickListener onItemClickListener = new CommonSheetListDialog.OnItemClickListener() {
            @Override
            public void onItemClick2(String text, String label) {
                // The self branch sends requestBindBySelf for cluster_id. Both outcomes dismiss
                // the loading dialog first and then show a one-button alert: a fixed notice on
                // success, or the server's error message on failure.
                if (label.equals("self")) {
                    LoadingDialog.showLoading(context);
                    ModuleMgr.getClusterMgr().requestBindBySelf(cluster_id, new IRequestHttpCallBack() {
                        @Override
                        public void callBack(ResponseHttp http) {
                            if (http.isOk()) {
                                LoadingDialog.dismiss();
                                CommonAlertDialog dialog = new CommonAlertDialog(context, "已发出请求，请在你的其他设备上操作");
                                dialog.addButtonNoListener(context.getResources().getString(R.string.all_Ihaveknowthat));
                                dialog.show4();
                            } else {
                                LoadingDialog.dismiss();
                                CommonAlertDialog dialog = new CommonAlertDialog(context, http.getException().getMsg());
                                dialog.addButtonNoListener(context.getResources().getString(R.string.all_makesure));
                                dialog.show4();
                            }
                        }
                    });
                } else if (label.equals("admin")) {
                    // This branch shows its loading dialog through the application context rather
                    // than context, while the alerts that follow still use context.
                    LoadingDialog.showLoadingInAppContext();
                    ModuleMgr.getClusterMgr().requestBindByAdmin(cluster_id, new IRequestHttpCallBack() {
                        @Override
                        public void callBack(ResponseHttp http) {
                            if (http.isOk()) {
                                LoadingDialog.dismiss();
                                CommonAlertDialog dialog = new CommonAlertDialog(
                                        context, context.getResources().getString(R.string.manager_AddNewCluster_sendRequest_succeed));
                                dialog.addButtonNoListener(context.getResources().getString(R.string.all_Ihaveknowthat));
                                dialog.show4();
                            } else {
                                LoadingDialog.dismiss();
                                CommonAlertDialog dialog = new CommonAlertDialog(
                                        context, http.getException().getMsg());
                                dialog.addButtonNoListener(context.getResources().getString(R.string.all_makesure));
                                dialog.show4();
                            }
                        }
                    });
                } else if (label.equals("wlan")) {
                    // The wlan branch authorizes through storageApi with step callbacks instead of
                    // an HTTP callback. Only AUTH_SUCCESS and ERROR update the loading dialog,
                    // showing the step's desc or the message. Every other step is ignored, so the
                    // loading dialog stays up until one of those two arrives.
                    LoadingDialog.showLoading(context);
                    ModuleMgr.getClusterMgr().storageApi.authorize(cluster_id, new AuthCallback() {
                        @Override
                        public void onAuthResult(AuthStep authStep, String msg) {
                            switch (authStep) {
                                case AUTH_SUCCESS:
                                    LoadingDialog.showWithMessage(context, authStep.desc);
                                    break;
                                case ERROR:
                                    LoadingDialog.showWithMessage(context, msg);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                } else if (label.equals("bluetooth")) {

                }
            }
        };
    }

    /**
     * The cluster id travels under the key reqId, next to the bean under authInfoBean, and the
     * receiving screen must read those same keys.
     */
    public static void showAuthDeviceActivity(Context context, String cluster_id, AuthInfoBean infoBean) {
        Intent intent = new Intent(context, ActivityAuthDevice.class);
        intent.putExtra("authInfoBean", infoBean);
        intent.putExtra("reqId", cluster_id);
        context.startActivity(intent);
    }

    /**
     * Opens the scanner in its default mode. No isGetResult extra and no callback are set.
     */
    public static void showCaptureActivity(Context context) {
        context.startActivity(new Intent(context, QRCodeScanActivity.class));
    }

    /** The scanner in result mode: the scanned text goes to callback and the scanner closes. */
    public static void showCaptureActivity(Context context, QRCodeScanActivity.QRCodeScanCallback callback) {
        // The callback is passed through a static field, which is set before startActivity so the
        // scanner can find it when it is created. All callers share that one field, so a later
        // call replaces an earlier callback.
        QRCodeScanActivity.callback = callback;
        context.startActivity(new Intent(context, QRCodeScanActivity.class).putExtra("isGetResult", true));
    }

    public static void showBindPhone(Context context) {
        Intent intent = new Intent(context, PhoneBindActivity.class);
        context.startActivity(intent);
    }

    /**
     * phone goes under val and zone under zone, but type is set as the Intent's MIME type rather
     * than as an extra, so the screen reads it with getType. setType also clears any data URI
     * already on the Intent.
     */
    public static void showEnterVertification(Context context, String phone, String type, String zone) {
        Intent intent = new Intent(context, EnterVertification.class);
        intent.putExtra("val", phone);
        intent.putExtra("zone", zone);
        intent.setType(type);
        context.startActivity(intent);
    }

    public static void showBindEmail(Context context) {
        Intent intent = new Intent(context, EmailBindActivity.class);
        context.startActivity(intent);
    }

    public static void showBindedPhone(Context context, String zone) {
        Intent intent = new Intent(context, PhoneBindedActivity.class);
        intent.putExtra("zone", zone);
        context.startActivity(intent);
    }

    public static void showBindedEmail(Context context) {
        Intent intent = new Intent(context, EmailBindedActivity.class);
        context.startActivity(intent);
    }

    /**
     * This overload and the next one open the same screen. This one carries phone, email and zone,
     * while the next one carries only isPhone, so each launch supplies one set of extras and not
     * the other.
     */
    public static void showFindPwdActivity(Context context, String phone, String email, String zone) {
        Intent intent = new Intent(context, FindPwdActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("email", email);
        intent.putExtra("zone", zone);
        context.startActivity(intent);
    }

    public static void showFindPwdActivity(Context context, boolean isPhone) {
        Intent intent = new Intent(context, FindPwdActivity.class);
        intent.putExtra("isPhone", isPhone);
        context.startActivity(intent);
    }

    /**
     * Always starts a new LoginActivity with the account prefilled under account, even if one is
     * already open. The overload below reuses an existing one.
     */
    public static void showLogin(Context context, String account) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("account", account);
        context.startActivity(intent);
    }

    /**
     * Returns to an existing LoginActivity if returnToActivity finds one, passing 0 as the flags,
     * and otherwise starts a new one. context must be an Activity for the cast to succeed.
     */
    public static void showLogin(Context context) {
        if (!ModuleMgr.getActivityMgr().returnToActivity((Activity) context, LoginActivity.class, false, false, 0)) {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    public static void showRegister(Context context) {
        Intent intent = new Intent(context, ActivityRegister.class);
        context.startActivity(intent);
    }

    /**
     * The band argument is stored under the key zone.
     */
    public static void showNewDeviceBind(Context context, String band) {
        Intent intent = new Intent(context, ActivityNewDeviceBind.class);
        intent.putExtra("zone", band);
        context.startActivity(intent);
    }

    public static void showReleaseDeviceBind(Context context, String account, String password, String zone) {
        Intent intent = new Intent(context, ActivityReleaseMoreDeviceCheckCode.class);
        intent.putExtra("account", account);
        intent.putExtra("password", password);
        intent.putExtra("zone", zone);
        context.startActivity(intent);
    }
    /**
     * The Lenovo variant of the release screen fills password and zone with empty strings, so the
     * screen finds the same keys as it does from showReleaseDeviceBind, and it adds lpsust.
     */
    public static void showReleaseDeviceBind_lenovo(Context context, String account, String lpsust) {
        Intent intent = new Intent(context, ActivityReleaseMoreDeviceCheckCode.class);
        intent.putExtra("account", account);
        intent.putExtra("password", "");
        intent.putExtra("zone", "");
        intent.putExtra("lpsust",lpsust);
        context.startActivity(intent);
    }

    public static void showChangePhone(Context context, String zone) {
        Intent intent = new Intent(context, PhoneChangeActivity.class);
        intent.putExtra("zone", zone);
        context.startActivity(intent);
    }

    public static void showChangeEmail(Context context) {
        Intent intent = new Intent(context, EmailChangeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Both remove-bind launchers open RemoveBindActivity and say phone or email through the MIME
     * type slot: phone_type here and email_type below.
     */
    public static void showRemoveBindPhone(Context context) {
        Intent intent = new Intent(context, RemoveBindActivity.class);
        intent.setType("phone_type");
        context.startActivity(intent);
    }

    public static void showRemoveBindEmail(Context context) {
        Intent intent = new Intent(context, RemoveBindActivity.class);
        intent.setType("email_type");
        context.startActivity(intent);
    }

    public static void showNewPhoneBind(Context context, String phone, String pwd, String zone) {
        Intent intent = new Intent(context, NewPhoneBindActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("password", pwd);
        intent.putExtra("zone", zone);
        context.startActivity(intent);
    }

    public static void showNewEmailBind(Context context, String email, String pwd) {
        Intent intent = new Intent(context, NewEmailBindActivity.class);
        intent.putExtra("email", email);
        intent.putExtra("password", pwd);
        context.startActivity(intent);
    }

    /**
     * Passes a freshly constructed, empty UserList.User under user rather than a record loaded
     * from anywhere.
     */
    public static void showConfirmLockActivity(Context context) {
        Intent intent = new Intent(context, ConfirmLockActivity.class);
        intent.putExtra("user", new UserList.User());
        context.startActivity(intent);
    }

    public static void showOldPwd(Context context) {
        Intent intent = new Intent(context, OldPwdActivity.class);
        context.startActivity(intent);
    }

    public static void showNewPwd(Context context) {
        Intent intent = new Intent(context, NewPwdActivity.class);
        context.startActivity(intent);
    }

    /**
     * The mode closePwd is passed as the Intent type, so the screen reads it back with getType.
     */
    public static void showSrLoginyz(Context context) {
        Intent intent = new Intent(context, SrLoginyzActivity.class);
        intent.setType("closePwd");
        context.startActivity(intent);
    }

    public static void showPassWord(Context context) {
        Intent intent = new Intent(context, PassWordActivity.class);
        context.startActivity(intent);
    }

    public static void showSetPwd(Context context) {
        Intent intent = new Intent(context, SetPwdActivity.class);
        context.startActivity(intent);
    }

    /**
     * With Bluetooth off, opens the switch screen and passes it model. With Bluetooth on, it goes
     * straight to the key input screen through showActivateCodeScan. Bluetooth is checked only
     * once, at call time.
     */
    public static void showActivateBtSwitch(Context context, String model) {
        if (!BluetoothMgr.getInstance().isBluetoothEnabled()) {
            Intent intent = new Intent(context, BluetoothSwitchActivity.class);
            intent.putExtra("model", model);
            context.startActivity(intent);
        } else {
            showActivateCodeScan(context, model);
        }
    }

    /**
     * First activation has no cluster or serial number yet, so both are sent as null extras, and
     * the launch is marked as not being a storage change.
     */
    public static void showActivateCodeScan(Context context, String model) {
        showInputKeyActivateActivity(context, null, null, model);
    }

    /**
     * The edition checks run in order, so a build that reports both Lenovo and international gets
     * the Lenovo screen. Any other build gets StorageBootActivate. showChangeStorageBoot picks its
     * class the same way.
     */
    public static void showActivateStorageBoot(Context context) {
        Intent intent = null;
        if (AppConfig.isLenovoEdition()) {
            intent = new Intent(context, Lenovo_StorageBootActivity.class);
        } else if (AppConfig.isInternationalEdition()) {
            intent = new Intent(context, International_StorageBootActivity.class);
        } else {
            intent = new Intent(context, StorageBootActivate.class);
        }
        context.startActivity(intent);
    }

    /**
     * The L1PRO model has its own boot screen, chosen without any edition check.
     */
    public static void showActivateStorageBoot_L1pro(Context context) {
        Intent intent = new Intent(context, ActivateL1PROStorageBoot.class);
        context.startActivity(intent);
    }

    public static void showActivityInviteList(Context context) {
        Intent intent = new Intent(context, ActivityInviteList.class);
        context.startActivity(intent);
    }

    /**
     * Sets the same four keys as showInputKeyChangeStorageActivity and differs only in putting
     * isChangeStorage false.
     */
    public static void showInputKeyActivateActivity(Context context, String cluster_id, String serial_no, String model) {
        Intent intent = new Intent(context, InputKeyActivity.class);
        intent.putExtra("isChangeStorage", false);
        intent.putExtra("clusterId", cluster_id);
        intent.putExtra("preSerialNumber", serial_no);
        intent.putExtra("model", model);
        context.startActivity(intent);
    }

    public static void showActivateWIFI(Context context) {
        Intent intent = new Intent(context, ActivateWifiActivity.class);
        context.startActivity(intent);
    }

    /**
     * Takes an Activity because it starts the screen for a result with request code 0, so the
     * password screen's reply arrives in the caller's onActivityResult.
     */
    public static void showActivateWifiPsw(Activity context, WifiList.WifiData wifiData) {
        Intent intent = new Intent(context, ActivateWifiPswActivity.class);
        intent.putExtra("wifiData", wifiData);
        context.startActivityForResult(intent, 0);
    }

    /**
     * Opens the same result screen as showKeyActivateResult. This one passes wifiData and the
     * other passes key and model, so the screen receives one set or the other.
     */
    public static void showActivateResult(Context context, WifiList.WifiData wifiData) {
        Intent intent = new Intent(context, ActivateResultActivity.class);
        intent.putExtra("wifiData", wifiData);
        context.startActivity(intent);
    }

    public static void showKeyActivateResult(Context context, String key, String model) {
        Intent intent = new Intent(context, ActivateResultActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("model", model);
        context.startActivity(intent);
    }

    /**
     * Picks the boot screen the same way as showActivateStorageBoot, then marks a storage change
     * and passes the cluster id and previous serial number under clusterId and preSerialNumber.
     */
    public static void showChangeStorageBoot(Context context, String cluster_id, String serial_no) {
        Intent intent = null;
        if (AppConfig.isLenovoEdition()) {
            intent = new Intent(context, Lenovo_StorageBootActivity.class);
        } else if (AppConfig.isInternationalEdition()) {
            intent = new Intent(context, International_StorageBootActivity.class);
        } else {
            intent = new Intent(context, StorageBootActivate.class);
        }
        intent.putExtra("isChangeStorage", true);
        intent.putExtra("clusterId", cluster_id);
        intent.putExtra("preSerialNumber", serial_no);
        context.startActivity(intent);
    }

    public static void showChangeStorageBoot_L1pro(Context context, String cluster_id, String serial_no) {
        Intent intent = new Intent(context, ActivateL1PROStorageBoot.class);
        intent.putExtra("isChangeStorage", true);
        intent.putExtra("clusterId", cluster_id);
        intent.putExtra("preSerialNumber", serial_no);
        context.startActivity(intent);
    }


    /**
     * Counterpart of showInputKeyActivateActivity with isChangeStorage set to true.
     */
    public static void showInputKeyChangeStorageActivity(Context context, String cluster_id, String serial_no, String model) {
        Intent intent = new Intent(context, InputKeyActivity.class);
        intent.putExtra("isChangeStorage", true);
        intent.putExtra("clusterId", cluster_id);
        intent.putExtra("preSerialNumber", serial_no);
        intent.putExtra("model", model);
        context.startActivity(intent);
    }

    public static void showBarcodeInstructionActivity(Context context, String model) {
        Intent intent = new Intent(context, BarcodeInstructionActivity.class);
        intent.putExtra("model", model);
        context.startActivity(intent);
    }

    /**
     * With Bluetooth off, the switch screen gets the change-storage extras but no model. With
     * Bluetooth on, model is passed on to the key input screen.
     */
    public static void showStorageChangeBtSwitch(Context context, String model, String cluster_id, String serial_no) {
        if (!BluetoothMgr.getInstance().isBluetoothEnabled()) {
            Intent intent = new Intent(context, BluetoothSwitchActivity.class);
            intent.putExtra("isChangeStorage", true);
            intent.putExtra("clusterId", cluster_id);
            intent.putExtra("preSerialNumber", serial_no);
            context.startActivity(intent);
        } else {
            showStorageChangeCodeScan(context, model, cluster_id, serial_no);
        }
    }

    /**
     * Only reorders the arguments: model comes first here but last in
     * showInputKeyChangeStorageActivity.
     */
    public static void showStorageChangeCodeScan(Context context, String model, String cluster_id, String serial_no) {
        showInputKeyChangeStorageActivity(context, cluster_id, serial_no, model);
    }

    /**
     * This screen uses the keys cluster_id and serNum, not clusterId and preSerialNumber as the
     * boot and key screens do. Each launcher has to match the keys that its own screen reads.
     */
    public static void showStorageChangeWIFI(Context context, String cluster_id, String serial_no) {
        Intent intent = new Intent(context, StorageDamageWifiSearchActivity.class);
        intent.putExtra("cluster_id", cluster_id);
        intent.putExtra("serNum", serial_no);
        context.startActivity(intent);
    }

    public static void showStorageChangeActivate(Context context, String cluster_id, String serial_no, WifiList.WifiData wifiData) {
        Intent intent = new Intent(context, StorageDamageActivateResultActivity.class);
        intent.putExtra("cluster_id", cluster_id);
        intent.putExtra("serNum", serial_no);
        intent.putExtra("wifiData", wifiData);
        context.startActivity(intent);
    }

    /**
     * Opens the same result screen as showStorageChangeActivate, passing key and model instead of
     * wifiData.
     */
    public static void showStorageChangeKeyActivate(Context context, String key, String cluster_id, String serial_no, String model) {
        Intent intent = new Intent(context, StorageDamageActivateResultActivity.class);
        intent.putExtra("cluster_id", cluster_id);
        intent.putExtra("key", key);
        intent.putExtra("serNum", serial_no);
        intent.putExtra("model", model);
        context.startActivity(intent);
    }

    /**
     * The storage id and serial number go under storageId and serialNumber.
     */
    public static void showChangeWifiBtInstruction(Context context, String cluster_id, String storage_id, String no) {
        Intent intent = new Intent(context, BtWifiSetInstructionActivity.class);
        intent.putExtra("clusterId", cluster_id);
        intent.putExtra("storageId", storage_id);
        intent.putExtra("serialNumber", no);
        context.startActivity(intent);
    }

    public static void showChangeWifiBtSwitch(Context context, String cluster_id, String storage_id, String no) {
        // Bluetooth state decides between the switch screen, which is flagged with isChangeWifi,
        // and the code scan screen. Both screens receive clusterId, storageId and serialNumber.
        if (!BluetoothMgr.getInstance().isBluetoothEnabled()) {
            Intent intent = new Intent(context, BluetoothSwitchActivity.class);
            intent.putExtra("isChangeWifi", true);
            intent.putExtra("clusterId", cluster_id);
            intent.putExtra("storageId", storage_id);
            intent.putExtra("serialNumber", no);
            context.startActivity(intent);
        } else {
            // The scan screen receives the cluster_id argument, the same as the switch screen
            // above.
            showChangeWifiCodeScan(context, cluster_id, storage_id, no);
        }
    }

    public static void showChangeWifiCodeScan(Context context, String cluster_id, String storage_id, String no) {
        Intent intent = new Intent(context, ChangeWifiCodeScanActivity.class);
        intent.putExtra("clusterId", cluster_id);
        intent.putExtra("storageId", storage_id);
        intent.putExtra("serialNumber", no);
        context.startActivity(intent);
    }

    /**
     * This screen reads the snake_case key cluster_id.
     */
    public static void showWifiBtSet(Context context, String cluster_id) {
        Intent intent = new Intent(context, BtWifiSetActivity.class);
        intent.putExtra("cluster_id", cluster_id);
        context.startActivity(intent);
    }

    /**
     * Reuses InputKeyActivity for a Wi-Fi change, flagged by isChangeWifi. The serial number goes
     * under serialNumber rather than preSerialNumber, and no model extra is sent.
     */
    public static void showInputKeyChangeWifi(Context context, String cluster_id, String no) {
        Intent intent = new Intent(context, InputKeyActivity.class);
        intent.putExtra("isChangeWifi", true);
        intent.putExtra("clusterId", cluster_id);
        intent.putExtra("serialNumber", no);
        context.startActivity(intent);
    }

    /**
     * Sends the ids under the snake_case keys cluster_id and storage_id.
     */
    public static void showNetWifiSet(Context context, String cluster_id, String storage_id) {
        Intent intent = new Intent(context, NetWifiSetActivity.class);
        intent.putExtra("cluster_id", cluster_id);
        intent.putExtra("storage_id", storage_id);
        context.startActivity(intent);
    }

    /**
     * Starts the screen without a request code, so this launch brings no onActivityResult back to
     * the caller.
     */
    public static void showWifiSetPsw(Activity context, WifiSetType wifiSetType, WifiList.WifiData wifiData) {
        Intent intent = new Intent(context, WifiSetPswActivity.class);
        intent.putExtra("wifiData", wifiData);
        intent.putExtra("wifiSetType", wifiSetType);
        context.startActivity(intent);
    }

    /**
     * type is sent as an int extra and name goes under ActivityName.
     */
    public static void showHelpCenterInfoList(Context context, int type, String name) {
        Intent intent = new Intent(context, HelpCenterInfoListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("ActivityName", name);
        context.startActivity(intent);
    }

    public static void showClusterUpdateActivity(Context context) {
        Intent intent = new Intent(context, ClusterUpgradeActivity.class);
        context.startActivity(intent);
    }

    /**
     * The damage welcome screen gets cluster_id together with the caller's isAdmin flag.
     */
    public static void showStorageDamageWelActivity(Context context, String cluster_id, boolean isAdmin) {
        Intent intent = new Intent(context, StorageDamageWelActivity.class);
        intent.putExtra("cluster_id", cluster_id);
        intent.putExtra("isAdmin", isAdmin);
        context.startActivity(intent);
    }

    /**
     * Chains putExtra onto the new Intent, which returns the same Intent, so the extra is in place
     * before the start.
     */
    public static void showDiskDamageRecoveryActivity(Context context, String cluster_id) {
        context.startActivity(new Intent(context, DiskDamageRecoveryActivity.class).putExtra("cluster_id", cluster_id));
    }

    public static void showVertificationActivity(Context context) {
        context.startActivity(new Intent(context, RegVCodeActivity.class));
    }

    public static void showUserAgree(Context context) {
        context.startActivity(new Intent(context, UserAgreementActivity.class));
    }

    public static void showSetPassword(Context context) {
        context.startActivity(new Intent(context, RegSetPwdActivity.class));
    }

    public static void showActivateLanWelcomeActivity(Context context) {
        context.startActivity(new Intent(context, ActivateLanWelcomeActivity.class));
    }

    public static void showBoxSettingActivity(Context context) {
        context.startActivity(new Intent(context, ActivityDrawerBoxSetting.class));
    }

    public static void showUserSettingActivity(Context context) {
        context.startActivity(new Intent(context, ActivityDrawerUserSetting.class));
    }

    public static void showDrawerHelpActivity(Context context) {
        context.startActivity(new Intent(context, ActivityDrawerHelp.class));
    }

    /**
     * The clusterState bean is passed to the reset screen under clusterState.
     */
    public static void showDrawerResetActivity(Context context, ClusterState clusterState) {
        context.startActivity(new Intent(context, ActivityDrawerReset.class).putExtra("clusterState", clusterState));
    }

    public static void showDrawerDiskListActivity(Context context) {
        context.startActivity(new Intent(context, ActivityDrawerHardDisk.class));
    }

    public static void showMyLoginManage(Context context) {
        context.startActivity(new Intent(context, MyLoginDeviceActivity.class));
    }

    /**
     * Shows an alert with only a title and one button that has no click listener of its own.
     */
    public static void showClusterAdminCheckAlertDialog(Context context) {
        new CommonAlertDialog(context).setTitle(
                context.getResources().getString(R.string.setting_isAdmin_alert))
                .addButtonNoListener(context.getResources().getString(R.string.all_doit))
                .show4();
    }

    /**
     * The list is cast to Serializable for putExtra, which throws ClassCastException if the List
     * implementation is not Serializable. The result comes back to the caller with request code 1.
     */
    public static void showContact(Activity context, List<UserList.User> users, String cluster_id) {
        Intent intent = new Intent(context, ContactsActivity.class);
        intent.putExtra("users", (Serializable) users);
        intent.putExtra("cluster_id", cluster_id);
        context.startActivityForResult(intent, 1);
    }

    /**
     * Also uses request code 1, the same as showContact, so an activity that launches both must
     * tell the replies apart some other way.
     */
    public static void showCountry(Activity context) {
        Intent intent = new Intent(context, ChooseCountryCodeActivity.class);
        context.startActivityForResult(intent, 1);
    }

    /**
     * The user list goes through a static setter on ClusterAddUserActivity rather than an extra.
     * It is set before startActivity so it is in place when the screen starts, and a later call
     * replaces it.
     */
    public static void showClusterUserAdd(Context context, String cluster, List<UserList.User> userList) {
        Intent intent = new Intent(context, ClusterAddUserActivity.class);
        intent.putExtra("cluster_id", cluster);
        ClusterAddUserActivity.setUserList(userList);
        context.startActivity(intent);
    }

    public static void showInfoActivity(Context context, String cluster_id, UserList.User user) {
        Intent intent = new Intent(context, UnAccessUserInfoActivity.class);
        intent.putExtra("cluster_id", cluster_id);
        intent.putExtra("user", user);
        context.startActivity(intent);
    }

    /**
     * The Samba screens use capitalised keys: IsShow and ClusterId here, and Password and
     * ClusterId below.
     */
    public static void showSambaProtocolActivity(Context context, boolean isShow, String clusterId) {
        Intent intent = new Intent(context, ActivityProtocolSamba.class);
        intent.putExtra("IsShow", isShow);
        intent.putExtra("ClusterId", clusterId);
        context.startActivity(intent);
    }

    public static void showSambaSettingActivity(Context context, String pass, String clusterId) {
        Intent intent = new Intent(context, ActivitySambaPassSetting.class);
        intent.putExtra("Password", pass);
        intent.putExtra("ClusterId", clusterId);
        context.startActivity(intent);
    }

}
