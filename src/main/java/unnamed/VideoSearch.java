/*
 * Loads song items for a search URL through a local cache keyed by the URL with its order
 * parameter removed. On a cache miss it fetches the search JSON, keeps the video entries,
 * optionally fills in duration, view and like counts from a second request, and caches the result.
 * On a cache hit it only re-sorts the items, and only when a non-relevance order was requested.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

import com.veldezo.singkaraoke.karaokevietnam.utils.JsonUtils;
import com.veldezo.singkaraoke.karaokevietnam.utils.TimeFormatter;

public class VideoSearch
{
	/**
	 * Load videos from Youtube API
	 *
	 * @param context            Context of the current application
	 * @param url                API URL to load data
	 * @param statisticURL       format of statisticURL
	 * @param isLoadingStatistic is need to load statistic of each video ? true if need otherwise false
	 * @return An ArrayList of SongItem which was loaded
	 */
	public static ArrayList<SongItem> loadVideos(Context context, String url, String statisticURL, boolean isLoadingStatistic)
	{
		String order = Uri.parse(url).getQueryParameter("order");
		// For example "order=viewCount" sorts cached items by views, while "order=relevance" or no
		// order leaves them as stored.
		boolean isSortByUser = !TextUtils.isEmpty(order) && !order.equalsIgnoreCase("relevance");
		// Removing "order=X&" makes URLs that differ only in order share one cache key.
		String query = url.replace("order=" + order + "&", "");
		query = StringUtils.normalizeQuery(query);
		ArrayList<SongItem> items = new ArrayList<SongItem>();
		if (!TextUtils.isEmpty(query))items = FavoriteCacheDatabase.getInstance(context).getCachedSongs(query);
		// An empty query skips the cache lookup and fetches; a null from getCachedSongs skips both
		// branches and null is returned.
		if (items != null && items.isEmpty())
		{
			StringBuilder ids = new StringBuilder();
			try
			{
				// If the fetch returns null or the body isn't valid JSON, the outer catch keeps
				// whatever items were added, possibly none, and that list is still cached below.
				String jsonStr = UrlReader.fetchUrl(url);
				JSONObject obj = new JSONObject(jsonStr);
				JSONArray array = obj.getJSONArray("items");
				for (int i = 0; i < array.length(); i++)
				{
					try
					{
						JSONObject item = array.getJSONObject(i);
						JSONObject id = item.getJSONObject("id");
						String kind = JsonUtils.getStringOrDefault(id, "kind", "");
						if (kind.equalsIgnoreCase("youtube#video"))
						{
							JSONObject snippet = item.getJSONObject("snippet");
							String title = JsonUtils.getStringOrDefault(snippet, "title", "");
							String videoId = JsonUtils.getStringOrDefault(id, "videoId", "");
							SongItem videoItem = new SongItem();
							videoItem.title = title;
							videoItem.videoId = videoId;
							videoItem.thumbnailUrl = "https://i.ytimg.com/vi/" + videoId + "/default.jpg";
							// The page token comes from the top-level response and is copied onto
							// each item.
							videoItem.nextPageToken = JsonUtils.getStringOrDefault(obj, "nextPageToken", "");
							items.add(videoItem);
							ids.append(videoId).append(i + 1 < array.length() ? "," : "");
						}
					}
					catch (Throwable ignored)
					{
					}
				}
			}
			catch (Throwable ignored)
			{
			}

			if (isLoadingStatistic && ids.length() > 0)
			{
				// statisticURL is a format string whose placeholder receives the comma-joined
				// video ids.
				String statisticUrl = String.format(statisticURL, ids.toString());
				appendStatistics(items, statisticUrl);
			}
			FavoriteCacheDatabase.getInstance(context).cacheSongs(items, query);
		}
		else if (isSortByUser && items != null)
		{
			try
			{
				Collections.sort(items, new Comparator<SongItem>()
				{
					@Override
					public int compare(SongItem lhs, SongItem rhs)
					{
						Long lhsCount = 0L, rhsCount = 0L;
						if (order.equalsIgnoreCase("viewCount"))
						{
							lhsCount = LongUtils.parseOrDefault(lhs.viewCount, 0L);
							rhsCount = LongUtils.parseOrDefault(rhs.viewCount, 0L);
						}
						else if (order.equalsIgnoreCase("rating"))
						{
							lhsCount = LongUtils.parseOrDefault(lhs.likeCount, 0L);
							rhsCount = LongUtils.parseOrDefault(rhs.likeCount, 0L);
						}

						// Arguments are reversed for descending order; any other order compares
						// all items equal, and since Collections.sort is stable they keep their
						// cached order.
						return rhsCount.compareTo(lhsCount);
					}
				});
			}
			catch (Throwable ignored)
			{
			}
		}
		return items;
	}

	/**
	 * Fills statistics by position: entry i of the response updates items.get(i), so the values
	 * are right only when the response lists videos in the same order as the ids; an extra entry
	 * throws and the inner catch skips it.
	 */
	private static void appendStatistics(ArrayList<SongItem> items, String url)
	{
		try
		{
			String jsonStr = UrlReader.fetchUrl(url);
			JSONObject object = new JSONObject(jsonStr);
			JSONArray array = object.getJSONArray("items");
			for (int i = 0; i < array.length(); i++)
			{
				try
				{
					JSONObject item = array.getJSONObject(i);
					JSONObject statistic = item.getJSONObject("statistics");
					JSONObject contentDetail = item.getJSONObject("contentDetails");
					String duration = JsonUtils.getStringOrDefault(contentDetail, "duration", "0S");
					String viewCountStr = JsonUtils.getStringOrDefault(statistic, "viewCount", "").trim();
					String likeCountStr = JsonUtils.getStringOrDefault(statistic, "likeCount", "").trim();
					SongItem songItem = items.get(i);
					if (songItem != null)
					{
						// A missing duration defaults to "0S", which parses to 0 ms; "PT3M20S"
						// gives 3*60 + 20 = 200 seconds, or 200000 ms.
						songItem.duration = TimeFormatter.format(DurationParser.parseDurationToMillis(duration.toCharArray()));
						songItem.viewCount = viewCountStr;
						songItem.likeCount = likeCountStr;
					}
				}
				catch (Exception ignored)
				{
				}
			}
		}
		catch (Throwable throwable)
		{
			throwable.printStackTrace();
		}
	}
}
