/*
 * Part of the stand-in for the HTML5 web-app runtime (io.dcloud), the host program of the web app, which no
 * registry serves. Plain, with only the members this app calls, over a real android.webkit.WebView.
 */
package io.dcloud.common.DHInterface;

/** pType: -1 webview ready (pArgs the IWebview), 0 page started, 3 progress, 1 page finished (pArgs the URL). */
public interface IWebviewStateListener {
	Object onCallBack(int pType, Object pArgs);
}
