package work.ui;

import base.draw.ISpriteEx;
import base.utils.MyByte;
import base.utils.MyDataType;
import base.utils.MyInteger;
import base.utils.MyLong;
import base.utils.MyShort;
import base.utils.MyString;
import base.utils.RMS;
import base.utils.Utils;
import java.util.Vector;
import work.api.ApiEventListener;
import work.api.Const;
import work.api.ImagePointer;
import work.api.ObjectDatabase;
import work.gameobj.EntityManager;
import work.gameobj.User;
import work.mainjt.Business;
import work.mainjt.BusinessOne;
import work.mainjt.BusinessTwo;
import work.mainjt.Engine;
import work.mainjt.MyGameCanvas;
import work.mainjt.PacketProcess;

/**
 * A screen built from child controls. Its id divided by 1000 picks the setup branch in onInit. It
 * keeps paged grid state in m_PageArray and per-screen values in m_vecVar.
 */
public class CustomScreen extends ScreenBase implements ApiEventListener {
	private long keyTime = System.currentTimeMillis();
	private ObjectDatabase ctrlsList = new ObjectDatabase();
	private Vector displayList = new Vector<>();
	private Vector m_vecVar = new Vector<>(1);
	public ScreenBase focusedCtrl;
	public int[] CtrlID = null;
	private int m_ScrollpSpeed = 18;
	public String m_ScreenStr = "";
	/**
	 * Control ids follow screen number times 1000 plus the control's own number, so 15007 belongs
	 * to screen 15.
	 */
	public static final int UI_CHATSCREENGRID78 = 21014;
	public static final int UID_SeverList_GD1 = 4001;
	public static final int UID_SYNTECHNOLOGY_BN5 = 59005;
	public static final int UID_SYNTECHNOLOGY_LIST6 = 59006;
	public static final int UID_SYNTECHNOLOGY_GD7 = 59007;
	public static final int UID_SYNTECHNOLOGY_GD8 = 59008;
	public static final int UID_SYNTECHNOLOGY_TXT20 = 59020;
	public static final int UID_TEAMGRID7 = 15007;
	public static final int UID_TEAMGRID8 = 15008;
	public static final int UID_TEAMBUTTON5 = 15005;
	public static final int UID_TEAMEDIT4 = 15004;
	public static final int UID_TEAMBUTTON1 = 15001;
	public static final int UID_TEAMEDIT2 = 15002;
	public static final int UID_TEAMBUTTON3 = 15003;
	public static final int UID_TEAMBUTTON6 = 15006;
	public static final int UID_SYNSYSTEMLISTCUSTOMSCREEN47 = 34000;
	public static final int UID_SYNSYSTEMLISTBUTTON50 = 34001;
	public static final int UID_SYNSYSTEMLISTEDIT54 = 34002;
	public static final int UID_SYNSYSTEMLISTBUTTON55 = 34003;
	public static final int UID_SYNSYSTEMLISTGRID15 = 34004;
	public static final int UID_SYNSYSTEMLISTGRID16 = 34005;
	public static final int UID_SYNSYSTEMLISTBUTTON17 = 34006;
	public static final int UID_SYNSYSTEM_BN20 = 33020;
	public static final int UID_SYNSYSTEMAWAR_GRID = 32001;
	public static final int UID_SYNSYSTEMAWAR_Btn1 = 32002;
	public static final int UID_SYNSYSTEMAWAR_Btn2 = 32003;
	public static final int UID_SYNSYSTEMAWAR_Btn3 = 32004;
	public static final int UID_SYNSYSTEMAWAR_Btn4 = 32005;
	public static final int UID_SYNSYSTEMAWAR_Btn5 = 32006;
	public static final int UID_SYNSYSTEMAWAR_Btn6 = 32007;
	public static final int UID_SYNSYSTEMAWAR_Btn7 = 32008;
	public static final int UID_SYNSYSTEMAWAR_NEWBTN = 32009;
	public static final int UID_SYNSYSTEMAWARLIST_BTN2 = 31002;
	public static final int UID_SYNSYSTEMAWARLIST_BTN3 = 31003;
	public static final int UID_SYNSYSTEMAWARLIST_GRID1 = 31004;
	public static final int UID_SYSTEMSET_BN7 = 23007;
	public static final int UID_SYSTEMSET_GRID3 = 23003;
	public static final int UID_SYSTEMSET_GRID5 = 23005;
	public static final int UID_SYSTEMSET_LIST8 = 23008;
	public static final int UID_TASKMAIN_GD3 = 66003;
	public static final int UID_TASKMAIN_GD4 = 66004;
	public static final int UID_TASKMAIN_GD5 = 66005;
	public static final int UID_TASKMAIN_GD6 = 66006;
	public static final int UID_TASKMAIN_GD7 = 66007;
	public static final int UID_TASKMAIN_GD8 = 66008;
	public static final int UID_TASKMAIN_GD9 = 66009;
	public static final int UID_TASKMAIN_GD10 = 66010;
	public static final int UID_TASKMAIN_GD11 = 66011;
	public static final int UID_TASKMAIN_BT18 = 66018;
	public static final int UID_TASKMAIN_BT19 = 66019;
	public static final int UID_TASKMAIN_BT20 = 66020;
	public static final int UID_TASKMAIN_SL21 = 66021;
	public static final int UID_TASKMAIN_CS = 66000;
	public static final int UID_TASKDES_TXT8 = 67008;
	public static final int UID_TASKDES_TXT10 = 67010;
	public static final int UID_TASKDES_TXT12 = 67012;
	public static final int UID_TASKDES_BN5 = 67005;
	public static final int UID_TASKDES_GD11 = 67011;
	public static final int UID_TASKDES_BN6 = 67006;
	public static final int UID_TASKDES_GD13 = 67013;
	public static final int UID_TASKDES_BN9 = 67009;
	public static final int UID_TASKDES_GD7 = 67007;
	public static final int UID_SYSHELPCUSTOMSCREEN1 = 118000;
	public static final int UID_SYSHELPTEXTEX2 = 118001;
	public static final int UID_SYSHELPBUTTON1 = 118003;
	public static final int UID_SYSHELPGRID3 = 118002;
	public static final int UID_SYSHELPTEXT3 = 118004;
	private Business m_Business = Business.getBusiness();
	private BusinessOne m_BusinessOne = BusinessOne.getBusiness();
	private BusinessTwo m_BusinessTwo = BusinessTwo.getBusiness();
	private Engine m_Engine = Engine.getInstance();
	public int wnd_width;
	public int wnd_height;
	public short offset_x = 0;
	public short offset_y = 0;
	public short wnd_move;
	public short scrollpy;

	public MyDataType[] m_PageArray;

	public CustomScreen(int x, int y, int w, int h) {
		super(x, y, w, h);
	}

	public void delCurPage() {
		m_PageArray = null;
	}

	/**
	 * Layout is [0] page id, [1..3] shorts, addData from index 4, then current page at length-2
	 * and the last slot at length-1. With two extra items that is 8 slots, with page and last slot
	 * at 6 and 7.
	 */
	public MyDataType[] initPageData(int page, int line, int flushPage,
			int flushLine, MyDataType[] addData) {
		int count = (addData == null) ? 0 : addData.length;
		count += 6;
		// The array is reused only when its length matches, so the same slot objects get updated
		// in place.
		if ((m_PageArray == null) || (m_PageArray.length != count)) {
			m_PageArray = new MyDataType[count];
			for (int i = 1; i < 4; i++)
				m_PageArray[i] = new MyShort((short) 1);
			m_PageArray[(count - 2)] = new MyShort((short) 0);
			m_PageArray[(count - 1)] = new MyShort((short) 1);
		}

		m_PageArray[0] = new MyInteger(page);

		// Arguments go in shifted order: slot 2 gets line, slot 3 gets flushPage, slot 1 is reset
		// to 1, the current page is left alone and the last slot gets flushLine.
		resetPageData(line, flushPage, 0, 1, flushLine);
		if (addData != null) {
			System.arraycopy(addData, 0, m_PageArray, 4, addData.length);
		}
		return m_PageArray;
	}

	/**
	 * Zero, or -1 for line and flushPage, leaves that slot as it is, so a zero value can never be
	 * written through here.
	 */
	public MyDataType[] resetPageData(int page, int line, int flushPage,
			int iPageNow, int iLineNow) {
		if (iPageNow != 0) {
			m_PageArray[1].setType(iPageNow);
		}
		if (page != 0) {
			m_PageArray[2].setType(page);
		}
		if (line != -1) {
			m_PageArray[3].setType(line);
		}
		if (flushPage != -1) {
			m_PageArray[(m_PageArray.length - 2)].setType(flushPage);
		}

		if (iLineNow != 0) {
			m_PageArray[(m_PageArray.length - 1)].setType(iLineNow);
		}
		return m_PageArray;
	}

	public MyDataType getPageData(int index) {
		MyDataType obj = null;
		if (m_PageArray != null) {
			// An index past the end but not above 1000 gives null.
			if (m_PageArray.length > index) {
				obj = m_PageArray[index];
			} else if (index > 1000) {
				// indexes above 1000 count back from the end of the page data
				obj = m_PageArray[(m_PageArray.length - index % 1000)];
			}
		}
		return obj;
	}

	public boolean notifyFlushPage(int step) {
		// Only sends when the page id in slot 0 is not positive or matches the focused control. A
		// step of 0 skips that check.
		if ((m_PageArray != null)
				&& ((step == 0) || (m_PageArray[0].getData() <= 0)
						|| (getfocusedID() == m_PageArray[0].getData()))) {
			boolean flush = isFlushPage(m_PageArray, step);
			if (flush) {
				// The page array itself goes out as the request payload.
				PacketProcess.getInstance().createPacekt(m_PageArray, 2);
				MyGameCanvas.setConnectNowTime(true, false);
			}
			return flush;
		}
		return false;
	}

	// Moves the current page by step (-1, 0 or 1) when the result stays inside the page count.
	private static boolean isFlushPage(MyDataType[] pageData, int step) {
		int curPage = pageData[(pageData.length - 2)].getData();
		boolean flush = true;
		// Any step other than -1, 0 or 1 never flushes. With slot 1 at 3 and current page 2, a
		// step of 1 is refused.
		if ((step != 0)
				&& ((step == -1) ? (curPage <= 0)
						: ((step != 1) || (curPage >= pageData[1].getData() - 1)))) {
			flush = false;
		}
		if (flush) {
			pageData[(pageData.length - 2)].setType(curPage + step);
		}
		return flush;
	}

	public static MyDataType[] getWnd_curPageAndLine(int screenId, int gridId,
			int step) {
		CustomScreen screen = CtrlManager.QueryCustomScreen(screenId);
		if (screen == null) {
			// With no such screen, both returned values are zero shorts.
			return new MyDataType[] { new MyShort((short) 0),
					new MyShort((short) 0) };
		}
		MyDataType[] pageData = screen.m_PageArray;
		MyDataType curPage = pageData[(pageData.length - 2)];
		if ((step == -1) && (curPage.getData() > 0)) {
			Grid grid = (Grid) screen.getCtrl(gridId);
			if (grid.isVisible() && (grid.getSelMaxLine() == 1)) {
				// This changes the shared slot object in place, so the screen's page array moves
				// back as well.
				curPage.setType(curPage.getData() - 1);
			}
		}
		// These are the live slot objects, not copies.
		return new MyDataType[] { curPage, pageData[(pageData.length - 1)] };
	}

	public static void wndReflushLastPage(int screenId, int gridId) {
		CustomScreen screen = CtrlManager.QueryCustomScreen(screenId);
		if (screen != null) {
			// Index 1002 reads the current page (length - 2). When the grid shows fewer than 2
			// selectable lines and a previous page exists, it steps back one page; otherwise it
			// reloads the current one.
			if ((((Grid) screen.getCtrl(gridId)).getSelMaxLine() < 2)
					&& (screen.m_PageArray != null)
					&& (screen.getPageData(1002).getData() > 0)) {
				screen.notifyFlushPage(-1);
			} else {
				screen.notifyFlushPage(0);
			}
		}
	}

	public void setVarAt(int index, Object obj) {
		if (m_vecVar == null)
			return;
		if (index < m_vecVar.size()) {
			m_vecVar.setElementAt(obj, index);
		} else {
			m_vecVar.addElement(obj);
		}
	}

	public MyDataType getVarAt(int index) {
		if ((m_vecVar == null) || (index >= m_vecVar.size()))
			return null;
		// Throws if the slot holds something other than MyDataType; _getVarAt returns the element
		// without the cast.
		return (MyDataType) m_vecVar.elementAt(index);
	}

	public Object _getVarAt(int index) {
		if ((m_vecVar == null) || (index >= m_vecVar.size()))
			return null;
		return m_vecVar.elementAt(index);
	}

	public void titleCtrl(String title) {
		m_ScreenStr = "※" + title + "※";
	}

	public boolean onInit() {
		focusedCtrl = null;
		InitFocused();

		// For example, screen id 11000 takes case 11, and its controls are 11001 and up.
		int type = id / 1000;
		BusinessOne.correctChatWnd(this, true);
		m_Business.businessOnInit(type, this);
		switch (type) {
		case 8:
			((Grid) getCtrl(8008)).setColMode(Grid.m_grid_colMode[0], true);
			((Grid) getCtrl(8007)).setColMode(Grid.m_grid_colMode[0], true);
			((Grid) getCtrl(8014)).setColMode(Grid.m_grid_colMode[0]
					| Grid.m_grid_colMode[1], true);
			break;
		case 11:
			titleCtrl(Const.text_str[5]);
			((Button) getCtrl(11004)).setImage(new ImagePointer(6070000), 35);
			ScreenBase ctrl = getCtrl(11013);
			// The extra Digit gets id 11099 and sits where control 11013 is.
			Digit AgeEx = new Digit(30, 16, 3, 8, "0");
			AgeEx.id = 11099;
			AgeEx.setPospx(ctrl.px, ctrl.py);
			addCtrl(AgeEx);
			activeCtrl(11099);
			break;
		case 56:
			titleCtrl("配方");
			getCtrl(56003).setMode(32, true);
			getCtrl(56004).setMode(32, true);
			((Grid) getCtrl(56003)).setColMode(Grid.m_grid_colMode[1], true);
			break;
		case 57:
			for (int i = 57003; i <= 57010; i++) {
				getCtrl(i).setMode(32, true);
				((Grid) getCtrl(i)).setColMode(Grid.m_grid_colMode[1], true);
			}
			break;
		case 89:
			titleCtrl(Const.text_str[74]);
			getCtrl(89005).setMode(544, true);
			break;
		case 103:
			setVarAt(0, new MyLong(System.currentTimeMillis()));
			((Grid) getCtrl(103008)).setColMode(Grid.m_grid_colMode[1]
					| Grid.m_grid_colMode[3], true);
			break;
		case 10:
			titleCtrl("创建角色");
			((Button) getCtrl(10017)).setImage(new ImagePointer(6070000), 35);
			Button b_first = (Button) getCtrl(10018);
			Button b_second = (Button) getCtrl(10019);
			b_first.m_SaveStr = "10001";
			b_second.m_SaveStr = "10015";
			m_Business.NewRoleWnd_Flush(this, 10001, null);
			break;
		case 20:
			m_BusinessOne.m_ChatType = 1;
			((Grid) getCtrl(20004)).setColMode(Grid.m_grid_colMode[1], true);
			((Grid) getCtrl(20005)).setColMode(Grid.m_grid_colMode[1], true);
			setWndCtrlPos(20040);
			break;
		case 36:
			m_BusinessOne.setImageSkill(this);
			break;
		case 2:
			titleCtrl(Const.text_str[3]);
			String LoginName = RMS.loadRms(Const.strRMSLogin, 1);
			if (LoginName != null) {
				// The stored record is split on "|": field 0 is the marker "2", 1 the account, 2
				// the password, 5 the server text. Values already in Business win over stored
				// ones.
				String[] splict = Utils.splitString(LoginName, "|");
				try {
					if (splict[0].equals("2")) {
						if (m_Business.accName != null) {
							setEditString(2003, m_Business.accName);
						} else {
							setEditString(2003, splict[1]);
						}
						if (m_Business.passWord != null) {
							setEditString(2004, m_Business.passWord);
							BusinessOne.m_passWord = m_Business.passWord;
						} else {
							setEditString(2004, splict[2]);
							BusinessOne.m_passWord = splict[2];
						}
						m_Business.serverStr = splict[5];
						setButtonString(2006, "上次登录：" + m_Business.serverStr);
					}
				} catch (Exception ex) {

				}
			} else {
				setFocusedId(2003);
			}
			setVarAt(0, new MyString(getCtrl(2005).getString()));
			setVarAt(1, ImagePointer.getImage(5999));

			// Slot 2 holds the start time only when Engine.m_openLog is on, else 0.
			setVarAt(2, new MyLong(Engine.m_openLog ? System
					.currentTimeMillis() : 0L));

			setVarAt(3, null);
			EntityManager.LogoSprite = ISpriteEx.read_ISpriteEx(5020000, 0);
			EntityManager.LogoSprite.setCurActionFrame(1000);
			EntityManager.m_JtLogoSprite = ISpriteEx.read_ISpriteEx(5020000, 0);
			EntityManager.m_JtLogoSprite.setCurActionFrame(2000);
			EntityManager.m_CLogoSprite = ISpriteEx.read_ISpriteEx(30016, 0);
			EntityManager.m_CLogoSprite.setCurActionFrame(2000);
			EntityManager.m_CLogoSprite_1 = ISpriteEx.read_ISpriteEx(30016, 0);
			EntityManager.m_CLogoSprite_1.setCurActionFrame(2000);
			setVarAt(4, RMS.getRmsRecordS(Const.strRMS_LoginS));
			setVarAt(5, new ImagePointer(5010000));
			Button bt = (Button) getCtrl(2015);
			// When bit 0x40 of user_show_sign is set the tick goes to the first substitution,
			// otherwise to the second.
			bt.setText(Utils.substituteString(
					((Button) getCtrl(2015)).getString(),
					((User.user_show_sign & 0x40) != 0) ? "√" : "  ",
					((User.user_show_sign & 0x40) != 0) ? "  " : "√"));

			m_Business.longSetButtonFocused(this);
			break;
		case 115:
			titleCtrl(Const.other_str[589]);
			wnd_height = (getCtrl(115010).py + getCtrl(115010).height);
			break;
		case 114:
			titleCtrl(Const.other_str[588]);
			break;
		case 118:
			titleCtrl(Const.button_str[119]);
			setFocusedId(118002);
			// Places grid 118002 10 pixels below text 118001.
			getCtrl(118002).setPospx(
					0,
					getCtrl(118001).py + getCtrl(118001).height
							+ 10);
			((Grid) getCtrl(118002)).setMode(32, true);
			((Grid) getCtrl(118002))
					.setColMode(Grid.m_grid_colMode[0], true);
			break;
		case 119:
			titleCtrl("保密设置");
			wnd_height = (getCtrl(119010).py + getCtrl(119010).height);
			break;
		case 110:
			titleCtrl(Const.other_str[442]);
			TextEx txEx = (TextEx) getCtrl(110002);
			txEx.setWH(0, txEx.getTotalHeight());
			// The text is first resized to its full height, and the window ends 10 pixels above
			// its bottom.
			wnd_height = (txEx.py + txEx.height - 10);
			break;
		case 6:
			m_Business.data = new Vector(5);
			m_Business.dataIntdeID = new Vector();
			break;
		case 22:
			setVarAt(0, new MyByte((byte)0));
			getCtrl(22011).setMode(512, true);
			break;
		case 77:
		case 78:
			titleCtrl("帐号充值");
			break;
		case 23:
			titleCtrl(Const.button_str[82]);
			break;
		case 5:
			m_BusinessTwo.lotteryWndInit(this, "", 0);
			// Grid 5005 gets slot 2 = 1537, slot 3 = 1, and its selectable line count in the last
			// slot.
			initPageData(5005, 1537, 1, ((Grid) getCtrl(5005))
					.getSelMaxLine(), null);

			// Step 0 always flushes, so this requests the first page right away.
			notifyFlushPage(0);
			break;
		case 145:
			((Grid) getCtrl(145004)).setColMode(Grid.m_grid_colMode[1]
					| Grid.m_grid_colMode[3], true);
			((Grid) getCtrl(145005)).setColMode(Grid.m_grid_colMode[1]
					| Grid.m_grid_colMode[2], true);
			break;
		case 146:
			Grid grid = (Grid) getCtrl(146005);
			grid.setColMode(Grid.m_grid_colMode[1], true);
			break;
		case 123:
			titleCtrl("全服排行榜");
			break;
		}
		// Runs for every screen type, after the branch has sized its controls.
		setScrollpSpeed();
		return true;
	}
}
