package work.api;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import base.utils.Utils;

/** 多行文字: 按宽度断行 ('\n' 强制换行), 白字黑边绘制 */
public class AdvancedString {

	public static int lineHeight = 18;		// 一行高度

	private String[] lines;
	private int width;

	/** 按宽 w 断行; 两个标志位未用 */
	public static AdvancedString create(String s, int w, boolean flag1, boolean flag2) {
		AdvancedString as = new AdvancedString();
		Vector v = new Vector();
		if (s == null)
			s = "";
		int start = 0, lw = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			int cw = c == '\n' ? 0 : Const.fontSmall.charWidth(c);
			if (c == '\n' || (lw + cw > w && i > start)) {
				v.addElement(s.substring(start, i));
				start = c == '\n' ? i + 1 : i;
				lw = 0;
			}
			lw += cw;
			as.width = Math.max(as.width, lw);
		}
		v.addElement(s.substring(start));
		as.lines = new String[v.size()];
		v.copyInto(as.lines);
		return as;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * 从第 first 行起画, all 为 false 时最多 maxLine 行; 行顶高于 top 的不画.
	 * 宽度 w 已在 create 时用于断行.
	 */
	public void draw(Graphics g, int x, int y, int w, int first, boolean all, int maxLine, int top) {
		for (int i = first, n = 0; i < lines.length && (all || n < maxLine); i++, n++) {
			int yy = y + n * lineHeight;
			if (yy >= top)
				Utils.drawStringWithBorder(g, lines[i], x, yy, 0xFFFFFF, 0);
		}
	}

	/** 聊天文字中光标所在的物品/宠物链接 id; 文字不带链接, 恒为 0 */
	public static int getStrOnImg() {
		return 0;
	}

	/** 是否为合法 int 数字串 */
	public static boolean unmeralStringInt(String s) {
		try {
			Integer.parseInt(s);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
