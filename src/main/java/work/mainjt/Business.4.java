package work.mainjt;
import base.math.Node;
import base.utils.HttpPoster;
import base.utils.MyByte;
import base.utils.MyDataType;
import base.utils.MyInteger;
import base.utils.MyString;
import base.utils.Packet;
import base.utils.Utils;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import work.api.ApiEventListener;
import work.api.Const;
import work.api.ImagePointer;
import work.gameobj.EntityManager;
import work.gameobj.MapEx;
import work.gameobj.MapObject;
import work.gameobj.Npc;
import work.gameobj.OtherPlayer;
import work.gameobj.User;
import work.ui.Button;
import work.ui.CtrlManager;
import work.ui.CustomScreen;
import work.ui.Edit;
import work.ui.Grid;
import work.ui.ScreenBase;
import work.ui.StringList;
import work.ui.TextEx;

public class Business
{
	public static int      ServerLineIndex = 0;
	private static Business bs              = null;
	public BusinessOne     m_BusinessOne;
	public Engine          m_Engine;
	public String          TryGameUserName    = null;           // 试玩账号昵称,不为null时直接进入游戏

	public void NewRoleWnd_OK(CustomScreen dlg)
	// 创建角色初始界面确定按扭
	{
		Button button = (Button) dlg.getCtrl(10018);
		int job = Integer.parseInt(button.m_SaveStr);

		// These two job values leave the window unchanged.
		if (job == 10009 || job == 10010)
		{
			return;
		}

		int focusId = dlg.getfocusedID();
		// A face is chosen, so the face button becomes active and focus moves to the id stored in
		// its save string.
		if (focusId >= 10001 && focusId <= 10008) // 已经选中了角色容貌
		{
			button = (Button) dlg.getCtrl(10019);
			button.setActive(true);
			dlg.setFocusedId(Integer.parseInt(button.m_SaveStr));
		} else if (focusId == 10015 || focusId == 10016) // 选职业确定,进试玩
		{
			// In trial mode the stored name stands in for the edit box. It is cleared only after
			// NewRoleWnd_EditOK has read it, so later creations go through the edit box.
			if (TryGameUserName != null) // 进试玩游戏,试玩号码
			{
				NewRoleWnd_EditOK(dlg); // 模拟编辑框输入
				TryGameUserName = null; // 恢复试玩游戏类型
				return;
			}

			// The nickname box is capped at 10 characters.
			dlg = CtrlManager.EditBox("", "", dlg.id + 15, -1, true, dlg, null);
			((Edit) dlg.getCtrl(1003)).setInputType(2);
			((Edit) dlg.getCtrl(1003)).setCharLimit(10);
		}// end else if nrole
	}// end funct

	public void NewRoleWnd_RightSoft(CustomScreen dlg)
	// 创建角色初始界面  选择角色界面中关闭快捷键
	{
		int focusId = dlg.getfocusedID();
		// Backing out of the first step closes window 10. Otherwise it steps back from face choice
		// to job choice.
		if (focusId >= 10001 && focusId <= 10010)
		{
			CtrlManager.closeCtrl(10);
		} else
		// -选完性别退回
		{
			Button button = (Button) dlg.getCtrl(10019);
			button.setActive(false);
			dlg.setFocusedId(Integer.parseInt(((Button) dlg.getCtrl(10018)).m_SaveStr));
		}
	}// end function

	public void NewRoleWnd_EditOK(CustomScreen dlg)
	// 创建角色输入昵称确定,发送创建角色请求
	{
		CustomScreen editDlg = CtrlManager.QueryCustomScreen(1);
		String name;
		// With no edit box open the trial name is used. A null name returns without a message.
		if (editDlg != null)
		{
			name = editDlg.getCtrl(1003).getString();
		} else
		{
			name = TryGameUserName;
			if (name == null)
			{
				return;
			}
		}

		Button jobButton = (Button) dlg.getCtrl(10018);
		Button faceButton = (Button) dlg.getCtrl(10019);
		// Both values come from the numeric suffix of the saved control id. A saved value of 10017
		// gives 17, and as a face gives 17 - 15 = 2.
		int job = Integer.parseInt(jobButton.m_SaveStr) % 1000;
		int face = Integer.parseInt(faceButton.m_SaveStr) % 1000 - 15;
		CustomScreen selDlg = CtrlManager.QueryCustomScreen(11);
		if (name != null && !name.trim().equals(""))
		{
			// One failed check rejects the whole name and nothing is sent.
			for (int k = 0; k < Engine.m_vecDirtyWords.size(); k++) // 过滤不文明词
			{
				String word = (String) Engine.m_vecDirtyWords.elementAt(k);
				if (!Engine.getInstance().checkReplace(name, word))
				{
					CtrlManager.MessageBox("\u542b\u4e0d\u6587\u660e\u8bcd\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\u6635\u79f0");
					return;
				}
			}

			// Fields are positional: the order of writes is the layout of request 1001, so
			// reordering or dropping a write shifts every later field.
			Packet packet = new Packet();
			packet.init(1001);
			packet.writeString(name); // 昵称
			packet.writeInt(face);
			// The job is packed with a trailing 1, for example job 2 is sent as 21.
			packet.writeByte(job * 10 + 1);
			packet.writeByte(0);
			packet.writeInt(HttpPoster.usID);
			packet.writeInt(0);
			packet.writeString("");
			// The line choice is the focused id minus 11001, so 11003 sends 2. It falls back to 0
			// when nothing is focused.
			packet.writeByte(selDlg.focusedCtrl != null ? selDlg.getfocusedID() - 11001 : 0);
			packet.writeInt(0);
			packet.writeByte((byte) ServerLineIndex);
			packet.writeByte(GameScreen.m_Mdiscretion);
			packet.writeByte(CmdProcessor.ucTryGame);
			packet.writeInt(Const.ClientVec);
			packet.writeString(m_Engine.getClientStr());
			m_Engine.exec(packet.toByteArray());

			// Job 1 switches the screen to colour scheme 3.
			if (job == 1)
			{
				GameScreen.Color_Index = 3;
				GameScreen.getInstance().initColor();
			}
			MyGameCanvas.setConnectNowTime(true, false);
			return;
		}
		CtrlManager.MessageBox("\u8bf7\u8f93\u5165\u6635\u79f0");
	}// end function

	public void setWndMode(boolean hasEdit, String[] items, CustomScreen dlg) // 设置编辑窗口显示模式
	{
		if (items != null)
		{
			StringList list = (StringList) dlg.getCtrl(1006);
			// The list is sized to exactly one row per item.
			list.setWH(0, list.listHeight * items.length);
			list.addStringArray(items);
			dlg.setFocusedId(1006);
		} else
		{
			dlg.disactiveCtrl(1006);
		}

		if (!hasEdit)
		{
			dlg.disactiveCtrl(1003);
		} else
		{
			dlg.setFocusedId(1003);
		}
		dlg.reSetWnd_py_Height_wndheight(1001);
	}// end function

	public void editShow(String content, String btnStr, int type5, int type6, boolean hasEdit, ApiEventListener listener, CustomScreen dlg, String[] items)
	{
		TextEx text = (TextEx) dlg.getCtrl(1001);
		text.clean();
		text.AddContent(content);
		// An empty button string hides button 1002 instead of labelling it.
		if (btnStr.equals(""))
		{
			dlg.disactiveCtrl(1002);
		} else
		{
			dlg.setButtonString(1002, btnStr);
		}
		setWndMode(hasEdit, items, dlg);
		dlg.getVarAt(5).setType(type5);
		dlg.getVarAt(6).setType(type6);
		dlg.listener = listener;
	}// end function

	public void closeMessage(int close, CustomScreen dlg) // 提示信息到时后渐隐并关闭
	{
		if ((dlg.mode & 0x10) != 0 && beginEndTime[0] != 0L)
		{
			// Once the duration has passed, each visible text loses 2 colour percent per call.
			// Window 50 closes only after the last visible text drops below 0. A zero start time
			// means no timer is running.
			if (System.currentTimeMillis() - beginEndTime[0] >= beginEndTime[1])
			{
				TextEx last = null;
				for (int k = 0; k < 3; k++)
				{
					TextEx text = (TextEx) dlg.getCtrl(50001 + k);
					if (text != null && text.isVisible())
					{
						text.colorPercent -= 2;
						last = text;
					}
				}
				if (last != null && last.colorPercent >= 0) // 还在渐隐
				{
					return;
				}
				CtrlManager.closeCtrl(50);
				beginEndTime[0] = 0L;
			}
		}

		// A close request only arms the fade. Start time 1 ms means the elapsed check in the next
		// call passes for any realistic duration, so fading begins on the following tick.
		if ((dlg.mode & 0x20) != 0 && close != 0)
		{
			dlg.mode |= 0x10;
			beginEndTime[0] = 1L;
		}
	}// end function

	public void setPospx(int py, CustomScreen dlg)
	{
		dlg.py = (short) py;
		if ((dlg.mode & 0x40) != 0)
		{
			TextEx text = (TextEx) dlg.getCtrl(50001);
			// Centers horizontally: width 176 and text 100 gives 38 + px.
			text.setPospx(((dlg.width - text.getStringLen()) >> 1) + dlg.px, py + 5);
		} else if ((dlg.mode & 0x80) != 0)
		{
			TextEx title = (TextEx) dlg.getCtrl(50002);
			title.setPospx(((dlg.width - title.getStringLen()) >> 1) + dlg.px, py + 5);
			TextEx text = (TextEx) dlg.getCtrl(50003);
			// The body sits directly under the title.
			text.setPospx(((dlg.width - text.getStringLen()) >> 1) + dlg.px, title.py + title.height);
		} else if ((dlg.mode & 0x100) != 0)
		{
			dlg.getCtrl(50004).setPospx(0, py + 5);
		}
	}// end function

	public int setAddString(String title, String content, int mode, long time, CustomScreen dlg) // 设置提示内容,返回高度
	{
		dlg.mode = mode;
		TextEx text = null;
		int height;
		if ((dlg.mode & 0x40) != 0)
		{
			text = (TextEx) dlg.getCtrl(50001);
			text.clean();
			text.addContent(content);
			// Each part gets 10 pixels of padding on top of its text height.
			height = text.getTotalHeight() + 10;
			text.setWH(0, height);
			text.init();
		} else if ((dlg.mode & 0x80) != 0)
		{
			TextEx titleText = (TextEx) dlg.getCtrl(50002);
			titleText.clean();
			titleText.addString(title);
			int titleHeight = titleText.getTotalHeight() + 10;
			titleText.setWH(0, titleHeight);
			text = (TextEx) dlg.getCtrl(50003);
			text.clean();
			text.addContent(content);
			height = titleHeight + (text.getTotalHeight() + 10);
			text.setWH(0, text.getTotalHeight() + 10);
		} else if ((dlg.mode & 0x100) != 0)
		{
			Grid grid = (Grid) dlg.getCtrl(50004);
			String[] items = Utils.splitString(content, "_@");
			grid.tensileGridAmount(items.length, false);
			// Rows fill from the last item to the first, and the first character of each item is
			// stripped before display.
			for (int k = items.length - 1; k >= 0; k--)
			{
				// 首字符为颜色索引
				grid.addGridStrObj(items[k].substring(1, items[k].length()), Const.colorValArray[Integer.parseInt(items[0].substring(0, 1))], k);
			}
			height = grid.height + 10;
		} else
		{
			height = 0;
		}

		if (text != null)
		{
			text.colorPercent = -1;
		}
		// The fade timer only starts when mode has bit 0x10.
		if ((dlg.mode & 0x10) != 0) // 记录显示开始时间和持续时间
		{
			beginEndTime[0] = System.currentTimeMillis();
			beginEndTime[1] = time;
		}
		disactiveCtrl(dlg);
		dlg.height = height;
		return height;
	}// end function

	public void disactiveCtrl(CustomScreen dlg) // 按模式显示对应控件
	{
		if ((dlg.mode & 0x40) != 0)
		{
			dlg.activeCtrl(50001, false);
			dlg.disactiveCtrl(50002);
			dlg.disactiveCtrl(50003);
			dlg.disactiveCtrl(50004);
		} else if ((dlg.mode & 0x80) != 0)
		{
			dlg.disactiveCtrl(50001);
			dlg.activeCtrl(50002, false);
			dlg.activeCtrl(50003, false);
			dlg.disactiveCtrl(50004);
		} else if ((dlg.mode & 0x100) != 0)
		{
			dlg.disactiveCtrl(50001);
			dlg.disactiveCtrl(50002);
			dlg.disactiveCtrl(50003);
			dlg.activeCtrl(50004, false);
		}
	}// end function

	public long[]          beginEndTime       = new long[2]; // 隐藏的开始时间和持续时间,毫秒
	public int             m_mapMultipleW     = 1;
	public int             m_mapMultipleH     = 1;

	public Vector          m_mapFindRoadStringListVec = null;           // 地图寻路列表数据,每项6个元素
	public Vector          data;

	public void openMapFindRoadWnd(int bid) // 打开地图寻路
	{
		CustomScreen dlg = CtrlManager.openCtrl(45);
		if (dlg == null)
		{
			return;
		}
		dlg.titleCtrl(Const.text_str[18]);

		StringList list = (StringList) dlg.getCtrl(45004); // 列表
		list.setSel(bid);

		Grid grid = (Grid) dlg.getCtrl(45003);

		dlg.initPageData(45003, 2, 0, grid.getSelMaxLine(), null);
		mapFindRoadFlushWnd(dlg);
	}// end function

	public void mapFindRoadFlushWnd(CustomScreen dlg) // 寻路刷新
	{
		StringList grid = (StringList) dlg.getCtrl(45004); // 列表
		if (grid.getSel() == 0)
		{
			dlg.disactiveCtrl(45008);
			dlg.disactiveCtrl(45009);
		} else // ------其他的
		{
			dlg.activeCtrl(45008, false);
			dlg.activeCtrl(45009, false);
		}

		m_BusinessOne._reLoadBagObject(dlg, 45003, 45004, 0, -1, -1);
	}// end funct

	public Grid mapFindRoadInit(CustomScreen dlg) // 地图寻路界面初始化
	{
		StringList list = (StringList) dlg.getCtrl(45004); // 列表
		byte selTag = (byte) (list.getSel()); // 得到标签
		if (selTag == 0)
		{
			return null;
		}

		Grid grid = (Grid) dlg.getCtrl(45003); // 网格
		grid.clear();
		if (EntityManager.m_mapFindRoadVec.size() == 0) // 如果请求的数据是0
		{
			dlg.disactiveCtrl(45003);
			return null;
		}

		int oldSize = EntityManager.m_mapFindRoadVec.size();
		if (m_mapFindRoadStringListVec == null)
		{
			m_mapFindRoadStringListVec = new Vector();
		}
		m_mapFindRoadStringListVec.removeAllElements();
		MyDataType[] tmpData;
		byte[] index = { 1, 3, 4, 0, 7 };
		for (int j = 0; j < oldSize; j++)
		{
			tmpData = (MyDataType[]) EntityManager.m_mapFindRoadVec.elementAt(j);
			if (selTag == 0 || tmpData[2].getData() == selTag) // 判断是不是在相同的tab下
															   // 0或tag相同
			{
				// Each matching entry is flattened into six consecutive slots: name, two
				// coordinates, npc id, map id, task flag. Readers index by i * 6 + n, so the
				// stride and slot order must stay in step with mapFindRoadLeftCtrl and the loop
				// below.
				MyDataType[] data = new MyDataType[6];
				for (int m = 0; m < 5; m++)
				{
					byte ix = index[m];
					// Slot 3, the npc id, is zeroed when source field 5 is non-zero, so no npc
					// hint is raised for that entry.
					if (m == 3 && tmpData[5].getData() != 0)
					{
						data[m] = new MyInteger(0);
					} else
					{
						data[m] = tmpData[ix];
					}
				} // end for k

				Npc npc = EntityManager.getNpc(tmpData[0].getData());
				if (npc != null)
				{
					data[5] = new MyByte(npc.s_taskNpcFlag); // npc任务标记,0不显示
				} else
				{
					data[5] = new MyByte((byte) 0);
				}

				m_mapFindRoadStringListVec.addElement(data[0]);
				m_mapFindRoadStringListVec.addElement(data[1]);
				m_mapFindRoadStringListVec.addElement(data[2]);
				m_mapFindRoadStringListVec.addElement(data[3]);
				m_mapFindRoadStringListVec.addElement(data[4]);
				m_mapFindRoadStringListVec.addElement(data[5]); // 存储任务类型
			}// end tag if
		}// end for j

		// With no matching entries the grid is hidden and null is returned.
		if (CustomScreen.isActiveCtrl(dlg, 45003, 45003, (m_mapFindRoadStringListVec.size() > 0)) == false) // 控件不存在
		{
			return null;
		}

		int m_selM = grid.getSelMaxCol();
		int size = (m_mapFindRoadStringListVec.size()) / 6; // 每项6个元素
		grid.tensileGridAmount(size * m_selM);

		int w1 = grid.getGridArryWidth(0);
		int w2 = grid.getGridArryWidth(1);
		int start = 0;
		int cW = 0;
		for (int i = 0; i < size; i++)
		{
			start = i * 6;

			cW = ((MyByte) m_mapFindRoadStringListVec.elementAt(start + 5)).getData();
			int color = 0;
			String sig = "";
			// Task flags 1 to 4 pick a marker glyph and colour. Any other value leaves the marker
			// cell blank.
			switch (cW)
			{

			case 1:
			{
				color = Const.colorValArray[0];
				sig = "\uff1f";
				break;
			}

			case 2:
			{
				color = Const.colorValArray[4];
				sig = "\uff01";
				break;
			}

			case 3:
			{
				color = Const.colorValArray[6];
				sig = "\uff01";
				break;
			}

			case 4:
			{
				color = Const.colorValArray[6];
				sig = "\uff1f";
				break;
			}

			default:
			{
				color = 0;
				sig = "";
			}
			} // end switch

			Button btn = new Button(sig, color, 0);
			btn.setWH(w1, 0);
			grid.setGridObj(btn, i * m_selM + 0);

			color = Const.colorValArray[4];
			btn = new Button(((MyString) m_mapFindRoadStringListVec.elementAt(start + 0)).getString(), color, 0);
			btn.setMode(4, false); // 不换行
			btn.setWH(w2, 0);
			grid.setGridObj(btn, i * m_selM + 1);

			StringBuffer x_strBuf = Utils.AppendStr(null, ((MyByte) m_mapFindRoadStringListVec.elementAt(start + 1)).bData);
			Utils.AppendStr(x_strBuf, ",");
			Utils.AppendStr(x_strBuf, ((MyByte) m_mapFindRoadStringListVec.elementAt(start + 2)).bData);

			btn = new Button(x_strBuf.toString(), Const.colorValArray[4], 0);
			grid.setGridObj(btn, i * m_selM + 2);
		} // end for

		grid.setSel(0);
		dlg.wnd_height = grid.py + grid.height;
		return grid;
	}// end function

	public void mapFindRoadLeftCtrl(CustomScreen dlg) // 寻路左功能
	{
		ScreenBase sBase = CustomScreen.getScreenBase(dlg, 45003, 1000);
		if (dlg.getfocusedID() == 45003)
		{
			StringList list = (StringList) dlg.getCtrl(45004); // 列表
			if (list.getSel() == 0) // 选中的是第一页
			{
				OtherPlayer otherUser = EntityManager.getOtherPlayer(sBase.upID);
				if (otherUser != null)
				{
					if (otherUser.getCampRelationShip() > 0)
					{
						Engine.createMenu(new String[] { Const.button_str[2], Const.button_str[12], Const.button_str[23], Const.text_str[153],
							Const.button_str[20], Const.text_str[68] }, dlg);
						return;
					}// end if

					if ((MapEx.getInstance().m_Type & 1) == 0)
					{
						Engine.createMenu(new String[] { Const.button_str[2], Const.button_str[12], Const.button_str[20] }, dlg);
						return;
					}

				}

				Engine.createMenu(new String[] { Const.button_str[2], Const.button_str[12], Const.text_str[153],
					Const.button_str[20] }, dlg);

			} else
			{
				Grid grid = (Grid) dlg.getCtrl(45003);
				int select = grid.getGridCurLine(); // 当前选中行数
				// In paged mode the grid line is relative to the page, so the page offset turns it
				// into an index into the flattened list.
				if ((grid.mode & 0x2000) != 0)
				{
					select += grid.m_saveData[0];
				}
				// -----------------------------------------------------------
				if (m_mapFindRoadStringListVec == null || m_mapFindRoadStringListVec.size() == 0)
				{
					return;
				}

				MyByte mpTypeM = (MyByte) m_mapFindRoadStringListVec.elementAt(select * 6 + 1);
				MyByte mpTypeS = (MyByte) m_mapFindRoadStringListVec.elementAt(select * 6 + 2);

				int npcid = ((MyDataType) m_mapFindRoadStringListVec.elementAt(select * 6 + 3)).getData(); // 得到npcid
				int mId = ((MyDataType) m_mapFindRoadStringListVec.elementAt(select * 6 + 4)).getData(); // 得到mapid
				// 自动寻路
				EntityManager.s_pUser.isAutoFindRoad((mId == 0) ? MapEx.getInstance().m_ID : mId, mpTypeM.getData(), mpTypeS.getData(), 45);

				// 联想功能 显示相应提示条
				if (npcid != 0 && GameScreen.getInstance().isHaveFindRoadTip())
				{
					Npc npc = (Npc) EntityManager.getNpc(npcid);
					if (npc != null)
					{
						EntityManager.s_pUser.setEventData(1, npc, null);
					}
				}
			}
		}
	}// end function

	public void mapFindRoadMenuCommand(CustomScreen dlg) // 地图搜索
	{
		CustomScreen act_dlg = dlg;
		String command = m_Engine.getMenuSelStr(10);
		ScreenBase sBase = CustomScreen.getScreenBase(dlg, 45003, 1001);
		StringBuffer s_name = new StringBuffer(sBase.getString());
		// Drops everything up to the first space. With no space indexOf gives -1, so nothing is
		// removed.
		s_name = new StringBuffer(s_name.toString()).delete(0, s_name.toString().indexOf(" ") + 1);
		ScreenBase sBase1 = CustomScreen.getScreenBase(dlg, 45003, 1000);

		m_BusinessOne.playerMenuCommand(act_dlg, sBase1.upID, s_name.toString(), command);

		// Only the first menu command keeps the window open.
		if (!command.equals(Const.button_str[2]))
		{
			CtrlManager.closeCtrl(45);
		}
	}// end function

	public void setMapMultiple() // 设置小地图倍数
	{
		// Ratio of map pixels to the 73 x 64 minimap, for example 16 * 100 / 73 = 21. This must
		// run before getVirtual_nodeWorldPoint, and a map narrower than 73 or shorter than 64
		// pixels gives 0 and a division by zero.
		m_mapMultipleW = MapEx.cellWidth * MapEx.getInstance().cols / 73;
		m_mapMultipleH = MapEx.cellHeight * MapEx.getInstance().rows / 64;
	}// end funct

	public Node getVirtual_nodeWorldPoint(Node node) // 获取标记在小地图的位置
	{
		// Scales the given node in place and returns the same object.
		node.x = (node.x / m_mapMultipleW);
		node.y = (node.y / m_mapMultipleH);
		return node;
	}// end function

	public Vector findScreenNpc() // 寻找屏幕所有有事件的npc
	{
		Vector data = EntityManager.m_mapFindRoadVec;
		Vector vec = new Vector();

		// The player is always the first entry, typed -2. Portals, whose id is 0, are typed -1 and
		// numbered from 1 in list order. Other npcs carry their type from field 6.
		MyDataType[] vData = new MyDataType[4]; // 0玩家在服务器上的唯一id1x2y3类型
		User m_cUser = (User) EntityManager.s_pUser;
		Node node = getVirtual_nodeWorldPoint(MapEx.getInstance().index2worldPoint(m_cUser.m_ucmapX, m_cUser.m_ucmapY));
		vData[0] = new MyInteger(m_cUser.getID());
		vData[1] = new MyInteger(node.x);
		vData[2] = new MyInteger(node.y);
		vData[3] = new MyInteger(-2);
		vec.addElement(vData);

		int bIndex = 0; // 传送点序号

		for (int j = 0; j < data.size(); j++) // 遍历所有寻路npc
		{
			MyDataType[] tmpData = (MyDataType[]) data.elementAt(j);
			if (tmpData[7].getData() != 0) // 不是屏幕可见npc
			{
				continue;
			}

			node = getVirtual_nodeWorldPoint(MapEx.getInstance().index2worldPoint(tmpData[3].getData(), tmpData[4].getData())); // 当前地图
			vData = new MyDataType[4];
			vData[0] = new MyInteger(tmpData[0].getData());
			vData[1] = new MyInteger(node.x);
			vData[2] = new MyInteger(node.y);
			if (tmpData[0].getData() == 0) // 传送阵
			{
				vData[3] = new MyInteger(-1);
				bIndex++;
				MapObject.updateMiniMapData(bIndex, -1, tmpData[3].getData(), tmpData[4].getData());
			} else
			{
				vData[3] = new MyInteger(tmpData[6].getData());
			}
			vec.addElement(vData);
		}// end for

		return vec;
	}// end function

	public CustomScreen currMapWndInit(CustomScreen dlg, int view)
	{
		if (dlg == null)
		{
			dlg = CtrlManager.openCtrl(48);
		}
		// View 0 turns on object markers on the map.
		if (view == 0)
		{
			MapEx.m_drawObjSign = true;
		}

		MapObject obj = new MapObject(0, 0, EntityManager.s_pUser.direct, 0, 0, 0);
		obj.m_FlightBlock = 2;
		obj.setMapPosition(EntityManager.s_pUser.m_ucmapX, EntityManager.s_pUser.m_ucmapY);

		// Var 0 holds the position marker and var 1 the view, for later reads of this window.
		dlg.setVarAt(0, obj);
		dlg.setVarAt(1, new MyInteger(view));
		currMapWndSetPosition(dlg, obj);
		dlg.disactiveCtrl(48006);

		return dlg;
	}// end function

	private void currMapWndSetPosition(CustomScreen dlg, MapObject mapOBJ)
	{
		StringBuffer str = Utils.AppendStr(null, "(");
		Utils.AppendStr(str, mapOBJ.m_ucmapX);
		Utils.AppendStr(str, ",");
		Utils.AppendStr(str, mapOBJ.m_ucmapY);
		Utils.AppendStr(str, ")");
		((Button) dlg.getCtrl(48014)).setText(str.toString()); // 设置坐标
	}// end function

	public void currMapdrawDir(Graphics g, CustomScreen ui_dlg)
	{
		ImagePointer img = new ImagePointer(4411910);
		int index = 0;
		Button btn = (Button) ui_dlg.getCtrl(48009);
		int height = img.getImageHeight();
		int px = btn.px + ((btn.width - img.m_imgw) >> 1);
		index = 0; // 上
		img.draw(g, px, btn.py, index);

		index = 1;
		img.draw(g, px, (ui_dlg.getCtrl(48010).py + (ui_dlg.getCtrl(48010).height - height)), index);

		btn = (Button) ui_dlg.getCtrl(48007);
		int py = btn.py + ((btn.height - img.m_imgw) >> 1);
		img.draw(g, btn.px, py, 6);

		// Frame 5 is drawn mirrored from the left button's offset against the right screen edge.
		img.draw(g, MapEx.width - btn.px - height, py, 5);
	}// end function
}
