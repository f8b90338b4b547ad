/*
 * Stand-in for the live video SDK's player (com.tencent.rtmp), served only as an Android AAR whose player is
 * ARM native code, a renderer. This plain stand-in keeps what it is asked to play, stop and mute, draws
 * nothing, and refuses an empty URL.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
	public static final int PLAY_TYPE_LIVE_RTMP = 0;
	public static final int PLAY_TYPE_LIVE_FLV = 1;

	private String mPlayUrl;
	private boolean mMute;

	public TXLivePlayer(Context context) {
	}

	/** This stand-in draws nothing into the view. */
	public void setPlayerView(TXCloudVideoView playerView) {
	}

	/** @return 0 when playing starts, -1 for an empty URL */
	public int startPlay(String playUrl, int playType) {
		if (TextUtils.isEmpty(playUrl)) {
			return -1;
		}
		mPlayUrl = playUrl;
		return 0;
	}

	/**
	 * clearLastFrame is ignored in this stub; in the SDK it decides whether the view keeps the
	 * last frame shown.
	 */
	public int stopPlay(boolean clearLastFrame) {
		mPlayUrl = null;
		return 0;
	}

	public boolean isPlaying() {
		return mPlayUrl != null;
	}

	public void setMute(boolean mute) {
		mMute = mute;
	}

	public boolean isMute() {
		return mMute;
	}
}
