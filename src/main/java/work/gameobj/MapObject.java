/*
 * Base for everything placed on the map, tracking both the cell (m_ucmapX/m_ucmapY) and the
 * feet-centre world pixel. Each frame, update loads the sprite lazily, advances its frames, plays
 * queued attack actions and calls Auto, which steps along vecFindRoad through AutoMove. doEvent
 * drives the pending event kinds; callers set an event with setEventData and then call doEvent
 * until it clears the event. Battle feedback is kept in timed queues, skill sprites and floating
 * damage text, that drawBattleEffect paints and expires. In this class the life, mana, level and
 * camp getters return fixed values and their setters store nothing, so setBlood, isDead and
 * drawLife depend on what a subclass supplies.
 */
package work.gameobj;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import base.draw.ISpriteEx;
import base.math.AstarFindNode;
import base.math.AsyncAstar;
import base.math.Node;
import base.utils.MyDataType;
import base.utils.MyInteger;
import base.utils.Utils;
import work.api.Const;
import work.mainjt.BattleBusiness;
import work.mainjt.Engine;
import work.mainjt.GameScreen;

/**
 * 地图上的活动对象: 位置与移动(寻路), 事件, 动作, 战斗数据, 信息数据 m_InfoData.
 * 方向 direct: 0 下(+y) 1 右(+x) 2 上(-y) 3 左(-x).
 * 动作 m_ucActionFlag: 0 站立 1 行走 3 准备 4 死亡 21/1000+n 攻击.
 * 事件 m_eventWillToDo: 1 走近后交谈/使用技能 3 跟随 5 吟唱技能 6 冲锋位移.
 * 阵营关系: 0 敌对(可攻击) 1 友好.
 * 效果位 (setEffectMode): 1 删除 2 战斗中 4 禁技能 8 显示名字 16/32 自动补血/蓝 64 分身 128 隐身.
 */
public class MapObject extends Entity {
	public static boolean canTalkNpcKey;
	public static MapObject m_focusMapObject;
	public static byte m_viewRange;
	/** 小地图标记: id+"" -> int[]{id, 类型, x, y} */
	public static Hashtable MiniMapData = new Hashtable();
	public static int nameColorIndex;

	public int direct;
	public EffectManager effectMgr = new EffectManager();
	public Vector m_battleATKVec = new Vector();      // 排队的攻击动作 (MyInteger)
	public Vector m_battleStatusData = new Vector();  // 战斗状态 Object[]
	/**
	 * Seconds since the epoch when the object died, or 0 after revival.
	 */
	public int m_deadTime;
	public MyDataType[] m_eventData;
	public MapObject m_eventObject;
	public int m_eventWillToDo;
	/**
	 * The block mask passed to MapEx.isBlock and AsyncAstar.findPath; the default 1 is the
	 * walking-block bit.
	 */
	public byte m_FlightBlock = 1;
	public int m_ID;
	public Vector m_InfoData = new Vector();
	public int m_Left;                                // 世界像素 (脚下中心)
	public int m_Top;
	public int m_moveSpeed = 4;                       // 每帧像素
	public int m_ucActionFlag;
	public int m_ucBackMapX;
	public int m_ucBackMapY;
	/**
	 * Pixel offset added to the body's drawing position only; it does not move the object.
	 */
	public int m_ucOffx;
	public int m_ucOffy;
	public int nameColor = 0xffffff;
	public ISpriteEx pBody;
	public Vector vecFindRoad;                        // 路径 Node, 第一个为下一步

	protected int m_lookFace;
	protected String m_name;
	private int m_effectMode;
	private byte m_campRelation = -1;              // 0 敌对 1 友好, -1 未计算
	/**
	 * m_bodyTried makes checkBody attempt the sprite load only once, even when the load returns
	 * null.
	 */
	private boolean m_asyncFinding, m_bodyTried;
	/**
	 * Direction to face on arrival, where -1 keeps the facing of the last step.
	 */
	private int m_endDir = -1;
	/**
	 * m_lastStep throttles AutoMove; m_actionTime times actions when there is no body.
	 */
	private long m_lastStep, m_actionTime;
	private int m_angerp;
	protected MyDataType[] m_prepareSkill;
	protected MapObject m_prepareTarget;
	private MyDataType[] m_continueTotal;
	private Vector m_battleEffect = new Vector();     // Object[]{ISpriteEx, Long 开始时间}
	private Vector m_hurtText = new Vector();         // Object[]{String, Integer 颜色, Long 开始时间}

	public MapObject(int mapX, int mapY, int dir, int lookFace, int life, int id) {
		direct = dir;
		m_lookFace = lookFace;
		m_ID = id;
		setMapPosition(mapX, mapY);
	}

	// ---------------------------------------------------------------- 静态
	public static int changeProfessionToDatID(int profession) {
		// Only the last two digits of the profession count, e.g. 112 gives 1000000 + 12*10000 =
		// 1120000.
		return 1000000 + (profession % 100) * 10000;
	}

	public static ISpriteEx createBattleEffect(int effectID, MapObject src, MapObject target) {
		if (effectID <= 0) {
			return null;
		}
		// Effect ids below 10000 are scaled by 10000, e.g. 25 reads sprite 250000; larger ids are
		// used as they are.
		ISpriteEx sp = ISpriteEx.read_ISpriteEx(effectID < 10000 ? effectID * 10000 : effectID, 0);
		if (sp != null) {
			sp.setAction(0, 0);
		}
		return sp;
	}

	public static int getAttackDirect(MapObject src, MapObject target) {
		if (target == null || src == null) {
			// With no target the source keeps its facing, and with no source the result is 0.
			return src == null ? 0 : src.direct;
		}
		return dirOf(target.m_ucmapX - src.m_ucmapX, target.m_ucmapY - src.m_ucmapY, src.direct);
	}

	static int dirOf(int dx, int dy, int def) {
		if (dx == 0 && dy == 0) {
			return def;
		}
		// The larger axis wins, and a tie goes vertical, e.g. dx 3 and dy -3 gives 2 (up).
		if (Math.abs(dx) > Math.abs(dy)) {
			return dx > 0 ? 1 : 3;
		}
		return dy > 0 ? 0 : 2;
	}

	public static MapObject getFocusedMapObject() {
		return m_focusMapObject;
	}

	public static int getFocusedMapObjID() {
		return m_focusMapObject != null ? m_focusMapObject.getID() : -1;
	}

	public static void setFocusedMapObj(MapObject obj, int mode) {
		m_focusMapObject = obj;
		try {
			// A failure in the screen refresh is swallowed, and the focus stays set.
			GameScreen.getInstance().seCutFocusObj();
		} catch (Exception e) {
		}
	}

	/** 角色预览: 部件 useid 的图片 (0..4 为精灵图片位) */
	public static void setSpriteImageID(ISpriteEx sp, int useid, int point) {
		if (sp != null && useid < 5) {
			ISpriteEx.setISpImg(sp, useid, point);
		}
	}

	public static void updateMiniMapData(int id, int type, int x, int y) {
		// Keyed by the id as a string, so a later update for the same id replaces its entry.
		MiniMapData.put(id + "", new int[] { id, type, x, y });
	}

	// ---------------------------------------------------------------- 信息数据
	public int getIntParamAt(int i) {
		// A slot past the end reads as 0, or as the empty string for getStringParamAt.
		return i < m_InfoData.size() ? ((MyDataType) m_InfoData.elementAt(i)).getData() : 0;
	}

	public short getShortParamAt(int i) {
		// The narrowing keeps the low 16 bits, e.g. 70000 becomes 4464.
		return (short) getIntParamAt(i);
	}

	public byte getByteParamAt(int i) {
		return (byte) getIntParamAt(i);
	}

	public String getStringParamAt(int i) {
		return i < m_InfoData.size() ? m_InfoData.elementAt(i).toString() : "";
	}

	/** 设置信息数据槽 i (存在时) */
	protected void setParamAt(int i, int v) {
		// Writing to a slot that does not exist is silently ignored.
		if (i < m_InfoData.size()) {
			((MyDataType) m_InfoData.elementAt(i)).setType(v);
		}
	}

	public int getID() {
		return m_ID;
	}

	public String getName() {
		return m_name != null ? m_name : "";
	}

	public int getLevel() {
		return 0;
	}

	public int getLookFace() {
		return m_lookFace;
	}

	public byte getScan() {
		return 0;
	}

	public int getCampID() {
		return 0;
	}

	public int getEffectSign() {
		return 0;
	}

	public int getCurLifeValue() {
		return 0;
	}

	public void setCurLifeValue(int v) {
	}

	public int getMaxLifeValue() {
		return 0;
	}

	public void setMaxLifeValue(int v) {
	}

	public int getCurManaValue() {
		return 0;
	}

	public void setCurManaValue(int v) {
	}

	public int getMaxManaValue() {
		return 0;
	}

	public void setMaxManaValue(int v) {
	}

	public short getCurAngerp() {
		return (short) m_angerp;
	}

	public int getMaxAngerp() {
		return 100;
	}

	public void setAngerp(int v) {
		m_angerp = v;
	}

	public void setNameColor(int c) {
		nameColor = c;
	}

	public void addToMiniMap() {
	}

	// ---------------------------------------------------------------- 阵营与状态
	public byte getCampRelationShip() {
		// Computed lazily, only once info data exists; before that the object reports friendly
		// (1).
		if (m_campRelation < 0 && m_InfoData.size() > 0) {
			reSetCampRelationShip();
		}
		return m_campRelation < 0 ? 1 : m_campRelation;
	}

	public void setCampRelationShip(byte r) {
		m_campRelation = r;
	}

	/** 重新计算与用户的阵营关系: 阵营ID不为0且与用户不同, 或属于敌对阵营时为0(敌对), 否则1 */
	public void reSetCampRelationShip() {
		User user = EntityManager.s_pUser;
		byte r = 1;
		int camp = getCampID();
		// Camp 0 is neutral, and it only becomes hostile through the enemy camp list.
		if (user != null && camp != 0 && camp != user.getCampID()) {
			r = 0;
		}
		if (User.EnemyCampS != null) {
			for (int i = 0; i < User.EnemyCampS.length; i++) {
				if (User.EnemyCampS[i] == camp) {
					r = 0;
				}
			}
		}
		setCampRelationShip(r);
		reSetNameColor();
	}

	public void reSetNameColor() {
		// Any value other than 1, including -1 for "not yet computed", uses the hostile colour.
		setNameColor(Const.colorValArray[m_campRelation == 1 ? 0 : 2]);
	}

	public boolean checkEffectMode(int mode) {
		return (m_effectMode & mode) != 0;
	}

	public void setEffectMode(int mode, boolean set) {
		if (set) {
			m_effectMode |= mode;
		} else {
			m_effectMode &= ~mode;
		}
	}

	public void setDeleteSign(boolean b) {
		setEffectMode(1, b);
	}

	public boolean getDrawObjectKey() {
		// Effect bit 128 (hidden) keeps the object out of MapEx's draw list.
		return !checkEffectMode(128);
	}

	public boolean isContains() {
		return true;
	}

	public boolean isDead(boolean showMsg) {
		// An object counts as dead in the death action, or when it has a maximum life and its
		// current life is 0 or less.
		return m_ucActionFlag == 4 || (getMaxLifeValue() > 0 && getCurLifeValue() <= 0);
	}

	protected void processObjDeadEvent() {
		removeEventAndFindPath(false, -1);
		freeBattleData(true);
		freePrepareData(0);
	}

	/** 血量: value >= 0 为新值, 否则加 delta; 由生到死时播放死亡动作 */
	public void setBlood(int delta, int value, int acc) {
		// Life before the change decides whether this call crosses into death or out of it.
		boolean alive = !isDead(false);
		// A value of 0 or more replaces life, otherwise delta is added, e.g. current 20 with delta
		// -30 gives -10; that is stored as 0 and plays death.
		int life = value >= 0 ? value : getCurLifeValue() + delta;
		int max = getMaxLifeValue();
		if (max > 0 && life > max) {
			life = max;
		}
		setCurLifeValue(life < 0 ? 0 : life);
		if (alive && life <= 0) {
			setAction(4, -1);
			m_deadTime = (int) (System.currentTimeMillis() / 1000);
			processObjDeadEvent();
		} else if (life > 0 && m_ucActionFlag == 4) {
			m_deadTime = 0;
			setNormalAction();
		}
	}

	public void setMana(int delta, int value) {
		int mana = value >= 0 ? value : getCurManaValue() + delta;
		int max = getMaxManaValue();
		if (max > 0 && mana > max) {
			mana = max;
		}
		setCurManaValue(mana < 0 ? 0 : mana);
	}

	public void setUserLifeOrManaMode(int detail, int mode) {
	}

	// ---------------------------------------------------------------- 动作
	public int getActionIndex(int actionFlag) {
		// The look's ten-thousands and higher digits select the sprite family, e.g. look 312345
		// uses 31.
		return Engine.getIspActionIndex(getLookFace() / 10000, actionFlag, pBody);
	}

	public void setAction(int action, int dir) {
		if (dir >= 0) {
			direct = dir;
		}
		m_ucActionFlag = action;
		m_actionTime = System.currentTimeMillis();
		if (pBody != null) {
			pBody.setAction(getActionIndex(action), 0);
			// The second argument is true for every action except stand and walk, which means
			// those two loop.
			pBody.setActionCoutiune(1, action != 0 && action != 1); // 站立/行走循环, 其他播放一遍
		}
	}

	public void setNormalAction() {
		setAction(0, -1);
	}

	public void setPrepareAction() {
		setAction(3, -1);
	}

	public void setSpriteAction(int index) {
		if (pBody != null) {
			pBody.setAction(index, 0);
		}
	}

	/** 预览用: 没有身体时按造型建立精灵, 再设置动作 */
	public void updateAction(int action) {
		int look = getLookFace();
		// Looks in the 500000 range never get a body here.
		if (pBody == null && look / 100000 != 5) {
			// For example, look 312345 reads sprite ((12345)/100)*10000 = 1230000, with mode 1
			// because the type digit is 3.
			pBody = ISpriteEx.readSpriteEx(((look % 100000) / 100) * 10000, look / 100000 == 3 ? 1 : 0);
		}
		setSpriteAction(action);
	}

	/** 当前动作是否还在播放 (无身体时按0.8秒计) */
	public boolean getActionContinue() {
		if (pBody != null) {
			return pBody.isActionCoutune();
		}
		return System.currentTimeMillis() - m_actionTime < 800;
	}

	public int getActionEffectBegin(int action) {
		// Halfway through the action's length is taken as the frame where the hit lands.
		return pBody != null ? pBody.getActionLen(getActionIndex(action)) >> 1 : 0;
	}

	public boolean isBattleATKAction() {
		return m_ucActionFlag == 21 || m_ucActionFlag >= 1000;
	}

	public int isInBattleAction(int action) {
		return isBattleATKAction() ? getActionEffectBegin(action) : -1;
	}

	/** 没有身体时按造型读取精灵 (造型十万位 1/2 玩家, 3/4 怪物/NPC) */
	protected void checkBody() {
		int look = getLookFace();
		if (pBody != null || m_bodyTried || look == 0) {
			return;
		}
		m_bodyTried = true;
		int t = look / 100000;
		if (t == 1 || t == 2) {
			// Players pass look/10000 as the profession, e.g. 112345 gives 11, so sprite 1110000
			// with image variant 1.
			pBody = ISpriteEx.readSpriteEx(changeProfessionToDatID(look / 10000), 1);
			ISpriteEx.ISpriteImageInit(pBody, t, (look / 10000) % 10);
		} else if (t == 3 || t == 4) {
			pBody = ISpriteEx.readSpriteEx(((look % 100000) / 100) * 10000, t == 3 ? 1 : 0);
		}
		if (pBody != null) {
			// Type-4 looks may name a special idle action under key look*1000+11, and a found
			// value is parsed as the sprite action index.
			String idle = t == 4 ? pBody.getActionIndex(look * 1000 + 11) : null;
			if (idle != null) {
				setSpriteAction(Integer.parseInt(idle));
			} else {
				setAction(m_ucActionFlag, -1);
			}
		}
	}

	public void updateFrame(int time) {
		if (pBody != null) {
			pBody.nextActionFrame(time);
		}
	}

	// ---------------------------------------------------------------- 每帧逻辑
	public void update() {
		checkBody();
		updateFrame(-1);
		// 攻击动作结束后播放排队的下一个, 没有则站立
		if (isBattleATKAction() && !getActionContinue()) {
			if (m_battleATKVec.size() > 0) {
				// Queued values keep only their last four digits as the action, e.g. 10021 plays
				// 21.
				int a = ((MyInteger) m_battleATKVec.elementAt(0)).nData % 10000;
				m_battleATKVec.removeElementAt(0);
				setAction(a, -1);
			} else {
				setNormalAction();
			}
		}
		// A charge (event 6) moves the object itself in doEvent, so path walking is skipped while
		// it runs, and dead objects do not walk.
		if (m_eventWillToDo != 6 && !isDead(false)) {
			Auto();
		}
	}

	protected void Auto() {
		AutoMove(-1);
	}

	/** 沿路径走一步; 正在移动返回 true. 死了不走 (Npc.update 会给死亡中的怪物新的游荡目标, 走动会盖掉死亡动作) */
	public boolean AutoMove(int blockType) {
		if (vecFindRoad == null || isDead(false)) {
			return false;
		}
		long now = System.currentTimeMillis();
		// Calls within 15 ms report whether a path remains without stepping, so several callers in
		// one frame move the object only once.
		if (now - m_lastStep < 15) {
			return vecFindRoad.size() > 0; // 同一帧内重复调用
		}
		m_lastStep = now;
		if (vecFindRoad.size() == 0) {
			// 到达终点: 先收起导航提示, 再由 removeFindRoadData 接着走多点路线 (其当前站点此时还在)
			if (m_endDir >= 0) {
				direct = m_endDir;
			}
			if (this == EntityManager.s_pUser) {
				GameScreen.getInstance().FindRoadTip(false);
			}
			if (m_ucActionFlag == 1) {
				setNormalAction();
			}
			removeFindRoadData();
			return false;
		}
		MapEx map = MapEx.getInstance();
		Node n = (Node) vecFindRoad.elementAt(0);
		// When the next cell has become blocked, a new path is searched from the current cell to
		// the same final cell.
		if (map.isBlock(m_FlightBlock, n.x, n.y)) {
			// 路被挡住, 重新寻路
			Node end = (Node) vecFindRoad.lastElement();
			Vector p = AsyncAstar.findPath(m_FlightBlock, m_ucmapX, m_ucmapY, end.x, end.y, false);
			if (p == null || p.size() == 0) {
				removeFindPathVec(false);
				unFindRoad();
				return false;
			}
			vecFindRoad = p;
			n = (Node) p.elementAt(0);
		}
		// Each node is walked to its cell centre.
		int tx = n.x * MapEx.cellWidth + (MapEx.cellWidth >> 1);
		int ty = n.y * MapEx.cellHeight + (MapEx.cellHeight >> 1);
		int step = m_moveSpeed > 0 ? m_moveSpeed : 4;
		int dir = dirOf(tx - m_Left, ty - m_Top, direct);
		if (m_ucActionFlag != 1 || dir != direct) {
			setAction(1, dir);
		}
		// Each axis moves at most step pixels and never overshoots, e.g. x 44 with target 56 and
		// step 4 goes to 48; the exact equality below can then be reached.
		m_Left += Math.max(-step, Math.min(step, tx - m_Left));
		m_Top += Math.max(-step, Math.min(step, ty - m_Top));
		// The cell is updated and the node popped only once its centre is reached exactly.
		if (m_Left == tx && m_Top == ty) {
			m_ucmapX = n.x;
			m_ucmapY = n.y;
			vecFindRoad.removeElementAt(0);
		}
		if (this == EntityManager.s_pUser) {
			map.centerToMapObject(EntityManager.s_pUser);
		}
		return true;
	}

	/** 寻路到格子(x,y); afn 不为空时使用异步寻路结果. 返回路径长度, 0 为没有路径 */
	public int setTarget(byte x, byte y, byte dir, AstarFindNode afn, boolean sendPacket) {
		// A finished async search is used as given; otherwise a synchronous search runs from the
		// current cell.
		Vector path = afn != null ? afn.setSolution : AsyncAstar.findPath(m_FlightBlock, m_ucmapX, m_ucmapY, x, y, false);
		if (path == null || path.size() == 0) {
			return 0;
		}
		vecFindRoad = path;
		m_endDir = dir;
		return path.size();
	}

	/** 走到格子(x,y), 没有路径时直接放到该格子 */
	public void move(int x, int y, boolean flag, int dir) {
		// A second request for the same destination keeps the current path instead of searching
		// again.
		if (vecFindRoad != null && vecFindRoad.size() > 0) {
			Node end = (Node) vecFindRoad.lastElement();
			if (end.x == x && end.y == y) {
				return; // 已在走向该格子
			}
		}
		// With no path the object is placed on the cell directly.
		if (setTarget((byte) x, (byte) y, (byte) dir, null, false) == 0) {
			setMapPosition(x, y);
		}
	}

	/** 按方向键移动 dx/dy 像素; checkBlock 检查阻挡, center 视口跟随 */
	public void move(short key, boolean checkBlock, boolean center, int dx, int dy) {
		stepMove(key, checkBlock, center, dx, dy);
	}

	protected boolean stepMove(int key, boolean checkBlock, boolean center, int sx, int sy) {
		int ux = 0, uy = 0;
		if (key == Const.KEY_VALUE[2]) {
			ux = -1;
		} else if (key == Const.KEY_VALUE[3]) {
			ux = 1;
		} else if (key == Const.KEY_VALUE[4]) {
			uy = -1;
		} else if (key == Const.KEY_VALUE[5]) {
			uy = 1;
		} else if (key >= 10000 && key <= 10003) {
			ux = key >= 10002 ? 1 : -1;
			uy = (key & 1) != 0 ? 1 : -1;
		} else {
			return false;
		}
		// A diagonal move faces vertically, because dirOf breaks ties that way.
		direct = dirOf(ux, uy, direct);
		MapEx map = MapEx.getInstance();
		int nl = m_Left + ux * sx, nt = m_Top + uy * sy;
		int cx = nl / MapEx.cellWidth, cy = nt / MapEx.cellHeight;
		// Negative pixels are always refused, while blocking is checked only when the move enters
		// a different cell.
		if (nl < 0 || nt < 0 || (checkBlock && (cx != m_ucmapX || cy != m_ucmapY) && map.isBlock(m_FlightBlock, cx, cy))) {
			// A refused move sets standing only when not already walking, and a walking object
			// keeps its walk action.
			if (m_ucActionFlag != 1) {
				setAction(0, -1);
			}
			return false;
		}
		m_Left = nl;
		m_Top = nt;
		m_ucmapX = cx;
		m_ucmapY = cy;
		if (m_ucActionFlag != 1) {
			setAction(1, -1);
		}
		if (this == EntityManager.s_pUser) {
			map.centerToMapObject(EntityManager.s_pUser);
		} else if (center) {
			map.centerToPoint(m_Left, m_Top);
		}
		return true;
	}

	public void setMapPosition(int x, int y) {
		m_ucmapX = x;
		m_ucmapY = y;
		// Pixels are placed at the cell centre with the cell size of the current map.
		m_Left = x * MapEx.cellWidth + (MapEx.cellWidth >> 1);
		m_Top = y * MapEx.cellHeight + (MapEx.cellHeight >> 1);
	}

	public boolean getAsyncAstarFinding() {
		return m_asyncFinding;
	}

	public void setAsyncAstarFinding(boolean b) {
		m_asyncFinding = b;
	}

	/** 清除路径; 没有路径时返回 false */
	public boolean removeFindPathVec(boolean cancelAutoRoad) {
		if (vecFindRoad == null) {
			return false;
		}
		vecFindRoad = null;
		// Dropping the path also stops the walk animation, unlike removeFindRoadData.
		if (m_ucActionFlag == 1) {
			setNormalAction();
		}
		return true;
	}

	/** 到达终点后清除寻路数据 */
	public void removeFindRoadData() {
		vecFindRoad = null;
		m_endDir = -1;
	}

	/** 寻路失败 */
	protected void unFindRoad() {
		m_asyncFinding = false;
	}

	// ---------------------------------------------------------------- 事件
	public void setEventData(int kind, MapObject obj, MyDataType[] data) {
		m_eventWillToDo = kind;
		m_eventObject = obj;
		m_eventData = data;
	}

	public MyDataType[] getEventData(int kind) {
		return m_eventWillToDo == kind ? m_eventData : null;
	}

	public void freeEventData(int kind) {
		// Only clears when the kind matches, so freeing an old kind leaves a newer event in place.
		if (m_eventWillToDo == kind) {
			m_eventWillToDo = 0;
			m_eventObject = null;
			m_eventData = null;
		}
	}

	/** 取消事件 (kind <= 0 为全部) 和路径 */
	public void removeEventAndFindPath(boolean cancelAutoRoad, int kind) {
		// For any other kind the event stays and only the path is cleared.
		if (kind <= 0 || kind == m_eventWillToDo) {
			freeEventData(m_eventWillToDo);
		}
		removeFindPathVec(cancelAutoRoad);
	}

	public void doEvent() {
		MapObject target = m_eventObject;
		switch (m_eventWillToDo) {
		case 1: // 走近目标后交谈/使用技能
			if (target == null || !target.isContains()) {
				freeEventData(1);
			} else if (MapEx.IsValidDistance(target, this, MapEx.getEventRange(m_eventData))) {
				removeFindPathVec(false);
				if (target != this) {
					direct = getAttackDirect(this, target);
					if (m_ucActionFlag == 1) {
						setNormalAction();
					}
				}
				if (this == EntityManager.s_pUser) {
					Engine.getInstance().triggerPlayerAction(target, 1);
				}
				freeEventData(1);
			} else if (vecFindRoad == null || vecFindRoad.size() == 0) {
				Vector p = AsyncAstar.findPath(m_FlightBlock, m_ucmapX, m_ucmapY, target.m_ucmapX, target.m_ucmapY, true);
				if (p == null || p.size() == 0) {
					freeEventData(1);
					unFindRoad();
				} else {
					vecFindRoad = p;
					if (this instanceof User) {
						((User) this).m_maxSize = p.size();
					}
				}
			}
			break;
		case 3: // 跟随
			if (target == null || !target.isContains()) {
				freeEventData(3);
			} else if (!isFollowJumpToDestination(target)) {
				int range = this instanceof OtherPlayer ? ((OtherPlayer) this).getEventRange() : 2;
				// The follower searches again only when out of range and idle; a free spot beside
				// the leader is tried first, then the leader's own cell.
				if (!MapEx.IsValidDistance(target, this, range) && (vecFindRoad == null || vecFindRoad.size() == 0)) {
					int tx = target.m_ucmapX, ty = target.m_ucmapY;
					if (OtherPlayer.getNewPositionFollowTeamLeader(m_FlightBlock, tx, ty, target.direct, 0, range)) {
						tx = OtherPlayer.followX;
						ty = OtherPlayer.followY;
					}
					setTarget((byte) tx, (byte) ty, (byte) -1, null, false);
				}
			}
			break;
		case 5: // 吟唱: 面向目标, 由服务器结果结束
			if (target != null) {
				direct = getAttackDirect(this, target);
			}
			break;
		case 6: // 冲锋: [0]帧数 [1]方向码 [2][3]每帧像素 [4]动作 [5]朝向
			MyDataType[] d = m_eventData;
			// Once the frame count runs out the object snaps to the centre of the cell under its
			// pixel position, and the event ends.
			if (d == null || d[0].getData() <= 0) {
				setMapPosition(m_Left / MapEx.cellWidth, m_Top / MapEx.cellHeight);
				freeEventData(6);
				if (!isBattleATKAction()) {
					setNormalAction();
				}
				break;
			}
			if (d[4].getData() != 0) {
				setAction(d[4].getData(), d[5].getData());
				// The action is zeroed after it is set, so it starts only on the first charge
				// frame.
				d[4].setType(0);
			}
			int code = d[1].getData(), ux = 0, uy = 0;
			if (code == Const.KEY_VALUE[2]) ux = -1;
			else if (code == Const.KEY_VALUE[3]) ux = 1;
			else if (code == Const.KEY_VALUE[4]) uy = -1;
			else if (code == Const.KEY_VALUE[5]) uy = 1;
			else if (code >= 10000 && code <= 10003) {
				ux = code >= 10002 ? 1 : -1;
				uy = (code & 1) != 0 ? 1 : -1;
			}
			// Each frame moves by the per-axis pixel amounts in the stored direction, and the cell
			// follows the pixel position.
			m_Left += ux * d[2].getData();
			m_Top += uy * d[3].getData();
			m_ucmapX = m_Left / MapEx.cellWidth;
			m_ucmapY = m_Top / MapEx.cellHeight;
			d[0].setType(d[0].getData() - 1);
			if (this == EntityManager.s_pUser) {
				MapEx.getInstance().centerToMapObject(EntityManager.s_pUser);
			}
			break;
		default:
			break;
		}
	}

	/** 跟随对象跳到远处时直接传送 (用户重载) */
	protected boolean isFollowJumpToDestination(MapObject jumpObject) {
		return false;
	}

	// ---------------------------------------------------------------- 战斗
	public boolean setBattlePrepareData(MapObject target, int skill, int skillID, int skillSpaceTime, MyDataType[] skillflag) {
		// Only skillflag is required; the other parameters are not stored.
		if (skillflag == null) {
			return false;
		}
		m_prepareSkill = skillflag;
		m_prepareTarget = target;
		return true;
	}

	public MyDataType[] getPrepareSkill() {
		return m_prepareSkill;
	}

	public MapObject getPrepareSkillTarget() {
		return m_prepareTarget;
	}

	public void freePrepareData(int kind) {
		m_prepareSkill = null;
		m_prepareTarget = null;
	}

	public void freeBattleData(boolean over) {
		// Queued attacks are always dropped, while effects and continuous totals are dropped only
		// when over is true.
		m_battleATKVec.removeAllElements();
		if (over) {
			m_battleEffect.removeAllElements();
			m_continueTotal = null;
		}
	}

	public void removeBattleData() {
		freeBattleData(true);
		freePrepareData(0);
		m_battleStatusData.removeAllElements();
		m_hurtText.removeAllElements();
	}

	public void setBattleContinueTotalValue(MyDataType[] total) {
		m_continueTotal = total;
		int sum = 0;
		// The parts are summed into one yellow number, e.g. 30 and 20 show "50", and a total of 0
		// shows nothing.
		for (int i = 0; total != null && i < total.length; i++) {
			sum += total[i].getData();
		}
		if (sum != 0) {
			addHurtText("" + sum, 0xffcc00, 0);
		}
	}

	public void setBattleEffect(int skillID, int level, MapObject src, MapObject target, int acc) {
		ISpriteEx sp = createBattleEffect(skillID, src, target);
		if (sp != null) {
			// The stored time is the start time, delayed by acc frames.
			m_battleEffect.addElement(new Object[] { sp, Long.valueOf(System.currentTimeMillis() + acc * Const.MS_PER_FRAME) });
		}
	}

	/** 伤害数字 (value 为生命/法力的变化, 负为损失): kind 1 生命 2 法力 6 暴击, 12..16 闪避/招架/失误/抵抗/免疫 */
	public void setBattleHurtValueEffect(int value, int kind, int frameOff, boolean userAtk) {
		String s;
		int color;
		switch (kind) {
		case 2:
			s = value < 0 ? "" + value : "+" + value;
			color = 0x3399ff;
			break;
		case 6:
			s = "暴击" + Math.abs(value);
			color = 0xffff00;
			break;
		case 12: s = "闪避"; color = 0xffffff; break;
		case 13: s = "招架"; color = 0xffffff; break;
		case 14: s = "失误"; color = 0xcccccc; break;
		case 15: s = "抵抗"; color = 0xffffff; break;
		case 16: s = "免疫"; color = 0xffffff; break;
		default:
			s = value < 0 ? "" + value : "+" + value;
			// Life changes and unknown kinds are red when negative and green otherwise, with a
			// plus sign for gains.
			color = value < 0 ? 0xff3333 : 0x33ff33;
		}
		addHurtText(s, color, frameOff);
	}

	public void setBattleHurtValueEffect(String status, int frameOff, boolean userAtk) {
		addHurtText(status, 0xffffff, frameOff);
	}

	private void addHurtText(String s, int color, int frameOff) {
		// The text appears frameOff frames from now.
		m_hurtText.addElement(new Object[] { s, Integer.valueOf(color), Long.valueOf(System.currentTimeMillis() + frameOff * Const.MS_PER_FRAME) });
	}

	// ---------------------------------------------------------------- 绘制
	public void draw(Graphics g) {
		MapEx map = MapEx.getInstance();
		int x = map.worldtoscreenPosX(m_Left);
		// The terrain height offset is subtracted, and it is 0 on flat maps.
		int y = map.worldtoscreenPosY(m_Top) - map.getHeight(m_ucmapX, m_ucmapY);
		int h = pBody != null ? Math.max(pBody.get_FirstAction_FirstFrame_H(), 24) : 32;
		drawObject(g, x, y);
		// The name sits one font height above the top of the body.
		drawName(g, x, y - h - Const.m_fontHeight, y);
		drawEffect(g, x, y);
		drawBattleEffect(g, x, y, h);
	}

	/** 身体; 没有精灵时画一个按类型着色的方块 */
	public void drawObject(Graphics g, int x, int y) {
		checkBody();
		if (pBody != null) {
			pBody.paint(x + m_ucOffx, y + m_ucOffy, g);
			return;
		}
		int c;
		switch (m_ObjType) {
		case 1: c = 0x3366ff; break;
		case 2: c = 0xff9900; break;
		case 64: c = 0x33cccc; break;
		default: c = getCampRelationShip() == 0 ? 0xcc3333 : 0xcccc33;
		}
		// Dead objects without a sprite are drawn grey, whatever their type.
		g.setColor(isDead(false) ? 0x666666 : c);
		g.fillRect(x - 7, y - 28, 14, 28);
		g.setColor(0);
		g.drawRect(x - 7, y - 28, 13, 27);
	}

	/** 名字居中画在(x,y); 画出时返回名字左边x, 否则返回x */
	public int drawName(Graphics g, int x, int y, int footY) {
		String name = getName();
		if (name == null || name.length() == 0) {
			return x;
		}
		int w = Const.fontSmall.stringWidth(name);
		Utils.drawStringWithBorder(g, name, x - (w >> 1), y, nameColor, 0);
		return x - (w >> 1);
	}

	public boolean drawLife(Graphics g, int x, int y, int w, int h) {
		int max = getMaxLifeValue();
		if (max <= 0) {
			return false;
		}
		int cur = Math.max(0, Math.min(getCurLifeValue(), max));
		g.setColor(0);
		g.fillRect(x, y, w + 2, h + 2);
		g.setColor(getCampRelationShip() == 0 ? 0xff0000 : 0x00cc00);
		// The long arithmetic keeps w*cur from overflowing, e.g. w 30 with cur 50 of max 200 fills
		// 7 pixels.
		g.fillRect(x + 1, y + 1, (int) ((long) w * cur / max), h);
		return true;
	}

	public void drawEffect(Graphics g, int x, int y) {
		effectMgr.draw(g, x, y);
	}

	/** 技能特效与伤害数字 (数字1秒内上升消失) */
	public void drawBattleEffect(Graphics g, int x, int y, int h) {
		long now = System.currentTimeMillis();
		for (int i = m_battleEffect.size() - 1; i >= 0; i--) {
			Object[] e = (Object[]) m_battleEffect.elementAt(i);
			long t = ((Long) e[1]).longValue();
			// Entries whose start time has not come yet are kept but not drawn.
			if (now < t) {
				continue;
			}
			ISpriteEx sp = (ISpriteEx) e[0];
			sp.paint(x, y - (h >> 1), g);
			sp.nextActionFrame(-1);
			// An effect is removed when its action finishes or 3 seconds after it starts,
			// whichever comes first.
			if (!sp.isActionCoutune() || now - t > 3000) {
				m_battleEffect.removeElementAt(i);
			}
		}
		for (int i = m_hurtText.size() - 1; i >= 0; i--) {
			Object[] e = (Object[]) m_hurtText.elementAt(i);
			long t = now - ((Long) e[2]).longValue();
			if (t < 0) {
				continue;
			}
			if (t > 1000) {
				m_hurtText.removeElementAt(i);
				continue;
			}
			String s = (String) e[0];
			// The text rises 1 pixel every 25 ms, so about 40 pixels before it is removed after
			// one second.
			Utils.drawStringWithBorder(g, s, x - (Const.fontSmall.stringWidth(s) >> 1), y - h - Const.m_fontHeight - (int) (t / 25), ((Integer) e[1]).intValue(), 0);
		}
	}
}
