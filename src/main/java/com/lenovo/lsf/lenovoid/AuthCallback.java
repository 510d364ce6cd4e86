package com.lenovo.lsf.lenovoid;

/** Told when the sign-in manager has finished setting up. */
public interface AuthCallback {
    void onDone();
}
