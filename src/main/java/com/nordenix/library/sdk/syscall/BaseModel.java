package com.nordenix.library.sdk.syscall;

import com.nordenix.library.sdk.IAIDLHandler;

/**
 * A system call that AIDLServer builds by name from a "general/SysCall" request body: the
 * subclasses live in this package, get the server's handler injected, and answer through call().
 */
public abstract class BaseModel {
    public transient IAIDLHandler handler;

    public abstract Object call();
}
