/*
 * Stand-in for the game engine's helper (org.cocos2dx.lib), which no registry serves: a plain stand-in with
 * only the members this app calls.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
	public interface Cocos2dxHelperListener {
		void showDialog(String pTitle, String pMessage);

		void runOnGLThread(Runnable pRunnable);
	}

	public static void init2(Activity activity) {
	}
}
