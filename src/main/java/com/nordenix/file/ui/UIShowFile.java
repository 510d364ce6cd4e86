/*
 * Static launchers that open the file module's screens through explicit Intents. openHome chooses
 * between the welcome page and the main screen from a stored flag. The preview, search and
 * target-chooser helpers attach extras under fixed keys. The four chooser pairs share one pattern:
 * the single-file variant wraps its bean in a one-element ArrayList and delegates to the list
 * variant, which sends the list as a Serializable extra together with a per-operation type code.
 */
package com.nordenix.file.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.nordenix.AppConfig;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.file.bean.FileClassification;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.file.ui.choose.ChooseTargetFileActivity;
import com.nordenix.file.ui.preview.PreviewActivity;
import com.nordenix.file.ui.system.SystemFileActivity;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.file.ActivityFileSearchN;
import com.nordenix.newversion.file.presenter.FileSearchNPresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UIShowFile {

    public static void startMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivityFile.class);
        context.startActivity(intent);
    }

    public static void openHome(Context context) {
        // Unless FILE_IS_USE has been set true, as WelcomePageFileActivity does after a successful
        // activation, the welcome page opens; otherwise the main screen opens directly.
        if (!PreferencesUtil.getBooleanValue(AppConfig.uid, "FILE_IS_USE", false)) {
            Intent i = new Intent(context, WelcomePageFileActivity.class);
            context.startActivity(i);
        } else {
            startMainActivity(context);
        }
    }

    public static void startSystemFileActivity(Context context) {
        Intent intent = new Intent(context, SystemFileActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens a bean as a normal file, with isSystemFile false.
     */
    public static void openFile(Context context, FileBean newFileBean) {
        openFilePreview(context, newFileBean, false);
    }

    public static void openFilePreview(Context context, FileBean newFileBean, boolean isSystemFile) {
        // The file type is decided from the name alone. A name classified as VIDEO goes to the
        // video player with its fid, local path and name, and everything else goes to
        // PreviewActivity with the whole bean. The video branch casts context to Activity, so
        // callers must pass an Activity there.
        if (FileClassification.getFileExtend(newFileBean.getName()) == FileClassification.VIDEO) {
            //打开视频
            DialogHelper.playVideoByFid((Activity) context, newFileBean.getFid(), newFileBean.getLocalPath(), newFileBean.getName(), newFileBean.getSize(), true);
        } else {
            //打开单个文件
            Intent intent = new Intent(context, PreviewActivity.class);
            // Putting the bean in the Intent requires FileBean to be Serializable or
            // Parcelable, and the flag travels alongside it under its own key.
            intent.putExtra("fileBean", newFileBean);
            intent.putExtra("isSystemFile", isSystemFile);
            context.startActivity(intent);
        }
    }

    public static void showCreateFolderDialog(Context context, final FileBean bean) {
        // The typed value goes straight to createFolder with the parent bean and null as the last
        // argument, and empty input is not filtered here.
        DialogHelper.showInputDialog(context, "创建文件夹", "输入", new DialogHelper.InputCallback() {
            @Override
            public void onInput(String value) {
                try {
                    CoreRegistry.getCurrent().getFileManager().createDir(bean, value);
                } catch (YHSdkException e) {
                    // createDir has already shown the error
                }
            }
        });
    }

    /**
     * Normal search and shared search reuse the file search screen; only the FromType extra tells
     * them apart.
     */
    public static void startSearchActivity(Context context) {
        Intent intent = new Intent(context, ActivityFileSearchN.class);
        intent.putExtra("FromType", FileSearchNPresenter.IFileSearchNView.FromType.FROM_NORMAL);
        context.startActivity(intent);
    }

    public static void startSharedSearchActivity(Context context) {
        Intent intent = new Intent(context, ActivityFileSearchN.class);
        intent.putExtra("FromType", FileSearchNPresenter.IFileSearchNView.FromType.FROM_SHARE);
        context.startActivity(intent);
    }

    /**
     * Intent extras need a Serializable. An ArrayList already is one and is passed as is, while
     * any other List is first copied into an ArrayList so the cast cannot fail. The type value
     * tells the chooser which operation it serves: 1 here, 3 for move, 2 for share, 4 for save.
     */
    public static void chooseCopyTarget(Context context, @NonNull List<FileBean> fileBeanList) {
        List<FileBean> newList = fileBeanList instanceof ArrayList ? fileBeanList : new ArrayList<>(fileBeanList);
        Intent intent = new Intent(context, ChooseTargetFileActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("fileBeanList", (Serializable) newList);
        context.startActivity(intent);
    }

    /**
     * Wraps the bean in a one-element ArrayList, which then passes through chooseCopyTarget
     * without being copied.
     */
    public static void chooseCopyTargetForFile(Context context, @NonNull FileBean fileBean) {
        ArrayList<FileBean> list = new ArrayList<>();
        list.add(fileBean);
        chooseCopyTarget(context, list);
    }

    /**
     * Same pattern as chooseCopyTarget, with type 3.
     */
    public static void chooseMoveTarget(Context context, @NonNull List<FileBean> fileBeanList) {
        List<FileBean> newList = fileBeanList instanceof ArrayList ? fileBeanList : new ArrayList<>(fileBeanList);
        Intent intent = new Intent(context, ChooseTargetFileActivity.class);
        intent.putExtra("type", 3);
        intent.putExtra("fileBeanList", (Serializable) newList);
        context.startActivity(intent);
    }

    public static void chooseMoveTargetForFile(Context context, @NonNull FileBean fileBean) {
        ArrayList<FileBean> list = new ArrayList<>();
        list.add(fileBean);
        chooseMoveTarget(context, list);
    }

    /**
     * Same pattern as chooseCopyTarget, with type 2.
     */
    public static void chooseShareTarget(Context context, @NonNull List<FileBean> fileBeanList) {
        List<FileBean> newList = fileBeanList instanceof ArrayList ? fileBeanList : new ArrayList<>(fileBeanList);
        Intent intent = new Intent(context, ChooseTargetFileActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("fileBeanList", (Serializable) newList);
        context.startActivity(intent);
    }

    public static void chooseShareTargetForFile(Context context, @NonNull FileBean fileBean) {
        ArrayList<FileBean> list = new ArrayList<>();
        list.add(fileBean);
        chooseShareTarget(context, list);
    }

    /**
     * Same pattern as chooseCopyTarget, with type 4.
     */
    public static void chooseSaveTarget(Context context, @NonNull List<FileBean> fileBeanList) {
        List<FileBean> newList = fileBeanList instanceof ArrayList ? fileBeanList : new ArrayList<>(fileBeanList);
        Intent intent = new Intent(context, ChooseTargetFileActivity.class);
        intent.putExtra("type", 4);
        intent.putExtra("fileBeanList", (Serializable) newList);
        context.startActivity(intent);
    }

    public static void chooseSaveTargetForFile(Context context, @NonNull FileBean fileBean) {
        ArrayList<FileBean> list = new ArrayList<>();
        list.add(fileBean);
        chooseSaveTarget(context, list);
    }

}
