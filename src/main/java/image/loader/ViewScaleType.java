package image.loader;

import android.widget.ImageView;

/**
 * 视图的缩放类型
 */

public enum ViewScaleType {
	/**
	 * Scale the image down inside view bounds.
	 */
	FIT_INSIDE,
	/**
	 * Scale the image to cover the view bounds.
	 */
	CROP;
	
	ViewScaleType(){
		
	}
	
	public static ViewScaleType fromImageView(ImageView imageView){
        // The four FIT_* types and CENTER_INSIDE give FIT_INSIDE; every other scale type, such as
        // CENTER or MATRIX, gives CROP.
        switch (imageView.getScaleType()) {
            case FIT_CENTER:
            case FIT_XY:
            case FIT_START:
            case FIT_END:
            case CENTER_INSIDE:
                return FIT_INSIDE;
        }
        return CROP;
	}
}
