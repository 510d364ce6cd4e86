/*
 * Holds a certificate-like record: a User identity (appuid, appid, devid), a timeout, a usage
 * string, and an Auth with a sign value.
 */
package com.nordenix.manager.bean;

import com.nordenix.JsonDataBean;

public class Cert extends JsonDataBean {
    private User user;
    private long timeout;
    private String usage;
    private Auth auth;

    @Override
    public void parseJson(String s) {
        
    }

    public static class User extends JsonDataBean {
        private String appuid;
        private String appid;
        private String devid;

        @Override
        public void parseJson(String s) {
            
        }
    }
    public static class Auth extends JsonDataBean {
        private String sign;
        /**
         * Auth nests a User of its own, so one Cert can hold two separate User objects.
         */
        private User by;

        @Override
        public void parseJson(String s) {
            
        }
    }
}
