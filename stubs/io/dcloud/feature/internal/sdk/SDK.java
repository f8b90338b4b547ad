/*
 * Part of the stand-in for the HTML5 web-app runtime (io.dcloud), the host program of the web app, which no
 * registry serves. Plain, with only the members this app calls, over a real android.webkit.WebView.
 */
package io.dcloud.feature.internal.sdk;

import android.app.Activity;
import android.util.Log;
import android.util.Xml;

import io.dcloud.EntryProxy;
import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SDK {
	static final String TAG = "SDK";

	public enum IntegratedMode {
		WEBAPP
	}

	private static EntryProxy sCore;
	private static final HashMap<String, String> sFeatureClasses = new HashMap<>();
	private static final HashMap<String, IFeature> sFeatures = new HashMap<>();
	private static final ArrayList<IApp> sApps = new ArrayList<>();

	/** core: the EntryProxy, an Activity's runtime. */
	public static void initSDK(ICore core) {
		sCore = (EntryProxy) core;
		sFeatures.clear();
		sApps.clear();
	}

	/** Reads the feature registry, data/dcloud_properties.xml in the assets: feature elements, name and class in value. */
	public static void requestAllFeature() {
		try (InputStream in = sCore.mActivity.getAssets().open("data/dcloud_properties.xml")) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && parser.getName().equals("feature")) {
					sFeatureClasses.put(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "value"));
				}
			}
		} catch (IOException | XmlPullParserException e) {
			Log.e(TAG, "requestAllFeature", e);
		}
	}

	/** A page's call of a feature: the feature is made and initialised at its first call. */
	public static String execFeature(IWebview webview, String name, String action, String[] args) throws Exception {
		IFeature feature = sFeatures.get(name);
		if (feature == null) {
			feature = (IFeature) Class.forName(sFeatureClasses.get(name)).getDeclaredConstructor().newInstance();
			feature.init(sCore, name);
			sFeatures.put(name, feature);
		}
		return feature.execute(webview, action, args);
	}

	public static ArrayList<IWebview> obtainAllIWebview() {
		ArrayList<IWebview> all = new ArrayList<>();
		for (IApp app : sApps) {
			all.addAll(app.mWebviews);
		}
		return all;
	}

	/** Starts the web app under basePath (its id is the last name) at its www/index.html. args is its launch argument. */
	public static IApp startWebApp(Activity activity, String basePath, String args, IWebviewStateListener listener,
			IOnCreateSplashView splashView) {
		splashView.onCreateSplash(activity);
		IApp app = new IApp(activity, basePath);
		sApps.add(app);
		app.openWebview(basePath.substring(basePath.lastIndexOf('/') + 1), "index.html", listener, splashView);
		return app;
	}

	/** Stops the running web apps: each app's status listener gets onStop(), and their webviews leave the list. */
	public static void stopWebApps() {
		for (IApp app : sApps) {
			if (app.mStatusListener != null) {
				app.mStatusListener.onStop();
			}
			app.mWebviews.clear();
		}
		sApps.clear();
	}
}
