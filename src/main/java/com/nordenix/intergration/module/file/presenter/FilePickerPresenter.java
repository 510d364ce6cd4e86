/*
 * Browses the device's local folders so the user can pick files for upload into destinationFile.
 * parentFiles is the navigation stack: init seeds it with the root from getRootFile, visitDir
 * pushes, and back and backToFile pop. Each move calls reqFile to fetch the listing for the new
 * top. Sort order, direction and the hidden-file switch feed reqFile and refreshList. The sort
 * choice is saved to preferences, so the next instance starts with it.
 */
package com.nordenix.intergration.module.file.presenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Subscriber;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.LocalFileBean;
import com.nordenix.intergration.bean.file.LocalFileListBean;
import com.nordenix.newversion.file.widget.FileListViewPick;
import com.nordenix.intergration.module.file.model.FilePickerModelImpl;
import com.nordenix.intergration.module.file.model.FileUploadModel;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.ui.LoadingDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import rx.Observable;
import rx.schedulers.Schedulers;

public class FilePickerPresenter extends BasePresenter {


    public FilePickerPresenter(BaseActivity context, final FileListViewPick.PickListViewType type, FilePickerView view) {
        super(context);
        this.filePickerView = view;
        filePickerModel = new FilePickerModelImpl();
        fileUploadModel = new FileUploadModel();
        // The saved ordinal indexes LocalFileSorter.values() and defaults to NAME. Reordering that
        // enum would change what stored values mean.
        fileSorter = LocalFileListBean.LocalFileSorter.values()[PreferencesUtil.getIntValue(AppConfig.uid, "update_file_sort_type", LocalFileListBean.LocalFileSorter.NAME.ordinal())];
        isDesc = PreferencesUtil.getBooleanValue(AppConfig.uid, "update_file_sort_DESC", false);
    }

    @Override
    public void init() {
        // The root entry and the root listing are two separate requests. parentFiles stays empty
        // until the first one delivers, so back, showHidden and visitDir do nothing before that.
        filePickerModel.getRootFile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LocalFileBean>() {
                    @Override
                    public void call(LocalFileBean bean) {
                        parentFiles.add(bean);
                        filePickerView.setRootFile(bean);
                    }
                });
        filePickerModel.reqRootFileList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LocalFileListBean>() {
                    @Override
                    public void call(LocalFileListBean bean) {
                        filePickerView.setFileList(bean);
                    }
                });
    }


    private FilePickerModel filePickerModel;
    private FileUploadModel fileUploadModel;
    private FilePickerView filePickerView;
    /**
     * Last listing from a non-root reqFile. refreshList sorts it again without making a new
     * request.
     */
    private LocalFileListBean currentLocalFileListBean;
    private FileBean destinationFile;

    private boolean isDesc;
    private boolean isShowHiddenFile;
    /**
     * Navigation stack with the root first; isRoot treats a size of exactly 1 as the top level.
     */
    private LinkedList<LocalFileBean> parentFiles = new LinkedList<>();
    private LocalFileListBean.LocalFileSorter fileSorter;

    public LocalFileListBean.LocalFileSorter getFileSorter() {
        return fileSorter;
    }

    private boolean isRoot() {
        return parentFiles.size() == 1;
    }

    public void setDestinationFile(FileBean file) {
        this.destinationFile = file;
        filePickerView.setDestinationFile(destinationFile);
    }


    public boolean back() {
        // Returns false both at the root and before init has delivered the root entry.
        if (parentFiles.isEmpty() || isRoot()) {
            return false;
        }
        // Pops first so that reqFile and isRoot see the parent. With stack [root, A, B], this
        // loads A.
        parentFiles.removeLast();
        filePickerView.guiderBack();
        reqFile(parentFiles.getLast());
        return true;
    }

    public void backToFile(LocalFileBean file) {
        // Walks down from the top, removing entries until it meets file, which stays on the stack
        // and is reloaded. With [root, A, B, C] and file A, C and B are removed. If file is not on
        // the stack, the whole stack is emptied and nothing is loaded.
        for (int i = parentFiles.size() - 1; i >= 0; i--) {
            if (parentFiles.get(i).equals(file)) {
                reqFile(file);
                return;
            }
            parentFiles.remove(i);

        }
    }

    public void visitDir(LocalFileBean file) {
        if (parentFiles.isEmpty()) {
            return;
        }
        parentFiles.add(file);
        filePickerView.addFileToGuider(file);
        reqFile(file);
    }


    public LocalFileBean getCurrentDir() {
        // On an empty stack this throws NoSuchElementException, as LinkedList.getLast does.
        return parentFiles.getLast();
    }

    private void reqFile(LocalFileBean file) {
        // At the root the model's root listing is used without passing the sorter, direction or
        // hidden flag. currentLocalFileListBean is cleared.
        if (isRoot()) {
            currentLocalFileListBean = null;
            filePickerModel.reqRootFileList().subscribe(new Action1<LocalFileListBean>() {
                @Override
                public void call(LocalFileListBean localFileListBean) {
                    filePickerView.setFileList(localFileListBean);
                }
            });
        } else {
            filePickerModel.reqFileList(file, fileSorter, isDesc, isShowHiddenFile)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<LocalFileListBean>() {
                        @Override
                        public void call(LocalFileListBean bean) {
                            currentLocalFileListBean = bean;
                            filePickerView.setFileList(bean);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            ToastUtil.show(throwable.getMessage());
                        }
                    });
        }
    }

    private void refreshList() {
        // Builds a new LocalFileListBean from a copy of the current entries, with the current
        // sorter and direction, so the list already shown is not modified. The view then gets the
        // new bean.
        Observable.create(new Observable.OnSubscribe<LocalFileListBean>() {
            @Override
            public void call(Subscriber<? super LocalFileListBean> subscriber) {
                List<LocalFileBean> fileBeanList = new ArrayList<>();
                fileBeanList.addAll(currentLocalFileListBean.getLocalFileBeanList());
                LocalFileListBean localFileListBean = new LocalFileListBean();
                localFileListBean.init(fileBeanList, fileSorter, isDesc);
                subscriber.onNext(localFileListBean);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LocalFileListBean>() {
            @Override
            public void call(LocalFileListBean bean) {
                filePickerView.setFileList(bean);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    public boolean isShowHiddenFile() {
        return isShowHiddenFile;
    }


    public FileBean getDestinationFile() {
        return destinationFile;
    }

    /**
     * Reloads the current directory so the hidden-file flag takes effect. Before init delivers, it
     * only stores the flag.
     */
    public void showHidden(boolean isShow) {
        this.isShowHiddenFile = isShow;
        if (parentFiles.size() > 0) {
            reqFile(parentFiles.getLast());
        }
    }

    /**
     * 排序
     *
     * @param sorter sorter
     * @param isDesc 是否降序排列
     */
    public void setSorter(LocalFileListBean.LocalFileSorter sorter, boolean isDesc) {
        fileSorter = sorter;
        this.isDesc = isDesc;
        refreshList();
        reSorterToDisk();
    }

    public void setSorter(int type, boolean isDesc) {
        // Maps 0, 1 and 2 to NAME, MODIFY_TIME and SIZE. Any other value keeps the previous sorter
        // but still applies the new direction and saves both.
        switch (type) {
            case 0:
                fileSorter = LocalFileListBean.LocalFileSorter.NAME;
                break;
            case 1:
                fileSorter = LocalFileListBean.LocalFileSorter.MODIFY_TIME;
                break;
            case 2:
                fileSorter = LocalFileListBean.LocalFileSorter.SIZE;
                break;
        }
        this.isDesc = isDesc;
        refreshList();
        reSorterToDisk();
    }

    private void reSorterToDisk() {
        // Writes the ordinal and direction under the same keys the constructor reads.
        PreferencesUtil.setIntValue(AppConfig.uid, "update_file_sort_type", fileSorter.ordinal());
        PreferencesUtil.setBooleanValue(AppConfig.uid, "update_file_sort_DESC", isDesc);
    }


    public void uploadFile(List<LocalFileBean> selectFiles) {
        LoadingDialog.showLoading(getContext());
        // destinationFile must already be set through setDestinationFile. Unlike in the category
        // picker, a failed request here also shows the error message as a toast.
        fileUploadModel.uploadFile(destinationFile.getFid(), destinationFile.isShare(), selectFiles)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        LoadingDialog.dismiss();
                        if (aBoolean) {
                            ToastUtil.show("已添加到任务队列");
                            getContext().finish();
                        } else {
                            ToastUtil.show("上传失败，请重试");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(throwable.getMessage());
                    }
                });
    }

    public interface FilePickerModel {

        Observable<LocalFileBean> getRootFile();

        Observable<LocalFileListBean> reqRootFileList();

        Observable<LocalFileListBean> reqFileList(LocalFileBean clickDir, LocalFileListBean.LocalFileSorter fileSorter, boolean isDesc, boolean isShowHiddenFile);
    }


    public interface FilePickerView {

        void setFileList(LocalFileListBean localFileListBean);

        void addFileToGuider(LocalFileBean localFileBean);

        void guiderBack();

        void setRootFile(LocalFileBean localFileBean);

        void setDestinationFile(FileBean file);
    }


}
