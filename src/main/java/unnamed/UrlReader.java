/*
 * Fetches a URL's body as text: fetchUrl opens an HTTP connection with 20-second connect and read
 * timeouts and passes the stream of a 200 response to readStream, which decodes it as UTF-8.
 */
package unnamed;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlReader
{
	public static String fetchUrl(String url)
	{
		InputStream inputStream = null;
		try
		{
			URL mUrl = new URL(url);
			HttpURLConnection myHttpConnection = (HttpURLConnection) mUrl.openConnection();
			myHttpConnection.setDoInput(true);
			myHttpConnection.setConnectTimeout(20 * 1000);
			myHttpConnection.setReadTimeout(20 * 1000);
			myHttpConnection.connect();
			// Any other status, and any Throwable along the way, ends in a null return.
			if (myHttpConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				inputStream = myHttpConnection.getInputStream();

                return UrlReader.readStream(inputStream);
			}
		}
		catch (Throwable ignored)
		{

		}
		finally
		{
			IoUtils.closeSilently(inputStream);
		}
		return null;
	}

    public static String readStream(InputStream inputStream)
    {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            // do reading, usually loop until end of file reading
            String mLine;
            while ((mLine = reader.readLine()) != null)
            {
                // readLine strips line terminators and nothing puts them back, so lines are joined
                // with no separator; on a read error the text read so far is returned.
                sb.append(mLine);
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        finally
        {
            IoUtils.closeSilently(reader);
        }

        return sb.toString();
    }
}
