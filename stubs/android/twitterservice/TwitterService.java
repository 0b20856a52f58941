package twitterservice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Twitter, a sign-in service that can't be had here. Signing in always succeeds
 * under the name given, and every post is kept in posted so a run can read it back.
 */
public class TwitterService {

	/** The text of every post, in order. */
	public static final List<String> posted = new ArrayList<String>();

	/**
	 * Signs screenName in and returns its access token.
	 */
	public static String signIn(String consumerKey, String consumerSecret, String screenName) throws IOException {
		if (screenName == null || screenName.trim().length() == 0) {
			throw new IOException("No user name");
		}
		return UUID.randomUUID().toString();
	}

	public static void updateStatus(String accessToken, String text) throws IOException {
		if (accessToken == null) {
			throw new IOException("Not signed in");
		}
		posted.add(text);
	}
}
