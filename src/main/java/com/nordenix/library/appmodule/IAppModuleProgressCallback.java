package com.nordenix.library.appmodule;

/** Progress of a native batch task (copy, move, delete, share, recycle bin...). */
public interface IAppModuleProgressCallback<T> {
    void start();

    void notifyProgress(int progress, String identity, long size, long totalSize);

    void notifyResult(T[] infos);

    void complete();
}
