/*
 * Holds the Path entries of a native SDK app root directory listing.
 */
package com.nordenix.library.sdk.result;

import java.util.ArrayList;

public class AppRootDirListResult {
    public ArrayList<Path> list;
}
