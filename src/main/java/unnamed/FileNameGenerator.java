package unnamed;

/**
 * Makes the name of a disk cache file from an image uri.
 */
public interface FileNameGenerator
{
	String generate(String uri);
}
