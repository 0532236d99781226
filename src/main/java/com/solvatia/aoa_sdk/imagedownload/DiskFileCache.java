/*
 * Keeps each entry as a file named by its key in one directory. Every put variant ends in the
 * ByteProvider put, which writes a temporary file in that directory and renames it over the key's
 * file.
 */
package com.solvatia.aoa_sdk.imagedownload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * FileCache in one directory, one file per key. Content is written to a temporary file first and
 * renamed, so a reader never sees a half-written entry.
 */
public class DiskFileCache implements FileCache {
    private final File dir;

    public DiskFileCache(File aDir) {
        dir = aDir;
        dir.mkdirs();
    }

    @Override
    public FileEntry get(String aUuid) {
        File file = new File(dir, aUuid);
        // A missing key gives null, and so does a directory that has the key's name.
        return file.isFile() ? new FileEntry(file) : null;
    }

    @Override
    public void put(String aUuid, final InputStream aInputStream) throws IOException {
        put(aUuid, new ByteProvider() {
            @Override
            public void writeTo(OutputStream aOutputStream) throws IOException {
                copy(aInputStream, aOutputStream);
            }
        });
    }

    @Override
    public void put(String aUuid, final File aFile, boolean aMayDelete) throws IOException {
        // When the caller allows it, a successful rename moves the file without copying. If the
        // rename fails, the content is copied and aFile stays where it is.
        if (aMayDelete && aFile.renameTo(new File(dir, aUuid))) {
            return;
        }
        put(aUuid, new ByteProvider() {
            @Override
            public void writeTo(OutputStream aOutputStream) throws IOException {
                InputStream in = new FileInputStream(aFile);
                try {
                    copy(in, aOutputStream);
                } finally {
                    in.close();
                }
            }
        });
    }

    @Override
    public void put(String aUuid, ByteProvider aByteProvider) throws IOException {
        // The temporary file sits in the same directory, so the rename below stays within it, and
        // clear also removes leftover temporaries.
        File temp = File.createTempFile(aUuid, ".tmp", dir);
        OutputStream out = new FileOutputStream(temp);
        try {
            aByteProvider.writeTo(out);
        } finally {
            out.close();
        }
        // When the rename fails, the temporary file is deleted before the exception, so no stray
        // copy is left behind.
        if (!temp.renameTo(new File(dir, aUuid))) {
            temp.delete();
            throw new IOException("cannot store " + aUuid);
        }
    }

    @Override
    public void remove(String aUuid) {
        new File(dir, aUuid).delete();
    }

    @Override
    public void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Copies in 8 KB chunks until read returns -1. It closes neither stream, so callers close
     * their own.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
