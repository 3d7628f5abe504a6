/*
 * Holds the current map as a lazily created singleton, and getInstance rereads the grid whenever
 * m_ID differs from the last id read. Tile and block bytes sit in row-major arrays indexed
 * y*cols+x, and the static cell size they set is shared by every MapObject pixel conversion. The
 * viewport is a rectangle of world pixels, recentred on the user as the user moves. Each draw
 * refreshes the depth-sorted object list, then paints tiles, jump points, the touch marker and the
 * objects in that order. Touch picking and gotoTalkNpc turn taps into focus changes or user
 * events, and pathfind with AsyncAstar when the target is out of range.
 */
package work.gameobj;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import base.math.AsyncAstar;
import base.math.Node;
import base.utils.MyDataType;
import work.mainjt.BattleBusiness;
import work.mainjt.Engine;
import work.mainjt.MyGameCanvas;
import work.mainjt.Ajt.MyMidlet;

/**
 * 当前地图 (单例).
 * 地图文件 "map<id>.bin" (资源 raw/map<id>), DataInputStream 大端:
 *   short cols, short rows        格子数
 *   byte cellWidth, cellHeight    格子像素
 *   int type                      地图类型位 (1 限制PK, 0x80000/0x200000 特殊地图; 服务器已给出 m_Type 时不用)
 *   byte[cols*rows] tile          地表 (颜色序号), 按行
 *   byte[cols*rows] block         阻挡位: 1 行走阻挡, 2 全部阻挡 (isBlock: (block & mask) != 0)
 *   byte n, n * (byte x, byte y)  跳转点 (踩上后向服务器请求切换地图)
 * 世界像素: 格子(x,y)占 [x*cellWidth, (x+1)*cellWidth), 对象站在格子中心.
 */
public class MapEx {
	/**
	 * Static and overwritten by every readMap, so world-pixel maths in MapEx and MapObject always
	 * uses the size of the most recently read map.
	 */
	public static byte cellWidth = 16;
	public static byte cellHeight = 16;
	public static int width;               // 地图视口 (屏幕下方200像素为界面)
	public static int height;
	public static boolean m_drawObjSign;   // 绘制所有对象的名字/标记

	public int m_ID;
	public int m_Type;
	public int cols;
	public int rows;
	public int m_Left;                     // 视口左上角 (世界像素)
	public int m_Top;
	public byte m_ucMapX;                  // 用户所在格子
	public byte m_ucMapY;
	public Vector m_DrawObjVec = new Vector(5);

	private byte[] m_tile;
	private byte[] m_block;
	private Vector m_jumpPoints = new Vector();
	/**
	 * A value of -1 means no touch marker; readMap resets it, and draw only tests m_touchX.
	 */
	private int m_touchX = -1, m_touchY = -1;
	/**
	 * m_buildTime is when SortMapObj last rebuilt the draw list; draw rebuilds it once this is
	 * more than 500 ms old.
	 */
	private long m_touchTime, m_buildTime;
	/**
	 * Starts at -1 while m_ID starts at 0, so the first getInstance always reads map 0.
	 */
	private int m_loadedID = -1;

	private static MapEx instance;
	/**
	 * A tile byte picks its colour by taking the unsigned value modulo the table length, so 7
	 * selects the second entry.
	 */
	private static final int[] TILE_COLOR = { 0x3c7a3c, 0x4f8f44, 0x8a7a50, 0x5a80b0, 0x9a9a8a, 0x6b5a3a };

	public static MapEx getInstance() {
		if (instance == null) {
			instance = new MapEx();
		}
		// Callers change maps by assigning m_ID, and the next getInstance notices the mismatch and
		// reloads.
		if (instance.m_loadedID != instance.m_ID) {
			// m_ID 被改变 (进入新地图) 时读取地图文件
			instance.readMap();
		}
		return instance;
	}

	public static void clean() {
		instance = null;
		m_drawObjSign = false;
	}

	/** 读取地图 id (地图类型取自文件); 返回是否读到文件 */
	public boolean loadMap(int id) {
		m_ID = id;
		// Clearing m_Type lets readMap take the type from the file; a caller that sets m_Type
		// afterwards overrides it.
		m_Type = 0;
		m_DrawObjVec = new Vector(5);
		return readMap();
	}

	/** 读取地图 m_ID 的格子数据; 文件缺失时为 64x64 无阻挡的空地图. m_Type 为0时取文件中的类型 */
	private boolean readMap() {
		// Recorded before reading, so a missing or broken file is not retried on every getInstance
		// call.
		m_loadedID = m_ID;
		m_jumpPoints = new Vector();
		m_touchX = -1;
		boolean ok = false;
		int id = m_ID;
		try {
			InputStream is = MyMidlet.getFiledatainput("map" + id + ".bin");
			if (is != null) {
				DataInputStream in = new DataInputStream(is);
				cols = in.readShort();
				rows = in.readShort();
				cellWidth = in.readByte();
				cellHeight = in.readByte();
				int type = in.readInt();
				// A nonzero m_Type, already set for this map, wins over the type stored in the
				// file.
				if (m_Type == 0) {
					m_Type = type;
				}
				m_tile = new byte[cols * rows];
				m_block = new byte[cols * rows];
				in.readFully(m_tile);
				in.readFully(m_block);
				// The count and both coordinates are signed bytes, so a count above 127 reads as
				// negative and adds no points.
				for (int n = in.readByte(); n > 0; n--) {
					m_jumpPoints.addElement(new int[] { in.readByte(), in.readByte() });
				}
				ok = true;
				in.close();
			}
		} catch (Exception e) {
		}
		// Any exception leaves ok false, and the fallback replaces the size and arrays; m_Type and
		// any jump points already read are kept.
		if (!ok) {
			cols = rows = 64;
			cellWidth = cellHeight = 16;
			m_tile = new byte[cols * rows];
			m_block = new byte[cols * rows];
		}
		updateViewport();
		// 格子大小可能改变, 用户按格子重新定位
		User u = EntityManager.s_pUser;
		if (u != null) {
			// The user's cell is kept and its pixel position is put back at that cell's centre,
			// e.g. cell 3 with 16-pixel cells gives 3*16+8 = 56.
			u.m_Left = u.m_ucmapX * cellWidth + (cellWidth >> 1);
			u.m_Top = u.m_ucmapY * cellHeight + (cellHeight >> 1);
		}
		return ok;
	}

	private static void updateViewport() {
		width = MyGameCanvas.cw;
		// The bottom 200 pixels are left to the interface only when the screen is taller than
		// that, e.g. ch 320 gives a 120-pixel map view.
		height = MyGameCanvas.ch > 200 ? MyGameCanvas.ch - 200 : MyGameCanvas.ch;
	}

	public boolean isBlock(int mask, int x, int y) {
		// Cells outside the grid count as blocked for every mask, which keeps pathing and stepping
		// inside the map.
		if (x < 0 || y < 0 || x >= cols || y >= rows) {
			return true;
		}
		// The mask selects which block bits matter, e.g. mask 1 against a cell value of 2 is
		// passable, while a value of 3 is blocked.
		return m_block != null && (m_block[y * cols + x] & mask) != 0;
	}

	/** 格子的地形高度偏移 (平面地图为0) */
	public int getHeight(int x, int y) {
		return 0;
	}

	public Node index2worldPoint(int x, int y) {
		// Returns the top-left pixel of the cell, not the centre that objects stand on.
		return new Node(x * cellWidth, y * cellHeight);
	}

	/** 屏幕像素 -> 格子 */
	public Node point2Index(int x, int y) {
		// Adds the viewport offset, then divides, e.g. screen x 40 with m_Left 100 and 16-pixel
		// cells gives column 140/16 = 8.
		return new Node((x + m_Left) / cellWidth, (y + m_Top) / cellHeight);
	}

	public int worldtoscreenPosX(int x) {
		return x - m_Left;
	}

	public int worldtoscreenPosY(int y) {
		return y - m_Top;
	}

	/** 视口中心对准用户 */
	public void centerToMapObject(User user) {
		if (user == null) {
			return;
		}
		m_ucMapX = (byte) user.m_ucmapX;
		m_ucMapY = (byte) user.m_ucmapY;
		centerToPoint(user.m_Left, user.m_Top);
	}

	/** 视口中心对准世界像素点 (不超出地图) */
	public void centerToPoint(int wx, int wy) {
		updateViewport();
		// The upper bound is applied before the lower one, so a map narrower than the viewport
		// gives a negative maximum and pins the view at 0. With 64 columns of 16 pixels and width
		// 240 the maximum is 784, so wx 1000 gives 880, clamped to 784.
		m_Left = clamp(wx - (width >> 1), cols * cellWidth - width);
		m_Top = clamp(wy - (height >> 1), rows * cellHeight - height);
	}

	private static int clamp(int v, int max) {
		if (v > max) {
			v = max;
		}
		return v < 0 ? 0 : v;
	}

	/** 格子(x,y)是否在视口内 (各边再放宽 mx, my 格) */
	public boolean checkArea(int x, int y, int mx, int my) {
		// Integer division includes cells only partly on screen, and the margins widen the box by
		// mx and my cells on each side.
		int x0 = m_Left / cellWidth - mx, y0 = m_Top / cellHeight - my;
		int x1 = (m_Left + width) / cellWidth + mx, y1 = (m_Top + height) / cellHeight + my;
		return x >= x0 && x <= x1 && y >= y0 && y <= y1;
	}

	public boolean checkAreaRange(MapObject obj, int mx, int my) {
		return obj != null && checkArea(obj.m_ucmapX, obj.m_ucmapY, mx, my);
	}

	public static boolean IsValidDistance(MapObject a, MapObject b, int range) {
		if (a == null || b == null) {
			return false;
		}
		// Chebyshev distance, so a diagonal step counts as 1, e.g. (2,5) to (4,6) is max(2,1) = 2.
		return Math.max(Math.abs(a.m_ucmapX - b.m_ucmapX), Math.abs(a.m_ucmapY - b.m_ucmapY)) <= range;
	}

	/** 加入(remove=false)或移出(remove=true)绘制列表 */
	public void updateMapObj(MapObject obj, boolean remove) {
		if (obj == null) {
			return;
		}
		if (remove) {
			m_DrawObjVec.removeElement(obj);
		} else if (!m_DrawObjVec.contains(obj)) {
			m_DrawObjVec.addElement(obj);
		}
	}

	/** 重建绘制列表 (视口附近可见的对象) 并按脚下y排序 */
	public void SortMapObj() {
		// The user is added without the visibility test, so it is drawn even when hidden or
		// outside the margin.
		m_buildTime = System.currentTimeMillis();
		Vector v = new Vector(10);
		User user = EntityManager.s_pUser;
		addVisible(v, EntityManager.s_NpcDB);
		addVisible(v, EntityManager.s_OtherPlayerDB);
		if (EntityManager.s_OtherPlayerDB != null) {
			for (int i = 0; i < EntityManager.s_OtherPlayerDB.size(); i++) {
				addVisible(v, ((OtherPlayer) EntityManager.s_OtherPlayerDB.elementAt(i)).getShowPet());
			}
		}
		if (user != null) {
			v.addElement(user);
			addVisible(v, user.getShowPet());
		}
		m_DrawObjVec = v;
		sortByDepth();
	}

	/**
	 * Vectors are flattened recursively. Other values are kept only within two cells of the
	 * viewport, when not hidden by effect bit 128, and when not already added.
	 */
	private void addVisible(Vector v, Object o) {
		if (o instanceof Vector) {
			Vector src = (Vector) o;
			for (int i = 0; i < src.size(); i++) {
				addVisible(v, src.elementAt(i));
			}
		} else if (o != null) {
			MapObject obj = (MapObject) o;
			if (checkAreaRange(obj, 2, 2) && obj.getDrawObjectKey() && !v.contains(obj)) {
				v.addElement(obj);
			}
		}
	}

	/**
	 * Insertion sort on feet y that stops at the first element not greater, so equal m_Top values
	 * keep their order. Lower objects are drawn later and overlap higher ones.
	 */
	private void sortByDepth() {
		Vector v = m_DrawObjVec;
		for (int i = 1; i < v.size(); i++) {
			MapObject o = (MapObject) v.elementAt(i);
			int j = i - 1;
			while (j >= 0 && ((MapObject) v.elementAt(j)).m_Top > o.m_Top) {
				j--;
			}
			if (j + 1 != i) {
				v.removeElementAt(i);
				v.insertElementAt(o, j + 1);
			}
		}
	}

	public void draw(Graphics g) {
		updateViewport();
		// Between full rebuilds the list is only re-sorted, since objects inside it keep moving.
		if (System.currentTimeMillis() - m_buildTime > 500) {
			SortMapObj();
		} else {
			sortByDepth();
		}
		// The clip keeps map drawing out of the interface strip below the viewport.
		g.setClip(0, 0, width, height);
		g.setColor(0);
		g.fillRect(0, 0, width, height);
		int cw = cellWidth, ch = cellHeight;
		if (m_tile != null && cw > 0 && ch > 0) {
			// The visible cell range is clamped to the grid, so the viewport edges past the map
			// stay black.
			int x0 = Math.max(0, m_Left / cw), x1 = Math.min(cols - 1, (m_Left + width) / cw);
			int y0 = Math.max(0, m_Top / ch), y1 = Math.min(rows - 1, (m_Top + height) / ch);
			for (int y = y0; y <= y1; y++) {
				for (int x = x0; x <= x1; x++) {
					int i = y * cols + x;
					int c = TILE_COLOR[(m_tile[i] & 0xff) % TILE_COLOR.length];
					if (m_block[i] != 0) {
						// The shift halves every channel, and the mask drops bits shifted in from
						// the next channel, e.g. 0x4f8f44 becomes 0x274722.
						c = (c >> 1) & 0x7f7f7f; // 阻挡格子较暗
					}
					g.setColor(c);
					g.fillRect(x * cw - m_Left, y * ch - m_Top, cw, ch);
				}
			}
			g.setColor(0xffff00);
			for (int i = 0; i < m_jumpPoints.size(); i++) {
				int[] p = (int[]) m_jumpPoints.elementAt(i);
				g.drawRect(p[0] * cw - m_Left + 2, p[1] * ch - m_Top + 2, cw - 5, ch - 5);
			}
		}
		// 触屏目标点标记 (1秒)
		if (m_touchX >= 0 && System.currentTimeMillis() - m_touchTime < 1000) {
			g.setColor(0xffffff);
			int sx = m_touchX * cw - m_Left + (cw >> 1), sy = m_touchY * ch - m_Top + (ch >> 1);
			g.drawLine(sx - 4, sy, sx + 4, sy);
			g.drawLine(sx, sy - 4, sx, sy + 4);
		}
		// A snapshot array, so changes to m_DrawObjVec during drawing do not affect this pass.
		Object[] objs = new Object[m_DrawObjVec.size()];
		m_DrawObjVec.copyInto(objs);
		for (int i = 0; i < objs.length; i++) {
			// An exception in one object skips only that object, so the rest of the list still
			// draws.
			try {
				((MapObject) objs[i]).checkBody();
				((MapObject) objs[i]).draw(g);
			} catch (Exception e) {
			}
		}
		// Restores the full-canvas clip for the interface drawn afterwards.
		g.setClip(0, 0, MyGameCanvas.cw, MyGameCanvas.ch);
	}

	/** 触屏: 世界像素(wx,wy)处的对象; 已选中的再点一次则交谈/攻击. 没有对象时返回 false */
	public boolean getMapObjectAtPosition(int wx, int wy) {
		// Walks back to front, so the object drawn on top wins when hit boxes overlap.
		for (int i = m_DrawObjVec.size() - 1; i >= 0; i--) {
			MapObject obj = (MapObject) m_DrawObjVec.elementAt(i);
			if (obj == EntityManager.s_pUser || obj.m_ObjType == 16) {
				continue;
			}
			// The hit box is 24 pixels wide about the feet and runs from the sprite height above
			// the feet (at least 24, or 32 with no body) to 4 pixels below.
			int h = obj.pBody != null ? Math.max(obj.pBody.get_FirstAction_FirstFrame_H(), 24) : 32;
			if (wx >= obj.m_Left - 12 && wx <= obj.m_Left + 12 && wy >= obj.m_Top - h && wy <= obj.m_Top + 4) {
				// The first tap only focuses an object, and a tap on the already focused object
				// starts walking to it.
				if (MapObject.getFocusedMapObject() == obj) {
					gotoTalkNpc(obj, null);
				} else {
					MapObject.setFocusedMapObj(obj, 1);
				}
				return true;
			}
		}
		return false;
	}

	public void setTouchPoint(int x, int y) {
		m_touchX = x;
		m_touchY = y;
		m_touchTime = System.currentTimeMillis();
	}

	/** 用户走到跳转点上时向服务器请求切换地图 (发送位置并进入切换状态, 等待新地图) */
	public void switchMap(short x, short y) {
		User user = EntityManager.s_pUser;
		Engine engine = Engine.getInstance();
		if (user == null || engine.isCurrentState(Engine.GAME_STATE_IS_SWITCHMAPING) || !isJumpPoint(x, y)) {
			return;
		}
		// The switching state is entered first, so repeated calls return early while the user's
		// walk is cancelled and the position is sent.
		engine.enterState(Engine.GAME_STATE_IS_SWITCHMAPING, false);
		user.removeEventAndFindPath(false, -1);
		user.setNormalAction();
		Engine.packetUserWalk(user);
		MyGameCanvas.setConnectNowTime(true, false);
	}

	/** 地图文件或服务器 (EntityManager.m_switchPointDB: MyDataType[]{x, y, ...}) 给出的跳转点 */
	public boolean isJumpPoint(int x, int y) {
		for (int i = 0; i < m_jumpPoints.size(); i++) {
			int[] p = (int[]) m_jumpPoints.elementAt(i);
			if (p[0] == x && p[1] == y) {
				return true;
			}
		}
		Vector v = EntityManager.m_switchPointDB;
		// Checked after the file's points, and each server entry's first two values are the cell.
		for (int i = 0; v != null && i < v.size(); i++) {
			MyDataType[] p = (MyDataType[]) v.elementAt(i);
			if (p[0].getData() == x && p[1].getData() == y) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 用户走向目标并交谈/使用技能 (skill 为技能数据; null 时敌对目标用普通攻击, 否则交谈); 目标是用户自己时立即使用.
	 * 到达范围后由 MapObject.doEvent 触发 Engine.triggerPlayerAction.
	 */
	public static void gotoTalkNpc(MapObject obj, MyDataType[] skill) {
		User user = EntityManager.s_pUser;
		if (user == null || obj == null || user.isDead(true)) {
			return;
		}
		// A pending talk or follow event is released before the new one replaces it.
		if (user.m_eventWillToDo == 1 || user.m_eventWillToDo == 3) {
			user.freeEventData(user.m_eventWillToDo);
		}
		// A hostile target with no skill gets the normal attack, while friendly targets and the
		// user keep null, which means talking.
		if (skill == null && obj != user && obj.getCampRelationShip() == 0) {
			skill = EntityManager.m_skillNormal; // 敌对目标: 普通攻击
		}
		user.setEventData(1, obj, skill);
		if (obj != user && !IsValidDistance(obj, user, getEventRange(skill))) {
			Vector path = AsyncAstar.findPath(user.m_FlightBlock, user.m_ucmapX, user.m_ucmapY, obj.m_ucmapX, obj.m_ucmapY, true);
			// With no path, the event is dropped and the user is marked as having failed to find a
			// road.
			if (path == null || path.size() == 0) {
				user.freeEventData(1);
				user.unFindRoad();
				return;
			}
			user.vecFindRoad = path;
			// m_maxSize keeps the starting path length alongside the path.
			user.m_maxSize = path.size();
			return;
		}
		user.doEvent();
	}

	/** 事件1的有效距离: 技能射程, 交谈为2格 */
	static int getEventRange(MyDataType[] skill) {
		// Skill ranges below 1 are raised to 1, e.g. a range of 0 still allows an adjacent target.
		return skill != null ? Math.max(1, BattleBusiness.getUseSkillRange(skill)) : 2;
	}
}
