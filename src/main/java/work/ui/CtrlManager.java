/*
 * Keeps the game's open windows as a stack in a Vector whose last element is the top window, and
 * routes input, drawing and layout loading through that stack. Each window constant times 1000
 * forms a screen's id, and control ids carry their window the same way, so id / 1000 recovers the
 * window (28001 belongs to window 28). openCtrl loads a window from its layout file when it is not
 * yet in the stack, moves it to the top and may advance the server guide. updatefocused gives
 * input to the topmost visible window and records the topmost full window, and draw then paints
 * upward from there. A guide sequence, stepped through m_serverCtrlIndex, marks one control with
 * an arrow and a message.
 */
package work.ui;

import base.utils.MyBoolean;
import base.utils.MyDataType;
import base.utils.Utils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import work.api.ApiEventListener;
import work.api.Const;
import work.mainjt.Business;
import work.mainjt.BusinessTwo;
import work.mainjt.Engine;
import work.mainjt.MyGameCanvas;

/**
 * Holds no fields of its own; creating the singleton through getInstance runs Utils.initBoxImg
 * once.
 */
public class CtrlManager {

	/** 界面管理器对象 */
	private static CtrlManager s_ctrlMgr;

	/** 表示空ctrl窗口id */
	public static final int CTRL_NONE_WND = 0;

	/** 表示编辑框的窗口id */
	public static final int CTRL_EDITBOX_WND = 1;

	/** 表示登录界面id */
	public static final int CTRL_LOGIN_WND = 2;

	/** 表示游戏战斗主界面的窗口id */
	public static final int CTRL_GAMESCREEN_WND = 3;

	/** 表示游戏服务器选择id */
	public static final int CTRL_SEVERLIST_WND = 4;

	/** 表示游戏抽奖 Id */
	public static final int CTRL_LOTTERY_WND = 5;

	/** 表示对话窗口id */
	public static final int CTRL_NPCDIALOG_WND = 6;

	/** 表示人物状态窗口id */
	public static final int CTRL_PLAYERSTATUS_1_WND = 7;

	/** 表示守护状态窗口id */
	public static final int CTRL_PETSTATUS_WND = 8;

	/** 表示观察窗口id */
	public static final int CTRL_SEESCREEN_WND = 9;

	/** 表示创建人物id */
	public static final int CTRL_NEWROLE_WND = 10;

	/** 表示选择人物id */
	public static final int CTRL_SELROLE_WND = 11;

	/** 好友 */
	public static final int CTRL_FRIENDS_WND = 12;

	/** TEAM PK **/
	public static final int CTRL_TeamPK_WND = 13;

	/** 队伍窗口id */
	public static final int CTRL_TEAM_WND = 15;

	/** 建立队伍窗口id */
	public static final int CTRL_BUILDTEAM_WND = 16;

	/** 自动添加点窗口id */
	public static final int CTRL_AUTOADD_WND = 17;

	/** 装备修理窗口id */
	public static final int CTRL_EQUIPRATHER_WND = 18;

	/** 商店对话窗口id */
	public static final int CTRL_BUSINESS_1_WND = 20;

	/** 聊天窗口 */
	public static final int CTRL_CHATSCREEN_WND = 21;

	/** 聊天窗口 */
	public static final int CTRL_MONOGAMYCHAT_WND = 22;

	/** 系统设置 */
	public static final int CTRL_SYSTEMSET_WND = 23;

	/** 装备镶宝 */
	public static final int CTRL_EQUIPREAPIR_WND = 25;

	/** 宠物传功 */
	public static final int CTRL_PETTALEND_WND = 26;

	//货币分流菜单index
	public static final int CTRL_CURRENYMENU_WND = 28;

	/**
	 * Second and third levels of the currency menu; loadData builds both from window 28's layout
	 * file, and drawServerCtrlWnd looks up their controls 29001 and 30001 as 28001.
	 */
	public static final int CTRL_CURRENYMENU_LEVETWO_WND = 29;

	public static final int CTRL_CURRENYMENU_LEVETHREE_WND = 30;

	public static final int CTRL_SYNSYSTEMWARLIST_WND = 31;//栈杀选择界面

	public static final int CTRL_SYNSYSTEMWAR_WND = 32;//查看栈杀界面

	public static final int CTRL_SYNSYSTEM_WND = 33;//帮派管理界面

	public static final int CTRL_SYNSYSTEMLIST_WND = 34;//加入帮派申请列表界面

	public static final int CTRL_SKILLSORT_WND = 35;//技能分类界面

	public static final int CTRL_SKILLLIST_WND = 36;//技能列表界面

	public static final int CTRL_PAAVISYSTEM_WND = 38;//抄家

	public static final int CTRL_FIRSTSYSTEM_WND = 39;//首福利界面

	public static final int CTRL_SPECIALSHOP_WND = 40;//特价商店界面

	/** 师傅 */
	public static final int CTRL_MASTER_WND = 41;

	public static final int CTRL_ACHIEVEMENT_WND = 42;//成就

	public static final int CTRL_ACHIEVEMENT_DETAIL_WND = 43;//成就详细信息

	public static final int CTRL_MAPFINDROAD_WND = 45;//寻路

	public static final int CTRL_SECURITYLOCK_WND = 46;//密保

	public static final int CTRL_SECURITYPASSWORD_WND = 47;//密保

	public static final int CTRL_CURR_MAP_WND = 48;//小地图

	public static final int CTRL_MESSAGEBOX_WND = 50;// 消息弹出框的Id

	public static final int CTRL_SKILL_LIVE_LIST_WND = 51;// 生活技能界面Id

	public static final int CTRL_FORMULASHOW_WND = 56;// 配方界面Id

	public static final int CTRL_MADEEQUIP_1_WND = 57;// 打造装备Id

	public static final int CTRL_SYNTECHNOLOGY_WND = 59;// 战盟科技Id

	public static final int CTRL_LOGIN_TEMPO_WND = 61;// 选区弹出框Id

	public static final int CTRL_TASKMAIN_WND = 66;//任务导航主窗口

	public static final int CTRL_TASKDMSG_WND = 67;//任务导航选择窗口

	public static final int CTRL_AUCTIONEER_WND = 70;//拍卖基础页面

	public static final int CTRL_AUCTIONEERLIST_WND = 72;//拍卖信息列表页面

	public static final int CTRL_AUCTIONEERMONEY_WND = 73;//输入金额页面

	public static final int CTRL_WORLD_MAP_WND = 84;//世界地图

	public static final int CTRL_CALENDAR_LIST_WND = 88;//日历列表

	public static final int CTRL_CALENDAR_DETAIL_WND = 89;//日历内容详细

	public static final int CTRL_BOSSITEM_WND = 90;//boss掉落关注界面

	public static final int CTRL_JIEBAI_WND = 106;

	public static final int CTRL_PASSWORD_WND = 115;

	public static final int CTRL_ACCRCHG_CARD_WND = 78;

	public static final int CTRL_MSGWND_WND = 103;

	public static final int CTRL_MAILSEND_WND = 104;//发送邮件

	public static final int CTRL_MAILRECEIVE_WND = 105;//接收邮件

	public static final int CTRL_REGISTER_WND = 114;

	public static final int CTRL_ACCRCHG_WND = 77;// 元宝充值

	public static final int CTRL_LOGINHELP_WND = 110;//帮助提示

	public static final int CTRL_SYSHELP_WND = 118;//系统帮助

	public static final int CTRL_PASSWORD_SEPER_WND = 119;//特殊安全密码

	public static final int CTRL_ALLSERVER_RANK_WND = 123;//全服排行榜界面

	public static final int CTRL_SHORTCUTS_1_WND = 122;//快捷操作菜单

	public static final int CTRL_BAGSCREEN_1_WND = 93;//背包界面

	public static final int CTRL_EUDADVDES_WND = 94;//绕丹寻宝详细界面

	public static final int CTRL_ITCTRL_WND = 145;//事项备注界面

	public static final int CTRL_PETCTRL_WND = 146;

	//开始绘制的界面层级
	public static int DrawWnd_BegineIndex = 0;

	/**
	 * Guide steps, each a MyDataType array where [0] is the full control id to point at, [1] the
	 * selection given to it and [2] the message text. It must be non-null whenever
	 * m_serverCtrlIndex is 0 or more.
	 */
	public static Vector m_serverCtrlVec;

	/**
	 * Current guide step, or -1 when no guide is running.
	 */
	public static int m_serverCtrlIndex = -1;

	/**
	 * Window stack: index 0 is the bottom, and the last element is offered input first and drawn
	 * last.
	 */
	private static Vector m_setCustomScreen = new Vector(5);

	public static CtrlManager getInstance() {
		if (s_ctrlMgr == null) {
			s_ctrlMgr = new CtrlManager();
		}
		return s_ctrlMgr;
	}

	public CtrlManager() {
		Utils.initBoxImg();
	}

	/**
	 * 根据界面ID删除界面  
	 * @param bExist 为true时只将界面设为非激活,不删除
	 * @param bDelete 删除时是否销毁界面
	 */
	private static boolean removeCtrlScreen(int id, boolean bExist, boolean bDelete) {
		// Matches the full screen id (window × 1000) from the top down, acts only on the first
		// match and reports whether one was found; with bExist the screen stays in the stack, only
		// inactive.
		int size = m_setCustomScreen.size();
		CustomScreen pScreen = null; //界面对象
		for (int i = size - 1; i >= 0; i--) {
			pScreen = (CustomScreen) m_setCustomScreen.elementAt(i);
			if (pScreen != null && pScreen.id == id) {
				if (bExist) {
					pScreen.setActive(false);
				} else {
					if (bDelete) {
						pScreen.destroy();
					}
					m_setCustomScreen.removeElementAt(i);
					System.gc(); //每删除一个界面,做一次垃圾清理
				}
				return true;
			}
		}
		return false;
	}

	/** 获得顶层窗口ID */
	public static int getTopWnd() {
		// An empty stack reports 0, the same value as CTRL_NONE_WND.
		if (m_setCustomScreen.size() == 0) {
			return 0;
		}
		return ((CustomScreen) m_setCustomScreen.lastElement()).id / 1000;
	}

	/** 更新处理键盘 */
	public static void updatefocused(int serialKeyCode, int clickKeyCode, int mouseX, int mouseY) {
		// Only the first visible screen from the top is considered for input; whatever happens to
		// it, this flag drops and every screen below gets update(0, 0, -1, -1), that is, no keys
		// and a pointer at (-1, -1).
		boolean setFocused_First = true;//设置焦点
		try {
			int size = m_setCustomScreen.size();
			CustomScreen pScreen = null; //界面对象
			// Reset each frame and set below to the topmost full window's index so draw skips what
			// that window covers; 0 also means none found, which draws the whole stack.
			DrawWnd_BegineIndex = 0;
			// The second bound guards against updates that close windows and shrink the stack
			// during the loop.
			for (int i = size - 1; i >= 0 && i < m_setCustomScreen.size(); i--) {
				pScreen = (CustomScreen) m_setCustomScreen.elementAt(i);
				if (!pScreen.isVisible()) {
					continue;
				}
				if (setFocused_First == false) {
					pScreen.update(0, 0, -1, -1);
				} else {
					// When isCanUseServerCtrlWnd refuses the input, this screen is updated without
					// it and no screen below gets it either.
					if (!pScreen.isCanUseServerCtrlWnd(serialKeyCode, clickKeyCode, mouseX, mouseY)) {
						pScreen.update(0, 0, -1, -1);
						setFocused_First = false;
						continue;
					}
					// A nonzero result from ctrlMoveUpdate_Daggerd replaces the serial key code
					// for this update.
					int dragProcess = pScreen.ctrlMoveUpdate_Daggerd();
					if (dragProcess != 0) {
						serialKeyCode = dragProcess;
					} else if (serialKeyCode == 0 && clickKeyCode == 0) {
						if (MyGameCanvas.isPointerInWnd(mouseX, mouseY)) {
							if (pScreen.WndSystemKey(mouseX, mouseY)) {
								setFocused_First = false;
								continue;
							}
						}
					}
					notifyEventScreen(clickKeyCode, pScreen);
					// While a number key is down, the codes passed in are replaced by the canvas's
					// m_serialKeyCode and m_clickKeyCode, read after the listener has run.
					if (MyGameCanvas.numberKeyCode != 0) {
						serialKeyCode = MyGameCanvas.m_serialKeyCode;
						clickKeyCode = MyGameCanvas.m_clickKeyCode;
					}
					BusinessTwo.getBusiness().updateMsgCtrl();
					pScreen.update(serialKeyCode, clickKeyCode, mouseX, mouseY);
					setFocused_First = false;
				}
				// The update may have moved or closed the screen, so its index is looked up again;
				// because the scan runs top down, the first full window met is the topmost one and
				// later ones leave the index alone.
				if (m_setCustomScreen.contains(pScreen)) {
					i = m_setCustomScreen.indexOf(pScreen);
					if (isFullWnd(pScreen.id / 1000)) {
						if (DrawWnd_BegineIndex == 0) {
							DrawWnd_BegineIndex = i;
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/** 绘制界面 */
	public static void draw(Graphics g) {
		CustomScreen pScreen = null; //界面对象	

		// Relies on updatefocused having set DrawWnd_BegineIndex this frame; windows below that
		// index are not painted.
		for (int i = DrawWnd_BegineIndex; i < m_setCustomScreen.size(); i++) {
			pScreen = (CustomScreen) m_setCustomScreen.elementAt(i);
			if (!pScreen.isVisible()) {
				continue;
			}
			pScreen.draw(g);
		}
		// pScreen is now the last stack entry, visible or not, or null when the loop ran zero
		// times, so the guide hint is tied to the top window; messages are drawn over everything.
		drawServerCtrlWnd(pScreen, g);
		BusinessTwo.getBusiness().drawMessage(g);
	}

	private static void notifyEventScreen(int clickKeyCode, CustomScreen pScreen) {
		if (pScreen.listener == null) {
			return;
		}
		int numKey = MyGameCanvas.numberKeyCode;
		// Number keys are ignored while Key_State % 10 equals Key_Long.
		if (MyGameCanvas.Key_State % 10 == MyGameCanvas.Key_Long) {
			numKey = 0;
		}

		//判断是否按下键盘按钮
		if (numKey != 0) {
			// A number key from KEY_VALUE[9] to KEY_VALUE[18] becomes event 27 plus its distance
			// from KEY_VALUE[9], e.g. KEY_VALUE[9] + 3 gives 30; keys outside that range send
			// nothing, and click keys KEY_VALUE[7] and KEY_VALUE[8] send 37 and 38.
			if (MyGameCanvas.numberKeyCode >= Const.KEY_VALUE[9] && numKey <= Const.KEY_VALUE[18]) {
				numKey += 27;
				pScreen.notifyEventScreen(numKey - Const.KEY_VALUE[9], pScreen.listener);
			}
		} else if (clickKeyCode == Const.KEY_VALUE[7]) {
			pScreen.notifyEventScreen(37, pScreen.listener);
		} else if (clickKeyCode == Const.KEY_VALUE[8]) {
			pScreen.notifyEventScreen(38, pScreen.listener);
		}
	}

	//获取相应ID的界面
	public static CustomScreen QueryCustomScreen(int wnd_id) {
		int size = m_setCustomScreen.size();
		for (int i = size - 1; i >= 0; i--) {
			CustomScreen pScreen = (CustomScreen) m_setCustomScreen.elementAt(i);
			// Compares against wnd_id * 1000 and returns the topmost match, or null.
			if (pScreen != null && pScreen.getID() == wnd_id * 1000) {
				return pScreen;
			}
		}

		return null;
	}

	//打开窗口自定义
	public static CustomScreen openCtrl(int wnd_id) {
		// Uses collect-and-show and a blank CustomScreen as the template that the layout file
		// builds the window from.
		return openCtrl(wnd_id, OPEN_FOLD_AND_SHOW, new CustomScreen(0, 0, 0, -1));
	}

	//打开方式
	public static final byte OPEN_FOLD = 1; //收集
	public static final byte OPEN_SHOW = 2; //显示
	/**
	 * Bit flags: FOLD keeps the other windows in the stack and SHOW activates the window. The
	 * composed values reduce to 3, 1 and 2, so OPEN_FOLD_AND_UNSHOW equals OPEN_FOLD and
	 * OPEN_UNFOLD_AND_SHOW equals OPEN_SHOW.
	 */
	public static final byte OPEN_FOLD_AND_SHOW = OPEN_FOLD | OPEN_SHOW;//收集并显示
	public static final byte OPEN_FOLD_AND_UNSHOW = OPEN_FOLD & ~OPEN_SHOW;//收集 不显示
	public static final byte OPEN_UNFOLD_AND_SHOW = OPEN_SHOW & ~OPEN_FOLD;//不收集 显示

	public static CustomScreen openCtrl(int wnd_id, byte open_type, CustomScreen _param) {
		// Opening the login window also resets Engine.ConnectStatus to 0.
		if (wnd_id == CTRL_LOGIN_WND) {//登陆标识
			Engine.ConnectStatus = 0;
		}
		// Exactly 2 (OPEN_SHOW or OPEN_UNFOLD_AND_SHOW) first destroys every window, including the
		// game screen that closeAllScreen spares.
		if (OPEN_SHOW == open_type) {//如果只是显示
			closeAllScreen(CTRL_NONE_WND);//关闭所有界面
			closeCtrl(CTRL_GAMESCREEN_WND);//关闭游戏主页面
		}
		CustomScreen wnd = QueryCustomScreen(wnd_id);//定位查询界面
		boolean isOpened = wnd != null ? true : false;
		// Only a window not already in the stack is loaded, and windows 29 and 30 read window 28's
		// layout; with a null _param nothing is loaded and null is returned.
		if (!isOpened) {
			if (_param != null) {
				wnd = loadData(_param, (CTRL_CURRENYMENU_LEVETWO_WND == wnd_id || CTRL_CURRENYMENU_LEVETHREE_WND == wnd_id) ? CTRL_CURRENYMENU_WND : wnd_id);//加载数据
			}
		}
		if (wnd != null) {
			if (!isOpened) {
				ScreenBase.m_MovePy[wnd.id / 1000] = 0; // a window opened anew starts at its top
				wnd.onInit();//初始化
			}
			// Without the SHOW bit the window is pushed but inactive.
			wnd.setActive((open_type & OPEN_SHOW) != 0);//设置界面启动状态
			// Without the FOLD bit every other entry is dropped from the stack, not destroyed;
			// with it, an earlier entry of the same window is taken out so the append below moves
			// it to the top instead of adding a second copy.
			if ((open_type & OPEN_FOLD) == 0) {//先清除所有的界面
				m_setCustomScreen.removeAllElements();
			} else {
				removeCtrlScreen(wnd_id * 1000, false, false);//删除之前已经添加过的窗口
			}
			m_setCustomScreen.addElement(wnd);
			// Runs on every successful open so the guide can step forward when its next window
			// appears.
			setServerCtrlWnd(wnd);//推进服务器引导窗口的索引
		}
		return wnd;
	}

	//关闭所有界面
	public static void closeAllScreen(int reserveWnd_id) {
		CustomScreen pScreen = null; //界面对象
		int size = m_setCustomScreen.size();
		// Scans top down so removeElementAt does not shift entries not yet visited; the game
		// screen and reserveWnd_id survive, and CTRL_NONE_WND reserves nothing beyond the game
		// screen.
		for (int i = size - 1; i >= 0; i--) {
			pScreen = (CustomScreen) m_setCustomScreen.elementAt(i);
			if (pScreen.id != CTRL_GAMESCREEN_WND * 1000//锁定 界面
					&& reserveWnd_id * 1000 != pScreen.id) { //锁定不关闭
				if (pScreen != null) {
					pScreen.destroy(); //销毁界面
				}
				m_setCustomScreen.removeElementAt(i);
			}
		}
		System.gc();
	}

	//关闭界面
	public static boolean closeCtrl(int wnd_id) {
		// Destroys and removes the topmost screen of this window; returns false when none is open.
		return removeCtrlScreen(wnd_id * 1000, false, true);
	}

	//载入数据界面_layout
	private static CustomScreen loadData(CustomScreen wndScreen, int ctrl_id) {
		// The file name is "u" + layout id + ".ui", e.g. u28.ui for windows 28, 29 and 30.
		StringBuffer str_u = Utils.AppendStr(null, "u");
		Utils.AppendStr(str_u, ctrl_id);
		Utils.AppendStr(str_u, ".ui");//后缀_ui
		String fn = str_u.toString();

		DataInputStream dis = null;
		try {
			InputStream is = null;
			is = Utils.loadScriptFile(fn);
			dis = new DataInputStream(is);
			// A missing file yields null, so openCtrl opens nothing.
			if (is == null) {
				return null;
			}
		} catch (Exception e) {
		}

		CustomScreen pScreen = null;
		try {
			// The template's newCtrl reads the window's header from the stream and returns the
			// screen to fill; an exception counts as no screen.
			pScreen = loadMainScreen(wndScreen, dis);
		} catch (Exception e) {
		}
		if (pScreen == null) {
			try { dis.close(); } catch (IOException e) { }
			return null;
		}
		try {
			// One byte gives the control count, followed by that many control records. An error
			// part-way stops loading, yet the screen is still returned with the controls read so
			// far, and unread CtrlID entries stay 0.
			byte component_count = dis.readByte();
			pScreen.CtrlID = new int[component_count];
			for (int i = 0; i < component_count; i++) {
				pScreen.CtrlID[i] = loadScreen(pScreen, dis); //载入控件
			}
		} catch (Exception e) {
		}
		try { dis.close(); } catch (IOException e) { }

		return pScreen;
	}

	private static CustomScreen loadMainScreen(CustomScreen wndScreen, DataInputStream dis) throws IOException {
		return (CustomScreen) wndScreen.newCtrl(wndScreen, dis);
	}

	//载入控件
	private static int loadScreen(CustomScreen pScreen, DataInputStream dis) throws IOException {
		// Each record starts with an int control id and a byte type, and newScreen reads the rest;
		// the id is returned whether or not the type was recognized.
		int ctrl_id = dis.readInt();//控件名
		byte ctrl_type = dis.readByte();//控件类别
		ScreenBase pCtrl = newScreen(ctrl_id, ctrl_type, dis);

		if (pCtrl != null) {
			//位置
			pCtrl.setPospx((pCtrl.px - pScreen.offset_x) + pScreen.px, (pCtrl.py - pScreen.offset_y) + pScreen.py);
			short tensileType = 0; //控件距界面底部的距离
			// For controls with mode bit 0x8000000, tensileType holds screen height − py − control
			// height, taken after repositioning.
			if ((pCtrl.mode & 0x8000000) != 0) {
				tensileType = (short) (pScreen.height - pCtrl.py - pCtrl.height);
			}
			int ch = Math.max(pScreen.height, MyGameCanvas.ch);
			if ((0x8000000 & pCtrl.mode) != 0) {
				// On a screen with bit 0x200000 the control is stretched to ch − py − tensileType,
				// where ch is at least the canvas height. Example: screen height 300, canvas 320,
				// py 40 and height 100 give tensileType 160 and a new height of 320 − 40 − 160 =
				// 120. Grids (type 12) go through _tensileGridAmount instead.
				if ((pScreen.mode & 0x200000) != 0) {//垂直拉伸_height
					if (ctrl_type == 12) {
						((Grid) pCtrl)._tensileGridAmount(ch - pCtrl.py - tensileType, 11);
					} else {
						pCtrl.setWH(0, ch - pCtrl.py - tensileType);
					}
				}
			}
			pScreen.addCtrl(pCtrl);
		}
		return ctrl_id;
	}

	private static ScreenBase newScreen(int ctrl_id, byte ctrl_type, DataInputStream dis) throws IOException {
		// Type codes: 2 Button, 4 StringList, 7 Edit, 11 TextEx, 12 Grid; any other type gives
		// null.
		return ctrl_type == 2 ? Button.newCtrl(ctrl_id, ctrl_type, dis) : //按钮
				ctrl_type == 4 ? StringList.newCtrl(ctrl_id, ctrl_type, dis) : //列表
						ctrl_type == 7 ? Edit.newCtrl(ctrl_id, ctrl_type, dis) :
								ctrl_type == 11 ? TextEx.newCtrl(ctrl_id, ctrl_type, dis) :
										ctrl_type == 12 ? //区域
												Grid.newCtrl(ctrl_id, ctrl_type, dis) : null;
	}

	//弹出对话框_初始化()
	public static CustomScreen MessageBox(String uuid, String data, int mode, long lifetime) {
		CustomScreen pScreen = openCtrl(CTRL_MESSAGEBOX_WND);
		// setAddString returns a y value, and (ch − y) >> 1 halves the space left, so ch 320 and y
		// 100 place the box at 110.
		int y = Business.getBusiness().setAddString(uuid, data, mode, lifetime, pScreen);
		Business.getBusiness().setPospx((MyGameCanvas.ch - y) >> 1, pScreen);
		return pScreen;
	}

	public static CustomScreen MessageBox(String content) {
		// Clears m_msgTrue, then shows the text with an empty uuid, mode 112 and lifetime 3500.
		BusinessTwo.getBusiness().m_msgTrue = false;
		return MessageBox("", content, 112, 3500L);
	}

	//弹框
	public static CustomScreen EditBox(String title, String hint, int mode, int max_length, boolean isPwd,
			ApiEventListener listener, String[] values) {

		CustomScreen pScreen = QueryCustomScreen(CTRL_EDITBOX_WND);
		// An open edit box whose first variable is true blocks a new one and null is returned;
		// otherwise any old box is destroyed and a fresh one loaded. The cast expects that
		// variable to be a MyBoolean.
		if (pScreen != null && ((MyBoolean) pScreen.getVarAt(0)).bData) {
			return null;
		}
		closeCtrl(CTRL_EDITBOX_WND);

		pScreen = openCtrl(CTRL_EDITBOX_WND);
		Business.getBusiness().editShow(title, hint, mode, max_length, isPwd, listener, pScreen, values);

		// Clears the canvas's stored key codes, so the re-read in updatefocused yields no key.
		MyGameCanvas.m_serialKeyCode = 0;
		MyGameCanvas.m_clickKeyCode = 0;

		return pScreen;
	}

	public static void reSetEditBoxPos() {
		CustomScreen chatScreen;
		// Uses window 21, else 22. The edit box is removed and reinserted at the chat window's
		// index, which leaves it directly below the chat window in the stack.
		chatScreen = QueryCustomScreen(CTRL_CHATSCREEN_WND);
		if (chatScreen == null) {
			chatScreen = QueryCustomScreen(CTRL_MONOGAMYCHAT_WND);
		}
		if (chatScreen != null) {
			CustomScreen pScreen = QueryCustomScreen(CTRL_EDITBOX_WND);
			if (pScreen != null) {
				m_setCustomScreen.removeElement(pScreen);
				m_setCustomScreen.insertElementAt(pScreen, m_setCustomScreen.indexOf(chatScreen));
			}
		}
	}

	public static void setServerCtrlWnd(CustomScreen screen) {
		// Advances only when a step after the current one exists, the current step's window is
		// open and the opened screen belongs to the next step's window. Example: with step 0 at
		// 28001 and step 1 at 29003, opening window 29 while 28 is open moves the index from 0 to
		// 1.
		if (m_serverCtrlIndex >= 0 && m_serverCtrlIndex < m_serverCtrlVec.size() - 1) {
			MyDataType[] step = (MyDataType[]) m_serverCtrlVec.elementAt(m_serverCtrlIndex);
			int firstWnd = step[0].getData();
			if (QueryCustomScreen(firstWnd / 1000) != null) {
				if (screen.id / 1000 == ((MyDataType[]) m_serverCtrlVec.elementAt(m_serverCtrlIndex + 1))[0].getData() / 1000) {
					++m_serverCtrlIndex;
				}
			}
		}
	}

	//绘制服务器的提示
	private static void drawServerCtrlWnd(CustomScreen tempScreen, Graphics g) {
		if (tempScreen == null) {
			return;
		}
		if (m_serverCtrlIndex < 0) {
			return;
		}
		MyDataType[] step = (MyDataType[]) m_serverCtrlVec.elementAt(m_serverCtrlIndex);
		int ctrl = step[0].getData();
		int topWnId = tempScreen.id / 1000;
		// The hint shows only when the current step targets the top window.
		if (ctrl / 1000 != topWnId) {
			return;
		}
		// Matches loadData, which builds windows 29 and 30 from window 28's layout.
		if (ctrl == 29001 || ctrl == 30001) {
			ctrl = 28001;
		}
		ScreenBase ctrlKs = tempScreen.getCtrl(ctrl);
		if (ctrlKs != null) {
			String msg = step[2].toString();
			if (msg.equals("")) {
				return;
			}
			// Selects step[1] on the target, then measures arrow image 15 (half its m_imgw as
			// wControl) and a text box of string width + 9 by font height + 2.
			ctrlKs.setSel(step[1].getData());
			int wControl = Utils.m_ButtonImgBox[15].m_imgw / 2;
			int hControl = Utils.m_ButtonImgBox[15].getImageHeight();
			int xControl = ctrlKs.getmenuPosX();
			int yControl = ctrlKs.getmenuPosY() + 10;
			int wText = Const.fontSmall.stringWidth(msg) + 9;
			int hText = Const.m_fontHeight + 2;
			int offsetx = wText / 2;
			int offsety = hText;
			// The text box is centred on xControl + wControl and kept on screen, e.g. with cw 240,
			// xControl 200, wControl 8 and wText 80 the right end would reach 248, so xText
			// becomes 160.
			int xText = xControl - offsetx + wControl;//Text的坐标X
			if (xControl + offsetx + wControl > MyGameCanvas.cw) {//如果到屏幕的右边了
				xText = MyGameCanvas.cw - wText;
			} else { //如果正常
				if (xText < 0) {
					xText = 0;
				}
			}
			// On the game screen the control also gets a red double outline, and the +10 offset is
			// taken back.
			if (ctrl / 1000 == 3) {
				Utils.drawRectTwoLine(g, ctrlKs.px, ctrlKs.py, ctrlKs.width, ctrlKs.height, 0xff0000);
				yControl -= 10;
			}
			int yText = 0;
			// If arrow and text would run past the bottom, the arrow (flag 1) and text go above
			// yControl; otherwise the arrow (flag 0) sits at yControl with the text below. The
			// arrow shifts left by wControl when the control's px differs from its menu x.
			if (yControl + offsety + hControl > MyGameCanvas.ch) {
				Utils.m_ButtonImgBox[15]
						.draw(g,
								ctrlKs.px != xControl ? xControl - wControl : xControl,
								yControl - hControl, 1);
				g.setColor(0x3273FF);
				yText = yControl - offsety - hControl;
				g.fillRect(xText,
						yText,
						wText, Const.m_fontHeight + 2);
				g.setColor(0xffffff);
				g.drawString(msg,
						xText + 5,
						yText,//y
						0);
			} else {
				Utils.m_ButtonImgBox[15]
						.draw(g,
								ctrlKs.px != xControl ? xControl - wControl : xControl,
								yControl, 0);
				g.setColor(0x3273FF);
				yText = yControl + hControl;
				g.fillRect(
						xText,
						yText,
						wText, Const.m_fontHeight + 2);
				g.setColor(0xffffff);
				g.drawString(msg,
						xText + 5,
						yText,//y
						0);
			}
		} else {
			// A target control missing from its window drops the whole guide.
			freeServerCtrlVec();
		}
	}

	public static void freeServerCtrlVec() {
		// Both fields are reset together so m_serverCtrlVec is never read while null.
		m_serverCtrlVec = null;
		m_serverCtrlIndex = -1;
	}

	private static boolean isFullWnd(int wndId) {
		// Windows listed here count as overlays; any other id, new ones included, counts as full
		// and hides the stack beneath it from draw.
		if (CTRL_EDITBOX_WND == wndId) {
			return false;
		} else if (CTRL_GAMESCREEN_WND == wndId) {
			return false;
		} else if (CTRL_NPCDIALOG_WND == wndId) {
			return false;
		} else if (CTRL_BUILDTEAM_WND == wndId) {
			return false;
		} else if (CTRL_CURR_MAP_WND == wndId) {
			return false;
		} else if (CTRL_MESSAGEBOX_WND == wndId) {
			return false;
		} else if (CTRL_TASKMAIN_WND == wndId) {
			return false;
		} else if (CTRL_BOSSITEM_WND == wndId) {
			return false;
		} else if (CTRL_BAGSCREEN_1_WND == wndId) {
			return false;
		} else if (CTRL_MSGWND_WND == wndId) {
			return false;
		} else if (CTRL_CURRENYMENU_LEVETHREE_WND == wndId) {
			return false;
		} else if (CTRL_CURRENYMENU_WND == wndId) {
			return false;
		} else if (CTRL_CURRENYMENU_LEVETWO_WND == wndId) {
			return false;
		}
		return true;
	}
}
