/*
 * Resolves a named folder under the app's files storage, preferring external storage, and creates
 * it on first use so callers can write files there straight away.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public class StorageUtils
{
	/**
	 * A folder of the app's own external files dir, or of its internal files dir when no external
	 * storage is available; created if missing.
	 */
	public static File getStorageDir(Context context, String name)
	{
		File base = context.getExternalFilesDir(null);
		if (base == null)
		{
			base = context.getFilesDir();
		}
		File dir = new File(base, name);
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		return dir;
	}
}
