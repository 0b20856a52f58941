package com.spoledge.aacplayer;

/**
 * Stand-in for the AAC player's callback, what a player reports while it plays; see AACPlayer.
 */
public interface PlayerCallback {

	public void playerStarted();

	public void playerPCMFeedBuffer(boolean isPlaying, int audioBufferSizeMs, int audioBufferCapacityMs);

	public void playerStopped(int perf);

	public void playerException(Throwable t);
}
