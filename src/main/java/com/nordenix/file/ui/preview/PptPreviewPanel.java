package com.nordenix.file.ui.preview;

import com.nordenix.BasePanel;

public class PptPreviewPanel extends BasePanel {

    protected PptPreviewPanel() {
        super(null);
    }
}
