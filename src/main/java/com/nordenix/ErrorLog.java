/*
 * Error lines from the older file screens: each message goes to the app log at error level.
 */
package com.nordenix;

import com.lenovo.lsf.lenovoid.util.Logger2;

public class ErrorLog {

    public static void log(String message) {
        Logger2.error(message);
    }

    public static void print(String message) {
        Logger2.error(message);
    }
}
