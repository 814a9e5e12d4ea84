package image.loader;

public enum QueueOrder {
	/**
	 * First in - first out 队列
	 */
	FIFO,

	/**
	 * Last in - first out 队列
	 */
	LIFO;
	
	/**
	 * Takes no arguments; the constants carry no per-value data.
	 */
	QueueOrder(){
		
	}
}
