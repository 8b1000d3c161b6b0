/*
 * Serves search-box suggestions to the platform search framework and accepts no writes. A static
 * UriMatcher maps the suggestion path to code 0 and the shortcut path to code 1. query rejects any
 * selection, arguments or sort order, then sends code 0 to querySuggestions, which takes matching
 * strings from the shared SearchSuggestCache and wraps them in an in-memory cursor. The cache is
 * loaded when the provider is created, so it is filled before the first query; insert, delete and
 * update all throw.
 */
package com.veldezo.singkaraoke.karaokevietnam.activity;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.veldezo.singkaraoke.karaokevietnam.utils.SearchSuggestCache;

import java.util.List;

public class SingKaraokeSuggestProvider extends ContentProvider {
    public static String authority = "astudio_kara";

    /**
     * Built once when the class loads, using the authority value at that moment. The bare path and
     * the path with one trailing segment map to the same code, so a query is accepted with or
     * without typed text.
     */
    private static final UriMatcher uriMatcher = buildUriMatcher();

    private static UriMatcher buildUriMatcher() {
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY, 0);
        uriMatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", 0);
        uriMatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_SHORTCUT, 1);
        uriMatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*", 1);
        return uriMatcher;
    }

    /**
     * The order must match buildRow: id, then display text, then intent data.
     */
    private static final String[] SUGGEST_COLUMNS = {
            BaseColumns._ID,
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA
    };
    @Override
    public boolean onCreate() {
        SearchSuggestCache.getInstance().load(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        if (!TextUtils.isEmpty(selection)) {
            throw new IllegalArgumentException("selection not allowed for " + uri);
        }
        if (selectionArgs != null && selectionArgs.length != 0) {
            throw new IllegalArgumentException("selectionArgs not allowed for " + uri);
        }
        if (!TextUtils.isEmpty(sortOrder)) {
            throw new IllegalArgumentException("sortOrder not allowed for " + uri);
        }
        switch (uriMatcher.match(uri)) {
            case 0:
                String query = uri.getPathSegments().size() > 1 ? uri.getLastPathSegment().toLowerCase() : null;
                return querySuggestions(query, projection);
            case 1:

                String id = uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : null;
                return queryShortcut(id, projection);
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    private Cursor querySuggestions(String query, String[] projection) {
        // A null query becomes the empty string, so the cache is never asked with a null key.
        if(query == null) query = "";
        else query = query.toLowerCase();

        List<String> texts = SearchSuggestCache.getInstance().getSuggestions(query);
        MatrixCursor cursor =  new MatrixCursor(SUGGEST_COLUMNS);

        // Row ids count up from 0 in the cache's order, so three suggestions get ids 0, 1 and 2.
        long id = 0;
        for(String txt: texts) {
            cursor.addRow(buildRow(id, txt));
            id++;
        }
        return cursor;
    }

    private Cursor queryShortcut(String shortcutId, String[] projection) {
        return null;
    }

    private Object[] buildRow(long id, String text) {
        Object[] row = new Object[3];
        row[0] = id;
        // The suggestion text fills both the shown line and the intent data, so picking a row
        // hands the same text back to the searching activity.
        row[1] = row[2] = text;
        return row;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 0:
                return SearchManager.SUGGEST_MIME_TYPE;
            case 1:
                return SearchManager.SHORTCUT_MIME_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentvalues) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String s, String[] as) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues contentvalues, String s, String[] as) {
        throw new UnsupportedOperationException();
    }
}
