/*
 * Part of the stand-in for the HTML5 web-app runtime (io.dcloud), the host program of the web app, which no
 * registry serves. Plain, with only the members this app calls, over a real android.webkit.WebView.
 */
package io.dcloud;

public class RInformation {
	/** The app's splash drawable ("splash"), looked up by EntryProxy.init. */
	public static int DRAWABLE_SPLASH;
}
