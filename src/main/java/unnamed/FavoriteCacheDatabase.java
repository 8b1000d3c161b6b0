/*
 * Keeps two SQLite tables behind one shared helper. search_cache stores song lists under a query
 * key together with their order, and favorite stores songs keyed by video id with the time they
 * were added. Every public method is synchronized on the instance, so reads and writes from
 * different threads run one at a time. Songs go in through toValues and come out through
 * readSongs, and both follow the column order of SONG_COLUMNS.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The app's database: search results cached by their normalized request (see
 * StringUtils.normalizeQuery) and the favourite songs. One instance serves the whole application.
 */
public class FavoriteCacheDatabase extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "karaoke.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_CACHE = "search_cache";
	private static final String TABLE_FAVORITE = "favorite";
	/**
	 * readSongs reads by index, so this order must match its getString positions: video_id is 0
	 * through like_count at 6.
	 */
	private static final String[] SONG_COLUMNS = {"video_id", "title", "thumbnail_url", "next_page_token", "duration", "view_count", "like_count"};

	/**
	 * Recreated when a context from another application object asks, so it always belongs to the
	 * caller's application.
	 */
	private static FavoriteCacheDatabase instance;
	private final Context appContext;

	private FavoriteCacheDatabase(Context appContext)
	{
		super(appContext, DATABASE_NAME, null, DATABASE_VERSION);
		this.appContext = appContext;
	}

	/**
	 * The instance of the application the context belongs to.
	 */
	public static synchronized FavoriteCacheDatabase getInstance(Context context)
	{
		// Holding the application context rather than an activity keeps the helper from holding on
		// to a finished screen.
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.appContext != appContext)
		{
			instance = new FavoriteCacheDatabase(appContext);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Rows of one cached search keep the order the songs came in through position.
		db.execSQL("CREATE TABLE " + TABLE_CACHE + " (query TEXT NOT NULL, position INTEGER NOT NULL, video_id TEXT, title TEXT,"
				+ " thumbnail_url TEXT, next_page_token TEXT, duration TEXT, view_count TEXT, like_count TEXT, PRIMARY KEY (query, position))");
		// added_at orders the favourites, the newest first.
		db.execSQL("CREATE TABLE " + TABLE_FAVORITE + " (video_id TEXT PRIMARY KEY, title TEXT, thumbnail_url TEXT,"
				+ " next_page_token TEXT, duration TEXT, view_count TEXT, like_count TEXT, added_at INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	/**
	 * The songs stored for this cache key in their original order; an empty list when none.
	 */
	public synchronized ArrayList<SongItem> getCachedSongs(String query)
	{
		// Ordering by position restores the order in which cacheSongs inserted the rows: 0, 1, 2
		// and so on.
		Cursor cursor = getReadableDatabase().query(TABLE_CACHE, SONG_COLUMNS, "query = ?", new String[]{query}, null, null, "position");
		return readSongs(cursor);
	}

	/**
	 * Replaces what is stored for this cache key with these songs.
	 */
	public synchronized void cacheSongs(ArrayList<SongItem> items, String query)
	{
		SQLiteDatabase db = getWritableDatabase();
		// The delete and the inserts form one transaction, so a reader never sees a half-written
		// list and a failure keeps the old rows.
		db.beginTransaction();
		try
		{
			db.delete(TABLE_CACHE, "query = ?", new String[]{query});
			for (int i = 0; i < items.size(); i++)
			{
				ContentValues values = toValues(items.get(i));
				values.put("query", query);
				// Positions restart from 0 for each key, which fits the (query, position) primary
				// key.
				values.put("position", i);
				db.insert(TABLE_CACHE, null, values);
			}
			// Without this call, endTransaction rolls everything back.
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * The favourite songs, the most recently added first.
	 */
	public synchronized ArrayList<SongItem> getFavorites()
	{
		// rowid DESC breaks ties between favourites added in the same millisecond.
		Cursor cursor = getReadableDatabase().query(TABLE_FAVORITE, SONG_COLUMNS, null, null, null, null, "added_at DESC, rowid DESC");
		return readSongs(cursor);
	}

	/**
	 * Adds the song to the favourites; a song already there is stored again as the newest.
	 */
	public synchronized void addFavorite(SongItem item)
	{
		ContentValues values = toValues(item);
		values.put("added_at", System.currentTimeMillis());
		// CONFLICT_REPLACE deletes the existing row with that video_id and inserts a fresh one,
		// which carries the new added_at.
		getWritableDatabase().insertWithOnConflict(TABLE_FAVORITE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public synchronized void removeFavorite(String videoId)
	{
		getWritableDatabase().delete(TABLE_FAVORITE, "video_id = ?", new String[]{videoId});
	}

	public synchronized boolean isFavorite(String videoId)
	{
		Cursor cursor = getReadableDatabase().query(TABLE_FAVORITE, new String[]{"video_id"}, "video_id = ?", new String[]{videoId}, null, null, null);
		try
		{
			// True when any row matches; the cursor is closed either way.
			return cursor.moveToFirst();
		}
		finally
		{
			cursor.close();
		}
	}

	private static ContentValues toValues(SongItem item)
	{
		ContentValues values = new ContentValues();
		values.put("video_id", item.videoId);
		values.put("title", item.title);
		values.put("thumbnail_url", item.thumbnailUrl);
		values.put("next_page_token", item.nextPageToken);
		values.put("duration", item.duration);
		values.put("view_count", item.viewCount);
		values.put("like_count", item.likeCount);
		return values;
	}

	private static ArrayList<SongItem> readSongs(Cursor cursor)
	{
		ArrayList<SongItem> items = new ArrayList<SongItem>();
		try
		{
			// The cursor starts before the first row, so moveToNext visits every row; the finally
			// block closes it even if reading fails.
			while (cursor.moveToNext())
			{
				SongItem item = new SongItem();
				item.videoId = cursor.getString(0);
				item.title = cursor.getString(1);
				item.thumbnailUrl = cursor.getString(2);
				item.nextPageToken = cursor.getString(3);
				item.duration = cursor.getString(4);
				item.viewCount = cursor.getString(5);
				item.likeCount = cursor.getString(6);
				items.add(item);
			}
		}
		finally
		{
			cursor.close();
		}
		return items;
	}
}
