/*
 * Loads a url in an offscreen WebView and hands the page body's HTML back to the calling thread.
 * loadHtml queues the WebView setup through MsgMgr's UI queue, then blocks on a private lock. The
 * page's script calls the nested Handler's show method, which stores the body text and wakes that
 * thread. The view's destruction is queued afterwards.
 */
package com.nordenix.library.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nordenix.library.message.MsgMgr;

public class HtmlLoader {


	public static String loadHtml(final Context context, final String url, final long waitTime) {
		final Object lock = new Object();
		// One-element arrays let the anonymous classes write back results, since captured locals
		// must be effectively final; on timeout html keeps its initial value.
		final String[] html = {""};
		final WebView[] webViewRef = {null};
		MsgMgr.getInstance().postMsgToUI(new Runnable() {
			@Override
			public void run() {
				final WebView webView = new WebView(context);
				webViewRef[0] = webView;
				webView.getSettings().setJavaScriptEnabled(true);
				// Registered under the name handler, which is the object the injected script below
				// calls.
				webView.addJavascriptInterface(new Handler() {
					@Override
					@JavascriptInterface
					public void show(String content) {
						html[0] = content;
						synchronized (lock) {
							lock.notify();
						}
					}
				}, "handler");
				webView.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
					}
				});
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						view.loadUrl(url);
						return true;
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						// Runs after every finished load, including redirected pages, so show may
						// be called more than once; the first call wakes the waiter.
						webView.loadUrl("javascript:window.handler.show(document.body.innerHTML);");
					}
				});
				webView.loadUrl(url);
			}
		});
		synchronized (lock) {
			try {
				// Waits at most waitTime milliseconds; per Object.wait, a waitTime of 0 waits
				// without limit.
				lock.wait(waitTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		MsgMgr.getInstance().postMsgToUI(new Runnable() {
			@Override
			public void run() {
				if (webViewRef[0] != null) {
					webViewRef[0].destroy();
					webViewRef[0] = null;
				}
			}
		});

		// Destruction is only queued, so the text is returned whether or not the view is gone yet.
		return html[0];
	}


	private interface Handler {

		@JavascriptInterface
		void show(String content);
	}

}
