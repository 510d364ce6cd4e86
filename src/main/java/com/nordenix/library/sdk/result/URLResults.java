package com.nordenix.library.sdk.result;

/**
 * The real addresses behind a share link, paired by index with their titles.
 */
public class URLResults {
    public String[] urlVector;
    public String[] titleVector;
}
