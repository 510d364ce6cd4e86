/*
 * Integer codes for a download's state, running from NONE (-1) to FAIL (4).
 */
package com.nordenix.movie.bean;

public interface DownloadState {
    int NONE = -1;
    int WAITING = 0;
    int RUNNING = 1;
    int SUSPEND = 2;
    int SUCCESS = 3;
    int FAIL = 4;
}
