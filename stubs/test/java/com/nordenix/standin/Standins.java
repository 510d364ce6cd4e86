package com.nordenix.standin;

/** Starts the stand-ins of stubs/ (Backend, Box) fresh, for a test or the start command. */
public final class Standins {
    private Standins() {
    }

    public static void fresh() {
        Backend.start();
        Backend.reset();
        Box.reset();
    }
}
