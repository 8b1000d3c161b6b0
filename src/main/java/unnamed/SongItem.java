/*
 * Holds one song's search data as public strings that other code fills and reads directly, with no
 * checks, and the fixed serialVersionUID keeps its serialized form stable.
 */
package unnamed;

import java.io.Serializable;

/**
 * One song of a search result. It travels to the player inside an Intent, so it is Serializable.
 */
public class SongItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String title;
	public String videoId;
	public String thumbnailUrl;
	public String nextPageToken;
	public String duration;
	public String viewCount;
	public String likeCount;
}
