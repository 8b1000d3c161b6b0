package com.veldezo.singkaraoke.karaokevietnam.activity;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.veldezo.singkaraoke.karaokevietnam.utils.SearchSuggestCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Iterator;

import static com.veldezo.singkaraoke.karaokevietnam.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class SingKaraokeSuggestProviderTest {

    @Test
    public void answersSuggestionQueryAndRefusesSelection() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(SingKaraokeSuggestProvider.class);
        SearchSuggestCache.getInstance().addAndSave(context, "karaoke bolero");
        ContentResolver resolver = context.getContentResolver();
        // The typed text arrives as the last path segment and is lowercased.
        Uri uri = Uri.parse("content://astudio_kara/search_suggest_query/Karaoke%20B");

        Cursor cursor = resolver.query(uri, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("karaoke bolero", cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        cursor.close();
        try {
            resolver.query(uri, null, "text = ?", new String[]{"x"}, null);
            fail("a selection must be refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    /** Threads inside SearchSuggestCache's file read, running it or waiting for its lock. */
    private static int readers() {
        int n = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getMethodName().equals("loadFromFile")) {
                    n++;
                    break;
                }
            }
        }
        return n;
    }

    @Test
    public void twoLoadsAtOnceListEachSavedKeywordOnceWhileTheListIsRead() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SearchSuggestCache saved = new SearchSuggestCache();
        saved.addAndSave(context, "bolero");
        saved.addAndSave(context, "nhac tre");

        SearchSuggestCache cache = new SearchSuggestCache();
        cache.addKeyword("tru tinh");
        Iterator<String> shown = cache.getSuggestions("").iterator();
        // As when the provider and the first screen both load at start: both reads begin before
        // either ends.
        synchronized (cache) {
            cache.load(context);
            cache.load(context);
            waitFor(() -> readers() == 2);
        }
        waitFor(() -> readers() == 0);
        assertEquals("tru tinh", shown.next());
        assertEquals(Arrays.asList("tru tinh", "bolero", "nhac tre"), cache.getSuggestions(""));
        assertEquals(Arrays.asList("bolero"), cache.getSuggestions("bo"));
    }
}
