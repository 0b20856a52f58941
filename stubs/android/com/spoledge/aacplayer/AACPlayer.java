package com.spoledge.aacplayer;

import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the AAC player, which needs a native decoder and an audio device that can't be
 * had here. It reads the stream from its URL on its own thread, without decoding it, and reports
 * through the callback.
 */
public class AACPlayer {

	protected PlayerCallback playerCallback;
	private volatile boolean stopped;
	private InputStream stream;

	public void playAsync(final String url) {
		new Thread(new Runnable() {
			public void run() {
				play(url);
			}
		}).start();
	}

	private void play(String url) {
		long bytes = 0;
		try {
			stream = new URL(url).openStream();
			byte[] buffer = new byte[4096];
			int read = stream.read(buffer);
			if (read == -1) {
				throw new java.io.EOFException("Empty stream " + url);
			}
			playerCallback.playerStarted();
			while (read != -1 && !stopped) {
				bytes += read;
				playerCallback.playerPCMFeedBuffer(true, 0, 0);
				read = stream.read(buffer);
			}
		} catch (Exception e) {
			if (!stopped) {
				playerCallback.playerException(e);
				return;
			}
		}
		playerCallback.playerStopped((int) Math.min(bytes, Integer.MAX_VALUE));
	}

	public void stop() {
		stopped = true;
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (Exception e) {
		}
	}
}
