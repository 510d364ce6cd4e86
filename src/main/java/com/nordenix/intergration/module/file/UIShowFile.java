/*
 * Static entry points that open file screens, each checking or packaging its inputs and then
 * starting an activity. Most pass data as intent extras. The image viewer instead receives its
 * list and binder through static fields on FilePhotoDisplayActivity, set just before launch.
 */
package com.nordenix.intergration.module.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.module.file.presenter.FileCustomPresenter;
import com.nordenix.intergration.module.file.presenter.FileSearchPresenter;

import java.util.List;

public class UIShowFile {

    /**
     * Blocks opening while the upload state is neither complete nor unknown, and shows a toast
     * instead.
     */
    public static void showFilePreview(Context context, FileBean fileBean) {
        if (false == fileBean.isUploadComplete() && false == fileBean.isUploadUnknown()
                /*文件未上传*/) {
            ToastUtil.show(context.getResources().getString(R.string.UIShowFile_uploading_can_not_open_file));
            return;
        }
        Intent intent = new Intent(context, ActivityFilePreview.class);
        intent.putExtra("fileBean", fileBean);
        context.startActivity(intent);
    }

    /**
     * The starting index is found by object identity, not equality. If fileBean is absent the
     * viewer opens at 0, and with duplicates the last match wins: list [a, b, a] with a gives 2.
     */
    public static void showFileImageDisplay(Context context, FilePhotoDisplayActivity.FromBinder fromBinder, List<FileBean> fileList, FileBean fileBean) {
        FilePhotoDisplayActivity.fromBinder = fromBinder;
        int currentPostion = 0;
        for (int i = 0; i < fileList.size(); i++) {
            if (fileBean == fileList.get(i)) {
                currentPostion = i;
            }
        }

        Intent intent = new Intent(context, FilePhotoDisplayActivity.class);
        // The static fields are assigned before startActivity, because the viewer reads them
        // instead of intent extras.
        FilePhotoDisplayActivity.fileList = fileList;
        intent.putExtra("position", currentPostion);
        context.startActivity(intent);
    }

    public static void showVideoPlay(Activity activity, FileBean fileBean) {
        DialogHelper.playVideoByFid(activity, fileBean.getFid(), fileBean.getLocalPath(), fileBean.getName(), fileBean.getSize(), true);
    }

    public static void showIntoHiddenInputActivity(Context context) {
        context.startActivity(new Intent(context, ActivityIntoHiddenList.class));
    }

    public static void showIntoHiddenSettingActivity(Context context) {
        context.startActivity(new Intent(context, ActivitySettingHiddenPass.class));
    }

    public static void showSearchActivity(Context context, FileSearchPresenter.SearchType searchType, FileBean fileBean) {
        // Extra keys are case-sensitive: this uses "FileBean" while showFilePreview uses
        // "fileBean", so each target must read its own key.
        context.startActivity(new Intent(context, ActivitySearchFile.class).putExtra("searchType", searchType).putExtra("FileBean", fileBean));
    }

    public static void showFileCrumbsActivity(Context context, FileBean fileBean, FileCustomPresenter.Type type) {
        context.startActivity(new Intent(context, ActivityFileCrumbsDirectory.class).putExtra("FileBean", fileBean).putExtra("type", type));
    }
}
