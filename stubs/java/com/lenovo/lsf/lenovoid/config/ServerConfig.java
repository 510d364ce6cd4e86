/*
 * Stand-in for the Lenovo ID SDK's server settings (not in the tree; its sign-in server can't be
 * had). AccountServerApi hands REQUEST_TYPE to every request: all of them are form posts.
 */
package com.lenovo.lsf.lenovoid.config;

public final class ServerConfig {
    public static final String REQUEST_TYPE = "POST";

    private ServerConfig() {
    }
}
