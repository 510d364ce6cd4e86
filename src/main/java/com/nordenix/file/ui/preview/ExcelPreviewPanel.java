/*
 * Panel type that extends BasePanel, passes null to the base constructor and adds no members of
 * its own.
 */
package com.nordenix.file.ui.preview;

import com.nordenix.BasePanel;

public class ExcelPreviewPanel extends BasePanel {

    protected ExcelPreviewPanel() {
        super(null);
    }
}
