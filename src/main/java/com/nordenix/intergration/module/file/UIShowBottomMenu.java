/*
 * Builds a bottom-sheet menu for one file. The header shows the file's name, size, modification
 * time and thumbnail, and the items come from the MenuItem enum. Which items appear depends on
 * whether the file is on the local disk and whether its extension classifies as video. A tapped
 * position is mapped back to a MenuItem. CACHE_TO_DISK is handled here: after a mobile-data size
 * check, it queues downloads into the app data directory on an IO thread. Every tap is then passed
 * on to the caller's listener.
 */
package com.nordenix.intergration.module.file;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.nordenix.AppConfig;
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.common.FileMsgSender;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.newversion.file.widget.FileImageLoader;
import com.nordenix.ui.BottomSheetListDialogBuilder;
import com.nordenix.library.utils.TimeUtil;
import com.nordenix.library.format.Formater;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static helpers; the nested enum and listener interface are the vocabulary callers use
 * to react to menu taps.
 */
public class UIShowBottomMenu {

    /**
     * fileBean must be non-null, because its name, size, time and image parameters are read
     * unconditionally. listener may be null, in which case only CACHE_TO_DISK has any effect.
     */
    public static void showFilePictureDialog(Activity activity, FileBean fileBean, OnMenuClickListener listener) {
        BottomSheetListDialogBuilder builder = new BottomSheetListDialogBuilder(activity);
        // The layout is inflated with a null parent, so its root's layout params are not applied
        // before the view is handed to the builder as the sheet's title.
        View topView = LayoutInflater.from(activity).inflate(R.layout.v2_file_menu_topview, null);
        TextView tv_title = (TextView) topView.findViewById(R.id.tv_title);
        TextView tv_info = (TextView) topView.findViewById(R.id.tv_info);
        tv_title.setText(fileBean.getName());
        // The info line is the formatted size and the formatted modification time, joined by a
        // single separator character.
        tv_info.setText(Formater.formatBytes(fileBean.getSize()) + "\uFF0C" + TimeUtil.formatDate(fileBean.getmTime()));
        ImageView imageView = (ImageView) topView.findViewById(R.id.iv_icon);
        FileImageLoader.loadThumb200ByExtend(imageView, fileBean.getReqFileImageParam(), -1, true, false);
        builder.addTitleView(topView);
        FileClassification fileClassification = FileClassification.getFileExtend(fileBean.getExtend_name());
        // Files already on the local disk get no items, so their sheet shows only the header.
        // Remote files always get CACHE_TO_DISK, preceded by CHECK_IMAGE unless the extension
        // classifies as VIDEO.
        if (!fileBean.isLocalDiskFile()) {
            if (fileClassification != FileClassification.VIDEO) {
                addItemToBuilder(builder, MenuItem.CHECK_IMAGE);
            }
            addItemToBuilder(builder, MenuItem.CACHE_TO_DISK);
        }
        builder.setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String text) {
                // position is read as an index into MenuItem.values(), and addItemToBuilder
                // registers each item with its ordinal. Reordering the enum constants therefore
                // changes which item a tap resolves to.
                switch (MenuItem.values()[position]) {
                    case CACHE_TO_DISK:
                        // cacheToDisk takes a list, so the single file is wrapped in one.
                        List<FileBean> files = new ArrayList<FileBean>();
                        files.add(fileBean);
                        UIShowBottomMenu.cacheToDisk(activity, files);
                        break;
                }
                // Runs after the built-in action for every item, including CACHE_TO_DISK, so a
                // listener that also starts a download for that item would queue it twice.
                if (listener != null) {
                    listener.onClick(MenuItem.values()[position], fileBean);
                }
            }
        }).create().show();
    }

    /**
     * The ordinal doubles as the item id, and the enum's resolved label and icon resource are what
     * the sheet displays.
     */
    private static void addItemToBuilder(BottomSheetListDialogBuilder builder, MenuItem item) {
        builder.addItem(item.ordinal(), item.name, item.resId);
    }

    /**
     * Sizes are summed first so DialogHelper.checkMobileDataSize can weigh the whole batch; for
     * example, sizes 300 and 500 give totalSize 800. Downloads start only from onContinue, and
     * onCancel does nothing.
     */
    private static void cacheToDisk(final Context context, final List<FileBean> files) {
        long totalSize = 0;
        for (FileBean file : files) {
            totalSize += file.getSize();
        }
        DialogHelper.checkMobileDataSize(context, totalSize, new DialogHelper.MobileDataCallback() {
            @Override
            public void onContinue() {
                // Nothing runs until subscription. The download loop runs on the IO scheduler, and
                // the Observer callbacks run on the main thread.
                Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        // Each file is queued on its own: an SDK failure on one shows its message
                        // and the loop continues with the rest. Folders go through
                        // startDownloadDir and plain files through startDownloadFile, both
                        // targeting AppConfig.appDataDir.
                        for (FileBean item : files) {
                            String path = AppConfig.appDataDir;
                            try {
                                if (item.isDir()) {
                                    CoreRegistry.getCurrent().getFileManager().startDownloadDir(item.getFid(), path);
                                } else {
                                    CoreRegistry.getCurrent().getFileManager().startDownloadFile(item.getFid(), path);
                                }
                            } catch (YHSdkException e) {
                                e.printStackTrace();
                                ToastUtil.show(e.getMessage());
                            }
                        }
                        // No value is ever emitted. Completion alone drives the success toast, and
                        // it is sent even when some files failed to queue.
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        new Observer<Boolean>() {
                            @Override
                            public void onCompleted() {
                                // The string is read through the application context rather than
                                // the context passed to cacheToDisk.
                                ToastUtil.show(ChainedApp.getAppContext().getResources().getString(R.string.more_remoteDownload_add_success));
                                FileMsgSender.closeSelect();
                            }

                            // Stream errors are dropped here; per-file SDK errors are already
                            // reported inside the loop.
                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                handleResult(aBoolean);
                            }

                            public void handleResult(Boolean isOk) {
                            }
                        });
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Labels are resolved from the application context once, when the enum class is first
     * initialised. ChainedApp.getAppContext() must therefore be ready before any constant is
     * touched, and later resource changes such as a locale switch are not reflected.
     */
    public enum MenuItem {
        SHARE(ChainedApp.getAppContext().getResources().getString(R.string.all_share), R.mipmap.v2_ic_share_this_pic),
        SEND_FILE(ChainedApp.getAppContext().getResources().getString(R.string.file_operationMenu_sendFile), R.mipmap.v2_ic_send),
        RENAME(ChainedApp.getAppContext().getResources().getString(R.string.file_operationMenu_rename), R.mipmap.v2_ic_renamed),
        COPY(ChainedApp.getAppContext().getResources().getString(R.string.file_operationMenu_copy), R.mipmap.v2_ic_content_copy),
        DELETE(ChainedApp.getAppContext().getResources().getString(R.string.all_delete), R.mipmap.v2_ic_delete_pic),
        MOVE(ChainedApp.getAppContext().getResources().getString(R.string.file_operationMenu_move), R.mipmap.v2_ic_move),
        RECYCLE(ChainedApp.getAppContext().getResources().getString(R.string.more_recyclebin_restore), R.mipmap.file_recycle),
        REMOVE_DISK(ChainedApp.getAppContext().getResources().getString(R.string.UIShowFile_file_opeartionMenu_removeFromDevice), R.mipmap.v2_ic_delete_pic),
        /**
         * The label is two strings concatenated with no separator.
         */
        CONTINUE_UPLOAD(ChainedApp.getAppContext().getResources().getString(R.string.all_continue) + ChainedApp.getAppContext().getResources().getString(R.string.all_upload), R.mipmap.v2_ic_play),
        CANCEL_UPLOAD(ChainedApp.getAppContext().getResources().getString(R.string.all_cancelUpload), R.mipmap.v2_ic_delete),
        RETRY_DOWNLOAD(ChainedApp.getAppContext().getResources().getString(R.string.all_retry), R.mipmap.v2_ic_play),
        CONTINUE_DOWNLOAD(ChainedApp.getAppContext().getResources().getString(R.string.all_continue) + ChainedApp.getAppContext().getResources().getString(R.string.all_download), R.mipmap.v2_ic_play),
        CACHE_TO_DISK(ChainedApp.getAppContext().getResources().getString(R.string.all_download), R.mipmap.v3_ic_cache),
        CANCEL_DOWNLOAD(ChainedApp.getAppContext().getResources().getString(R.string.all_cancelDownloadToDevice), R.mipmap.v2_ic_delete),
        REMOVE_HIDDEN(ChainedApp.getAppContext().getResources().getString(R.string.file_moveOutofSafeArea_operationAttention), R.mipmap.ic_dark_move_from_encrypt),
        INPUT_HIDDEN(ChainedApp.getAppContext().getResources().getString(R.string.file_moveToSafeArea_operationAttention), R.mipmap.ic_dark_move_info_encrypt),
        CHECK_IMAGE(ChainedApp.getAppContext().getResources().getString(R.string.photo_operationMenuAlert_originalImage), R.mipmap.v3_ic_up_photo_100px);

        /**
         * A field, not a method, so Enum.name() still returns the constant's identifier while this
         * holds the display label.
         */
        public final String name;
        public final int resId;

        MenuItem(String name, int resId) {
            this.name = name;
            this.resId = resId;
        }
    }

    /**
     * Called from the tap handler with the file the sheet was built for, after any built-in
     * handling.
     */
    public interface OnMenuClickListener {
        void onClick(MenuItem item, FileBean fileBean);
    }

}
