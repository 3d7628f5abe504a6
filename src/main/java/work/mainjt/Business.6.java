package work.mainjt;
import base.utils.MyByte;
import base.utils.MyDataType;
import base.utils.MyInteger;
import base.utils.MyShort;
import work.api.Const;
import work.gameobj.EntityManager;
import work.gameobj.ItemEx;
import work.gameobj.Pet;
import work.highwnd.InputForm;
import work.ui.Button;
import work.ui.CtrlManager;
import work.ui.CustomScreen;
import work.ui.Grid;
import work.ui.ScreenBase;
import work.ui.StringList;

public class Business {

	public long autoJoinBeginTime;

	public BusinessOne m_BusinessOne;	
	public Engine m_Engine;	
	
	public void _madeEquip_createPack(CustomScreen screen,int data,MyDataType dt1,MyDataType dt2,MyDataType dt3)
	{
		int subtype = 0;
		int nMainType = 0;
		
		// Cases that set nMainType are sent below with dt1 only. Cases that send their own packet
		// leave it at 0, so no second packet goes out. An unknown data value sends nothing but
		// still reaches setConnectNowTime.
		switch(data)
		{
		case 100:	subtype = 43;	nMainType = 1107;	break;
		case 101:
			PacketProcess.getInstance().createPacket(1107,new MyShort((short)47));
			break;
		case 2803:
		case 2804:
		case 2805:
		case 2806:
		case 2812:
		case 2815:
		case 2856:
		case 2857:
		case 2905:
		case 2906:	subtype = 14;	nMainType = 1521;	break;
		case 2823:	subtype = 104;	nMainType = 1009;	break;
		case 2824:	subtype = 105;	nMainType = 1009;	break;
		case 2847:	subtype = 113;	nMainType = 1009;	break;
		case 2852:	subtype = 119;	nMainType = 1009;	break;
		case 2870:	subtype = 124;	nMainType = 1009;	break;
		case 2872:	subtype = 126;	nMainType = 1009;	break;
		case 2825:	subtype = 6;	nMainType = 1534;	break;
		case 2826:	subtype = 8;	nMainType = 1534;	break;
		case 2877:	subtype = 1;	nMainType = 1534;	break;
		case 2882:	subtype = 11;	nMainType = 1534;	break;
		case 2827:
			PacketProcess.getInstance().createPacket(1009,new MyShort((short)107),dt1,dt2,dt3);
			break;
		case 2846:
			PacketProcess.getInstance().createPacket(1506,new MyShort((short)12),dt1,dt2);
			break;
		case 2871:
		case 2878:
			PacketProcess.getInstance().createPacket(1506,new MyShort((short)3),dt1,dt2);
			break;
		case 2881:
			// dt2 is re-wrapped as MyInteger whatever its type, so a MyByte(0) from the 57022 path
			// goes out as MyInteger(0).
			PacketProcess.getInstance().createPacket(1534,new MyShort((short)21),dt1,new MyInteger(dt2.getData()));
			break;
		case 2883:
			PacketProcess.getInstance().createPacket(1534,new MyShort((short)14),dt1,new MyInteger(dt2.getData()));
			break;
		default:
			break;
		}
		
		// 只带一个参数的通用请求
		if(nMainType > 0)
		{
			PacketProcess.getInstance().createPacket(nMainType, new MyShort((short)subtype),dt1);
		}
		MyGameCanvas.setConnectNowTime(true,false);
	}
	
	public void _madeEquipLeftCtrl(CustomScreen screen)
	{
		int focused = screen.getfocusedID();
		ScreenBase sb_focused = CustomScreen.getScreenBase(screen, focused, 1000);
		if(sb_focused == null)
			return;
		
		// Var 0 selects the feature and var 2 its mode. An upID of -1 on a slot means nothing is
		// chosen yet, and it is answered with a select-first prompt.
		int data = screen.getVarAt(0).getData();
		int ctrlState = screen.getVarAt(2).getData();
		switch(focused)
		{
		case 57040:
			if(ctrlState == 0)
			{
				// The list index is offset by 5, so selection 0 is sent as 5.
				PacketProcess.getInstance().createPacket(1521,new MyShort((short)16),new MyInteger(CustomScreen.getScreenBase(screen, 57005, 0).upID),new MyByte((byte)(((StringList)sb_focused).getSel() + 5)));
			}
			break;
		case 57020:
			{
				if(data == 100)
				{
					String name = CustomScreen.getScreenBase(screen, 57003, 0).getString();
					CtrlManager.EditBox("确定更改*3"+name+"*0的权限吗？","",screen.id + 1,-1,false,screen,null);
				}
				else if(ctrlState != 3 && ctrlState != 1 && data != 2846)
				{
					String error = screen.getCtrl(57001).getString();
					// An empty 57001 text means no error, so the request is sent and other_str[73]
					// is shown. Otherwise the text itself is shown and nothing is sent.
					if(error.equals(""))
					{
						error = Const.other_str[73];
						screen.getVarAt(1).setType(1);
						if(data == 2812)
						{
							PacketProcess.getInstance().createPacket(1521,new MyShort((short)17),new MyInteger(CustomScreen.getScreenBase(screen, 57003, 0).upID));
						}
						else
						{
							ScreenBase sc_leftup = CustomScreen.getScreenBase(screen, 57005, 0);
							PacketProcess.getInstance().createPacket(1521,new MyShort((short)3),new MyInteger(sc_leftup.upID),new MyByte((byte)(sc_leftup.downID)));
						}
					}
					CtrlManager.MessageBox(error);
				}
				else if(CustomScreen.getScreenBase(screen, 57004, 1000).upID == -1)
				{
					// The checks run in order, so the first empty slot gets focus and a prompt
					// before any request is built.
					_madeEquipMenuMsgbox(screen,57004,data);
				}
				else if(ctrlState == 3 && CustomScreen.getScreenBase(screen, 57006, 1000).upID == -1)
				{
					_madeEquipMenuMsgbox(screen,57006,2878);
				}
				else if(data == 2847 && CustomScreen.getScreenBase(screen, 57010, 1000).upID == -1)
				{
					_madeEquipMenuMsgbox(screen,57010,data);
				}
				else
				{
					// Reached only when every slot this mode needs is filled. A non-empty 57001
					// text still blocks the request.
					String str = screen.getCtrl(57001).getString();
					if(str.equals(""))
					{
						if(data == 2846)
						{
							PacketProcess.getInstance().createPacket(1506,new MyShort((short)10),new MyInteger(CustomScreen.getScreenBase(screen, 57004, 1000).downID),new MyInteger(CustomScreen.getScreenBase(screen, 57005, 0).upID));
						}
						else if(ctrlState == 3)
						{
							PacketProcess.getInstance().createPacket(1506,new MyShort((short)4),new MyByte((byte)0),new MyInteger(CustomScreen.getScreenBase(screen, 57004, 1000).downID),new MyInteger(CustomScreen.getScreenBase(screen, 57006, 1000).downID));
						}
						else if(data == 2847)
						{
							PacketProcess.getInstance().createPacket(1009,new MyShort((short)116),new MyInteger(CustomScreen.getScreenBase(screen, 57004, 1000).downID),new MyInteger(CustomScreen.getScreenBase(screen, 57010, 1000).downID));
						}
						else if(data == 2827)
						{
							ScreenBase sc_mid = CustomScreen.getScreenBase(screen, 57006, 1000);
							PacketProcess.getInstance().createPacket(1009,new MyShort((short)76),new MyInteger(CustomScreen.getScreenBase(screen, 57004, 1000).downID),new MyInteger(sc_mid.upID),new MyByte((byte)sc_mid.downID),new MyInteger(sc_mid.leftID));
						}
						else if(data == 2877)
						{
							_create_itemaliter_update(screen,(short)4,null,0);
						}
						else if(data == 2883)
						{
							PacketProcess.getInstance().createPacket(1534,new MyShort((short)15),new MyInteger(CustomScreen.getScreenBase(screen, 57004, 1000).downID),new MyInteger(CustomScreen.getScreenBase(screen, 57010, 1000).downID));
						}
						else if(data == 2881)
						{
							PacketProcess.getInstance().createPacket(1534,new MyShort((short)22),new MyInteger(CustomScreen.getScreenBase(screen, 57004, 1000).downID),new MyInteger(CustomScreen.getScreenBase(screen, 57005, 1000).upID));
						}
						else
						{
							// Types not matched above go to 1534 with subtype 7.
							int subtype = 7;
							if(data == 2852)
								subtype = 118;
							else if(data == 2870)
								subtype = 125;
							else if(data == 2872)
								subtype = 127;
							else if(data == 2826)
								subtype = 9;
							else if(data == 2882)
								subtype = 12;
							else if(data == 2883)
								subtype = 15;
							else if(data == 2823)
								subtype = 75;
							else if(data == 2824)
								subtype = 77;
							PacketProcess.getInstance().createPacket(1534,new MyShort((short)subtype),new MyInteger(CustomScreen.getScreenBase(screen, 57004, 1000).downID));
						}
					}
					else
						CtrlManager.MessageBox(str);
				}
			}
			break;
		case 57021:
		case 57022:
			{
				if(data == 2827 || data == 2877 || data == 2846 || data == 2881)
				{	
					ScreenBase sc_leftmid = CustomScreen.getScreenBase(screen, 57004, 1000);
					if(sc_leftmid.upID == -1)
					{
						_madeEquipMenuMsgbox(screen,57004,data);
					}
					else
					{
						// 2846 takes an int in the second field and the other three take a byte.
						// 2846 and 2881 send only dt1 and dt2, so the third field is dropped for
						// them.
						MyDataType dt2 = data == 2846 ? (MyDataType)new MyInteger(0) : (MyDataType)new MyByte((byte)0);
						_madeEquip_createPack(screen,data,new MyInteger(sc_leftmid.downID),dt2,new MyShort((short)0));
					}
				}
			}
			break;
		case 57004:
			{
				if(data == 100)
				{
					if(sb_focused.upID == -1)
					{
						// Asks for a number only while the slot is unset. Once the allow menu sets
						// upID to 1 or 0, the menu is offered again instead.
						InputForm.displayable("请输入每日最多可提取的物品上限：",4,32,CustomScreen.getScreenBase(screen, focused,1002).getString(),screen);
					}
					else
						Engine.createMenu(new String[]{
							"允许",
							"不允许",
						},screen);
				}
				else if(data == 101)
				{
				
				}
				else
				{
					if(data == 2846|| ctrlState == 3 || ctrlState == 1)
					{
						if(data == 2871)
						{
							CtrlManager.MessageBox("该位置只能放入帮派守护兽！");
						}
						else
						{
							if(sb_focused.upID == -1)
							{
								// The chosen bag object is later cast to Pet for 2846 and 2878 and
								// to ItemEx otherwise, so the bag type must yield the matching
								// object.
								int type = 2;
								if(data == 2846 || data == 2878)
									type = 2048;
								int flag = -1;
								if(data == 2883)
								{
									flag = 1;
								}
								m_BusinessOne._createBag(type,screen,0,new String[]{Const.text_str[9],Const.button_str[2]},
														flag);
							}
							else
								Engine.createMenu(new String[]{Const.button_str[2],Const.button_str[141]},screen);
						}
					}
					else
					{
						PacketProcess.getInstance().createPacket(1032,new MyByte((byte)16),new MyInteger(sb_focused.upID));
					}
				}
			}
			break;
		case 57006:
			if(ctrlState == 3)
			{
				ScreenBase sc_leftmid = CustomScreen.getScreenBase(screen, 57004, 1000);
				
				if(sc_leftmid.upID == -1)
				{
					_madeEquipMenuMsgbox(screen,57004,2878);
				}
				else
				{
					if(sb_focused.upID == -1)
					{
						m_BusinessOne._createBag(8192,screen,0,new String[]{Const.text_str[9],Const.button_str[2]},
								-1);
					}
					else
						Engine.createMenu(new String[]{Const.button_str[2],Const.button_str[141]},screen);
				}
			}
			else if(ctrlState == 1)
			{
				if(sb_focused.upID == -1)
				{
					_madeEquipMenuMsgbox(screen,57004,data);
				}
				else
				{
					if(data == 2877)
					{
						// Prefills the input with the current material count held in leftID.
						InputForm.displayable("放入更多的材料可以提高改造的效果，请输入材料的数量：",8,32,""+sb_focused.leftID,screen);
					}
					else
						PacketProcess.getInstance().createPacket(1032,new MyByte((byte)16),new MyInteger(sb_focused.upID));
				}
			}
			else
			{
				PacketProcess.getInstance().createPacket(1032,new MyByte((byte)16),new MyInteger(sb_focused.upID));
			}
			break;
		case 57008:
			{ 
				ScreenBase sc_leftmid = CustomScreen.getScreenBase(screen, 57004, 1000);
				
				if(sc_leftmid.upID == -1)
				{
					_madeEquipMenuMsgbox(screen,57004,data);
				}
				else
				{
					if(data == 2846)
					{
						PacketProcess.getInstance().createPacket(1032,new MyByte((byte)8),new MyInteger(sb_focused.downID),new MyByte((byte)0));
					}
					else if(data == 2847)
					{				
						ScreenBase sc_rightdown = CustomScreen.getScreenBase(screen, 57010, 1000);		
				
						if(sc_rightdown.upID == -1)
						{
							_madeEquipMenuMsgbox(screen,57010,data);
						}
						else
						{
							PacketProcess.getInstance().createPacket(1032,new MyByte((byte)14),new MyInteger(CustomScreen.getScreenBase(screen, 57004, 1000).downID),new MyInteger(CustomScreen.getScreenBase(screen, 57010, 1000).downID));
						}
					}
					else if(data == 2825 || data == 2826 || data == 2852 || data == 2870 || data == 2872)
					{
						PacketProcess.getInstance().createPacket(1032,new MyByte((byte)11),new MyInteger(CustomScreen.getScreenBase(screen, 57004, 1000).downID),new MyInteger(sb_focused.upID));
					}
					else
					{
						PacketProcess.getInstance().createPacket(1032,new MyByte((byte)16),new MyInteger(sb_focused.upID));
					}
				}
			}
			break;
		case 57010:
			if(data == 2847|| data == 2883)
			{
				ScreenBase sc_leftmid = CustomScreen.getScreenBase(screen, 57004, 1000);
			
				if(sc_leftmid.upID == -1)
				{
					
					_madeEquipMenuMsgbox(screen,57004,data);
				}
				else
				{
					if(sb_focused.upID == -1)
					{
						int flag = -1;
						if(data == 2883)
							flag = 1;
						m_BusinessOne._createBag(2,screen,0,new String[]{Const.text_str[9],Const.button_str[2]},flag);
					}
					else
						Engine.createMenu(new String[]{Const.button_str[2],Const.button_str[141]},screen);
				}
							
			}
			break;
		case 57024:
			if(data == 2804)
			{
				String error = screen.getCtrl(57001).getString();
				if(error.equals(""))
				{
					ScreenBase sc_leftup = CustomScreen.getScreenBase(screen, 57005, 0);
					PacketProcess.getInstance().createPacket(1521,new MyShort((short)22),new MyInteger(sc_leftup.upID),new MyByte((byte)(sc_leftup.downID)));	
					MyGameCanvas.setConnectNowTime(true,false);
				}
				else
				{			
					CtrlManager.MessageBox(error);
				}
			}
			break;
		}
	}
	
	/** 设置焦点并提示先选择对象 */
	private void _madeEquipMenuMsgbox(CustomScreen screen,int focused,int data)
	{
		// A focused value of 0 leaves focus unchanged and only the prompt is shown.
		if(focused != 0)
			screen.setFocusedId(focused);
		String obj = (data == 2878 ||data == 2846)?Const.button_str[69]:Const.other_str[169];
		CtrlManager.MessageBox("请先选择"+obj);
	}
	
	public void _madeEquipMenuCommand(CustomScreen screen)
	{
		int data = screen.getVarAt(0).getData();
		int focused = screen.getfocusedID();
				
		if(focused == 57021 && data == 2827)
		{
			// The menu index selects an array from m_screenTempVec. 2827 reads dts[1] and dts[2],
			// and the others read dts[0]. The list is cleared after one use, so a later pick
			// before it is refilled throws NullPointerException.
			MyDataType[] dts = (MyDataType[])BusinessTwo.m_screenTempVec.elementAt(m_Engine.getMenuSelIndex(10));
			
			MyDataType dt1 = new MyInteger(CustomScreen.getScreenBase(screen, 57004, 1000).downID);	
			_madeEquip_createPack(screen,data,dt1,dts[1],dts[2]);
			BusinessTwo.m_screenTempVec = null;
		}
		else if(focused == 57022 && data == 2877)
		{
				MyDataType[] dts = (MyDataType[])BusinessTwo.m_screenTempVec.elementAt(m_Engine.getMenuSelIndex(10));
			_create_itemaliter_update(screen,(short)2,dts[0],0);
			BusinessTwo.m_screenTempVec = null;
		}
		else if(focused == 57022 && data == 2846)
		{
			MyDataType[] dts = (MyDataType[])BusinessTwo.m_screenTempVec.elementAt(m_Engine.getMenuSelIndex(10));

			MyDataType dt1 = new MyInteger(CustomScreen.getScreenBase(screen, 57004, 1000).downID);
			_madeEquip_createPack(screen,data,dt1,dts[0],null);
			BusinessTwo.m_screenTempVec = null;
		}
		else if(focused == 57022 && data == 2881)
		{
			MyDataType[] dts = (MyDataType[])BusinessTwo.m_screenTempVec.elementAt(m_Engine.getMenuSelIndex(10));

			MyDataType dt1 = new MyInteger(CustomScreen.getScreenBase(screen, 57004, 1000).downID);
			_madeEquip_createPack(screen,data,dt1,dts[0],null);
			BusinessTwo.m_screenTempVec = null;
		}
		else
		{
			String str = m_Engine.getMenuSelStr(10);
			
			if(str.equals("允许") || str.equals("不允许"))
			{
				// Stores 1 for allow and 0 for deny in upID, replacing the -1 unset mark.
				int flag = str.equals("允许")?1:0;
				CustomScreen.getScreenBase(screen, focused, 1000).upID = flag;
				((Button)CustomScreen.getScreenBase(screen, focused,1002)).setText(str);
			}
			else if(str.equals(Const.button_str[2]))
			{
				if(data == 2878 || data == 2846)
				{
					openPetStatusWnd(null,0,0, CustomScreen.getScreenBase(screen, focused, 1000).downID);
				}
				else
				{
					PacketProcess.getInstance().createPacket(1032,new MyByte((byte)1),new MyInteger(CustomScreen.getScreenBase(screen, focused,1000).downID),new MyInteger(0));
				}
			}
			else if(str.equals(Const.button_str[141]))
			{
				// Only the 57006 slot of 2878 and any slot of 2846 reopen with type 2048, matching
				// the Pet cast in _madeEquipBagCommand.
				int type = 2;
				if(data == 2878)
				{
					if(focused == 57006)
						type = 2048;
				}
				else if(data == 2846)
				{
					type = 2048;
				}
				int flag = -1;
				if(data == 2883)
					flag = 1;
				m_BusinessOne._createBag(type,screen,0,new String[]{Const.text_str[9],Const.button_str[2]},flag);
			}
		}
	}
	
	public void _madeEquipBagCommand(CustomScreen screen)
	{
		Object pet = m_BusinessOne.get_bag_obj(true);
		int data = screen.getVarAt(0).getData();
		
		if(data == 2846)
		{
			_madeEquip_createPack(screen,data,new MyInteger(((Pet)pet).getID()), new MyInteger(0),null);
		}
		else if(data == 2878)
		{
			MyInteger dt1 = new MyInteger(0);
			MyInteger dt2 = new MyInteger(0);
			// With focus on 57004 the pick fills the first field and the second goes as 0. From
			// any other slot the first field comes from 57004 and the pick fills the second.
			if( screen.getfocusedID() == 57004)
			{
				dt1.nData = ((Pet)pet).getID();
			}
			else
			{
				dt1.nData = CustomScreen.getScreenBase(screen, 57004, 1000).downID;
				dt2.nData = ((Pet)pet).getID();
			}
			_madeEquip_createPack(screen,data,dt1,dt2,null);

		}
		else if(data == 2883)
		{
			MyInteger dt1 = new MyInteger(0);
			MyInteger dt2 = new MyInteger(0);
			if( screen.getfocusedID() == 57004)
			{
				dt1.nData = ((ItemEx)pet).m_ID;
			}
			else
			{
				dt1.nData = CustomScreen.getScreenBase(screen, 57004, 1000).downID;
				dt2.nData = ((ItemEx)pet).m_ID;
			}
			_madeEquip_createPack(screen,data,dt1,dt2,null);
		}
		else if(data == 2847 && screen.getfocusedID() == 57010)
		{
			MyGameCanvas.setConnectNowTime(true,false);
			PacketProcess.getInstance().createPacket(1009,new MyShort((short)114),new MyInteger(CustomScreen.getScreenBase(screen, 57004, 1000).downID),new MyInteger(((ItemEx)pet).m_ID));
		}
		else
			_madeEquip_createPack(screen,data,new MyInteger(((ItemEx)pet).m_ID),new MyByte((byte)0),new MyShort((short)0));
	}
	
	/**
	 * @param screen 当前控件
	 * @param type 请求子类型
	 * @param obj 为 null 时使用 57005 控件的 upID
	 * @param diff 类型为2的时候使用,(负数按0处理)
	 */
	public void _create_itemaliter_update(CustomScreen screen,short type,MyDataType obj,int diff)
	{
		// Builds the 1534 request. dts[0] is the 57004 downID, dts[1] is obj or the 57005 upID,
		// and dts[2] is the count of row values that follow. When obj is given, len stays 3, the
		// loop does not run and diff is never sent.
		Grid gr = (Grid)screen.getCtrl(57006);
		int len = 3;
		if(obj == null)
			len += gr.getSelMaxLine();
		MyDataType[] dts = new MyDataType[len];
		
		dts[0] = new MyInteger(CustomScreen.getScreenBase(screen, 57004, 0).downID);
		if(obj == null)
			dts[1] = new MyInteger(CustomScreen.getScreenBase(screen, 57005, 0).upID);
		else
			dts[1] = obj;
		
		// The byte cast wraps a row count above 127.
		dts[2] = new MyByte((byte)(len-3));
		
		// getSelMaxCol must not be zero or the division throws. With 4 columns and selection 9,
		// maxRow is 2, so for type 2 the third row value becomes diff.
		int maxCol = gr.getSelMaxCol();
		int maxRow = gr.getSel() / maxCol;
		
		for(int a = 3;a < len;a++)
		{
			if(type == 2 && (a-3) == maxRow)
			{
				dts[a] = new MyShort((short)(diff<0?0:diff));
			}
			else
			{
				// Each row is read from its first column. leftID is cast to short and keeps only
				// its low 16 bits.
				ScreenBase sc_rightdown = gr.getGridObj((a-3) * maxCol);
				dts[a] = new MyShort((short)sc_rightdown.leftID);
			}
		}
		
		PacketProcess.getInstance().createPacket(1534, new MyShort(type),dts);
		MyGameCanvas.setConnectNowTime(true,false);
	}
	
	
	public void teamLeaderLeaveTeam(){
		leaveTeam(getTeamLeaderID());
	}
	
	public void leaveTeam(int playerIdToDel){
		// Subtype 9 is sent before subtype 1, which carries the member to remove.
		PacketProcess.getInstance().createPacket(1023, new MyShort((short) 9));
		PacketProcess.getInstance().createPacket(1023, new MyShort((short) 1), new MyInteger(playerIdToDel));
		m_BusinessOne.itctrl_wnd_command(CtrlManager.QueryCustomScreen(43), 0);
		
	}
	
	public void resolveTeamLeave(int playerIdToDel, String leaderNameToResolve){
		// The screen receives 1 when removal fails and 0 when it succeeds. Nothing happens if
		// screen 43 is not open.
		int returnVal = !deleteTeamMember(playerIdToDel) ? 1 : 0;

		CustomScreen object = CtrlManager.QueryCustomScreen(43);
		if (object != null) {
			m_BusinessOne.itctrl_wnd_command(object, returnVal);
			Engine.closeMenuWnd();
		}
	}
	
	private void sendApplyInTeam(MyInteger target){
		PacketProcess.getInstance().createPacket(1023,new MyShort((short) 0x06),target);

	}

	public void beginAutoJoinTask(){
		// Throttles the request to once per 30,000 ms. autoJoinBeginTime starts at 0, so the first
		// call always sends.
		if(System.currentTimeMillis() - this.autoJoinBeginTime >= 30*1000)
		{
			autoJoinBeginTime = System.currentTimeMillis();
			PacketProcess.getInstance().createPacket(1023, new MyShort((short) 0x34), new MyInteger(EntityManager.s_pUser.getID()));
		}
	}
	
	
}
