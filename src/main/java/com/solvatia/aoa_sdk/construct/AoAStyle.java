/*
 * Carries display settings: a title string and one of four numeric title image codes, which
 * defaults to the first code.
 */
package com.solvatia.aoa_sdk.construct;

import java.io.Serializable;

public class AoAStyle implements Serializable{

	/*
	 * Title Image Type
	 * */
	public static int
		TITLE_IMAGE_BLUE = 1,
		TITLE_IMAGE_BROWN = 2,
		TITLE_IMAGE_RED = 3,
		TITLE_IMAGE_BLACK = 4;

	/* Wall Style */
	private String title = "무료충전소";
	/**
	 * setTitleImage stores any int; nothing checks it against the four codes.
	 */
	private int titleImage = TITLE_IMAGE_BLUE;

	public void setTitle(String title) {
		this.title = title;
	}
	public void setTitleImage(int titleImage) {
		this.titleImage = titleImage;
	}

	public String getTitle() {
		return title;
	}
	public int getTitleImage() {
		return titleImage;
	}

}
