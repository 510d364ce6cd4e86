/*
 * Declares an empty public class with no fields or methods.
 */
package com.nordenix.task.download;

public class DownloadImageParam {
}
