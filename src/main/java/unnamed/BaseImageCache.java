/*
 * Stores images for a disk cache under file names from the name generator, in cacheDir or, when
 * cacheDir can't be created, in reserveDir. Both save methods write to a sibling ".tmp" file first
 * and rename it onto the final name only after a successful write, deleting the temp file
 * otherwise, so a partly written image never appears under the final name. get, save and remove
 * all locate files through getFile, which may create the directory as a side effect.
 */
package unnamed;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base disk cache for {@link Bitmap bitmaps}. Cache size isn't limited.
 */
public abstract class BaseImageCache implements DiskCache
{

	public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
	protected final File cacheDir;
	protected final File reserveDir;
	/**
	 * Serves as both the output stream buffer and the copy chunk size: 32 * 1024 = 32768 bytes.
	 */
	protected int bufferSize = 32 * 1024; // 32 Kb
	protected final FileNameGenerator fileNameGenerator;
	protected Bitmap.CompressFormat compressFormat = DEFAULT_COMPRESS_FORMAT;
	protected int quality = 100;

	/**
	 * @param cacheDir           Directory for file caching.
	 * @param reserveDir         Reserve directory for file caching. It's used when the primary directory isn't available.
	 * @param fileNameGenerator  {@link FileNameGenerator Name generator} for cached files
	 */
	public BaseImageCache(File cacheDir, File reserveDir, FileNameGenerator fileNameGenerator)
	{
		if (cacheDir == null) throw new IllegalArgumentException("cacheDir argument must be not null");
		if (fileNameGenerator == null)
			throw new IllegalArgumentException("fileNameGenerator argument must be not null");

		this.cacheDir = cacheDir;
		this.reserveDir = reserveDir;
		this.fileNameGenerator = fileNameGenerator;
	}

	@Override
	public File getDirectory()
	{
		return cacheDir;
	}

	@Override
	public File get(String uri)
	{
		// Returns the mapped File whether or not it exists yet, so callers check exists
		// themselves.
		return getFile(uri);
	}

	@Override
	public boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException
	{
		boolean loaded = false;
		File imageFile = getFile(imageUri);
		// For a mapped file /cache/abc, the data first goes to /cache/abc.tmp.
		File tmpFile = new File(imageFile.getAbsolutePath() + ".tmp");
		try
		{
			BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile), bufferSize);
			try
			{
				loaded = IoUtils.copyStream(imageStream, os, listener, bufferSize);
			}
			finally
			{
				IoUtils.closeSilently(os);
			}
		}
		finally
		{
			// A false result from copyStream or a failed rename leaves loaded false and the temp
			// file is deleted; an exception from the copy still runs this cleanup before it
			// propagates.
			if (loaded && !tmpFile.renameTo(imageFile))
			{
				loaded = false;
			}
			if (!loaded)
			{
				tmpFile.delete();
			}
		}
		return loaded;
	}

	@Override
	public boolean save(String imageUri, Bitmap bitmap) throws IOException
	{
		File imageFile = getFile(imageUri);
		File tmpFile = new File(imageFile.getAbsolutePath() + ".tmp");
		BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile), bufferSize);
		boolean savedSuccessfully = false;
		try
		{
			savedSuccessfully = bitmap.compress(compressFormat, quality, os);
		}
		finally
		{
			IoUtils.closeSilently(os);
			if (savedSuccessfully && !tmpFile.renameTo(imageFile))
			{
				savedSuccessfully = false;
			}
			if (!savedSuccessfully)
			{
				tmpFile.delete();
			}
		}
		// The bitmap is recycled after a normal return whether or not saving worked, so callers
		// must not draw it afterwards; it isn't recycled if compress throws.
		bitmap.recycle();
		return savedSuccessfully;
	}

	@Override
	public boolean remove(String imageUri)
	{
		return getFile(imageUri).delete();
	}

	@Override
	public void close()
	{
	}

	@Override
	public void clear()
	{
		// Deletes only entries directly in cacheDir, not in reserveDir; listFiles gives null when
		// the directory is missing.
		File[] files = cacheDir.listFiles();
		if (files != null)
		{
			for (File file : files)
			{
				file.delete();
			}
		}
	}

	/**
	 * Returns file object (not null) for incoming URI
	 */
	protected File getFile(String imageUri)
	{
		String fileName = fileNameGenerator.generate(imageUri);
		File dir = cacheDir;
		// mkdirs runs only when cacheDir is missing; if neither directory is usable, the path
		// still points into cacheDir and a write there fails.
		if (!cacheDir.exists() && !cacheDir.mkdirs())
		{
			if (reserveDir != null && (reserveDir.exists() || reserveDir.mkdirs()))
			{
				dir = reserveDir;
			}
		}
		return new File(dir, fileName);
	}
}
