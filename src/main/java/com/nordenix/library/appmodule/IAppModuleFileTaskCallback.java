/*
 * Interface the native upload, download, open and auto-backup queues call into: the notify and
 * complete methods report progress and finished counts, while the getters let the native side ask
 * the app for album, local-path, device-name and thumbnail strings.
 */
package com.nordenix.library.appmodule;

/** Reports of the native upload, download, open and auto-backup queues. */
public interface IAppModuleFileTaskCallback<T> {
    void notifyFirstTask(Object object, int progress, int remainCount);

    void notifyProgress(Object object, String message, int count);

    void complete(int completeCount, Object object);

    void indicateTaskStatus(int status);

    String getPhotoAutoBackupAlbum(String lPath);

    String getPhotoLocalPath(String source);

    String getDeviceName();

    String getThumbnailPath(String rootPath, String dirPath, int type);
}
