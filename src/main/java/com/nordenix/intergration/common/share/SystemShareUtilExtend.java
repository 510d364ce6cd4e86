/*
 * Shows a share chooser for plain text or for a list of files, and fetches any files that are not
 * yet on the device before the chosen app is launched. For text, the candidate apps are sorted,
 * any excluded packages are dropped, and the picked app is launched directly. For files, the
 * parameters are split into paths already present and copies that must be downloaded into
 * AppConfig.shareDir. After a pick, the code either puts the local paths into the app's launch
 * intent or runs a download queue behind a progress dialog. A retry path calls the dialog again
 * with only the failed downloads, and the bean adapters turn photo and file beans into parameters
 * and report a send event.
 */
package com.nordenix.intergration.common.share;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.nordenix.AppConfig;
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.bean.report.SendFileEvent;
import com.nordenix.intergration.common.download.DownloadFileTask;
import com.nordenix.intergration.common.download.DownloadTaskQueue;
import com.nordenix.intergration.common.download.ManagerDownloadFileParam;
import com.nordenix.share.ShareUtils;
import com.nordenix.share.SystemShareAppChooser;
import com.nordenix.task.TaskResult;
import com.nordenix.ui.CommonAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Only static helpers; app listing, sorting and share URI building come from ShareUtils.
 */
public class SystemShareUtilExtend extends ShareUtils {
    /**
     * 分享单个纯文本内容
     *
     * @param bizzPackageNameArr 业务需要排除的packageName 如果没有特殊的就传空数组
     */
    public static void showShareText(final Context context, final String sharedText, List<String> bizzPackageNameArr) {
        // bizzPackageNameArr must be non-null because isEmpty is called on it; an empty list skips
        // filtering entirely.
        ArrayList<ShareAppInfo> shareAppInfoList = getShareTextApps(context, sharedText);
        //排序
        shareAppInfoList = ShareUtils.sortApps(shareAppInfoList);
        //组建的时候加的所有应用，但是进行了需求进行排除特殊的分享
        if (!bizzPackageNameArr.isEmpty()) {
            // Removing through the ListIterator lets entries be dropped while walking the same
            // list without a ConcurrentModificationException.
            ListIterator<ShareAppInfo> listIterator = shareAppInfoList.listIterator();
            while (listIterator.hasNext()) {
                ShareAppInfo info = listIterator.next();
                for (String needExcludePkJName : bizzPackageNameArr) {
                    if (needExcludePkJName.equals(info.getPackageName())) {
                        listIterator.remove();
                    }
                }
            }
        }
        final SystemShareAppChooser systemShareAppChooser = new SystemShareAppChooser(context, shareAppInfoList);
        systemShareAppChooser.setListener(new SystemShareAppChooser.OnAppSelectedListener() {
            @Override
            public void onAppSelected(ShareAppInfo appInfo) {
                // The chooser is dismissed before launching, so it does not stay open behind the
                // target app.
                systemShareAppChooser.dismiss();
                appInfo.launch(context);
            }
        });
        // Touches outside do not close the text chooser, unlike the file chooser below, which
        // allows it.
        systemShareAppChooser.setCanceledOnTouchOutside(false);
        systemShareAppChooser.show3();
    }

    /**
     * 分享文件
     */
    public static void showShareFile(final Context context, final ArrayList<ManagerDownloadFileParam> shareFileParamList) {
        // suffixNameArr is used only to ask which apps accept these file names, localArr holds the
        // paths of files already present, and needDownloadArr holds copies to fetch; parameters
        // with an empty name are skipped in all three.
        ArrayList<String> suffixNameArr = new ArrayList<>();
        final ArrayList<String> localArr = new ArrayList<>();
        final ArrayList<ManagerDownloadFileParam> needDownloadArr = new ArrayList<>();
        for (ManagerDownloadFileParam param : shareFileParamList) {
            if (!TextUtils.isEmpty(param.getName())) {
                // Named as a file of the share folder: the list's intent already holds content
                // URIs, which the FileProvider gives only for paths on the phone's storage.
                suffixNameArr.add(AppConfig.shareDir + param.getName());
                // Example: three named params, one present locally and two not, give suffixNameArr
                // of 3, localArr of 1 and needDownloadArr of 2.
                if (!param.isExistsLocalPathAndFile()) {
                    // A fresh copy is queued with the share folder as its target, so the caller's
                    // entries are not changed here; results are later matched back to them by fid.
                    ManagerDownloadFileParam managerDownloadFileParam = new ManagerDownloadFileParam();
                    managerDownloadFileParam.setName(param.getName());
                    managerDownloadFileParam.setMtime(param.getMtime());
                    managerDownloadFileParam.setFid(param.getFid());
                    managerDownloadFileParam.setAppId(param.getAppId());
                    managerDownloadFileParam.setAppUid(param.getAppUid());
                    managerDownloadFileParam.setSize(param.getSize());
                    managerDownloadFileParam.setDownloadParentPath(AppConfig.shareDir);
                    needDownloadArr.add(managerDownloadFileParam);
                } else {
                    localArr.add(param.getSuccessFilePath());
                }
            }
        }
        ArrayList<ShareAppInfo> shareAppInfoList = getShareApps(context, suffixNameArr);
        //排序
        shareAppInfoList = ShareUtils.sortApps(shareAppInfoList);
        final SystemShareAppChooser systemShareAppChooser = new SystemShareAppChooser(context, shareAppInfoList);
        systemShareAppChooser.setListener(new SystemShareAppChooser.OnAppSelectedListener() {
            @Override
            public void onAppSelected(ShareAppInfo appInfo) {
                systemShareAppChooser.dismiss();
                // Local files are shared at once only when nothing is missing; otherwise they wait
                // for the downloads, and shareResult collects them again from the full list.
                if (needDownloadArr.isEmpty()) {
                    startShareApp(context, appInfo, localArr);
                } else {
                    showDownloadDialog(context, appInfo, shareFileParamList, needDownloadArr);

                }
            }
        });
        systemShareAppChooser.setCanceledOnTouchOutside(true);
        systemShareAppChooser.show3();
    }

    /**
     * fileParams is the full list to share and downFileParams holds only the entries to fetch;
     * each call makes its own dialog and queue.
     */
    private static void showDownloadDialog(final Context context, final ShareAppInfo appInfo, final ArrayList<ManagerDownloadFileParam> fileParams, final ArrayList<ManagerDownloadFileParam> downFileParams) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        // The title is formatted with the number of files to download.
        progressDialog.setTitle(String.format(context.getResources().getString(R.string.SystemShareUtilExtend_need_loading), String.valueOf(downFileParams.size())));
        // The message is a count over the total, starting at "0/N", while the bar shows the
        // current file's percent.
        progressDialog.setMessage("0/" + downFileParams.size());
        //更改进度条的样式为水平条状
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        //点击其他区域进度条不消失
        progressDialog.setCanceledOnTouchOutside(false);
        //设置可见进度条的最大值
        progressDialog.setMax(100);
        progressDialog.show();
        final DownloadTaskQueue queue = new DownloadTaskQueue(downFileParams);
        queue.setDownloadTaskQueueListener(new DownloadTaskQueue.DownloadTaskQueueListener() {
            @Override
            public void onTaskStatusChange(final int toBeFinishCount, final int finishedCount, final int successCount, final int allCount) {
                // Every callback is posted to the main thread, so the dialog is only touched on
                // the UI thread whichever thread the queue reports from.
                ChainedApp.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // toBeFinishCount, not finishedCount, is shown against allCount.
                        progressDialog.setMessage(toBeFinishCount + "/" + allCount);
                    }
                });
            }

            @Override
            public void onTaskProgressChange(DownloadFileTask task, final int progress, long progressed, long total) {
                ChainedApp.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // progress is a per-file percentage and matches the bar maximum of 100.
                        progressDialog.setProgress(progress);
                    }
                });
            }

            /**
             * 一次下载任务完成
             */
            @Override
            public void onTaskEnd(final DownloadFileTask task, final boolean isSuccess) {
                ChainedApp.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isSuccess) {
                            ToastUtil.show(task.getParam().getName() + context.getResources().getString(R.string.download_failed));
                        }
                        // The bar is reset after each task, so the next file starts from zero; a
                        // failed file also gets a toast with its name.
                        progressDialog.setProgress(0);
                    }
                });
            }

            /**
             * 全部下载任务完成
             */
            @Override
            public void onAllTaskEnd(final TaskResult taskResult, final ArrayList<ManagerDownloadFileParam> successParams, final ArrayList<ManagerDownloadFileParam> exceptionParams) {
                ChainedApp.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // When any download failed, the user chooses between sharing what arrived
                        // and retrying only the failures.
                        if (taskResult.getFailedCount() > 0) {
                            progressDialog.dismiss();
                            final CommonAlertDialog commonAlertDialog = new CommonAlertDialog(context);
                            commonAlertDialog.setContent(String.format(context.getResources().getString(R.string.file_tableFooter_title_onlyFile), String.valueOf(taskResult.getFailedCount())) + context.getResources().getString(R.string.download_failed));
                            commonAlertDialog.addButton(context.getResources().getString(R.string.all_cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Cancel still shares: files already local plus the successful
                                    // downloads of this round.
                                    shareResult(context, appInfo, fileParams, successParams);
                                }
                            });
                            commonAlertDialog.addButton(context.getResources().getString(R.string.all_retry), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Before retrying, this round's successful paths are written
                                    // onto the matching original entries by fid, because the next
                                    // round's successParams will hold only the retried files.
                                    for (ManagerDownloadFileParam downFile : successParams) {
                                        for (ManagerDownloadFileParam mFile : fileParams) {
                                            if (mFile.getFid().equals(downFile.getFid())) {
                                                mFile.setSuccessFilePath(downFile.getSuccessFilePath());
                                            }
                                        }
                                    }
                                    // The retry calls this method again with exceptionParams, so
                                    // only the failed files are downloaded again.
                                    showDownloadDialog(context, appInfo, fileParams, exceptionParams);
                                }
                            });
                            commonAlertDialog.show4();

                        } else {
                            // Every download succeeded, so the dialog closes and the full set is
                            // shared.
                            progressDialog.dismiss();
                            shareResult(context, appInfo, fileParams, successParams);
                        }
                    }
                });
            }
        });
        // Dismissing the dialog stops the queue; this also runs on the normal dismiss calls above,
        // after all tasks have ended.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                queue.stop();
            }
        });
        // The queue starts only after both listeners are set, so no status or dismiss event is
        // missed.
        queue.start();
    }

    /**
     * Walks the full list in order: a present file uses its own path, and a missing one uses the
     * path of the successful download with the same fid. Example: A local, B downloaded and C
     * failed give [A, B].
     */
    private static void shareResult(final Context context, ShareAppInfo appInfo, ArrayList<ManagerDownloadFileParam> shareFileParams, ArrayList<ManagerDownloadFileParam> successParams) {
        ArrayList<String> pathArr = new ArrayList<>();
        for (ManagerDownloadFileParam fileParam : shareFileParams) {
            if (!fileParam.isExistsLocalPathAndFile()) {
                for (ManagerDownloadFileParam downFile : successParams) {
                    if (fileParam.getFid().equals(downFile.getFid()) && !TextUtils.isEmpty(downFile.getSuccessFilePath())) {
                        pathArr.add(downFile.getSuccessFilePath());
                    }
                }
            } else {
                pathArr.add(fileParam.getSuccessFilePath());
            }
        }
        // If no path is left, a failure toast is shown instead of launching the app.
        if (pathArr.size() > 0) {
            changeIntentExtra(appInfo.getLaunchIntent(), pathArr);
            appInfo.launch(context);
        } else {
            ToastUtil.show(context.getResources().getString(R.string.get_file_fail));
        }
    }

    private static void startShareApp(Context context, ShareAppInfo appInfo, ArrayList<String> localArr) {
        changeIntentExtra(appInfo.getLaunchIntent(), localArr);
        appInfo.launch(context);
    }

    /**
     * For ACTION_SEND only the first path is attached as a single URI, so the list must hold at
     * least one path. Any other action gets every path as a URI list.
     */
    private static void changeIntentExtra(Intent shareIntent, ArrayList<String> uriPathArr) {
        if (shareIntent.getAction().equals(Intent.ACTION_SEND)) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, getShareUri(new File(uriPathArr.get(0))));
        } else {
            ArrayList<Uri> uris = new ArrayList<>();
            for (String imagePath : uriPathArr) {
                uris.add(getShareUri(new File(imagePath)));
            }
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
    }

    /**
     * Photo beans set uid, fid, local path, name and size, but no mtime or appId. The send event
     * is reported right after the chooser opens, whether or not an app is picked.
     */
    public static void sharePhotoBean(Context context, List<PhotoBean> photoList) {
        final ArrayList<ManagerDownloadFileParam> shareFileParamList = new ArrayList<>();
        SendFileEvent sendFileEvent = new SendFileEvent();
        for (PhotoBean bean : photoList) {
            ManagerDownloadFileParam param = new ManagerDownloadFileParam();
            param.setAppUid(bean.getUid());
            param.setFid(bean.getFid());
            param.setSuccessFilePath(bean.getLocalPath());
            param.setName(bean.getName());
            param.setSize(bean.getSize());
            shareFileParamList.add(param);
            sendFileEvent.addParam(bean.getName(), bean.getSize());
        }
        SystemShareUtilExtend.showShareFile(context, shareFileParamList);
        ModuleMgr.getReportModule().reportEvent(sendFileEvent, null);
    }

    /**
     * Unlike the photo version, this also copies mtime and appId and logs the local path and app
     * uid of each bean; the local path becomes the success path that shareResult falls back on.
     */
    public static void shareFileBean(Context context, List<FileBean> fileList) {
        final ArrayList<ManagerDownloadFileParam> shareFileParamList = new ArrayList<>();
        SendFileEvent sendFileEvent = new SendFileEvent();
        for (FileBean bean : fileList) {
            ManagerDownloadFileParam param = new ManagerDownloadFileParam();
            param.setSuccessFilePath(bean.getLocalPath());
            param.setAppUid(bean.getAppUid());
            param.setMtime(bean.getmTime());
            param.setAppId(bean.getAppId());
            param.setFid(bean.getFid());
            param.setSuccessFilePath(bean.getLocalPath());
            param.setName(bean.getName());
            param.setSize(bean.getSize());
            shareFileParamList.add(param);
            sendFileEvent.addParam(bean.getName(), bean.getSize());
            Logger2.debug("=====================");
            Logger2.debug("setLocalPath: " + bean.getLocalPath());
            Logger2.debug("setAppUid: " + bean.getAppUid());
        }
        SystemShareUtilExtend.showShareFile(context, shareFileParamList);
        ModuleMgr.getReportModule().reportEvent(sendFileEvent, null);
    }

    /**
     * Wraps the single bean in a one-element list and uses the list version.
     */
    public static void shareFileBean(Context context, FileBean file) {
        List<FileBean> fileList = new ArrayList<>();
        fileList.add(file);
        shareFileBean(context, fileList);
    }
}
