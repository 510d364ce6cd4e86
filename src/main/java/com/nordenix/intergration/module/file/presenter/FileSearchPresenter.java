/*
 * Runs file searches for a search screen and routes each outcome to its view. The constructor
 * builds the model, and init shows the welcome page before any search. Each search method gets an
 * Observable from the model, runs it on the IO scheduler and delivers on the Android main thread.
 * The view then shows either an empty page or the result list, and errors are printed and their
 * message toasted. The search type only decides the share flag of the global search.
 */
package com.nordenix.intergration.module.file.presenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.intergration.bean.file.FileListBean;
import com.nordenix.intergration.bean.file.SearchFileListBean;
import com.nordenix.intergration.module.file.model.FileSearchModelImpl;
import com.nordenix.ToastUtil;
import rx.Observable;
import rx.schedulers.Schedulers;

public class FileSearchPresenter extends BasePresenter {
    private FileSearchView fileSearchView;
    private FileSearchModel fileSearchModel;
    /**
     * Fixed at construction; only searchGlobalFromKey reads it.
     */
    private SearchType searchType;

    public FileSearchPresenter(BaseActivity context, FileSearchView view, SearchType searchType) {
        super(context);
        this.fileSearchView = view;
        this.fileSearchModel = new FileSearchModelImpl();
        this.searchType = searchType;
    }

    @Override
    public void init() {
        fileSearchView.showWelcome();
    }

    /**
     * Searches within one folder: path is passed to the model as its folderFid. A null result and
     * a result with zero files both end on the empty page.
     */
    public void searchPresentFromKey(String key, String path) {
        fileSearchModel.searchInPresentFileList(key, path).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SearchFileListBean>() {
            @Override
            public void call(SearchFileListBean fileList) {
                if (fileList == null || fileList.getFileBeanList().size() == 0) {
                    fileSearchView.showViewEmpty();
                } else {
                    fileSearchView.showSearchFileList(fileList);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                ToastUtil.show(throwable.getMessage());
            }
        });
    }

    /**
     * isShare is true only when the presenter was built with SearchType.SHARE; NORMAL passes
     * false.
     */
    public void searchGlobalFromKey(String key) {
        fileSearchModel.searchInGlobalFileList(searchType == SearchType.SHARE, key).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SearchFileListBean>() {
            @Override
            public void call(SearchFileListBean fileList) {
                if (fileList == null || fileList.getFileBeanList().size() == 0) {
                    fileSearchView.showViewEmpty();
                } else {
                    fileSearchView.showSearchFileList(fileList);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                ToastUtil.show(throwable.getMessage());
            }
        });
    }

    public static enum SearchType {
        NORMAL, SHARE
    }

    public interface FileSearchModel {
        Observable<SearchFileListBean> searchInPresentFileList(String searchKey, String folderFid);

        Observable<SearchFileListBean> searchInGlobalFileList(boolean isShare, String searchKey);
    }

    public interface FileSearchView {
        /**
         * Both searches pass a SearchFileListBean here, so that type must be a FileListBean.
         */
        void showSearchFileList(FileListBean searchFileListBean);

        void showViewEmpty(); //显示列表为空

        void showWelcome(); //默认页面
    }
}
