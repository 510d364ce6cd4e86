package com.lenovo.lsf.lenovoid;

/**
 * Stand-in (see b_2): the Lenovo ID SDK's sign-in callback, told whether sign-in succeeded and
 * the token cookie.
 */
public interface c_2 {
    void a(boolean result, String cookie);
}
