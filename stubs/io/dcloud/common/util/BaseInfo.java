/*
 * Part of the stand-in for the HTML5 web-app runtime (io.dcloud), the host program of the web app, which no
 * registry serves. Plain, with only the members this app calls, over a real android.webkit.WebView.
 */
package io.dcloud.common.util;

public class BaseInfo {
	/** The status bar's colour before the web app changes it; -111111 until the host records it. */
	public static int mDeStatusBarBackground = -111111;
}
