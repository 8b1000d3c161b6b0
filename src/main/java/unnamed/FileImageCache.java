package unnamed;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;

/**
 * File system implementation of {@link DiskCache}
 */
public class FileImageCache extends BaseImageCache
{

	/**
	 * @param cacheDir           Directory for file caching.
	 * @param reserveDir         Reserve directory for file caching. It's used when the primary directory isn't available.
	 * @param fileNameGenerator  {@link FileNameGenerator Name generator} for cached files
	 */
	public FileImageCache(File cacheDir, File reserveDir, FileNameGenerator fileNameGenerator)
	{
		// Directory choice, temp-file writing and naming all come from the base class. No size
		// limit or eviction is added.
		super(cacheDir, reserveDir, fileNameGenerator);
	}
}
