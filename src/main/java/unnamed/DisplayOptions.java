package unnamed;

/**
 * How the image loader caches and shows images. Image ids of 0 leave the view empty.
 */
public class DisplayOptions
{
	final boolean cacheInMemory;
	final boolean cacheOnDisk;
	final FadeInDisplayer displayer;
	final int imageOnLoading;
	final int imageOnFail;
	final int imageForEmptyUri;

	private DisplayOptions(Builder builder)
	{
		cacheInMemory = builder.cacheInMemory;
		cacheOnDisk = builder.cacheOnDisk;
		displayer = builder.displayer;
		imageOnLoading = builder.imageOnLoading;
		imageOnFail = builder.imageOnFail;
		imageForEmptyUri = builder.imageForEmptyUri;
	}

	public static class Builder
	{
		private boolean cacheInMemory;
		private boolean cacheOnDisk;
		/**
		 * Without a displayer the bitmap is set without animation.
		 */
		private FadeInDisplayer displayer;
		private int imageOnLoading;
		private int imageOnFail;
		private int imageForEmptyUri;

		public Builder cacheInMemory(boolean cacheInMemory)
		{
			this.cacheInMemory = cacheInMemory;
			return this;
		}

		public Builder cacheOnDisk(boolean cacheOnDisk)
		{
			this.cacheOnDisk = cacheOnDisk;
			return this;
		}

		public Builder displayer(FadeInDisplayer displayer)
		{
			this.displayer = displayer;
			return this;
		}

		public Builder showImageOnLoading(int imageRes)
		{
			this.imageOnLoading = imageRes;
			return this;
		}

		public Builder showImageOnFail(int imageRes)
		{
			this.imageOnFail = imageRes;
			return this;
		}

		public Builder showImageForEmptyUri(int imageRes)
		{
			this.imageForEmptyUri = imageRes;
			return this;
		}

		public DisplayOptions build()
		{
			return new DisplayOptions(this);
		}
	}
}
