package unnamed;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldezo.singkaraoke.karaokevietnam.R;
import com.veldezo.singkaraoke.karaokevietnam.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest
{
	private static final String URI = "assets://img/viet/my_tam.png";
	private final Application context = RuntimeEnvironment.getApplication();
	private final ImageLoader loader = ImageLoader.getInstance();
	private final ImageView view = new ImageView(context);

	/**
	 * The loader keeps the configuration of its first init in the process; this test's
	 * application configures it again, with its own cache folder.
	 */
	@Before
	public void configureForThisApplication()
	{
		loader.destroy();
		context.onCreate();
	}

	private Bitmap asset() throws Exception
	{
		return BitmapFactory.decodeStream(context.getAssets().open("img/viet/my_tam.png"));
	}

	private static boolean shows(ImageView view, Bitmap expected)
	{
		return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(expected);
	}

	private boolean showsPlaceholder()
	{
		return shows(view, BitmapFactory.decodeResource(context.getResources(), R.drawable.default_thumb_solid));
	}

	private File[] cachedFiles()
	{
		File[] files = new File(context.getCacheDir(), "images").listFiles(file -> !file.getName().endsWith(".tmp"));
		return files == null ? new File[0] : files;
	}

	@Test
	public void assetPictureEndsOnViewAndInDiskCache() throws Exception
	{
		Bitmap asset = asset();
		loader.displayImage(URI, view);
		TestSupport.waitFor(() -> shows(view, asset));
		File[] cached = cachedFiles();
		assertEquals(1, cached.length);
		assertTrue(BitmapFactory.decodeStream(new FileInputStream(cached[0])).sameAs(asset));
		// A second view gets it from the memory cache, without waiting.
		ImageView other = new ImageView(context);
		loader.displayImage(URI, other);
		assertTrue(shows(other, asset));
	}

	@Test
	public void emptyUriKeepsPlaceholderOverEarlierLoad() throws Exception
	{
		loader.displayImage(URI, view);
		loader.displayImage("", view);
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertTrue(showsPlaceholder());
	}

	@Test
	public void unreachableUriFailingLaterLeavesNewerPicture() throws Exception
	{
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		loader.displayImage("http://127.0.0.1:" + server.getLocalPort() + "/x.png", view);
		assertTrue(showsPlaceholder());
		Bitmap asset = asset();
		loader.displayImage(URI, view);
		TestSupport.waitFor(() -> shows(view, asset));
		// The stalled request is refused only now, after the newer picture is shown.
		server.close();
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertTrue(shows(view, asset));
	}
}
