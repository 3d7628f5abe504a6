/*
 * A singleton that runs several first-level game windows, each told apart by its window number
 * (the control id divided by 1000): public and private chat, a bag picker, the
 * item/shop/storage/mall window, skill lists, system settings, auto-supply, the shortcut bar,
 * repair, rankings, manor visits and boss drops. Window events arrive as init, left-key, menu and
 * close calls. The bag picker remembers the window that opened it, notifies that window with an
 * event id naming the kind of object picked, and keeps the pick for get_bag_obj(true). Requests go
 * out as PacketProcess packets, usually followed by setConnectNowTime. m_Business and
 * m_BusinessTwo are not assigned in this class and must hold instances before the paths that use
 * them run.
 */
package work.mainjt;

import base.utils.MyByte;
import base.utils.MyDataType;
import base.utils.MyInteger;
import base.utils.MyLong;
import base.utils.MyShort;
import base.utils.MyString;
import base.utils.Utils;

import java.util.Vector;

import work.api.Const;
import work.api.ImagePointer;
import work.gameobj.EntityManager;
import work.gameobj.ItemEx;
import work.gameobj.MapEx;
import work.gameobj.MapObject;
import work.gameobj.OtherPlayer;
import work.gameobj.Pet;
import work.gameobj.User;
import work.highwnd.InputForm;
import work.ui.Button;
import work.ui.CtrlManager;
import work.ui.CustomScreen;
import work.ui.Edit;
import work.ui.Grid;
import work.ui.ScreenBase;
import work.ui.StringList;
import work.ui.TextEx;

/*
 * 系统一级界面的实现: 聊天、背包、物品、技能、系统设置、快捷栏、自动补给
 */
public class BusinessOne {
	private static BusinessOne bs;
	/**
	 * Creates the instance lazily on the first call; correctChatWnd reads bs directly and does
	 * nothing until this has run.
	 */
	public static BusinessOne getBusiness() {
		if (bs == null) bs = new BusinessOne();
		return bs;
	}
	/**
	 * Used by the item, skill, path-finding and status paths below.
	 */
	public Business m_Business;
	public BusinessTwo m_BusinessTwo;
	/**
	 * Fetched once, when the singleton is built.
	 */
	private Engine m_Engine = Engine.getInstance();

	//---登录/选人
	/** 角色列表: Vector of MyDataType[] ([0]id [1]等级 [2]外形 [4]门派 [5]名字 ...) */
	public Vector m_LoginRole;
	/**
	 * Compared with the typed password when a role is deleted; while it is null any non-empty
	 * entry passes.
	 */
	public static String m_passWord;
	public int m_unBinding;
	/** 待处理的邀请数据 */
	public MyDataType[] m_SmsData;
	public Vector m_petCtrl_vec = new Vector();
	/** 仓库存银 (1033/2) */
	public int m_storeMoney;

	//---聊天
	/** 频道: 0 世界 1 私聊 2 队伍 3 帮派 */
	public int m_ChatType;
	/**
	 * The last text sent by sendChatMag; onInitChat empties it.
	 */
	public String m_MonogMsg = "";
	/**
	 * Reset to -1 whenever the public or the private chat window closes.
	 */
	public static int closechatwndindex = -1;
	private static final String[] CHAT_CHANNEL = {"世界", "私聊", "队伍", "帮派"};
	/**
	 * Public and private chat histories; receiveChat trims each to its 50 newest lines, and
	 * flushChatLog copies a whole log into a window's text box.
	 */
	private Vector m_chatLog = new Vector();
	private Vector m_privLog = new Vector();
	/**
	 * Partner of the private window; receiveChat replaces it with the sender of a private message
	 * that arrives while that window is closed.
	 */
	private String m_privName = "";
	/**
	 * Private messages received while the private window was closed; zeroed when that window opens
	 * or closes.
	 */
	private int m_privUnread;

	//---背包选择
	private Object m_bagObj;
	/**
	 * Bag picker state: the last picked object, the window to notify, an optional menu shown
	 * instead of picking at once, and the type mask behind each tab.
	 */
	private CustomScreen m_bagParent;
	private String[] m_bagMenu;
	private int[] m_bagTypes;
	/**
	 * Type bits, index-aligned with BAG_NAMES; the picker gets one tab for each of these bits set
	 * in its requested mask.
	 */
	private static final int[] BAG_TYPES = {1, 2, 4, 8, 16, 32, 256, 1024, 2048, 16384, 65536, 131072, 262144,
			524288, 1048576, 2097152, 4194304};
	/**
	 * Index 5 (bit 32) has no name; bagName shows button string 120 for it.
	 */
	private static final String[] BAG_NAMES = {"全部", "装备", "材料", "药品", "任务", null, "玩家", "宠物", "精灵", "坐骑",
			"技能", "战斗技能", "骑乘技能", "建筑", "地表", "装饰", "特殊"};

	//---界面打开时的变量初始化
	public void businessOneOnInit(int wndID, CustomScreen cs) {
		// Fills per-window variable slots when a window opens. Window 145 uses slot 0 as type, 1
		// as buy mode, 2 as tab, 3 as param and 4 as the open time.
		switch (wndID) {
		case 7:
			cs.titleCtrl(Const.button_str[107]);
			break;
		// Window 35 sets its title, then falls through to the shared zeroing of slots 0 and 1.
		case 35:
			cs.titleCtrl(Const.button_str[26]);
			// fall through
		case 17:
		case 23:
		case 25:
		case 39:
		case 93:
		case 122:
			cs.setVarAt(0, new MyInteger(0));
			cs.setVarAt(1, new MyInteger(0));
			break;
		case 36:
			cs.setVarAt(0, new MyInteger(1));	// 翻页
			cs.setVarAt(1, new MyInteger(0));	// 当前类别按钮
			break;
		case 90:
			cs.setVarAt(0, new MyInteger(0));
			// Slot 1 records the opening time in milliseconds.
			cs.setVarAt(1, new MyLong(System.currentTimeMillis()));
			break;
		case 145:
			cs.setVarAt(0, new MyInteger(0));	// 类型
			cs.setVarAt(1, new MyInteger(0));	// 购买方式
			cs.setVarAt(2, new MyInteger(0));
			cs.setVarAt(3, new MyInteger(0));
			cs.setVarAt(4, new MyLong(System.currentTimeMillis()));
			break;
		case 146:
			cs.setVarAt(0, new MyInteger(0));
			cs.setVarAt(1, new MyInteger(0));
			break;
		case 21:
			// Opening public chat resets the channel to world (0).
			m_ChatType = 0;
			break;
		default:
			break;
		}
	}
	//界面关闭
	public void destroyBusinessOne(int wndID) {
		switch (wndID) {
		case 93:
			// With the parent cleared, a pick made after the picker closes notifies no window.
			m_bagParent = null;
			m_bagMenu = null;
			m_bagTypes = null;
			break;
		case 22:
			// Closing the private window also clears its unread count.
			m_privUnread = 0;
			closechatwndindex = -1;
			break;
		case 21:
			closechatwndindex = -1;
			break;
		case 17:
			// Closing auto-supply writes its settings to the record store.
			Engine.saveSystemSetRms_AutoAdd();
			break;
		default:
			break;
		}
	}
	//删除角色: 读取编辑框中的密码
	public void readPassWord(byte type) {
		CustomScreen box = CtrlManager.QueryCustomScreen(CtrlManager.CTRL_EDITBOX_WND);
		CustomScreen sel = CtrlManager.QueryCustomScreen(CtrlManager.CTRL_SELROLE_WND);
		// Nothing happens unless the edit box and the role-selection window are both open and a
		// role list exists.
		if (box == null || sel == null || m_LoginRole == null) return;
		String pwd = box.getCtrl(1003).getString();
		if (pwd == null || pwd.equals("")) {
			CtrlManager.MessageBox(Const.other_str[378]);
			return;
		}
		// A wrong password stops here only when one is stored.
		if (m_passWord != null && !m_passWord.equals(pwd)) {
			CtrlManager.MessageBox("密码错误！");
			return;
		}
		// Role buttons are numbered from 11001, so focus 11003 selects the third role; focus
		// outside the list is ignored.
		int idx = sel.getfocusedID() - 11001;
		if (idx < 0 || idx >= m_LoginRole.size()) return;
		MyDataType[] role = (MyDataType[]) m_LoginRole.elementAt(idx);
		// A role whose field 2 is 0 is skipped.
		if (role[2].getData() == 0) return;
		// 1602/2: 删除角色(角色id, 密码)
		PacketProcess.getInstance().createPacket(1602, new MyByte(type == 1 ? (byte) 2 : type),
				new MyInteger(role[0].getData()), new MyString(pwd));
		// The delete request above sends sub-type 2 when type is 1, and type itself otherwise.
		MyGameCanvas.setConnectNowTime(true, false);
	}

	/////////////////////////////////////////////////////////////////
	//聊天
	public String _chatEncode(String head, String body) {
		// head is the '*'+channel marker when called from sendChatMag.
		StringBuffer buf = Utils.AppendStr(null, head);
		// 回车换行不能出现在消息里
		for (int i = 0; i < body.length(); i++) {
			// Carriage returns are dropped and line feeds become spaces, so "a\r\nb" encodes as "a
			// b".
			char c = body.charAt(i);
			if (c != '\r' && c != '\n') buf.append(c);
			else if (c == '\n') buf.append(' ');
		}
		return buf.toString();
	}
	//玩家输入的方括号改为中括号,避免与物品链接混淆
	public String Add_ZhongKuoHao(String str) {
		return str.replace('[', '【').replace(']', '】');
	}
	public int getMonogmyMsgCont() {
		return m_privUnread;
	}
	public void onInitChat() {
		m_chatLog.removeAllElements();
		m_privLog.removeAllElements();
		m_privName = "";
		m_privUnread = 0;
		m_MonogMsg = "";
		m_ChatType = 0;
	}
	public CustomScreen openChatScreen(String str) {
		// Button string 12 is the private-chat label; asking for it opens the private window with
		// the last partner instead.
		if (str != null && str.equals(Const.button_str[12])) {
			return openPrivateChat(m_privName);
		}
		CustomScreen cs = CtrlManager.openCtrl(CtrlManager.CTRL_CHATSCREEN_WND);
		cs.titleCtrl(channelName(m_ChatType));
		flushChatLog(cs, 21001, m_chatLog);
		// Focus starts on the input edit 21006.
		cs.setFocusedId(21006);
		return cs;
	}
	private static String channelName(int type) {
		// Types outside 0..3 show as world, e.g. 7 maps to index 0.
		return CHAT_CHANNEL[type >= 0 && type < CHAT_CHANNEL.length ? type : 0];
	}
	private CustomScreen openPrivateChat(String name) {
		// Opening also zeroes the unread count and reloads text box 22003 from m_privLog.
		m_privName = name == null ? "" : name;
		CustomScreen cs = CtrlManager.openCtrl(CtrlManager.CTRL_MONOGAMYCHAT_WND);
		cs.titleCtrl(Const.button_str[12] + m_privName);
		m_privUnread = 0;
		flushChatLog(cs, 22003, m_privLog);
		cs.setFocusedId(22001);
		return cs;
	}
	public void chatPrivate(String name, String text) {
		CustomScreen cs = openPrivateChat(name);
		// Only non-empty text is put into edit 22001.
		if (text != null && !text.equals("")) cs.setEditString(22001, text);
	}
	private static void flushChatLog(CustomScreen cs, int txtID, Vector log) {
		// Rebuilds the box from the whole log; a missing control leaves everything unchanged.
		TextEx tx = (TextEx) cs.getCtrl(txtID);
		if (tx == null) return;
		tx.clean();
		for (int i = 0; i < log.size(); i++) {
			tx.addString((String) log.elementAt(i));
		}
	}
	//调整聊天窗口(打开/切换标签时)
	public static void correctChatWnd(CustomScreen cs, boolean init) {
		if (cs == null || bs == null) return;
		// The window number is the id divided by 1000, e.g. 21000 gives 21 and the public log.
		int w = cs.id / 1000;
		if (w == 21) flushChatLog(cs, 21001, bs.m_chatLog);
		else if (w == 22) flushChatLog(cs, 22003, bs.m_privLog);
	}
	/** 收到聊天 (2026): text 为 "*频道" + 内容; 私聊记入私聊记录并计未读; 同时显示在主界面消息栏 */
	public void receiveChat(String text, String target, String sender) {
		int type = 0;
		// A leading '*' and digit select the channel and are stripped, e.g. "*3hi" gives channel 3
		// and text "hi"; anything else counts as world.
		if (text.length() > 1 && text.charAt(0) == '*' && Character.isDigit(text.charAt(1))) {
			type = text.charAt(1) - '0';
			text = text.substring(2);
		}
		String line = "[" + channelName(type) + "]" + sender + "：" + text;
		// Only channel 1 goes to the private log; every other channel shares the public log.
		Vector log = type == 1 ? m_privLog : m_chatLog;
		log.addElement(line);
		// The oldest line drops once a log passes 50 lines.
		if (log.size() > 50) log.removeElementAt(0);
		// Unread messages are counted only while the private window is closed, and the sender
		// becomes the partner the window will reopen with.
		if (type == 1 && CtrlManager.QueryCustomScreen(CtrlManager.CTRL_MONOGAMYCHAT_WND) == null) {
			m_privUnread++;
			m_privName = sender;
		}
		// Refreshes whichever chat window matches the channel, if it is open; the line is also
		// shown in the main screen's message bar.
		correctChatWnd(CtrlManager.QueryCustomScreen(type == 1 ? 22 : 21), false);
		GameScreen.getInstance().addShowMsg(line, false);
	}
	//发送聊天信息(20交易 21聊天 22私聊)
	public void sendChatMag() {
		int top = CtrlManager.getTopWnd();
		// Prefers the top window when it is trade (20), public (21) or private (22); otherwise
		// takes the first of those that is open, checking 22, then 21, then 20.
		int wnd = top == 20 || top == 21 || top == 22 ? top : 0;
		if (wnd == 0) {
			for (int i = 22; i >= 20; i--) {
				if (CtrlManager.QueryCustomScreen(i) != null) { wnd = i; break; }
			}
		}
		if (wnd == 0 || EntityManager.s_pUser == null) return;
		CustomScreen cs = CtrlManager.QueryCustomScreen(wnd);
		// Each window has its own edit: 20023 for trade, 21006 for public, 22001 for private.
		int editID = wnd == 20 ? 20023 : (wnd == 21 ? 21006 : 22001);
		String text = cs.getCtrl(editID).getString();
		// Empty text and text starting with '/' are not sent.
		if (text == null || text.equals("") || text.startsWith("/")) return;
		String target = "";
		int type = m_ChatType;
		// The private and trade windows send on channel 1; only the private window also addresses
		// m_privName.
		if (wnd == 22) {
			target = m_privName;
			type = 1;
		} else if (wnd == 20) {
			type = 1;
		}
		String userName = EntityManager.s_pUser.getName();
		// Brackets are converted, line breaks removed, and the text is prefixed with '*'+channel,
		// the form receiveChat parses; e.g. channel 2 and "hi" send "*2hi".
		CmdProcessor.sendTalkPacket(2026, _chatEncode("*" + type, Add_ZhongKuoHao(text)), target, userName);
		// The local echo shows the raw text, not the encoded one.
		String line = "[" + channelName(type) + "]" + userName + "：" + text;
		if (wnd == 22) {
			m_privLog.addElement(line);
			flushChatLog(cs, 22003, m_privLog);
		} else if (wnd == 21) {
			m_chatLog.addElement(line);
			flushChatLog(cs, 21001, m_chatLog);
		} else {
			// The trade window echoes into its own text box 20024 instead of a stored log.
			TextEx tx = (TextEx) cs.getCtrl(20024);
			if (tx != null) tx.addString(line);
		}
		m_MonogMsg = text;
		// After sending, the edit is cleared; outside window 21 the channel then returns to world,
		// so a channel 1 set by monogamyLeftCtrl or chatCommand does not carry into public chat.
		cs.setEditString(editID, "");
		// 交易窗口固定用私聊频道, 发送后恢复
		if (wnd != 21) m_ChatType = 0;
	}
	public void chatLeftCtrl(CustomScreen cs) {
		// Left key by focus: the edit opens the input form, 21005 sends, and the log or 21008
		// opens the chat menu.
		int id = cs.getfocusedID();
		if (id == 21006) {
			InputForm.displayable(Const.other_str[375], 80, 0, 21006, cs);
		} else if (id == 21005) {
			sendChatMag();
		} else if (id == 21008 || id == 21001) {
			chatSetMenu(cs);
		}
	}
	public void chatRightCtrl(CustomScreen cs) {
		CtrlManager.closeCtrl(CtrlManager.CTRL_CHATSCREEN_WND);
	}
	public void monogamyLeftCtrl(CustomScreen cs) {
		int id = cs.getfocusedID();
		if (id == 22001) {
			InputForm.displayable(Const.other_str[375], 80, 0, 22001, cs);
		} else if (id == 22011 || id == 22003) {
			chatSetMenu(cs);
		} else {
			// Any focus other than the edit, the log or 22011 forces channel 1 and sends.
			m_ChatType = 1;
			sendChatMag();
		}
	}
	public void monogamyRightCtrl(CustomScreen cs) {
		CtrlManager.closeCtrl(CtrlManager.CTRL_MONOGAMYCHAT_WND);
	}
	//左右键切换频道
	public void updateSetChatWnd(CustomScreen cs, int key) {
		int n = CHAT_CHANNEL.length;
		if (m_ChatType < 0 || m_ChatType >= n) m_ChatType = 0;
		// Steps the channel back when key is KEY_VALUE[2] and forward otherwise, wrapping over the
		// four channels. The next line skips channel 1 in this window: forward from 0 lands on 2,
		// back from 2 lands on 0.
		m_ChatType = (m_ChatType + (key == Const.KEY_VALUE[2] ? n - 1 : 1)) % n;
		// 私聊频道在私聊窗口中使用
		if (m_ChatType == 1) m_ChatType = key == Const.KEY_VALUE[2] ? 0 : 2;
		cs.titleCtrl(CHAT_CHANNEL[m_ChatType]);
	}
	//聊天菜单: 插入物品/宠物, 发送, 私聊
	public void chatSetMenu(CustomScreen cs) {
		// Entries in order: send, bag with mask 1, bag with mask 2048, private chat; chatCommand
		// matches the chosen text against the same button strings.
		Engine.createMenu(new String[]{Const.button_str[21], Const.button_str[121], Const.button_str[69], Const.button_str[12]}, cs);
	}
	public void ChatMenu(CustomScreen cs, String str, int editID) {
		chatCommand(cs, str, editID);
	}
	public void ChatMenuCommand(CustomScreen cs, int eventID, int editID) {
		// These ids are the picker's notifications for an item or a pet; the picked object's name
		// is appended to the edit inside 【】.
		if (eventID == 1930000000 || eventID == 1940000000) {
			// 把选中的物品/宠物插入输入框
			Object o = get_bag_obj(true);
			String name = o instanceof ItemEx ? ((ItemEx) o).m_Name : (o instanceof Pet ? ((Pet) o).getName() : null);
			if (name != null) cs.setEditString(editID, cs.getCtrl(editID).getString() + "【" + name + "】");
			return;
		}
		// Any other event is treated as a choice read from menu 10.
		chatCommand(cs, m_Engine.getMenuSelStr(10), editID);
	}
	private void chatCommand(CustomScreen cs, String cmd, int editID) {
		if (cmd.equals(Const.button_str[21])) {
			// Sending from the trade edit 20023 forces channel 1.
			if (editID == 20023) {
				m_ChatType = 1;
			}
			sendChatMag();
		} else if (cmd.equals(Const.button_str[121])) {
			_createBag(1, cs, 0, null, -1);
		} else if (cmd.equals(Const.button_str[69])) {
			_createBag(2048, cs, 0, null, -1);
		} else if (cmd.equals(Const.button_str[12])) {
			// Opens private chat unless the request came from the private edit itself.
			if (editID != 22001) openPrivateChat(m_privName);
		} else if (cmd.equals(Const.button_str[2])) {
			chatWnd_lookItemOrPet(0);
		}
	}
	//交易窗口中的图片消息: 打开背包插入物品
	public void setImgMsg(int rowID, int editID, int txtID, Object obj, CustomScreen cs) {
		// A null object opens the bag picker, an item appends its name, and any other object is
		// ignored.
		if (obj == null) {
			_createBag(1, cs, 0, null, -1);
		} else if (obj instanceof ItemEx) {
			cs.setEditString(editID, cs.getCtrl(editID).getString() + "【" + ((ItemEx) obj).m_Name + "】");
		}
	}
	//查看聊天中的物品或宠物链接
	public void chatWnd_lookItemOrPet(int id) {
		// Id 0 sends nothing; any other id requests details with 1032, sub-type 1.
		if (id == 0) return;
		PacketProcess.getInstance().createPacket(1032, new MyByte((byte) 1), new MyInteger(id), new MyInteger(0));
		MyGameCanvas.setConnectNowTime(true, false);
	}

	/////////////////////////////////////////////////////////////////
	//背包选择界面(93)
	public CustomScreen _createBag(int type, CustomScreen parent, int x, String[] menu, int param) {
		// Opens picker window 93 with one tab for each known bit in type; e.g. 1|65536 gives two
		// tabs with masks 1 and 65536, named BAG_NAMES[0] and BAG_NAMES[10].
		CustomScreen cs = CtrlManager.openCtrl(CtrlManager.CTRL_BAGSCREEN_1_WND);
		m_bagParent = parent;
		m_bagMenu = menu;
		m_bagObj = null;
		// Counts the known bits to size the tab arrays.
		int n = 0;
		for (int i = 0; i < BAG_TYPES.length; i++) {
			if ((type & BAG_TYPES[i]) != 0) n++;
		}
		// 每个类型位一个标签页; 无已知位时整个类型一页
		m_bagTypes = new int[n == 0 ? 1 : n];
		String[] ss = new String[m_bagTypes.length];
		m_bagTypes[0] = type;
		ss[0] = Const.button_str[106];
		for (int i = 0, k = 0; i < BAG_TYPES.length; i++) {
			if ((type & BAG_TYPES[i]) != 0) {
				m_bagTypes[k] = BAG_TYPES[i];
				ss[k++] = bagName(i);
			}
		}
		cs.setVarAt(0, new MyInteger(type));
		// param is later passed as the second argument of get_bag_obj_vec for every tab of this
		// window.
		cs.setVarAt(1, new MyInteger(param));
		cs.titleCtrl(Const.button_str[106]);
		StringList list = (StringList) cs.getCtrl(93006);
		if (list != null) {
			list.clear();
			list.addStringArray(ss);
			list.setSel(0);
		}
		// Fills the grid for tab 0, which the list selection above points at.
		_reLoadBagObject(cs, 93005, 93006, 0, -1, -1);
		return cs;
	}
	private static String bagName(int i) {
		return BAG_NAMES[i] != null ? BAG_NAMES[i] : Const.button_str[120];
	}
	private static int listSel(CustomScreen cs, int listID) {
		// Selected index of a string list, or 0 when the control is missing.
		StringList l = (StringList) cs.getCtrl(listID);
		return l == null ? 0 : l.getSel();
	}
	/** 当前界面表格显示的对象 */
	private Vector getShowVec(CustomScreen cs, int listID) {
		// Picks the source by window number (cs.id/1000) and the selected tab.
		int w = cs.id / 1000;
		int sel = listSel(cs, listID);
		Vector v = null;
		if (w == 93) {
			// Picker tabs use the mask stored for that tab by _createBag.
			if (m_bagTypes != null && sel < m_bagTypes.length)
				v = EntityManager.get_bag_obj_vec(m_bagTypes[sel], cs.getVarAt(1).getData());
		} else if (w == 145) {
			int type = cs.getVarAt(0).getData();
			// Item window types 1 (shop) and 3 (storage): tab 0 is the shop/storage list, tab 1
			// the bag, and later tabs are empty.
			if (type == 1 || type == 3) {
				v = sel == 0 ? Business.m_ItemShop : (sel == 1 ? EntityManager.itemDB : null);	// 商店/仓库, 背包, 银两页
			} else if (type == 2) {
				// The mall (type 2) shows one vector per tab from m_vipShopItem.
				if (m_Business.m_vipShopItem != null && sel < m_Business.m_vipShopItem.length) v = m_Business.m_vipShopItem[sel];
			} else if (type == 0) {
				// Bag view (type 0): tabs 0..4 use the first five masks and any later tab uses
				// mask 32, e.g. tab 5 gives mask 32.
				v = EntityManager.get_bag_obj_vec(sel < 5 ? BAG_TYPES[sel] : 32, -1);
			}
		} else if (w == 146) {
			// Window 146: tab 0 uses mask 1024, tab 1 mask 2048, and the others 16384.
			v = EntityManager.get_bag_obj_vec(sel == 0 ? 1024 : (sel == 1 ? 2048 : 16384), -1);
		} else if (w == 45) {
			// Window 45 uses mask 256 with 0 as the second argument.
			v = EntityManager.get_bag_obj_vec(256, 0);
		} else if (w == 25) {
			v = new Vector();	// 身上与背包里的装备
			for (int i = 0; i < EntityManager.equipUserDB.size(); i++) v.addElement(EntityManager.equipUserDB.elementAt(i));
			Vector bag = EntityManager.get_bag_obj_vec(2, -1);
			for (int i = 0; i < bag.size(); i++) v.addElement(bag.elementAt(i));
		} else if (w == 122) {
			v = EntityManager.getShortCutVector();
		}
		// Never returns null, so callers can size grids from the result directly.
		return v == null ? new Vector() : v;
	}
	//重新加载表格数据
	public void _reLoadBagObject(CustomScreen cs, int gridID, int listID, int mode, int a, int b) {
		if (cs == null) return;
		int w = cs.id / 1000;
		// In window 45 any tab but the first goes to path-finding setup instead of the grid.
		if (w == 45 && listSel(cs, listID) != 0) {
			m_Business.mapFindRoadInit(cs);
			return;
		}
		// Item window type 5 is paged from the server, so only page 0 is requested here.
		if (w == 145 && cs.getVarAt(0).getData() == 5) {
			cs.notifyFlushPage(0);	// 服务器列表
			return;
		}
		Grid g = (Grid) cs.getCtrl(gridID);
		if (g == null) return;
		Vector v = getShowVec(cs, listID);
		g.clear();
		int cols = g.getSelMaxCol();
		// A grid reporting no columns is treated as having one.
		if (cols <= 0) cols = 1;
		// An empty list leaves the grid cleared and deactivated.
		if (v.size() == 0) {
			cs.disactiveCtrl(gridID);
			return;
		}
		cs.activeCtrl(gridID, false);
		// Each object takes one row of cols cells, e.g. 3 objects in a 3-column grid need 9 cells.
		g.tensileGridAmount(v.size() * cols, false);
		for (int i = 0; i < v.size(); i++) {
			setGridRow(g, i * cols, cols, v.elementAt(i));
		}
		// Mode 2 keeps the current selection, as itWndShopResult does after a purchase.
		if (mode != 2) g.setSel(0);
	}
	/** 表格一行: 图标(upID 对象id, downID 类型id, leftID 数量), 名字 */
	private static void setGridRow(Grid g, int idx, int cols, Object o) {
		Button icon = new Button("", 0, 0);
		String name = "";
		int color = Const.colorValArray[0];
		String tail = null;
		if (o instanceof ItemEx) {
			ItemEx it = (ItemEx) o;
			icon.setItemQuality(it);
			icon.upID = it.m_ID;
			icon.downID = it.itemTypeID;
			// leftID always gets the count, but the visible amount badge is set only for counts
			// above 1.
			icon.leftID = it.amount;
			if (it.amount > 1) icon.m_amount = it.amount;
			name = it.m_Name;
			// The name colour depends on the item type and its strengthen count.
			color = Utils.color(ItemEx.convertInt(it.itemTypeID), it.dwStrengthenTimes);
			if (it.money > 0) tail = "" + it.money;
		} else if (o instanceof Pet) {
			Pet p = (Pet) o;
			icon.setImage(Pet.getEudPhotoImg(p, 0));
			icon.upID = p.getID();
			icon.downID = p.getIntParamAt(1);
			name = p.getName();
			// Pets show their level, plus other string 141 when their fight flag is 1.
			tail = "Lv" + p.getLevel() + (p.getFightFlag() == 1 ? " " + Const.other_str[141] : "");
		} else if (o instanceof OtherPlayer) {
			OtherPlayer op = (OtherPlayer) o;
			icon.upID = op.getID();
			icon.downID = 1;
			name = "Lv" + op.getLevel() + " " + op.getName();
			// Players show their map cell as "x,y".
			tail = op.m_ucmapX + "," + op.m_ucmapY;
		} else if (o instanceof MyDataType[]) {
			MyDataType[] d = (MyDataType[]) o;
			// Arrays with a string at index 21 are skill records: [1] is the skill id, [0] goes to
			// downID, [2] is the level.
			if (d.length > 21 && d[21] instanceof MyString) {	// 技能记录
				icon.setImage(skillImg(d[1].getData()));
				icon.upID = d[1].getData();
				icon.downID = d[0].getData();
				name = d[21].toString();
				tail = "Lv" + d[2].getData();
			} else if (d.length == 4 && d[0].getData() >= 8000000) {	// 快捷栏记录
				icon.setImage(getShortCutImg(d[0].getData(), true));
				icon.upID = d[1].getData();
				icon.downID = d[3].getData();
				name = "" + (d[1].getData() - 27);
			} else {
				// Other arrays: [1] (or [0] when it is the only element) is the id, [2] is the
				// count and, unless it is a string, the level, and a string at [5] is the name.
				icon.upID = d.length > 1 ? d[1].getData() : d[0].getData();
				icon.downID = d[0].getData();
				if (d.length > 2) icon.leftID = d[2].getData();
				name = d.length > 5 && d[5] instanceof MyString ? d[5].toString() : "" + icon.upID;
				if (d.length > 2 && !(d[2] instanceof MyString)) tail = "Lv" + d[2].getData();
			}
		}
		// Cell idx gets the icon, idx+1 the name (with the same upID), and idx+2 the tail, when
		// the grid has that many columns and a tail exists.
		g.setGridObj(icon, idx);
		if (cols > 1) {
			Button b = new Button(name, color, 0);
			b.upID = icon.upID;
			b.m_SaveStr = name;
			g.setGridObj(b, idx + 1);
		}
		if (cols > 2 && tail != null) g.setGridObj(new Button(tail, Const.colorValArray[0], 0), idx + 2);
	}
	/** 当前选中行的对象 */
	private Object getSelObj(CustomScreen cs, int gridID, int listID) {
		Grid g = (Grid) cs.getCtrl(gridID);
		if (g == null) return null;
		// Matches the selected cell's upID against item, pet and player ids first; arrays and
		// unmatched rows fall back to the cursor line index.
		ScreenBase sb = CustomScreen.getScreenBase(cs, gridID, 1000);
		if (sb == null) return null;
		Vector v = getShowVec(cs, listID);
		for (int i = 0; i < v.size(); i++) {
			Object o = v.elementAt(i);
			if ((o instanceof ItemEx && ((ItemEx) o).m_ID == sb.upID) || (o instanceof Pet && ((Pet) o).getID() == sb.upID)
					|| (o instanceof OtherPlayer && ((OtherPlayer) o).getID() == sb.upID)) return o;
		}
		int line = g.getGridCurLine();
		return line >= 0 && line < v.size() ? v.elementAt(line) : null;
	}
	public void _bagScreenLeftCtrl(CustomScreen cs) {
		// Only grid 93005 reacts; with a menu the pick waits for _bagScreenMenuCommand, otherwise
		// it happens at once.
		if (cs.getfocusedID() != 93005) return;
		m_bagObj = getSelObj(cs, 93005, 93006);
		if (m_bagObj == null) return;
		if (m_bagMenu != null) {
			Engine.createMenu(m_bagMenu, cs);
		} else {
			bagPick();
		}
	}
	private void bagPick() {
		CustomScreen parent = m_bagParent;
		Object o = m_bagObj;
		if (parent != null) {
			// The event id tells the parent what was picked: 1930000000 for an item, 1940000000
			// for a pet, 1970000000 for anything else, such as skill arrays.
			parent.notifyEvent(o instanceof ItemEx ? 1930000000 : (o instanceof Pet ? 1940000000 : 1970000000),
					CtrlManager.QueryCustomScreen(CtrlManager.CTRL_BAGSCREEN_1_WND));	// notifyEvent reads the id of the control that sent it
		}
		// Reassigned after the notification, so the pick survives whatever the parent's handler
		// stored in m_bagObj.
		m_bagObj = o;
		// Closing runs destroyBusinessOne(93), which drops the parent, while the pick stays
		// readable through get_bag_obj(true).
		CtrlManager.closeCtrl(CtrlManager.CTRL_BAGSCREEN_1_WND);
	}
	public void _bagScreenMenuCommand(CustomScreen cs) {
		String cmd = m_Engine.getMenuSelStr(10);
		// Button string 2 views the object: items through 1032, pets through the status window;
		// any other non-empty choice picks it.
		if (cmd.equals(Const.button_str[2])) {
			if (m_bagObj instanceof ItemEx) {
				PacketProcess.getInstance().createPacket(1032, new MyByte((byte) 1), new MyInteger(((ItemEx) m_bagObj).m_ID), new MyInteger(0));
			} else if (m_bagObj instanceof Pet) {
				m_Business.openPetStatusWnd(null, 0, 0, ((Pet) m_bagObj).getID());
			}
		} else if (!cmd.equals("")) {
			bagPick();
		}
	}
	//背包打开用于卖给商店: 确认卖出
	public void bagScreenForShopSoldEvent(CustomScreen cs) {
		if (!(m_bagObj instanceof ItemEx)) return;
		ItemEx it = (ItemEx) m_bagObj;
		// Sells the whole stack to the focused NPC, removes the item locally without waiting for a
		// reply, then reloads the grid.
		CmdProcessor.sendShopCmdPacket((byte) 2, GameScreen.focusedMapObjId, it.m_ID, it.amount, (byte) 0);
		m_Business.deleteItem(it.m_ID);
		_reLoadBagObject(cs, 93005, 93006, 0, -1, -1);
	}
	public void bagScreenNotitfy(CustomScreen cs) {
		bagPick();
	}
	//脚本打开的背包: 把选中物品发给服务器
	public void bagScreenScriptPacket(CustomScreen cs) {
		// The id is the item or pet id, or 0 for any other pick; it is sent as text, with window
		// variable 1 (the param given to _createBag) in the integer field.
		int id = m_bagObj instanceof ItemEx ? ((ItemEx) m_bagObj).m_ID : (m_bagObj instanceof Pet ? ((Pet) m_bagObj).getID() : 0);
		PacketProcess.getInstance().createPacket(2032, new MyShort((short) 0), new MyShort((short) 0),
				new MyInteger(cs.getVarAt(1).getData()), new MyShort((short) 0), new MyByte((byte) 0),
				new MyByte((byte) 0x65), new MyString("" + id));
		CtrlManager.closeCtrl(CtrlManager.CTRL_BAGSCREEN_1_WND);
	}
	public Object get_bag_obj(boolean picked) {
		// With picked false and the picker open, returns the object under the cursor; otherwise
		// returns the last stored pick.
		if (!picked) {
			CustomScreen cs = CtrlManager.QueryCustomScreen(CtrlManager.CTRL_BAGSCREEN_1_WND);
			if (cs != null) return getSelObj(cs, 93005, 93006);
		}
		return m_bagObj;
	}
	//把表格当前选中的对象放进 vec
	public void get_bag_obj(CustomScreen cs, int listID, int gridID, Vector vec, boolean keep) {
		// Also makes the object the current pick; keep false empties vec first.
		Object o = getSelObj(cs, gridID, listID);
		if (vec != null) {
			if (!keep) vec.removeAllElements();
			if (o != null) vec.addElement(o);
		}
		m_bagObj = o;
	}
	public ItemEx get_bag_item(boolean picked) {
		Object o = get_bag_obj(picked);
		return o instanceof ItemEx ? (ItemEx) o : null;
	}
	public Pet get_bag_Pet(boolean picked) {
		Object o = get_bag_obj(picked);
		return o instanceof Pet ? (Pet) o : null;
	}
	//刷新金钱显示: gold true 元宝, false 银两
	public void _wndFlushMoney(CustomScreen cs, int ctrlID, boolean gold) {
		if (cs == null || EntityManager.s_pUser == null) return;
		ScreenBase sb = cs.getCtrl(ctrlID);
		// Gold reads user slot 17, silver reads slot 15.
		String money = "" + EntityManager.s_pUser.getIntParamAt(gold ? 17 : 15);
		// A grid gets the coin icon in cell 0 and the amount in cell 1 when it has a second
		// column; a button only gets the text.
		if (sb instanceof Grid) {
			Grid g = (Grid) sb;
			Button b = new Button("", 0, 0);
			b.setImage(ItemEx.getImage(3200));
			g.setGridObj(b, 0);
			if (g.getSelMaxCol() > 1) g.setGridObj(new Button(money, Const.colorValArray[0], 0), 1);
		} else if (sb instanceof Button) {
			((Button) sb).setText(money);
		}
	}
	public void itWndFlushMoney(CustomScreen cs) {
		// Only the mall, whose variable 1 openItCtrlWnd sets to 1, shows gold; other modes show
		// silver.
		_wndFlushMoney(cs, 145004, cs.getVarAt(1).getData() == 1);
	}

	/////////////////////////////////////////////////////////////////
	//物品界面(145)
	//标签页: 选中第 idx 页
	public static void itctrl_add_title(CustomScreen cs, int idx, int subIdx, int id, int listID) {
		// Selects tab idx when it is in range; list 33002 first has the labels from synTabs(idx)
		// appended, so there idx also chooses the label set.
		if (cs == null) return;
		StringList l = (StringList) cs.getCtrl(listID);
		if (l != null && listID == 33002) l.addStringArray(synTabs(idx));
		if (l != null && idx >= 0 && idx < l.getAmount_()) l.setSel(idx);
	}
	//帮派窗口(33)的标签: 0 帮派信息, 10 帮派事务, 1 查看他帮 (BusinessTwo.synWndInit 按标签文字分派)
	private static String[] synTabs(int mode) {
		// Modes 10 and 1 have fixed label sets; any other value gives the six-label set.
		if (mode == 10) return new String[]{Const.text_str[77], Const.button_str[16], Const.text_str[78]};
		if (mode == 1) return new String[]{Const.button_str[103]};
		return new String[]{Const.button_str[103], Const.button_str[122], Const.text_str[75], Const.text_str[76],
				Const.text_str[198].substring(2, 4), Const.button_str[15]};
	}
	//type 0 背包, 1 NPC商店, 2 商城, 5 服务器物品列表(tab 子类型)
	public CustomScreen openItCtrlWnd(CustomScreen cs, int type, int tab, int param) {
		if (cs == null) cs = CtrlManager.openCtrl(CtrlManager.CTRL_ITCTRL_WND);
		// Variable 0 holds the type, 1 the money kind (1 only for the mall), 2 the tab and 3
		// param, all read again by later handlers.
		cs.getVarAt(0).setType(type);
		cs.getVarAt(1).setType(type == 2 ? 1 : 0);
		cs.getVarAt(2).setType(tab);
		cs.getVarAt(3).setType(param);
		String[] tabs;
		if (type == 0) {
			tabs = new String[]{BAG_NAMES[0], BAG_NAMES[1], BAG_NAMES[2], BAG_NAMES[3], BAG_NAMES[4], Const.button_str[120]};
			cs.titleCtrl(Const.button_str[106]);
		} else if (type == 1) {
			tabs = new String[]{"商店", Const.button_str[10]};
			cs.titleCtrl("商店");
		} else if (type == 3) {
			tabs = new String[]{"仓库", Const.button_str[106], "存入银两", Const.button_str[76]};
			cs.titleCtrl((tab == 9 ? Const.text_str[1] : "仓库") + "  存银" + m_storeMoney);	// tab 9: 帮派仓库 (其页 1032/9 以仓库表作答)
		} else if (type == 2) {
			tabs = new String[]{"热卖", "药品", "装备", "其他"};
			cs.titleCtrl("商城");
		} else {
			tabs = new String[]{Const.button_str[106]};
		}
		StringList l = (StringList) cs.getCtrl(145003);
		if (l != null) {
			l.clear();
			l.addStringArray(tabs);
			l.setSel(tab < tabs.length && type != 2 ? tab : 0);	// 商城的 tab 是购买方式 (var1)
		}
		itWndFlushMoney(cs);
		Grid g = (Grid) cs.getCtrl(145005);
		// Type 5 pages grid 145005 from request 1032 with the tab as sub-type, passing param and
		// the focused object's id; other types register source 2, sub-type 0.
		if (type == 5) {
			cs.initPageData(145005, 1032, tab, g.getSelMaxLine(),
					new MyDataType[]{new MyInteger(param), new MyInteger(GameScreen.focusedMapObjId)});
		} else {
			cs.initPageData(145005, 2, 0, g.getSelMaxLine(), null);
		}
		_reLoadBagObject(cs, 145005, 145003, 0, -1, -1);
		return cs;
	}
	public void itCtrlLeftCtrl(CustomScreen cs) {
		int type = cs.getVarAt(0).getData(), tab = listSel(cs, 145003);
		if (type == 3 && tab >= 2) {	// 仓库银两页: 输入数目 -> 145004
			// The amount typed here comes back to the window as event cs.id + 4.
			CtrlManager.EditBox("银两:" + EntityManager.s_pUser.getIntParamAt(15) + "  存银:" + m_storeMoney,
					Const.other_str[17], cs.id + 4, -1, true, cs, null);
			return;
		}
		if (cs.getfocusedID() != 145005) return;
		ScreenBase sb = CustomScreen.getScreenBase(cs, 145005, 1000);
		if (sb == null) return;
		// On the bag tab of a shop or storage: view, plus sell in a shop or deposit in storage.
		if ((type == 1 || type == 3) && tab == 1) {
			Engine.createMenu(new String[]{Const.button_str[2], type == 1 ? Const.button_str[10] : "存入"}, cs);
		} else if (type == 3) {
			Engine.createMenu(new String[]{Const.button_str[2], Const.button_str[123]}, cs);
		} else if (type == 2) {
			// The mall offers view, buy and recharge.
			Engine.createMenu(new String[]{Const.button_str[2], Const.button_str[9], Const.button_str[132]}, cs);
		} else if (type == 1 || type == 5) {
			Engine.createMenu(new String[]{Const.button_str[2], Const.button_str[9]}, cs);
		} else {
			// In the bag view, selling appears only while the focused object is an NPC.
			ItemEx it = EntityManager.getItem(sb.upID, EntityManager.itemDB);
			boolean shop = GameScreen.focusedMapObjId != 0 && EntityManager.getNpc(GameScreen.focusedMapObjId) != null;
			// Bag type 2 items get REPAIR instead of "使用"; REPAIR is both the menu label and the
			// string itCtrlMenuComm compares against.
			String use = it != null && ItemEx.testItemBagType(2, it.itemTypeID, -1) ? REPAIR : "使用";
			Engine.createMenu(shop ? new String[]{Const.button_str[2], use, Const.button_str[10], "丢弃"}
					: new String[]{Const.button_str[2], use, "丢弃"}, cs);
		}
	}
	public void itCtrlMenuComm(CustomScreen cs) {
		String cmd = m_Engine.getMenuSelStr(10);
		ScreenBase sb = CustomScreen.getScreenBase(cs, 145005, 1000);
		if (sb == null) return;
		int type = cs.getVarAt(0).getData();
		// Tab 0 of a shop or storage lists shop items, so the item is looked up there; everywhere
		// else it is looked up in the bag.
		boolean shop = (type == 1 || type == 3) && listSel(cs, 145003) == 0;
		ItemEx it = EntityManager.getItem(sb.upID, shop ? Business.m_ItemShop : EntityManager.itemDB);
		if (cmd.equals(Const.button_str[123])) {	// 从仓库取出 -> 145006
			// Withdraw asks for an amount, answered as event cs.id + 6 and prefilled with the
			// stack size, or 1 when no item matched.
			CustomScreen box = CtrlManager.EditBox("取出" + sb.getString(), Const.other_str[17], cs.id + 6, -1, true, cs, null);
			if (box != null) box.setEditString(1003, "" + (it == null ? 1 : it.amount));
		} else if (cmd.equals("存入")) {	// 整组存入仓库: 1009/37(npc, 物品, 数量)
			if (it == null) return;
			CmdProcessor.sendItemCmdPacket((short) 37, GameScreen.focusedMapObjId, it.m_ID, (byte) it.amount, (short) 0, (short) 0, 0);
			MyGameCanvas.setConnectNowTime(true, false);
		} else if (cmd.equals(Const.button_str[132])) {
			m_BusinessTwo.openAccountRecharg();
		} else if (cmd.equals(Const.button_str[2])) {
			// View: bag items send sub-type 1 with the item id, other lists sub-type 16 with the
			// type id from downID.
			PacketProcess.getInstance().createPacket(1032, new MyByte((byte) (type == 0 ? 1 : 16)),
					new MyInteger(type == 0 ? sb.upID : sb.downID), new MyInteger(0));
			MyGameCanvas.setConnectNowTime(true, false);
		} else if (cmd.equals(Const.button_str[9])) {
			// Buy asks for a quantity of at most two characters, default 1, answered as event
			// cs.id + 1.
			CustomScreen box = CtrlManager.EditBox("购买*2" + CustomScreen.getScreenBase(cs, 145005, 1001).getString(),
					Const.other_str[368], cs.id + 1, -1, true, cs, null);
			if (box != null) {
				((Edit) box.getCtrl(1003)).setCharLimit(2);
				box.setEditString(1003, "1");
			}
		} else if (cmd.equals("使用")) {
			if (it == null) return;
			// Items that carry skill data are used through gotoTalkNpc on the user; others through
			// request 1009/1.
			if (it.m_skillInfo != null) {
				MapEx.gotoTalkNpc(EntityManager.s_pUser, it.m_skillInfo);
			} else {
				// 1009/1: 使用物品(物品id, 0, 0, 1)
				PacketProcess.getInstance().createPacket(1009, new MyShort((short) 1), new MyInteger(it.m_ID),
						new MyByte((byte) 0), new MyShort((short) 0), new MyInteger(1));
			}
		} else if (cmd.equals(REPAIR)) {
			openEquipRepairWnd(null, 0);
		} else if (cmd.equals(Const.button_str[10])) {
			// Sell and discard confirm through events cs.id + 3 and cs.id + 2.
			CtrlManager.EditBox("是否卖出【" + (it == null ? "" : it.m_Name) + "】？", "", cs.id + 3, -1, false, cs, null);
		} else if (cmd.equals("丢弃")) {
			CtrlManager.EditBox("是否丢弃【" + (it == null ? "" : it.m_Name) + "】？", "", cs.id + 2, -1, false, cs, null);
		}
	}
	/** 商店/仓库/商城的结果 (服务器已先发 1006/1012): 刷新金钱与表格, 显示提示 */
	public void itWndShopResult(String msg) {
		CustomScreen cs = CtrlManager.QueryCustomScreen(CtrlManager.CTRL_ITCTRL_WND);
		if (cs != null) {
			if (cs.getVarAt(0).getData() == 3) cs.titleCtrl((cs.getVarAt(2).getData() == 9 ? Const.text_str[1] : "仓库") + "  存银" + m_storeMoney);
			itWndFlushMoney(cs);
			_reLoadBagObject(cs, 145005, 145003, 2, -1, -1);
		}
		if (msg != null && msg.length() > 0) CtrlManager.MessageBox(msg);
	}
	//移动选择时刷新提示
	public void itWndFlushTip(CustomScreen cs) {
		if (cs.getfocusedID() != 145005) return;
		// Shows the name cell's text as a tip at the selected cell's screen position.
		ScreenBase sb = CustomScreen.getScreenBase(cs, 145005, 1001);
		Grid g = (Grid) cs.getCtrl(145005);
		if (sb == null || g == null) return;
		m_BusinessTwo.getTipInFo(145005, g.getGridPosX(g.getSel(), true), g.getGridPosY(g.getSel(), true),
				new String[]{sb.getString()});
	}
	//组队物品分配窗口(43)结果: 0 成功 1 失败
	public void itctrl_wnd_command(CustomScreen cs, int result) {
		if (cs == null) return;
		if (result == 0) {
			// Window 43 in mode 2 reopens the team detail; any other window reloads page 0.
			if (cs.id == 43000 && cs.getVarAt(0).getData() == 2) m_BusinessTwo.openAchDetailWnd(cs, -1, 0, 2);	// 队伍信息
			else cs.notifyFlushPage(0);
		} else {
			CtrlManager.MessageBox("操作失败！");
		}
	}

	/////////////////////////////////////////////////////////////////
	//技能
	//技能列表(36): 类别按钮 36021..36028 (36002 为标签), 表格 36031 列出当前类别已学的技能 (图标, 名称, 等级),
	//表格 36030 为选中的技能 (其 1001 格的 downID 即升级事件 36002 所取的技能 id)
	private static final String[] SKILL_CATS = {"攻击", "防御", "辅助"};
	public static ImagePointer skillImg(int skillID) {
		// The two digits above the last two become thousands, e.g. 1234 gives 900000 + 12000 + 34
		// = 912034; digits above the hundreds are dropped.
		return ItemEx.getItemTypeImageIndex(900000 + skillID / 100 % 100 * 1000 + skillID % 100);	// 101 -> 901001
	}
	public void setImageSkill(CustomScreen cs) {
		for (int i = 36021; i <= 36028; i++) {
			Button b = (Button) cs.getCtrl(i);
			if (b != null) {
				// The first category button gets image 40026, the rest 40025; buttons beyond the
				// three categories get empty text.
				b.setImage(new ImagePointer(i == 36021 ? 40026 : 40025));
				b.setText(i - 36021 < SKILL_CATS.length ? SKILL_CATS[i - 36021] : "");
			}
		}
		// Variable 1 holds the selected category button id; skillSelPag subtracts 36021 from it to
		// get the category.
		cs.getVarAt(1).setType(36021);
		listSkills(cs, 0);
	}
	//标签页切换或技能表变化: 重列当前类别
	public void skillSelPag(CustomScreen cs) {
		int cat = cs.getVarAt(1).getData() - 36021;
		listSkills(cs, cat < 0 ? 0 : cat);
	}
	/** 类别 i 有已学技能时列出并返回 true */
	public boolean UPSKill(int i) {
		CustomScreen cs = CtrlManager.QueryCustomScreen(CtrlManager.CTRL_SKILLLIST_WND);
		return cs != null && listSkills(cs, i);
	}
	private boolean listSkills(CustomScreen cs, int cat) {
		// Keeps learned skill records (with a string name at 21) whose field 4 equals cat, three
		// cells per skill.
		Grid g = (Grid) cs.getCtrl(36031);
		Vector v = new Vector();
		for (int i = 0; EntityManager.m_skillLearnLook != null && i < EntityManager.m_skillLearnLook.size(); i++) {
			MyDataType[] sk = (MyDataType[]) EntityManager.m_skillLearnLook.elementAt(i);
			if (sk.length > 21 && sk[21] instanceof MyString && sk[4].getData() == cat) v.addElement(sk);
		}
		g.clear();
		g.tensileGridAmount(v.size() * 3, false);
		for (int i = 0; i < v.size(); i++) {
			MyDataType[] sk = (MyDataType[]) v.elementAt(i);
			Button icon = new Button("", 0, 0);
			icon.setImage(skillImg(sk[1].getData()));
			icon.upID = sk[1].getData();
			g.setGridObj(icon, i * 3);
			Button name = new Button(sk[21].toString(), Const.colorValArray[6], 0);
			name.upID = sk[2].getData() + 1;	// 升级的目标等级
			name.downID = sk[1].getData();
			g.setGridObj(name, i * 3 + 1);
			// The third cell shows level/maximum from fields 2 and 19, e.g. "Lv3/10".
			g.setGridObj(new Button("Lv" + sk[2].getData() + "/" + sk[19].getData(), Const.colorValArray[0], 0), i * 3 + 2);
		}
		g.setSel(0);
		return v.size() > 0;
	}
	private MyDataType[] selSkill(CustomScreen cs) {
		// The skill id is taken from the name cell's downID, then its record is looked up in the
		// learned list.
		ScreenBase sb = CustomScreen.getScreenBase(cs, 36031, 1001);
		return sb == null ? null : EntityManager.getSkillData(sb.downID, EntityManager.m_skillLearnLook);
	}
	//mode 1: 从菜单打开技能界面
	public void skillListOkCtrl(CustomScreen cs, int mode, int key) {
		// With no window, this only opens one and returns.
		if (cs == null) {
			cs = CtrlManager.openCtrl(CtrlManager.CTRL_SKILLLIST_WND);
			cs.titleCtrl(Const.text_str[48]);
			return;
		}
		MyDataType[] sk = cs.getfocusedID() == 36031 ? selSkill(cs) : null;
		// With no skill selected, only the skill-learning and shortcut entries are offered.
		if (sk == null) {
			Engine.createMenu(new String[]{Const.button_str[26], SHORTCUT}, cs);
			return;
		}
		// Copies the chosen skill into preview grid 36030 before the menu opens.
		Grid sel = (Grid) cs.getCtrl(36030);
		Button icon = new Button("", 0, 0);
		icon.setImage(skillImg(sk[1].getData()));
		sel.setGridObj(icon, 0);
		Button name = new Button(sk[21] + " Lv" + sk[2].getData(), Const.colorValArray[6], 0);
		name.downID = sk[1].getData();
		sel.setGridObj(name, 1);
		Engine.createMenu(new String[]{Const.button_str[2], "升级", Const.button_str[26], SHORTCUT}, cs);
	}
	public void skillListMenu(CustomScreen cs, int eventID) {
		String cmd = m_Engine.getMenuSelStr(10);
		if (cmd.equals(Const.button_str[26])) {
			m_Business.openSkillLL(null, 0, 0);
			return;
		} else if (cmd.equals(SHORTCUT)) {
			openShortCutWnd(null, 1);
			return;
		}
		MyDataType[] sk = selSkill(cs);
		if (sk == null) return;
		if (cmd.equals(Const.button_str[2])) {
			PacketProcess.getInstance().createPacket(1032, new MyByte((byte) 8), new MyInteger(sk[1].getData()), new MyByte((byte) 0));
			MyGameCanvas.setConnectNowTime(true, false);
		} else if (cmd.equals("升级")) {
			// Upgrading is refused at or above the maximum in field 19; otherwise the cost from
			// field 20 is confirmed through event cs.id + 2.
			if (sk[2].getData() >= sk[19].getData()) {
				CtrlManager.MessageBox("【" + sk[21] + "】已到最高等级");
			} else {
				CtrlManager.EditBox("升级【" + sk[21] + "】到 " + (sk[2].getData() + 1) + " 级需要 " + sk[20].getData() + " 银两，确定吗？",
						"", cs.id + 2, -1, false, cs, null);
			}
		}
	}
	//技能分类(35)
	public void skillSortLeftCtrl(CustomScreen cs) {
		ScreenBase sb = CustomScreen.getScreenBase(cs, 35001, 1000);
		if (cs.getfocusedID() == 35001 && sb != null && cs.getVarAt(0).getData() == 2) {	// 帮派技能 (页 1604/37): 如帮派科技窗 59 的确定, 其余列表类型 -> 1604/39(id, 页, 行)
			PacketProcess.getInstance().createPacket(1604, new MyShort((short) 39), new MyInteger(sb.upID), cs.getPageData(1002), cs.getPageData(1001));
		} else if (cs.getfocusedID() == 35001 && sb != null) {
			// Any other list type gets the view/learn menu for the selected row.
			Engine.createMenu(new String[]{Const.button_str[2], "学习"}, cs);
		}
	}
	public void skillSortmeun(CustomScreen cs) {
		String cmd = m_Engine.getMenuSelStr(10);
		ScreenBase sb = CustomScreen.getScreenBase(cs, 35001, 1000);
		if (sb == null) return;
		if (cmd.equals(Const.button_str[2])) {
			PacketProcess.getInstance().createPacket(1032, new MyByte((byte) 8), new MyInteger(sb.upID), new MyByte((byte) 0));
		} else if (cmd.equals("学习")) {
			// Learn sends 1103/62 with the skill id twice and the grid id 35001.
			PacketProcess.getInstance().createPacket(1103, new MyShort((short) 62), new MyInteger(sb.upID),
					new MyInteger(sb.upID), new MyInteger(35001));
		}
		// The connection wait starts even when the choice matched neither entry.
		MyGameCanvas.setConnectNowTime(true, false);
	}
	//生活技能(51)
	public CustomScreen openSkillLiveListWnd(CustomScreen cs, int tab) {
		if (cs == null) cs = CtrlManager.openCtrl(CtrlManager.CTRL_SKILL_LIVE_LIST_WND);
		cs.titleCtrl(Const.text_str[60]);
		StringList l = (StringList) cs.getCtrl(51004);
		// The tab is selected only if the list has that many entries; the list is then requested.
		if (l != null && tab < l.getAmount_()) l.setSel(tab);
		skillLiveListWndPacket(cs);
		return cs;
	}
	public void skillLiveListWndPacket(CustomScreen cs) {
		Grid g = (Grid) cs.getCtrl(51006);
		if (g == null) return;
		g.clear();
		// Registers paging of grid 51006 on request 1103/69 with the selected tab as a byte, then
		// loads page 0.
		cs.initPageData(51006, 1103, 69, g.getSelMaxLine(), new MyDataType[]{new MyByte((byte) listSel(cs, 51004))});
		cs.notifyFlushPage(0);
	}
	public void skillLiveListWndLeftCtrl(CustomScreen cs) {
		if (cs.getfocusedID() == 51006 && CustomScreen.getScreenBase(cs, 51006, 1000) != null) {
			Engine.createMenu(new String[]{Const.button_str[2], "学习"}, cs);
		}
	}
	public void skillLiveListWndMenuComm(CustomScreen cs) {
		String cmd = m_Engine.getMenuSelStr(10);
		ScreenBase sb = CustomScreen.getScreenBase(cs, 51006, 1000);
		if (sb == null) return;
		if (cmd.equals(Const.button_str[2])) {
			PacketProcess.getInstance().createPacket(1032, new MyByte((byte) 8), new MyInteger(sb.upID), new MyByte((byte) 0));
		} else if (cmd.equals("学习")) {
			PacketProcess.getInstance().createPacket(1103, new MyShort((short) 62), new MyInteger(sb.upID),
					new MyInteger(sb.upID), new MyInteger(51006));
		}
		MyGameCanvas.setConnectNowTime(true, false);
	}
	//观察界面(9)的按钮: 发送保存的请求模板
	public void UpdateskillLiveList(CustomScreen cs) {
		// Variable 0 may hold a stored request: if so it is sent and the window closes; otherwise
		// the window closes and the life-skill list opens at tab 0.
		Object o = cs._getVarAt(0);
		if (o instanceof MyDataType[]) {
			PacketProcess.getInstance().createPacekt((MyDataType[]) o, 0);
			MyGameCanvas.setConnectNowTime(true, false);
			CtrlManager.closeCtrl(CtrlManager.CTRL_SEESCREEN_WND);
		} else {
			CtrlManager.closeCtrl(CtrlManager.CTRL_SEESCREEN_WND);
			openSkillLiveListWnd(null, 0);
		}
	}
	//技能加速
	public void UpdateskillAcce(CustomScreen cs) {
		// A stored request is sent if present; the view window closes either way.
		Object o = cs._getVarAt(0);
		if (o instanceof MyDataType[]) {
			PacketProcess.getInstance().createPacekt((MyDataType[]) o, 0);
			MyGameCanvas.setConnectNowTime(true, false);
		}
		CtrlManager.closeCtrl(CtrlManager.CTRL_SEESCREEN_WND);
	}
	//树形列表展开/收起
	public void skillListopen(CustomScreen cs, int ctrlID, boolean open) {
		// The row's button shows "-" when open and "+" when closed; the control just after it
		// (ctrlID + 1) is shown or hidden to match.
		Button b = (Button) CustomScreen.getScreenBase(cs, ctrlID, 0);
		if (b != null) b.setText(open ? "-" : "+");
		if (open) cs.activeCtrl(ctrlID + 1, false);
		else cs.disactiveCtrl(ctrlID + 1);
	}
	//任务信息插入聊天
	public void getTaskInfo(StringBuffer buf, String name, int id) {
		// Wraps the name in 【】, the same marking used for item names put into chat.
		Utils.AppendStr(buf, "【");
		Utils.AppendStr(buf, name);
		Utils.AppendStr(buf, "】");
	}

	/////////////////////////////////////////////////////////////////
	//系统设置(23): 第0页 显示, 第1页 游戏, 每行 名称：值
	private static final String[][] SYS_ITEMS = {
		{"血条显示", "状态文字", "NPC名字", "消息行数", "小地图", "视野范围", "名字边框"},
		{"PK邀请", "拒绝组队邀请", "优先选择敌人", "帮助提示", "自动补给"}};
	private static String onOff(boolean b) {
		return b ? "开" : "关";
	}
	/**
	 * A row's index is also the upID on its buttons and the case number used here and in the
	 * handlers. Toggles show 开/关 and numeric settings show their number; game row 4 (auto-supply)
	 * has no value.
	 */
	private static String sysValue(int tab, int i) {
		if (tab == 0) {
			switch (i) {
			case 0: return onOff(GameScreen.m_showDrawLife);
			case 1: return onOff(GameScreen.m_showstateword);
			case 2: return onOff(GameScreen.m_showNpcName);
			case 3: return "" + GameScreen.m_MagAmount;
			case 4: return "" + Utils.MiniMapType;
			case 5: return "" + MapObject.m_viewRange;
			default: return "" + MapObject.nameColorIndex;
			}
		}
		switch (i) {
		case 0: return onOff(Business.isaskPkOPpen);
		case 1: return onOff(User.refuseOtherAskJoinTeam);
		case 2: return onOff(GameScreen.m_selectFoe);
		case 3: return onOff(GameScreen.m_showHelp);
		default: return "";
		}
	}
	public CustomScreen openSystemSetWnd(CustomScreen cs) {
		if (cs == null) cs = CtrlManager.openCtrl(CtrlManager.CTRL_SYSTEMSET_WND);
		StringList l = (StringList) cs.getCtrl(23008);
		// The tab labels are added only while the list has fewer than two entries, so rebuilding
		// keeps the selected tab.
		if (l != null && l.getAmount_() < 2) {
			l.clear();
			l.addStringArray(new String[]{"显示", "游戏"});
			l.setSel(0);
		}
		int tab = listSel(cs, 23008) == 0 ? 0 : 1;
		ScreenBase sb = cs.getCtrl(23003);
		if (sb instanceof Grid) {
			Grid g = (Grid) sb;
			int cols = Math.max(1, g.getSelMaxCol());
			g.clear();
			g.tensileGridAmount(SYS_ITEMS[tab].length * cols, false);
			for (int i = 0; i < SYS_ITEMS[tab].length; i++) {
				String v = sysValue(tab, i);
				// Single-column grids merge name and value as 名称：值; wider grids put the value in
				// the next cell.
				Button b = new Button(cols > 1 ? SYS_ITEMS[tab][i] : SYS_ITEMS[tab][i] + (v.equals("") ? "" : "：" + v),
						Const.colorValArray[0], 0);
				b.upID = i;
				g.setGridObj(b, i * cols);
				if (cols > 1) {
					Button bv = new Button(v, Const.colorValArray[4], 0);
					bv.upID = i;
					g.setGridObj(bv, i * cols + 1);
				}
			}
		}
		return cs;
	}
	private static final String[] SYS_NUM = {"0", "1", "2", "3", "4"};
	public void systemSetLeftCtrl(CustomScreen cs) {
		if (cs.getfocusedID() != 23003) return;
		ScreenBase sb = CustomScreen.getScreenBase(cs, 23003, 1000);
		if (sb == null) return;
		int tab = listSel(cs, 23008) == 0 ? 0 : 1;
		int i = sb.upID;
		// Display rows 3 and up are numeric and pick 0..4 from a menu, which sysSetMenuComm
		// handles.
		if (tab == 0 && i >= 3) {
			Engine.createMenu(SYS_NUM, cs);	// 数值类选项
			return;
		}
		// Game row 4 opens the auto-supply window instead of toggling.
		if (tab == 1 && i == 4) {
			openAutoAddWnd();
			return;
		}
		// The remaining rows flip a flag (display rows 0..2, game rows 0..3); each change is saved
		// and the grid rebuilt.
		if (tab == 0) {
			if (i == 0) GameScreen.m_showDrawLife = !GameScreen.m_showDrawLife;
			else if (i == 1) GameScreen.m_showstateword = !GameScreen.m_showstateword;
			else GameScreen.m_showNpcName = !GameScreen.m_showNpcName;
		} else {
			if (i == 0) Business.isaskPkOPpen = !Business.isaskPkOPpen;
			else if (i == 1) User.refuseOtherAskJoinTeam = !User.refuseOtherAskJoinTeam;
			else if (i == 2) GameScreen.m_selectFoe = !GameScreen.m_selectFoe;
			else GameScreen.m_showHelp = !GameScreen.m_showHelp;
		}
		Engine.saveSystemSetRms();
		openSystemSetWnd(cs);
	}
	public void sysSetMenuComm(CustomScreen cs) {
		int v = m_Engine.getMenuSelIndex(10);
		ScreenBase sb = CustomScreen.getScreenBase(cs, 23003, 1000);
		if (sb == null || v < 0) return;
		// systemSetLeftCtrl opens this menu only for display rows 3 and up, so the row's upID
		// alone picks the setting.
		switch (sb.upID) {
		// A message line count of 0 is stored as 1.
		case 3: GameScreen.m_MagAmount = v == 0 ? 1 : v; break;
		case 4: Utils.MiniMapType = (byte) v; break;
		case 5: MapObject.m_viewRange = (byte) v; break;
		case 6: MapObject.nameColorIndex = v; break;
		default: return;
		}
		Engine.saveSystemSetRms();
		openSystemSetWnd(cs);
	}

	/////////////////////////////////////////////////////////////////
	//自动补给(17): [0]自动(>10000)/[2]物品类型 [1]名字 [3]血量比例(0:100 1:75 2:50 3:25 4:关); 4..7 为法力
	private static final String[] AUTO_PERCENT = {"100%", "75%", "50%", "25%", "关闭"};
	private CustomScreen openAutoAddWnd() {
		// Opened from system settings, game row 4.
		CustomScreen cs = CtrlManager.openCtrl(CtrlManager.CTRL_AUTOADD_WND);
		cs.titleCtrl("自动补给");
		flushAutoAddWnd(cs);
		return cs;
	}
	private void flushAutoAddWnd(CustomScreen cs) {
		MyDataType[] d = GameScreen.m_AutoAddDate;
		// Loads the stored settings the first time, while slot 0 is still null.
		if (d[0] == null) Engine.loadSystemSetRms_AutoAdd();
		for (int k = 0; k < 2; k++) {
			// k 0 is life (slots 0..3, cells 17005/17006) and k 1 is mana (slots 4..7, cells
			// 17007/17008).
			setAutoCell(cs, 17005 + k * 2, d[k * 4 + 1].toString());
			int p = d[k * 4 + 3].getData();
			// A percent index outside 0..4 is shown as 100%.
			setAutoCell(cs, 17006 + k * 2, AUTO_PERCENT[p >= 0 && p < 5 ? p : 0]);
		}
	}
	private static void setAutoCell(CustomScreen cs, int id, String s) {
		ScreenBase sb = cs.getCtrl(id);
		if (sb instanceof Grid) {
			Grid g = (Grid) sb;
			// In a grid the text goes in column 1 when there are at least two columns, otherwise
			// in cell 0.
			int col = g.getSelMaxCol() > 1 ? 1 : 0;
			g.setGridObj(new Button(s, Const.colorValArray[0], 0), col);
		} else if (sb instanceof Button) {
			((Button) sb).setText(s);
		}
	}
	public void AutoAddWndLeftCtrl(CustomScreen cs) {
		int id = cs.getfocusedID();
		// Name cells offer an automatic choice or picking from the bag (text 9); percent cells
		// offer the five levels.
		if (id == 17005 || id == 17007) {
			Engine.createMenu(new String[]{Const.text_str[147] + (id == 17005 ? Const.text_str[149] : Const.text_str[148]),
					Const.text_str[9]}, cs);
		} else if (id == 17006 || id == 17008) {
			Engine.createMenu(AUTO_PERCENT, cs);
		}
	}
	public void AutoAddWndMenu(CustomScreen cs) {
		int id = cs.getfocusedID();
		// Mana cells write from slot 4, life cells from slot 0.
		int base = (id == 17007 || id == 17008) ? 4 : 0;
		MyDataType[] d = GameScreen.m_AutoAddDate;
		if (id == 17006 || id == 17008) {
			int v = m_Engine.getMenuSelIndex(10);
			if (v < 0) return;
			// The menu index goes straight into the slot, e.g. 2 means 50%.
			d[base + 3] = new MyInteger(v);
		} else {
			String cmd = m_Engine.getMenuSelStr(10);
			if (cmd.equals(Const.text_str[9])) {
				// The bag choice opens the picker; updateAutoAddWnd stores the pick when it
				// arrives.
				_createBag(1, cs, 0, null, -1);
				return;
			}
			// The automatic choice stores the fixed code 102206 for life or 102207 for mana, the
			// menu text as name, and type id 0.
			d[base] = new MyInteger(base == 0 ? 102206 : 102207);
			d[base + 1] = new MyString(cmd);
			d[base + 2] = new MyInteger(0);
		}
		Engine.saveSystemSetRms_AutoAdd();
		flushAutoAddWnd(cs);
	}
	//背包选中药品
	public void updateAutoAddWnd(CustomScreen cs, int ctrlID) {
		ItemEx it = get_bag_item(true);
		if (it == null) return;
		// Only ctrlID 17007 selects the mana slots; any other id writes the life slots. Slot 0 or
		// 4 is set to 0, and the item's name and type id fill the rest.
		int base = ctrlID == 17007 ? 4 : 0;
		MyDataType[] d = GameScreen.m_AutoAddDate;
		d[base] = new MyInteger(0);
		d[base + 1] = new MyString(it.m_Name);
		d[base + 2] = new MyInteger(it.itemTypeID);
		Engine.saveSystemSetRms_AutoAdd();
		flushAutoAddWnd(cs);
	}

	/////////////////////////////////////////////////////////////////
	//快捷栏
	public static ImagePointer getShortCutImg(int code, boolean big) {
		// The millions digit selects the kind: 8 binds an item type id and 9 a skill id, both in
		// the lower six digits; e.g. 9000101 draws skillImg(101). Anything else, or an item type
		// without an image, gets image 5610000.
		int type = code / 1000000;
		if (type == 8) {
			ImagePointer ip = ItemEx.getItemTypeImageIndex(code % 1000000);
			if (ip != null) return ip;
		} else if (type == 9) {
			return skillImg(code % 1000000);
		}
		return new ImagePointer(5610000);
	}
	//快捷栏按下 (slot 28..35)
	public void notify_shortCut_event(int slot) {
		if (slot < 28 || slot > 35 || EntityManager.s_pUser == null) return;
		// Looks up the slot's entry in the current shortcut vector.
		MyDataType[] unit = EntityManager.getShortCutDB(slot, EntityManager.getShortCutVector());
		if (unit == null) return;
		int type = unit[0].getData() / 1000000;
		MyDataType[] skill = null;
		if (type == 8) {
			// Item entries find a bag item by the type id in [3]; an item without skill data is
			// simply used through 1009/1.
			ItemEx it = EntityManager.getItemByTypeID(unit[3].getData(), EntityManager.itemDB, true);
			if (it == null) return;
			skill = it.m_skillInfo;
			if (skill == null) {
				PacketProcess.getInstance().createPacket(1009, new MyShort((short) 1), new MyInteger(it.m_ID),
						new MyByte((byte) 0), new MyShort((short) 0), new MyInteger(1));
				return;
			}
		} else if (type == 9) {
			skill = EntityManager.getSkillData(unit[3].getData(), EntityManager.m_skillLearnLook);
		}
		// 对敌/他人的技能用在当前目标上, 对自己的 (类型 3, 物品) 用在自己身上
		if (skill == null) return;
		MapObject t = MapObject.getFocusedMapObject();
		// Also falls back to the user when nothing is focused.
		if (t == null || type == 8 || BattleBusiness.getSkillTargetType(skill) == 3) t = EntityManager.s_pUser;
		MapEx.gotoTalkNpc(t, skill);
	}
	//快捷设置(122): tab 0 普通, 1 切磋
	public CustomScreen openShortCutWnd(CustomScreen cs, int type) {
		if (cs == null) cs = CtrlManager.openCtrl(CtrlManager.CTRL_SHORTCUTS_1_WND);
		cs.titleCtrl(SHORTCUT);
		StringList l = (StringList) cs.getCtrl(122004);
		// The two tab labels are added only while the list is empty.
		if (l != null && l.getAmount_() == 0) l.addStringArray(new String[]{"普通", "切磋"});
		shortCutWndInit_1(cs);
		return cs;
	}
	private static int shortCutGrid(CustomScreen cs) {
		// Uses grid 122005 when that control is a grid, otherwise 122003.
		return cs.getCtrl(122005) instanceof Grid ? 122005 : 122003;
	}
	public void shortCutWndInit_1(CustomScreen cs) {
		int gid = shortCutGrid(cs);
		Grid g = (Grid) cs.getCtrl(gid);
		if (!(cs.getCtrl(gid) instanceof Grid)) return;
		int cols = Math.max(1, g.getSelMaxCol());
		// Tab 0 shows the normal set; any other tab shows the battle set.
		Vector v = listSel(cs, 122004) == 0 ? EntityManager.m_shortCutDB : EntityManager.m_shortCutDB_battle;
		g.clear();
		// The grid always holds eight slots, 28..35, labelled 1..8; an empty slot uses code 0,
		// which getShortCutImg draws as the default image.
		g.tensileGridAmount(8 * cols, false);
		for (int i = 0; i < 8; i++) {
			MyDataType[] d = EntityManager.getShortCutDB(28 + i, v);
			Button b = new Button("", 0, 0);
			b.setImage(getShortCutImg(d == null ? 0 : d[0].getData(), true));
			b.upID = 28 + i;
			b.downID = d == null ? 0 : d[3].getData();
			g.setGridObj(b, i * cols);
			if (cols > 1) g.setGridObj(new Button("" + (i + 1), Const.colorValArray[0], 0), i * cols + 1);
		}
	}
	public void shortCutWndLeftCtrl_1(CustomScreen cs) {
		int gid = shortCutGrid(cs);
		if (cs.getfocusedID() == gid && CustomScreen.getScreenBase(cs, gid, 1000) != null) {
			// Selecting a slot opens the picker with masks 1 and 65536; focus anywhere except the
			// tab list asks to save, answered as event cs.id + 2.
			_createBag(1 | 65536, cs, 0, null, -1);
		} else if (cs.getfocusedID() != 122004) {
			CtrlManager.EditBox("是否保存快捷设置？", "", cs.id + 2, -1, false, cs, null);
		}
	}
	//把背包选中对象设置到快捷栏
	public void shortCutWndBagCommand(CustomScreen cs, Object o) {
		ScreenBase sb = CustomScreen.getScreenBase(cs, shortCutGrid(cs), 1000);
		if (sb == null || o == null) return;
		// The slot is the selected cell's upID, 28..35.
		int slot = sb.upID, code, id;
		if (o instanceof ItemEx) {
			id = ((ItemEx) o).itemTypeID;
			// Items bind as 8000000 plus the type id mod 1000000, skill arrays as 9000000 plus [1]
			// mod 1000000, e.g. skill 101 gives 9000101.
			code = 8000000 + id % 1000000;
		} else if (o instanceof MyDataType[]) {
			id = ((MyDataType[]) o)[1].getData();
			code = 9000000 + id % 1000000;
		} else {
			return;
		}
		boolean battle = listSel(cs, 122004) != 0;
		Vector v = battle ? EntityManager.m_shortCutDB_battle : EntityManager.m_shortCutDB;
		MyDataType[] old = EntityManager.getShortCutDB(slot, v);
		// Replaces the slot's existing entry rather than adding a second one.
		if (old != null) v.removeElement(old);
		v.addElement(new MyDataType[]{new MyInteger(code), new MyInteger(slot), new MyInteger(0), new MyInteger(id)});
		// 1523/5|10: 设置快捷格(格子, 绑定码, id)
		PacketProcess.getInstance().createPacket(1523, new MyByte((byte) (battle ? 10 : 5)), new MyByte((byte) slot),
				new MyInteger(code), new MyInteger(id));
		// The main-screen bar and this grid are refreshed from the local change; the server is not
		// awaited.
		GameScreen.getInstance().setShortcutImg();
		shortCutWndInit_1(cs);
	}

	/////////////////////////////////////////////////////////////////
	//装备修理与镶宝(25): 标签 0 修理 (结果在窗口 18), 1 镶嵌背包里的宝石; 表格列出身上与背包里的装备
	private static final String REPAIR = "修理镶嵌", SHORTCUT = "快捷设置";
	public CustomScreen openEquipRepairWnd(CustomScreen cs, int tab) {
		if (cs == null) cs = CtrlManager.openCtrl(CtrlManager.CTRL_EQUIPREAPIR_WND);
		cs.titleCtrl(REPAIR);
		// Used here only to select the tab, since 25012 is not the list that gets synTabs labels.
		itctrl_add_title(cs, tab, 0, 0, 25012);
		reloadEquipReapirWnd(cs, true);
		return cs;
	}
	public void reloadEquipReapirWnd(CustomScreen cs, boolean flush) {
		// For window 25 the grid lists worn equipment, then equipment in the bag.
		_reLoadBagObject(cs, 25015, 25012, 0, -1, -1);
	}
	public void equipRepairLeftCtrl(CustomScreen cs) {
		ScreenBase sb = CustomScreen.getScreenBase(cs, 25015, 1000);
		// Acts only on a selected cell of grid 25015; any tab other than 0 sends the inlay
		// request.
		if (cs.getfocusedID() != 25015 || sb == null) return;
		// 1009/20 修理, 1009/21 镶嵌 (物品 id)
		CmdProcessor.sendItemCmdPacket((short) (listSel(cs, 25012) == 0 ? 20 : 21), sb.upID, 0, (byte) 0, (short) 0, (short) 0, 0);
		MyGameCanvas.setConnectNowTime(true, false);
	}
	//状态界面左右键: 切换标签
	public void updatePetstatusWnd(CustomScreen cs, int key) {
		// The tab control is the window id + 3 and must hold focus; key 0 reloads directly, and
		// other keys reload only when wndTabcontrol returns true.
		int tab = cs.id + 3;
		if (cs.getCtrl(tab) == null || cs.getfocusedID() != tab) return;
		if (key == 0 || CustomScreen.wndTabcontrol(cs, key, tab)) m_Business.playerStatusInit(cs, true);
	}
	//排行榜/首福利(39)
	public CustomScreen tabFirst(CustomScreen cs, int tab) {
		if (cs == null) cs = CtrlManager.openCtrl(CtrlManager.CTRL_FIRSTSYSTEM_WND);
		cs.titleCtrl(tab == 1 ? "排行榜" : Const.text_str[66]);
		StringList l = (StringList) cs.getCtrl(39002);
		if (l != null && tab < l.getAmount_()) l.setSel(tab);
		// Variable 0 keeps the requested tab, while firstOk requests by the list selection.
		cs.getVarAt(0).setType(tab);
		firstOk(cs, true);
		return cs;
	}
	public void firstOk(CustomScreen cs, boolean tabChange) {
		if (tabChange) {
			ScreenBase g = cs.getCtrl(39004);
			if (!(g instanceof Grid) || EntityManager.s_pUser == null) return;
			((Grid) g).clear();
			// Ranking pages come from request 1610 with sub-type 2 plus the tab, e.g. tab 1 uses
			// 3, carrying the user's id.
			cs.initPageData(39004, 1610, 2 + listSel(cs, 39002), ((Grid) g).getSelMaxLine(),
					new MyDataType[]{new MyInteger(EntityManager.s_pUser.getID())});
			cs.notifyFlushPage(0);
		} else if (cs.getfocusedID() == 39004) {
			ScreenBase sb = CustomScreen.getScreenBase(cs, 39004, 1000);
			// When not changing tabs, confirming a row with a positive upID opens that player's
			// status.
			if (sb != null && sb.upID > 0) m_Business.openPlayerStatus(null, 10, 0, new MyInteger(sb.upID));
		}
	}
	//访友: 访问好友庄园; 自己的庄园页: 确定 ▸ 建造
	public void manorOkCtrl(CustomScreen cs) {
		if (m_Engine.getMenuSelStr(10).equals("建造")) { // 自己的庄园 ▸ 建造: 当前地图窗 (48) 的建筑模式
			CtrlManager.closeCtrl(CtrlManager.CTRL_PAAVISYSTEM_WND);
			m_Business.currMapWndInit(null, 1);
			return;
		}
		if (cs.getfocusedID() != 38003) { // 庄园页上看的是自己的庄园 (var 0 主人): 菜单
			MyDataType owner = cs.getVarAt(0);
			// The build menu appears only when variable 0 holds the user's own id and tab 0 is
			// selected.
			if (owner != null && owner.getData() == EntityManager.s_pUser.getID() && ((StringList) cs.getCtrl(38002)).getSel() == 0)
				Engine.createMenu(new String[]{"建造"}, cs);
			return;
		}
		ScreenBase sb = CustomScreen.getScreenBase(cs, 38003, 1000);
		if (sb == null || sb.upID <= 0) return;
		// Visiting sends 1312/11 with the chosen row's id.
		PacketProcess.getInstance().createPacket(1312, new MyShort((short) 11), new MyInteger(sb.upID));
		MyGameCanvas.setConnectNowTime(true, false);
	}
	//boss掉落关注(90): 计时结束或按关闭 (9xx06) 收起那一格, 三格都收起时关窗; 确认物品格查看物品
	public boolean bossItemLeftCtrl(CustomScreen cs, int ctrlID) {
		if (ctrlID == 90006 || ctrlID == 90016 || ctrlID == 90026) {
			// Hides the five controls from ctrlID - 3 to ctrlID + 1, e.g. 90003..90007 for the
			// first close button; the visibility test then checks the last control of each group.
			for (int id = ctrlID - 3; id <= ctrlID + 1; id++) cs.disactiveCtrl(id);
			if (!cs.getCtrl(90007).isVisible() && !cs.getCtrl(90017).isVisible() && !cs.getCtrl(90027).isVisible())
				CtrlManager.closeCtrl(CtrlManager.CTRL_BOSSITEM_WND);
			// Returns true only when a detail request was sent.
			return false;
		}
		ScreenBase sb = CustomScreen.getScreenBase(cs, ctrlID, 1000);
		if (sb == null || sb.downID <= 0) return false;
		PacketProcess.getInstance().createPacket(1032, new MyByte((byte) 16), new MyInteger(sb.downID));
		return true;
	}

	/////////////////////////////////////////////////////////////////
	//其他玩家
	public static void lookMapObject() {
		MapObject obj = MapObject.getFocusedMapObject();
		if (obj == null) return;
		if (obj instanceof OtherPlayer && obj != EntityManager.s_pUser) {
			EntityManager.curOther = (OtherPlayer) obj;
			// Other players get menu 4 when bit 0 of the map type is set, else menu 3; non-players
			// and the user only get a name and level message.
			GameScreen.getInstance().createMenu((MapEx.getInstance().m_Type & 1) != 0 ? 4 : 3);
		} else {
			CtrlManager.MessageBox(obj.getName() + " Lv" + obj.getLevel());
		}
	}
	/** 玩家菜单命令, 已处理返回 true */
	public boolean playerMenuCommand(CustomScreen cs, int id, String name, String cmd) {
		if (cmd.equals(Const.button_str[2])) {
			m_Business.openPlayerStatus(null, 10, 0, new MyInteger(id));
		} else if (cmd.equals(Const.button_str[12])) {
			chatPrivate(name, "");
		} else if (cmd.equals(Const.button_str[23])) {
			m_Engine.applyFriend(id, name);
		} else if (cmd.equals(Const.button_str[22]) || cmd.equals(Const.text_str[68])) {
			m_Business.askForJoinTeam(new MyInteger(id));
		} else if (cmd.equals(Const.text_str[153])) {
			playerRelationCommand(id, 2);
		} else if (cmd.equals(Const.button_str[20])) {
			// Button string 20 sends 1056/1 with the player's id.
			PacketProcess.getInstance().createPacket(1056, new MyShort((short) 1), new MyInteger(id));
		} else {
			return false;
		}
		return true;
	}
	//关系操作(2: 切磋请求)
	public static void playerRelationCommand(int id, int type) {
		PacketProcess.getInstance().createPacket(1157, new MyShort((short) type), new MyInteger(id));
		MyGameCanvas.setConnectNowTime(true, false);
	}
}
