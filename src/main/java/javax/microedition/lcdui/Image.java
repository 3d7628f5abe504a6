/*
 * Wraps an Android Bitmap as a MIDP Image; getGraphics gives a new Graphics over a new Canvas on
 * the same bitmap, so drawing edits the image in place.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * MIDP Image, 包装 android.graphics.Bitmap
 */
public class Image {
	private final Bitmap bitmap;

	private Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** Android 移植: 包装位图, null 得 null */
	public static Image createImage(Bitmap bitmap) {
		return bitmap == null ? null : new Image(bitmap);
	}

	/** 可写的离屏图片(白底) */
	public static Image createImage(int w, int h) {
		// Non-positive sizes become 1 so createBitmap gets no zero dimension; the bitmap starts
		// opaque white.
		Bitmap bmp = Bitmap.createBitmap(w > 0 ? w : 1, h > 0 ? h : 1, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xffffffff);
		return new Image(bmp);
	}

	public Graphics getGraphics() {
		return new Graphics(new Canvas(bitmap));
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}
}
