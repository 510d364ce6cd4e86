/*
 * Builds the bottom popup menu for the selected movie download tasks and runs its actions.
 * setOperationItems stores the selection, rebuilds the entry list and title, and hands both to the
 * FunctionMenuBottomAlert. showAlert and closeAlert then open and close that popup. The entry
 * handlers read operationItems when they are clicked, so they act on the most recent selection.
 * The delete action confirms in a dialog, deletes on an io thread, and reports success on the main
 * thread through the listener given to setDeleteRecordCompleteListener.
 */
package com.nordenix.newversion.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.movie.DownloadFileBean;
import com.nordenix.intergration.bean.movie.DownloadTaskBean;
import com.nordenix.intergration.common.FileMsgSender;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.manager.common.DialogFactory;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.file.presenter.FileDirPresenter;
import com.nordenix.newversion.widget.FunctionMenuBottomAlert.FileMenuPartData;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MovieMenuPartCustom {
    /**
     * Popup that renders dataList; both constructors create it, so it exists before any other
     * method is called.
     */
    private FunctionMenuBottomAlert alert;
    /**
     * Menu entries in display order; each setOperationItems call clears this list and fills it
     * again.
     */
    private List<FileMenuPartData> dataList;
    /**
     * Starts empty and is replaced by the caller's list reference in setOperationItems; the
     * handlers and isShowErrorAlert read element 0 of it.
     */
    private List<DownloadTaskBean> operationItems = new ArrayList<>();
    private Activity activity;
    private View.OnClickListener deleteRecordCompleteListener;//删除后回调

    /**
     * Creates the alert with the false flag and sets no bottom padding.
     */
    public MovieMenuPartCustom(Activity activity) {
        this.activity = activity;
        dataList = new ArrayList<>();
        alert = new FunctionMenuBottomAlert(activity, false);
    }

    /**
     * Creates the alert with the true flag and passes it the given bottom padding.
     */
    public MovieMenuPartCustom(Activity activity, int addBottomPadding) {
        this.activity = activity;
        dataList = new ArrayList<>();
        alert = new FunctionMenuBottomAlert(activity, true);
        alert.setAddBottomPadding(addBottomPadding);
    }

    public void isMoveMargins(boolean mIsMoveMargins) {
        alert.setMoveMargins(mIsMoveMargins);
    }

    public void showAlert(View parent, View Xoff) {
        alert.openPopupWindow(parent, Xoff);
    }

    public void closeAlert() {
        alert.closePopupWindow();
    }

    /**
     * For one completed task with size 3 the entries are open location then delete record, titled
     * with the task name. For two tasks only delete record is added, and the title is the
     * selected-count string formatted with "2".
     */
    public void setOperationItems(List<DownloadTaskBean> filesSelected) {
        dataList.clear();
        operationItems = filesSelected;
        // Open location is offered only for a single task that is completed and whose size is
        // above zero.
        if (operationItems.size() == 1 && operationItems.get(0).isCompleted() && operationItems.get(0).getSize() > 0) {
            addFindFileLocation();//打开文件位置
        }
        addDeleteMovie();//删除记录
        String title;
        if (operationItems.size() == 1) {
            title = operationItems.get(0).getName();
        } else {
            // filesSelected is the same list now held in operationItems, so the count matches the
            // selection.
            title = String.format(ChainedApp.getCurrentActivity().getResources().getString(R.string.file_multiSelect_title_selected), String.valueOf(filesSelected.size()));
        }
        alert.setParts(dataList, title);
    }

    public void setDeleteRecordCompleteListener(View.OnClickListener deleteRecordCompleteListener) {
        this.deleteRecordCompleteListener = deleteRecordCompleteListener;
    }

    /**
     * Builds a play entry that checks the first task's file record, closes the selection and plays
     * the first file of the first task.
     */
    private void addPlayPart() {
        dataList.add(new FileMenuPartData(activity.getResources().getString(R.string.movie_play),
                R.mipmap.icon_more_movie_play, v -> {
            if (isShowErrorAlert()) {
                return;
            }
            FileMsgSender.closeSelect();
            DialogHelper.playVideoByFid(activity, String.valueOf(operationItems.get(0).getFiles().get(0).getId()),
                    "", operationItems.get(0).getName(), operationItems.get(0).getSize(), true);
        }));
    }

    /**
     * Looks up the first file of the first task and then its parent. If either lookup returns
     * null, the click does nothing. An SDK error is shown as a toast.
     */
    private void addFindFileLocation() {
        dataList.add(new FileMenuPartData("打开文件位置", R.mipmap.icon_operation_menu_open_file_location,
                (v) -> {
                    if (isShowErrorAlert()) {
                        return;
                    }
                    try {
                        FileBean file = CoreRegistry.getCurrent().getFileManager().getFileByFid(String.valueOf(operationItems.get(0).getFiles().get(0).getId()));
                        if (file == null) {
                            return;
                        }
                        FileBean parentFile = CoreRegistry.getCurrent().getFileManager().getFileByFid(file.getParentFid());
                        if (parentFile != null) {
                            UIShowFile.showDirDisplayActivity(activity, FileDirPresenter.IFileDirView.DirectoryType.NORMAL, true, parentFile);
                        }

                    } catch (YHSdkException e) {
                        e.printStackTrace();
                        ToastUtil.show(e.getMessage());
                    }
                }));

    }

    private void addDeleteMovie() {
        dataList.add(new FileMenuPartData(activity.getResources().getString(R.string.delete_record),
                R.mipmap.icon_more_movie_delete_record, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Inflated without a parent; the dialog from DialogFactory hosts this view.
                View rootView = activity.getLayoutInflater().inflate(R.layout.dialog_more_movie_delete, null);
                AlertDialog dialog = DialogFactory.createDialog(activity, rootView);
                final CheckBox deleteFileCheckBox = rootView.findViewById(R.id.cb_delete);
                // Tapping the whole row flips the checkbox, not only the box itself.
                rootView.findViewById(R.id.ll_delete_file).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteFileCheckBox.setChecked(!deleteFileCheckBox.isChecked());
                    }
                });
                rootView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                rootView.findViewById(R.id.tv_make_sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The dialog and the selection mode close before the work starts, and a
                        // loading indicator stays up until one of the subscriber callbacks
                        // dismisses it.
                        dialog.dismiss();
                        FileMsgSender.closeSelect();
                        LoadingDialog.showLoadingInAppContext();

                        // Runs the deletion on Schedulers.io() so the manager calls stay off the
                        // main thread; the results are observed on the main thread.
                        Observable.create(new Observable.OnSubscribe<Boolean>() {
                            @Override
                            public void call(Subscriber<? super Boolean> emitter) {
                                try {
                                    // Every selected task id is deleted. File ids are collected
                                    // only from completed tasks that have files, and null or empty
                                    // ids are skipped.
                                    List<Long> taskIds = new ArrayList<>();
                                    List<String> fileIds = new ArrayList<>();

                                    for (DownloadTaskBean taskBean : operationItems) {
                                        taskIds.add(taskBean.getId());
                                        if (taskBean.getFiles().size() > 0 && taskBean.isCompleted()) {
                                            for (DownloadFileBean fileBean : taskBean.getFiles()) {
                                                if (fileBean.getId() != null && !fileBean.getId().isEmpty()) {
                                                    fileIds.add(fileBean.getId());
                                                }

                                            }
                                        }
                                    }
                                    // The checkbox is read on the io thread after the dialog has
                                    // closed. If it is checked, tasks and the collected file ids
                                    // are deleted; otherwise only the task records are deleted.
                                    if (deleteFileCheckBox.isChecked()) {
                                        CoreRegistry.getCurrent().getMovieDownloadManager().deleteDownloadTasksAndFiles(taskIds, fileIds);
                                    } else {
                                        CoreRegistry.getCurrent().getMovieDownloadManager().deleteDownloadTasks(taskIds);
                                    }

                                    // Emits one true value; the success callback ignores the value
                                    // and only reacts to its arrival.
                                    emitter.onNext(true);
                                    emitter.onCompleted();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    emitter.onError(e);
                                }
                            }
                        })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean aBoolean) {
                                        // In this scope v is the confirm button's view, so the
                                        // listener receives that view and not the menu entry.
                                        LoadingDialog.dismiss();
                                        if (deleteRecordCompleteListener != null) {
                                            deleteRecordCompleteListener.onClick(v);
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // On failure the completion listener is not called, so the
                                        // caller's list is left unchanged.
                                        LoadingDialog.dismiss();
                                        ToastUtil.show(throwable.getMessage());
                                    }
                                });

                    }
                });
                dialog.show();
            }
        }));
    }


    /**
     * 当前下载项没有文件记录时弹出错误提示
     *
     * @return 是否弹出了错误提示
     */
    private boolean isShowErrorAlert() {
        // Only the first selected task is examined, even when several are selected.
        DownloadTaskBean operationItem = operationItems.get(0);


        // An alert is shown when the task has no files or its first file id is null. An
        // empty-string id passes this check.
        if (operationItem.getFiles().size() == 0 || operationItem.getFiles().get(0).getId() == null) {
            // The alert has a single button with no listener, which just closes it.
            new CommonAlertDialog(activity, "文件记录未找到").addButtonNoListener("知道了").show4();
            return true;
        }


        return false;
    }

}
