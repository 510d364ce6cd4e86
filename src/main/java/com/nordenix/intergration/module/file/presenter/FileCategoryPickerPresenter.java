/*
 * Loads the local files of one FileClassification for a picker screen and uploads the chosen ones
 * into a destination folder. FileCategoryPickerModelImpl supplies the category listing, which
 * reqFileCategory turns into the view's empty or list state. FileUploadModel takes the selection
 * in uploadFile. setDestinationFile must run before uploadFile, because the upload reads the fid
 * and share flag from destinationFile.
 */
package com.nordenix.intergration.module.file.presenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.LocalFileBean;
import com.nordenix.intergration.bean.file.LocalFileListBean;
import com.nordenix.intergration.module.common.CommonListContentView;
import com.nordenix.intergration.module.file.model.FileCategoryPickerModelImpl;
import com.nordenix.intergration.module.file.model.FileUploadModel;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.ui.LoadingDialog;

import java.util.List;
import rx.Observable;
import rx.schedulers.Schedulers;

public class FileCategoryPickerPresenter extends BasePresenter {


    private FileCategoryPickerModel fileCategoryPickerModel;
    private FileCategoryPickerView fileCategoryPickerView;
    private FileUploadModel fileUploadModel;
    /**
     * Folder that uploads go to. It stays null until setDestinationFile is called.
     */
    private FileBean destinationFile;

    public FileCategoryPickerPresenter(BaseActivity context, FileCategoryPickerView view) {
        super(context);
        this.fileCategoryPickerView = view;
        fileCategoryPickerModel = new FileCategoryPickerModelImpl();
        fileUploadModel = new FileUploadModel();
    }

    @Override
    public void init() {

    }

    public void reqFileCategory(FileClassification fileClassification) {
        fileCategoryPickerView.showLoading();
        fileCategoryPickerModel.getFileByCategory(fileClassification)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LocalFileListBean>() {
                    @Override
                    public void call(LocalFileListBean bean) {
                        // The list size only picks the empty or list state. setList still gets the
                        // bean in both branches, so the view always holds the latest listing, even
                        // an empty one.
                        if (bean.getLocalFileBeanList().isEmpty()) {
                            fileCategoryPickerView.showEmpty();
                        } else {
                            fileCategoryPickerView.showList();
                        }
                        fileCategoryPickerView.setList(bean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        fileCategoryPickerView.showEmpty();
                    }
                });
    }

    public void uploadFile(List<LocalFileBean> selectFiles) {
        LoadingDialog.showLoading(getContext());
        // Sends the target fid, its share flag and the whole selection in a single request.
        fileUploadModel.uploadFile(destinationFile.getFid(), destinationFile.isShare(), selectFiles)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        LoadingDialog.dismiss();
                        // true means the upload was queued, so the picker closes. false keeps the
                        // screen open, so the user can retry with the same selection.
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
                        // On error the dialog is closed, a failure message is shown and the screen
                        // stays open.
                        LoadingDialog.dismiss();
                        ToastUtil.show("上传失败，请重试");
                    }
                });
    }

    public void setDestinationFile(FileBean file) {
        this.destinationFile = file;
        fileCategoryPickerView.setDestinationFile(destinationFile);
    }


    /**
     * Callbacks the screen must implement, besides the shared list-content states used above
     * (showLoading, showEmpty, showList).
     */
    public interface FileCategoryPickerView extends CommonListContentView {
        void setDestinationFile(FileBean file);

        void setList(LocalFileListBean localFileListBean);
    }

    public interface FileCategoryPickerModel {
        Observable<LocalFileListBean> getFileByCategory(FileClassification fileCategory);
    }
}
