package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads images into {@link ImageView image views} on a pool of threads, through a memory cache and
 * the disk cache of its {@link ImageLoaderConfig}. Uris are "assets://path" (the app's assets) or
 * http(s) addresses. init and displayImage are called on the main thread.
 */
public class ImageLoader
{
	private static final String ASSETS_SCHEME = "assets://";
	private static final ImageLoader INSTANCE = new ImageLoader();

	private ImageLoaderConfig config;
	private ThreadPoolExecutor executor;
	private LruCache<String, Bitmap> memoryCache;
	private Handler mainHandler;
	/**
	 * The uri each view waits for. Read and written on the main thread only.
	 */
	private final Map<ImageView, String> viewUris = new WeakHashMap<>();

	private ImageLoader()
	{
	}

	public static ImageLoader getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Applies the configuration. A later call replaces the earlier one and drops its waiting
	 * requests.
	 */
	public void init(ImageLoaderConfig config)
	{
		if (executor != null)
		{
			executor.shutdownNow();
		}
		this.config = config;
		BlockingQueue<Runnable> queue;
		if (config.tasksProcessingOrder == QueueOrder.LIFO)
		{
			// The pool takes from the head, so adding at the head makes the newest request next.
			queue = new LinkedBlockingDeque<Runnable>()
			{
				@Override
				public boolean offer(Runnable task)
				{
					return offerFirst(task);
				}
			};
		}
		else
		{
			queue = new LinkedBlockingDeque<>();
		}
		executor = new ThreadPoolExecutor(config.threadPoolSize, config.threadPoolSize, 0L, TimeUnit.MILLISECONDS, queue, task ->
		{
			Thread thread = new Thread(task, "ImageLoader");
			thread.setDaemon(true);
			return thread;
		});
		memoryCache = new LruCache<String, Bitmap>(config.memoryCacheSize)
		{
			@Override
			protected int sizeOf(String uri, Bitmap bitmap)
			{
				return bitmap.getByteCount();
			}
		};
		mainHandler = new Handler(Looper.getMainLooper());
		viewUris.clear();
	}

	/**
	 * Shows the image of the uri in the view: at once from the memory cache, else the loading
	 * image first and the bitmap when it has loaded, if the view still wants this uri by then. A
	 * null or empty uri shows the empty-uri image, a failed load the fail image.
	 */
	public void displayImage(String uri, ImageView view)
	{
		DisplayOptions options = config.defaultDisplayOptions;
		if (uri == null || uri.isEmpty())
		{
			viewUris.remove(view);
			setImage(view, options.imageForEmptyUri);
			return;
		}
		viewUris.put(view, uri);
		Bitmap cached = options.cacheInMemory ? memoryCache.get(uri) : null;
		if (cached != null)
		{
			show(cached, view, FadeInDisplayer.Source.MEMORY, options);
			return;
		}
		setImage(view, options.imageOnLoading);
		executor.execute(new LoadTask(uri, view, options));
	}

	private static void setImage(ImageView view, int imageRes)
	{
		if (imageRes != 0)
		{
			view.setImageResource(imageRes);
		}
		else
		{
			view.setImageDrawable(null);
		}
	}

	private static void show(Bitmap bitmap, ImageView view, FadeInDisplayer.Source source, DisplayOptions options)
	{
		if (options.displayer != null)
		{
			options.displayer.display(bitmap, view, source);
		}
		else
		{
			view.setImageBitmap(bitmap);
		}
	}

	private static Bitmap decodeFile(File file) throws IOException
	{
		InputStream in = new FileInputStream(file);
		try
		{
			return BitmapFactory.decodeStream(in);
		}
		finally
		{
			StreamCopier.closeQuietly(in);
		}
	}

	private InputStream openStream(String uri) throws IOException
	{
		if (uri.startsWith(ASSETS_SCHEME))
		{
			return config.context.getAssets().open(uri.substring(ASSETS_SCHEME.length()));
		}
		URLConnection connection = new URL(uri).openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(20000);
		return connection.getInputStream();
	}

	/**
	 * Deletes the oldest files of the disk cache folder beyond diskCacheFileCount, never the one
	 * just saved nor files still being written.
	 */
	private void trimDiskCache(File saved)
	{
		File[] files = saved.getParentFile().listFiles(file -> !file.getName().endsWith(".tmp"));
		if (files == null || files.length <= config.diskCacheFileCount)
		{
			return;
		}
		Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
		for (int i = 0; i < files.length - config.diskCacheFileCount; i++)
		{
			if (!files[i].equals(saved))
			{
				files[i].delete();
			}
		}
	}

	private class LoadTask implements Runnable
	{
		private final String uri;
		private final WeakReference<ImageView> viewRef;
		private final DisplayOptions options;

		LoadTask(String uri, ImageView view, DisplayOptions options)
		{
			this.uri = uri;
			this.viewRef = new WeakReference<>(view);
			this.options = options;
		}

		@Override
		public void run()
		{
			Bitmap bitmap = null;
			FadeInDisplayer.Source source = FadeInDisplayer.Source.NETWORK;
			InputStream in = null;
			try
			{
				File file = options.cacheOnDisk ? config.imageCache.getCachedFile(uri) : null;
				if (file != null && file.exists())
				{
					source = FadeInDisplayer.Source.DISK;
					bitmap = decodeFile(file);
				}
				else
				{
					in = openStream(uri);
					if (file == null)
					{
						bitmap = BitmapFactory.decodeStream(in);
					}
					else if (config.imageCache.saveStream(uri, in, null))
					{
						trimDiskCache(file);
						bitmap = decodeFile(file);
					}
				}
			}
			catch (IOException e)
			{
				// bitmap stays null: the fail image is shown.
			}
			finally
			{
				StreamCopier.closeQuietly(in);
			}
			if (bitmap != null && options.cacheInMemory)
			{
				memoryCache.put(uri, bitmap);
			}
			final Bitmap loaded = bitmap;
			final FadeInDisplayer.Source from = source;
			mainHandler.post(() ->
			{
				ImageView view = viewRef.get();
				if (view == null || !uri.equals(viewUris.get(view)))
				{
					return;
				}
				if (loaded == null)
				{
					setImage(view, options.imageOnFail);
				}
				else
				{
					show(loaded, view, from, options);
				}
			});
		}
	}
}
