/*
 * Web-page plugin that forwards JavaScript calls to native code. execute handles only the callApp
 * action. For that action, args[0] is a command name and args[1] its argument string; both go to
 * JNILoveChat.javaCallCpp, and the reply goes back to the page wrapped in double quotes. Two
 * commands also post UI-thread work: WebViewReady gives the web view focus, and JavaCrash throws.
 */
package com.solsafen.mobile.client;

import android.util.Log;
import android.webkit.WebView;

import com.tencent.bugly.crashreport.CrashReport;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;

public class PlugForWeb implements IFeature {
    final static String TAG = "PlugForWeb";

    public void init(AbsMgr pAbsMgr, String pFeatureName) {

    }

    public String execute(IWebview pWebview, String action, String[] args) {
        // Reads args[0] before the action is checked, so every call needs at least one argument.
        Log.i(TAG, "[JAVA] enter execute,action=" + action + ",cmd=" + args[0] + ",url=" + pWebview.getOriginalUrl());
        String cmd = "";
        String sRet = "";
        if("callApp".equals(action)) {
            cmd = args[0];
            String cmdArgs = args[1];


            try {
                // The quotes make the reply a string literal for the page, so a native reply of ok
                // is returned as "ok". On any failure sRet keeps its initial value and the error
                // goes to the crash reporter.
                sRet = '"' + JNILoveChat.javaCallCpp(cmd, cmdArgs) + '"';
            } catch (Throwable t) {
                CrashReport.postCatchedException(t);
            }

            if("WebViewReady".equals(cmd))
            {
                // Posted to the UI thread because view focus must be changed there; the focus
                // request lets the web view take key input.
                MainActivity.mMainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((WebView) pWebview.obtainWebview()).setFocusable(true);
                        ((WebView) pWebview.obtainWebview()).setFocusableInTouchMode(true);
                        ((WebView) pWebview.obtainWebview()).requestFocus();
                    }
                });
            }

            if("JavaCrash".equals(cmd))
            {
                MainActivity.mMainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Integer division by zero throws ArithmeticException on the UI thread,
                        // and nothing here catches it.
                        int e = 1/0;
                    }
                });
            }



        }
        Log.i(TAG, "[JAVA] exit execute,action=" + action + ",sRet:" + sRet);

        return sRet;
    }

    public void dispose(String pAppid) {
    }
}
