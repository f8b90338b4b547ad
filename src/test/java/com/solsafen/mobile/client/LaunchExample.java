/*
 * Launches the app under Robolectric, prints the URL its WebView last loaded, then prints the
 * content view tree, one line per view with its type, visibility and size, each level indented two
 * more spaces.
 */
package com.solsafen.mobile.client;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as Android does and prints what is on the screen: mvn -q test -Dtest=LaunchExample */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {
	@Test
	public void launch() {
		MainActivity activity = Started.start().get();
		WebView webView = Started.pageLoaded(activity);
		System.out.println("page loaded: " + shadowOf(webView).getLastLoadedUrl());
		print(activity.findViewById(android.R.id.content), "");
	}

	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getSimpleName()
				+ (view.getVisibility() == View.VISIBLE ? " visible " : " hidden ")
				+ view.getWidth() + "x" + view.getHeight());
		// A WebView is also a ViewGroup, but the walk stops there and prints it as a leaf.
		if (view instanceof ViewGroup && !(view instanceof WebView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
