/*
 * Robolectric tests of what the native engine calls in Java once MainActivity is up: the surface
 * that draws the skin and scales with SetRect, posting and cancelling notifications, moving an
 * update and starting its install, opening URLs and resolving host names, and app and process
 * state. Every test starts with Started.start, which clears statics left by an earlier test and
 * runs MainActivity through its lifecycle, so the static managers (NotificationManage, UtilManage,
 * getSurfaceView) work on this test's activity.
 */
package com.solsafen.mobile.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the engine calls in Java once MainActivity has started. */
@RunWith(RobolectricTestRunner.class)
public class EngineCallsTest {
	@Test
	public void nativeSurfaceDrawsItsSkinAndIsResized() {
		MainActivity activity = Started.start().get();
		// The 32x24 given here comes back as the drawn skin's width and height in the assertion
		// below.
		JNILoveChat.cppSetSurfaceParam(32, 24);
		Bitmap screen = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		// A SurfaceHolder proxy: lockCanvas returns a canvas over the screen bitmap so the drawing
		// can be inspected, and every other method, unlockCanvasAndPost included, does nothing and
		// returns null.
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { SurfaceHolder.class },
				(proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(screen) : null);
		activity.mSurface.surfaceChanged(holder, 0, 300, 300);
		// The legacy canvas records draw calls as text instead of pixels, so the check is made on
		// that description.
		assertTrue(shadowOf(screen).getDescription()
				.contains("skin_chat_big_video2 at (0,0) with height=24 and width=32")); // Robolectric's legacy canvas

		// For an 800x600 rect at the origin the surface is expected at 200x150 with x 100, not at
		// the rect's own size.
		MainActivity.getSurfaceView().SetRect(0, 0, 800, 600, 640, 480);
		assertEquals(200, activity.mSurface.getLayoutParams().width);
		assertEquals(150, activity.mSurface.getLayoutParams().height);
		assertEquals(100, (int) activity.mSurface.getX());
	}

	@Test
	public void notificationsArePostedAndCancelled() {
		MainActivity activity = Started.start().get();
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Title Ann, info text 2, body Hello, id 0; a last argument of 1 posts the notification.
		NotificationManage.showNotification("Ann", "2", "Hello", 0, 1);
		Notification posted = shadowOf(manager).getNotification(0);
		assertEquals("Ann", posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Hello", posted.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("2", posted.extras.getString(Notification.EXTRA_INFO_TEXT));
		assertEquals(R.drawable.icon, posted.getSmallIcon().getResId());
		assertTrue((posted.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		// Same id 0 with a last argument of 0: the notification posted above is cancelled, so the
		// manager holds none.
		NotificationManage.showNotification("", "", "", 0, 0);
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}

	@Test
	public void updateIsMovedAndHandedToTheInstaller() throws Exception {
		MainActivity activity = Started.start().get();
		File download = File.createTempFile("update", ".apk");
		// The file starts owner-only, so the OTHERS_READ checked after ProcUpdate shows that
		// ProcUpdate widened its permissions.
		Files.setPosixFilePermissions(download.toPath(), PosixFilePermissions.fromString("rw-------"));
		String dir = UtilManage.getUpdateDownloadPath();
		assertTrue(dir.startsWith(activity.getCacheDir().getPath()) && dir.endsWith("/loveliaoupdate/"));
		assertTrue(UtilManage.moveFile(download.getPath(), dir));
		// The second move of the same path fails, because the first one left nothing at the
		// source.
		assertFalse(UtilManage.moveFile(download.getPath(), dir));
		File moved = new File(dir, download.getName());

		UtilManage.ProcUpdate(moved.getPath());
		assertTrue(Files.getPosixFilePermissions(moved.toPath()).contains(PosixFilePermission.OTHERS_READ));
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(moved), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The moved file is outside the temp-file cleanup, so it is deleted here.
		moved.delete();
	}

	@Test
	public void urlsOpenAndHostNamesResolve() {
		MainActivity activity = Started.start().get();
		UtilManage.openURL("http://localhost/help");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost/help", view.getDataString());
		// localhost may resolve to the IPv4 or the IPv6 loopback, so either text form passes.
		assertTrue(UtilManage.GetHostByName("localhost").matches("127\\.0\\.0\\.1|[0:]*:1"));
		// An address that cannot be parsed gives an empty string rather than an exception.
		assertEquals("", UtilManage.GetHostByName("[::1"));
	}

	@Test
	public void appAndProcessState() {
		MainActivity activity = Started.start().get();
		assertEquals("1.0", UtilManage.getVersion(activity));
		assertFalse(UtilManage.isApkInDebug(activity));
		assertFalse(UtilManage.isApkDebugable(activity, activity.getPackageName()));
		assertTrue(UtilManage.isRunForeground(activity));
		assertFalse(UtilManage.isRunBackground(activity));
		// This JVM's own pid must map to a process name, while pid 0 matches no process and gives
		// null.
		assertNotNull(UtilManage.getProcessName((int) ProcessHandle.current().pid()));
		assertNull(UtilManage.getProcessName(0));
	}
}
