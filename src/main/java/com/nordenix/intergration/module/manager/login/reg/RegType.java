/*
 * Registration account kinds, each carrying the numeric register type that is sent to the server.
 */
package com.nordenix.intergration.module.manager.login.reg;

public enum  RegType {
    phone(1),
    email(2);

    public int type;

    RegType(int type) {
        this.type = type;
    }

}
