/*
 * Gate checked before a request runs; returning false stops it.
 */
package com.nordenix.request;

public interface IRequestFilter {
    boolean filter(BaseRequestData baseRequestData);
}
