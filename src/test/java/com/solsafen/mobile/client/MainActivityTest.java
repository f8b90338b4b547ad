/*
 * Robolectric tests of MainActivity's start, key routing and lifecycle. logs gathers ShadowLog
 * output for one tag, and that is how the tests see what was handed to CrashReport and EntryProxy.
 * Each test begins with Started.start. buildAgain then creates a second activity, either while the
 * first is still the registered instance or after it has been destroyed, to show that only the
 * first kind of create is ignored.
 */
package com.solsafen.mobile.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;

import io.dcloud.common.util.BaseInfo;
import io.dcloud.feature.internal.sdk.SDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The start, keys and lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Joins every message logged under tag, one per line, each followed by its throwable's
	 * toString when there is one; an empty string when nothing was logged.
	 */
	static String logs(String tag) {
		StringBuilder all = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			all.append(item.msg).append(item.throwable == null ? "" : " " + item.throwable).append('\n');
		}
		return all.toString();
	}

	@Test
	public void startBuildsTheScreenAndASecondCreateDoesNothing() {
		MainActivity activity = Started.start().get();
		FrameLayout content = activity.findViewById(android.R.id.content);
		// The content view's order is fixed: the web app's frame first and the camera preview
		// surface second.
		assertSame(activity.mFrameLayout, content.getChildAt(0));
		assertSame(CameraManage.surfaceView, content.getChildAt(1));
		// The camera surface starts only 1 pixel wide until a camera rect is set.
		assertEquals(1, CameraManage.surfaceView.getLayoutParams().width);
		// Every room window, up to MAX_VIDEO_NUM, is a TXCloudVideoView in mFrameVideoParent, in
		// room-index order.
		for (int i = 0; i < MainActivity.MAX_VIDEO_NUM; i++) {
			assertTrue(activity.mFrameVideoParent.getChildAt(i) instanceof TXCloudVideoView);
		}
		assertSame(activity.mSurface, MainActivity.getSurfaceView());
		assertSame(activity.mFrameVideoParent, activity.mSurface.getParent());
		assertSame(activity.mFrameLayout, activity.mWebView.obtainApp().obtainWebAppRootView().obtainMainView().getParent());
		// The CrashReport log carries the strategy's upload-process flag, so this shows
		// initCrashReport ran with it true.
		assertTrue(logs("CrashReport").contains("uploadProcess=true"));

		// A create while the first activity is alive leaves the first as the instance and builds
		// no screen of its own.
		MainActivity second = Started.buildAgain();
		assertSame(activity, MainActivity.getInstance());
		assertNull(second.mFrameLayout);
	}

	@Test
	public void keysGoToTheEngineOrTheRuntime() {
		MainActivity activity = Started.start().get();
		// A back key release returns false and reaches neither EntryProxy nor crash reporting.
		assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertFalse(logs("EntryProxy").contains("onKeyUp"));
		assertFalse(logs("CrashReport").contains("postCatchedException"));

		// Clears the earlier logs so that only the calls below are compared.
		ShadowLog.clear();
		activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		activity.onKeyLongPress(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		activity.onCreateOptionsMenu(null);
		activity.onActivityResult(1, 0, null);
		// Each call reaches EntryProxy.onActivityExecute with its own event type, in call order.
		assertEquals("onActivityExecute onKeyDown\nonActivityExecute onKeyUp\nonActivityExecute onKeyLongPress\n"
				+ "onActivityExecute onCreateOptionMenu\nonActivityExecute onActivityResult\n", logs("EntryProxy"));
	}

	@Test
	public void resumeKeepsTheFirstStatusBarColourDestroyStopsTheWebAppAndALaunchStartsAgain() {
		ActivityController<MainActivity> controller = Started.start();
		MainActivity activity = controller.get();
		int first = activity.getWindow().getStatusBarColor();
		// The -111111 set by Started.start has been replaced by the colour the window had on first
		// start.
		assertEquals(first, BaseInfo.mDeStatusBarBackground);
		activity.getWindow().setStatusBarColor(first == Color.RED ? Color.BLUE : Color.RED);
		// The window colour was changed before the resume, and the stored colour still keeps the
		// first value.
		controller.pause().resume();
		assertEquals(first, BaseInfo.mDeStatusBarBackground);

		View root = activity.mWebView.obtainApp().obtainWebAppRootView().obtainMainView();
		// Destroy detaches the web app's main view and stops every web view the runtime knew.
		controller.pause().stop().destroy();
		assertNull(root.getParent());
		assertTrue(SDK.obtainAllIWebview().isEmpty());

		// After a destroy, a new create builds the whole screen again, unlike the create made
		// during the first activity's life.
		MainActivity again = Started.buildAgain();
		FrameLayout content = again.findViewById(android.R.id.content);
		assertSame(again.mFrameLayout, content.getChildAt(0));
		assertSame(CameraManage.surfaceView, content.getChildAt(1));
		assertFalse(again.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
	}
}
