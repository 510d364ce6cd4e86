/*
 * Previews one file passed in through the intent and picks a screen mode from the file's extension
 * classification. Documents that have an editor, torrents and web packages are downloaded through
 * the file manager, with progress, cancel and retry. The shared fields taskId, openStatus,
 * openProgress and isCancelDownload are updated on the main thread, and refreshDownloadStatus then
 * shows one of four download panels. After the user edits the file externally, onResume runs
 * checkSizeAndUpdate to detect changes and upload the local copy before refresh rebuilds the
 * screen. Web packages are unzipped and shown in a WebView, torrents are queued as remote download
 * tasks, and file update or delete messages rename or close the screen.
 */
package com.nordenix.intergration.module.file;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.api.FileEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.movie.DownloadTaskBean;
import com.nordenix.intergration.bean.movie.UrlResolveBean;
import com.nordenix.intergration.common.download.ManagerDownloadFileParam;
import com.nordenix.intergration.common.open.SystemOpenUtilExtend;
import com.nordenix.intergration.common.wps.WpsInstallListener;
import com.nordenix.intergration.common.wps.WpsUtil;
import com.nordenix.intergration.module.movie.UIShowMovie;
import com.nordenix.library.appmodule.AppModuleCommonDefine;
import com.nordenix.library.encrypt.MD5;
import com.nordenix.library.sdk.YHSdkException;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.FileCallbacks;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.newversion.file.bean.NewApkBean;
import com.nordenix.newversion.file.widget.FileImageLoader;
import com.nordenix.request.ThreadPool;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.BaseDialogFragmentPanel;
import com.nordenix.ui.BottomSheetListDialogBuilder;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.library.utils.TimeUtil;
import com.nordenix.library.utils.FileUtil;
import com.nordenix.library.format.Formater;
import com.nordenix.library.utils.ZipUtil;
import com.gc.materialdesign.views.ProgressBarDeterminate;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Observes message events through onMessage; the View.OnClickListener method has an empty body, so
 * each clickable view gets its own anonymous listener instead.
 */
public class ActivityFilePreview extends BaseActivity implements View.OnClickListener, MsgMgr.IObserver {

    /**
     * Read from the intent in onCreate and shared by every handler; download completion and update
     * messages modify it in place, so its local path is the one later edited, compared and
     * uploaded.
     */
    private FileBean fileBean;
    private Button bt_open_with, bt_edit, bt_download_operation, bt_install;
    private ImageView iv_icon;
    private TextView tv_name, tv_disabled, tv_desc, tv_download_status, tv_open_with_other, tv_feed_back;
    private ProgressBarDeterminate progressBar;
    private LinearLayout ll_option, ll_download, ll_edit_content, ll_bottom_view;
    private RelativeLayout rl_content, rl_progress;
    private ImageView iv_stop;
    /**
     * Switches the visible foreground between the ll_view, ll_edit and ll_install panels chosen in
     * refresh.
     */
    private CustomFrameLayout customFrameLayout;
    /**
     * Computed once from the file name in onCreate and not recomputed on rename; it decides the
     * refresh branch and which apps the open panels exclude.
     */
    private FileClassification fileClassification;

    /**
     * Stays -1 until openFile returns on the worker thread; cancelOpen does nothing while it is
     * -1.
     */
    private long taskId = -1;
    /**
     * Holds DOWNLOADING, DOWNLOADCOMPLETE or TASKFAILED once an open starts; any value other than
     * complete or failed renders the progress panel.
     */
    private int openStatus = AppModuleCommonDefine.SINGLETASKSTATUS_UNKNOWN;
    /**
     * Treated as a percentage: it feeds the progress bar directly and is divided by 100.0 to
     * derive the downloaded byte count.
     */
    private int openProgress = 0;
    /**
     * Overrides openStatus in refreshDownloadStatus, so a cancelled task shows the resume panel
     * whatever status it had; startOpen clears it.
     */
    private boolean isCancelDownload;

    /**
     * Created only for web-package files in initContent, so loadYHWeb is reached only through the
     * web-package branch of onItemSelected.
     */
    private WebView webView;

    /**
     * Set by edit() and consumed by the next checkSizeAndUpdate; the two longs are the file's
     * timestamp and length just before editing, the baseline for local-disk change detection.
     */
    private boolean isEdit = false;
    private long modifyTimeBeforeEdit, sizeBeforeEdit;
    /**
     * Created lazily on the first install click so the receiver is registered only once; onDestroy
     * unregisters it if it exists.
     */
    private WpsInstallListener wpsInstallListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_file_preview);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Every later step reads this bean, so the screen depends on the intent carrying a
        // FileBean under the key "fileBean".
        fileBean = (FileBean) getIntent().getSerializableExtra("fileBean");
        fileClassification = FileClassification.getFileExtend(fileBean.getName());
        // The panels are not filled here; onResume runs refresh afterwards, including on first
        // start.
        initToolBar(fileBean.getName());
        // initView must run before initContent, which adds the WebView to rl_content and shows
        // ll_bottom_view.
        initView();
        initMenu();
        initContent();
        // Both events are handled in onMessage by matching beans in the message's list against
        // this screen's file.
        addMessageListener(FileEvent.file_delete.toString(), this);
        addMessageListener(FileEvent.file_update.toString(), this);

    }

    private void initView() {
        ll_option = (LinearLayout) findViewById(R.id.ll_option);
        rl_content = (RelativeLayout) findViewById(R.id.rl_content_container);
        bt_open_with = (Button) findViewById(R.id.bt_open_with);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        iv_stop = (ImageView) findViewById(R.id.iv_stop);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_disabled = (TextView) findViewById(R.id.tv_disabled);
        ll_download = (LinearLayout) findViewById(R.id.ll_download);
        ll_edit_content = (LinearLayout) findViewById(R.id.ll_edit_content);
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.custom_framelayout);
        bt_edit = (Button) findViewById(R.id.bt_edit);
        tv_open_with_other = (TextView) findViewById(R.id.tv_open_with_other);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        progressBar = (ProgressBarDeterminate) findViewById(R.id.progress_bar);
        tv_download_status = (TextView) findViewById(R.id.tv_download_status);
        bt_download_operation = (Button) findViewById(R.id.bt_download_operation);
        bt_install = (Button) findViewById(R.id.bt_install);
        rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);
        ll_bottom_view = (LinearLayout) findViewById(R.id.ll_bottom_view);
        tv_feed_back = (TextView) findViewById(R.id.tv_feed_back);
        // Placeholder listener; refreshDownloadProgress replaces it with one that calls cancelOpen
        // whenever the progress panel is drawn.
        iv_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Only web-package files get extra content: a full-size WebView and a feedback bar for
     * reporting problems with the page's original URL.
     */
    private void initContent() {
        if (fileBean.isYHWeb()){
            webView = new WebView(this);
            rl_content.addView(webView);
            // The params are read after addView because adding to a RelativeLayout assigns
            // RelativeLayout.LayoutParams; reading them before would give no params to cast.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            webView.setLayoutParams(layoutParams);
            ll_bottom_view.setVisibility(View.VISIBLE);
            tv_feed_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final BottomSheetListDialogBuilder dialogBuilder = new BottomSheetListDialogBuilder(ActivityFilePreview.this);
                    dialogBuilder.setTitle(getResources().getString(R.string.manager_openURL_alert_title));
                    // The item ids 1 and 2 come back as index and are sent to feedbackUrl as the
                    // feedback kind, so choosing the first item reports kind 1.
                    dialogBuilder.addItem(1, getResources().getString(R.string.manager_openURL_alert_action_blank));
                    dialogBuilder.addItem(2, getResources().getString(R.string.manager_openURL_alert_action_abnormal));
                    dialogBuilder.setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
                        @Override
                        public void onItemClick(final int index, String name) {
                            final CommonAlertDialog commonAlertDialog = new CommonAlertDialog(ActivityFilePreview.this, getResources().getString(R.string.manager_openURL_alert_feedAlert_title));
                            commonAlertDialog.addButtonNoListener(getResources().getString(R.string.all_cancel));
                            commonAlertDialog.addButton(getResources().getString(R.string.all_confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LoadingDialog.showLoading(ActivityFilePreview.this);
                                    // Sends the cluster id, the chosen kind and the page's
                                    // original URL; the loading dialog is dismissed before either
                                    // result toast.
                                    ModuleMgr.getConfigMgr().feedbackUrl(AppConfig.clusterId, index, fileBean.getOriginalUrl(), new IRequestHttpCallBack() {
                                        @Override
                                        public void callBack(ResponseHttp responseHttp) {
                                            LoadingDialog.dismiss();
                                            if (responseHttp.isOk()){
                                                ToastUtil.show(getResources().getString(R.string.manager_openURL_feedback_succeed));
                                            }else {
                                                // On failure, the message from the response's
                                                // exception is appended after a full-width comma.
                                                ToastUtil.show(getResources().getString(R.string.manager_openURL_feedback_failed) + "，" + responseHttp.getException().getMsg());
                                            }
                                        }
                                    });
                                }
                            });
                            commonAlertDialog.show4();
                        }
                    });
                    dialogBuilder.create().show();
                }
            });
        }
    }

    /**
     * Only files not on the local disk get the toolbar "more" menu; clearing existing items first
     * leaves exactly one menu entry.
     */
    private void initMenu() {
        if (!fileBean.isLocalDiskFile()) {
            if (toolbarMenuMgr != null) {
                toolbarMenuMgr.clearMenuItems();
            }
            addMenu(R.mipmap.ic_more_horiz_white_48dp, getResources().getString(R.string.all_more), onMenuItemClickListener);
            if (toolbarMenuMgr != null) {
                toolbarMenuMgr.showMenu();
            }
        }
    }

    /**
     * Records the pre-edit timestamp and length, then hands the file to
     * SystemOpenUtilExtend.editDocumentWithWps; isEdit is set only when the file exists, so
     * checkSizeAndUpdate always has a baseline.
     */
    private void edit() {
        File file = new File(fileBean.getLocalPath());
        if (file.exists()) {
            modifyTimeBeforeEdit = file.lastModified();
            sizeBeforeEdit = file.length();
            SystemOpenUtilExtend.editDocumentWithWps(fileBean.getFid(), fileBean.getLocalPath());
            isEdit = true;
        } else {
            ToastUtil.show(getResources().getString(R.string.WpsEditRequestActivity_file_not_exist));
        }
    }

    /**
     * Runs on every resume. Torrents and web packages go to the edit panel; types with a declared
     * open app use it if the first app is installed, otherwise the install panel; all other types
     * get the plain view panel.
     */
    private void refresh() {
        tv_name.setText(fileBean.getName());
        tv_disabled.setVisibility(View.GONE);
        FileImageLoader.loadThumb200ByExtend(iv_icon, fileBean.getReqFileImageParam(), -1, true, false);
        if (fileClassification == FileClassification.BT || fileClassification == FileClassification.YH_WEB) {
            // refreshEdit calls startOpen, so each resume on these branches restarts the download
            // with zero progress.
            refreshEdit();
        } else if (fileClassification.hasOpenApk()) {
            if (fileClassification.isFirstOpenApkInstalled()) {
                refreshEdit();
            } else {
                refreshInstall();
            }
        } else {
            refreshView();
        }

    }

    /**
     * The view panel downloads nothing; the open button goes through doWithOpen, which may offer
     * installation first.
     */
    private void refreshView() {
        customFrameLayout.showForeground(R.id.ll_view);
        bt_open_with.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doWithOpen();
            }
        });
        tv_open_with_other.setVisibility(View.GONE);
    }

    /**
     * Starts with the download section visible and the edit content hidden; showDownloadComplete
     * swaps them when the file arrives.
     */
    private void refreshEdit() {
        customFrameLayout.showForeground(R.id.ll_edit);
        ll_download.setVisibility(View.VISIBLE);
        ll_edit_content.setVisibility(View.GONE);
        tv_open_with_other.setVisibility(View.GONE);
        startOpen();

    }

    /**
     * Reads openApks.get(0), so it is reached only through the hasOpenApk branch of refresh.
     */
    private void refreshInstall() {
        customFrameLayout.showForeground(R.id.ll_install);
        bt_install.setText(String.format(getResources().getString(R.string.need_install_can_look_and_edit), fileClassification.openApks.get(0).name));
        bt_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches installation of the editor app; the receiver is registered only on the
                // first click, because wpsInstallListener stays non-null afterwards.
                WpsUtil.installWpsPro(ActivityFilePreview.this);
                if (wpsInstallListener == null) {
                    wpsInstallListener = new WpsInstallListener();
                    wpsInstallListener.registerReceiver();
                }
            }
        });
        // Offers other apps, excluding the declared open apps, for users who do not want to
        // install.
        tv_open_with_other.setVisibility(View.VISIBLE);
        tv_open_with_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editOpenWithOther();
            }
        });
    }


    /**
     * Priority: a cancel wins, then a completed download, then a failure; any other state shows
     * live progress.
     */
    private void refreshDownloadStatus() {
        if (isCancelDownload) {
            showCancelDownload();
        } else {
            if (openStatus == AppModuleCommonDefine.SINGLETASKSTATUS_DOWNLOADCOMPLETE) {
                showDownloadComplete();
            } else if (openStatus == AppModuleCommonDefine.SINGLETASKSTATUS_TASKFAILED) {
                showTaskFailed();
            } else {
                refreshDownloadProgress();
            }
        }
    }

    /**
     * Size and time come from the local file rather than from fileBean, so after an edit the
     * description matches what is on disk.
     */
    private void showDownloadComplete() {
        ll_download.setVisibility(View.GONE);
        ll_edit_content.setVisibility(View.VISIBLE);
        bt_download_operation.setVisibility(View.GONE);
        File file = new File(fileBean.getLocalPath());
        String size = Formater.formatBytes(file.length());
        String timeStr = TimeUtil.format(file.lastModified());
        tv_desc.setText(size + "，" + timeStr);
        bt_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For torrents the edit button parses the torrent and offers a remote download
                // instead of opening an editor.
                if (fileClassification == FileClassification.BT) {
                    resolveBtAndDownload();
                } else {
                    edit();
                }
            }
        });
        tv_open_with_other.setVisibility(View.VISIBLE);
        tv_open_with_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editOpenWithOther();
            }
        });
    }

    /**
     * Called directly by startOpen and on every onCount tick, which is why the stop button is
     * rebound here each time.
     */
    private void refreshDownloadProgress() {
        rl_progress.setVisibility(View.VISIBLE);
        ll_download.setVisibility(View.VISIBLE);
        ll_edit_content.setVisibility(View.GONE);
        bt_download_operation.setVisibility(View.GONE);
        iv_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOpen();
            }
        });
        progressBar.setProgress(openProgress);
        // Downloaded bytes are derived from the percentage: a 2,000,000-byte file at 37 gives
        // round(2,000,000 × 37 / 100.0) = 740,000 bytes, shown before the formatted total.
        String totalProgress = Formater.formatBytes(Math.round(fileBean.getSize() * openProgress / 100.0));
        String total = Formater.formatBytes(fileBean.getSize());
        tv_download_status.setText(totalProgress + "/" + total);
    }


    /**
     * Hides the progress row and turns the operation button into a resume action; resuming calls
     * startOpen, which restarts at zero progress rather than continuing.
     */
    private void showCancelDownload() {
        ll_download.setVisibility(View.VISIBLE);
        ll_edit_content.setVisibility(View.GONE);
        rl_progress.setVisibility(View.GONE);
        bt_download_operation.setVisibility(View.VISIBLE);
        bt_download_operation.setText(getResources().getString(R.string.file_openFile_button_resumeDownload));
        tv_download_status.setText(getResources().getString(R.string.file_openFile_alert_downloadCanceled));
        bt_download_operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startOpen();
            }
        });

    }

    /**
     * Same layout as the cancel panel but with failure text and a retry button, which also calls
     * startOpen from scratch.
     */
    private void showTaskFailed() {
        ll_download.setVisibility(View.VISIBLE);
        ll_edit_content.setVisibility(View.GONE);
        rl_progress.setVisibility(View.GONE);
        bt_download_operation.setVisibility(View.VISIBLE);
        tv_download_status.setText(getResources().getString(R.string.file_openFile_alert_openFailed));
        bt_download_operation.setText(getResources().getString(R.string.all_retry));
        bt_download_operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startOpen();
            }
        });
    }


    /**
     * Resets the shared state and draws the zero-progress panel synchronously, then calls openFile
     * on a pool thread. Its callbacks report progress through onCount, completion through
     * onItemSelected and failure through onNameChanged; onDone has an empty body.
     */
    private void startOpen() {
        isCancelDownload = false;
        openProgress = 0;
        openStatus = AppModuleCommonDefine.SINGLETASKSTATUS_DOWNLOADING;
        refreshDownloadProgress();

        ThreadPool.create(new Runnable() {
            @Override
            public void run() {
                try {
                    // openFile receives fid, name, modification time and size; its return value is
                    // the task id that cancelOpen later uses.
                    taskId = CoreRegistry.getCurrent().getFileManager().openFile(fileBean.getFid(), fileBean.getName(), fileBean.getmTime(), fileBean.getSize(), new FileCallbacks.FileSelectCallback() {
                        @Override
                        public void onDone() {

                        }

                        @Override
                        public void onCount(final int i) {
                            // Callbacks arrive off the main thread, so the progress value and the
                            // view update are posted together to keep them on the main thread.
                            ChainedApp.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    openProgress = i;
                                    refreshDownloadStatus();
                                }
                            });
                        }

                        @Override
                        public void onItemSelected(final FileBean fileBean) {
                            if (fileBean.isYHWeb()) {

                                // web packages are unzipped into a local folder and shown in the WebView
                                ThreadPool.create(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // A fixed folder is reused for each package, so it is
                                            // deleted first to keep files from an earlier package
                                            // from mixing with the new one.
                                            String targetPath = AppConfig.openDir + "yh_web_content";
                                            if (FileUtil.isExist(targetPath)) {
                                                FileUtil.forceDeleteFile(targetPath);
                                            }
                                            ZipUtil.UnZipFile(fileBean.getLocalPath(), targetPath);

                                            // The package must contain index.html at its root for
                                            // this entry URI to load.
                                            final String uri = "file:///" + targetPath + File.separator + "index.html";

                                            ChainedApp.postToMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Swaps the option panel for the content container
                                                    // holding the WebView.
                                                    rl_content.setVisibility(View.VISIBLE);
                                                    ll_option.setVisibility(View.GONE);
                                                    loadYHWeb(uri);
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ChainedApp.postToMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // An unzip failure is shown through the same failed
                                                    // panel, with its retry button, as a download
                                                    // failure.
                                                    openStatus = AppModuleCommonDefine.SINGLETASKSTATUS_TASKFAILED;
                                                    fileBean.setDownload_status(AppModuleCommonDefine.SINGLETASKSTATUS_TASKFAILED);
                                                    refreshDownloadStatus();
                                                }
                                            });
                                        }

                                    }
                                });
                                // Returning here skips the completion post below, so for a web
                                // package openStatus stays DOWNLOADING after success.
                                return;
                            }

                            ChainedApp.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    openStatus = AppModuleCommonDefine.SINGLETASKSTATUS_DOWNLOADCOMPLETE;
                                    // Remote files copy every field from the downloaded bean;
                                    // local-disk files take only its local path and keep their
                                    // other fields.
                                    if (!ActivityFilePreview.this.fileBean.isLocalDiskFile()) {
                                        ActivityFilePreview.this.fileBean.updateFromFileBean(fileBean);
                                    } else {
                                        ActivityFilePreview.this.fileBean.setLocalPath(fileBean.getLocalPath());
                                    }
                                    refreshDownloadStatus();
                                }
                            });
                        }

                        @Override
                        public void onNameChanged(String newName) {
                            ChainedApp.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A name change during the open is treated as a failure;
                                    // newName is not used.
                                    openStatus = AppModuleCommonDefine.SINGLETASKSTATUS_TASKFAILED;
                                    fileBean.setDownload_status(AppModuleCommonDefine.SINGLETASKSTATUS_TASKFAILED);
                                    refreshDownloadStatus();
                                }
                            });
                        }
                    });
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    // openFile itself threw, so no task id was assigned; the toast carries the
                    // exception message before the failed panel is drawn.
                    ToastUtil.show(getResources().getString(R.string.download_failed) + ":" + e.getMessage());
                    ChainedApp.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            openStatus = AppModuleCommonDefine.SINGLETASKSTATUS_TASKFAILED;
                            refreshDownloadStatus();
                        }
                    });
                }
            }
        });
    }

    /**
     * Called from the stop button and from onDestroy; does nothing until a task id exists. A
     * failed cancel is only printed, and the cancel panel is shown either way.
     */
    private void cancelOpen() {
        if (taskId != -1) {
            try {
                CoreRegistry.getCurrent().getFileManager().cancelTask(taskId);
            } catch (YHSdkException e) {
                e.printStackTrace();
            }
            isCancelDownload = true;
            refreshDownloadStatus();
        }
    }

    Toolbar.OnMenuItemClickListener onMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Items are matched by their title text, so only the "more" entry opens the file
            // bottom dialog; true is returned for any item.
            if (item.getTitle().equals(getResources().getString(R.string.all_more))) {
                UIShowFile.showFileBottomDialog(ActivityFilePreview.this, fileBean);
            }
            return true;
        }
    };

    /**
     * Runs on every resume but acts only after edit() has set isEdit. It compares the file with
     * its pre-edit state on a pool thread and, if it changed, uploads it with a progress dialog.
     */
    private void checkSizeAndUpdate() {
        if (isEdit) {
            final File file = new File(fileBean.getLocalPath());
            if (file.exists()) {
                // Redraws the completed panel first so the description shows the edited file's new
                // size and time.
                showDownloadComplete();
                LoadingDialog.showLoadingInAppContext();
                // Created on the main thread here and shown later only through posted runnables,
                // since the comparison and upload run on the worker.
                final ProgressDialog progressDialog = new ProgressDialog(this);
                ThreadPool.create(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // local disk files are compared by time and size, others by MD5
                            boolean isChange;
                            // Local-disk files count as changed when either timestamp or length
                            // differs: a 1,024-byte file saved back at 1,030 bytes with the same
                            // time is changed. Other files compare the file's MD5 with the stored
                            // local MD5.
                            if (fileBean.isLocalDiskFile()) {
                                isChange = !(modifyTimeBeforeEdit == file.lastModified() && file.length() == sizeBeforeEdit);
                            } else {
                                isChange = !MD5.encode(file).equals(fileBean.getLocalMd5());
                            }
                            ChainedApp.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialog.dismiss();
                                }
                            });
                            // When nothing changed, only the loading dialog is dismissed and no
                            // upload starts.
                            if (isChange) {
                                ChainedApp.postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.setTitle(getResources().getString(R.string.WpsEditRequestActivity_file_preservation));
                                        progressDialog.setCanceledOnTouchOutside(false);
                                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                        progressDialog.setMax(100);
                                        progressDialog.show();
                                    }
                                });
                                // Uploads from the local path; progress goes to the dialog,
                                // onFileSelected means success, and onPathChanged is handled as a
                                // save failure with a retry.
                                CoreRegistry.getCurrent().getFileManager().resumeUpload(fileBean.getLocalPath(), new FileCallbacks.FileActionCallback() {
                                    @Override
                                    public void onProgress(final int progress) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressDialog.setProgress(progress);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFileSelected(FileBean resultFileBean) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressDialog.dismiss();
                                            }
                                        });

                                        ToastUtil.show(getResources().getString(R.string.save_successfully));
                                    }

                                    @Override
                                    public void onPathChanged(String s) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressDialog.dismiss();
                                                CommonAlertDialog commonAlertDialog = new CommonAlertDialog(ActivityFilePreview.this, getResources().getString(R.string.WpsEditRequestActivity_file_preservation_fail));
                                                commonAlertDialog.addButtonNoListener(getResources().getString(R.string.all_cancel));
                                                commonAlertDialog.addButton(getResources().getString(R.string.all_retry), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // isEdit was already cleared, so retry sets it
                                                        // again, or checkSizeAndUpdate would return at once.
                                                        isEdit = true;
                                                        checkSizeAndUpdate();
                                                    }
                                                }).show4();
                                            }
                                        });
                                    }
                                });
                            }
                        } catch (IOException | NoSuchAlgorithmException | YHSdkException e) {
                            e.printStackTrace();
                            ToastUtil.show(String.format(getResources().getString(R.string.file_saveWebPage_failed_alert), e.getMessage()));
                            ChainedApp.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialog.dismiss();
                                }
                            });
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    CommonAlertDialog commonAlertDialog = new CommonAlertDialog(ActivityFilePreview.this, getResources().getString(R.string.WpsEditRequestActivity_file_preservation_fail));
                                    commonAlertDialog.addButtonNoListener(getResources().getString(R.string.all_cancel));
                                    commonAlertDialog.addButton(getResources().getString(R.string.all_retry), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            isEdit = true;
                                            checkSizeAndUpdate();
                                        }
                                    }).show4();
                                }
                            });
                        }
                    }
                });

            } else {
                ToastUtil.show(getResources().getString(R.string.WpsEditRequestActivity_file_preservation_fail_no_find_data));
            }
            // Cleared right after scheduling the worker, so a later resume does not check again
            // unless a retry sets it.
            isEdit = false;
        }
    }

    /**
     * Resolves the local torrent on an io thread and delivers the result on the main thread; the
     * confirm dialog shows the resolved size and, if accepted, creates the download task.
     */
    private void resolveBtAndDownload() {
        LoadingDialog.showLoading(this);
        Observable.create(new Observable.OnSubscribe<UrlResolveBean>() {

            @Override
            public void call(Subscriber<? super UrlResolveBean> subscriber) {
                try {
                    subscriber.onNext(CoreRegistry.getCurrent().getMovieDownloadManager().resolveBtFile(fileBean.getLocalPath()));
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
                // onCompleted is sent on both paths; the two-action subscribe has no completion
                // handler, so only onNext or onError has a visible effect.
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UrlResolveBean>() {
                    @Override
                    public void call(final UrlResolveBean urlResolveBean) {
                        LoadingDialog.dismiss();

                        CommonAlertDialog commonAlertDialog = new CommonAlertDialog(ActivityFilePreview.this);
                        commonAlertDialog.setTitle(String.format(getResources().getString(R.string.more_remoteDownload_add_tip_space), Formater.formatBytes(urlResolveBean.getSize())));
                        commonAlertDialog.addButtonNoListener(getResources().getString(R.string.all_cancel));
                        commonAlertDialog.addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The task uses the name and size from the resolved torrent and
                                // the torrent's local path as its source.
                                downloadBt(urlResolveBean.getName(), urlResolveBean.getSize(), fileBean.getLocalPath());
                            }
                        }).show4();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(getResources().getString(R.string.ActivityFilePreview_parsing_BT_file_failure) + "，" + throwable.getMessage());
                    }
                });
    }


    /**
     * Creates the remote torrent download task off the main thread; on success, a dialog can open
     * the remote download list.
     */
    private void downloadBt(final String fileName, final long fileSize, final String torrentPath) {
        LoadingDialog.showLoading(this);
        Observable.create(new Observable.OnSubscribe<DownloadTaskBean>() {
            @Override
            public void call(Subscriber<? super DownloadTaskBean> subscriber) {
                try {
                    subscriber.onNext(CoreRegistry.getCurrent().getMovieDownloadManager().createBtDownloadTask(fileName, fileSize, torrentPath));
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DownloadTaskBean>() {
                    @Override
                    public void call(DownloadTaskBean downloadTaskBean) {
                        LoadingDialog.dismiss();
                        CommonAlertDialog commonAlertDialog = new CommonAlertDialog(ActivityFilePreview.this);
                        commonAlertDialog.setTitle(getResources().getString(R.string.more_remoteDownload_add_success));
                        commonAlertDialog.addButtonNoListener(getResources().getString(R.string.all_Ihaveknowthat));
                        commonAlertDialog.addButton(getResources().getString(R.string.all_checkDetail), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UIShowMovie.showRemoteDownloadListActivity(ActivityFilePreview.this);
                            }
                        });
                        commonAlertDialog.show4();
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(getResources().getString(R.string.all_task_creat_fail) + "，" + throwable.getMessage());
                    }
                });
    }

    /**
     * Enables JavaScript and zoom without on-screen controls and sets UTF-8 as the default text
     * encoding. On API 21 and above it allows mixed content and file access but blocks
     * cross-access from file URLs.
     */
    private void loadYHWeb(String uri) {
        webView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger2.log("onPageStarted", url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger2.log("shouldOverrideUrlLoading", url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger2.log("onPageFinished", url);
                super.onPageFinished(view, url);
            }
        });
        webView.loadUrl(uri);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Runs after onCreate and whenever the user returns, such as from the external editor. The
     * edit check comes before refresh, so it reads the file before refresh can restart an open.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkSizeAndUpdate();
        refresh();
    }

    /**
     * Builds the open parameters from the bean and excludes every declared open app plus this app,
     * so with one declared app the chooser omits two packages.
     */
    private void editOpenWithOther() {
        ManagerDownloadFileParam openFileParam = new ManagerDownloadFileParam();
        openFileParam.setAppUid(fileBean.getAppUid());
        openFileParam.setAppId(fileBean.getAppId());
        openFileParam.setMtime(fileBean.getmTime());
        openFileParam.setClusterId(fileBean.getClusterId());
        openFileParam.setSuccessFilePath(fileBean.getLocalPath());
        openFileParam.setFid(fileBean.getFid());
        openFileParam.setName(fileBean.getName());
        openFileParam.setSize(fileBean.getSize());
        List<String> excludeTag = new ArrayList<>();
        if (fileClassification.openApks != null) {
            for (NewApkBean newApkBean : fileClassification.openApks) {
                excludeTag.add(newApkBean.packageName);
            }
        }
        excludeTag.add(ChainedApp.getAppContext().getPackageName());
        SystemOpenUtilExtend.showOpenPanel(this, openFileParam, excludeTag);
    }

    /**
     * The install dialog appears only when the type declares an open app whose first entry is
     * missing; otherwise the open-with panel appears directly.
     */
    private void doWithOpen() {
        if (fileClassification.hasOpenApk() && !fileClassification.isFirstOpenApkInstalled()) {
            showInstallDialog();
        } else {
            showOpenAppDialog();
        }
    }

    /**
     * Uses the first declared open app for icon and name; the first button opens its market page,
     * and the second falls back to the open-with panel.
     */
    private void showInstallDialog() {
        CommonAlertDialog commonAlertDialog = new CommonAlertDialog(ActivityFilePreview.this, R.layout.fl_open_app_install_dialog);
        commonAlertDialog.setOnCreateViewListener(new BaseDialogFragmentPanel.OnCreateView() {
            @Override
            public void onCreateViewOk(View view) {
                ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
                NewApkBean fileOpenAppBean = fileClassification.openApks.get(0);
                iv_icon.setImageResource(fileOpenAppBean.iconResId);
                tv_title.setText(getResources().getString(R.string.file_openFile_install_button_confirm) + fileOpenAppBean.name);
                tv_desc.setText(String.format(getResources().getString(R.string.use_appname_look_file), fileOpenAppBean.name));
            }
        });
        commonAlertDialog.addButton(getResources().getString(R.string.file_openFile_install_button_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileClassification.toFirstOpenAppInMarket();
            }
        });
        commonAlertDialog.addButton(getResources().getString(R.string.file_openFile_changeWay), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOpenAppDialog();
            }
        });
        commonAlertDialog.show4();
    }

    /**
     * Same parameters as editOpenWithOther, but excludes only this app, so declared open apps stay
     * in the list.
     */
    private void showOpenAppDialog(){
        ManagerDownloadFileParam openFileParam = new ManagerDownloadFileParam();
        openFileParam.setAppUid(fileBean.getAppUid());
        openFileParam.setAppId(fileBean.getAppId());
        openFileParam.setMtime(fileBean.getmTime());
        openFileParam.setClusterId(fileBean.getClusterId());
        openFileParam.setSuccessFilePath(fileBean.getLocalPath());
        openFileParam.setFid(fileBean.getFid());
        openFileParam.setName(fileBean.getName());
        openFileParam.setSize(fileBean.getSize());
        List<String> excludeTag = new ArrayList<>();
        excludeTag.add(ChainedApp.getAppContext().getPackageName());
        SystemOpenUtilExtend.showOpenPanel(ActivityFilePreview.this, openFileParam, excludeTag);
    }

    @Override
    public void onMessage(String s, Msg msg) {
        if (s.equals(FileEvent.file_update.toString())) {
            // Both events carry the affected beans under "fileBeanList"; the loop variable shadows
            // the field, so this.fileBean is the screen's own bean.
            List<FileBean> list = (List<FileBean>) msg.getObject("fileBeanList");
            for (FileBean fileBean : list) {
                if (fileBean.equals(this.fileBean)) {
                    // Only the first equal bean is applied before breaking out, and the
                    // description is redrawn from the local file.
                    ActivityFilePreview.this.fileBean.updateFromFileBean(fileBean);
                    updateFileInfo();
                    break;
                }
            }

        } else if (s.equals(FileEvent.file_delete.toString())) {
            List<FileBean> list = (List<FileBean>) msg.getObject("fileBeanList");
            for (FileBean fileBean : list) {
                if (fileBean.equals(this.fileBean)) {
                    // Any deleted bean equal to this screen's file closes the screen.
                    finish();
                }
            }
        }
    }

    /**
     * Size and time are read from the local file and the toolbar title is set to the possibly new
     * name.
     */
    private void updateFileInfo() {
        tv_name.setText(fileBean.getName());
        File file = new File(fileBean.getLocalPath());
        String size = Formater.formatBytes(file.length());
        String timeStr = TimeUtil.format(file.lastModified());
        tv_desc.setText(size + "，" + timeStr);
        setTitle(fileBean.getName());
    }

    /**
     * Stops an open still tied to a task id and unregisters the install receiver if an install
     * click created it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelOpen();
        if (wpsInstallListener != null) {
            wpsInstallListener.unRegisterReceiver();
        }
    }
}
