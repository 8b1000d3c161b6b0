/*
 * Builds the format strings for search and video-details requests. The base address is read from
 * preferences on every call, and the developer key comes from string resources. The %s slots are
 * left for the caller to fill.
 */
package unnamed;

import android.content.Context;

/**
 * Addresses of the YouTube Data API v3. The base address is the preference YOUTUBE_API_BASE, so a
 * run or a test can point the app at another server; without it the real API is used.
 */
public class YoutubeApiUrls
{
	public static final String DEFAULT_API_BASE = "https://www.googleapis.com/youtube/v3/";

	/**
	 * A format whose three %s are the order, the URL-encoded query and the page token. order=%s&
	 * comes first so VideoSearch can cut it out of the cache key.
	 */
	public static String getSearchUrl(Context context)
	{
		// The key sits last, but the cache key maker drops any key= parameter wherever it appears.
		return getApiBase(context) + "search?order=%s&part=snippet&q=%s&pageToken=%s&type=video&maxResults=20&key="
				+ getDeveloperKey(context);
	}

	/**
	 * A format whose one %s is the comma-separated list of video ids.
	 */
	public static String getVideoDetailsUrl(Context context)
	{
		return getApiBase(context) + "videos?id=%s&part=statistics,contentDetails&key=" + getDeveloperKey(context);
	}

	public static String getDeveloperKey(Context context)
	{
		// The key lives in resources, so each build carries its own key without any code change.
		return context.getString(R.string.youtube_developer_key);
	}

	private static String getApiBase(Context context)
	{
		// Because this is read on every call, a changed preference applies to the next URL built,
		// with no restart.
		return PrefUtils.getString(context, "YOUTUBE_API_BASE", DEFAULT_API_BASE);
	}
}
