/*
 * Bitmap cache keyed by a string id. It is filled from a Bitmap or a File and supports lookup and
 * clearing.
 */
package com.solvatia.aoa_sdk.imagedownload;

import android.graphics.Bitmap;

import java.io.File;

public interface ImageCache {
    Bitmap getBitmap(String uuid);
    void addBitmap(String aUuid, Bitmap aBitmap);
    void addBitmap(String aUuid, File aFile);
    void clear();
}
