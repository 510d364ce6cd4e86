/*
 * Panel type that extends PanelView, passes null to the base constructor and adds no fields or
 * methods of its own.
 */
package com.nordenix.file.ui.preview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.PanelView;

public class ExcelPreviewPanel extends PanelView {

    protected ExcelPreviewPanel() {
        super(null);
    }

    /**
     * Chrome client for a WebView that only logs load progress values and received page titles through
     * Logger2, and changes nothing about how the page behaves.
     */
    static class LoggingChromeClient extends WebChromeClient {
        
        LoggingChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Logger2.log("onProgressChanged" + newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            Logger2.log("onReceivedTitle" + title);
        }
    }

    /**
     * Runnable whose run method has an empty body, so running it has no effect.
     */
    static class EmptyRunnable implements Runnable {
        EmptyRunnable() {
        }

        @Override
        public void run() {

        }
    }
}
