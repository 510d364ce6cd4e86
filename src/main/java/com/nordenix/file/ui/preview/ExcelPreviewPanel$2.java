/*
 * Runnable whose run method has an empty body, so running it has no effect.
 */
package com.nordenix.file.ui.preview;

class ExcelPreviewPanel$2 implements Runnable {
    ExcelPreviewPanel$2() {
    }

    @Override
    public void run() {

    }
}
