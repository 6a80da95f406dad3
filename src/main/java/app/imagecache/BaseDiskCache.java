/*
 * Disk cache that maps an image URI to a file through a FileNameGenerator and writes downloads
 * through a temporary file. get only resolves the path and does not check that the file exists.
 * save copies the stream to a .tmp file beside the target and renames it over the target only when
 * the copy reports success.
 */
package app.imagecache;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.nostra13.universalimageloader.utils.IoUtils;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import app.diskcache.ImageDiskCache;

public abstract class BaseDiskCache implements ImageDiskCache {
	private static final String TEMP_IMAGE_POSTFIX = ".tmp";
	public static final Bitmap.CompressFormat DEFAULT_FORMAT = Bitmap.CompressFormat.PNG;

	public final File cacheDir;
	public final File reserveCacheDir;
	public final FileNameGenerator fileNameGenerator;

	private static final int BUFFER_SIZE = 32 * 1024; // 32 Kb
	public Bitmap.CompressFormat compressFormat = DEFAULT_FORMAT;

	/**
	 * cacheDir and the generator are required; reserveCacheDir may be null, and then it is never
	 * used.
	 */
	public BaseDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
		if (cacheDir == null) {
			throw new IllegalArgumentException("cacheDir argument must be not null");
		}
		if (fileNameGenerator == null) {
			throw new IllegalArgumentException("fileNameGenerator argument must be not null");
		}

		this.cacheDir = cacheDir;
		this.reserveCacheDir = reserveCacheDir;
		this.fileNameGenerator = fileNameGenerator;
	}

	@Override
	public File get(String imageUri) {
		return getFile(imageUri);
	}

	@Override
	public boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException {
		File imageFile = getFile(imageUri);
		// Example: a target named abc is written first as abc.tmp in the same directory.
		File tmpFile = new File(imageFile.getAbsolutePath() + TEMP_IMAGE_POSTFIX);
		boolean loaded = false;
		try {
			BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile), BUFFER_SIZE);
			try {
				loaded = IoUtils.copyStream(imageStream, os, listener, BUFFER_SIZE);
			} finally {
				try {
					// Close errors are ignored; the result depends only on the copy result and the
					// rename.
					os.close();
				} catch (Exception ignored) {
				}
			}
		} finally {
			// Only a fully copied file replaces the cached one; otherwise the temp file is dropped
			if (loaded && !tmpFile.renameTo(imageFile)) {
				loaded = false;
			}
			if (!loaded) {
				tmpFile.delete();
			}
		}
		return loaded;
	}

	public File getFile(String imageUri) {
		// Cache files are named by the file name generator
		String fileName = fileNameGenerator.generate(imageUri);
		File dir = cacheDir;
		// Falls back to the reserve directory only when the main one is missing and cannot be
		// created. If the reserve also fails, the main path is returned anyway.
		if (!cacheDir.exists() && !cacheDir.mkdirs()) {
			if (reserveCacheDir != null && (reserveCacheDir.exists() || reserveCacheDir.mkdirs())) {
				dir = reserveCacheDir;
			}
		}
		// URIs given equal names by the generator share one file.
		return new File(dir, fileName);
	}
}
