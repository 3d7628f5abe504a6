package work.mainjt;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import base.utils.MyByte;
import base.utils.MyDataType;
import base.utils.MyInteger;
import base.utils.MyShort;
import base.utils.MyString;
import base.utils.TCPBase;
import work.api.Const;
import work.gameobj.EntityManager;
import work.gameobj.ItemEx;
import work.gameobj.MapEx;
import work.gameobj.MapObject;
import work.gameobj.Npc;
import work.gameobj.OtherPlayer;
import work.gameobj.Pet;
import work.gameobj.User;
import work.mainjt.Ajt.MyMidlet;
import work.ui.Button;
import work.ui.CtrlManager;
import work.ui.CustomScreen;
import work.ui.Grid;

/**
 * 收包分发与几个发包函数. 应答字段 (下标即 m_vecPacket 下标; b/s/i/str 见 PacketProcess):
 * 账号服
 *  1077 服务器列表  b 0, i 0, b n, n*(str 名称, str 服务器键, b 状态0..3, b 线路数)
 *  1051/1065 登录   b 结果(非0: str 提示); 0: i usID, i randdata, str 游戏服"host:port",
 *                   b 试玩, str 试玩昵称(""无), str 加载提示, str 绑定地址, 角色表(b n, n*30 字段)
 *  1504 更新        b 有更新, str 提示, str 下载地址, str 选项...
 *  1055/1064/1097   b 结果, str 提示
 * 游戏服
 *  1001 建角结果    b 结果(非0: str 提示); 0: 角色表      1602 b 1, i 角色号1..10, str 说明
 *  1081 进入/离开   b 0 进图: i 地图, i 地图类型, s x, s y, 用户 m_InfoData...;
 *                   b 1 str 提示; b 2 回登录; b 3 角色表
 *  1005 他人走动    i id, i 方向*1000000+x*1000+y, i 地图
 *  1010 出现        b 种类(1 玩家 8 NPC), s x, s y, m_InfoData...   1011 消失  b 种类, i id
 *  1006 b 0, 用户 m_InfoData...(刷新)
 *  1012 物品        b 1 增: i id, i 类型, s 数量, str 名, b 位置, i 所有者, i 规则, i 价格, s 上限, i 标志
 *                   b 2 删: i id;  b 3 数量: i id, s 数量
 *  1033 商店        s 子类, i npc, s n, n*(i id, i 类型, s 数量, str 名, i 价格)
 *  2032 NPC 对话    s 0, s 0, i 0, s 输入上限, b 选项号, b 行类型, str 文本 (GameScreen.makeNPCDialog)
 *  1041 战斗        i 批号, b n, n*5 效果字段, 5 个结果字段 (BattleBusiness)
 *  1049 复活        s 1, b 0 死亡: str 提示, b n, n*str 菜单;  b 1 已复活
 *  1023 组队        s 12 升队长 i id; s 1 离队 i id, str 队长名; s 11 解散; s 3 被踢 i id;
 *                   s 5 i id, i 项, i 值; s 7 b 是队长, 8 字段成员记录
 *  1107 s 25        i 帮派, str 名, str 帮名 (邀请入帮)
 *  1103 技能        s 0 b n, n*22 字段; s 1 22 字段 (普通攻击)
 *  1311 s 6         s 版本, s n, n*(i 键, i 类型, i 击退, i 闪烁)
 *  1145 寻路        b 0, i npc, s n, n*(i 地图, i x, i y, i 标志)
 *  1578 世界地图    b 3 s n, n*(s x, s y, i id, str 名); b 4 i 城市, s n, n*(i 地图, str 名)
 *  1032 查看        b 子类, i 图标类型, i 颜色, i 颜色2, b n, n*str (首行为名称)
 *  1000 消息        b 方式(0 提示框 1 消息栏 2 飘字 3 居中队列 4 公告 5 回登录 6 战斗 7 消息窗 8 帮助), str 文本
 *  1020 问询        str 文本, b 有输入框, 模板字段... (确定原样回送, 拒绝置 [2]=0)
 *  1021 邀请        b 同意偏移, b 拒绝偏移, str 文本, str 名字, 邀请数据
 *  1030 翻页列表    i 窗口, i 表格, s 总页数, b 列数, s 行数, 行*(i id, 列*str)
 *  2026 聊天        str "*频道"+文本, str 私聊对象, str 发送者 (BusinessOne.receiveChat)
 *  1031 填表        i 窗口, i 表格, s 总页数(<0 不改), s 行数, 行*(i 列掩码, 各列 i up, i down, i left, i right,
 *                   i 颜色, str 文本, str 存串(""同文本))   (105 未开时打开收件箱)
 *  1130 宠物        b 0, s n, n*19 字段 (Pet.m_InfoData)
 *  1500 邮件        s 1 打开写信; s 4 打开收件箱; s 10 i id, str 名字 (收件人); s 14 已发出
 */
public class CmdProcessor {
	public static Engine engine;
	public static byte ucTryGame;

	public CmdProcessor(Engine e) {
		engine = e;
	}

	public static void processHttpResponse(CNetPacketData p) {
		try {
			int sub = p.m_vecPacket.size() > 0 ? p.getIntParamAt(0) : 0;
			Business bz = Business.getBusiness();
			switch (p.m_usCmd) {
			case 1077: bz.loadServerList(p, CtrlManager.openCtrl(4), 0); break;
			case 1051: case 1065: login(p); break;
			case 1504: update(p); break;
			case 1055: case 1064: case 1097:
				CtrlManager.MessageBox(p.getStringParamAt(1));
				if (sub == 0) CtrlManager.closeCtrl(p.m_usCmd == 1064 ? 115 : 114);
				break;
			case 1001: if (sub != 0) CtrlManager.MessageBox(p.getStringParamAt(1)); else roleList(p, 1); break;
			case 1602: roleText(p); break;
			case 1081: enter(p, sub); break;
			case 1005: walk(p); return;
			case 1010: appear(p); return;
			case 1011: leave(sub, p.getIntParamAt(1)); return;
			case 1006: if (sub == 0 && EntityManager.s_pUser != null) EntityManager.s_pUser.m_InfoData = vec(p, 1, p.m_vecPacket.size()); break;
			case 1012: item(p, sub); break;
			case 1033: shop(p); break;
			case 2032: GameScreen.getInstance().makeNPCDialog(p); return;
			case 1041: battle(p); return;
			case 1049:
				if (p.getIntParamAt(1) != 0) GameScreen.getInstance().disactiveDeadBox();
				else GameScreen.getInstance().activeDeadthBox(p.getStringParamAt(2), strs(p, 4, p.getIntParamAt(3)));
				break;
			case 1023: team(p, sub, bz); break;
			case 1107: if (sub == 25) BusinessTwo.getBusiness().set_SYN_invite_dlg(p); break;
			case 1103:
				if (sub == 0) EntityManager.addSkillData(true, 1, p, EntityManager.m_skillLearnLook);
				else EntityManager.m_skillNormal = rest(p, 1);
				break;
			case 1311: if (sub == 6) skillTable(p); return;
			case 1145: route(p); break;
			case 1578: worldMap(p, sub, bz); break;
			case 1032: {
				CustomScreen cs = bz.openSeeWndScript(null, true, "", "", null);
				bz.setSeeScreenString(p.getIntParamAt(1), p.getIntParamAt(2), strs(p, 5, p.getIntParamAt(4)), p.getIntParamAt(3), cs);
				break;
			}
			case 1000: message(sub, p.getStringParamAt(1)); break;
			case 1020: {
				GameScreen gs = GameScreen.getInstance();
				CustomScreen cs = CtrlManager.EditBox(p.getStringParamAt(0), "", 0, gs.id + 6, p.getIntParamAt(1) != 0, gs, null);
				if (cs != null) cs.setVarAt(2, rest(p, 2));
				break;
			}
			case 1021:
				EntityManager.m_invite_data = p.getParamAt(4);
				GameScreen.getInstance().showApplyDlg(p.getStringParamAt(2), p.getStringParamAt(3), p.getByteParamAt(0), p.getByteParamAt(1));
				break;
			case 1030: page(p); break;
			case 2026: BusinessOne.getBusiness().receiveChat(p.getStringParamAt(0), p.getStringParamAt(1), p.getStringParamAt(2)); return;
			case 1031: grid(p); break;
			case 1130: pets(p); break;
			case 1500: mail(p, sub); break;
			}
			MyGameCanvas.setConnectNowTime(false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---- 账号 / 角色 ----
	private static void login(PacketProcess p) {
		if (p.getByteParamAt(0) != 0) {
			CtrlManager.MessageBox(p.getStringParamAt(1));
			return;
		}
		TCPBase.usID = p.getIntParamAt(1);
		TCPBase.randdata = p.getIntParamAt(2);
		ucTryGame = p.getByteParamAt(4);
		String s = p.getStringParamAt(5);
		Business.getBusiness().TryGameUserName = s.equals("") ? null : s;
		BusinessTwo.getBusiness().SystemHelpStr = p.getStringParamAt(6);
		MyMidlet.m_Midlet.BindAddr = p.getStringParamAt(7);
		Engine.bIsAccount = false;
		Engine e = Engine.getInstance();
		e.tcpPoster.stop();
		e.tcpPoster.clearAllMsg();
		e.tcpPoster.url = p.getStringParamAt(3);
		e.tcpPoster.start();
		roleList(p, 8);
	}

	private static void update(PacketProcess p) {
		if (p.getByteParamAt(0) == 0) {
			CtrlManager.MessageBox(p.getStringParamAt(1));
			return;
		}
		MyMidlet.m_Midlet.UpdateAddr = p.getStringParamAt(2);
		CustomScreen login = CtrlManager.QueryCustomScreen(2);
		CtrlManager.EditBox(p.getStringParamAt(1), "", 2002, -1, false, login, strs(p, 3, p.m_vecPacket.size() - 3));
	}

	/** 角色表: [at] 条数, 每条 30 字段; 不足 3 条补空位 */
	private static void roleList(PacketProcess p, int at) {
		Vector v = recs(p, at + 1, p.getIntParamAt(at), 30);
		while (v.size() < 3) {
			MyDataType[] r = new MyDataType[30];
			for (int i = 0; i < 30; i++)
				r[i] = (i == 5) ? (MyDataType) new MyString("") : new MyInteger(0);
			v.addElement(r);
		}
		BusinessOne.getBusiness().m_LoginRole = v;
		CtrlManager.closeCtrl(10);
		CtrlManager.closeCtrl(11);
		Business.getBusiness().SelRole(CtrlManager.openCtrl(11), 0, true);
	}

	private static void roleText(PacketProcess p) {
		int no = p.getIntParamAt(1);
		String t = p.getStringParamAt(2);
		CustomScreen cs = CtrlManager.QueryCustomScreen(10);
		if (cs == null)
			cs = CtrlManager.openCtrl(10);
		cs.setVarAt(no - 1, new MyString(t));
		Business.getBusiness().NewRoleWnd_Flush(cs, no, t);
	}

	/** 1081: 进图 (首次或换图) 时画加载画面 (窗口 61 + renderPercent), 读地图, 建用户; 100% 后窗口 61 打开游戏界面 */
	private static void enter(PacketProcess p, int sub) {
		switch (sub) {
		case 1: CtrlManager.MessageBox(p.getStringParamAt(1)); return;
		case 2: Engine.returnMainMenu("", false); return;
		case 3: // 换角色: 离开游戏界面, 清掉本角色的数据, 回到角色表
			CtrlManager.closeCtrl(3);
			EntityManager.clearEntity(true);
			MapEx.clean();
			roleList(p, 1);
			return;
		}
		int mapId = p.getIntParamAt(1);
		short x = p.getShortParamAt(3), y = p.getShortParamAt(4);
		MyGameCanvas c = MyGameCanvas.getInstance();
		CtrlManager.closeAllScreen(0);
		CtrlManager.openCtrl(61);
		c.renderPercent(10);
		EntityManager.clearEntity(false);
		MapEx map = MapEx.getInstance();
		map.loadMap(mapId);
		map.m_Type = p.getIntParamAt(2);
		c.renderPercent(60);
		Vector info = vec(p, 5, p.m_vecPacket.size());
		User u = EntityManager.s_pUser;
		int id = ((MyDataType) info.elementAt(2)).getData();
		if (u == null || u.getID() != id) {
			u = new User(mapId, id, (byte) ((MyDataType) info.elementAt(48)).getData(),
					((MyDataType) info.elementAt(3)).getData(), x, y,
					((MyDataType) info.elementAt(10)).getData(), info.elementAt(4).toString());
			EntityManager.s_pUser = u;
		}
		u.m_InfoData = info;
		u.setMapPosition(x, y);
		map.centerToMapObject(u);
		Engine.getInstance().enterState(Engine.GAME_STATE_IS_SWITCHMAPING, true);
		c.renderPercent(100);
	}

	// ---- 地图对象 ----
	private static void walk(PacketProcess p) {
		int v = p.getIntParamAt(1);
		MapObject o = EntityManager.getOtherPlayer(p.getIntParamAt(0));
		if (o == null)
			o = EntityManager.getNpc(p.getIntParamAt(0));
		if (o != null && o != EntityManager.s_pUser)
			o.setTarget((byte) (v % 1000000 / 1000), (byte) (v % 1000), (byte) -1, null, false);
	}

	private static void appear(PacketProcess p) {
		int x = p.getIntParamAt(1), y = p.getIntParamAt(2);
		Vector info = vec(p, 3, p.m_vecPacket.size());
		MapObject o;
		if (p.getIntParamAt(0) == 8) {
			Npc n = EntityManager.addNPC(((MyDataType) info.elementAt(0)).getData(), ((MyDataType) info.elementAt(9)).getData());
			n.m_InfoData = info;
			n.updatePosition();
			n.updateLook();
			o = n;
		} else {
			o = EntityManager.addOtherPlayer(((MyDataType) info.elementAt(2)).getData(), info.elementAt(4).toString(),
					((MyDataType) info.elementAt(3)).getData(), x, y, 0, 0, 0);
			o.m_InfoData = info;
			o.setMapPosition(x, y);
		}
		MapEx.getInstance().updateMapObj(o, false);
	}

	private static void leave(int kind, int id) {
		MapObject o = (kind == 8) ? (MapObject) EntityManager.getNpc(id) : EntityManager.getOtherPlayer(id);
		if (o == null || o == EntityManager.s_pUser)
			return;
		Business.deleteObjFromSelectVec(o);
		if (kind == 8)
			EntityManager.delNpc(id, null);
		else
			EntityManager.delOtherPlayer(id, null);
	}

	// ---- 物品 / 商店 ----
	private static void item(PacketProcess p, int sub) {
		if (sub == 2) {
			Business.getBusiness().deleteItem(p.getIntParamAt(1));
			return;
		}
		ItemEx it = EntityManager.getItem(p.getIntParamAt(1), EntityManager.itemDB);
		if (sub == 1 && it == null) {
			it = EntityManager.addItem(p.getIntParamAt(2), p.getIntParamAt(3), p.getStringParamAt(4), EntityManager.itemDB);
			it.m_ID = p.getIntParamAt(1);
			it.ucPosition = p.getIntParamAt(5);
			it.idKeeper = p.getIntParamAt(6);
			it.userRule = p.getIntParamAt(7);
			it.money = p.getIntParamAt(8);
			it.amountLimit = p.getShortParamAt(9);
			it.ucMonopoly = p.getIntParamAt(10);
			EntityManager.updateItemDBSequence(EntityManager.itemDB);
		} else if (it != null) {
			it.amount = p.getShortParamAt(sub == 1 ? 3 : 2);
		}
		if (it != null)
			GameScreen.getInstance().processShortCutItem(it.itemTypeID, false);
	}

	private static void shop(PacketProcess p) {
		Vector v = new Vector();
		for (int i = 0, k = 3, n = p.getIntParamAt(2); i < n; i++, k += 5) {
			ItemEx it = new ItemEx(p.getIntParamAt(k + 1), p.getIntParamAt(k + 2), p.getStringParamAt(k + 3));
			it.m_ID = p.getIntParamAt(k);
			it.money = p.getIntParamAt(k + 4);
			v.addElement(it);
		}
		Business.m_ItemShop = v;
		GameScreen.focusedMapObjId = p.getIntParamAt(1);
		BusinessOne.getBusiness().openItCtrlWnd(null, 2, 1, 0);
	}

	// ---- 战斗 / 技能 ----
	private static void battle(PacketProcess p) {
		int n = p.getIntParamAt(1);
		BattleBusiness.setBattleData_Effect(p.getIntParamAt(0), recs(p, 2, n, 5));
		MyDataType[] r = new MyDataType[5];
		for (int i = 0; i < 5; i++)
			r[i] = p.getParamAt(2 + n * 5 + i);
		BattleBusiness.updateBattleData(r);
	}

	private static void skillTable(PacketProcess p) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bos);
		out.writeShort(p.getShortParamAt(1));
		out.writeShort(p.getShortParamAt(2));
		for (int i = 3; i < p.m_vecPacket.size(); i++)
			out.writeInt(p.getIntParamAt(i));
		BattleBusiness.loadRmsSkillData(false, bos.toByteArray());
	}

	private static void route(PacketProcess p) {
		User u = EntityManager.s_pUser;
		if (u == null)
			return;
		u.m_autoFindRoadNPC = p.getIntParamAt(1);
		u.m_autoFindRoad = recs(p, 3, p.getIntParamAt(2), 4);
		u.autoFindRoadCtrl();
	}

	private static void worldMap(PacketProcess p, int sub, Business bz) {
		if (sub == 3) {
			EntityManager.m_worldMapVec = recs(p, 2, p.getIntParamAt(1), 4);
		} else if (sub == 4) {
			EntityManager.m_worldMapData.add(p.getIntParamAt(1), recs(p, 3, p.getIntParamAt(2), 2));
			bz.openWorldMapWnd(null);
		}
	}

	// ---- 组队 ----
	private static void team(PacketProcess p, int sub, Business bz) {
		switch (sub) {
		case 12: bz.promoteLeader(p); break;
		case 1: bz.resolveTeamLeave(p.getIntParamAt(1), p.getStringParamAt(2)); break;
		case 11: bz.teamQuit(); break;
		case 3: bz.clientReceiveKickout(p.getIntParamAt(1)); break;
		case 5: Business.resetTeamMemberData(p.getIntParamAt(1), p.getIntParamAt(2), p.getIntParamAt(3)); break;
		case 7: {
			MyDataType[] m = rest(p, 2);
			Vector t = EntityManager.s_teamMembers;
			if (Business.queryTeamMember(m[0].getData()) != null)
				bz.deleteTeamMember(m[0].getData());
			if (p.getIntParamAt(1) != 0) {
				t.insertElementAt(m, 0);
				EntityManager.teamLeader = m;
			} else
				t.addElement(m);
			bz.resortTeamMemberInOtherPlayerVector();
			BusinessOne.getBusiness().itctrl_wnd_command(CtrlManager.QueryCustomScreen(43), 0);
			break;
		}
		}
	}

	// ---- 消息 / 列表 ----
	private static void message(int kind, String s) {
		switch (kind) {
		case 0: CtrlManager.MessageBox(s); break;
		case 1: GameScreen.getInstance().addShowMsg(s, false); break;
		case 2: User.addMsg(s, true); break;
		case 3: {
			BusinessTwo b = BusinessTwo.getBusiness();
			if (b.m_msgVec == null)
				b.m_msgVec = new Vector();
			b.m_msgVec.addElement(s);
			break;
		}
		case 4: EntityManager.GM_Message = s; break;
		case 5: Engine.returnMainMenu(s, true); break;
		case 6: BattleBusiness.battleMessage(s); break;
		case 7: BusinessTwo.getBusiness().openMsgWnd(s, null); break;
		case 8: EntityManager.HELP_Message = s; break;
		}
	}

	private static void page(PacketProcess p) {
		CustomScreen cs = CtrlManager.QueryCustomScreen(p.getIntParamAt(0));
		if (cs == null)
			return;
		if (cs.getPageData(1) != null)
			cs.getPageData(1).setType(p.getIntParamAt(2));
		Grid g = (Grid) cs.getCtrl(p.getIntParamAt(1));
		int cols = p.getIntParamAt(3), rows = p.getIntParamAt(4), k = 5;
		g.clear();
		g.tensileGridAmount(rows * cols);
		for (int r = 0; r < rows; r++) {
			int id = p.getIntParamAt(k++);
			for (int c = 0; c < cols; c++) {
				Button b = new Button(p.getStringParamAt(k++), Const.colorValArray[3], 0);
				b.upID = id;
				g.setGridObj(b, r * cols + c);
			}
		}
	}

	// ---- 社交: 表格, 宠物, 邮件 (issue 9) ----
	/** 1031: 填窗口表格 (翻页或整表); 各列 Button 带 up/down/left/right 与存串 */
	private static void grid(PacketProcess p) {
		CustomScreen cs = CtrlManager.QueryCustomScreen(p.getIntParamAt(0));
		if (cs == null && p.getIntParamAt(0) == 105)
			cs = BusinessTwo.getBusiness().openMailReceWnd(null, 0, 0);
		if (cs == null)
			return;
		Grid g = (Grid) cs.getCtrl(p.getIntParamAt(1));
		if (p.getIntParamAt(2) >= 0 && cs.getPageData(1) != null)
			cs.getPageData(1).setType(Math.max(1, p.getIntParamAt(2)));
		int cols = g.getSelMaxCol(), rows = p.getIntParamAt(3), k = 4;
		g.clear();
		g.tensileGridAmount(rows * cols, false);
		for (int r = 0; r < rows; r++) {
			int mask = p.getIntParamAt(k++);
			for (int c = 0; c < 32; c++) {
				if ((mask >> c & 1) == 0)
					continue;
				Button b = new Button(p.getStringParamAt(k + 5), p.getIntParamAt(k + 4), 0);
				b.upID = p.getIntParamAt(k);
				b.downID = p.getIntParamAt(k + 1);
				b.leftID = p.getIntParamAt(k + 2);
				b.rightID = p.getIntParamAt(k + 3);
				b.m_SaveStr = p.getStringParamAt(k + 6).length() > 0 ? p.getStringParamAt(k + 6) : p.getStringParamAt(k + 5);
				k += 7;
				if (c < cols)
					g.setGridObj(b, r * cols + c);
			}
		}
		if (rows > 0)
			cs.activeCtrl(g.id, false);
		g.setSel(0);
	}

	/** 1130 b 0: 宠物表 s n, n*19 字段 (Pet.m_InfoData); 出战的跟随自己 */
	private static void pets(PacketProcess p) {
		if (p.getIntParamAt(0) != 0 || EntityManager.s_pUser == null)
			return;
		User u = EntityManager.s_pUser;
		if (u.getShowPet() != null) {
			MapEx.getInstance().updateMapObj(u.getShowPet(), true);
			u.setShowPet(null);
		}
		EntityManager.m_eudemonVec.removeAllElements();
		Vector v = recs(p, 2, p.getIntParamAt(1), 19);
		for (int i = 0; i < v.size(); i++) {
			MyDataType[] r = (MyDataType[]) v.elementAt(i);
			Pet pet = new Pet(r[0].getData(), u.m_ucmapX, u.m_ucmapY, r[1].getData());
			pet.m_InfoData = new Vector(java.util.Arrays.asList(r));
			pet.Owner = u;
			EntityManager.m_eudemonVec.addElement(pet);
		}
		EntityManager.addShowPetForUser();
		if (u.getShowPet() != null)
			MapEx.getInstance().updateMapObj(u.getShowPet(), false);
		CustomScreen cs = CtrlManager.QueryCustomScreen(146);
		if (cs != null) {
			Eudemon.getInstance().petWndFlushCount(cs);
			BusinessOne.getBusiness()._reLoadBagObject(cs, 146005, 146004, 2, -1, -1);
		}
	}

	/** 1500: s 1 打开写信; s 4 打开收件箱; s 10 收件人 i id, str 名字; s 14 已发出 */
	private static void mail(PacketProcess p, int sub) {
		if (sub == 1) {
			CustomScreen cs = CtrlManager.openCtrl(104);
			cs.titleCtrl("写信");
			Button to = new Button("请选择收件人", Const.colorValArray[1], 0);
			to.upID = 0;
			((Grid) cs.getCtrl(104007)).setGridObj(to, 0);
			BusinessTwo.gridAddObj((Grid) cs.getCtrl(104009), null, null);
			String[] fee = {Const.button_str[134], "0", "", Const.other_str[613], "0", ""};
			for (int i = 0; i < fee.length; i++)
				((Grid) cs.getCtrl(104012)).setGridObj(new Button(fee[i], Const.colorValArray[0], 0), i);
		} else if (sub == 4) {
			BusinessTwo.getBusiness().openMailReceWnd(CtrlManager.QueryCustomScreen(105), 0, 0);
		} else if (sub == 10 && CtrlManager.QueryCustomScreen(104) != null) {
			Button b = new Button(p.getStringParamAt(2), Const.colorValArray[0], 0);
			b.upID = p.getIntParamAt(1);
			((Grid) CtrlManager.QueryCustomScreen(104).getCtrl(104007)).setGridObj(b, 0);
		} else if (sub == 14) {
			CtrlManager.closeCtrl(104);
		}
	}

	// ---- 取字段 ----
	private static MyDataType[] rest(PacketProcess p, int from) {
		MyDataType[] a = new MyDataType[p.m_vecPacket.size() - from];
		for (int i = 0; i < a.length; i++)
			a[i] = p.getParamAt(from + i);
		return a;
	}

	private static Vector vec(PacketProcess p, int from, int to) {
		Vector v = new Vector();
		for (int i = from; i < to; i++)
			v.addElement(p.m_vecPacket.elementAt(i));
		return v;
	}

	private static String[] strs(PacketProcess p, int from, int n) {
		String[] s = new String[n];
		for (int i = 0; i < n; i++)
			s[i] = p.getStringParamAt(from + i);
		return s;
	}

	/** n 条记录, 每条 w 个字段, 从 from 起 */
	private static Vector recs(PacketProcess p, int from, int n, int w) {
		Vector v = new Vector();
		for (int i = 0; i < n; i++) {
			MyDataType[] r = new MyDataType[w];
			for (int j = 0; j < w; j++)
				r[j] = p.getParamAt(from + i * w + j);
			v.addElement(r);
		}
		return v;
	}

	// ---- 发包 ----
	/** 与 NPC 对话: 2032 s 类型, s x, i npc, s y, b 参数, b 102(打开), str "" */
	public static void sendTaskNPCPacket(int type, int npcId, short x, short y, short param) {
		PacketProcess.getInstance().createPacket(2032, new MyShort((short) type), new MyShort(x),
				new MyInteger(npcId), new MyShort(y), new MyByte((byte) param), new MyByte((byte) 102), new MyString(""));
	}

	/** 物品命令: 1009 s 命令, i id, i 数据, b 数量, s, s, i */
	public static void sendItemCmdPacket(short cmd, int id, int data, byte count, short s1, short s2, int n) {
		PacketProcess.getInstance().createPacket(1009, new MyShort(cmd), new MyInteger(id), new MyInteger(data),
				new MyByte(count), new MyShort(s1), new MyShort(s2), new MyInteger(n));
	}

	/** 商店命令: 1033 b 命令(1 买 2 卖 11/13 特殊商店买 14 特殊商店卖), i npc, i 物品, s 数量, b */
	public static void sendShopCmdPacket(byte cmd, int npcId, int id, short count, byte b) {
		PacketProcess.getInstance().createPacket(1033, new MyByte(cmd), new MyInteger(npcId), new MyInteger(id),
				new MyShort(count), new MyByte(b));
	}

	/** 动作: 1007 s 动作, i, s, s, s, i id */
	public static void sendActionPacket(short action, int a, short b, short c, short d, int id) {
		PacketProcess.getInstance().createPacket(1007, new MyShort(action), new MyInteger(a), new MyShort(b),
				new MyShort(c), new MyShort(d), new MyInteger(id));
	}

	/** 聊天: cmd(2026) str 文本, str 对象, str 发送者 */
	public static void sendTalkPacket(int cmd, String text, String target, String sender) {
		PacketProcess.getInstance().createPacket(cmd, new MyString(text), new MyString(target), new MyString(sender));
	}
}
