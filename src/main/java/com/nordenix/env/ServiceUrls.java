/*
 * Chooses the service and web base addresses from testMode once, at class initialization; changing
 * testMode afterwards leaves them unchanged.
 */
package com.nordenix.env;

/**
 * 请求地址
 */
public class ServiceUrls {
    public static boolean testMode = false;
    public static final String serviceUrl = System.getProperty("nordenix.serviceUrl", testMode ? "https://test.service.vendor.example/" : "https://service.vendor.example/");
    public static final String wwwUrl = System.getProperty("nordenix.wwwUrl", testMode ? "http://test.www.vendor.example/" : "https://www.vendor.example/");

}
