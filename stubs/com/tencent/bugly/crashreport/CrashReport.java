/*
 * Stand-in for the crash-report service's SDK (com.tencent.bugly.crashreport), served only as an Android AAR
 * with ARM-only native code that reports to its own servers. This plain stand-in sends nothing anywhere:
 * it logs what it is given, under the tag "CrashReport".
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
	static final String TAG = "CrashReport";

	public static class UserStrategy {
		private boolean mUploadProcess = true;

		public UserStrategy(Context context) {
		}

		public void setUploadProcess(boolean uploadProcess) {
			mUploadProcess = uploadProcess;
		}
	}

	public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
		Log.i(TAG, "initCrashReport appId=" + appId + ",debug=" + isDebug + ",uploadProcess=" + strategy.mUploadProcess);
	}

	public static void postCatchedException(Throwable thr) {
		Log.e(TAG, "postCatchedException", thr);
	}
}
