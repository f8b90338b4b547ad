/*
 * Wraps one room's live-stream window, a TXCloudVideoView added to the given parent with a
 * TXLivePlayer drawing into it. Init must run first, because SetRect, startPlay, stopPlay,
 * muteVideo and AppendView all use the two fields it fills and would throw NullPointerException
 * before it. AppendView lets another view, such as the camera preview, be shown inside this window
 * on top of the stream.
 */
package com.solsafen.mobile.client;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

//一个房间的视频窗口:腾讯直播播放器
public class KTxVideoPlayer {
	static final String TAG = "KTxVideoPlayer";
	/**
	 * Used only to tell rooms apart in the startPlay log line.
	 */
	private int mRoomIndex;
	TXCloudVideoView mVideoView;
	TXLivePlayer mLivePlayer;

	public void Init(int nRoomIndex, Activity activity, FrameLayout parent) {
		mRoomIndex = nRoomIndex;
		mVideoView = new TXCloudVideoView(activity);
		parent.addView(mVideoView);
		mLivePlayer = new TXLivePlayer(activity);
		mLivePlayer.setPlayerView(mVideoView);
	}

	public void SetRect(int x, int y, int width, int height, int fixedWidth, int fixedHeight) {
		// The params exist only because Init added the view to a FrameLayout; the size is changed
		// in place and then set back so that a layout pass is requested.
		ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
		lp.width = width;
		lp.height = height;
		mVideoView.setLayoutParams(lp);
		// setX and setY place the view in its parent's coordinates, so x and y are pixels from the
		// parent's top-left corner.
		mVideoView.setX(x);
		mVideoView.setY(y);
	}

	public void startPlay(String strUrl) {
		int ret = mLivePlayer.startPlay(strUrl, strUrl.startsWith("rtmp://") ? TXLivePlayer.PLAY_TYPE_LIVE_RTMP
				: TXLivePlayer.PLAY_TYPE_LIVE_FLV);
		Log.i(TAG, "[JAVA] startPlay,room=" + mRoomIndex + ",url=" + strUrl + ",ret=" + ret);
	}

	public void stopPlay() {
		mLivePlayer.stopPlay(true);
	}

	public void muteVideo(int flag) {
		// Only flag 1 mutes; 0 or any other value turns sound back on.
		mLivePlayer.setMute(flag == 1);
	}

	//bAdd为true时把view(摄像头预览)放进本房间的视频窗口,false时取出
	public void AppendView(View view, boolean bAdd) {
		if (bAdd) {
			// A view can have only one parent, and addView throws IllegalStateException while it
			// still has one, so the view is detached first.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			mVideoView.addView(view);
		} else {
			mVideoView.removeView(view);
		}
	}
}
