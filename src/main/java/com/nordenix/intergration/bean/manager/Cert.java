/*
 * Declares a certificate shape: a user, a timeout, a usage string and an Auth holding a signer
 * User and a sign string. All three parseJson methods are empty and there are no accessors.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

public class Cert extends JsonDataBean {

    private User user;
    private long timeout;
    private String usage;
    private Auth auth;

    @Override
    public void parseJson(String json) {

    }

    public static class Auth extends JsonDataBean {

        private User by;
        private String sign;

        @Override
        public void parseJson(String json) {

        }
    }

    public static class User extends JsonDataBean {

        private String appid;
        private String appuid;
        private String devid;

        @Override
        public void parseJson(String json) {

        }
    }
}
