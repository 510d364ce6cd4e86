package com.nordenix.library.appmodule;

/** Receives the entries of a native sync or listing; errMsg is empty on success. */
public interface IAppModuleSyncCallback<T> {
    void indicateSyncResult(T[] result, String errMsg);
}
