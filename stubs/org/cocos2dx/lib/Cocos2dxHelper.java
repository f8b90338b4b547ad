/*
 * Stand-in for the game engine's helper (org.cocos2dx.lib), which no registry serves: a plain stand-in with
 * only the members this app calls. It keeps the activity it is given as the engine's listener.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
	private static Cocos2dxHelperListener sListener;

	public interface Cocos2dxHelperListener {
		void showDialog(String pTitle, String pMessage);

		void runOnGLThread(Runnable pRunnable);
	}

	public static void init2(Activity activity) {
		sListener = (Cocos2dxHelperListener) activity;
	}
}
