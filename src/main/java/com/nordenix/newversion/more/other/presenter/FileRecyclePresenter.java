/*
 * Drives the screen that lists all recycle bins. Each request goes through the model on a new
 * thread and is delivered on the main thread, where it shows the list, an empty view or an error
 * text. init only shows loading. Data is requested on every resume and whenever a recycle-change
 * message arrives.
 */
package com.nordenix.newversion.more.other.presenter;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.R;
import com.nordenix.intergration.api.FileEvent;
import com.nordenix.intergration.bean.file.RecyclebinBean;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.more.other.model.FileRecycleModel;
import com.nordenix.newversion.widget.CommonContentView;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FileRecyclePresenter extends BasePresenter {

    public interface IFileRecycleModel {
        Observable<List<RecyclebinBean>> getRecycleBeanList();
    }

    public interface IFileRecycleView extends CommonContentView {
        void setRecycleListData(List<RecyclebinBean> list);

        void showErrorEmpty(String errorMessage);
    }

    private IFileRecycleModel fileRecycleModel;
    private IFileRecycleView fileRecycleView;

    public FileRecyclePresenter(BaseActivity context, IFileRecycleView fileRecycleView) {
        super(context);
        fileRecycleModel = new FileRecycleModel();
        this.fileRecycleView = fileRecycleView;
        // Any recycle-change message triggers a full reload of the bins.
        addMessageListener(FileEvent.file_recycle_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String message, Msg msg) {
                reqData();
            }
        });
    }

    @Override
    public void init() {
        // No request is made here; the first load comes from onResume.
        fileRecycleView.showLoading();
    }

    private void reqData() {
        fileRecycleModel.getRecycleBeanList()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<RecyclebinBean>>() {
                    @Override
                    public void call(List<RecyclebinBean> list) {
                        // An empty result shows the empty view without passing the list to the
                        // view.
                        if (list.isEmpty()) {
                            fileRecycleView.showEmpty();
                        } else {
                            fileRecycleView.setRecycleListData(list);
                            fileRecycleView.showList();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger2.debug(throwable.getMessage());
                        // Errors are logged and shown with the empty-content string.
                        fileRecycleView.showErrorEmpty(getContext().getResources().getString(R.string.v2_file_content_empty));
                    }
                });
    }

    @Override
    public void onResume() {
        reqData();
    }
}
