package com.nordenix.env;

/**
 * Base addresses of the app's servers; each can be set by a system property (nordenix.serviceUrl,
 * nordenix.wwwUrl, nordenix.cbcUrl, nordenix.partnerUrl, nordenix.walletUrl), e.g. to a local stand-in.
 */
public class EnvConfig {
    // 是否是测试模式
    public static boolean testMode = false;


    public final static String serviceUrl = System.getProperty("nordenix.serviceUrl", testMode ? "https://test.service.vendor.example/" : "https://service.vendor.example/");
    public final static String wwwUrl = System.getProperty("nordenix.wwwUrl", testMode ? "http://test.www.vendor.example/" : "https://www.vendor.example/");
    public final static String cbcUrl = System.getProperty("nordenix.cbcUrl", testMode ? "http://test.cbc.vendor.example/" : "https://cbc.vendor.example/");
    public final static String partnerUrl = System.getProperty("nordenix.partnerUrl", testMode ? "https://test.partner.vendor.example/" : "https://partner.vendor.example/");



    public final static String walletUrl = System.getProperty("nordenix.walletUrl", testMode ? "http://test.wallet.vendor.example/" : "https://wallet.vendor.example/");

}
