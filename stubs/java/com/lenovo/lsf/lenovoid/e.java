package com.lenovo.lsf.lenovoid;

/**
 * Stand-in (see b_2): the Lenovo ID SDK's listener told when the Lenovo account logs out.
 */
public interface e {
    void a();
}
