package work;

import static work.StandIn.*;

import java.util.*;

import work.mainjt.PacketProcess;

/**
 * 替身游戏服的角色部分: 属性与属性点, 升级, 修炼, 装备的穿戴, 背包物品的使用/丢弃/查看, 修理与镶嵌,
 * 技能的学习与升级, 生活技能, 快捷栏. 每个角色一份 Sheet (按角色 id); 物品本身仍在 Role.items
 * ({id, ITEMS 下标, 数量}), 这里只记它们的装备位置, 耐久与所嵌宝石. 应答布局见 CmdProcessor 头部注释.
 */
class StandInChar {
	static final String[] ATTR = {"力量", "体质", "敏捷", "智力", "精神"};
	/** 装备位置 (ItemEx: 类型/1000%100 即位置; 9 主手 13 副手) 与名称 */
	static final int[] SLOTS = {1, 3, 4, 6, 9, 13};
	static final String[] SLOT_NAMES = {"头部", "衣服", "腰带", "鞋子", "武器", "副手"};
	static final int MAX_DUR = 100, MAX_GEMS = 3, GEM = 302001, WASH_COST = 10;
	/** 新角色穿着的装备类型 */
	static final int[] WORN = {109001, 103001};
	/** 技能: id, 类别 (W36 类别按钮), 最高等级, 需要等级, 学习价格 (升级价格 = 价格 * 当前等级) */
	static final int[][] SKILLS = {{101, 0, 5, 1, 20}, {102, 0, 5, 1, 30}, {103, 1, 5, 1, 20}, {104, 2, 5, 1, 40}};
	static final String[] SKILL_NAMES = {"重击", "旋风斩", "铁布衫", "疗伤术"};
	static final String[] SKILL_CATS = {"攻击技能", "防御技能", "辅助技能"};
	/** 生活技能: id, 标签页 (0 采集 1 制造) */
	static final int[][] LIFE = {{201, 0}, {202, 0}, {203, 1}, {204, 1}};
	static final String[] LIFE_NAMES = {"采矿", "采药", "锻造", "炼丹"};

	static class Sheet {
		int[] attr = {5, 5, 5, 5, 5}, pend = new int[5];
		int points = 5;
		Map<Integer, Integer> pos = new HashMap<Integer, Integer>(), dur = new HashMap<Integer, Integer>(),
				gems = new HashMap<Integer, Integer>(), skills = new LinkedHashMap<Integer, Integer>(),
				life = new LinkedHashMap<Integer, Integer>();
		List<int[]> keys = new ArrayList<int[]>(), keysPk = new ArrayList<int[]>(); // 快捷格 {码, 格, 0, id}
	}

	static final Map<Integer, Sheet> sheets = new HashMap<Integer, Sheet>();

	static Sheet sheet(Role r) {
		Sheet h = sheets.get(r.id);
		if (h == null) {
			sheets.put(r.id, h = new Sheet());
			h.skills.put(SKILLS[0][0], 1);
			for (int[] it : r.items) {
				int t = type(it);
				if (slotOf(t) != 0)
					h.dur.put(it[0], t == WORN[0] ? 60 : MAX_DUR); // 随身的剑已有磨损
				if (Arrays.stream(WORN).anyMatch(w -> w == t))
					h.pos.put(it[0], slotOf(t));
			}
		}
		return h;
	}

	/** 物品的装备位置 (0 在背包) */
	static int pos(Role r, int id) {
		Integer p = sheet(r).pos.get(id);
		return p == null ? 0 : p;
	}

	static int type(int[] it) { return ITEMS[it[1]][0]; }

	static int slotOf(int type) { return type / 100000 == 1 ? type / 1000 % 100 : 0; }

	static int[] item(Role r, int id) {
		for (int[] it : r.items)
			if (it[0] == id)
				return it;
		return null;
	}

	static String slotName(int slot) {
		for (int k = 0; k < SLOTS.length; k++)
			if (SLOTS[k] == slot)
				return SLOT_NAMES[k];
		return "";
	}

	static int attack(Role r) {
		Sheet h = sheet(r);
		int a = 10 + 2 * h.attr[0];
		for (int[] it : r.items)
			if (pos(r, it[0]) == 9)
				a += 15 + 5 * h.gems.getOrDefault(it[0], 0);
		return a;
	}

	static int defence(Role r) {
		Sheet h = sheet(r);
		int d = 5 + 2 * h.attr[1];
		for (int[] it : r.items)
			if (pos(r, it[0]) != 0 && pos(r, it[0]) != 9)
				d += 8 + 5 * h.gems.getOrDefault(it[0], 0);
		return d;
	}

	/** 升一级要的经验: 两个任务 (或几场战斗) 就够升到 5 级 (商城的门槛) */
	static int need(Role r) { return 5 * r.level * r.level; }

	// ---- 组包 ----
	static void say(Conn c, String s) { send(c, msg(1000, b(2), str(s))); }

	static void box(Conn c, String s) { send(c, msg(1000, b(0), str(s))); }

	static Object[] row(int up, int left, String... s) {
		Object[] o = new Object[s.length + 2];
		o[0] = up;
		o[1] = left;
		System.arraycopy(s, 0, o, 2, s.length);
		return o;
	}

	/** 1006 表格: b 子类, i 表格, b 列数, b 附加, s 行数, 行*(i upID, b leftID, 列*str, 附加*str) */
	static byte[] grid(int sub, int ctrl, int cols, int extra, List<Object[]> rows) {
		List<Object> f = new ArrayList<Object>(Arrays.asList(b(sub), i(ctrl), b(cols), b(extra), s(rows.size())));
		for (Object[] o : rows) {
			f.add(i((Integer) o[0]));
			f.add(b((Integer) o[1]));
			for (int k = 2; k < o.length; k++)
				f.add(str((String) o[k]));
		}
		return msg(1006, f);
	}

	/** 1030 翻页列表: i 窗口, i 表格, s 页数, b 列数, s 行数, 行*(i id, 列*str) */
	static byte[] list(int wnd, int ctrl, int cols, List<Object[]> rows) {
		List<Object> f = new ArrayList<Object>(Arrays.asList(i(wnd), i(ctrl), s(1), b(cols), s(rows.size())));
		for (Object[] o : rows) {
			f.add(i((Integer) o[0]));
			for (int k = 2; k < o.length; k++)
				f.add(str((String) o[k]));
		}
		return msg(1030, f);
	}

	static byte[] itemMsg(Role r, int[] it) {
		int[] t = ITEMS[it[1]];
		int rule = rule(t[0]);
		return msg(1012, b(1), i(it[0]), i(t[0]), s(it[2]), str(ITEM_NAMES[it[1]]), b(pos(r, it[0])), i(r.id), i(rule), i(t[1]),
				s(t[2]), i(0), b(rule > 0 ? 1 : 0), rule > 0 ? useRec(r, t[0], ITEM_NAMES[it[1]]) : Arrays.asList());
	}

	/** 使用规则: 十位 1 补血药, 2 补蓝药 (EntityManager.getdteAuto 据此为自动补给挑药), 0 其他 */
	static int rule(int t) {
		return t == 201001 || t == 201003 ? 10 : t == 201002 ? 20 : 0;
	}

	/** 药品的使用记录 (ItemEx.m_skillInfo, 同 skillRec 的 22 字段): [1] 与 [3] 为物品类型, 瞬发, [8] 30 对友方 */
	static List<Object> useRec(Role r, int t, String name) {
		return Arrays.asList(i(r.id), i(t), s(1), i(t), i(0), b(0), i(0), i(0), i(30), i(0), i(0), i(0), s(1),
				i(0), b(0), i(0), i(0), i(0), i(0), i(1), i(0), str(name));
	}

	/** 1041 类型 2: 用一颗该类型的药 (自动补给或背包里的使用) */
	static void usePotion(Conn c, Role r, int type) {
		for (int[] it : r.items)
			if (ITEMS[it[1]][0] == type && pos(r, it[0]) == 0) {
				drink(c, r, it, type);
				return;
			}
		say(c, "没有这种药了");
	}

	static void drink(Conn c, Role r, int[] it, int t) {
		boolean hp = rule(t) == 10;
		if (hp ? r.life >= maxLife(r.level) : r.mana >= maxMana(r.level)) {
			say(c, (hp ? "生命" : "法力") + "已满，无需使用");
			return;
		}
		int add = hp ? Math.min(50, maxLife(r.level) - r.life) : Math.min(30, maxMana(r.level) - r.mana);
		if (hp)
			r.life += add;
		else
			r.mana += add;
		used(c, r, it, 1);
		send(c, msg(1006, b(0), info(r)));
		say(c, (hp ? "生命 +" : "法力 +") + add);
	}

	/** 物品换位置: 客户端先删后加 (背包与身上是两张表) */
	static void moved(Conn c, Role r, int[] it) {
		send(c, msg(1012, b(2), i(it[0])));
		send(c, itemMsg(r, it));
	}

	/** 数量变化或用完 */
	static void used(Conn c, Role r, int[] it, int n) {
		it[2] -= n;
		if (it[2] <= 0) {
			r.items.remove(it);
			send(c, msg(1012, b(2), i(it[0])));
		} else
			send(c, msg(1012, b(3), i(it[0]), s(it[2])));
	}

	/** 22 字段的技能记录 (EntityManager.addSkillData): [4] 类别, [19] 最高等级, [20] 升级价格, [21] 名称 */
	static List<Object> skillRec(Role r, int k, int lv) {
		int[] s = SKILLS[k];
		return Arrays.asList(i(r.id), i(s[0]), s(lv), b(1), i(s[1]), b(0), i(0), i(1), i(10), i(0), i(0), i(0), s(1),
				i(3000), b(1), i(0), i(500), i(0), i(0), i(s[2]), i(s[4] * lv), str(SKILL_NAMES[k]));
	}

	static int skillIdx(int id) {
		for (int k = 0; k < SKILLS.length; k++)
			if (SKILLS[k][0] == id)
				return k;
		return -1;
	}

	// ---- 状态窗口的各页 ----
	static void basic(Conn c, Role r, Role q) {
		Sheet h = sheet(q);
		String job = JOB_TEXT[Math.max(0, q.job - 1)];
		send(c, grid(6, 7007, 2, 0, Arrays.asList(row(0, 0, "名称", q.name), row(0, 0, "等级", "" + q.level),
				row(0, 0, "职业", job.substring(0, job.indexOf('：'))), row(0, 0, "生命", q.life + "/" + maxLife(q.level)),
				row(0, 0, "法力", q.mana + "/" + maxMana(q.level)), row(300, 0, "经验", q.exp + "/" + need(q)))));
		List<Object[]> a = new ArrayList<Object[]>(Arrays.asList(row(301, 0, "银两", q == r ? "" + q.money : "保密"),
				row(302, 0, "提升等级", q.exp >= need(q) ? "可以升级" : "经验不足"), row(303, 0, "福利", "查看"),
				row(h.points, 0, "潜力点", "" + h.points))); // 第 3 行 (格 6) 的 upID 即剩余点数
		for (int k = 0; k < 5; k++)
			a.add(row(100 + k, 0, ATTR[k], "" + h.attr[k]));
		send(c, grid(6, 7008, 2, 0, a));
		send(c, msg(1006, b(3), b(Math.min(100, q.exp * 100 / need(q)))));
	}

	static void advanced(Conn c, Role q) {
		Sheet h = sheet(q);
		send(c, grid(12, 7009, 2, 0, Arrays.asList(row(200, 0, "攻击", "" + attack(q)), row(201, 0, "防御", "" + defence(q)),
				row(202, 0, "命中", "" + (80 + h.attr[2])), row(203, 0, "闪避", "" + (5 + h.attr[2])),
				row(204, 0, "法术", "" + 2 * h.attr[3]), row(205, 0, "暴击", h.attr[4] + "%"))));
	}

	static void equipment(Conn c, Role q) {
		List<Object[]> a = new ArrayList<Object[]>();
		for (int k = 0; k < SLOTS.length; k++) {
			int[] on = null;
			for (int[] it : q.items)
				if (pos(q, it[0]) == SLOTS[k])
					on = it;
			a.add(row(on == null ? 0 : on[0], SLOTS[k], SLOT_NAMES[k], on == null ? "（空）" : ITEM_NAMES[on[1]]));
		}
		send(c, grid(7, 7010, 2, 0, a));
	}

	static void cultivation(Conn c, Role r) {
		Sheet h = sheet(r);
		List<Object> f = new ArrayList<Object>(Arrays.asList(b(15)));
		for (int k = 0; k < 5; k++)
			f.addAll(Arrays.asList(str(ATTR[k] + " " + h.attr[k]), str((h.pend[k] > 0 ? "+" : "") + h.pend[k] + "@" + ATTR[k])));
		send(c, msg(1006, f));
	}

	// ---- 分派 ----
	static boolean game(Conn c, PacketProcess p) {
		Role r = c.role;
		int cmd = p.m_usCmd, sub = p.m_vecPacket.isEmpty() ? 0 : p.getIntParamAt(0);
		if (r == null || !(cmd == 1006 || cmd == 1303 && sub == 1 || cmd == 1128 || cmd == 1129 || cmd == 1523
				|| cmd == 1009 && Arrays.asList(1, 3, 5, 6, 20, 21).contains(sub) || cmd == 1032 && (sub == 1 || sub == 8 || sub == 16)
				|| cmd == 1103 && (sub == 62 || sub == 67 || sub == 69)))
			return false;
		Sheet h = sheet(r);
		switch (cmd) {
		case 1303: { // 查看他人: i id
			Role q = roles.get(p.getIntParamAt(1));
			if (q == null)
				box(c, "该玩家不存在");
			else
				basic(c, r, q);
			break;
		}
		case 1006: status(c, r, h, p, sub); break;
		case 1128: { // i id, s 1, b 行-2, s 点数
			int k = p.getIntParamAt(2) - 2, n = p.getIntParamAt(3);
			if (k < 0 || k > 4 || n < 1 || n > h.points) {
				box(c, "属性点分配有误");
				break;
			}
			h.attr[k] += n;
			h.points -= n;
			basic(c, r, r);
			advanced(c, r);
			say(c, ATTR[k] + " +" + n);
			break;
		}
		case 1129: // s 3 升级
			if (r.exp < need(r)) {
				box(c, "经验不足，还需 " + (need(r) - r.exp) + " 点经验");
				break;
			}
			r.exp -= need(r);
			r.level++;
			h.points += 5;
			r.life = maxLife(r.level);
			r.mana = maxMana(r.level);
			send(c, msg(1006, b(0), info(r)));
			basic(c, r, r);
			say(c, "恭喜升到 " + r.level + " 级，获得 5 点潜力点");
			break;
		case 1009: item(c, r, h, p, sub); break;
		case 1032: look(c, r, h, sub, p.getIntParamAt(1)); break;
		case 1103: skill(c, r, h, p, sub); break;
		case 1523: // 5|10: b 格, i 码, i id (设置一格);  4|9: 保存, 答复整张表
			if (sub == 5 || sub == 10) {
				List<int[]> v = sub == 5 ? h.keys : h.keysPk;
				int slot = p.getIntParamAt(1);
				v.removeIf(k -> k[1] == slot);
				v.add(new int[] {p.getIntParamAt(2), slot, 0, p.getIntParamAt(3)});
			} else if (sub == 4 || sub == 9) {
				send(c, keys(sub, sub == 4 ? h.keys : h.keysPk));
				say(c, "快捷设置已保存");
			}
			break;
		}
		return true;
	}

	/** 1523 b 4|9, b n, n*(i 码, b 格, i 0, i id) */
	static byte[] keys(int tag, List<int[]> v) {
		List<Object> f = new ArrayList<Object>(Arrays.asList(b(tag), b(v.size())));
		for (int[] k : v)
			f.addAll(Arrays.asList(i(k[0]), b(k[1]), i(k[2]), i(k[3])));
		return msg(1523, f);
	}

	/** 首次进图: 已学技能与快捷栏 */
	static void enter(Conn c, Role r) {
		Sheet h = sheet(r);
		List<Object> f = new ArrayList<Object>(Arrays.asList(s(0), b(h.skills.size())));
		for (Map.Entry<Integer, Integer> e : h.skills.entrySet())
			f.addAll(skillRec(r, skillIdx(e.getKey()), e.getValue()));
		send(c, msg(1103, f));
		send(c, keys(4, h.keys));
		send(c, keys(9, h.keysPk));
	}

	static void status(Conn c, Role r, Sheet h, PacketProcess p, int sub) {
		Role q = sub == 12 || sub == 7 || sub == 8 || sub == 9 ? roles.get(p.getIntParamAt(1)) : r;
		if (q == null) {
			box(c, "该玩家不存在");
			return;
		}
		switch (sub) {
		case 6: basic(c, r, r); break;
		case 12: advanced(c, q); break;
		case 7: equipment(c, q); break;
		case 8:
			send(c, grid(8, 7011, 2, 0, Arrays.asList(row(400, 0, "帮派", "无"), row(401, 0, "成就", "查看"),
					row(402, 0, "好友", "0 人"), row(403, 0, "声望", "0"))));
			break;
		case 1: // 自己的状态有变 (窗口 7 开着时): 重发状态页
		case 9:
			send(c, grid(9, 7012, 1, 1, Collections.singletonList(q.level < 10 ? row(500, 0, "新手保护", "10 级以前不会被其他玩家攻击")
					: row(501, 0, "无", "当前没有特殊状态"))));
			break;
		case 11: { // i upID: 属性行问分配点数, 其他行给说明
			int id = p.getIntParamAt(1);
			if (id >= 100 && id < 105 && h.points > 0)
				send(c, msg(1006, b(11), b(1), str("为【" + ATTR[id - 100] + "】分配属性点（剩余 " + h.points + " 点）")));
			else
				send(c, msg(1006, b(11), b(0), str(id >= 100 && id < 105 ? "没有可分配的潜力点，升级可获得潜力点"
						: id == 300 ? "经验满后可在“提升等级”一行升级" : "暂无说明")));
			break;
		}
		case 15: // b 方式: 切换修炼方式, 清空已生成的变化
			Arrays.fill(h.pend, 0);
			cultivation(c, r);
			break;
		case 16: { // b 洗练: 生成属性变化
			if (r.money < WASH_COST) {
				box(c, "银两不足，修炼需要 " + WASH_COST + " 银两");
				break;
			}
			r.money -= WASH_COST;
			boolean wash = p.getIntParamAt(1) != 0;
			for (int k = 0; k < 5; k++)
				h.pend[k] = wash ? rnd.nextInt(5) - 2 : rnd.nextInt(3);
			if (!wash && Arrays.stream(h.pend).sum() == 0)
				h.pend[rnd.nextInt(5)] = 1;
			send(c, msg(1006, b(0), info(r)));
			cultivation(c, r);
			break;
		}
		case 17: { // b 洗练, 5*i 变化: 与生成的一致才生效
			boolean same = true;
			for (int k = 0; k < 5; k++)
				same &= p.getIntParamAt(2 + k) == h.pend[k];
			if (!same) {
				box(c, "属性变化已失效，请重新修炼");
				break;
			}
			for (int k = 0; k < 5; k++)
				h.attr[k] = Math.max(1, h.attr[k] + h.pend[k]);
			Arrays.fill(h.pend, 0);
			cultivation(c, r);
			basic(c, r, r);
			advanced(c, r);
			say(c, "修炼完成");
			break;
		}
		}
	}

	static void item(Conn c, Role r, Sheet h, PacketProcess p, int sub) {
		int[] it = item(r, p.getIntParamAt(1));
		if (it == null) {
			box(c, "物品不存在");
			return;
		}
		int t = type(it), slot = slotOf(t), on = pos(r, it[0]);
		String name = ITEM_NAMES[it[1]];
		switch (sub) {
		case 1: // 使用: i id, b 0, s 0, i 1
			if (t / 100000 != 2)
				say(c, "【" + name + "】不能直接使用");
			else
				drink(c, r, it, t);
			break;
		case 3: // 丢弃: i id, i 数量, b -2, ...
			if (on != 0) {
				box(c, "请先卸下【" + name + "】");
				break;
			}
			used(c, r, it, Math.max(1, Math.min(it[2], p.getIntParamAt(2))));
			say(c, "丢弃了【" + name + "】");
			break;
		case 5: { // 装备: i id, b 格位置, s 0, i 1
			int want = p.getIntParamAt(2);
			if (slot == 0 || on != 0) {
				box(c, "【" + name + "】不能装备");
				break;
			}
			if (want != slot) {
				box(c, "【" + name + "】应装备在" + slotName(slot) + "位置");
				break;
			}
			for (int[] o : r.items)
				if (pos(r, o[0]) == slot) {
					h.pos.remove(o[0]);
					moved(c, r, o);
				}
			h.pos.put(it[0], slot);
			moved(c, r, it);
			equipment(c, r);
			advanced(c, r);
			say(c, "装备了【" + name + "】");
			break;
		}
		case 6: // 卸下: i id, b 位置, s 0, i 1
			if (on == 0)
				break;
			if (r.items.size() - h.pos.size() >= BAG_SIZE) {
				box(c, "背包已满");
				break;
			}
			h.pos.remove(it[0]);
			moved(c, r, it);
			equipment(c, r);
			advanced(c, r);
			say(c, "卸下了【" + name + "】");
			break;
		case 20: { // 修理: i id, ...  答复修理单 (窗口 18)
			int d = h.dur.getOrDefault(it[0], MAX_DUR), cost = MAX_DUR - d;
			String head = slot == 0 ? "【" + name + "】不需要修理" : cost == 0 ? "【" + name + "】完好，无需修理"
					: r.money < cost ? "银两不足，修理需要 " + cost + " 银两" : null;
			if (head == null) {
				r.money -= cost;
				h.dur.put(it[0], MAX_DUR);
				head = "修理了【" + name + "】，花费 " + cost + " 银两";
				send(c, msg(1006, b(0), info(r)));
			}
			List<Object> f = new ArrayList<Object>(Arrays.asList(s(20), str(head)));
			List<int[]> gear = new ArrayList<int[]>();
			for (int[] o : r.items)
				if (slotOf(type(o)) != 0)
					gear.add(o);
			f.add(b(gear.size()));
			for (int[] o : gear)
				f.addAll(Arrays.asList(i(o[0]), str(ITEM_NAMES[o[1]] + (pos(r, o[0]) != 0 ? "（已装备）" : "")),
						str("耐久 " + h.dur.getOrDefault(o[0], MAX_DUR) + "/" + MAX_DUR)));
			send(c, msg(1009, f));
			break;
		}
		case 21: { // 镶嵌: i id, ...  用背包里的一颗宝石
			int[] gem = null;
			for (int[] o : r.items)
				if (type(o) == GEM)
					gem = o;
			int n = h.gems.getOrDefault(it[0], 0);
			if (slot == 0 || gem == null || n >= MAX_GEMS) {
				box(c, slot == 0 ? "【" + name + "】不能镶嵌" : gem == null ? "背包里没有宝石" : "【" + name + "】的孔已镶满");
				break;
			}
			h.gems.put(it[0], n + 1);
			used(c, r, gem, 1);
			advanced(c, r);
			box(c, "【" + name + "】镶嵌成功（" + (n + 1) + "/" + MAX_GEMS + "）");
			break;
		}
		}
	}

	/** 1032 查看 (b 1|8 i id, b 16 i 类型): b 子类, i 图标类型, i 颜色, i 颜色2, b n, n*str (首行名称) */
	static void look(Conn c, Role r, Sheet h, int sub, int id) {
		List<String> s = new ArrayList<String>();
		int icon, colour = 0;
		int[] it = item(r, id);
		int k = skillIdx(id);
		if (sub == 16) { // 按类型查看 (特价商店, 头目掉落): 名称, 类别, 价格
			int j = 0;
			while (j < ITEMS.length && ITEMS[j][0] != id)
				j++;
			if (j == ITEMS.length) {
				box(c, "没有该物品的信息");
				return;
			}
			icon = id;
			s.add(ITEM_NAMES[j]);
			s.add("类别：" + (slotOf(id) != 0 ? "装备（" + slotName(slotOf(id)) + "）" : id / 100000 == 2 ? "药品" : "材料"));
			s.add("价格：" + ITEMS[j][1] + " 银两");
		} else if (it != null) {
			int t = type(it), slot = slotOf(t);
			icon = t;
			s.add(ITEM_NAMES[it[1]]);
			s.add("类别：" + (slot != 0 ? "装备（" + slotName(slot) + "）" : t / 100000 == 2 ? "药品" : "材料"));
			s.add("数量：" + it[2]);
			if (slot != 0) {
				colour = 4;
				s.add((slot == 9 ? "攻击 +15" : "防御 +8") + "，每颗宝石再 +5");
				s.add("耐久：" + h.dur.getOrDefault(id, MAX_DUR) + "/" + MAX_DUR);
				s.add("镶嵌：" + h.gems.getOrDefault(id, 0) + "/" + MAX_GEMS);
				if (StandInShop.plus.containsKey(id))
					s.add("改造：+" + StandInShop.plus.get(id) + (StandInShop.modOpt.containsKey(id) ? " " + StandInShop.modOpt.get(id) : ""));
				s.add(pos(r, id) != 0 ? "已装备" : "未装备");
			} else if (t == 201001 || t == 201002)
				s.add("使用后恢复" + (t == 201001 ? " 50 点生命" : " 30 点法力"));
			else if (t == GEM)
				s.add("可镶嵌到装备上");
			s.add("价格：" + ITEMS[it[1]][1] + " 银两");
		} else if (k >= 0) {
			int lv = h.skills.getOrDefault(id, 0);
			icon = 900000 + id / 100 * 1000 + id % 100; // BusinessOne.skillImg
			colour = 6;
			s.add(SKILL_NAMES[k]);
			s.add("类别：" + SKILL_CATS[SKILLS[k][1]]);
			s.add(lv == 0 ? "未学会，学习需要 " + SKILLS[k][4] + " 银两" : "等级：" + lv + "/" + SKILLS[k][2]);
			if (lv > 0 && lv < SKILLS[k][2])
				s.add("升级需要 " + SKILLS[k][4] * lv + " 银两");
		} else if (id / 100 == 2 && id % 100 >= 1 && id % 100 <= LIFE.length) {
			int m = id % 100 - 1;
			icon = 900000 + id / 100 * 1000 + id % 100; // BusinessOne.skillImg
			colour = 4;
			s.add(LIFE_NAMES[m]);
			s.add("类别：生活技能（" + (LIFE[m][1] == 0 ? "采集" : "制造") + "）");
			s.add(h.life.containsKey(id) ? "等级：" + h.life.get(id) : "未学会，学习免费");
		} else if (sub == 8 && StandInSocial.petOf(r, id) != null) { // 自己的宠物 (如传功窗 26 的查看): 图标为宠物类型
			StandInSocial.Pet x = StandInSocial.petOf(r, id);
			icon = x.type;
			s.add(x.name);
			s.add("等级：" + x.level);
			s.add("生命：" + (50 + 10 * x.level) + "，魔法：" + (20 + 5 * x.level));
			s.add("攻击：" + 10 * x.level + "，防御：" + 6 * x.level);
			s.add(x.fight == 1 ? "出战中" : "休息中");
		} else {
			box(c, "没有该物品的信息");
			return;
		}
		List<Object> f = new ArrayList<Object>(Arrays.asList(b(sub), i(icon), i(colour), i(0), b(s.size())));
		for (String x : s)
			f.add(str(x));
		send(c, msg(1032, f));
	}

	static void skill(Conn c, Role r, Sheet h, PacketProcess p, int sub) {
		if (sub == 67) // i 页, i 35002: 可学技能
			learnable(c, r, h);
		else if (sub == 69) // 翻页: b 页签, s 当前页, s 行数: 生活技能
			lifeList(c, h, p.getIntParamAt(1));
		else if (sub == 62) { // i 技能, i 目标等级, i 焦点控件
			int id = p.getIntParamAt(1), focus = p.getIntParamAt(3), k = skillIdx(id);
			if (focus == 51006) {
				int m = -1;
				for (int j = 0; j < LIFE.length; j++)
					if (LIFE[j][0] == id)
						m = j;
				if (m < 0 || h.life.containsKey(id)) {
					box(c, m < 0 ? "没有该生活技能" : "已学会【" + LIFE_NAMES[m] + "】");
					return;
				}
				h.life.put(id, 1);
				lifeList(c, h, LIFE[m][1]);
				say(c, "学会了生活技能【" + LIFE_NAMES[m] + "】");
				return;
			}
			if (k < 0) {
				box(c, "没有该技能");
				return;
			}
			int lv = h.skills.getOrDefault(id, 0), cost = SKILLS[k][4] * Math.max(1, lv);
			String err = focus == 35001 && lv > 0 ? "已学会【" + SKILL_NAMES[k] + "】"
					: focus != 35001 && lv == 0 ? "尚未学会【" + SKILL_NAMES[k] + "】"
					: lv >= SKILLS[k][2] ? "【" + SKILL_NAMES[k] + "】已到最高等级"
					: focus != 35001 && p.getIntParamAt(2) != lv + 1 ? "技能等级已变化，请重新选择"
					: r.level < SKILLS[k][3] ? "等级不足" : r.money < cost ? "银两不足，需要 " + cost + " 银两" : null;
			if (err != null) {
				box(c, err);
				return;
			}
			r.money -= cost;
			h.skills.put(id, lv + 1);
			List<Object> f = new ArrayList<Object>(Arrays.asList(s(0), b(1)));
			f.addAll(skillRec(r, k, lv + 1));
			send(c, msg(1103, f));
			send(c, msg(1006, b(0), info(r)));
			if (lv == 0)
				learnable(c, r, h);
			say(c, (lv == 0 ? "学会了【" : "升级了【") + SKILL_NAMES[k] + "】" + (lv == 0 ? "" : "，现为 " + (lv + 1) + " 级"));
		}
	}

	static void learnable(Conn c, Role r, Sheet h) {
		List<Object[]> a = new ArrayList<Object[]>();
		for (int k = 0; k < SKILLS.length; k++)
			if (!h.skills.containsKey(SKILLS[k][0]))
				a.add(row(SKILLS[k][0], 0, SKILL_NAMES[k], SKILL_CATS[SKILLS[k][1]], SKILLS[k][4] + "两"));
		send(c, list(35, 35001, 3, a));
	}

	static void lifeList(Conn c, Sheet h, int tab) {
		List<Object[]> a = new ArrayList<Object[]>();
		for (int k = 0; k < LIFE.length; k++)
			if (LIFE[k][1] == tab)
				a.add(row(LIFE[k][0], 0, LIFE_NAMES[k], h.life.containsKey(LIFE[k][0]) ? "Lv" + h.life.get(LIFE[k][0]) : "未学"));
		send(c, list(51, 51006, 2, a));
	}
}
