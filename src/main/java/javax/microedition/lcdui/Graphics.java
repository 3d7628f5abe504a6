/*
 * Adapts MIDP drawing calls to an Android Canvas: every coordinate is shifted by the accumulated
 * translate offset, colors are forced opaque, and text and images are placed by MIDP anchor bits.
 * The clip is kept in canvas coordinates next to a canvas save count, so setClip replaces the clip
 * rather than intersecting it.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * MIDP Graphics, 包装 android.graphics.Canvas.
 * 坐标加上 translate 偏移后画到画布; setClip 替换剪裁区(恢复画布状态后重新剪裁).
 */
public class Graphics {
	public static final int HCENTER = 1, VCENTER = 2, LEFT = 4, RIGHT = 8, TOP = 16, BOTTOM = 32, BASELINE = 64;

	private final Canvas canvas;
	private final Paint paint = new Paint();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Font font = Font.getDefaultFont();
	private int color;
	private int transX, transY;
	// 剪裁区(画布坐标)
	private int clipX, clipY, clipW, clipH;
	private int saveCount;

	public Graphics(Canvas canvas) {
		this.canvas = canvas;
		paint.setStrokeWidth(0);
		clipW = canvas.getWidth();
		clipH = canvas.getHeight();
		// This save is the baseline that setClip restores to; without it each new clip would
		// intersect the previous one.
		saveCount = canvas.save();
		setColor(0);
	}

	public Canvas getCanvas() {
		return canvas;
	}

	public void setColor(int rgb) {
		// Alpha bits from the caller are dropped, so getColor returns 24-bit RGB only.
		color = rgb & 0xffffff;
		paint.setColor(0xff000000 | color);
		textPaint.setColor(0xff000000 | color);
	}

	public int getColor() {
		return color;
	}

	public Font getFont() {
		return font;
	}

	public void translate(int x, int y) {
		transX += x;
		transY += y;
	}

	public int getTranslateX() {
		return transX;
	}

	public int getTranslateY() {
		return transY;
	}

	public void setClip(int x, int y, int w, int h) {
		clipX = x + transX;
		clipY = y + transY;
		clipW = w < 0 ? 0 : w;
		clipH = h < 0 ? 0 : h;
		// Restoring and saving again discards the old clip, since clipRect alone can only shrink
		// it.
		canvas.restoreToCount(saveCount);
		saveCount = canvas.save();
		canvas.clipRect(clipX, clipY, clipX + clipW, clipY + clipH);
	}

	public int getClipX() {
		return clipX - transX;
	}

	public int getClipY() {
		return clipY - transY;
	}

	public int getClipWidth() {
		return clipW;
	}

	public int getClipHeight() {
		return clipH;
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		paint.setStyle(Paint.Style.STROKE);
		// The half-pixel offset centers the hairline on pixels; the extra point makes sure the end
		// pixel (x2,y2) is drawn.
		float ox = transX + 0.5f, oy = transY + 0.5f;
		canvas.drawLine(x1 + ox, y1 + oy, x2 + ox, y2 + oy, paint);
		canvas.drawPoint(x2 + ox, y2 + oy, paint);
	}

	public void drawRect(int x, int y, int w, int h) {
		if (w < 0 || h < 0) {
			return;
		}
		paint.setStyle(Paint.Style.STROKE);
		float ox = x + transX + 0.5f, oy = y + transY + 0.5f;
		// The stroke covers w+1 by h+1 pixels, the MIDP outline size.
		canvas.drawRect(ox, oy, ox + w, oy + h, paint);
	}

	public void fillRect(int x, int y, int w, int h) {
		if (w <= 0 || h <= 0) {
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		x += transX;
		y += transY;
		canvas.drawRect(x, y, x + w, y + h, paint);
	}

	/** anchor 0 = TOP|LEFT: y 为文字顶端 */
	public void drawString(String str, int x, int y, int anchor) {
		if (str == null) {
			return;
		}
		// HCENTER and RIGHT shift x by half or all of the string width; RIGHT wins if both are
		// set.
		if ((anchor & (HCENTER | RIGHT)) != 0) {
			int w = font.stringWidth(str);
			x -= (anchor & RIGHT) != 0 ? w : w / 2;
		}
		if ((anchor & BOTTOM) != 0) {
			y -= font.getHeight();
		}
		// Without BASELINE, y is the top edge (or the bottom, after the shift above), so the
		// ascent is added to reach the baseline drawText expects.
		if ((anchor & BASELINE) == 0) {
			y += font.getBaselinePosition();
		}
		textPaint.setTextSize(font.getPaint().getTextSize());
		textPaint.setTypeface(font.getPaint().getTypeface());
		canvas.drawText(str, x + transX, y + transY, textPaint);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		if (img == null) {
			return;
		}
		drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 0, x, y, anchor);
	}

	/** MIDP drawRegion: 源区域经 Sprite.TRANS_* 变换后按 anchor 画出 */
	public void drawRegion(Image img, int xs, int ys, int w, int h, int transform, int xd, int yd, int anchor) {
		if (img == null || w <= 0 || h <= 0) {
			return;
		}
		// Transforms 4 to 7 turn the region a quarter turn, so the anchored box has width and
		// height swapped.
		boolean swap = transform >= 4;
		int dw = swap ? h : w, dh = swap ? w : h;
		if ((anchor & HCENTER) != 0) {
			xd -= dw / 2;
		} else if ((anchor & RIGHT) != 0) {
			xd -= dw;
		}
		if ((anchor & VCENTER) != 0) {
			yd -= dh / 2;
		} else if ((anchor & BOTTOM) != 0) {
			yd -= dh;
		}
		xd += transX;
		yd += transY;
		Bitmap bmp = img.getBitmap();
		Rect src = new Rect(xs, ys, xs + w, ys + h);
		if (transform == 0) {
			canvas.drawBitmap(bmp, src, new Rect(xd, yd, xd + w, yd + h), null);
			return;
		}
		// (x,y) -> (a*x+b*y+c, d*x+e*y+f), 区域坐标 0..w,0..h
		float a = 0, b = 0, c = 0, d = 0, e = 0, f = 0;
		// Each case maps the region onto the destination box; e.g. case 2 sends x to w - x and
		// keeps y, a horizontal flip. Any other value takes the default.
		switch (transform) {
			case 1: a = 1; e = -1; f = h; break;
			case 2: a = -1; c = w; e = 1; break;
			case 3: a = -1; c = w; e = -1; f = h; break;
			case 4: b = 1; d = 1; break;
			case 5: b = -1; c = h; d = 1; break;
			case 6: b = 1; d = -1; f = w; break;
			default: b = -1; c = h; d = -1; f = w; break;
		}
		Matrix m = new Matrix();
		// Adding xd and yd to the translation places the result at the anchored spot; save and
		// restore keep the matrix out of later draws.
		m.setValues(new float[]{a, b, c + xd, d, e, f + yd, 0, 0, 1});
		canvas.save();
		canvas.concat(m);
		canvas.drawBitmap(bmp, src, new Rect(0, 0, w, h), null);
		canvas.restore();
	}

	/** MIDP drawRGB: scanlength 可为 0 (每行重复同一行) */
	public void drawRGB(int[] rgb, int offset, int scanlength, int x, int y, int w, int h, boolean processAlpha) {
		if (w <= 0 || h <= 0) {
			return;
		}
		int[] row = new int[w];
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		for (int j = 0; j < h; j++) {
			for (int i = 0; i < w; i++) {
				int v = rgb[offset + j * scanlength + i];
				row[i] = processAlpha ? v : v | 0xff000000;
			}
			bmp.setPixels(row, 0, w, 0, j, w, 1);
		}
		canvas.drawBitmap(bmp, x + transX, y + transY, null);
		bmp.recycle();
	}
}
