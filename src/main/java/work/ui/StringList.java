package work.ui;

import base.utils.Utils;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import work.api.Const;

/**
 * 列表: strings shown as a vertical list/menu (style 0; several columns when width holds more than one
 * listWidth, as popup menus do) or as one row of tabs (style 1). Keeps the selected entry and scrolls so
 * that it is shown. Mode 4 centres the text, 64 draws every entry as a menu button, 256 uses addtxtColor.
 */
public class StringList extends ScreenBase {
	// 行高
	public int listHeight;
	// 项宽
	public int listWidth;
	// 条目数
	public int maxAmount;
	private String[] items = new String[0];
	private int[] colors;
	private byte style;
	private boolean numImg;
	private int sel;
	private int top;

	private StringList() {
		super(0, 0, 0, -1);
		ucnameflag = 4;
	}

	/** Layout record after the common header: byte style, short item height (0 = font height + 6), byte count, count x UTF. */
	public static ScreenBase newCtrl(int id, byte type, DataInputStream dis) throws IOException {
		StringList sl = new StringList();
		ScreenBase.newCtrl(sl, id, type, dis);
		sl.style = dis.readByte();
		sl.listHeight = dis.readShort();
		if (sl.listHeight <= 0) {
			sl.listHeight = Const.m_fontHeight + 6;
		}
		int n = dis.readByte() & 0xff;
		String[] s = new String[n];
		for (int i = 0; i < n; i++) {
			s[i] = dis.readUTF();
		}
		sl.listWidth = sl.width;
		sl.addStringArray(s);
		if (sl.height == 0) {
			sl.height = sl.listHeight * (sl.style == 1 ? 1 : Math.max(1, n));
		}
		return sl;
	}

	/** Number of real entries (not null, not empty). */
	public static int getTrueAmount(String[] s) {
		int n = 0;
		for (int i = 0; s != null && i < s.length; i++) {
			if (s[i] != null && s[i].length() > 0) {
				n++;
			}
		}
		return n;
	}

	/** Number-key event code (27..36 = digits 0..9): digits 1..9 give entries 0..8, else -1. */
	public static int getListIndexOrKeyNum(int code) {
		return (code >= 28 && code <= 36) ? code - 28 : -1;
	}

	/** Number-key event code to the KEY_VALUE index of a direction: 2 up, 4 left, 6 right, 8 down; else -1. */
	public static int get_NumKey_To_DirKey(int code) {
		switch (code) {
		case 29:
			return 4;
		case 31:
			return 2;
		case 33:
			return 3;
		case 35:
			return 5;
		}
		return -1;
	}

	/** Shows the number key (1..9) before each of the first nine entries. */
	public static void addStringListNumImg(StringList sl) {
		sl.numImg = true;
	}

	public void addStringArray(String[] s) {
		String[] a = new String[s == null ? 0 : s.length];
		int n = 0;
		for (int i = 0; i < a.length; i++) {
			if (s[i] != null) {
				a[n++] = s[i];
			}
		}
		items = new String[n];
		System.arraycopy(a, 0, items, 0, n);
		maxAmount = n;
		if (style == 1 && n > 0) {
			listWidth = width / n;
		}
		setSel(sel);
	}

	public void addtxtColor(int[] c) {
		colors = c;
	}

	public void clear() {
		items = new String[0];
		maxAmount = 0;
		colors = null;
		reset();
	}

	public void reset() {
		sel = 0;
		top = 0;
	}

	public void setListWH(int w, int h) {
		listWidth = w;
		listHeight = h;
	}

	public int getAmount_() {
		return maxAmount;
	}

	public int getSel() {
		return sel;
	}

	private int cols() {
		if (style == 1) {
			return Math.max(1, maxAmount);
		}
		return (listWidth > 0 && width >= listWidth * 2) ? width / listWidth : 1;
	}

	private int itemW() {
		return style == 1 ? width / Math.max(1, maxAmount) : cols() == 1 ? width : listWidth;
	}

	private int itemH() {
		return (style == 1 && height > 0) ? height : Math.max(1, listHeight);
	}

	private int visibleRows() {
		return style == 1 ? 1 : Math.max(1, height / itemH());
	}

	@Override
	public void setSel(int i) {
		if (maxAmount == 0) {
			reset();
			return;
		}
		sel = Math.max(0, Math.min(i, maxAmount - 1));
		int row = sel / cols();
		int vis = visibleRows();
		if (row < top) {
			top = row;
		} else if (row >= top + vis) {
			top = row - vis + 1;
		}
	}

	/** Selects entry i; false when there is no such (non-empty) entry. */
	public boolean setSel_(int i) {
		if (i < 0 || i >= maxAmount || items[i].length() == 0) {
			return false;
		}
		setSel(i);
		return true;
	}

	@Override
	public String getString() {
		return sel < maxAmount ? items[sel] : "";
	}

	/** x of the current entry: k == -1 its left edge, otherwise its centre. */
	public int getCurGridPosX(int k) {
		int x = px - getCtrlMovePx() + (sel % cols()) * itemW();
		return k == -1 ? x : x + (itemW() >> 1);
	}

	/** y of the current entry: k == -1 its top edge, otherwise its centre. */
	public int getCurGridPosY(int k) {
		int y = py - getCtrlMovePy() + (sel / cols() - top) * itemH();
		return k == -1 ? y : y + (itemH() >> 1);
	}

	/** Menus and the server guide point at the current entry (its centre, unscrolled). */
	@Override
	public int getmenuPosX() {
		return getCurGridPosX(0) + getCtrlMovePx();
	}

	@Override
	public int getmenuPosY() {
		return getCurGridPosY(0) + getCtrlMovePy();
	}

	// Focus leaves only when the selection is already at the edge in that direction.
	@Override
	public int getswitchFocusId(int key) {
		int c = cols();
		if (maxAmount > 0) {
			if ((key == Const.KEY_VALUE[2] && sel % c > 0)
					|| (key == Const.KEY_VALUE[3] && sel % c < c - 1 && sel + 1 < maxAmount)
					|| (key == Const.KEY_VALUE[4] && sel >= c)
					|| (key == Const.KEY_VALUE[5] && sel / c < (maxAmount - 1) / c)) {
				return -1;
			}
		}
		return super.getswitchFocusId(key);
	}

	@Override
	public void update(int dir, int key, int x, int y) {
		int n = maxAmount;
		int c = cols();
		if (n == 0) {
			return;
		}
		int i = sel;
		if (dir == Const.KEY_VALUE[2] && c > 1) {
			i = sel > 0 ? sel - 1 : n - 1;
		} else if (dir == Const.KEY_VALUE[3] && c > 1) {
			i = sel < n - 1 ? sel + 1 : 0;
		} else if (dir == Const.KEY_VALUE[4]) {
			i = sel >= c ? sel - c : n - 1;
		} else if (dir == Const.KEY_VALUE[5]) {
			i = sel + c < n ? sel + c : sel / c < (n - 1) / c ? n - 1 : sel % c;
		}
		setSel(i);
	}

	/** Touch at (x,y): selects the touched entry; true when one was hit. */
	public boolean TestAerea(int x, int y) {
		int lx = x - (px - getCtrlMovePx());
		int ly = y - (py - getCtrlMovePy());
		int w = itemW();
		int h = itemH();
		if (lx < 0 || ly < 0 || w <= 0) {
			return false;
		}
		int col = lx / w;
		int row = ly / h;
		if (col >= cols() || row >= visibleRows()) {
			return false;
		}
		return setSel_((row + top) * cols() + col);
	}

	@Override
	public void draw(Graphics g) {
		int x0 = px - getCtrlMovePx();
		int y0 = py - getCtrlMovePy();
		if (maxAmount == 0 || isOutScreen(y0, height)) {
			return;
		}
		int c = cols();
		int w = itemW();
		int h = itemH();
		int vis = visibleRows();
		for (int r = 0; r < vis; r++) {
			for (int k = 0; k < c; k++) {
				int i = (top + r) * c + k;
				if (i >= maxAmount) {
					break;
				}
				int x = x0 + k * w;
				int y = y0 + r * h;
				boolean on = i == sel;
				if (style == 1 || (mode & 64) != 0) {
					// tabs show their current entry even without focus
					Utils.drawMenu(g, x, y, w, h, on && (style == 1 || isFocused()));
				} else if (on && isFocused()) {
					g.setColor(0x0032405a);
					g.fillRect(x, y, w, h);
					Utils.drawRectTwoLine(g, x, y, w, h, 0x00ffcc00);
				}
				String s = (numImg && i < 9) ? (i + 1) + "." + items[i] : items[i];
				int tw = txtFont.stringWidth(s);
				int tx = (style == 1 || (mode & 4) != 0) ? x + ((w - tw) >> 1) : x + 4;
				int color = ((mode & 256) != 0 && colors != null && i < colors.length) ? colors[i]
						: (on && style == 1) ? 0x00ffff00 : txtColor;
				Utils.drawStringWithBorder(g, s, tx, y + ((h - Const.m_fontHeight + Utils.Font_Y_off) >> 1), color, 0);
			}
		}
		int rows = (maxAmount + c - 1) / c;
		if (rows > vis) {
			// 滚动条
			int barH = vis * h;
			g.setColor(0x00fff3cb);
			g.fillRect(x0 + width - 3, y0 + top * barH / rows, 3, Math.max(4, vis * barH / rows));
		}
	}
}
