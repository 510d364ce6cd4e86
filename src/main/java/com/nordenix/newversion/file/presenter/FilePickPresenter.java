/*
 * Drives a screen that browses the device's local files and uploads the chosen ones to a
 * destination file bean. A stack of directories, from the root to the folder on screen, backs
 * navigation: visitDir pushes, back pops, backToFile pops down to a given entry, and each move
 * reloads the top entry through reqFile. Listings come from the model as observables, mostly read
 * on the io scheduler and handled on the Android main thread, where the view is switched between
 * loading, empty and list states. The last listing is kept so a sort change can re-sort it in
 * memory, and the sort choice is stored in preferences per user id.
 */
package com.nordenix.newversion.file.presenter;

import android.app.ProgressDialog;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Subscriber;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.LocalFileBean;
import com.nordenix.intergration.bean.file.LocalFileListBean;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.newversion.file.model.FileFunctionModel;
import com.nordenix.newversion.file.model.FilePickModel;
import com.nordenix.newversion.widget.CommonContentView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import rx.Observable;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 选择文件
 */
public class FilePickPresenter extends BasePresenter {

    /**
     * Sort key for directory listings, rebuilt from a stored ordinal, so the enum's constant order
     * must stay stable or saved choices map to other sorters, and a stored ordinal past the last
     * constant makes values()[...] throw.
     */
    private LocalFileListBean.LocalFileSorter fileSorter;
    private IFilePickModel filePickerModel;
    private IFilePickView filePickerView;
    /**
     * Navigation stack: the first entry is the root set in init, the last is the folder on screen,
     * and a size of one means the root is showing.
     */
    private LinkedList<LocalFileBean> parentFiles;
    private boolean isDesc;
    /**
     * Last listing delivered by init, reqFileCategory or reqFile; refreshList sorts a copy of it.
     */
    private LocalFileListBean currentLocalFileListBean;
    /**
     * Passed to the model only for non-root directory requests.
     */
    private boolean isShowHiddenFile;
    /**
     * Target of every upload started by uploadFile.
     */
    private FileBean destinationFile;

    public FilePickPresenter(BaseActivity context, IFilePickView filePickerView, FileBean destinationFile) {
        super(context);
        this.filePickerView = filePickerView;
        this.destinationFile = destinationFile;
        filePickerModel = new FilePickModel();
        // With nothing stored, the default NAME.ordinal() is read back, so values()[...] yields
        // NAME.
        fileSorter = LocalFileListBean.LocalFileSorter.values()[PreferencesUtil.getIntValue(AppConfig.uid, "update_file_sort_type", LocalFileListBean.LocalFileSorter.NAME.ordinal())];
        isDesc = PreferencesUtil.getBooleanValue(AppConfig.uid, "update_file_sort_DESC", false);
        parentFiles = new LinkedList<LocalFileBean>();
    }

    @Override
    public void init() {
        // The root entry and the root listing are two independent requests and either may finish
        // first; until the root entry arrives parentFiles is empty, so visitDir ignores taps.
        filePickerView.showLoading();
        //获取根目录
        filePickerModel.getRootFile().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LocalFileBean>() {
            @Override
            public void call(LocalFileBean localFileBean) {
                // Becomes the bottom of the navigation stack that isRoot and back rely on.
                parentFiles.add(localFileBean);
                filePickerView.setRootFile(localFileBean);
            }
        });
        //获取根目录文件列表
        filePickerModel.reqRootFileList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LocalFileListBean>() {
            @Override
            public void call(LocalFileListBean localFileListBean) {
                currentLocalFileListBean = localFileListBean;
                // A null reply and an empty list both show the empty view without calling
                // setFileList.
                if (localFileListBean == null || localFileListBean.getLocalFileBeanList().size() == 0) {
                    filePickerView.showEmpty();
                    return;
                }
                filePickerView.setFileList(localFileListBean);
                filePickerView.showList();
            }
        });
    }

    /**
     * 请求分类文件
     *
     * @param type 文件分类
     */
    public void reqFileCategory(FileClassification type) {
        filePickerView.showLoading();
        // Category results replace the kept listing but leave parentFiles as it was, so a later
        // sort change re-sorts this category list while back still works from the directory stack.
        filePickerModel.getFileByCategory(type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LocalFileListBean>() {
            @Override
            public void call(LocalFileListBean localFileListBean) {
                currentLocalFileListBean = localFileListBean;
                // The list reaches the view before the empty check, so the view also receives
                // empty category lists.
                filePickerView.setFileList(localFileListBean);
                if (localFileListBean.getLocalFileBeanList().isEmpty()) {
                    filePickerView.showEmpty();
                } else {
                    filePickerView.showList();
                }
            }
        });
    }


    /**
     * Before init has delivered the root the stack is empty and the tap is ignored. Pushing first
     * means the stack holds at least two entries when reqFile runs, so the directory branch is
     * taken, not the root one.
     */
    public void visitDir(LocalFileBean dir) {
        if (parentFiles.isEmpty()) {
            return;
        }
        parentFiles.add(dir);
        filePickerView.addFileToGuider(dir);
        reqFile(dir);
    }

    private void reqFile(LocalFileBean parent) {
        filePickerView.showLoading();
        // isRoot looks at the stack, not at the argument: with only the root stacked, the parent
        // passed in is not used and the root listing is fetched without the sorter or hidden-file
        // flags.
        if (isRoot()) {
            //请求根目录
            filePickerModel.reqRootFileList().subscribe(new Action1<LocalFileListBean>() {
                @Override
                public void call(LocalFileListBean localFileListBean) {
                    currentLocalFileListBean = localFileListBean;
                    if (localFileListBean == null || localFileListBean.getLocalFileBeanList().size() == 0) {
                        filePickerView.showEmpty();
                        return;
                    }
                    filePickerView.setFileList(localFileListBean);
                    filePickerView.showList();
                }
            });
        } else {
            //请求目录下文件
            filePickerModel.reqFileList(parent, fileSorter, isDesc, isShowHiddenFile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LocalFileListBean>() {
                @Override
                public void call(LocalFileListBean localFileListBean) {
                    // Every directory listing, empty or not, is kept here so refreshList re-sorts
                    // the folder on screen.
                    currentLocalFileListBean = localFileListBean;
                    if (localFileListBean == null || localFileListBean.getLocalFileBeanList().size() == 0) {
                        filePickerView.showEmpty();
                        return;
                    }
                    filePickerView.setFileList(localFileListBean);
                    filePickerView.showList();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // A failed directory read shows the empty view and leaves
                    // currentLocalFileListBean at its previous value.
                    filePickerView.showEmpty();
                }
            });
        }

    }

    /**
     * Shows a progress dialog that a touch outside cannot close, starts the upload into
     * destinationFile and closes the activity once the upload observable completes.
     */
    public void uploadFile(final List<LocalFileBean> files) {
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setCanceledOnTouchOutside(false);
        // The format takes two string arguments, the done count and the total, starting at "0" of
        // files.size().
        progressDialog.setMessage(String.format(getContext().getResources().getString(R.string.photo_upload_addTask_tip), "0", String.valueOf(files.size())));
        progressDialog.show();
        // Each emitted Integer becomes the done count, and onBackpressureBuffer queues counts when
        // the main thread falls behind. Example: three files emitting 1, 2, 3 show "1"/"3",
        // "2"/"3", then "3"/"3".
        FileFunctionModel.uploadLocalFile(destinationFile, files).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                progressDialog.setMessage(String.format(getContext().getResources().getString(R.string.photo_upload_addTask_tip), String.valueOf(integer), String.valueOf(files.size())));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On failure the dialog closes and the activity stays open, with the throwable's
                // message shown as a toast.
                progressDialog.dismiss();
                ToastUtil.show(throwable.getMessage());
            }
        }, new Action0() {
            @Override
            public void call() {
                progressDialog.dismiss();
                ToastUtil.show(getContext().getResources().getString(R.string.file_downloadToDevice_alert_success_title));
                getContext().finish();
            }
        });
    }

    /**
     * Positions 0, 1 and 2 map to NAME, MODIFY_TIME and SIZE; any other position keeps the current
     * sorter but still applies the new order flag.
     */
    public void setSorter(int typePosition, boolean isDesc) {
        switch (typePosition) {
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
        // The listing on screen is re-sorted first, then the choice is saved under the keys the
        // constructor reads.
        refreshList();
        reSorterToDisk();
    }

    /**
     * Re-sorts the last kept listing in memory rather than re-reading the directory. A copy of the
     * list goes into the new bean so the stored one is left untouched. While no listing has been
     * kept, currentLocalFileListBean is null and the error handler shows the empty view.
     */
    private void refreshList() {
        filePickerView.showLoading();
        Observable
            .create(new Observable.OnSubscribe<LocalFileListBean>() {
                @Override
                public void call(Subscriber<? super LocalFileListBean> subscriber) {
                    // Runs on the io scheduler and reads currentLocalFileListBean, fileSorter and
                    // isDesc at that moment, not at the moment setSorter was called.
                    List<LocalFileBean> temp = new ArrayList<LocalFileBean>();
                    temp.addAll(currentLocalFileListBean.getLocalFileBeanList());
                    LocalFileListBean localFileListBean = new LocalFileListBean();
                    localFileListBean.init(temp, fileSorter, isDesc);
                    subscriber.onNext(localFileListBean);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LocalFileListBean>() {
            @Override
            public void call(LocalFileListBean localFileListBean) {
                if (localFileListBean == null || localFileListBean.getLocalFileBeanList().size() == 0) {
                    filePickerView.showEmpty();
                    return;
                }
                filePickerView.setFileList(localFileListBean);
                filePickerView.showList();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                filePickerView.showEmpty();
            }
        });
    }

    private void reSorterToDisk() {
        // Saved as the enum ordinal, which the constructor reads back by index.
        PreferencesUtil.setIntValue(AppConfig.uid, "update_file_sort_type", fileSorter.ordinal());
        PreferencesUtil.setBooleanValue(AppConfig.uid, "update_file_sort_DESC", isDesc);
    }

    public void showHidden(boolean isShowHidden) {
        this.isShowHiddenFile = isShowHidden;
        // Before the root arrives there is no folder to reload; at the root, reqFile takes the
        // root branch, which does not pass the new flag to the model.
        if (parentFiles.size() <= 0) {
            return;
        }
        reqFile(parentFiles.getLast());
    }


    public void backToFile(LocalFileBean file) {
        // Pops from the top until an entry equal to file is on top, then reloads it. Example: with
        // [root, A, B, C] and file A, C and B are removed, A matches at index 1 and is requested.
        // If no entry matches, every entry is removed and nothing is requested.
        for (int i = parentFiles.size() - 1; i >= 0; i--) {
            if (parentFiles.get(i).equals(file)) {
                reqFile(file);
                break;
            } else {
                parentFiles.remove(i);
            }
        }
    }

    /**
     * Returns false at the root or with an empty stack so the caller can handle the key itself.
     * Example: [root, A] pops A, leaving the root alone, so reqFile takes the root branch.
     */
    public boolean back() {
        if (parentFiles.isEmpty() || isRoot()) {
            return false;
        }
        parentFiles.removeLast();
        // The view's breadcrumb steps back in the same call so it stays aligned with the stack.
        filePickerView.guiderBack();
        reqFile(parentFiles.getLast());
        return true;
    }

    public LocalFileListBean.LocalFileSorter getFileSorter() {
        return fileSorter;
    }

    public LocalFileBean getCurrentDir() {
        // LinkedList.getLast throws NoSuchElementException when called before init has delivered
        // the root.
        return parentFiles.getLast();
    }

    public boolean isShowHiddenFile() {
        return isShowHiddenFile;
    }

    private boolean isRoot() {
        // True only while the root alone is stacked; an empty stack does not count as root.
        return parentFiles.size() == 1;
    }

    /**
     * model
     */
    public interface IFilePickModel {
        Observable<LocalFileBean> getRootFile();

        Observable<LocalFileListBean> reqRootFileList();

        /**
         * Sort, order and hidden-file flags are passed only through this call, never to the root
         * listing.
         */
        Observable<LocalFileListBean> reqFileList(LocalFileBean currentDir, LocalFileListBean.LocalFileSorter sorter, boolean isSortDesc, boolean isShowHidden);

        Observable<LocalFileListBean> getFileByCategory(FileClassification type);
    }

    /**
     * view
     */
    public interface IFilePickView extends CommonContentView {
        /**
         * Called from init with the root entry.
         */
        void setRootFile(LocalFileBean file);

        void setFileList(LocalFileListBean fileListBean);

        /**
         * Called on each visitDir; guiderBack undoes one such call when back pops.
         */
        void addFileToGuider(LocalFileBean lastEntry);

        void guiderBack();
    }
}
