package work;

import static work.StandIn.*;

import java.util.*;

import work.mainjt.PacketProcess;

/**
 * 替身服务器的地图部分: 两张地图与其跳转点, 怪物 (有生命, 挨打后还手), 战斗结果 (1041), NPC 对话 (2032),
 * 死亡与复活 (1049), 寻路列表与跨图路线 (1146, 1145), 世界地图 (1578). 地图格子与跳转点和
 * tools/make_world.py 写出的 map1001 / map1101 一致. 应答布局见 CmdProcessor 头部注释.
 */
class StandInWorld {
	static final int FIELD = 1101;
	/** 跳转点: 地图, x, y, 目标地图, 到达 x, y */
	static final int[][] JUMPS = {{MAP_ID, 8, 12, FIELD, 34, 12}, {FIELD, 35, 12, MAP_ID, 9, 12}};
	/** 世界地图城市: x, y, id, 名称; 各城市的地图 */
	static final Object[][] CITIES = {{60, 80, 1, "青石村", new int[] {MAP_ID}}, {200, 150, 2, "落霞野", new int[] {FIELD}}};
	static final String[] MAP_NAMES = {"青石村", "落霞野"};
	/** 第二张图的 NPC (id, x, y, 外形, 类型, 等级, 地图), 名字 */
	static final int[] HUNTER = {900004, 26, 12, 300400, 1, 28, FIELD};
	static final int MOB_CAMP = 99, RESPAWN_MS = 15000, REVIVE_PCT = 30;

	/** 怪物: 等级决定生命, 攻击与奖励 */
	static class Mob {
		int id, map, x, y, look, level, life, atk, exp, money;
		String name;
		long deadAt;

		Mob(int id, int map, int x, int y, int look, int level, int atk, String name) {
			this.id = id;
			this.map = map;
			this.x = x;
			this.y = y;
			this.look = look;
			this.level = level;
			this.atk = atk;
			this.name = name;
			life = max();
			exp = 10 * level;
			money = 3 * level;
		}

		int max() { return 20 + 20 * level; }

		boolean alive() {
			if (life <= 0 && System.currentTimeMillis() - deadAt > RESPAWN_MS)
				life = max();
			return life > 0;
		}
	}

	static final List<Mob> mobs = new ArrayList<Mob>(Arrays.asList(
			new Mob(800001, MAP_ID, 12, 6, 400500, 1, 6, "野兔"), new Mob(800002, MAP_ID, 18, 5, 400600, 6, 45, "山贼"),
			new Mob(800003, FIELD, 30, 8, 400700, 4, 20, "野狼"), new Mob(800004, FIELD, 28, 16, 400800, 8, 60, "猛虎")));
	static int batch;
	/** 连接 -> 正在对话的 NPC; 角色 -> 报上的名字; 角色 -> 跨图后要继续的路线 */
	static final Map<Conn, Integer> talking = new HashMap<Conn, Integer>();
	static final Map<Role, String> told = new HashMap<Role, String>();
	static final Map<Role, int[]> pending = new HashMap<Role, int[]>();

	static void game(Conn c, PacketProcess p) {
		Role r = c.role;
		if (r == null || !r.inMap && p.m_usCmd != 1578)
			return;
		int sub = p.m_vecPacket.isEmpty() ? 0 : p.getIntParamAt(0);
		switch (p.m_usCmd) {
		case 1041: attack(c, r, p.getIntParamAt(3), p.getIntParamAt(5), p.getIntParamAt(6)); break;
		case 1049: revive(c, r, p.getIntParamAt(1), p.getIntParamAt(2)); break;
		case 2032: talk(c, r, p); break;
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
						f.addAll(Arrays.asList(i(m), str(mapName(m)), str(m == MAP_ID ? "安全" : "怪物 Lv4-8")));
				}
				send(c, msg(1578, f));
			} else if (sub == 5 && r.inMap) {
				int m = p.getIntParamAt(1);
				route(c, r, m, m == MAP_ID ? START_X : 30, 12, 0);
			}
			break;
		}
	}

	static String mapName(int m) { return MAP_NAMES[m == MAP_ID ? 0 : 1]; }

	// ---- 走动与换图 ----
	/** 走到跳转点上: 换到目标地图 */
	static void walked(Conn c, Role r) {
		for (int[] j : JUMPS)
			if (j[0] == r.map && j[1] == r.x && j[2] == r.y)
				moveTo(c, r, j[3], j[4], j[5]);
	}

	/** 离开当前地图 (他人看到离开), 在新地图的 (x, y) 进入; 客户端加载后发 1303/7, 再由 showMap 给出地图上的一切 */
	static void moveTo(Conn c, Role r, int map, int x, int y) {
		others(r, msg(1011, b(1), i(r.id)));
		r.inMap = false;
		r.map = map;
		r.x = x;
		r.y = y;
		send(c, msg(1081, b(0), i(r.map), i(MAP_TYPE), s(r.x), s(r.y), info(r)));
	}

	/** 进图完成: 本图的其他 NPC 与怪物, 寻路列表, 跨图后未走完的路线 */
	static void showMap(Conn c, Role r) {
		if (r.map == HUNTER[6])
			send(c, msg(1010, b(8), s(HUNTER[1]), s(HUNTER[2]), npc(HUNTER, "猎户", 0)));
		for (Mob m : mobs)
			if (m.map == r.map && m.alive())
				send(c, appear(m));
		List<Object> f = new ArrayList<Object>();
		int n = 0;
		for (int k = 0; k < NPCS.length; k++, n++)
			f.addAll(findEntry(NPCS[k][0], NPC_NAMES[k], 1, NPCS[k][1], NPCS[k][2], MAP_ID, r.map));
		f.addAll(findEntry(HUNTER[0], "猎户", 1, HUNTER[1], HUNTER[2], FIELD, r.map));
		n++;
		for (Mob m : mobs)
			if (m.map == r.map) {
				f.addAll(findEntry(m.id, m.name + " Lv" + m.level, 2, m.x, m.y, m.map, r.map));
				n++;
			}
		f.add(0, b(n));
		send(c, msg(1146, f));
		int[] rest = pending.remove(r);
		if (rest != null && rest[0] == r.map)
			send(c, msg(1145, b(0), i(rest[3]), s(1), i(rest[0]), i(rest[1]), i(rest[2]), i(0)));
	}

	/** 寻路列表一项: i npc, str 名, b 标签, b x, b y, b 无NPC, b 小地图类型, i 地图(本图为 0) */
	static List<Object> findEntry(int id, String name, int tab, int x, int y, int map, int cur) {
		return Arrays.asList(i(id), str(name), b(tab), b(x), b(y), b(0), b(tab == 2 ? 5 : 1), i(map == cur ? 0 : map));
	}

	static List<Object> npc(int[] n, String name, int life) {
		return Arrays.asList(i(n[0]), s(n[1]), s(n[2]), s(0), i(0), i(life), i(life), i(0), i(0), i(n[3]), s(n[4]),
				str(name), i(0), i(0), s(n[5]), i(0));
	}

	static byte[] appear(Mob m) {
		List<Object> f = new ArrayList<Object>(npc(new int[] {m.id, m.x, m.y, m.look, 200, m.level}, m.name, m.life));
		f.set(6, i(m.max()));
		f.set(15, i(MOB_CAMP));
		return msg(1010, b(8), s(m.x), s(m.y), f);
	}

	/**
	 * 跨图路线 (1145 b 0): 本图的第一站是通往目标图的跳转点旁 (标志 1: 到达后客户端发 1145/3 换图),
	 * 换图后再发目标图里的一站. 目标在本图时只有一站.
	 */
	static void route(Conn c, Role r, int map, int x, int y, int npcId) {
		for (Mob m : mobs)
			if (m.map == map && Math.abs(m.x - x) + Math.abs(m.y - y) <= 1)
				npcId = m.id;
		if (map == HUNTER[6] && x == HUNTER[1] && y == HUNTER[2])
			npcId = HUNTER[0];
		if (map != MAP_ID && map != FIELD) {
			send(c, msg(1000, b(0), str("没有通往该地点的路线")));
			return;
		}
		if (map == r.map) {
			send(c, msg(1145, b(0), i(npcId), s(1), i(map), i(x), i(y), i(0)));
			return;
		}
		for (int[] j : JUMPS)
			if (j[0] == r.map && j[3] == map) {
				int sx = j[1] + (j[4] > j[1] ? -1 : 1); // 跳转点旁边一格
				pending.put(r, new int[] {map, x, y, npcId});
				send(c, msg(1145, b(0), i(0), s(2), i(r.map), i(sx), i(j[2]), i(1), i(map), i(x), i(y), i(0)));
			}
	}

	/** 1145/3: 站在路线的换图点上, 送到目标图的到达点 */
	static void jump(Conn c, Role r, int map) {
		for (int[] j : JUMPS)
			if (j[0] == r.map && j[3] == map && Math.abs(r.x - j[1]) <= 1 && Math.abs(r.y - j[2]) <= 1) {
				moveTo(c, r, j[3], j[4], j[5]);
				return;
			}
		pending.remove(r);
		send(c, msg(1000, b(0), str("请先走到传送点")));
	}

	// ---- 战斗 ----
	/** 1041: 打怪物; 怪物掉血, 死了给奖励, 活着就还手 */
	static void attack(Conn c, Role r, int target, int skill, int lv) {
		Mob m = null;
		for (Mob k : mobs)
			if (k.id == target && k.map == r.map)
				m = k;
		if (r.life <= 0 || m == null || !m.alive())
			return;
		if (Math.max(Math.abs(m.x - r.x), Math.abs(m.y - r.y)) > 2) {
			send(c, msg(1000, b(6), str("目标超出攻击范围")));
			return;
		}
		int dmg = 12 + 4 * r.level + rnd.nextInt(5);
		m.life = Math.max(0, m.life - dmg);
		if (m.life == 0) {
			m.deadAt = System.currentTimeMillis();
			r.exp += m.exp;
			r.money += m.money;
			send(c, msg(1042, i(m.id), b(2), i(3), i(m.exp), i(1), i(m.money))); // 经验+, 银两+
		}
		hit(r, skill * 1000 + lv, r.id, true, m.id, false, dmg, m.life);
		if (m.life == 0) {
			send(c, msg(1006, b(0), info(r)));
			return;
		}
		int back = m.atk + rnd.nextInt(3);
		r.life = Math.max(0, r.life - back);
		hit(r, 1000 + 1, m.id, false, r.id, true, back, r.life);
		if (r.life == 0)
			send(c, msg(1049, s(1), b(0), str("你被" + m.name + "打倒了。请选择复活方式："), b(2), str("原地复活"), str("回城复活")));
	}

	/** 一次命中发给同图所有人: i 批号, b 1, 效果(i 受击id, i 1+22*10+对象码*10000, i 伤害, i 死亡标志+剩余生命, i 0), 结果 5 字段 */
	static void hit(Role r, int skill, int src, boolean srcRole, int dst, boolean dstRole, int dmg, int left) {
		batch = batch % 20000 + 1;
		for (Conn o : conns)
			if (o.role != null && o.role.inMap && o.role.map == r.map) {
				int sc = code(o, src, srcRole), dc = code(o, dst, dstRole);
				send(o, msg(1041, i(batch), b(1), i(dst), i(1 + 22 * 10 + dc * 10000), i(dmg), i((left == 0 ? 1000000000 : 0) + left),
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
			if (id == NPCS[0][0]) {
				String who = told.get(r);
				dialog(c, "年轻人，" + (who != null ? who + "，" : "") + "欢迎来到青石村。有什么事吗？", 0, 1, "打听消息", 2, "报上姓名", 3, "告辞");
			} else if (name != null) {
				dialog(c, name + "：今天天气不错。", 0, 3, "告辞");
			}
			return;
		}
		Integer id = talking.get(c);
		if (id == null || id != NPCS[0][0] || opt == 3) { // 告辞 / 离开: 对话结束
			talking.remove(c);
			send(c, msg(1000, b(1), str((id != null ? npcName(id) : "") + "：一路保重。")));
		} else if (opt == 1) {
			dialog(c, "西边的路通往落霞野，野狼和猛虎出没，多加小心。东边的石墙挡着路，要绕过去。", 0, 3, "我知道了");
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
		}
	}

	static String npcName(int id) {
		for (int k = 0; k < NPCS.length; k++)
			if (NPCS[k][0] == id)
				return NPC_NAMES[k];
		return id == HUNTER[0] ? "猎户" : null;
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
