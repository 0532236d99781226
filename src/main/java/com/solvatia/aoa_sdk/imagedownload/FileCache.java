/*
 * File cache keyed by a string id. Entries are stored from a stream, an existing file or a
 * ByteProvider, and can be looked up, removed one at a time or cleared all at once.
 */
package com.solvatia.aoa_sdk.imagedownload;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface FileCache {
    FileEntry get(String aUuid);
    void put(String aUuid, InputStream aInputStream) throws IOException;
    void put(String aUuid, File aFile, boolean aMayDelete) throws IOException;
    void put(String aUuid, ByteProvider aByteProvider) throws IOException;

    void remove(String aUuid);
    void clear();
}
