/*
 * Holds the list of Path entries of a native SDK dump result.
 */
package com.nordenix.library.sdk.result;

import java.util.ArrayList;

public class DumpData {
    public ArrayList<Path> list;
}
