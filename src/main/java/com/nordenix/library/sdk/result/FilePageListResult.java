package com.nordenix.library.sdk.result;

import java.util.ArrayList;

/**
 * One page of a folder listing; start names the next page.
 */
public class FilePageListResult {
    public ArrayList<Path> list;
    public boolean hasNext;
    public String start;
}
