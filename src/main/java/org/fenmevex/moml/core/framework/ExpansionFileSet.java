package org.fenmevex.moml.core.framework;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/* The app's expansion (OBB) zip files: the main file, then the patch file whose entries take precedence */
public class ExpansionFileSet {
	
	private final ArrayList<ZipFile> archives = new ArrayList<ZipFile>();
	
	public ExpansionFileSet(String path) throws IOException {
		add(path);
	}
	
	public void add(String path) throws IOException {
		archives.add(new ZipFile(path));
	}
	
	/* The entry from the last file that holds it, or null */
	public InputStream getInputStream(String entryName) throws IOException {
		for (int i = archives.size() - 1; i >= 0; --i) {
			ZipEntry entry = archives.get(i).getEntry(entryName);
			if (entry != null) {
				return archives.get(i).getInputStream(entry);
			}
		}
		return null;
	}
}
