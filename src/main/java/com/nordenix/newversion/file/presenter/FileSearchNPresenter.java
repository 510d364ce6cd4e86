/*
 * Runs file searches of several scopes and keeps the latest accepted result so the view can be
 * patched when files change elsewhere. Each search call captures its term, and a reply or error is
 * acted on only if that term still equals keyValue, so setSearchKey must be given the term before
 * searching and replies for superseded terms are dropped. Results land in mainFileListBean, which
 * the update and delete listeners registered in the constructor edit in place before pushing the
 * list back to the view. visitFile opens a tapped result in a screen chosen by its kind.
 */
package com.nordenix.newversion.file.presenter;

import rx.functions.Action1;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.api.FileEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.model.FileSearchNModel;
import com.nordenix.newversion.widget.CommonContentView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 文件-搜索公共Presenter
 */
public class FileSearchNPresenter extends BasePresenter {


    private IFileSearchNView fileSearchNView;
    private IFileSearchNModel fileSearchNModel;
    /**
     * Latest term from setSearchKey; it is null until then, so value.equals(keyValue) is false and
     * every reply before the first call is discarded.
     */
    private String keyValue;
    /**
     * Result of the last accepted search; null means none yet, which the listeners and listIsEmpty
     * treat as nothing to patch.
     */
    private FileListBean mainFileListBean;

    public FileSearchNPresenter(BaseActivity context, IFileSearchNView view) {
        super(context);
        fileSearchNModel = new FileSearchNModel();
        fileSearchNView = view;
        // Listeners are registered at construction so change events are caught even before the
        // first search; they do nothing until a result exists.
        addMessage();
    }

    private void addMessage() {
        this.addMessageListener(FileEvent.file_update_disk_file.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String msgKey, Msg msg) {
                // A single changed bean arrives under the key "fileBean" and is wrapped in a
                // one-item list so both update events share one path.
                FileBean fileBean = (FileBean) msg.getObject("fileBean");
                List<FileBean> fileBeanList = new ArrayList<>();
                fileBeanList.add(fileBean);
                update(fileBeanList);
            }
        });
        this.addMessageListener(FileEvent.file_update.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String msgKey, Msg msg) {
                List<FileBean> fileBeanList = (List<FileBean>) msg.getObject("fileBeanList");
                update(fileBeanList);
            }
        });
        this.addMessageListener(FileEvent.file_delete.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String msgKey, Msg msg) {
                List<FileBean> items = (List<FileBean>) msg.getObject("fileBeanList");
                delete(items);
            }
        });
    }

    private void update(List<FileBean> diskFileItem) {
        // Each changed bean patches its match in the kept list, then the whole list is pushed to
        // the view once, under the current key rather than the term that produced the list.
        if (null == mainFileListBean) return; // 一次都没有搜索过
        for (FileBean fileBean : diskFileItem) {
            update(fileBean);
        }
        fileSearchNView.setSearchValue(mainFileListBean, keyValue);
    }

    private void update(FileBean fileBean) {
        // Matches by equals and copies the new fields into the kept object; only the first match
        // is updated, and beans not among the results are ignored.
        for (FileBean temp : mainFileListBean.getFileBeanList()) {
            if (temp.equals(fileBean)) {
                temp.updateFromFileBean(fileBean);
                break;
            }
        }
    }

    private void delete(List<FileBean> items) {
        if (null == mainFileListBean) return; // 一次都没有搜索过
        List<FileBean> fileBeanList = mainFileListBean.getFileBeanList();
        // removeAll matches by equals, so every kept entry equal to a deleted one is removed,
        // duplicates included.
        fileBeanList.removeAll(items);
        mainFileListBean.setFileBeanList(fileBeanList);
        if (mainFileListBean.isEmpty()) {
            // A list emptied by deletion gets a blank message, while a search with no hits gets
            // the no-data text.
            fileSearchNView.showInfoEmpty("");
        } else {
            fileSearchNView.setSearchValue(mainFileListBean, keyValue);
            fileSearchNView.showList();
        }
    }

    @Override
    public void init() {
        // Nothing has been searched yet, so the plain empty view is shown.
        fileSearchNView.showEmpty();
    }

    /**
     * Call this before each search; a reply is used only if its term equals this value. Example:
     * typing "a" then "ab" sets keyValue to "ab", so the late reply for "a" fails "a".equals("ab")
     * and is dropped.
     */
    public void setSearchKey(String keyValue) {
        this.keyValue = keyValue;
    }

    public void searchGlobalValue(IFileSearchNView.FromType type, final String value) {
        // Loading is shown only when an earlier result exists and is empty; before the first
        // search, or while hits are shown, the current view stays until the reply. Because
        // clearList leaves an empty list, a search after it shows loading.
        if (null != mainFileListBean && mainFileListBean.isEmpty()) {
            fileSearchNView.showLoading();
        }
        // The request runs on a scheduler from Schedulers.newThread(), while FilePickPresenter uses
        // Schedulers.io(); results are delivered on the thread from AndroidSchedulers.mainThread().
        fileSearchNModel.searchGlobalValue(type, value).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FileListBean>() {
            @Override
            public void call(FileListBean fileListBean) {
                // This check comes before any change to the view or mainFileListBean, so a stale
                // reply cannot overwrite newer results.
                if (!value.equals(keyValue)) {
                    return;
                }
                if (fileListBean != null) {
                    // The view gets the list before it is kept; the term passed is the one
                    // searched, which equals keyValue at this point.
                    fileSearchNView.setSearchValue(fileListBean, value);
                    mainFileListBean = fileListBean;
                    if (fileListBean.getFileBeanList().isEmpty()) {
                        fileSearchNView.showInfoEmpty(getContext().getResources().getString(R.string.file_filesContentTableView_nodataView_search));
                    } else {
                        fileSearchNView.showList();
                    }
                } else {
                    // A null reply shows the no-data text and leaves mainFileListBean as before,
                    // so the listeners go on patching the older results.
                    fileSearchNView.showInfoEmpty(getContext().getResources().getString(R.string.file_filesContentTableView_nodataView_search));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Failures for the current key show the request-failed message in place of the
                // results, and also show a toast and log the throwable's message; a failure for an
                // older key is dropped like its reply.
                if (!value.equals(keyValue)) {
                    return;
                }
                fileSearchNView.showInfoEmpty(getContext().getResources().getString(R.string.all_request_fail));
                ToastUtil.show(throwable.getMessage());
                Logger2.error(throwable.getMessage());
            }
        });
    }

    /**
     * Same flow as searchGlobalValue, scoped to a folder path.
     */
    public void searchDirValue(final String value, String path) {
        if (null != mainFileListBean && mainFileListBean.isEmpty()) {
            fileSearchNView.showLoading();
        }
        fileSearchNModel.searchDirValue(value, path).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FileListBean>() {
            @Override
            public void call(FileListBean fileListBean) {
                if (!value.equals(keyValue)) {
                    return;
                }
                if (fileListBean != null) {
                    fileSearchNView.setSearchValue(fileListBean, value);
                    mainFileListBean = fileListBean;
                    if (fileListBean.getFileBeanList().isEmpty()) {
                        fileSearchNView.showInfoEmpty(getContext().getResources().getString(R.string.file_filesContentTableView_nodataView_search));
                    } else {
                        fileSearchNView.showList();
                    }
                } else {
                    fileSearchNView.showInfoEmpty(getContext().getResources().getString(R.string.file_filesContentTableView_nodataView_search));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (!value.equals(keyValue)) return;
                fileSearchNView.showInfoEmpty(getContext().getResources().getString(R.string.all_request_fail));
                ToastUtil.show(throwable.getMessage());
                Logger2.error(throwable.getMessage());
            }
        });
    }


    public void searchDiskDirValue(final String value, String path) {
        // Unlike the global and folder searches, loading is always shown first.
        fileSearchNView.showLoading();
        fileSearchNModel.searchDiskDirValue(value, path).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FileListBean>() {
            @Override
            public void call(FileListBean filePageBean) {
                if (!value.equals(keyValue)) return;
                // Only the list and hasNext of the reply are copied into a fresh bean, and
                // emptiness is judged by that bean's isEmpty rather than by its list.
                FileListBean fileListBean = new FileListBean();
                fileListBean.setFileBeanList(filePageBean.getFileBeanList());
                fileListBean.setHasNext(filePageBean.hasNext());
                fileSearchNView.setSearchValue(fileListBean, value);
                mainFileListBean = fileListBean;
                if (fileListBean.isEmpty()) {
                    fileSearchNView.showInfoEmpty(getContext().getResources().getString(R.string.file_filesContentTableView_nodataView_search));
                } else {
                    fileSearchNView.showList();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (!value.equals(keyValue)) return;
                fileSearchNView.showInfoEmpty(getContext().getResources().getString(R.string.all_request_fail));
                ToastUtil.show(throwable.getMessage());
                Logger2.error(throwable.getMessage());
            }
        });
    }

    /**
     * Same flow as searchDiskDirValue; path goes into the model's second parameter, which the
     * interface names searchType.
     */
    public void searchDiskValue(final String value, String path) {
        fileSearchNView.showLoading();
        fileSearchNModel.searchDiskValue(value, path).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FileListBean>() {
            @Override
            public void call(FileListBean filePageBean) {
                if (!value.equals(keyValue)) return;
                FileListBean fileListBean = new FileListBean();
                fileListBean.setFileBeanList(filePageBean.getFileBeanList());
                fileListBean.setHasNext(filePageBean.hasNext());
                fileSearchNView.setSearchValue(fileListBean, value);
                mainFileListBean = fileListBean;
                if (fileListBean.isEmpty()) {
                    fileSearchNView.showInfoEmpty(getContext().getResources().getString(R.string.file_filesContentTableView_nodataView_search));
                } else {
                    fileSearchNView.showList();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (!value.equals(keyValue)) return;
                fileSearchNView.showInfoEmpty(getContext().getResources().getString(R.string.all_request_fail));
                ToastUtil.show(throwable.getMessage());
                Logger2.error(throwable.getMessage());
            }
        });
    }

    public void visitFile(FileBean fileBean) {
        // Folders open a directory screen typed by getTypeFromFileBean; other files open by kind,
        // checked as photo, then video, then anything else.
        if (fileBean.isDir()) {
            UIShowFile.showDirDisplayActivity(getContext(), getTypeFromFileBean(fileBean), fileBean);
        } else {
            if (fileBean.isPhoto()) {
                List<FileBean> photoFileList = new ArrayList<>();
                // The photo viewer is handed a one-item list holding just the tapped photo, with
                // null as its first argument.
                photoFileList.add(fileBean);
                UIShowFile.showFilePhotoDisplayActivity(getContext(), null, photoFileList, fileBean);
            } else if (fileBean.isVideo()) {
                UIShowFile.showVideoPlay(getContext(), fileBean);
            } else {
                UIShowFile.showFilePreviewActivity(getContext(), fileBean);
            }
        }
    }

    private FileDirPresenter.IFileDirView.DirectoryType getTypeFromFileBean(FileBean fileBean) {
        // Checks run in the order disk drive, encrypt child, share, so the first true flag wins: a
        // bean that is both an encrypt child and shared maps to ENCRYPT.
        return fileBean.isLocalDiskDrive() ?
            FileDirPresenter.IFileDirView.DirectoryType.DISK : fileBean.isEncryptChild() ?
            FileDirPresenter.IFileDirView.DirectoryType.ENCRYPT : fileBean.isShare() ?
            FileDirPresenter.IFileDirView.DirectoryType.SHARE
            : FileDirPresenter.IFileDirView.DirectoryType.NORMAL;
    }


    public void clearList() {
        // Keeps the bean but empties its list, so the listeners stay active, listIsEmpty turns
        // true and the next global or folder search shows loading.
        if (null != mainFileListBean) mainFileListBean.setFileBeanList(new ArrayList<FileBean>());
    }

    public boolean listIsEmpty() {
        // True both before any accepted search and when the kept list is empty.
        return null == mainFileListBean || (null != mainFileListBean && mainFileListBean.isEmpty());
    }

    public interface IFileSearchNView extends CommonContentView {
        /**
         * 设置数据
         *
         * @param fileListBean 结果
         * @param value        搜索内容
         */
        void setSearchValue(FileListBean fileListBean, String value);

        /**
         * 无内容展示
         *
         * @param infoValue 描述
         */
        void showInfoEmpty(String infoValue);


        /**
         * Each constant holds a hint text read from the app's resources when the enum class is
         * first initialised, so the texts reflect the resources at that moment; FROM_DISK_DIR and
         * FROM_DIR use the same resource.
         */
        public enum FromType implements Serializable {
            FROM_DISK_DIR(ChainedApp.getAppContext().getResources().getString(R.string.search_current_folder)),
            FROM_ENCRYPT(ChainedApp.getAppContext().getResources().getString(R.string.search_safe_box)),
            FROM_NORMAL(ChainedApp.getAppContext().getResources().getString(R.string.all_searchFile)),
            FROM_SHARE(ChainedApp.getAppContext().getResources().getString(R.string.search_share_file)),
            FROM_DISK(ChainedApp.getAppContext().getResources().getString(R.string.file_search_disk_placeHolder)),
            FROM_DIR(ChainedApp.getAppContext().getResources().getString(R.string.search_current_folder));

            String searchHint;

            private FromType(String searchHint) {
                this.searchHint = searchHint;
            }

            public String getSearchHint() {
                return searchHint;
            }
        }
    }


    /**
     * The presenter subscribes to each returned observable on a new thread and handles its reply
     * on the main thread.
     */
    public interface IFileSearchNModel {
        /**
         * 全局搜索文件内容
         *
         * @param type       来源
         * @param searchTerm 内容
         */
        Observable<FileListBean> searchGlobalValue(IFileSearchNView.FromType type, String searchTerm);

        /**
         * 搜索指定文件夹内文件
         *
         * @param searchTerm 内容
         * @param path       文件夹
         */
        Observable<FileListBean> searchDirValue(String searchTerm, String path);

        /**
         * 网盘模式下搜索文件
         *
         * @param searchTerm 内容
         * @param path       文件夹
         */
        Observable<FileListBean> searchDiskDirValue(String searchTerm, String path);

        /**
         * 搜索 本地网盘所有文件
         *
         * @param searchTerm 内容
         */
        Observable<FileListBean> searchDiskValue(String searchTerm, String searchType);
    }
}
