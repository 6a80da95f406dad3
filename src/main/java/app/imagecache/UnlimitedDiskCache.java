/*
 * Disk cache with no size or age limit beyond BaseDiskCache; every behavior comes from the base
 * class.
 */
package app.imagecache;

import java.io.File;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

public class UnlimitedDiskCache extends BaseDiskCache {

	public UnlimitedDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
		super(cacheDir, reserveCacheDir, fileNameGenerator);
	}

}
