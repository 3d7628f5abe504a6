/*
 * Models another player on the map and serves as base class for the local user. Most attributes
 * are read by slot index from the server-filled info list. ID, name, look, life and anger fall
 * back to the constructor values while the list is still too short to hold their slot. Each update
 * runs the inherited update, then any pending event, then moves and updates the player's shown
 * pet. draw places the body on screen with terrain height, adds a shadow copy, the name, guild and
 * team marks and a focused life bar, then draws effects. The static followX/followY pair carries
 * the result of the follow-position search to its caller.
 */
package work.gameobj;

import javax.microedition.lcdui.Graphics;

import base.draw.ISpriteEx;
import base.utils.MyDataType;
import work.api.Const;

/**
 * 其他玩家 (也是 User 的基类). m_InfoData 的布局与用户相同:
 * 2 id, 3 造型, 4 名字, 5 等级, 6 阵营*10+扫描, 10/11 生命, 12/13 法力, 14 怒气, 33 效果标志,
 * 38 帮派名, 44 阵营ID; 尚未收到时使用构造参数.
 */
public class OtherPlayer extends MapObject {
	public static int DrawTitleKey;               // 记录横幅编号
	public static int PLAYER_HORSE_POSITION = 1;  // 骑乘时人物图片从此精灵图片位开始 (槽0为坐骑)
	/**
	 * Shared by all instances and written only when getNewPositionFollowTeamLeader returns true,
	 * so read them straight after that call.
	 */
	public static int followX;                      // getNewPositionFollowTeamLeader 的结果
	public static int followY;

	public boolean haveHorse;
	public int m_prepareTargetType;               // 1 事件对象 2 准备的目标
	public Pet m_showPet;
	protected int m_mapID;
	protected byte m_make;
	protected int m_hair, m_hairColor;
	/**
	 * Life given at construction. It answers both current and max life until slots 10 and 11
	 * exist, and setCurLifeValue keeps it in step with slot 10.
	 */
	private int m_life;

	public OtherPlayer(int MapID, int ID, byte ucMake, int LookFace, int mapX, int mapY, int sLife, String Name) {
		super(mapX, mapY, 0, LookFace, sLife, ID);
		m_ObjType = 64;
		m_mapID = MapID;
		m_make = ucMake;
		m_life = sLife;
		m_name = Name;
		nameColor = Const.colorValArray[2];
	}

	/** 在(x,y)旁找一个跟随位置: 先试方向背后 range 格, 再由近到远找不阻挡的格子 */
	public static boolean getNewPositionFollowTeamLeader(int block, int x, int y, int dir, int unused, int range) {
		MapEx map = MapEx.getInstance();
		int bx = x, by = y;
		switch (dir) {
		case 0: by -= range; break;
		case 1: bx -= range; break;
		case 2: by += range; break;
		default: bx += range; break;
		}
		if (!map.isBlock(block, bx, by)) {
			followX = bx;
			followY = by;
			return true;
		}
		for (int r = 1; r <= range; r++) {
			for (int dy = -r; dy <= r; dy++) {
				for (int dx = -r; dx <= r; dx++) {
					// Only cells with |dx| or |dy| equal to r lie on the ring's edge, so cells of
					// smaller rings are not tested again.
					if ((Math.abs(dx) == r || Math.abs(dy) == r) && !map.isBlock(block, x + dx, y + dy)) {
						followX = x + dx;
						followY = y + dy;
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * True when the info list is long enough to hold slot i. Getters with a constructor fallback
	 * test it; the others read their slot directly.
	 */
	private boolean has(int i) {
		return i < m_InfoData.size();
	}

	public int getID() {
		return has(2) ? getIntParamAt(2) : m_ID;
	}

	public String getName() {
		return has(4) ? getStringParamAt(4) : super.getName();
	}

	public int getLevel() {
		return getByteParamAt(5);
	}

	public byte getScan() {
		// Integer division of slot 6 by 10, e.g. a stored 37 returns 3.
		return (byte) (getByteParamAt(6) / 10);
	}

	public int getLookFace() {
		return has(3) ? getIntParamAt(3) : m_lookFace;
	}

	public int getCurLifeValue() {
		return has(10) ? getIntParamAt(10) : m_life;
	}

	public void setCurLifeValue(int v) {
		m_life = v;
		setParamAt(10, v);
	}

	public int getMaxLifeValue() {
		return has(11) ? getIntParamAt(11) : m_life;
	}

	public void setMaxLifeValue(int v) {
		setParamAt(11, v);
	}

	public int getCurManaValue() {
		return getIntParamAt(12);
	}

	public void setCurManaValue(int v) {
		setParamAt(12, v);
	}

	public int getMaxManaValue() {
		return getIntParamAt(13);
	}

	public void setMaxManaValue(int v) {
		setParamAt(13, v);
	}

	public short getCurAngerp() {
		return has(14) ? getShortParamAt(14) : super.getCurAngerp();
	}

	public void setAngerp(int v) {
		super.setAngerp(v);
		setParamAt(14, v);
	}

	public int getEffectSign() {
		return getIntParamAt(33);
	}

	protected void setEffectSign(int v) {
		setParamAt(33, v);
	}

	public int getCampID() {
		return getIntParamAt(44);
	}

	/**
	 * Riding adds 2 to the base speed, e.g. 4 becomes 6.
	 */
	public short getMoveSpeed() {
		return (short) (haveHorse ? m_moveSpeed + 2 : m_moveSpeed);
	}

	/** 跟随距离 */
	public int getEventRange() {
		// One cell more while riding.
		return haveHorse ? 3 : 2;
	}

	/**
	 * Frame count of the action picked by the current action flag; 0 while no body sprite is
	 * loaded.
	 */
	public int getCurActionLen() {
		return pBody != null ? pBody.getActionLen(getActionIndex(m_ucActionFlag)) : 0;
	}

	public Pet getShowPet() {
		return m_showPet;
	}

	/**
	 * Links the pet back through its Owner field, so update can drag it along; a null pet only
	 * clears the reference held here.
	 */
	public void setShowPet(Pet pet) {
		m_showPet = pet;
		if (pet != null) {
			pet.Owner = this;
		}
	}

	public boolean isContains() {
		return EntityManager.s_OtherPlayerDB != null && EntityManager.s_OtherPlayerDB.contains(this);
	}

	/** 阵营关系: 组队PK对手为敌对(0), 否则按阵营 */
	public void reSetCampRelationShip() {
		// A player whose id is in the team-PK enemy table is forced to relation 0 and its name
		// colour refreshed; everyone else falls back to the inherited camp rule.
		if (User.m_TeamPK_EnemyPerson.get(getID()) != null) {
			setCampRelationShip((byte) 0);
			reSetNameColor();
		} else {
			super.reSetCampRelationShip();
		}
	}

	public void resetHair(int hair, int color) {
		m_hair = hair;
		m_hairColor = color;
		if (pBody != null) {
			// Sprite slot 1 takes the code hair*100+color, e.g. hair 3 colour 2 gives 302. The
			// values are still stored when no body sprite exists yet.
			ISpriteEx.setISpImg(pBody, 1, hair * 100 + color);
		}
	}

	/** 分身(效果64)结束 */
	public void freeShadowData() {
		setEffectMode(64, false);
	}

	/** 分身位置跟随本体 (分身与本体同位绘制) */
	public void resetShadowPos() {
	}

	public ISpriteEx getPrepareEffect() {
		// Builds the effect from element 17 of the prepared skill data, aimed at getPrepareTarget;
		// null when nothing is being prepared.
		return m_prepareSkill != null ? createBattleEffect(m_prepareSkill[17].getData(), this, getPrepareTarget()) : null;
	}

	protected MapObject getPrepareTarget() {
		return m_prepareTarget;
	}

	public boolean setBattlePrepareData(MapObject target, int skill, int skillID, int skillSpaceTime, MyDataType[] skillflag) {
		// Records 2 when a target is given and 0 otherwise, before the inherited setup runs.
		m_prepareTargetType = target != null ? 2 : 0;
		return super.setBattlePrepareData(target, skill, skillID, skillSpaceTime, skillflag);
	}

	/** 方向键移动一步 */
	public boolean TestMove(int key, boolean checkBlock, boolean center, short speedX, short speedY) {
		// A step is refused only while effect modes 2 and 4 are both set.
		if (checkEffectMode(2) && checkEffectMode(4)) {
			return false;
		}
		return stepMove(key, checkBlock, center, speedX, speedY);
	}

	public void update() {
		super.update();
		if (m_eventWillToDo != 0) {
			doEvent();
		}
		// The shown pet is moved toward this player and updated from here, once per call of
		// update.
		if (m_showPet != null) {
			m_showPet.followObject_moveTo(this);
			m_showPet.update();
		}
	}

	// ---------------------------------------------------------------- 绘制
	protected boolean getDrawNameKey() {
		return true;
	}

	protected boolean getDrawSynKey() {
		// The guild line is drawn only when slot 38 holds a non-empty name.
		return getStringParamAt(38).length() > 0;
	}

	protected void drawName(Graphics g, String name, int x, int y) {
		Utils_drawName(g, name, x, y, nameColor);
	}

	private static void Utils_drawName(Graphics g, String s, int x, int y, int c) {
		base.utils.Utils.drawStringWithBorder(g, s, x, y, c, 0);
	}

	/** 队伍标记, 返回画出的文字 */
	protected String DrawTeamString(OtherPlayer leader, Graphics g, int x, int y) {
		return null;
	}

	public void draw(Graphics g) {
		if (!getDrawObjectKey()) {
			return;
		}
		MapEx map = MapEx.getInstance();
		int x = map.worldtoscreenPosX(m_Left);
		// The terrain height of the player's cell raises the sprite.
		int y = map.worldtoscreenPosY(m_Top) - map.getHeight(m_ucmapX, m_ucmapY);
		// Name placement uses the height of the first frame of the first action, at least 45
		// pixels, so a short or missing sprite still gets its name above it.
		int h = pBody != null ? Math.max(pBody.get_FirstAction_FirstFrame_H(), 45) : 45;
		if (checkEffectMode(64)) { // 分身
			// With effect 64 a second copy is drawn one cell to the left, before the real body.
			drawObject(g, x - MapEx.cellWidth, y);
		}
		drawObject(g, x, y);
		// The name line sits one font height above the sprite top; the guild line, when drawn,
		// goes one more font height up.
		int ny = y - h - Const.m_fontHeight;
		// getDrawNameKey returns true in this class, so the other two conditions only matter where
		// it is overridden.
		if (getDrawNameKey() || MapEx.m_drawObjSign || getFocusedMapObjID() == getID()) {
			String name = getName();
			int w = Const.fontSmall.stringWidth(name);
			drawName(g, name, x - (w >> 1), ny);
			// Bit 0x200000 of the effect sign requests the team mark just left of the name.
			if ((getEffectSign() & 0x200000) != 0) {
				DrawTeamString(this, g, x - (w >> 1) - 2, ny);
			}
			if (getDrawSynKey()) {
				String syn = getStringParamAt(38);
				ny -= Const.m_fontHeight;
				drawName(g, syn, x - (Const.fontSmall.stringWidth(syn) >> 1), ny);
			}
		}
		// The life bar is drawn only for the focused player, and not for the local user.
		if (getFocusedMapObjID() == getID() && this != EntityManager.s_pUser) {
			drawLife(g, x - 11, y - h, 20, 4);
		}
		drawEffect(g, x, y);
		drawBattleEffect(g, x, y, h);
	}
}
