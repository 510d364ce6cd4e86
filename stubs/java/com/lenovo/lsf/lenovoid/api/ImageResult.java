/*
 * Stand-in for the Lenovo ID SDK's portrait answer (not in the tree): the portrait's version and
 * address that HttpJsonParser.parseVersionInfo reads, or the error code.
 */
package com.lenovo.lsf.lenovoid.api;

public class ImageResult {
    private String version;
    private String url;
    private String error;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
