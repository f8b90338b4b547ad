/*
 * Hosts the app. A white root frame holds a video frame with three video player slots and the
 * native render surface, and the web app runtime is started inside that root frame. The native
 * library is loaded and initialized during creation. Native code reaches the web views through
 * cppCallJS and cppCallJS_Function, which look up a web view by frame id and run script in it. Web
 * code reaches the players through the jsCallJava_ and Set*Rect methods, which use slot indexes 0
 * to MAX_VIDEO_NUM-1. The static mMainActivity is the one instance the bridge classes use.
 */
package com.solsafen.mobile.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.tencent.bugly.crashreport.CrashReport;

import io.dcloud.EntryProxy;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.adapter.ui.ReceiveJSValue;
import io.dcloud.common.util.BaseInfo;
import io.dcloud.feature.internal.sdk.SDK;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements org.cocos2dx.lib.Cocos2dxHelper.Cocos2dxHelperListener {
	public static final String TAG = "MainActivity";
	EntryProxy mEntryProxy = null;
	public static MainActivity mMainActivity;
	/**
	 * Milliseconds; onKeyUp updates lastBackPressed only when more than this has passed since the
	 * last update.
	 */
	private static final int QUIT_INTERVAL = 2000;
	private long lastBackPressed;
	public IWebview mWebView = null;
	public byte[] bytearrayShare = new byte[10];
	private static AssetManager sAssetManager;
	public FrameLayout mFrameLayout;
	public ByteBuffer directBuffer;
	public MySurfaceView mSurface;
	public static final boolean USING_TX_SDK=true;	
	public KTxVideoPlayer[]  mKTxVideoPlayer;
	/**
	 * Length of mKTxVideoPlayer; SetVideoRect assumes exactly three slots.
	 */
	public static final int  MAX_VIDEO_NUM = 3;
	/**
	 * Written on the UI thread by CameraManage.OpenCamera's runnable and read by the thread
	 * waiting on it.
	 */
	public static int mOpenCameraRet=-1;
	public FrameLayout mFrameVideoParent;
	boolean doHardAcc = true;
	
	public static MainActivity getInstance(){
		return mMainActivity;
	}
	public static FrameLayout getFrameLayout(){
		return mMainActivity.mFrameLayout;
	}
	public static MySurfaceView getSurfaceView(){
		return mMainActivity.mSurface;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "[JAVA] MainActivity onCreate,mMainActivity="+mMainActivity);
		InitBugly();
		// A second instance created while the first is still alive only calls super and returns.
		// It builds no views, and mMainActivity keeps pointing at the first instance.
		if (mMainActivity!=null && !mMainActivity.isDestroyed())
		{
			super.onCreate(savedInstanceState);	
			Log.i(TAG, "[JAVA] MainActivity onCreate,do nothing,return");	
			return;
		}
		mMainActivity=this;
		super.onCreate(savedInstanceState);	
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (mEntryProxy == null) {
			//初始化视频
			mFrameLayout = new FrameLayout(MainActivity.this);
			mFrameLayout.setBackgroundColor(Color.WHITE);
			mFrameVideoParent=new FrameLayout(MainActivity.this);
			if(USING_TX_SDK)
			{
				mKTxVideoPlayer= new KTxVideoPlayer[MAX_VIDEO_NUM];
				for (int i=0;i<MAX_VIDEO_NUM;i++){
					mKTxVideoPlayer[i]=new KTxVideoPlayer();
					mKTxVideoPlayer[i].Init(i,MainActivity.this,mFrameVideoParent);
				}	
			}
			// The native render surface shares a parent with the video players, so it sits in the
			// same video frame.
			mSurface = new MySurfaceView(MainActivity.this);
			mFrameVideoParent.addView(mSurface, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			mFrameLayout.addView(mFrameVideoParent);
			mEntryProxy = EntryProxy.init(this,new WebappModeListener(this,mFrameLayout));
			mEntryProxy.onCreate(MainActivity.this, savedInstanceState, SDK.IntegratedMode.WEBAPP , null);
			setContentView(mFrameLayout);
			// The library must be loaded before any native call below. Context, buffer and init
			// are passed in this order, so the asset manager and shared buffer are handed over
			// before init is called.
			System.loadLibrary("lovechatjni");
			sAssetManager = getAssets();
			JNILoveChat.nativeSetContext(this, sAssetManager);
			Log.i(TAG, "[JAVA] enter javaCallCpp,call init");
			Cocos2dxHelper.init2(this);
			// Passed to native code by setDirectBuffer; cppCallJava decodes payloads from this
			// buffer, so a payload cannot be longer than its capacity.
			directBuffer = ByteBuffer.allocateDirect(1622016);
			JNILoveChat.setDirectBuffer(directBuffer,directBuffer.capacity());
			JNILoveChat.javaCallCpp("init", "");
			Log.i(TAG, "[JAVA] exit javaCallCpp,call init");
			// Must come after setContentView, since initView adds the camera surface to
			// android.R.id.content.
			CameraManage.initView();
			if (UtilManage.isApkInDebug(getApplicationContext()))
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					WebView.setWebContentsDebuggingEnabled(true);
				}
			}
		}	
	}	
   
	/**
	 * Puts the chosen slot at the given rectangle and the other two at quarter size, stacked at
	 * the lower right. The tiles ignore x and y; for example, width 1080 and height 1920 put them
	 * at (810,960) and (810,1440), each 270x480. An index outside 0..2 leaves both other indexes
	 * at 0 and throws on the array access.
	 */
	public void SetVideoRect(int nRoomIndex,int x,int y,int width,int height,int fixedWidth,int fixedHeight)
	{	
		int  nRoomIndex1=0;
		int  nRoomIndex2=0;
		switch(nRoomIndex)
		{
			case 0:
			{
				nRoomIndex1=1;
				nRoomIndex2=2;
				break;
			}
			case 1:
			{
				nRoomIndex1=0;
				nRoomIndex2=2;
				break;
			}
			case 2:
			{
				nRoomIndex1=0;
				nRoomIndex2=1;
				break;
			}
		}
		//四分之一窗口显示起来
		mKTxVideoPlayer[nRoomIndex].SetRect(x, y, width, height, fixedWidth, fixedHeight);		
		mKTxVideoPlayer[nRoomIndex1].SetRect(width*3/4,height*2/4,width/4,height/4,fixedWidth, fixedHeight);
		mKTxVideoPlayer[nRoomIndex2].SetRect(width*3/4,height*3/4,width/4,height/4,fixedWidth, fixedHeight);
	}
	
	public void SetCameraRect(int x,int y,int width,int height,int fixedWidth,int fixedHeight)
	{
		CameraManage.getInstance().SetCameraRect(x,y,width,height,fixedWidth,fixedHeight);
	}

	/**
	 * nRoomIndex picks a slot 0..2 and is used without a range check; the same holds for the stop
	 * and mute calls below.
	 */
	public void jsCallJava_startPlay(int nRoomIndex,String strUrl)
	{
		mKTxVideoPlayer[nRoomIndex].startPlay(strUrl);		
	}
	
	public void jsCallJava_stopPlay(int nRoomIndex)	{
		mKTxVideoPlayer[nRoomIndex].stopPlay();
	}
	
	public void jsCallJava_muteVideo(int nRoomIndex,int flag)	{
		mKTxVideoPlayer[nRoomIndex].muteVideo(flag);
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {// 重写 onCreateOptionsMenu
		return mEntryProxy.onActivityExecute(MainActivity.this,
				ISysEventListener.SysEventType.onCreateOptionMenu, menu);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mEntryProxy != null) {
			mEntryProxy.onPause(MainActivity.this);
		}
	}

	@SuppressLint("NewApi") @Override
	public void onResume() {
		super.onResume();
		// -111111 marks the status bar colour as not yet recorded, so it is captured only once, on
		// Lollipop and later.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP
				&& BaseInfo.mDeStatusBarBackground == -111111) {
			BaseInfo.mDeStatusBarBackground = getWindow().getStatusBarColor();
		}
		if (mEntryProxy != null) {
			mEntryProxy.onResume(MainActivity.this);
		}
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An intent whose flags are exactly this set is not forwarded to the web app runtime; any
		// other flag combination is forwarded.
		if(intent.getFlags() != (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
				| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)) {
			if (mEntryProxy != null) {
				mEntryProxy.onNewIntent(MainActivity.this, intent);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mEntryProxy != null) {
			mEntryProxy.onStop(MainActivity.this);
		}
	}

	/**
	 * The web app runtime sees each key first; the default handling runs only when the runtime
	 * returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = mEntryProxy.onActivityExecute(MainActivity.this,
				ISysEventListener.SysEventType.onKeyDown, new Object[] { keyCode, event });
		return ret ? ret : super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		String strException = "JNILoveChat.javaCallCpp proc keyback error--";
		// A first back press (repeat count 0) goes only to native code. super.onKeyUp is not
		// called, so the activity's default back handling does not run.
		if (KeyEvent.KEYCODE_BACK == keyCode && mWebView != null && event.getRepeatCount() == 0) {
			long currentTime = System.currentTimeMillis();
			if ((currentTime - lastBackPressed) > QUIT_INTERVAL) {
				lastBackPressed = currentTime;
			}
			try {
				JNILoveChat.javaCallCpp("keyback", "");
				return false;
			} catch (Exception e) {
				strException+=e.getMessage();
				strException+=".---.";
				strException+=Log.getStackTraceString(e);
			} catch (Error err) {
				CrashReport.postCatchedException(new Throwable(strException));
				throw err;
			}
			CrashReport.postCatchedException(new Throwable(strException));
			return  false;

		}
		boolean ret = mEntryProxy.onActivityExecute(MainActivity.this,
				ISysEventListener.SysEventType.onKeyUp, new Object[] { keyCode, event });
		return ret ? ret : super.onKeyUp(keyCode, event);
	}

	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		boolean ret = mEntryProxy.onActivityExecute(MainActivity.this,
				ISysEventListener.SysEventType.onKeyLongPress, new Object[] { keyCode, event });
		return ret ? ret : super.onKeyLongPress(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Calling getResources resets a font scale other than 1 before the change is passed on to
		// the runtime.
		if (newConfig.fontScale != 1)
			getResources();
		try {
			int ori = getResources().getConfiguration().orientation; // 获取屏幕方向
			if (mEntryProxy != null) {
				mEntryProxy.onConfigurationChanged(MainActivity.this, ori);
			}
			super.onConfigurationChanged(newConfig);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		// Replacing the configuration with defaults keeps text at scale 1 whatever the system font
		// size is.
		if (res.getConfiguration().fontScale != 1) {// 非默认值
			Configuration newConfig = new Configuration();
			newConfig.setToDefaults();// 设置默认
			res.updateConfiguration(newConfig, res.getDisplayMetrics());
		}
		return res;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mEntryProxy.onActivityExecute(MainActivity.this,
				ISysEventListener.SysEventType.onActivityResult,
				new Object[] { requestCode, resultCode, data });
	}

	/**
	 * Expects JSON with function (script text), target (frame id) and an optional wantReturn; only
	 * the string "1" asks for a return value. Target login also matches the frames lovechat and
	 * solsafen. A missing function or target is logged and nothing runs.
	 */
	public static String cppCallJS(JSONObject jsonObj) {
		String strFunc = null;
		String strTarget = null;
		String strWantReturn = null;
		try {
			strFunc = jsonObj.getString("function");
			strTarget = jsonObj.getString("target");
			try {
				strWantReturn = jsonObj.getString("wantReturn");
			}catch(JSONException e){
			}
			if (strWantReturn==null)
				strWantReturn="0";
			// Final copy so the anonymous return callback can use the script text.
			final String strFinalFunc=strFunc;
						
			boolean bFindIt=false;
			ArrayList<IWebview> frameCollection = SDK.obtainAllIWebview();
			if (frameCollection!=null){
				for (IWebview webview : frameCollection) {
					// Only the first matching web view runs the script, because of the break
					// below.
					if (webview!=null&&webview.obtainFrameId()!=null
							&&(	(webview.obtainFrameId().equals(strTarget))	
							  ||(strTarget.equals("login")&&webview.obtainFrameId().equals("lovechat"))
							  ||(strTarget.equals("login")&&webview.obtainFrameId().equals("solsafen"))
							  )
					   ) {
						bFindIt=true;
						if (strWantReturn.equals("1")) 
						{
							webview.evalJS(strFinalFunc, new ReceiveJSValue.ReceiveJSValueCallback(){
					        	@Override
								public String callback(JSONArray jsonArgs) {
					        	  try {
					        		// The script's result is the second element of the array. It
					        		// is sent to native code as {"cmd": script, "ret": result}
					        		// under the cppCallJs_returnValue command.
					        		if (jsonArgs.length()==2)
					        		{
					        	      String strJSon = new JSONObject().put("cmd", strFinalFunc).put("ret", jsonArgs.getString(1)).toString();
					  					JNILoveChat.javaCallCpp("cppCallJs_returnValue",strJSon);					        		  
					        	    }
					        	  } catch (JSONException e) {
								  }
								  return null;
				   			    }
					        });
						} else {
							webview.executeScript(strFinalFunc);
						}
						break;
					}
				}								
			}			    
			if (!bFindIt) {
				Log.d(TAG, "[JAVA] cppCallJS,enum id error,xxxxxxxxxxxxxxxxxxxx, want target=" + strTarget);
			}
		} catch (JSONException e) {
			Log.d(TAG, "[JAVA] cppCallJS,exception=" + e.getMessage());
		} catch (Throwable throwable) {
			CrashReport.postCatchedException(throwable);
		}
		return "";
	}
	
	/**
	 * Runs the script in the first web view whose frame id is room, with no return value. Any
	 * throwable is reported to the crash service instead of propagating back to native code.
	 */
	public static String cppCallJS_Function(String strFunc) {
		try {
			boolean bFindIt=false;
			ArrayList<IWebview> frameCollection = SDK.obtainAllIWebview();
			if (frameCollection!=null){
				for (IWebview webview : frameCollection) {					
					if (webview.obtainFrameId()!=null&& webview.obtainFrameId().equals("room")) 
					{
						bFindIt=true;
						webview.executeScript(strFunc);
						break;
					}
				}								
			}			    
			if (!bFindIt) {
				Log.d(TAG, "[JAVA] cppCallJS_Function,enum id error,xxxxxxxxxxxxxxxxxxxx, want target=" + "room");
			}
		} catch (Throwable throwable) {
			CrashReport.postCatchedException(throwable);
		}
		return "";
	}

	private void InitBugly() //日志收集
	{
		boolean bDebug=UtilManage.isApkInDebug(getApplicationContext());
		Context context=getApplicationContext();
		String packageName = context.getPackageName();
		// A null process name also counts as the main process, so reports are uploaded in that
		// case too.
		String processName = UtilManage.getProcessName(android.os.Process.myPid());
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
		strategy.setUploadProcess(processName == null || processName.equals(packageName)); //只在主进程上报
		CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", bDebug, strategy);

	}
	/**
	 * Required by Cocos2dxHelperListener; dialog requests from the helper are ignored.
	 */
	@Override
	public void showDialog(String pTitle, String pMessage) {
	}

	/**
	 * Runnables passed here are dropped without being run.
	 */
	@Override
	public void runOnGLThread(Runnable pRunnable) {
	}


}
