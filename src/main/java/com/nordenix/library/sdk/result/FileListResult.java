/*
 * Holds the Path entries a native SDK file listing returns, with no paging fields.
 */
package com.nordenix.library.sdk.result;

import java.util.ArrayList;

public class FileListResult {
    public ArrayList<Path> list;
}
