/*
 * Identifies a request type and supplies its request data plus default filter, parser and
 * before-controller.
 */
package com.nordenix.request;

public interface IRequestDataEnum {
    BaseRequestData getRequestData();
    IRequestFilter getDefaultRequestFilter();
    IResponseParser getDefaultResponseParser();
    IRequestBeforeController getDefaultRequestBeforeController();
}
