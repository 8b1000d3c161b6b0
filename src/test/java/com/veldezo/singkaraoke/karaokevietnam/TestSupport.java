/*
 * Test helpers: song builds a SongItem with only its id and title set, and waitFor polls a
 * condition, idling the main looper before each check, until the condition holds or fifteen
 * seconds pass.
 */
package com.veldezo.singkaraoke.karaokevietnam;

import org.robolectric.shadows.ShadowLooper;

import unnamed.SongItem;

import java.util.concurrent.Callable;

/**
 * Waits for work that the app runs on background threads (AsyncTask, image loading) while the
 * main looper keeps delivering their results; makes songs for tests.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** A song with this id, titled "Karaoke " + id. */
    public static SongItem song(String id) {
        SongItem item = new SongItem();
        item.videoId = id;
        item.title = "Karaoke " + id;
        return item;
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling first runs the results that background threads have posted to the main
            // thread; without it, a condition that depends on them would never change.
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // A short sleep between polls gives the background threads time to make progress.
            Thread.sleep(20);
        }
    }
}
