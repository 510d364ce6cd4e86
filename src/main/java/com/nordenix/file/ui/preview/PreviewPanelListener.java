/*
 * Callback pair a preview panel uses to report that its content loaded or failed.
 */
package com.nordenix.file.ui.preview;

public interface PreviewPanelListener {
    void onPanelShown();

    void onPanelFailed();
}
