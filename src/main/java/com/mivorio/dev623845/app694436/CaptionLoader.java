/*
 * A process-wide memory cache of decoded asset images, keyed by asset path and created once by
 * getInstance. loadBitmap returns a hit at once. On a miss it starts the caller's
 * ThumbnailLoadTask on the thread pool; that task decodes the image and calls put, so the next
 * request for that path hits.
 */
package com.mivorio.dev623845.app694436;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The app's one cache of decoded photos and thumbnails, keyed by asset path, shared by the grid
 * and the viewer.
 */
public final class CaptionLoader {

    private static CaptionLoader instance;

    final Context context;
    private final LruCache<String, BitmapDrawable> cache;

    private CaptionLoader(Context context) {
        this.context = context;
        // An eighth of the heap, counted in kilobytes.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Sizes are counted in kilobytes to match the capacity, so eviction starts once
                // the bitmaps' byte counts add up to about an eighth of the maximum heap.
                return value.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized CaptionLoader getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context rather than the caller's activity means the
            // singleton never holds a screen alive.
            instance = new CaptionLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached drawable for the path, or starts the task, which decodes it off the main
     * thread and sets it on its view, and returns null.
     */
    public BitmapDrawable loadBitmap(String path, ThumbnailLoadTask task) {
        BitmapDrawable cached = cache.get(path);
        if (cached == null) {
            // A miss returns null even while a task for the same path is still running, so two
            // quick misses start two decodes.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
        return cached;
    }

    void put(String path, BitmapDrawable drawable) {
        cache.put(path, drawable);
    }
}
