package com.nordenix.library.sdk.result;

/**
 * One picture path entry, as the native getPicPathInfos hands it back.
 */
public class PicPathInfo {
}
