package com.solvatia.aoa_sdk.imagedownload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;

/**
 * ImageCache in memory, holding the most recently used bitmaps up to a total size in bytes.
 */
public class MemoryImageCache implements ImageCache {
    private final LruCache<String, Bitmap> cache;

    public MemoryImageCache(int aMaxBytes) {
        cache = new LruCache<String, Bitmap>(aMaxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    @Override
    public Bitmap getBitmap(String uuid) {
        return cache.get(uuid);
    }

    @Override
    public void addBitmap(String aUuid, Bitmap aBitmap) {
        if (aBitmap != null) {
            cache.put(aUuid, aBitmap);
        }
    }

    /**
     * A file that does not decode adds nothing.
     */
    @Override
    public void addBitmap(String aUuid, File aFile) {
        addBitmap(aUuid, BitmapFactory.decodeFile(aFile.getPath()));
    }

    @Override
    public void clear() {
        cache.evictAll();
    }
}
