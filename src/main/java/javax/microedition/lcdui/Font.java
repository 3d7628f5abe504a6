/*
 * Measures MIDP text with an anti-aliased Android Paint sized in pixels; ascent and line height
 * are computed once in the constructor, and one lazily created 16px default font is shared by all
 * callers.
 */
package javax.microedition.lcdui;

import android.graphics.Paint;

/**
 * MIDP Font: 用 android.graphics.Paint 量字
 */
public class Font {
	private static Font defaultFont;
	private final Paint paint;
	private final int ascent;
	private final int height;

	/** size: 字号(像素) */
	public Font(int size) {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(size);
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// Falls back to 7/8 of the size when the metrics give no negative ascent; e.g. size 16
		// gives 14.
		ascent = fm.ascent < 0 ? -fm.ascent : size * 7 / 8;
		// Height is descent minus ascent, or size + 2 if that is not positive.
		height = fm.descent - fm.ascent > 0 ? fm.descent - fm.ascent : size + 2;
	}

	/** 默认字体 (16px, 逻辑屏 360x640) */
	public static Font getDefaultFont() {
		if (defaultFont == null) {
			defaultFont = new Font(16);
		}
		return defaultFont;
	}

	public Paint getPaint() {
		return paint;
	}

	public int stringWidth(String str) {
		return str == null ? 0 : (int) Math.ceil(paint.measureText(str));
	}

	public int charWidth(char ch) {
		return (int) Math.ceil(paint.measureText(String.valueOf(ch)));
	}

	public int getHeight() {
		return height;
	}

	/** 顶端到基线的距离 */
	public int getBaselinePosition() {
		return ascent;
	}
}
