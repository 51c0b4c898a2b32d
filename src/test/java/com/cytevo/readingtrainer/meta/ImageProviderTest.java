/*
 * Renders the on and off check-mark assets through ImageProvider at 40 by 20 and checks the bitmap
 * size. The centre pixel must be fully opaque in the on image and differ from the off image's
 * centre. Native graphics mode is used so real pixels are drawn.
 */
package com.cytevo.readingtrainer.meta;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageProviderTest {

    @Test
    public void svgAssetsAreRenderedAtTheAskedSize() {
        Bitmap on = ImageProvider.getInstance().getBitmap("settings/settings_check_mark_on", 40, 20);
        Bitmap off = ImageProvider.getInstance().getBitmap("settings/settings_check_mark_off", 40, 20);
        assertEquals(40, on.getWidth());
        assertEquals(20, on.getHeight());
        // (20, 10) is half the width and half the height, the centre of the bitmap.
        int center = on.getPixel(20, 10);
        assertEquals(255, Color.alpha(center));
        assertNotEquals(center, off.getPixel(20, 10));
    }
}
