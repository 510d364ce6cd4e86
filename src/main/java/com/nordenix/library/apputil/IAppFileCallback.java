/*
 * Listener for uploads and downloads keyed by methodId, with calls for start, progress and
 * completion.
 */
package com.nordenix.library.apputil;

public interface IAppFileCallback {
	public void start(String methodId);			//上传或者下载开始
	public void complete(String methodId, String fid, int result);		//上传或者下载结束
	public void notifyProgress(int upload_progress, int download_progress,
                               int statusEnum, String fid, int operate, String methodId);			//上传下载进度监听
}
