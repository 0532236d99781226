package com.solvatia.aoa_sdk.imagedownload;

import java.io.File;

/**
 * One file kept by a FileCache under its key.
 */
public class FileEntry {
    private final File file;

    public FileEntry(File aFile) {
        file = aFile;
    }

    public File getFile() {
        return file;
    }
}
