package work.ui;

import base.utils.Utils;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import work.api.Const;

/**
 * 表格: getSelMaxCol() columns (widths in m_gridArryW) by getSelMaxLine() rows of equal height. Cell i
 * (line i / cols, column i % cols) may hold a child control (Button or Digit) that the grid places, draws
 * and selects. Without mode 0x2000 the grid is as tall as all its rows and the window scrolls; with 0x2000
 * it shows m_saveData[1] lines from line m_saveData[0] and getGridCurLine() counts from that line.
 */
public class Grid extends ScreenBase {
	// column mode bits for setColMode: bit i set = the selection may rest in column i (no bit = any column)
	public static int[] m_grid_colMode = { 1, 2, 4, 8 };
	public int[] m_gridArryW;
	// [0] first shown line, [1] lines shown, [2] total lines
	public int[] m_saveData = new int[3];
	private ScreenBase[] cells = new ScreenBase[0];
	private int rowH;
	// lines of one page (layout rows, or what fits after _tensileGridAmount)
	private int pageLines;
	private int colMode;
	private int sel;

	private Grid() {
		super(0, 0, 0, -1);
		ucnameflag = 12;
	}

	/** Layout record after the common header: byte columns, byte rows, short cell width, short cell height. */
	public static ScreenBase newCtrl(int id, byte type, DataInputStream dis) throws IOException {
		Grid g = new Grid();
		ScreenBase.newCtrl(g, id, type, dis);
		int cols = Math.max(1, (int) dis.readByte());
		int rows = Math.max(0, (int) dis.readByte());
		int cw = dis.readShort();
		g.rowH = dis.readShort();
		if (cw <= 0) {
			cw = g.width / cols;
		}
		if (g.rowH <= 0) {
			g.rowH = Const.m_fontHeight + 6;
		}
		g.m_gridArryW = new int[cols];
		for (int i = 0; i < cols; i++) {
			g.m_gridArryW[i] = cw;
		}
		if (g.width == 0) {
			g.width = cols * cw;
		}
		g.pageLines = rows;
		g.resize(cols * rows, false);
		return g;
	}

	public int getSelMaxCol() {
		return Math.max(1, m_gridArryW.length);
	}

	public int getSelMaxLine() {
		int c = getSelMaxCol();
		return (cells.length + c - 1) / c;
	}

	public int getGridZize() {
		return cells.length;
	}

	public int getGridArryWidth(int i) {
		return (i >= 0 && i < m_gridArryW.length) ? m_gridArryW[i] : 0;
	}

	public int getGridArryHight(int i) {
		return rowH;
	}

	public int getSel() {
		return sel;
	}

	private int firstLine() {
		return (mode & 0x2000) != 0 ? m_saveData[0] : 0;
	}

	public int getGridCurLine() {
		return sel / getSelMaxCol() - firstLine();
	}

	/** Resizes to n cells, keeping the objects of the cells that remain. */
	public void tensileGridAmount(int n) {
		resize(n, true);
	}

	/** Resizes to n cells; keep false empties every cell. */
	public void tensileGridAmount(int n, boolean keep) {
		resize(n, keep);
	}

	/** Stretches the grid to whole rows that fit in h pixels (CtrlManager.loadScreen; gap is not used). */
	public void _tensileGridAmount(int h, int gap) {
		pageLines = Math.max(1, h / rowH);
		resize(pageLines * getSelMaxCol(), true);
	}

	private void resize(int n, boolean keep) {
		ScreenBase[] old = cells;
		cells = new ScreenBase[Math.max(0, n)];
		if (keep) {
			System.arraycopy(old, 0, cells, 0, Math.min(old.length, cells.length));
		}
		resetHeight();
		setSel(sel);
	}

	private void resetHeight() {
		int lines = getSelMaxLine();
		if ((mode & 0x2000) != 0) {
			m_saveData[1] = pageLines;
			m_saveData[0] = Math.max(0, Math.min(m_saveData[0], lines - pageLines));
			height = pageLines * rowH;
		} else {
			m_saveData[0] = 0;
			m_saveData[1] = lines;
			height = lines * rowH;
		}
		m_saveData[2] = lines;
	}

	public void clear() {
		for (int i = 0; i < cells.length; i++) {
			cells[i] = null;
		}
	}

	public void setColMode(int m, boolean on) {
		if (on) {
			colMode |= m;
		} else {
			colMode &= ~m;
		}
		setSel(sel);
	}

	private boolean selectable(int col) {
		int all = (1 << getSelMaxCol()) - 1;
		return (colMode & all) == 0 || (colMode & (1 << col)) != 0;
	}

	@Override
	public void setSel(int i) {
		int c = getSelMaxCol();
		if (i >= cells.length) {
			i = cells.length - 1;
		}
		if (i < 0) {
			i = 0;
		}
		if (!selectable(i % c)) {
			for (int k = 0; k < c; k++) {
				if (selectable(k) && i - i % c + k < cells.length) {
					i = i - i % c + k;
					break;
				}
			}
		}
		sel = i;
		if ((mode & 0x2000) != 0) {
			int line = sel / c;
			if (line < m_saveData[0]) {
				m_saveData[0] = line;
			} else if (line >= m_saveData[0] + pageLines) {
				m_saveData[0] = line - pageLines + 1;
			}
		}
	}

	public ScreenBase getGridObj(int i) {
		return (i >= 0 && i < cells.length) ? cells[i] : null;
	}

	/** Puts obj into cell i (the grid grows by whole rows when i is past its end). */
	public void setGridObj(ScreenBase obj, int i) {
		if (i < 0) {
			return;
		}
		if (i >= cells.length) {
			int c = getSelMaxCol();
			resize((i / c + 1) * c, true);
		}
		cells[i] = obj;
		if (obj != null) {
			if (obj.width == 0) {
				obj.width = getGridArryWidth(i % getSelMaxCol());
			}
			if (obj.height == 0) {
				obj.height = rowH;
			}
			place(i);
		}
	}

	/** Text cell: (text, colour, cell index). */
	public void addGridStrObj(String text, int color, int index) {
		Button b = new Button(text, color, 0);
		b.setMode(4, false);
		b.setWH(getGridArryWidth(index % getSelMaxCol()), rowH);
		setGridObj(b, index);
	}

	private int cellX(int i) {
		int x = px;
		for (int k = 0, col = i % getSelMaxCol(); k < col; k++) {
			x += getGridArryWidth(k);
		}
		return x;
	}

	private int cellY(int i) {
		return py + (i / getSelMaxCol() - firstLine()) * rowH;
	}

	/** Screen x of cell i; screen true gives the cell centre as drawn, else its left edge. */
	public int getGridPosX(int i, boolean screen) {
		return screen ? cellX(i) - getCtrlMovePx() + (getGridArryWidth(i % getSelMaxCol()) >> 1) : cellX(i);
	}

	/** Screen y of cell i; screen true gives the cell bottom as drawn, else its top edge. */
	public int getGridPosY(int i, boolean screen) {
		return screen ? cellY(i) - getCtrlMovePy() + rowH : cellY(i);
	}

	// Puts a child into its cell (unscrolled coordinates), aligned by its own mode bits 8 right / 4 centre.
	private void place(int i) {
		ScreenBase o = cells[i];
		int w = getGridArryWidth(i % getSelMaxCol());
		int x = cellX(i);
		int y = cellY(i);
		if (o.width < w) {
			x += (o.mode & 8) != 0 ? w - o.width : (o.mode & 4) != 0 ? (w - o.width) >> 1 : 0;
		}
		if (o.height < rowH) {
			y += (rowH - o.height) >> 1;
		}
		o.px = (short) x;
		o.py = (short) y;
	}

	// Cell reached from the selection by a direction key, or -1 when the move would leave the grid.
	private int target(int key) {
		int c = getSelMaxCol();
		int n = cells.length;
		if (n == 0) {
			return -1;
		}
		int line = sel / c;
		int col = sel % c;
		if (key == Const.KEY_VALUE[2] || key == Const.KEY_VALUE[3]) {
			int d = key == Const.KEY_VALUE[2] ? -1 : 1;
			for (int k = col + d; k >= 0 && k < c; k += d) {
				int i = line * c + k;
				if (i < n && cells[i] != null && selectable(k)) {
					return i;
				}
			}
		} else if (key == Const.KEY_VALUE[4] || key == Const.KEY_VALUE[5]) {
			int d = key == Const.KEY_VALUE[4] ? -1 : 1;
			// empty rows are skipped; in a row the same column is preferred
			for (int l = line + d; l >= 0 && l * c < n; l += d) {
				int i = l * c + col;
				if (i < n && cells[i] != null) {
					return i;
				}
				for (int k = 0; k < c && l * c + k < n; k++) {
					if (cells[l * c + k] != null && selectable(k)) {
						return l * c + k;
					}
				}
			}
		}
		return -1;
	}

	/** true when the direction key moves the selection inside the grid (false = focus leaves). */
	public boolean switchFocused(int key) {
		return target(key) != -1;
	}

	@Override
	public void update(int dir, int key, int x, int y) {
		int t = target(dir);
		if (t != -1) {
			setSel(t);
		}
	}

	/** Touch at (x,y): selects the touched cell; true when that cell holds an object. */
	public boolean testAerea(int x, int y) {
		int lx = x - (px - getCtrlMovePx());
		int ly = y - (py - getCtrlMovePy());
		if (lx < 0 || ly < 0 || ly >= height || rowH <= 0) {
			return false;
		}
		int c = getSelMaxCol();
		int col = 0;
		while (col < c - 1 && lx >= getGridArryWidth(col)) {
			lx -= getGridArryWidth(col++);
		}
		int i = (ly / rowH + firstLine()) * c + col;
		if (i >= cells.length) {
			return false;
		}
		setSel(i);
		return cells[sel] != null;
	}

	/** Page keys (KEY_VALUE[7] back, [8] forward) scroll the grid a page; the selection follows when focused. */
	public static void gridNotifyFlushPage(Grid g, boolean focused, int key) {
		if (g == null || !g.isVisible()) {
			return;
		}
		int page = Math.max(1, g.pageLines);
		int step = key == Const.KEY_VALUE[7] ? -page : key == Const.KEY_VALUE[8] ? page : 0;
		if (step == 0) {
			return;
		}
		if ((g.mode & 0x2000) != 0) {
			g.m_saveData[0] = Math.max(0, Math.min(g.m_saveData[0] + step, g.getSelMaxLine() - page));
		}
		if (focused) {
			g.setSel(g.sel + step * g.getSelMaxCol());
		}
	}

	@Override
	public String getString() {
		ScreenBase o = getGridObj(sel);
		String s = (o != null) ? o.getString() : null;
		return s != null ? s : "";
	}

	@Override
	public void draw(Graphics g) {
		int mx = getCtrlMovePx();
		int my = getCtrlMovePy();
		int x0 = px - mx;
		int y0 = py - my;
		if (height <= 0 || isOutScreen(y0, height)) {
			return;
		}
		int c = getSelMaxCol();
		int from = firstLine() * c;
		int to = (mode & 0x2000) != 0 ? Math.min(cells.length, from + pageLines * c) : cells.length;
		boolean showSel = isFocused() && sel >= from && sel < to;
		if ((mode & 0x400) != 0) {
			// a drop-down over other controls (layout mode 0x400) hides what lies beneath
			g.setColor(Const.COLOR_WNDBK);
			g.fillRect(x0, y0, width, height);
		}
		if (showSel) {
			// 选中行底色
			g.setColor(0x0032405a);
			g.fillRect(x0, cellY(sel) - my, width, rowH);
		}
		for (int i = from; i < to; i++) {
			ScreenBase o = cells[i];
			if ((mode & 0x200) != 0) {
				g.setColor(txtColor);
				g.drawRect(cellX(i) - mx, cellY(i) - my, getGridArryWidth(i % c), rowH);
			}
			if (o == null) {
				continue;
			}
			place(i);
			// A child scrolls by its own id; shift it so it moves with the grid.
			int dx = o.getCtrlMovePx() - mx;
			int dy = o.getCtrlMovePy() - my;
			o.px += dx;
			o.py += dy;
			o.draw(g);
			o.px -= dx;
			o.py -= dy;
		}
		if (showSel) {
			Utils.drawRectTwoLine(g, cellX(sel) - mx, cellY(sel) - my, getGridArryWidth(sel % c), rowH, 0x00ffcc00);
		}
	}
}
