/*
 * Builds an app update prompt in the constructor but shows nothing until show is called. The
 * prompt's view callback fills in the version text and size and shows a forced-update note when
 * needed. A cancel button is added only for non-forced updates, followed by an install button that
 * checks the network first. On Wi-Fi the download starts at once; on another connection it asks
 * for confirmation first; with no network it shows a toast. downloadAndInstall opens a
 * non-cancelable progress dialog. Once that dialog's view exists, it attaches a listener and
 * starts the download, and each callback posts its UI work to the main thread. On success the
 * progress dialog closes and the APK is handed to the installer.
 */
package com.nordenix.update;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.nordenix.ChainedApp;
import com.nordenix.ToastUtil;
import com.nordenix.framework.R;
import com.nordenix.request.http.HttpDownload;
import com.nordenix.ui.BaseDialogFragmentPanel;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CommonProgressBarDialog;
import com.nordenix.util.AppVersionUtil;
import com.nordenix.library.utils.NetUtil;

import java.io.File;

public class UpdateDialogHelper {

    /**
     * The update prompt; downloadAndInstall declares a local progress dialog with the same name
     * that hides this field there.
     */
    private CommonAlertDialog dialog;
    private Context context;
    private String downloadUrl;
    private String savePath;
    private int versionCode;

    /**
     * 构造函数
     *
     * @param context
     * @param versionCode      版本号
     * @param versionName      版本名称
     * @param content          版本升级内容提要
     * @param size             包大小
     * @param downloadUrl      下载地址
     * @param isForceUpdate    是否是强制升级，强制升级不能提供放弃接口
     * @param cancelClickListener 自己扩展稍后升级的接口
     */
    public UpdateDialogHelper(final Context context, int versionCode, final String versionName,
                              final String content, final String size, String downloadUrl, final boolean isForceUpdate,
                              final View.OnClickListener cancelClickListener) {
        this.context = context;
        this.versionCode = versionCode;
        this.downloadUrl = downloadUrl;
        // The path ends with a separator so a file name can be appended directly.
        savePath = context.getFilesDir().getAbsolutePath() + File.separator;
        dialog = new CommonAlertDialog(context, context.getResources().getString(R.string.all_update), R.layout.common_update_dialog);
        dialog.setOnCreateViewListener(new BaseDialogFragmentPanel.OnCreateView() {
            @Override
            public void onCreateViewOk(View view) {
                // Forced updates are marked not cancelable, and no cancel button is added below,
                // so install is the only button.
                if(isForceUpdate){
                    dialog.setCancelable(false);
                }
                TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
                TextView tvForceUpdate = (TextView) view.findViewById(R.id.tv_force_update);
                // Lets long release notes scroll inside the TextView.
                tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());

                // The format string receives versionName first and size second.
                tvName.setText(
                        String.format(context.getResources().getString(R.string.app_updata_message),versionName,size)
                );
                tvContent.setText(content);
                int forceUpdateVisible = isForceUpdate ? View.VISIBLE : View.GONE;
                tvForceUpdate.setVisibility(forceUpdateVisible);
            }
        });
        if (!isForceUpdate) { //不是强制升级，则提供给稍后升级的逻辑
            if (cancelClickListener != null) {
                // Wraps the caller's listener so the caller decides what "later" does.
                dialog.addButton(context.getResources().getString(R.string.checkVersion_alert_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelClickListener.onClick(v);
                    }
                });
            } else {
                // With no caller listener, a plain cancel button is added with no callback.
                dialog.addButtonNoListener(context.getResources().getString(R.string.all_cancel));
            }
        }

        // Added after the optional cancel button, so it is always the last button.
        dialog.addButton(context.getResources().getString(R.string.all_immediate_installation), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wi-Fi is checked first, so isAvailable below is only reached for non-Wi-Fi
                // connections such as mobile data.
                if (NetUtil.isWifiConnected()) { //如果在wifi状态下，直接进入升级的流程
                    downloadAndInstall();
                }else if(NetUtil.isAvailable()){ //直接在wwlan条件下，需要提示用户
                    CommonAlertDialog wwlanAlertDialog = new CommonAlertDialog(context, context.getResources().getString(R.string.more_movie_player_tip_wwlan));
                    wwlanAlertDialog.addButtonNoListener(context.getResources().getString(R.string.all_cancel));
                    wwlanAlertDialog.addButton(context.getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadAndInstall();
                        }
                    });
                    wwlanAlertDialog.show4();
                }else {
                    // Uses the application context because only a string resource is needed.
                    ToastUtil.show(ChainedApp.getAppContext().getResources().getString(R.string.network_error));
                }
            }
        });
    }

    /**
     * 下载并安装
     */
    private void downloadAndInstall() {
        // The name comes from versionCode, so versionCode 42 gives yh_storage_v42.apk in the files
        // directory.
        String filename = "yh_storage_v" + versionCode + ".apk";
        final String filePath = savePath + filename;
        // The task is only created here; it starts once the progress dialog's view exists.
        final HttpDownload.HttpDownloadTask downloadTask = new HttpDownload.HttpDownloadTask(downloadUrl, savePath, filename);
        final CommonProgressBarDialog dialog = new CommonProgressBarDialog(context);
        // Not cancelable, so the Cancel button is the way to stop the task.
        dialog.setCancelable(false);
        dialog.addButton(context.getResources().getString(R.string.all_cancel),new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadTask.stopTask();
            }
        }).setOnCreateViewListener(new BaseDialogFragmentPanel.OnCreateView() {
            @Override
            public void onCreateViewOk(View view) {
                // Progress views are set up before the listener is attached, because its callbacks
                // call setTitle and setProgress.
                dialog.initProgressViews();
                dialog.setTitle(context.getResources().getString(R.string.update_the_upgrade_package));
                downloadTask.setHttpDownloadListener(new HttpDownload.HttpDownloadListener() {
                    @Override
                    public void onDownloadSuccess(String url) {
                        // Download callbacks may come off the main thread, so all view work is
                        // posted to it.
                        ChainedApp.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Allowing state loss avoids an exception if the activity has
                                // already saved its state.
                                dialog.dismissAllowingStateLoss();
                                // filePath is savePath plus filename, the same location given to
                                // the task.
                                AppVersionUtil.installApk(context, filePath);
                            }
                        });
                    }

                    @Override
                    public void onDownloadFail(final Exception e) {
                        // On failure the dialog stays open and its title shows the exception
                        // message.
                        ChainedApp.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                //下载失败，展示提示.
                                dialog.setTitle(context.getResources().getString(R.string.photo_downLoadListTableViewCell_download_state_failed) + "：" + e.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onDownloadProgress(final int progress) {
                        ChainedApp.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.setProgress(progress);
                            }
                        });
                    }
                });
                // Started only after the listener is set, so no early callback is missed.
                downloadTask.start();
            }
        });
        // Shows the progress dialog; the download itself begins from its view callback.
        dialog.show4();
    }

    /**
     * 显示
     */
    public void show() {
        // Nothing is visible until this is called.
        dialog.show4();

    }
}
