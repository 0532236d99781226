package org.fenmevex.moml.framework.pub.core;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/* The files documents name (documents, images): the app's assets, else the class path (files a library jar carries) */
public class MOMLResourceManager {
	
	private final Context context;
	
	public MOMLResourceManager(Context context) {
		this.context = context;
	}
	
	/* The file's stream, or null when there is none */
	public InputStream getResource(String path) {
		try {
			return context.getAssets().open(path);
		} catch (IOException e) {
			return MOMLResourceManager.class.getClassLoader().getResourceAsStream(path);
		}
	}
}
