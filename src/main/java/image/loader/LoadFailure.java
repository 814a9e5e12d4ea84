/*
 * Pairs a FailureReason with the causing throwable, and both are fixed when the object is
 * constructed.
 */
package image.loader;

/**
 * 加载失败的原因
 */

public class LoadFailure {
	public enum FailureReason{
		IO_ERROR,
		DECODING_ERROR,
		NETWORK_DENIED,
		OUT_OF_MEMORY,
		UNKNOWN
		
	}
	public final FailureReason reason;
	public final Throwable exception;
	public LoadFailure(FailureReason fr, Throwable e){
		reason = fr;
		exception = e;
	}
}
