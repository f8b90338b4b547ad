/*
 * Opens the device camera for a front or back request, sends each NV21 preview frame to native
 * code through OnRecvCaptureData, and shows the preview in a small surface view that is then
 * attached to one of MainActivity's video player slots. OpenCamera and CloseCamera post
 * _OpenCamera or _CloseCamera to the UI thread and block on m_lock until that work finishes. The
 * camera, holder and surface view are static and shared by all callers. initView must run before a
 * camera is opened, and _CloseCamera detaches the surface from the slot recorded by the last
 * _OpenCamera.
 */
package com.solsafen.mobile.client;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CameraManage implements Camera.PreviewCallback,SurfaceHolder.Callback {
	public static CameraManage m_instance = null;
	/**
	 * At most one camera is held: _OpenCamera sets it and _CloseCamera releases it and sets it
	 * back to null.
	 */
	public static Camera mCamera;
	public static SurfaceHolder surfaceHolder;
	public static CameraSurfaceView surfaceView;

	// 调用线程等待UI线程完成相机操作用的锁
	private static Object m_lock = new Object();
	/**
	 * Player slot the preview was last attached to; _CloseCamera detaches the surface from this
	 * slot even when no camera is open.
	 */
	private static int m_nCurrentVideoWindowIndex = 0;

	/**
	 * Lazily creates the single object registered as both the surface holder callback and the
	 * camera preview callback.
	 */
	public static CameraManage getInstance() {
		if (m_instance == null) {
			m_instance = new CameraManage();
		}
		return m_instance;
	}

	public static void initView() {
		// Rebuilds the view when none exists or when it belongs to an earlier activity instance,
		// so a recreated activity gets a surface in its own content frame.
		if (surfaceView == null || surfaceView.getContext() != MainActivity.getInstance()) {
			Log.i(MainActivity.TAG, "CameraManage initView!");
			surfaceView = new CameraSurfaceView(MainActivity.getInstance());
			FrameLayout frameLayout = MainActivity.getInstance().findViewById(
					android.R.id.content);
			// Starts at 1x1 pixels; SetCameraRect later sets its real size and position.
			frameLayout.addView(surfaceView, 1, 1);
			surfaceHolder = surfaceView.getHolder();
			surfaceHolder.addCallback(getInstance());
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			surfaceHolder.setFixedSize(1, 1);
		}
	}
		
	public static int OpenCamera(final int type,final int nCurrentVideoWindowIndex,final int w,final int h)
	{
		// A one-element array lets the runnable set the flag. The while loop exits at once if the
		// flag was set before waiting began, as when runOnUiThread runs the action inline because
		// the caller is already on the UI thread.
		final boolean[] bDone = {false};
		MainActivity.mMainActivity.runOnUiThread(new Runnable() {
			public void run() {
				// The result travels through a static field because the runnable cannot return a
				// value to the waiting thread.
				MainActivity.mOpenCameraRet=getInstance()._OpenCamera(type,nCurrentVideoWindowIndex,w,h);
				synchronized(m_lock)
				{
					bDone[0]=true;
					m_lock.notifyAll();
					Log.i(MainActivity.TAG, "MainActivity proc over,notify child,ret="+MainActivity.mOpenCameraRet);
				}
			}
		});

        synchronized(m_lock)
        {
			Log.i(MainActivity.TAG, "child begin wait!");
        	try {
				while (!bDone[0])
					m_lock.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}			
			Log.i(MainActivity.TAG, "run ui block over,ret="+MainActivity.mOpenCameraRet);
        }
		return MainActivity.mOpenCameraRet;
	}
	
	/**
	 * type 1 asks for a front camera and type 0 for a back camera; any other value matches only on
	 * a device with a single camera. Returns the facing actually opened (1 front, 0 back), or -1
	 * if no matching camera could be opened and started.
	 */
	public int _OpenCamera(int type,int nCurrentVideoWindowIndex,int w,int h)
	{
		  int myCameraId = -1;
		  int numberOfCameras = Camera.getNumberOfCameras();
		  Camera.CameraInfo info = new Camera.CameraInfo();
		  
		  Log.i(MainActivity.TAG, "_OpenCamera,surfaceHolder="+surfaceHolder+",type="+type+",index="+nCurrentVideoWindowIndex+",w="+w+",h="+h);
		  m_nCurrentVideoWindowIndex=nCurrentVideoWindowIndex;
		  for (int i = 0; i < numberOfCameras; i++) {
			  Camera.getCameraInfo(i, info);		  
			  // With a single camera it is taken whatever its facing, so a back-only device asked
			  // for type 1 returns 0.
			  if ((info.facing==Camera.CameraInfo.CAMERA_FACING_FRONT&&type==1)
					  ||(info.facing==Camera.CameraInfo.CAMERA_FACING_BACK&&type==0)
					  ||numberOfCameras==1)
			  {
				  try {
					  mCamera = Camera.open(i);
				  } catch (RuntimeException e) {
					  Log.e(MainActivity.TAG, "_OpenCamera open exception-"+e.getMessage());
					  // If this camera cannot be opened, the loop moves on to the next matching
					  // index.
					  continue;
				  }
				  if(mCamera != null)
				  {
					  Camera.Parameters mParameters = mCamera.getParameters();
					  // w and h go straight into the parameters; if setParameters rejects them,
					  // the catch below sets -1 and the camera is closed.
					  mParameters.setPreviewSize(w, h);
					  mParameters.setPreviewFormat(ImageFormat.NV21);
					  // From here every preview frame reaches onPreviewFrame and is passed on to
					  // native code.
					  mCamera.setPreviewCallback(CameraManage.getInstance());
					  try {	
						  mCamera.setParameters(mParameters);
						  mCamera.setPreviewDisplay(surfaceHolder);
						  mCamera.setDisplayOrientation(90);
						  mCamera.startPreview();
						  if (info.facing==Camera.CameraInfo.CAMERA_FACING_FRONT)
							  myCameraId=1;
						  else
							  myCameraId=0;
					  }catch (Exception e) {
						  Log.e(MainActivity.TAG, "_OpenCamera exception-"+e.getMessage());
						  myCameraId=-1;
					  }

					  if (myCameraId!=-1)
					  {
						  Log.e(MainActivity.TAG, "_OpenCamera succ");
						  break;
					  }
					  else
					  {
						  Log.e(MainActivity.TAG, "_OpenCamera fail, ready _CloseCamera()");
						  // Releases this camera before the loop tries the next match.
						  _CloseCamera();
					  }
				  }
			  }
		  }
		  // The preview is attached to the player slot only on success, and only when initView has
		  // created the holder.
		  if ((myCameraId==0||myCameraId==1)&&surfaceHolder!=null)
		  {
				MainActivity.mMainActivity.mKTxVideoPlayer[nCurrentVideoWindowIndex].AppendView(surfaceView,true);
		  }
		  return myCameraId;	
	}

	/**
	 * Blocks until _CloseCamera has run on the UI thread, using the same wait pattern as
	 * OpenCamera; always returns 0.
	 */
	public static int CloseCamera()
	{
		final boolean[] bDone = {false};
		MainActivity.mMainActivity.runOnUiThread(new Runnable() {
			public void run() {
				getInstance()._CloseCamera();
				synchronized(m_lock)
				{
					bDone[0]=true;
					m_lock.notifyAll();
				}
			}
		});
		
		synchronized(m_lock)
        {
        	try {
				while (!bDone[0])
					m_lock.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}			
        }
		return 0;
	}
	
	/**
	 * The callback and display are cleared before stopping, so no frame reaches native code after
	 * the camera is released. The surface is always detached from the last used slot.
	 */
	public int _CloseCamera()
	{
		Log.e(MainActivity.TAG, "_CloseCamera() enter,mCamera="+mCamera+",index="+m_nCurrentVideoWindowIndex);
		if (mCamera!=null) {
			mCamera.setPreviewCallback(null);
			try {
				mCamera.setPreviewDisplay(null);
			} catch (Exception e) {
			}
			mCamera.stopPreview();
			mCamera.release();
			mCamera=null;
		}
		 MainActivity.mMainActivity.mKTxVideoPlayer[m_nCurrentVideoWindowIndex].AppendView(surfaceView,false);
		 Log.e(MainActivity.TAG, "_CloseCamera() exit");
		 return 0;
	}


	/**
	 * Touches the view, so it must run on the UI thread. width and height set the on-screen layout
	 * size, fixedWidth and fixedHeight set the surface buffer size, and x and y position the view.
	 */
	public void SetCameraRect(int x,int y,int width,int height,int fixedWidth,int fixedHeight)
	{
		ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
		lp.width = width;
		lp.height = height;
		surfaceView.setLayoutParams(lp);
		surfaceView.getHolder().setFixedSize(fixedWidth, fixedHeight);
		surfaceView.setX(x);
		surfaceView.setY(y);		
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The whole NV21 frame is passed with its length; a w x h preview gives w*h*3/2 bytes, for
		// example 640x480 gives 460800.
		OnRecvCaptureData(data, data.length);		
	}
	private native static void OnRecvCaptureData(byte[] data,int size);			
	
	public static class CameraSurfaceView extends SurfaceView {

		public CameraSurfaceView(Context context) {
			super(context);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.v(MainActivity.TAG, "CameraManage surfaceChanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.v(MainActivity.TAG, "CameraManage surfaceCreated,mCamera="+mCamera+",surfaceHolder="+surfaceHolder);
		// Rebinds the preview to the new surface when the surface is recreated while a camera is
		// still open.
		if (mCamera != null && surfaceHolder!=null) {
			try {
				mCamera.setPreviewDisplay(surfaceHolder);
			} catch (Exception ioe) {
				Log.e(MainActivity.TAG, "CameraManage surfaceCreated, preview error-" + ioe.getMessage());
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.v(MainActivity.TAG, "CameraManage surfaceDestroyed");
	}


}
