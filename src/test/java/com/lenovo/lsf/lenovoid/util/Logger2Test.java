package com.lenovo.lsf.lenovoid.util;

import org.junit.Test;

/** Logging happens from static initialisers and threads before the app starts: it must never throw. */
public class Logger2Test {

    @Test
    public void logsWithoutAppOrDevice() {
        Logger2.debug("a", null, 1);
        Logger2.error("", new RuntimeException("x"));
        Logger2.tag(null).log((Object[]) null);
        Logger2.getLogger(5).debug("y");
        Logger2.logDebug("t", "m");
    }
}
