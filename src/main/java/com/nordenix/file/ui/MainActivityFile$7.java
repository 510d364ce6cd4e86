/*
 * Routes a second popup menu's item titles to file API calls in the same way: each click fetches
 * the current file core from FileCoreRegistry and invokes one method on its file API. The titles
 * mix plain method names with Chinese-prefixed labels, and each branch compares the full string
 * exactly. Unmatched titles are ignored, and no result of these calls is used here.
 */
package com.nordenix.file.ui;

import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.ui.CustomMenuPopupWindow;

class MainActivityFile$7 implements CustomMenuPopupWindow.OnMenuItemClickListener {
    @Override
    public void onMenuItemClick(String title) {
        if (title.equals("dumpAll")) {
            CoreRegistry.getCurrent().getFileApi().dumpAll();
        } else if (title.equals("sync")) {
            CoreRegistry.getCurrent().getFileApi().sync();
        } else if (title.equals("获取FileRoot")) {
            CoreRegistry.getCurrent().getFileApi().getFileRoot();
        } else if (title.equals("获取ShareRoot")) {
            CoreRegistry.getCurrent().getFileApi().getShareRoot();
        } else if (title.equals("获取StorageRootList")) {
            CoreRegistry.getCurrent().getFileApi().getStorageRootList();
        } else if (title.equals("searchFiles")) {
            CoreRegistry.getCurrent().getFileApi().searchFiles();
        } else if (title.equals("searchShare")) {
            CoreRegistry.getCurrent().getFileApi().searchShare();
        } else if (title.equals("select")) {
            CoreRegistry.getCurrent().getFileApi().select();
        } else if (title.equals("selectByType")) {
            CoreRegistry.getCurrent().getFileApi().selectByType();
        }else if(title.equals("mkDir")) {
            CoreRegistry.getCurrent().getFileApi().mkDir();
        }else if(title.equals("renameFile")) {
            CoreRegistry.getCurrent().getFileApi().renameFile();
        }else if(title.equals("deleteFile")) {
            CoreRegistry.getCurrent().getFileApi().deleteFile();
        }else if(title.equals("offlineFile")) {
            CoreRegistry.getCurrent().getFileApi().offlineFile();
        }
    }
}
