package unnamed;

import android.content.Context;

/**
 * Settings of the {@link ImageLoader}: threads, cache sizes, the disk cache, queue order and the
 * display options.
 */
public class ImageLoaderConfig
{
	final Context context;
	final int threadPoolSize;
	/**
	 * Bytes of bitmaps kept in memory.
	 */
	final int memoryCacheSize;
	/**
	 * Files kept in the disk cache folder; the oldest go first.
	 */
	final int diskCacheFileCount;
	final ImageCache imageCache;
	final QueueOrder tasksProcessingOrder;
	final DisplayOptions defaultDisplayOptions;

	private ImageLoaderConfig(Builder builder)
	{
		context = builder.context;
		threadPoolSize = builder.threadPoolSize;
		memoryCacheSize = builder.memoryCacheSize;
		diskCacheFileCount = builder.diskCacheFileCount;
		imageCache = builder.imageCache;
		tasksProcessingOrder = builder.tasksProcessingOrder;
		defaultDisplayOptions = builder.defaultDisplayOptions;
	}

	public static class Builder
	{
		private final Context context;
		private int threadPoolSize = 3;
		private int memoryCacheSize = 2 * 1024 * 1024;
		private int diskCacheFileCount = Integer.MAX_VALUE;
		private ImageCache imageCache;
		private QueueOrder tasksProcessingOrder = QueueOrder.FIFO;
		private DisplayOptions defaultDisplayOptions = new DisplayOptions.Builder().build();

		public Builder(Context context)
		{
			this.context = context.getApplicationContext();
		}

		public Builder threadPoolSize(int threadPoolSize)
		{
			this.threadPoolSize = threadPoolSize;
			return this;
		}

		public Builder memoryCacheSize(int memoryCacheSize)
		{
			this.memoryCacheSize = memoryCacheSize;
			return this;
		}

		public Builder diskCacheFileCount(int diskCacheFileCount)
		{
			this.diskCacheFileCount = diskCacheFileCount;
			return this;
		}

		/**
		 * The disk cache; needed when the display options cache on disk.
		 */
		public Builder imageCache(ImageCache imageCache)
		{
			this.imageCache = imageCache;
			return this;
		}

		public Builder tasksProcessingOrder(QueueOrder tasksProcessingOrder)
		{
			this.tasksProcessingOrder = tasksProcessingOrder;
			return this;
		}

		public Builder defaultDisplayOptions(DisplayOptions defaultDisplayOptions)
		{
			this.defaultDisplayOptions = defaultDisplayOptions;
			return this;
		}

		public ImageLoaderConfig build()
		{
			return new ImageLoaderConfig(this);
		}
	}
}
