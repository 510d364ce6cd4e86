/*
 * Chrome client for a WebView that only logs load progress values and received page titles through
 * Logger2, and changes nothing about how the page behaves.
 */
package com.nordenix.file.ui.preview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lenovo.lsf.lenovoid.util.Logger2;

class ExcelPreviewPanel$1 extends WebChromeClient {
    
    ExcelPreviewPanel$1() {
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
