package com.spoledge.aacplayer;

/**
 * Stand-in for the native AAC decoder, which can't be had here: it decodes nothing.
 */
public class ArrayDecoder {

	public final int decoder;

	private ArrayDecoder(int decoder) {
		this.decoder = decoder;
	}

	public static ArrayDecoder create(int decoder) {
		return new ArrayDecoder(decoder);
	}
}
