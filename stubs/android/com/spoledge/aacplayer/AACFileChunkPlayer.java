package com.spoledge.aacplayer;

/**
 * Stand-in for the player of chunked AAC files; see AACPlayer.
 */
public class AACFileChunkPlayer extends AACPlayer {
}
