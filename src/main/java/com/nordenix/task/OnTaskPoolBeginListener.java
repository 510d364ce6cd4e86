/*
 * Notified when a TaskPool receives tasks while holding none.
 */
package com.nordenix.task;

public interface OnTaskPoolBeginListener {
    void onPoolBegin();
}
