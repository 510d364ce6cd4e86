/*
 * Plain holder for one private id string, with no parsing and no accessors.
 */
package com.nordenix.manager.bean;

public class GetId {
    private String id;
}
