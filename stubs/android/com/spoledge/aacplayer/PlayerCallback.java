package com.spoledge.aacplayer;

/**
 * What a player reports while it plays.
 */
public interface PlayerCallback {

	public void playerStarted();

	public void playerPCMFeedBuffer(boolean isPlaying, int audioBufferSizeMs, int audioBufferCapacityMs);

	public void playerStopped(int perf);

	public void playerException(Throwable t);
}
