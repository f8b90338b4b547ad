/*
 * Part of the stand-in for the HTML5 web-app runtime (io.dcloud), the host program of the web app, which no
 * registry serves. Plain, with only the members this app calls, over a real android.webkit.WebView.
 */
package io.dcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.feature.internal.sdk.SDK;

/** The runtime of one Activity: its core. */
public class EntryProxy extends AbsMgr implements ICore {
	static final String TAG = "EntryProxy";
	public final Activity mActivity;
	private final ICore.ICoreStatusListener mListener;

	private EntryProxy(Activity activity, ICore.ICoreStatusListener listener) {
		mActivity = activity;
		mListener = listener;
	}

	public static EntryProxy init(Activity activity, ICore.ICoreStatusListener listener) {
		RInformation.DRAWABLE_SPLASH = activity.getResources().getIdentifier("splash", "drawable",
				activity.getPackageName());
		return new EntryProxy(activity, listener);
	}

	/** Brings the core up: the listener's onCoreReady, then onCoreInitEnd. */
	public void onCreate(Activity activity, Bundle savedInstanceState, SDK.IntegratedMode mode,
			IOnCreateSplashView splashView) {
		mListener.onCoreReady(this);
		mListener.onCoreInitEnd(this);
	}

	/** The stand-in handles no system event: false, so the activity's own handling goes on. */
	public boolean onActivityExecute(Activity activity, ISysEventListener.SysEventType type, Object args) {
		Log.d(TAG, "onActivityExecute " + type);
		return false;
	}

	public void onPause(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onNewIntent(Activity activity, Intent intent) {
	}

	public void onConfigurationChanged(Activity activity, int orientation) {
	}

	public void onStop(Activity activity) {
		SDK.stopWebApps();
	}
}
