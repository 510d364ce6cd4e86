package com.nordenix.env;

/**
 * The capacity-upgrade shop's server; like EnvConfig's addresses it can be set by a system
 * property (nordenix.upgradeUrl), e.g. to a local stand-in.
 */
public class ServerEnv {
    public final static boolean isTest = EnvConfig.testMode;

    public final static String upgradeBaseUrl = System.getProperty("nordenix.upgradeUrl", isTest ? "http://test.upgrade.example/" : "https://upgrade.example/");
}
