/*
 * Builds and shows the app's bottom pop-up menus for file items: one file or folder, an item still
 * in transfer, an operate-only menu, and two multi-selection menus. Each public entry point counts
 * or inspects the FileBean(s) and builds a list of PopBean items. It inflates a header view and
 * a common footer view and hands all of them to createMenuView. The result goes to showMenu, which
 * stores the GroupedItemBottomMenu in the shared static field. Item clicks reach either an
 * anonymous listener or AllCallback, which dispatch to share, target choosers or the current file
 * core's operator. Each click then dismisses whatever menu that static field holds at that moment.
 */
package com.nordenix.file.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.R;
import com.nordenix.intergration.common.share.SystemShareUtilExtend;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.file.widget.FileImageLoader;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.file.widget.file.DisplayType;
import com.nordenix.file.widget.menu.GroupedCommonView;
import com.nordenix.file.widget.menu.GroupedItemBottomMenu;
import com.nordenix.file.widget.menu.GroupedItemEnum;
import com.nordenix.file.widget.menu.PopBean;
import com.nordenix.ui.BaseDialogFragmentPanel;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.util.DelayUtil;
import com.nordenix.library.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 公用的menu
 * <p>
 * refer :  1. {@link com.nordenix.file.widget.menu.GroupedItemBottomMenu}  2. {@link com.nordenix.file.widget.menu.GroupedCommonView}
 */
public class BottomMenuHelper {

    // 底部弹出的窗口
    static GroupedItemBottomMenu menu;

    // 显示菜单
    public static void showMenu(Context context, View contentView) {
        // Replaces the shared static menu without dismissing any earlier one, so every listener's
        // later menu.dismiss() acts on the most recently shown menu, not necessarily the one it
        // was created for.
        menu = new GroupedItemBottomMenu(context);
        menu.addContent(contentView);
        menu.show();
    }

    /**
     * 创建菜单的view
     *
     * @param context
     * @param listener
     * @param datas
     * @param topView
     * @param bottomView
     * @param isAlpha
     * @return
     */
    public static View createMenuView(Context context, GroupedCommonView.OnItemChangeListener listener, List<PopBean> datas, View topView, View bottomView, boolean isAlpha) {
        // The attribute set is passed as null because the view is built in code; isAlpha and the
        // listener go straight to the GroupedCommonView.
        GroupedCommonView view = new GroupedCommonView(context, null, listener, isAlpha);
        view.bindItems(context, datas);
        view.setTopView(topView);
        view.setBottomView(bottomView);
        // Called last, after the items and both the header and footer views are set, so the
        // containers are refreshed with all of them in place.
        view.updateContainers();
        return view;
    }

    /**
     * 单文件
     */
    public static void showFileMenu(final Context context, DisplayType type, final FileBean bean) {
        // Listener for the single-file and directory menus; it closes over the one bean, so every
        // action below works on a single-item list or on that bean directly.
        GroupedCommonView.OnItemChangeListener callback = new GroupedCommonView.OnItemChangeListener() {
            @Override
            public void onItemClick(View v, GroupedItemEnum item) {
                switch (item) {
                    case sendFile:
                        List<FileBean> list = new ArrayList<FileBean>();
                        list.add(bean);
                        // shareFileBean takes a list, so the single bean is wrapped in a fresh
                        // one-element list.
                        SystemShareUtilExtend.shareFileBean(context, list);
                        break;

                    case deleteFile:
                        // Deletion only happens from the confirm button; the cancel button is
                        // added as a plain button with no handler here.
                        final CommonAlertDialog dialog = new CommonAlertDialog();
                        dialog.setTitle("删除确认");
                        dialog.addButtonNoListener("取消");
                        dialog.addButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // delete bean
                                List<FileBean> list = new ArrayList<FileBean>();
                                list.add(bean);
                                // The delete is issued on the current file core at click time,
                                // with a one-item list and a null second argument.
                                CoreRegistry.getCurrent().getFileManager().deleteFiles(list, null);
                            }
                        });
                        dialog.show4();
                        break;

                    case moveTo:
                        // moveTo picks the chooser by where the bean lives: a shared bean goes to
                        // chooseSaveTargetForFile, any other bean to chooseShareTargetForFile.
                        if (bean.isShare()) {
                            UIShowFile.chooseSaveTargetForFile(context, bean);
                        } else {
                            UIShowFile.chooseShareTargetForFile(context, bean);
                        }
                        break;

                    case copyTo:
                        // 复制
                        if (bean.isShare()) {
                            UIShowFile.chooseMoveTargetForFile(context, bean);
                        } else {
                            UIShowFile.chooseCopyTargetForFile(context, bean);
                        }
                        break;

                    case copyToNormalDir:
                        UIShowFile.chooseCopyTargetForFile(context, bean);
                        break;

                    case copyToSharedDir:
                        UIShowFile.chooseMoveTargetForFile(context, bean);
                        break;

                    default:
                        break;
                }
                // Runs after every click, including unhandled items that fall to default, and
                // dismisses whatever menu showMenu stored last.
                menu.dismiss();
            }

            @Override
            public void onItemSwitchChanged(CompoundButton v, boolean isChecked, GroupedItemEnum item) {
                // Only the offlineAvailable switch is handled: checking it adds the bean to
                // offline, unchecking it cancels offline; other switch items are ignored.
                switch (item) {
                    case offlineAvailable:
                        // 脱机可用
                        if (isChecked) {
                            // set offline
                            CoreRegistry.getCurrent().getFileManager().startDownloadFile(bean.getFid(), AppConfig.appDataDir);
                        } else {
                            CoreRegistry.getCurrent().getFileManager().cancelDownload(bean);
                        }
                        break;

                    default:
                        break;
                }

            }
        };

        // Three menus are possible. A directory gets the folder menu. A file still transferring
        // gets the transfer menu, unless it is offline while type is DisplayType.normal. Every
        // other file gets the plain file menu, e.g. an offline transferring file shown with type
        // normal falls through to it.
        if (bean.isDir()) {
            // 目录
            List<PopBean> datas = new ArrayList<PopBean>();
            datas.add(new PopBean(GroupedItemEnum.moveTo, true));
            datas.add(new PopBean(GroupedItemEnum.copyTo, false));
            datas.add(new PopBean(GroupedItemEnum.deleteFile, true));
            // The last entry depends on the bean's location: a non-shared item offers
            // copyToSharedDir, a shared item offers copyToNormalDir, never both.
            if (!bean.isShare()) {
                // 我的文件 复制到共享文件夹
                datas.add(new PopBean(GroupedItemEnum.copyToSharedDir, false));
            } else {
                // 共享文件夹 复制到我的文件
                datas.add(new PopBean(GroupedItemEnum.copyToNormalDir, false));
            }
            View topView = LayoutInflater.from(context).inflate(R.layout.fl_groupeditem_bottommenu_clickdir_topview, null);
            TextView title = (TextView) topView.findViewById(R.id.tv_title);
            title.setText(bean.getName());
            // The edit icon opens a rename dialog; for directories the whole name is preselected,
            // unlike files, where only the part before the last dot is.
            ImageView file_edit = (ImageView) topView.findViewById(R.id.file_edit);
            file_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final CommonAlertDialog dialog = new CommonAlertDialog(context, "修改文件名", R.layout.mgr_one_input_dialog);
                    dialog.setOnCreateViewListener(new BaseDialogFragmentPanel.OnCreateView() {
                        @Override
                        public void onCreateViewOk(View content) {
                            final EditText text = (EditText) content.findViewById(R.id.text);
                            text.setText(bean.getName());
                            text.selectAll();
                            // Focus and the soft keyboard are requested 50 ms later from a posted
                            // task rather than inside onCreateViewOk itself.
                            DelayUtil.postDelayed(new DelayUtil.SuccessCallback() {
                                @Override
                                public void onSuccess() {
                                    text.setFocusableInTouchMode(true);
                                    text.requestFocus();
                                    InputMethodManager inputManager = (InputMethodManager) text.getContext()
                                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputManager.showSoftInput(text, 0);
                                }
                            }, 50);
                        }
                    });
                    dialog.addButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The EditText is looked up again from the dialog's content view when
                            // the button is pressed, so the text typed by then is what gets sent
                            // to rename.
                            EditText text = (EditText) dialog.getCustomView().findViewById(R.id.text);
                            String newName = text.getText().toString();
                            CoreRegistry.getCurrent().getFileManager().renameFile(bean, newName);
                        }
                    });
                    // The bottom menu is dismissed before the rename dialog is shown, so the two
                    // are not on screen together.
                    menu.dismiss();
                    dialog.show4();
                }
            });
            View menu_dir_pressmore_bottom_view = LayoutInflater.from(context).inflate(R.layout.fl_groupeditem_bottommenu_common_bottomview, null);
            showMenu(context, createMenuView(context, callback, datas, topView, menu_dir_pressmore_bottom_view, false));
        } else if ((bean.isUploadStatus() || bean.isDownloadStatus()) && (bean.getIsOffLine() && type != DisplayType.normal || !bean.getIsOffLine())) {
            // 文件是等待中或者传输中
            List<PopBean> datas = new ArrayList<PopBean>();
            // Offline items get offline-specific resume/pause entries: when the file is neither
            // uploading nor downloading it is taken as waiting and offered goOnOffline, otherwise
            // pause_offline. Both branches add cancelUpload.
            if (bean.getIsOffLine()) {
                if (!bean.isUploading() && !bean.isDownloading()) {
                    datas.add(new PopBean(GroupedItemEnum.goOnOffline, false));
                } else {
                    datas.add(new PopBean(GroupedItemEnum.pause_offline, false));
                }
                datas.add(new PopBean(GroupedItemEnum.cancelUpload, false));
            } else {
                // Non-offline items use the upload pair instead: goOn when idle, pause_upload
                // while uploading or downloading.
                if (!bean.isUploading() && !bean.isDownloading()) {
                    datas.add(new PopBean(GroupedItemEnum.goOn, false));
                } else {
                    datas.add(new PopBean(GroupedItemEnum.pause_upload, false));
                }
                datas.add(new PopBean(GroupedItemEnum.cancelUpload, false));
            }
            View menu_uploading_top_view = LayoutInflater.from(context).inflate(R.layout.fl_groupeditem_bottommenu_uploading_topview, null);
            ImageView upload_icon = (ImageView) menu_uploading_top_view.findViewById(R.id.upload_icon);
            TextView upload_title = (TextView) menu_uploading_top_view.findViewById(R.id.upload_title);
            upload_title.setText(bean.getName());
            FileImageLoader.loadThumb200ByExtend(upload_icon, bean.getReqFileImageParam(), -1, true, false);
            View menu_dir_pressmore_bottom_view = LayoutInflater.from(context).inflate(R.layout.fl_groupeditem_bottommenu_common_bottomview, null);
            // This menu uses AllCallback rather than the local callback, because goOn,
            // pause_upload, pause_offline, goOnOffline and cancelUpload are only handled in
            // AllCallback; the local listener would drop them into default.
            showMenu(context, createMenuView(context, new AllCallback().setContext(context).addBean(bean), datas, menu_uploading_top_view, menu_dir_pressmore_bottom_view, false));
        } else {
            // 普通文件
            List<PopBean> datas = new ArrayList<PopBean>();
            datas.add(new PopBean(GroupedItemEnum.sendFile, false));
            // Only plain files get the offlineAvailable switch; it is built with the bean's
            // current offline flag as an argument.
            datas.add(new PopBean(GroupedItemEnum.offlineAvailable, true, bean.getIsOffLine(), false));
            datas.add(new PopBean(GroupedItemEnum.moveTo, true));
            datas.add(new PopBean(GroupedItemEnum.copyTo, false));
            datas.add(new PopBean(GroupedItemEnum.deleteFile, true));
            if (!bean.isShare()) {
                // 我的文件 复制到共享文件夹
                datas.add(new PopBean(GroupedItemEnum.copyToSharedDir, false));
            } else {
                // 共享文件夹 复制到我的文件
                datas.add(new PopBean(GroupedItemEnum.copyToNormalDir, false));
            }
            View topView = LayoutInflater.from(context).inflate(R.layout.fl_groupeditem_bottommenu_clickfile_topview, null);
            ImageView img = (ImageView) topView.findViewById(R.id.iv_icon);
            TextView head_title = (TextView) topView.findViewById(R.id.head_title);
            TextView head_time = (TextView) topView.findViewById(R.id.head_time);
            head_title.setText(bean.getName());
            // getmTime is multiplied by 1000L so the product is computed as a long; e.g. 3,000,000
            // × 1000 = 3,000,000,000, which would not fit in an int (max 2,147,483,647).
            head_time.setText("上次修改时间：" + TimeUtil.formatTime(bean.getmTime() * 1000L));
            // 设置缩略图
            FileImageLoader.loadThumb200ByExtend(img, bean.getReqFileImageParam(), -1, true, false);
            // 设置重命名窗口
            topView.findViewById(R.id.iv_rename).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final CommonAlertDialog dialog = new CommonAlertDialog(context, "修改文件名", com.nordenix.R.layout.mgr_one_input_dialog);
                    dialog.setOnCreateViewListener(new BaseDialogFragmentPanel.OnCreateView() {
                        @Override
                        public void onCreateViewOk(View content) {
                            final EditText text = (EditText) content.findViewById(R.id.text);
                            String name = bean.getName();
                            text.setText(name);
                            // 选中最后一个'.'之前的部分
                            int errorKey = name.length() - 1;
                            while (true) {
                                if (errorKey <= 0) {
                                    errorKey = 0;
                                    break;
                                }
                                if (name.charAt(errorKey) == '.') {
                                    break;
                                }
                                errorKey--;
                            }
                            // Unlike the directory dialog's selectAll, this keeps the extension
                            // outside the selection so typing replaces only the base name.
                            text.setSelection(0, errorKey);
                            DelayUtil.postDelayed(new DelayUtil.SuccessCallback() {
                                @Override
                                public void onSuccess() {
                                    text.setFocusableInTouchMode(true);
                                    text.requestFocus();
                                    InputMethodManager inputManager = (InputMethodManager) text.getContext()
                                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputManager.showSoftInput(text, 0);
                                }
                            }, 50);
                        }
                    });
                    dialog.addButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EditText text = (EditText) dialog.getCustomView().findViewById(R.id.text);
                            String newName = text.getText().toString();
                            // Same rename path as for directories: the current file core's
                            // operator, with the edited text and a null third argument.
                            CoreRegistry.getCurrent().getFileManager().renameFile(bean, newName);
                        }
                    });
                    menu.dismiss();
                    dialog.show4();
                }
            });

            View menu_dir_pressmore_bottom_view = LayoutInflater.from(context).inflate(R.layout.fl_groupeditem_bottommenu_common_bottomview, null);
            showMenu(context, createMenuView(context, callback, datas, topView, menu_dir_pressmore_bottom_view, false));
        }
    }

    /**
     * 单文件操作
     * <p>
     * 都是出了删除之外的操作
     */
    public static void showOperateMenu(Context context, FileBean bean) {
        // No delete item is offered here; directories get the two copy targets, files additionally
        // get sendFile first.
        List<PopBean> datas = new ArrayList<PopBean>();
        if (bean.isDir()) {
            datas.add(new PopBean(GroupedItemEnum.copyToNormalDir, true));
            datas.add(new PopBean(GroupedItemEnum.copyToSharedDir, false));
        } else {
            datas.add(new PopBean(GroupedItemEnum.sendFile, true));
            datas.add(new PopBean(GroupedItemEnum.copyToNormalDir, false));
            datas.add(new PopBean(GroupedItemEnum.copyToSharedDir, false));
        }

        // set top view
        LayoutInflater inflater = LayoutInflater.from(context);
        View menu_operate_top = inflater.inflate(R.layout.fl_groupeditem_bottommenu_operatefile_topview, null);

        View menu_dir_pressmore_bottom_view = inflater.inflate(R.layout.fl_groupeditem_bottommenu_common_bottomview, null);

        // AllCallback holds the single bean via addBean, appended to its own initial list, and
        // handles every item this menu can show.
        showMenu(context, createMenuView(context, new AllCallback().setContext(context).addBean(bean), datas, menu_operate_top, menu_dir_pressmore_bottom_view, false));
    }

    /**
     * 多文件长按
     * <p>
     * 都是出了删除之外的操作
     */
    public static void showMultiSelectMenu(Context context, List<FileBean> beans) {
        // before counts plain files and after counts directories; a null list leaves both at 0,
        // which leads into the files-only branch with the title "已选择0个文件".
        int before = 0;
        int after = 0;
        if (beans != null) {
            for (int i = 0; i < beans.size(); i++) {
                if (beans.get(i).isDir()) {
                    after++;
                } else {
                    before++;
                }
            }
        }

        // Only a selection without directories can be sent, so sendFile appears in this branch
        // alone.
        if (after == 0) {
            List<PopBean> datas = new ArrayList<PopBean>();
            datas.add(new PopBean(GroupedItemEnum.sendFile, true));
            datas.add(new PopBean(GroupedItemEnum.copyToNormalDir, false));
            datas.add(new PopBean(GroupedItemEnum.copyToSharedDir, false));

            LayoutInflater inflater = LayoutInflater.from(context);
            View menu_dir_pressmore_top_view = inflater.inflate(R.layout.fl_groupeditem_bottommenu_pressmore_topview, null);
            TextView title = (TextView) menu_dir_pressmore_top_view.findViewById(R.id.multi_select_title);
            String temp = "已选择" + before + "个文件";
            title.setText(temp);
            View menu_dir_pressmore_bottom_view = inflater.inflate(R.layout.fl_groupeditem_bottommenu_common_bottomview, null);

            // setBeans stores the caller's list itself, so the callback acts on whatever that list
            // holds when an item is clicked.
            showMenu(context, createMenuView(context, new AllCallback().setContext(context).setBeans(beans), datas, menu_dir_pressmore_top_view, menu_dir_pressmore_bottom_view, false));

        } else {
            List<PopBean> datas = new ArrayList<PopBean>();
            datas.add(new PopBean(GroupedItemEnum.copyTo, false));
            datas.add(new PopBean(GroupedItemEnum.copyToSharedDir, false));

            LayoutInflater inflater = LayoutInflater.from(context);
            View menu_dir_pressmore_top_view = inflater.inflate(R.layout.fl_groupeditem_bottommenu_pressmore_topview, null);
            TextView title = (TextView) menu_dir_pressmore_top_view.findViewById(R.id.multi_select_title);
            // The char ',' is appended into the String concatenation; e.g. 2 files and 1 folder
            // gives "已选择2个文件,1个文件夹".
            String temp = "已选择" + before + "个文件" + ',' + after + "个文件夹";
            title.setText(temp);
            View menu_dir_pressmore_bottom_view = inflater.inflate(R.layout.fl_groupeditem_bottommenu_common_bottomview, null);

            showMenu(context, createMenuView(context, new AllCallback().setContext(context).setBeans(beans), datas, menu_dir_pressmore_top_view, menu_dir_pressmore_bottom_view, false));
        }
    }

    /**
     * 多文件短按,一定都包含选择的，只可能文件或文件夹 或 都包含
     */
    public static void showMultiFileMenu(final Context context, final List<FileBean> list, final boolean isShare) {
        // Same file/directory counts as above, plus offLineCount, the number of selected items
        // already marked offline, used for the switch's starting state.
        int before = 0;
        int after = 0;
        int offLineCount = 0;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isDir()) {
                    after++;
                } else {
                    before++;
                }
                if (list.get(i).getIsOffLine()) {
                    offLineCount++;
                }
            }
        }
        // 创建监听，操作的是选择的file的集合
        GroupedCommonView.OnItemChangeListener callback = new GroupedCommonView.OnItemChangeListener() {
            @Override
            public void onItemClick(View v, GroupedItemEnum item) {
                switch (item) {
                    case sendFile:
                        // The whole selection, files and directories alike, is passed to share in
                        // one call.
                        SystemShareUtilExtend.shareFileBean(context, list);
                        break;

                    case moveTo:
                        // A shared selection opens chooseSaveTarget, any other selection opens
                        // chooseShareTarget.
                        if (isShare) {
                            UIShowFile.chooseSaveTarget(context, list);
                        } else {
                            UIShowFile.chooseShareTarget(context, list);
                        }
                        break;

                    case deleteFile:
                        final CommonAlertDialog dialog = new CommonAlertDialog();
                        dialog.setTitle("删除确认");
                        dialog.addButtonNoListener("取消");
                        dialog.addButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // delete
                                CoreRegistry.getCurrent().getFileManager().deleteFiles(list, null);
                            }
                        });
                        dialog.show4();
                        break;

                    case copyTo:
                        // 复制
                        UIShowFile.chooseCopyTarget(context, list);
                        break;

                    case copyToNormalDir:
                        // 复制
                        UIShowFile.chooseCopyTarget(context, list);
                        break;

                    case copyToSharedDir:
                        UIShowFile.chooseMoveTarget(context, list);
                        break;

                    default:
                        break;
                }
                // Dismisses the most recently shown menu after any click, handled or not.
                menu.dismiss();
            }

            @Override
            public void onItemSwitchChanged(CompoundButton v, boolean isChecked, GroupedItemEnum item) {
                // The item argument is not checked, so any switch in this menu toggles offline for
                // every selected item, directories included.
                for (FileBean bean : list) {
                    if (isChecked) {
                        // set offline
                        CoreRegistry.getCurrent().getFileManager().startDownloadFile(bean.getFid(), AppConfig.appDataDir);
                    } else {
                        CoreRegistry.getCurrent().getFileManager().cancelDownload(bean);
                    }
                }
            }
        };

        // Files-only selections get send and the offline switch; once a directory is present only
        // the copy actions remain.
        if (after == 0) { // 没有文件夹 只有文件

            List<PopBean> datas = new ArrayList<PopBean>();
            datas.add(new PopBean(GroupedItemEnum.sendFile, false));
            // The switch starts on only when every selected item is offline, e.g. 3 of 3 offline
            // gives true, 2 of 3 gives false.
            datas.add(new PopBean(GroupedItemEnum.offlineAvailable, true, offLineCount == list.size(), false));
            datas.add(new PopBean(GroupedItemEnum.copyTo, true));
            if (!isShare) {
                // 我的文件 复制到共享文件夹
                datas.add(new PopBean(GroupedItemEnum.copyToSharedDir, false));
            } else {
                // 共享文件夹 复制到我的文件
                datas.add(new PopBean(GroupedItemEnum.copyToNormalDir, false));
            }

            LayoutInflater inflater = LayoutInflater.from(context);
            View menu_dir_pressmore_top_view = inflater.inflate(R.layout.fl_groupeditem_bottommenu_pressmore_topview, null);
            TextView title = (TextView) menu_dir_pressmore_top_view.findViewById(R.id.multi_select_title);
            String temp = "已选择" + before + "个文件";
            title.setText(temp);
            View menu_dir_pressmore_bottom_view = inflater.inflate(R.layout.fl_groupeditem_bottommenu_common_bottomview, null);

            showMenu(context, createMenuView(context, callback, datas, menu_dir_pressmore_top_view, menu_dir_pressmore_bottom_view, false));
        } else { //有文件夹
            List<PopBean> datas = new ArrayList<PopBean>();
            datas.add(new PopBean(GroupedItemEnum.copyTo, true));
            if (!isShare) {
                // 我的文件 复制到共享文件夹
                datas.add(new PopBean(GroupedItemEnum.copyToSharedDir, false));
            } else {
                // 共享文件夹 复制到我的文件
                datas.add(new PopBean(GroupedItemEnum.copyToNormalDir, false));
            }
            LayoutInflater inflater = LayoutInflater.from(context);
            // 底部菜单头部
            View menu_dir_pressmore_top_view = inflater.inflate(R.layout.fl_groupeditem_bottommenu_pressmore_topview, null);
            TextView title = (TextView) menu_dir_pressmore_top_view.findViewById(R.id.multi_select_title);
            // When the selection holds only directories the file count is left out of the title,
            // e.g. "已选择3个文件夹" instead of "已选择0个文件,3个文件夹".
            if (before == 0) {
                String temp = "已选择" + after + "个文件夹";
                title.setText(temp);
            } else {
                String temp = "已选择" + before + "个文件" + ',' + after + "个文件夹";
                title.setText(temp);
            }

            View menu_dir_pressmore_bottom_view = inflater.inflate(R.layout.fl_groupeditem_bottommenu_common_bottomview, null);

            showMenu(context, createMenuView(context, callback, datas, menu_dir_pressmore_top_view, menu_dir_pressmore_bottom_view, false));
        }
    }


    /**
     * Shared listener for the transfer, operate-only and multi-select menus. It holds a context
     * and a bean list that callers fill through the fluent setters before showing the menu.
     * Multi-item actions (share, move, copy, offline switch) use the whole list. Delete, cancel,
     * pause and resume act on its first element. Every action is skipped when the list is null or
     * empty.
     */
    static class AllCallback implements GroupedCommonView.OnItemChangeListener {

        /**
         * Starts as an empty list owned by this callback; addBean appends to it, while setBeans
         * replaces it with the caller's list, which may be null.
         */
        List<FileBean> beans = new ArrayList<FileBean>();

        public AllCallback() {
        }

        @Override
        public void onItemClick(View v, GroupedItemEnum item) {
            switch (item) {
                case sendFile:
                    if (beans != null && beans.size() > 0) {
                        SystemShareUtilExtend.shareFileBean(context, beans);
                    }
                    break;
                case moveTo:
                    if (beans != null && beans.size() > 0) {
                        // The chooser is picked from the first bean's isShare flag alone and
                        // applied to the whole list.
                        if (beans.get(0).isShare()) {
                            UIShowFile.chooseSaveTarget(context, beans);
                        } else {
                            UIShowFile.chooseShareTarget(context, beans);
                        }
                    }

                    break;
                case deleteFile: {
                    if (beans != null && beans.size() > 0) {
                        // The confirmation dialog is only built when the list holds at least one
                        // bean.
                        final CommonAlertDialog dialog = new CommonAlertDialog();
                        dialog.setTitle("删除确认");
                        dialog.addButtonNoListener("取消");
                        dialog.addButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                List<FileBean> list = new ArrayList<FileBean>();
                                list.add(beans.get(0));
                                CoreRegistry.getCurrent().getFileManager().deleteFiles(list, null);
                            }
                        });
                        dialog.show4();
                    }
                }
                break;
                case copyTo: {
                    if (beans != null && beans.size() > 0) {
                        // As in the single-file listener, a shared first bean makes copyTo open
                        // chooseMoveTarget, otherwise chooseCopyTarget.
                        if (beans.get(0).isShare()) {
                            UIShowFile.chooseMoveTarget(context, beans);
                        } else {
                            UIShowFile.chooseCopyTarget(context, beans);
                        }
                    }
                }
                break;
                case copyToNormalDir: {
                    if (beans != null && beans.size() > 0) {
                        UIShowFile.chooseCopyTarget(context, beans);
                    }
                }
                break;
                case copyToSharedDir: {
                    if (beans != null && beans.size() > 0) {
                        UIShowFile.chooseMoveTarget(context, beans);
                    }
                }
                break;
                case cancelUpload: {
                    if (beans != null && beans.size() > 0) {
                        // This confirmation dialog is built with the stored context, unlike the
                        // delete dialogs, which use the no-argument constructor.
                        final CommonAlertDialog dialog = new CommonAlertDialog(context);
                        dialog.setTitle("取消上传确认");
                        dialog.addButtonNoListener("取消");
                        dialog.addButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads the beans field when the confirm button is pressed, so
                                // only the first bean held at that moment has its upload
                                // cancelled.
                                CoreRegistry.getCurrent().getFileManager().cancelUpload(beans.get(0));
                            }
                        });
                        dialog.show4();
                    }
                }
                break;
                case pause_upload:
                    // 暂停
                    if (beans != null && beans.size() > 0) {
                        // Pause and resume act on the core's whole upload or download queue (the
                        // file core pauses no single task); cancelOffline acts on the first bean. No
                        // confirmation.
                        CoreRegistry.getCurrent().getFileManager().stopPhotoUploads();
                    }
                    break;
                case goOn:
                    // 继续
                    if (beans != null && beans.size() > 0) {
                        CoreRegistry.getCurrent().getFileManager().resumePhotoUploads();
                    }
                    break;
                case pause_offline:
                    if (beans != null && beans.size() > 0) {
                        CoreRegistry.getCurrent().getFileManager().stopDownloadTasks();
                    }
                    break;
                case goOnOffline:
                    if (beans != null && beans.size() > 0) {
                        CoreRegistry.getCurrent().getFileManager().resumeDownloads();
                    }
                    break;
                case cancelOffline:
                    if (beans != null && beans.size() > 0) {
                        CoreRegistry.getCurrent().getFileManager().cancelDownload(beans.get(0));
                    }
                    break;
                default:
                    break;
            }
            // Dismisses the shared static menu after every click, whether or not the list was
            // empty.
            menu.dismiss();
        }

        /**
         * Set through setContext; it must be set before an item is clicked, since share, the
         * choosers and the cancel dialog all read it.
         */
        private Context context;

        public AllCallback setBeans(List<FileBean> beans) {
            // Stores the reference itself; a later addBean would append into the caller's list.
            this.beans = beans;
            return this;
        }

        public AllCallback setContext(Context context) {
            this.context = context;
            return this;
        }

        public AllCallback addBean(FileBean bean) {
            // Appends to the current list, whether that is the callback's initial one or a list
            // given earlier to setBeans.
            beans.add(bean);
            return this;
        }


        @Override
        public void onItemSwitchChanged(CompoundButton v, boolean isChecked, GroupedItemEnum item) {
            switch (item) {
                case offlineAvailable:
                    // A null list from setBeans skips the loop; otherwise every bean is added to
                    // or removed from offline according to the switch state.
                    if (beans != null) {
                        for (FileBean bean : beans) {
                            if (isChecked) {
                                CoreRegistry.getCurrent().getFileManager().startDownloadFile(bean.getFid(), AppConfig.appDataDir);
                            } else {
                                CoreRegistry.getCurrent().getFileManager().cancelDownload(bean);
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }


}
