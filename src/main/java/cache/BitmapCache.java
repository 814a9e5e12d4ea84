/*
 * Contract for a string-keyed Bitmap cache: lookup, insert, key listing, single removal and
 * clearing.
 */
package cache;

import android.graphics.Bitmap;

import java.util.Collection;

public interface BitmapCache {

	public Bitmap get(String key);

	public boolean put(String key, Bitmap bitmap);

	public Collection keys();

	public void clear();

	public Bitmap remove(String key);

}
