/*
 * Keeps a list of search keywords and an index from each prefix of every keyword to the keywords
 * that start with it, so getSuggestions() answers a prefix with one map lookup. Keywords come from
 * a cache file, read on a background thread by load(), or from addAndSave(), which adds one and
 * rewrites the whole file as keywords each followed by '|'. addKeyword() skips duplicates, so each
 * keyword sits once in the list and once under each of its prefixes. Concurrent collections let
 * lookups run while a read or save adds entries.
 */
package com.veldezo.singkaraoke.karaokevietnam.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.UrlReader;

public class SearchSuggestCache {
    /**
     * Maps an exact prefix to the keywords having it, in the order they were added.
     */
    private final Map<String, List<String>> prefixIndex;
    private final List<String> keywords;

    /**
     * Created on the first getInstance() call; the constructor is public, so separate instances
     * can exist beside it.
     */
    private static SearchSuggestCache instance = null;
    /**
     * Set only at the end of loadFromFile(), so load() calls made before a read finishes each
     * start their own read.
     */
    private boolean loaded = false;

    public SearchSuggestCache() {
        prefixIndex = new ConcurrentHashMap<>();
        keywords = new CopyOnWriteArrayList<>();
    }
    public static SearchSuggestCache getInstance() {
        if (instance == null) {
            instance = new SearchSuggestCache();
        }
        return instance;
    }

    public List<String> getSuggestions(String str) {
        // Returns the internal list itself, so callers see later additions; an iteration already
        // under way goes on over the list as it was when it began.
        if (TextUtils.isEmpty(str)) return keywords;

        // Lookup is exact: "hello" is found under "h", "he" up to "hello", but not under "ello" or
        // "Hello".
        List<String> res = prefixIndex.get(str);
        return res == null ? Collections.<String>emptyList() : res;
    }

    private void indexKeyword(String str){
        int length = str.length();
        // For "abc" the loop indexes "abc", then "ab", then "a".
        for(int i = 0; i < length; i++) {
            addToIndex(str.substring(0, length-i), str);
        }
    }

    private void addToIndex(String str, String original){
        List<String> suggestionsList = prefixIndex.get(str);
        if (suggestionsList == null) {
            suggestionsList = new CopyOnWriteArrayList<>();
            prefixIndex.put(str, suggestionsList);
        }
        suggestionsList.add(original);
    }

    /**
     * Synchronized so the contains check and the add happen as one step.
     */
    public synchronized void addKeyword(String original) {
        if (!keywords.contains(original)) {
            keywords.add(original);
            indexKeyword(original);
        }
    }

    /**
     * loaded is not reset here, so a later load() does not read the file again.
     */
    public void clearIndex() {
        if (prefixIndex != null) {
            prefixIndex.clear();
        }
        if (keywords != null) {
            keywords.clear();
        }
    }

    public synchronized void load(final Context con) {
        if (!loaded && con != null) {
            // load() returns at once; the file is read on a new thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadFromFile(con);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    }

    private synchronized void loadFromFile(final Context con) throws FileNotFoundException {
        if (!con.getCacheDir().exists()) {
            con.getCacheDir().mkdir();
        }
        File file = new File(con.getCacheDir() + "/searchsuggest.dat");
        if (file.exists()) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(file);
                final String data = UrlReader.readStream(is);
                // split() drops trailing empty strings, so the '|' after the last keyword adds no
                // empty entry.
                final String[] arr = data.split("\\|");
                for (String e : arr) {
                    // A keyword already there, from another read or from addAndSave, is not added
                    // twice.
                    addKeyword(e);
                }
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception ex) {
                    }
                }
            }
        }
        // Reached even when there is no file; if opening the file throws, loaded stays false.
        loaded = true;
    }

    public synchronized void addAndSave(Context con, String original) {

        addKeyword(original);

        StringBuilder sb = new StringBuilder("");
        // For keywords "a" and "b" the file content becomes "a|b|".
        for(String e : keywords) {
            sb.append(e).append("|");
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(con.getCacheDir() + "/searchsuggest.dat"));
            fos.write(sb.toString().getBytes("utf-8"));
            fos.flush();
        } catch (Exception e) {
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public synchronized boolean clearSaved(Context con) {
        boolean succ = true;
        try {
            clearIndex();
            File file = new File(con.getCacheDir() + "/searchsuggest.dat");
            // The result is false only when an exception is thrown; a file that was absent or not
            // deleted still gives true.
            file.delete();
            succ = true;
        } catch(Exception e) {
            e.printStackTrace();
            succ = false;
        }
        return succ;
    }
}
