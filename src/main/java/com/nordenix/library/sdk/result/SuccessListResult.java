package com.nordenix.library.sdk.result;

/**
 * One native result per input, in input order; 1 means success.
 */
public class SuccessListResult {
    public int[] list;

    public SuccessListResult(int[] list) {
        this.list = list;
    }
}
