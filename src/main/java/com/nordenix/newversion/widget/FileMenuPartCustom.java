/*
 * Builds the bottom popup menu of actions for a selection of cloud files and carries out the
 * action the user taps. setOperationItems stores the selection and derives a title and three flags
 * from it. It then either offers only cancel entries for items with a transfer in progress, or
 * picks a builder by FileSystemType and by single versus multiple, files only versus with folders.
 * Each builder calls add helpers in a fixed order; each helper appends a label, icon and click
 * listener to dataList, which is handed to the popup, so showAlert only opens what
 * setOperationItems last set. Listeners read the stored selection when tapped, run long work
 * through RxJava on the io scheduler, report on the main thread through dialogs or toasts, and
 * mostly end with FileMsgSender.closeSelect; the public static helpers take their own context and
 * list and need no instance.
 */
package com.nordenix.newversion.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.ChainedApp;
import com.nordenix.AppConfig;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.LocalFileBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.common.FileMsgSender;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.appmodule.IAppModuleProgressCallback;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.manager.common.InputValidator;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.ActivityFileOperation;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.newversion.file.presenter.FileDirPresenter;
import com.nordenix.newversion.file.presenter.FileOperationPresenter;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.newversion.more.transfer.ActivityTaskList;
import com.nordenix.ui.BaseDialogFragmentPanel;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.util.DelayUtil;
import com.nordenix.library.format.Formater;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance owns one popup, created in the constructor, and each setOperationItems call refills
 * that same popup for a new selection.
 */
public class FileMenuPartCustom {

    /**
     * Source view of the selection, which setOperationItems switches on. hidden leads to the
     * safe-box builders, and mark, lately and search share one set of builders. For a single item,
     * searchDisk uses disk-like builders without the import entry, and photoWall adds entries only
     * for a single item.
     */
    public enum FileSystemType {
        file, hidden, share, disk, recycle, mark, lately, search, searchDisk, photoWall
    }

    /**
     * Popup that renders dataList; it is built once per instance, so every selection reuses it
     * rather than creating a new one.
     */
    private FunctionMenuBottomAlert alert;
    /**
     * Menu entries in display order. The list is cleared at the start of every setOperationItems
     * call and appended to by the add helpers, so the call order inside a builder is the order on
     * screen.
     */
    private List<FunctionMenuBottomAlert.FileMenuPartData> dataList;
    /**
     * The caller's list is stored by reference, and click listeners read this field when tapped,
     * so later changes the caller makes to that list reach the actions too. It starts as an empty
     * list.
     */
    private List<FileBean> operationItems = new ArrayList<>();
    /**
     * Stored with the selection on every setOperationItems call, including calls with an empty
     * list.
     */
    private FileSystemType fileSystemType;
    private Activity activity;
    /**
     * True when every selected item reports getIsOffLine; addDownloadByJudge then offers removal
     * from the device instead of a download entry.
     */
    private boolean isAllDownloaded;
    /**
     * True when every item's extension classifies as IMAGE or VIDEO; downloadFileList reads it to
     * choose between the photo and the file toast after queuing downloads.
     */
    private boolean isPhoto;
    /**
     * Set to false as soon as one selected item is a directory; it chooses between the file and
     * the folder builders.
     */
    private boolean isOnlyFile;

    /**
     * Run by the original-image entry before it closes the popup; while it is null, that entry
     * only closes the popup.
     */
    private View.OnClickListener loadOriginalListener;

    /**
     * The popup is built with the false flag and gets no extra bottom padding.
     */
    public FileMenuPartCustom(Activity activity) {
        this.activity = activity;
        dataList = new ArrayList<>();
        alert = new FunctionMenuBottomAlert(activity, false);

    }


    /**
     * Same as the one-argument constructor, but the popup gets the true flag and bottomLayout is
     * passed on to setAddBottomPadding.
     */
    public FileMenuPartCustom(Activity activity, int bottomLayout) {
        this.activity = activity;
        dataList = new ArrayList<>();
        alert = new FunctionMenuBottomAlert(activity, true);
        alert.setAddBottomPadding(bottomLayout);
    }

    /**
     * Opens the popup with whatever entries the latest setOperationItems call supplied; that call
     * is the only place this class passes entries to the popup, so it must come first.
     */
    public void showAlert(View view, View anchorView) {
        alert.openPopupWindow(view, anchorView);
    }

    public void setLoadOriginalListener(View.OnClickListener loadOriginalListener) {
        this.loadOriginalListener = loadOriginalListener;
    }

    public void closeAlert() {
        alert.closePopupWindow();
    }


    /**
     * Replaces the selection and rebuilds the menu. An empty list still clears dataList and stores
     * the list and type, but builds no title and never calls alert.setParts. For a non-empty list
     * the order matters: the title and the flags are computed first, because the builders and add
     * helpers read isOnlyFile, isAllDownloaded and the selection while adding entries.
     */
    public void setOperationItems(FileSystemType fileSystemType, List<FileBean> list) {
        dataList.clear();
        this.operationItems = list;
        this.fileSystemType = fileSystemType;
        if (list.size() != 0) {

            // Files and folders are counted separately so the title can name both kinds when the
            // selection mixes them.
            long fileCount = 0;//统计文件数量
            long dirCount = 0;//统计目录数量
            String title = "";
            for (FileBean fileBean : list) {
                if (fileBean.isDir()) {
                    dirCount++;
                } else {
                    fileCount++;
                }
            }
            // More than one item uses a count format. Example: 2 folders and 3 files pass "2" and
            // "3" to the mixed format; 4 files alone pass "4" to the files-only format; 3 folders
            // alone pass "3" to the folders-only format.
            if (fileCount + dirCount > 1) {
                if (fileCount > 0 && dirCount > 0) {
                    title = String.format(ChainedApp.getAppContext().getResources().getString(R.string.file_tableFooter_title), String.valueOf(dirCount), String.valueOf(fileCount));
                } else if (fileCount > 0) {
                    title = String.format(ChainedApp.getAppContext().getResources().getString(R.string.file_tableFooter_title_onlyFile), String.valueOf(fileCount));
                } else {
                    title = String.format(ChainedApp.getAppContext().getResources().getString(R.string.file_tableFooter_title_onlyFolder), String.valueOf(dirCount));
                }
            } else {
                // With one item the counts sum to 1, so the title is simply that item's name.
                title = list.get(0).getName();
            }
            // isMulti drives the single-versus-multiple branch below; only single selections get
            // entries such as rename.
            boolean isMulti = list.size() > 1;
            // Both flags are reset before the loop so values from a previous selection never carry
            // over. Any directory clears isOnlyFile, and any item that is not offline clears
            // isAllDownloaded.
            isOnlyFile = true;
            isAllDownloaded = true;
            for (FileBean operationItem : list) {
                if (operationItem.isDir()) {
                    isOnlyFile = false;
                }
                // One item that does not report getIsOffLine is enough to switch the menu to a
                // download entry.
                if (!operationItem.getIsOffLine()) {
                    isAllDownloaded = false;
                }
            }
            // Classification goes by the extension name alone. Example: a.jpg and b.mp4 keep
            // isPhoto true; a.jpg and c.txt set it false, and once false it stays false for the
            // rest of the loop.
            isPhoto = true;
            for (FileBean operationItem : list) {
                FileClassification fileExtend = FileClassification.getFileExtend(operationItem.getExtend_name());
                if (fileExtend != FileClassification.IMAGE && fileExtend != FileClassification.VIDEO) {
                    isPhoto = false;
                }
            }
            // judgeIsUploadOrDownload both tests the selection and, as a side effect, adds the
            // cancel-upload and cancel-download entries to dataList. When it returns true those
            // are the only entries, and the normal builders are skipped.
            if (judgeIsUploadOrDownload()) {
                alert.setParts(dataList, title);
            } else {
                // The builder is chosen first by source and then by isMulti and isOnlyFile. Each
                // builder only appends to dataList, so the single setParts call after the switch
                // shows their combined result.
                switch (fileSystemType) {
                    case file:
                        if (isMulti) {
                            if (isOnlyFile) {
                                openMyFileMultiAlert();
                            } else {
                                openMyFolderMultiAlert();
                            }
                        } else {
                            if (isOnlyFile) {
                                openMyFileAlert();
                            } else {
                                openMyFolderAlert();
                            }
                        }
                        break;
                    case hidden:
                        if (isMulti) {
                            if (isOnlyFile) {
                                openSafeBoxFileMultiAlert();
                            } else {
                                openSafeBoxFolderMultiAlert();
                            }
                        } else {
                            if (isOnlyFile) {
                                openSafeBoxFileAlert();
                            } else {
                                openSafeBoxFolderAlert();
                            }
                        }
                        break;
                    case share:
                        if (isMulti) {
                            if (isOnlyFile) {
                                openShareFileMultiAlert();
                            } else {
                                openShareFolderMultiAlert();
                            }
                        } else {
                            if (isOnlyFile) {
                                openShareFileAlert();
                            } else {
                                openShareFolderAlert();
                            }
                        }
                        break;
                    case disk:
                        if (isMulti) {
                            if (isOnlyFile) {
                                openDiskFileMultiAlert();
                            } else {
                                openDiskFolderMultiAlert();
                            }
                        } else {
                            if (isOnlyFile) {
                                openDiskFileAlert();
                            } else {
                                openDiskFolderAlert();
                            }
                        }
                        break;
                    case recycle:
                        openRecycleAlert();
                        break;
                    // mark, lately and search share the same branches: several items use the plain
                    // my-file builders, and a single item uses the Mark variants, which add the
                    // open-file-location entry.
                    case mark:
                        if (isMulti) {
                            if (isOnlyFile) {
                                openMyFileMultiAlert();
                            } else {
                                openMyFolderMultiAlert();
                            }
                        } else {
                            if (isOnlyFile) {
                                openMyFileMarkAlert();
                            } else {
                                openMyFolderMarkAlert();
                            }
                        }
                        break;
                    case lately:
                        if (isMulti) {
                            if (isOnlyFile) {
                                openMyFileMultiAlert();
                            } else {
                                openMyFolderMultiAlert();
                            }
                        } else {
                            if (isOnlyFile) {
                                openMyFileMarkAlert();
                            } else {
                                openMyFolderMarkAlert();
                            }
                        }
                        break;
                    case search:
                        if (isMulti) {
                            if (isOnlyFile) {
                                openMyFileMultiAlert();
                            } else {
                                openMyFolderMultiAlert();
                            }
                        } else {
                            if (isOnlyFile) {
                                openMyFileMarkAlert();
                            } else {
                                openMyFolderMarkAlert();
                            }
                        }
                        break;
                    // A single item found in a disk search uses the search builders, which match
                    // the disk ones except that they have no import entry.
                    case searchDisk: {
                        if (isMulti) {
                            if (isOnlyFile) {
                                openDiskFileMultiAlert();
                            } else {
                                openDiskFolderMultiAlert();
                            }
                        } else {
                            if (isOnlyFile) {
                                openSearchDiskFileAlert();
                            } else {
                                openSearchDiskFolderAlert();
                            }
                        }
                        break;
                    }
                    // A multi-selection on the photo wall adds nothing, so the popup receives an
                    // empty dataList.
                    case photoWall:
                        if (!isMulti) {
                            openFilePhotoWallAlert();
                        }
                        break;
                    default:
                        break;
                }
                // dataList is handed over only after the chosen builder has run, together with the
                // title computed above.
                alert.setParts(dataList, title);
            }
        }
    }

    /**
     * Returns true when newItems differs from the current selection in size, or in the fid at any
     * position. It compares order as well as members, so the same files in a different order count
     * as a change.
     */
    private boolean isCanRefresh(List<FileBean> newItems) {
        if (operationItems.size() == newItems.size()) {
            for (int i = 0; i < newItems.size(); i++) {
                FileBean oldItem = operationItems.get(i);
                FileBean newItem = newItems.get(i);
                if (!oldItem.getFid().equals(newItem.getFid())) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * The original-image entry is offered only when the first item reports isPhoto. The download
     * entry is added regardless of isAllDownloaded, unlike the other builders, which go through
     * addDownloadByJudge.
     */
    private void openFilePhotoWallAlert() {
        if (operationItems.get(0).isPhoto()) {
            addPhotoOriginalImage();
        }
        addPhotoDownload();

    }

    /**
     * The order of these calls is the order of entries in the popup; no rename entry is added when
     * several items are selected.
     */
    private void openMyFileMultiAlert() {
        addFileSend();
        addDownloadByJudge();
        addFileMove();
        addFileCopy();
        addFileDelete();
        addFileMoveToHidden();
        addMarkOrCancelMarkFiles();
    }

    /**
     * Single item from the mark, lately or search views: the my-file single set, plus the
     * open-file-location entry placed just before the mark toggle.
     */
    private void openMyFileMarkAlert() {
        addFileSend();
        addDownloadByJudge();
        addFileMove();
        addFileCopy();
        addFileDelete();
        addFileMoveToHidden();
        addFileNameEdit();
        addFindFileLocation();
        addMarkOrCancelMarkFiles();

    }

    /**
     * Same entries as for several files; a folder in the selection changes nothing here.
     */
    private void openMyFolderMultiAlert() {
        addFileSend();
        addDownloadByJudge();
        addFileMove();
        addFileCopy();
        addFileDelete();
        addFileMoveToHidden();
        addMarkOrCancelMarkFiles();
    }

    /**
     * Single file in my files: adds rename, but not the location entry.
     */
    private void openMyFileAlert() {
        addFileSend();
        addDownloadByJudge();
        addFileMove();
        addFileCopy();
        addFileDelete();
        addFileMoveToHidden();
        addFileNameEdit();
        addMarkOrCancelMarkFiles();
    }

    /**
     * A single folder in my files gets exactly the same entries as a single file.
     */
    private void openMyFolderAlert() {
        addFileSend();
        addDownloadByJudge();
        addFileMove();
        addFileCopy();
        addFileDelete();
        addFileMoveToHidden();
        addFileNameEdit();
        addMarkOrCancelMarkFiles();
    }

    /**
     * Single folder from mark, lately or search; the entries match openMyFileMarkAlert.
     */
    private void openMyFolderMarkAlert() {
        addFileSend();
        addDownloadByJudge();
        addFileMove();
        addFileCopy();
        addFileDelete();
        addFileMoveToHidden();
        addFileNameEdit();
        addFindFileLocation();
        addMarkOrCancelMarkFiles();
    }

    /**
     * Safe-box selections offer moving out of the safe area instead of into it, and get no mark
     * toggle.
     */
    private void openSafeBoxFileMultiAlert() {
        addFileSend();
        addDownloadByJudge();
        addFileMove();
        addFileCopy();
        addFileDelete();
        addFileMoveFromHidden();
    }

    /**
     * When the safe-box selection includes a folder, the send entry is left out.
     */
    private void openSafeBoxFolderMultiAlert() {
        addDownloadByJudge();
        addFileMove();
        addFileCopy();
        addFileDelete();
        addFileMoveFromHidden();
    }

    /**
     * Single safe-box file: the multi-file set plus rename, added last.
     */
    private void openSafeBoxFileAlert() {
        addFileSend();
        addDownloadByJudge();
        addFileMove();
        addFileCopy();
        addFileDelete();
        addFileMoveFromHidden();
        addFileNameEdit();
    }

    /**
     * Single safe-box folder: no send entry, with rename added last.
     */
    private void openSafeBoxFolderAlert() {
        addDownloadByJudge();
        addFileMove();
        addFileCopy();
        addFileDelete();
        addFileMoveFromHidden();
        addFileNameEdit();
    }

    private void openShareGroupAlert() {
        if (isOnlyFile) {
            addFileMove();
            addFileDelete();
        } else {
            addFileNameEdit();
            addShareGroupDelete();
        }
    }

    /**
     * Shared files get the transfer-onto-my-files entry in place of the safe-area and mark
     * entries.
     */
    private void openShareFileMultiAlert() {
        addFileSend();
        addDownloadByJudge();
        addFileMove();
        addFileCopy();
        addFileDelete();
        addTransferOntoMyFile();
    }

    /**
     * A folder in a shared selection drops the send entry.
     */
    private void openShareFolderMultiAlert() {
        addDownloadByJudge();
        addFileMove();
        addFileCopy();
        addFileDelete();
        addTransferOntoMyFile();
    }

    /**
     * Single shared file: rename is appended after the transfer entry.
     */
    private void openShareFileAlert() {
        addFileSend();
        addDownloadByJudge();
        addFileMove();
        addFileCopy();
        addFileDelete();
        addTransferOntoMyFile();
        addFileNameEdit();
    }

    /**
     * Single shared folder: no send entry, with rename last.
     */
    private void openShareFolderAlert() {
        addDownloadByJudge();
        addFileMove();
        addFileCopy();
        addFileDelete();
        addTransferOntoMyFile();
        addFileNameEdit();
    }

    /**
     * Disk selections end with the import entry and have no safe-area or mark entries.
     */
    private void openDiskFileMultiAlert() {
        addFileSend();
        addDownloadByJudge();
        addFileMove();
        addFileCopy();
        addFileDelete();
        addFileImportBox();
    }

    /**
     * Disk selection with a folder: the send entry is left out.
     */
    private void openDiskFolderMultiAlert() {
        addDownloadByJudge();
        addFileMove();
        addFileCopy();
        addFileDelete();
        addFileImportBox();

    }

    private void openDiskDownloadAlert() {
        addFileDelete();
    }

    /**
     * Single disk file: rename comes before import.
     */
    private void openDiskFileAlert() {
        addFileSend();
        addDownloadByJudge();
        addFileMove();
        addFileCopy();
        addFileDelete();
        addFileNameEdit();
        addFileImportBox();
    }

    /**
     * Single file from a disk search: the same as openDiskFileAlert, without the import entry.
     */
    private void openSearchDiskFileAlert() {
        addFileSend();
        addDownloadByJudge();
        addFileMove();
        addFileCopy();
        addFileDelete();
        addFileNameEdit();
    }

    /**
     * Single disk folder: no send entry, then rename and import.
     */
    private void openDiskFolderAlert() {
        addDownloadByJudge();
        addFileMove();
        addFileCopy();
        addFileDelete();
        addFileNameEdit();
        addFileImportBox();

    }

    /**
     * Single folder from a disk search: no send entry and no import entry.
     */
    private void openSearchDiskFolderAlert() {
        addDownloadByJudge();
        addFileMove();
        addFileCopy();
        addFileDelete();
        addFileNameEdit();
    }

    /**
     * Recycle-bin entries ignore both single versus multiple and files versus folders.
     */
    private void openRecycleAlert() {
        addRecycleRestoreAlert();
        addRecycleDeleteAlert();
    }

    /**
     * Splits the selection by getIsOffLine: offline items are checked only for download states,
     * the others only for upload states. Matching items are collected into separate lists and,
     * when non-empty, become a cancel-upload entry and then a cancel-download entry, in that
     * order. It returns true if either entry was added. Example: one item uploading and one
     * downloading gives both entries; one uploading and one idle gives only cancel-upload,
     * covering just the uploading item.
     */
    private boolean judgeIsUploadOrDownload() {
        boolean isDownloadOrUpload = false;
        List<FileBean> uploadFiles = new ArrayList<>();
        List<FileBean> downloadFiles = new ArrayList<>();
        boolean isContainDownload = false;
        boolean isContainUpload = false;
        for (FileBean operationItem : operationItems) {
            if (operationItem.getIsOffLine()) {
                if (operationItem.isDownloading() || operationItem.isDownloadPause() || operationItem.isDownloadNoWifiWaiting() ||
                        operationItem.isDownloadFailed() || operationItem.isDownloading() || operationItem.isDownloadQueueing()) {
                    downloadFiles.add(operationItem);
                    isContainDownload = true;
                }
            } else {
                if (operationItem.isUploading() || operationItem.isUploading() || operationItem.isUploadNoWifiWaiting() ||
                        operationItem.isUploadPause() || operationItem.isUploadQueueing() || operationItem.isUploadFailed()) {
                    uploadFiles.add(operationItem);
                    isContainUpload = true;
                }
            }
        }
        if (isContainUpload) {
            addStopUpload(uploadFiles);
        }
        if (isContainDownload) {
            addStopDownload(downloadFiles);
        }
        if (isContainUpload || isContainDownload) {
            isDownloadOrUpload = true;
        }
        return isDownloadOrUpload;
    }

    /**
     * The label comes from ChainedApp.getCurrentActivity rather than from the stored activity.
     */
    private void addPhotoOriginalImage() {
        dataList.add(new FunctionMenuBottomAlert.FileMenuPartData(ChainedApp.getCurrentActivity().getResources().getString(R.string.photo_operationMenuAlert_originalImage),
                R.mipmap.icon_operation_menu_download_photo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadOriginalListener != null) {
                    loadOriginalListener.onClick(v);
                }
                alert.closePopupWindow();
            }
        }));
    }

    /**
     * Photo-wall download: sizes are summed when the entry is tapped. It then closes the selection
     * and the popup and hands the sum to downloadFileList for the mobile-data check.
     */
    private void addPhotoDownload() {
        dataList.add(new FunctionMenuBottomAlert.FileMenuPartData(this.activity.getResources().getString(R.string.all_download),
                R.mipmap.icon_operation_menu_download, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long sumSize = 0;
                for (FileBean operationItem : operationItems) {
                    sumSize += operationItem.getSize();
                }
                FileMsgSender.closeSelect();
                alert.closePopupWindow();
                downloadFileList(activity, operationItems, sumSize);
            }
        }));
    }

    /**
     * The whole current selection goes to the share dialog; this listener does not close the popup
     * itself.
     */
    private void addFileSend() {
        dataList.add(new FunctionMenuBottomAlert.FileMenuPartData(this.activity.getResources().getString(R.string.shareToOtherApp),
                R.mipmap.icon_operation_menu_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowFile.showShareFilesDialog(operationItems);
            }
        }));
    }

    /**
     * When every item is already offline, this slot becomes removal from the device; otherwise it
     * is a download entry labelled and iconed as passed.
     */
    private void addDownloadByJudge() {
        if (isAllDownloaded) {
            addFileDeleteOffLine();
        } else {
            addFileDownOffLine(this.activity.getResources().getString(R.string.download_to_phone), R.mipmap.icon_operation_menu_download);
        }
    }

    /**
     * The root type is taken from the first item only, so the whole selection is treated as coming
     * from the place that item belongs to.
     */
    private void addFileMove() {
        dataList.add(new FunctionMenuBottomAlert.FileMenuPartData(activity.getResources().getString(R.string.file_operationMenu_move),
                R.mipmap.icon_operation_menu_move, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileMenuPartCustom.showFileOperationActivity(activity, operationItems, null, null, FileOperationPresenter.OperationType.MOVE, getFileFromType(operationItems.get(0)));
            }
        }));
    }

    /**
     * Same as move, but with COPY; the photo and local-file lists are passed as null.
     */
    private void addFileCopy() {
        dataList.add(new FunctionMenuBottomAlert.FileMenuPartData(activity.getResources().getString(R.string.file_operationMenu_copy),
                R.mipmap.icon_operation_menu_copy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileMenuPartCustom.showFileOperationActivity(activity, operationItems, null, null, FileOperationPresenter.OperationType.COPY, getFileFromType(operationItems.get(0)));
            }
        }));
    }

    /**
     * Starts the move into the safe area directly, behind a progress dialog, instead of opening
     * the operation screen.
     */
    private void addFileMoveToHidden() {
        dataList.add(new FunctionMenuBottomAlert.FileMenuPartData(activity.getResources().getString(R.string.file_operationMenu_moveIntoSafeArea),
                R.mipmap.icon_operation_menu_move_to_safe, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileMenuPartCustom.showIntoEncryptDialog(activity, operationItems);
            }
        }));
    }

    /**
     * The fids are collected when the menu is built, so a tap cancels exactly the items that were
     * uploading at that time, even if the selection list changes later. The cancel call runs on
     * the io scheduler and subscribe gets no handlers, so nothing follows it on the main thread; a
     * YHSdkException only produces a toast with its message.
     */
    private void addStopUpload(List<FileBean> list) {
        final List<String> fids = new ArrayList<>();
        for (FileBean fileBean : list) {
            fids.add(fileBean.getFid());
        }
        dataList.add(new FunctionMenuBottomAlert.FileMenuPartData(activity.getResources().getString(R.string.all_cancelUpload),
                R.mipmap.icon_operation_menu_cancel_upload, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is closed as soon as the entry is tapped, before the cancel call
                // has run.
                FileMsgSender.closeSelect();
                Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        try {
                            CoreRegistry.getCurrent().getFileManager().cancelUploadTasks(fids);
                            subscriber.onCompleted();
                        } catch (YHSdkException e) {
                            e.printStackTrace();
                            ToastUtil.show(e.getMessage());
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();

            }
        }));
    }

    /**
     * As in addStopUpload, the fids are fixed when the menu is built. Here onCompleted is called
     * after the cancel call whether or not it threw.
     */
    private void addStopDownload(final List<FileBean> list) {

        final List<String> fids = new ArrayList<>();
        for (FileBean fileBean : list) {
            fids.add(fileBean.getFid());
        }
        dataList.add(new FunctionMenuBottomAlert.FileMenuPartData(activity.getResources().getString(R.string.all_cancelDownloadToDevice),
                R.mipmap.icon_operation_menu_cancel_download, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileMsgSender.closeSelect();
                Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(final Subscriber<? super Object> subscriber) {
                        try {
                            CoreRegistry.getCurrent().getFileManager().cancelDownloadTasks(fids);
                        } catch (YHSdkException e) {
                            ToastUtil.show(e.getMessage());
                        }
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
            }
        }));
    }

    private void addFileShare() {
        dataList.add(new FunctionMenuBottomAlert.FileMenuPartData(activity.getResources().getString(R.string.shareToMember),
                R.mipmap.icon_operation_menu_share_to_member, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileOperationActivity(activity, operationItems.get(0), FileOperationPresenter.OperationType.SHARE, FileOperationPresenter.OperationRootType.SHARE);
            }
        }));
    }

    /**
     * Closes the popup and the selection before the dialog opens. Only the first item is renamed;
     * the builders used by setOperationItems add this entry only for a single item.
     */
    private void addFileNameEdit() {
        dataList.add(new FunctionMenuBottomAlert.FileMenuPartData(activity.getResources().getString(R.string.file_operationMenu_rename),
                R.mipmap.icon_operation_menu_rename, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAlert();
                FileMsgSender.closeSelect();
                showRenameDialog(activity, operationItems.get(0));
            }
        }));
    }

    /**
     * The confirmation names a single item in quotes, or shows the count with a fixed suffix for
     * several items. Confirming closes the selection, shows a loading dialog and calls backupFiles
     * with every selected fid on the io scheduler.
     */
    private void addFileImportBox() {
        dataList.add(new FunctionMenuBottomAlert.FileMenuPartData("导入我家云", R.mipmap.icon_operation_menu_import_my_cloud, new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                String tipName;
                if (operationItems.size() == 1) {
                    tipName = "\"" + operationItems.get(0).getName() + "\"";
                } else {
                    tipName = operationItems.size() + "项";
                }
                new CommonAlertDialog(activity, "确定导入" + tipName + "吗？")
                        .addButtonNoListener(activity.getResources().getString(R.string.all_cancel))
                        .addButton(activity.getResources().getString(R.string.all_makesure), new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View v) {
                                // The selection closes before the backup starts, so it is gone
                                // whatever the outcome.
                                FileMsgSender.closeSelect();
                                LoadingDialog.showLoading(activity);
                                Observable.create(new Observable.OnSubscribe<Boolean>() {
                                    @Override
                                    public void call(Subscriber<? super Boolean> subscriber) {
                                        try {
                                            List<String> fids = new ArrayList<>();
                                            for (FileBean operationItem : operationItems) {
                                                fids.add(operationItem.getFid());
                                            }
                                            CoreRegistry.getCurrent().getFileManager().backupFiles(fids);
                                            subscriber.onNext(true);
                                            subscriber.onCompleted();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            subscriber.onError(e);
                                        }
                                    }
                                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean aBoolean) {
                                        // On success the loading dialog is dismissed after 800 ms,
                                        // and only then is the follow-up notice shown, so the two
                                        // dialogs never overlap.
                                        LoadingDialog.dismissAfterThenCallback(800, new DelayUtil.SuccessCallback() {
                                            @Override
                                            public void onSuccess() {
                                                new CommonAlertDialog(activity, "添加成功，可在导入列表查看进度")
                                                        .addButtonNoListener(activity.getResources().getString(R.string.all_Ihaveknowthat))
                                                        .show4();
                                            }
                                        });
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // On failure the loading dialog is dismissed at once, and
                                        // the exception message is appended to the failure toast.
                                        LoadingDialog.dismiss();
                                        ToastUtil.show(activity.getResources().getString(R.string.all_operationFailed) + "，" + throwable.getMessage());
                                    }
                                });
                            }
                        }).show4();

            }
        }));
    }

    /**
     * Opens the confirmation first; nothing is deleted until the user confirms there.
     */
    private void addFileDelete() {
        dataList.add(new FunctionMenuBottomAlert.FileMenuPartData(activity.getResources().getString(R.string.all_delete),
                R.mipmap.icon_operation_menu_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(activity, operationItems);
            }
        }));
    }


    /**
     * The mark entry wins as soon as one item is unmarked, so cancel-mark appears only when every
     * item is marked. Example: one marked item and one unmarked item give mark; two marked items
     * give cancel-mark.
     */
    private void addMarkOrCancelMarkFiles() {
        boolean hasUnMarkedFile = false;
        for (FileBean fileBean : operationItems) {
            if (!fileBean.isMarked()) {
                hasUnMarkedFile = true;
                break;
            }
        }
        if (hasUnMarkedFile) {
            addMarkFiles();
        } else {
            addCancelMarkFiles();
        }
    }

    /**
     * When tapped, looks up the parent of the first item on the calling thread and opens it as a
     * NORMAL directory. A YHSdkException shows its message and opens nothing.
     */
    private void addFindFileLocation() {
        dataList.add(new FunctionMenuBottomAlert.FileMenuPartData("打开文件位置", R.mipmap.icon_operation_menu_open_file_location, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileBean parentFile;
                try {
                    parentFile = CoreRegistry.getCurrent().getFileManager().getFileByFid(operationItems.get(0).getParentFid());
                    UIShowFile.showDirDisplayActivity(activity, FileDirPresenter.IFileDirView.DirectoryType.NORMAL, true, parentFile);
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    ToastUtil.show(e.getMessage());
                }
            }
        }));
    }

    /**
     * Marks every selected fid on the io scheduler behind a loading dialog. Success closes the
     * selection and the dialog; failure keeps the dialog and shows the error in it. The beans'
     * marked flags are not changed here.
     */
    private void addMarkFiles() {
        dataList.add(new FunctionMenuBottomAlert.FileMenuPartData(activity.getResources().getString(R.string.markFiles),
                R.mipmap.icon_operation_menu_mark, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog.showLoadingInAppContext();
                Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        List<String> fids = new ArrayList<>();
                        for (FileBean operationItem : operationItems) {
                            fids.add(operationItem.getFid());
                        }
                        try {
                            CoreRegistry.getCurrent().getFileManager().markFiles(fids);
                            subscriber.onNext(true);
                            subscriber.onCompleted();
                        } catch (YHSdkException e) {
                            e.printStackTrace();
                            subscriber.onError(e);
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        FileMsgSender.closeSelect();
                        LoadingDialog.dismiss();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LoadingDialog.showMessage(throwable.getMessage());
                    }
                });


            }
        }));

    }

    /**
     * Same flow as marking, but with cancelMarkFiles, and with extra updates to the beans after
     * success.
     */
    private void addCancelMarkFiles() {
        dataList.add(new FunctionMenuBottomAlert.FileMenuPartData(activity.getResources().getString(R.string.cancelMarkFiles),
                R.mipmap.icon_operation_menu_cancel_mark, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog.showLoadingInAppContext();
                Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        List<String> fids = new ArrayList<>();
                        for (FileBean operationItem : operationItems) {
                            fids.add(operationItem.getFid());
                        }
                        try {
                            CoreRegistry.getCurrent().getFileManager().cancelMarkFiles(fids);
                            subscriber.onNext(true);
                            subscriber.onCompleted();
                        } catch (YHSdkException e) {
                            e.printStackTrace();
                            subscriber.onError(e);
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        FileMsgSender.closeSelect();
                        // After a successful call, each bean's flag is cleared and a cancel-mark
                        // message is sent with its parent fid, before the loading dialog is
                        // dismissed.
                        for (FileBean operationItem : operationItems) {
                            operationItem.setMarked(false);
                            FileMsgSender.cancelMarkFile(operationItem.getParentFid(), operationItem);
                        }
                        LoadingDialog.dismiss();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LoadingDialog.showMessage(throwable.getMessage());
                    }
                });
            }
        }));
    }

    /**
     * Opens the operation screen for the whole selection with MOVE_FROM_ENCRYPT and a NORMAL root.
     */
    private void addFileMoveFromHidden() {
        dataList.add(new FunctionMenuBottomAlert.FileMenuPartData(this.activity.getResources().getString(R.string.file_operationMenu_moveOutofSafeArea),
                R.mipmap.icon_operation_menu_move_out_safe, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileMenuPartCustom.showFileOperationActivity(activity, operationItems, null, null, FileOperationPresenter.OperationType.MOVE_FROM_ENCRYPT, FileOperationPresenter.OperationRootType.NORMAL);
            }
        }));
    }

    private void addShareGroupDelete() {
        dataList.add(new FunctionMenuBottomAlert.FileMenuPartData(this.activity.getResources().getString(R.string.share_operationMenu_deleteShare),
                R.mipmap.icon_operation_menu_delete_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(activity, operationItems);
            }
        }));
    }

    /**
     * Opens the operation screen for the whole selection with PRESERVE and a NORMAL root.
     */
    private void addTransferOntoMyFile() {
        dataList.add(new FunctionMenuBottomAlert.FileMenuPartData(this.activity.getResources().getString(R.string.share_operationMenu_transferOntoMyFile),
                R.mipmap.icon_operation_menu_safe_to_file, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileMenuPartCustom.showFileOperationActivity(activity, operationItems, null, null, FileOperationPresenter.OperationType.PRESERVE, FileOperationPresenter.OperationRootType.NORMAL);
            }
        }));
    }

    /**
     * Asks for confirmation before restoring the whole selection from the recycle bin.
     */
    private void addRecycleRestoreAlert() {
        dataList.add(new FunctionMenuBottomAlert.FileMenuPartData(this.activity.getResources().getString(R.string.more_recyclebin_restore),
                R.mipmap.icon_operation_menu_recycle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReduceRecycleFileListDialog(activity, operationItems);
            }
        }));
    }

    /**
     * Purging from the recycle bin has its own confirmation and task flow, separate from
     * showDeleteDialog.
     */
    private void addRecycleDeleteAlert() {
        dataList.add(new FunctionMenuBottomAlert.FileMenuPartData(this.activity.getResources().getString(R.string.all_delete),
                R.mipmap.icon_operation_menu_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteRecycleFileListDialog(activity, operationItems);
            }
        }));
    }

    /**
     * The size is summed when the menu is built, not when tapped. Example: items of 1048576 and
     * 524288 bytes pass 1572864 to Formater.formatBytes. Tapping calls removeCacheValue for the
     * whole selection.
     */
    private void addFileDeleteOffLine() {
        long sumSize = 0;
        for (FileBean operationItem : operationItems) {
            sumSize += operationItem.getSize();
        }
        // The label includes the total size of all selected items, formatted with
        // Formater.
        dataList.add(new FunctionMenuBottomAlert.FileMenuPartData(String.format(this.activity.getResources().getString(R.string.file_opeartionMenu_removeFromDevice), Formater.formatBytes(sumSize)),
                R.mipmap.icon_operation_menu_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeCacheValue(operationItems);
            }
        }));
    }

    /**
     * Unlike addFileDeleteOffLine, the size is summed at tap time. Unlike addPhotoDownload, it
     * closes the selection but does not call closePopupWindow itself.
     */
    private void addFileDownOffLine(String title, int icon) {
        dataList.add(new FunctionMenuBottomAlert.FileMenuPartData(title, icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long sumSize = 0;
                for (FileBean operationItem : operationItems) {
                    sumSize += operationItem.getSize();
                }
                FileMsgSender.closeSelect();
                downloadFileList(activity, operationItems, sumSize);
            }
        }));
    }


    /**
     * The lists go through static fields of ActivityFileOperation, not through the Intent; only
     * the two enums are added as extras, under "operationFromType" and "operationType". Every call
     * overwrites all three fields, so a list passed as null clears whatever an earlier call left
     * there.
     */
    public static void showFileOperationActivity(Context context, List<FileBean> fileBeanList, List<PhotoBean> photoBeanList, List<LocalFileBean> localFileBeanList,
                                                 FileOperationPresenter.OperationType operationType, FileOperationPresenter.OperationRootType operationFromType) {
        Intent intent = new Intent(context, ActivityFileOperation.class);
        ActivityFileOperation.localFileBeanList = localFileBeanList;
        ActivityFileOperation.photoBeanList = photoBeanList;
        ActivityFileOperation.fileBeanList = fileBeanList;
        intent.putExtra("operationFromType", operationFromType);
        intent.putExtra("operationType", operationType);
        context.startActivity(intent);
    }

    /**
     * Checks run in the order disk, encrypt child, share, with NORMAL as the fallback. Example: an
     * item that is both an encrypt child and shared gives ENCRYPT.
     */
    private static FileOperationPresenter.OperationRootType getFileFromType(FileBean fileBean) {
        return fileBean.isLocalDiskFile()
                ? FileOperationPresenter.OperationRootType.DISK :
                fileBean.isEncryptChild()
                        ? FileOperationPresenter.OperationRootType.ENCRYPT :
                        fileBean.isShare()
                                ? FileOperationPresenter.OperationRootType.SHARE : FileOperationPresenter.OperationRootType.NORMAL;
    }

    /**
     * Shows a progress dialog whose negative button only dismisses it, so the move keeps running
     * and the completion toast still appears. moveToSelectedFolder runs on the io scheduler and
     * reports through its callback, whose complete method emits true and ends the stream.
     */
    private static void showIntoEncryptDialog(Context context, final List<FileBean> fileBeanList) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, context.getResources().getString(R.string.all_runInBackground), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.dismiss();
            }
        });
        // Only touches outside the dialog are ignored; the button can still close it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(context.getResources().getString(R.string.file_moveToSafeArea_operationAttention));
        progressDialog.show();
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                try {
                    CoreRegistry.getCurrent().getFileManager().moveToSelectedFolder(fileBeanList, new IAppModuleProgressCallback<AppModuleFileInfo>() {
                        @Override
                        public void start() {

                        }

                        @Override
                        public void notifyProgress(final int status, final String message, final long current, final long total) {
                            // Progress is posted to the main thread because the dialog is changed
                            // from the callback, and that callback is not assumed to run on the
                            // main thread.
                            ChainedApp.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Status 2 is treated as failure: the dialog closes and the
                                    // message becomes the error. Any other status rewrites the
                                    // text with current and total, both formatted by formatBytes.
                                    if (status == 2) {
                                        progressDialog.dismiss();
                                        subscriber.onError(new Exception(message));
                                    } else {
                                        progressDialog.setMessage(context.getResources().getString(R.string.file_moveToSafeArea_operationAttention) +
                                                "\n" + Formater.formatBytes(current) + "/" + Formater.formatBytes(total));
                                    }
                                }
                            });
                        }

                        public void handleInfos(AppModuleFileInfo[] appModuleFileInfos) {

                        }

                        @Override
                        public void complete() {
                            // Emitting true and completing here is what leads to the success
                            // handler and its toast.
                            subscriber.onNext(true);
                            subscriber.onCompleted();
                        }

                        @Override
                        public void notifyResult(AppModuleFileInfo[] appModuleFileInfos) {
                            handleInfos(appModuleFileInfos);
                        }
                    });
                } catch (YHSdkException e) {
                    // A YHSdkException thrown by the call itself also ends in the failure toast.
                    subscriber.onError(e);
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                // The dialog is dismissed only if still showing, because the background button may
                // already have closed it.
                ToastUtil.show(context.getResources().getString(R.string.file_move_completeAttention));
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                FileMsgSender.closeSelect();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastUtil.show(context.getResources().getString(R.string.move_failed) + "，" + throwable.getMessage());
            }
        });
    }

    private static void showFileOperationActivity(final Context context, FileBean tempFileBean,
                                                  FileOperationPresenter.OperationType operationType, FileOperationPresenter.OperationRootType operationFromType) {
        List<FileBean> fileBeans = new ArrayList<>();
        fileBeans.add(tempFileBean);
        showFileOperationActivity(context, fileBeans, null, null, operationType, operationFromType);
    }

    /**
     * Renames one item through a dialog with one input field. The field starts with the full name,
     * and only the part before the last dot is selected, so the extension stays out of the
     * selection. Example: "report.final.pdf" has its last dot at index 12, so "report.final" is
     * selected; "notes" has no dot and is selected whole; ".bashrc" has its dot at 0, giving an
     * empty selection.
     */
    public static void showRenameDialog(Context context, final FileBean fileBean) {
        final CommonAlertDialog dialog = new CommonAlertDialog(context, context.getResources().getString(R.string.more_deviceManage_deviceName_changeName), R.layout.mgr_one_input_dialog);
        dialog.setOnCreateViewListener(new BaseDialogFragmentPanel.OnCreateView() {
            @Override
            public void onCreateViewOk(View view) {
                final EditText text = (EditText) view.findViewById(R.id.text);
                String name = fileBean.getName();
                text.setText(name);
                // lastIndexOf finds the final dot, so only the last extension is left unselected.
                int index = name.lastIndexOf('.');

                if (index == -1) {
                    text.setSelection(0, text.length());
                } else {
                    text.setSelection(0, index);
                }

                // Focus and the soft keyboard are requested after a 50 ms delay rather than
                // straight from onCreateViewOk.
                DelayUtil.postDelayed(new DelayUtil.SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        text.setFocusableInTouchMode(true);
                        text.requestFocus();
                        InputMethodManager imm = (InputMethodManager) text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(text, 0);
                    }
                }, 50);
            }
        });
        dialog.addButton(context.getResources().getString(R.string.all_makesure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText text = (EditText) dialog.getCustomView().findViewById(R.id.text);
                final String newName = text.getText().toString();
                // A name that hasInvalidFileChar rejects stops here, without calling renameFile.
                if (InputValidator.hasInvalidFileChar(context, newName)) {
                    return;
                }
                // renameFile runs on the io scheduler; the emitted value is null, and the
                // subscriber only closes the selection.
                Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        CoreRegistry.getCurrent().getFileManager().renameFile(fileBean, newName);
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        FileMsgSender.closeSelect();
                    }
                });
            }
        });
        dialog.show4();

    }


    /**
     * Confirms with the selection count in the title and a tip chosen from the first item, then
     * deletes on the io scheduler behind a progress dialog whose cancel button dismisses it. Share
     * and encrypt-child selections go through deleteFiles, all others through moveToRecyclebin;
     * both return a task id. Dismissing before the result arrives cancels that task, and success
     * shows a notice that depends on the item type.
     */
    public static void showDeleteDialog(final Context context, final List<FileBean> fileBeans) {
        final FileBean tempFileBean = fileBeans.get(0);
        final CommonAlertDialog dialog = new CommonAlertDialog(context, String.format(context.getResources().getString(R.string.file_multiSelect_deleteRecycleFiles_alert_confirm),
                String.valueOf(fileBeans.size())), getDeleteInfo(tempFileBean));
        dialog.addButtonNoListener(context.getResources().getString(R.string.all_cancel));
        dialog.addButton(context.getResources().getString(R.string.all_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ProgressDialog progressDialog = new ProgressDialog(context);
                // One-element arrays let the anonymous classes write these values. taskIds also
                // serves as the lock between the io worker, which stores the id, and the dismiss
                // listener on the main thread, which may ask for a cancel.
                final long[] taskIds = new long[1];
                final boolean[] idSet = new boolean[1];
                final boolean[] cancelRequested = new boolean[1];
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage(context.getResources().getString(R.string.deleteing_withThreePoint));
                progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.all_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        progressDialog.dismiss();
                    }
                });
                // finished is written only by the main-thread subscribers, each time before they
                // dismiss the dialog, so a dismiss caused by the result never cancels the task.
                final boolean[] finished = new boolean[1];
                finished[0] = false;
                progressDialog.show();

                Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        try {
                            // The branch depends only on the first item, so a mixed selection
                            // follows that item's kind.
                            if (tempFileBean.isShare() || tempFileBean.isEncryptChild()) {
                                taskIds[0] = CoreRegistry.getCurrent().getFileManager().deleteFiles(fileBeans, new IAppModuleProgressCallback<AppModuleFileInfo>() {
                                    @Override
                                    public void start() {

                                    }

                                    @Override
                                    public void notifyProgress(final int status, final String message, final long current, final long total) {
                                        // Status 2 fails the stream with the given message. Other
                                        // statuses append a current/total count to the deleting
                                        // text; for example, current 3 and total 10 add "3/10".
                                        if (status == 2) {
                                            subscriber.onError(new Exception(message));
                                        } else {
                                            ChainedApp.postToMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    progressDialog.setMessage(context.getResources().getString(R.string.deleteing_withThreePoint) + current + "/" + total);
                                                }
                                            });
                                        }
                                    }

                                    public void handleInfos(AppModuleFileInfo[] appModuleFileInfos) {

                                    }

                                    @Override
                                    public void complete() {
                                        subscriber.onNext(true);
                                        subscriber.onCompleted();
                                    }

                                    @Override
                                    public void notifyResult(AppModuleFileInfo[] appModuleFileInfos) {
                                        handleInfos(appModuleFileInfos);
                                    }
                                });
                            } else {
                                taskIds[0] = CoreRegistry.getCurrent().getFileManager().moveToRecyclebin(fileBeans, new IAppModuleProgressCallback<String>() {
                                    @Override
                                    public void start() {

                                    }

                                    @Override
                                    public void notifyProgress(final int status, final String message, final long current, final long total) {
                                        if (status == 2) {
                                            subscriber.onError(new Exception(message));
                                        } else {
                                            ChainedApp.postToMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    progressDialog.setMessage(context.getResources().getString(R.string.deleteing_withThreePoint) + current + "/" + total);
                                                }
                                            });
                                        }
                                    }

                                    public void handleInfos(String[] strings) {

                                    }

                                    @Override
                                    public void complete() {
                                        subscriber.onNext(true);
                                        subscriber.onCompleted();
                                    }

                                    @Override
                                    public void notifyResult(String[] strings) {
                                        handleInfos(strings);
                                    }
                                });
                            }
                            // The id is published and cancelRequested is checked under the same
                            // lock the dismiss listener takes. A dismiss therefore either sees
                            // idSet and cancels by itself, or leaves the request for this block,
                            // so the cancel is neither lost nor made by both sides.
                            synchronized (taskIds) {
                                idSet[0] = true;
                                if (cancelRequested[0]) {
                                    // The worker makes the deferred cancel right after the id is
                                    // known, and reports it with a success toast.
                                    CoreRegistry.getCurrent().getFileManager().cancelTask(taskIds[0]);
                                    ToastUtil.show(context.getResources().getString(R.string.operated_successfully));
                                }
                            }
                        } catch (YHSdkException e) {
                            e.printStackTrace();
                            subscriber.onError(e);
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // finished is set before dismiss so that the dismiss listener treats the
                        // task as done.
                        finished[0] = true;
                        showDeleteSuccessDialog(context, tempFileBean);
                        progressDialog.dismiss();
                        FileMsgSender.closeSelect();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The same order holds on failure: finished first, then the dialog is
                        // dismissed.
                        finished[0] = true;
                        ToastUtil.show(context.getResources().getString(R.string.delete_failed) + "，" + throwable.getMessage());
                        progressDialog.dismiss();
                        FileMsgSender.closeSelect();
                    }
                });
                // Registering after subscribe still works, because results are delivered on the
                // main thread and cannot run before this click handler returns.
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!finished[0]) {
                            // Until the SDK call has returned the id, the cancel is left for the
                            // worker to make once it has.
                            synchronized (taskIds) {
                                if (!idSet[0]) {
                                    cancelRequested[0] = true;
                                    return;
                                }
                            }
                            try {
                                // Reached only when idSet was true, so taskIds holds the id
                                // returned by the delete call.
                                CoreRegistry.getCurrent().getFileManager().cancelTask(taskIds[0]);
                                ToastUtil.show(context.getResources().getString(R.string.operated_successfully));
                            } catch (YHSdkException e) {
                                e.printStackTrace();
                                ToastUtil.show(context.getResources().getString(R.string.all_operationFailed));
                            }
                        }
                    }
                });
            }
        });
        dialog.show4();
    }

    /**
     * Items from the safe area, a local disk or a share get a plain toast. Other items went to the
     * recycle bin and get a notice, unless the per-uid "show_delete_dialog" preference is false;
     * the notice's close-tips button writes false, so that uid does not see it again.
     */
    private static void showDeleteSuccessDialog(Context context, FileBean tempFileBean) {
        if (tempFileBean.isEncryptChild() || tempFileBean.isLocalDiskFile() || tempFileBean.isShare()) {
            ToastUtil.show(context.getResources().getString(R.string.all_deleteCompleted));
        } else {
            if (PreferencesUtil.getBooleanValue(AppConfig.uid, "show_delete_dialog", true)) {
                new CommonAlertDialog(context, String.format(context.getResources().getString(R.string.file_moveToRecycleBin_completeTips), context.getResources().getString(R.string.all_deviceName)))
                        .addButton(context.getResources().getString(R.string.file_moveToRecycleBin_closeCompleteTips), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PreferencesUtil.setBooleanValue(AppConfig.uid, "show_delete_dialog", false);
                            }
                        }).addButtonNoListener(context.getResources().getString(R.string.all_Ihaveknowthat))
                        .show4();
            }
        }
    }

    /**
     * Chooses the confirmation tip from the first item. Checks run disk, share, encrypt child,
     * unlike getFileFromType, which checks encrypt child before share, so an item that is both
     * gets the share tip here. Disk items and the fallback use the same tip.
     */
    private static String getDeleteInfo(FileBean tempFileBean) {
        String deleteInfo = "";
        if (tempFileBean.isLocalDiskFile()) {
            deleteInfo = ChainedApp.getAppContext().getResources().getString(R.string.file_moveToRecycleBin_fromDisk_tips);
        } else if (tempFileBean.isShare()) {
            deleteInfo = ChainedApp.getAppContext().getResources().getString(R.string.file_moveToRecycleBin_fromShare_tips);

        } else if (tempFileBean.isEncryptChild()) {
            deleteInfo = ChainedApp.getAppContext().getResources().getString(R.string.file_moveToRecycleBin_fromSafeArea_tips);

        } else {
            deleteInfo = ChainedApp.getAppContext().getResources().getString(R.string.file_moveToRecycleBin_fromDisk_tips);

        }
        return deleteInfo;
    }


    /**
     * Asks for confirmation, then purges the selection with deleteTrash on the io scheduler behind
     * a progress dialog. This dialog has no cancel button; it stays cancelable, so the back key
     * can still dismiss it and cancel the stored task.
     */
    public static void showDeleteRecycleFileListDialog(final Context context, final List<FileBean> fileBeanList) {
        CommonAlertDialog alertDialog = new CommonAlertDialog(context, context.getResources().getString(R.string.file_multiSelect_deleteRecycleFiles_alert_title),
                context.getResources().getString(R.string.file_multiSelect_deleteRecycleFiles_alert_message)
        );
        alertDialog.addButtonNoListener(context.getResources().getString(R.string.all_cancel));
        alertDialog.addButton(context.getResources().getString(R.string.delete_makesure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In this dialog, finished is set by the SDK callbacks rather than by the
                // subscriber. The delete task id is stored, so a dismiss before completion cancels
                // the real task.
                final ProgressDialog dialog = new ProgressDialog(context);
                // Holds the id from deleteTrash once the call returns; the dismiss listener reads
                // it when asking for a cancel.
                final long[] taskIds = new long[1];
                final boolean[] finished = new boolean[1];
                finished[0] = false;
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage(context.getResources().getString(R.string.deleteing_withThreePoint));
                dialog.show();
                Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(final Subscriber<? super Boolean> subscriber) {
                        try {
                            taskIds[0] = CoreRegistry.getCurrent().getFileManager().deleteTrash(fileBeanList, new IAppModuleProgressCallback<String>() {
                                @Override
                                public void start() {

                                }

                                @Override
                                public void notifyProgress(final int status, final String message, final long current, final long total) {
                                    // Status 2 marks the task finished before failing, so the
                                    // later dismiss does not call cancelTask.
                                    if (status == 2) {
                                        finished[0] = true;
                                        subscriber.onError(new Exception(message));
                                    } else {
                                        ChainedApp.postToMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.setMessage(context.getResources().getString(R.string.deleteing_withThreePoint) + current + "/" + total);
                                            }
                                        });
                                    }
                                }

                                public void handleInfos(String[] strings) {

                                }

                                @Override
                                public void complete() {
                                    // finished is set before onNext, so it is already true when
                                    // the main thread dismisses the dialog.
                                    finished[0] = true;
                                    subscriber.onNext(true);
                                    subscriber.onCompleted();
                                }

                                @Override
                                public void notifyResult(String[] strings) {
                                    handleInfos(strings);
                                }
                            });
                        } catch (YHSdkException e) {
                            // A failure of the call itself also counts as finished, so no cancel
                            // is attempted for it.
                            finished[0] = true;
                            e.printStackTrace();
                            subscriber.onError(e);
                        }

                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // The completion dialog opens before the progress dialog is dismissed.
                        new CommonAlertDialog(context, context.getResources().getString(R.string.all_deleteCompleted))
                                .addButtonNoListener(context.getResources().getString(R.string.all_makesure)).show4();
                        dialog.dismiss();
                        FileMsgSender.closeSelect();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show(context.getResources().getString(R.string.delete_failed) + "，" + throwable.getMessage());
                        dialog.dismiss();
                        FileMsgSender.closeSelect();
                    }

                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Cancels the stored task only when no callback has reported an end yet.
                        if (!finished[0]) {
                            try {
                                CoreRegistry.getCurrent().getFileManager().cancelTask(taskIds[0]);
                                ToastUtil.show(context.getResources().getString(R.string.operated_successfully));
                            } catch (YHSdkException e) {
                                e.printStackTrace();
                                ToastUtil.show(context.getResources().getString(R.string.all_operationFailed));
                            }
                        }
                    }
                });
            }
        }).show4();
    }

    /**
     * Mirrors the purge flow using recoverTrash: a confirmation, a progress dialog with a running
     * current/total count, a completion dialog, and a cancel of the task if the dialog is
     * dismissed before a callback marks it finished.
     */
    public static void showReduceRecycleFileListDialog(final Context context, final List<FileBean> fileBeanList) {
        CommonAlertDialog alertDialog = new CommonAlertDialog(context, context.getResources().getString(R.string.file_multiSelect_restoreRecycleFiles_alert_title));
        alertDialog.addButtonNoListener(context.getResources().getString(R.string.all_cancel));
        alertDialog.addButton(context.getResources().getString(R.string.file_multiSelect_restoreRecycleFiles_alert_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ProgressDialog dialog = new ProgressDialog(context);
                final long[] taskIds = new long[1];
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage(context.getResources().getString(R.string.more_recyclebin_restore_tip_processing));
                final boolean[] finished = new boolean[1];
                finished[0] = false;
                dialog.show();
                Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(final Subscriber<? super Boolean> subscriber) {
                        try {
                            taskIds[0] = CoreRegistry.getCurrent().getFileManager().recoverTrash(fileBeanList, new IAppModuleProgressCallback<AppModuleFileInfo>() {
                                @Override
                                public void start() {

                                }

                                @Override
                                public void notifyProgress(final int status, final String message, final long current, final long total) {
                                    // As in the purge flow, status 2 ends the task and fails the
                                    // stream, so a dismiss after it does not cancel.
                                    if (status == 2) {
                                        finished[0] = true;
                                        subscriber.onError(new Exception(message));
                                    } else {
                                        ChainedApp.postToMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.setMessage(context.getResources().getString(R.string.more_recyclebin_restore_tip_processing) + current + "/" + total);
                                            }
                                        });
                                    }
                                }

                                public void handleInfos(AppModuleFileInfo[] appModuleFileInfos) {

                                }

                                @Override
                                public void complete() {
                                    finished[0] = true;
                                    subscriber.onNext(true);
                                    subscriber.onCompleted();
                                }

                                @Override
                                public void notifyResult(AppModuleFileInfo[] appModuleFileInfos) {
                                    handleInfos(appModuleFileInfos);
                                }
                            });
                        } catch (YHSdkException e) {
                            finished[0] = true;
                            e.printStackTrace();
                            subscriber.onError(e);
                        }

                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        new CommonAlertDialog(context, context.getResources().getString(R.string.restored_successfully))
                                .addButtonNoListener(context.getResources().getString(R.string.all_makesure))
                                .show4();
                        dialog.dismiss();
                        FileMsgSender.closeSelect();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show(context.getResources().getString(R.string.all_operationFailed) + "，" + throwable.getMessage());
                        dialog.dismiss();
                        FileMsgSender.closeSelect();
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!finished[0]) {
                            try {
                                CoreRegistry.getCurrent().getFileManager().cancelTask(taskIds[0]);
                                ToastUtil.show(context.getResources().getString(R.string.operated_successfully));
                            } catch (YHSdkException e) {
                                e.printStackTrace();
                                ToastUtil.show(context.getResources().getString(R.string.all_operationFailed));
                            }
                        }
                    }
                });
            }
        }).show4();
    }

    /**
     * Cancels the local download of each item on the io scheduler. A YHSdkException on one item
     * only shows a toast, and the loop goes on with the rest. onCompleted is always called, so the
     * removed toast and closeSelect always follow on the main thread. This stream never emits
     * onNext.
     */
    private static void removeCacheValue(final List<FileBean> data) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                for (FileBean item : data) {
                    try {
                        CoreRegistry.getCurrent().getFileManager().cancelDownload(item);
                    } catch (YHSdkException e) {
                        ToastUtil.show(e.getMessage());
                    }
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onCompleted() {
                ToastUtil.show(ChainedApp.getAppContext().getResources().getString(R.string.removed_from_mobile_phone));
                FileMsgSender.closeSelect();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                handleResult((Boolean) o);
            }

            private void handleResult(Boolean aBoolean) {
            }
        });

    }


    /**
     * An instance method because the final toast reads isPhoto. checkMobileDataSize receives the
     * total size first; only onContinue starts downloads, and onCancel does nothing. Directories
     * use startDownloadDir, local-disk files use downloadFileWithSize with their name and size,
     * and other files use startDownloadFile.
     */
    private void downloadFileList(final Context context, final List<FileBean> fileBeanList, long totalSize) {
        DialogHelper.checkMobileDataSize(context, totalSize, new DialogHelper.MobileDataCallback() {

            @Override
            public void onContinue() {
                // The loading dialog and the later notice depend on whether the first item is a
                // local-disk file, so that item stands for the whole list.
                if (fileBeanList.get(0).isLocalDiskFile()) {
                    LoadingDialog.showLoadingInAppContext();
                }

                Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        for (FileBean item : fileBeanList) {
                            // Every item targets the same AppConfig.appDataDir; no path is built
                            // per item.
                            String targetPath = AppConfig.appDataDir;
                            try {
                                if (item.isDir()) {
                                    CoreRegistry.getCurrent().getFileManager().startDownloadDir(item.getFid(), targetPath);
                                } else {
                                    if (item.isLocalDiskFile()) {
                                        CoreRegistry.getCurrent().getFileManager().downloadFileWithSize(item.getFid(), targetPath, item.getName(), item.getSize());
                                    } else {
                                        CoreRegistry.getCurrent().getFileManager().startDownloadFile(item.getFid(), targetPath);
                                    }
                                }
                            } catch (YHSdkException e) {
                                // A failure on one item shows a toast and does not stop the rest
                                // of the list.
                                e.printStackTrace();
                                ToastUtil.show(e.getMessage());
                            }
                        }
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                        if (fileBeanList.get(0).isLocalDiskFile()) {
                            // After the 800 ms dismissal, the notice is built on
                            // ChainedApp.getCurrentActivity, the activity in front at that moment.
                            // Its progress button opens the transfer screen on the download list.
                            LoadingDialog.dismissAfterThenCallback(800, new DelayUtil.SuccessCallback() {
                                @Override
                                public void onSuccess() {
                                    CommonAlertDialog dialog = new CommonAlertDialog(ChainedApp.getCurrentActivity(), "已添加至下载列表，下载完成后可在手机目录FileHarbor中查看。");
                                    dialog.addButton(new String("查看进度"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            FileMsgSender.closeSelect();
                                            UIShowMore.showTransferActivity(ChainedApp.getCurrentActivity(), ActivityTaskList.ShowType.DOWNLOAD);
                                        }
                                    });
                                    dialog.addButton(new String(ChainedApp.getCurrentActivity().getResources().getString(R.string.all_close)), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            FileMsgSender.closeSelect();
                                        }
                                    });
                                    dialog.show4();
                                }
                            });
                        } else {
                            // Downloads that are not from a local disk get only a toast, worded
                            // for photos when every item is an image or video.
                            if (isPhoto) {
                                ToastUtil.show(context.getResources().getString(R.string.photos_will_downloaded_to_nordenix_album));
                            } else {
                                ToastUtil.show(context.getResources().getString(R.string.files_will_downloaded_to_nordenix_album));
                            }
                        }
                        // closeSelect runs in both branches; for disk files it runs before the
                        // delayed notice appears.
                        FileMsgSender.closeSelect();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((Boolean) o);
                    }

                    private void handleResult(Boolean aBoolean) {
                    }
                });


            }

            @Override
            public void onCancel() {

            }
        });
    }

    private boolean judgeMovieCanDownload() {
        return false;
    }


}
