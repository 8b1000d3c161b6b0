package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Caching for {@link Bitmap bitmaps} on file system.
 */
public interface ImageCache
{
	/**
	 * Returns the cache file for the given name.
	 *
	 * @param fileName The name of the cached file
	 * @return Cache {@link File file}.
	 */
	File getCachedFile(String fileName);

	/**
	 * Saves {@link InputStream} to cache directory
	 *
	 * @param fileName       The name of saved file to cache
	 * @param is             InputStream of file
	 * @param copyListener   Listener to copy current progress during save file
	 * @return <b>true</b> - if stream is saved successfully; <b>false</b> - if stream isn't saved or was stopped during
	 * saving
	 * @throws IOException
	 */
	boolean saveStream(String fileName, InputStream is, StreamCopier.CopyListener copyListener) throws IOException;

	/**
	 * Saves {@link Bitmap} to cache directory
	 *
	 * @param fileName       The name of saved file to cache
	 * @param bitmap         {@link Bitmap} to cache
	 * @return <b>true</b> - if image is saved successfully; <b>false</b> - if image isn't saved.
	 */
	boolean saveBitmap(String fileName, Bitmap bitmap) throws IOException;
}
