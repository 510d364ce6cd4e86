package com.lenovo.lsf.lenovoid;

/** Told the outcome of an asynchronous sign-in or token request. */
public interface AuthResultCallback {
    void onResult(AuthResult result);
}
