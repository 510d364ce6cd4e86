/*
 * Checked exception that holds a Gson JsonSyntaxException and forwards message, stack trace, cause
 * and printing to it, so callers see the parse error as if it had been thrown directly. Every
 * override except fillInStackTrace uses the held exception without a null check, so it must be
 * built with a non-null one.
 */
package com.nordenix.library.gson;

import com.google.gson.JsonSyntaxException;

import java.io.PrintStream;
import java.io.PrintWriter;

public class YHJsonSyntaxException extends Exception {
    protected JsonSyntaxException e;

    public YHJsonSyntaxException(JsonSyntaxException e) {
        this.e = e;
    }

    public String getMessage() {
        return e.getMessage();
    }

    public StackTraceElement[] getStackTrace() {
        return e.getStackTrace();
    }

    public Throwable fillInStackTrace() {
        // This is called from the superclass constructor while e is still null, so that
        // call fills in this wrapper's own stack trace.
        if (e == null) {
            return super.fillInStackTrace();
        }
        // After construction, calls refresh the held exception's trace, not this wrapper's.
        return e.fillInStackTrace();
    }

    public String getLocalizedMessage() {
        return e.getLocalizedMessage();
    }

    public void setStackTrace(StackTraceElement[] stackTrace) {
        e.setStackTrace(stackTrace);
    }

    public void printStackTrace() {
        e.printStackTrace();
    }

    public void printStackTrace(PrintStream err) {
        e.printStackTrace(err);
    }

    public void printStackTrace(PrintWriter err) {
        e.printStackTrace(err);
    }

    public String toString() {
        return e.toString();
    }

    public Throwable initCause(Throwable cause) {
        // Throwable.initCause throws IllegalStateException if the held exception already has a
        // cause.
        return e.initCause(cause);
    }

    public Throwable getCause() {
        return e.getCause();
    }

}
