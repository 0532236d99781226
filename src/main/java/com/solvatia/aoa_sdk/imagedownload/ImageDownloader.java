package com.solvatia.aoa_sdk.imagedownload;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.Callable;

/**
 * Shows images from URLs in ImageViews. A bitmap is looked up in memory, then in the file cache
 * under the app's cache directory, and only then fetched; what is fetched is kept in both. The
 * download runs on an AsyncExecutor, and the running one is kept as the ImageView's tag: giving
 * the view another URL cancels it, so a recycled row never shows an older image.
 */
public class ImageDownloader {
    private static final int MEMORY_CACHE_BYTES = 4 * 1024 * 1024;
    private static final int TIMEOUT = 30000;

    private final ImageCache imageCache = new MemoryImageCache(MEMORY_CACHE_BYTES);
    private final FileCache fileCache;

    public ImageDownloader(Context context, String cacheDirName) {
        fileCache = new DiskFileCache(new File(context.getCacheDir(), cacheDirName));
    }

    /**
     * callback may be null. It is called on the main thread.
     */
    public void download(final String url, final ImageView imageView, final AsyncCallback<Bitmap> callback) {
        if (imageView.getTag() instanceof AsyncExecutor) {
            ((AsyncExecutor<?>) imageView.getTag()).cancel();
        }
        imageView.setTag(null);

        // An empty URL clears the view.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageDrawable(null);
            return;
        }

        final String key = getKey(url);
        Bitmap bitmap = imageCache.getBitmap(key);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            if (callback != null) {
                callback.onResult(bitmap);
            }
            return;
        }

        imageView.setImageDrawable(null);
        AsyncExecutor<Bitmap> executor = new AsyncExecutor<Bitmap>(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                if (fileCache.get(key) == null) {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    try {
                        fileCache.put(key, connection.getInputStream());
                    } finally {
                        connection.disconnect();
                    }
                }
                imageCache.addBitmap(key, fileCache.get(key).getFile());
                return imageCache.getBitmap(key);
            }
        }, new AsyncCallback<Bitmap>() {
            @Override
            public void onResult(Bitmap result) {
                imageView.setTag(null);
                imageView.setImageBitmap(result);
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void cancelled() {
                if (callback != null) {
                    callback.cancelled();
                }
            }

            @Override
            public void exceptionOccured(Exception e) {
                imageView.setTag(null);
                if (callback != null) {
                    callback.exceptionOccured(e);
                }
            }
        });
        imageView.setTag(executor);
        executor.execute();
    }

    /**
     * The file name for a URL: the hex MD5 of it.
     */
    private static String getKey(String url) {
        try {
            return new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))).toString(16);
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }
}
