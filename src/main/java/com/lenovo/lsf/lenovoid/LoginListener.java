package com.lenovo.lsf.lenovoid;

/** Told when a sign-in completes. */
public interface LoginListener {
    void onComplete();
}
