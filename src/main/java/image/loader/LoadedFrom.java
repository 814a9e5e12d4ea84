package image.loader;

/**
 * 图片加载的来源
 */

public enum LoadedFrom {
	/**
	 * 从网络加载
	 */
	NETWORK,
	/**
	 * 从本地的内存卡缓存 加载
	 */
	DISC_CACHE,
	/**
	 * 从内存缓存 加载
	 */
	MEMORY_CACHE;
	
	/**
	 * Takes no arguments; the constants carry no per-value data.
	 */
	LoadedFrom(){
		
	}
}
