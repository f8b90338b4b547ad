/*
 * Part of the stand-in for the HTML5 web-app runtime (io.dcloud), the host program of the web app, which no
 * registry serves. Plain, with only the members this app calls, over a real android.webkit.WebView.
 */
package io.dcloud.common.util;

import android.content.Context;

public class ImageLoaderUtil {
	/** The runtime's image cache for its native views; this stand-in has none to set up. */
	public static void initImageLoaderL(Context context) {
	}
}
