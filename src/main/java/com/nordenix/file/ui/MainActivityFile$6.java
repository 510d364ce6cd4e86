/*
 * Maps a popup menu item's title to the matching call on the current file core's file API. The
 * core is looked up afresh through FileCoreRegistry on every click, so whichever core is current
 * at that moment receives the call. Titles are compared exactly and case-sensitively, and a title
 * that matches no branch does nothing.
 */
package com.nordenix.file.ui;

import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.ui.CustomMenuPopupWindow;

class MainActivityFile$6 implements CustomMenuPopupWindow.OnMenuItemClickListener{
    @Override
    public void onMenuItemClick(String title) {
        if (title.equals("openFile")) {
            CoreRegistry.getCurrent().getFileApi().openFile();
        } else if (title.equals("uploadFile")) {
            CoreRegistry.getCurrent().getFileApi().uploadFile();
        } else if (title.equals("pauseUploadFile")) {
            CoreRegistry.getCurrent().getFileApi().pauseUploadFile();
        } else if (title.equals("resumeUploadFile")) {
            CoreRegistry.getCurrent().getFileApi().resumeUploadFile();
        } else if (title.equals("cancelUploadFile")) {
            CoreRegistry.getCurrent().getFileApi().cancelUploadFile();
        } else if (title.equals("copyFile")) {
            CoreRegistry.getCurrent().getFileApi().copyFile();
        } else if (title.equals("moveFile")) {
            CoreRegistry.getCurrent().getFileApi().moveFile();
        } else if (title.equals("offlineFile")) {
            CoreRegistry.getCurrent().getFileApi().offlineFile();
        } else if (title.equals("cancelOfflineFile")) {
            CoreRegistry.getCurrent().getFileApi().cancelOfflineFile();
        }
    }
}
