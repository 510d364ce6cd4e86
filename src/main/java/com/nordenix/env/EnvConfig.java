package com.nordenix.env;

public class EnvConfig {
    // 是否是测试模式
    public static boolean testMode = false;


    public final static String serviceUrl = testMode ? "https://test.service.vendor.example/" : "https://service.vendor.example/";
    public final static String wwwUrl = testMode ? "http://test.www.vendor.example/" : "https://www.vendor.example/";
    public final static String cbcUrl = testMode ? "http://test.cbc.vendor.example/" : "https://cbc.vendor.example/";
    public final static String partnerUrl = testMode ? "https://test.partner.vendor.example/" : "https://partner.vendor.example/";



    public final static String walletUrl = testMode ? "http://test.wallet.vendor.example/" : "https://wallet.vendor.example/";

}
