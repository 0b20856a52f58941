package com.spoledge.aacplayer;

/**
 * Stand-in for the native AAC decoder, which can't be had here: it decodes nothing.
 */
public class ArrayDecoder {

	public static ArrayDecoder create(int decoder) {
		return new ArrayDecoder();
	}
}
