/*
 * Routes a second popup menu's item titles to file API calls in the same way: each click fetches
 * the current file core from FileCoreRegistry and invokes one method on its file API. The titles
 * mix plain method names with Chinese-prefixed labels, and each branch compares the full string
 * exactly. Unmatched titles are ignored, and no result of these calls is used here.
 */
package com.nordenix.file.ui;

import com.nordenix.file.module.core.FileCoreRegistry;
import com.nordenix.ui.CustomMenuPopupWindow;

class MainActivityFile$7 implements CustomMenuPopupWindow.OnMenuItemClickListener {
    @Override
    public void onMenuItemClick(String title) {
        if (title.equals("dumpAll")) {
            FileCoreRegistry.getCurrentFileCore().getFileApi().dumpAll();
        } else if (title.equals("sync")) {
            FileCoreRegistry.getCurrentFileCore().getFileApi().sync();
        } else if (title.equals("获取FileRoot")) {
            FileCoreRegistry.getCurrentFileCore().getFileApi().getFileRoot();
        } else if (title.equals("获取ShareRoot")) {
            FileCoreRegistry.getCurrentFileCore().getFileApi().getShareRoot();
        } else if (title.equals("获取StorageRootList")) {
            FileCoreRegistry.getCurrentFileCore().getFileApi().getStorageRootList();
        } else if (title.equals("searchFiles")) {
            FileCoreRegistry.getCurrentFileCore().getFileApi().searchFiles();
        } else if (title.equals("searchShare")) {
            FileCoreRegistry.getCurrentFileCore().getFileApi().searchShare();
        } else if (title.equals("select")) {
            FileCoreRegistry.getCurrentFileCore().getFileApi().select();
        } else if (title.equals("selectByType")) {
            FileCoreRegistry.getCurrentFileCore().getFileApi().selectByType();
        }else if(title.equals("mkDir")) {
            FileCoreRegistry.getCurrentFileCore().getFileApi().mkDir();
        }else if(title.equals("renameFile")) {
            FileCoreRegistry.getCurrentFileCore().getFileApi().renameFile();
        }else if(title.equals("deleteFile")) {
            FileCoreRegistry.getCurrentFileCore().getFileApi().deleteFile();
        }else if(title.equals("offlineFile")) {
            FileCoreRegistry.getCurrentFileCore().getFileApi().offlineFile();
        }
    }
}
