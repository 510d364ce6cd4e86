/*
 * Backs a folder-picker screen where the user chooses a destination directory for items picked
 * earlier, then runs the chosen copy, save, share, move or upload there. The constructor builds a
 * FileOperationModel for the operation and subscribes to open-directory messages; init then loads
 * the root listing into the view and records rootDirectory. Navigation goes through the inherited
 * visitFile, which is gated here so that only cluster admins can open local-disk entries.
 * startOperate picks one dialog method by operationType. Each dialog method runs its work on the
 * io scheduler, shows progress on the main thread, and closes the screen on success.
 */
package com.nordenix.newversion.file.presenter;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import rx.functions.Action1;
import rx.Subscriber;

import com.nordenix.BaseActivity;
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.AppConfig;
import com.nordenix.ToastUtil;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.api.FileEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.LocalFileBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.common.FileMsgSender;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.appmodule.IAppModuleProgressCallback;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.model.FileFunctionModel;
import com.nordenix.newversion.file.model.FileOperationModel;
import com.nordenix.ui.BaseDialogFragmentPanel;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CommonProgressBarDialog;
import com.nordenix.library.format.Formater;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class FileOperationPresenter extends AbstractFilePresenter {
    /**
     * Each constant pairs the label for the bottom-right action button with the toolbar title;
     * both strings are read from the app resources once, when the enum class is first initialised.
     */
    public enum OperationType {
        UPLOAD_PHOTO(ChainedApp.getAppContext().getResources().getString(R.string.file_upload_choosePosition_chooseOtherFolder_rightBottomButton),
                ChainedApp.getAppContext().getResources().getString(R.string.file_upload_choosePosition_uploadFile_title)),
        UPLOAD_FILE(ChainedApp.getAppContext().getResources().getString(R.string.file_upload_choosePosition_chooseOtherFolder_rightBottomButton),
                ChainedApp.getAppContext().getResources().getString(R.string.file_upload_choosePosition_uploadFile_title)),
        PRESERVE(ChainedApp.getAppContext().getResources().getString(R.string.file_transfertoMyFile_title),
                ChainedApp.getAppContext().getResources().getString(R.string.file_upload_choosePosition_createFile_title)),
        SHARE(ChainedApp.getAppContext().getResources().getString(R.string.file_share_rightBottomButton),
                ChainedApp.getAppContext().getResources().getString(R.string.file_choosePosition_share)),
        MOVE(ChainedApp.getAppContext().getResources().getString(R.string.file_move_rightBottomButton),
                ChainedApp.getAppContext().getResources().getString(R.string.file_choosePosition_move)),
        MOVE_FROM_ENCRYPT(ChainedApp.getAppContext().getResources().getString(R.string.file_move_rightBottomButton),
                ChainedApp.getAppContext().getResources().getString(R.string.file_choosePosition_move)),
        COPY(ChainedApp.getAppContext().getResources().getString(R.string.file_copy_rightBottomButton),
                ChainedApp.getAppContext().getResources().getString(R.string.file_choosePosition_copy));

        private String toolbarTitle;
        private String buttonInfo;

        /**
         * The argument order is button label first and toolbar title second, the reverse of the
         * field declarations; the two upload constants pass the same pair.
         */
        OperationType(String rightButtonWord, String toolbarTitle) {
            this.toolbarTitle = toolbarTitle;
            this.buttonInfo = rightButtonWord;
        }

        public String getToolbarTitle() {
            return toolbarTitle;
        }
    }
    private OperationType operationType;
    private OperationRootType operationRootType;
    /**
     * Handed to the model, and checked against SHARE in init to flag the first listing as the
     * share root.
     */
    public enum OperationRootType {
        SHARE, DISK, NORMAL ,UPLOAD,ENCRYPT
    }

    /**
     * Operation contract: move and share emit a Boolean, copy emits a Long, and each reports
     * progress and results through the callback.
     */
    public interface IFileOperationModel {

        Observable<Boolean> move(List<FileBean> fileBeanList, FileBean presentDir, IAppModuleProgressCallback callback);

        Observable<Long> copy(List<FileBean> fileBeanList, FileBean presentDir, IAppModuleProgressCallback callback);

        Observable<Boolean> share(List<FileBean> fileBeanList, FileBean presentDir, IAppModuleProgressCallback callback);
    }

    /**
     * Adds only the button-label setter to the shared file view; init calls it with the constant's
     * buttonInfo.
     */
    public interface FileOperationView extends BaseFileView {
        void setOperationButtonInfo(String operationInfo);
    }

    private FileOperationView fileOperationView;
    private FileOperationModel fileOperationModel;
    /**
     * Items the operation acts on for copy, save, share and move; COPY and MOVE also read the
     * first element to build the model's filter.
     */
    private List<FileBean> fileBeanList;
    /**
     * Local files for UPLOAD_FILE; its size is the target count shown in and checked by the upload
     * dialog.
     */
    private List<LocalFileBean> localFileBeanList;
    /**
     * Photos for UPLOAD_PHOTO; its size is the total shown in the upload dialog.
     */
    private List<PhotoBean> photoBeanList;
    /**
     * Null until init receives its first listing, then that listing's parent directory; getRootDir
     * returns it.
     */
    private FileBean rootDirectory;

    /**
     * The fields must be assigned before initFileOperationModel, because that method reads
     * operationType and, for COPY and MOVE, fileBeanList.
     */
    public FileOperationPresenter(BaseActivity context, FileOperationView fileOperationView, List<FileBean> fileBeanList, List<PhotoBean> photoBeanList, List<LocalFileBean> localFileBeanList, OperationType operationType, OperationRootType operationRootType) {
        super(context);
        this.fileOperationView = fileOperationView;
        this.operationRootType = operationRootType;
        this.operationType = operationType;
        this.localFileBeanList = localFileBeanList;
        this.photoBeanList = photoBeanList;
        this.fileBeanList = fileBeanList;
        initFileOperationModel();
        addMessage();
    }


    /**
     * Only COPY and MOVE pass a filter to the model; every other type, MOVE_FROM_ENCRYPT included,
     * passes null.
     */
    private void initFileOperationModel() {
        switch (operationType) {
            case COPY:
            case MOVE:
                fileOperationModel = new FileOperationModel(operationRootType, getFilterStruct());
                break;
            default:
                fileOperationModel = new FileOperationModel(operationRootType, null);
                break;
        }
    }

    /**
     * Requires a non-empty fileBeanList, since get(0) on an empty list throws
     * IndexOutOfBoundsException. The parent fid comes only from the first item, and only
     * directories add their fid. For example, selecting folder "a" and file "b" under parent "p"
     * gives a filter for "p" with child list ["a"].
     */
    private FileOperationModel.FilterStruct getFilterStruct() {
        FileOperationModel.FilterStruct filterStruct = new FileOperationModel.FilterStruct(fileBeanList.get(0).getParentFid());
        List<String> fidList = new ArrayList<>();
        for (FileBean item : fileBeanList) {
            if (item.isDir()) {
                fidList.add(item.getFid());
            }
        }
        filterStruct.setChildDirList(fidList);
        return filterStruct;
    }

    /**
     * The message carries the directory under the key "fileBean". While the activity is paused the
     * message is ignored, so a screen in the background does not navigate.
     */
    private void addMessage() {
        this.addMessageListener(FileEvent.file_open_dir.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String e, Msg msg) {
                FileBean openDirectory = (FileBean) msg.getObject("fileBean");
                Logger2.debug("FileMsg-> FileLibraryPresenter -> open_dir  Fid -> " + openDirectory.getFid() + "  fileName -> " + openDirectory.getName());
                if (!getContext().isPaused()) {
                    visitFile(openDirectory);
                }
            }
        });
    }

    /**
     * The root listing runs on the io scheduler and its response arrives on the main thread. The
     * response is treated as a full listing, as an update to a cached listing, or as nothing, in
     * that order of checks.
     */
    @Override
    public void init() {
        fileOperationView.setOperationButtonInfo(operationType.buttonInfo);
        fileOperationView.showLoading();
        fileOperationModel.getRootFiles(getListSortType()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseFileModel.DirFileRequestBean>() {
            @Override
            public void call(BaseFileModel.DirFileRequestBean requestBean) {
                if (requestBean.fileBeanList != null) {// 文件列表
                    FileListBean fileListBean = new FileListBean();
                    fileListBean.setParentFileBean(requestBean.parentFileBean);
                    fileListBean.setFileBeanList(requestBean.fileBeanList);
                    fileListBean.setHeadFileList(requestBean.headFileList);
                    fileListBean.setHasNext(requestBean.hasNext);
                    fileListBean.setNextStart(requestBean.start);
                    // The share-root flag is set before addNewFileList, so the cached FileListBean
                    // carries it.
                    if (operationRootType.equals(OperationRootType.SHARE)) {
                        fileListBean.setIsShareRoot();
                    }
                    // Stored before the view is updated, so getRootDir already returns this
                    // directory when the view reacts.
                    rootDirectory = requestBean.parentFileBean;
                    addNewFileList(fileListBean);
                    // An empty listing shows the empty state and does not call visitAppointedDir.
                    if (fileListBean.isEmpty()) {
                        fileOperationView.showEmpty();
                    } else {
                        fileOperationView.visitAppointedDir(fileListBean.getParentFileBean());
                        fileOperationView.setFileListBeanToDir(fileListBean);
                        fileOperationView.showList();
                    }
                    Logger2.debug("GetDirFiles -> FileOperationPresenter  FileCount  " + fileListBean.getFileBeanList().size());
                } else if (requestBean.updateInfoList != null) {// 文件更新（刷新）
                    // Looks up the cached listing by the parent fid, so an earlier full listing
                    // for that directory must already be in fileListBeanMap; updateByFileOperation
                    // applies the changes using the current fileSorter.
                    FileListBean fileListBean = fileListBeanMap.get(requestBean.parentFileBean.getFid());
                    fileListBean.updateByFileOperation(requestBean.updateInfoList, fileSorter);
                    if (!fileListBean.isEmpty()) {
                        getFileView().setFileListBeanToDir(fileListBean);
                        getFileView().showList();
                    } else {
                        getFileView().showEmpty();
                    }
                } else {
                    fileOperationView.showEmpty();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                fileOperationView.showErrorEmpty(getContext().getResources().getString(R.string.all_file_get_fail));
                Logger2.e(throwable.toString());
            }
        });
    }

    /**
     * 本地磁盘内的文件只有管理员可以进入
     */
    @Override
    public void visitFile(FileBean fileBean) {
        // A null currentCluster counts as not admin, so the user gets the admin-only toast and
        // stays in the current directory.
        if (fileBean.isLocalDiskFile()) {
            if (AppConfig.currentCluster != null && AppConfig.currentCluster.isAdmin()) {
                super.visitFile(fileBean);
            } else {
                ToastUtil.show(ChainedApp.getAppContext().getResources().getString(R.string.setting_isAdmin_alert));
            }
        } else {
            super.visitFile(fileBean);
        }
    }

    @Override
    protected AbstractFilePresenter.BaseFileModel getFileModel() {
        return fileOperationModel;
    }

    @Override
    protected BaseFileView getFileView() {
        return fileOperationView;
    }

    /**
     * Returns null if init has not yet received a listing.
     */
    @Override
    protected FileBean getRootDir() {
        return rootDirectory;
    }

    /**
     * PRESERVE and COPY share showCopyDialog and differ only in its title; MOVE and
     * MOVE_FROM_ENCRYPT share showMoveDialog, which branches on the type inside. Types not listed
     * in the switch do nothing.
     */
    public void startOperate() {
        switch (operationType) {
            case PRESERVE:
                showCopyDialog(ChainedApp.getAppContext().getResources().getString(R.string.all_file_transferOnto));
                break;
            case COPY:
                showCopyDialog(ChainedApp.getAppContext().getResources().getString(R.string.file_operationMenu_copy));
                break;
            case SHARE:
                showShareDialog();
                break;
            case MOVE_FROM_ENCRYPT:
            case MOVE:
                showMoveDialog();
                break;
            case UPLOAD_FILE:
                showUploadFileDialog();
                break;
            case UPLOAD_PHOTO:
                showUploadPhotoDialog();
                break;
        }
    }

    /**
     * 复制，保存到成功提示
     */
    private void showCopyDialog(final String operationName) {
        // The dialog cannot be closed by touch or back; the Cancel button added below, with its
        // confirmation, is the way to close it.
        final CommonProgressBarDialog progressDialog = new CommonProgressBarDialog(getContext());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(operationName + "...");
        // 保存复制返回的值，关闭对话框时用于取消
        final long[] size = new long[1];

        // The copy starts only once the dialog's view has been created, so progress updates have a
        // dialog to update.
        progressDialog.setOnCreateViewListener(new BaseDialogFragmentPanel.OnCreateView() {
            @Override
            public void onCreateViewOk(View view) {
                // The copy targets the directory currently open in the picker when the dialog is
                // created.
                fileOperationModel.copy(fileBeanList, getPresentDir(), new IAppModuleProgressCallback<AppModuleFileInfo>() {
                    @Override
                    public void notifyResult(AppModuleFileInfo[] infos) {
                        handleInfos(infos);
                    }

                    @Override
                    public void start() {

                    }

                    @Override
                    public void notifyProgress(int type, String message, final long current, final long total) {
                        // A type of 2 is treated as failure, and message is appended to the
                        // failure alert. Confirming that alert calls finishBefore and closes
                        // selection mode, the same as after a success.
                        if (type == 2) {
                            getContext().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new CommonAlertDialog(getContext(), operationName + getContext().getResources().getString(R.string.all_operationFailed) + "，" + message).addButton(getContext().getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            getContext().finishBefore();
                                            FileMsgSender.closeSelect();
                                        }
                                    }).show4();
                                }
                            });
                        } else {
                            getContext().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.setHint(Formater.formatBytes(current) + "/" + Formater.formatBytes(total));
                                    // The percentage uses long arithmetic and is truncated before
                                    // Math.round. For example, current 1023 of total 1024 gives
                                    // 102300 / 1024 = 99. A total of 0 shows 100 to avoid dividing
                                    // by zero.
                                    progressDialog.setProgress(total == 0 ? 100 : Math.round(current * 100 / total));

                                }
                            });
                        }
                    }

                    @Override
                    public void complete() {
                        getContext().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // dismissAllowingStateLoss lets the fragment dialog close even
                                // after the activity has saved its state. Dismissing here also
                                // runs the dismiss listener set below.
                                if(progressDialog.isVisible()) {
                                    progressDialog.dismissAllowingStateLoss();
                                }

                                CommonAlertDialog alertDialog = new CommonAlertDialog(getContext(), operationName + " " + getContext().getResources().getString(R.string.operated_successfully));
                                alertDialog.addButton(getContext().getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getContext().finishBefore();
                                        FileMsgSender.closeSelect();
                                    }
                                }).show4();
                            }
                        });
                    }


                    // Each result is wrapped as a FileBean marked as a local-disk file and
                    // broadcast through FileMsgSender.createFile, one message per copied item.
                    public void handleInfos(AppModuleFileInfo[] infos) {
                        for (AppModuleFileInfo info : infos) {
                            FileBean fileBean = new FileBean(info);
                            fileBean.setLocalDiskFile(true);

                            FileMsgSender.createFile(fileBean);
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Stores the Long emitted by copy so the dismiss listener can pass it to
                        // cancelTask; until then it stays 0.
                        size[0] = aLong;
                    }
                }, new Action1<Throwable>() {
                    // A copy error is shown only as a toast with the throwable's message; the
                    // progress dialog is not dismissed here.
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show(throwable.getMessage());
                    }
                });
            }
        });
        // Every dismissal of the progress dialog passes the stored value to cancelTask; an SDK
        // exception from that call is only printed.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    CoreRegistry.getCurrent().getFileManager().cancelTask(size[0]);
                } catch (YHSdkException e) {
                    e.printStackTrace();
                }
            }
        });
        // With setDismissOnClick(false), tapping Cancel leaves the progress dialog open and asks
        // for confirmation first. Only the confirm button dismisses it, which triggers the
        // cancelTask call above.
        progressDialog.setDismissOnClick(false).addButton(getContext().getResources().getString(R.string.all_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonAlertDialog alertDialog = new CommonAlertDialog(getContext(), getContext().getResources().getString(R.string.all_askIfInteruptOperating));
                alertDialog.addButtonNoListener(getContext().getResources().getString(R.string.all_cancel))
                        .addButton(getContext().getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                progressDialog.dismiss();
                            }
                        })
                        .show4();
            }
        });
        progressDialog.show4();
    }

    /**
     * 共享
     */
    private void showShareDialog() {
        // Uses a platform ProgressDialog that the outside touch cannot close; it is dismissed on
        // failure or on success.
        final ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setMessage(ChainedApp.getAppContext().getResources().getString(R.string.file_share_operationAttention));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Wraps the callback-based shareFiles call in an Observable. The Observable emits true
        // once on completion and raises an error on failure, so both outcomes reach the single
        // subscriber below.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                try {
                    CoreRegistry.getCurrent().getFileManager().shareFiles(fileBeanList, getPresentDir().getFid(), new IAppModuleProgressCallback<AppModuleFileInfo>() {
                        @Override
                        public void notifyResult(AppModuleFileInfo[] infos) {
                            handleInfos(infos);
                        }

                        @Override
                        public void start() {

                        }

                        @Override
                        public void notifyProgress(final int type, final String message, final long current, final long total) {
                            // Progress callbacks are posted to the main thread because they touch
                            // the dialog. Type 2 dismisses the dialog and fails the stream with
                            // the SDK's message.
                            ChainedApp.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (type == 2) {
                                        dialog.dismiss();
                                        subscriber.onError(new Exception(message));
                                    } else {
                                        // Appends the raw counts to the attention text, for
                                        // example "3/10".
                                        dialog.setMessage(getContext().getResources().getString(R.string.file_share_operationAttention) + current + "/" + total);
                                    }
                                }
                            });
                        }

                        @Override
                        public void complete() {
                            // The shared success path below dismisses the dialog, finishes the
                            // activity, closes selection mode and shows the completion toast.
                            subscriber.onNext(true);
                            subscriber.onCompleted();
                        }

                        public void handleInfos(AppModuleFileInfo[] infos) {

                        }
                    });
                } catch (YHSdkException e) {
                    // If shareFiles throws an SDK exception, the stream fails at once and the
                    // error handler below shows the failure toast.
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                dialog.dismiss();
                getContext().finish();
                FileMsgSender.closeSelect();
                ToastUtil.show(getContext().getResources().getString(R.string.file_share_completeAttention));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastUtil.show(getContext().getResources().getString(R.string.file_share_failedAttention) + "，" + throwable.getMessage());
                dialog.dismiss();
            }
        });
    }

    /**
     * 移动
     */
    private void showMoveDialog() {
        // MOVE_FROM_ENCRYPT adds a "run in background" button that only dismisses the dialog; the
        // move itself keeps running and its later callbacks still reach this dialog.
        final ProgressDialog dialog = new ProgressDialog(getContext());

        String message;
        if(operationType == OperationType.MOVE_FROM_ENCRYPT){
            message = getContext().getResources().getString(R.string.file_moveOutofSafeArea_operationAttention);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getResources().getString(R.string.all_runInBackground), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            message = getContext().getResources().getString(R.string.file_move_operationAttention);
        }
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The move targets the directory currently open in the picker.
        fileOperationModel.move(fileBeanList, getPresentDir(), new IAppModuleProgressCallback<AppModuleFileInfo>() {
            @Override
            public void notifyResult(AppModuleFileInfo[] infos) {
                handleInfos(infos);
            }

            @Override
            public void start() {

            }

            @Override
            public void notifyProgress(final int type, final String message, final long current, final long total) {
                ChainedApp.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // On type 2 the dialog is dismissed and a failure toast is shown, and the
                        // screen stays open.
                        if (type == 2) {
                            dialog.dismiss();
                            ToastUtil.show(getContext().getResources().getString(R.string.move_failed) + "，" + message);
                        } else {
                            // This local message shadows the callback's message parameter within
                            // this branch. MOVE_FROM_ENCRYPT shows formatted byte sizes on a new
                            // line, while other moves append the raw counts.
                            String message = null;
                            if(operationType == OperationType.MOVE_FROM_ENCRYPT) {
                                message = getContext().getResources().getString(R.string.file_move_operationAttention) + "\n" + Formater.formatBytes(current) + "/" + Formater.formatBytes(total);
                            } else {
                                message = getContext().getResources().getString(R.string.file_move_operationAttention)+current+"/"+total;
                            }

                            dialog.setMessage(message);
                        }
                    }
                });
            }

            // Completion is handled here rather than in onNext. The dialog is dismissed and the
            // activity finished only if it is not already finishing, while the toast and
            // closeSelect run in every case.
            @Override
            public void complete() {
                ChainedApp.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(getContext().getResources().getString(R.string.file_move_completeAttention));
                        FileMsgSender.closeSelect();
                        if (!getContext().isFinishing()) {
                            dialog.dismiss();
                            getContext().finish();
                        }
                    }
                });
            }

            public void handleInfos(AppModuleFileInfo[] infos) {

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            // The emitted Boolean is ignored, because the callback's complete drives the success
            // flow.
            @Override
            public void call(Boolean aBoolean) {

            }
        }, new Action1<Throwable>() {
            // A stream error dismisses the dialog and shows the move-failed toast.
            @Override
            public void call(Throwable throwable) {
                ToastUtil.show(getContext().getResources().getString(R.string.move_failed) + "，" + throwable.getMessage());
                dialog.dismiss();
            }
        });

    }

    /**
     * 上传本地文件
     */
    private void showUploadFileDialog() {
        // The message starts at "0" of the number of local files. Each emitted integer replaces
        // the first count.
        final ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(String.format(getContext().getResources().getString(R.string.photo_upload_addTask_tip), "0", String.valueOf(localFileBeanList.size())));
        dialog.show();
        // onBackpressureBuffer queues counts if they arrive faster than the main thread consumes
        // them.
        FileFunctionModel.uploadLocalFile(getPresentDir(), localFileBeanList).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                Logger2.debug("showUploadFileDialog:" + integer);
                dialog.setMessage(String.format(getContext().getResources().getString(R.string.photo_upload_addTask_tip), String.valueOf(integer), String.valueOf(localFileBeanList.size())));
                // Success is detected by the count reaching the list size; for example, three
                // files emit 1, 2, 3, and the third emission calls finishBefore and shows the
                // success toast. The onCompleted action is empty, so a stream that ends short of
                // the size leaves the dialog showing its last count.
                if (integer == localFileBeanList.size()) {
                    getContext().finishBefore();
                    ToastUtil.show(getContext().getResources().getString(R.string.file_downloadToDevice_alert_success_title));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                dialog.dismiss();
                ToastUtil.show(throwable.getMessage());
            }
        }, new Action0() {
            @Override
            public void call() {

            }
        });
    }

    //上传相册
    private void showUploadPhotoDialog() {
        // Unlike file upload, the photo dialog has a Cancel button, which only dismisses the
        // dialog and does not unsubscribe from the upload.
        final ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(String.format(getContext().getResources().getString(R.string.photo_upload_addTask_tip), "0", String.valueOf(photoBeanList.size())));

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getResources().getString(R.string.all_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // Each emitted integer updates the "done of total" message; success is signalled by
        // onCompleted rather than by comparing against the list size.
        FileFunctionModel.uploadPhotoList(getPresentDir(), photoBeanList).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                dialog.setMessage(String.format(getContext().getResources().getString(R.string.photo_upload_addTask_tip), String.valueOf(integer), String.valueOf(photoBeanList.size())));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                dialog.dismiss();
                ToastUtil.show(getContext().getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_upload_state_uploadFailed) + "，" + throwable.getMessage());
            }
        }, new Action0() {
            // On completion the dialog is dismissed, the success toast is shown and finishBefore
            // is called.
            @Override
            public void call() {
                dialog.dismiss();
                ToastUtil.show(getContext().getResources().getString(R.string.file_downloadToDevice_alert_success_title));
                getContext().finishBefore();
            }
        });
    }

}
