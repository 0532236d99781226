/*
 * Decodes the bundled nine-patch button image, turns it into a NinePatchDrawable through
 * NinePatchBitmapFactory, and checks the result's size and padding.
 */
package com.solvatia.aoa_sdk.ninepatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import org.robolectric.RuntimeEnvironment;

import com.solvatia.aoa_sdk.res.AOAImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NinePatchBitmapFactoryTest {

    @Test
    public void placeholderNinePatchLosesItsBorderAndKeepsItsContentArea() {
        Bitmap raw = BitmapFactory.decodeStream(getClass().getClassLoader().getResourceAsStream(AOAImage.BLUE_BT));

        NinePatchDrawable drawable = NinePatchBitmapFactory.createNinePatchDrawable(
                RuntimeEnvironment.getApplication().getResources(), raw);

        // The one-pixel marker border on every side is stripped, so each dimension shrinks by 2; a
        // source 30 pixels wide, for example, would draw 28 wide.
        assertEquals(raw.getWidth() - 2, drawable.getIntrinsicWidth());
        assertEquals(raw.getHeight() - 2, drawable.getIntrinsicHeight());
        Rect padding = new Rect();
        assertTrue(drawable.getPadding(padding));
        // A padding of 3 on each side comes from the content area that the markers define.
        assertEquals(new Rect(3, 3, 3, 3), padding);
    }
}
