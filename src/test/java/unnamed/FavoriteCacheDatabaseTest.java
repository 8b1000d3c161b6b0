package unnamed;

import static com.veldezo.singkaraoke.karaokevietnam.TestSupport.song;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FavoriteCacheDatabaseTest {

    @Test
    public void favouriteAddedAgainIsListedOnceAsNewest() {
        FavoriteCacheDatabase db = FavoriteCacheDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.addFavorite(song("a"));
        db.addFavorite(song("b"));
        db.addFavorite(song("a"));
        ArrayList<SongItem> favorites = db.getFavorites();
        assertEquals(2, favorites.size());
        assertEquals("a", favorites.get(0).videoId);
        assertEquals("Karaoke a", favorites.get(0).title);

        db.removeFavorite("a");
        assertFalse(db.isFavorite("a"));
        assertTrue(db.isFavorite("b"));
    }
}
