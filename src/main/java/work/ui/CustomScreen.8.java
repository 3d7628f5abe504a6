package work.ui;
import base.utils.MyDataType;
import base.utils.Utils;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;
import work.api.ApiEventListener;
import work.api.Const;
import work.api.ObjectDatabase;
import work.mainjt.MyGameCanvas;

public class CustomScreen extends ScreenBase implements ApiEventListener {
	public int wnd_height;

	public ScreenBase focusedCtrl;

	private int updateIndirect(int key, int argu0, int argu1, int argu2) {
		if (focusedCtrl != null && focusedCtrl.isVisible()) {
			int old = focusedCtrl.id;
			int flag = focusedCtrl.ucnameflag;
			int uid = focusedCtrl.getswitchFocusId(key);
			// This walks the focus chain past hidden controls. It stops at the first visible
			// control, at a missing id, or at -1.
			while (uid != -1) {
				ScreenBase newCtrl = getCtrl(uid);
				if (newCtrl == null) {
					break;
				}
				if (newCtrl.isVisible()) {
					break;
				}
				uid = newCtrl.getswitchFocusId(key);
			}
			// With no target in that direction, the focused control handles the key itself.
			if (uid == -1) {
				focusedCtrl.update(key, argu0, argu1, argu2);
			} else {
				if (flag == 7) {
					if (MyGameCanvas.numberKeyCode == Const.KEY_VALUE[11]
							|| MyGameCanvas.numberKeyCode == Const.KEY_VALUE[13]
							|| MyGameCanvas.numberKeyCode == Const.KEY_VALUE[15]
							|| MyGameCanvas.numberKeyCode == Const.KEY_VALUE[17]) {
						focusedCtrl.update(key, argu0, argu1, argu2);
						return old;
					}
				} else if (flag == 12) {
					// A grid first moves its selection inside itself and gives up focus only when
					// that fails.
					if (((Grid) focusedCtrl).switchFocused(key)) {
						focusedCtrl.update(key, argu0, argu1, argu2);
						return old;
					}
				}
				setFocusedId(uid);
			}
			return old;
		}
		return -1;
	}

	private int m_ScrollpSpeed = 18;

	public void setScrollpSpeed() {
		if (focusedCtrl == null) {
			m_ScrollpSpeed = 18;
			return;
		}
		if (focusedCtrl.ucnameflag == 12) {
			m_ScrollpSpeed = ((Grid) focusedCtrl).getGridArryHight(0);
		} else if (focusedCtrl.ucnameflag == 4) {
			m_ScrollpSpeed = ((StringList) focusedCtrl).listHeight;
		} else if (focusedCtrl.ucnameflag == 11) {
			m_ScrollpSpeed = 18;
		} else {
			m_ScrollpSpeed = focusedCtrl.height;
		}
	}

	public boolean WndSystemKey(int x, int y) {
		if (id != 48 && id != 1) {
			if (Utils.checkRightSoftKeyRegion(x, y, Utils.LR_SOFT_Width,
					Utils.LR_SOFT_Height)) {
				wndCtrlTouchProcess(0, Const.KEY_VALUE[0]);
				return true;
			} else if (Utils.checkLeftSoftKeyRegion(x, y, Utils.LR_SOFT_Width,
					Utils.LR_SOFT_Height)) {
				wndCtrlTouchProcess(0, Const.KEY_VALUE[1]);
				return true;
			} else if (getPageData(0) != null && Utils.checkLeftKey(x, y)) {
				wndCtrlTouchProcess(0, Const.KEY_VALUE[7]);
				return true;
			} else if (getPageData(0) != null && Utils.checkRightKey(x, y)) {
				wndCtrlTouchProcess(0, Const.KEY_VALUE[8]);
				return true;
			}
		}
		if (screenCtrlTouch(x, y)) {
			return true;
		}

		return false;
	}

	private ObjectDatabase ctrlsList = new ObjectDatabase(); // 控件链表

	private Vector displayList = new Vector();// 显示控件

	protected boolean screenCtrlTouch(int x, int y) {
		// The search runs from the end so the control added last takes the touch.
		for (int i = displayList.size() - 1; i >= 0; i--) {
			ScreenBase elem = (ScreenBase) displayList.elementAt(i);
			if ((elem.mode & 1) != 0) {
				int mvpy = elem.getCtrlMovePy();
				if (Utils.IsInRect(x, y, elem.px, elem.px + elem.width, elem.py
						- mvpy, elem.py - mvpy + elem.height)) {
					// The hit is consumed even when the control rejects it as a focus touch.
					if (Event_ChangeFocused(elem, x, y)) {
						wndTouchFocuseProcess(elem);
					}
					return true;
				}
			}
		}
		return false;
	}

	public void wndTouchFocuseProcess(ScreenBase elem) {
		// Ids 48007 to 48010 map to KEY_VALUE[2] to KEY_VALUE[5]. For example, 48009 sends
		// KEY_VALUE[4].
		if (elem.getID() < 48007
				|| elem.getID() > 48010) {
			wndCtrlTouchProcess(Const.KEY_VALUE[6],
					Const.KEY_VALUE[6]);
		} else {
			update(
					Const.KEY_VALUE[2
							+ (elem.getID() - 48007)],
					0, -1, -1);
		}
	}

	public void wndCtrlTouchProcess(int flag, int key) {
		// The key is forwarded only in this key state. Any other state sends an empty update.
		if (MyGameCanvas.Key_State / 10 == 32)
			update(flag, key, -1, -1);
		else
			update(0, 0, -1, -1);
	}

	protected boolean Event_ChangeFocused(ScreenBase elem, int x, int y) {
		int elem_id = elem.id;
		if (getfocusedID() != elem_id) {
			setFocusedId(elem_id);
			focusedCtrl = elem;
			upID = elem_id;
		}
		boolean ret = false;
		byte ucnameflag = elem.getNameflag();
		switch (ucnameflag) {
		case 12:// 表格
			// A drag longer than one row counts as a scroll, not a tap.
			if (Math.abs(MyGameCanvas.saveDragged_H) > ((Grid) elem)
					.getGridArryHight(0))
				ret = false;
			else
				ret = ((Grid) elem).testAerea(x, y);
			break;
		case 4:// 列表
			if (Math.abs(MyGameCanvas.saveDragged_H) > ((StringList) elem).listHeight)
				ret = false;
			else
				ret = ((StringList) elem).TestAerea(x, y);
			break;
		case 2:// 按钮
			ret = ((Button) elem).isTouchButton(x, y);
			break;
		case 11:
			if (Math.abs(MyGameCanvas.saveDragged_H) > Const.m_fontHeight)
				ret = false;
			else
				ret = ((TextEx) elem).resetParentMovePy(x, y);
			break;
		case 7:
			ret = true;
			break;
		default:
		}
		return ret;
	}

	public static boolean isActiveCtrl(CustomScreen parent, int append_id,
			int focused_Id, boolean bl) {
		if (bl) {
			parent.activeCtrl(append_id, false);
		} else {
			parent.disactiveCtrl(append_id);
			// Hiding the control that would get focus returns without refocusing. A focused_Id of
			// 0 leaves focus unchanged.
			if (append_id == focused_Id)
				return bl;
		}
		if (focused_Id != 0)
			parent.setFocusedId(focused_Id);
		return bl;
	}

	public static String getListCurStr(CustomScreen parent, int id) {
		StringList list = (StringList) parent.getCtrl(id);
		return list != null ? list.getString() : "";
	}

	public static ScreenBase getScreenBase(CustomScreen parent,
			int object_Id, int grid_Id) {
		ScreenBase object = parent.getCtrl(object_Id);
		if (object != null && object.ucnameflag == 12) {
			if (grid_Id >= 1000) {
				Grid grid = (Grid) object;
				grid_Id = (grid_Id % 1000)
						+ grid.getGridCurLine() * grid.getSelMaxCol();
				object = ((Grid) object).getGridObj(grid_Id);
			} else if (grid_Id >= 0) {
				object = ((Grid) object).getGridObj(grid_Id);
			} else if (grid_Id == -1) { // 取当前选择
				Grid grid = (Grid) object;
				object = ((ScreenBase) grid.getGridObj(grid.getSel()));
			}
		}
		return object;
	}

	// mode 1: wnd_height from the last control of the chain
	// mode 2: wnd_height from the control after this window (posyIndex / 100)
	// mode > 1000: wnd_height from the control with id mode
	public ScreenBase setWndCtrlActive(int isShowctrlID, boolean isActive,
			int mode) {
		ScreenBase showctrl = (ScreenBase) ctrlsList.get(isShowctrlID);
		int maxCount = ctrlsList.getCount();
		int loopNum = 0;
		ScreenBase temp = null;
		while (loopNum <= maxCount && showctrl != null) {
			if (isActive)
				activeCtrl(showctrl.id, false);
			else
				disactiveCtrl(showctrl.id);
			temp = showctrl;
			showctrl = (ScreenBase) ctrlsList.get(temp.posyIndex / 100);
			++loopNum;
		}
		if (isActive) {
			setWndCtrlPos(isShowctrlID);
		}

		if (mode == 1 && temp != null)
			wnd_height = temp.py + temp.height - 10 - py;
		else if (mode == 2 || mode > 1000) {
			if (mode == 2)
				mode = posyIndex / 100;
			showctrl = (ScreenBase) ctrlsList.get(mode);
			if (showctrl != null)
				wnd_height = showctrl.py + showctrl.height - 10 - py;
		}
		return temp;
	}

	public void reSetWnd_py_Height_wndheight(int isShowctrlID) {
		ScreenBase isshow = getCtrl(isShowctrlID);
		setWndCtrlPos(isShowctrlID);
		// The first layout has just set wnd_height, and the frame adds 24 to it.
		height = wnd_height + 24;
		// The window is centred in the canvas height minus 25. For example, ch 320 and height 144
		// give (320 - 25 - 144) >> 1 = 75.
		py = (short) ((MyGameCanvas.ch - 25 - height) >> 1);
		// The first control is anchored 8 below the new top, and the second layout reflows the
		// chain from that anchor. wnd_height is then left at 1.
		isshow.py = (short) (py + 8);
		setWndCtrlPos(isShowctrlID);
		wnd_height = 1;
	}

	public void setWndCtrlPos(int isShowctrlID) {
		// isShowctrlID must name an existing control, because before is read with no null check.
		ScreenBase before = (ScreenBase) ctrlsList.get(isShowctrlID);
		ScreenBase mainscreen;
		int maxCount = ctrlsList.getCount();
		int loopNum = 0;
		// At most count + 1 steps are taken, so a chain that loops back still ends.
		while (loopNum <= maxCount) {
			int posyIndex = before.posyIndex;
			mainscreen = (ScreenBase) ctrlsList.get(posyIndex / 100);
			if (mainscreen == null)
				break;
			// A hidden control, or an offset of 0, puts the next control at the same py, so it
			// takes that place.
			if (before.isVisible() && posyIndex % 100 != 0) {
				// offsets above 50 are negative gaps
				int poy = posyIndex % 100;
				if (poy > 50) {
					// For example, an offset of 73 becomes -23, so the next control overlaps by
					// 23.
					poy = 50 - poy;
				}
				mainscreen.setPospx(0, before.py + before.height + poy);
			} else
				mainscreen.setPospx(0, before.py);
			before = mainscreen;
			++loopNum;
		}
		mainscreen = (ScreenBase) ctrlsList.get(this.posyIndex / 100);
		if (mainscreen == null)
			return;
		wnd_height = mainscreen.py + mainscreen.height - 10 - py;
	}

	// returns false when a pending server-driven control blocks this input
	public boolean isCanUseServerCtrlWnd(int update_key, int update_argu0,
			int x, int y) {
		boolean Is_use = true;
		if (CtrlManager.m_serverCtrlIndex >= 0) {

			MyDataType[] datas = (MyDataType[]) CtrlManager.m_serverCtrlVec
					.elementAt(CtrlManager.m_serverCtrlIndex);

			int append_id = datas[0].getData();
			// Only a window in the same thousand group as the pending control is affected.
			if (append_id / 1000 == id / 1000) {
				if (MyGameCanvas.saveDragged_H != 0) {
					// The pending drag is folded into the touch Y, so the next drag starts from
					// there.
					MyGameCanvas.saveTouchY = MyGameCanvas.saveTouchY
							+ MyGameCanvas.saveDragged_H;
					MyGameCanvas.saveDragged_H = 0;
				}
				if (append_id == 29001
						|| append_id == 30001) {
					append_id = 28001;
				}
				ScreenBase base = (ScreenBase) getCtrl(append_id);
				// The pending entry is freed when its control is absent from this window.
				if (base == null)
					CtrlManager.freeServerCtrlVec();
				else {
					if (append_id == 3013) {
						Is_use = false;
					} else {
						if (verdictOk(update_argu0)) {
							if (append_id == 3009
									&& update_argu0 != Const.KEY_VALUE[1]) {
								return false;
							}
						} else {
							if (!MyGameCanvas.isPointerInWnd(x, y))
								return false;
						}
						if (base.isVisible()) {
							// Group 3 ids never take focus here.
							if (getfocusedID() != append_id && append_id / 1000 != 3) {
								setFocusedId(append_id);
								base.setSel(datas[1].getData());
							}
							if (!verdictOk(update_argu0)
									&& !base.isInSelRect(x, y))
								Is_use = false;
						}
					}

				}
			}
		}
		return Is_use;
	}

	public void receiveMsg(DataInputStream dis) throws IOException {
	}

	public void receiveError(String info) {
	}


	public void receiveSocketMsg(byte[] data) throws IOException {

	}
}
