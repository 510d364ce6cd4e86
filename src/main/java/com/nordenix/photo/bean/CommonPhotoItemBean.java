/*
 * An empty class with no fields or methods.
 */
package com.nordenix.photo.bean;

public class CommonPhotoItemBean {
}
