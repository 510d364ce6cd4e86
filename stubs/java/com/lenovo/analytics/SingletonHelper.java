/*
 * Stand-in for the Lenovo analytics SDK's session helper (com.lenovo.analytics, not served). The
 * sign-in code tells it when a user is known; nothing is collected or sent here.
 */
package com.lenovo.analytics;

public final class SingletonHelper {
    private static final SingletonHelper INSTANCE = new SingletonHelper();

    private SingletonHelper() {
    }

    public static SingletonHelper getInstance() {
        return INSTANCE;
    }

    /** Sets up a session for the signed-in account. */
    public static void init() {
    }

    /** Starts the session. */
    public static void start() {
    }

    /** Told once the signed-in user's id is known. */
    public static void notifyUserIdReady() {
    }

    /** Told after a sign-in has been saved. */
    public void onLogin() {
    }
}
