/*
 * Holds the list of string ids a native SDK call returns.
 */
package com.nordenix.library.sdk.result;

import java.util.ArrayList;

public class IDListResult {
    public ArrayList<String> list;
}
