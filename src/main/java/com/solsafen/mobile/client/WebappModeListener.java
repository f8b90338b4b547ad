/*
 * Runs the embedded web-app runtime inside the activity's rootView. When the core is ready, it
 * initializes the SDK, its features and the image loader. When core init ends, it starts the local
 * web app. A webview-state callback first moves the app's main view into rootView hidden, then
 * reveals it with transparent backgrounds once the page finishes. The splash callbacks add and
 * remove a frame showing the splash drawable, and the app status listener removes the main view
 * from rootView when the app stops.
 */
package com.solsafen.mobile.client;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.dcloud.RInformation;
import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.common.util.ImageLoaderUtil;
import io.dcloud.feature.internal.sdk.SDK;

class WebappModeListener implements ICore.ICoreStatusListener,IOnCreateSplashView{
	View splashView = null;
	IApp app = null;
	/**
	 * Progress dialog that the load callbacks update and dismiss; it is used only while non-null.
	 */
	ProgressDialog pd = null;
	Activity activity;
	ViewGroup rootView;

	public WebappModeListener ( Activity activity,ViewGroup rootView ) {
		this.activity = activity;
		this.rootView = rootView;
	}
	
	@Override
	public void onCoreInitEnd (ICore coreHandler) {
		// Launch argument string passed to the started app.
		String executeCmd = "{url:'http://www.baidu.com'}";

		// Passes this object as the splash-view provider for the launch.
		app = SDK.startWebApp(activity, "/apps/solsafen", executeCmd, 
				new IWebviewStateListener() {
					
					@Override
					public Object onCallBack(int pType, Object pArgs) {

						switch(pType) {
							case -1: // ON_WEBVIEW_READY
								Log.d("MainActivity","[JAVA] onCoreInitEnd,startWebApp,pType=ON_WEBVIEW_READY, pArgs="+pArgs);
								// Stores the web view on the activity so other code, including the
								// page-finished branch below, can reach it.
								MainActivity.mMainActivity.mWebView = (IWebview) pArgs;
								View jsRootView = MainActivity.mMainActivity.mWebView.obtainApp().obtainWebAppRootView().obtainMainView();
								jsRootView.setVisibility(View.INVISIBLE);
								// A view can have only one parent; adding it while still attached
								// would throw IllegalStateException.
								if(jsRootView.getParent() != null){
									((ViewGroup) jsRootView.getParent()).removeView(jsRootView);
								}
								// Index 0 puts the web content behind the existing children of
								// rootView, and it stays invisible until the page has loaded.
								rootView.addView(jsRootView,0);
								// 设置所有子元素背景透明
								ViewGroup vg = ((ViewGroup)jsRootView);
								// Only direct children are made transparent, so what lies beneath
								// rootView can show through the web content.
								for (int i = 0  ; i < vg.getChildCount(); i ++) {
									View v = vg.getChildAt(i);
									v.setBackgroundColor(Color.TRANSPARENT);
								}
							break;
							case 0: // ON_PAGE_STARTED
								Log.d("MainActivity","[JAVA] onCoreInitEnd,startWebApp,pType=ON_PAGE_STARTED, pArgs="+pArgs);
								break;
							case 3: // 加载进度
								if (pd != null) {
									// pArgs is the progress value, so 42 shows "42/100".
									pd.setMessage(pArgs + "/100");
								}
								break;
							case 1: // ON_PAGE_FINISHED
								Log.d("MainActivity","[JAVA] onCoreInitEnd,startWebApp,pType=ON_PAGE_FINISHED, url="+pArgs);
								if (pd != null) {
									pd.dismiss();
									pd = null;
								}
								// Shows the view hidden in the ready branch and raises it above
								// the siblings added earlier. Both the web view and its container
								// get transparent backgrounds.
								app.obtainWebAppRootView().obtainMainView().setVisibility(View.VISIBLE);
								app.obtainWebAppRootView().obtainMainView().bringToFront();
								MainActivity.mMainActivity.mWebView.obtainWebview().setBackgroundColor(Color.TRANSPARENT);
								app.obtainWebAppRootView().obtainMainView().setBackgroundColor(Color.TRANSPARENT);
								
								break;
						}
						return null;
					}
				}, this);
		app.setIAppStatusListener(new IApp.IAppStatusListener() {
			
			@Override
			public void onStart() {
				Log.d("MainActivity","[JAVA] WebappModeListener,setIAppStatusListener,onStart()");

			}
			
			@Override
			public boolean onStop() {
				Log.d("MainActivity","[JAVA] WebappModeListener,setIAppStatusListener,onStop()");
				// Detaches the main view added in the ready branch; the SDK receives false as the
				// return value.
				rootView.removeView(app.obtainWebAppRootView().obtainMainView());
				return false;
			}
			
			@Override
			public void onPause(IApp app, IApp otherApp) {
				Log.d("MainActivity","[JAVA] WebappModeListener,setIAppStatusListener,onPause()");

			}
			
			@Override
			public String onStoped(boolean pProclamation, String pPwd){
				Log.d("MainActivity","[JAVA] WebappModeListener,setIAppStatusListener,onStoped()");
				return null;
			}
		});
	}

	@Override
	public void onCoreReady(ICore coreHandler) {
		// SDK 初始化
		SDK.initSDK(coreHandler);

		SDK.requestAllFeature();
		ImageLoaderUtil.initImageLoaderL ( activity );
	}

	@Override
	public Object onCreateSplash(Context pContext) {
		// Plain frame with the splash drawable as background, added directly to rootView; null is
		// returned instead of the view.
		splashView = new FrameLayout(activity);
		splashView.setBackgroundResource(RInformation.DRAWABLE_SPLASH);
		rootView.addView(splashView);
		// 设置启动界面背景图
		return null;
	}

	@Override
	public void onCloseSplash() {
		// Removes the frame added in onCreateSplash.
		rootView.removeView(splashView);
		// 关闭启动界面
	}

	@Override
	public boolean onCoreStop() {
		return false;
	}

}
