package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.youtube.YouTubeDataApiServer;

@RunWith(RobolectricTestRunner.class)
public class VideoSearchTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private YouTubeDataApiServer server;

    @Before
    public void setUp() throws Exception {
        server = YouTubeDataApiServer.start();
        useApi(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void useApi(String base) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("YOUTUBE_API_BASE", base).commit();
    }

    private ArrayList<SongItem> search(String order, String pageToken) throws Exception {
        String url = String.format(YoutubeApiUrls.getSearchUrl(context), order, URLEncoder.encode("karaoke bolero", "UTF-8"), pageToken);
        return VideoSearch.loadVideos(context, url, YoutubeApiUrls.getVideoDetailsUrl(context), true);
    }

    @Test
    public void searchGivesTitledSongsWithStatisticsAndNextPageToken() throws Exception {
        ArrayList<SongItem> songs = search("relevance", "");
        assertEquals(20, songs.size());
        SongItem first = songs.get(0);
        assertEquals("Karaoke Bolero Đêm Buồn Tỉnh Lẻ Tone Nam", first.title);
        assertEquals("3:25", first.duration);
        assertEquals("1250400", first.viewCount);
        assertEquals("8120", first.likeCount);
        assertEquals("1:02:03", songs.get(2).duration);
        assertFalse(first.nextPageToken.isEmpty());
    }

    @Test
    public void sameSearchComesFromCacheWhileNextPageIsFetched() throws Exception {
        ArrayList<SongItem> first = search("relevance", "");
        int served = server.requestCount();
        assertEquals(first.get(5).videoId, search("relevance", "").get(5).videoId);
        assertEquals(served, server.requestCount());

        ArrayList<SongItem> second = search("relevance", first.get(19).nextPageToken);
        assertEquals(6, second.size());
        assertEquals(served + 2, server.requestCount());
    }

    @Test
    public void cachedResultIsSortedByViewCount() throws Exception {
        search("relevance", "");
        int served = server.requestCount();
        ArrayList<SongItem> sorted = search("viewCount", "");
        assertEquals(served, server.requestCount());
        assertEquals("standinB007", sorted.get(0).videoId);
        for (int i = 1; i < sorted.size(); i++) {
            assertTrue(Long.parseLong(sorted.get(i - 1).viewCount) >= Long.parseLong(sorted.get(i).viewCount));
        }
    }

    @Test
    public void serverThatAnswersNothingGivesEmptyList() throws Exception {
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int closedPort = socket.getLocalPort();
        socket.close();
        useApi("http://127.0.0.1:" + closedPort + "/youtube/v3/");
        assertTrue(search("relevance", "").isEmpty());
    }
}
