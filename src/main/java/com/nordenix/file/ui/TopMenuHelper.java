/*
 * Builds and shows the drop-down menus opened from a file list's top bar. Each public method fills
 * a list of PopBean entries, binds it to a GroupedCommonView inside a GroupedItemTopMenu, and
 * anchors that menu to the given view. A click is routed by its GroupedItemEnum to an upload, the
 * folder dialog in UIShowFile, a search or storage screen, or back to the caller through
 * OnSelectAndOrderChangeListener. Every click handler hides the menu after acting, so each menu
 * serves one choice.
 */
package com.nordenix.file.ui;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.file.widget.menu.GroupedCommonView;
import com.nordenix.file.widget.menu.GroupedItemEnum;
import com.nordenix.file.widget.menu.GroupedItemTopMenu;
import com.nordenix.file.widget.menu.PopBean;
import com.nordenix.newversion.file.widget.FileListViewPick;

import java.util.ArrayList;
import java.util.List;

public class TopMenuHelper {

    /**
     * Menu for the ordinary file list. The click handler captures bean, so upload and folder
     * creation act on the bean passed when the menu was opened, not on whatever folder is current
     * when the item is tapped.
     */
    public static void showFileMenu(View view, final Context context, final FileBean bean, boolean isSelect, boolean isOrderByDate, final OnSelectAndOrderChangeListener listener) {
        final GroupedItemTopMenu menu = new GroupedItemTopMenu(context);
        List<PopBean> list = new ArrayList<>();
        // The common items go first here, and the storage-directory entry is appended after them
        // only when bean is the root, so it is always last.
        addCommonItems(list, isSelect, isOrderByDate);
        if (bean.isRoot()) {
            list.add(new PopBean(GroupedItemEnum.accessStorageDirectory, true));
        }
        // The anonymous listener holds the menu reference declared final above, which lets every
        // click close the menu it came from.
        GroupedCommonView groupedCommonView = new GroupedCommonView(context, null, new GroupedCommonView.OnItemChangeListener() {
            @Override
            public void onItemClick(View view, GroupedItemEnum item) {
                switch (item) {
                    case uploadFile:
                        // The file picker screen uploads the files picked into bean.
                        com.nordenix.newversion.file.UIShowFile.showFilePickActivity(context, bean, FileListViewPick.PickListViewType.ALL_FILES);
                        break;
                    case createFile:
                        UIShowFile.showCreateFolderDialog(context, bean);
                        break;
                    case select:
                        // Select and unselect check for a null listener before calling it, and the
                        // menu still closes afterwards.
                        if (listener != null) listener.onSelectChanged(true);
                        break;
                    case unSelect:
                        if (listener != null) listener.onSelectChanged(false);
                        break;
                    case sortByDate:
                        listener.onOrderChanged(true);
                        break;
                    case sortByDir:
                        listener.onOrderChanged(false);
                        break;
                    case accessStorageDirectory:
                        UIShowFile.startSystemFileActivity(context);
                        break;
                }
                // This runs after every case, including items the switch does not match, so any
                // click dismisses the menu.
                menu.hideAnimated();
            }

            // Switch toggles are ignored, because these menus react only to clicks.
            @Override
            public void onItemSwitchChanged(CompoundButton compoundButton, boolean isChecked, GroupedItemEnum item) {

            }
        }, true);
        // The view is filled with its items and laid out before it is added to the menu and shown,
        // so the menu appears with its entries in place.
        groupedCommonView.bindItems(context, list);
        groupedCommonView.updateContainers();
        menu.addContent(groupedCommonView);
        menu.showAt(view);
    }

    /**
     * Shared-area variant of showFileMenu. At the root, the search entry is added before the
     * common items, so it appears first, and its click opens the search screen in share mode.
     */
    public static void showSharedFileMenu(View view, final Context context, final FileBean bean, boolean isSelect, boolean isOrderByDate, final OnSelectAndOrderChangeListener listener) {
        final GroupedItemTopMenu menu = new GroupedItemTopMenu(context);
        List<PopBean> list = new ArrayList<>();
        if (bean.isRoot()) {
            list.add(new PopBean(GroupedItemEnum.sharedAreaSearch, true));
        }
        addCommonItems(list, isSelect, isOrderByDate);
        GroupedCommonView groupedCommonView = new GroupedCommonView(context, null, new GroupedCommonView.OnItemChangeListener() {
            @Override
            public void onItemClick(View view, GroupedItemEnum item) {
                switch (item) {
                    case uploadFile:
                        com.nordenix.newversion.file.UIShowFile.showFilePickActivity(context, bean, FileListViewPick.PickListViewType.ALL_FILES);
                        break;
                    case createFile:
                        UIShowFile.showCreateFolderDialog(context, bean);
                        break;
                    case select:
                        if (listener != null) listener.onSelectChanged(true);
                        break;
                    case unSelect:
                        if (listener != null) listener.onSelectChanged(false);
                        break;
                    case sortByDate:
                        listener.onOrderChanged(true);
                        break;
                    case sortByDir:
                        listener.onOrderChanged(false);
                        break;
                    case sharedAreaSearch:
                        UIShowFile.startSharedSearchActivity(context);
                        break;
                }
                menu.hideAnimated();
            }

            @Override
            public void onItemSwitchChanged(CompoundButton compoundButton, boolean isChecked, GroupedItemEnum item) {

            }
        }, true);
        groupedCommonView.bindItems(context, list);
        groupedCommonView.updateContainers();
        menu.addContent(groupedCommonView);
        menu.showAt(view);
    }

    /**
     * Menu with no bean that holds a single entry: unSelect when isSelected is true, select
     * otherwise. Its handler reacts only to those two items.
     */
    public static void showSelectMenu(View view, final Context context, boolean isSelected, final OnSelectAndOrderChangeListener listener) {
        final GroupedItemTopMenu menu = new GroupedItemTopMenu(context);
        List<PopBean> list = new ArrayList<>();
        if (isSelected) {
            list.add(new PopBean(GroupedItemEnum.unSelect, false));
        } else {
            list.add(new PopBean(GroupedItemEnum.select, false));
        }
        GroupedCommonView groupedCommonView = new GroupedCommonView(context, null, new GroupedCommonView.OnItemChangeListener() {
            @Override
            public void onItemClick(View view, GroupedItemEnum item) {
                switch (item) {
                    case select:
                        if (listener != null) listener.onSelectChanged(true);
                        break;
                    case unSelect:
                        if (listener != null) listener.onSelectChanged(false);
                        break;
                }
                menu.hideAnimated();
            }

            @Override
            public void onItemSwitchChanged(CompoundButton compoundButton, boolean isChecked, GroupedItemEnum item) {

            }
        }, true);
        groupedCommonView.bindItems(context, list);
        groupedCommonView.updateContainers();
        menu.addContent(groupedCommonView);
        menu.showAt(view);
    }

    /**
     * Appends upload, create folder, exactly one of select or unselect, chosen by isSelect, and the
     * sort order not in use, chosen by isOrderByDate. For example, isSelect true and isOrderByDate
     * true give uploadFile, createFile, unSelect, sortByDir in that order. Callers pass primitives
     * that are boxed, so the unboxing in the tests never meets null.
     */
    private static void addCommonItems(List<PopBean> list, Boolean isSelect, Boolean isOrderByDate) {
        list.add(new PopBean(GroupedItemEnum.uploadFile, true));
        list.add(new PopBean(GroupedItemEnum.createFile, false));
        if (isSelect) {
            list.add(new PopBean(GroupedItemEnum.unSelect, false));
        } else {
            list.add(new PopBean(GroupedItemEnum.select, false));
        }
        if (isOrderByDate) {
            list.add(new PopBean(GroupedItemEnum.sortByDir, false));
        } else {
            list.add(new PopBean(GroupedItemEnum.sortByDate, false));
        }
    }

    /**
     * Callback to the screen that owns the list. onSelectChanged gets true for select and false
     * for unSelect, and onOrderChanged gets true for sortByDate and false for sortByDir.
     */
    public interface OnSelectAndOrderChangeListener {
        void onSelectChanged(boolean isSelect);

        void onOrderChanged(boolean isOrderByDate);
    }

}
