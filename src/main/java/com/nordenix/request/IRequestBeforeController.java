/*
 * Hook run on the request data just before its cache is read or it is sent.
 */
package com.nordenix.request;

public interface IRequestBeforeController {
    void controller(BaseRequestData baseRequestData);
}
