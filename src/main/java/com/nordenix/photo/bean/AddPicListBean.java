/*
 * Photo list bean whose parseJson ignores its input, so the inherited photo list keeps whatever
 * was set before.
 */
package com.nordenix.photo.bean;

public class AddPicListBean extends BasePhotosBean {

    @Override
    public void parseJson(String jsonString) {

    }
}
