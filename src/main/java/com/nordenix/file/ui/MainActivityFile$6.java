/*
 * Maps a popup menu item's title to the matching call on the current file core's file API. The
 * core is looked up afresh through FileCoreRegistry on every click, so whichever core is current
 * at that moment receives the call. Titles are compared exactly and case-sensitively, and a title
 * that matches no branch does nothing.
 */
package com.nordenix.file.ui;

import com.nordenix.file.module.core.FileCoreRegistry;
import com.nordenix.ui.CustomMenuPopupWindow;

class MainActivityFile$6 implements CustomMenuPopupWindow.OnMenuItemClickListener{
    @Override
    public void onMenuItemClick(String title) {
        if (title.equals("openFile")) {
            FileCoreRegistry.getCurrentFileCore().getFileApi().openFile();
        } else if (title.equals("uploadFile")) {
            FileCoreRegistry.getCurrentFileCore().getFileApi().uploadFile();
        } else if (title.equals("pauseUploadFile")) {
            FileCoreRegistry.getCurrentFileCore().getFileApi().pauseUploadFile();
        } else if (title.equals("resumeUploadFile")) {
            FileCoreRegistry.getCurrentFileCore().getFileApi().resumeUploadFile();
        } else if (title.equals("cancelUploadFile")) {
            FileCoreRegistry.getCurrentFileCore().getFileApi().cancelUploadFile();
        } else if (title.equals("copyFile")) {
            FileCoreRegistry.getCurrentFileCore().getFileApi().copyFile();
        } else if (title.equals("moveFile")) {
            FileCoreRegistry.getCurrentFileCore().getFileApi().moveFile();
        } else if (title.equals("offlineFile")) {
            FileCoreRegistry.getCurrentFileCore().getFileApi().offlineFile();
        } else if (title.equals("cancelOfflineFile")) {
            FileCoreRegistry.getCurrentFileCore().getFileApi().cancelUploadFile();
        }
    }
}
