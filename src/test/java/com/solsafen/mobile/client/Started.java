/*
 * Common start for the Robolectric tests. start clears the statics of MainActivity, CameraManage,
 * NotificationManage and BaseInfo that would otherwise carry over from an earlier test, then runs
 * MainActivity through setup(): create, start, postCreate, resume and visible. buildAgain only
 * creates another activity. pageLoaded calls the WebViewClient's page callbacks by hand, and
 * WebAppTest and LaunchExample rely on it before using the page.
 */
package com.solsafen.mobile.client;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import io.dcloud.common.util.BaseInfo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

/** Starts MainActivity as Android does, after clearing what an earlier test's start left in the statics. */
class Started {
	static ActivityController<MainActivity> start() {
		// Cleared so that the new activity registers as the instance; with one still set, its
		// create would be taken as a second one and build nothing.
		MainActivity.mMainActivity = null;
		CameraManage.surfaceView = null;
		CameraManage.mCamera = null;
		NotificationManage.m_NotificationManager = null;
		// Reset so that the status bar check sees a value written by this start, not one left by
		// an earlier test.
		BaseInfo.mDeStatusBarBackground = -111111;
		ShadowCamera.clearCameraInfo();
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Another MainActivity created while the first one runs. */
	static MainActivity buildAgain() {
		// Only create runs; the activity is neither started nor resumed.
		return Robolectric.buildActivity(MainActivity.class).create().get();
	}

	/** The web app's main WebView, after its launch page has finished loading as the WebView would report it. */
	static WebView pageLoaded(MainActivity activity) {
		WebView webView = activity.mWebView.obtainWebview();
		// The WebView here fires no page callbacks, so both are called in order on the URL last
		// loaded.
		shadowOf(webView).getWebViewClient().onPageStarted(webView, shadowOf(webView).getLastLoadedUrl(), null);
		shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
		return webView;
	}
}
