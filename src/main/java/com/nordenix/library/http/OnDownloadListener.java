/*
 * Callbacks for a download's start, its progress counts, and its stop with a code.
 */
package com.nordenix.library.http;

public interface OnDownloadListener {
    public void onStart(String url, String localDir);
    public void onProcess(String url, int itotal, int nowTotal);
    public void onStop(String url, String localDir, int code);
}
