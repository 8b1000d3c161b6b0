package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamCopier
{
	/**
	 * Told of the progress of a copy.
	 */
	public interface CopyListener
	{
		/**
		 * @param current bytes copied so far
		 * @param total   bytes expected, as the input stream estimates them (0 if unknown)
		 * @return true to go on, false to stop the copy
		 */
		boolean onBytesCopied(int current, int total);
	}

	/**
	 * Copies the input to the output in chunks of bufferSize bytes. The streams stay open.
	 *
	 * @return true when the whole input was copied, false when the listener asked to stop
	 */
	public static boolean copy(InputStream is, OutputStream os, CopyListener listener, int bufferSize) throws IOException
	{
		int total = is.available();
		int current = 0;
		byte[] buffer = new byte[bufferSize];
		int count;
		while ((count = is.read(buffer, 0, bufferSize)) != -1)
		{
			os.write(buffer, 0, count);
			current += count;
			if (listener != null && !listener.onBytesCopied(current, Math.max(total, current)))
			{
				return false;
			}
		}
		os.flush();
		return true;
	}

	public static void closeQuietly(Closeable closeable)
	{
		if (closeable != null)
		{
			try
			{
				closeable.close();
			}
			catch (Exception ignored)
			{
			}
		}
	}
}
