package com.spoledge.aacplayer;

/**
 * Stand-in for the player that decodes through an ArrayDecoder; see AACPlayer.
 */
public class ArrayAACPlayer extends AACPlayer {

	public ArrayAACPlayer(ArrayDecoder decoder, PlayerCallback playerCallback) {
		this.playerCallback = playerCallback;
	}
}
