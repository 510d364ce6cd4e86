/*
 * Lets the user open or edit a remote file with an external app, first downloading it into
 * AppConfig.openDir when no local copy exists. showOpenPanel lists the apps that can open the
 * file's name, removes excluded packages, puts one package id first and shows a chooser. After a
 * pick, it either launches the app on the existing local path or waits for the mobile-data check,
 * runs a one-item DownloadTaskQueue behind a progress dialog, and then launches the app on the
 * downloaded path. showEditWithWpsPanel takes the same local-or-download route without a chooser
 * and passes the path to editDocumentWithWps. In both methods, dismissing the progress dialog
 * stops the queue, and the download result is read back from the same parameter object that was
 * queued.
 */
package com.nordenix.intergration.common.open;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.nordenix.AppConfig;
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.intergration.common.download.DownloadFileTask;
import com.nordenix.intergration.common.download.DownloadTaskQueue;
import com.nordenix.intergration.common.download.ManagerDownloadFileParam;
import com.nordenix.intergration.common.wps.WpsUtil;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.open.OpenAppHelper;
import com.nordenix.open.SystemOpenAppChooser;
import com.nordenix.task.TaskResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

/**
 * 自定义打开文件，先下载文件到本地，再打开
 */
public class SystemOpenUtilExtend extends OpenAppHelper {

        /**
         * 选择打开方式，并预览文件
         */
        public static void showOpenPanel(final Context context, final ManagerDownloadFileParam param, List<String> excludePackages) {

                //1.查找本地
                String filePath = "";
                // Non-null only when a download is needed, and then it is a fresh object rather
                // than the caller's param; null means either a local copy exists or the name is
                // empty.
                final ManagerDownloadFileParam downloader;
                String fileName = param.getName();
                if (!TextUtils.isEmpty(fileName)) {
                        // If a local file is already present, its success path is reused and no
                        // download object is built.
                        if (!param.isExistsLocalPathAndFile()) {
                                ManagerDownloadFileParam downloadFileParam = new ManagerDownloadFileParam();
                                downloadFileParam.setFid(param.getFid());
                                downloadFileParam.setAppId(param.getAppId());
                                downloadFileParam.setAppUid(param.getAppUid());
                                downloadFileParam.setMtime(param.getMtime());
                                downloadFileParam.setClusterId(param.getClusterId());
                                downloadFileParam.setName(param.getName());
                                // Preview downloads always go under AppConfig.openDir, whatever
                                // parent path the caller's param carries.
                                downloadFileParam.setDownloadParentPath(AppConfig.openDir);
                                downloader = downloadFileParam;
                        } else {
                                downloader = null;
                                filePath = param.getSuccessFilePath();
                        }
                } else {
                        // With an empty name, nothing is prepared for download and filePath stays
                        // "".
                        downloader = null;
                }

                //3.找到可支持预览的app
                final ArrayList<OpenAppInfo> openApps = OpenAppHelper.getOpenApps(context, fileName);
                // Removes each app whose package name equals an entry in excludePackages. Removal
                // goes through the ListIterator so the list can shrink while it is walked.
                // excludePackages must be non-null, or isEmpty throws.
                if (!excludePackages.isEmpty()) {
                        ListIterator<OpenAppInfo> iterator = openApps.listIterator();
                        while (iterator.hasNext()) {
                                OpenAppInfo openAppInfo = iterator.next();
                                for (String pkg : excludePackages) {
                                        if (pkg.equals(openAppInfo.getPackageName())) {
                                                iterator.remove();
                                        }
                                }
                        }
                }

                // When no app is left after filtering, only a toast appears and nothing is
                // downloaded.
                if (openApps.isEmpty()) {
                        ToastUtil.show("暂无外部应用可以预览");
                } else {
                        // Moves the app with package id cn.wps.moffice_eng to the front. Every
                        // other pair compares equal, and Collections.sort is stable, so those apps
                        // keep the order getOpenApps gave them. For example, [A, that package, B]
                        // becomes [that package, A, B].
                        Collections.sort(openApps, new Comparator() {
                                @Override
                                public int compare(Object object1, Object object2) {
                                        return compareWpsFirst((OpenAppInfo) object1, (OpenAppInfo) object2);
                                }

                                // Returns -1 when the first app has the preferred package id, 1
                                // when only the second has it, and 0 otherwise.
                                public int compareWpsFirst(OpenAppInfo o1, OpenAppInfo o2) {
                                        if (o1.getPackageName().equals("cn.wps.moffice_eng")) {
                                                return -1;
                                        } else if (o2.getPackageName().equals("cn.wps.moffice_eng")) {
                                                return 1;
                                        }
                                        return 0;
                                }
                        });
                        final SystemOpenAppChooser chooser = new SystemOpenAppChooser(context, openApps);
                        //4.选择回调
                        final ManagerDownloadFileParam pendingDownload = downloader;
                        // Final copies of the local path and the download object, so the anonymous
                        // listener can read them.
                        final String filePathFinal = filePath;
                        chooser.setSelectListener(new SystemOpenAppChooser.OnAppSelectedListener() {
                                @Override
                                public void onAppSelected(final OpenAppInfo openAppInfo) {
                                        // The chooser closes before the data check, the download
                                        // or the launch happens.
                                        chooser.dismiss();
                                        // A non-null pendingDownload means no local copy existed,
                                        // so the file is fetched first; otherwise the known local
                                        // path is opened at once.
                                        if (pendingDownload != null) {
                                                // The size passed in comes from the caller's param.
                                                // The download starts only from onContinue, and
                                                // onCancel does nothing, so cancelling leaves no
                                                // chooser and no download.
                                                DialogHelper.checkMobileDataSize(context, param.getSize(), new DialogHelper.MobileDataCallback() {
                                                        @Override
                                                        public void onContinue() {
                                                                //3.1立即下载
                                                                ArrayList<ManagerDownloadFileParam> params = new ArrayList<>();
                                                                // This same instance is queued and later read in
                                                                // onAllTaskEnd for getSuccessFilePath, so it is
                                                                // where the download result is taken from.
                                                                pendingDownload.setDownloadBySdk(true);
                                                                params.add(pendingDownload);
                                                                // The progress dialog uses a 0 to 100 horizontal
                                                                // scale and shows the file name as its message.
                                                                final ProgressDialog progressDialog = new ProgressDialog(context);
                                                                progressDialog.setTitle(context.getResources().getString(R.string.all_loading));
                                                                progressDialog.setMessage(pendingDownload.getName());
                                                                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                                                // Outside touches cannot close the dialog. It closes
                                                                // through onAllTaskEnd or a back press, and both
                                                                // paths reach the dismiss listener below.
                                                                progressDialog.setCanceledOnTouchOutside(false);
                                                                progressDialog.setMax(100);
                                                                progressDialog.show();
                                                                // A queue holding just the one parameter object
                                                                // built above.
                                                                final DownloadTaskQueue taskQueue = new DownloadTaskQueue(params);
                                                                taskQueue.setDownloadTaskQueueListener(new DownloadTaskQueue.DownloadTaskQueueListener() {

                                                                        // The pending, handled, success and failure counts
                                                                        // are ignored; only progress and the final result
                                                                        // drive the UI.
                                                                        @Override
                                                                        public void onTaskStatusChange(int pendingCount, int handleCount, int succCount, int failCount) {
                                                                        }

                                                                        @Override
                                                                        public void onTaskProgressChange(DownloadFileTask task, final int progress, long handle, long total) {
                                                                                // The dialog is updated through
                                                                                // ChainedApp.postToMainThread rather than directly
                                                                                // inside the callback.
                                                                                ChainedApp.postToMainThread(new Runnable() {
                                                                                        @Override
                                                                                        public void run() {
                                                                                                progressDialog.setProgress(progress);
                                                                                        }
                                                                                });
                                                                        }

                                                                        @Override
                                                                        public void onTaskEnd(DownloadFileTask task, boolean success) {
                                                                                ChainedApp.postToMainThread(new Runnable() {
                                                                                        @Override
                                                                                        public void run() {
                                                                                                // Resets the bar to 0 when the task ends, whether it
                                                                                                // succeeded or not; opening or reporting failure is
                                                                                                // left to onAllTaskEnd.
                                                                                                progressDialog.setProgress(0);
                                                                                        }
                                                                                });
                                                                        }

                                                                        @Override
                                                                        public void onAllTaskEnd(TaskResult reason, ArrayList<ManagerDownloadFileParam> succTaskList, ArrayList<ManagerDownloadFileParam> failTaskList) {
                                                                                // This local filePath is separate from the outer
                                                                                // method's variable and starts empty for each
                                                                                // completion.
                                                                                String filePath = "";
                                                                                ArrayList<String> filePaths = new ArrayList<>();
                                                                                // pendingDownload copied its fid from param, so this
                                                                                // check holds unless either object changed.
                                                                                // param.getFid() must not return null, or equals
                                                                                // throws.
                                                                                if (param.getFid().equals(pendingDownload.getFid())) {
                                                                                        //文件已下载完成
                                                                                        if (!TextUtils.isEmpty(pendingDownload.getSuccessFilePath())) {
                                                                                                filePath = pendingDownload.getSuccessFilePath();
                                                                                        }
                                                                                }

                                                                                if (!TextUtils.isEmpty(filePath)) {
                                                                                        filePaths.add(filePath);
                                                                                }

                                                                                // For example, a finished download leaves one path
                                                                                // in the list and the chosen app is launched; a
                                                                                // failed or stopped download leaves the list empty
                                                                                // and shows the empty-content toast.
                                                                                if (filePaths.size() > 0) {
                                                                                        //打开预览
                                                                                        Intent intent = openAppInfo.buildLaunchIntent();
                                                                                        changeIntentExtra(intent, filePaths);
                                                                                        openAppInfo.start(context);
                                                                                } else {
                                                                                        //下载失败
                                                                                        ToastUtil.show(context.getResources().getString(R.string.v2_file_content_empty));
                                                                                }
                                                                                // Dismissing here also fires the dismiss listener,
                                                                                // which calls taskQueue.stop() after the queue has
                                                                                // already reported its end.
                                                                                progressDialog.dismiss();
                                                                        }
                                                                });
                                                                // Any dismissal, including a back press during the
                                                                // download, stops the queue.
                                                                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                                        @Override
                                                                        public void onDismiss(DialogInterface dialog) {
                                                                                taskQueue.stop();
                                                                        }
                                                                });
                                                                // Both listeners are attached before start, so
                                                                // callbacks from the queue reach the dialog.
                                                                taskQueue.start();
                                                        }

                                                        @Override
                                                        public void onCancel() {
                                                                //取消
                                                        }
                                                });
                                        } else {
                                                //2.存在本地文件
                                            ArrayList<String> filePaths = new ArrayList<>();
                                            // The path was found on disk earlier, so it opens with
                                            // no data check and no download.
                                            filePaths.add(filePathFinal);
                                                //打开预览
                                                Intent intent = openAppInfo.buildLaunchIntent();
                                                changeIntentExtra(intent, filePaths);
                                                openAppInfo.start(context);
                                        }
                                }

                        });
                        // Touching outside closes the chooser with no selection, so nothing is
                        // downloaded or opened.
                        chooser.setCanceledOnTouchOutside(true);
                        chooser.show2();
                }
        }

        /**
         * 编辑文档 - 使用wps
         */
        public static void showEditWithWpsPanel(final Context context, final ManagerDownloadFileParam openParam) {

                //1.查找本地
                String filePath = "";
                // Same rule as in showOpenPanel: non-null only when no local copy exists and the
                // name is non-empty.
                final ManagerDownloadFileParam downloader;
                String fileName = openParam.getName();
                if (!TextUtils.isEmpty(fileName)) {
                        if (!openParam.isExistsLocalPathAndFile()) {
                                ManagerDownloadFileParam downloadFileParam = new ManagerDownloadFileParam();
                                downloadFileParam.setFid(openParam.getFid());
                                downloadFileParam.setAppId(openParam.getAppId());
                                downloadFileParam.setAppUid(openParam.getAppUid());
                                downloadFileParam.setMtime(openParam.getMtime());
                                downloadFileParam.setClusterId(openParam.getClusterId());
                                downloadFileParam.setName(openParam.getName());
                                // Edit downloads share AppConfig.openDir with preview downloads.
                                downloadFileParam.setDownloadParentPath(AppConfig.openDir);
                                downloader = downloadFileParam;
                        } else {
                                downloader = null;
                                filePath = openParam.getSuccessFilePath();
                        }
                } else {
                        downloader = null;
                }

                // Without a local file, the file must be downloaded before it can be edited.
                if (downloader != null) {
                        //没有文件，下载下来
                        final ManagerDownloadFileParam downloadFileParam = downloader;
                        // As in showOpenPanel, the download waits for the mobile-data check, and
                        // onCancel drops the request silently.
                        DialogHelper.checkMobileDataSize(context, openParam.getSize(), new DialogHelper.MobileDataCallback() {
                                @Override
                                public void onContinue() {
                                        //立即下载
                                        ArrayList<ManagerDownloadFileParam> params = new ArrayList<>();
                                        // This instance is queued, and onAllTaskEnd later reads
                                        // its success path.
                                        downloadFileParam.setDownloadBySdk(true);
                                        params.add(downloadFileParam);
                                        final ProgressDialog progressDialog = new ProgressDialog(context);
                                        progressDialog.setTitle(context.getResources().getString(R.string.all_loading));
                                        progressDialog.setMessage(downloadFileParam.getName());
                                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                        // Outside touches cannot close the dialog; any other
                                        // dismissal reaches the listener that stops the queue.
                                        progressDialog.setCanceledOnTouchOutside(false);
                                        progressDialog.setMax(100);
                                        progressDialog.show();
                                        final DownloadTaskQueue taskQueue = new DownloadTaskQueue(params);
                                        // Same listener shape as in showOpenPanel, except that
                                        // success hands the path to editDocumentWithWps.
                                        taskQueue.setDownloadTaskQueueListener(new DownloadTaskQueue.DownloadTaskQueueListener() {

                                                @Override
                                                public void onTaskStatusChange(int pendingCount, int handleCount, int succCount, int failCount) {
                                                }

                                                @Override
                                                public void onTaskProgressChange(DownloadFileTask task, final int progress, long handle, long total) {
                                                        // Progress is posted to the main thread before it
                                                        // reaches the dialog.
                                                        ChainedApp.postToMainThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                        progressDialog.setProgress(progress);
                                                                }
                                                        });
                                                }

                                                @Override
                                                public void onTaskEnd(DownloadFileTask task, boolean success) {
                                                        ChainedApp.postToMainThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                        // Clears the bar when the single task ends; the
                                                                        // result is handled in onAllTaskEnd.
                                                                        progressDialog.setProgress(0);
                                                                }
                                                        });
                                                }

                                                @Override
                                                public void onAllTaskEnd(TaskResult reason, ArrayList<ManagerDownloadFileParam> succTaskList, ArrayList<ManagerDownloadFileParam> failTaskList) {
                                                        String filePath = "";
                                                        ArrayList<String> filePaths = new ArrayList<>();
                                                        // The fid comparison and the empty-path check decide
                                                        // success exactly as in showOpenPanel.
                                                        if (openParam.getFid().equals(downloadFileParam.getFid())) {
                                                                //文件已下载完成
                                                                if (!TextUtils.isEmpty(downloadFileParam.getSuccessFilePath())) {
                                                                        filePath = downloadFileParam.getSuccessFilePath();
                                                                }
                                                        }

                                                        if (!TextUtils.isEmpty(filePath)) {
                                                                filePaths.add(filePath);
                                                        }

                                                        if (filePaths.size() > 0) {
                                                                //使用wps编辑
                                                                editDocumentWithWps(openParam.getFid(), filePaths.get(0));
                                                        } else {
                                                                //下载失败
                                                                ToastUtil.show(context.getResources().getString(R.string.v2_file_content_empty));
                                                        }
                                                        // This dismissal triggers taskQueue.stop() through
                                                        // the dismiss listener.
                                                        progressDialog.dismiss();
                                                }
                                        });
                                        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                        // Stopping on dismiss lets a back press abort a
                                                        // download in progress.
                                                        taskQueue.stop();
                                                }
                                        });
                                        // Started last, after both listeners are in place.
                                        taskQueue.start();
                                }

                                @Override
                                public void onCancel() {
                                        //取消
                                }
                        });
                } else {
                        //存在本地文件
                        ArrayList<String> filePaths = new ArrayList<>();
                        // The local path is wrapped in a one-item list, mirroring the download
                        // branch, and read back with get(0).
                        filePaths.add(filePath);
                        //使用wps编辑
                        editDocumentWithWps(openParam.getFid(), filePaths.get(0));
                }
        }

        private static void changeIntentExtra(Intent destIntent, ArrayList<String> filePaths) {
                Uri uri = Uri.fromFile(new File(filePaths.get(0)));
                destIntent.setData(uri);
        }

        /**
         * Returns true only when the file exists and startActivity does not throw. A missing file
         * returns false with no message. A launch failure logs the stack trace, shows a toast and
         * returns false.
         */
        public static boolean editDocumentWithWps(String fid, String filePath) {
                File file = new File(filePath);
                boolean showSuccess = false;
                if (file.exists()) {
                        // The intent is built and started from ChainedApp.getCurrentActivity(),
                        // not from any caller's context.
                        Intent intent = WpsUtil.getOpenIntent(ChainedApp.getCurrentActivity(), filePath, false);
                        try {
                                ChainedApp.getCurrentActivity().startActivity(intent);
                                // The fid-to-path record through recordUploadFid is made only
                                // after startActivity returns normally, so a failed launch records
                                // nothing.
                                CoreRegistry.getCurrent().getFileManager().recordUploadFid(fid, filePath);
                                showSuccess = true;
                        } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.show("无法使用WPS打开文件");
                        }
                }
                return showSuccess;
        }

}
