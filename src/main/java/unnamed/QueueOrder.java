package unnamed;

/**
 * The order in which the image loader takes waiting requests: FIFO oldest first, LIFO newest first.
 */
public enum QueueOrder
{
	FIFO, LIFO
}
