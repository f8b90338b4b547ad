/*
 * Part of the stand-in for the HTML5 web-app runtime (io.dcloud), the host program of the web app, which no
 * registry serves. Plain, with only the members this app calls, over a real android.webkit.WebView.
 */
package io.dcloud.common.adapter.ui;

import org.json.JSONArray;

public class ReceiveJSValue {
	public interface ReceiveJSValueCallback {
		/** jsonArgs: the webview's frame id, then the script's value. */
		String callback(JSONArray jsonArgs);
	}
}
