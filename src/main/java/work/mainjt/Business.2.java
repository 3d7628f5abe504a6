package work.mainjt;
import base.utils.MyByte;
import base.utils.MyDataType;
import base.utils.MyInteger;
import base.utils.MyShort;
import base.utils.MyString;
import base.utils.Packet;
import base.utils.RMS;
import base.utils.Utils;
import java.util.Vector;
import work.api.Const;
import work.api.ImagePointer;
import work.gameobj.ItemEx;
import work.gameobj.User;
import work.highwnd.InputForm;
import work.mainjt.Ajt.MyMidlet;
import work.ui.Button;
import work.ui.CtrlManager;
import work.ui.CustomScreen;
import work.ui.Grid;
import work.ui.ScreenBase;
import work.ui.StringList;
import work.ui.TextEx;

public class Business
{
	/** 好友管理窗口 */
	public void setMenuFriends(CustomScreen disp)
	{
		ScreenBase base = CustomScreen.getScreenBase(disp, 12001, 1000);
		if (base == null)
			return;
		int type = disp.getVarAt(0).getData();
		int sel = ((StringList) disp.getCtrl(12003)).getSel();
		if (disp.getfocusedID() == 12001)
		{
			String[] str = null;
			if (sel == 0) // 好友列表
			{
				if (base.upID == 1)
					InputForm.displayable(Const.other_str[375], 100, 0, "",
							disp);
				else
				{
					if (type == 1) // 临时队伍成员
					{
						CustomScreen disp1 = CtrlManager
								.QueryCustomScreen(104);
						if (disp1 != null)
						{
							Button btn = new Button(base.getString(),
									Const.colorValArray[0], 0);
							btn.upID = base.upID;
							((Grid) disp1.getCtrl(104007)).setGridObj(btn, 0);
						}
						CtrlManager.closeCtrl(12);
						return;
					}
					if (type == 3) // 临时玩家
						str = new String[]
						{ Const.button_str[12], Const.text_str[100], };
					else if (type == 4) // 黑名单
					{
						if (base.downID == 2)
							str = new String[]
							{ Const.button_str[2], Const.button_str[114], };
						else
							str = new String[]
							{ Const.button_str[2], };
					} else if (!isAClientTeamLeader()) // 不是客户自己的队长
					{
						if (type == 5) // 血盟成员 不能集组
							str = new String[]
							{ Const.button_str[2], Const.button_str[12],
									Const.text_str[178], Const.button_str[22],
									Const.text_str[19], Const.button_str[71] };
						else
							str = new String[]
							{ Const.button_str[2], Const.button_str[12],
									Const.button_str[13], Const.button_str[22],
									Const.text_str[19], Const.button_str[71], };
					} else // 是队长
					{
						if (type == 6) // 受邀玩家自己加入到队伍
						{
							askForJoinTeam(new MyInteger(base.upID));
						} else if (type == 5) // 血盟成员
							str = new String[]
							{ Const.button_str[2], Const.button_str[12],
									Const.text_str[178], Const.button_str[22],
									Const.text_str[19], Const.button_str[71] };
						else
							str = new String[]
							{ Const.button_str[2], Const.button_str[12],
									Const.button_str[13], Const.text_str[68],
									Const.text_str[19], Const.button_str[71] };

					}
				}
			} else if (sel == 1) // 在线列表
			{
				str = new String[]
				{ Const.button_str[2], Const.button_str[12],
						Const.button_str[41],
						Const.button_str[71] };
			} else if (sel == 2) // 离线列表
			{
				str = new String[]
				{ Const.button_str[2], Const.button_str[12], Const.text_str[68],
						Const.button_str[71] };
			}
			if (str != null)
			{
				Engine.createMenu(str, disp);
			}
		}
	}

	/** 好友管理菜单事件 */
	public void FriendsMenuCommand(int menuID, CustomScreen disp)
	{
		int type = disp.getVarAt(0).getData();
		ScreenBase base = CustomScreen.getScreenBase(disp, 12001, 1000);
		int upID = base.upID;
		String name = base.getString();
		String menu = m_Engine.getMenuSelStr(10);
		int sel = ((StringList) disp.getCtrl(12003)).getSel();
		// 列表序号换成分页数据类型
		if (sel == 0)
			sel = 15;
		else if (sel == 1)
			sel = 28;
		else if (sel == 2)
			sel = 47;
		if (disp.id + 1 == menuID)
		{
			PacketProcess.getInstance().createPacket(1019,
					new MyShort((short) 29), new MyInteger(upID));
			PacketProcess.getInstance().createPacekt(
					disp.resetPageData(0, sel, -1, 0, 0), 2);
		} else if (disp.id + 2 == menuID)
		{
			PacketProcess.getInstance().createPacket(1019,
					new MyShort((short) 14), new MyInteger(upID));
			PacketProcess.getInstance().createPacekt(
					disp.resetPageData(0, sel, -1, 0, 0), 2);
		} else if (menu.equals(Const.text_str[68]))
		{
			askForJoinTeam(new MyInteger(upID));
		} else if (menu.equals(Const.button_str[2]))
		{
			if (type == 4) // --黑名单--
			{
				madeEquipInit(null, 0xb44, new MyInteger(0), new MyByte(
						(byte) 0), new MyShort((short) 0));
				PacketProcess.getInstance().createPacket(0x5f5,
						new MyShort((short) 0x1), new MyInteger(base.upID));
			} else
				PacketProcess.getInstance().createPacket(0x517,
						new MyByte((byte) 1), new MyInteger(upID));
		} else if (menu.equals(Const.button_str[12])) // 私聊
		{
			m_BusinessOne.chatPrivate(name, "");
		} else if (menu.equals(Const.button_str[13])) // 添加好友
		{
			CtrlManager.EditBox(Const.other_str[162] + name
					+ Const.other_str[163],
					"", disp.id + 2, disp.id + 102, false, disp, null);
		} else if (menu.equals(Const.button_str[41]))
		{
			if (sel == 28) // 在线用户
			{
				MyDataType[] types = CustomScreen.getWnd_curPageAndLine(12,
						12001, -1);
				PacketProcess.getInstance().createPacket(1019,
						new MyShort((short) 40), new MyInteger(upID),
						types[0], types[1]);
			} else
			{
				PacketProcess.getInstance().createPacket(1019,
						new MyShort((short) 30), new MyInteger(upID));
				PacketProcess.getInstance().createPacekt(
						disp.resetPageData(0, sel, -1, 0, 0), 2);
			}
		} else if (menu.equals(Const.button_str[71]))
		{
			PacketProcess.getInstance().createPacket(1019,
					new MyShort((short) 25), new MyInteger(upID));
		} else if (menu.equals(Const.button_str[22])) // 邀请入队
		{
			askForJoinTeam(new MyInteger(upID));
		} else if (menu.equals(Const.text_str[19]))
		{
			PacketProcess.getInstance().createPacket(0x520,
					new MyShort((short) 13), new MyInteger(upID));
		} else if (menu.equals(Const.text_str[100]))
		{
			PacketProcess.getInstance().createPacket(0x520,
					new MyShort((short) 13), new MyInteger(upID));
		} else if (menu.equals(Const.button_str[114])) // --删除黑名单--
		{
			PacketProcess.getInstance().createPacket(0x5f5,
					new MyShort((short) 0x2), new MyInteger(base.upID),
					new MyInteger(0));
			disp.notifyFlushPage(0);
		} else if (menu.equals(Const.text_str[178]))
		{
			PacketProcess.getInstance().createPacket(1178,
					new MyShort((short) 2), new MyInteger(upID));
		}
		disp.setFocusedId(12001);
	}

	/** 查看好友,NPC属性面板 */
	public void setSeeScreenString(int image8,
			int colorNum,
			String[] strs, int colorNum1,
			CustomScreen disp)
	{
		ImagePointer ip = ItemEx.getItemTypeImageIndex(image8);
		Grid grid = (Grid) disp.getCtrl(9006);
		Button btn = new Button("", 0, 0);
		if (ip != null)
		{
			btn.setImage(ip);
			btn.setItemQualityByTypeID(colorNum);
		}
		grid.setGridObj(btn, 0);
		btn = new Button(strs[0], 0, 0);
		if (colorNum >= 0 && colorNum < 10)
			btn.txtColor = Const.colorValArray[colorNum];
		else
			btn.txtColor = Utils.color(ItemEx.convertInt(colorNum), colorNum1);
		grid.setGridObj(btn, 1);
		TextEx txt = (TextEx) disp.getCtrl(9003);
		txt.clean();
		for (int i = 1; i < strs.length; i++)
		{
			txt.addString(strs[i]);
		}
		txt.setWH(0, txt.getTotalHeight());
		disp.wnd_height = txt.py + txt.height;
		disp.setWndCtrlPos(9006);
	}

	/** 打开查看性状的控件 */
	public CustomScreen openSeeWndScript(CustomScreen disp, boolean isClean,
			String strButton, String butSStr, MyDataType[] save2)
	{
		if (disp == null)
			disp = CtrlManager.openCtrl(9);
		if (!strButton.equals(""))
			disp.activeCtrl(9009, true);
		((Button) disp.getCtrl(9009)).m_SaveStr = butSStr;
		disp.setButtonString(9009, strButton);
		// --保存数据--
		disp.setVarAt(0, save2);
		if (isClean)
		{
			TextEx txt = (TextEx) disp.getCtrl(9003);
			txt.setWH(0, txt.getTotalHeight());
			disp.setWndCtrlPos(9006);
		}
		MyGameCanvas.setConnectNowTime(false, false);
		return disp;
	}

	public static int ServerLineIndex;
	public String accName;
	public Vector data;
	public Vector dataIntdeID;
	public BusinessOne m_BusinessOne;
	public Engine m_Engine;
	public String passWord;
	public String serverStr = "";

	public final void addText(int i1, int i2, String str, CustomScreen disp)
	{
		data.addElement(Integer.toString(i1));
		data.addElement(Integer.toString(i2));
		data.addElement(str);
	}

	/** 创建进城卷轴列表 */
	public void create(CustomScreen disp)
	{
		StringList list = (StringList) disp.getCtrl(6006);
		list.clear();
		int out = data.size() / 3;
		String text = "";
		int num1 = 0;
		for (int i = 0; i < out; i++)
		{
			int type = Integer.parseInt((String) data.elementAt(i * 3));
			if (type == 3 || type == 1)
				num1++;
		}
		String[] strData = new String[num1 - 1]; // -1 不包括临时传送门
		boolean Pass = false;
		int index = -1;
		for (int i = 0, num = 0; i < out; i++)
		{
			int type = Integer.parseInt((String) data.elementAt(i * 3));
			int id = Integer.parseInt((String) data.elementAt(i * 3 + 1));
			String field3 = (String) data.elementAt(i * 3 + 2);
			if (type == 0)
				text = field3;
			else if (type == 1)
			{
				if (index == -1)
					index = i;
			} else if (type == 2)
				Pass = true;
			else if (type == 3)
			{
				strData[num] = field3;
				dataIntdeID.addElement(Integer.toString(id));
				num++;
			}
		}
		if (index != -1)
		{
			String field2 = (String) data.elementAt(index * 3 + 1);
			dataIntdeID.addElement(field2);
		}
		GameScreen.getInstance();
		String str = GameScreen.focusedMapObjName;
		disp.titleCtrl(str);
		newNpc(text, strData, Pass, disp);
	}

	/** npc 或 传送卷轴控件 */
	public void newNpc(String str, String[] data, boolean Pass,
			CustomScreen disp)
	{
		if (Pass)
			disp.activeCtrl(6005, true);
		TextEx txt = (TextEx) disp.getCtrl(6004);
		txt.clean();
		if (!str.equals(""))
		{
			txt.AddContent(str);
			txt.init();
		}
		txt.setWH(0, txt.getTotalHeight());
		StringList list = (StringList) disp.getCtrl(6006);
		int y = data.length <= 6 ? data.length : 6;
		list.setWH(0, list.listHeight * y);
		list.addStringArray(data);
		StringList.addStringListNumImg(list);
		disp.reSetWnd_py_Height_wndheight(6004);
	}

	/** npc对话框按键处理 */
	public void npcDialogLeft(CustomScreen disp, int key)
	{
		int focused = disp.getfocusedID();
		String wz = disp.getCtrl(6005).getString();
		StringList list = (StringList) disp.getCtrl(6006);
		int sel = list.getSel();
		int newnpcID = 0;
		if (key == Const.KEY_VALUE[0] || focused == 6008)
		{
			if (dataIntdeID.size() > 0)
			{
				String str = (String) dataIntdeID
						.elementAt(getBusiness().dataIntdeID.size() - 1);
				newnpcID = Integer.parseInt(str);
			}
		} else if (focused == 6005)
		{
			InputForm.displayable(Const.other_str[375], -1,
					0, 6005, disp);
			return;
		} else if (focused == 6006 || focused == 6007)
		{
			if (dataIntdeID.size() > sel)
			{
				String str = (String) dataIntdeID.elementAt(sel);
				newnpcID = Integer.parseInt(str);
			}
			if (newnpcID > 0)
				MyGameCanvas.setConnectNowTime(true, false);
		} else if (focused == 6009)
		{
			disp.setFocusedId(6006);
			list.update(Const.KEY_VALUE[4], Const.KEY_VALUE[4], -1, -1);
			return;
		} else if (focused == 6010)
		{
			disp.setFocusedId(6006);
			list.update(Const.KEY_VALUE[5], Const.KEY_VALUE[5], -1, -1);
			return;
		}
		if (newnpcID > 0)
		{
			PacketProcess.getInstance().createPacket(0x7f0,
					new MyShort((short) 0), new MyShort((short) 0),
					new MyInteger(0), new MyShort((short) 0),
					new MyByte((byte) newnpcID), new MyByte((byte) 0x65),
					new MyString(wz));
		}
		CtrlManager.closeCtrl(6);
	}

	/** 连接游戏并登录 */
	public void longinGame(CustomScreen disp, int sel)
	{
		String isText;
		String roleName;
		ServerLineIndex = sel;
		byte index = 1;
		if (sel >= 0) // 角色登录
		{
			index = 0;
			sel = ((Grid) disp.getCtrl(4001)).getSel();
			if (accName == null
					|| ((Grid) disp.getCtrl(4001)).getGridObj(sel / 2) == null)
				return;
			sel = sel / 2;
			isText = ((Button) ((Grid) disp.getCtrl(4001)).getGridObj(sel * 2)).m_SaveStr;
			roleName = ((MyDataType[]) ((Vector) disp._getVarAt(0)).elementAt(sel))[1]
					.toString();
		} else // 游戏账号登录
		{
			isText = serverStr;
			ServerLineIndex = 0;
			String str = RMS.loadRms(Const.strRMSLogin, 1);
			if (str != null)
			{
				roleName = Utils.splitString(str, "|")[6];
			} else
				roleName = "";
		}
		Packet p = new Packet();
		p.init(1051);
		p.writeString(this.accName);
		p.writeString(passWord);
		p.writeString(roleName);
		p.writeInt(0);
		p.writeByte(Integer.parseInt(RMS.loadRms(Const.strRMS_NetSet, 1)));
		p.writeByte(0);
		p.writeString(m_Engine.getClientStr());
		if ((User.user_show_sign & 0x40) == 0)
			Utils.saveMyCharacterRms(2, this.accName, passWord, isText,
					roleName);
		p.writeInt(Const.ClientVec);
		p.writeByte(index);
		m_Engine.exec_A(p.toByteArray());
		MyGameCanvas.setConnectNowTime(false, true);
	}

	/** 更新获得焦点按钮  */
	public void longSetButtonFocused(CustomScreen disp)
	{
		int focused = disp.getfocusedID();
		String str = RMS.loadRms(Const.strRMSLogin, 1);
		int offset = 0;
		for (int i = 0; i < 8; i++)
		{
			int ctrlID = 2007 + i;
			Button Btn = ((Button) disp.getCtrl(ctrlID));
			if (i == 1 && str != null)
			{
				offset++;
			} else if (i == 2)
			{
				offset = 3;
			}
			if (focused == ctrlID)
				Btn.setImage(new ImagePointer(6640000 + offset * 10000));
			else
				Btn.setImage(new ImagePointer(6550000 + offset * 10000));
			offset++;
		}
	}

	/** 登录界面按钮主要方法 */
	public void loginGame(CustomScreen disp, int id)
	{
		if (id == 1)
		{
			if (getWapNet() != -1)
			{
				LoginServer(false, null);
				sendRegister_TryGame();
				MyGameCanvas.setConnectNowTime(false, true);
			}
		} else if (id == 3 || id == 2)
		{
			String acc = disp.getCtrl(2003).getString();
			String pasw = disp
					.getCtrl(2004).getString();
			// 账号
			if (acc.trim().equals(""))
			{
				CtrlManager.MessageBox(Const.other_str[376]);
				disp.setFocusedId(2003);
			} else if (!Utils.canUseAccount(acc.trim()))
			{
				CtrlManager.MessageBox(Const.other_str[377]);
				disp.setFocusedId(2003);
			} else if (pasw.trim().equals(""))
			{
				CtrlManager.MessageBox(Const.other_str[378]);
				disp.setFocusedId(2004);
			} else if (!Utils.canUseAccount(pasw.trim()))
			{
				CtrlManager.MessageBox(Const.other_str[379]);
				disp.setFocusedId(2004);
			} else // 可以发送数据给服务器去验证
			{
				if (getWapNet() != -1)
				{
					this.accName = acc;
					this.passWord = pasw;
					if (id == 2)
					{
						LoginServer(false, null);
						ServerListMenu(null);
					} else
					{
						LoginServer(true, null);
					}
					BusinessOne.m_passWord = pasw;
				}
			}
		}
	}

	/** 方向左 */
	public void longLeftCtrl(CustomScreen disp)
	{
		String noticeStr = Const.strRMS_blackHoleStudio;
		String fixCaption = RMS.loadRms(noticeStr, 1);
		// 已同意隐私协议
		if (fixCaption != null && fixCaption.equals("1"))
		{
			int focusedID = disp.getfocusedID();
			if (focusedID == 2021)
			{
				int accSize = ((Vector) disp._getVarAt(4)).size();
				if (accSize > 0)
				{
					xialakuang(disp, getLoginAccPasswordList(disp, 1));
				}
			} else if (focusedID == 2016) // 下拉列表
			{
				LoginMenu(disp);
				disp.disactiveCtrl(2016);
				disp.setFocusedId(2003);
			} else if (focusedID == 2015)
			{
				Button btn = (Button) disp.focusedCtrl;
				User.setUserMode(64, (User.user_show_sign & 0x40) == 0);
				if ((User.user_show_sign & 0x40) != 0)
					btn.setText(Utils.substituteString(btn.getString(), "√", "  "));
				else
					btn.setText(Utils.substituteString(btn.getString(), "  ", "√"));
			} else if (focusedID == 2022)
			{
				Button btn = (Button) disp.focusedCtrl;
				if (fixCaption == null || fixCaption.equals("1"))
				{
					RMS.saveRms(Const.strRMS_blackHoleStudio, 1, "0");
					btn.setText(Utils.substituteString(btn.getString(), "√", "  "));
				}
			} else if (focusedID != 2003 && focusedID != 2004)
			{
				if (focusedID == 2007)
				{
					if (getWapNet() != -1)
						loginGame(disp, 2);
				} else if (focusedID == 2011)
				{
					String[] str = new String[]
					{ Const.other_str[351], Const.other_str[352], Const.pathsStr[4] };
					CtrlManager.EditBox(
							"cmwap:适用于移动cmwap网络使用。cmnet:适用于移动cmnet,联通,电信,wifi网络使用",
							"", disp.id + 3, -1, false, disp, str);
				} else if (focusedID == 2009) // 注册按钮
				{
					openRegisterWnd(0);
				} else if (focusedID == 2012)
				{
					CtrlManager.openCtrl(115);
				} else if (focusedID == 2008)
				{
					loginGame(disp, RMS.loadRms(Const.strRMSLogin, 1) != null ? 3 : 1);
				} else if (focusedID == 2013)
				{
					CtrlManager.openCtrl(110);
				} else if (focusedID == 2014) // 退出
				{
					MyMidlet.m_Midlet.exit(true);
				} else if (focusedID == 2010 && getWapNet() != -1)
				{
					LoginServer(false, null);
					sendUpdate_A();
				}
			} else
			{
				InputForm.LoginDisplayable(Const.other_str[370],
						13, 512,
						2003,
						2004, disp.listener);
			}
		} else
		{
			String[] str = new String[]
			{ "同意协议", "查看协议" };
			CtrlManager
					.EditBox(
							"《热血剑途》隐私政策“Example Works -示例团队”(以下简称“我们”），非常重视您的隐私和个人信息保护。我们深知个人信息对您的重要性，并会尽全力保护您个人信息的安全。您在使用我们的产品或服务时，我们可能会收集和使用您的相关信息。...",
							"", disp.id + 16, disp.id + 17, false, disp, str);
			CustomScreen newisp = CtrlManager.QueryCustomScreen(1);
			if (newisp != null)
			{
				Button btn = (Button) newisp.getCtrl(1004);
				Button btn1 = (Button) newisp.getCtrl(1005);
				btn.setText("同意协议");
				btn1.setText("拒绝");
			}
		}
	}
	
	/** 账号下拉列表 */
	private Grid xialakuang(CustomScreen disp, String[] str)
	{
		Grid grid = (Grid) disp.getCtrl(2016);
		disp.activeCtrl(2016, false);
		disp.setFocusedId(2016);
		int gridAmount = grid.getGridArryWidth(0);
		int gridAmount2 = grid.getGridArryWidth(1);
		int size = str.length;
		grid.tensileGridAmount(size * 2, false);
		for (int i = 0; i < size; i++)
		{
			Button btn = new Button(str[i], Const.colorValArray[0], 0);
			btn.setWH(gridAmount, 0);
			grid.setGridObj(btn, i * 2);
			btn = new Button("x", Const.colorValArray[2], 0);
			btn.setWH(gridAmount2, 0);
			grid.setGridObj(btn, i * 2 + 1);
		}
		return grid;
	}

}
