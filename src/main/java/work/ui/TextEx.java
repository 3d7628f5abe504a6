package work.ui;

import base.utils.Utils;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import work.api.Const;

/**
 * 多行文本: stored strings (at most maxCount, oldest dropped first) wrapped to the control width. scrollY
 * moves the text (a positive value slides it up into place), setMaxLine keeps only the last lines shown,
 * colorPercent >= 0 fades the text colour, mode 0x80 draws a dark box behind the text. "*N" in the text
 * (also written "_*N") switches to colour Const.colorValArray[N] and takes no room, e.g. "确定更改*3名字*0的权限吗？".
 */
public class TextEx extends ScreenBase {
	// 渐隐百分比, -1 不渐隐
	public int colorPercent = -1;
	public int scrollY;
	private Vector strs = new Vector();
	private Vector lines;
	private int wrapW = -1;
	private int maxCount;
	private int maxLine;

	/** (width, height, max number of stored strings, mode, argument) */
	public TextEx(int w, int h, int maxCount, int mode, int argument) {
		super(w, h, mode, argument);
		this.maxCount = maxCount;
		txtColor = 0x00ffffff;
		ucnameflag = 11;
	}

	/** Layout record after the common header: UTF initial text ("" for none). */
	public static ScreenBase newCtrl(int id, byte type, DataInputStream dis) throws IOException {
		TextEx t = new TextEx(0, 0, 1000, 0, -1);
		ScreenBase.newCtrl(t, id, type, dis);
		String s = dis.readUTF();
		if (s.length() > 0) {
			t.addContent(s);
		}
		return t;
	}

	public void AddContent(String s) {
		addString(s);
	}

	public void addContent(String s) {
		addString(s);
	}

	public void addString(String s) {
		if (s == null) {
			return;
		}
		strs.addElement(s);
		trim();
	}

	private void trim() {
		while (maxCount > 0 && strs.size() > maxCount) {
			strs.removeElementAt(0);
		}
		lines = null;
	}

	/** The stored strings, one a line. */
	public String getString() {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < strs.size(); i++) {
			b.append(i > 0 ? "\n" : "").append(strs.elementAt(i));
		}
		return b.toString();
	}

	public void clean() {
		strs.removeAllElements();
		lines = null;
	}

	public void removeStringAt(int i) {
		if (i >= 0 && i < strs.size()) {
			strs.removeElementAt(i);
			lines = null;
		}
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int n) {
		maxCount = n;
		trim();
	}

	public void setMaxLine(int n) {
		maxLine = n;
	}

	@Override
	public void init() {
		scrollY = 0;
		lines = null;
	}

	private static Font font() {
		return txtFont != null ? txtFont : Const.fontSmall;
	}

	private static int lineH() {
		return Math.max(1, Const.m_fontHeight);
	}

	// Wrapped lines; rebuilt when the text or the width changed.
	private Vector getLines() {
		if (lines == null || wrapW != width) {
			wrapW = width;
			lines = new Vector();
			Font f = font();
			for (int k = 0; k < strs.size(); k++) {
				String s = (String) strs.elementAt(k);
				int start = 0;
				int lw = 0;
				for (int i = 0; i < s.length(); i++) {
					char ch = s.charAt(i);
					if (ch == '\n') {
						lines.addElement(s.substring(start, i));
						start = i + 1;
						lw = 0;
						continue;
					}
					if (code(s, i) > 0) {
						i += code(s, i) - 1;
						continue;
					}
					int cw = f.charWidth(ch);
					if (width > 0 && lw + cw > width && i > start) {
						lines.addElement(s.substring(start, i));
						start = i;
						lw = 0;
					}
					lw += cw;
				}
				lines.addElement(s.substring(start));
			}
		}
		return lines;
	}

	/** Length of the colour code at i ("*N" or "_*N"), 0 if none. */
	private static int code(String s, int i) {
		int k = s.startsWith("_*", i) ? i + 1 : i;
		return k + 1 < s.length() && s.charAt(k) == '*' && Character.isDigit(s.charAt(k + 1)) ? k + 2 - i : 0;
	}

	private static String plain(String s) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			if (code(s, i) > 0)
				i += code(s, i) - 1;
			else
				b.append(s.charAt(i));
		}
		return b.toString();
	}

	private int shownLines() {
		int n = getLines().size();
		return (maxLine > 0 && n > maxLine) ? maxLine : n;
	}

	public int getTotalHeight() {
		return shownLines() * lineH();
	}

	/** Pixel width of the widest wrapped line. */
	public int getStringLen() {
		Vector v = getLines();
		int w = 0;
		for (int i = 0; i < v.size(); i++) {
			w = Math.max(w, font().stringWidth(plain((String) v.elementAt(i))));
		}
		return w;
	}

	/** Touch on the text: true when (x,y) lies inside it. */
	public boolean isTouchText(int x, int y) {
		int y0 = py - getCtrlMovePy();
		return Utils.IsInRect(x, y, px, px + width, y0, y0 + height);
	}

	/** Up/down scroll a line, left/right a page. */
	@Override
	public void update(int dir, int key, int x, int y) {
		int lh = lineH();
		int page = Math.max(lh, height - lh);
		int d = dir == Const.KEY_VALUE[4] ? lh : dir == Const.KEY_VALUE[5] ? -lh
				: dir == Const.KEY_VALUE[2] ? page : dir == Const.KEY_VALUE[3] ? -page : 0;
		if (d != 0) {
			scrollY = Math.max(Math.min(0, height - getTotalHeight()), Math.min(0, scrollY + d));
		}
	}

	private int fadeColor(int c) {
		if (colorPercent < 0 || colorPercent >= 100) {
			return c;
		}
		int r = ((c >> 16) & 0xff) * colorPercent / 100;
		int gr = ((c >> 8) & 0xff) * colorPercent / 100;
		int b = (c & 0xff) * colorPercent / 100;
		return (r << 16) | (gr << 8) | b;
	}

	@Override
	public void draw(Graphics g) {
		Vector v = getLines();
		int n = v.size();
		int x0 = px - getCtrlMovePx();
		int y0 = py - getCtrlMovePy();
		if (n == 0 || height <= 0 || width <= 0 || isOutScreen(y0, height)) {
			return;
		}
		if (scrollY > 0) {
			scrollY = Math.max(0, scrollY - 2);
		}
		if ((mode & 0x80) != 0) {
			int w = Math.min(width, getStringLen()) + 4;
			Utils.drawSEMITransBK(g, x0 - 2, y0, w, height, w, 0);
		}
		int lh = lineH();
		g.setClip(x0, y0, width, height);
		g.setColor(fadeColor(txtColor));
		int y = y0 + scrollY;
		for (int i = n - shownLines(); i < n && y < y0 + height; i++, y += lh) {
			String s = (String) v.elementAt(i);
			for (int k = 0, x = x0, from = 0; k <= s.length(); k++) {
				int c = k < s.length() ? code(s, k) : 0;
				if (c == 0 && k < s.length())
					continue;
				String part = s.substring(from, k);
				if (y + lh > y0 && part.length() > 0)
					g.drawString(part, x, y, 0);
				x += font().stringWidth(part);
				if (c > 0) {
					g.setColor(fadeColor(Const.colorValArray[s.charAt(k + c - 1) - '0']));
					k += c - 1;
					from = k + 1;
				}
			}
		}
		Utils.resumeClips(g);
	}
}
