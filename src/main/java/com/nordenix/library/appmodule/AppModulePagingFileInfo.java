package com.nordenix.library.appmodule;

/** One page of a native listing: its entries, the page flag to ask for next, and whether more follow. */
public class AppModulePagingFileInfo {
    public AppModuleFileInfo[] fileInfos;
    public String page;
    public boolean has_next;
}
