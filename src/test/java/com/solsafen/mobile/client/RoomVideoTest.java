/*
 * Robolectric tests of the three room video windows and the camera. SetVideoRect lays out all
 * windows from one rect; the jsCallJava calls play, mute and stop a room's stream; OpenCamera
 * moves the preview surface into a room window and copies preview frames into
 * MainActivity.directBuffer. Camera calls run through WebAppTest.fromOtherThread or onUiThread, so
 * both a worker thread and the UI thread are tried as callers. Cameras are registered per test
 * with addCamera, after Started.start has cleared ShadowCamera.
 */
package com.solsafen.mobile.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/** The three room video windows and the camera shown in one of them. */
@RunWith(RobolectricTestRunner.class)
public class RoomVideoTest {
	/**
	 * Position is checked through getX and getY, size through the layout params.
	 */
	static void assertRect(View view, int x, int y, int width, int height) {
		assertEquals(x, (int) view.getX());
		assertEquals(y, (int) view.getY());
		assertEquals(width, view.getLayoutParams().width);
		assertEquals(height, view.getLayoutParams().height);
	}

	/**
	 * Registers a camera id with its facing in ShadowCamera, so that the camera count and camera
	 * info include it.
	 */
	static void addCamera(int id, int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		ShadowCamera.addCameraInfo(id, info);
	}

	/** Runs the call on the UI thread itself; a call still waiting after 5 s is interrupted and fails. */
	static <T> T onUiThread(Callable<T> call) throws Exception {
		// The test thread is the UI thread, so work a call waits for on the main looper cannot run
		// while it waits; only the timer's interrupt ends such a wait.
		Thread ui = Thread.currentThread();
		AtomicBoolean stuck = new AtomicBoolean();
		Timer rescue = new Timer();
		rescue.schedule(new TimerTask() {
			public void run() {
				stuck.set(true);
				ui.interrupt();
			}
		}, 5000);
		try {
			return call.call();
		} finally {
			// The timer is cancelled first so that it cannot fire after the call returned; a set
			// flag then fails the test even when the interrupted call returned normally.
			rescue.cancel();
			assertFalse("still waiting after 5 s", stuck.get());
		}
	}

	@Test
	public void roomWindowsArePlacedAndPlay() {
		MainActivity activity = Started.start().get();
		KTxVideoPlayer[] rooms = activity.mKTxVideoPlayer;
		// Room 1 gets the given 800x600 at (0,40); rooms 0 and 2 are expected at 200x150, both at
		// x 600 (ending at 800), room 0 spanning y 300 to 450 and room 2 spanning y 450 to 600.
		activity.SetVideoRect(1, 0, 40, 800, 600, 640, 480);
		assertRect(rooms[1].mVideoView, 0, 40, 800, 600);
		assertRect(rooms[0].mVideoView, 600, 300, 200, 150);
		assertRect(rooms[2].mVideoView, 600, 450, 200, 150);

		activity.jsCallJava_startPlay(1, "rtmp://localhost/live/1");
		assertTrue(rooms[1].mLivePlayer.isPlaying());
		assertFalse(rooms[0].mLivePlayer.isPlaying());
		activity.jsCallJava_muteVideo(1, 1);
		assertTrue(rooms[1].mLivePlayer.isMute());
		activity.jsCallJava_muteVideo(1, 0);
		assertFalse(rooms[1].mLivePlayer.isMute());
		activity.jsCallJava_stopPlay(1);
		assertFalse(rooms[1].mLivePlayer.isPlaying());
		// The player refuses an empty URL: startPlay returns -1 and keeps nothing, so room 2 does
		// not play.
		activity.jsCallJava_startPlay(2, "");
		assertFalse(rooms[2].mLivePlayer.isPlaying());
	}

	@Test
	public void cameraShowsInARoomWindowAndFeedsTheEngine() throws Exception {
		MainActivity activity = Started.start().get();
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
		// With back camera 0 and front camera 1, OpenCamera(1, 2, 640, 480) returns 1, opens
		// camera 1 with a 640-wide NV21 preview and moves the preview surface into room 2's
		// window.
		assertEquals(1, (int) WebAppTest.fromOtherThread(() -> CameraManage.OpenCamera(1, 2, 640, 480)));
		Camera camera = CameraManage.mCamera;
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertEquals(640, camera.getParameters().getPreviewSize().width);
		assertEquals(ImageFormat.NV21, camera.getParameters().getPreviewFormat());
		assertSame(activity.mKTxVideoPlayer[2].mVideoView, CameraManage.surfaceView.getParent());

		activity.SetCameraRect(10, 20, 160, 120, 640, 480);
		assertRect(CameraManage.surfaceView, 10, 20, 160, 120);

		byte[] frame = { 1, 2, 3, 4 };
		// A preview frame is copied into directBuffer starting at index 0.
		shadowOf(camera).invokePreviewCallback(frame);
		byte[] inEngine = new byte[4];
		activity.directBuffer.get(0, inEngine);
		assertArrayEquals(frame, inEngine);

		// CloseCamera releases the camera, clears mCamera and takes the surface out of the room
		// window.
		WebAppTest.fromOtherThread(CameraManage::CloseCamera);
		assertTrue(shadowOf(camera).isReleased());
		assertNull(CameraManage.mCamera);
		assertNull(CameraManage.surfaceView.getParent());
	}

	@Test
	public void theOnlyCameraOpensWhicheverSideNoCameraGivesMinusOneAndTheUiThreadMayCall() throws Exception {
		Started.start();
		// With no camera registered OpenCamera gives -1.
		assertEquals(-1, (int) WebAppTest.fromOtherThread(() -> CameraManage.OpenCamera(0, 0, 640, 480)));
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
		// The only camera is front-facing with id 0, and asking for 0 still opens it.
		assertEquals(1, (int) WebAppTest.fromOtherThread(() -> CameraManage.OpenCamera(0, 0, 640, 480)));
		// Closing and reopening from the UI thread itself must finish within the 5 s onUiThread
		// allows.
		onUiThread(CameraManage::CloseCamera);
		assertNull(CameraManage.mCamera);
		assertEquals(1, (int) onUiThread(() -> CameraManage.OpenCamera(1, 0, 640, 480)));
	}
}
