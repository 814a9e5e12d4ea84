/*
 * Six plain constants with no fields or behaviour beyond the built-in enum name and ordinal.
 */
package image.loader;

/**
 * 缩略图尺寸与Bitmap之间匹配的缩放方式
 *  指定Bitmap如何适应视图尺寸
 */

public enum ImageScaleType {
	NONE,
	
	NONE_SAFE,
	
	IN_SAMPLE_POWER_OF_2,
	
	IN_SAMPLE_INT,
	
	EXACTLY,
	
	EXACTLY_STRETCHED;
	
	ImageScaleType(){
		
	}
}
