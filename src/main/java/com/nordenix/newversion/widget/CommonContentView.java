/*
 * Contract for a view that switches between list, loading and empty states.
 */
package com.nordenix.newversion.widget;

public interface CommonContentView {

    void showList();

    void showLoading();

    void showEmpty();

}
