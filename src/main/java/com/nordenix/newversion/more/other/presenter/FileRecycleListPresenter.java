/*
 * Drives the screen that lists the contents of one recycle bin. It loads the first page through
 * the model on a new thread, turns the page into a RecycleListBean kept as shared state, and hands
 * that bean to the view on the main thread, which then shows a list, empty or error state. Later
 * pages are fetched with the bean's start token and appended to the same bean. Message listeners
 * remove deleted files from the bean and reload when this bin is cleared. Tapping an entry opens
 * the photo viewer or offers a restore, and the whole bin can be emptied behind a progress dialog.
 */
package com.nordenix.newversion.more.other.presenter;

import android.app.ProgressDialog;
import android.view.View;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.api.FileEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.intergration.bean.file.RecyclebinBean;
import com.nordenix.intergration.common.FileMsgSender;
import com.nordenix.library.appmodule.IAppModuleProgressCallback;
import com.nordenix.library.sdk.YHSdkException;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.newversion.more.other.bean.RecycleListBean;
import com.nordenix.newversion.more.other.model.FileRecycleListModel;
import com.nordenix.newversion.widget.CommonContentView;
import com.nordenix.ui.CommonAlertDialog;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FileRecycleListPresenter extends BasePresenter {

    /**
     * setRecyclebin receives the bin at construction, and setRecycleListData receives the current
     * bean after each full load or append.
     */
    public interface IFileRecycleListView extends CommonContentView {
        void setRecycleListData(RecycleListBean list);

        void setRecyclebin(RecyclebinBean recyclebin);

        void showErrorEmpty(String errorMessage);
    }

    public interface IFileRecycleListModel {
        Observable<FileListBean> getTrashList(String recycleId, String start);
    }

    private IFileRecycleListView fileRecycleListView;
    private RecyclebinBean recyclebinBean;
    private IFileRecycleListModel fileRecycleListModel;
    /**
     * The current page bean. It is null until the first load succeeds and is replaced on each full
     * reload; the message handlers and clearRecyclebin check it for null.
     */
    private RecycleListBean recycleListBean;

    /**
     * The bin is pushed to the view before any data loads. Listeners are registered here, so
     * delete messages that arrive before the first load are ignored while the bean is still null.
     */
    public FileRecycleListPresenter(BaseActivity context, IFileRecycleListView fileRecycleListView, RecyclebinBean recyclebinBean) {
        super(context);
        this.fileRecycleListView = fileRecycleListView;
        this.recyclebinBean = recyclebinBean;
        this.fileRecycleListView.setRecyclebin(recyclebinBean);
        fileRecycleListModel = new FileRecycleListModel();
        addRecycleMessage();
    }

    private void addRecycleMessage() {
        // On a file-delete message, copies the message's file list and removes those files from
        // the current bean. The cast assumes the "fileBeanList" object is a List of FileBean. The
        // bean notifies its listeners only if something was removed.
        addMessageListener(FileEvent.file_delete.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String message, Msg msg) {
                List<FileBean> deleteFileBeanList = new ArrayList<>();
                for (FileBean fileBean : (List<FileBean>) msg.getObject("fileBeanList")) {
                    deleteFileBeanList.add(fileBean);
                }
                if (recycleListBean != null) {
                    recycleListBean.delete(deleteFileBeanList);
                }
            }
        });

        // A clear message for another bin is ignored; only the bin shown here reloads from the
        // first page.
        addMessageListener(FileEvent.file_clear_recycle.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String message, Msg msg) {
                Logger2.debug("FileRecycleListPresenter -> Message  file_clear_recycle");
                String reCycleBinId = (String) msg.getObject("recycleId");
                if (recyclebinBean.getId().equals(reCycleBinId)) {
                    refreshList();
                }
            }
        });
    }

    @Override
    public void init() {
        // Shows loading before the first request; refreshList then switches the view to list,
        // empty or error.
        fileRecycleListView.showLoading();
        refreshList();
    }


    /**
     * Always requests with the empty start token, so it reloads from the first page and replaces
     * the bean instead of appending to it.
     */
    private void refreshList() {
        fileRecycleListModel.getTrashList(recyclebinBean.getId(), "")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FileListBean>() {
                    @Override
                    public void call(FileListBean filePageBean) {
                        // A null page is shown the same way as a failed request.
                        if (filePageBean != null) {
                            // getRecycleListBean also stores the new bean in the field.
                            RecycleListBean rlb = getRecycleListBean(filePageBean);
                            fileRecycleListView.setRecycleListData(rlb);
                            if (!rlb.isEmpty()) {
                                fileRecycleListView.showList();
                            } else {
                                fileRecycleListView.showEmpty();
                            }
                        } else {
                            fileRecycleListView.showErrorEmpty(getContext().getResources().getString(R.string.all_data_request_fail));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger2.debug(throwable.getMessage());
                        fileRecycleListView.showErrorEmpty(getContext().getResources().getString(R.string.all_data_request_fail));
                    }
                });
    }


    /**
     * Builds a new bean from the page, copying its files, paging flag and next start, and stores
     * it in the field so that appends and delete messages reach it. Only the count listener is set
     * here, so deletions reach the view as showEmpty or showList.
     */
    private RecycleListBean getRecycleListBean(FileListBean filePageBean) {
        recycleListBean = new RecycleListBean();
        recycleListBean.setFileBeanList(filePageBean.getFileBeanList());
        recycleListBean.setHasNext(filePageBean.hasNext());
        recycleListBean.setStart(filePageBean.getNextStart());
        recycleListBean.setOnCountChangeListener(new RecycleListBean.OnCountChangeListener() {
            @Override
            public void onCountChange() {
                // Rechecks emptiness after each delete. For example, deleting both files of a
                // two-file list switches the view to empty.
                if (recycleListBean.isEmpty()) {
                    fileRecycleListView.showEmpty();
                } else {
                    fileRecycleListView.showList();
                }
            }
        });
        return recycleListBean;
    }

    /**
     * Requests the next page using the start token of the bean passed in, but appends the result
     * to the presenter's own current bean. A failed page load is ignored, and the list stays as it
     * was.
     */
    public void appendRecycleList(RecycleListBean lastRecycleListBean) {
        fileRecycleListModel.getTrashList(recyclebinBean.getId(), lastRecycleListBean.getStart())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FileListBean>() {
                    @Override
                    public void call(FileListBean filePageBean) {
                        // Appends the files and their photos, then updates hasNext and start so
                        // the next call continues after this page.
                        recycleListBean.appendRecycleList(filePageBean.getFileBeanList());
                        recycleListBean.setHasNext(filePageBean.hasNext());
                        recycleListBean.setStart(filePageBean.getNextStart());
                        // The same bean object is passed again so the view can redraw with the
                        // appended entries.
                        fileRecycleListView.setRecycleListData(recycleListBean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * Photos open the photo viewer over the bean's photo list, starting at the tapped file.
     * Folders and other files each get a dialog whose restore button opens the restore dialog for
     * that file. The photo branch reads recycleListBean, so it relies on a page having loaded.
     */
    public void visitFileBean(final FileBean fileBean) {
        if (fileBean.isPhoto()) {
            UIShowFile.showFilePhotoDisplayActivity(getContext(), null, recycleListBean.getPhotoList(), fileBean);
        } else if (fileBean.isDir()) {
            CommonAlertDialog commonAlertDialog = new CommonAlertDialog();
            commonAlertDialog.setTitle(getContext().getResources().getString(R.string.more_scanCode_alert_title))
                    .setContent(getContext().getResources().getString(R.string.more_recyclebin_openFolder_alert))
                    .addButtonNoListener(getContext().getResources().getString(R.string.all_cancel))
                    .addButton(getContext().getResources().getString(R.string.more_recyclebin_restore), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIShowMore.showReduceRecycleFileDialog(getContext(), fileBean);
                        }
                    }).show4();
        } else {
            CommonAlertDialog commonAlertDialog = new CommonAlertDialog();
            commonAlertDialog.setTitle(getContext().getResources().getString(R.string.more_scanCode_alert_title))
                    .setContent(getContext().getResources().getString(R.string.more_recyclebin_openFolder_alert))
                    .addButtonNoListener(getContext().getResources().getString(R.string.all_cancel))
                    .addButton(getContext().getResources().getString(R.string.more_recyclebin_restore), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIShowMore.showReduceRecycleFileDialog(getContext(), fileBean);
                        }
                    }).show4();
        }
    }

    /**
     * Does nothing when no page has loaded or the page is empty. Otherwise it asks for
     * confirmation before clearing the bin with the given id.
     */
    public void clearRecyclebin(final String recycleId) {
        if (recycleListBean == null || recycleListBean.isEmpty()) {
            return;
        }
        CommonAlertDialog commonAlertDialog = new CommonAlertDialog(getContext());
        commonAlertDialog.setTitle(getContext().getResources().getString(R.string.more_recyclebin_rightTopButton_clear_alert))
                .setContent(getContext().getResources().getString(R.string.more_recyclebin_rightTopButton_clear_alert_message))
                .addButtonNoListener(getContext().getResources().getString(R.string.all_cancel))
                .addButton(getContext().getResources().getString(R.string.more_recyclebin_rightTopButton_clear_alert_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The progress dialog cannot be closed by touching outside it. It is
                        // dismissed in both the success and the error handler.
                        final ProgressDialog dialog = new ProgressDialog(getContext());
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setMessage(getContext().getResources().getString(R.string.more_recyclebin_delete_tip_start));
                        dialog.show();
                        // The clear call runs on an io thread. The callback's complete event or
                        // failure state becomes one emission or an error.
                        Observable.create(new Observable.OnSubscribe<Boolean>() {
                            @Override
                            public void call(final Subscriber<? super Boolean> subscriber) {
                                try {
                                    // The outer Observable finishes only when the callback reports
                                    // complete or the failure state, not when this call returns.
                                    CoreRegistry.getCurrent().getFileManager().clearRecyclebin(recycleId, new IAppModuleProgressCallback<String>() {
                                        @Override
                                        public void start() {

                                        }

                                        @Override
                                        public void notifyResult(String[] strings) {

                                        }

                                        @Override
                                        public void notifyProgress(int state, final String message, final long current, final long total) {
                                            // state 2 reports a failure with its message
                                            if (state == 2) {
                                                subscriber.onError(new Exception(message));
                                            } else {
                                                // Progress callbacks arrive off the main thread, so
                                                // the dialog text is updated via the main thread; current
                                                // and total fill the two placeholders of the progress
                                                // string.
                                                ChainedApp.postToMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dialog.setMessage(String.format(getContext().getResources().getString(R.string.deleting_progress), String.valueOf(current), String.valueOf(total)));
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void complete() {
                                            // Completion emits true once and then completes the
                                            // stream.
                                            subscriber.onNext(true);
                                            subscriber.onCompleted();
                                        }
                                    });
                                } catch (YHSdkException e) {
                                    e.printStackTrace();
                                    // A thrown SDK exception reaches the error handler the same
                                    // way as the failure state.
                                    subscriber.onError(e);
                                }
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean aBoolean) {
                                        // On success, shows a confirmation dialog, sends the
                                        // recycle-change message and closes the progress dialog.
                                        // The list is not reloaded directly here.
                                        CommonAlertDialog c = new CommonAlertDialog(getContext(), getContext().getResources().getString(R.string.more_recyclebin_delete_tip_success));
                                        c.addButtonNoListener(ChainedApp.getAppContext().getResources().getString(R.string.all_makesure)).show4();
                                        FileMsgSender.recycleChange();
                                        dialog.dismiss();
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // The toast joins the generic failure text with the
                                        // exception's message.
                                        ToastUtil.show(getContext().getResources().getString(R.string.all_operationFailed) + "，" + throwable.getMessage());
                                        dialog.dismiss();
                                    }
                                });
                    }
                }).show4();
    }

}
