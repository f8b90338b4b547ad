/*
 * Part of the stand-in for the HTML5 web-app runtime (io.dcloud), the host program of the web app, which no
 * registry serves. Plain, with only the members this app calls, over a real android.webkit.WebView.
 */
package io.dcloud.common.DHInterface;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

/** A running web app: its main view holds the WebViews of its pages. */
public class IApp {
	public interface IAppStatusListener {
		void onStart();

		boolean onStop();

		void onPause(IApp app, IApp otherApp);

		String onStoped(boolean pProclamation, String pPwd);
	}

	public interface IWebAppRootView {
		View obtainMainView();
	}

	final Activity mActivity;
	private final String mBasePath;
	private final FrameLayout mMainView;
	public final ArrayList<IWebview> mWebviews = new ArrayList<>();
	public IAppStatusListener mStatusListener;

	public IApp(Activity activity, String basePath) {
		mActivity = activity;
		mBasePath = basePath;
		mMainView = new FrameLayout(activity);
	}

	public IWebAppRootView obtainWebAppRootView() {
		return () -> mMainView;
	}

	public void setIAppStatusListener(IAppStatusListener listener) {
		mStatusListener = listener;
	}

	/** Opens the app's page (under www/) in a new WebView of the main view, whose frame id is frameId. */
	public IWebview openWebview(String frameId, String page, IWebviewStateListener listener,
			IOnCreateSplashView splashView) {
		IWebview webview = new IWebview(this, frameId, listener, splashView);
		mWebviews.add(webview);
		mMainView.addView(webview.obtainWebview());
		listener.onCallBack(-1, webview);
		webview.loadUrl("file:///android_asset" + mBasePath + "/www/" + page);
		return webview;
	}
}
