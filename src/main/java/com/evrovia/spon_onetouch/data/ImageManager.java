/*
 * An app-wide singleton that loads bitmaps into ImageViews from three caches or, failing that,
 * from a background BitmapDownloaderTask. The three caches are an unbounded level-1 map, a
 * 10-entry LRU hard map that spills evicted bitmaps into a soft-reference map, and that soft map.
 * Before each download, a DownloadedDrawable holding the task is put into the view. A later
 * request for the same view can then find that task and cancel it, or leave it running if its URL
 * matches. Logos are first looked up in the app's assets before any cache or network lookup.
 */
package com.evrovia.spon_onetouch.data;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.gui.DownloadedDrawable;
import com.evrovia.spon_onetouch.tasks.BitmapDownloaderTask;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum ImageManager {
	INSTANCE;
	
	/**
	 * Maximum number of entries the hard cache keeps. 10 / 2 = 5 is only the initial capacity
	 * given to the hard and soft maps, not a limit.
	 */
	private static final int HARD_CACHE_CAPACITY = 10;
	/**
	 * Static and concurrent, so reads need no lock. Bitmaps here can be reclaimed by the garbage
	 * collector. Cleared references are only pruned when getBitmapFromCache looks them up.
	 */
	private static final ConcurrentHashMap<String, SoftReference<Bitmap>> softBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(HARD_CACHE_CAPACITY / 2);
	
	/**
	 * No size cap and no eviction, and clearCache does not empty it. It is a plain HashMap with no
	 * locking.
	 */
	private final Map<String, Bitmap> level1BitmapCache = new HashMap<String, Bitmap>();

	/**
	 * Access order is true, so each get moves the entry to the tail and the head is the least
	 * recently used entry. That is why every access is made while synchronized on this map.
	 */
	private final HashMap<String, Bitmap> hardBitmapCache = new LinkedHashMap<String, Bitmap>(HARD_CACHE_CAPACITY / 2, 0.75f, true) {
		private static final long serialVersionUID = -8709042074337632293L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
		    // Runs after each put. On the 11th distinct key the size is 11 > 10, so the head entry
		    // moves to the soft cache and is dropped here, leaving 10.
		    if (size() > HARD_CACHE_CAPACITY) {
		    	softBitmapCache.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue()));
		        return true;
		    }
		    
		    return false;
		}
	};
	
	/**
	 * A null URL clears the view. The marker drawable is set before execute, so a request for this
	 * view that arrives during the download sees the pending task.
	 */
	private void forceDownload(String urlpath, boolean isLogo, ImageView imageView) {
        if (urlpath == null) {
            imageView.setImageDrawable(null);
            return;
        }
        
        if (cancelPotentialDownload(urlpath, imageView)) {
        	BitmapDownloaderTask task = new BitmapDownloaderTask(urlpath, isLogo, imageView);
            DownloadedDrawable downloadedDrawable = new DownloadedDrawable(task); //TODO do i really have to use a special Drawable for that?
            imageView.setImageDrawable(downloadedDrawable);
            task.execute();
        }
    }
	
	/**
	 * Returns false only when the view already has a task for this same URL. A task with a null or
	 * different URL is cancelled with interruption, and the method returns true.
	 */
	private boolean cancelPotentialDownload(String urlpath, ImageView imageView) {
		BitmapDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);

        if (bitmapDownloaderTask != null) {
            String bitmapUrlPath = bitmapDownloaderTask.getUrlpath();
            if (bitmapUrlPath == null || !bitmapUrlPath.equals(urlpath)) {
                bitmapDownloaderTask.cancel(true);
            } else {
                // The same URL is already being downloaded.
                return false;
            }
        }
        return true;
    }
	
	/**
	 * Returns null for a null view, or when the view's drawable is not a DownloadedDrawable, for
	 * example once a real bitmap has replaced it.
	 */
	private BitmapDownloaderTask getBitmapDownloaderTask(ImageView imageView) {
       if (imageView != null) {
           Drawable drawable = imageView.getDrawable();
           if (drawable instanceof DownloadedDrawable) {
               DownloadedDrawable downloadedDrawable = (DownloadedDrawable)drawable;
               return downloadedDrawable.getBitmapDownloaderTask();
           }
       }
       return null;
    }
	
	/**
	 * Looks in level 1, then hard, then soft, and returns null on a miss in all three. A level-1
	 * hit returns right away without touching the other tiers.
	 */
	private Bitmap getBitmapFromCache(String url) {
		Bitmap bitmap = null;

        // First try the level1-cache
        if (level1BitmapCache.containsKey(url)) {
            bitmap =level1BitmapCache.get(url);
        } else {
            // Then try the hard reference cache
            synchronized (hardBitmapCache) {
                bitmap = hardBitmapCache.get(url);
                if (bitmap != null) {
                    // Bitmap found in hard cache
                    // Move element to first position, so that it is removed last
                    hardBitmapCache.remove(url);
                    // Removing and putting again puts the entry at the tail, so it is the last to
                    // be evicted.
                    hardBitmapCache.put(url, bitmap);
                    return bitmap;
                }
            }

            // Then try the soft reference cache
            SoftReference<Bitmap> bitmapReference = softBitmapCache.get(url);
            if (bitmapReference != null) {
                bitmap = bitmapReference.get();
                if (bitmap != null) {
                    // Bitmap found in soft cache
                    return bitmap;
                } else {
                    // Soft reference has been Garbage Collected
                    softBitmapCache.remove(url);
                }
            }
        }
        
        return bitmap;
	}
	
	/**
	 * On a cache hit, a still-running task for another URL on this view is cancelled, so it cannot
	 * later replace the cached bitmap.
	 */
	public void download(String urlpath, ImageView imageView) {
        Bitmap bitmap = getBitmapFromCache(urlpath);

        if (bitmap == null) {
        	forceDownload(urlpath, false, imageView);
        } else {
        	cancelPotentialDownload(urlpath, imageView);
        	imageView.setImageBitmap(bitmap);
        }
	}
	
	/**
	 * Searches all three tiers, not only level 1, exactly as getBitmapFromCache does.
	 */
	public Bitmap getBitmapFromCacheLevel1(String urlpath) {
		Bitmap bitmap = getBitmapFromCache(urlpath);
		
		if (bitmap == null) {
			return null;
		}
		
		return bitmap;
	}
	
	/**
	 * An empty teamId does nothing, and a null one throws. The non-empty check is what makes
	 * substring(0, 1) safe. For example, teamId "abc" with size 40 reads the asset
	 * "wappen/a/abc_40.png".
	 */
	public void downloadLogo(String teamId, int logoSize, ImageView imageView) {
		if (!teamId.equals("")) {
			// First try to look at the local assets folder for the images
			AssetManager assetManager = SPONApplication.getContext().getAssets();

	        try {
	            InputStream inputStream = assetManager.open(String.format("wappen/%s/%s_%d.png", teamId.substring(0, 1), teamId, logoSize));
	            imageView.setImageDrawable(Drawable.createFromStream(inputStream, null));
	        } catch (IOException e) {
	            //fineee, try to lookup in the web cache
	        	//TODO get the logo-url form layoutConfiuration.json
				if (!teamId.equals("")) {
					// Any IOException from the asset lookup leads here. The same example gives the
					// cache key and download path "static/sys/fussballticker/wappen/a/abc_40.png",
					// which is fetched with isLogo true.
					String urlpath = String.format("static/sys/fussballticker/wappen/%s/%s_%d.png", teamId.substring(0, 1), teamId, logoSize);
					Bitmap bitmap = getBitmapFromCache(urlpath);
			
			        if (bitmap == null) {
			        	forceDownload(urlpath, true, imageView);
			        } else {
			        	cancelPotentialDownload(urlpath, imageView);
			        	imageView.setImageBitmap(bitmap);
			        }
				}
	        }
		}
	}

	/**
	 * Same flow as download, except that the task is created with isLogo true.
	 */
	public void downloadPortrait(String urlpath, ImageView imageView) {
		Bitmap bitmap = getBitmapFromCache(urlpath);

        if (bitmap == null) {
        	forceDownload(urlpath, true, imageView);
        } else {
        	cancelPotentialDownload(urlpath, imageView);
        	imageView.setImageBitmap(bitmap);
        }
	}

	/**
	 * Null bitmaps are ignored. A put can evict the eldest entry into the soft cache.
	 */
	public void addBitmapToCache(String url, Bitmap bitmap) {
	    if (bitmap != null) {
	        synchronized (hardBitmapCache) {
	            hardBitmapCache.put(url, bitmap);
	        }
	    }
	}
	
	public void addBitmapToLevel1Cache(String url, Bitmap bitmap) {
        if (bitmap != null) {
        	level1BitmapCache.put(url, bitmap);
        }
	}
	
    /**
     * Level-1 entries survive this call.
     */
    public void clearCache() {
        hardBitmapCache.clear();
        softBitmapCache.clear();
    }
}
