package com.nordenix.library.appmodule;

/** Receives the entries of a native sync or listing; errMsg is empty on success. */
public interface IAppModuleSyncCallback<T> {
    void indicateSyncResult(Object[] result, String errMsg);
}
