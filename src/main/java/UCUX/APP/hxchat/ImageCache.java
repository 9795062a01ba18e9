/*
 * Process-wide bitmap cache, created lazily by the synchronized getInstance so all callers share
 * one LruCache.
 */
package UCUX.APP.hxchat;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Chat pictures already decoded, by file path, kept up to an eighth of the heap (least recently
 * used go first).
 */
public class ImageCache {
    private static ImageCache instance;
    private final LruCache<String, Bitmap> cache;

    private ImageCache() {
        // The limit and sizeOf both count bytes: with a 256 MB heap the limit is 32 MB, and a
        // 1000×800 ARGB_8888 bitmap (4000 bytes per row) uses 3,200,000 of it.
        cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    public Bitmap get(String key) {
        // A null key returns null instead of reaching LruCache, which rejects null keys.
        return key == null ? null : cache.get(key);
    }

    /** A missing picture (null) is not kept, so the next look-up decodes again. */
    public void put(String key, Bitmap value) {
        if (key != null && value != null) {
            cache.put(key, value);
        }
    }
}
