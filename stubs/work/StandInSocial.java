package work;

import java.util.*;

import base.utils.MyDataType;
import work.mainjt.PacketProcess;

import static work.StandIn.*;

/**
 * 替身游戏服的社交部分: 聊天转发 (2026), 好友与黑名单 (1019, 1525), 队伍 (1023), 邮件 (1500; 驿使 NPC 处写信收信), 宠物
 * (1130, 1127), 举报 (1701), 师徒 (1132), 结拜 (1178), 庄园 (1312, 1132/27|28). 状态都在内存里, 以角色 id 为键; 应答布局见 CmdProcessor 头部注释.
 * 需要对方同意的事 (加好友, 组队邀请与申请, 新邮件) 以 1020 问询发给对方, 模板里 [2] 为同意值.
 */
class StandInSocial {
	static final String[] JOBS = {"", "剑士", "刀客", "弓手", "术士", "枪将", "刺客", "法师", "医师"};
	static final int GM = 1; // 好友表里 "联系客服" 一行的 id (Business.setMenuFriends: upID 1 -> 输入留言)
	static final int FRIEND_MAX = 50, MAIL_KEEP = 10000; // 寄银两后至少留下的数

	static class Soc {
		final LinkedHashSet<Integer> friends = new LinkedHashSet<Integer>(), black = new LinkedHashSet<Integer>(),
				recent = new LinkedHashSet<Integer>();
		final List<int[]> asks = new ArrayList<int[]>(); // 待答的好友申请 {申请人}
		final Map<Integer, Integer> close = new HashMap<Integer, Integer>(); // 好友度: 互相私聊的句数
		final List<Pet> pets = new ArrayList<Pet>();
		long lastSeen;
	}

	static class Team {
		int id; // 队伍号 = 建队人 id
		String name;
		int pwd, from = 1, to = 120;
		final List<Role> members = new ArrayList<Role>(); // [0] 为队长
	}

	static class Mail {
		int id, from, to, tag, obj, count, price, gold; // tag: 0 无 2 宠物 32 物品 128 银两
		String sender, text;
		boolean read, taken;
	}

	static class Pet {
		int id, look, type, level = 1, fight;
		String name;
		final Map<Integer, Integer> gear = new HashMap<Integer, Integer>(); // 位置 -> 物品 (物品留在 Role.items, 位置记 100+位置)
	}

	static final Map<Integer, Soc> socs = new HashMap<Integer, Soc>();
	static final Map<Integer, Team> teams = new HashMap<Integer, Team>();
	static final List<Mail> mails = new ArrayList<Mail>();
	static final List<int[]> reports = new ArrayList<int[]>(); // {举报人, 被举报人, 原因}
	static int nextMail = 1, nextPet = 700001;

	static Soc soc(Role r) {
		Soc s = socs.get(r.id);
		if (s == null) {
			socs.put(r.id, s = new Soc());
			s.pets.add(pet("小灵狐", 3010001));
			s.pets.add(pet("火焰鸟", 3010002));
		}
		return s;
	}

	static Pet pet(String name, int type) {
		Pet p = new Pet();
		p.id = nextPet++;
		p.name = name;
		p.type = type;
		p.look = type;
		return p;
	}

	static boolean online(Role r) { return r != null && r.conn != null && r.inMap; }

	static void tell(Role r, int how, String s) {
		if (online(r))
			send(r.conn, msg(1000, b(how), str(s)));
	}

	/** 问询 (1020): 文本, 无输入框, 模板 [0] 命令号 [1] 子类 [2] 同意值 1 [3] 数据 [4] "" */
	static void ask(Role r, String text, int cmd, int sub, int data) {
		send(r.conn, msg(1020, str(text), b(0), s(cmd), s(sub), i(1), i(data), str("")));
	}

	/** 社交命令; 不是它的返回 false (1303/7 进图时另推宠物表, 仍交给 StandIn) */
	static boolean game(Conn c, PacketProcess p) {
		int cmd = p.m_usCmd, n = p.m_vecPacket.size(), sub = n == 0 ? 0 : p.getIntParamAt(0);
		Role r = c.role;
		if (r == null)
			return false;
		soc(r).lastSeen = System.currentTimeMillis();
		switch (cmd) {
		case 2026: chat(r, p.getStringParamAt(0), p.getStringParamAt(1)); return true;
		case 1019: friends(r, p, sub, n); return true;
		case 1525: black(r, p, sub, n); return true;
		case 1023: team(r, p, sub, n); return true;
		case 1500: mail(r, p, sub, n); return true;
		case 1130: pets(r, p, sub); return true;
		case 1127: petInfo(r, p, sub); return sub == 29 || sub == 30 || sub == 31 || sub == 32 || sub == 33;
		case 1009:
			if (sub != 97 && sub != 98)
				return false;
			petGear(r, p, sub);
			return true;
		case 1701: report(r, p.getIntParamAt(1), p.getIntParamAt(2)); return true;
		case 1132: master(r, p, sub, n); return true;
		case 1178: sworn(r, p, sub); return true;
		case 1312: return manor(r, p, sub, n);
		case 1157: pk(r, p, sub); return true;
		case 1158: teamPk(r, p, sub); return true;
		case 2032: return post(c, r, p) || talent(c, r, p);
		case 1303:
			if (sub == 7) {
				sendPets(r);
				showBuildings(r);
			}
			return false;
		}
		return false;
	}

	// ---- 聊天 ----
	static void chat(Role r, String text, String target) {
		int ch = text.length() > 1 && text.charAt(0) == '*' && Character.isDigit(text.charAt(1)) ? text.charAt(1) - '0' : 0;
		byte[] m = msg(2026, str(text), str(target), str(r.name));
		if (ch == 1 && target.equals("")) { // 无对象的私聊: 给客服的留言
			String body = text.substring(2).replaceFirst("^\\*\\d", "");
			send(r.conn, msg(2026, str("*1客服已收到您的留言：" + body), str(r.name), str("客服")));
			return;
		}
		if (ch == 1) {
			Role t = roleByName(target);
			if (!online(t)) {
				tell(r, 0, target + " 不在线");
			} else if (!soc(t).black.contains(r.id)) {
				send(t.conn, m);
				soc(t).recent.add(r.id);
				soc(r).recent.add(t.id);
				soc(t).close.merge(r.id, 1, Integer::sum);
				soc(r).close.merge(t.id, 1, Integer::sum);
			}
			return;
		}
		List<Role> to = new ArrayList<Role>();
		if (ch == 2) {
			Team t = teamOf(r);
			if (t == null) {
				tell(r, 0, "你还没有队伍");
				return;
			}
			to.addAll(t.members);
		} else if (ch == 3) {
			tell(r, 0, "你还没有加入帮派");
			return;
		} else {
			for (Conn o : conns)
				if (o.role != null)
					to.add(o.role);
		}
		for (Role o : to)
			if (o != r && online(o) && !soc(o).black.contains(r.id))
				send(o.conn, m);
	}

	// ---- 好友 ----
	static void friends(Role r, PacketProcess p, int sub, int n) {
		Soc me = soc(r);
		switch (sub) {
		case 10: case 14: { // 申请: i id (, str 名字)
			Role t = roles.get(p.getIntParamAt(1));
			String err = t == null || t == r ? "无法添加该玩家" : me.friends.contains(t.id) ? t.name + " 已经是你的好友"
					: !online(t) ? t.name + " 不在线" : me.friends.size() >= FRIEND_MAX ? "好友已满" : null;
			if (err != null) {
				tell(r, 0, err);
				break;
			}
			soc(t).asks.add(new int[] {r.id});
			ask(t, r.name + "（" + r.level + "级" + JOBS[r.job] + "）请求加你为好友，是否同意？", 1019, 29, r.id);
			tell(r, 0, "已向 " + t.name + " 发出好友申请");
			break;
		}
		case 29: { // 答复: (i 同意, i 申请人, str) 或 i 申请人 (列表里直接同意)
			boolean yes = n < 3 || p.getIntParamAt(1) != 0;
			int id = p.getIntParamAt(n < 3 ? 1 : 2);
			int[] a = null;
			for (int[] x : me.asks)
				if (x[0] == id)
					a = x;
			Role t = roles.get(id);
			if (a == null || t == null) {
				tell(r, 0, "没有该玩家的好友申请");
				break;
			}
			me.asks.remove(a);
			if (!yes) {
				tell(t, 0, r.name + " 拒绝了你的好友申请");
				break;
			}
			me.friends.add(t.id);
			soc(t).friends.add(r.id);
			tell(r, 1, "你与 " + t.name + " 成为了好友");
			tell(t, 1, "你与 " + r.name + " 成为了好友");
			break;
		}
		case 30: case 40: { // 删除: i id (, s 页, s 行 -> 刷新在线表)
			Role t = roles.get(p.getIntParamAt(1));
			if (t != null && me.friends.remove(t.id)) {
				soc(t).friends.remove(r.id);
				tell(r, 2, "已删除好友 " + t.name);
			}
			if (sub == 40)
				friendPage(r, 28, p.getIntParamAt(2), p.getIntParamAt(3));
			break;
		}
		case 25: { // 查看位置
			Role t = roles.get(p.getIntParamAt(1));
			tell(r, 0, t == null ? "查无此人" : online(t) ? t.name + " 在" + mapName(t.map) + "（" + t.x + "，" + t.y + "）" : t.name + " 不在线");
			break;
		}
		case 15: case 28: case 39: case 47: // 翻页: s 页, s 行数
			friendPage(r, sub, p.getIntParamAt(n - 2), p.getIntParamAt(n - 1));
			break;
		}
	}

	/** 好友表页: 15 全部 (首行联系客服), 28 在线, 47 离线, 39 最近联系; 每行 名字(up id, down 在线), 两列数据 */
	static void friendPage(Role r, int sub, int page, int lines) {
		Soc me = soc(r);
		List<Object[]> rows = new ArrayList<Object[]>();
		if (sub == 15)
			rows.add(new Object[] {GM, 1, "联系客服", "", ""});
		for (int id : sub == 39 ? me.recent : me.friends) {
			Role t = roles.get(id);
			if (t == null || sub == 28 && !online(t) || sub == 47 && online(t))
				continue;
			long days = online(t) ? 0 : (System.currentTimeMillis() - soc(t).lastSeen) / 86400000L;
			String[] d = sub == 28 ? new String[] {JOBS[t.job], mapName(t.map)} : sub == 47 ? new String[] {days + "天", soc(t).lastSeen == 0 ? "未知" : "今天"}
					: new String[] {"" + t.level, "" + me.close.getOrDefault(t.id, 0)};
			rows.add(new Object[] {t.id, online(t) ? 1 : 0, t.name, d[0], d[1]});
		}
		page(r, 12, 12001, rows, page, lines);
	}

	/** 1031 一页: rows 每行 {up, down, 文本...}; 各列同 up/down, 离线 (down 0) 灰色 */
	static void page(Role r, int wnd, int grid, List<Object[]> rows, int page, int lines) {
		lines = Math.max(1, lines);
		int pages = Math.max(1, (rows.size() + lines - 1) / lines);
		List<Object> f = new ArrayList<Object>(Arrays.asList(i(wnd), i(grid), s(pages)));
		List<Object[]> part = rows.subList(Math.min(rows.size(), page * lines), Math.min(rows.size(), (page + 1) * lines));
		f.add(s(part.size()));
		for (Object[] row : part) {
			int cols = row.length - 2;
			f.add(i((1 << cols) - 1));
			for (int k = 0; k < cols; k++)
				f.addAll(cell((Integer) row[0], (Integer) row[1], 0, 0, (Integer) row[1] == 0 ? 0x808080 : 0xFFFFFF, (String) row[k + 2], ""));
		}
		send(r.conn, msg(1031, f));
	}

	static List<Object> cell(int up, int down, int left, int right, int color, String text, String save) {
		return Arrays.asList(i(up), i(down), i(left), i(right), i(color), str(text), str(save));
	}

	// ---- 黑名单 ----
	static void black(Role r, PacketProcess p, int sub, int n) {
		Soc me = soc(r);
		if (sub == 2) { // 移出: i id, i 0
			Role t = roles.get(p.getIntParamAt(1));
			if (t != null && me.black.remove(t.id))
				tell(r, 2, t.name + " 已移出黑名单");
		} else if (sub == 1) { // 查看
			Role t = roles.get(p.getIntParamAt(1));
			tell(r, 0, t == null ? "查无此人" : t.name + "  " + t.level + "级" + JOBS[t.job]);
		} else if (n >= 3) { // 翻页
			List<Object[]> rows = new ArrayList<Object[]>();
			for (int id : me.black) {
				Role t = roles.get(id);
				rows.add(new Object[] {id, 2, t.name, "" + t.level, "举报"});
			}
			page(r, 12, 12001, rows, p.getIntParamAt(n - 2), p.getIntParamAt(n - 1));
		}
	}

	// ---- 举报 ----
	static void report(Role r, int target, int reason) {
		Role t = roles.get(target);
		if (t == null || t == r) {
			tell(r, 0, "无法举报该玩家");
			return;
		}
		reports.add(new int[] {r.id, t.id, reason});
		soc(r).black.add(t.id);
		tell(r, 0, "举报已受理，" + t.name + " 已加入你的黑名单");
		log("report " + r.name + " -> " + t.name + " reason " + reason);
	}

	// ---- 队伍 ----
	static Team teamOf(Role r) {
		for (Team t : teams.values())
			if (t.members.contains(r))
				return t;
		return null;
	}

	/** 队员记录 (EntityManager.s_teamMembers): i id, str 名字, s 等级, i 最大生命, i 生命, i 职业 (1..8, 游戏屏的门派图标), i 魔法, i 最大魔法 */
	static List<Object> member(Role m) {
		return Arrays.asList(i(m.id), str(m.name), s(m.level), i(maxLife(m.level)), i(m.life), i(m.job), i(m.mana), i(maxMana(m.level)));
	}

	static void toTeam(Team t, byte[] m) {
		for (Role o : t.members)
			if (online(o))
				send(o.conn, m);
	}

	static void join(Team t, Role m) {
		t.members.add(m);
		for (Role o : t.members) {
			if (o != m) {
				send(m.conn, msg(1023, s(7), b(o == t.members.get(0) ? 1 : 0), member(o)));
				if (online(o))
					send(o.conn, msg(1023, s(7), b(0), member(m)));
			}
		}
		send(m.conn, msg(1023, s(7), b(t.members.get(0) == m ? 1 : 0), member(m)));
		toTeam(t, msg(1000, b(1), str(m.name + " 加入了队伍")));
		if (mapType(m.map) != 1) // 可 PK 的地图上入队: 召集参加组队PK
			callTeamPk(t, m);
	}

	static Team newTeam(Role leader, String name) {
		Team t = new Team();
		t.id = leader.id;
		t.name = name;
		teams.put(t.id, t);
		join(t, leader);
		return t;
	}

	static void leave(Team t, Role m, boolean kicked) {
		if (!t.members.contains(m))
			return;
		boolean wasLeader = t.members.get(0) == m;
		if (kicked)
			toTeam(t, msg(1023, s(3), i(m.id)));
		else
			toTeam(t, msg(1023, s(1), i(m.id), str(t.members.get(0).name)));
		t.members.remove(m);
		teamPkIn.remove(m.id);
		tell(m, 1, kicked ? "你被请离了队伍" : "你离开了队伍");
		if (t.members.isEmpty()) {
			teams.remove(t.id);
		} else {
			toTeam(t, msg(1000, b(1), str(m.name + (kicked ? " 被请离了队伍" : " 离开了队伍"))));
			if (wasLeader)
				toTeam(t, msg(1023, s(12), i(t.members.get(0).id)));
		}
	}

	static void team(Role r, PacketProcess p, int sub, int n) {
		Team mine = teamOf(r);
		boolean leader = mine != null && mine.members.get(0) == r;
		switch (sub) {
		case 0: { // 建队: i uid, str 名, i 密码, i 从, i 到
			if (mine != null) {
				tell(r, 0, "你已经在队伍中");
				break;
			}
			Team t = newTeam(r, p.getStringParamAt(2));
			t.pwd = p.getIntParamAt(3);
			t.from = p.getIntParamAt(4);
			t.to = p.getIntParamAt(5);
			break;
		}
		case 2: case 6: { // 2 队员邀请 i id; 6 申请加入 i 队伍号 (或未组队时邀请某人)
			Role t = roles.get(p.getIntParamAt(1));
			Team tt = t == null ? null : teams.containsKey(t.id) ? teams.get(t.id) : teamOf(t);
			if (!online(t) || t == r) {
				tell(r, 0, "对方不在线");
			} else if (sub == 6 && tt != null) {
				if (mine != null)
					tell(r, 0, "你已经在队伍中");
				else if (r.level < tt.from || r.level > tt.to)
					tell(r, 0, "等级不在该队伍要求的范围内");
				else {
					ask(tt.members.get(0), r.name + "（" + r.level + "级" + JOBS[r.job] + "）申请加入队伍，是否同意？", 1023, 56, r.id);
					tell(r, 0, "已向队长 " + tt.members.get(0).name + " 提出申请");
				}
			} else if (tt != null) {
				tell(r, 0, t.name + " 已经在队伍中");
			} else if (mine != null && mine.members.size() >= 9) {
				tell(r, 0, "队伍人数已满");
			} else {
				ask(t, r.name + " 邀请你加入队伍，是否同意？", 1023, 55, r.id);
				tell(r, 0, "已邀请 " + t.name + " 加入队伍");
			}
			break;
		}
		case 55: case 56: { // 答复: i 同意, i 邀请人/申请人, str; 55 被邀请人答, 56 队长答申请
			Role o = roles.get(p.getIntParamAt(2));
			if (o == null)
				break;
			Role who = sub == 55 ? r : o, host = sub == 55 ? o : r;
			if (p.getIntParamAt(1) == 0) {
				tell(o, 0, sub == 55 ? r.name + " 拒绝了你的组队邀请" : "队长拒绝了你的入队申请");
				break;
			}
			Team t = teamOf(host);
			if (teamOf(who) != null) {
				tell(r, 0, who.name + " 已经在队伍中");
			} else if (t == null) {
				join(newTeam(host, host.name + "的队伍"), who);
			} else if (t.members.size() >= 9) {
				tell(r, 0, "队伍人数已满");
			} else {
				join(t, who);
			}
			break;
		}
		case 1: { // 离队: i id (队员自己, 或队长离开)
			Role m = roles.get(p.getIntParamAt(1));
			if (mine != null && (m == r || leader && m != null))
				leave(mine, m == null ? r : m, false);
			break;
		}
		case 34: // 请离: i id (队长)
			if (leader)
				leave(mine, roles.get(p.getIntParamAt(1)), true);
			break;
		case 11: // 解散 (队长)
			if (leader) {
				toTeam(mine, msg(1023, s(11)));
				toTeam(mine, msg(1000, b(1), str("队伍已解散")));
				teams.remove(mine.id);
			}
			break;
		case 12: { // 移交队长: i id
			Role m = roles.get(p.getIntParamAt(1));
			if (leader && m != null && mine.members.contains(m) && m != r) {
				mine.members.remove(m);
				mine.members.add(0, m);
				toTeam(mine, msg(1023, s(12), i(m.id)));
				toTeam(mine, msg(1000, b(1), str(m.name + " 成为了队长")));
			}
			break;
		}
		case 58: case 63: { // 队伍信息: 58 i 自己, 63 i 队伍号
			Team t = sub == 58 ? mine : teams.get(p.getIntParamAt(1));
			if (t == null)
				t = teamOf(roles.get(p.getIntParamAt(1)));
			teamInfo(r, t);
			break;
		}
		case 64: { // 查看位置
			Role m = roles.get(p.getIntParamAt(1));
			tell(r, 0, m == null ? "查无此人" : m.name + " 在" + mapName(m.map) + "（" + m.x + "，" + m.y + "）");
			break;
		}
		case 17: tell(r, 2, mine == null || leader ? "你不需要跟随" : "开始跟随队长"); break;
		case 50: { // 队伍列表: i 最低, i 最高, s 页, s 行数 (翻页); 窗口 15 的搜索只带 i 最低, i 最高: 一页给出范围内的全部队伍
			int lo = p.getIntParamAt(1), hi = p.getIntParamAt(2);
			List<Object[]> rows = new ArrayList<Object[]>();
			for (Team t : teams.values()) {
				if (t.to < lo || t.from > hi)
					continue;
				rows.add(new Object[] {t.id, t.members.get(0).name, t.name, t.from + "-" + t.to, t.members.size() + "/9"});
			}
			boolean search = n < 5;
			int lines = Math.max(1, search ? rows.size() : p.getIntParamAt(n - 1)), page = search ? 0 : p.getIntParamAt(n - 2);
			List<Object> f = new ArrayList<Object>(Arrays.asList(i(15), i(15008), s(Math.max(1, (rows.size() + lines - 1) / lines))));
			List<Object[]> part = rows.subList(Math.min(rows.size(), page * lines), Math.min(rows.size(), (page + 1) * lines));
			f.add(s(part.size()));
			for (Object[] row : part) { // 名称 | 等级(存队长名, 私聊用) | 人数
				f.add(i(7));
				f.addAll(cell((Integer) row[0], 0, 0, 0, 0xFFFFFF, (String) row[2], ""));
				f.addAll(cell((Integer) row[0], 0, 0, 0, 0xFFFFFF, (String) row[3], (String) row[1]));
				f.addAll(cell((Integer) row[0], 0, 0, 0, 0xFFFFFF, (String) row[4], ""));
			}
			send(r.conn, msg(1031, f));
			break;
		}
		}
	}

	/** 队伍信息 (43015): 队长标记(up 生命, down 等级, left 网速) | 名字(up id) | 职业(up 空位状态 0) | 等级 */
	static void teamInfo(Role r, Team t) {
		List<Object> f = new ArrayList<Object>(Arrays.asList(i(43), i(43015), s(-1), s(5)));
		for (int k = 0; k < 5; k++) {
			Role m = t != null && k < t.members.size() ? t.members.get(k) : null;
			if (m == null) { // 空位: 无第 0 列 (左键给队长招募菜单), 第 1 列供菜单命令取用
				f.add(i(6));
				f.addAll(cell(0, 0, 0, 0, 0x808080, "空位", ""));
				f.addAll(cell(0, 0, 0, 0, 0x808080, "", ""));
				continue;
			}
			int color = online(m) ? 0xFFFFFF : 0x808080;
			f.add(i(15));
			f.addAll(cell(m.life, m.level, 100, 0, 0xFFCC00, k == 0 ? "队长" : "", ""));
			f.addAll(cell(m.id, 0, 0, 0, color, m.name, ""));
			f.addAll(cell(0, 0, 0, 0, color, JOBS[m.job], ""));
			f.addAll(cell(0, 0, 0, 0, color, "" + m.level, ""));
		}
		send(r.conn, msg(1031, f));
	}

	// ---- 邮件 ----
	static Mail mailOf(Role r, int id) {
		for (Mail m : mails)
			if (m.id == id && m.to == r.id)
				return m;
		return null;
	}

	static void mail(Role r, PacketProcess p, int sub, int n) {
		switch (sub) {
		case 5: // 新邮件问询的答复: i 同意, str
			if (p.getIntParamAt(1) != 0)
				send(r.conn, msg(1500, s(4)));
			break;
		case 4: case 23: // 收件箱页: s 页, s 行数 (23 系统邮件, 同一箱)
			mailPage(r, p.getIntParamAt(n - 2), p.getIntParamAt(n - 1));
			break;
		case 10: { // 收件人编号 (角色 id)
			Role t = roles.get(p.getIntParamAt(1));
			if (t == null || t == r)
				tell(r, 0, "查无此人，请核对编号");
			else
				send(r.conn, msg(1500, s(10), i(t.id), str(t.name)));
			break;
		}
		case 14: sendMail(r, p); break;
		case 3: { // 领取
			Mail m = mailOf(r, p.getIntParamAt(1));
			if (m == null || m.taken) {
				tell(r, 0, "该邮件没有可领取的附件");
			} else if (m.price > r.money) {
				tell(r, 0, "银两不足，需付 " + m.price + " 银两");
			} else {
				take(r, m);
			}
			mailPage(r, 0, 8);
			break;
		}
		case 2: { // 删除
			Mail m = mailOf(r, p.getIntParamAt(1));
			if (m != null) {
				mails.remove(m);
				tell(r, 2, "邮件已删除");
			}
			mailPage(r, 0, 8);
			break;
		}
		}
	}

	/** 收件箱 (105006): 附件(up 类别, left 邮件号, right 物品, down 可回复) | 内容(up 已读) | 附件说明 | 寄件人 */
	static void mailPage(Role r, int page, int lines) {
		List<Mail> mine = new ArrayList<Mail>();
		for (int k = mails.size() - 1; k >= 0; k--)
			if (mails.get(k).to == r.id)
				mine.add(mails.get(k));
		lines = Math.max(1, lines);
		List<Mail> part = mine.subList(Math.min(mine.size(), page * lines), Math.min(mine.size(), (page + 1) * lines));
		List<Object> f = new ArrayList<Object>(Arrays.asList(i(105), i(105006), s(Math.max(1, (mine.size() + lines - 1) / lines)), s(part.size())));
		for (Mail m : part) {
			String att = m.taken || m.tag == 0 ? "无附件" : m.tag == 128 ? m.count + "银两" : m.tag == 32 ? "物品" + m.count + "个" : "宠物";
			int color = m.read ? 0x808080 : 0xFFFFFF;
			f.add(i(15));
			f.addAll(cell(m.taken ? 0 : m.tag, m.from, m.id, m.obj, 0xFFCC00, m.taken || m.tag == 0 ? "-" : "附", ""));
			f.addAll(cell(m.read ? 1 : 0, 0, 0, 0, color, m.text, ""));
			f.addAll(cell(0, 0, 0, 0, color, att + (m.price > 0 ? " 付费" + m.price : ""), ""));
			f.addAll(cell(0, 0, 0, 0, color, m.sender, ""));
			m.read = true;
		}
		send(r.conn, msg(1031, f));
	}

	/** 发信: i 收件人, i 附件类别, i 附件 id (银两为数额), s 数量, i npc, i 付费银两, i 付费元宝 */
	static void sendMail(Role r, PacketProcess p) {
		Role t = roles.get(p.getIntParamAt(1));
		int tag = p.getIntParamAt(2), obj = p.getIntParamAt(3), count = Math.max(1, p.getIntParamAt(4));
		int[] item = null;
		for (int[] it : r.items)
			if (it[0] == obj)
				item = it;
		Pet pet = null;
		for (Pet x : soc(r).pets)
			if (x.id == obj)
				pet = x;
		String err = t == null || t == r ? "收件人不存在"
				: tag == 128 && (obj <= 0 || obj > r.money - MAIL_KEEP) ? "银两不足，寄出后至少需留 " + MAIL_KEEP
				: tag == 32 && (item == null || item[2] < count) ? "物品数量不足"
				: tag == 2 && pet == null ? "没有这只宠物"
				: p.getIntParamAt(6) < 0 || p.getIntParamAt(7) < 0 ? "付费数额有误" : null;
		if (err != null) {
			tell(r, 0, err);
			return;
		}
		Mail m = new Mail();
		m.id = nextMail++;
		m.from = r.id;
		m.to = t.id;
		m.sender = r.name;
		m.tag = tag;
		m.price = p.getIntParamAt(6);
		m.gold = p.getIntParamAt(7);
		if (tag == 128) {
			r.money -= obj;
			m.count = obj;
			m.text = "寄来银两";
		} else if (tag == 32) {
			item[2] -= count;
			m.obj = item[1];
			m.count = count;
			m.text = "寄来" + ITEM_NAMES[item[1]];
			send(r.conn, item[2] > 0 ? msg(1012, b(3), i(item[0]), s(item[2])) : msg(1012, b(2), i(item[0])));
			if (item[2] == 0)
				r.items.remove(item);
		} else if (tag == 2) {
			soc(r).pets.remove(pet);
			m.obj = pet.id;
			m.text = "寄来宠物" + pet.name;
			soc(t); // 收件人的宠物表在领取时加入
			petsInMail.put(pet.id, pet);
			sendPets(r);
		} else {
			m.text = "来信";
		}
		mails.add(m);
		send(r.conn, msg(1006, b(0), info(r)));
		send(r.conn, msg(1500, s(14)));
		tell(r, 0, "邮件已寄给 " + t.name);
		if (online(t))
			ask(t, "你收到了 " + r.name + " 的一封邮件，是否查看？", 1500, 5, m.id);
	}

	static final Map<Integer, Pet> petsInMail = new HashMap<Integer, Pet>();

	static void take(Role r, Mail m) {
		m.taken = true;
		r.money -= m.price;
		Role from = roles.get(m.from);
		if (m.price > 0 && from != null) {
			from.money += m.price;
			if (online(from))
				send(from.conn, msg(1006, b(0), info(from)));
		}
		if (m.tag == 128) {
			r.money += m.count;
			tell(r, 0, "领取了 " + m.count + " 银两");
		} else if (m.tag == 32) {
			int[] it = {nextItemId++, m.obj, m.count};
			r.items.add(it);
			send(r.conn, StandInChar.itemMsg(r, it));
			tell(r, 0, "领取了 " + ITEM_NAMES[m.obj] + "×" + m.count);
		} else if (m.tag == 2) {
			Pet pet = petsInMail.remove(m.obj);
			if (pet != null) {
				pet.fight = 0;
				soc(r).pets.add(pet);
				sendPets(r);
				tell(r, 0, "领取了宠物 " + pet.name);
			}
		}
		send(r.conn, msg(1006, b(0), info(r)));
	}

	// ---- 驿使: 写信 (1500 s 1 开写信窗), 收信 (1500 s 4 开收件箱) ----
	static final int POST = 900006;
	static final Set<Integer> posting = new HashSet<Integer>(); // 正与驿使对话的角色

	static boolean post(Conn c, Role r, PacketProcess p) {
		int mode = p.getIntParamAt(5), opt = p.getIntParamAt(4);
		if (mode == 102 && p.getIntParamAt(2) == POST) {
			posting.add(r.id);
			StandInWorld.dialog(c, "驿使：书信银两，托我送达。收信人领取时才付所收的费用。", 0, 1, "写信", 2, "收信", 3, "告辞");
			return true;
		}
		if (mode == 102) { // 别的 NPC
			posting.remove(r.id);
			return false;
		}
		if (!posting.remove(r.id))
			return false;
		if (opt == 1)
			send(c, msg(1500, s(1)));
		else if (opt == 2)
			send(c, msg(1500, s(4)));
		else
			send(c, msg(1000, b(1), str("驿使：一路保重。")));
		return true;
	}

	// ---- 宠物 ----
	/** 宠物表 1130 b 0: 各 19 字段, 下标见 Pet (0 id, 1 外形, 2 主人, 3 名, 4 等级, 5 出战, 9 图标, 14..17 生命魔法) */
	static void sendPets(Role r) {
		List<Pet> ps = soc(r).pets;
		List<Object> f = new ArrayList<Object>(Arrays.asList(b(0), s(ps.size())));
		for (Pet x : ps) {
			int life = 50 + 10 * x.level, mana = 20 + 5 * x.level;
			f.addAll(Arrays.asList(i(x.id), i(x.look), i(r.id), str(x.name), s(x.level), b(x.fight), s(0), i(0), s(x.type % 100),
					i(x.type), str("普通"), s(1), s(1), i(0), i(life), i(life), i(mana), i(mana), b(0)));
		}
		send(r.conn, msg(1130, f));
	}

	static Pet petOf(Role r, int id) {
		for (Pet y : soc(r).pets)
			if (y.id == id)
				return y;
		return null;
	}

	static void pets(Role r, PacketProcess p, int sub) {
		Soc me = soc(r);
		Pet x = null;
		for (Pet y : me.pets)
			if (y.id == p.getIntParamAt(1))
				x = y;
		if (x == null) {
			if (sub == 65)
				tell(r, 0, "请先选择两只宠物");
			else
				tell(r, 0, "没有这只宠物");
			return;
		}
		switch (sub) {
		case 11: // 出战 (只一只)
			for (Pet y : me.pets)
				y.fight = 0;
			x.fight = 1;
			tell(r, 2, x.name + " 出战");
			break;
		case 10: // 休息
			x.fight = 0;
			tell(r, 2, x.name + " 休息");
			break;
		case 1: // 放生
			me.pets.remove(x);
			tell(r, 0, "你放生了 " + x.name);
			break;
		case 15: { // 改名
			String name = p.getStringParamAt(2).trim();
			if (name.length() == 0 || name.length() > 6) {
				tell(r, 0, "宠物名字需为 1 到 6 个字");
				return;
			}
			x.name = name;
			tell(r, 0, "宠物改名为 " + name);
			break;
		}
		case 65: { // 传功: i 传功者, i 受功者
			Pet y = null;
			for (Pet z : me.pets)
				if (z.id == p.getIntParamAt(2))
					y = z;
			if (y == null || y == x || x.level <= 1) {
				tell(r, 0, "无法传功");
				return;
			}
			y.level += x.level - 1;
			x.level = 1;
			tell(r, 0, x.name + " 的功力传给了 " + y.name);
			talentList(r);
			break;
		}
		default:
			return;
		}
		sendPets(r);
	}

	/** 宠物信息 1127: 29 基础 (8007), 33 高级 (8009), 30 装备 (8010), 31 技能 (8034), 32 状态 (8014) */
	static void petInfo(Role r, PacketProcess p, int sub) {
		Pet x = null;
		for (Soc so : socs.values())
			for (Pet y : so.pets)
				if (y.id == p.getIntParamAt(1))
					x = y;
		if (x == null)
			return;
		String[][] rows;
		int grid;
		switch (sub) {
		case 29: grid = 8007; rows = new String[][] {{"名字", x.name}, {"等级", "" + x.level}, {"生命", (50 + 10 * x.level) + ""},
				{"魔法", (20 + 5 * x.level) + ""}, {"状态", x.fight == 1 ? "出战" : "休息"}}; break;
		case 33: grid = 8009; rows = new String[][] {{"攻击", "" + 10 * x.level}, {"防御", "" + 6 * x.level}, {"速度", "" + (5 + x.level)}}; break;
		case 30: petGearGrid(r, x); return;
		case 31: grid = 8034; rows = new String[][] {{"撕咬", "1级"}}; break;
		case 32: grid = 8014; rows = new String[][] {{"忠诚", "100"}}; break;
		default: return;
		}
		List<Object> f = new ArrayList<Object>(Arrays.asList(i(8), i(grid), s(-1), s(rows.length)));
		for (String[] row : rows) {
			f.add(i(3));
			f.addAll(cell(x.id, 0, 0, 0, 0xFFCC00, row[0], ""));
			f.addAll(cell(x.id, 0, 0, 0, 0xFFFFFF, row[1], ""));
		}
		send(r.conn, msg(1031, f));
	}

	/** 宠物装备表 (8010): 每个位置一行, 格 upID 物品 (0 空), leftID 位置 */
	static void petGearGrid(Role r, Pet x) {
		List<Object> f = new ArrayList<Object>(Arrays.asList(i(8), i(8010), s(-1), s(StandInChar.SLOTS.length)));
		for (int k = 0; k < StandInChar.SLOTS.length; k++) {
			int slot = StandInChar.SLOTS[k], id = x.gear.getOrDefault(slot, 0);
			int[] it = StandInChar.item(r, id);
			f.add(i(3));
			f.addAll(cell(id, 0, slot, 0, 0xFFCC00, StandInChar.SLOT_NAMES[k], ""));
			f.addAll(cell(id, 0, slot, 0, 0xFFFFFF, it == null ? "（空）" : ITEM_NAMES[it[1]], ""));
		}
		send(r.conn, msg(1031, f));
	}

	/** 1009/97 给宠物装备: i 物品, i 宠物, b 位置, s 0, i 1;  /98 卸下: 同上, 物品是宠物身上的 */
	static void petGear(Role r, PacketProcess p, int sub) {
		int[] it = StandInChar.item(r, p.getIntParamAt(1));
		Pet x = null;
		for (Pet y : soc(r).pets)
			if (y.id == p.getIntParamAt(2))
				x = y;
		int slot = p.getIntParamAt(3);
		Map<Integer, Integer> pos = StandInChar.sheet(r).pos;
		if (it == null || x == null) {
			tell(r, 0, "物品或宠物不存在");
			return;
		}
		String name = ITEM_NAMES[it[1]];
		if (sub == 97) {
			if (StandInChar.pos(r, it[0]) != 0 || StandInChar.slotOf(StandInChar.type(it)) != slot) {
				tell(r, 0, "【" + name + "】不能装备在这里");
				return;
			}
			Integer old = x.gear.put(slot, it[0]);
			if (old != null && StandInChar.item(r, old) != null) {
				pos.remove(old);
				send(r.conn, StandInChar.itemMsg(r, StandInChar.item(r, old)));
			}
			pos.put(it[0], 100 + slot);
			send(r.conn, msg(1012, b(2), i(it[0])));
			tell(r, 2, x.name + " 装备了【" + name + "】");
		} else {
			if (x.gear.get(slot) == null || x.gear.get(slot) != it[0])
				return;
			x.gear.remove(slot);
			pos.remove(it[0]);
			send(r.conn, StandInChar.itemMsg(r, it));
			tell(r, 2, x.name + " 卸下了【" + name + "】");
		}
		petGearGrid(r, x);
	}

	// ---- 师徒 (1132): 收徒 1 / 拜师 4 问对方 (答 2 / 5), 逐出 7, 关注 16, 赠送 8, 传功 37 问师父 (答 38), 页 9 ----
	static final Map<Integer, Integer> masters = new HashMap<Integer, Integer>(); // 徒弟 -> 师父
	static final Map<Integer, LinkedHashSet<Integer>> follows = new HashMap<Integer, LinkedHashSet<Integer>>();
	static final int GIFT = 10, TEACH_EXP = 100; // 赠送的银两; 传功按师父等级每级给的经验

	static List<Integer> apprentices(int id) {
		List<Integer> l = new ArrayList<Integer>();
		for (Map.Entry<Integer, Integer> e : masters.entrySet())
			if (e.getValue() == id)
				l.add(e.getKey());
		return l;
	}

	static void master(Role r, PacketProcess p, int sub, int n) {
		Role t = n > 1 && sub != 9 ? roles.get(p.getIntParamAt(sub == 2 || sub == 5 || sub == 38 ? 2 : 1)) : null;
		boolean yes = n > 2 && p.getIntParamAt(1) != 0;
		switch (sub) {
		case 1: case 4: { // r 收 t 为徒 / r 拜 t 为师
			Role app = sub == 1 ? t : r, mst = sub == 1 ? r : t;
			String err = t == null || t == r ? "无法与该玩家结为师徒" : !online(t) ? t.name + " 不在线"
					: masters.containsKey(app.id) ? app.name + " 已经有师父了" : masters.containsKey(mst.id) && masters.get(mst.id) == app.id ? "不能拜自己的徒弟为师" : null;
			if (err != null) {
				tell(r, 0, err);
				break;
			}
			ask(t, r.name + "（" + r.level + "级" + JOBS[r.job] + (sub == 1 ? "）想收你为徒" : "）想拜你为师") + "，是否同意？", 1132, sub + 1, r.id);
			tell(r, 0, "已向 " + t.name + " 发出" + (sub == 1 ? "收徒" : "拜师") + "请求");
			break;
		}
		case 2: case 5: { // 答复: i 同意, i 请求人, str
			if (t == null)
				break;
			Role app = sub == 2 ? r : t, mst = sub == 2 ? t : r;
			if (!yes) {
				tell(t, 0, r.name + " 拒绝了你的请求");
			} else if (masters.containsKey(app.id)) {
				tell(r, 0, app.name + " 已经有师父了");
			} else {
				masters.put(app.id, mst.id);
				tell(app, 1, "你拜 " + mst.name + " 为师");
				tell(mst, 1, "你收 " + app.name + " 为徒");
			}
			break;
		}
		case 7: // 逐出师门
			if (t != null && masters.remove(t.id, r.id)) {
				tell(r, 1, "已将 " + t.name + " 逐出师门");
				tell(t, 1, r.name + " 将你逐出了师门");
			}
			break;
		case 16:
			if (t != null && t != r && follows.computeIfAbsent(r.id, k -> new LinkedHashSet<Integer>()).add(t.id))
				tell(r, 2, "已关注 " + t.name);
			break;
		case 8:
			if (t == null || t == r)
				break;
			if (r.money < GIFT) {
				tell(r, 0, "银两不足");
				break;
			}
			r.money -= GIFT;
			t.money += GIFT;
			tell(r, 1, "你赠送给 " + t.name + " " + GIFT + "银两");
			tell(t, 1, r.name + " 赠送给你 " + GIFT + "银两");
			break;
		case 37: // 徒弟请师父传功
			if (t == null || masters.get(r.id) == null || masters.get(r.id) != t.id)
				tell(r, 0, "只能请求自己的师父传功");
			else if (!online(t))
				tell(r, 0, t.name + " 不在线");
			else {
				ask(t, "徒弟 " + r.name + " 请求你传功，是否同意？", 1132, 38, r.id);
				tell(r, 0, "已向师父 " + t.name + " 请求传功");
			}
			break;
		case 38: // 师父答传功
			if (t == null || masters.get(t.id) == null || masters.get(t.id) != r.id)
				break;
			if (!yes) {
				tell(t, 0, "师父暂时无法传功");
				break;
			}
			t.exp += TEACH_EXP * r.level;
			tell(t, 1, "师父 " + r.name + " 向你传功，获得经验 " + TEACH_EXP * r.level);
			tell(r, 1, "你向 " + t.name + " 传功");
			break;
		case 27: case 28: // 庄园窗 (抄家): 自己的庄园
			manorView(r, r);
			break;
		case 9: { // 页: i 类 (1 师门 2 关注), s 页, s 行数; 师门页先把徒弟表填进 41012
			List<Object[]> rows = new ArrayList<Object[]>();
			if (p.getIntParamAt(1) == 1) {
				List<Object[]> apps = new ArrayList<Object[]>();
				for (int id : apprentices(r.id))
					apps.add(new Object[] {id, online(roles.get(id)) ? 1 : 0, roles.get(id).name, "徒弟", "" + roles.get(id).level});
				page(r, 41, 41012, apps, 0, 3);
				Integer m = masters.get(r.id);
				if (m != null) {
					rows.add(new Object[] {m, online(roles.get(m)) ? 1 : 0, roles.get(m).name, "师父", "" + roles.get(m).level});
					for (int id : apprentices(m))
						if (id != r.id)
							rows.add(new Object[] {id, online(roles.get(id)) ? 1 : 0, roles.get(id).name, "同门", "" + roles.get(id).level});
				}
			} else {
				for (int id : follows.getOrDefault(r.id, new LinkedHashSet<Integer>()))
					rows.add(new Object[] {id, online(roles.get(id)) ? 1 : 0, roles.get(id).name, online(roles.get(id)) ? "在线" : "离线", "" + roles.get(id).level});
			}
			page(r, 41, 41017, rows, p.getIntParamAt(n - 2), p.getIntParamAt(n - 1));
			break;
		}
		}
	}

	// ---- 结拜 (1178): 好友窗结拜页 6 列兄弟 (同队两人以上且未结拜时再送 s 1 开结拜窗), 0 立誓, 2 解除 ----
	static final List<Sworn> sworn = new ArrayList<Sworn>();
	static final String[] SWORN_WORDS = {"杰", "雄", "义", "侠", "英", "友", "虎", "龙"};
	static final String[] COUNT_WORDS = {"一", "双", "三", "四", "五"};

	static class Sworn {
		String title;
		final LinkedHashSet<Integer> ids = new LinkedHashSet<Integer>();
	}

	static Sworn swornOf(int id) {
		for (Sworn w : sworn)
			if (w.ids.contains(id))
				return w;
		return null;
	}

	static void swornList(Role r) {
		Sworn w = swornOf(r.id);
		List<Object[]> rows = new ArrayList<Object[]>();
		if (w != null)
			for (int id : w.ids)
				if (id != r.id)
					rows.add(new Object[] {id, online(roles.get(id)) ? 1 : 0, roles.get(id).name, "" + roles.get(id).level, w.title});
		page(r, 12, 12001, rows, 0, 10);
	}

	static void sworn(Role r, PacketProcess p, int sub) {
		Team t = teamOf(r);
		boolean free = t != null && t.members.size() > 1;
		if (free)
			for (Role m : t.members)
				free &= swornOf(m.id) == null;
		switch (sub) {
		case 6:
			swornList(r);
			if (free) {
				List<Object> f = new ArrayList<Object>(Arrays.asList(s(1), b(SWORN_WORDS.length)));
				for (String x : SWORN_WORDS)
					f.add(str(x));
				send(r.conn, msg(1178, f));
			}
			break;
		case 0: { // str 称号, str 人数字, str 字
			String name = p.getStringParamAt(1), count = p.getStringParamAt(2), word = p.getStringParamAt(3);
			if (!free) {
				tell(r, 0, "须与未结拜的队友同在一队才能结拜");
				break;
			}
			if (!count.equals(COUNT_WORDS[Math.min(t.members.size(), 5) - 1]) || !Arrays.asList(SWORN_WORDS).contains(word)) {
				tell(r, 0, "结拜称号不合规矩");
				break;
			}
			Sworn w = new Sworn();
			w.title = name + count + word;
			StringBuilder names = new StringBuilder();
			for (Role m : t.members) {
				w.ids.add(m.id);
				names.append(names.length() == 0 ? "" : "、").append(m.name);
			}
			sworn.add(w);
			for (Role m : t.members)
				tell(m, 1, names + " 义结金兰，号称「" + w.title + "」");
			swornList(r);
			break;
		}
		case 2: { // i 兄弟 id: 自己退出这一结拜
			Sworn w = swornOf(r.id);
			if (w == null || !w.ids.contains(p.getIntParamAt(1)))
				break;
			w.ids.remove(r.id);
			if (w.ids.size() < 2)
				sworn.remove(w);
			for (int id : w.ids)
				tell(roles.get(id), 1, r.name + " 解除了结拜「" + w.title + "」");
			tell(r, 1, "你解除了结拜「" + w.title + "」");
			swornList(r);
			break;
		}
		}
	}

	// ---- 庄园 (1312): 11 看某人的庄园 (别人的算一次拜访), 13 同 11 (好友菜单), 14 访友页; 4 建造, 5 拆除 ----
	static class Manor {
		int level = 1, visits;
		final List<String> log = new ArrayList<String>();
		final int[] stock = {2, 1}; // 各种建筑材料的件数 (BUILD_NAMES)
		final List<int[]> built = new ArrayList<int[]>(); // {NPC id, 材料, 地图, x, y}
	}

	/** 建筑材料: 外形 (NPC 形象), 名称; 都在建筑背包 (524288) 页 */
	static final int[] BUILD_LOOKS = {301400, 301500};
	static final String[] BUILD_NAMES = {"凉亭", "木屋"};
	static final int BUILD_PAGE = 524288, BUILD_REACH = 8;
	static int nextBuilding = 960001;

	static final Map<Integer, Manor> manors = new HashMap<Integer, Manor>();
	static final int MANOR_LOG = 5;

	static Manor manor(Role r) { return manors.computeIfAbsent(r.id, k -> new Manor()); }

	static void manorView(Role r, Role owner) {
		Manor m = manor(owner);
		StringBuilder log = new StringBuilder("访客记录：");
		for (String x : m.log)
			log.append("\n").append(x);
		if (m.log.isEmpty())
			log.append("\n尚无访客");
		StringBuilder built = new StringBuilder();
		for (int[] b : m.built)
			built.append(built.length() == 0 ? "\n建筑：" : "，").append(BUILD_NAMES[b[1]] + "（" + mapName(b[2]) + " " + b[3] + "，" + b[4] + "）");
		send(r.conn, msg(1312, s(11), i(owner.id), str(owner == r ? "我的庄园" : owner.name + "的庄园"),
				str("主人：" + owner.name + "\n庄园等级：" + m.level + "\n来访人次：" + m.visits + built), str(log.toString())));
		if (owner == r)
			buildBag(r);
	}

	/** 建筑背包 1312 s 4: s n, n*(i 页, i 外形, str "", i 材料号, i 件数, str 名称) (窗口 48 的 "添加") */
	static void buildBag(Role r) {
		int[] stock = manor(r).stock;
		List<Object> f = new ArrayList<Object>();
		for (int k = 0; k < stock.length; k++)
			if (stock[k] > 0)
				f.addAll(Arrays.asList(i(BUILD_PAGE), i(BUILD_LOOKS[k]), str(""), i(k + 1), i(stock[k]), str(BUILD_NAMES[k] + " ×" + stock[k])));
		f.add(0, s(f.size() / 6));
		f.add(0, s(4));
		send(r.conn, msg(1312, f));
	}

	static byte[] building(int[] b) {
		return msg(1010, b(8), s(b[3]), s(b[4]), npcInfo(b[0], b[3], b[4], BUILD_LOOKS[b[1]], 300, BUILD_NAMES[b[1]], 1));
	}

	/** 进图: 图上的建筑 */
	static void showBuildings(Role r) {
		for (Manor m : manors.values())
			for (int[] b : m.built)
				if (b[2] == r.map)
					send(r.conn, building(b));
	}

	/** 1312/4 b 1, i 材料号, i x*1000+y, b 状态 (窗口 48 var 4), i 自己 x*1000+y: 在光标格建造; 1312/5 b 1, i 0|6, i x*1000+y: 拆除自己的建筑 */
	static void build(Role r, PacketProcess p, int sub) {
		Manor m = manor(r);
		int xy = p.getIntParamAt(3), x = xy / 1000, y = xy % 1000;
		int[] at = null;
		for (int[] b : m.built)
			if (b[2] == r.map && b[3] == x && b[4] == y)
				at = b;
		if (sub == 5) {
			if (at == null) {
				tell(r, 0, "这里没有你的建筑");
				return;
			}
			m.built.remove(at);
			m.stock[at[1]]++;
			byte[] gone = msg(1011, b(8), i(at[0]));
			send(r.conn, gone);
			others(r, gone);
			tell(r, 1, BUILD_NAMES[at[1]] + " 已拆除，材料收回");
			buildBag(r);
			return;
		}
		int k = p.getIntParamAt(2) - 1, u = p.getIntParamAt(5);
		boolean taken = at != null;
		for (int[] n : NPCS)
			taken |= n[1] == r.map && n[2] == x && n[3] == y;
		String err = k < 0 || k >= m.stock.length || m.stock[k] <= 0 ? "没有这种建筑材料" : taken ? "这里已经有东西了"
				: Math.abs(u / 1000 - x) > BUILD_REACH || Math.abs(u % 1000 - y) > BUILD_REACH ? "离得太远，无法建造" : null;
		if (err != null) {
			tell(r, 0, err);
			return;
		}
		int[] b = {nextBuilding++, k, r.map, x, y};
		m.built.add(b);
		m.stock[k]--;
		send(r.conn, building(b));
		others(r, building(b));
		tell(r, 1, BUILD_NAMES[k] + " 建好了（" + x + "，" + y + "）");
		buildBag(r);
	}

	static boolean manor(Role r, PacketProcess p, int sub, int n) {
		switch (sub) {
		case 11: case 13: {
			Role o = roles.get(p.getIntParamAt(1));
			if (o == null) {
				tell(r, 0, "查无此人");
				break;
			}
			if (o != r) {
				Manor m = manor(o);
				m.visits++;
				m.log.add(0, r.name + " 来访");
				if (m.log.size() > MANOR_LOG)
					m.log.remove(MANOR_LOG);
				tell(o, 1, r.name + " 参观了你的庄园");
			}
			manorView(r, o);
			break;
		}
		case 4: case 5: build(r, p, sub); break;
		case 14: { // 页: s 页, s 行数; 好友的庄园
			List<Object[]> rows = new ArrayList<Object[]>();
			for (int id : soc(r).friends) {
				Role o = roles.get(id);
				rows.add(new Object[] {id, online(o) ? 1 : 0, o.name, manor(o).level + "级", manor(o).visits + "人次"});
			}
			page(r, 38, 38003, rows, p.getIntParamAt(n - 2), p.getIntParamAt(n - 1));
			break;
		}
		default:
			return false;
		}
		return true;
	}

	// ---- 切磋 (1157) ----
	static final List<int[]> pkAsks = new ArrayList<int[]>(), duels = new ArrayList<int[]>(); // {发起人, 对方}

	/** 1157/2 i 对方: 以 1021 问对方 (同意 3029 -> 1157/3 i 自己, i 发起人; 拒绝 3030) */
	static void pk(Role r, PacketProcess p, int sub) {
		Role q = roles.get(p.getIntParamAt(sub == 3 ? 2 : 1));
		if (sub == 2) {
			if (!online(q) || q == r) {
				tell(r, 0, "对方不在线");
				return;
			}
			pkAsks.add(new int[] {r.id, q.id});
			send(q.conn, msg(1021, b(29), b(30), str(""), str(r.name + " 向你发起切磋，是否应战？"), i(r.id)));
			tell(r, 1, "已向 " + q.name + " 发出切磋请求");
		} else if (sub == 3 && q != null && pkAsks.removeIf(a -> a[0] == q.id && a[1] == r.id)) {
			duels.add(new int[] {q.id, r.id});
			tell(q, 1, r.name + " 接受了你的切磋");
			tell(r, 1, "与 " + q.name + " 的切磋开始");
		}
	}

	// ---- 组队PK (1158) ----
	static final int TEAM_PK_WAIT = 60; // 报名的秒数
	static final Map<Integer, long[]> pkCalls = new HashMap<Integer, long[]>(); // 角色 -> {队伍号, 报名截止}
	static final Set<Integer> teamPkIn = new HashSet<Integer>(); // 已报名的角色

	/** 1158 b 6: b 1 倒计时, str 宣言, i 秒数, str 问话, i 队伍号 (同意: 3031 -> 1158/6 i 自己, i 队伍号) */
	static void callTeamPk(Team t, Role m) {
		if (!online(m) || teamPkIn.contains(m.id))
			return;
		pkCalls.put(m.id, new long[] {t.id, System.currentTimeMillis() + TEAM_PK_WAIT * 1000L});
		send(m.conn, msg(1158, b(6), b(1), str("组队PK报名 "), i(TEAM_PK_WAIT), str(mapName(m.map) + "的组队PK正在报名，是否随【" + t.name + "】参加？"), i(t.id)));
	}

	/** 1158/6 i 自己, i 队伍号: 报名; 答 1158 b 6, b 2 (只有宣言), str 宣言, i 0, str "", i 队伍号 */
	static void teamPk(Role r, PacketProcess p, int sub) {
		long[] call = pkCalls.get(r.id);
		Team t = teamOf(r);
		if (sub != 6)
			return;
		if (call == null || t == null || t.id != p.getIntParamAt(2) || call[0] != t.id || System.currentTimeMillis() > call[1]) {
			tell(r, 0, "组队PK的报名已经结束");
			return;
		}
		pkCalls.remove(r.id);
		teamPkIn.add(r.id);
		send(r.conn, msg(1158, b(6), b(2), str("组队PK：【" + t.name + "】已报名"), i(0), str(""), i(t.id)));
		toTeam(t, msg(1000, b(1), str(r.name + " 报名参加了组队PK")));
	}

	// ---- 宠物传功 (窗口 26) ----
	static final int PET_NPC = 900002; // 药店老板
	static final Set<Integer> petTalk = new HashSet<Integer>();

	/** 药店老板的对话: 选项 1 宠物传功 -> 传功表 */
	static boolean talent(Conn c, Role r, PacketProcess p) {
		if (p.getIntParamAt(5) == 102) {
			if (p.getIntParamAt(2) != PET_NPC) {
				petTalk.remove(r.id);
				return false;
			}
			petTalk.add(r.id);
			StandInWorld.dialog(c, "药店老板：宠物之间可以传功。传功的宠物回到 1 级，它多出的等级归受功的宠物。", 0, 1, "宠物传功", 3, "告辞");
			return true;
		}
		if (!petTalk.remove(r.id))
			return false;
		if (p.getIntParamAt(4) == 1)
			talentList(r);
		else
			send(c, msg(1000, b(1), str("药店老板：一路保重。")));
		return true;
	}

	/** 传功表 (1031 窗口 26, 表格 26002): 每对宠物一行, 两格的 upID 传功者, downID 受功者 */
	static void talentList(Role r) {
		List<Pet> ps = soc(r).pets;
		List<Object> f = new ArrayList<Object>(Arrays.asList(i(26), i(26002), s(-1), s(ps.size() * (ps.size() - 1))));
		for (Pet x : ps)
			for (Pet y : ps)
				if (x != y) {
					f.add(i(3));
					f.addAll(cell(x.id, y.id, 0, 0, 0xFFCC00, x.name + " " + x.level + "级", ""));
					f.addAll(cell(x.id, y.id, 0, 0, 0xFFFFFF, "传给 " + y.name + " " + y.level + "级", ""));
				}
		send(r.conn, msg(1031, f));
	}
}
