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
import work.ui.Edit;
import work.ui.Digit;
import work.ui.TextEx;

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
 *  1006 b 0, 用户 m_InfoData...(刷新);  b 3 b 经验百分比;  b 11 b 问点数, str 文本;  b 15 5*(str 属性, str "+n@属性")
 *       b 6|7|8|9|12 (状态窗口的表格) i 表格, b 列数, b 附加, s 行数, 行*(i upID, b leftID, 列*str, 附加*str)
 *  1009 s 20 修理单  str 结果, b n, n*(i id, str 名称, str 耐久);  其他子类与 1534: 装备改造 (modify)
 *  1523 快捷栏      b 4 普通|9 切磋, b n, n*(i 码 8xxxxxx 物品|9xxxxxx 技能, b 格 28..35, i 0, i 类型或技能 id)
 *  1012 物品        b 1 增: i id, i 类型, s 数量, str 名, b 位置, i 所有者, i 规则(/10: 1 补血 2 补蓝), i 价格, s 上限, i 标志
 *                     [, b n (0|1), n*22 字段的使用记录 (如 1103 的技能, [3] 为物品类型: 使用时发 1041 类型 2)]
 *                   b 2 删: i id;  b 3 数量: i id, s 数量
 *  1033 商店        s 子类, i npc, s n, n*(i id, i 类型, s 数量, str 名, i 价格)
 *  2032 NPC 对话    s 0, s 0, i 0, s 输入上限, b 选项号, b 行类型, str 文本 (GameScreen.makeNPCDialog)
 *  1041 战斗        i 批号, b n, n*5 效果字段, 5 个结果字段 (BattleBusiness)
 *  1049 复活        s 1, b 0 死亡: str 提示, b n, n*str 菜单;  b 1 复活: i id, s x, s y, i 生命, i 法力
 *  1042 怪物奖励    i npc, b n, n*(i 代码, i 值) (BattleBusiness.ReWardMessage: 1 银两 3 经验 ...)
 *  1146 寻路列表    b n, n*(i npc, str 名, b 标签, b x, b y, b 无NPC, b 小地图类型, i 地图(本图 0))
 *  1023 组队        s 12 升队长 i id; s 1 离队 i id, str 队长名; s 11 解散; s 3 被踢 i id;
 *                   s 5 i id, i 项, i 值; s 7 b 是队长, 8 字段成员记录
 *  1107 s 25        i 帮派, str 名, str 帮名 (邀请入帮)
 *  1103 技能        s 0 b n, n*22 字段 ([4] 类别, [19] 最高等级, [20] 升级价格, [21] str 名称); s 1 22 字段 (普通攻击)
 *  1311 s 6         s 版本, s n, n*(i 键, i 类型, i 击退, i 闪烁)
 *  1145 寻路        b 0, i npc, s n, n*(i 地图, i x, i y, i 标志)
 *  1578 世界地图    b 3 s n, n*(s x, s y, i id, str 名); b 4 s 城市数, 每城 (i 城市, s n, n*(i 地图, str 名, str 说明))
 *  1032 查看        b 子类, i 图标类型, i 颜色, i 颜色2, b n, n*str (首行为名称)
 *  1000 消息        b 方式(0 提示框 1 消息栏 2 飘字 3 居中队列 4 公告 5 回登录 6 战斗 7 消息窗 8 帮助), str 文本
 *  1020 问询        str 文本, b 有输入框, 模板字段... (确定原样回送, 拒绝置 [2]=0)
 *  1021 邀请        b 同意偏移, b 拒绝偏移, str 文本, str 名字, 邀请数据
 *  1030 翻页列表    i 窗口, i 表格, s 总页数, b 列数, s 行数, 行*(i id, 列*str)
 *  2026 聊天        str "*频道"+文本, str 私聊对象, str 发送者 (BusinessOne.receiveChat)
 *  1031 填表        i 窗口, i 表格, s 总页数(<0 不改), s 行数, 行*(i 列掩码, 各列 i up, i down, i left, i right,
 *                   i 颜色, str 文本, str 存串(""同文本))   (105 未开时打开收件箱, 26 未开时打开传功窗)
 *  1130 宠物        b 0, s n, n*19 字段 (Pet.m_InfoData)
 *  1500 邮件        s 1 打开写信; s 4 打开收件箱; s 10 i id, str 名字 (收件人); s 14 已发出
 *  1178 结拜        s 1 b n, n*str 可选的字 (打开结拜窗)
 *  1312 庄园        s 11 i 主人, str 标题, str 庄园说明, str 访客记录 (38 窗庄园页)
 *                   s 4 建筑背包: s n, n*(i 页 524288|1048576|2097152|4194304, i 外形, str, i 材料号, i 件数, str 名称)
 *  1158 组队PK      b 6, b 方式, str 宣言, i 秒数, str 问话 (""不问), i 邀请数据
 * 帮派/任务/日历/帮助/安全锁 (下方同名一段)
 *  1035 翻页列表    i 窗口, i 表格, s 总页数, b 列数, s 行数, 行*(i 上id, i 下id, str 存字, 列*str)
 *  1403 任务        s 1|21|22 分组页: s 页数, b n, n*(i 分组, str 名称)
 *                   s 2|6 分组下任务: i 列表控件, b n, n*(i 任务, str 名称, str 状态, i 地图, i x, i y)
 *                   s 12 接受 / 15 已接 / 11 交付 详情: i npc, i 任务, str 名称, str 说明, str 按钮, i 秒,
 *                     b n, n*(str 目标, i 地图, i x, i y, i npc), str 奖励;   s 9 交付: i npc, i 任务 (客户端再要详情)
 *  1177 s 2 帮派信息: str 文本 (窗口 59)
 *  1107 s 43|47 帮派仓库权限 (工作台 57 的 100|101 模式, synStore);  1107 s 11|19|35|37 帮派文字: str 文本      1176 b 1 帮战列表; b 4 对阵: b n, n*(i 位置, str, str)
 *  1205 s 7 b 窗口类型 (开安全锁窗);  s 1|3|4|5|6 b 成功, str 提示
 *  1531 b 0 关帮助; b 1 列表: str 标题, b n, n*(i id, str 名称); b 2 条目: str 标题, str 正文, b 有NPC, i 地图, i x, i y;
 *       b 9 引导: b n, n*(i 窗口*1000+控件, b 选中, str 提示)
 *  1170 s 3 活动详情: str 标题, str 说明, b n, n*(i 地图, i x, i y, str NPC); s 9 寻宝详情: str 标题, str 说明
 *  1527 s 1 str 公告
 *  1314 s 4 日程: str 说明, b n, n*(i 活动, str 名称)       1610 b 1, b 类型, b n, n*(str 名字, str 值)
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
				if (sub == 0) // 1064: 密保设置 (119, 由 115 打开) 或找回密码 (115)
					CtrlManager.closeCtrl(p.m_usCmd != 1064 ? 114 : CtrlManager.QueryCustomScreen(119) != null ? 119 : 115);
				break;
			case 1001: if (sub != 0) CtrlManager.MessageBox(p.getStringParamAt(1)); else roleList(p, 1); break;
			case 1602: roleText(p); break;
			case 1081: enter(p, sub); break;
			case 1005: walk(p); return;
			case 1010: appear(p); return;
			case 1011: leave(sub, p.getIntParamAt(1)); return;
			case 1006: if (sub == 0 && EntityManager.s_pUser != null) EntityManager.s_pUser.m_InfoData = vec(p, 1, p.m_vecPacket.size()); else status(p, sub); break;
			case 1012: item(p, sub); break;
			case 1033: shop(p, sub); break;
			case 2032: GameScreen.getInstance().makeNPCDialog(p); return;
			case 1041: battle(p); return;
			case 1049: revive(p); break;
			case 1042: reward(p); return;
			case 1146: findRoadList(p); return;
			case 1023: team(p, sub, bz); break;
			case 1107: if (sub == 25) BusinessTwo.getBusiness().set_SYN_invite_dlg(p); else if (sub == 43 || sub == 47) synStore(p); else synText(p); break;
			case 1103:
				if (sub == 0) EntityManager.addSkillData(true, 1, p, EntityManager.m_skillLearnLook);
				else EntityManager.m_skillNormal = rest(p, 1);
				skillsChanged();
				break;
			case 1009: if (sub == 20) repairList(p); else modify(p, sub); break;
			case 1534: modify(p, sub); break;
			case 1523: shortcuts(p, sub); break;
			case 1311: if (sub == 6) skillTable(p); return;
			case 1145: route(p); break;
			case 1578: worldMap(p, sub, bz); break;
			case 1032: {
				CustomScreen cs = bz.openSeeWndScript(null, true, "", "", null);
				cs.titleCtrl(p.getStringParamAt(5));
				bz.setSeeScreenString(p.getIntParamAt(1), p.getIntParamAt(2), strs(p, 5, p.getIntParamAt(4)), p.getIntParamAt(3), cs);
				break;
			}
			case 1000: message(sub, p.getStringParamAt(1)); break;
			case 1020: {
				GameScreen gs = GameScreen.getInstance();
				CustomScreen cs = CtrlManager.EditBox(p.getStringParamAt(0), "", gs.id, gs.id + 6, p.getIntParamAt(1) != 0, gs, null);
				if (cs != null) {
					cs.setVarAt(2, rest(p, 2));
					((Edit) cs.getCtrl(1003)).setInputType(2); // 问询的输入是文字
				}
				break;
			}
			case 1021:
				EntityManager.m_invite_data = p.getParamAt(4);
				GameScreen.getInstance().showApplyDlg(p.getStringParamAt(2), p.getStringParamAt(3), p.getByteParamAt(0), p.getByteParamAt(1));
				break;
			case 1030: page(p); break;
			case 1508: mall(p, sub); break;
			case 1511: recharge(p, sub); break;
			case 1056: trade(p, sub); break;
			case 1537: lottery(p, sub); break;
			case 1138: auction(p, sub); break;
			case 1519: goldTrade(p, sub); break;
			case 1506: petRefine(p, sub); break;
			case 1521: craft(p, sub); break;
			case 1539: bossDrop(p); break;
			case 2026: BusinessOne.getBusiness().receiveChat(p.getStringParamAt(0), p.getStringParamAt(1), p.getStringParamAt(2)); return;
			case 1031: grid(p); break;
			case 1178: if (sub == 1) sworn(p); break;
			case 1312: if (sub == 11) manor(p); else if (sub == 4) buildBag(p); break;
			case 1177: if (sub == 2) synInfo(p); break;
			case 1158: if (sub == 6) teamPk(p); break;
			case 1130: pets(p); break;
			case 1500: mail(p, sub); break;
			case 1035: richPage(p); break;
			case 1403: task(p, sub); break;
			case 1176: if (sub == 1) BusinessTwo.getBusiness().synWarWndInit(null); else BusinessTwo.getBusiness().synPvPlistWndInit(null, p); break;
			case 1205: security(p, sub); break;
			case 1531: help(p, sub); break;
			case 1170: case 1314: case 1527: calendar(p, p.m_usCmd); break;
			case 1610: ranking(p); break;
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
		Engine.testconnect();
		Engine.isKemulator();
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
			EntityManager.delItem(p.getIntParamAt(1), EntityManager.equipUserDB); // 身上的装备
			return;
		}
		// 有位置的 (已装备) 在 equipUserDB, 其余在背包
		Vector db = sub == 1 && p.getIntParamAt(5) != 0 ? EntityManager.equipUserDB : EntityManager.itemDB;
		ItemEx it = EntityManager.getItem(p.getIntParamAt(1), db);
		if (sub == 1 && it == null) {
			it = EntityManager.addItem(p.getIntParamAt(2), p.getIntParamAt(3), p.getStringParamAt(4), db);
			it.m_ID = p.getIntParamAt(1);
			it.ucPosition = p.getIntParamAt(5);
			it.idKeeper = p.getIntParamAt(6);
			it.userRule = p.getIntParamAt(7);
			it.money = p.getIntParamAt(8);
			it.amountLimit = p.getShortParamAt(9);
			it.ucMonopoly = p.getIntParamAt(10);
			if (p.m_vecPacket.size() > 11) // 可用作技能的 (药品): b 1, 22 字段的使用记录 ([3] 为物品类型)
				it.m_skillInfo = EntityManager.addSkillData(false, 11, p, new Vector());
			EntityManager.updateItemDBSequence(db);
			if (db == EntityManager.equipUserDB)
				EntityManager.isItemWeapon(it.idKeeper, it.ucPosition, 1);
		} else if (it != null) {
			it.amount = p.getShortParamAt(sub == 1 ? 3 : 2);
		}
		if (it != null && db == EntityManager.itemDB)
			GameScreen.getInstance().processShortCutItem(it.itemTypeID, false);
		CustomScreen bag = CtrlManager.QueryCustomScreen(145);
		if (bag != null)
			BusinessOne.getBusiness()._reLoadBagObject(bag, 145005, 145003, 2, -1, -1);
	}

	/** 1033: 1 商店 / 2 仓库 (末尾 i 存银) 物品表, 4 买卖存取的结果 */
	private static void shop(PacketProcess p, int sub) {
		BusinessOne b1 = BusinessOne.getBusiness();
		if (sub == 4) {
			b1.itWndShopResult(p.getStringParamAt(2));
			return;
		} else if (sub == 9 || sub == 8 || sub == 12 || sub == 15) {
			special(p, sub);
			return;
		}
		int n = p.getIntParamAt(2);
		Business.m_ItemShop = goods(p, 3, n);
		if (sub == 2)
			b1.m_storeMoney = p.getIntParamAt(3 + n * 5);
		GameScreen.focusedMapObjId = p.getIntParamAt(1);
		CustomScreen cs = CtrlManager.QueryCustomScreen(145);
		if (cs != null && cs.getVarAt(0).getData() == (sub == 2 ? 3 : 1))
			b1.itWndShopResult(null);
		else
			b1.openItCtrlWnd(null, sub == 2 ? 3 : 1, cs != null && cs.getVarAt(0).getData() == 5 ? cs.getVarAt(2).getData() : 0, 0); // 帮派仓库 (5, 9) 的页
	}

	/** n 件货物, 每件 i id, i 类型, s 数量, str 名, i 价格 */
	private static Vector goods(PacketProcess p, int k, int n) {
		Vector v = new Vector();
		for (int i = 0; i < n; i++, k += 5) {
			ItemEx it = new ItemEx(p.getIntParamAt(k + 1), p.getIntParamAt(k + 2), p.getStringParamAt(k + 3));
			it.m_ID = p.getIntParamAt(k);
			it.money = p.getIntParamAt(k + 4);
			v.addElement(it);
		}
		return v;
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
		base.utils.RMS.saveRms(Const.strRMS_SkillData, 1, android.util.Base64.encodeToString(bos.toByteArray(), android.util.Base64.NO_WRAP));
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
			for (int c = 0, k = 2, n = p.getIntParamAt(1); c < n; c++, k += 2 + p.getIntParamAt(k + 1) * 3)
				EntityManager.m_worldMapData.add(p.getIntParamAt(k), recs(p, k + 2, p.getIntParamAt(k + 1), 3));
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

	// ---- 角色 / 技能 / 背包 ----
	/** 1006 (状态窗口 7 或 8): 3 经验条; 11 行说明或问分配点数; 15 修炼面板; 其余子类填一张表格 */
	private static void status(PacketProcess p, int sub) {
		CustomScreen cs = CtrlManager.QueryCustomScreen(sub == 3 || sub == 11 || sub == 15 ? 7 : p.getIntParamAt(1) / 1000);
		if (cs == null)
			return;
		if (sub == 3) {
			((Button) cs.getCtrl(7005)).m_SaveVal = p.getIntParamAt(1) * 10 + 4;
			return;
		} else if (sub == 11) {
			if (p.getIntParamAt(1) == 0) {
				CtrlManager.MessageBox(p.getStringParamAt(2));
				return;
			}
			CustomScreen box = CtrlManager.EditBox(p.getStringParamAt(2), "", cs.id + 1, -1, true, cs, null);
			if (box != null)
				box.setEditString(1003, "1");
			return;
		} else if (sub == 15) {
			for (int j = 0; j < 5; j++) {
				cs.setButtonString(7030 + 2 * j, p.getStringParamAt(1 + 2 * j));
				cs.setButtonString(7031 + 2 * j, p.getStringParamAt(2 + 2 * j));
			}
		} else {
			Grid g = (Grid) cs.getCtrl(p.getIntParamAt(1));
			int cols = p.getIntParamAt(2), extra = p.getIntParamAt(3), rows = p.getIntParamAt(4);
			g.clear();
			g.tensileGridAmount(rows * cols, false);
			for (int r = 0, k = 5; r < rows; r++, k += 2 + cols + extra) {
				for (int c = 0; c < cols; c++) {
					Button b = new Button(p.getStringParamAt(k + 2 + c), Const.colorValArray[c == 0 ? 3 : 0], 0);
					b.upID = p.getIntParamAt(k);
					b.leftID = p.getIntParamAt(k + 1);
					b.m_SaveStr = extra > 0 ? p.getStringParamAt(k + 2 + cols) : "";
					g.setGridObj(b, r * cols + c);
				}
			}
		}
		Business.getBusiness().playerStatusInit(cs, false);
	}

	/** 技能表变了: 技能窗口 (36) 重列当前类别 */
	private static void skillsChanged() {
		CustomScreen cs = CtrlManager.QueryCustomScreen(36);
		if (cs != null)
			BusinessOne.getBusiness().skillSelPag(cs);
	}

	/** 1009 s 20 修理单 (窗口 18): str 结果, b n, n*(i id, str 名称, str 耐久) */
	private static void repairList(PacketProcess p) {
		CustomScreen cs = CtrlManager.QueryCustomScreen(18);
		if (cs == null)
			cs = CtrlManager.openCtrl(18);
		cs.titleCtrl("装备修理");
		cs.setButtonString(18002, p.getStringParamAt(1));
		Grid g = (Grid) cs.getCtrl(18003);
		int n = p.getIntParamAt(2);
		g.clear();
		g.tensileGridAmount(n * 2, false);
		for (int r = 0; r < n; r++)
			for (int c = 0; c < 2; c++) {
				Button b = new Button(p.getStringParamAt(4 + r * 3 + c), Const.colorValArray[c == 0 ? 4 : 0], 0);
				b.upID = p.getIntParamAt(3 + r * 3);
				g.setGridObj(b, r * 2 + c);
			}
	}

	/** 1523 b 4 普通 | 9 切磋, b n, n*(i 码, b 格, i 0, i id): 整张快捷表 */
	private static void shortcuts(PacketProcess p, int tag) {
		Vector v = tag == 9 ? EntityManager.m_shortCutDB_battle : EntityManager.m_shortCutDB;
		v.removeAllElements();
		v.addAll(recs(p, 2, p.getIntParamAt(1), 4));
		if (CtrlManager.QueryCustomScreen(3) != null)
			GameScreen.getInstance().setShortcutImg();
	}

	// ---- 社交: 表格, 宠物, 邮件 ----
	/** 1031: 填窗口表格 (翻页或整表); 各列 Button 带 up/down/left/right 与存串 */
	private static void grid(PacketProcess p) {
		CustomScreen cs = CtrlManager.QueryCustomScreen(p.getIntParamAt(0));
		if (cs == null && p.getIntParamAt(0) == 105)
			cs = BusinessTwo.getBusiness().openMailReceWnd(null, 0, 0);
		if (cs == null && p.getIntParamAt(0) == 26) // 宠物传功: 服务器发来传功表时打开
			cs = CtrlManager.openCtrl(26);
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
			BusinessTwo.getBusiness().openMailReceWnd(CtrlManager.QueryCustomScreen(105), 0, 0).titleCtrl("收件箱");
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

	// ---- 商店 / 交易 / 商城 / 充值 ----
	/** 1508 商城: b 1 四页货物, 每页 s n + n 件 (同 1033); b 3 购买结果 b 成功, str 提示 */
	private static void mall(PacketProcess p, int sub) {
		if (sub == 3) {
			BusinessOne.getBusiness().itWndShopResult(p.getStringParamAt(2));
			return;
		}
		Vector[] v = new Vector[4];
		for (int t = 0, k = 1; t < 4; t++) {
			int n = p.getIntParamAt(k);
			v[t] = goods(p, k + 1, n);
			k += 1 + n * 5;
		}
		Business.getBusiness().m_vipShopItem = v;
		BusinessOne.getBusiness().itWndShopResult(null);
		CustomScreen cs = CtrlManager.QueryCustomScreen(145);
		if (cs != null && cs.getCtrl(145005).isVisible())
			cs.setFocusedId(145005); // 窗口先于货物打开, 空表时焦点在标签上
	}

	/**
	 * 1033 特价商店: s 9 打开 i npc, s 商店 (2884 买, 2885 卖); s 8/12 一页 s 页数, s n, n*(i 类型, str 名, i 价格, s 库存),
	 * i 身上银两; s 15 出售页同上, 行首为背包物品 id, 价格为收价, 库存为件数
	 */
	private static void special(PacketProcess p, int sub) {
		if (sub == 9) {
			GameScreen.focusedMapObjId = p.getIntParamAt(1);
			BusinessTwo.getBusiness().openSpeicalShopWnd(null, p.getIntParamAt(2)).titleCtrl("特价商店");
			return;
		}
		CustomScreen cs = CtrlManager.QueryCustomScreen(40);
		if (cs == null)
			return;
		cs.getPageData(1).setType(p.getIntParamAt(1));
		Grid g = (Grid) cs.getCtrl(40014);
		int n = p.getIntParamAt(2), k = 3;
		g.clear();
		g.tensileGridAmount(n * 4, false);
		for (int r = 0; r < n; r++, k += 4) {
			int type = p.getIntParamAt(k);
			Button icon = new Button("", 0, 0);
			ItemEx own = sub == 15 ? EntityManager.getItem(type, EntityManager.itemDB) : null;
			icon.setItemQuality(own != null ? own : new ItemEx(type, 1, p.getStringParamAt(k + 1)));
			String[] t = {null, p.getStringParamAt(k + 1), "" + p.getIntParamAt(k + 2), "" + p.getIntParamAt(k + 3)};
			for (int c = 0; c < 4; c++) {
				Button b = c == 0 ? icon : new Button(t[c], Const.colorValArray[c == 3 ? 4 : 0], 0);
				b.upID = type;
				g.setGridObj(b, r * 4 + c);
			}
		}
		if (n > 0)
			cs.activeCtrl(40014, false);
		BusinessTwo.getBusiness().specialShopFlushMoney(cs, p.getIntParamAt(k));
	}

	/** 1537 抽奖: b 0 打开 str 说明, i 倒计时秒 (0 无); b 2 开奖结果 str */
	private static void lottery(PacketProcess p, int sub) {
		if (sub == 0) {
			CustomScreen cs = CtrlManager.QueryCustomScreen(5);
			if (cs == null)
				cs = CtrlManager.openCtrl(5);
			cs.titleCtrl("彩票");
			BusinessTwo.getBusiness().lotteryWndInit(cs, p.getStringParamAt(1), p.getIntParamAt(2));
		} else if (sub == 2) {
			CtrlManager.MessageBox(p.getStringParamAt(1));
		}
	}

	/** 拍卖窗口 70 的查找行 (第 1..4 行的子菜单由服务器给出) 与其 upID */
	private static final String[] AUCTION_ROWS = {"按名称查找", "装备", "药品", "材料", "侍卫", "全部物品", "按编号/卖家查找"};

	/**
	 * 1138 拍卖: b 0 打开 (4*str 第 1..4 行子菜单, 以 _ 分隔; 自己的拍卖); b 1 结果 str, 自己的拍卖; b 3 一页 s 页数,
	 * s n, n*(i id, i 类型, str 名, s 数量, i 当前价, i 下次出价 (0 不能加价), b 有人出价, str 卖家);
	 * 自己的拍卖: s n, n*(i id, i 类型, str 名, s 数量, i 最低价, i 一口价, i 当前价)
	 */
	private static void auction(PacketProcess p, int sub) {
		BusinessTwo b2 = BusinessTwo.getBusiness();
		CustomScreen cs = CtrlManager.QueryCustomScreen(70);
		int k = 1;
		if (sub == 0) {
			BusinessTwo.m_screenTempData = new MyDataType[] {p.getParamAt(1), p.getParamAt(2), p.getParamAt(3), p.getParamAt(4)};
			if (cs == null) {
				cs = b2.openAuctioneerWnd(null, 2808);
				cs.titleCtrl("拍卖行");
				Grid g = (Grid) cs.getCtrl(70005);
				for (int r = 0; r < AUCTION_ROWS.length; r++) {
					Button b = new Button(AUCTION_ROWS[r], Const.colorValArray[r == 0 || r == 6 ? 6 : 0], 0);
					b.upID = r;
					g.setGridObj(b, r);
				}
				g = (Grid) cs.getCtrl(70020);
				for (int c = 0; c < 2; c++) {
					Button b = new Button(c == 0 ? "" : "选择要上架的物品", Const.colorValArray[1], 0);
					b.upID = 0;
					g.setGridObj(b, c);
				}
			}
			k = 5;
		} else if (sub == 1) {
			CtrlManager.MessageBox(p.getStringParamAt(1));
			k = 2;
		} else if (sub == 3) {
			auctionPage(p);
			return;
		}
		if (cs == null)
			return;
		Grid g = (Grid) cs.getCtrl(70028);
		int n = p.getIntParamAt(k++);
		g.clear();
		g.tensileGridAmount(n * 3, false);
		for (int r = 0; r < n; r++, k += 7) {
			Button b = new Button("", 0, 0);
			b.setItemQuality(new ItemEx(p.getIntParamAt(k + 1), 1, p.getStringParamAt(k + 2)));
			b.upID = p.getIntParamAt(k);
			b.downID = p.getIntParamAt(k + 1);
			b.m_amount = p.getIntParamAt(k + 3);
			b.leftID = p.getIntParamAt(k + 4);
			b.rightID = p.getIntParamAt(k + 5);
			b.m_SaveStr = "32";
			g.setGridObj(b, r * 3);
			g.setGridObj(new Button(p.getStringParamAt(k + 2), Const.colorValArray[0], 0), r * 3 + 1);
			int bid = p.getIntParamAt(k + 6);
			g.setGridObj(new Button(bid > 0 ? "出价" + bid : "底价" + b.leftID, Const.colorValArray[bid > 0 ? 4 : 0], 0), r * 3 + 2);
		}
		b2.auctioneerWndInit(cs, false);
	}

	private static void auctionPage(PacketProcess p) {
		CustomScreen cs = CtrlManager.QueryCustomScreen(72);
		if (cs == null)
			return;
		cs.titleCtrl("拍卖列表");
		cs.getPageData(1).setType(p.getIntParamAt(1));
		Grid g = (Grid) cs.getCtrl(72008);
		int n = p.getIntParamAt(2), k = 3;
		g.clear();
		g.tensileGridAmount(n * 4, false);
		for (int r = 0; r < n; r++, k += 8) {
			Button b = new Button("", 0, 0);
			b.setItemQuality(new ItemEx(p.getIntParamAt(k + 1), 1, p.getStringParamAt(k + 2)));
			b.upID = p.getIntParamAt(k);
			b.downID = 32;
			b.leftID = p.getIntParamAt(k + 5);
			b.rightID = p.getIntParamAt(k + 6) != 0 ? 0 : 1;
			b.m_SaveStr = p.getStringParamAt(k + 7);
			int cnt = p.getIntParamAt(k + 3);
			String[] t = {null, p.getStringParamAt(k + 2) + (cnt > 1 ? "×" + cnt : ""), "价" + p.getIntParamAt(k + 4), b.m_SaveStr};
			for (int c = 0; c < 4; c++) {
				Button o = c == 0 ? b : new Button(t[c], Const.colorValArray[c == 2 ? 3 : 0], 0);
				if (c > 0)
					o.upID = b.upID;
				g.setGridObj(o, r * 4 + c);
			}
		}
		if (n > 0) {
			cs.activeCtrl(72008, false);
			cs.setFocusedId(72008);
		}
	}

	/**
	 * 1521 打造: b 0 打开配方 i 功能 (2805 等), i 类别; b 14 预览 i 配方, i 成品类型, str 成品名, b 数量, s n,
	 * n*(i 类型, str 名, s 需要, s 已有), str 不能打造的原因 ("" 可以); b 3 结果 str
	 */
	private static void craft(PacketProcess p, int sub) {
		if (sub == 0) {
			Business.getBusiness().openFormulaWnd(null, p.getIntParamAt(1), p.getIntParamAt(2));
			return;
		}
		CustomScreen cs = CtrlManager.QueryCustomScreen(57);
		if (cs == null)
			return;
		if (sub == 3) {
			cs.getVarAt(1).setType(0); // 请求已回
			CtrlManager.MessageBox(p.getStringParamAt(1));
			return;
		}
		Grid g = (Grid) cs.getCtrl(57005);
		Button b = new Button("", 0, 0);
		b.setItemQuality(new ItemEx(p.getIntParamAt(2), 1, p.getStringParamAt(3)));
		b.upID = p.getIntParamAt(1);
		b.downID = p.getIntParamAt(4);
		g.setGridObj(b, 0);
		g.setGridObj(new Button(p.getStringParamAt(3) + "×" + b.downID, Const.colorValArray[3], 0), 1);
		g = (Grid) cs.getCtrl(57003);
		int n = p.getIntParamAt(5), k = 6;
		g.clear();
		g.tensileGridAmount(n * 3, false);
		for (int r = 0; r < n; r++, k += 4) {
			b = new Button("", 0, 0);
			b.setItemQuality(new ItemEx(p.getIntParamAt(k), 1, p.getStringParamAt(k + 1)));
			b.downID = p.getIntParamAt(k);
			g.setGridObj(b, r * 3);
			g.setGridObj(new Button(p.getStringParamAt(k + 1), Const.colorValArray[0], 0), r * 3 + 1);
			boolean enough = p.getIntParamAt(k + 3) >= p.getIntParamAt(k + 2);
			g.setGridObj(new Button(p.getIntParamAt(k + 3) + "/" + p.getIntParamAt(k + 2), Const.colorValArray[enough ? 4 : 2], 0), r * 3 + 2);
		}
		((Button) cs.getCtrl(57001)).setText(p.getStringParamAt(k));
		cs.setFocusedId(57020);
	}

	/** 1539 头目掉落 (窗口 90 的三格之一): b 格, str 头目与地点, i 物品类型, str 物品名, b 显示秒数 (<= 100) */
	private static void bossDrop(PacketProcess p) {
		CustomScreen cs = CtrlManager.QueryCustomScreen(90);
		if (cs == null)
			cs = CtrlManager.openCtrl(90);
		int base = 90003 + 10 * p.getIntParamAt(0);
		Grid g = (Grid) cs.getCtrl(base);
		g.setGridObj(new Button(p.getStringParamAt(1), Const.colorValArray[0], 0), 0);
		g = (Grid) cs.getCtrl(base + 1);
		Button b = new Button("", 0, 0);
		b.setItemQuality(new ItemEx(p.getIntParamAt(2), 1, p.getStringParamAt(3)));
		b.downID = p.getIntParamAt(2);
		g.setGridObj(b, 0);
		g.setGridObj(new Button(p.getStringParamAt(3), Const.colorValArray[3], 0), 1);
		((Button) cs.getCtrl(base + 4)).m_SaveVal = p.getIntParamAt(4) * 10 + 4; // 计时条: 百分比*10 + 颜色
		for (int id = base; id <= base + 4; id++)
			cs.activeCtrl(id, false);
		cs.setFocusedId(base + 1);
	}

	/** 1511 充值卡: b 0 到账 / 其他 未到账, str 提示 */
	private static void recharge(PacketProcess p, int sub) {
		if (sub == 0) {
			CtrlManager.closeCtrl(78);
			if (CtrlManager.QueryCustomScreen(77) != null)
				BusinessTwo.getBusiness().openAccountRecharg();
		}
		CtrlManager.MessageBox(p.getStringParamAt(1));
	}

	/**
	 * 1056 交易: b 1 开始 i 交易号, i 对方id, str 对方名; b 2 对方锁定的 i 银两, b n, n*(i 种类 32 物品/2 宠物,
	 * i id, i 类型, str 名, s 数量); b 3 结束 str 提示; b 4 提示 str
	 */
	private static void trade(PacketProcess p, int sub) {
		CustomScreen cs = CtrlManager.QueryCustomScreen(20);
		if (sub == 1) {
			if (cs == null)
				cs = CtrlManager.openCtrl(20);
			cs.setVarAt(0, new MyByte((byte) 0));
			cs.setVarAt(1, new MyInteger(p.getIntParamAt(1)));
			cs.titleCtrl("与" + p.getStringParamAt(3) + "交易");
			tradeGrid((Grid) cs.getCtrl(20004), 0, null);
			tradeGrid((Grid) cs.getCtrl(20005), 0, null);
			cs.setFocusedId(20004);
		} else if (sub == 2 && cs != null) {
			tradeGrid((Grid) cs.getCtrl(20005), p.getIntParamAt(1), p);
		} else if (sub == 3) {
			if (cs != null) {
				cs.getVarAt(1).setType(0); // 已由服务器结束, 关闭时不再发取消
				CtrlManager.closeCtrl(20);
			}
			CtrlManager.MessageBox(p.getStringParamAt(1));
		} else if (sub == 4 && cs != null) {
			((TextEx) cs.getCtrl(20024)).AddContent(p.getStringParamAt(1));
		}
	}

	/** 交易栏: 第 0 行 银两图标与数目; 其后每行 图标 (upID 种类, leftID id, downID 类型, rightID 数量) 与名称, 空行 id 为 -1 */
	private static void tradeGrid(Grid g, int money, PacketProcess p) {
		int rows = g.getSelMaxLine(), n = p == null ? 0 : p.getIntParamAt(2);
		g.clear();
		Button b = new Button("", 0, 0);
		b.setImage(ItemEx.getImage(3200));
		g.setGridObj(b, 0);
		g.setGridObj(new Button("" + money, Const.colorValArray[3], 0), 1);
		for (int r = 1, k = 3; r < rows; r++, k += 5) {
			b = new Button("", 0, 0);
			String name = "";
			if (r <= n) {
				b.upID = p.getIntParamAt(k);
				b.leftID = p.getIntParamAt(k + 1);
				b.downID = p.getIntParamAt(k + 2);
				b.rightID = p.getIntParamAt(k + 4);
				name = p.getStringParamAt(k + 3);
				if (b.upID == 32)
					b.setItemQuality(new ItemEx(b.downID, b.rightID, name));
				if (b.rightID > 1)
					b.m_amount = b.rightID;
			}
			g.setGridObj(b, r * 2);
			g.setGridObj(new Button(name, Const.colorValArray[0], 0), r * 2 + 1);
		}
	}

	// ---- 帮派 / 任务 / 日历 / 帮助 / 安全锁 ----
	private static Button cell(String text, int color, int up, int down, String save) {
		Button b = new Button(text, color, 0);
		b.upID = up;
		b.downID = down;
		b.m_SaveStr = save;
		return b;
	}

	private static void richPage(PacketProcess p) {
		CustomScreen cs = CtrlManager.QueryCustomScreen(p.getIntParamAt(0));
		if (cs == null)
			return;
		if (cs.getPageData(1) != null)
			cs.getPageData(1).setType(p.getIntParamAt(2));
		Grid g = (Grid) cs.getCtrl(p.getIntParamAt(1));
		int cols = p.getIntParamAt(3), rows = p.getIntParamAt(4), gc = g.getSelMaxCol(), k = 5;
		g.clear();
		if (rows * gc > g.getGridZize())
			g.tensileGridAmount(rows * gc);
		for (int r = 0; r < rows; r++) {
			int up = p.getIntParamAt(k), down = p.getIntParamAt(k + 1);
			String save = p.getStringParamAt(k + 2);
			k += 3;
			for (int c = 0; c < cols; c++, k++)
				if (c < gc)
					g.setGridObj(cell(p.getStringParamAt(k), Const.colorValArray[c == 0 ? 0 : 3], up, down, save), r * gc + c);
		}
		cs.activeCtrl(g, false);
		g.setSel(g.getSel());
		if (cs.focusedCtrl == null || !cs.focusedCtrl.isVisible())
			cs.setFocusedId(g.id);
	}

	private static void text(CustomScreen cs, int id, String s) {
		TextEx te = (TextEx) cs.getCtrl(id);
		te.clean();
		te.AddContent(s);
		te.height = Math.max(te.getTotalHeight(), Const.m_fontHeight);
		cs.activeCtrl(te, false);
	}

	private static void synText(PacketProcess p) {
		CustomScreen cs = CtrlManager.QueryCustomScreen(33);
		if (cs != null)
			text(cs, 33006, p.getStringParamAt(1));
	}

	/**
	 * 1107 s 43 (帮主改, 工作台 57 的 100 模式) | 47 (自己的, 101): b 职位, str 职位名, b n, n*(str 名称, b 开关 (0 数目), i 值); 数目行格 0 的
	 * upID 为 -1 (确定时送格 2 的数), 开关行为 1|0 (允许|不允许)
	 */
	private static void synStore(PacketProcess p) {
		CustomScreen cs = CtrlManager.QueryCustomScreen(57);
		if (cs == null)
			return;
		Grid g = (Grid) cs.getCtrl(57003);
		Button b = new Button(p.getStringParamAt(2), Const.colorValArray[3], 0);
		b.upID = p.getIntParamAt(1);
		g.clear();
		g.tensileGridAmount(3, false);
		g.setGridObj(b, 0);
		g.setGridObj(new Button("仓库权限", Const.colorValArray[0], 0), 1);
		g.setGridObj(new Button("", 0, 0), 2);
		g = (Grid) cs.getCtrl(57004);
		int n = p.getIntParamAt(3), k = 4;
		g.clear();
		g.tensileGridAmount(n * 3, false);
		for (int r = 0; r < n; r++, k += 3) {
			boolean on = p.getIntParamAt(k + 1) != 0;
			int v = p.getIntParamAt(k + 2);
			b = new Button(p.getStringParamAt(k), Const.colorValArray[0], 0);
			b.upID = on ? v : -1;
			g.setGridObj(b, r * 3);
			g.setGridObj(new Button("", 0, 0), r * 3 + 1);
			g.setGridObj(new Button(on ? (v != 0 ? "允许" : "不允许") : "" + v, Const.colorValArray[3], 0), r * 3 + 2);
		}
		cs.disactiveCtrl(57002);
		cs.disactiveCtrl(57030);
		cs.activeCtrl(57004, false);
		cs.setFocusedId(57004);
	}

	/** 1177 s 2: 帮派排行中一个帮派的信息, 窗口 59 (openSynTechWnd 类型 43) 的信息页 */
	private static void synInfo(PacketProcess p) {
		CustomScreen cs = CtrlManager.QueryCustomScreen(59);
		if (cs == null)
			return;
		text(cs, 59020, p.getStringParamAt(1));
		cs.disactiveCtrl(59007);
	}

	private static void task(PacketProcess p, int sub) {
		BusinessTwo bt = BusinessTwo.getBusiness();
		CustomScreen cs = CtrlManager.QueryCustomScreen(sub == 2 || sub == 6 || sub == 1 || sub > 20 ? 66 : 67);
		if (sub == 12 || sub == 9)
			cs = bt.openTaskDesWnd(null, sub, p.getIntParamAt(2));
		if (cs == null)
			return;
		if (sub == 9) {
			cs.getVarAt(5).setType(p.getIntParamAt(1));
		} else if (sub == 2 || sub == 6) { // 分组下的任务
			Grid g = (Grid) cs.getCtrl(p.getIntParamAt(1));
			int n = p.getIntParamAt(2), gc = g.getSelMaxCol();
			g.clear();
			g.tensileGridAmount(Math.max(1, n) * gc, false);
			for (int r = 0, k = 3; r < n; r++, k += 6) {
				Button b = cell(p.getStringParamAt(k + 1), Const.colorValArray[0], p.getIntParamAt(k), p.getIntParamAt(k + 3),
						p.getStringParamAt(k + 1));
				b.leftID = p.getIntParamAt(k + 4);
				b.rightID = p.getIntParamAt(k + 5);
				g.setGridObj(b, r * gc);
				if (gc > 1)
					g.setGridObj(cell(p.getStringParamAt(k + 2), Const.colorValArray[4], -1, -1, ""), r * gc + 1);
			}
			cs.setWndCtrlPos(66021);
		} else if (sub == 1 || sub > 20) { // 分组
			cs.titleCtrl(sub == 1 ? Const.button_str[17] : Const.text_str[103]);
			if (cs.getPageData(1) != null)
				cs.getPageData(1).setType(p.getIntParamAt(1));
			int n = p.getIntParamAt(2);
			for (int id = 66004, k = 0; id <= cs.posyIndex / 100; id += 2, k++) {
				Grid h = (Grid) cs.getCtrl(id);
				h.clear();
				((Grid) cs.getCtrl(id + 1)).clear();
				cs.disactiveCtrl(id + 1);
				if (k < n) {
					int gid = p.getIntParamAt(3 + 2 * k);
					h.setGridObj(cell("+", Const.colorValArray[3], gid, -1, ""), 0);
					h.setGridObj(cell(p.getStringParamAt(4 + 2 * k), Const.colorValArray[0], gid, -1, ""), 1);
					cs.activeCtrl(id);
				} else
					cs.disactiveCtrl(id);
			}
			cs.setWndCtrlPos(66021);
			if (n > 0)
				cs.setFocusedId(66004);
		} else { // 详情
			cs.getVarAt(5).setType(p.getIntParamAt(1));
			cs.titleCtrl("任务详情");
			((Button) cs.getCtrl(67005)).setText(p.getStringParamAt(3));
			((Button) cs.getCtrl(67006)).setText(p.getStringParamAt(5));
			text(cs, 67008, p.getStringParamAt(4));
			cs.getVarAt(4).setType(p.getIntParamAt(6));
			if (p.getIntParamAt(6) <= 0)
				cs.disactiveCtrl(67009);
			Grid g = (Grid) cs.getCtrl(67007);
			int n = p.getIntParamAt(7), k = 8;
			g.clear();
			g.tensileGridAmount(2 + n, false);
			g.setGridObj(cell("【任务目标】", Const.colorValArray[3], -1, -1, ""), 0);
			g.setGridObj(cell("选中目标按确定自动寻路", Const.colorValArray[1], -1, -1, ""), 1);
			for (int r = 0; r < n; r++, k += 5) {
				Button b = cell(p.getStringParamAt(k), Const.colorValArray[4], p.getIntParamAt(k + 1), p.getIntParamAt(k + 2), "");
				b.leftID = p.getIntParamAt(k + 3);
				b.rightID = p.getIntParamAt(k + 4);
				g.setGridObj(b, 2 + r);
			}
			g.setSel(2);
			text(cs, 67012, "奖励：" + p.getStringParamAt(k));
			cs.disactiveCtrl(67011);
			cs.disactiveCtrl(67013);
			cs.setWndCtrlPos(67006);
		}
	}

	private static final String[] LOCK_OPTIONS = {"立即加锁", "修改安全锁密码", "用修改码重设密码", "申请强制解锁", "退出游戏"};

	private static void security(PacketProcess p, int sub) {
		if (sub == 7) {
			CtrlManager.closeCtrl(46);
			CustomScreen cs = BusinessTwo.getBusiness().openSecurityWnd(null, p.getIntParamAt(1));
			cs.titleCtrl(Const.text_str[171]);
			Grid g = (Grid) cs.getCtrl(46021);
			for (int i = 0; i < LOCK_OPTIONS.length; i++)
				g.setGridObj(cell(LOCK_OPTIONS[i], Const.colorValArray[0], i, -1, ""), i);
			return;
		}
		CtrlManager.MessageBox(p.getStringParamAt(2));
		if (p.getIntParamAt(1) != 0)
			CtrlManager.closeCtrl(sub == 4 || sub == 5 ? 47 : 46);
	}

	private static void help(PacketProcess p, int kind) {
		if (kind == 9) {
			CtrlManager.m_serverCtrlVec = recs(p, 2, p.getIntParamAt(1), 3);
			CtrlManager.m_serverCtrlIndex = 0;
			return;
		}
		CustomScreen cs = CtrlManager.QueryCustomScreen(118);
		if (kind == 0) {
			CtrlManager.closeCtrl(118);
			return;
		}
		if (cs == null)
			cs = CtrlManager.openCtrl(118);
		cs.titleCtrl(p.getStringParamAt(1));
		cs.activeCtrl(118004);
		if (kind == 1) {
			Grid g = (Grid) cs.getCtrl(118002);
			Vector ids = new Vector();
			int n = p.getIntParamAt(2);
			g.clear();
			g.tensileGridAmount(Math.max(1, n), false);
			for (int i = 0; i < n; i++) {
				ids.addElement(new MyInteger(p.getIntParamAt(3 + 2 * i)));
				g.setGridObj(cell(p.getStringParamAt(4 + 2 * i), Const.colorValArray[0], -1, -1, ""), i);
			}
			cs.setVarAt(0, ids);
			cs.disactiveCtrl(118001);
			cs.disactiveCtrl(118003);
			cs.activeCtrl(118002, true);
			g.setSel(0);
		} else {
			text(cs, 118001, p.getStringParamAt(2));
			cs.disactiveCtrl(118002);
			Vector v = new Vector();
			if (p.getIntParamAt(3) != 0) {
				v.addElement(rest(p, 4));
				cs.activeCtrl(118003, true);
				cs.getCtrl(118003).setPospx(0, cs.getCtrl(118001).py + cs.getCtrl(118001).height + 10);
			} else
				cs.disactiveCtrl(118003);
			BusinessTwo.getBusiness().m_npcPoint = v;
		}
	}

	private static void calendar(PacketProcess p, int cmd) {
		Business bz = Business.getBusiness();
		CustomScreen cs = CtrlManager.QueryCustomScreen(88);
		if (cmd == 1170 && p.getIntParamAt(0) == 9) { // 寻宝详情
			cs = CtrlManager.QueryCustomScreen(94) != null ? CtrlManager.QueryCustomScreen(94) : CtrlManager.openCtrl(94);
			cs.titleCtrl(p.getStringParamAt(1));
			text(cs, 94001, p.getStringParamAt(2));
		} else if (cmd == 1170) {
			CtrlManager.closeCtrl(89);
			cs = CtrlManager.openCtrl(89);
			cs.titleCtrl(p.getStringParamAt(1));
			bz.calendarTaskNpcVector = recs(p, 4, p.getIntParamAt(3), 4);
			bz.flushCalendarDetailWnd(p.getStringParamAt(2), cs);
		} else if (cs != null && cmd == 1527) {
			text(cs, 88022, p.getStringParamAt(1));
		} else if (cs != null) {
			((TextEx) cs.getCtrl(88031)).clean();
			((TextEx) cs.getCtrl(88031)).AddContent(p.getStringParamAt(1));
			Grid g = (Grid) cs.getCtrl(88033);
			int n = p.getIntParamAt(2);
			g.clear();
			g.tensileGridAmount(Math.max(1, n) * g.getSelMaxCol(), false);
			for (int i = 0; i < n; i++)
				g.setGridObj(cell(p.getStringParamAt(4 + 2 * i), Const.colorValArray[0], p.getIntParamAt(3 + 2 * i), -1, ""),
						i * g.getSelMaxCol());
			cs.setWndCtrlPos(88031);
		}
	}

	private static void ranking(PacketProcess p) {
		CustomScreen cs = CtrlManager.QueryCustomScreen(123);
		if (cs == null)
			return;
		Grid g = (Grid) cs.getCtrl(123012);
		int n = p.getIntParamAt(2);
		g.clear();
		g.tensileGridAmount(Math.max(1, n) * 3, false);
		for (int i = 0; i < n; i++) {
			g.setGridObj(cell(String.valueOf(i + 1), Const.colorValArray[3], -1, -1, ""), i * 3);
			g.setGridObj(cell(p.getStringParamAt(3 + 2 * i), Const.colorValArray[0], -1, -1, ""), i * 3 + 1);
			g.setGridObj(cell(p.getStringParamAt(4 + 2 * i), Const.colorValArray[4], -1, -1, ""), i * 3 + 2);
		}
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

	// ---- 地图: 复活, 怪物奖励, 寻路列表 (StandInWorld) ----
	private static void revive(PacketProcess p) {
		GameScreen gs = GameScreen.getInstance();
		if (p.getIntParamAt(1) == 0) {
			gs.activeDeadthBox(p.getStringParamAt(2), strs(p, 4, p.getIntParamAt(3)));
			return;
		}
		MapObject o = EntityManager.getOtherPlayer(p.getIntParamAt(2));
		if (o == null)
			return;
		o.setMapPosition(p.getIntParamAt(3), p.getIntParamAt(4));
		o.setBlood(0, p.getIntParamAt(5), 0);
		if (o == EntityManager.s_pUser) {
			o.setMana(0, p.getIntParamAt(6));
			gs.disactiveDeadBox();
		}
	}

	private static void reward(PacketProcess p) {
		Npc n = EntityManager.getNpc(p.getIntParamAt(0));
		if (n != null)
			n.m_ReWard = rest(p, 2);
	}

	private static void findRoadList(PacketProcess p) {
		EntityManager.m_mapFindRoadVec = recs(p, 1, p.getIntParamAt(0), 8);
		Business.getBusiness().setMapMultiple();
		EntityManager.m_npcVecInScreen = Business.getBusiness().findScreenNpc();
	}

	// ---- 师徒 / 结拜 / 庄园 ----
	/** 1178 s 1: b n, n*str 可选的字 -> 结拜窗 (106003 列出供选) */
	private static void sworn(PacketProcess p) {
		CustomScreen cs = Business.getBusiness().openJeibaiWnd(CtrlManager.QueryCustomScreen(106));
		Grid g = (Grid) cs.getCtrl(106003);
		int n = p.getIntParamAt(1);
		g.clear();
		g.tensileGridAmount(n, false);
		for (int k = 0; k < n; k++)
			g.setGridObj(new Button(p.getStringParamAt(2 + k), Const.colorValArray[0], 0), k);
		g.setSel(0);
	}

	/**
	 * 1158 b 6 组队PK: b 方式 (BusinessTwo.m_teamPK_mode: 0 正计时 1 倒计时 2 只有宣言), str 宣言, i 秒数 (自收到时起算),
	 * str 问话 (非空时以 3031 问是否参加; 同意回 1158/6 i 自己, 邀请数据), i 邀请数据. 游戏屏在时间之下画出宣言与计时.
	 */
	private static void teamPk(PacketProcess p) {
		BusinessTwo b2 = BusinessTwo.getBusiness();
		b2.m_teamPK_mode = p.getByteParamAt(1);
		b2.team_pk_str = p.getStringParamAt(2);
		b2.m_TeamPK_Time = p.getIntParamAt(3);
		BusinessTwo.m_offset_time = System.currentTimeMillis();
		b2.m_TeamPK_HeartTime = 0;
		b2.PKsetString(b2.m_TeamPK_Time); // 方式 2 的字只在这里写
		if (p.getStringParamAt(4).length() > 0) {
			EntityManager.m_invite_data = p.getParamAt(5);
			GameScreen.getInstance().showApplyDlg(p.getStringParamAt(4), "", GameScreen.GAMESCREEN_TEAM_PK_ACCEPT, (byte) 0); // 拒绝: 只关问框
		}
	}

	/** 1312 s 11: 庄园窗 (38) 切到庄园页, 显示主人的庄园与访客记录 */
	private static void manor(PacketProcess p) {
		CustomScreen cs = CtrlManager.QueryCustomScreen(38);
		if (cs == null)
			cs = CtrlManager.openCtrl(38);
		cs.titleCtrl(p.getStringParamAt(2));
		cs.setVarAt(0, p.getParamAt(1)); // 主人: 自己的庄园有 建造 菜单 (BusinessOne.manorOkCtrl)
		((work.ui.StringList) cs.getCtrl(38002)).setSel(0);
		cs.disactiveCtrl(38003);
		cs.disactiveCtrl(38006);
		text(cs, 38004, p.getStringParamAt(3));
		text(cs, 38005, p.getStringParamAt(4));
		cs.setFocusedId(38002);
	}

	/** 1312 s 4: 建筑背包 (7864320 的四页: 建筑 地表 装饰 特殊), 窗口 48 的 "添加" 从中选; 记录 [1] 外形, [3] 建造时回送 */
	private static void buildBag(PacketProcess p) {
		Vector[] v = {new Vector(), new Vector(), new Vector(), new Vector()};
		Vector all = recs(p, 2, p.getIntParamAt(1), 6);
		for (int k = 0; k < all.size(); k++) {
			MyDataType[] r = (MyDataType[]) all.elementAt(k);
			v[Integer.numberOfTrailingZeros(r[0].getData()) - 19].addElement(r);
		}
		EntityManager.m_Bag_Build_Npc = v[0];
		EntityManager.m_Bag_Build_Base = v[1];
		EntityManager.m_Bag_Build_Adorn = v[2];
		EntityManager.m_Bag_Build_Special = v[3];
	}

	// ---- 元宝交易 (窗口 73) ----
	/**
	 * 1519 元宝交易 (每份 100 元宝): b 0 打开 (钱庄老板), 自己挂出的; b 1 结果 str, 自己挂出的; b 5 自己挂出的 (有人买走后);
	 * b 4 一页 s 页数, s n, n*(i 编号, str 卖家, i 价格). 自己挂出的: s n, n*(i 编号, i 价格)
	 */
	private static void goldTrade(PacketProcess p, int sub) {
		BusinessTwo b2 = BusinessTwo.getBusiness();
		CustomScreen cs = CtrlManager.QueryCustomScreen(73);
		if (sub == 0 && cs == null) {
			cs = b2.openAuctionMoneyWnd(null);
			cs.titleCtrl("元宝交易");
		}
		if (cs == null)
			return;
		boolean buyTab = ((work.ui.StringList) cs.getCtrl(73012)).getSel() == 0;
		if (sub == 4) {
			if (!buyTab || cs.getPageData(1) == null)
				return;
			cs.getPageData(1).setType(p.getIntParamAt(1));
			Grid g = (Grid) cs.getCtrl(73014);
			int n = p.getIntParamAt(2);
			g.clear();
			g.tensileGridAmount(n * 5, false);
			for (int r = 0, k = 3; r < n; r++, k += 3) {
				Button silver = new Button("", 0, 0);
				silver.setImage(ItemEx.getImage(3200));
				Digit price = new Digit(30, 8, 1, 0, 0);
				price.setDigitVal(p.getIntParamAt(k + 2));
				work.ui.ScreenBase[] row = {new Button("100元宝", Const.colorValArray[3], 0),
						new Button(p.getStringParamAt(k + 1), Const.colorValArray[0], 0), new Button("售价", Const.colorValArray[0], 0), silver, price};
				for (int c = 0; c < 5; c++) {
					row[c].upID = p.getIntParamAt(k);
					g.setGridObj(row[c], r * 5 + c);
				}
			}
			if (n > 0)
				cs.activeCtrl(73014, false);
			else
				cs.disactiveCtrl(73014);
			return;
		}
		if (sub == 1)
			CtrlManager.MessageBox(p.getStringParamAt(1));
		Grid g = (Grid) cs.getCtrl(73024);
		int k = sub == 1 ? 2 : 1, n = p.getIntParamAt(k++);
		g.clear();
		g.tensileGridAmount(n * 2, false);
		for (int r = 0; r < n; r++, k += 2) {
			Button lot = new Button("100元宝", Const.colorValArray[3], 0), price = new Button("售价" + p.getIntParamAt(k + 1) + "银两", Const.colorValArray[0], 0);
			lot.upID = price.upID = p.getIntParamAt(k);
			g.setGridObj(lot, r * 2);
			g.setGridObj(price, r * 2 + 1);
		}
		BusinessOne.getBusiness()._wndFlushMoney(cs, 73013, false);
		b2.auctionMoneyInit(cs, sub == 1 && buyTab); // 买到后重取这一页
	}

	// ---- 宠物进阶 (工作台 57 的 2846 模式) ----
	/**
	 * 1506 宠物改造: b 0 打开 i 功能 (2846); b 10 结果 str; b 12 预览 i 宠物 (0 未选), str 名, s 等级, i 目标 (57005 的 upID,
	 * 确定时送回), str 成品, s n, n*(str 名, i 需要, i 已有), str 不能改造的原因 ("" 可以);
	 * 合成 (2878, 主宠 57004 吸收副宠 57006): b 3 预览 i 主宠, str 名, s 等级, i 副宠, str 名, s 等级, str 成品, str 原因; b 4 结果 str
	 */
	private static void petRefine(PacketProcess p, int sub) {
		if (sub == 0) {
			int mode = p.getIntParamAt(1);
			Business.getBusiness().madeEquipInit(null, mode, new MyInteger(0), new MyInteger(0), null);
			CustomScreen cs = CtrlManager.QueryCustomScreen(57);
			cs.titleCtrl(mode == 2878 ? "宠物合成" : mode == 2871 ? "帮派守护兽" : "宠物进阶");
			((Button) cs.getCtrl(57020)).setText(mode == 2878 ? "合成" : mode == 2871 ? "喂养" : "进阶");
			if (mode != 2846) { // 2871: 帮派的守护兽 (57004) 吃下一件装备 (57006)
				((Button) cs.getCtrl(57031)).setText(mode == 2878 ? "主宠得到副宠的等级，副宠消失" : "守护兽吃下装备，等级加一");
				cs.disactiveCtrl(57030); // 没有材料
			}
			return;
		}
		CustomScreen cs = CtrlManager.QueryCustomScreen(57);
		if (cs == null)
			return;
		if (sub == 3) {
			int a = petSlot(cs, 57004, p, 1), b = petSlot(cs, 57006, p, 4);
			Grid g = (Grid) cs.getCtrl(57005);
			g.clear();
			g.tensileGridAmount(2, false);
			g.setGridObj(new Button(p.getStringParamAt(7), Const.colorValArray[3], 0), 0);
			g.setGridObj(new Button("", 0, 0), 1);
			cs.activeCtrl(57005, false);
			((Grid) cs.getCtrl(57003)).clear();
			((Button) cs.getCtrl(57001)).setText(p.getStringParamAt(8));
			cs.setFocusedId(a == 0 ? 57004 : b == 0 ? 57006 : 57020);
			return;
		}
		if (sub == 10 || sub == 4) {
			CtrlManager.MessageBox(p.getStringParamAt(1));
			return;
		}
		int pet = p.getIntParamAt(1);
		Grid g = (Grid) cs.getCtrl(57004);
		Button b = new Button(pet == 0 ? "选择宠物" : p.getStringParamAt(2), Const.colorValArray[pet == 0 ? 6 : 3], 0);
		b.upID = pet == 0 ? -1 : pet; // -1: 空位, 确定时先选宠物
		b.downID = pet;
		g.clear();
		g.tensileGridAmount(3, false);
		g.setGridObj(b, 0);
		g.setGridObj(new Button(pet == 0 ? "" : "等级" + p.getIntParamAt(3), Const.colorValArray[0], 0), 1);
		g.setGridObj(new Button("", 0, 0), 2);
		cs.activeCtrl(57004, false);
		product(cs, p, 4);
		cs.setFocusedId(pet == 0 ? 57004 : 57020);
	}
	/**
	 * 工作台的成品与花费, 从第 j 个参数起: i 目标 (57005 的 upID, 确定时送回), str 成品, s n, n*(str 名, i 需要, i 已有) (57003),
	 * str 不能改造的原因 (57001, "" 可以); 返回原因所在的参数位置
	 */
	private static int product(CustomScreen cs, PacketProcess p, int j) {
		Grid g = (Grid) cs.getCtrl(57005);
		Button b = new Button(p.getStringParamAt(j + 1), Const.colorValArray[3], 0);
		b.upID = p.getIntParamAt(j);
		g.setGridObj(b, 0);
		g = (Grid) cs.getCtrl(57003);
		int n = p.getIntParamAt(j + 2), k = j + 3;
		g.clear();
		g.tensileGridAmount(n * 3, false);
		for (int r = 0; r < n; r++, k += 3) {
			boolean enough = p.getIntParamAt(k + 2) >= p.getIntParamAt(k + 1);
			g.setGridObj(new Button(p.getStringParamAt(k), Const.colorValArray[0], 0), r * 3);
			g.setGridObj(new Button(p.getIntParamAt(k + 2) + "/" + p.getIntParamAt(k + 1), Const.colorValArray[enough ? 4 : 2], 0), r * 3 + 1);
			g.setGridObj(new Button("", 0, 0), r * 3 + 2);
		}
		((Button) cs.getCtrl(57001)).setText(p.getStringParamAt(k));
		return k;
	}
	/** 合成的一个宠物位: i 宠物 (0 空), str 名, s 等级 从第 k 个参数起; 格 0 的 upID -1 = 空位, downID = 宠物 (2871 的 57006: 装备, 改造等级) */
	private static int petSlot(CustomScreen cs, int id, PacketProcess p, int k) {
		int pet = p.getIntParamAt(k);
		Grid g = (Grid) cs.getCtrl(id);
		boolean item = id == 57006 && cs.getVarAt(0).getData() == 2871;
		Button b = new Button(pet == 0 ? (id == 57004 ? "选择主宠" : item ? "选择装备" : "选择副宠") : p.getStringParamAt(k + 1), Const.colorValArray[pet == 0 ? 6 : 3], 0);
		b.upID = pet == 0 ? -1 : pet;
		b.downID = pet;
		g.clear();
		g.tensileGridAmount(3, false);
		g.setGridObj(b, 0);
		g.setGridObj(new Button(pet == 0 ? "" : (item ? "+" : "等级") + p.getIntParamAt(k + 2), Const.colorValArray[0], 0), 1);
		g.setGridObj(new Button("", 0, 0), 2);
		cs.activeCtrl(id, false);
		return pet;
	}

	// ---- 装备改造 (工作台 57 的 2823..2883 模式) ----
	/** 改造的应答子类 (1009: 76, 116; 1534: 其余), 其他子类是预览 */
	private static final String MOD_DONE = " 4 7 9 12 15 22 75 76 77 116 118 125 127 ";
	/**
	 * 1534 s 0 打开: i 模式, str 名称; 1009/1534 预览 (子类同请求): i 装备 (0 未选), str 名, str 现状, i 副件 (2847/2883 的 57010, 0 未选),
	 * str 名, i 目标 (57005 的 upID), str 成品, s n, n*(str 名, i 需要, i 已有), str 不能改造的原因 ("" 可以), i 已选的选项 (0 未选),
	 * b n, n*str 选项 (2827 的 57021, 2877/2881 的 57022), s 材料数 (2877 的 57006); 改造 (MOD_DONE): str 结果
	 */
	private static void modify(PacketProcess p, int sub) {
		if (sub == 0) {
			int mode = p.getIntParamAt(1);
			Business.getBusiness().madeEquipInit(null, mode, new MyInteger(0), new MyByte((byte) 0), new MyShort((short) 0));
			CustomScreen cs = CtrlManager.QueryCustomScreen(57);
			cs.titleCtrl(p.getStringParamAt(2));
			((Button) cs.getCtrl(57020)).setText(mode == 100 ? "确定" : "改造");
			return;
		}
		CustomScreen cs = CtrlManager.QueryCustomScreen(57);
		if (cs == null)
			return;
		if (MOD_DONE.contains(" " + sub + " ")) {
			CtrlManager.MessageBox(p.getStringParamAt(1));
			return;
		}
		int was = cs.getfocusedID(), mode = cs.getVarAt(0).getData(), a = itemSlot(cs, 57004, p.getIntParamAt(1), p.getStringParamAt(2), p.getStringParamAt(3)), b = 1;
		if (mode == 2847 || mode == 2883) {
			b = itemSlot(cs, 57010, p.getIntParamAt(4), p.getStringParamAt(5), "");
			cs.activeCtrl(57020, false);
		}
		Grid g = (Grid) cs.getCtrl(57006);
		if (g.getGridObj(0) == null) // 2827 确定时读 57006 的一行
			g.setGridObj(new Button("", 0, 0), 0);
		int k = product(cs, p, 6);
		if (mode == 2877) { // 57006 的一行是材料: leftID 数量 (加料与改造时送), upID -1 = 还没有装备
			int n = p.getIntParamAt(k + 3 + p.getIntParamAt(k + 2));
			Button m = new Button("材料 ×" + n, Const.colorValArray[3], 0);
			m.upID = a == 0 ? -1 : a;
			m.leftID = n;
			g.setGridObj(m, 0);
			cs.activeCtrl(57006, false);
		}
		cs.setFocusedId(a == 0 ? 57004 : b == 0 ? 57010 : 57020);
		if (mode == 2827 || mode == 2877 || mode == 2881)
			options(cs, mode == 2827 ? 57021 : 57022, p, k + 1, was);
	}
	/**
	 * 选项按钮: 菜单的第 i 项对应 m_screenTempVec 的 {i 选项, b 选项, s 0} (2827 送 [1] [2], 2877/2881 送 [0]); 已选的选项记在 57006 格 0 的
	 * downID (2827 改造时送). 按下按钮 (焦点在按钮上, 列表未被菜单用掉) 后的预览打开菜单
	 */
	private static void options(CustomScreen cs, int id, PacketProcess p, int k, int was) {
		int opt = p.getIntParamAt(k), n = p.getIntParamAt(k + 1);
		String[] names = strs(p, k + 2, n);
		boolean menu = was == id && BusinessTwo.m_screenTempVec != null;
		BusinessTwo.m_screenTempVec = new Vector();
		for (int i = 1; i <= n; i++)
			BusinessTwo.m_screenTempVec.addElement(new MyDataType[] {new MyInteger(i), new MyByte((byte) i), new MyShort((short) 0)});
		((Button) cs.getCtrl(id)).setText(opt < 1 || opt > n ? "选择属性" : "属性：" + names[opt - 1]);
		cs.activeCtrl(id, false); // 2881 的 57022 由预览打开
		CustomScreen.getScreenBase(cs, 57006, 0).downID = opt;
		if (menu) {
			cs.setFocusedId(id);
			Engine.createMenu(names, cs);
		}
	}
	/** 改造的一个装备位: 格 0 名称 (upID -1 = 空位, downID = 装备), 格 1 现状 */
	private static int itemSlot(CustomScreen cs, int id, int item, String name, String state) {
		Grid g = (Grid) cs.getCtrl(id);
		Button b = new Button(item == 0 ? (id == 57004 ? "选择装备" : "选择副件") : name, Const.colorValArray[item == 0 ? 6 : 3], 0);
		b.upID = item == 0 ? -1 : item;
		b.downID = item;
		g.clear();
		g.tensileGridAmount(3, false);
		g.setGridObj(b, 0);
		g.setGridObj(new Button(state, Const.colorValArray[0], 0), 1);
		g.setGridObj(new Button("", 0, 0), 2);
		cs.activeCtrl(id, false);
		return item;
	}
}
