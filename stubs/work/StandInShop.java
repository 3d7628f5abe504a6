package work;

import static work.StandIn.*;

import java.util.*;

import base.utils.MyDataType;
import work.mainjt.PacketProcess;

/**
 * 替身服务器的买卖部分: NPC 商店, 仓库, 商城, 充值 (计费替身), 玩家交易. 状态 (银两, 元宝, 背包, 仓库,
 * 交易) 都在内存里, 应答由状态与请求算出. 应答布局见 CmdProcessor 的 "商店 / 交易" 一段.
 * 计费替身: 充值卡一律答 "未到账", 除非测试自己调用 setBilling(true).
 */
class StandInShop {
	/** 我的 NPC (在 StandIn.NPCS 里): 商店, 仓库, 拍卖, 打造, 抽奖, 特价商店 */
	static final int SHOP = 900011, STORE = 900012, AUCTION = 900013, SMITH = 900014, LOTTERY_NPC = 900015, SPECIAL_NPC = 900016;
	/** 钱庄老板: 玩家之间以银两买卖元宝, 每份 GOLD_LOT 元宝 */
	static final int MONEY_NPC = 900017, GOLD_LOT = 100;
	/** 驯兽师: 宠物进阶 (工作台 57 的 2846 模式), 每次升一级, 花 50 × 等级 银两, 最高 PET_MAX 级 */
	static final int TAMER = 900018, PET_MAX = 10;
	static final Set<Integer> tamerTalk = new HashSet<Integer>();
	/** 特价商人 (1 购买 2884, 2 出售 2885) 与工匠 (1 打造 2805, 2 学习配方 2803) 先给选项: 角色 id -> 正在选的 NPC */
	static final Map<Integer, Integer> choosing = new HashMap<Integer, Integer>();
	/** 铁匠的装备改造 (工作台 57 的改造模式, 铁匠对话的 装备改造 打开): 模式, 预览 (命令, 子类), 改造 (命令, 子类); 名称见 MOD_NAMES.
	 * 一条规则: 装备的改造等级 +1 (最高 MOD_MAX), 花 MOD_COST × 新等级 银两; 两件装备的模式 (2847, 2883) 用掉副件 */
	static final int[][] MODS = {{2823, 1009, 104, 1534, 75}, {2824, 1009, 105, 1534, 77}, {2825, 1534, 6, 1534, 7}, {2826, 1534, 8, 1534, 9},
			{2827, 1009, 107, 1009, 76}, {2847, 1009, 113, 1009, 116}, {2852, 1009, 119, 1534, 118}, {2870, 1009, 124, 1534, 125},
			{2872, 1009, 126, 1534, 127}, {2877, 1534, 1, 1534, 4}, {2881, 1534, 21, 1534, 22}, {2882, 1534, 11, 1534, 12},
			{2883, 1534, 14, 1534, 15}};
	static final String[] MOD_NAMES = {"装备强化", "装备升级", "装备精炼", "装备打磨", "属性重铸", "装备融合", "装备开光", "装备淬火", "装备附魔",
			"装备改造", "装备洗练", "装备鉴定", "装备转移"};
	static final int MOD_MAX = 10, MOD_COST = 20;
	/** 装备 id -> 改造等级; 2827, 2877, 2881 可选的属性 (选项 1..), 装备 id -> 改造时选的属性 */
	static final Map<Integer, Integer> plus = new HashMap<Integer, Integer>();
	static final String[] MOD_OPTS = {"攻击", "防御", "耐久"};
	static final Map<Integer, String> modOpt = new HashMap<Integer, String>();
	/** 商店货物 (ITEMS 下标) */
	static final int[] SHOP_GOODS = {0, 1, 6, 7, 2};
	/** 商城: 页 (0 热卖 1 药品 2 装备 3 其他), ITEMS 下标, 元宝价 */
	static final int[][] MALL = {{0, 8, 10}, {0, 6, 2}, {1, 0, 1}, {1, 1, 1}, {2, 2, 20}, {3, 7, 1}};
	/** 特价商店 (NPC 2884 与帮派商店各页): 页, ITEMS 下标, 价格; 库存见 stock */
	static final int[][] SPECIAL = {{0, 6, 20}, {0, 8, 40}, {1, 2, 35}, {2, 7, 5}};
	static final int[] stock = {10, 3, 2, 20};
	/** 抽奖: 选项名, 赔率, 中签权重 (合计 6) */
	static final String[] LOTTERY = {"龙", "虎", "豹"};
	static final int[][] LOTTERY_ODDS = {{2, 3}, {3, 2}, {6, 1}};
	static int lastDraw = -1; // 最近一次开出的选项
	/** 配方 (工匠, 功能 2805): id, 成品 ITEMS 下标, 数量, 工钱, 材料 (ITEMS 下标, 数量)... */
	static final int[][] FORMULAS = {{320001001, 2, 1, 20, 7, 3}, {320001002, 6, 2, 5, 0, 3}};
	/** 角色 id -> 学会的配方 (学会才能打造) */
	static final Map<Integer, Set<Integer>> learned = new HashMap<Integer, Set<Integer>>();
	static final int TRADE_MAX = 90000000, GOLD_PER_YUAN = 20;

	private static boolean paid; // 计费: false = 一律未到账

	/** 只供测试: 让计费替身把充值卡当作已付款 */
	public static synchronized void setBilling(boolean p) {
		paid = p;
	}

	/** 仓库 */
	static class Store {
		int money;
		List<int[]> items = new ArrayList<int[]>(); // 同 Role.items
	}

	/** 一方的交易: 锁定后的银两与物品 {物品, 数量} */
	static class Side {
		Role r;
		int money;
		List<int[]> goods;
		boolean locked, confirmed;
	}

	static class Trade {
		int id;
		Side a = new Side(), b = new Side();

		Side side(Role r) { return a.r == r ? a : b.r == r ? b : null; }

		Side other(Side s) { return s == a ? b : a; }
	}

	/** 拍卖: 卖家交出的物品由拍卖行保管, 出价的银两先扣下, 被超过时退回 */
	static class Listing {
		int id, min, max, bid;
		Role seller, bidder;
		int[] item; // {id, ITEMS 下标, 数量}
	}

	static final List<Listing> listings = new ArrayList<Listing>();
	static int nextListing = 1;
	static final Map<Integer, Store> stores = new HashMap<Integer, Store>();
	static final Map<Integer, Trade> trades = new HashMap<Integer, Trade>();
	static int nextTrade = 1;

	/** 我处理的请求返回 true */
	static boolean game(Conn c, PacketProcess p) {
		Role r = c.role;
		if (r == null || !r.inMap || p.m_vecPacket.isEmpty())
			return false;
		int cmd = p.m_usCmd, sub = p.getIntParamAt(0);
		switch (cmd) {
		case 2032: { // 与 NPC 对话: s 0, s x, i npc, s y, b 选项, b 102 打开
			int npc = p.getIntParamAt(2);
			if (p.getIntParamAt(5) != 102 && tamerTalk.remove(r.id)) { // 驯兽师的选项: 1 进阶 (2846), 2 合成 (2878)
				int o = p.getIntParamAt(4);
				StandInGuildTasks.feeding.remove(r.id);
				send(c, o == 1 || o == 2 ? msg(1506, b(0), i(o == 1 ? 2846 : 2878)) : msg(1000, b(1), str("驯兽师：慢走。")));
				return true;
			}
			Integer asked = p.getIntParamAt(5) != 102 ? choosing.remove(r.id) : null;
			if (asked != null) {
				int o = p.getIntParamAt(4);
				send(c, o != 1 && o != 2 ? msg(1000, b(1), str(StandInWorld.npcName(asked) + "：慢走。"))
						: asked == SPECIAL_NPC ? msg(1033, s(9), i(SPECIAL_NPC), s(o == 1 ? 2884 : 2885))
						: msg(1521, b(0), i(o == 1 ? 2805 : 2803), i(1)));
				return true;
			}
			if (sub != 0 || p.getIntParamAt(5) != 102)
				return false;
			tamerTalk.remove(r.id);
			choosing.remove(r.id);
			if (npc == SHOP)
				send(c, msg(1033, s(1), i(SHOP), goods(SHOP_GOODS)));
			else if (npc == STORE)
				sendStore(c, STORE, store(r));
			else if (npc == SPECIAL_NPC)
				choose(c, r, npc, "特价商人：本店的特价货，卖出去的我也照价收回。", "购买", "出售");
			else if (npc == AUCTION)
				send(c, msg(1138, b(0), str("武器_防具_饰品"), str("回复_法力_增益"), str("矿石_宝石_木料"), str("普通_稀有"), mine(r)));
			else if (npc == TAMER && tamerTalk.add(r.id))
				StandInWorld.dialog(c, "驯兽师：宠物可以进阶，也可以合成：主宠得到副宠的等级，副宠从此消失。", 0, 1, "宠物进阶", 2, "宠物合成", 3, "告辞");
			else if (npc == MONEY_NPC)
				send(c, msg(1519, b(0), myGold(r)));
			else if (npc == SMITH)
				choose(c, r, npc, "工匠：学会了配方才能打造。", "打造", "学习配方");
			else if (npc == LOTTERY_NPC)
				send(c, msg(1537, b(0), str("彩票商人：押龙、虎或豹，每注立即开奖。龙赔2倍，虎赔3倍，豹赔6倍。"), i(0)));
			else
				return false;
			return true;
		}
		case 1033: // b 1 买 / 2 卖, i npc, i 类型或物品, s 数量, b;  8/12 特价页;  11/13 特价买;  15 出售页;  14 特价卖
			if (sub == 8 || sub == 12)
				specialPage(c, r, sub == 8 ? p.getIntParamAt(1) : 0, p.getIntParamAt(sub == 8 ? 2 : 2), p.getIntParamAt(3));
			else if (sub == 15)
				salePage(c, r);
			else if (sub == 14)
				specialSell(c, r, p.getIntParamAt(2));
			else if (sub == 11 || sub == 13)
				specialBuy(c, r, p.getIntParamAt(2), p.getIntParamAt(3));
			else if (p.getIntParamAt(1) == SHOP && sub == 1)
				buy(c, r, p.getIntParamAt(2), p.getIntParamAt(3));
			else if (p.getIntParamAt(1) == SHOP && sub == 2)
				sell(c, r, p.getIntParamAt(2), p.getIntParamAt(3));
			else
				return false;
			return true;
		case 1138: // 1 上架; 3/31 一页; 27 加价; 2 终止 (有出价即成交); 4/32 下架取回
			auction(c, r, sub, p);
			return true;
		case 1519: // 4 一页: i npc, b 2, s 页, s 行数;  2 出售: b 1, i 价格;  1 购买: b 2, i 编号;  3 撤回: b 1, i 编号
			goldTrade(c, r, sub, p);
			return true;
		case 1506: // 12 预览: i 宠物 (0 未选), i 0;  10 进阶: i 宠物, i 目标等级;  3 合成预览: i 主宠, i 副宠;  4 合成: b 0, i 主宠, i 副宠
			if ((sub == 3 || sub == 4) && StandInGuildTasks.feeding.contains(r.id))
				StandInGuildTasks.feed(c, r, sub == 4, p.getIntParamAt(sub == 4 ? 3 : 1));
			else if (sub == 3 || sub == 4)
				petMerge(c, r, sub == 4, p.getIntParamAt(sub == 4 ? 2 : 1), p.getIntParamAt(sub == 4 ? 3 : 2));
			else
				petRefine(c, r, sub, p.getIntParamAt(1), p.getIntParamAt(2));
			return true;
		case 1521: // 5 配方页 (4 学习页): i 类别, s 页, s 行数; 14 预览: i 配方; 3 打造: i 配方, b 数量; 1 学习: i 配方
			craft(c, r, sub, p);
			return true;
		case 1537: // 1 页: s 页, s 行数;  2 下注: i 选项, i 银两, s 页, s 行数;  3 查看: i 选项
			lottery(c, r, sub, p);
			return true;
		case 1534: // 装备改造 (MODS): i 装备, ...
			return modify(c, r, cmd, sub, p);
		case 1009: // s 命令, i npc, i 数据, b 数量, ...
			if (modify(c, r, cmd, sub, p))
				return true;
			if ((sub == 10 || sub == 11 || sub == 37 || sub == 38) && (p.getIntParamAt(1) == STORE || p.getIntParamAt(1) == StandInGuildTasks.SYN_NPC))
				store(c, r, p.getIntParamAt(1), sub, p.getIntParamAt(2), p.getIntParamAt(3) & 0xff);
			return sub == 10 || sub == 11 || sub == 37 || sub == 38;
		case 1508: // b 1 货物表; b 3, b 1, i 类型, i 数量
			if (sub == 1)
				send(c, msg(1508, b(1), mall()));
			else if (sub == 3)
				mallBuy(c, r, p.getIntParamAt(2), p.getIntParamAt(3));
			return true;
		case 1511: // b 方式, i 金额(元), str 卡号, str 密码
			recharge(c, r, p.getIntParamAt(1), p.getStringParamAt(2), p.getStringParamAt(3));
			return true;
		case 1056:
			trade(c, r, sub, p);
			return true;
		}
		return false;
	}

	// ---- 物品 ----
	static int item(int type) {
		for (int k = 0; k < ITEMS.length; k++)
			if (ITEMS[k][0] == type)
				return k;
		return -1;
	}

	static int[] owned(List<int[]> items, int id) {
		for (int[] it : items)
			if (it[0] == id)
				return it;
		return null;
	}

	/** 背包物品 (1012/1, 新增或改数量) */
	static void sendItem(Conn c, Role r, int[] it) {
		send(c, StandInChar.itemMsg(r, it));
	}

	/** 背包里 (未装备) 的物品 */
	static int[] inBag(Role r, int id) {
		int[] it = owned(r.items, id);
		return it != null && StandInChar.pos(r, id) == 0 ? it : null;
	}

	/** items 里还能放下的 ITEMS[k] 件数 (叠满旧格, 再占 cap 内的空格) */
	static int room(List<int[]> items, int cap, int k) {
		int lim = ITEMS[k][2], n = (cap - items.size()) * lim;
		for (int[] it : items)
			if (it[1] == k)
				n += lim - it[2];
		return n;
	}

	/** 放进 items (调用前已查 room); c 非空时告知背包变化 */
	static void put(Conn c, Role r, List<int[]> items, int k, int n) {
		int lim = ITEMS[k][2];
		for (int[] it : items)
			if (it[1] == k && it[2] < lim && n > 0) {
				int m = Math.min(n, lim - it[2]);
				it[2] += m;
				n -= m;
				if (c != null)
					sendItem(c, r, it);
			}
		for (; n > 0; n -= Math.min(n, lim)) {
			int[] it = {nextItemId++, k, Math.min(n, lim)};
			items.add(it);
			if (c != null)
				sendItem(c, r, it);
		}
	}

	/** 从 items 取走 it 的 n 件; c 非空时告知背包变化 */
	static void take(Conn c, Role r, List<int[]> items, int[] it, int n) {
		it[2] -= n;
		if (it[2] <= 0)
			items.remove(it);
		if (c != null && it[2] > 0)
			sendItem(c, r, it);
		else if (c != null)
			send(c, msg(1012, b(2), i(it[0])));
	}

	/** 货物表: s n, n*(i id, i 类型, s 数量, str 名, i 价格) (商店货物 id = 类型) */
	static List<Object> goods(int[] ks) {
		List<Object> f = new ArrayList<Object>();
		f.add(s(ks.length));
		for (int k : ks)
			f.addAll(Arrays.asList(i(ITEMS[k][0]), i(ITEMS[k][0]), s(1), str(ITEM_NAMES[k]), i(ITEMS[k][1])));
		return f;
	}

	/** 银两或元宝变了: 用户信息, 再给结果 */
	static void result(Conn c, Role r, int cmd, int sub, boolean ok, String text) {
		send(c, msg(1006, b(0), info(r)));
		send(c, msg(cmd, b(sub), b(ok ? 0 : 1), str(text)));
	}

	// ---- NPC 商店 ----
	static void buy(Conn c, Role r, int type, int n) {
		int k = item(type);
		boolean sold = false;
		for (int g : SHOP_GOODS)
			sold |= g == k;
		String err = !sold ? "本店没有这种货物" : n < 1 || n > 99 ? "每次只能购买 1 到 99 件"
				: r.money < ITEMS[k][1] * n ? "银两不足" : room(r.items, BAG_SIZE, k) < n ? "背包已满" : null;
		if (err == null) {
			r.money -= ITEMS[k][1] * n;
			put(c, r, r.items, k, n);
		}
		result(c, r, 1033, 4, err == null, err != null ? err : "购买" + ITEM_NAMES[k] + "×" + n + "，花费" + ITEMS[k][1] * n + "银两");
	}

	/** 卖出: 每件得价格的一半 */
	static void sell(Conn c, Role r, int id, int n) {
		int[] it = inBag(r, id);
		if (it == null || n < 1 || n > it[2]) {
			if (it != null)
				sendItem(c, r, it); // 客户端已先删掉, 补回
			result(c, r, 1033, 4, false, "没有这么多可卖的物品");
			return;
		}
		int got = ITEMS[it[1]][1] * n / 2;
		r.money += got;
		String name = ITEM_NAMES[it[1]];
		take(c, r, r.items, it, n);
		result(c, r, 1033, 4, true, "卖出" + name + "×" + n + "，得到" + got + "银两");
	}

	// ---- 特价商店 ----
	/** 一页 (页 tab 的货; NPC 商店 tab 为 0): s sub, s 页数, s n, n*(i 类型, str 名, i 价格, s 库存), i 银两 */
	static void specialPage(Conn c, Role r, int tab, int page, int lines) {
		List<Object> f = new ArrayList<Object>();
		int n = 0;
		for (int k = 0; k < SPECIAL.length; k++)
			if (SPECIAL[k][0] == tab) {
				int[] g = SPECIAL[k];
				f.addAll(Arrays.asList(i(ITEMS[g[1]][0]), str(ITEM_NAMES[g[1]]), i(g[2]), s(stock[k])));
				n++;
			}
		send(c, msg(1033, s(12), s(1), s(n), f, i(r.money)));
	}

	static void specialBuy(Conn c, Role r, int type, int n) {
		int k = -1;
		for (int j = 0; j < SPECIAL.length; j++)
			if (ITEMS[SPECIAL[j][1]][0] == type)
				k = j;
		int it = k < 0 ? 0 : SPECIAL[k][1], cost = k < 0 ? 0 : SPECIAL[k][2] * n;
		String err = k < 0 ? "没有这种特价商品" : n < 1 || n > stock[k] ? "库存不足" : r.money < cost ? "银两不足"
				: room(r.items, BAG_SIZE, it) < n ? "背包已满" : null;
		if (err == null) {
			stock[k] -= n;
			r.money -= cost;
			put(c, r, r.items, it, n);
		}
		result(c, r, 1033, 4, err == null, err != null ? err : "以特价购买" + ITEM_NAMES[it] + "×" + n + "，花费" + cost + "银两");
	}

	static int specialOf(int k) {
		for (int j = 0; j < SPECIAL.length; j++)
			if (SPECIAL[j][1] == k)
				return j;
		return -1;
	}

	/** 出售页 (商店 2885): 背包里 (未装备) 特价货, 每行 i 物品 id, str 名, i 收价 (同 sell), s 数量; 末尾 i 银两 */
	static void salePage(Conn c, Role r) {
		List<Object> f = new ArrayList<Object>();
		int n = 0;
		for (int[] it : r.items)
			if (specialOf(it[1]) >= 0 && StandInChar.pos(r, it[0]) == 0) {
				f.addAll(Arrays.asList(i(it[0]), str(ITEM_NAMES[it[1]]), i(ITEMS[it[1]][1] / 2), s(it[2])));
				n++;
			}
		send(c, msg(1033, s(15), s(1), s(n), f, i(r.money)));
	}

	/** 卖给特价商人一件: 照 sell 付银两, 货回到库存 */
	static void specialSell(Conn c, Role r, int id) {
		int[] it = inBag(r, id);
		int k = it == null ? -1 : specialOf(it[1]);
		if (k < 0) {
			result(c, r, 1033, 4, false, "特价商人不收这件物品");
			return;
		}
		stock[k]++;
		sell(c, r, id, 1);
	}

	/** 先给两个选项 (1, 2) 与告辞 (3), 选了什么由 choosing 记着 */
	static void choose(Conn c, Role r, int npc, String text, String one, String two) {
		choosing.put(r.id, npc);
		StandInWorld.dialog(c, text, 0, 1, one, 2, two, 3, "告辞");
	}

	// ---- 抽奖 ----
	static void lottery(Conn c, Role r, int sub, PacketProcess p) {
		if (sub == 3) {
			int k = p.getIntParamAt(1) - 1;
			if (k >= 0 && k < LOTTERY.length)
				send(c, msg(1000, b(0), str("押" + LOTTERY[k] + "：开中可得下注银两的" + LOTTERY_ODDS[k][0] + "倍，六次约开中"
						+ LOTTERY_ODDS[k][1] + "次")));
			return;
		}
		if (sub == 2) {
			int k = p.getIntParamAt(1) - 1, stake = p.getIntParamAt(2);
			String err = k < 0 || k >= LOTTERY.length ? "请选择要押的选项" : stake <= 0 ? "请输入大于0的数字"
					: stake > r.money ? "银两不足" : null;
			if (err != null) {
				send(c, msg(1537, b(2), str(err)));
			} else {
				int roll = rnd.nextInt(6), w = 0;
				while (roll >= LOTTERY_ODDS[w][1])
					roll -= LOTTERY_ODDS[w++][1];
				lastDraw = w;
				int won = w == k ? stake * LOTTERY_ODDS[k][0] : 0;
				r.money += won - stake;
				send(c, msg(1006, b(0), info(r)));
				send(c, msg(1537, b(2), str("开奖：" + LOTTERY[w] + "。" + (won > 0 ? "恭喜押中，得到" + won + "银两" : "未押中，失去" + stake + "银两"))));
			}
		}
		List<Object> f = new ArrayList<Object>(Arrays.asList(i(5), i(5005), s(1), b(2), s(LOTTERY.length)));
		for (int k = 0; k < LOTTERY.length; k++)
			f.addAll(Arrays.asList(i(k + 1), str(LOTTERY[k]), str("赔" + LOTTERY_ODDS[k][0] + "倍")));
		send(c, msg(1030, f));
	}

	// ---- 拍卖 ----
	static Listing listing(int id) {
		for (Listing l : listings)
			if (l.id == id)
				return l;
		return null;
	}

	/** 自己的拍卖: s n, n*(i id, i 类型, str 名, s 数量, i 最低价, i 一口价, i 当前价) */
	static List<Object> mine(Role r) {
		List<Object> f = new ArrayList<Object>(Arrays.asList(s(0)));
		for (Listing l : listings)
			if (l.seller == r)
				f.addAll(Arrays.asList(i(l.id), i(ITEMS[l.item[1]][0]), str(ITEM_NAMES[l.item[1]]), s(l.item[2]), i(l.min), i(l.max), i(l.bid)));
		f.set(0, s((f.size() - 1) / 7));
		return f;
	}

	static int nextBid(Listing l) {
		int b = l.bid == 0 ? l.min : l.bid + Math.max(1, l.min / 10);
		return l.max > 0 ? Math.min(b, l.max) : b;
	}

	static void auction(Conn c, Role r, int sub, PacketProcess p) {
		if (sub == 3 || sub == 31) { // s sub, i npc, i 分类 (个位) 或编号, str 名称/卖家, s 页, s 行数
			auctionPage(c, r, sub, p.getIntParamAt(2), p.getStringParamAt(3), p.getIntParamAt(4), p.getIntParamAt(5));
			return;
		}
		String err = null, ok = null;
		Listing l = listing(p.getIntParamAt(1));
		if (sub == 1) { // i 物品, i 类型, i npc, b 数量, i 最低价, i 一口价
			int[] it = inBag(r, p.getIntParamAt(1));
			int n = p.getIntParamAt(4), min = p.getIntParamAt(5), max = p.getIntParamAt(6);
			err = it == null || n < 1 || n > it[2] ? "只能拍卖背包里的物品" : min <= 0 || max != 0 && max < min ? "价格或数量填写有误" : null;
			if (err == null) {
				l = new Listing();
				l.id = nextListing++;
				l.seller = r;
				l.min = min;
				l.max = max;
				l.item = new int[] {nextItemId++, it[1], n};
				take(c, r, r.items, it, n);
				listings.add(l);
				ok = "上架成功，拍卖编号" + l.id;
			}
		} else if (sub == 27) {
			int price = l == null ? 0 : nextBid(l);
			err = l == null ? "该拍卖已结束" : l.seller == r ? "不能给自己的物品出价" : l.bidder == r && l.bid == price ? "你已是最高出价"
					: r.money < price ? "银两不足" : null;
			if (err == null) {
				r.money -= price;
				refund(l);
				l.bid = price;
				l.bidder = r;
				send(c, msg(1006, b(0), info(r)));
				if (l.max > 0 && price >= l.max) {
					sold(l);
					ok = "以一口价" + price + "银两买下" + ITEM_NAMES[l.item[1]];
				} else {
					ok = "出价" + price + "银两成功";
					if (conn(l.seller) != null) {
						send(conn(l.seller), msg(1000, b(1), str("你拍卖的" + ITEM_NAMES[l.item[1]] + "有人出价" + price + "银两")));
						send(conn(l.seller), msg(1138, b(5), mine(l.seller)));
					}
				}
			}
		} else {
			err = l == null || l.seller != r ? "只能处理自己的拍卖" : sub != 2 && l.bidder != null ? "已有人出价，只能终止拍卖成交" : null;
			if (err == null && l.bidder != null) {
				ok = "拍卖成交，得到" + l.bid + "银两";
				sold(l);
			} else if (err == null) {
				listings.remove(l);
				if (room(r.items, BAG_SIZE, l.item[1]) < l.item[2])
					err = "背包已满";
				else
					put(c, r, r.items, l.item[1], l.item[2]);
				if (err != null)
					listings.add(l);
				else
					ok = "已取回" + ITEM_NAMES[l.item[1]];
			}
		}
		send(c, msg(1138, b(1), str(err != null ? err : ok), mine(r)));
	}

	/** 退回被超过的出价 */
	static void refund(Listing l) {
		if (l.bidder == null)
			return;
		l.bidder.money += l.bid;
		if (conn(l.bidder) != null) {
			send(conn(l.bidder), msg(1006, b(0), info(l.bidder)));
			send(conn(l.bidder), msg(1000, b(1), str("你对" + ITEM_NAMES[l.item[1]] + "的出价被超过，退回" + l.bid + "银两")));
		}
	}

	/** 成交: 物品给出价者, 银两给卖家 */
	static void sold(Listing l) {
		listings.remove(l);
		l.seller.money += l.bid;
		l.bidder.items.add(l.item);
		Conn b = conn(l.bidder), s = conn(l.seller);
		if (b != null)
			sendItem(b, l.bidder, l.item);
		if (s != null) {
			send(s, msg(1006, b(0), info(l.seller)));
			send(s, msg(1000, b(1), str("你拍卖的" + ITEM_NAMES[l.item[1]] + "以" + l.bid + "银两成交")));
			send(s, msg(1138, b(5), mine(l.seller)));
		}
	}

	/** 查找: 3 按分类 (个位 1 装备 2 消耗品 3 材料, 其他全部) 与名称; 31 按编号或卖家 */
	static void auctionPage(Conn c, Role r, int sub, int id, String text, int page, int lines) {
		List<Listing> hit = new ArrayList<Listing>();
		for (Listing l : listings) {
			String name = ITEM_NAMES[l.item[1]];
			int kind = ITEMS[l.item[1]][0] / 100000;
			if (sub == 31 ? id > 0 ? l.id == id : l.seller.name.equals(text)
					: (id % 100 < 1 || id % 100 > 3 || kind == id % 100) && (text.length() == 0 || name.contains(text)))
				hit.add(l);
		}
		lines = Math.max(1, lines);
		int pages = Math.max(1, (hit.size() + lines - 1) / lines), from = Math.min(page, pages - 1) * lines;
		List<Object> f = new ArrayList<Object>(Arrays.asList(b(3), s(pages), s(0)));
		int n = 0;
		for (Listing l : hit.subList(from, Math.min(hit.size(), from + lines))) {
			f.addAll(Arrays.asList(i(l.id), i(ITEMS[l.item[1]][0]), str(ITEM_NAMES[l.item[1]]), s(l.item[2]), i(l.bid > 0 ? l.bid : l.min),
					i(l.seller == r || l.bid >= l.max && l.max > 0 ? 0 : nextBid(l)), b(l.bidder != null ? 1 : 0), str(l.seller.name)));
			n++;
		}
		f.set(2, s(n));
		send(c, msg(1138, f));
	}

	// ---- 元宝交易: 卖家挂出的元宝由钱庄保管, 成交时银两给卖家, 元宝给买家 ----
	static class GoldOffer {
		int id, price;
		Role seller;
	}

	static final List<GoldOffer> goldOffers = new ArrayList<GoldOffer>();
	static int nextGoldOffer = 1;

	/** 自己挂出的元宝: s n, n*(i 编号, i 价格) */
	static List<Object> myGold(Role r) {
		List<Object> f = new ArrayList<Object>(Arrays.asList(s(0)));
		for (GoldOffer o : goldOffers)
			if (o.seller == r)
				f.addAll(Arrays.asList(i(o.id), i(o.price)));
		f.set(0, s((f.size() - 1) / 2));
		return f;
	}

	static void goldTrade(Conn c, Role r, int sub, PacketProcess p) {
		if (sub == 4) { // 一页: s 页数, s n, n*(i 编号, str 卖家, i 价格), 价低的在前
			List<GoldOffer> all = new ArrayList<GoldOffer>(goldOffers);
			all.sort((x, y) -> x.price - y.price);
			int lines = Math.max(1, p.getIntParamAt(4)), pages = Math.max(1, (all.size() + lines - 1) / lines);
			int from = Math.min(p.getIntParamAt(3), pages - 1) * lines;
			List<Object> f = new ArrayList<Object>(Arrays.asList(b(4), s(pages), s(0)));
			for (GoldOffer o : all.subList(from, Math.min(all.size(), from + lines)))
				f.addAll(Arrays.asList(i(o.id), str(o.seller.name), i(o.price)));
			f.set(2, s((f.size() - 3) / 3));
			send(c, msg(1519, f));
			return;
		}
		GoldOffer o = null;
		for (GoldOffer g : goldOffers)
			if (g.id == p.getIntParamAt(2))
				o = g;
		String err;
		if (sub == 2) {
			int price = p.getIntParamAt(2);
			err = price <= 0 ? "价格填写有误" : r.gold < GOLD_LOT ? "元宝不足" : null;
			if (err == null) {
				r.gold -= GOLD_LOT;
				o = new GoldOffer();
				o.id = nextGoldOffer++;
				o.seller = r;
				o.price = price;
				goldOffers.add(o);
			}
		} else if (sub == 1) {
			err = o == null ? "这份元宝已经卖出" : o.seller == r ? "不能买自己的元宝" : r.money < o.price ? "银两不足" : null;
			if (err == null) {
				goldOffers.remove(o);
				r.money -= o.price;
				r.gold += GOLD_LOT;
				o.seller.money += o.price;
				Conn s = conn(o.seller);
				if (s != null) {
					send(s, msg(1006, b(0), info(o.seller)));
					send(s, msg(1000, b(1), str("你出售的" + GOLD_LOT + "元宝已卖出，得到" + o.price + "银两")));
					send(s, msg(1519, b(5), myGold(o.seller)));
				}
			}
		} else {
			err = o == null || o.seller != r ? "只能撤回自己的元宝" : null;
			if (err == null) {
				goldOffers.remove(o);
				r.gold += GOLD_LOT;
			}
		}
		if (err == null)
			send(c, msg(1006, b(0), info(r)));
		send(c, msg(1519, b(1), str(err != null ? err : sub == 2 ? "已挂出" + GOLD_LOT + "元宝，售价" + o.price + "银两"
				: sub == 1 ? "以" + o.price + "银两买到" + GOLD_LOT + "元宝" : "已撤回" + GOLD_LOT + "元宝"), myGold(r)));
	}

	// ---- 宠物进阶 ----
	static void petRefine(Conn c, Role r, int sub, int id, int target) {
		StandInSocial.Pet x = null;
		for (StandInSocial.Pet y : StandInSocial.soc(r).pets)
			if (y.id == id)
				x = y;
		if (sub == 10) {
			String err = x == null ? "没有这只宠物" : target != x.level + 1 ? "宠物已有变化，请重新选择" : x.level >= PET_MAX ? "已到最高等级"
					: r.money < 50 * x.level ? "银两不足" : null;
			if (err == null) {
				r.money -= 50 * x.level;
				x.level++;
				send(c, msg(1006, b(0), info(r)));
				StandInSocial.sendPets(r);
			}
			send(c, msg(1506, b(10), str(err != null ? err : x.name + "进阶到" + x.level + "级")));
		} else if (sub != 12) {
			return;
		}
		if (x == null) {
			send(c, msg(1506, b(12), i(0), str(""), s(0), i(0), str(""), s(0), str("")));
			return;
		}
		int cost = 50 * x.level;
		send(c, msg(1506, b(12), i(x.id), str(x.name), s(x.level), i(x.level + 1), str(x.name + " " + (x.level + 1) + "级"), s(1), str("银两"), i(cost),
				i(r.money), str(x.level >= PET_MAX ? "已到最高等级" : r.money < cost ? "银两不足" : "")));
	}

	// ---- 宠物合成 (工作台 57 的 2878 模式): 主宠得到副宠的等级 (最高 PET_MAX), 副宠消失 ----
	static void petMerge(Conn c, Role r, boolean merge, int a, int b) {
		List<StandInSocial.Pet> ps = StandInSocial.soc(r).pets;
		StandInSocial.Pet x = null, y = null;
		for (StandInSocial.Pet z : ps) {
			if (z.id == a)
				x = z;
			if (z.id == b)
				y = z;
		}
		String err = x == null || y == null ? (merge ? "请先选择宠物" : "") : x == y ? "不能选同一只宠物" : y.fight != 0 ? "出战的宠物不能做副宠"
				: x.level >= PET_MAX ? "已到最高等级" : "";
		if (merge) {
			if (err.isEmpty()) {
				x.level = Math.min(PET_MAX, x.level + y.level);
				ps.remove(y);
				StandInSocial.sendPets(r);
				y = null;
			}
			send(c, msg(1506, b(4), str(err.isEmpty() ? x.name + "合成到" + x.level + "级" : err)));
		}
		send(c, msg(1506, b(3), i(x == null ? 0 : x.id), str(x == null ? "" : x.name), s(x == null ? 0 : x.level), i(y == null ? 0 : y.id),
				str(y == null ? "" : y.name), s(y == null ? 0 : y.level),
				str(x == null || y == null ? "" : x.name + " " + Math.min(PET_MAX, x.level + y.level) + "级"), str(err)));
	}

	// ---- 装备改造 (工作台 57 的改造模式) ----
	/** 铁匠对话: 6 列出模式 (选项 10 + MODS 下标); 10.. 打开那个模式的工作台 (1534 s 0: i 模式, str 名称) */
	static void modTalk(Conn c, int opt) {
		if (opt >= 10) {
			send(c, msg(1534, s(0), i(MODS[opt - 10][0]), str(MOD_NAMES[opt - 10])));
			return;
		}
		List<Object> o = new ArrayList<Object>();
		for (int k = 0; k < MODS.length; k++)
			o.addAll(Arrays.asList(10 + k, MOD_NAMES[k]));
		o.addAll(Arrays.asList(3, "告辞"));
		StandInWorld.dialog(c, "铁匠：每改造一次，装备加一级（最高" + MOD_MAX + "级），工钱是新等级×" + MOD_COST + "银两。两件装备的改造要用掉副件。", 0, o.toArray());
	}

	/**
	 * 改造的请求 (不是则返回 false): 预览 i 装备 (0 未选) [, i 副件 (2847 的 1009/114, 2883)], 答同一子类; 1009/114 (2847 选副件) 与 1534/2
	 * (2877 加料) 也是预览; 改造 i 装备 [, i 副件], 答同一子类 str 结果, 再答预览. 预览: i 装备, str 名, str 现状, i 副件, str 名, i 目标等级,
	 * str 成品, s 1, (str 银两, i 需要, i 已有), str 不能改造的原因 ("" 可以), i 选项, b n, n*str 选项. 选项 (MOD_OPTS 下标 + 1, 0 未选) 来自
	 * 2827 的 b (预览第 2, 改造第 3 个参数), 2877 (1534/2, 1534/4) 与 2881 的第 2 个参数; 2877/2881 的目标即选项 (改造时送回).
	 * 2877 的加料与改造在选项后带 b 行数, s 材料数 (57006 的输入); 预览末尾再带 s 材料数 (0 为没有)
	 */
	static boolean modify(Conn c, Role r, int cmd, int sub, PacketProcess p) {
		int k = MODS.length, at = cmd == 1009 && sub == 114 ? 113 : cmd == 1534 && sub == 2 ? 1 : sub;
		while (--k >= 0 && !(MODS[k][1] == cmd && MODS[k][2] == at) && !(MODS[k][3] == cmd && MODS[k][4] == at))
			;
		if (k < 0)
			return false;
		int[] m = MODS[k];
		boolean go = m[3] == cmd && m[4] == at;
		boolean two = m[0] == 2847 || m[0] == 2883;
		int a = p.getIntParamAt(1), b = two && p.m_vecPacket.size() > 2 ? p.getIntParamAt(2) : 0;
		int opt = m[0] == 2827 ? p.getIntParamAt(go ? 3 : 2) : (m[0] == 2877 || m[0] == 2881) && p.m_vecPacket.size() > 2 ? p.getIntParamAt(2) : 0;
		String on = opt > 0 && opt <= MOD_OPTS.length ? " " + MOD_OPTS[opt - 1] : "";
		int mat = m[0] == 2877 && p.m_vecPacket.size() > 4 ? p.getIntParamAt(4) : 0; // 2877 加料 (1534/2) 与改造 (1534/4) 送来的材料数
		String more = on + (mat > 0 ? " 材料×" + mat : ""); // 成品与结果写出选项与材料数
		int[] x = StandInChar.item(r, a), y = StandInChar.item(r, b);
		if (x != null && StandInChar.slotOf(StandInChar.type(x)) == 0)
			x = null;
		if (y != null && (y == x || StandInChar.slotOf(StandInChar.type(y)) == 0))
			y = null;
		int lv = plus.getOrDefault(a, 0), cost = MOD_COST * (lv + 1);
		String err = x == null ? (go ? "请先选择装备" : "") : two && y == null ? "请选择另一件装备作副件" : two && StandInChar.pos(r, b) != 0
				? "请先卸下副件" : lv >= MOD_MAX ? "已到最高等级" : r.money < cost ? "银两不足" : "";
		if (go) {
			if (err.isEmpty()) {
				r.money -= cost;
				plus.put(a, ++lv);
				if (!on.isEmpty())
					modOpt.put(a, on.trim());
				cost += MOD_COST;
				if (two)
					take(c, r, r.items, y, y[2]);
				y = null;
				send(c, msg(1006, b(0), info(r)));
			}
			send(c, msg(cmd, s(sub), str(err.isEmpty() ? MOD_NAMES[k] + "成功：" + ITEM_NAMES[x[1]] + " +" + lv + more : err)));
			if (err.isEmpty())
				err = lv >= MOD_MAX ? "已到最高等级" : two ? "请选择另一件装备作副件" : r.money < cost ? "银两不足" : "";
			cmd = m[1];
			sub = m[2];
		}
		String name = x == null ? "" : ITEM_NAMES[x[1]];
		send(c, msg(cmd, s(sub), i(x == null ? 0 : a), str(name), str(x == null ? "" : "+" + lv), i(y == null ? 0 : b), str(y == null ? "" : ITEM_NAMES[y[1]]),
				i(m[0] == 2877 || m[0] == 2881 ? (on.isEmpty() ? 0 : opt) : lv + 1), str(x == null ? "" : name + " +" + (lv + 1) + more), s(1), str("银两"), i(cost), i(r.money), str(err),
				i(on.isEmpty() ? 0 : opt), b(MOD_OPTS.length), Arrays.asList(str(MOD_OPTS[0]), str(MOD_OPTS[1]), str(MOD_OPTS[2])), s(mat)));
		return true;
	}

	// ---- 打造 ----
	static int[] formula(int id) {
		for (int[] f : FORMULAS)
			if (f[0] == id)
				return f;
		return null;
	}

	static int have(Role r, int k) {
		int n = 0;
		for (int[] it : r.items)
			if (it[1] == k && StandInChar.pos(r, it[0]) == 0)
				n += it[2];
		return n;
	}

	/** 不能打造的原因, 可以时为 "" */
	static String lack(Role r, int[] f) {
		for (int m = 4; m < f.length; m += 2)
			if (have(r, f[m]) < f[m + 1])
				return ITEM_NAMES[f[m]] + "不足";
		return r.money < f[3] ? "工钱不足，需要" + f[3] + "银两" : room(r.items, BAG_SIZE, f[1]) < f[2] ? "背包已满" : "";
	}

	static void craft(Conn c, Role r, int sub, PacketProcess p) {
		Set<Integer> known = learned.computeIfAbsent(r.id, k -> new HashSet<Integer>());
		if (sub == 5 || sub == 4) { // 打造 (2805) 列学会的配方, 学习 (2803) 列全部
			List<Object> f = new ArrayList<Object>(Arrays.asList(i(56), i(56003), s(1), b(2), s(0)));
			for (int[] x : FORMULAS)
				if (sub == 4 || known.contains(x[0]))
					f.addAll(Arrays.asList(i(x[0]), str(ITEM_NAMES[x[1]] + "×" + x[2]), str(sub == 4 ? (known.contains(x[0]) ? "已学会" : "可学习")
							: lack(r, x).length() == 0 ? "可以打造" : "材料不足")));
			f.set(4, s((f.size() - 5) / 3));
			send(c, msg(1030, f));
			return;
		}
		int[] f = formula(p.getIntParamAt(1));
		if (f == null)
			return;
		if (sub == 1) {
			send(c, msg(1000, b(0), str(known.add(f[0]) ? "学会了配方：" + ITEM_NAMES[f[1]] + "×" + f[2] : "这个配方已经学会了")));
			craft(c, r, 4, p);
			return;
		}
		if (sub == 3) {
			String err = known.contains(f[0]) ? lack(r, f) : "还没有学会这个配方";
			if (err.length() == 0) {
				for (int m = 4; m < f.length; m += 2)
					for (int need = f[m + 1]; need > 0;) {
						int[] it = null;
						for (int[] x : r.items)
							if (x[1] == f[m] && StandInChar.pos(r, x[0]) == 0)
								it = x;
						int n = Math.min(need, it[2]);
						take(c, r, r.items, it, n);
						need -= n;
					}
				r.money -= f[3];
				put(c, r, r.items, f[1], f[2]);
				send(c, msg(1006, b(0), info(r)));
			}
			send(c, msg(1521, b(3), str(err.length() == 0 ? "打造成功，得到" + ITEM_NAMES[f[1]] + "×" + f[2] : err)));
		}
		List<Object> m = new ArrayList<Object>(Arrays.asList(b(14), i(f[0]), i(ITEMS[f[1]][0]), str(ITEM_NAMES[f[1]]), b(f[2]),
				s((f.length - 4) / 2)));
		for (int k = 4; k < f.length; k += 2)
			m.addAll(Arrays.asList(i(ITEMS[f[k]][0]), str(ITEM_NAMES[f[k]]), s(f[k + 1]), s(have(r, f[k]))));
		m.add(str(lack(r, f)));
		send(c, msg(1521, m));
	}

	// ---- 头目掉落 ----
	static int drops;

	/** 怪物被打死 (StandInWorld): 3 级以上的头目掉落一件物品给打死它的人, 同图的人都收到掉落通告 (1539) */
	static void killed(Role r, int[] m) {
		if (m[5] < 3)
			return;
		int k = drops % 2 == 0 ? 5 : 2; // 红宝石 / 铁剑
		if (room(r.items, BAG_SIZE, k) > 0)
			put(r.conn, r, r.items, k, 1);
		byte[] note = msg(1539, b(drops++ % 3), str("头目" + MONSTER_NAMES[m[4] % 1000 / 100 - 6] + "被" + r.name + "击败（" + m[2] + "," + m[3]
				+ "）"), i(ITEMS[k][0]), str(ITEM_NAMES[k]), b(60));
		for (Conn o : conns)
			if (o.role != null && o.role.inMap && o.role.map == r.map)
				send(o, note);
	}

	// ---- 仓库 ----
	static Store store(Role r) {
		Store s = stores.get(r.id);
		if (s == null)
			stores.put(r.id, s = new Store());
		return s;
	}

	/** 仓库表: s 2, i npc (帮派总管: 帮派仓库), 货物表 (id 为仓库里的物品 id), i 存银 */
	static void sendStore(Conn c, int npc, Store st) {
		List<Object> f = new ArrayList<Object>(Arrays.asList(s(2), i(npc), s(st.items.size())));
		for (int[] it : st.items)
			f.addAll(Arrays.asList(i(it[0]), i(ITEMS[it[1]][0]), s(it[2]), str(ITEM_NAMES[it[1]]), i(ITEMS[it[1]][1])));
		f.add(i(st.money));
		send(c, msg(1033, f));
	}

	/** 10 存银 / 11 取银 (data 数目); 37 存物品 / 38 取物品 (data 物品 id, n 数量); npc 帮派总管: 帮派仓库 */
	static void store(Conn c, Role r, int npc, int cmd, int data, int n) {
		Store st = npc == STORE ? store(r) : StandInGuildTasks.store(r);
		if (st == null) {
			result(c, r, 1033, 4, false, "你还没有加入帮派");
			return;
		}
		String err = null, ok;
		if (cmd == 10 || cmd == 11) {
			int from = cmd == 10 ? r.money : st.money;
			err = data <= 0 ? "请输入大于0的数字" : data > from ? (cmd == 10 ? "身上银两不足" : "仓库存银不足") : null;
			if (err == null) {
				r.money += cmd == 10 ? -data : data;
				st.money += cmd == 10 ? data : -data;
			}
			ok = (cmd == 10 ? "存入" : "取出") + data + "银两";
		} else {
			List<int[]> from = cmd == 37 ? r.items : st.items, to = cmd == 37 ? st.items : r.items;
			int[] it = cmd == 37 ? inBag(r, data) : owned(from, data);
			err = it == null || n < 1 || n > it[2] ? "物品数量不对" : room(to, BAG_SIZE, it[1]) < n ? (cmd == 37 ? "仓库已满" : "背包已满")
					: npc != STORE ? StandInGuildTasks.allowed(r, cmd == 38, n) : null;
			ok = err != null ? "" : (cmd == 37 ? "存入" : "取出") + ITEM_NAMES[it[1]] + "×" + n;
			if (err == null) {
				take(cmd == 37 ? c : null, r, from, it, n);
				put(cmd == 38 ? c : null, r, to, it[1], n);
			}
		}
		sendStore(c, npc, st);
		result(c, r, 1033, 4, err == null, err != null ? err : ok);
	}

	// ---- 商城 / 充值 ----
	/** 四页, 每页 货物表 (价格为元宝) */
	static List<Object> mall() {
		List<Object> f = new ArrayList<Object>();
		for (int t = 0; t < 4; t++) {
			List<Object> g = new ArrayList<Object>();
			for (int[] m : MALL)
				if (m[0] == t)
					g.addAll(Arrays.asList(i(ITEMS[m[1]][0]), i(ITEMS[m[1]][0]), s(1), str(ITEM_NAMES[m[1]]), i(m[2])));
			f.add(s(g.size() / 5));
			f.addAll(g);
		}
		return f;
	}

	static void mallBuy(Conn c, Role r, int type, int n) {
		int[] m = null;
		for (int[] x : MALL)
			if (ITEMS[x[1]][0] == type)
				m = x;
		String err = m == null ? "商城没有这种商品" : n < 1 || n > 99 ? "每次只能购买 1 到 99 件"
				: r.gold < m[2] * n ? "元宝不足，请先充值" : room(r.items, BAG_SIZE, m[1]) < n ? "背包已满" : null;
		if (err == null) {
			r.gold -= m[2] * n;
			put(c, r, r.items, m[1], n);
		}
		result(c, r, 1508, 3, err == null, err != null ? err : "购买" + ITEM_NAMES[m[1]] + "×" + n + "，花费" + m[2] * n + "元宝");
	}

	/** 充值卡: 计费替身决定是否到账 */
	static void recharge(Conn c, Role r, int yuan, String card, String pwd) {
		String err = yuan <= 0 || card.length() == 0 || pwd.length() == 0 ? "卡号或密码不正确"
				: !paid ? "充值卡未通过验证，本次充值未到账" : null;
		if (err != null) {
			send(c, msg(1511, b(1), str(err)));
			return;
		}
		r.gold += yuan * GOLD_PER_YUAN;
		send(c, msg(1006, b(0), info(r)));
		send(c, msg(1511, b(0), str("充值成功，获得" + yuan * GOLD_PER_YUAN + "元宝")));
	}

	// ---- 交易 ----
	static Trade tradeOf(Role r) {
		for (Trade t : trades.values())
			if (t.side(r) != null)
				return t;
		return null;
	}

	static Conn conn(Role r) {
		return r != null && r.conn != null && r.inMap ? r.conn : null;
	}

	static void trade(Conn c, Role r, int sub, PacketProcess p) {
		Trade t = tradeOf(r);
		switch (sub) {
		case 1: { // 请求: i 对方id -> 对方收到问询 (1020), 同意则回 1056/2
			Role o = roles.get(p.getIntParamAt(1));
			String err = conn(o) == null || o == r || o.map != r.map ? "对方不在附近"
					: t != null || tradeOf(o) != null ? "对方或你正在交易中" : null;
			if (err != null) {
				send(c, msg(1000, b(0), str(err)));
				break;
			}
			send(conn(o), msg(1020, str(r.name + "请求与你交易，是否同意？"), b(0), i(1056), s(2), b(1), i(r.id), str("")));
			send(c, msg(1000, b(2), str("交易请求已发送，等待" + o.name + "回应")));
			break;
		}
		case 2: { // 回应: b 同意, i 请求方id, str
			Role o = roles.get(p.getIntParamAt(2));
			if (conn(o) == null)
				break;
			if (p.getIntParamAt(1) == 0 || t != null || tradeOf(o) != null) {
				send(conn(o), msg(1000, b(0), str(r.name + "拒绝了你的交易请求")));
				break;
			}
			t = new Trade();
			t.id = nextTrade++;
			t.a.r = o;
			t.b.r = r;
			trades.put(t.id, t);
			send(conn(o), msg(1056, b(1), i(t.id), i(r.id), str(r.name)));
			send(c, msg(1056, b(1), i(t.id), i(o.id), str(o.name)));
			break;
		}
		case 9: // 锁定: i 银两, n 个 i 物品id, n 个 b 种类, n 个 b 数量
			if (t != null)
				lock(c, r, t, p);
			break;
		case 10: // 确定: i 交易号
			if (t != null && t.id == p.getIntParamAt(1))
				confirm(c, r, t);
			break;
		case 4: // 取消: i 交易号 (关闭窗口时也会发, 交易已结束则不理)
			if (t != null && t.id == p.getIntParamAt(1))
				end(t, t.other(t.side(r)), r.name + "取消了交易");
			break;
		}
	}

	static void end(Trade t, Side to, String text) {
		trades.remove(t.id);
		if (conn(to.r) != null)
			send(conn(to.r), msg(1056, b(3), str(text)));
	}

	static void lock(Conn c, Role r, Trade t, PacketProcess p) {
		Side me = t.side(r);
		if (me.locked)
			return;
		int money = p.getIntParamAt(1), n = (p.m_vecPacket.size() - 2) / 3;
		List<int[]> goods = new ArrayList<int[]>();
		String err = money < 0 || money > r.money || money > TRADE_MAX ? "银两不足" : null;
		for (int k = 0; k < n && err == null; k++) {
			int id = p.getIntParamAt(2 + k), kind = p.getIntParamAt(2 + n + k), cnt = Math.max(1, p.getIntParamAt(2 + 2 * n + k));
			if (id == 0)
				continue;
			int[] it = inBag(r, id);
			if (kind != 32 || it == null || cnt > it[2])
				err = "只能交易背包里的物品";
			else
				goods.add(new int[] {id, cnt});
		}
		if (err != null) {
			end(t, me, err + "，交易取消");
			end(t, t.other(me), r.name + "的交易物品有误，交易取消");
			return;
		}
		me.money = money;
		me.goods = goods;
		me.locked = true;
		List<Object> f = new ArrayList<Object>(Arrays.asList(b(2), i(money), b(goods.size())));
		for (int[] g : goods) {
			int k = owned(r.items, g[0])[1];
			f.addAll(Arrays.asList(i(32), i(g[0]), i(ITEMS[k][0]), str(ITEM_NAMES[k]), s(g[1])));
		}
		Conn oc = conn(t.other(me).r);
		if (oc != null) {
			send(oc, msg(1056, f));
			send(oc, msg(1056, b(4), str(r.name + "已锁定交易")));
		}
		send(c, msg(1056, b(4), str("你已锁定交易，请等待对方")));
	}

	static void confirm(Conn c, Role r, Trade t) {
		Side me = t.side(r), o = t.other(me);
		if (!me.locked || !o.locked) {
			send(c, msg(1056, b(4), str(me.locked ? "对方尚未锁定，不能确定" : "请先锁定交易再确认")));
			return;
		}
		me.confirmed = true;
		if (!o.confirmed) {
			send(c, msg(1056, b(4), str("你已确定，等待对方确定")));
			if (conn(o.r) != null)
				send(conn(o.r), msg(1056, b(4), str(r.name + "已确定交易")));
			return;
		}
		String err = check(me) != null ? check(me) : check(o);
		if (err == null && (me.r.items.size() + o.goods.size() > BAG_SIZE || o.r.items.size() + me.goods.size() > BAG_SIZE))
			err = "背包空间不足";
		if (err != null || conn(o.r) == null) {
			end(t, me, "交易失败：" + (err != null ? err : "对方已离开"));
			end(t, o, "交易失败：" + (err != null ? err : "对方已离开"));
			return;
		}
		move(me, o);
		move(o, me);
		for (Side s : new Side[] {me, o}) {
			send(conn(s.r), msg(1006, b(0), info(s.r)));
			end(t, s, "交易成功");
		}
	}

	static String check(Side s) {
		if (s.money > s.r.money)
			return s.r.name + "的银两不足";
		for (int[] g : s.goods) {
			int[] it = inBag(s.r, g[0]);
			if (it == null || it[2] < g[1])
				return s.r.name + "的物品已变化";
		}
		return null;
	}

	/** from 的银两与物品交给 to */
	static void move(Side from, Side to) {
		from.r.money -= from.money;
		to.r.money += from.money;
		for (int[] g : from.goods) { // 整组换手时保留物品 id, 部分数量时另开一格
			int[] it = owned(from.r.items, g[0]);
			int[] got = g[1] == it[2] ? it : new int[] {nextItemId++, it[1], g[1]};
			take(conn(from.r), from.r, from.r.items, it, g[1]);
			got[2] = g[1];
			to.r.items.add(got);
			sendItem(conn(to.r), to.r, got);
		}
	}
}
