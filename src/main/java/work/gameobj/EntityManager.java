/*
 * Keeps the client's game-object state in static fields: the current user, other players, NPCs,
 * pets and horses, bag items, skills and shortcut lists. It offers linear lookup, add-or-update
 * and delete helpers over those vectors. Skill records arrive as PacketProcess packet vectors and
 * are stored as MyDataType arrays keyed by field 1. Players, NPCs and pets are objects, and
 * adding, refreshing or removing them also goes through MapEx.updateMapObj and the MapObject
 * minimap table. InitEntityManager must run before the other methods, because most vectors start
 * out null. clearEntity resets map-level lists on every call, and account-level data only when
 * asked.
 */
package work.gameobj;

import base.draw.ISpriteEx;
import base.utils.MyByte;
import base.utils.MyDataType;
import base.utils.MyInteger;
import base.utils.MyLong;
import base.utils.MyString;
import base.utils.Utils;

import java.util.Hashtable;
import java.util.Vector;

import work.api.Const;
import work.api.ImagePointer;
import work.api.ObjectDatabase;
import work.mainjt.BattleBusiness;
import work.mainjt.Business;
import work.mainjt.BusinessOne;
import work.mainjt.BusinessTwo;
import work.mainjt.Engine;
import work.mainjt.GameScreen;
import work.mainjt.MyGameCanvas;
import work.mainjt.PacketProcess;
import work.ui.CtrlManager;
import work.ui.CustomScreen;

public class EntityManager {

	/** 当前角色，必须被初始化 */
	public static User s_pUser;

	/** Other Player */
	public static Vector s_OtherPlayerDB;
	public static Vector equipUserDB;
	/**
	 * Main bag, read directly by getItemAmount, getdteAuto and the filtered bag types of
	 * get_bag_obj_vec; clearEntity swaps in a new Vector instead of emptying this one.
	 */
	public static Vector itemDB;
	public static Vector m_tempItemDB;

	/** Npc */
	public static Vector s_NpcDB;
	/**
	 * Entries are MyDataType arrays with the NPC id in field 0, searched by getTempNpcDB.
	 */
	public static Vector m_tempNpcDB;

	/** Moster or Npc */
	public static Vector m_npcVecInScreen;

	/** 组队 */
	public static Vector s_teamMembers;
	/**
	 * Not created by InitEntityManager; clearEntity sets it back to null.
	 */
	public static MyDataType[] teamLeader;
	public static Hashtable s_refusedAskerList;
	public static OtherPlayer curOther;
	public static Vector m_skillLearnLook;
	public static Vector m_skillCoolDown;// cooldown

	public static ISpriteEx IcoSprie;

	public static MyDataType[] m_skillNormal;

	// 聊天
	public static ISpriteEx ConnectSprie;

	public static ISpriteEx LogoSprite;

	// 真气logo
	public static ISpriteEx m_JtLogoSprite;

	// 多倍积分logo
	public static ISpriteEx m_CLogoSprite;
	public static ISpriteEx m_CLogoSprite_1;

	/** 邀请参加或邀请加入神旨 */
	public static MyDataType m_invite_data;

	// 挖矿
	public static ISpriteEx MiningSprite;
	public static ImagePointer IconImg;

	public static ImagePointer TeamIconImg;

	public static ImagePointer RunDartImg;

	// 暂存怪物
	public static Vector m_mapFindRoadVec;// 用于AI寻路

	/** 当前地图的所有传送点 */
	public static Vector m_switchPointDB;
	/** 当前传送点列表 */
	public static Vector switchPointsList;
	/** 大地图上的所有点 */
	public static Vector m_worldMapVec = new Vector();

	public static ObjectDatabase m_worldMapData = new ObjectDatabase();

	public static int GM_MeColor;
	public static String GM_Message;
	public static String HELPTop_Message;
	public static String HELP_Message;
	public static String m_exitGame_address = "";

	// 坐骑
	public static Vector m_HorseVec;
	/**
	 * Searched before m_HorseVec by getEud, and scanned by addShowPetForUser for the pet to show.
	 */
	public static Vector m_eudemonVec;

	public static Vector m_equipEudemonDB;
	public static Vector m_equipHorseDB;

	// 建造
	public static Vector m_Bag_Build_Npc;
	public static Vector m_Bag_Build_Base;
	public static Vector m_Bag_Build_Adorn;
	public static Vector m_Bag_Build_Special;

	public static Vector m_eudemonSkillVec; // 精灵技能

	// 增加技能
	public static MyDataType[] addSkillData(boolean bAdd, int pos, PacketProcess in, Vector vec) {
		// Stays null when the count is zero; otherwise holds the last record built, which is what
		// the caller gets back.
		MyDataType[] skillData = null;
		// The packet element at pos holds the skill count, and the records follow it directly.
		int nSkillNum = ((MyDataType) in.m_vecPacket.elementAt(pos)).getData();
		for (int i = 0; i < nSkillNum; i++) {
			skillData = new MyDataType[23];
			for (int j = 0; j < 23; j++) {
				if (j < 22) {
					// Each record takes 22 consecutive packet elements; with pos 4, the second
					// skill (i 1) reads elements 27 to 48.
					skillData[j] = (MyDataType) in.m_vecPacket.elementAt(j + 22 * i + pos + 1);
				} else { // 客户端特有数据:M_DuringTime
					// Slot 22 is not sent in the packet and starts at 0 for every record.
					skillData[j] = new MyLong(0);
				}
			}
			// With bAdd true, a skill id already in vec is replaced in place; with bAdd false, the
			// record is appended even if the id is already there.
			if (bAdd) {
				skillIsAdd(skillData, vec);
			} else {
				vec.addElement(skillData);
			}
			// 检测CD
			BattleBusiness.skillNewInCooldown(skillData);
		}
		return skillData;
	}

	// 增加技能列表
	public static MyDataType[] addSkillListData(boolean bAdd, PacketProcess in, Vector vec) {
		MyDataType[] skillData = null;
		// Records are 7 elements long; a packet of 15 elements yields 2 records, starting at
		// indexes 1 and 8.
		int nSkillNum = in.m_vecPacket.size() / 7;
		int skillStPos = 7;
		int i = 0;
		for (i = 0; i < nSkillNum; i++) {
			skillStPos = 7 * i + 1;
			skillData = Utils.dtatVector(7, skillStPos, in.m_vecPacket);
			if (bAdd) {
				skillIsAdd(skillData, vec);
			} else {
				vec.addElement(skillData);
			}
		}
		return skillData;
	}

	// 如果skill存在,则是更新数据;否则任add
	private static void skillIsAdd(MyDataType[] skillData, Vector vec) {
		MyDataType[] skill = null;
		boolean isAdd = true;
		// The match is on field 1 and only the first equal entry is replaced, so a vector that
		// already held one record per id keeps that property.
		for (int i = 0; i < vec.size(); i++) {
			skill = (MyDataType[]) vec.elementAt(i);
			if (skill[1].getData() == skillData[1].getData()) {
				vec.setElementAt(skillData, i);
				isAdd = false;
				break;
			}
		}
		if (isAdd) {
			vec.addElement(skillData);
		}
	}

	public static MyDataType[] getSkillData(int skillLearnID, Vector vec) {
		int nCount = vec.size();
		MyDataType[] skillDB = null;
		// The search runs from the end, so if an id occurs twice, the most recently appended
		// record wins.
		for (int i = nCount - 1; i >= 0; i--) {
			skillDB = (MyDataType[]) vec.elementAt(i);
			if (skillDB[1].getData() == skillLearnID) {
				return skillDB;
			}
		}
		return null;
	}
	
	public static Npc getNpc(int npcID) {
		for (int n = 0, nCount = s_NpcDB.size(); n < nCount; n++) {
			Npc pNpc = (Npc) s_NpcDB.elementAt(n);
			if (pNpc.getID() == npcID) {
				return pNpc;
			}
		}
		return null;
	}

	public static Npc getNpc(int posX, int posY) {
		for (int i = 0, nCount = s_NpcDB.size(); i < nCount; i++) {
			Npc pNpc = (Npc) s_NpcDB.elementAt(i);
			// Matches on map cell coordinates and returns the first NPC in list order on that
			// cell.
			if (pNpc.m_ucmapX == posX && pNpc.m_ucmapY == posY) {
				return pNpc;
			}
		}
		return null;
	}

	public static Npc addNPC(int id, int uiStatusUpdate) {
		// An existing NPC is returned as it is, after its map slot is refreshed; uiStatusUpdate is
		// used only to build a new one.
		Npc pNpc = getNpc(id);
		if (pNpc == null) {
			pNpc = new Npc(uiStatusUpdate);
			s_NpcDB.addElement(pNpc);
		} else {
			MapEx.getInstance().updateMapObj(pNpc, true);
		}
		return pNpc;
	}

	public static void delNpc(int id, Npc npc) {
		int count = s_NpcDB.size();
		for (int i = 0; i < count; i++) {
			// The passed npc is overwritten by each entry in turn, so only the id selects what is
			// removed.
			npc = (Npc) s_NpcDB.elementAt(i);
			if (npc.getID() == id) {
				s_NpcDB.removeElementAt(i);
				MapEx.getInstance().updateMapObj(npc, true);
				// The minimap table is keyed by the id as a string, the same key delOtherPlayer
				// uses.
				MapObject.MiniMapData.remove(id + "");
				return;
			}
		}
	}

	public static void updateNpcFlag(int id, byte flag) {
		Npc npc = getNpc(id);
		if (npc != null) {
			npc.s_taskNpcFlag = flag;
			// Calls addToMiniMap on the NPC after setting the flag, so that it goes through the
			// minimap update.
			npc.addToMiniMap();
		}
		if (m_npcVecInScreen != null) {
			// Entry 0 is never checked, as findScreenNpc puts the player there; entries hold the id
			// in field 0 and the task flag in field 3.
			for (int i = 1; i < m_npcVecInScreen.size(); i++) {
				MyDataType[] data = (MyDataType[]) m_npcVecInScreen.elementAt(i);
				if (data[0].getData() == id) {
					data[3] = new MyInteger(flag);
					break;
				}
			}
		}
	}

	// 获取脚本npc
	public static MyDataType[] getTempNpcDB(int id) {
		for (int i = m_tempNpcDB.size() - 1; i >= 0; i--) {
			MyDataType[] data = (MyDataType[]) m_tempNpcDB.elementAt(i);
			if (data[0].getData() == id) {
				return data;
			}
		}
		return null;
	}

	public static void SomeBodyAddEffect(int nPlayerID, int nEffectID, int showsign) {
		// The current user is checked first; any other id goes to the other-player list, and an
		// unknown id is ignored.
		if (s_pUser != null && s_pUser.getID() == nPlayerID) {

			s_pUser.effectMgr.addEffect(nEffectID, showsign);

			CustomScreen scr = CtrlManager.QueryCustomScreen(7);
			if (scr != null) {
				// Only when custom screen 7 is open and its variable 0 is 0 is variable 2 cleared,
				// the connect time set and packet 1006 sent with byte 1.
				if (scr.getVarAt(0).getData() == 0) {
					scr.setVarAt(2, new MyString(""));
					MyGameCanvas.setConnectNowTime(true, false);
					PacketProcess.getInstance().createPacket(
							1006,
							new MyByte((byte) 1));
				}
			}
		} else {
			OtherPlayer pPlayer = getOtherPlayer(nPlayerID);
			if (pPlayer != null) {
				pPlayer.effectMgr.addEffect(nEffectID, showsign);
			}
		}
	}

	public static OtherPlayer getOtherPlayer(int playerID) {
		// With no current user this returns null even for ids that are in s_OtherPlayerDB.
		if (s_pUser == null) {
			return null;
		}
		if (playerID == s_pUser.getID()) {
			return s_pUser;
		} else {
			for (int n = 0, nCount = s_OtherPlayerDB.size(); n < nCount; n++) {
				OtherPlayer pPlayer = (OtherPlayer) s_OtherPlayerDB
						.elementAt(n);
				if (pPlayer.getID() == playerID) {
					return pPlayer;
				}
			}
		}
		return null;
	}

	public static OtherPlayer addOtherPlayer(int playerID, String name, int uiStatusUpdate,
			int posX, int posY, int pk_val, int respect_val, int pkKillCount) {
		// An existing player keeps its state; the name, position and PK arguments are used only
		// when a new OtherPlayer is built.
		OtherPlayer pPlayer = getOtherPlayer(playerID);

		if (pPlayer == null) {
			pPlayer = new OtherPlayer(posX, posY, (byte) 0,
					pk_val, respect_val, pkKillCount, playerID, name);
			s_OtherPlayerDB.addElement(pPlayer);
		} else {
			MapEx.getInstance().updateMapObj(pPlayer, true);
		}
		return pPlayer;
	}

	/** 删除其它玩家 */
	public static void delOtherPlayer(int otherPlayerID, OtherPlayer pOtherPlayer) {
		// A null object makes the method look the player up by id first; if nothing matches,
		// nothing is removed.
		if (pOtherPlayer == null) {
			for (int n = 0, nCount = s_OtherPlayerDB.size(); n < nCount; n++) {
				OtherPlayer pPlayer = (OtherPlayer) s_OtherPlayerDB
						.elementAt(n);
				if (pPlayer.getID() == otherPlayerID) {
					pOtherPlayer = pPlayer;
					break;
				}
			}
		}

		if (pOtherPlayer != null) {
			s_OtherPlayerDB.removeElement(pOtherPlayer);
			// The minimap key comes from the object's own id, not from otherPlayerID, which may be
			// ignored when an object is passed.
			MapObject.MiniMapData.remove(pOtherPlayer.getID() + "");
			MapEx.getInstance().updateMapObj(pOtherPlayer, true); // 在删除对象时,要删除相应的点
		}
	}

	public static void resetMapObjectCampRelationShip() {
		for (int n = s_OtherPlayerDB.size() - 1; n >= 0; n--) {
			((OtherPlayer) s_OtherPlayerDB.elementAt(n)).reSetCampRelationShip();
		}
		for (int n = s_NpcDB.size() - 1; n >= 0; n--) {
			((Npc) s_NpcDB.elementAt(n)).reSetCampRelationShip();
		}
	}

	/** 查找Pet */
	public static Pet getShowPet(int iPetID) {
		// An id of 0 means no pet, so it short-circuits before the searches.
		if (iPetID == 0) {
			return null;
		}

		// Search order is the user's shown pet, then the user's own pets and horses through
		// getEud, then each other player's shown pet.
		if (s_pUser.getShowPet() != null
				&& s_pUser.getShowPet().getID() == iPetID) {
			return s_pUser.getShowPet();
		}

		Pet pet = getEud(iPetID);
		if (pet != null) {
			return pet;
		}
		OtherPlayer pPlayer = null;
		for (int n = 0, nCount = s_OtherPlayerDB.size(); n < nCount; n++) {
			pPlayer = (OtherPlayer) s_OtherPlayerDB.elementAt(n);
			if (pPlayer.getShowPet() != null
					&& pPlayer.getShowPet().getID() == iPetID) {
				return pPlayer.getShowPet();
			}
		}
		return null;
	}

	/** 移除Pet */
	public static void deleteShowPet_ByPlayer(int playerId) {
		// getOtherPlayer can return the current user, so this also clears the user's shown pet.
		OtherPlayer pPlayer = getOtherPlayer(playerId);
		if (pPlayer != null && pPlayer.getShowPet() != null) {
			MapEx.getInstance().updateMapObj(pPlayer.getShowPet(), true);
			pPlayer.setShowPet(null);
		}
	}

	public static void addShowPetForUser() {
		Pet eud = null;
		for (int i = 0; i < m_eudemonVec.size(); i++) {
			eud = (Pet) m_eudemonVec.elementAt(i);
			// Only the first pet whose byte parameter 5 is 1 is shown; if none matches, the user's
			// shown pet is left unchanged.
			if (eud.getByteParamAt(5) == 1) {
				eud.followObject_setPosTo(s_pUser);
				s_pUser.setShowPet(eud);
				return;
			}
		}
	}

	/** 增加Pet */
	public static void addShowPet(OtherPlayer pUser, Pet pIPet, boolean bPet) {
		if (pUser.getShowPet() != null) {
			// Showing the same pet again with bPet false changes nothing; otherwise the old pet's
			// map slot is refreshed before it is replaced.
			if (!bPet
					&& pIPet != null && pUser.getShowPet().getID() == pIPet
							.getID()) {
				return;
			}
			MapEx.getInstance().updateMapObj(pUser.getShowPet(), true);
		}
		pUser.setShowPet(pIPet);
		// A null pet only clears the shown pet, so following, camp and colour are set only for a
		// real pet.
		if (pIPet == null) {
			return;
		}
		pIPet.followObject_setPosTo(pUser);
		pIPet.setCampRelationShip(pUser.getCampRelationShip()); // Pet的阵营关系必须符合Player的
		pIPet.setNameColor(pUser.nameColor);
	}

	public static ItemEx addItem(int iItemTypeID, int iAmount, String name, Vector vec) {
		// Always appends, with no check for an existing entry of the same type or id.
		ItemEx item = new ItemEx(iItemTypeID, iAmount, name);
		vec.addElement(item);
		return item;
	}

	public static boolean delItem(int iItemID, Vector vec) {
		int n = 0;
		int nCount = vec.size();

		for (n = 0; n < nCount; n++) {
			ItemEx pDBItem = (ItemEx) vec.elementAt(n);
			if (pDBItem.m_ID == iItemID) {
				vec.removeElementAt(n);
				// 删除了道具,刷新快捷栏标记
				if (pDBItem.ucPosition == 0) {
					GameScreen.getInstance().processShortCutItem(
							pDBItem.itemTypeID, true);
				} else {
					// 设置武器类型
					isItemWeapon(pDBItem.idKeeper, pDBItem.ucPosition, 0);
				}
				return true;
			}
		}
		return false;
	}

	/** 是否是武器 */
	public static boolean isItemWeapon(int playid, int position, int type) {
		// Only the current user's equipment is tracked; other players and slots other than 9 and
		// 13 return false with no change.
		if (playid != s_pUser.getID()) {
			return false;
		}
		if (position == 13) {// 副手
			// m_equipType packs the main-hand type in its two lowest decimal digits and the
			// off-hand type in the hundreds and above; from 305, off-hand type 2 gives 205.
			s_pUser.m_equipType = (short) ((s_pUser.m_equipType % 100) + (type * 100));
		} else if (position == 9) {// 主手
			// From 305, main-hand type 7 gives 307; a main-hand type of 100 or more would spill
			// into the off-hand part.
			s_pUser.m_equipType = (short) (((s_pUser.m_equipType / 100) * 100) + type);
		} else {
			return false;
		}

		GameScreen.getInstance().procShortCutGrayImage(); // 更新快捷栏灰阶
		return true;
	}

	/**
	 * @param iItemID
	 *            唯一性
	 */
	public static ItemEx getItem(int iItemID, Vector vec) {
		int nCount = vec.size();
		for (int n = 0; n < nCount; n++) {
			ItemEx pItem = (ItemEx) vec.elementAt(n);
			if (pItem.m_ID == iItemID) {
				return pItem;
			}
		}
		return null;
	}

	public static ItemEx getItemByTypeID(int iItemTypeID, Vector vec, boolean bMinAmount) {
		int nCount = vec.size();
		ItemEx pItem = null;
		ItemEx pMinItem = null;
		for (int n = 0; n < nCount; n++) {
			pItem = (ItemEx) vec.elementAt(n);
			if (pItem.itemTypeID == iItemTypeID) {
				// Stackable items with bMinAmount true keep the stack with the smallest amount,
				// and the earlier one wins a tie; any other match returns the first item of that
				// type at once.
				if (pItem.typeOverAdd() && bMinAmount) {
					if (pMinItem == null || pMinItem.amount > pItem.amount) {
						pMinItem = pItem;
					}
				} else {

					return pItem;
				}
			}
		}
		return pMinItem;
	}

	public static int getItemAmount(int itemID) {
		ItemEx pDBItem = null;
		int nAmount = 0;
		int n = 0;
		for (n = itemDB.size() - 1; n >= 0; n--) {
			pDBItem = (ItemEx) itemDB.elementAt(n);
			if (pDBItem.itemTypeID == itemID) {
				// Stackable items add up: stacks of 5 and 3 give 8. A non-stackable match returns
				// 1 at once, dropping any sum counted so far.
				if (pDBItem.typeOverAdd()) {
					nAmount += pDBItem.amount;
				} else {
					return 1;
				}
			}
		}
		return nAmount;
	}

	public static void updateItemDBSequence(Vector itemVec) {
		int iItemTypeID_prv = 0;
		int iItemTypeID_nxt = 0;
		ItemEx pItemEx_prv = null;
		ItemEx pItemEx_nxt = null;
		ItemEx pItemEx_tmp = null;

		// Each outer pass moves the item with the smallest convertInt key among indexes 0..n to
		// index n, so the vector ends in descending key order.
		for (int n = itemVec.size() - 1; n >= 0; n--) {
			pItemEx_nxt = (ItemEx) itemVec.elementAt(n);

			for (int nsec = n - 1; nsec >= 0; nsec--) {
				pItemEx_prv = (ItemEx) itemVec.elementAt(nsec);

				iItemTypeID_prv = ItemEx
						.convertInt(pItemEx_prv.itemTypeID);
				iItemTypeID_nxt = ItemEx
						.convertInt(pItemEx_nxt.itemTypeID);

				if (iItemTypeID_nxt > iItemTypeID_prv) {
					pItemEx_tmp = pItemEx_prv;
					// Keys [1,3,2] become [2,3,1] after the first pass and [3,2,1] after the
					// second.
					itemVec.setElementAt(pItemEx_nxt, nsec); // Switch

					itemVec.setElementAt(pItemEx_tmp, n);
					pItemEx_nxt = pItemEx_tmp;
				}
			}
		}
	}

	public static Pet getEud(int iID) {
		// Pets are searched before horses, so an id present in both lists resolves to the pet.
		Pet pet = getPet(iID);
		if (pet == null) {
			pet = getHorse(iID);
		}

		return pet;
	}

	// 通过ID查找 精灵 数据
	public static Pet getPet(int iID) {
		Pet pet;
		for (int i = 0; i < m_eudemonVec.size(); i++) {
			pet = (Pet) m_eudemonVec.elementAt(i);
			if (pet.getID() == iID) {
				return pet;
			}
		}

		return null;
	}

	// 通过ID查找 坐骑 数据
	public static Pet getHorse(int iID) {
		Pet pet;
		for (int i = 0; i < m_HorseVec.size(); i++) {
			pet = (Pet) m_HorseVec.elementAt(i);
			if (pet.getID() == iID) {
				return pet;
			}
		}

		return null;
	}

	public static MapObject getMapObj(int id, int type) {
		switch (type) {
		case 1:
			// A type 1 lookup with id 0 returns null; any other type 1 id falls through to the
			// player lookup of case 64.
			if (id == 0) {
				return null;
			}
		case 64:
			return getOtherPlayer(id);
		case 8:
		case 4:
			// Types 8 and 4 both resolve against the NPC list.
			return getNpc(id);
		case 2:
			return getShowPet(id);
		default:
			return null;
		}
	}

	/**
	 * 按背包类型获取对应的对象列表
	 *
	 * @param param
	 *            会影响返回数据
	 * @return null:未知类型
	 */
	public static Vector get_bag_obj_vec(int type, int param) {
		Vector vec = null;
		// Type 1, 32, 256, 2048, 16384 and 65536 return the live store vectors, so a caller that
		// changes them changes the stored data; unknown types return null.
		switch (type) {
		case 1:
			vec = itemDB;// item_bag
			break;
		case 2:
		case 4:
		case 8:
		case 16:
			vec = new Vector();
			ItemEx item = null;
			// Walking backwards and inserting at index 0 keeps the filtered items in itemDB order.
			for (int i = itemDB.size() - 1; i >= 0; i--) {
				item = (ItemEx) itemDB.elementAt(i);
				if (ItemEx.testItemBagType(type, item.itemTypeID, param)) {
					vec.insertElementAt(item, 0);
				}
			}
			break;
		case 32:
			vec = m_tempItemDB;
			break;
		case 256:
			vec = s_OtherPlayerDB;
			break;
			// 精灵/坐騎共存
		case 1024:
			Vector allv = new Vector();
			// Horses are inserted first and pets then go in ahead of them, so horses [H1,H2] and
			// pets [E1] give [E1,H1,H2].
			for (int i = m_HorseVec.size() - 1; i >= 0; i--) {
				allv.insertElementAt(m_HorseVec.elementAt(i), 0);
			}
			for (int i = m_eudemonVec.size() - 1; i >= 0; i--) {
				allv.insertElementAt(m_eudemonVec.elementAt(i), 0);
			}
			vec = allv;
			break;
		case 2048:
			vec = m_eudemonVec;// 精灵
			break;
		case 2048 << 3:
			vec = m_HorseVec;// 坐骑
			break;
		case 65536:
			// 技能学习
			vec = m_skillLearnLook;
			break;
		case 2048 << 6:
			// 战斗技能//item_act
			if (BusinessTwo.m_skillequipmagic != null) {
				vec = BusinessTwo.m_skillequipmagic;
			} else {
				vec = new Vector();
			}
			break;
		case 2048 << 7:
			// 上马技能//item_rider
			if (BusinessTwo.m_skillequipmagic_eudemon == null) {
				// When BusinessTwo has no equipped list, the live m_eudemonSkillVec is returned;
				// otherwise a new vector is built with the m_eudemonSkillVec entries first, then
				// BusinessTwo's.
				vec = m_eudemonSkillVec;
			} else {
				vec = new Vector();
				for (int i = BusinessTwo.m_skillequipmagic_eudemon.size() - 1; i >= 0; i--) {
					vec.insertElementAt(BusinessTwo.m_skillequipmagic_eudemon
							.elementAt(i), 0);
				}
				for (int i = m_eudemonSkillVec.size() - 1; i >= 0; i--) {
					vec.insertElementAt(m_eudemonSkillVec.elementAt(i), 0);
				}
			}
			break;
		case 2048 << 8:
			vec = m_Bag_Build_Npc;// build_npc
			// A build bag that was never created is returned as a new empty Vector, so callers
			// never get null for these four types.
			if (vec == null) {
				vec = new Vector();
			}
			break;
		case 2048 << 9:
			vec = m_Bag_Build_Base;// build
			if (vec == null) {
				vec = new Vector();
			}
			break;
		case 2048 << 10:
			vec = m_Bag_Build_Adorn;// build_adorn
			if (vec == null) {
				vec = new Vector();
			}
			break;
		case 2048 << 11:
			vec = m_Bag_Build_Special;// build_special
			if (vec == null) {
				vec = new Vector();
			}
			break;
		}

		return vec;
	}

	/**
	 * 获得最小商品
	 *
	 * @param isJXL
	 *            是否精炼
	 * @return null:没找到
	 */
	public static ItemEx getdteAuto(boolean isJXL) {
		ItemEx item = null;
		for (int i = itemDB.size() - 1; i >= 0; i--) {
			ItemEx tmp = (ItemEx) itemDB.elementAt(i);
			// Only items that pass bag type 8 with param -1 are considered.
			if (ItemEx.testItemBagType(8, tmp.itemTypeID, -1)) {
				if (isJXL) {// 可精炼
					// The tens digit of userRule selects items: 0 is always excluded, 2 is
					// excluded when isJXL is true and 1 when it is false, so userRule 15 qualifies
					// only when isJXL is true and 35 qualifies in both cases.
					if ((tmp.userRule / 10 != 0) && (tmp.userRule / 10 != 2)) {
						// Keeps the candidate with the largest convertInt key; the strict
						// comparison keeps the later-indexed item on a tie, because the scan runs
						// from the end.
						if (item == null
								|| ItemEx.convertInt(item.itemTypeID) < ItemEx
										.convertInt(tmp.itemTypeID)) {
							item = tmp;
						}
					}
				} else {// 不可精炼
					if ((tmp.userRule / 10 != 0) && (tmp.userRule / 10 != 1)) {
						if (item == null
								|| ItemEx.convertInt(item.itemTypeID) < ItemEx
										.convertInt(tmp.itemTypeID)) {
							item = tmp;
						}
					}
				}
			}
		}
		return item;
	}

	// 检测同技能只有一个数据
	public static MyDataType[] getShortCutDB(int skill_id, Vector shortCutVec) {
		MyDataType[] pDBSkill = null;

		for (int n = shortCutVec.size() - 1; n >= 0; n--) {
			pDBSkill = (MyDataType[]) shortCutVec.elementAt(n);
			if (pDBSkill[1].getData() == skill_id) {
				return pDBSkill;
			}
		}
		return null;
	}

	public static Vector getShortCutVector() {
		// Bit 8 of User.user_show_sign switches between the two shortcut lists, so every read and
		// write of the shortcuts must go through this choice.
		return (User.user_show_sign & 8) != 0 ? m_shortCutDB_battle
				: m_shortCutDB;
	}

	public static Vector m_shortCutDB;// 技能、使用物品
	public static Vector m_shortCutDB_battle;// 技能、使用物品 切磋

	public static void InitEntityManager() {

		// Creates the vectors the other methods read without null checks; teamLeader,
		// m_skillNormal and the build bags are left null here.
		m_HorseVec = new Vector();
		equipUserDB = new Vector(2);
		itemDB = new Vector(2);
		m_tempItemDB = new Vector();
		s_NpcDB = new Vector(2);
		m_tempNpcDB = new Vector();
		s_OtherPlayerDB = new Vector(2);

		m_skillLearnLook = new Vector(7);
		m_skillCoolDown = new Vector();

		s_teamMembers = new Vector();
		s_refusedAskerList = new Hashtable();
		m_npcVecInScreen = new Vector();
		m_mapFindRoadVec = new Vector(2);

		m_eudemonVec = new Vector();
		m_equipEudemonDB = new Vector(2);
		m_equipHorseDB = new Vector(2);
		m_eudemonSkillVec = new Vector(2);

		m_switchPointDB = new Vector(2);
		switchPointsList = new Vector();
		IcoSprie = ISpriteEx.read_ISpriteEx(2020000, 0);
		// playTimeS is set on both sprites right after they are loaded.
		IcoSprie.playTimeS = 999000;

		ConnectSprie = ISpriteEx.read_ISpriteEx(6040000, 0);
		ConnectSprie.playTimeS = 999000;

		MiningSprite = ISpriteEx.read_ISpriteEx(2070000, 0);
		IconImg = new ImagePointer(4521916, 0);
		TeamIconImg = new ImagePointer(30014);
		RunDartImg = ItemEx.getItemTypeImageIndex(2911);

		m_shortCutDB = new Vector();
		m_shortCutDB_battle = new Vector();
	}

	public static void clearEntity(boolean clearPlayerData) {

		if (EntityManager.s_pUser != null) {
			// The user's event and path finding are stopped before s_pUser is dropped or map data
			// is rebuilt.
			EntityManager.s_pUser.removeEventAndFindPath(false, 0);
		}
		if (clearPlayerData) {
			BusinessTwo.getBusiness().SystemHelpStr = null;
			BusinessOne.getBusiness().m_unBinding = 0;
			// Nulling the user here makes the later check before m_autoFindRoad false, so that
			// step never runs once player data is cleared.
			s_pUser = null;
			equipUserDB = null;

			m_tempItemDB = null;
			// Item lists are replaced with new Vectors while team, skill and pet lists are emptied
			// in place, so outside references to the old item vectors keep their contents.
			m_tempItemDB = new Vector();
			equipUserDB = new Vector(2);

			s_teamMembers.removeAllElements();

			itemDB = null;
			itemDB = new Vector(2);

			teamLeader = null;
			User.autoJoinFlag = false;
			User.m_tutorMode = 0; // 隐面模式: 下线后取消隐匿面

			User.EnemyCampS = null; // 关闭按键精灵设置的敌对怪物对象
			User.m_enenyCampSpecial = -1;
			Const.autoAskingFlag = false;
			BusinessOne.getBusiness().onInitChat();

			m_skillLearnLook.removeAllElements();
			m_skillCoolDown.removeAllElements();

			m_eudemonVec.removeAllElements();
			m_HorseVec.removeAllElements();

			m_equipEudemonDB.removeAllElements();
			m_equipHorseDB.removeAllElements();
			m_skillNormal = null; // 常规技能

			m_invite_data = null;

			m_eudemonSkillVec.removeAllElements();

			if (s_pUser != null) {
				s_pUser.m_autoFindRoad = null;
			}

			// With player data cleared, the engine state goes to GAME_STATE_IS_ALL before the
			// map-level reset below sets GAME_STATE_RUNNING.
			Engine.getInstance().enterState(
					Engine.GAME_STATE_IS_ALL, true);

			m_shortCutDB.removeAllElements();
			m_shortCutDB_battle.removeAllElements();
			BusinessTwo.getBusiness().free_team_pk_tip();
			GameScreen.setEquipDurableSign((byte) 0);

			m_worldMapVec.removeAllElements();
			m_worldMapData.clear();
			BusinessOne.closechatwndindex = -1;
		}

		// From here on the reset runs on every call, clearing map-level objects for a map change
		// as well as for logout.
		OtherPlayer.DrawTitleKey = 0;

		curOther = null;
		s_NpcDB = null;
		// The NPC, player, path-finding and switch-point lists are swapped for new Vectors, so any
		// reference taken earlier still points to the old contents.
		s_NpcDB = new Vector(2);
		m_tempNpcDB = null;
		m_tempNpcDB = new Vector();
		s_OtherPlayerDB = null;
		s_OtherPlayerDB = new Vector(2);
		m_mapFindRoadVec = null;
		m_mapFindRoadVec = new Vector(2);
		Engine.getInstance().enterState(
				Engine.GAME_STATE_RUNNING, false);
		m_switchPointDB = null;
		m_switchPointDB = new Vector(2);
		switchPointsList.removeAllElements();
		m_npcVecInScreen = null;
		m_npcVecInScreen = new Vector();
		
		// The draw list is replaced so that no removed object stays queued for drawing.
		MapEx.getInstance().m_DrawObjVec = new Vector(5);
		
		ImagePointer.clearObjImg();
		Business.screenNpcIndex.removeAllElements();// 删除挂机屏内怪物id
		BattleBusiness.clearBattleData();
		User.m_TeamPK_EnemyPerson.clear();
		User.m_PK_banner = null;
		
		GameScreen.setObjectLifeResume(0, false);
		GameScreen.m_digitCountDown = null;
		GameScreen.m_warPercentage = -1;
		MapObject.m_focusMapObject = null;
		MapObject.MiniMapData.clear();
		// Build bags may never have been created, hence the null checks before emptying them.
		if (m_Bag_Build_Npc != null) {
			m_Bag_Build_Npc.removeAllElements();
		}
		if (m_Bag_Build_Base != null) {
			m_Bag_Build_Base.removeAllElements();
		}
		if (m_Bag_Build_Adorn != null) {
			m_Bag_Build_Adorn.removeAllElements();
		}
		if (m_Bag_Build_Special != null) {
			m_Bag_Build_Special.removeAllElements();
		}
	}
}
