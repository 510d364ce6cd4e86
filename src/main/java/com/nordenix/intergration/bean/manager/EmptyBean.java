/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.nordenix.intergration.bean.manager;

public class EmptyBean {
}
