/*
 * An enum that declares no constants, so values() returns an empty array.
 */
package com.nordenix.intergration.bean.photo;

public enum PhotoUploadState {

    ;
}
