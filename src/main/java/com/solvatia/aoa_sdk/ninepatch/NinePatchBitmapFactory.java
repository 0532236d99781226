package com.solvatia.aoa_sdk.ninepatch;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 ****************************************************
 * 원본 .9.png 비트맵으로 NinePatchDrawable 만들기
 * A raw .9.png still has its 1-px border: black runs on the top row and the left column mark the
 * stretchable columns and rows, black runs on the bottom row and the right column mark the
 * content area (padding). The border is cut off and described in the chunk that NinePatch reads.
 ***************************************************/
public class NinePatchBitmapFactory {

	// Res_png_9patch: every region may hold any colour.
	private static final int NO_COLOR = 0x00000001;

	public static NinePatchDrawable createNinePatchDrawable(Resources res, Bitmap bitmap) {
		int width = bitmap.getWidth() - 2;
		int height = bitmap.getHeight() - 2;

		int[] xDivs = getDivs(bitmap, width, true, 0);
		int[] yDivs = getDivs(bitmap, height, false, 0);
		int[] xContent = getDivs(bitmap, width, true, bitmap.getHeight() - 1);
		int[] yContent = getDivs(bitmap, height, false, bitmap.getWidth() - 1);

		// Without a content line the whole image is content.
		Rect padding = new Rect(
				xContent.length > 0 ? xContent[0] : 0,
				yContent.length > 0 ? yContent[0] : 0,
				xContent.length > 0 ? width - xContent[xContent.length - 1] : 0,
				yContent.length > 0 ? height - yContent[yContent.length - 1] : 0);

		Bitmap content = Bitmap.createBitmap(bitmap, 1, 1, width, height);
		return new NinePatchDrawable(res, content, getChunk(xDivs, yDivs, padding), padding, null);
	}

	/**
	 * Start and end (exclusive) of each black run along one border line, in coordinates of the
	 * image without its border.
	 */
	private static int[] getDivs(Bitmap bitmap, int length, boolean horizontal, int line) {
		ArrayList<Integer> divs = new ArrayList<Integer>();
		boolean black = false;
		for (int i = 0; i <= length; i++) {
			boolean pixelBlack = i < length
					&& (horizontal ? bitmap.getPixel(i + 1, line) : bitmap.getPixel(line, i + 1)) == Color.BLACK;
			if (pixelBlack != black) {
				divs.add(i);
				black = pixelBlack;
			}
		}

		int[] result = new int[divs.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = divs.get(i);
		}
		return result;
	}

	/**
	 * Serialized Res_png_9patch: a header of 32 bytes (flag, counts, offsets, padding), then the
	 * x divs, the y divs and one colour per region, in native byte order.
	 */
	private static byte[] getChunk(int[] xDivs, int[] yDivs, Rect padding) {
		int numColors = (xDivs.length + 1) * (yDivs.length + 1);
		int xDivsOffset = 32;
		int yDivsOffset = xDivsOffset + 4 * xDivs.length;
		int colorsOffset = yDivsOffset + 4 * yDivs.length;

		ByteBuffer buffer = ByteBuffer.allocate(colorsOffset + 4 * numColors).order(ByteOrder.nativeOrder());
		buffer.put((byte) 1);
		buffer.put((byte) xDivs.length);
		buffer.put((byte) yDivs.length);
		buffer.put((byte) numColors);
		buffer.putInt(xDivsOffset);
		buffer.putInt(yDivsOffset);
		buffer.putInt(padding.left);
		buffer.putInt(padding.right);
		buffer.putInt(padding.top);
		buffer.putInt(padding.bottom);
		buffer.putInt(colorsOffset);
		for (int div : xDivs) {
			buffer.putInt(div);
		}
		for (int div : yDivs) {
			buffer.putInt(div);
		}
		for (int i = 0; i < numColors; i++) {
			buffer.putInt(NO_COLOR);
		}
		return buffer.array();
	}
}
