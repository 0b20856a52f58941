/*
 * Reads the song a stream is playing from its inline ICY metadata. refreshMeta opens a new
 * connection that asks for metadata, skips the first run of audio bytes, reads the metadata block
 * that follows, and splits its StreamTitle into artist and title. The getters return "" until a
 * refresh succeeds. A refresh that throws leaves the earlier values unchanged. Because refreshMeta
 * does network reads, Android requires it to run off the main thread.
 */
package com.talriro.wsycservice;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the song playing on a stream from its ICY metadata: StreamTitle='Artist - Title';
 */
public class IcyStreamMeta {

	private static final Pattern STREAM_TITLE = Pattern.compile("StreamTitle='(.*?)';");

	private final URL streamUrl;
	private String artist = "";
	private String title = "";

	public IcyStreamMeta(URL streamUrl) {
		this.streamUrl = streamUrl;
	}

	/**
	 * Asks the stream for its metadata and reads the first block of it.
	 */
	public void refreshMeta() throws IOException {
		URLConnection conn = streamUrl.openConnection();
		// This request header asks the server to interleave metadata. A server that does not send
		// icy-metaint in reply makes the refresh throw.
		conn.setRequestProperty("Icy-MetaData", "1");
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		String metaInt = conn.getHeaderField("icy-metaint");
		if (metaInt == null) {
			throw new IOException("Stream sends no metadata");
		}
		DataInputStream in = new DataInputStream(conn.getInputStream());
		try {
			// icy-metaint is the number of audio bytes before each metadata block, so skipping
			// them reaches the block's length byte.
			in.readFully(new byte[Integer.parseInt(metaInt.trim())]);
			// The length byte counts 16-byte units: 2 means a 32-byte block, and 0 gives an empty
			// block and an empty title.
			byte[] block = new byte[in.readUnsignedByte() * 16];
			in.readFully(block);
			Matcher matcher = STREAM_TITLE.matcher(new String(block, "UTF-8"));
			// A block without a StreamTitle entry yields "", which sets both artist and title to
			// "".
			String streamTitle = matcher.find() ? matcher.group(1) : "";
			// The split happens at the first " - ". "A - B - C" gives artist "A" and title "B -
			// C". With no dash, the artist is "" and the whole text becomes the title.
			int dash = streamTitle.indexOf(" - ");
			artist = dash < 0 ? "" : streamTitle.substring(0, dash);
			title = dash < 0 ? streamTitle : streamTitle.substring(dash + 3);
		} finally {
			in.close();
		}
	}

	public String getArtist() {
		return artist;
	}

	public String getTitle() {
		return title;
	}
}
