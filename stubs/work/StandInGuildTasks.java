package work;

import static work.StandIn.*;

import java.util.*;

import base.utils.MyString;
import work.mainjt.PacketProcess;

/**
 * 替身游戏服的帮派, 任务, 日历, 成就, 排行, 帮助与安全锁部分 (StandIn.game 先交给 handle). 状态只在内存里:
 * 各角色的任务, 帮派及其成员与申请, 各账号的安全锁. 应答的字段布局见 CmdProcessor 头部注释; 列表页都用
 * 1035 (窗口, 表格, 页数, 列数, 行: 上/下 id, 存字, 各列文字).
 */
class StandInGuildTasks {
	// ---- 任务: id, 分组, 发布 NPC, 目标 NPC, 奖励金钱, 奖励经验 ----
	static final int TASK_NPC = 900005;
	static final int[][] TASKS = {{1, 1, TASK_NPC, 900003, 50, 100}, {2, 2, TASK_NPC, 900001, 30, 60}};
	static final String[][] TASK_TEXT = {{"拜见铁匠", "捕头说铁匠有事相托，去铁匠铺拜见他。"},
			{"替捕头送信", "捕头有一封信，请交给村长。"}};
	static final String[] GROUPS = {"", "主线任务", "支线任务"};
	/** 角色 id -> 任务 id -> 1 已接 2 已完成 */
	static final Map<Integer, Map<Integer, Integer>> tasks = new HashMap<Integer, Map<Integer, Integer>>();

	// ---- 帮派 ----
	static final int SYN_NPC = 900004;
	static class Guild {
		int id, leader, level = 1;
		String name, notice = "欢迎加入本帮！", inner = "";
		List<Integer> members = new ArrayList<Integer>(), applicants = new ArrayList<Integer>();
		/** 帮派仓库 (帮派总管名下, 同个人仓库); 被禁言的成员; 成员 -> 各帮派技能已学等级 (上限为帮派等级) */
		StandInShop.Store store = new StandInShop.Store();
		Set<Integer> muted = new HashSet<Integer>();
		Map<Integer, int[]> learned = new HashMap<Integer, int[]>();
		/** 帮众的仓库权限 (工作台 57 的 100 模式, 帮主改): 每人每日最多提取的物品数, 可存入, 可提取; 今天 (day) 各帮众已提取的数; 守护兽等级 (2871) */
		int[] perm = {20, 1, 1};
		int day, beast = 1;
		Map<Integer, Integer> taken = new HashMap<Integer, Integer>();
		/** 科技与建筑各行的等级 (建筑 0 议事厅不看此表: 它的等级即帮派等级 level) */
		int[] tech = {1, 1, 1}, built = {1, 1, 1};
	}
	/** 与帮派总管对话中的成员; 打开了守护兽工作台 (2871, 1506/3 与 1506/4 归它) 的角色 */
	static final Set<Integer> managerTalk = new HashSet<Integer>(), feeding = new HashSet<Integer>();
	static final String[] SYN_SKILLS = {"强身术", "聚气术", "疾行术"}, BUILDINGS = {"议事厅", "仓库", "练功房"};
	static final int SKILL_PRICE = 50, UPGRADE_PRICE = 100;
	static final Map<Integer, Guild> guilds = new LinkedHashMap<Integer, Guild>();
	/** 角色 id -> 职位 (1 帮主 .. 9 帮众; 无帮派不在表里) */
	static final Map<Integer, Integer> ranks = new HashMap<Integer, Integer>();
	static int nextGuild = 101;
	/** 已看过帮战列表的角色; 已受引导的角色 */
	static final Set<Integer> warSeen = new HashSet<Integer>(), guided = new HashSet<Integer>();

	// ---- 安全锁 (每账号): 密码, 修改码, 是否锁定 ----
	static final Map<Account, Object[]> locks = new IdentityHashMap<Account, Object[]>();

	// ---- 帮助: id, 上级, NPC 下标 (-1 无); 名称, 正文 ("" 为分类) ----
	static final int[][] HELP = {{1, 0, -1}, {2, 0, -1}, {3, 0, -1}, {11, 1, -1}, {12, 1, -1}, {21, 2, 10}, {22, 2, -1},
			{31, 3, 9}, {32, 3, -1}};
	static final String[][] HELP_TEXT = {{"新手入门", ""}, {"任务系统", ""}, {"帮派系统", ""},
			{"移动与对话", "点击地面即可走过去；走到 NPC 身边后按确定与他对话。"},
			{"背包与物品", "从左菜单打开背包，选中物品按确定可以使用或查看。"},
			{"领取任务", "捕头那里可以领取任务，接受后在任务窗口里可以自动寻路。"},
			{"放弃任务", "在任务窗口选中已接的任务，打开详情后选择放弃。"},
			{"创建帮派", "找帮派总管，输入帮派名称即可创建帮派。"},
			{"加入帮派", "从帮派菜单打开帮派列表，选中帮派申请加入，等帮主审核通过。"}};
	static final Map<Conn, Integer> helpAt = new IdentityHashMap<Conn, Integer>();

	// ---- 日历: id, 类型 (3 活动日历 5 限时活动), NPC 下标; 名称, 时间, 说明 ----
	static final int[][] EVENTS = {{1, 3, 0}, {2, 3, 2}, {3, 5, 1}};
	static final String[][] EVENT_TEXT = {{"村长的委托", "全天", "每天找村长领取委托，完成可得金钱与经验。"},
			{"铁匠铺比武", "20:00", "晚上八点在铁匠铺门前比武，胜者有奖。"},
			{"药材大收购", "周末", "周末药店老板高价收购药材。"}};
	/** 成就: id, 分类 (1 剧情 2 成就 3 奇遇), 条件 (完成的任务 id, 0 进入游戏即得); 名称 */
	static final int[][] ACHIEVE = {{1, 1, 0}, {2, 1, 1}, {3, 2, 2}, {4, 3, 0}};
	static final String[] ACHIEVE_NAMES = {"初入江湖", "拜见铁匠", "热心助人", "奇遇初现"}, ACH_KIND = {"", "剧情", "成就", "奇遇"};

	/** 处理了这条消息就返回 true */
	static boolean handle(Conn c, PacketProcess p) {
		Role r = c.role;
		int cmd = p.m_usCmd, sub = p.m_vecPacket.isEmpty() ? 0 : p.getIntParamAt(0);
		if (r == null && cmd != 1531)
			return false;
		switch (cmd) {
		case 2032:
			if (sub == 0 && p.getIntParamAt(2) == 150002) { // 活动 > 活动奖励: 寻宝详情
				send(c, msg(1170, s(9), str("绕丹寻宝"), str("每日可寻宝三次。\n寻宝可得：回血丹、回蓝丹、少量金钱。\n宝图由村长发放，等级 "
						+ r.level + " 可去新手村附近寻宝。")));
				return true;
			}
			if (p.getIntParamAt(5) != 102 && managerTalk.remove(r.id)) { // 帮派总管的选项: 1 帮战, 2 仓库权限 (100), 4 我的仓库权限 (101), 5 守护兽 (2871)
				int o = p.getIntParamAt(4);
				Guild g = guildOf(r);
				if (o == 5)
					feeding.add(r.id);
				send(c, g == null || o == 3 ? msg(1000, b(1), str("帮派总管：慢走。")) : o == 1 ? (warSeen.add(r.id) ? msg(1176, b(1))
						: msg(1021, b(55), b(56), str("帮战对阵已排定，是否查看？"), str(""), i(g.id))) : o == 5 ? msg(1506, b(0), i(2871))
						: msg(1534, s(0), i(o == 2 ? 100 : 101), str(o == 2 ? "帮众仓库权限" : "我的仓库权限")));
				return true;
			}
			managerTalk.remove(r.id);
			return sub == 0 && p.getIntParamAt(5) == 102 && talk(c, r, p.getIntParamAt(2));
		case 1403: task(c, r, p, sub); return true;
		case 1206: groups(c, r, 1, p); return true;
		case 1107: case 1136: case 1137: case 1140: case 1604: case 1176: guild(c, r, p, cmd, sub); return true;
		case 1177: if (sub != 1 && sub != 2) return false; guild(c, r, p, cmd, sub); return true; // 帮派排行 页; 2 一个帮派的信息
		case 1205: lock(c, r, p, sub); return true;
		case 1606:
			if (sub == 1) // 帮派求贤 页: 在线的无帮派玩家 (下 id 为等级, 非 0: 帮主的菜单为 招聘 -> 1606/3)
				page(c, 43, 43015, 4, p, candidates(r));
			else if (sub == 3)
				recruit(c, r, p.getIntParamAt(1));
			return sub == 1 || sub == 3;
		case 1531: help(c, p, sub); return true;
		case 2402: case 1170: case 1314: case 1527: case 1131: case 1610: calendar(c, r, p, cmd, sub); return true;
		case 1032:
			if (sub == 9 && guildOf(r) != null) { // 帮派仓库 页 (B1.openItCtrlWnd 5, 9): 以仓库表作答, 存取经 1009 到帮派总管
				StandInShop.sendStore(c, SYN_NPC, guildOf(r).store);
				return true;
			}
			return (sub == 19 || sub == 20) && view(c, sub, p.getIntParamAt(1));
		}
		return false;
	}

	static void say(Conn c, String s) {
		send(c, msg(1000, b(0), str(s)));
	}

	/** 1035 列表页: rows 每行 {上 id, 下 id, 存字, 各列...} */
	static void page(Conn c, int wnd, int grid, int cols, PacketProcess p, List<Object[]> rows) {
		int n = p == null ? 0 : p.m_vecPacket.size(), cur = p == null ? 0 : p.getIntParamAt(n - 2);
		int lines = p == null ? Math.max(1, rows.size()) : Math.max(1, p.getIntParamAt(n - 1));
		List<Object> f = new ArrayList<Object>(Arrays.asList(i(wnd), i(grid), s(Math.max(1, (rows.size() + lines - 1) / lines)), b(cols)));
		List<Object[]> part = rows.subList(Math.min(rows.size(), cur * lines), Math.min(rows.size(), cur * lines + lines));
		f.add(s(part.size()));
		for (Object[] row : part) {
			f.addAll(Arrays.asList(i((Integer) row[0]), i((Integer) row[1]), str((String) row[2])));
			for (int k = 0; k < cols; k++)
				f.add(str(k + 3 < row.length ? (String) row[k + 3] : ""));
		}
		send(c, msg(1035, f));
	}

	static void refresh(Role r) {
		if (r != null && r.conn != null)
			send(r.conn, msg(1006, b(0), info(r)));
	}

	// ---- 任务 ----
	static Map<Integer, Integer> tasksOf(Role r) {
		return tasks.computeIfAbsent(r.id, k -> new HashMap<Integer, Integer>());
	}

	static int[] npc(int id) {
		for (int[] n : NPCS)
			if (n[0] == id)
				return n;
		return null;
	}

	static int npcIndex(int id) {
		for (int k = 0; k < NPCS.length; k++)
			if (NPCS[k][0] == id)
				return k;
		return 0;
	}

	/** 与 NPC 对话: 可交的任务 -> 完成窗口; 可接的任务 -> 接受窗口; 帮派总管 -> 建帮 */
	static boolean talk(Conn c, Role r, int npc) {
		Map<Integer, Integer> m = tasksOf(r);
		for (int[] t : TASKS)
			if (t[3] == npc && Integer.valueOf(1).equals(m.get(t[0]))) {
				send(c, msg(1403, s(9), i(npc), i(t[0]))); // 客户端随后以 1403/11 要详情
				return true;
			}
		for (int k = 0; k < TASKS.length; k++)
			if (TASKS[k][2] == npc && !m.containsKey(TASKS[k][0])) {
				send(c, detail(12, npc, k, "接受任务"));
				return true;
			}
		if (npc != SYN_NPC)
			return false;
		Guild g = guildOf(r);
		if (g != null && managerTalk.add(r.id)) // 帮派成员: 帮战 (先看帮战列表, 再问是否看对阵), 仓库权限 (帮主), 守护兽
			StandInWorld.dialog(c, "帮派总管：帮派的守护兽现在 " + g.beast + " 级。有什么吩咐？", 0, rank(r) == 1 ? new Object[] {1, "帮战对阵", 2, "仓库权限",
					4, "我的仓库权限", 5, "帮派守护兽", 3, "告辞"} : new Object[] {1, "帮战对阵", 4, "我的仓库权限", 5, "帮派守护兽", 3, "告辞"});
		else
			send(c, msg(1020, str("创建帮派：请输入帮派名称（2～6个字）"), b(1), i(1107), s(1), str("")));
		return true;
	}

	/** 1403 详情: s 类型, i npc, i 任务, str 名称, str 说明, str 按钮, i 倒计时, b 目标数, 目标*(str, i 地图, i x, i y, i npc), str 奖励 */
	static byte[] detail(int type, int npc, int k, String action) {
		int[] t = TASKS[k], goal = npc(type == 12 ? t[2] : t[3]);
		int[] to = npc(t[3]);
		return msg(1403, s(type), i(npc), i(t[0]), str(TASK_TEXT[k][0]), str(TASK_TEXT[k][1]), str(action), i(0), b(1),
				str("找到" + NPC_NAMES[npcIndex(t[3])] + "(" + to[2] + "," + to[3] + ")"), i(to[1]), i(to[2]), i(to[3]),
				i(t[3]), str("金钱 " + t[4] + "，经验 " + t[5]));
	}

	static int taskIndex(int id) {
		for (int k = 0; k < TASKS.length; k++)
			if (TASKS[k][0] == id)
				return k;
		return -1;
	}

	static void task(Conn c, Role r, PacketProcess p, int sub) {
		Map<Integer, Integer> m = tasksOf(r);
		int id = sub == 8 ? p.getIntParamAt(2) : p.m_vecPacket.size() > 1 ? p.getIntParamAt(1) : 0, k = taskIndex(id);
		switch (sub) {
		case 21: case 22: groups(c, r, sub, p); break; // 翻页: s 类型, s 页, s 行数
		case 2: case 6: list(c, r, sub, id, p.getIntParamAt(2)); break; // i 分组, i 列表控件
		case 15: case 11: // 详情: 已接的 (放弃) / 在目标 NPC 处 (完成)
			if (k >= 0 && m.containsKey(id))
				send(c, detail(sub, sub == 11 ? TASKS[k][3] : 0, k, sub == 11 ? "完成任务" : "放弃任务"));
			break;
		case 8: // 接受: i npc, i 任务, s 页, s 行
			if (k < 0 || m.containsKey(id) || TASKS[k][2] != p.getIntParamAt(1)) {
				say(c, "无法接受该任务");
				break;
			}
			m.put(id, 1);
			send(c, msg(1000, b(1), str("接受任务【" + TASK_TEXT[k][0] + "】")));
			if (guided.add(r.id)) // 第一次接任务: 引导去任务窗口 (左菜单 -> 人物 -> 任务)
				send(c, msg(1531, b(9), b(3), i(3009), b(0), str("点这里打开菜单"), i(28001), b(1), str("选择【人物】"),
						i(29001), b(5), str("选择【任务】查看已接任务")));
			break;
		case 7: // 放弃: i 任务, s 页, s 行
			if (k >= 0 && Integer.valueOf(1).equals(m.get(id))) {
				m.remove(id);
				send(c, msg(1000, b(1), str("放弃任务【" + TASK_TEXT[k][0] + "】")));
			} else
				say(c, "没有该任务");
			break;
		case 16: // 完成: i 任务, i 奖励, i npc, s 页, s 行
			if (k < 0 || !Integer.valueOf(1).equals(m.get(id)) || TASKS[k][3] != p.getIntParamAt(3)) {
				say(c, "任务尚未达成");
				break;
			}
			m.put(id, 2);
			r.money += TASKS[k][4];
			r.exp += TASKS[k][5];
			send(c, msg(1000, b(1), str("完成任务【" + TASK_TEXT[k][0] + "】，获得金钱 " + TASKS[k][4])));
			refresh(r);
			break;
		}
		if (sub == 7 || sub == 8 || sub == 16) // 这几条也带着任务窗的页: 回已接任务的分组
			groups(c, r, 22, p);
	}

	/** 任务分组页 (1403/21 可接, 1403/22 已接, 1206/1 全部): s 类型, s 页数, b n, n*(i 分组, str 名称) */
	static void groups(Conn c, Role r, int type, PacketProcess p) {
		List<Object> f = new ArrayList<Object>();
		for (int gid = 1; gid < GROUPS.length; gid++)
			if (!tasksIn(r, type, gid).isEmpty())
				f.addAll(Arrays.asList(i(gid), str(GROUPS[gid])));
		send(c, msg(1403, s(type), s(1), b(f.size() / 2), f));
	}

	static List<Integer> tasksIn(Role r, int type, int gid) {
		Map<Integer, Integer> m = tasksOf(r);
		List<Integer> l = new ArrayList<Integer>();
		for (int k = 0; k < TASKS.length; k++) {
			Integer st = m.get(TASKS[k][0]);
			if (TASKS[k][1] == gid && (type == 21 ? st == null : type == 22 ? Integer.valueOf(1).equals(st) : st != null))
				l.add(k);
		}
		return l;
	}

	/** 分组下的任务: s 2|6, i 列表控件, b n, n*(i 任务, str 名称, str 状态, i 地图, i x, i y) */
	static void list(Conn c, Role r, int sub, int gid, int ctrl) {
		List<Object> f = new ArrayList<Object>();
		List<Integer> l = tasksIn(r, sub == 2 ? 21 : 22, gid);
		for (int k : l) {
			int[] n = npc(sub == 2 ? TASKS[k][2] : TASKS[k][3]);
			f.addAll(Arrays.asList(i(TASKS[k][0]), str(TASK_TEXT[k][0]), str(sub == 2 ? "可接" : "进行中"), i(n[1]), i(n[2]),
					i(n[3])));
		}
		send(c, msg(1403, s(sub), i(ctrl), b(l.size()), f));
	}

	// ---- 帮派 ----
	static Guild guildOf(Role r) {
		for (Guild g : guilds.values())
			if (g.members.contains(r.id))
				return g;
		return null;
	}

	static int rank(Role r) {
		return ranks.getOrDefault(r.id, 0);
	}

	static int synId(Role r) {
		Guild g = guildOf(r);
		return g == null ? 0 : g.id;
	}

	static String synName(Role r) {
		Guild g = guildOf(r);
		return g == null ? "" : g.name;
	}

	static String rankName(int k) {
		return k == 1 ? "帮主" : k <= 4 ? "长老" : k < 9 ? "堂主" : "帮众";
	}

	static void join(Guild g, Role q, int rank) {
		g.members.add(q.id);
		g.applicants.remove((Integer) q.id);
		ranks.put(q.id, rank);
		refresh(q);
	}

	static void guild(Conn c, Role r, PacketProcess p, int cmd, int sub) {
		Guild g = guildOf(r);
		int rk = rank(r), arg = p.m_vecPacket.size() > 1 && !(p.getParamAt(1) instanceof MyString) ? p.getIntParamAt(1) : 0;
		Role q = roles.get(arg);
		if (cmd == 1136 && sub == 1 || cmd == 1107 && sub == 5) { // 帮派列表 (5: 按编号查)
			List<Object[]> rows = new ArrayList<Object[]>();
			for (Guild x : guilds.values())
				if (sub == 1 || x.id == arg)
					rows.add(new Object[] {x.id, x.leader, roles.get(x.leader).name, x.name, roles.get(x.leader).name,
							x.members.size() + "人"});
			if (sub == 5 && rows.isEmpty()) {
				say(c, "没有编号为 " + arg + " 的帮派");
				return;
			}
			page(c, 34, 34005, 3, sub == 5 ? null : p, rows);
			return;
		}
		if (cmd == 1107 && sub == 1) { // 建帮 (来自帮派总管的问询): str 名称
			String name = p.getStringParamAt(1).trim();
			String err = g != null ? "你已有帮派" : name.length() < 2 || name.length() > 6 ? "帮派名称需为 2 到 6 个字"
					: guilds.values().stream().anyMatch(x -> x.name.equals(name)) ? "该帮派名称已被使用" : null;
			if (err != null) {
				say(c, err);
				return;
			}
			g = new Guild();
			g.id = nextGuild++;
			g.name = name;
			g.leader = r.id;
			guilds.put(g.id, g);
			join(g, r, 1);
			say(c, "帮派【" + name + "】创建成功，编号 " + g.id);
			return;
		}
		if (cmd == 1107 && sub == 27) { // 申请加入: i 帮派
			Guild x = guilds.get(arg);
			String err = g != null ? "你已有帮派" : x == null ? "帮派不存在" : x.applicants.contains(r.id) ? "已经申请过了" : null;
			if (err == null) {
				x.applicants.add(r.id);
				Role lead = roles.get(x.leader);
				if (lead.conn != null) // 公告窗 (1000/7)
					send(lead.conn, msg(1000, b(7), str(r.name + "（Lv" + r.level + "）申请加入本帮，请在【帮派事务】中审核。")));
			}
			say(c, err != null ? err : "已向【" + x.name + "】提交申请，请等待审核");
			return;
		}
		if (cmd == 1177 && sub == 1) { // 帮派排行: 等级, 人数
			List<Guild> all = new ArrayList<Guild>(guilds.values());
			all.sort((a, b2) -> b2.level != a.level ? b2.level - a.level : b2.members.size() - a.members.size());
			List<Object[]> rows = new ArrayList<Object[]>();
			for (Guild x : all)
				rows.add(new Object[] {x.id, 0, x.name, x.name, "Lv" + x.level, x.members.size() + "人", roles.get(x.leader).name});
			page(c, 105, 105006, 4, p, rows);
			return;
		}
		Guild other = guilds.get(arg);
		if (cmd == 1177 && sub == 2 && other != null) { // 排行中一个帮派的信息 (窗口 59 的 59020): i 帮派
			send(c, msg(1177, s(2), str("帮派：" + other.name + "（编号 " + other.id + "）  帮主：" + roles.get(other.leader).name + "  等级：" + other.level
					+ "  人数：" + other.members.size())));
			return;
		}
		if (cmd == 1604 && sub == 43 && other != null) { // 排行中一个帮派的建筑页: i 帮派
			page(c, 59, 59007, 3, p, techRows(other.id, BUILDINGS, levels(other, true), ""));
			return;
		}
		Guild ranked = guilds.get(arg / 10);
		if (cmd == 1604 && sub == 46 && ranked != null && arg % 10 < BUILDINGS.length) { // 排行中一个帮派的一座建筑: i 行 id (帮派 * 10 + 行) -> 信息页的文字
			send(c, msg(1177, s(2), str(BUILDINGS[arg % 10] + "：等级 " + levels(ranked, true)[arg % 10])));
			return;
		}
		if (cmd == 1107 && (sub == 30 || sub == 25)) { // 帮派邀请的回答 (3025 同意 / 3026 拒绝): i 帮派
			answer(c, r, g, sub == 30, arg);
			return;
		}
		if (g == null) {
			say(c, "你还没有加入帮派");
			return;
		}
		switch (cmd * 100 + sub) {
		case 110711: // 基本信息
			send(c, msg(1107, s(11), str("帮派：" + g.name + "\n编号：" + g.id + "\n等级：" + g.level + "\n帮主："
					+ roles.get(g.leader).name + "\n人数：" + g.members.size())));
			break;
		case 110719: case 110735:
			send(c, msg(1107, s(sub), str(sub == 19 ? g.notice : g.inner)));
			break;
		case 110720: case 110736:
			if (rk <= 4) {
				if (sub == 20) g.notice = p.getStringParamAt(1); else g.inner = p.getStringParamAt(1);
			}
			break;
		case 110737: // 创建/解散 页
			send(c, msg(1107, s(37), str("帮派【" + g.name + "】成立于本服。" + (rk == 1 ? "帮主可解散帮派。" : ""))));
			if (rk == 1)
				send(c, msg(1020, str("确定要解散帮派【" + g.name + "】吗？"), b(0), i(1107), s(38), b(1))); // 取消时回答位为 0
			break;
		case 110738: // 解散: b 回答 (1 确定, 0 取消); 安全锁锁定时先问密码
			if (rk != 1 || arg != 1 || asked(c, r))
				break;
			guilds.remove(g.id);
			for (int id : g.members) {
				ranks.remove(id);
				refresh(roles.get(id));
			}
			say(c, "帮派已解散");
			break;
		case 110703: // 退出
			if (rk == 1) {
				say(c, "帮主不能退出帮派，请先解散");
				break;
			}
			g.members.remove((Integer) r.id);
			ranks.remove(r.id);
			refresh(r);
			say(c, "你已退出帮派【" + g.name + "】");
			break;
		case 110728: case 110726: // 通过 / 拒绝: i 角色
			if (rk >= 7 || q == null || !g.applicants.remove((Integer) arg))
				break;
			if (sub == 28 && guildOf(q) == null) {
				join(g, q, 9);
				if (q.conn != null)
					send(q.conn, msg(1000, b(0), str("你已加入帮派【" + g.name + "】")));
			}
			send(c, msg(1000, b(1), str((sub == 28 ? "已通过 " : "已拒绝 ") + q.name)));
			break;
		case 110749:
			if (rk < 7)
				g.applicants.clear();
			break;
		case 110716: { // 开除: str 名字
			Role x = roleByName(p.getStringParamAt(1));
			if (rk <= 4 && x != null && x.id != r.id && g.members.remove((Integer) x.id)) {
				ranks.remove(x.id);
				refresh(x);
				say(c, "已将 " + x.name + " 开除出帮");
			}
			break;
		}
		case 110750: case 110751: // 升职 / 降职: i 角色
			if (rk == 1 && q != null && q.id != r.id && g.members.contains(q.id)) {
				ranks.put(q.id, Math.max(2, Math.min(9, rank(q) + (sub == 50 ? -1 : 1))));
				refresh(q);
			}
			break;
		case 113705: case 113703: case 113606: case 114000: { // 成员 / 俸禄 / 官职 / 审核 页
			List<Object[]> rows = new ArrayList<Object[]>();
			for (int id : cmd == 1140 ? g.applicants : g.members) {
				Role x = roles.get(id);
				int k = rank(x);
				rows.add(cmd == 1140 ? new Object[] {id, 0, x.name, x.name, "Lv" + x.level, "申请中"}
						: cmd == 1136 ? new Object[] {id, k, x.name, rankName(k), x.name, ""}
						: sub == 5 ? new Object[] {id, g.muted.contains(id) ? 1 : 0, x.name, x.name, rankName(k), "Lv" + x.level} // 下 id: 禁言
						: new Object[] {id, k, x.name, x.name, rankName(k), sub == 3 ? (k < 9 ? "100" : "0") : "Lv" + x.level});
			}
			page(c, 33, cmd == 1137 && sub == 5 ? 33011 : 33004, 3, p, rows);
			break;
		}
		case 110761: // 禁言 / 解除禁言: i 角色, b 1|0
			if (rk == 1 && q != null && q.id != r.id && g.members.contains(q.id)) {
				int on = p.getIntParamAt(2);
				if (on == 1) g.muted.add(q.id); else g.muted.remove(q.id);
				send(c, msg(1000, b(1), str((on == 1 ? "已将 " : "已解除 ") + q.name + " 的禁言")));
			}
			break;
		case 110743: case 110747: // 仓库权限 (100, 帮主) / 我的仓库权限 (101): b 职位, str 名, b n, n*(str 名称, b 开关, i 值)
			if (sub == 43 && rk != 1) {
				say(c, "只有帮主可以设置仓库权限");
				break;
			}
			send(c, msg(1107, s(sub), b(9), str(rankName(9)), b(sub == 43 ? 3 : 4), str("每日提取上限"), b(0), i(g.perm[0]), str("存入物品"), b(1),
					i(g.perm[1]), str("提取物品"), b(1), i(g.perm[2]), sub == 43 ? Arrays.asList() : Arrays.asList(str("今日已提取"), b(0), i(taken(g, r)))));
			break;
		case 110744: // 改帮众的仓库权限: b 职位, i 每日上限, b 可存入, b 可提取
			if (rk == 1 && p.m_vecPacket.size() > 4) {
				g.perm = new int[] {Math.max(0, p.getIntParamAt(2)), p.getIntParamAt(3) != 0 ? 1 : 0, p.getIntParamAt(4) != 0 ? 1 : 0};
				send(c, msg(1000, b(1), str("已更改帮众的仓库权限")));
			}
			break;
		case 160429: // 帮派技能
			send(c, msg(1107, s(11), str("帮派技能：" + String.join("、", SYN_SKILLS) + "（可学到帮派等级 " + g.level + "）")));
			break;
		case 160437: // 帮派技能 页 (窗口 35)
			page(c, 35, 35001, 3, p, skills(g, r));
			break;
		case 160431: case 160432: case 160433: case 160434: case 160435: case 160436: // 科技 / 建筑 页
			page(c, 59, 59007, 3, p, techRows(sub, sub < 34 ? SYN_SKILLS : BUILDINGS, levels(g, sub >= 34), "可升级"));
			break;
		case 160439: // 学帮派技能 (技能 id 370 + k; 其余为建筑升级): i id, s 页, s 行
			if (arg / 10 == 37 && arg % 10 < SYN_SKILLS.length) {
				learn(c, r, g, arg % 10);
				page(c, 35, 35001, 3, p, skills(g, r));
				break;
			}
		case 160438: case 160444: case 160445:
			upgrade(c, g, arg, p);
			break;
		case 117605: { // 帮战列表
			List<Object[]> rows = new ArrayList<Object[]>();
			for (Guild x : guilds.values())
				rows.add(new Object[] {x.id, 0, x.name, x.name, "Lv" + x.level, x == g ? "本帮" : "可挑战"});
			page(c, 31, 31004, 3, p, rows);
			break;
		}
		case 117604: { // 对阵: b 4, b n, n*(i 位置, str, str)
			List<Object> f = new ArrayList<Object>();
			int k = 1;
			for (Iterator<Guild> it = guilds.values().iterator(); it.hasNext() && k <= 7; k++)
				f.addAll(Arrays.asList(i(k), str(it.next().name), str(it.hasNext() ? it.next().name : "轮空")));
			send(c, msg(1176, b(4), b(k - 1), f));
			break;
		}
		}
	}

	/** 科技 / 建筑页 (窗口 59) 的行: id 为 base * 10 + 行 (base: 页类型, 排行中帮派的建筑为帮派 id), 各行的等级 lv */
	static List<Object[]> techRows(int base, String[] names, int[] lv, String state) {
		List<Object[]> rows = new ArrayList<Object[]>();
		for (int k = 0; k < names.length; k++)
			rows.add(new Object[] {base * 10 + k, 0, names[k], names[k], "等级 " + lv[k], state});
		return rows;
	}

	/** 帮派的科技或建筑 (building) 各行的等级; 议事厅 (建筑 0) 的即帮派等级 */
	static int[] levels(Guild g, boolean building) {
		int[] lv = (building ? g.built : g.tech).clone();
		if (building)
			lv[0] = g.level;
		return lv;
	}

	/** 升级科技 / 建筑 (i 行 id: 页类型 * 10 + 行, 类型 34 起为建筑): 花帮派仓库的存银 UPGRADE_PRICE × 当前等级; 议事厅升级即帮派升级 */
	static void upgrade(Conn c, Guild g, int id, PacketProcess p) {
		boolean building = id / 10 >= 34;
		String[] names = building ? BUILDINGS : SYN_SKILLS;
		int k = id % 10;
		if (id / 10 < 31 || id / 10 > 36 || k >= names.length)
			return;
		int lv = levels(g, building)[k], cost = UPGRADE_PRICE * lv;
		if (g.store.money < cost) {
			say(c, "帮派资金不足，无法升级（需要帮派仓库存银 " + cost + "）");
			return;
		}
		g.store.money -= cost;
		if (building && k == 0)
			g.level++;
		else
			(building ? g.built : g.tech)[k]++;
		send(c, msg(1000, b(1), str(names[k] + "升到 " + (lv + 1) + " 级，花费帮派存银 " + cost)));
		page(c, 59, 59007, 3, p, techRows(id / 10, names, levels(g, building), "可升级"));
	}

	static List<Object[]> skills(Guild g, Role r) {
		int[] lv = g.learned.computeIfAbsent(r.id, k -> new int[SYN_SKILLS.length]);
		List<Object[]> rows = new ArrayList<Object[]>();
		for (int k = 0; k < SYN_SKILLS.length; k++)
			rows.add(new Object[] {370 + k, lv[k], SYN_SKILLS[k], SYN_SKILLS[k], "等级 " + lv[k] + "/" + g.level,
					lv[k] < g.level ? SKILL_PRICE * (lv[k] + 1) + "银两" : "已满"});
		return rows;
	}

	static void learn(Conn c, Role r, Guild g, int k) {
		int[] lv = g.learned.computeIfAbsent(r.id, x -> new int[SYN_SKILLS.length]);
		int cost = SKILL_PRICE * (lv[k] + 1);
		if (lv[k] >= g.level || r.money < cost) {
			say(c, lv[k] >= g.level ? "帮派等级不足，" + SYN_SKILLS[k] + "不能再学" : "银两不足，需要 " + cost + " 银两");
			return;
		}
		r.money -= cost;
		lv[k]++;
		refresh(r);
		send(c, msg(1000, b(1), str("学会帮派技能【" + SYN_SKILLS[k] + "】" + lv[k] + " 级，花费 " + cost + " 银两")));
	}

	/** 今天 r 从帮派仓库提取的物品数 (换日清零) */
	static int taken(Guild g, Role r) {
		int day = (int) (System.currentTimeMillis() / 86400000L);
		if (g.day != day) {
			g.day = day;
			g.taken.clear();
		}
		return g.taken.getOrDefault(r.id, 0);
	}

	/** 帮众按仓库权限存取 n 件: 不可以时返回原因, 可以时记下提取的数 */
	static String allowed(Role r, boolean take, int n) {
		Guild g = guildOf(r);
		if (rank(r) != 9)
			return null;
		int had = taken(g, r);
		if (g.perm[take ? 2 : 1] == 0)
			return "帮主不允许帮众" + (take ? "提取" : "存入") + "物品";
		if (take && had + n > g.perm[0])
			return "今日最多还能提取 " + Math.max(0, g.perm[0] - had) + " 件";
		if (take)
			g.taken.put(r.id, had + n);
		return null;
	}

	/** 守护兽 (工作台 57 的 2871): 预览 1506/3 (i 装备, 0 为背包里第一件没穿的装备), 喂养 1506/4 (i 守护兽, i 装备): 装备用掉, 守护兽升一级 */
	static void feed(Conn c, Role r, boolean go, int id) {
		Guild g = guildOf(r);
		int[] x = StandInChar.item(r, id);
		for (int k = 0; k < r.items.size() && (x == null || StandInChar.slotOf(StandInChar.type(x)) == 0 || StandInChar.pos(r, x[0]) != 0); k++)
			x = r.items.get(k);
		if (x != null && (StandInChar.slotOf(StandInChar.type(x)) == 0 || StandInChar.pos(r, x[0]) != 0))
			x = null;
		String err = g == null ? "你还没有加入帮派" : x == null ? "背包里没有可以喂的装备" : g.beast >= StandInShop.PET_MAX ? "守护兽已到最高等级" : "";
		if (go) {
			if (err.isEmpty()) {
				StandInShop.take(c, r, r.items, x, x[2]);
				g.beast++;
			}
			send(c, msg(1506, b(4), str(err.isEmpty() ? "守护兽吃下" + ITEM_NAMES[x[1]] + "，升到 " + g.beast + " 级" : err)));
			if (err.isEmpty())
				feed(c, r, false, 0);
			return;
		}
		send(c, msg(1506, b(3), i(g == null ? 0 : g.id), str("守护兽"), s(g == null ? 0 : g.beast), i(x == null ? 0 : x[0]),
				str(x == null ? "" : ITEM_NAMES[x[1]]), s(x == null ? 0 : StandInShop.plus.getOrDefault(x[0], 0)),
				str(g == null ? "" : "守护兽 " + Math.min(StandInShop.PET_MAX, g.beast + 1) + "级"), str(err)));
	}

	static StandInShop.Store store(Role r) {
		Guild g = guildOf(r);
		return g == null ? null : g.store;
	}

	/** 帮派求贤的人选: 在线且无帮派的其他玩家 */
	static List<Object[]> candidates(Role r) {
		List<Object[]> rows = new ArrayList<Object[]>();
		for (Role x : roles.values())
			if (x != r && x.conn != null && x.inMap && guildOf(x) == null)
				rows.add(new Object[] {x.id, x.level, x.name, x.name, "Lv" + x.level, "无帮派", ""});
		return rows;
	}

	// ---- 安全锁 ----
	/** 锁定时发问询要密码, 返回 true */
	static boolean asked(Conn c, Role r) {
		Object[] l = locks.get(r.owner);
		if (l == null || !(Boolean) l[2])
			return false;
		send(c, msg(1020, str("安全锁已锁定，请输入安全锁密码："), b(1), i(1205), s(2), str("")));
		return true;
	}

	static void lock(Conn c, Role r, PacketProcess p, int sub) {
		Object[] l = locks.get(r.owner);
		switch (sub) {
		case 7: // 打开
			if (!asked(c, r))
				send(c, msg(1205, s(7), b(l == null ? 0 : 1)));
			break;
		case 1: // 设置: str 密码, str 修改码
			if (l != null) {
				send(c, msg(1205, s(1), b(0), str("已设置过安全锁")));
				break;
			}
			locks.put(r.owner, new Object[] {p.getStringParamAt(1), p.getStringParamAt(2), false});
			send(c, msg(1205, s(1), b(1), str("安全锁设置成功")));
			break;
		case 2: // 解锁: str 密码
			if (l != null && l[0].equals(p.getStringParamAt(1))) {
				l[2] = false;
				send(c, msg(1205, s(7), b(1)));
			} else
				say(c, "安全锁密码错误");
			break;
		case 3: case 6:
			if (l == null)
				break;
			l[2] = sub == 3 ? true : l[2];
			send(c, msg(1205, s(sub), b(1), str(sub == 3 ? "安全锁已锁定" : "已申请强制解锁，72 小时后自动解除")));
			break;
		case 4: case 5: { // 改密码: str 旧密码 (5: 修改码), str 新密码
			boolean ok = l != null && l[sub == 4 ? 0 : 1].equals(p.getStringParamAt(1));
			if (ok)
				l[0] = p.getStringParamAt(2);
			send(c, msg(1205, s(sub), b(ok ? 1 : 0), str(ok ? "安全锁密码已修改" : sub == 4 ? "原密码错误" : "修改码错误")));
			break;
		}
		}
	}

	// ---- 帮助 ----
	static int helpIndex(int id) {
		for (int k = 0; k < HELP.length; k++)
			if (HELP[k][0] == id)
				return k;
		return -1;
	}

	/** 1531: b 1 列表 (str 标题, b n, n*(i id, str 名称)); b 2 条目 (str 标题, str 正文, b 有 NPC, i 地图, i x, i y); b 0 关闭 */
	static void help(Conn c, PacketProcess p, int sub) {
		int at = helpAt.getOrDefault(c, 0), id = sub == 2 || sub == 4 ? p.getIntParamAt(1) : 0, k = helpIndex(id);
		if (sub == 7 || sub == 0 && at != 0 || k >= 0 && HELP_TEXT[k][1].isEmpty()) {
			at = sub == 7 ? 0 : sub == 0 ? HELP[helpIndex(at)][1] : id;
			helpAt.put(c, at);
			List<Object> f = new ArrayList<Object>();
			for (int j = 0; j < HELP.length; j++)
				if (HELP[j][1] == at)
					f.addAll(Arrays.asList(i(HELP[j][0]), str(HELP_TEXT[j][0])));
			send(c, msg(1531, b(1), str(at == 0 ? "游戏帮助" : HELP_TEXT[helpIndex(at)][0]), b(f.size() / 2), f));
		} else if (sub == 0) {
			helpAt.remove(c);
			send(c, msg(1531, b(0)));
		} else if (k >= 0) {
			int[] n = HELP[k][2] < 0 ? null : NPCS[HELP[k][2]];
			send(c, msg(1531, b(2), str(HELP_TEXT[k][0]), str(HELP_TEXT[k][1]), b(n == null ? 0 : 1), i(n == null ? 0 : n[1]),
					i(n == null ? 0 : n[2]), i(n == null ? 0 : n[3])));
		}
	}

	/** 查看 (1032/19 活动或成就, 1032/20 任务): 回 1032 b 子类, i 图标, i 颜色, i 颜色, b n, n*str */
	static boolean view(Conn c, int sub, int id) {
		int k = sub == 20 ? taskIndex(id) : id - 1;
		String[] t = sub == 20 ? (k < 0 ? null : TASK_TEXT[k]) : k >= 0 && k < EVENTS.length ? EVENT_TEXT[k] : null;
		if (t == null)
			return false;
		send(c, msg(1032, b(sub), i(0), i(0xffcc00), i(0xffffff), b(3), str(t[0]), str(t[1]), str(t.length > 2 ? t[2] : "")));
		return true;
	}

	// ---- 日历, 成就, 排行 ----
	static boolean achieved(Role r, int k) {
		return ACHIEVE[k][2] == 0 || Integer.valueOf(2).equals(tasksOf(r).get(ACHIEVE[k][2]));
	}

	static void calendar(Conn c, Role r, PacketProcess p, int cmd, int sub) {
		List<Object[]> rows = new ArrayList<Object[]>();
		switch (cmd * 100 + sub) {
		case 240203: case 117005: // 活动日历 / 限时活动 页
			for (int k = 0; k < EVENTS.length; k++)
				if (EVENTS[k][1] == sub)
					rows.add(new Object[] {EVENTS[k][0], -1, EVENT_TEXT[k][0], EVENT_TEXT[k][0], EVENT_TEXT[k][1]});
			page(c, 88, 88013, 2, p, rows);
			break;
		case 117003: { // 活动详情: i 活动 -> s 3, str 名称, str 说明, b n, n*(i 地图, i x, i y, str NPC)
			int k = Math.max(0, p.getIntParamAt(1) - 1) % EVENTS.length, n = EVENTS[k][2];
			send(c, msg(1170, s(3), str(EVENT_TEXT[k][0]), str(EVENT_TEXT[k][1] + "　" + EVENT_TEXT[k][2]), b(1), i(NPCS[n][1]),
					i(NPCS[n][2]), i(NPCS[n][3]), str(NPC_NAMES[n])));
			break;
		}
		case 131404: { // 日程: s 4, str 说明, b n, n*(i 活动, str 名称)
			List<Object> f = new ArrayList<Object>();
			for (int k = 0; k < EVENTS.length; k++)
				f.addAll(Arrays.asList(i(EVENTS[k][0]), str(EVENT_TEXT[k][1] + " " + EVENT_TEXT[k][0])));
			send(c, msg(1314, s(4), str("今日日程（已完成任务 " + tasksOf(r).values().stream().filter(v -> v == 2).count() + " 个）"),
					b(EVENTS.length), f));
			break;
		}
		case 131405:
			say(c, "今日日程已刷新");
			break;
		case 152701:
			send(c, msg(1527, s(1), str("【公告】本服新开，帮派系统与日常任务已开放，欢迎各位侠士！")));
			break;
		case 131403: // 成就详情页 (s 3, i 成就, i 事件, s 页, s 行)
			if (p.m_vecPacket.size() == 5) {
				int k = Math.max(0, Math.min(ACHIEVE.length - 1, p.getIntParamAt(1) - 1));
				boolean ok = achieved(r, k);
				rows.add(new Object[] {ACHIEVE[k][0], 1, "", ACHIEVE_NAMES[k], ACHIEVE[k][2] == 0 ? "进入游戏"
						: "完成任务：" + TASK_TEXT[taskIndex(ACHIEVE[k][2])][0], ok ? "完成" : "未完成"});
				page(c, 43, 43015, 3, p, rows);
				break;
			}
		case 131401: case 131402: case 113101: case 113102: case 113103: { // 成就 页
			Role who = cmd == 1314 && p.m_vecPacket.size() > 3 ? roles.getOrDefault(p.getIntParamAt(1), r) : r;
			for (int k = 0; k < ACHIEVE.length; k++)
				if (ACHIEVE[k][1] == sub) {
					boolean ok = achieved(who, k);
					rows.add(new Object[] {ACHIEVE[k][0], 1, "", ok ? "★" : "☆", ACHIEVE_NAMES[k], ACH_KIND[sub], ok ? "完成" : "未完成"});
				}
			page(c, 42, 42013, 4, p, rows);
			break;
		}
		case 161001: { // 全服排行: b 1, i 1|2, i uid -> b 1, b 类型, b n, n*(str 名字, str 值)
			List<Role> all = new ArrayList<Role>(roles.values());
			boolean money = p.getIntParamAt(1) == 2;
			all.sort((a, b2) -> money ? b2.money - a.money : b2.level != a.level ? b2.level - a.level : b2.exp - a.exp);
			List<Object> f = new ArrayList<Object>();
			for (Role x : all.subList(0, Math.min(10, all.size())))
				f.addAll(Arrays.asList(str(x.name), str(money ? x.money + "" : "Lv" + x.level)));
			send(c, msg(1610, b(1), b(money ? 2 : 1), b(f.size() / 2), f));
			break;
		}
		case 161002: { // 福利 页 (B1.firstOk 标签 0): 首次达成的奖励
			String[][] first = {{"首次登录", "已领取"}, {"首次完成任务", tasksOf(r).containsValue(2) ? "可领取" : "未达成"},
					{"首次加入帮派", guildOf(r) != null ? "可领取" : "未达成"}};
			for (String[] x : first)
				rows.add(new Object[] {0, 0, "", x[0], x[1]});
			page(c, 39, 39004, 2, p, rows);
			break;
		}
		case 161003: { // 排行 页 (标签 1): 等级榜
			List<Role> all = new ArrayList<Role>(roles.values());
			all.sort((a, b2) -> b2.level != a.level ? b2.level - a.level : b2.exp - a.exp);
			for (Role x : all)
				rows.add(new Object[] {x.id, 0, x.name, x.name, "Lv" + x.level});
			page(c, 39, 39004, 2, p, rows);
			break;
		}
		}
	}

	// ---- 帮派邀请 ----
	/** 受邀人 -> 邀请他的帮派 */
	static final Map<Integer, Integer> invites = new HashMap<Integer, Integer>();

	/** 1606/3 招聘 (帮主、长老): i 角色 -> 问对方 1107/25 (i 帮派, str 邀请人, str 帮名) */
	static void recruit(Conn c, Role r, int id) {
		Guild g = guildOf(r);
		Role q = roles.get(id);
		String err = g == null || rank(r) > 4 ? "只有帮主和长老可以招人" : q == null || q.conn == null || !q.inMap ? "对方不在线"
				: guildOf(q) != null ? q.name + " 已有帮派" : null;
		if (err != null) {
			say(c, err);
			return;
		}
		invites.put(q.id, g.id);
		send(q.conn, msg(1107, s(25), i(g.id), str(r.name), str(g.name)));
		send(c, msg(1000, b(1), str("已邀请 " + q.name + " 加入本帮")));
	}

	static void answer(Conn c, Role r, Guild mine, boolean yes, int id) {
		Guild g = guilds.get(id);
		if (g == null || !Integer.valueOf(id).equals(invites.remove(r.id)))
			return;
		Role lead = roles.get(g.leader);
		if (yes && mine == null) {
			join(g, r, 9);
			say(c, "你已加入帮派【" + g.name + "】");
		}
		if (lead.conn != null)
			send(lead.conn, msg(1000, b(1), str(r.name + (yes && mine == null ? " 加入了本帮" : " 拒绝了帮派邀请"))));
	}
}
