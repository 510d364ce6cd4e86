package com.nordenix.library.sdk.thirdhelper;

/**
 * Receives the answer that another app sends back (ThirdHelper.handleResponse parses it).
 */
public interface IProcessIntent {
    void dispatchThdResponse(ThdResponse response);
}
