/*
 * Thrown when the SDK API is not initialised; RequestSdk reports it as ResponseException.
 */
package com.nordenix.request.sdk;

public class NotInitYHApiException extends Exception {
    public NotInitYHApiException() {
        super();
    }
}
