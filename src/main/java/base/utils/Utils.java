/*
 * Static helpers used by the screens. They cover string splitting and formatting, account and
 * email checks, item quality colours, and touch hit tests against areas of the MyGameCanvas size.
 * They also read resources through MyMidlet and save and restore clip rectangles. The rest are
 * drawing primitives for windows, bars, text, sprites and the mini map. saveClips and
 * resumeOldClips share one static slot, so those pairs cannot nest. drawSEMITransBK keeps one row
 * of translucent pixels across calls. Most drawing methods set the colour they need and leave it
 * set afterwards.
 */
package base.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import base.draw.ISpriteEx;
import work.api.Const;
import work.api.ImagePointer;
import work.gameobj.EntityManager;
import work.mainjt.GameScreen;
import work.mainjt.MyGameCanvas;
import work.mainjt.Ajt.MyMidlet;

/**
 * 工具: 字符串, 触屏区域, 通用界面绘制
 */
public class Utils {
	/** 文字竖直修正, = getDistanceHeight(fontSmall,"国") */
	public static int Font_Y_off;
	/** 左右软键触屏区 (屏幕左下/右下角) */
	public static int LR_SOFT_Width = 60;
	/**
	 * draw_Left_Right_Soft also uses this height to centre the soft-key labels in the bottom
	 * strip.
	 */
	public static int LR_SOFT_Height = 30;
	/** 框体图片; [15] 为新手引导箭头 */
	public static ImagePointer[] m_ButtonImgBox;
	/** 引导箭头图片 ID */
	private static final int GUIDE_ARROW_IMG = 6990000;
	public static byte MiniMapType;
	public static long s_currentTimeMillistime;

	// 窗口配色
	private static final int COLOR_BORDER = 0xC8A064;
	private static final int COLOR_BORDER_IN = 0x5A4020;
	private static final int COLOR_TITLE_BK = 0x3A2A18;
	private static final int COLOR_TITLE = 0xFFE8A0;
	// 翻页箭头距中心的距离
	private static final int PAGE_DX = 60;

	/**
	 * Maps quality 0..4 to an index into Const.colorValArray; qualityIndex chooses the entry.
	 */
	private static final int[] QUALITY_COLOR = {0, 4, 8, 7, 5};
	private static final Random rand = new Random();
	/**
	 * A single saved clip (x, y, width, height), overwritten by each saveClips.
	 */
	private static int[] oldClip = new int[4];
	/**
	 * Reused row buffer for drawSEMITransBK, rebuilt when the width or colour changes.
	 */
	private static int[] semiRow;

	////////////////////////////////////////////////////////////////// 字符串
	public static StringBuffer AppendStr(StringBuffer sb, String str) {
		// A null buffer starts a new one, so chains can begin with null; the same buffer is
		// returned for further appends.
		if (sb == null) {
			sb = new StringBuffer();
		}
		return sb.append(str);
	}

	public static StringBuffer AppendStr(StringBuffer sb, long n) {
		if (sb == null) {
			sb = new StringBuffer();
		}
		return sb.append(n);
	}

	/** 按分隔串拆分, 保留空字段 */
	public static String[] splitString(String str, String sep) {
		// Empty fields are kept. "a||b|" split on "|" gives ["a", "", "b", ""], and an empty
		// string gives [""].
		Vector v = new Vector();
		int from = 0, i;
		while ((i = str.indexOf(sep, from)) != -1) {
			v.addElement(str.substring(from, i));
			from = i + sep.length();
		}
		v.addElement(str.substring(from));
		String[] ret = new String[v.size()];
		v.copyInto(ret);
		return ret;
	}

	/** 把 src 中所有 from 换成 to */
	public static String substituteString(String src, String from, String to) {
		// An empty from returns src unchanged. Matches are found left to right without overlap,
		// and to is never searched again.
		if (src == null || from.length() == 0) {
			return src;
		}
		StringBuffer sb = new StringBuffer();
		int start = 0, i;
		while ((i = src.indexOf(from, start)) != -1) {
			sb.append(src.substring(start, i)).append(to);
			start = i + from.length();
		}
		return sb.append(src.substring(start)).toString();
	}

	/** 秒数 -> "hh:mm:ss" */
	public static String getTimeString(long sec) {
		return getTimeString(null, sec).toString();
	}

	/** 把秒数按 "hh:mm:ss" 接到 sb 后 (sb 为 null 时新建) */
	public static StringBuffer getTimeString(StringBuffer sb, long sec) {
		if (sb == null) {
			sb = new StringBuffer();
		}
		// Negative input prints 00:00:00. Hours are not capped, so 90061 gives "25:01:01".
		if (sec < 0) {
			sec = 0;
		}
		long[] t = {sec / 3600, sec / 60 % 60, sec % 60};
		for (int i = 0; i < 3; i++) {
			if (i > 0) {
				sb.append(':');
			}
			if (t[i] < 10) {
				sb.append('0');
			}
			sb.append(t[i]);
		}
		return sb;
	}

	/** 账号/密码只能是字母,数字,下划线 */
	public static boolean canUseAccount(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Only ASCII letters, digits and '_' pass.
			if (!(c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || c == '_')) {
				return false;
			}
		}
		return true;
	}

	/** 纯数字 */
	public static boolean unmeralString(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) < '0' || str.charAt(i) > '9') {
				return false;
			}
		}
		return true;
	}

	/** 形如 a@b.c 的邮箱 */
	public static boolean Email(String str) {
		if (str == null) {
			return false;
		}
		int at = str.indexOf('@');
		int dot = str.lastIndexOf('.');
		return at > 0 && at == str.lastIndexOf('@') && dot > at + 1 && dot < str.length() - 1
				&& str.indexOf(' ') == -1;
	}

	/** 物品品质(类型 ID 万位 5..9: 白 绿 蓝 紫 橙)在 Const.colorValArray 中的下标 */
	private static int qualityIndex(int typeId) {
		// Uses the ten-thousands digit. For 70001 it is 7, giving QUALITY_COLOR[2] = 8; digits
		// below 5 and negative ids fall to QUALITY_COLOR[0].
		int q = typeId % 100000 / 10000;
		return QUALITY_COLOR[q < 5 ? 0 : q - 5];
	}

	/** 物品名颜色 (Const.colorValArray 中的品质色) */
	public static int color(int typeId, int strengthen) {
		return Const.colorValArray[qualityIndex(typeId)];
	}

	/** 物品名颜色的文字控制码 "*n" */
	public static String colorStr(int typeId, int strengthen) {
		// Returns "*" followed by the colorValArray index, for example "*8".
		return "*" + qualityIndex(typeId);
	}

	////////////////////////////////////////////////////////////////// 数值
	public static int RandGet(int n) {
		// n <= 0 returns 0 instead of throwing.
		return n <= 0 ? 0 : rand.nextInt(n);
	}

	/**
	 * Reads the low bits as unsigned, so -1 gives 255 here and 65535 in shortConvertInt.
	 */
	public static int byteConvertInt(int b) {
		return b & 0xff;
	}

	public static int shortConvertInt(int s) {
		return s & 0xffff;
	}

	/** 类型码 n -> 对象类型位 1<<n (0 玩家自己, 1 宠物, 3 NPC, 6 其他玩家) */
	public static int getObjType(int code) {
		// Codes outside 0..30 give 0, which keeps the shift within an int.
		return code < 0 || code > 30 ? 0 : 1 << code;
	}

	/** 方向键 (KEY_VALUE[2..5]) 或斜方向 10000..10003 */
	public static boolean isDirectClick(int key) {
		for (int i = 2; i <= 5; i++) {
			if (key == Const.KEY_VALUE[i]) {
				return true;
			}
		}
		return key >= 10000 && key <= 10003;
	}

	/** 从包数据 vec 的 start 处取 n 个字段 */
	public static MyDataType[] dtatVector(int n, int start, Vector vec) {
		// vec must hold at least start + n elements, each a MyDataType.
		MyDataType[] ret = new MyDataType[n];
		for (int i = 0; i < n; i++) {
			ret[i] = (MyDataType) vec.elementAt(start + i);
		}
		return ret;
	}

	/** 从 src 的 start 处起取 count 条记录(每条 fields 个字段), 以 MyDataType[] 加入 dst */
	public static void insertArrayToVector(byte count, int fields, int start, Vector src, Vector dst) {
		for (int i = 0; i < count; i++) {
			// Record i starts at start + i * fields, so fields 3 and start 2 read records at 2, 5
			// and 8. A negative count adds nothing.
			dst.addElement(dtatVector(fields, start + i * fields, src));
		}
	}

	////////////////////////////////////////////////////////////////// 触屏
	/** 点在 [left,right) x [top,bottom) 内 */
	public static boolean IsInRect(int x, int y, int left, int right, int top, int bottom) {
		return x >= left && x < right && y >= top && y < bottom;
	}

	public static boolean checkLeftSoftKeyRegion(int x, int y, int w, int h) {
		// The region runs one pixel past the canvas height, so a touch on the bottom edge still
		// counts.
		return IsInRect(x, y, 0, w, MyGameCanvas.ch - h, MyGameCanvas.ch + 1);
	}

	public static boolean checkRightSoftKeyRegion(int x, int y, int w, int h) {
		return IsInRect(x, y, MyGameCanvas.cw - w, MyGameCanvas.cw + 1, MyGameCanvas.ch - h, MyGameCanvas.ch + 1);
	}

	/** 翻页箭头 (drawWndPageSign 画在 (cw/2, ch-40)) */
	public static boolean checkLeftKey(int x, int y) {
		// Each hit box is 50x40, centred 60 px left or right of the screen centre at ch - 40,
		// where drawWndPageSign puts its arrows when drawn at (cw/2, ch-40).
		int cx = (MyGameCanvas.cw >> 1) - PAGE_DX, cy = MyGameCanvas.ch - 40;
		return IsInRect(x, y, cx - 25, cx + 25, cy - 20, cy + 20);
	}

	public static boolean checkRightKey(int x, int y) {
		int cx = (MyGameCanvas.cw >> 1) + PAGE_DX, cy = MyGameCanvas.ch - 40;
		return IsInRect(x, y, cx - 25, cx + 25, cy - 20, cy + 20);
	}

	////////////////////////////////////////////////////////////////// 资源
	static byte[] readAll(InputStream is) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		// Reads until read returns 0 or -1, and closes the stream.
		while ((n = is.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		is.close();
		return bos.toByteArray();
	}

	/** 界面脚本 "u<id>.ui" 的数据流, 没有时 null */
	public static InputStream loadScriptFile(String name) {
		return MyMidlet.getFiledatainput(name);
	}

	/** 资源文件的全部文字 (UTF-8), 没有时 null */
	public static String getResourceZIP(String name) {
		try {
			InputStream is = MyMidlet.getFiledatainput(name);
			return is == null ? null : new String(readAll(is), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/** 保存登录信息 "类型|账号|密码|0|0|服务器|角色名", 并记入账号列表 */
	public static void saveMyCharacterRms(int type, String acc, String pwd, String server, String role) {
		// Slot 1 of strRMSLogin always holds the latest login. Older entries for the same account
		// are removed from the list first, so this login is appended once, as the last record.
		String rec = type + "|" + acc + "|" + pwd + "|0|0|" + server + "|" + role;
		RMS.saveRms(Const.strRMSLogin, 1, rec);
		RMS.deleteAccountRecoundByName(Const.strRMS_LoginS, acc);
		RMS.saveRms(Const.strRMS_LoginS, RMS.getRmsRecordS(Const.strRMS_LoginS).size() + 1, rec);
	}

	public static void initBoxImg() {
		// Only slot 15 is filled here; a failure leaves it null, like the other slots.
		m_ButtonImgBox = new ImagePointer[16];
		try {
			m_ButtonImgBox[15] = new ImagePointer(GUIDE_ARROW_IMG);
		} catch (Exception e) {
		}
	}

	public static Image ZoomImage(Image img, int w, int h) {
		// Returns a new filtered, scaled copy; the source image is not changed.
		return Image.createImage(Bitmap.createScaledBitmap(img.getBitmap(), w, h, true));
	}

	/** w x h 的遮罩四分之一: 右下角透明, 向外渐变为 rgb 色 */
	public static Image getTransImage(int w, int h, int rgb) {
		int[] px = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Alpha grows with the squared normalised distance from the bottom-right corner.
				// The top-left pixel (d about 1.41) is fully opaque, and the centre (d² = 0.5)
				// gets alpha 127.
				double dx = (double) (w - x) / w, dy = (double) (h - y) / h;
				double d = Math.sqrt(dx * dx + dy * dy);
				int a = d >= 1 ? 255 : (int) (255 * d * d);
				px[y * w + x] = (a << 24) | (rgb & 0xffffff);
			}
		}
		return Image.createImage(Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888));
	}

	/** 字形在行内上下留白之差 (下 - 上), 用来竖直居中文字 */
	public static int getDistanceHeight(Font font, String str) {
		Rect r = new Rect();
		font.getPaint().getTextBounds(str, 0, str.length(), r);
		if (r.height() <= 0) {
			return 0;
		}
		int asc = font.getBaselinePosition();
		// r.top is negative above the baseline, so this is the gap below the glyph minus the gap
		// above it; a positive value means more room below. Text with empty bounds returns 0.
		return (font.getHeight() - asc - r.bottom) - (asc + r.top);
	}

	////////////////////////////////////////////////////////////////// 剪裁
	public static void saveClips(Graphics g) {
		// Only one clip is kept, so a second saveClips overwrites the first.
		oldClip[0] = g.getClipX();
		oldClip[1] = g.getClipY();
		oldClip[2] = g.getClipWidth();
		oldClip[3] = g.getClipHeight();
	}

	public static void resumeOldClips(Graphics g) {
		g.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
	}

	/** 恢复全屏剪裁 */
	public static void resumeClips(Graphics g) {
		g.setClip(0, 0, MyGameCanvas.cw, MyGameCanvas.ch);
	}

	////////////////////////////////////////////////////////////////// 绘制
	public static void drawString(Graphics g, String str, int x, int y, int rgb) {
		g.setColor(rgb);
		g.drawString(str, x, y, 0);
	}

	/** 描边文字 */
	public static void drawStringWithBorder(Graphics g, String str, int x, int y, int rgb, int border) {
		if (str == null) {
			return;
		}
		g.setColor(border);
		g.drawString(str, x - 1, y, 0);
		g.drawString(str, x + 1, y, 0);
		g.drawString(str, x, y - 1, 0);
		g.drawString(str, x, y + 1, 0);
		g.setColor(rgb);
		g.drawString(str, x, y, 0);
	}

	/** 半透明底 (maxW: 透明行缓冲的宽度) */
	public static void drawSEMITransBK(Graphics g, int x, int y, int w, int h, int maxW, int rgb) {
		int v = 0x90000000 | (rgb & 0xffffff);
		// The row is rebuilt only when maxW or the colour changes; alpha is fixed at 0x90.
		if (semiRow == null || semiRow.length != maxW || semiRow[0] != v) {
			semiRow = new int[maxW > 0 ? maxW : 1];
			for (int i = 0; i < semiRow.length; i++) {
				semiRow[i] = v;
			}
		}
		// With scan length 0, drawRGB reuses the same row for all h rows. Width is capped at the
		// buffer, so a w wider than maxW draws only maxW columns.
		g.drawRGB(semiRow, 0, 0, x, y, Math.min(w, semiRow.length), h, true);
	}

	/** 实心框 */
	public static void drawRectBox(Graphics g, int x, int y, int w, int h, int rgb) {
		g.setColor(rgb);
		g.fillRect(x, y, w, h);
	}

	/** 窗口边框 (双线) */
	public static void drawRectBox(Graphics g, int x, int y, int w, int h) {
		g.setColor(COLOR_BORDER);
		// The outer line is drawn with w - 1 and the inner one is inset by 1 px, so both fit
		// exactly in w by h.
		g.drawRect(x, y, w - 1, h - 1);
		g.setColor(COLOR_BORDER_IN);
		g.drawRect(x + 1, y + 1, w - 3, h - 3);
	}

	public static void drawRect(Graphics g, int x, short y, int w, int h, int rgb) {
		g.setColor(rgb);
		g.drawRect(x, y, w, h);
	}

	public static void drawRectTwoLine(Graphics g, int x, int y, int w, int h, int rgb) {
		g.setColor(rgb);
		g.drawRect(x, y, w, h);
		g.drawRect(x + 1, y + 1, w - 2, h - 2);
	}

	/** 编辑框: 底色 + 边框 */
	public static void drawBox(Graphics g, short x, int y, int w, int h, int bk, int style, int border) {
		g.setColor(bk);
		g.fillRect(x, y, w, h);
		g.setColor(border);
		g.drawRect(x, y, w - 1, h - 1);
	}

	/** 窗口标题栏 */
	public static void drawfillRectTitle(Graphics g, String title, int x, int y, int w, int h, int offY) {
		// The bar is font height + 6 tall, with a divider line just below it. The title is centred
		// horizontally 3 px below the top.
		int th = Const.m_fontHeight + 6;
		y += offY;
		g.setColor(COLOR_TITLE_BK);
		g.fillRect(x, y, w, th);
		g.setColor(COLOR_BORDER);
		g.drawLine(x, y + th, x + w - 1, y + th);
		if (title != null && title.length() > 0) {
			drawStringWithBorder(g, title, x + ((w - Const.fontSmall.stringWidth(title)) >> 1), y + 3, COLOR_TITLE, 0);
		}
	}

	/** 左右软键文字: 左 确定(KEY_VALUE[1]), 右 返回(KEY_VALUE[0]) */
	public static void draw_Left_Right_Soft(Graphics g, int x, int y, int w, int h) {
		// Centres the labels vertically in the bottom LR_SOFT_Height strip of the given area.
		int ty = y + h - LR_SOFT_Height + ((LR_SOFT_Height - Const.m_fontHeight) >> 1);
		drawStringWithBorder(g, "确定", x + 6, ty, COLOR_TITLE, 0);
		drawStringWithBorder(g, "返回", x + w - 6 - Const.fontSmall.stringWidth("返回"), ty, COLOR_TITLE, 0);
	}

	/** 滚动条: pos 滑块位置, showH 可见高度, allH 内容高度 */
	public static void drawScroll(Graphics g, int pos, int showH, int allH) {
		if (allH <= showH || showH <= 0) {
			return;
		}
		int x = MyGameCanvas.cw - 5, y = Const.m_fontHeight + 8;
		// The thumb size is showH * showH / allH, at least 10 px. For showH 100 and allH 400 it is
		// 25. pos is clamped so the thumb stays inside the track.
		int bar = Math.max(10, showH * showH / allH);
		g.setColor(COLOR_TITLE_BK);
		g.fillRect(x, y, 3, showH);
		g.setColor(COLOR_BORDER);
		g.fillRect(x, y + Math.min(pos, showH - bar), 3, bar);
	}

	/** 翻页箭头, 以 (x,y) 为中心左右各一个 */
	public static void drawWndPageSign(Graphics g, int x, int y) {
		g.setColor(COLOR_TITLE);
		for (int i = 0; i < 8; i++) {
			// Each arrow is 8 vertical lines from 1 to 15 px tall. The 1 px tips sit at x - 64 and
			// x + 64, so the arrows point outward.
			g.drawLine(x - PAGE_DX - 4 + i, y - i, x - PAGE_DX - 4 + i, y + i);
			g.drawLine(x + PAGE_DX + 4 - i, y - i, x + PAGE_DX + 4 - i, y + i);
		}
	}

	/** 提示/选中底: 半透明, flag 时加边框 */
	public static void drawTip(Graphics g, int x, int y, int w, int h, boolean flag) {
		drawSEMITransBK(g, x, y, w, h, w, 0x101828);
		if (flag) {
			g.setColor(COLOR_BORDER);
			g.drawRect(x, y, w - 1, h - 1);
		}
	}

	/** 菜单按钮底 */
	public static void drawMenu(Graphics g, int x, int y, int w, int h, boolean focused) {
		g.setColor(focused ? 0x7A5A2A : 0x2A2418);
		g.fillRect(x, y, w, h);
		g.setColor(focused ? COLOR_TITLE : 0x6A5A3A);
		g.drawRect(x, y, w - 1, h - 1);
	}

	/** 进度条: type 12 为外框(高 16), 其他为 10 高的填充条, 颜色 colorValArray[type%10] */
	public static void drawButtonImg(Graphics g, int x, int y, int w, int type, boolean focused) {
		if (type == 12) {
			g.setColor(focused ? COLOR_TITLE : COLOR_BORDER);
			g.drawRect(x, y, w - 1, 15);
		} else {
			// Any type other than 12 uses the colour at index type % 10, so types 3 and 13 look
			// the same.
			g.setColor(Const.colorValArray[type % 10]);
			g.fillRect(x, y, w, 10);
		}
	}

	/** 数值条: 背景 bk, 按 cur/max 填 rgb */
	public static void fillRectExp(Graphics g, int x, int y, int w, int h, int cur, int max, int rgb, int bk, boolean flag) {
		g.setColor(bk);
		g.fillRect(x, y, w, h);
		if (max > 0 && cur > 0) {
			g.setColor(rgb);
			// The long product avoids int overflow for large values, and the fill never exceeds w.
			// For w 100, cur 3 and max 4 the fill is 75.
			g.fillRect(x, y, (int) Math.min(w, (long) w * cur / max), h);
		}
	}

	/** 物品数量, 右下对齐到 (x+w, y) */
	public static void drawNumber(Graphics g, int x, int y, int w, int amount) {
		String s = String.valueOf(amount);
		// The text's right edge sits 2 px inside x + w, and it is raised one font height so it
		// ends at y.
		drawStringWithBorder(g, s, x + w - 2 - Const.fontSmall.stringWidth(s), y - Const.m_fontHeight, 0xffffff, 0);
	}

	/** 图标图片的第 frame 帧 */
	public static void drawIcon(ImagePointer ip, int frame, short x, short y, Graphics g) {
		if (ip != null) {
			ip.setIndex(frame);
			ip.draw(g, x, y, 0);
		}
	}

	/** 画精灵: action>=0 时先选动作 */
	public static void drawISprite(ISpriteEx sp, int action, int x, int y, Graphics g) {
		if (sp == null) {
			return;
		}
		if (action >= 0) {
			// A non-negative action resets the frame to 0 on every call, so only a negative action
			// lets the sprite animate across calls.
			sp.setAction(action, 0);
		}
		sp.paint(x, y, g);
		// Advances by the real time elapsed since the previous call, after drawing.
		sp.nextActionFrame(-1);
	}

	/** 状态小图标 (图标精灵 EntityManager.IcoSprie 的第 n 个动作) */
	public static void drawIco(int n, int x, int y, Graphics g) {
		drawISprite(EntityManager.IcoSprie, n, x, y, g);
	}

	/** 小地图: 右上角框图, 73x64 区域内画 npc 点 (元素 MyDataType[]{id,x,y,类型}); 返回其下方 y */
	public static int drawMiniMap(Graphics g, Vector vec) {
		ImagePointer frame = GameScreen.getInstance().m_ImgMiniMap;
		int w = frame.m_imgw, h = frame.getImageHeight();
		int x0 = MyGameCanvas.cw - w;
		frame.draw(g, x0, 0, 0);
		// Centres the 73x64 dot area in the frame image; each point's x and y are offsets from its
		// top-left.
		x0 += (w - 73) >> 1;
		int y0 = (h - 64) >> 1;
		// Draws from the last entry to the first, so earlier entries end up on top. Each point is
		// a 3x3 square centred on it, coloured by its type field.
		for (int i = vec == null ? -1 : vec.size() - 1; i >= 0; i--) {
			MyDataType[] d = (MyDataType[]) vec.elementAt(i);
			int type = d[3].getData();
			g.setColor(type == -2 ? 0x00ff00 : type == -1 ? 0x3399ff : type == -6 ? 0xff3333 : 0xffff00);
			g.fillRect(x0 + d[1].getData() - 1, y0 + d[2].getData() - 1, 3, 3);
		}
		// The frame image height is where content below the map can start.
		return h;
	}
}
