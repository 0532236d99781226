package org.fenmevex.moml.core.framework;

/* The fields of a media item, in the order of its String[] in the media list; the tag name is the field's name */
public enum MediaField {
	TITLE,
	PATH;
	
	public String getTagName() {
		return name();
	}
}
