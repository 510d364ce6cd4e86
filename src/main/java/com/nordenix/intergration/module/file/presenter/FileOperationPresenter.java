/*
 * Shows a folder picker in which the user chooses a destination, then uploads, moves, copies or
 * shares the selected items into the folder currently shown. The constructor reads the operation
 * and the source kind from the launching Intent and picks the BaseFileModel that supplies the
 * browsable tree. init() loads the root listing and sets the title and button labels, and
 * operate() runs the chosen operation against getCurrentDir(). Work is subscribed on the io
 * scheduler and observed on the main thread. Progress callbacks are posted back to the main thread
 * before they touch dialogs, and success ends the activity.
 */
package com.nordenix.intergration.module.file.presenter;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import rx.functions.Action1;
import rx.Subscriber;

import com.nordenix.BaseActivity;
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.api.FileEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileListBean;
import com.nordenix.intergration.bean.file.LocalFileBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.common.FileMsgSender;
import com.nordenix.intergration.module.file.model.BaseEncryptFileModel;
import com.nordenix.intergration.module.file.model.BaseNormalFileModel;
import com.nordenix.intergration.module.file.model.BaseShareFileModel;
import com.nordenix.intergration.module.file.model.EncryptFileFilterModel;
import com.nordenix.intergration.module.file.model.ExceptFileListFilter;
import com.nordenix.intergration.module.file.model.FileOperationModelImpl;
import com.nordenix.intergration.module.file.model.FileUploadModel;
import com.nordenix.intergration.module.file.model.FileVirtualRootModel;
import com.nordenix.intergration.module.photo.model.PhotoUploadModel;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.appmodule.IAppModuleProgressCallback;
import com.nordenix.library.sdk.YHSdkException;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.ui.BaseDialogFragmentPanel;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CommonProgressBarDialog;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.library.format.Formater;

import java.util.List;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description:文件操作（上传、剪切、拷贝、分享）
 */
@Deprecated
public class FileOperationPresenter extends AbstractFilePresenter {
    /**
     * Read from the "operationType" Intent extra, it selects the model in the constructor, the
     * labels in init() and the branch in operate().
     */
    public enum OperationType {
        UPLOAD_FILE, UPLOAD_PHOTO, MOVE, COPY, SHARE, MOVE_FROM_ENCRYPT
    }

    /**
     * Read from the "operationFromType" Intent extra, it tells where the items come from. Only the
     * constructor uses it, to choose the model for MOVE, COPY and the two uploads.
     */
    public enum OperationFromType {
        OTHER_APP, SHARE, NORMAL, ENCRYPT
    }

    /**
     * The view contract adds the picker title and the text of the action button, both set once in
     * init() according to operationType.
     */
    public interface IFileOperationView extends BaseFileView {

        void setDefaultTitle(String title);

        void setOperationButtonText(String text);

    }

    /**
     * Transfers toward a destination FileBean, each reporting through the progress callback and
     * returning an Observable. The Long emitted by copy is stored by operate() and later passed to
     * cancelTask.
     */
    public interface IFileOperationModel {

        Observable<Boolean> move(List<FileBean> fileBeans, FileBean fileBean, IAppModuleProgressCallback callback);

        Observable<Boolean> share(List<FileBean> fileBeans, FileBean fileBean, IAppModuleProgressCallback callback);

        Observable<Long> copy(List<FileBean> fileBeans, FileBean fileBean, IAppModuleProgressCallback callback);

    }

    /**
     * Must be present in the Intent, because switching on a null enum throws NullPointerException
     * in the constructor.
     */
    private OperationType operationType;

    private IFileOperationView fileOperationView;
    private IFileOperationModel fileOperationModel;
    /**
     * Supplies the browsable folders. It is returned by getFileModel() and used by init() for the
     * root listing.
     */
    private BaseFileModel baseFileModel;

    /**
     * Only the list that matches operationType is used. uploadFileList serves UPLOAD_FILE and
     * uploadPhotoList serves UPLOAD_PHOTO. operationFileBeanList serves move, copy and share, and
     * it is also handed to ExceptFileListFilter.
     */
    private List<LocalFileBean> uploadFileList;
    private List<PhotoBean> uploadPhotoList;
    private List<FileBean> operationFileBeanList;
    /**
     * Both upload models are created in the constructor whatever the operation is, although each
     * is used by a single branch of operate().
     */
    private FileUploadModel fileUploadModel;
    private PhotoUploadModel photoUploadModel;

    /**
     * Wires the view and item lists, reads the Intent extras, subscribes to directory-open
     * messages and builds the models. Both extras must already be set on the activity's Intent.
     */
    public FileOperationPresenter(BaseActivity activity, IFileOperationView fileOperationView, List<LocalFileBean> uploadFileList, List<PhotoBean> uploadPhotoList, List<FileBean> operationFileBeanList) {
        super(activity);
        this.fileOperationView = fileOperationView;
        this.uploadFileList = uploadFileList;
        this.uploadPhotoList = uploadPhotoList;
        this.operationFileBeanList = operationFileBeanList;
        // Kept local because only the model choice below needs it. A null or missing value falls
        // into the else branches.
        OperationFromType fromType = (OperationFromType) activity.getIntent().getSerializableExtra("operationFromType");
        operationType = (OperationType) activity.getIntent().getSerializableExtra("operationType");
        // When another component posts file_open_dir with a "fileBean", the picker navigates into
        // that folder. visitFile then ignores anything that is not a directory.
        addMessageListener(FileEvent.file_open_dir.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                FileBean fullFileBean = (FileBean) msg.getObject("fileBean");
                // A message that arrives while the activity is paused is dropped rather than
                // queued, so the picker's position does not change in the background.
                if (getContext().isPaused()) {
                    return;
                }
                if (fullFileBean != null) {
                    visitFile(fullFileBean);
                }
            }
        });
        fileUploadModel = new FileUploadModel();
        photoUploadModel = new PhotoUploadModel();
        // Each of the six constants has a case, so baseFileModel is set whenever operationType is
        // non-null. For example, MOVE from ENCRYPT uses EncryptFileFilterModel, while MOVE from
        // NORMAL uses FileVirtualRootModel, and both receive the selected items through
        // ExceptFileListFilter.
        switch (operationType) {
            case MOVE:
                if (fromType == OperationFromType.ENCRYPT) {
                    baseFileModel = new EncryptFileFilterModel(new ExceptFileListFilter(operationFileBeanList));
                } else {
                    baseFileModel = new FileVirtualRootModel(new ExceptFileListFilter(operationFileBeanList));
                }
                break;
            // Moving out of the encrypted area browses with BaseNormalFileModel, which gets no
            // exclusion filter.
            case MOVE_FROM_ENCRYPT:
                baseFileModel = new BaseNormalFileModel();
                break;
            case COPY:
                // Copying from ENCRYPT uses BaseEncryptFileModel without the exclusion filter.
                // Every other source uses the virtual root with the filter.
                if (fromType == OperationFromType.ENCRYPT) {
                    baseFileModel = new BaseEncryptFileModel();
                } else {
                    baseFileModel = new FileVirtualRootModel(new ExceptFileListFilter(operationFileBeanList));
                }
                break;
            case SHARE:
                baseFileModel = new BaseShareFileModel();
                break;
            case UPLOAD_FILE:
            case UPLOAD_PHOTO:
                // For uploads, ENCRYPT maps to BaseEncryptFileModel and OTHER_APP maps to
                // BaseNormalFileModel. NORMAL, SHARE or a null source kind falls back to
                // FileVirtualRootModel.
                if (fromType == OperationFromType.ENCRYPT) {
                    baseFileModel = new BaseEncryptFileModel();
                } else if (fromType == OperationFromType.OTHER_APP) {
                    baseFileModel = new BaseNormalFileModel();
                } else {
                    baseFileModel = new FileVirtualRootModel(new ExceptFileListFilter(operationFileBeanList));
                }
                break;
            default:
                break;
        }
        // Move and copy go through this model. Share bypasses it and calls the file manager
        // directly in showShareDialog().
        this.fileOperationModel = new FileOperationModelImpl();
    }

    @Override
    public void visitFile(FileBean file) {
        if (!file.isDir())
            return;
        super.visitFile(file);
    }

    /**
     * Runs the operation for operationType against the folder currently displayed. Each branch
     * owns its own dialog and ends the activity on success.
     */
    public void operate() {

        switch (operationType) {
            case UPLOAD_FILE:
                // The spinner stays up until a result or an error arrives. A false result shows a
                // failure toast and keeps the picker open so the user can try again, while true
                // finishes the activity.
                LoadingDialog.showLoading(getContext());
                // Receives the current folder's fid and its share flag together with the local
                // files.
                fileUploadModel.uploadFile(getCurrentDir().getFid(),getCurrentDir().isShare(), uploadFileList).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        LoadingDialog.dismiss();
                        if (success) {
                            ToastUtil.show(getContext().getResources().getString(R.string.file_downloadToDevice_alert_success_title));
                            getContext().finish();
                        } else {
                            ToastUtil.show(getContext().getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_upload_state_uploadFailed) + "，" + getContext().getResources().getString(R.string.please_try_again));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        ToastUtil.show(e.getMessage());
                        LoadingDialog.dismiss();
                    }
                });
                break;
            case UPLOAD_PHOTO:
                LoadingDialog.showLoading(getContext());
                // Receives the whole current-folder FileBean. On success this branch calls
                // finishBefore() on the context before finish(), which the file upload branch does
                // not.
                photoUploadModel.uploadPhotoList(getCurrentDir(), uploadPhotoList).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        LoadingDialog.dismiss();
                        if (!aBoolean) {
                            ToastUtil.show(getContext().getResources().getString(R.string.file_filesContentTableView_filesContentTableViewCell_upload_state_uploadFailed) + "，" + getContext().getResources().getString(R.string.please_try_again));
                            return;
                        }
                        ToastUtil.show(getContext().getResources().getString(R.string.file_downloadToDevice_alert_success_title));
                        getContext().finishBefore();
                        getContext().finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        ToastUtil.show(e.getMessage());
                        LoadingDialog.dismiss();
                    }
                });
                break;
            case MOVE:
            case MOVE_FROM_ENCRYPT:
                // A plain ProgressDialog whose message is rewritten on each progress callback from
                // move().
                final ProgressDialog progressDialog = new ProgressDialog(getContext());
                String attention;
                if (operationType == OperationType.MOVE_FROM_ENCRYPT) {
                    attention = getContext().getResources().getString(R.string.file_moveOutofSafeArea_operationAttention);
                    // Only a move out of the encrypted area gets a "run in background" button. It
                    // only dismisses the dialog, so the move continues, and complete() later still
                    // shows the toast and finishes the activity.
                    progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getContext().getResources().getString(R.string.all_runInBackground), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            progressDialog.dismiss();
                        }
                    });
                } else {
                    attention = getContext().getResources().getString(R.string.file_move_operationAttention);
                }
                progressDialog.setMessage(attention);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                fileOperationModel.move(operationFileBeanList, getCurrentDir(), new IAppModuleProgressCallback<AppModuleFileInfo>() {
                    @Override
                    public void notifyResult(AppModuleFileInfo[] list) {

                    }

                    @Override
                    public void start() {

                    }

                    @Override
                    public void notifyProgress(int state, final String message, final long current, final long total) {
                        // The callback may arrive on a worker thread, so dialog and toast work is
                        // posted to the main thread.
                        ChainedApp.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                //失败，取消
                                if (state == 2) {
                                    progressDialog.dismiss();
                                    ToastUtil.show(getContext().getResources().getString(R.string.move_failed) + "，" + message);
                                } else {
                                    String attention;
                                    if (operationType == OperationType.MOVE_FROM_ENCRYPT) {
                                        // When moving out of the encrypted area, current and total are
                                        // formatted as byte sizes, for example "1.5 MB/3 MB". For
                                        // a plain move the raw numbers are shown, for example
                                        // "3/10".
                                        attention = getContext().getResources().getString(R.string.file_moveOutofSafeArea_operationAttention) + "\n" + Formater.formatBytes(current) + "/" + Formater.formatBytes(total);
                                    } else {
                                        // A plain move appends the raw counts after three spaces,
                                        // without byte formatting.
                                        attention = getContext().getResources().getString(R.string.file_move_operationAttention) + "   " + current + "/" + total;
                                    }
                                    progressDialog.setMessage(attention);
                                }
                            }
                        });
                    }

                    @Override
                    public void complete() {
                        ChainedApp.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Shows the completion toast and sends closeSelect first. It then
                                // dismisses and finishes only if the activity is not already
                                // finishing, for example after the user has left the screen.
                                ToastUtil.show(getContext().getResources().getString(R.string.file_move_completeAttention));
                                FileMsgSender.closeSelect();
                                if (!getContext().isFinishing()) {
                                    progressDialog.dismiss();
                                    getContext().finish();
                                }
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        ToastUtil.show(getContext().getResources().getString(R.string.move_failed) + "，" + e.getMessage());
                        progressDialog.dismiss();
                    }
                });
                break;
            case COPY:
                // A one-element array lets the anonymous callbacks write the Long emitted by copy,
                // which a final local could not hold otherwise. The dismiss listener reads it to
                // cancel the task.
                final long[] copied = new long[1];
                final CommonProgressBarDialog copyDialog = new CommonProgressBarDialog(getContext());
                copyDialog.setTitle(getContext().getResources().getString(R.string.file_copy_operationAttention));
                // Keeps the dialog open when its button is pressed, so that the confirmation below
                // decides whether it closes.
                copyDialog.setDismissOnClick(false);
                copyDialog.setOnCreateViewListener(new BaseDialogFragmentPanel.OnCreateView() {
                    // The copy starts only once the dialog's view has been created, so the
                    // progress callbacks have a built dialog to update.
                    @Override
                    public void onCreateViewOk(View v) {
                        copyDialog.setCanceledOnTouchOutside(false);
                        fileOperationModel.copy(operationFileBeanList, getCurrentDir(), new IAppModuleProgressCallback<AppModuleFileInfo>() {
                            @Override
                            public void notifyResult(AppModuleFileInfo[] list) {

                            }

                            @Override
                            public void start() {

                            }

                            @Override
                            public void notifyProgress(final int state, final String message, final long current, final long total) {
                                // On failure an alert shows the message, and confirming it
                                // finishes the activity. The progress dialog is left as it is in
                                // this path.
                                if (state == 2) {
                                    getContext().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new CommonAlertDialog(getContext(), getContext().getResources().getString(R.string.file_copy_failedAttention) + "，" + message)
                                                    .addButton(getContext().getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            getContext().finish();
                                                        }
                                                    }).show4();
                                        }
                                    });
                                } else {
                                    // Progress arrives off the main thread. Percent is current*100/total
                                    // computed in long arithmetic, for example current=512, total=2048
                                    // gives 25.
                                    getContext().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            copyDialog.setHint(Formater.formatBytes(current) + "/" + Formater.formatBytes((total)));
                                            // The total != 0 check avoids dividing by zero. When
                                            // total is 0 only the byte hint changes and the bar
                                            // stays where it was.
                                            if (total != 0) copyDialog.setProgress(Math.round(current * 100 / total));
                                        }
                                    });
                                }
                            }

                            @Override
                            public void complete() {
                                getContext().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Dismisses only a dialog that is still visible. It then
                                        // shows the completion alert, whose button finishes the
                                        // activity.
                                        if (copyDialog.isVisible()) {
                                            copyDialog.dismiss();
                                        }
                                        new CommonAlertDialog(getContext(), getContext().getResources().getString(R.string.file_copy_completeAttention))
                                                .addButton(getContext().getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        getContext().finish();
                                                    }
                                                }).show4();
                                    }
                                });
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                            // Stores the emitted Long for the dismiss listener. An error only
                            // shows a toast and leaves the progress dialog open.
                            @Override
                            public void call(Long aLong) {
                                copied[0] = aLong;
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {
                                ToastUtil.show(e.getMessage());
                            }
                        });
                    }
                });
                // Runs on every dismissal, whether from the confirmed cancel or from complete().
                // It passes the stored value to cancelTask, and a YHSdkException is only printed.
                copyDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Logger2.log("copy dismiss " + copied[0]);
                        try {
                            CoreRegistry.getCurrent().getFileManager().cancelTask(copied[0]);
                        } catch (YHSdkException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Cancel asks for confirmation first. Confirming dismisses the dialog, which
                // triggers the dismiss listener above and with it cancelTask.
                copyDialog.addButton(getContext().getResources().getString(R.string.all_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new CommonAlertDialog(getContext(), getContext().getResources().getString(R.string.all_askIfInteruptOperating))
                                .addButtonNoListener(getContext().getResources().getString(R.string.all_cancel))
                                .addButton(getContext().getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        copyDialog.dismiss();
                                    }
                                }).show4();
                    }
                });
                copyDialog.show4();
                break;
            case SHARE:
                showShareDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Adapts the callback-based shareFiles into an Observable. A callback with state 2 closes the
     * dialog and emits onError with the message. complete() emits true and then completes. The
     * dialog's message tracks the counts in between.
     */
    private void showShareDialog() {
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getContext().getResources().getString(R.string.file_share_operationAttention));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                try {
                    // Runs on the io thread because of subscribeOn. A YHSdkException thrown while
                    // starting the share goes straight to onError, and the error handler below
                    // closes the dialog and shows the message.
                    CoreRegistry.getCurrent().getFileManager().shareFiles(operationFileBeanList, getCurrentDir().getFid(), new IAppModuleProgressCallback<AppModuleFileInfo>() {
                        @Override
                        public void notifyResult(AppModuleFileInfo[] list) {
                        }

                        @Override
                        public void start() {

                        }

                        @Override
                        public void notifyProgress(final int state, final String message, final long current, final long total) {
                            ChainedApp.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (state == 2) {
                                        progressDialog.dismiss();
                                        subscriber.onError(new Exception(message));
                                    } else {
                                        // Progress shows the raw counts current/total after the base
                                        // message, for example "3/10".
                                        progressDialog.setMessage(getContext().getResources().getString(R.string.file_share_operationAttention) + "   " + current + "/" + total);
                                    }
                                }
                            });
                        }

                        @Override
                        public void complete() {
                            subscriber.onNext(true);
                            subscriber.onCompleted();
                        }
                    });
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                progressDialog.dismiss();
                getContext().finish();
                FileMsgSender.closeSelect();
                ToastUtil.show(getContext().getResources().getString(R.string.file_share_completeAttention));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastUtil.show(getContext().getResources().getString(R.string.file_share_failedAttention) + "，" + throwable.getMessage());
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Hook for AbstractFilePresenter, giving it the picker view.
     */
    @Override
    protected BaseFileView getFileView() {
        return fileOperationView;
    }

    /**
     * Hook for AbstractFilePresenter, giving it the model chosen in the constructor. It is null
     * only if operationType was null.
     */
    @Override
    protected BaseFileModel getFileModel() {
        return baseFileModel;
    }

    @Override
    public void init() {
        fileOperationView.showLoading();
        baseFileModel.getRootFiles(fileSorter).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseFileModel.DirFileRequestBean>() {
            @Override
            public void call(final BaseFileModel.DirFileRequestBean dirFileBean) {
                if (dirFileBean.fileBeanList != null) {
                    fileOperationView.showContent();
                    FileListBean fileListBean = new FileListBean();
                    if (dirFileBean.parentFileBean != null) {
                        fileListBean.setParentFileBean(dirFileBean.parentFileBean);
                    }
                    if (dirFileBean.headerFileBeanList != null) {
                        fileListBean.setHeadFileList(dirFileBean.headerFileBeanList);
                    }
                    fileListBean.setFileBeanList(dirFileBean.fileBeanList);
                    // Receives the parent FileBean, which stays null when the model sent no
                    // parent.
                    fileOperationView.addDirAndLoading(fileListBean.getParentFileBean());
                    fileOperationView.setFileListToDir(fileListBean);
                    // Caches the listing so that later update emissions can find it by its
                    // parent's fid.
                    addFileList(fileListBean);
                } else if (dirFileBean.updateInfos != null) {
                    // Requires an earlier full listing for the same parent to have been cached
                    // through addFileList. Otherwise get returns null.
                    FileListBean updateFileListBean = fileListBeanHashMap.get(dirFileBean.parentFileBean.getFid());
                    updateFileListBean.updateByFileOperation(dirFileBean.updateInfos, fileSorter);
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                e.printStackTrace();
            }
        });
        // Sets the title and button text for the operation, so the same screen reads as upload,
        // move, copy or share.
        switch (operationType) {
            case UPLOAD_FILE:
            case UPLOAD_PHOTO:
                fileOperationView.setDefaultTitle(getContext().getResources().getString(R.string.file_upload_choosePosition_uploadFile_title));
                fileOperationView.setOperationButtonText(getContext().getResources().getString(R.string.file_upload_choosePosition_chooseOtherFolder_rightBottomButton));
                break;
            case MOVE:
            case MOVE_FROM_ENCRYPT:
                fileOperationView.setDefaultTitle(getContext().getResources().getString(R.string.file_choosePosition_move));
                fileOperationView.setOperationButtonText(getContext().getResources().getString(R.string.file_move_rightBottomButton));
                break;
            case COPY:
                fileOperationView.setDefaultTitle(getContext().getResources().getString(R.string.file_choosePosition_copy));
                fileOperationView.setOperationButtonText(getContext().getResources().getString(R.string.file_copy_rightBottomButton));
                break;
            case SHARE:
                fileOperationView.setDefaultTitle(getContext().getResources().getString(R.string.file_choosePosition_share));
                fileOperationView.setOperationButtonText(getContext().getResources().getString(R.string.file_share_rightBottomButton));
                break;
            default:
                break;
        }

    }
}
