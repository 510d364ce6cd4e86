/*
 * Panel type that extends PanelView, passes null to the base constructor and adds no members of
 * its own.
 */
package com.nordenix.file.ui.preview;

import com.nordenix.PanelView;

public class ExcelPreviewPanel extends PanelView {

    protected ExcelPreviewPanel() {
        super(null);
    }
}
