/*
 * Lists a fixed parent folder and its subfolders as streams, hiding the encrypt root from what it
 * returns and recording it as the file manager's selected file. The root listing drives the file
 * manager's browser callback and turns each callback into one emitted request bean: an empty list
 * on cancel, a sorted page, or a batch of updated infos. Both listings then pass through the same
 * mapping step. That step strips entries from whichever of the page or the info batch the bean
 * carries, and in info batches it also drops the recycle bin. Breadcrumbs come from the file
 * manager's local crumb lookup.
 */
package com.nordenix.intergration.module.file.model;

import rx.Observable;
import rx.functions.Func1;
import rx.Subscriber;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileSorter;
import com.nordenix.intergration.module.file.presenter.AbstractFilePresenter.BaseFileModel.DirFileRequestBean;
import com.nordenix.intergration.module.file.presenter.FileCustomPresenter;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.FileCallbacks;
import com.nordenix.request.http.Cookies;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Deprecated
public class FileCustomModelImpl extends BaseFileModel implements FileCustomPresenter.FileCustomModel {
    /**
     * Folder whose children getRootFiles lists, and which each bean it emits reports as its
     * parent. getDirFiles does not use it and relies on its own argument instead.
     */
    private FileBean parent;

    public FileCustomModelImpl(FileBean parent) {
        this.parent = parent;
    }

    @Override
    public Observable<DirFileRequestBean> getRootFiles(final FileSorter sorter) {
        return Observable.create(new Observable.OnSubscribe<DirFileRequestBean>() {
            @Override
            public void call(final Subscriber<? super DirFileRequestBean> emitter) {
                try {
                    // A one-element array lets the anonymous callback record an error that the
                    // code after getDirFiles can read, since a plain local boolean cannot be
                    // assigned inside the callback.
                    final boolean[] failed = new boolean[1];
                    CoreRegistry.getCurrent().getFileManager().getDirFiles(parent.getFid(), new FileCallbacks.FileBrowserCallback() {
                        @Override
                        public void onCancel() {
                            // A cancel still emits a bean holding the parent and an empty list, so
                            // subscribers receive a listing rather than nothing.
                            DirFileRequestBean dirFileRequestBean = new DirFileRequestBean();
                            dirFileRequestBean.fileBeanList = new ArrayList<>();
                            dirFileRequestBean.parentFileBean = parent;
                            emitter.onNext(dirFileRequestBean);
                        }

                        @Override
                        public void onPageLoaded(List<FileBean> fileBeanList) {
                            DirFileRequestBean dirFileRequestBean = new DirFileRequestBean();
                            dirFileRequestBean.fileBeanList = fileBeanList;
                            dirFileRequestBean.parentFileBean = parent;
                            // The page is sorted in place before emission. The bean holds the same
                            // list object, so it arrives in sorter order.
                            sorter.sortList(fileBeanList, true);
                            emitter.onNext(dirFileRequestBean);
                        }

                        @Override
                        public void onInfosLoaded(AppModuleFileInfo[] appModuleFileInfos) {
                            DirFileRequestBean dirFileRequestBean = new DirFileRequestBean();
                            dirFileRequestBean.parentFileBean = parent;
                            // A null info array becomes an empty list. Copying into an ArrayList
                            // makes the list resizable, which the mapping step needs because it
                            // removes items.
                            dirFileRequestBean.updateInfos = new ArrayList<>(Arrays.asList(appModuleFileInfos == null ? new AppModuleFileInfo[0] : appModuleFileInfos));
                            emitter.onNext(dirFileRequestBean);
                        }

                        @Override
                        public void onError(String s) {
                            failed[0] = true;
                            emitter.onError(new Exception(s));
                        }
                    });
                    // Completion is sent after the call returns, unless an error was emitted.
                    // So callbacks that arrive later, off this thread, fall after completion.
                    if (!failed[0]) {
                        emitter.onCompleted();
                    }
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        }).map(new Func1<DirFileRequestBean, DirFileRequestBean>() {
            // Hides the encrypt root and the recycle bin from the listing
            @Override
            public DirFileRequestBean call(DirFileRequestBean input) {
                // A bean carries either a page of files or a batch of infos. The page is checked
                // first, so a bean with both only has its files filtered.
                if (input.fileBeanList != null) {
                    for (int i = 0; i < input.fileBeanList.size(); i++) {
                        if (input.fileBeanList.get(i).isEncryptRoot()) {
                            // Only the first encrypt root in a page is removed. remove returns
                            // that bean, which is handed to the file manager as the selected file.
                            CoreRegistry.getCurrent().getFileManager().setSelectedFile(input.fileBeanList.remove(i));
                            break;
                        }
                    }
                } else if (input.updateInfos != null) {
                    for (int i = 0; i < input.updateInfos.size(); i++) {
                        // Each info's tags are parsed and its LF value decides the case. An
                        // encrypt entry is stored as the selected file and dropped, a recyclebin
                        // entry is only dropped, and anything else stays.
                        Cookies cookies = new Cookies(input.updateInfos.get(i).tags);
                        if ("encrypt".equals(cookies.getValue("LF"))) {
                            CoreRegistry.getCurrent().getFileManager().setSelectedFile(new FileBean(input.updateInfos.get(i)));
                            input.updateInfos.remove(i);
                            // Stepping back after a removal keeps the item that shifted into slot
                            // i from being skipped. For example, removing index 2 of 5 moves the
                            // old index 3 to index 2, and the decrement makes the next pass read
                            // it.
                            i--;
                        } else if ("recyclebin".equals(cookies.getValue("LF"))) {
                            input.updateInfos.remove(i);
                            i--;
                        }
                    }
                }
                return input;
            }
        });
    }

    @Override
    public Observable<DirFileRequestBean> getDirFiles(FileBean parentFile, FileSorter sorter) {
        // Subfolder listings from the base model get the same stripping as the root listing, with
        // the mapping repeated line for line.
        return super.getDirFiles(parentFile, sorter).map(new Func1<DirFileRequestBean, DirFileRequestBean>() {
            @Override
            public DirFileRequestBean call(DirFileRequestBean input) {
                if (input.fileBeanList != null) {
                    for (int i = 0; i < input.fileBeanList.size(); i++) {
                        if (input.fileBeanList.get(i).isEncryptRoot()) {
                            CoreRegistry.getCurrent().getFileManager().setSelectedFile(input.fileBeanList.remove(i));
                            break;
                        }
                    }
                } else if (input.updateInfos != null) {
                    for (int i = 0; i < input.updateInfos.size(); i++) {
                        Cookies cookies = new Cookies(input.updateInfos.get(i).tags);
                        if ("encrypt".equals(cookies.getValue("LF"))) {
                            CoreRegistry.getCurrent().getFileManager().setSelectedFile(new FileBean(input.updateInfos.get(i)));
                            input.updateInfos.remove(i);
                            i--;
                        } else if ("recyclebin".equals(cookies.getValue("LF"))) {
                            input.updateInfos.remove(i);
                            i--;
                        }
                    }
                }
                return input;
            }
        });
    }

    @Override
    public Observable<List<FileBean>> getFidCrumbs(final FileBean fileBean) {
        return Observable.create(new Observable.OnSubscribe<List<FileBean>>() {
            @Override
            public void call(Subscriber<? super List<FileBean>> emitter) {
                try {
                    // Unlike FileCrumbModel, any exception is caught here, not only the SDK one,
                    // and is reported as the stream's error.
                    emitter.onNext(CoreRegistry.getCurrent().getFileManager().getLocalCrumbFiles(fileBean.getFid()));
                    emitter.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }
}
