package work.ui;
import base.utils.MyDataType;
import base.utils.Utils;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import work.api.ApiEventListener;
import work.api.Const;
import work.api.ObjectDatabase;
import work.gameobj.EntityManager;
import work.mainjt.Business;
import work.mainjt.BusinessOne;
import work.mainjt.BusinessTwo;
import work.mainjt.CmdProcessor;
import work.mainjt.MyGameCanvas;

public class CustomScreen extends ScreenBase implements ApiEventListener {

	public int[] CtrlID = null;
	private int m_ScrollpSpeed = 18;
	
	private Business m_Business = Business.getBusiness();
	private BusinessOne m_BusinessOne = BusinessOne.getBusiness();
	private BusinessTwo m_BusinessTwo = BusinessTwo.getBusiness();
	private ObjectDatabase ctrlsList = new ObjectDatabase();
	private Vector displayList = new Vector();
	private Vector m_vecVar = new Vector(1);

	public ScreenBase focusedCtrl;

	public short offset_x = 0;
	public short offset_y = 0;

	public short wnd_move;
	public short scrollpy;
	public int wnd_width;
	public int wnd_height;

	public void notifyEvent_setFocus(ScreenBase ctrl) {
		int group = id / 1000;
		int ctrlID = ctrl.id;
		switch (group) {
		case 2:
			
			  m_Business.longSetButtonFocused(this);
			
			break;
		case 10: {
			if (ctrlID >= 10001 && ctrlID <= 10016) {
				m_Business.NewRoleWnd_Flush(this, ctrlID, null);
			}
			break;
		}
		case 11:
			m_Business.SelRole(this, 0, true);
			break;
		case 36:
			if (ctrlID >= 36021 && ctrlID <= 36028) {
				int typeID = getVarAt(1).getData();
				if (ctrlID != typeID) {
					if (typeID >= 36021 && typeID <= 36028) {
						((Button) getCtrl(typeID)).getButtonImg().resetImgID(
								40025);
					}
					getVarAt(1).setType(ctrlID);
				}
				((Button) ctrl).getButtonImg().resetImgID(40026);
				if (!m_BusinessOne.UPSKill(ctrlID - 36021)) {
					setFocusedId(ctrlID - 1);
				}
			}
			
			break;
		}
	}

	private boolean wndPageTurning(int _id) {
		boolean success = false;
		if (_id == Const.KEY_VALUE[7]) {
			success = notifyFlushPage(-1);
		} else if (_id == Const.KEY_VALUE[8]) {
			success = notifyFlushPage(1);
		}
		return success;
	}

	 
	static public boolean wndTabcontrol(CustomScreen wnd, int _key, int tabID) {
		if (_key == Const.KEY_VALUE[6]) {
			if (wnd.getfocusedID() == tabID) {
				BusinessOne.correctChatWnd(wnd, false);
				return true;
			}
		}
		if ((_key == Const.KEY_VALUE[2] || _key == Const.KEY_VALUE[3])
				&& wnd.getCtrl(tabID).isVisible()) {
			BusinessOne.correctChatWnd(wnd, false);

			if (wnd.getfocusedID() == tabID) {
				return true;
			}			
			final StringList sl = (StringList) wnd.getCtrl(tabID);
			final int pre = sl.getSel();
			int index = 0;
			
			if (_key == Const.KEY_VALUE[2]) {
				int tmp = pre - 1;
				index = tmp < 0 ? sl.maxAmount - 1 : tmp;
			} else {
				int tmp = pre + 1;
				index = (tmp < sl.maxAmount) ? tmp : 0;
			}
			sl.setSel(index);
			return true;
		}
		return false;
	}

	
	private static boolean isInputTrue(String str, int nInputLimit) {
		boolean bTrue = true;
		switch (nInputLimit) {
		case 2:
			if (!Utils.Email(str)) {
				bTrue = false;
			}
			break;
		case 32:
			if (!Utils.unmeralString(str)) {
				bTrue = false;
			}
			break;
		case 64:
		case 512:
			if (!Utils.canUseAccount(str.trim())) {
				bTrue = false;
			}
			break;
		default:
			break;
		}
		return bTrue;
	}

	@Override
	public void processInput(String str, String str_other, int nInputLimit) {
		int ctrlID = getfocusedID();
		boolean bTrue = true;
		bTrue = isInputTrue(str, nInputLimit);
		if (!bTrue) {
			CtrlManager.MessageBox(Const.other_str[562]);
		} else {
			if (id / 1000 == 2) {
				bTrue = isInputTrue(str_other, nInputLimit);
				if (!bTrue) {
					CtrlManager.MessageBox(Const.other_str[562]);
					return;
				}
				setEditString(2004, str_other);
				setEditString(2003, str);
				return;
			} else if (getCtrl(ctrlID) != null
					&& getCtrl(ctrlID).getNameflag() == 7) {
				setEditString(ctrlID, str);
			}
			switch (id / 1000) {
			case 3:
			case 12:
				if (str.equals("") || str.substring(0, 1).equals("/"))
					return;
				StringBuffer sBuffer;
				sBuffer = Utils.AppendStr(null, "*1");
				String head = sBuffer.toString();
				sBuffer = Utils.AppendStr(sBuffer, str);
				CmdProcessor.sendTalkPacket(2026,
						m_BusinessOne._chatEncode(head,
								m_BusinessOne.Add_ZhongKuoHao(sBuffer.toString())),
						"", EntityManager.s_pUser.getName());
				break;
			case 57:			
				int nType = getVarAt(0).getData();				
				if (nType == 100) {
					Button btn = (Button)getScreenBase(this, 57004, 1002);
					btn.setText(str);
				} else {
					if (!str.equals("") && getVarAt(0).getData() == 2877) {
						m_Business._create_itemaliter_update(this, (short)2,
						null, Integer.parseInt(str));
					}
				}				
				break;
			case 70: {
				switch (ctrlID) {
				case 70005: {
					Grid gd = (Grid) focusedCtrl;
					int cl = gd.getGridCurLine();
					switch (cl) {
					case 0:
						m_BusinessTwo.openAuctionListWnd(null, 2808, 0, str);
						break;
					case 6:
						if (nInputLimit == 32) {
							m_BusinessTwo.openAuctionListWnd(null, 0,
									Integer.parseInt(str), "");
						} else {
							m_BusinessTwo.openAuctionListWnd(null, 0, 0, str);
						}
						break;
					default:
						m_BusinessTwo
								.openAuctionListWnd(
										null,
										2833,
										getScreenBase(this, 70005, 1000).rightID,
										str);
						break;
					}
					break;
				}
				}
				break;
			}
			case 72: {
				m_BusinessTwo.auctionList_reFlush(this, 0, str);
				break;
			}
			}
			
		}
	}

	public void activeCtrl(int _id) {
		ScreenBase ctrl = getCtrl(_id);
		if (ctrl != null) {
			activeCtrl(ctrl, false);

		}
	}

	public void activeCtrl(int _id, boolean _getfocus) {
		ScreenBase ctrl = getCtrl(_id);
		if (ctrl != null) {
			activeCtrl(ctrl, _getfocus);
		}
	}

	public void activeCtrl(ScreenBase ctrl, boolean getfocus) {
		if (!ctrl.isVisible() && ctrlsList.get(ctrl.getID()) != null) {
			addlist(ctrl);
			ctrl.setActive(true);
			if (getfocus) {
				setFocusedId(ctrl.getID());
			}
		}
	}

	public void disactiveCtrl(int id) {
		ScreenBase ctrl = getCtrl(id);
		if (ctrl != null) {
			if (ctrl.isVisible()) {
				ctrl.setActive(false);
				if (focusedCtrl != null && ctrl.id == focusedCtrl.id) {
					switchFocus();
				}
				ctrl.destroy();
			}
			displayList.removeElement(ctrl);
		}
	}

	public void setFocusedId(int _id) {
		ScreenBase ctrl = null;
		if (_id != -1) {
			ctrl = getCtrl(_id);

			if (ctrl == null || !ctrl.isVisible()) {
				return;
			}
		}
		if (focusedCtrl != null) {
			focusedCtrl.setFocus(false);
		}
		upID = _id;
		focusedCtrl = ctrl;
		if (ctrl != null) {
			ctrl.setFocus(true);
			ctrl.notifyEvent_setFocus();
			notifyEvent_setFocus(ctrl);
		}
		setScrollpSpeed();
	}

	// Moves the focus to the first visible neighbour: left, right, up, then down.
	private boolean switchFocus() {
		boolean focus = false;
		if (displayList.size() == 0) {
			return focus;
		}
		if (displayList.contains(focusedCtrl) == false) {
			return focus;
		}
		final ScreenBase ctrl = focusedCtrl;
		int nextID = -1;

		if (ctrl.leftID != -1 && getCtrl(ctrl.leftID).isVisible()) {
			nextID = ctrl.leftID;
			focus = true;
		} else if (ctrl.rightID != -1 && getCtrl(ctrl.rightID).isVisible()) {
			nextID = ctrl.rightID;
			focus = true;
		} else if (ctrl.upID != -1 && getCtrl(ctrl.upID).isVisible()) {
			nextID = ctrl.upID;
			focus = true;
		} else if (ctrl.downID != -1 && getCtrl(ctrl.downID).isVisible()) {
			nextID = ctrl.downID;
			focus = true;
		} else {

			setFocusedId(-1);
		}
		if (focus) {
			setFocusedId(nextID);
		}

		return focus;
	}

	public int ctrlMoveUpdate_Daggerd() {
		int deltaPY = (MyGameCanvas.saveDragged_H >> 1) << 1;
		int deltaPX = (MyGameCanvas.saveDragged_W >> 1) << 1;
		int move = 0;
		if (deltaPX != 0) {
			move = deltaPX / 4 + deltaPX % 3;
			if (moveCtrlPx(-move)) {
				MyGameCanvas.saveTouchX += move;
				MyGameCanvas.saveDragged_W -= move;
			} else {

				if (Math.abs(deltaPX) <= 9) {
					MyGameCanvas.saveDragged_W = 0;
				} else {
					if (deltaPX > 0) {
						MyGameCanvas.saveTouchX += 18;
						MyGameCanvas.saveDragged_W -= 18;
						return Const.KEY_VALUE[2];

					} else if (deltaPX < 0) {
						MyGameCanvas.saveTouchX -= 18;
						MyGameCanvas.saveDragged_W += 18;
						return Const.KEY_VALUE[3];
					}
				}
			}
		} else if (deltaPY != 0) {
			int fontHeight = 18;
			move = deltaPY / 4 + deltaPY % 3;
			if (moveCtrlPy(-move)) {
				MyGameCanvas.saveTouchY += move;
				MyGameCanvas.saveDragged_H -= move;
			} else {
				if (focusedCtrl != null) {
					switch (focusedCtrl.getNameflag()) {
					case 2:
						fontHeight = focusedCtrl.height;
						break;
					case 4:
						fontHeight = ((StringList) focusedCtrl).listHeight;
						break;
					case 12:
						fontHeight = ((Grid) focusedCtrl).getGridArryHight(0);
						break;
					case 11:
						fontHeight = Const.m_fontHeight;
						break;
					case 7:
						fontHeight = focusedCtrl.height;
						break;
					}
				}

				if (Math.abs(deltaPY) <= fontHeight >> 1) {
					MyGameCanvas.saveDragged_H = 0;
				} else {

					if (deltaPY > 0) {
						MyGameCanvas.saveTouchY += fontHeight;
						MyGameCanvas.saveDragged_H -= fontHeight;
						return Const.KEY_VALUE[4];

					} else if (deltaPY < 0) {
						MyGameCanvas.saveTouchY -= (fontHeight);
						MyGameCanvas.saveDragged_H += (fontHeight);
						return Const.KEY_VALUE[5];
					}
				}
			}
		}
		return 0;
	}

	private void ctrlMoveUpdate(int _keyEvent) {
		if (_keyEvent == 0) {
			return;
		}
		if (_keyEvent != Const.KEY_VALUE[4]
				&& focusedCtrl != null
				&& focusedCtrl.downID != -1
				&& getCtrl(focusedCtrl.downID).isVisible()
				&& (focusedCtrl.mode & 0x10) != 0) {
			return;
		}
		if (_keyEvent == Const.KEY_VALUE[4]) {
			moveCtrlPy(-m_ScrollpSpeed);
		} else if (_keyEvent == Const.KEY_VALUE[5]) {
			moveCtrlPy(m_ScrollpSpeed);
		} else if (_keyEvent == Const.KEY_VALUE[2]) {
			moveCtrlPx(-m_ScrollpSpeed);
		} else if (_keyEvent == Const.KEY_VALUE[3]) {
			moveCtrlPx(m_ScrollpSpeed);
		}
	}

	public boolean moveCtrlPx(int deltaP) {
		final int MIN_STEP = 0;
		if (deltaP == 0) {
			return false;
		}
		final int w = MyGameCanvas.cw;
		if (wnd_width < w) {
			return false;
		}

		if (deltaP > 0) {

			if (wnd_move + deltaP + w > wnd_width) {
				wnd_move = (short) (wnd_width - w);
			} else {
				wnd_move += deltaP;
			}

		} else if (deltaP < 0) {
			if (wnd_move + deltaP < MIN_STEP) {
				wnd_move = MIN_STEP;
			} else {
				wnd_move += deltaP;
			}
		}
		m_MovePx = wnd_move;
		return true;
	}

	public boolean moveCtrlPy(int deltaP) {
		if (deltaP == 0) {
			return false;
		}
		int h = MyGameCanvas.ch - 40 - 16;
		int slideH = MyGameCanvas.ch - 40 - 16;
		int sliderH = slideH * h / wnd_height;

		if (wnd_height < h) {
			return false;
		}

		final int MIN_STEP = 0;
		if (deltaP > 0) {

			if (wnd_move + deltaP + h > wnd_height) {
				wnd_move = (short) (wnd_height - h);
			} else {
				wnd_move += deltaP;
			}

		} else if (deltaP < 0) {
			if (wnd_move + deltaP < MIN_STEP) {
				wnd_move = MIN_STEP;
			} else {
				wnd_move += deltaP;
			}
		}
		if (wnd_height == h) {
			scrollpy = 0;
		} else {
			scrollpy = (short) ((slideH - sliderH) * wnd_move
					/ (wnd_height - h));
		}
		moveCtrlPy(id / 1000, wnd_move);
		return true;
	}

	// Records the vertical scroll position when the window is the top one.
	private static void moveCtrlPy(int graphic_id, int pos) {
		if (CtrlManager.getTopWnd() == graphic_id) {
			m_MovePy[graphic_id] = graphic_id * 10000 + pos;
		}
	}

	public ScreenBase getCtrl(int _id) {
		return (ScreenBase) ctrlsList.get(_id);
	}

	public int getfocusedID() {
		return upID;
	}

	public void setSysCtrls(int left, int right) {
		leftID = left;
		rightID = right;
	}

	@Override
	public void destroy() {
		int catalog = id / 1000;
		if (CtrlManager.m_serverCtrlIndex >= 0
				&& CtrlManager.m_serverCtrlIndex == CtrlManager.m_serverCtrlVec
						.size() - 1) {
			if (((MyDataType[]) CtrlManager.m_serverCtrlVec
					.elementAt(CtrlManager.m_serverCtrlIndex))[0].getData()
					/ 1000 == id / 1000) {
				CtrlManager.freeServerCtrlVec();
			}
		}
		m_Business.destroy(catalog);
		super.destroy();
		for (int i = 0, count = ctrlsList.getCount(); i < count; i++) {
			ScreenBase ctrl = (ScreenBase) ctrlsList.throughGet();
			ctrl.destroy();
		}
		ctrlsList.clear();
		displayList.removeAllElements();
		upID = -1;
		m_vecVar = null;
	}

	public int getGridRowHeight(int grid_id, int _line) {
		return ((Grid) getCtrl(grid_id)).getGridArryHight(_line);
	}

	public void setButtonString(int id, String str) {
		((Button) getCtrl(id)).setText(str);
	}

	public void setEditString(int id, String str) {
		((Edit) getCtrl(id)).setEditString(str);
	}

	public ScreenBase newCtrl(CustomScreen parent, DataInputStream dis)
			throws IOException {
		if (parent == null) {
			return null;
		}
		parent.setListener(this);
		final int ctrlID = dis.readInt();
		final int countID = ctrlID % 100000000;
		newCtrl(parent, ctrlID, dis.readByte(), dis);
		parent.offset_x = parent.px;
		parent.offset_y = parent.py;
		if ((parent.mode & 0x2000000) != 0) {
			parent.setMode(2097152, true);
		}
		// Center the window horizontally, or in both directions.
		if ((parent.mode & 0x200000) != 0
				|| (parent.mode & 0x1000) != 0) {
			parent.px = (short) (parent.width > MyGameCanvas.cw ? 0
					: ((MyGameCanvas.cw - parent.width) >> 1));
		}
		if ((parent.mode & 0x800) != 0) {
			parent.setPospx(
					(parent.width > MyGameCanvas.cw ? 0
							: ((MyGameCanvas.cw - parent.width) >> 1)),
					(parent.height <= MyGameCanvas.ch ? ((MyGameCanvas.ch - parent.height) >> 1)
							: 0));
		}
		int focusID = dis.readByte();
		if (focusID > 0) {
			focusID += countID;
			parent.upID = focusID;
		}
		ScreenBase.m_FocusID = focusID;
		parent.setSysCtrls((dis.readByte() + ctrlID), (ctrlID + dis.readByte()));

		parent.init();
		return parent;
	}

	public Vector getDisplayList() {
		return displayList;
	}

	// Inserts the control into the display list in the order given by CtrlID.
	private void addlist(ScreenBase ctrl) {
		if (ctrl == null) {
			return;
		}
		if (displayList.contains(ctrl)) {
			return;
		}
		int count = displayList.size();
		if (count > 0 && (ctrl.mode & 0x8010) == 0) {

			for (int i = 0, ctrlSize = CtrlID.length; i < ctrlSize; i++) {
				final int ctrlID = CtrlID[i] % 1000000;
				if (ctrlID == 0) {
					break;
				}
				if (ctrlID == ctrl.id) {
					while (i < ctrlSize) {
						if (++i < ctrlSize) {
							final int preid = CtrlID[i] % 1000000;
							if (preid != 0) {
								final ScreenBase preCtrl = (ScreenBase) ctrlsList
										.get(preid);
								if (preCtrl != null) {
									int index = displayList
											.indexOf(preCtrl);
									if (index != -1) {
										displayList.insertElementAt(ctrl,
												index);
										return;
									}
								}
							}
						}
					}
					break;
				}
			}
			for (count = count - 1; count >= 0; count--) {
				final ScreenBase pctrl = (ScreenBase) displayList
						.elementAt(count);
				if ((pctrl.mode & 0x8010) == 0) {
					displayList.insertElementAt(ctrl,
							displayList.indexOf(pctrl) + 1);
					return;
				}
			}
			displayList.insertElementAt(ctrl, 0);
			return;
		}
		displayList.addElement(ctrl);
	}

	public void addCtrl(ScreenBase ctrl) {
		ScreenBase subCtrl = (ScreenBase) ctrlsList.get(ctrl.getID());
		if (subCtrl == null) {
			ctrlsList.add(ctrl.getID(), ctrl);
			ctrl.setListener(this);
		}

		if (ctrl.isVisible()) {
			addlist(ctrl);
		}
	}

	public void delCtrl(int ctrlID) {
		ctrlsList.del(ctrlID);
	}

	private void InitFocused() {
		if (upID != -1 && focusedCtrl == null) {
			ScreenBase ctrl = getCtrl(upID % 100000000);
			if (ctrl != null && ctrl.isVisible()) {
				focusedCtrl = ctrl;
				ctrl.setFocus(true);
			}
		}
	}

	private void drawCtrls(Graphics g) {
		if (displayList == null) {
			return;
		}
		for (int i = 0; i < displayList.size(); i++) {
			ScreenBase ctrl = (ScreenBase) displayList.elementAt(i);
			if (ctrl.isVisible()) {
				ctrl.draw(g);
			}
		}
	}

	private void updateSysCtrl(int _key) {
		if (_key != 0) {
			m_BusinessTwo.TipTime = 0L;
		}
		if (_key == Const.KEY_VALUE[1]) {
			ScreenBase ctrl = getCtrl(leftID);
			if (ctrl != null && ctrl.isVisible()
					&& (focusedCtrl == null || rightID != focusedCtrl.id)) {
				ctrl.update(0, Const.KEY_VALUE[6], -1, -1);
			}
		} else if (_key == Const.KEY_VALUE[0]) {
			ScreenBase ctrl = getCtrl(rightID);
			if (ctrl != null && ctrl.isVisible()
					&& (focusedCtrl == null || rightID != focusedCtrl.id)) {
				ctrl.update(0, Const.KEY_VALUE[6], -1, -1);
			}
		}
	}

	private static boolean verdictOk(int _key) {
		return _key == Const.KEY_VALUE[6] || _key == Const.KEY_VALUE[1];
	}

}
