/*
 * Empty base class with no fields or behavior; OneKeyLogin extends it.
 */
package com.lenovo.lsf.lenovoid.onekey;

public class OneKeyBase {

    public OneKeyBase() {

    }
}
