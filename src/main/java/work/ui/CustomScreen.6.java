package work.ui;
import base.utils.MyByte;
import base.utils.MyDataType;
import base.utils.MyInteger;
import base.utils.MyShort;
import base.utils.MyString;
import base.utils.RMS;
import base.utils.Utils;

import work.api.AdvancedString;
import work.api.ApiEventListener;
import work.api.Const;
import work.gameobj.EntityManager;
import work.gameobj.ItemEx;
import work.mainjt.Ajt.MyMidlet;
import work.mainjt.Business;
import work.mainjt.BusinessOne;
import work.mainjt.BusinessTwo;
import work.mainjt.CmdProcessor;
import work.mainjt.Engine;
import work.mainjt.Eudemon;
import work.mainjt.GameScreen;
import work.mainjt.MyGameCanvas;
import work.mainjt.PacketProcess;

/**
 * Routes UI events for every custom screen; the screen type is this.id / 1000, and most event IDs
 * are this.id plus a small offset.
 */
public class CustomScreen extends ScreenBase implements ApiEventListener {
	private Business m_Business = Business.getBusiness();
	private BusinessOne m_BusinessOne = BusinessOne.getBusiness();
	private BusinessTwo m_BusinessTwo = BusinessTwo.getBusiness();
	private Engine m_Engine = Engine.getInstance();

	@Override
	public void notifyEvent(int eventID, ScreenBase base) {
		int baseID = base.id;
		// Screen type from the thousands part of the ID, e.g. id 40014 gives type 40, so control
		// IDs such as 40014 and 40020 belong to screen 40.
		int baseTypeID = this.id / 1000;
		switch (baseTypeID) {
		case 1:
			if (baseID == 1005) {
				m_Business.EditBoxRightCtrl(this);
			}
			break;
		case 2: {
			if (eventID == (this.id + 2)) {
				m_Business.ClientUpdate_EditOK();
			} else if ((this.id + 4) == eventID || (this.id + 3) == eventID) {
				// The selection comes from control 1006 on screen 1, not from this screen.
				StringList ctrl = (StringList) CtrlManager.QueryCustomScreen(1).getCtrl(1006);
				int sel = ctrl.getSel();
				// Swaps choices 0 and 2 before saving; 1 and any other value are saved unchanged.
				switch (sel) {
				case 0:
					sel = 2;
					break;
				case 1:
					break;
				case 2:
					sel = 0;
					break;
				}

				Business.saveSetNetRms(sel);
			} else if ((this.id + 16) == eventID) {
				CustomScreen cs = CtrlManager.QueryCustomScreen(1);
				StringList strList = (StringList) cs.getCtrl(1006);
				int sel = strList.getSel();
				if (sel == 0) {
					// Records the first choice under record 1, then swaps the double space in
					// button 2022's text for a check mark.
					RMS.saveRms(Const.strRMS_blackHoleStudio, 1, "1");
					Button noteBox = (Button) getCtrl(2022);
					if (noteBox != null) {
						String s = noteBox.getString();
						noteBox.setText(Utils.substituteString(s, "  ", "√"));
					}
					MyMidlet.m_Midlet.shouldShowRequestPermissionRationale();
				} else if (sel == 1) {
					// Opens the external address, then closes screens 1 and 2 and reopens screen 2
					// so the choice can be made again.
					MyMidlet.m_Midlet.ConnectAddr = "https://docs.example/doc/agreement";
					MyMidlet.m_Midlet.Connect();
					CtrlManager.closeCtrl(1);
					CtrlManager.closeCtrl(2);
					CtrlManager.openCtrl(2);
				}
			} else if ((this.id + 17) == eventID) {
				// Declining reopens screen 2 and shows a message, so play does not continue until
				// the first choice is taken.
				CtrlManager.closeCtrl(1);
				CtrlManager.closeCtrl(2);
				CtrlManager.openCtrl(2);
				String str = "需要同意协议后才能继续游戏。";
				CtrlManager.MessageBox(str);
			}
		}
			break;
		case 4:
			// 1789450000 is a fixed event ID, not relative to this.id, so it matches the same way
			// on every screen type that tests it.
			if (eventID == 1789450000) {
				this.m_Business.ServerListMenu(this);
			} else if (eventID == (this.id + 2)) {
				this.m_Business.ClientUpdate_EditOK();
			} else if ((this.id + 103) == eventID) {
				MyMidlet.m_Midlet.exit(true);
			}
			break;
		case 5:
			if (eventID == 1789450000) {
				this.m_BusinessTwo.LotteryMenu(this);
			} else if (eventID == (this.id + 14)) {
				CustomScreen cs = CtrlManager.QueryCustomScreen(1);
				if (cs == null) {
					return;
				}
				// Edit 1003 on screen 1 is the shared input box; most handlers below read their
				// number from it.
				Edit edit = (Edit) cs.getCtrl(1003);
				int lotteryPoint = edit.getNumString();
				// Negative input is sent as 0.
				lotteryPoint = lotteryPoint >= 0 ? lotteryPoint : 0;
				PacketProcess.getInstance().createPacket(1537, new MyShort((short) 2),
						new MyInteger(this.getScreenBase(this, 5005, 1000).upID), new MyInteger(lotteryPoint),
						this.getPageData(1002), this.getPageData(1001));
			}
			break;
		case 7:
			if (eventID == this.id + 2) {
				PacketProcess.getInstance().createPacket(1129, new MyShort((short) 3));
				// Each of the handled offsets breaks here; any other event falls through into the
				// case 8 handling.
				break;
			} else if (eventID == this.id + 3) {
				PacketProcess.getInstance().createPacket(1510, new MyByte((byte) 0X4),
						new MyInteger(this.getScreenBase(this, 7012, 1000).upID));
				break;
			} else if (eventID == this.id + 4) {
				// Switches the active control between 7045 and 7046 and stores the active one in
				// var 4; the byte after 0XF is 0 when 7046 becomes active and 1 when 7045 does.
				this.disactiveCtrl(7045);
				this.getVarAt(4).setType(7046);
				this.activeCtrl(7046, true);
				PacketProcess.getInstance().createPacket(1006, new MyByte((byte) 0XF),
						new MyByte((byte) 0));
				MyGameCanvas.setConnectNowTime(true, false);
				break;
			} else if (eventID == this.id + 5) {
				this.disactiveCtrl(7046);
				this.getVarAt(4).setType(7045);
				this.activeCtrl(7045, true);
				PacketProcess.getInstance().createPacket(1006, new MyByte((byte) 0XF),
						new MyByte((byte) 1));
				MyGameCanvas.setConnectNowTime(true, false);
				break;
			}
			// other events are handled together with case 8
		case 8:
			if (eventID == (this.id + 1)) {
				Edit edit = (Edit) CtrlManager.QueryCustomScreen(1).getCtrl(1003);
				String editString = edit.getString();
				// Empty input is rejected first because Integer.parseInt throws
				// NumberFormatException on an empty string.
				if (editString.equals("")) {
					CtrlManager.MessageBox("请输入正确的数值");
					break;
				}
				int sel = Integer.parseInt(editString);
				if (sel < 1) {
					CtrlManager.MessageBox("请输入正确的数值");
				} else {
					// Screen 7 reads its limit from sub-index 6 of control id + 8; screen 8 uses
					// sub-index 0.
					int kind = this.id / 1000;
					int index = 0;
					if (kind == 7) {
						index = 6;
					}
					ScreenBase btn = getScreenBase(this, this.id + 8, index);
					// The amount may not exceed the points stored in that control's upID.
					if (sel > btn.upID) {
						CtrlManager.MessageBox("对不起，剩余属性点数不足");
						break;
					}
					Grid grd = (Grid) getCtrl(this.id + 8);
					int gridCurLine = grd.getGridCurLine();
					int unitKind = 2;
					if (this.id / 1000 != 8) {
						unitKind = 1;
						gridCurLine -= 2;

					}
					// The grid line is sent as a byte and the amount as a short.
					PacketProcess.getInstance().createPacket(1128, this.getVarAt(1), new MyShort((short) unitKind),
							new MyByte((byte) gridCurLine), new MyShort((short) sel));
				}
			} else if (eventID == 1930000000) {
				this.m_Business.playerBagCommand(this);
			} else if (eventID == 1789450000) {
				this.m_Business.playerMenuCommand(this);
			}
			break;
		case 9: // 生活技能界面事件
			if (eventID == this.id + 1) {
				this.m_BusinessOne.UpdateskillLiveList(this);
			}
			break;
		case 10:
			if (eventID == this.id + 15) {
				this.m_Business.NewRoleWnd_EditOK(this);
			}
			break;
		case 11: {
			if (eventID == 1789450000) {
				this.m_Business.selRoleMenu(this);
			} else if (eventID == this.id + 4) {
				this.m_BusinessOne.readPassWord((byte) 1);
			} else if (eventID == this.id + 13) {
				// exit.
				MyMidlet.m_Midlet.ConnectAddr = MyMidlet.m_Midlet.BindAddr;
				MyMidlet.m_Midlet.exit(true);
			}
		}
			break;
		case 12:
			if (((this.id + 1) == eventID) || (this.id + 2) == eventID || (this.id + 3) == eventID
					|| 1789450000 == eventID) {
				this.m_Business.FriendsMenuCommand(eventID, this);
			}
			break;
		case 15:
			if (eventID == 1789450000) {
				this.m_Business.TeanmMenu(this);
			}
			break;
		case 17:
			if (eventID == 1789450000) {
				this.m_BusinessOne.AutoAddWndMenu(this);
			} else if (eventID == 1930000000) {
				int v = this.getfocusedID();
				this.m_BusinessOne.updateAutoAddWnd(this, v);
			}
			break;
		case 26:
			if (eventID == 1789450000) {
				this.m_BusinessTwo.TalendMenu(this);
			}
			break;
		case 33: {
			if (eventID == this.id + 1 || eventID == this.id + 3 || eventID == this.id + 4) {
				this.m_BusinessTwo.synSystemLeftCtrl(this, eventID);
			} else if (eventID == 1789450000) {
				this.m_BusinessTwo.synSystemLeftCtrl(this, eventID);
			}
		}
			break;
		case 34: {
			if (eventID == 1789450000) {
				this.m_BusinessTwo.synSystemLeftCtrlList(this, eventID);
			}
		}
			break;
		case 35: {
			if (eventID == 1789450000) {
				this.m_BusinessOne.skillSortmeun(this);
			}
		}
			break;
		case 36: {
			if (eventID == 1789450000) {
				this.m_BusinessOne.skillListMenu(this, eventID);
			} else if (eventID == (this.id + 2)) {
				Button dst = (Button) this.getScreenBase(this, this.getfocusedID(), 1001);
				ScreenBase ctrl = this.getScreenBase(this, this.getfocusedID(), 1000);
				int index;
				if (this.getfocusedID() % 2 == 0) {
					// For an even focused ID the key packs two values, e.g. dst.upID 5 and
					// ctrl.upID 7 give 5007; ctrl.upID 0 is sent as 5001, so the low part is never
					// 0.
					index = dst.upID * 1000 + ctrl.upID;
					if (ctrl.upID == 0) {
						index = dst.upID * 1000 + ctrl.upID + 1;
					}
				} else {
					// For an odd focused ID only dst.upID is sent.
					index = dst.upID;
				}
				PacketProcess.getInstance().createPacket(1103, new MyShort((short) 62),
						new MyInteger(this.getScreenBase(this, this.getfocusedID() - 1, 1001).downID),
						new MyInteger(index), new MyInteger(this.getfocusedID()));
			}
		}
			break;
		case 38: {
			if (eventID == 1789450000) {
				this.m_BusinessOne.PpaaviOkCtrl(this);
			}
		}
			break;
		case 40: {
			if (eventID == this.id + 1) {
				Edit edit = (Edit) CtrlManager.QueryCustomScreen(1).getCtrl(1003);
				int nbm = edit.getNumString();
				// Amounts outside 1 to 99 are rejected.
				if (nbm <= 0 || nbm > 99) // 限制最大购买数
				{
					CtrlManager.MessageBox(Const.other_str[189]);
					break;
				} else {
					String cur = this.getScreenBase(this, 40014, 1003).getString();
					// The check against the available count runs only when that text is numeric;
					// otherwise the purchase goes ahead.
					if (AdvancedString.unmeralStringInt(cur)) {
						if (Integer.parseInt(cur) < nbm) {
							CtrlManager.MessageBox(this.getCtrl(40020).getString());
							break;
						}
					}
					// Var 0 holding 2884 selects shop command 13 with the focused map object;
					// every other value sends command 11 with 0.
					if (this.getVarAt(0).getData() == 2884) {
						CmdProcessor.sendShopCmdPacket((byte) 13, GameScreen.focusedMapObjId,
								this.getScreenBase(this, 40014, 1000).upID, (short) nbm, (byte) 0);
					} else {
						CmdProcessor.sendShopCmdPacket((byte) 11, 0, this.getScreenBase(this, 40014, 1000).upID,
								(short) nbm, (byte) 0);
					}
					this.notifyFlushPage(0);
				}
			} else if (eventID == 1789450000) {
				this.m_BusinessTwo.specialShopMenuCommand(this);
			}
		}
			break;
		case 41: {
			if (eventID == 1789450000) {
				this.m_BusinessTwo.masterWndMenuCommand(this);
			}
		}
			break;
		case 42: {
			if (eventID == 1789450000) {
				this.m_BusinessTwo.achieveMentWndMenuComm(this);
			}
		}
			break;
		case 43: {
			if (eventID == this.id + 6) {
				int chiefID = this.getScreenBase(this, 43015, 1001).upID;
				// Nothing is sent when the selected member is already team leader.
				if (chiefID != this.m_Business.getTeamLeaderID()) {
					PacketProcess.getInstance().createPacket(1023, new MyShort((short) 12), new MyInteger(chiefID));
				}
			} else if (eventID == this.id + 5) {
				int chiefID = this.getScreenBase(this, 43015, 1001).upID;
				if (chiefID != this.m_Business.getTeamLeaderID()) {
					// Type 9 is sent before type 34, in that order.
					PacketProcess.getInstance().createPacket(1023, new MyShort((short) 9));
					PacketProcess.getInstance().createPacket(1023, new MyShort((short) 34), new MyInteger(chiefID));
				}
			} else if (eventID == 1789450000) {
				this.m_BusinessTwo.achDetailWndMenuCommand(this);
			}
		}
			break;
		case 45: {
			if (eventID == 1789450000) {
				this.m_Business.mapFindRoadMenuCommand(this);
			}
		}
			break;
		case 46: {
			if (eventID == (this.id + 2)) {
				PacketProcess.getInstance().createPacket(1205, new MyShort((short) 6));
				MyGameCanvas.setConnectNowTime(true, false);
			}
		}
			break;
		case 48: {
			if (eventID == 1789450000) {
				this.m_Business.currMapWnd_Menu(this);
			} else if (eventID == 1970000000) {
				this.m_Business.currMapWnd_BagMenu(this);
			}
		}
			break;
		case 51: {
			if (eventID == 1789450000) {
				this.m_BusinessOne.skillLiveListWndMenuComm(this);
			}
		}
			break;
		case 56: {
			if (eventID == 1789450000) {
				this.m_Business.formulaStudyMenuCommand(this);
			} else {
				if (baseID == 56002) {
					CtrlManager.closeCtrl(56);
				}
			}
		}
			break;
		case 57: {
			if (eventID == 1789450000) {
				this.m_Business._madeEquipMenuCommand(this);
			} else if (eventID == 1930000000 || eventID == 1940000000) {
				this.m_Business._madeEquipBagCommand(this);
			} else if (eventID == this.id + 1) {
				// 制造装备.
				Grid grid = (Grid) this.getCtrl(57004);
				int cols = grid.getSelMaxCol();
				int lines = grid.getSelMaxLine();
				MyDataType[] data = new MyDataType[lines];
				for (int i = 0; i < lines; ++i) {
					int firstPosition = i * cols;
					ScreenBase nameBase = grid.getGridObj(firstPosition);
					// upID -1 in the first column means the entry is sent as an integer parsed
					// from the third column; otherwise upID itself is sent as a byte.
					if (nameBase.upID == -1) {
						ScreenBase indexBase = grid.getGridObj(firstPosition + 2);
						String indexStr = indexBase.getString();
						int index = Integer.parseInt(indexStr);
						data[i] = new MyInteger(index);
					} else {
						data[i] = new MyByte((byte) nameBase.upID);
					}
				}
				PacketProcess.getInstance().createPacket(1107, new MyShort((short) 44),
						new MyByte((byte) this.getScreenBase(this, 57003, 0).upID), data);
				MyGameCanvas.setConnectNowTime(true, false);
			}
		}
			break;
		case 66: {
			if (eventID == 1789450000) {
				this.m_BusinessTwo.taskMain_Menu(this);
			} else if (eventID == this.id + 2) {
				ScreenBase taskBase = this.getScreenBase(this, this.getfocusedID(), 1000);
				EntityManager.s_pUser.isAutoFindRoad(taskBase.downID, taskBase.leftID, taskBase.rightID, 66);
			}
		}
			break;
		case 67: {
			if (eventID == 1789450000) {
				this.m_BusinessTwo.taskDesMenuComm(this);
			} else if (eventID == this.id + 2) {
				CustomScreen cs = CtrlManager.QueryCustomScreen(66);
				int currTaskID;
				MyDataType[] datas;
				// When screen 66 is closed or its var 0 is not 22, the page data comes from
				// getWnd_curPageAndLine and no task ID is sent.
				if (cs == null || cs.getVarAt(0).getData() != 22) {
					datas = this.getWnd_curPageAndLine(66, 66006, -1);
					currTaskID = 0;
				} else {
					currTaskID = cs.getfocusedID();
					// 奇数是任务.
					if (currTaskID % 2 == 0) {
						++currTaskID;
					}
					int totalLines = ((Grid) cs.getCtrl(currTaskID)).getSelMaxLine();
					if (totalLines > 1) {
						datas = new MyDataType[2];
						datas[0] = new MyShort((short) 0);
						datas[1] = new MyShort((short) 0);
						((Grid) cs.getCtrl(currTaskID)).clear();
					} else {
						MyDataType pageUp = cs.getPageData(1002);
						// Page-up steps back one page only when above 0 and control 66006 is
						// hidden.
						if (pageUp.getData() > 0) {
							ScreenBase pt = cs.getCtrl(66006);
							if (!pt.isVisible()) {
								pageUp.setType(pageUp.getData() - 1);
							}
						}
						// 准备发送的数据.
						datas = new MyDataType[2];
						datas[0] = pageUp;
						datas[1] = cs.getPageData(1001);
						// 关闭所有类型.
						int maxType = cs.posyIndex / 100;
						for (int type = maxType; type >= 66004; --type) {
							cs.disactiveCtrl(type);
							((Grid) cs.getCtrl(type)).clear();
						}
						currTaskID = 0;
					}
				}
				// The page request goes out before the task ID packet.
				PacketProcess.getInstance().createPacket(1403, new MyShort((short) 7), this.getVarAt(1), datas[0],
						datas[1]);
				if (currTaskID > 0) {
					// 发送新的任务id.
					ScreenBase taskBase = this.getScreenBase(cs, currTaskID - 1, 1000);
					PacketProcess.getInstance().createPacket(1403, new MyShort((short) 0X6), new MyInteger(taskBase.upID),
							new MyInteger(currTaskID));
				}
				CtrlManager.closeCtrl(67);
				MyGameCanvas.setConnectNowTime(true, false);
			}
		}
			break;
		case 70: {
			if (1930000000 == eventID) { // Bag Command
				this.m_BusinessTwo.auctioneerBagCommand(this);
			} else if (1940000000 == eventID) {
				this.m_BusinessTwo.auctioneerBagEudemon(this);
			} else if (1789450000 == eventID) { // Menu Command.
				this.m_BusinessTwo.auctioneerMenuCommand(this);
			} else if (eventID == this.id + 2) {
				ScreenBase ctrl = this.getScreenBase(this, 70020, 0);
				MyGameCanvas.setConnectNowTime(true, false);
				PacketProcess.getInstance().createPacket(1138, new MyShort((short) 1), new MyInteger(ctrl.upID),
						new MyInteger(ctrl.downID),
						new MyInteger(this.m_BusinessTwo.getAuctionNPCID(ctrl.leftID == 32 ? 2808
								: 2833)),
						new MyByte((byte) (ctrl.rightID <= 0 ? 1 : ctrl.rightID)),
						new MyInteger(((Edit) getCtrl(70021)).getNumString()),
						new MyInteger(((Edit) getCtrl(70023)).getNumString()));
			}
		}
			break;
		case 72: {
			if (eventID == 1789450000) {
				this.m_BusinessTwo.auctionListMenuCommand(this);
			}
		}
			break;
		case 73: {
			if (eventID == this.id + 1) {
				ScreenBase edit = this.getScreenBase(this, 73014, 1000);
				if (edit == null) {
					break;
				}
				MyGameCanvas.setConnectNowTime(true, false);
				PacketProcess.getInstance().createPacket(1519, new MyShort((short) 1), new MyByte((byte) 2),
						new MyInteger(edit.upID));
			} else if (eventID == this.id + 2) {
				MyGameCanvas.setConnectNowTime(true, false);
				PacketProcess.getInstance().createPacket(1519, new MyShort((short) 2), new MyByte((byte) 1),
						new MyInteger(((Edit) getCtrl(73021)).getNumString()));
			}
		}
			break;
		case 77: {
			if (eventID == this.id + 5) {
				MyMidlet.m_Midlet.ConnectAddr = "http://pay_to.php?gCode=jt";
				MyMidlet.m_Midlet.exit(false);
			}
		}
			break;
		case 78: {
			if (eventID == this.id + 12) {
				m_BusinessTwo.AccRechargeCard_EditBoxOK(this);
			}
		}
			break;
		case 88: {
			if (1789450000 == eventID) {
				m_Business.calenderListWndMenuCommand(this);
			}
		}
			break;
		case 93: {
			if (eventID == 1789450000) {
				this.m_BusinessOne._bagScreenMenuCommand(this);
			} else if (eventID == (this.id + 1)) {
				this.m_BusinessOne.bagScreenForShopSoldEvent(this);
			} else if (eventID == (this.id + 2)) {
				this.m_BusinessOne.bagScreenNotitfy(this);
			} else if (eventID == (this.id + 3)) {
				// 脚本传过来的数据通知.
				this.m_BusinessOne.bagScreenScriptPacket(this);
			}
		}
			break;
		case 104: {
			if (eventID == 1930000000 || eventID == 1940000000) {
				Grid browser = (Grid) this.getCtrl(104009);
				BusinessTwo.gridAddObj(browser, this.m_BusinessOne.get_bag_obj(true), null);
			} else if (eventID == 1789450000) // menu comm
			{
				this.m_BusinessTwo.mailSendCommand(this);
			} else if (eventID == this.id + 1) {
				Edit edit = (Edit) CtrlManager.QueryCustomScreen(1).getCtrl(1003);
				int money = edit.getNumString();
				if (money > 0) {
					// The amount is capped so that 10000 stays with the player, e.g. 50000 held
					// and 45000 entered gives 40000.
					int retainMoney = EntityManager.s_pUser.getIntParamAt(15) - 10000;
					retainMoney = (money > retainMoney) ? retainMoney : money;
					Grid itemBrower = (Grid) this.getCtrl(104009);
					BusinessTwo.gridAddObj(itemBrower, ItemEx.getImage(3200), new MyInteger(retainMoney));
				}
			} else if (eventID == this.id + 2) {
				Edit edit = (Edit) CtrlManager.QueryCustomScreen(1).getCtrl(1003);
				int money = edit.getNumString();
				if (money > 0) {
					PacketProcess.getInstance().createPacket(1500, new MyShort((short) 10), new MyInteger(money));
					MyGameCanvas.setConnectNowTime(true, false);
				}
			} else if (eventID == this.id + 3) {
				Edit edit = (Edit) CtrlManager.QueryCustomScreen(1).getCtrl(1003);
				int money = edit.getNumString();
				money = money >= 0 ? money : 0;
				ScreenBase ctrl = this.getScreenBase(this, 104012, 1001);
				Button moneyBtn = (Button) ctrl;
				moneyBtn.setText(Integer.toString(money));
			}
		}
			break;
		case 110: {
			if (eventID == this.id + 2) {
				MyMidlet.m_Midlet.exit(true);
			}
		}
			break;
		case 105: // 邮件阅读框.
		{
			if (eventID == 1789450000) {
				this.m_BusinessTwo.mailReceiveMenuCommand(this);
			} else if (eventID == this.id + 2) // 接收邮件.
			{
				MyGameCanvas.setConnectNowTime(true, false);
				ScreenBase ctrl = this.getScreenBase(this, 105006, 1000);
				PacketProcess.getInstance().createPacket(1500, new MyShort((short) 2), new MyInteger(ctrl.leftID));
			}
		}
			break;
		case 20: {
			if (eventID == this.id + 1) // 设置交易金额.
			{
				Edit edit = (Edit) CtrlManager.QueryCustomScreen(1).getCtrl(1003);
				String string = edit.getString();
				// Empty or negative input becomes "0" before the limit checks.
				if (string.equals("")) {
					string = "0";
				} else {
					int integer = Integer.parseInt(string);
					if (integer < 0) {
						string = "0";
					}
				}
				int integer = Integer.parseInt(string);
				// The amount may not exceed what the player holds, nor 90000000 per trade.
				if (integer > EntityManager.s_pUser.getIntParamAt(15)) {
					CtrlManager.MessageBox(Const.other_str[485]);
				} else if (integer > 90000000) {
					CtrlManager.MessageBox("交易金额太大，单次交易最大金额为9千万!");
				} else {
					Button ctrl = (Button) getScreenBase(this, 20004, 1);
					ctrl.setText(string);
				}
			} else if (1789450000 == eventID) {
				this.m_Business._businessMenuCommand(this);
			} else if (eventID == 1930000000 || eventID == 1940000000) // bag
			{
				int focusID = this.getfocusedID();
				if (focusID == 20004) // 交易
				{
					Grid ctrl = (Grid) this.getCtrl(20004);
					BusinessTwo.gridAddObj(ctrl, this.m_BusinessOne.get_bag_obj(true), null);
					int selMaxCol = ctrl.getSelMaxCol();
					for (int i = ctrl.getSelMaxLine() - 1; i > 0; --i) {
						ScreenBase gridObj = ctrl.getGridObj(i * selMaxCol);
						if (gridObj.upID == -1) {
							break;
						} else if (i == 1) {
							CtrlManager.MessageBox("交易栏已满！");
						}
					}
				} else if (focusID == 20022) {
					this.m_BusinessOne.ChatMenuCommand(this, eventID, 20023);
				}
			}
		}
			break;
		case 22: {
			if (1789450000 == eventID || 1930000000 == eventID || 1940000000 == eventID) {
				this.m_BusinessOne.ChatMenuCommand(this, eventID, 22001);
			}
		}
			break;
		case 21: {
			if (1789450000 == eventID || 1930000000 == eventID || 1940000000 == eventID) {
				this.m_BusinessOne.ChatMenuCommand(this, eventID, 21006);
			} else if (eventID == (this.id + 2)) {
				Edit edit = (Edit) CtrlManager.QueryCustomScreen(1).getCtrl(1003);
				int money = edit.getNumString();
				if (money > 0) {
					PacketProcess.getInstance().createPacket(1303, new MyByte((byte) 11), new MyInteger(money));
					MyGameCanvas.setConnectNowTime(true, false);
				}
			}
		}
			break;
		case 23: {
			if (eventID == 1789450000) {
				this.m_BusinessOne.sysSetMenuComm(this);
			}
		}
			break;
		case 122: {
			if (eventID == this.id + 2) {
				StringList StrList = (StringList) this.getCtrl(122004);
				byte tag = 4;
				// Selection 0 sends tag 4; any other selection sends 9.
				if (StrList.getSel() != 0) {
					tag = 9;
				}
				PacketProcess.getInstance().createPacket(1523, new MyByte(tag));
			} else if (eventID == 1970000000 || eventID == 1930000000) // bag.
			{
				this.m_BusinessOne.shortCutWndBagCommand(this, this.m_BusinessOne.get_bag_obj(true));
			}
		}
			break;
		case 145: {
			if (eventID == (this.id + 6)) {
				Edit edit = (Edit) CtrlManager.QueryCustomScreen(1).getCtrl(1003);
				int nbr = edit.getNumString();
				ScreenBase nameBase = getScreenBase(this, 145005, 1000);
				ItemEx item = EntityManager.getItem(nameBase.upID, Business.m_ItemShop);
				// The count must be 1 to item.amount, and it is sent as a byte.
				if (nbr <= 0 || nbr > item.amount) {
					CtrlManager.MessageBox(Const.other_str[200]);
				} else {
					CmdProcessor.sendItemCmdPacket((short) 38, GameScreen.focusedMapObjId, item.m_ID, (byte) nbr,
							(short) 0, (short) 0, 0);
				}
			} else if (eventID == (this.id + 4)) {
				StringList StrList = (StringList) this.getCtrl(145003);
				Edit edit = (Edit) CtrlManager.QueryCustomScreen(1).getCtrl(1003);
				String number = edit.getString();
				if (number.equals("") || Integer.parseInt(number) <= 0) {
					CtrlManager.MessageBox(Const.other_str[17]);
				} else {
					// Command 11 is sent when the list shows button_str[76], otherwise 10.
					if (StrList.getString().equals(Const.button_str[76])) {
						CmdProcessor.sendItemCmdPacket((short) 11, GameScreen.focusedMapObjId,
								Integer.parseInt(number), (byte) 0, (short) 0, (short) 0, 0);
					} else {
						CmdProcessor.sendItemCmdPacket((short) 10, GameScreen.focusedMapObjId,
								Integer.parseInt(number), (byte) 0, (short) 0, (short) 0, 0);
					}
					MyGameCanvas.setConnectNowTime(true, false);
				}
			} else if (eventID == (this.id + 3)) {
				ScreenBase nameBase = getScreenBase(this, 145005, 1000);
				ItemEx it = EntityManager.getItem(nameBase.upID, EntityManager.itemDB);
				short nbr = 1;
				short nbr2 = it.amountLimit;
				// With bit 0x80 of ucMonopoly set, the whole stack is sold at once; otherwise one
				// unit.
				if ((it.ucMonopoly & (short) 0x80) != 0) {
					nbr = it.amount;
					nbr2 = 1;
				}

				MyByte shuxinghua = (MyByte) EntityManager.s_pUser.m_InfoData.elementAt(21);
				int money = it.money * it.amount / 2 / nbr2;
				if (shuxinghua.bData == 1) {
					money = money * 13 / 10;
				}
				MyGameCanvas.setConnectNowTime(true, false);
				CmdProcessor.sendShopCmdPacket((byte) 2, GameScreen.focusedMapObjId, it.m_ID, nbr, (byte) 0);
				// The item is removed locally right after the sell command is sent.
				m_Business.deleteItem(it.m_ID);
			} else if (eventID == (this.id + 2)) {
				ScreenBase nameBase = getScreenBase(this, 145005, 1000);
				ItemEx item = EntityManager.getItem(nameBase.upID, EntityManager.itemDB);
				m_Engine.dropItem(item, item.amount);
				m_Business.deleteItem(item.m_ID);
			} else if (eventID == (this.id + 1)) {
				// 购买.
				ScreenBase nameBase = getScreenBase(this, 145005, 1000);
				int nameID = nameBase.downID;
				Edit edit = (Edit) CtrlManager.QueryCustomScreen(1).getCtrl(1003);
				int nbm = edit.getNumString();
				// Same 1 to 99 limit as screen 40, but this handler returns instead of breaking.
				if (nbm <= 0 || nbm > 99) // 限制最大购买数
				{
					CtrlManager.MessageBox(Const.other_str[189]);
					return;
				}
				// Var 1 picks the buy packet: 1 sends 1508, 2 sends 1601 with the map object ID as
				// a byte, anything else the default shop command.
				int buyStyle = this.getVarAt(1).getData();
				if (buyStyle == 1) {
					PacketProcess.getInstance().createPacket(1508, new MyByte((byte) 3), new MyByte((byte) 1),
							new MyInteger(nameID), new MyInteger(nbm));
				} else if (buyStyle == 2) {
					PacketProcess.getInstance().createPacket(1601, new MyByte((byte) 3),
							new MyByte((byte) GameScreen.focusedMapObjId), new MyInteger(nameID), new MyShort((short) nbm));
				} else {
					CmdProcessor.sendShopCmdPacket((byte) 1, GameScreen.focusedMapObjId, nameID, (short) nbm, (byte) 0);
				}
			} else if (1789450000 == eventID) {
				this.m_BusinessOne.itCtrlMenuComm(this);
			}
		}
			break;
		case 146: {
			// 宠物
			if (1789450000 == eventID) {
				Eudemon.getInstance().petCtrlMenuCommand(this);
			} else if (eventID == this.id + 2) {
				Edit edit = (Edit) CtrlManager.QueryCustomScreen(1).getCtrl(1003);
				String psw = edit.getString();
				// An empty password is rejected before packet 1130 is built.
				if (psw.equals("")) {
					CtrlManager.MessageBox(Const.other_str[152]);
				} else {
					PacketProcess.getInstance().createPacket(1130, new MyByte((byte) 0XF),
							new MyInteger(this.getScreenBase(this, 146005, 1000).upID), new MyString(psw));
				}
			}

		}
			break;
		}
	}
}
