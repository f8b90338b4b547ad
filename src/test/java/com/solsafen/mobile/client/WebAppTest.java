/*
 * Robolectric tests of the web app inside the runtime: it opens hidden behind a splash and shows
 * once its page has loaded; the page reaches PlugForWeb through the runtime bridge; an engine
 * failure goes to crash reporting; the engine runs scripts in pages by frame id. fromOtherThread
 * and engineSends are helpers that RoomVideoTest also uses. EngineCalls replaces JNILoveChat's
 * native javaCallCpp only in the test whose Config names it.
 */
package com.solsafen.mobile.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The web app in the runtime: its start, the page's calls of the app and the engine's calls of the pages. */
@RunWith(RobolectricTestRunner.class)
public class WebAppTest {
	/** Runs the call on another thread, as the WebView's bridge or the engine do, then the UI thread's work. */
	static <T> T fromOtherThread(Callable<T> call) throws Exception {
		// The worker runs the call while the test thread, being the UI thread, first spins until
		// the worker ends or parks in an untimed wait, such as waiting for a result from the UI
		// thread. It then idles the main looper so that work can run, joins the worker, and idles
		// again for anything posted at the end.
		FutureTask<T> task = new FutureTask<>(call);
		Thread thread = new Thread(task);
		thread.start();
		while (thread.isAlive() && thread.getState() != Thread.State.WAITING) {
			Thread.yield();
		}
		shadowOf(Looper.getMainLooper()).idle();
		thread.join();
		shadowOf(Looper.getMainLooper()).idle();
		// get rethrows an exception from call wrapped in ExecutionException.
		return task.get();
	}

	/** The engine's call: the JSON in MainActivity's buffer (a heap buffer here), its length as the argument. */
	static void engineSends(String cmd, String text) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		// The slice starts at the first JSON byte and has exactly its length as capacity; the
		// clone keeps later changes to bytes out of it.
		MainActivity.mMainActivity.directBuffer = ByteBuffer.wrap(bytes.clone(), 0, bytes.length).slice();
		// The length goes as a decimal string; for "showVideo(1)" that is "12".
		JNILoveChat.cppCallJava(cmd, String.valueOf(bytes.length));
	}

	/**
	 * The engine as a shadow of JNILoveChat, for the test that reads what the app hands it. Its other natives do
	 * nothing, and MainActivity is instrumented too, so that its loadLibrary is skipped in this second sandbox.
	 */
	@Implements(JNILoveChat.class)
	public static class EngineCalls {
		/**
		 * Keeps the last argument so the test can parse what the app sent back.
		 */
		static String lastArg;

		@Implementation
		protected static String javaCallCpp(String cmd, String arg) {
			lastArg = arg;
			return arg;
		}
	}

	@Test
	public void webAppStartsHiddenAndShowsWhenItsPageHasLoaded() {
		MainActivity activity = Started.start().get();
		ViewGroup root = activity.mFrameLayout;
		View main = activity.mWebView.obtainApp().obtainWebAppRootView().obtainMainView();
		WebView webView = activity.mWebView.obtainWebview();
		assertSame(main, root.getChildAt(0));
		assertEquals(View.INVISIBLE, main.getVisibility());
		assertEquals(Color.TRANSPARENT, shadowOf(webView).getBackgroundColor());
		assertEquals("solsafen", activity.mWebView.obtainFrameId());
		assertEquals("file:///android_asset/apps/solsafen/www/index.html", shadowOf(webView).getLastLoadedUrl());
		// The child at index 2 of the root is the splash view, which has a background drawable.
		View splash = root.getChildAt(2);
		assertNotNull(splash.getBackground());

		Started.pageLoaded(activity);
		// Once loaded, the main view is brought to the front (last child) and shown, and the
		// splash is removed.
		assertSame(main, root.getChildAt(root.getChildCount() - 1));
		assertEquals(View.VISIBLE, main.getVisibility());
		assertEquals(null, splash.getParent());
	}

	@Test
	public void pageCallsTheAppThroughTheRuntime() throws Exception {
		MainActivity activity = Started.start().get();
		WebView webView = Started.pageLoaded(activity);
		IWebview page = (IWebview) shadowOf(webView).getJavascriptInterface("runtime");
		// callApp with ["echo","hello"] returns the second element as a JSON string; any other
		// action returns an empty string.
		assertEquals("\"hello\"", fromOtherThread(() -> page.exec("PlugForWeb", "callApp", "[\"echo\",\"hello\"]")));
		assertEquals("", page.exec("PlugForWeb", "other", "[\"echo\",\"hello\"]"));

		// Made unfocusable first so that the check below shows that WebViewReady made it focusable
		// again, in touch mode too.
		webView.setFocusable(false); // a WebView's own requestFocus does nothing under Robolectric
		fromOtherThread(() -> page.exec("PlugForWeb", "callApp", "[\"WebViewReady\",\"\"]"));
		assertTrue(webView.isFocusable() && webView.isFocusableInTouchMode());

		// The ArithmeticException from JavaCrash reaches the test through fromOtherThread.
		assertThrows(ArithmeticException.class,
				() -> fromOtherThread(() -> page.exec("PlugForWeb", "callApp", "[\"JavaCrash\",\"\"]")));
	}

	@Test
	public void anEngineFailureIsPostedToCrashReporting() {
		MainActivity activity = Started.start().get();
		// A null first argument makes execute throw NullPointerException internally; it is posted
		// to crash reporting and execute returns an empty string.
		assertEquals("", new PlugForWeb().execute(activity.mWebView, "callApp", new String[] { null, "x" }));
		assertTrue(MainActivityTest.logs("CrashReport").contains("postCatchedException java.lang.NullPointerException"));
	}

	@Test
	@Config(shadows = EngineCalls.class, instrumentedPackages = {
			"com.solsafen.mobile.client.JNILoveChat", "com.solsafen.mobile.client.MainActivity" })
	public void engineRunsScriptsInThePages() throws Exception {
		MainActivity activity = Started.start().get();
		WebView webView = Started.pageLoaded(activity);
		// The target login names no open page, and the script still runs in the main page.
		engineSends("cppCallJS", "{\"function\":\"enterRoom()\",\"target\":\"login\"}");
		assertEquals("enterRoom()", shadowOf(webView).getLastEvaluatedJavascript());

		// With wantReturn 1 the result goes back through javaCallCpp as JSON with cmd and ret. The
		// JSON text "Ann \\ Lee" is decoded once, so ret is Ann \ Lee with a single backslash.
		engineSends("cppCallJS", "{\"function\":\"getName(\\\"Ann\\\")\",\"target\":\"solsafen\",\"wantReturn\":\"1\"}");
		assertEquals("getName(\"Ann\")", shadowOf(webView).getLastEvaluatedJavascript());
		shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"Ann \\\\ Lee\"");
		JSONObject returned = new JSONObject(EngineCalls.lastArg);
		assertEquals("getName(\"Ann\")", returned.getString("cmd"));
		assertEquals("Ann \\ Lee", returned.getString("ret"));

		// An unknown target is logged and runs nothing; the last evaluated script below is still
		// the earlier one.
		engineSends("cppCallJS", "{\"function\":\"x()\",\"target\":\"chat\"}");
		assertTrue(MainActivityTest.logs(MainActivity.TAG).contains("want target=chat"));
		// Truncated JSON parses to null and is logged; nothing is evaluated.
		engineSends("cppCallJS", "{\"function\":");
		assertTrue(MainActivityTest.logs("JNILoveChat").contains("cmd=cppCallJS,jsonObj=null"));
		assertEquals("getName(\"Ann\")", shadowOf(webView).getLastEvaluatedJavascript());

		((IWebview) shadowOf(webView).getJavascriptInterface("runtime")).openWebview("room", "room.html");
		// The page opened as room is the second web view the runtime knows, after the main page.
		IWebview room = SDK.obtainAllIWebview().get(1);
		assertEquals("room", room.obtainFrameId());
		assertEquals("file:///android_asset/apps/solsafen/www/room.html", shadowOf(room.obtainWebview()).getLastLoadedUrl());
		// This command takes the script as plain text, not JSON, and runs it in the room page.
		engineSends("cppCallJS_show_video_data", "showVideo(1)");
		assertEquals("showVideo(1)", shadowOf(room.obtainWebview()).getLastEvaluatedJavascript());
		engineSends("OpenDebug", "");
	}
}
