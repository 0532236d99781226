/*
 * Writes its bytes into a stream supplied by the caller; it may throw IOException.
 */
package com.solvatia.aoa_sdk.imagedownload;

import java.io.IOException;
import java.io.OutputStream;

public interface ByteProvider {
    void writeTo(OutputStream aOutputStream) throws IOException;
}
