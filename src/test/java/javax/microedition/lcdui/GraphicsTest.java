/*
 * Draws through Graphics onto a Canvas over a 40×40 bitmap and reads back pixels to check the clip
 * and the translation.
 */
package javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import work.GameRunner;

@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {
	@Test
	public void fillsInColourWithinTheClipAndTranslation() {
		Bitmap bmp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		Graphics g = new Graphics(new Canvas(bmp));
		// Colours are given as 0xRRGGBB, and getPixel returns them opaque with 0xff alpha.
		g.setColor(0x0000ff);
		g.fillRect(0, 0, 40, 40);
		g.setClip(10, 10, 10, 10);
		g.setColor(0xff0000);
		g.fillRect(0, 0, 40, 40);
		// The clip 10,10,10,10 covers pixels 10 to 19, so (15,15) turns red and (25,25) stays
		// blue.
		assertEquals(0xffff0000, bmp.getPixel(15, 15));
		assertEquals(0xff0000ff, bmp.getPixel(25, 25));
		// a new clip replaces the old one, and drawing follows the translation
		g.setClip(0, 0, 40, 40);
		g.translate(30, 30);
		g.setColor(0x00ff00);
		g.fillRect(0, 0, 5, 5);
		// translate(30,30) moves the 5×5 fill to 30..34, so (32,32) is green and (28,28) is not.
		assertEquals(0xff00ff00, bmp.getPixel(32, 32));
		assertEquals(0xff0000ff, bmp.getPixel(28, 28));
	}
}
