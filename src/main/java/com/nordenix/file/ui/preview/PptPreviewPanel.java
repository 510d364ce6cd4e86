package com.nordenix.file.ui.preview;

import com.nordenix.PanelView;

public class PptPreviewPanel extends PanelView {

    protected PptPreviewPanel() {
        super(null);
    }
}
