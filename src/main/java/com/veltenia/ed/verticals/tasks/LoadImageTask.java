/*
 * Fetches a bitmap for a URL through two caches: first a shared map of soft references in memory,
 * then PNG files in the app cache directory, and only after both the network. Downloads run one at
 * a time under a static lock. Each download stores both the full image and an 80-pixel-high
 * thumbnail, the latter under a key with "_thumbnail" appended, so a later request for either form
 * is served from cache. Running out of memory while loading is reported as an IOException.
 */
package com.veltenia.ed.verticals.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.veltenia.ed.verticals.VerticalApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class LoadImageTask extends ErrorCheckingTask<Bitmap> {
	
	private static final String LOG_TAG = LoadImageTask.class.getSimpleName();

	/**
	 * Appended to the location to form the thumbnail's cache key and file name.
	 */
	private static final String THUMBNAIL_IMAGE_SUFFIX = "_thumbnail";

	/**
	 * Target thumbnail height in pixels; a float so the scale division in generateThumbnail is not
	 * integer division.
	 */
	private static final float THUMBNAIL_SIZE = 80;
	
	/**
	 * Only the map's initial capacity; entries leave the map only through saveImage with a null
	 * image, though the collector may clear the bitmaps behind the soft references.
	 */
	private static final int VOLATILE_IMAGE_CACHE_SIZE = 20;
	
	/**
	 * Static, so one download at a time across every instance in the process.
	 */
	private static final Object netLock = new Object();
	
	private static final Map<String, SoftReference<Bitmap>> volatileImageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>(VOLATILE_IMAGE_CACHE_SIZE));
	
	private VerticalApplication application;
	private static int globalIndex = 0;
	/**
	 * Each instance takes the next number when constructed; it is used only to tag log lines.
	 */
	private final int index = ++LoadImageTask.globalIndex;
	
	private boolean thumbnail;
	private String location;
	
	public LoadImageTask(VerticalApplication application, String location) {
		this(application, location, false);		
	}
	
	public LoadImageTask(VerticalApplication application, String location, boolean thumbnail) {
		this.application = application;
		this.location = location;
		this.thumbnail = thumbnail;
	}
	
	@Override
	public Bitmap tryInBackground() throws ClientProtocolException, IOException {
		try {
			Log.i(LOG_TAG, index + "	attempting to retreive " + location + " from disk/memory cache");
			
			// A thumbnail request looks only under the thumbnail key, not the full image's key.
			Bitmap bitmap = thumbnail ? getImage(location + THUMBNAIL_IMAGE_SUFFIX) : getImage(location);
			
			if(bitmap == null) {
				// network retrieval is serialized on a single lock, so
				// tasks waiting here can pick up images that an earlier
				// task has already put into the disk/memory cache
				Log.i(LOG_TAG, index + "	" + location + " not found in disk/memory cache, waiting for lock");

				synchronized(netLock) {
					Log.i(LOG_TAG, index + "	trying disk/memory cache again for " + location);
					
					// try the cache again: another thread may have loaded
					// the location into the disk/memory cache while this
					// one was waiting for the lock
					bitmap = thumbnail ? getImage(location + THUMBNAIL_IMAGE_SUFFIX) : getImage(location);
					
					if(bitmap == null) {
						Log.i(LOG_TAG, index + "	" + location + " still not in disk/memory, trying network");
						
						HttpGet request = new HttpGet(location);
						request.setHeader("Accept", "image/*");
						DefaultHttpClient client = new DefaultHttpClient();
						// The client is shut down after the call, which also frees its connection.
						try {
							HttpResponse response = client.execute(request);
						
							Log.i(LOG_TAG, index + "	got responce");
						
							HttpEntity entity = response.getEntity();
							Header header = entity.getContentType();
							String type = header != null ? header.getValue() : null;
						
							Log.i(LOG_TAG, index + "	returned type = " + type);
						
							// Only responses whose content type starts with image/ are decoded;
							// others leave bitmap null, and null is returned.
							if(type != null && type.matches("^image/.*")) {
								Log.i(LOG_TAG, index + "	and that's an image");
							
								bitmap = BitmapFactory.decodeStream(entity.getContent());
							
								if(bitmap != null) {
									Log.i(LOG_TAG, index + "	got " + bitmap + " for " + location);
									// The full image is stored under the plain location even when
									// a thumbnail was asked for.
									saveImage(location, bitmap);
								
									// always cache the thumbnail associated with the image
									// and save the original regardless, even if the
									// thumb is what gets returned
									Log.i(LOG_TAG, index + "	generating thumbnail for " + location);
									Bitmap thumb = generateThumbnail(bitmap);
									saveImage(location + THUMBNAIL_IMAGE_SUFFIX, thumb);
								
									bitmap = thumbnail ? thumb : bitmap;
								} else {
									Log.i(LOG_TAG, index + "	but it's broken");
								}
							}
						} finally {
							client.getConnectionManager().shutdown();
						}
					}
				}
			}
			
			Log.i(LOG_TAG, index + "	returning  " + location + " as " + bitmap);
			
			return bitmap;
		} catch (OutOfMemoryError e) {
			// Turned into an IOException so callers see it as an I/O failure.
			throw new IOException("ran out of memory while reading image");
		}
	}

	private void saveImage(String location, Bitmap image) throws FileNotFoundException, IOException {
		// A null image drops only the memory entry; any file already on disk stays.
		if(image == null) {
			volatileImageCache.remove(location);
		} else {
			SoftReference<Bitmap> reference = volatileImageCache.get(location);

			// A live cached bitmap is kept rather than replaced; a cleared or missing one is
			// replaced.
			if(reference == null || reference.get() == null) {
				volatileImageCache.put(location, new SoftReference<Bitmap>(image));
			}
			
			File cache = application.getCacheDir();
			
			// Without a usable cache directory the image is kept in memory only.
			if(cache != null && cache.exists() && cache.isDirectory()) {
				File file = new File(cache, getCachedFileName(location));
				
				FileOutputStream out = new FileOutputStream(file);
				// PNG is lossless, so the quality value 100 does not change the output.
				image.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
			}
		}
	}
	
	private Bitmap getImage(String location) throws FileNotFoundException, IOException {
		Bitmap image = null;
		
		// first, check memory cache
		SoftReference<Bitmap> reference = volatileImageCache.get(location);

		if(reference != null) {
			image = reference.get();
		}
		
		if(image == null) {
			// not in memory cache so check file
			File cache = application.getCacheDir();
		
			if(cache != null && cache.exists() && cache.isDirectory()) {
				File file = new File(cache, getCachedFileName(location));
				
				if(file.exists() && file.isFile() && file.canRead()) {
					FileInputStream in = new FileInputStream(file);
					try {
						image = BitmapFactory.decodeStream(in);

						// load into memory cache
						volatileImageCache.put(location, new SoftReference<Bitmap>(image));
					} finally {
						in.close();
					}
				}
			}
		}
		
		return image;
	}
	
	private String getCachedFileName(String string) {
		if(string != null && string.length() > 0) {
			String[] elements = string.split("/");
			
			// split drops trailing empty strings, so a string made only of slashes gives no
			// elements and is returned unchanged.
			if(elements.length > 0) {
				// The file name alone is not unique, so the whole address's hash goes in front.
				string = Integer.toHexString(string.hashCode()) + "_" + elements[elements.length - 1];
			}
		}
		
		return string;
	}

	/**
	 * Scales down to THUMBNAIL_SIZE high, keeping the aspect ratio: a 400x200 bitmap gives 400 /
	 * (200 / 80) = 400 / 2.5 = 160, so 160x80. A bitmap 80 high or less is returned as the same
	 * object, unscaled.
	 */
	private Bitmap generateThumbnail(Bitmap bitmap) {
		Bitmap thumbnail = null;
		
		if(bitmap != null) {
			int h = bitmap.getHeight();
			if(h > THUMBNAIL_SIZE) {
				int w = bitmap.getWidth();
				w = (int) (w / (h / THUMBNAIL_SIZE));
				h = (int) THUMBNAIL_SIZE;
				thumbnail = Bitmap.createScaledBitmap(bitmap, w, h, true);
			} else {
				thumbnail = bitmap;
			}
		}
		
		return thumbnail;
	}
	
}
