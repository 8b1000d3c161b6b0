/*
 * Builds cache keys from request URLs. The query part is split on &, and every parameter keeps its
 * order except key and empty ones. The q value is decoded, its whitespace collapsed, lowercased
 * and encoded again. Example: s?key=K&q=Bolero++Hay&pageToken=A drops key=K and decodes the q
 * value to "Bolero  Hay", which becomes "bolero hay" and then bolero+hay, giving
 * s?q=bolero+hay&pageToken=A.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Locale;

public class StringUtils
{
	/**
	 * Makes the cache key of a request URL: the developer key parameter is dropped and the search
	 * words (q) are lowercased with runs of spaces as one, so the same search keeps one key whatever
	 * key or letter case it was sent with. Every other parameter, the page token among them, is kept
	 * as it is, so distinct pages and queries keep distinct keys. A null URL gives an empty key.
	 */
	public static String normalizeQuery(String url)
	{
		if (url == null)
		{
			return "";
		}
		url = url.trim();
		int start = url.indexOf('?');
		if (start < 0)
		{
			// With no query string there is nothing to strip, so the trimmed URL is itself the
			// key.
			return url;
		}
		StringBuilder key = new StringBuilder(url.substring(0, start + 1));
		String separator = "";
		for (String param : url.substring(start + 1).split("&"))
		{
			// Empty pieces come from a trailing or doubled &; skipping them, with the separator
			// starting empty, keeps stray & signs out of the key.
			if (param.isEmpty() || param.startsWith("key="))
			{
				continue;
			}
			if (param.startsWith("q="))
			{
				param = "q=" + normalizeWords(param.substring(2));
			}
			key.append(separator).append(param);
			separator = "&";
		}
		return key.toString();
	}

	private static String normalizeWords(String encoded)
	{
		try
		{
			// Decoding turns both + and %20 into spaces, so both spellings of a space end up as
			// the same key.
			String words = URLDecoder.decode(encoded, "UTF-8").trim().replaceAll("\\s+", " ");
			return URLEncoder.encode(words.toLowerCase(Locale.ROOT), "UTF-8");
		}
		catch (UnsupportedEncodingException | IllegalArgumentException e)
		{
			// Not valid URL encoding: the words are kept as they were sent.
			return encoded;
		}
	}
}
