/*
 * Names the display states a file list view can be given through setDisplayType.
 */
package com.nordenix.file.widget.file;

public enum DisplayType {
    normal,
    offline,
    fileDisable
}
