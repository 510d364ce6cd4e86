/*
 * Holds the ticket, user name and user id that a 2000 login message carries.
 */
package com.lenovo.lsf.lenovoid.onekey;

public final class LoginResult {
    public String ticket;
    public String userName;
    public String userId;

    final OneKeyLogin owner;

    public LoginResult(OneKeyLogin login) {
        this.owner = login;
    }
}
