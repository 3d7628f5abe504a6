package work;

import static work.StandIn.*;

import java.util.*;

import work.mainjt.PacketProcess;

/**
 * 替身服务器的地图部分: 两张地图与其跳转点, 怪物 (有生命, 挨打后还手), 战斗结果 (1041), NPC 对话 (2032),
 * 服务器问询 (1020/2033), 死亡与复活 (1049), 寻路列表与路线 (1146, 1145), 世界地图 (1578). 地图, NPC, 怪物与跳转点在 StandIn
 * (MAPS, NPCS, MONSTERS, JUMPS). 应答布局见 CmdProcessor 头部注释.
 */
class StandInWorld {
	/** 世界地图城市: x, y, id, 名称, 各城市的地图 (StandIn.MAPS) */
	static final Object[][] CITIES = {{60, 80, 1, "青石镇", new int[] {1001}}, {200, 150, 2, "城郊", new int[] {1002}}};
	static final int RESPAWN_MS = 15000, REVIVE_PCT = 30;
	/** 怪物 id -> {生命, 死亡时刻} (StandIn.MONSTERS 只有位置与等级) */
	static final Map<Integer, long[]> mobs = new HashMap<Integer, long[]>();
	static int batch;
	/** 连接 -> 正在对话的 NPC; 角色 -> 报上的名字; 角色 -> 跨图后要继续的一站 {地图, x, y, npc} */
	static final Map<Conn, Integer> talking = new HashMap<Conn, Integer>();
	static final Map<Role, String> told = new HashMap<Role, String>();
	static final Map<Role, int[]> pending = new HashMap<Role, int[]>();
	/** 领过新手礼包的角色 */
	static final Set<Role> gifted = new HashSet<Role>();
	/** 有整段对话的 NPC: 铁匠 (村长与药店老板由 StandInGuildTasks 给任务) */
	static final int TALKER = 900003;
	/** 技能 重击 (StandInChar.SKILLS) 的伤害是普通攻击的 1.5 倍 */
	static final int HEAVY = 101;

	static int[] monster(int id) {
		for (int[] m : MONSTERS)
			if (m[0] == id)
				return m;
		return null;
	}

	/** 怪物的生命 (死后过 RESPAWN_MS 复活为满血) */
	static long[] mob(int[] m) {
		long[] v = mobs.get(m[0]);
		if (v == null || v[0] <= 0 && System.currentTimeMillis() - v[1] > RESPAWN_MS)
			mobs.put(m[0], v = new long[] {maxLife(m[5]), 0});
		return v;
	}

	static boolean alive(int id) {
		return mob(monster(id))[0] > 0;
	}

	static void game(Conn c, PacketProcess p) {
		Role r = c.role;
		if (r == null || !r.inMap && p.m_usCmd != 1578)
			return;
		int sub = p.m_vecPacket.isEmpty() ? 0 : p.getIntParamAt(0);
		switch (p.m_usCmd) {
		case 1041: // i 类型 (1 技能, 2 物品: 技能号为物品类型), i 源, i 源类, i 目标, i 目标类, i 技能, i 等级, s x, s y
			if (p.getIntParamAt(0) == 2)
				StandInChar.usePotion(c, r, p.getIntParamAt(5));
			else
				attack(c, r, p.getIntParamAt(3), p.getIntParamAt(5), p.getIntParamAt(6), p.getIntParamAt(7), p.getIntParamAt(8));
			break;
		case 1049: revive(c, r, p.getIntParamAt(1), p.getIntParamAt(2)); break;
		case 2032: talk(c, r, p); break;
		case 2033: // 问询的回答: b 1, b 接受(拒绝为 0), i 问题, str 输入
			if (p.getIntParamAt(1) == 0) {
				send(c, msg(1000, b(1), str("铁匠：想要的时候再来找我。")));
			} else if (!"8888".equals(p.getStringParamAt(3).trim())) {
				send(c, msg(1000, b(0), str("礼包码不对")));
			} else if (gifted.add(r)) {
				r.money += 100;
				send(c, msg(1000, b(0), str("领取成功，获得银两 100")));
				send(c, msg(1006, b(0), info(r)));
			} else {
				send(c, msg(1000, b(0), str("你已经领过新手礼包了")));
			}
			break;
		case 1145: // 0: i 地图, b x, b y 跨图寻路;  3: i 地图 到下一张图
			if (sub == 0)
				route(c, r, p.getIntParamAt(1), p.getIntParamAt(2), p.getIntParamAt(3), 0);
			else if (sub == 3)
				jump(c, r, p.getIntParamAt(1));
			break;
		case 1578: // 3 城市表, 4 各城市的地图, 5 去某张地图
			if (sub == 3) {
				List<Object> f = new ArrayList<Object>(Arrays.asList(b(3), s(CITIES.length)));
				for (Object[] t : CITIES)
					f.addAll(Arrays.asList(s((Integer) t[0]), s((Integer) t[1]), i((Integer) t[2]), str((String) t[3])));
				send(c, msg(1578, f));
			} else if (sub == 4) {
				List<Object> f = new ArrayList<Object>(Arrays.asList(b(4), s(CITIES.length)));
				for (Object[] t : CITIES) {
					int[] maps = (int[]) t[4];
					f.addAll(Arrays.asList(i((Integer) t[2]), s(maps.length)));
					for (int m : maps)
						f.addAll(Arrays.asList(i(m), str(mapName(m)), str(mapType(m) == 1 ? "安全区" : "野外")));
				}
				send(c, msg(1578, f));
			} else if (sub == 5 && r.inMap) {
				int m = p.getIntParamAt(1);
				for (int[] j : JUMPS) // 跳进该图的到达点往里 5 格
					if (j[3] == m) {
						route(c, r, m, j[4] + (j[4] < 5 ? 5 : -5), j[5], 0);
						break;
					}
			}
			break;
		}
	}

	// ---- 走动与换图 ----
	/** 走动后: 到时复活的怪物重新出现在本图 */
	static void walked(Conn c, Role r) {
		for (int[] m : MONSTERS) {
			long[] v = mobs.get(m[0]);
			if (m[1] == r.map && v != null && v[0] <= 0 && mob(m)[0] > 0)
				for (Conn o : conns)
					if (o.role != null && o.role.inMap && o.role.map == r.map)
						send(o, msg(1010, b(8), s(m[2]), s(m[3]), npcInfo(m[0], m[2], m[3], m[4], 200, monsterName(m), m[5])));
		}
	}

	static String monsterName(int[] m) {
		return MONSTER_NAMES[m[4] % 1000 / 100 - 6];
	}

	/** 离开当前地图 (他人看到离开), 在新地图的 (x, y) 进入 (同 1005 踩上跳转点); 客户端加载后发 1303/7 */
	static void moveTo(Conn c, Role r, int map, int x, int y) {
		detach(c);
		r.map = map;
		r.x = x;
		r.y = y;
		c.role = r;
		r.conn = c;
		send(c, msg(1081, b(0), i(r.map), i(mapType(r.map)), s(r.x), s(r.y), info(r)));
	}

	/** 进图完成: 本图的寻路列表 (NPC, 怪物), 跨图后未走完的路线 */
	static void showMap(Conn c, Role r) {
		List<Object> f = new ArrayList<Object>();
		int n = 0;
		for (int k = 0; k < NPCS.length; k++)
			if (NPCS[k][1] == r.map) {
				f.addAll(findEntry(NPCS[k][0], NPC_NAMES[k], 1, NPCS[k][2], NPCS[k][3]));
				n++;
			}
		for (int[] m : MONSTERS)
			if (m[1] == r.map) {
				f.addAll(findEntry(m[0], monsterName(m) + " Lv" + m[5], 2, m[2], m[3]));
				n++;
			}
		f.add(0, b(n));
		send(c, msg(1146, f));
		int[] rest = pending.remove(r);
		if (rest != null && rest[0] == r.map)
			send(c, msg(1145, b(0), i(rest[3]), s(1), i(rest[0]), i(rest[1]), i(rest[2]), i(0)));
	}

	/** 寻路列表一项 (本图): i npc, str 名, b 标签, b x, b y, b 无NPC, b 小地图类型, i 0 */
	static List<Object> findEntry(int id, String name, int tab, int x, int y) {
		return Arrays.asList(i(id), str(name), b(tab), b(x), b(y), b(0), b(tab == 2 ? 5 : 1), i(0));
	}

	/**
	 * 路线 (1145 b 0): 目标在本图时只有一站; 在别的图时第一站是通往它的跳转点旁 (标志 1: 到达后客户端发
	 * 1145/3 换图), 换图后 showMap 再发目标图里的一站.
	 */
	static void route(Conn c, Role r, int map, int x, int y, int npcId) {
		if (map == r.map) {
			send(c, msg(1145, b(0), i(npcId), s(1), i(map), i(x), i(y), i(0)));
			return;
		}
		for (int[] j : JUMPS)
			if (j[0] == r.map && j[3] == map) {
				int sx = j[1] + (j[1] == 0 ? 1 : -1); // 跳转点旁边一格 (跳转点在图边上)
				pending.put(r, new int[] {map, x, y, npcId});
				send(c, msg(1145, b(0), i(0), s(2), i(r.map), i(sx), i(j[2]), i(1), i(map), i(x), i(y), i(0)));
				return;
			}
		send(c, msg(1000, b(0), str("没有通往该地点的路线")));
	}

	/** 1145/3: 站在路线的换图点上, 送到目标图的到达点 */
	static void jump(Conn c, Role r, int map) {
		for (int[] j : JUMPS)
			if (j[0] == r.map && j[3] == map && Math.abs(r.x - j[1]) <= 3 && Math.abs(r.y - j[2]) <= 3) { // 走动同步每秒一次
				moveTo(c, r, j[3], j[4], j[5]);
				return;
			}
		pending.remove(r);
		send(c, msg(1000, b(0), str("请先走到传送点")));
	}

	// ---- 战斗 ----
	/** 1041: 打怪物 (目标格在请求的 x, y); 怪物掉血, 死了给奖励, 活着就还手 */
	static void attack(Conn c, Role r, int target, int skill, int lv, int tx, int ty) {
		int[] m = monster(target);
		if (r.life <= 0 || m == null || m[1] != r.map || mob(m)[0] <= 0)
			return;
		if (Math.max(Math.abs(tx - r.x), Math.abs(ty - r.y)) > 2) {
			send(c, msg(1000, b(6), str("目标超出攻击范围")));
			return;
		}
		long[] v = mob(m);
		int level = m[5], dmg = (30 + 10 * r.level + rnd.nextInt(10)) * (skill == HEAVY ? 3 : 2) / 2;
		v[0] = Math.max(0, v[0] - dmg);
		if (v[0] == 0) {
			v[1] = System.currentTimeMillis();
			r.exp += 10 * level;
			r.money += 3 * level;
			send(c, msg(1042, i(m[0]), b(2), i(3), i(10 * level), i(1), i(3 * level))); // 经验+, 银两+
			StandInShop.killed(r, m); // 头目掉落
		}
		hit(r, skill * 1000 + lv, r.id, true, m[0], false, dmg, (int) v[0]);
		if (v[0] == 0) {
			send(c, msg(1006, b(0), info(r)));
			return;
		}
		int back = level * level * 5 / 2 + rnd.nextInt(3);
		r.life = Math.max(0, r.life - back);
		hit(r, 1000 + 1, m[0], false, r.id, true, back, r.life);
		if (r.life == 0)
			send(c, msg(1049, s(1), b(0), str("你被" + monsterName(m) + "打倒了。请选择复活方式："), b(2), str("原地复活"), str("回城复活")));
	}

	/** 一次命中发给同图所有人: i 批号, b 1, 效果(i 受击id, i 1+22*10+对象码*10000, i 生命变化 (-伤害), i 死亡标志+剩余生命, i 0), 结果 5 字段 */
	static void hit(Role r, int skill, int src, boolean srcRole, int dst, boolean dstRole, int dmg, int left) {
		batch = batch % 20000 + 1;
		for (Conn o : conns)
			if (o.role != null && o.role.inMap && o.role.map == r.map) {
				int sc = code(o, src, srcRole), dc = code(o, dst, dstRole);
				send(o, msg(1041, i(batch), b(1), i(dst), i(1 + 22 * 10 + dc * 10000), i(-dmg), i((left == 0 ? 1000000000 : 0) + left),
						i(0), i(skill), i(src), i(dst), i(1 + sc * 10 + dc * 1000 + batch * 100000), i(0)));
			}
	}

	/** 对象码 (Utils.getObjType: 1 << 码): 自己 0, 其他玩家 6, NPC 3 */
	static int code(Conn o, int id, boolean role) {
		return !role ? 3 : o.role.id == id ? 0 : 6;
	}

	// ---- 死亡与复活 ----
	/** 1049: b 选项, i 目标; 自己: 0 原地 (三成生命), 1 回城 (满血); 他人: 救援 (原地三成生命) */
	static void revive(Conn c, Role r, int choice, int id) {
		Role t = roles.get(id);
		if (t == null || t.life > 0 || t.conn == null || t.map != r.map) {
			send(c, msg(1000, b(0), str("目标无需救援")));
			return;
		}
		if (t == r && choice == 1) {
			t.life = maxLife(t.level);
			t.mana = maxMana(t.level);
			if (t.map != MAP_ID) {
				moveTo(c, t, MAP_ID, START_X, START_Y);
			} else {
				t.x = START_X;
				t.y = START_Y;
			}
		} else {
			t.life = maxLife(t.level) * REVIVE_PCT / 100;
		}
		byte[] m = msg(1049, s(1), b(1), i(t.id), s(t.x), s(t.y), i(t.life), i(t.mana));
		send(t.conn, m);
		if (t.inMap)
			others(t, m);
	}

	// ---- NPC 对话 ----
	/** 2032: b 102 开始对话 (i npc), b 101 选了选项 (b 选项号, str 输入) */
	static void talk(Conn c, Role r, PacketProcess p) {
		int mode = p.getIntParamAt(5), opt = p.getIntParamAt(4);
		if (mode == 102) {
			int id = p.getIntParamAt(2);
			talking.put(c, id);
			String name = npcName(id);
			if (id == TALKER) {
				String who = told.get(r);
				dialog(c, "年轻人，" + (who != null ? who + "，" : "") + "欢迎来到新手村。我这铁匠铺忙得很，有什么事吗？", 0, 1, "打听消息", 2, "报上姓名", 5, "新手礼包", 6, "装备改造", 3, "告辞");
			} else if (name != null) {
				dialog(c, name + "：今天天气不错。", 0, 3, "告辞");
			}
			return;
		}
		Integer id = talking.get(c);
		if (id == null || id != TALKER || opt == 3) { // 告辞 / 离开: 对话结束
			talking.remove(c);
			send(c, msg(1000, b(1), str((id != null ? npcName(id) : "") + "：一路保重。")));
		} else if (opt == 1) {
			dialog(c, "西边的路通往落霞野，野狼和猛虎出没，多加小心。东边的石墙挡着路，要绕过去。", 0, 3, "我知道了");
		} else if (opt == 5) { // 服务器问询 (1020): str 文本, b 有输入框, 回答模板 (s 2033, b 1, b 1, i 问题, str 输入)
			talking.remove(c);
			send(c, msg(1020, str("铁匠：新手礼包要凭礼包码领取，请输入礼包码（四位数字）："), b(1), s(2033), b(1), b(1), i(1), str("")));
		} else if (opt == 2) {
			dialog(c, "请写下你的名字：", 10, 4, "提交", 3, "算了");
		} else if (opt == 4) {
			String s = p.getStringParamAt(6).trim();
			if (s.isEmpty()) {
				dialog(c, "你还没有写名字呢。", 10, 4, "提交", 3, "算了");
			} else {
				told.put(r, s);
				dialog(c, "原来是" + s + "，我记住你了。", 0, 3, "告辞");
			}
		} else if (opt == 6 || opt >= 10) { // 装备改造: 选模式 (10..), 打开工作台
			if (opt >= 10)
				talking.remove(c);
			StandInShop.modTalk(c, opt);
		}
	}

	static String npcName(int id) {
		for (int k = 0; k < NPCS.length; k++)
			if (NPCS[k][0] == id)
				return NPC_NAMES[k];
		return null;
	}

	/** 一段对话: 文本行 (1), 输入行 (3, input > 0 时), 选项行 (2), 结束行 (100, 离开用选项 3) */
	static void dialog(Conn c, String text, int input, Object... opts) {
		send(c, line(0, 1, text));
		if (input > 0)
			send(c, msg(2032, s(0), s(0), i(0), s(input), b(0), b(3), str("")));
		for (int k = 0; k < opts.length; k += 2)
			send(c, line((Integer) opts[k], 2, (String) opts[k + 1]));
		send(c, line(3, 100, ""));
	}

	/** 2032: s 0, s 0, i 0, s 输入上限, b 选项号, b 行类型, str 文本 */
	static byte[] line(int opt, int type, String text) {
		return msg(2032, s(0), s(0), i(0), s(0), b(opt), b(type), str(text));
	}
}
