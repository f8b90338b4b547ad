/*
 * Part of the stand-in for the HTML5 web-app runtime (io.dcloud), the host program of the web app, which no
 * registry serves. Plain, with only the members this app calls, over a real android.webkit.WebView.
 */
package io.dcloud.common.DHInterface;

/** A feature named in the app's data/dcloud_properties.xml, which the web pages call. */
public interface IFeature {
	void init(AbsMgr pAbsMgr, String pFeatureName);

	String execute(IWebview pWebview, String action, String[] args);
}
