/*
 * Stand-in for the live video SDK's video view (com.tencent.rtmp.ui), served only as an Android AAR whose
 * player is ARM native code. A plain FrameLayout: the player stand-in draws nothing into it.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
	public TXCloudVideoView(Context context) {
		super(context);
	}
}
