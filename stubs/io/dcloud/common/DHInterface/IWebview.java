/*
 * Part of the stand-in for the HTML5 web-app runtime (io.dcloud), the host program of the web app, which no
 * registry serves. Plain, with only the members this app calls, over a real android.webkit.WebView.
 */
package io.dcloud.common.DHInterface;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.dcloud.common.adapter.ui.ReceiveJSValue;
import io.dcloud.feature.internal.sdk.SDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A page's WebView; it is also the page's JavaScript interface "runtime". */
public class IWebview {
	static final String TAG = "IWebview";
	private final IApp mApp;
	private final String mFrameId;
	private final WebView mWebView;
	private String mUrl;

	IWebview(IApp app, String frameId, final IWebviewStateListener listener, final IOnCreateSplashView splashView) {
		mApp = app;
		mFrameId = frameId;
		mWebView = new WebView(app.mActivity);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(this, "runtime");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				listener.onCallBack(0, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				listener.onCallBack(1, url);
				if (splashView != null) {
					splashView.onCloseSplash();
				}
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				listener.onCallBack(3, newProgress);
			}
		});
	}

	void loadUrl(String url) {
		mUrl = url;
		mWebView.loadUrl(url);
	}

	public String getOriginalUrl() {
		return mUrl;
	}

	public WebView obtainWebview() {
		return mWebView;
	}

	public IApp obtainApp() {
		return mApp;
	}

	public String obtainFrameId() {
		return mFrameId;
	}

	public void executeScript(final String script) {
		mApp.mActivity.runOnUiThread(() -> mWebView.evaluateJavascript(script, null));
	}

	/** Runs the script; the callback gets [frame id, the script's value]. */
	public void evalJS(final String script, final ReceiveJSValue.ReceiveJSValueCallback callback) {
		mApp.mActivity.runOnUiThread(() -> mWebView.evaluateJavascript(script, value -> {
			try {
				callback.callback(new JSONArray("[" + JSONObject.quote(mFrameId) + "," + value + "]"));
			} catch (JSONException e) {
				Log.w(TAG, "evalJS: not a JSON value: " + value);
			}
		}));
	}

	/** From the page: feature.action(args), args a JSON array of strings; returns the feature's answer. */
	@JavascriptInterface
	public String exec(String feature, String action, String argsJson) throws Exception {
		JSONArray array = new JSONArray(argsJson);
		String[] args = new String[array.length()];
		for (int i = 0; i < args.length; i++) {
			args[i] = array.getString(i);
		}
		return SDK.execFeature(this, feature, action, args);
	}

	/** From the page: opens another page of the app (under www/) as a new webview with the given id. */
	@JavascriptInterface
	public void openWebview(final String frameId, final String page) {
		mApp.mActivity.runOnUiThread(() -> mApp.openWebview(frameId, page, (type, args) -> null, null));
	}
}
