package com.nordenix.library.appmodule;

/**
 * The duplicate-file lookup result of the yh-jni-appmodule native library
 * (AppModuleManager.getSameFiles / getSameFilesCountAndSize); no caller reads into it yet.
 */
public class AppModuleSameFiles {
}
