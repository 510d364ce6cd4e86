/*
 * Holds the single string id a native SDK call returns.
 */
package com.nordenix.library.sdk.result;

public class IDResult {
    public String id;
}
