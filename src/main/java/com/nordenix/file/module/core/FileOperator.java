/*
 * Joins the older file screens to the live file core (CoreRegistry.getCurrent().getFileManager()).
 * Per-file progress listeners: the core reports transfer progress as messages
 * (FileEvent.file_upload_progress_change and file_download_progress_change, with "fid" and
 * "percent"); this class listens to both and hands each percent to the listeners added under that
 * fid: upload listeners for uploads, offline listeners for the downloads that keep a file
 * available offline. Messages arrive on the main thread.
 * listCallback and resultCallback let those screens keep their ISDKRequestCallback bodies for the
 * core's folder listing and its copy, move and delete tasks; both answer on the main thread.
 * listByClassification lists the user's files of one kind through the core's file search.
 */
package com.nordenix.file.module.core;

import com.nordenix.ChainedApp;
import com.nordenix.file.bean.FileClassification;
import com.nordenix.intergration.api.FileEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.appmodule.IAppModuleProgressCallback;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.FileCallbacks;
import com.nordenix.request.ThreadPool;
import com.nordenix.request.sdk.ISDKRequestCallback;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileOperator {

    public interface ProgressListener {
        void onProgress(int progress);
    }

    private static FileOperator instance;

    private final Map<String, List<ProgressListener>> uploadListeners = new HashMap<>();
    private final Map<String, List<ProgressListener>> offlineListeners = new HashMap<>();

    private FileOperator() {
        MsgMgr.getInstance().addObserver(FileEvent.file_upload_progress_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String what, Msg msg) {
                dispatch(uploadListeners, msg);
            }
        });
        MsgMgr.getInstance().addObserver(FileEvent.file_download_progress_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String what, Msg msg) {
                dispatch(offlineListeners, msg);
            }
        });
    }

    public static synchronized FileOperator getInstance() {
        if (instance == null) {
            instance = new FileOperator();
        }
        return instance;
    }

    public void addOnProgressChangeListener(String fid, ProgressListener listener) {
        add(uploadListeners, fid, listener);
    }

    public void removeOnProgressChangeListener(String fid, ProgressListener listener) {
        remove(uploadListeners, fid, listener);
    }

    public void addOfflineProgressListener(String fid, ProgressListener listener) {
        add(offlineListeners, fid, listener);
    }

    public void removeOfflineProgressListener(String fid, ProgressListener listener) {
        remove(offlineListeners, fid, listener);
    }

    private static void add(Map<String, List<ProgressListener>> map, String fid, ProgressListener listener) {
        List<ProgressListener> list = map.get(fid);
        if (list == null) {
            list = new ArrayList<>();
            map.put(fid, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    private static void remove(Map<String, List<ProgressListener>> map, String fid, ProgressListener listener) {
        List<ProgressListener> list = map.get(fid);
        if (list != null) {
            list.remove(listener);
            if (list.isEmpty()) {
                map.remove(fid);
            }
        }
    }

    private static void dispatch(Map<String, List<ProgressListener>> map, Msg msg) {
        List<ProgressListener> list = map.get(msg.getString("fid"));
        if (list != null) {
            for (ProgressListener listener : new ArrayList<>(list)) {
                listener.onProgress(msg.getInt("percent"));
            }
        }
    }

    /**
     * A folder listing for FileManager.getDirFiles: its files, an empty list for an empty folder
     * (onCancel), or the error.
     */
    public static FileCallbacks.FileBrowserCallback listCallback(final ISDKRequestCallback<List<FileBean>> callback) {
        return new FileCallbacks.FileBrowserCallback() {
            @Override
            public void onCancel() {
                onPageLoaded(new ArrayList<FileBean>());
            }

            @Override
            public void onError(final String info) {
                ChainedApp.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(new Exception(info));
                    }
                });
            }

            @Override
            public void onPageLoaded(final List<FileBean> files) {
                ChainedApp.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(files, false);
                    }
                });
            }

            @Override
            public void onInfosLoaded(AppModuleFileInfo[] infos) {
            }
        };
    }

    /**
     * The end of a FileManager copy, move or delete task, reported as true once the task
     * completes.
     */
    public static IAppModuleProgressCallback resultCallback(final ISDKRequestCallback<Boolean> callback) {
        return new IAppModuleProgressCallback() {
            @Override
            public void start() {
            }

            @Override
            public void notifyProgress(int progress, String identity, long size, long totalSize) {
            }

            @Override
            public void notifyResult(Object[] infos) {
            }

            @Override
            public void complete() {
                ChainedApp.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(true, false);
                    }
                });
            }
        };
    }

    /**
     * The user's files (no folders) whose extension belongs to the classification, found with the
     * core's personal-file search; OTHER takes every file that no classification claims. The list
     * comes on the main thread, each file once.
     */
    public static void listByClassification(final FileClassification classification, final ISDKRequestCallback callback) {
        ThreadPool.create(new Runnable() {
            @Override
            public void run() {
                final Map<String, FileBean> found = new LinkedHashMap<>();
                List<String> keys = classification.extendNames != null ? classification.extendNames : Collections.singletonList("");
                for (String extendName : keys) {
                    for (FileBean bean : CoreRegistry.getCurrent().getFileManager().searchPersonalFiles(extendName.isEmpty() ? "" : "." + extendName)) {
                        if (bean.isDir()) {
                            continue;
                        }
                        boolean matches = classification.extendNames != null
                                ? classification.extendNames.contains(bean.getName().substring(bean.getName().lastIndexOf('.') + 1).toLowerCase())
                                : FileClassification.getFileExtend(bean.getName()) == classification;
                        if (matches) {
                            found.put(bean.getFid(), bean);
                        }
                    }
                }
                ChainedApp.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(new ArrayList<>(found.values()), false);
                    }
                });
            }
        });
    }
}
