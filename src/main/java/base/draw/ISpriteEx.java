/*
 * Loads a sprite's text data file once per id into a shared template kept in a static table. Each
 * create call builds a new instance that shares the template's parsed arrays and tables by
 * reference. The instance owns its own slot image ids, cached images and playback state. Callers
 * pick an action with setAction or setActionEx, advance it with nextActionFrame and draw it with
 * paint. paint fetches each slot's image on first use and draws the same cell number from every
 * non-empty slot. Replacing a slot's image id clears its cached image, so the next paint reloads
 * it.
 */
package base.draw;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import work.api.ImagePointer;
import work.mainjt.Ajt.MyMidlet;

/**
 * 动画精灵. 数据文件: 精灵 id -> res/raw "s<id/10000>" (id%10000 != 0 时 "s<id>"), UTF-8 文本, 一行一项:
 *   # 注释
 *   cell W H OX OY      帧格宽高, 绘制点 (x,y) 对应帧格内的 (OX,OY); 默认 OX=W/2, OY=H (底部中心)
 *   time MS             每帧毫秒, 默认 100
 *   img ID ID ...       部件槽 0,1,.. 的默认图片 id (ImagePointer 规则, 0 = 空); 最多 20 槽
 *   act C C ...         按出现顺序为动作 0,1,2.. 的帧, C 为图内帧格号 (按行排列)
 *   key K A             getActionIndex(K) 返回 "A"
 *   init T P ID ...     ISpriteImageInit(s, T, P) 时各槽图片
 *   equip R ID ...      Role_Equip(s, R) 时各槽图片
 * 每帧依槽序画出各部件图的同一帧格.
 * read_ISpriteEx(id, n): 动作 n, 播放 playTimeS(=1) 遍后停在末帧; readSpriteEx(id, n): 动作 n, 循环播放.
 */
public class ISpriteEx {

	/**
	 * setAction keeps this within the defined actions; it is 0 when the file has no act lines.
	 */
	public int m_ActionPos;		// 当前动作
	public int playTimeS;		// 计次播放时剩余遍数

	private static final int SLOTS = 20;
	/**
	 * Parsed templates keyed by sprite id, never removed, so each file is parsed at most once. A
	 * failed load stores nothing here, so the next create retries it.
	 */
	private static Hashtable s_data = new Hashtable();

	// 文件数据 (同 id 的实例共用)
	private int cw, ch, ox, oy, frameMs = 100;
	/**
	 * These act arrays, keys, sets and defImg are shared by every instance of the same id, so
	 * changing them in one sprite changes them in all.
	 */
	private int[][] acts = new int[0][];
	private Hashtable keys = new Hashtable();
	private Hashtable sets = new Hashtable();
	private int[] defImg = new int[SLOTS];

	/**
	 * Per-instance slot image ids, copied from defImg in create; imgs caches the loaded images in
	 * parallel, with null meaning load at the next paint.
	 */
	private int[] imgId = new int[SLOTS];
	private Image[] imgs = new Image[SLOTS];
	/**
	 * m_acc holds milliseconds not yet turned into frames; m_last is the wall-clock time of the
	 * previous nextActionFrame call and stays 0 until the first call.
	 */
	private int m_frame, m_acc;
	private long m_last;
	private boolean m_count;

	private ISpriteEx() {
	}

	/**
	 * The file name uses id/10000 when id is a multiple of 10000, so id 30000 reads "s3" and 30001
	 * reads "s30001". Any exception returns null and caches nothing, for example a non-numeric
	 * token or a cell line with fewer than two numbers.
	 */
	private static ISpriteEx load(int id) {
		ISpriteEx d = (ISpriteEx) s_data.get(Integer.valueOf(id));
		if (d != null)
			return d;
		try {
			InputStream is = MyMidlet.getFiledatainput("s" + (id % 10000 == 0 ? id / 10000 : id));
			if (is == null)
				return null;
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// Copies until read returns 0 or -1.
			for (int n; (n = is.read(buf)) > 0;)
				bo.write(buf, 0, n);
			is.close();
			d = new ISpriteEx();
			Vector av = new Vector();
			// Splits on "\n" only; the trim below removes a trailing "\r" from each line.
			String[] lines = new String(bo.toByteArray(), "UTF-8").split("\n");
			for (int i = 0; i < lines.length; i++) {
				String[] t = lines[i].trim().split("\\s+");
				// A blank line splits into a single empty token, so it is skipped here.
				if (t[0].length() == 0 || t[0].startsWith("#"))
					continue;
				int[] v = new int[t.length - 1];
				for (int j = 0; j < v.length; j++)
					v[j] = Integer.parseInt(t[j + 1]);
				if (t[0].equals("cell")) {
					d.cw = v[0];
					d.ch = v[1];
					// If OX and OY are missing, the anchor is the bottom centre: a 64x80 cell gets
					// OX 32 and OY 80.
					d.ox = v.length > 2 ? v[2] : v[0] / 2;
					d.oy = v.length > 3 ? v[3] : v[1];
				} else if (t[0].equals("time")) {
					// Clamped to at least 1 because nextActionFrame divides by frameMs.
					d.frameMs = Math.max(1, v[0]);
				} else if (t[0].equals("img")) {
					// Only the listed slots change; ids beyond slot 19 are dropped, and a later
					// img line overwrites only the slots it lists.
					System.arraycopy(v, 0, d.defImg, 0, Math.min(v.length, SLOTS));
				} else if (t[0].equals("act")) {
					av.addElement(v);
				} else if (t[0].equals("key")) {
					// The action is stored as text. A later key line with the same K replaces the
					// earlier one.
					d.keys.put(Integer.valueOf(v[0]), String.valueOf(v[1]));
				} else if (t[0].equals("init")) {
					// The first two numbers form the lookup key. For example, "init 1 2 5001 5002"
					// is stored under "init 1 2" with slot ids {5001, 5002}.
					d.sets.put("init " + v[0] + " " + v[1], slice(v, 2));
				} else if (t[0].equals("equip")) {
					d.sets.put("equip " + v[0], slice(v, 1));
				}
			}
			// Keeps file order, so action n is the n-th act line.
			d.acts = new int[av.size()][];
			av.copyInto(d.acts);
			s_data.put(Integer.valueOf(id), d);
		} catch (Exception e) {
			return null;
		}
		return d;
	}

	private static int[] slice(int[] v, int from) {
		int[] r = new int[v.length - from];
		System.arraycopy(v, from, r, 0, r.length);
		return r;
	}

	/**
	 * Returns null when the file cannot be loaded. playTimeS starts at 1, so a counted sprite
	 * plays its action once, and setAction clamps an out-of-range action.
	 */
	private static ISpriteEx create(int id, int action, boolean count) {
		ISpriteEx d = load(id);
		if (d == null)
			return null;
		ISpriteEx s = new ISpriteEx();
		s.cw = d.cw;
		s.ch = d.ch;
		s.ox = d.ox;
		s.oy = d.oy;
		s.frameMs = d.frameMs;
		s.acts = d.acts;
		s.keys = d.keys;
		s.sets = d.sets;
		s.defImg = d.defImg;
		// This copy is what lets slot changes on one instance leave the shared defImg untouched.
		System.arraycopy(d.defImg, 0, s.imgId, 0, SLOTS);
		s.m_count = count;
		s.playTimeS = 1;
		s.setAction(action, 0);
		return s;
	}

	public static ISpriteEx read_ISpriteEx(int id, int action) {
		return create(id, action, true);
	}

	public static ISpriteEx readSpriteEx(int id, int action) {
		return create(id, action, false);
	}

	/**
	 * A null sprite or a slot outside 0..19 is ignored. Id 0 empties the slot, and paint skips it.
	 */
	public static void setISpImg(ISpriteEx s, int slot, int id) {
		if (s != null && slot >= 0 && slot < SLOTS) {
			s.imgId[slot] = id;
			s.imgs[slot] = null;
		}
	}

	/**
	 * A null set, meaning the file has no matching line, changes nothing; a shorter set changes
	 * only its first v.length slots.
	 */
	private static void setImgs(ISpriteEx s, Object set) {
		if (s == null || set == null)
			return;
		int[] v = (int[]) set;
		for (int i = 0; i < v.length && i < SLOTS; i++)
			setISpImg(s, i, v[i]);
	}

	/** 角色身体图: 取数据文件中 "init nType profession" 一行 */
	public static void ISpriteImageInit(ISpriteEx s, int nType, int profession) {
		if (s != null)
			setImgs(s, s.sets.get("init " + nType + " " + profession));
	}

	/** 创建角色预览的装备图: 数据文件中 "equip roleNo" 一行 */
	public static void Role_Equip(ISpriteEx s, int roleNo) {
		if (s != null)
			setImgs(s, s.sets.get("equip " + roleNo));
	}

	/** 坐骑图放在槽 0 (isMute 不影响图片) */
	public static void mountsSpriteImg(ISpriteEx s, int imgId, boolean isMute) {
		setISpImg(s, 0, imgId);
	}

	/** 把旧身体各槽图片复制到坐骑精灵, 从槽 pos 开始 */
	public static void copyISpImg(ISpriteEx src, ISpriteEx dst, Object pos) {
		if (src == null || dst == null)
			return;
		// A non-Number pos means offset 1: src slot 0 goes to dst slot 1, and src slot 19 is not
		// copied. Empty src slots leave the dst slot as it was.
		int off = pos instanceof Number ? ((Number) pos).intValue() : 1;
		for (int i = 0; i + off < SLOTS; i++)
			if (src.imgId[i] != 0 && i + off >= 0)
				setISpImg(dst, i + off, src.imgId[i]);
	}

	public String getActionIndex(int key) {
		return (String) keys.get(Integer.valueOf(key));
	}

	/**
	 * Returns 0 for an unknown action, which paint and nextActionFrame treat as nothing to draw or
	 * advance.
	 */
	public int getActionLen(int action) {
		return action >= 0 && action < acts.length ? acts[action].length : 0;
	}

	/**
	 * This is the cell height from the cell line, the same for every action.
	 */
	public int get_FirstAction_FirstFrame_H() {
		return ch;
	}

	public int getCurActionFrame() {
		return m_frame;
	}

	/** 每帧停留毫秒 (登录标志用 1000/2000) */
	public void setCurActionFrame(int ms) {
		frameMs = Math.max(1, ms);
	}

	/**
	 * With 3 actions, setAction(7, 2) selects action 2 and keeps frame 2 only if that action has
	 * more than 2 frames; otherwise it uses frame 0. playTimeS is not reset.
	 */
	public void setAction(int action, int frame) {
		if (action >= acts.length)
			action = acts.length - 1;
		m_ActionPos = action < 0 ? 0 : action;
		int n = getActionLen(m_ActionPos);
		m_frame = frame > 0 && frame < n ? frame : 0;
		m_acc = 0;
	}

	/**
	 * Asking again for the current action keeps the current frame instead of restarting.
	 */
	public void setActionEx(int action) {
		if (action != m_ActionPos)
			setAction(action, 0);
	}

	/** count 为 true 时当前动作再播 times 遍后停止, 否则循环 */
	public void setActionCoutiune(int times, boolean count) {
		// m_frame is left unchanged. With count true and times <= 0, isActionCoutune turns false
		// and playback halts at once.
		m_count = count;
		playTimeS = times;
		m_acc = 0;
	}

	public boolean isActionCoutune() {
		return !m_count || playTimeS > 0;
	}

	/** ms > 0: 经过的毫秒; ms < 0: 按实际经过时间; ms == 0: 前进一帧 */
	public void nextActionFrame(int ms) {
		long now = System.currentTimeMillis();
		// For ms < 0 the first call gives dt 0 because m_last is unset. m_last is updated even
		// when nothing advances, so time spent paused or stopped is not counted later.
		int dt = ms < 0 ? (m_last == 0 ? 0 : (int) (now - m_last)) : ms;
		m_last = now;
		int n = getActionLen(m_ActionPos);
		if (n == 0 || !isActionCoutune())
			return;
		// ms == 0 gives exactly one step. Otherwise time accumulates: with frameMs 100, m_acc 30
		// and dt 250, m_acc becomes 280, steps is 2 and 80 is carried over.
		int steps = 1;
		if (ms != 0) {
			m_acc += dt;
			steps = m_acc / frameMs;
			m_acc %= frameMs;
		}
		while (steps-- > 0) {
			// Running past the last frame completes one pass. In counted mode, when playTimeS
			// drops to 0 the sprite freezes on frame n-1 and discards the remaining steps.
			if (++m_frame >= n) {
				if (m_count && --playTimeS <= 0) {
					playTimeS = 0;
					m_frame = n - 1;
					return;
				}
				m_frame = 0;
			}
		}
	}

	/** 绘制点 (x,y) 对准帧格内 (ox,oy) */
	public void paint(int x, int y, Graphics g) {
		// Nothing is drawn without frames or without a positive cell size from a cell line.
		if (getActionLen(m_ActionPos) == 0 || cw <= 0 || ch <= 0)
			return;
		// Cells are numbered row by row in each image. With an image 192 wide and cw 64, cols is
		// 3, so cell 4 starts at sx 64, sy 64.
		int c = acts[m_ActionPos][m_frame];
		for (int i = 0; i < SLOTS; i++) {
			if (imgId[i] == 0)
				continue;
			if (imgs[i] == null)
				imgs[i] = ImagePointer.getImage(imgId[i], true);
			Image img = imgs[i];
			if (img == null)
				continue;
			int cols = Math.max(1, img.getWidth() / cw);
			int sx = c % cols * cw, sy = c / cols * ch;
			// The source size is clipped at the image edges. The cell's (ox, oy) lands on (x, y)
			// because the destination is offset by the anchor and MIDP anchor 0 is top-left.
			drawRegion(g, img, sx, sy, Math.min(cw, img.getWidth() - sx), Math.min(ch, img.getHeight() - sy), 0, x - ox, y - oy, 0);
		}
	}

	/** MIDP Graphics.drawRegion, g 放在最前 */
	public static void drawRegion(Graphics g, Image img, int xs, int ys, int w, int h, int trans, int xd, int yd, int anchor) {
		g.drawRegion(img, xs, ys, w, h, trans, xd, yd, anchor);
	}
}
