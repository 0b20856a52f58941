package com.talriro.wsycservice;

/**
 * Addresses of the station server's calls, all built from one base address. The base address is
 * the system property "station.url", by default the station server on this machine.
 */
public class ServiceUrls {

	private static ServiceUrls instance;

	public final String RADIO_APP_URL = System.getProperty("station.url", "http://localhost:8080/");

	public final String RADIO_APP_PREMIUM = RADIO_APP_URL + "stations/view?station_id=";
	public final String RADIO_DEVICE_CAPTURE = RADIO_APP_URL + "devices/add?device_token=";
	public final String RADIO_APP_STATION_CONTENT = RADIO_APP_URL + "streams/view?stream_id=";
	public final String RADIO_APP_EVENTS = RADIO_APP_URL + "events/view?station_id=";
	public final String RADIO_APP_EVENTDETAILS = RADIO_APP_URL + "events/details?event_id=";
	public final String RADIO_APP_DJ = RADIO_APP_URL + "djs/view?station_id=";
	public final String RADIO_APP_DJDETAILS = RADIO_APP_URL + "djs/details?dj_id=";
	public final String RADIO_APP_CONTENT_TEMPLATE = RADIO_APP_URL + "templates/email";
	public final String RADIO_APP_CONTACT = RADIO_APP_URL + "contacts/view?station_id=";
	public final String RADIO_APP_SOCIAL = RADIO_APP_URL + "socials/view?station_id=";
	public final String RADIO_APP_VIDEO = RADIO_APP_URL + "videos/view?station_id=";
	public final String RADIO_APP_PHOTOS = RADIO_APP_URL + "albums/view?station_id=";
	public final String RADIO_APP_PHOTOS_SCREEN = RADIO_APP_URL + "photos/view?album_id=";
	public final String RADIO_APP_PHOTO_UPLOAD = RADIO_APP_URL + "photos/add?station_id=";
	public final String RADIO_APP_NOTES = RADIO_APP_URL + "notes/view?station_id=";
	public final String RADIO_APP_NOTIFICATION_TEMPLATE = RADIO_APP_URL + "notes/template?note_id=";

	/* The song and coupon service answers in XML. */
	public final String NOW_PLAYING = RADIO_APP_URL + "quu/nowplaying?station_id=";
	public final String NOW_PLAYING_DETAIL = RADIO_APP_URL + "quu/song?song_id=";
	public final String LOVE_SONG = RADIO_APP_URL + "quu/love?song_id=";
	public final String HATE_SONG = RADIO_APP_URL + "quu/hate?song_id=";
	public final String PLAYLIST = RADIO_APP_URL + "quu/playlist?station_id=";
	public final String COUPONS = RADIO_APP_URL + "quu/coupons?station_id=";
	public final String PARTNERS = RADIO_APP_URL + "quu/partners?station_id=";
	public final String PARTNER_DETAILS = RADIO_APP_URL + "quu/partner?id=";

	public static ServiceUrls getInstance() {
		if (instance == null) {
			instance = new ServiceUrls();
		}
		return instance;
	}
}
