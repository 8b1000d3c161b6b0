/*
 * Drives the app end to end under Robolectric. It points the API base preference at a local
 * YouTubeDataApiServer, lets the splash screen start the next activity and brings that activity up
 * visible. Once a song list shows, it prints the tab and song titles and renders the decor view to
 * a PNG. The server is stopped in finally, whatever step fails.
 */
package com.veldezo.singkaraoke.karaokevietnam;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldezo.singkaraoke.karaokevietnam.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import standin.youtube.YouTubeDataApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in its host, Robolectric, against the YouTube Data API stand-in on this
 * machine, prints the visible tabs and songs and saves target/screen.png. Kept out of the default
 * test run; README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        YouTubeDataApiServer server = YouTubeDataApiServer.start();
        try {
            // This must be set before the splash and main screens start, or their first requests
            // would go to the default API base.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("YOUTUBE_API_BASE", server.baseUrl()).commit();
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Advances the main looper clock six seconds so the splash screen's pending work runs,
            // including starting the next screen.
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
            Intent next = shadowOf(splash).getNextStartedActivity();
            // The next screen's class is taken from the Intent rather than named, so the run
            // follows whichever activity the splash picks; the same Intent is passed on so its
            // extras arrive.
            Class<? extends Activity> main = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            final Activity activity = Robolectric.buildActivity(main, next).setup().visible().get();
            final View root = activity.getWindow().getDecorView();
            // Songs load on background threads; waitFor keeps idling the main looper until a shown
            // RecyclerView exists.
            TestSupport.waitFor(() -> find(root, RecyclerView.class) != null);
            // One more second lets posted layout and image work settle before the screen is read.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

            System.out.println("Screen: " + main.getSimpleName());
            TabLayout tabs = find(root, TabLayout.class);
            // tabs is null when the screen has no shown TabLayout, and then the loop prints no
            // tabs.
            for (int i = 0; tabs != null && i < tabs.getTabCount(); i++) {
                System.out.println("Tab: " + tabs.getTabAt(i).getText());
            }
            RecyclerView list = find(root, RecyclerView.class);
            // Only attached child rows are listed, so the output shows the songs laid out on
            // screen, not the adapter's full count.
            for (int i = 0; i < list.getChildCount(); i++) {
                // The first shown TextView in a row, searched depth first, is printed as its
                // title.
                TextView title = find(list.getChildAt(i), TextView.class);
                System.out.println("Song: " + (title == null ? "" : title.getText()));
            }

            // 720 by 1280 pixels is the configured 360dp by 640dp at the xhdpi factor of 2.
            // Measuring and laying out at that size before drawing fills the whole bitmap.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // target/ is resolved against the working directory of the test run.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/screen.png");
        } finally {
            server.stop();
        }
    }

    /**
     * A depth-first search for the first view of the given type that is shown, meaning it and its
     * ancestors are visible and attached. A matching view that is hidden is passed over, and its
     * children are searched next.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
