/*
 * Implementations expose a name and an untyped value through two getters.
 */
package com.nordenix.library.http;

/*
 * Key-value pair whose value may be of any type.
 */
public interface NameValuePair {

    public String getName();

    public Object getValue();
}
