package work;

import java.io.*;
import java.net.*;
import java.util.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import base.utils.MyByte;
import base.utils.MyDataType;
import base.utils.MyInteger;
import base.utils.MyShort;
import base.utils.MyString;
import base.utils.Packet;
import work.mainjt.CNetPacketData;
import work.mainjt.PacketProcess;

/**
 * 替身服务器 (stand-in): 代替游戏的账号服与游戏服, 只在 127.0.0.1 上监听, 供客户端在本机运行与测试.
 * 这里并未重建游戏服: 它只回答客户端各 job 发来的请求, 应答由它自己的少量状态 (账号, 角色, 一张地图
 * 及其 NPC, 物品) 与请求算出, 从不回送固定内容. 收发都用客户端自己的类 (CNetPacketData 解包,
 * Packet 组包); 线上格式见 PacketProcess 顶部注释, 各应答的字段布局见 CmdProcessor 头部注释.
 * 账号端: HTTP POST, 端口 18080 (设置 connect_b.o), 正文为 u8 条数 + 各条消息, 应答同样;
 * 游戏端: TCP 空闲端口, 双向为连续的消息流, 地址 "127.0.0.1:端口" 在登录应答里交给客户端.
 */
public class StandIn {
	public static final int ACCOUNT_PORT = 18080;
	static int gamePort;

	// ---- 固定数据 ----
	static final String[][] SERVERS = {{"一区 青龙", "qinglong"}, {"二区 白虎", "baihu"}}; // 名称, 键
	static final int[] SERVER_LINES = {3, 2};
	static final int NEWEST_CLIENT = 15; // 最新客户端版本号 (设置 -Dstandin.newest=版本 可改); 不低于它就无需更新
	static final String[] JOB_TEXT = {"剑士：手持长剑，攻守均衡，适合初入江湖的侠客。", "刀客：大刀阔斧，近身力战，生命强韧。",
			"弓手：远程射击，身法灵动，善于游走。", "术士：驱使五行法术，群体伤害出众。", "枪将：长枪破阵，冲锋在前，防御坚固。",
			"刺客：潜行暗杀，爆发极高，来去无踪。", "法师：博学多识，控制与伤害兼备。", "医师：妙手回春，治疗队友，辅助全队。",
			"该职业尚未开放。", "该职业尚未开放。"};
	static final int MAP_ID = 1001, START_X = 12, START_Y = 13, BAG_SIZE = 36;
	/** 地图 (文件 res/raw/map<id>, 由 tools/make_maps.py 写出, 它也检查下面的坐标都在空地上): id, 类型 */
	static final int[][] MAPS = {{1001, 1}, {1002, 0}};
	static final String[] MAP_NAMES = {"新手村", "城外"};
	/** 跳转点: 地图, x, y -> 地图, x, y */
	static final int[][] JUMPS = {{1001, 29, 15, 1002, 1, 12}, {1002, 0, 12, 1001, 28, 15}};
	/** 地图上的 NPC: id, 地图, x, y, 外形, 类型(1 可对话), 等级 */
	static final int[][] NPCS = {{900001, 1001, 10, 7, 300100, 1, 30}, {900002, 1001, 16, 8, 300200, 1, 20},
			{900003, 1001, 5, 14, 300300, 1, 25}, {900011, 1001, 14, 15, 300400, 1, 20}, {900012, 1001, 10, 16, 300500, 1, 20},
			{900013, 1001, 16, 16, 300800, 1, 20}, {900014, 1001, 18, 14, 300900, 1, 20}, {900015, 1001, 9, 11, 301200, 1, 20},
			{900016, 1001, 20, 16, 301300, 1, 20},
			{900004, 1001, 14, 16, 300100, 1, 40}, {900005, 1001, 15, 11, 300200, 1, 35}, {900006, 1001, 21, 10, 300400, 1, 20},
			{900017, 1001, 12, 17, 300800, 1, 20}, {900018, 1001, 18, 17, 300900, 1, 20}};
	static final String[] NPC_NAMES = {"村长", "药店老板", "铁匠", "杂货商人", "仓库管理员", "拍卖师", "工匠", "彩票商人", "特价商人", "帮派总管",
			"捕头", "驿使", "钱庄老板", "驯兽师"};
	/** 怪物 (类型 200 游荡, 敌对阵营 99): id, 地图, x, y, 外形, 等级 */
	static final int[][] MONSTERS = {{910001, 1001, 22, 21, 400600, 2}, {910002, 1001, 25, 23, 400600, 2},
			{910003, 1001, 21, 26, 400700, 3}, {910004, 1002, 12, 16, 400700, 5}, {910005, 1002, 18, 9, 400600, 4}};
	static final String[] MONSTER_NAMES = {"灰狼", "野猪"};
	/** 新角色的物品: 类型 (ItemEx: 1xx 装备 2xx 消耗品 3xx 材料), 价格, 叠加上限, 数量 (0: 只在商店/商城) */
	static final int[][] ITEMS = {{201001, 10, 99, 5}, {201002, 12, 99, 5}, {109001, 50, 1, 1}, {103001, 40, 1, 1},
			{101001, 30, 1, 1}, {302001, 80, 99, 2}, {201003, 30, 99, 0}, {301001, 8, 99, 0}, {202001, 50, 99, 0}};
	static final String[] ITEM_NAMES = {"回血丹", "回蓝丹", "铁剑", "布衣", "皮帽", "红宝石", "金创药", "铁矿石", "双倍经验丹"};
	/** 技能效果表 (1311/6) 的版本与各项: 技能号, 效果类型, 击退, 闪烁 */
	static final int SKILL_TABLE_VERSION = 1;
	static final int[][] SKILL_TABLE = {{1, 0, 0, 0}};

	// ---- 状态 ----
	static class Account {
		String name, pwd;
		String[] answers; // 保密答案, 未设置为 null
		boolean trial;
		int usID, server; // usID: 本次登录的会话号 (0 未登录)
		Role[] slots = new Role[3];

		Account(String name, String pwd, boolean trial) {
			this.name = name;
			this.pwd = pwd;
			this.trial = trial;
			accounts.put(name, this);
		}
	}

	static class Role {
		int id, job, face, school, level = 1, look, line, map = MAP_ID, x = START_X, y = START_Y;
		int life = maxLife(1), mana = maxMana(1), money = 100, gold = 200, exp; // 新角色带 200 元宝的见面礼
		String name;
		Account owner;
		Conn conn; // 正在用此角色的游戏连接
		boolean inMap; // 已进入地图 (1303/7 之后)
		List<int[]> items = new ArrayList<int[]>(); // {id, ITEMS 下标, 数量}

		Role(Account owner, String name, int face, int school, int line) {
			this.id = nextRoleId++;
			this.owner = owner;
			this.name = name;
			this.face = face;
			this.school = school;
			this.job = school / 10;
			this.look = (face + 1) * 100000 + job * 10000; // 与新建角色窗口的外形表一致
			this.line = line;
			for (int k = 0; k < ITEMS.length; k++)
				if (ITEMS[k][3] > 0)
					items.add(new int[] {nextItemId++, k, ITEMS[k][3]});
			roles.put(id, this);
		}
	}

	/** 一条游戏连接 */
	static class Conn {
		Socket sock;
		OutputStream out;
		Account acc;
		Role role;
		Map<Integer, Integer> beats = new HashMap<Integer, Integer>(); // 1311 子类 -> 最近一次的值 (0 时间, 7, 10 帧时长)
	}

	static final Map<String, Account> accounts = new HashMap<String, Account>();
	static final Map<Integer, Account> sessions = new HashMap<Integer, Account>(); // usID -> 账号
	static final Map<Integer, Role> roles = new HashMap<Integer, Role>();
	static final List<Conn> conns = new ArrayList<Conn>();
	static int nextUsID = 1001, nextRoleId = 10001, nextItemId = 500001, nextGuest = 1;
	static final Random rnd = new Random();

	static int maxLife(int lv) { return 80 + 20 * lv; }

	static int maxMana(int lv) { return 40 + 10 * lv; }

	// ---- 启动 ----
	/** 每个 JVM 只启动一次 (各类加载器共用一个系统属性作标记) */
	public static synchronized void startAll() {
		if (System.getProperty("standin.game") != null)
			return;
		try {
			InetAddress lo = InetAddress.getLoopbackAddress();
			HttpServer http = HttpServer.create(new InetSocketAddress(lo, ACCOUNT_PORT), 0);
			http.createContext("/", StandIn::accountRequest);
			ServerSocket game = new ServerSocket(0, 50, lo);
			gamePort = game.getLocalPort();
			// 从守护线程启动, HttpServer 的分派线程随之是守护线程, 不会让 JVM 留着不退
			Thread t = daemon(() -> {
				http.start();
				daemon(() -> accept(game)).start();
			});
			t.start();
			t.join();
		} catch (Exception e) {
			throw new RuntimeException("stand-in: " + e, e);
		}
		System.setProperty("standin.game", "127.0.0.1:" + gamePort);
		log("account http://127.0.0.1:" + ACCOUNT_PORT + "  game 127.0.0.1:" + gamePort);
	}

	public static void main(String[] args) throws InterruptedException {
		startAll();
		Thread.currentThread().join();
	}

	static Thread daemon(Runnable r) {
		Thread t = new Thread(r, "stand-in");
		t.setDaemon(true);
		return t;
	}

	static void log(String s) { System.out.println("[stand-in] " + s); }

	// ---- 组包 / 解包 ----
	static MyByte b(int v) { return new MyByte((byte) v); }

	static MyShort s(int v) { return new MyShort((short) v); }

	static MyInteger i(int v) { return new MyInteger(v); }

	static MyString str(String v) { return new MyString(v); }

	/** 一条完整消息; 字段为 MyDataType 或其 List (按序展开) */
	static byte[] msg(int cmd, Object... f) {
		Packet p = new Packet();
		p.init(cmd);
		put(p, Arrays.asList(f));
		return p.toByteArray();
	}

	private static void put(Packet p, List<?> f) {
		for (Object o : f) {
			if (o instanceof List)
				put(p, (List<?>) o);
			else
				p.write((MyDataType) o);
		}
	}

	/** 读一条消息: u16 长度 (含自身) + 消息体 */
	static CNetPacketData read(DataInputStream in) throws IOException {
		byte[] b = new byte[in.readUnsignedShort() - 2];
		in.readFully(b);
		return new CNetPacketData(new DataInputStream(new ByteArrayInputStream(b)));
	}

	// ---- 账号端 ----
	static void accountRequest(HttpExchange ex) throws IOException {
		List<byte[]> out = new ArrayList<byte[]>();
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(ex.getRequestBody()));
			for (int k = 0, n = in.read(); k < n; k++) {
				CNetPacketData p = read(in);
				log("A " + p.m_usCmd + " " + p.m_vecPacket);
				synchronized (StandIn.class) {
					byte[] m = account(p);
					if (m != null)
						out.add(m);
				}
			}
		} catch (IOException e) {
			log("bad account request: " + e);
		}
		ByteArrayOutputStream rsp = new ByteArrayOutputStream();
		rsp.write(out.size());
		for (byte[] m : out)
			rsp.write(m);
		ex.sendResponseHeaders(200, rsp.size());
		OutputStream o = ex.getResponseBody();
		o.write(rsp.toByteArray());
		o.close();
	}

	static byte[] account(PacketProcess p) {
		int cmd = p.m_usCmd, sub = p.m_vecPacket.isEmpty() ? 0 : p.getIntParamAt(0);
		switch (cmd) {
		case 1077: { // 服务器列表: b 0, i 0, b n, n*(str 名称, str 键, b 状态, b 线路数)
			List<Object> f = new ArrayList<Object>(Arrays.asList(b(0), i(0), b(SERVERS.length)));
			int online = online(), status = online < 50 ? 1 : online < 200 ? 2 : 3;
			for (int k = 0; k < SERVERS.length; k++)
				f.addAll(Arrays.asList(str(SERVERS[k][0]), str(SERVERS[k][1]), b(status), b(SERVER_LINES[k])));
			return msg(cmd, f);
		}
		case 1051: { // str 账号, str 密码, str 服务器键, i, b, b, str, i 版本, b 方式
			Account a = accounts.get(p.getStringParamAt(0));
			if (a == null || a.trial)
				return msg(cmd, b(1), str("账号不存在，请先注册"));
			if (!a.pwd.equals(p.getStringParamAt(1)))
				return msg(cmd, b(2), str("密码错误，请重新输入"));
			a.server = 0;
			for (int k = 0; k < SERVERS.length; k++)
				if (SERVERS[k][1].equals(p.getStringParamAt(2)))
					a.server = k;
			return login(cmd, a, "");
		}
		case 1065: { // 试玩: i 版本, str, b 网络, i 渠道号, i 设备号, i 9; 同一设备沿用它的试玩账号
			Account a = accounts.get("try" + p.getIntParamAt(4));
			if (a == null)
				a = new Account("try" + p.getIntParamAt(4), Integer.toHexString(rnd.nextInt()), true);
			return login(cmd, a, Arrays.equals(a.slots, new Role[3]) ? guestName() : "");
		}
		case 1055: { // 注册: b 0, str 账号, str 密码, str 确认密码, str "", i, i, i 9
			String err = checkNew(p.getStringParamAt(1), p.getStringParamAt(2), p.getStringParamAt(3));
			if (err != null)
				return msg(cmd, b(1), str(err));
			new Account(p.getStringParamAt(1), p.getStringParamAt(2), false);
			return msg(cmd, b(0), str("注册成功，请牢记账号和密码"));
		}
		case 1064: { // 5: str 账号, str 密码, 3*str 答案, i 0;  6: str 账号, 3*str 答案, str 新密码, i 0
			Account a = accounts.get(p.getStringParamAt(1));
			int at = sub == 5 ? 3 : 2;
			String[] ans = {p.getStringParamAt(at), p.getStringParamAt(at + 1), p.getStringParamAt(at + 2)};
			String err = a == null || a.trial ? "账号不存在"
					: sub == 5 ? (a.pwd.equals(p.getStringParamAt(2)) ? null : "密码错误")
					: a.answers == null ? "该账号尚未设置保密资料"
					: !Arrays.equals(a.answers, ans) ? "保密答案错误"
					: p.getStringParamAt(5).length() < 6 ? "新密码至少 6 位" : null;
			if (err != null)
				return msg(cmd, b(1), str(err));
			if (sub == 5)
				a.answers = ans;
			else
				a.pwd = p.getStringParamAt(5);
			return msg(cmd, b(0), str(sub == 5 ? "保密资料设置成功" : "密码已修改，请用新密码登录"));
		}
		case 1504: // 更新: b 0, str 客户端, i 版本 -> b 有更新, str 提示, str 下载地址, str 选项...
			if (p.getIntParamAt(2) >= Integer.getInteger("standin.newest", NEWEST_CLIENT))
				return msg(cmd, b(0), str("当前已是最新版本，无需更新"));
			return msg(cmd, b(1), str("发现新版本，是否现在更新？"), str("http://127.0.0.1:" + ACCOUNT_PORT + "/update"),
					str("立即更新"), str("访问主页"));
		}
		return null;
	}

	/** 登录应答: b 0, i usID, i randdata, str 游戏服, b 试玩, str 试玩昵称, str 加载提示, str 绑定地址, 角色表 */
	static byte[] login(int cmd, Account a, String guest) {
		sessions.remove(a.usID);
		a.usID = nextUsID++;
		sessions.put(a.usID, a);
		String tip = "欢迎来到" + SERVERS[a.server][0] + "，当前在线 " + online() + " 人";
		return msg(cmd, b(0), i(a.usID), i(rnd.nextInt(1 << 30) + 1), str("127.0.0.1:" + gamePort), b(a.trial ? 1 : 0),
				str(guest), str(tip), str(""), roleList(a));
	}

	static String checkNew(String acc, String pwd, String pwd2) {
		return acc.length() < 6 || pwd.length() < 6 ? "账号和密码至少 6 位"
				: !pwd.equals(pwd2) ? "两次输入的密码不一致"
				: accounts.containsKey(acc) ? "该账号已被注册" : null;
	}

	static int online() {
		return (int) roles.values().stream().filter(r -> r.conn != null).count();
	}

	static Role roleByName(String name) {
		return roles.values().stream().filter(r -> r.name.equals(name)).findFirst().orElse(null);
	}

	static String guestName() {
		String s;
		do
			s = "游客" + nextGuest++;
		while (roleByName(s) != null);
		return s;
	}

	/** 角色表: b 3, 3 个槽位各 30 字段 (空槽外形为 0) */
	static List<Object> roleList(Account a) {
		List<Object> f = new ArrayList<Object>();
		f.add(b(3));
		for (Role r : a.slots) {
			boolean e = r == null;
			f.addAll(Arrays.asList(i(e ? 0 : r.id), s(e ? 0 : r.level), i(e ? 0 : r.look), b(e ? 0 : r.line),
					b(e ? 0 : r.school), str(e ? "" : r.name), i(e ? 0 : r.map)));
			for (int k = 7; k < 30; k++)
				f.add(i(0)); // 7 备用, 8..27 装备外形 (无装备), 28 备用, 29 坐骑 (无)
		}
		return f;
	}

	/** 用户 m_InfoData (49 项, 下标见 CmdProcessor.enter 与 User; 未用的为 0) */
	static List<Object> info(Role r) {
		int camp = (r.job - 1) / 4 + 1;
		MyDataType z = i(0);
		return Arrays.asList(z, z, i(r.id), i(r.look), str(r.name), b(r.level), b(r.school), z, z, s(BAG_SIZE), // 0-9
				i(r.life), i(maxLife(r.level)), i(r.mana), i(maxMana(r.level)), s(0), i(r.money), z, i(r.gold), // 10-17
				i(r.exp), i(StandInChar.need(r)), z, b(0), b(StandInGuildTasks.rank(r)), z, z, z, b(0), z, z, z, // 18-29
				z, z, z, z, z, z, z, i(StandInGuildTasks.synId(r)), str(StandInGuildTasks.synName(r)), b(0), z, // 30-40
				b(r.owner.trial ? 1 : 0), str(""), z, i(camp), // 41-44
				s(1), s(1), z, b(r.face)); // 45-48
	}

	/** NPC m_InfoData: 0 id, 1 x, 2 y, 3 游荡, 5..8 生命/魔法 (最大值不为 0: 目标框按比例画), 9 外形, 10 类型, 11 名称, 13 效果, 14 等级, 15 阵营 */
	static List<Object> npcInfo(int id, int x, int y, int look, int type, String name, int level) {
		boolean monster = type == 200;
		return Arrays.asList(i(id), s(x), s(y), s(monster ? 3 : 0), i(0), i(maxLife(level)), i(maxLife(level)),
				i(maxMana(level)), i(maxMana(level)), i(look), s(type), str(name), i(0), i(0), s(level), i(monster ? 99 : 0));
	}

	static int mapType(int map) {
		for (int[] m : MAPS)
			if (m[0] == map)
				return m[1];
		return 0;
	}

	static String mapName(int map) {
		for (int k = 0; k < MAPS.length; k++)
			if (MAPS[k][0] == map)
				return MAP_NAMES[k];
		return "";
	}

	/** 技能记录 22 字段 (EntityManager.addSkillData 与 BattleBusiness 读的下标): 近身, 对敌, 自动连击 */
	static List<Object> skill(Role r, int id) {
		return Arrays.asList(i(r.id), i(id), s(1), b(1), i(0), b(0), i(0), i(1), i(10), i(0), i(0), i(0), s(1),
				i(1000), b(1), i(0), i(500), i(0), i(0), i(0), i(0), i(0));
	}

	// ---- 游戏端 ----
	static void accept(ServerSocket ss) {
		try {
			while (true) {
				Socket s = ss.accept();
				daemon(() -> serve(s)).start();
			}
		} catch (IOException e) {
			log("game accept: " + e);
		}
	}

	static void serve(Socket s) {
		Conn c = new Conn();
		c.sock = s;
		try {
			s.setTcpNoDelay(true);
			c.out = s.getOutputStream();
			synchronized (StandIn.class) {
				conns.add(c);
			}
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			while (true) {
				CNetPacketData p = read(in);
				if (p.m_usCmd != 1005 && p.m_usCmd != 1311)
					log("G " + p.m_usCmd + " " + p.m_vecPacket);
				synchronized (StandIn.class) {
					try {
						game(c, p);
					} catch (RuntimeException e) { // 字段不全等: 记下, 连接照常
						log("G " + p.m_usCmd + " failed: " + e);
					}
				}
			}
		} catch (IOException e) {
			// 对方断开
		} finally {
			synchronized (StandIn.class) {
				detach(c);
				conns.remove(c);
			}
			close(c);
		}
	}

	static void send(Conn c, byte[] m) {
		try {
			c.out.write(m);
			c.out.flush();
		} catch (IOException e) {
			close(c);
		}
	}

	static void close(Conn c) {
		try {
			c.sock.close();
		} catch (IOException e) {
		}
	}

	/** 发给同一地图里已进图的其他连接 */
	static void others(Role r, byte[] m) {
		for (Conn o : conns)
			if (o != r.conn && o.role != null && o.role.inMap && o.role.map == r.map)
				send(o, m);
	}

	/** 连接放下当前角色 (在图时告知他人其离开) */
	static void detach(Conn c) {
		Role r = c.role;
		if (r == null)
			return;
		if (r.inMap)
			others(r, msg(1011, b(1), i(r.id)));
		r.inMap = false;
		if (r.conn == c)
			r.conn = null;
		c.role = null;
	}

	static void game(Conn c, PacketProcess p) {
		int cmd = p.m_usCmd, sub = p.m_vecPacket.isEmpty() ? 0 : p.getIntParamAt(0);
		Role r = c.role;
		if (StandInChar.game(c, p) || StandInShop.game(c, p) || StandInSocial.game(c, p) // 社交: 聊天, 好友, 队伍, 邮件, 宠物, 举报
				|| StandInGuildTasks.handle(c, p))
			return;
		switch (cmd) {
		case 1001: createRole(c, p); break;
		case 1602:
			if (sub == 1 && p.getIntParamAt(1) >= 1 && p.getIntParamAt(1) <= JOB_TEXT.length) // 职业说明: i 角色号
				send(c, msg(cmd, b(1), i(p.getIntParamAt(1)), str(JOB_TEXT[p.getIntParamAt(1) - 1])));
			else if (sub == 2) // 删除: i 角色id, str 密码
				deleteRole(c, p.getIntParamAt(1), p.getStringParamAt(2));
			break;
		case 1081: enter(c, p, p.getIntParamAt(1)); break; // 首字段为角色 id, 子类型在其后
		case 1097: { // 试玩账号转正, 字段同 1055
			Account a = c.acc;
			String err = a == null || !a.trial ? "当前账号无需注册"
					: checkNew(p.getStringParamAt(1), p.getStringParamAt(2), p.getStringParamAt(3));
			if (err != null) {
				send(c, msg(cmd, b(1), str(err)));
				break;
			}
			accounts.remove(a.name);
			a.name = p.getStringParamAt(1);
			a.pwd = p.getStringParamAt(2);
			a.trial = false;
			accounts.put(a.name, a);
			send(c, msg(cmd, b(0), str("注册成功，请牢记账号和密码")));
			if (r != null)
				send(c, msg(1006, b(0), info(r))); // 用户信息刷新 (试玩标记已清)
			break;
		}
		case 1529: // 本进程首次进入游戏: 普通攻击与背包物品
			if (r == null)
				break;
			send(c, msg(1103, s(1), skill(r, SKILL_TABLE[0][0])));
			for (int[] it : r.items)
				send(c, StandInChar.itemMsg(r, it));
			StandInChar.enter(c, r);
			break;
		case 1303: // 只有 7 (进图完成) 有应答
			if (sub == 7 && r != null)
				showMap(c, r);
			break;
		case 1311: // 心跳等只记下; 只有 6 (技能效果表) 有应答, 版本相同时客户端沿用已存的表
			c.beats.put(sub, p.m_vecPacket.size() > 1 ? p.getIntParamAt(1) : 0);
			if (sub == 6 && p.getIntParamAt(1) != SKILL_TABLE_VERSION) {
				List<Object> f = new ArrayList<Object>(Arrays.asList(b(6), s(SKILL_TABLE_VERSION), s(SKILL_TABLE.length)));
				for (int[] t : SKILL_TABLE)
					for (int v : t)
						f.add(i(v));
				send(c, msg(cmd, f));
			}
			break;
		case 1005: // 走动: i id, i 方向*1000000+x*1000+y, i 地图
			if (r != null && r.inMap && p.getIntParamAt(0) == r.id) {
				int v = p.getIntParamAt(1);
				r.x = v % 1000000 / 1000;
				r.y = v % 1000;
				others(r, msg(cmd, i(r.id), i(v), i(r.map)));
				StandInWorld.walked(c, r);
				for (int[] j : JUMPS)
					if (j[0] == r.map && j[1] == r.x && j[2] == r.y) { // 踩上跳转点: 换地图
						detach(c);
						r.map = j[3];
						r.x = j[4];
						r.y = j[5];
						c.role = r;
						r.conn = c;
						send(c, msg(1081, b(0), i(r.map), i(mapType(r.map)), s(r.x), s(r.y), info(r)));
						break;
					}
			}
			break;
		case 1041: case 1049: case 1145: case 1578: case 2032: case 2033: StandInWorld.game(c, p); break;
		}
	}

	static void createRole(Conn c, PacketProcess p) {
		// str 名字, i 容貌, b 职业*10+1, b, i usID, i, str, b 槽位, i, b 线路, b, b 试玩, i 版本, str
		Account a = sessions.get(p.getIntParamAt(4));
		String name = p.getStringParamAt(0).trim();
		int face = p.getIntParamAt(1), school = p.getIntParamAt(2) & 0xff, job = school / 10, slot = p.getIntParamAt(7);
		if (a != null && (slot < 0 || slot > 2 || a.slots[slot] != null))
			for (slot = 2; slot >= 0 && a.slots[slot] != null; slot--)
				;
		String err = a == null ? "登录已失效，请重新登录"
				: name.length() == 0 || name.length() > 10 ? "昵称需为 1 到 10 个字"
				: roleByName(name) != null ? "该昵称已被使用，请换一个"
				: job < 1 || job > 8 || face < 0 || face > 1 ? "职业或容貌选择有误"
				: slot < 0 ? "角色已满，请先删除一个角色" : null;
		if (err != null) {
			send(c, msg(1001, b(1), str(err)));
			return;
		}
		a.slots[slot] = new Role(a, name, face, school, p.getIntParamAt(9));
		c.acc = a;
		send(c, msg(1001, b(0), roleList(a)));
	}

	static void deleteRole(Conn c, int id, String pwd) {
		Role r = roles.get(id);
		String err = r == null || r.owner.usID == 0 ? "角色不存在"
				: !r.owner.trial && !r.owner.pwd.equals(pwd) ? "密码错误" // 试玩账号没有用户知道的密码
				: r.conn != null ? "该角色正在游戏中" : null;
		if (err != null) {
			send(c, msg(1000, b(0), str(err)));
			return;
		}
		for (int k = 0; k < 3; k++)
			if (r.owner.slots[k] == r)
				r.owner.slots[k] = null;
		roles.remove(id);
		c.acc = r.owner;
		send(c, msg(1081, b(3), roleList(r.owner)));
	}

	static void enter(Conn c, PacketProcess p, int sub) {
		if (sub == 0) { // 进入: i 角色id, b 0, i 版本, str
			Role r = roles.get(p.getIntParamAt(0));
			if (r == null || r.owner.usID == 0) {
				send(c, msg(1081, b(1), str("角色不存在")));
				return;
			}
			detach(c);
			if (r.conn != null && r.conn != c) { // 顶掉旧连接
				Conn old = r.conn;
				detach(old);
				send(old, msg(1000, b(5), str("角色已在别处登录")));
			}
			c.acc = r.owner;
			c.role = r;
			r.conn = c;
			send(c, msg(1081, b(0), i(r.map), i(mapType(r.map)), s(r.x), s(r.y), info(r)));
		} else if (sub == 2) { // 退出: i id, b 2, i 版本
			detach(c);
			send(c, msg(1081, b(2)));
		} else if (sub == 3) { // 换角色: i id, b 3, i 版本, str 账号, str 密码
			Account a = c.acc;
			if (a == null || !a.name.equals(p.getStringParamAt(3)) || !a.trial && !a.pwd.equals(p.getStringParamAt(4))) {
				send(c, msg(1081, b(1), str("账号或密码错误")));
				return;
			}
			detach(c);
			send(c, msg(1081, b(3), roleList(a)));
		}
	}

	/** 系统通知 (运营或测试调用): 1000 发给所有已进图的连接; kind 见 CmdProcessor 头部 (0 提示框 1 消息栏 2 飘字 ...) */
	public static synchronized void notice(int kind, String text) {
		for (Conn c : conns)
			if (c.role != null && c.role.inMap)
				send(c, msg(1000, b(kind), str(text)));
	}

	/** 进图完成 (1303/7): 给出图上的 NPC 与其他玩家, 并向他们通告自己 */
	static void showMap(Conn c, Role r) {
		for (int k = 0; k < NPCS.length; k++) {
			int[] n = NPCS[k];
			if (n[1] == r.map)
				send(c, msg(1010, b(8), s(n[2]), s(n[3]), npcInfo(n[0], n[2], n[3], n[4], n[5], NPC_NAMES[k], n[6])));
		}
		for (int[] m : MONSTERS)
			if (m[1] == r.map && StandInWorld.alive(m[0]))
				send(c, msg(1010, b(8), s(m[2]), s(m[3]),
						npcInfo(m[0], m[2], m[3], m[4], 200, MONSTER_NAMES[m[4] % 1000 / 100 - 6], m[5])));
		for (Conn o : conns) {
			Role q = o.role;
			if (o != c && q != null && q.inMap && q.map == r.map)
				send(c, msg(1010, b(1), s(q.x), s(q.y), info(q)));
		}
		r.inMap = true;
		others(r, msg(1010, b(1), s(r.x), s(r.y), info(r)));
		// 消息 (1000): 2 头顶飘字, 1 消息栏, 4 滚动公告
		String name = mapName(r.map);
		send(c, msg(1000, b(2), str("进入" + name)));
		send(c, msg(1000, b(1), str("系统：欢迎" + r.name + "来到" + name + (mapType(r.map) == 1 ? "，此处禁止PK" : ""))));
		send(c, msg(1000, b(4), str("公告：当前在线 " + online() + " 人，祝您游戏愉快")));
		StandInWorld.showMap(c, r);
	}
}
