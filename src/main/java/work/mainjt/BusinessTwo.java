/*
 * Implements the secondary game windows (mail, guild pages, lottery countdown, special shop,
 * master lists, achievements, recharge, message window, auction house, ingot trade, tasks, guild
 * technology, security passwords) behind one lazily created shared instance. Most windows follow
 * one cycle: an open method opens the window through CtrlManager when none is passed, writes its
 * mode into the screen's var slots and starts paging with initPageData and notifyFlushPage. A
 * LeftCtrl method then turns the focused control into a menu or a request, and a menu-command
 * method reads the chosen string from the Engine and sends a packet. businessTwoOnInit seeds the
 * var slots those handlers read, and instance fields carry tooltip, message-queue and team PK
 * banner state across frames.
 */
package work.mainjt;

import base.draw.ISpriteEx;
import base.utils.MyByte;
import base.utils.MyDataType;
import base.utils.MyInteger;
import base.utils.MyLong;
import base.utils.MyShort;
import base.utils.MyString;
import base.utils.Packet;
import base.utils.RMS;
import base.utils.Utils;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import work.api.Const;
import work.api.ImagePointer;
import work.gameobj.EntityManager;
import work.gameobj.ItemEx;
import work.gameobj.MapEx;
import work.gameobj.MapObject;
import work.gameobj.Npc;
import work.gameobj.Pet;
import work.gameobj.User;
import work.highwnd.InputForm;
import work.ui.Button;
import work.ui.CtrlManager;
import work.ui.CustomScreen;
import work.ui.Digit;
import work.ui.Edit;
import work.ui.Grid;
import work.ui.ScreenBase;
import work.ui.StringList;
import work.ui.TextEx;

/*
 * 系统二级界面的实现
 */
public class BusinessTwo{
	/**
	 * Shared instance, created on the first getBusiness call and returned by every later call.
	 */
	private static BusinessTwo bs;
	public static BusinessTwo getBusiness(){
		if(bs==null)bs=new  BusinessTwo();
		return bs;
	}
	/**
	 * While false, updateMsgCtrl shows no queued messages; it sets this back to true once no
	 * message-box window is open.
	 */
	public boolean m_msgTrue = true;
	public boolean m_msgFalse = false;
	public String SystemHelpStr = null;
	/**
	 * References to the other business singletons and the engine, taken once when this instance is
	 * built; later calls go through these fields.
	 */
	public Business         m_Business = Business.getBusiness();
	public BusinessOne      m_BusinessOne = BusinessOne.getBusiness();
	public Engine           m_Engine = Engine.getInstance();
	//---界面临时数据
	public static MyDataType[] m_screenTempData;
	public static MyDataType[] m_screenTempData2;
	/**
	 * Scratch vectors shared across windows; they are static, so their contents outlive any single
	 * screen.
	 */
	public static Vector       m_screenTempVec;
	public static Vector       m_skillequipmagic;
	public static Vector       m_skillequipmagic_eudemon;
	/**
	 * Static, so the first-login work in flushLoginTempo (packet 1529 and the cached skill table
	 * load) runs only once per process, not on every later map load.
	 */
	public static boolean haveLoginEX;
	
	/**
	 * @Fields m_offset_time :可以理解为服务器启动后相对1970年的差值
	 */
	public static long m_offset_time;		
	
	/**
	 * Builds the centred text box only when none is showing, so calls made while a message is up
	 * are ignored; updateMsgCtrl clears textBack to let the next one appear. Shift binds looser
	 * than minus, so the y value is (ch - height) / 2. The x offset is relative to the box width:
	 * with cw 240 the box is 230 wide, and a 100-pixel string gives x = (230 - 100) / 2 = 65.
	 */
	public void messageBox(String resString) {
		if (this.textBack == null) {
			textBack = new TextEx(MyGameCanvas.cw-10, 80, 1000, 128, 0);
			textBack.AddContent(resString); 
			int len = textBack.getStringLen();
			// Clamps the measured text length to the box width, so a string longer than the box
			// gives an x offset of 0 instead of a negative one.
			if (textBack.width < len) len = textBack.width;
			textBack.setPospx((textBack.width - len)>>1, ( MyGameCanvas.ch - textBack.height >>1));
			textBack.setFocus(false);
		}
	}

	/**
	 * Draws nothing while no message is queued; textBack is only non-null between messageBox and
	 * the removal in updateMsgCtrl.
	 */
	public void drawMessage(Graphics g) {
		if (textBack != null) {
			textBack.draw(g);
		}
	}
	//战场宣言
    public TextEx PKLIstCont;
    /**
     * 0:系统提示组队参加战场，间隔编辑
     * 1:赛中人员提示<正在组队中 >,time: 参赛时间
     * 2:赛中人员提示<甲晶组1PK:晶组2 >乙晶组2PK:晶组2  或<正在组队中 >
     */
    public int m_teamPK_mode=-1;
    /**组队pk战场宣言*/
    public String team_pk_str="";
	/**
	 * Rebuilds the team PK banner text, reusing the TextEx when present. The text is team_pk_str
	 * plus the formatted time, except in mode 2, where no time is added. In mode 2 with an empty
	 * string the banner is set to null, so drawTeamPKMainTip skips drawing. The final setWH
	 * shrinks the box to its content so the caller can right-align it.
	 */
	public void PKsetString(long time) {
		if (PKLIstCont != null) {
			PKLIstCont.clean();
			PKLIstCont.setWH(200, 100);
		} else {
			PKLIstCont = new TextEx(200, 100, 1000, 128, 0);
		}
		StringBuffer buf = Utils.AppendStr(null, "");
		Utils.AppendStr(buf, team_pk_str);
		if (m_teamPK_mode!=2) {			
			Utils.getTimeString(buf, time);
		} else if (buf.length()==0) {
			// Dropping the banner object here, instead of leaving it empty, is what makes
			// drawTeamPKMainTip return -1 in mode 2 when there is nothing to show.
			PKLIstCont =null;
			return;
		}
		
		PKLIstCont.addContent(buf.toString());
		PKLIstCont.setWH(PKLIstCont.getStringLen(),PKLIstCont.getTotalHeight());
	}
	
	/**
	 * Base time in seconds for the banner: a start value that grows in mode 0, or a target that
	 * counts down in mode 1.
	 */
	public int m_TeamPK_Time;
	/**
	 * Time of the last banner refresh; drawTeamPKMainTip uses it to rebuild the text at most once
	 * per second.
	 */
	public long m_TeamPK_HeartTime;
	
	/**
	 * Resets every banner field, so drawTeamPKMainTip returns -1 until a new mode of 0 or more is
	 * set.
	 */
	public void free_team_pk_tip() {
		m_teamPK_mode=-1;
		PKLIstCont=null;
		team_pk_str="";
		m_TeamPK_Time=0;
	}
	/**绘制组队PK主tip
	 * @param g
	 * @param startX
	 * @param startY
	 * @return y轴坐标的下一行
	 */
	public int drawTeamPKMainTip(Graphics g,int startX,int startY) {
		// A negative mode (the default -1, or after free_team_pk_tip) disables the banner
		// completely.
		if (m_teamPK_mode>=0) {
			// The text is rebuilt at most once per second; between refreshes the last built TextEx
			// is drawn again.
			if (System.currentTimeMillis() - m_TeamPK_HeartTime >= 1000) {
				m_TeamPK_HeartTime = System.currentTimeMillis();
				switch (m_teamPK_mode) {
				case 0:
					// Mode 0 counts up: whole seconds since m_offset_time are added to the base.
					// With m_TeamPK_Time 60 and 5000 ms elapsed, this shows 65.
					PKsetString(m_TeamPK_Time+(m_TeamPK_HeartTime - m_offset_time) / 1000);
					break;
				case 1:
					// Mode 1 counts down from the base. Once the difference goes negative the text
					// stops being rebuilt, so the last non-negative value stays on screen. Mode 2
					// rebuilds nothing here and keeps whatever PKsetString last produced.
					long timeVal=m_TeamPK_Time-(m_TeamPK_HeartTime - m_offset_time) / 1000;
					if (timeVal>=0) {					
						PKsetString(timeVal);	
					}
					break;
				default:
					break;
				}
			}
			if (PKLIstCont != null) {
				// Right-aligns the banner so its right edge sits at startX. The return value is
				// the y just below it, which the caller uses to place the next line.
				PKLIstCont.setPospx(startX-PKLIstCont.width, startY);
				PKLIstCont.draw(g);
				return PKLIstCont.py+PKLIstCont.height;
			}
		}
		return -1;
	}
	
	/**
	 * Runs the switch from the loading screen to the game once loadPercent reaches 100; at any
	 * lower value it does nothing. The percent is reset to 0 first, so the switch happens only
	 * once per load. The sequence closes all screens, frees loading resources, reloads two sprite
	 * sets, preloads game-scene images, opens and reinitialises the game screen, does the
	 * first-login work, and finally sends packet 1303 with byte 7. An exception at any step is
	 * caught and ignored, which skips the steps after it.
	 */
	public void flushLoginTempo(CustomScreen wb) {
		if (wb == null)return;
		try {
		if (MyGameCanvas.loadPercent >= 100) {
			MapObject.canTalkNpcKey = false;
			MyGameCanvas.getInstance().renderPercent(100);
			MyGameCanvas.loadPercent = 0;
			
			CtrlManager.closeAllScreen(0);
			MyGameCanvas.getInstance().freeLoad();
			ImagePointer.freeRemove(1600000);
			ImagePointer.freeRemove(1610000);
			ISpriteEx.readSpriteEx(1600000, 0);
			ISpriteEx.readSpriteEx(1610000, 0);
			//游戏场景资源初始化
			new ImagePointer(2080000);
			new ImagePointer(2200000);
			new ImagePointer(2210000);
			new ImagePointer(2220000);
			new ImagePointer(2230000);
			{
				// The game screen is opened before reOnInit so that its variables are reset on the
				// instance that CtrlManager now shows.
				CtrlManager.openCtrl(CtrlManager.CTRL_GAMESCREEN_WND, (byte)3, GameScreen.getInstance());
				GameScreen.getInstance().reOnInit();				//相关变量初始化
			}
			
			if (!BusinessTwo.haveLoginEX) {
				BusinessTwo.haveLoginEX = true;
				Packet	loadPkt = new Packet();
				loadPkt.init( 1529 );
				CmdProcessor.engine.exec(loadPkt.toByteArray());
				String table = RMS.loadRms(Const.strRMS_SkillData, 1);
				// A missing RMS record gives null, which is passed on unchanged; otherwise the
				// stored text is Base64-decoded without line wrapping before the skill table is
				// loaded.
				BattleBusiness.loadRmsSkillData(true, table == null ? null : android.util.Base64.decode(table, android.util.Base64.NO_WRAP));
			}
			PacketProcess.getInstance().createPacket(1303,new MyByte((byte)7));
		}
		} catch (Exception e) {}
	}
	
	/**
	 * Returns null when the loading window or its text control 61001 is not present. Otherwise it
	 * replaces that text and returns the window, so the caller can pass it on to flushLoginTempo.
	 */
	public CustomScreen setLoginTempoTextInit(String resString) {
		CustomScreen t_sc = CtrlManager.QueryCustomScreen(CtrlManager.CTRL_LOGIN_TEMPO_WND);
		if (t_sc == null || t_sc.getCtrl(61001) == null) return null; 
		TextEx te = (TextEx)t_sc.getCtrl(61001);
		te.clean(); 
		te.AddContent(resString);
		return t_sc;
	}

	//==============================界面及系统设置相关界面实现============================
	//文本及提示框输出
	public int m_TipVisbleId;									//显示输出框的ID
	/**
	 * Records which control owns the tooltip. Any id below 1 also empties the tip and shrinks it
	 * to height 1, and that height makes wndTipDraw skip drawing.
	 */
	public void setTipVisble(int iVisbleId) {
		m_TipVisbleId = iVisbleId;
		if (iVisbleId < 1) {
			textexWndTip.clean();
			textexWndTip.setWH(1,1);
		}
	}
	/**
	 * One tooltip shared by every window; getTipInFo fills it and positions it, and wndTipDraw
	 * shows it only for the owning control.
	 */
	public TextEx textexWndTip = new TextEx(100, 0, 1000, 0, 0);
	/**
	 * Time when the current tip was first drawn; 0 means the 1.5 s delay has not started yet.
	 */
	public long TipTime;
	public TextEx textBack;
	/**
	 * Resets the delay timer so each new tip waits 1.5 s before it shows. A null tip empties the
	 * box and sets its height to 1, which hides it. Otherwise the box is moved to the requested
	 * point and then refilled and clamped to the screen by tipWndAddStr.
	 */
	public void getTipInFo(int ctrlID,int tipPosX,int tipPosY,String[] tip) {
		TipTime = 0;
		if (tip == null) {
			textexWndTip.clean();
			textexWndTip.setWH(0,1);
			return;
		}
		textexWndTip.setPospx(tipPosX, tipPosY);
		tipWndAddStr(tip,100);
	}
	/**
	 * Draws only when ws is the top window and the focused control is the tip owner. Window
	 * numbers are ids divided by 1000, so screen 34000 is window 34. Window 84 skips the focus
	 * check.
	 */
	public void wndTipDraw(Graphics g, CustomScreen ws) {
		if (CtrlManager.getTopWnd() != ws.id / 1000 || (m_TipVisbleId != ws.getfocusedID() && ws.id / 1000 != 84)) {
			return;
		} 
		if (textexWndTip.height <= 1) return;
		
		// The first draw after getTipInFo starts the clock; the tip appears only after 1500 ms
		// have passed.
		if (TipTime == 0) TipTime = System.currentTimeMillis();
		if ((System.currentTimeMillis() - TipTime) > 1500) {
			Utils.drawSEMITransBK(g, textexWndTip.px - 1, textexWndTip.py, textexWndTip.width + 2, textexWndTip.height + 1, textexWndTip.width + 2, 0);
			g.setColor(Const.COLOR_Button_Focuse_BK);
			g.drawRect(textexWndTip.px - 1, textexWndTip.py, textexWndTip.width + 2, textexWndTip.height + 2);
			textexWndTip.draw(g);
		}
	}
	/**
	 * Fills the tip at the given wrap width, sizes it to the text height, then keeps it on screen.
	 * If it runs past the right edge, it is centred when wider than its x, else placed to the left
	 * of x. If it runs past ch - 36 and cannot fit above (height > py - 18), it is pinned 18 px
	 * above the bottom; otherwise it flips above py. Example with ch 320, py 280, height 40: 320 >
	 * 284 and 40 <= 262, so y becomes 240.
	 */
	private void tipWndAddStr(String[] cont,int width) {
		textexWndTip.clean();
		textexWndTip.setWH(width, 1);
		if (cont == null) return;
		int len = cont.length;
		for (int i = 0; i < len; i++) {
			textexWndTip.addString(cont[i]);
		}
		textexWndTip.setWH(0, textexWndTip.getTotalHeight());
		int xx = textexWndTip.px;
		int yy = textexWndTip.py;
		
		if (textexWndTip.px + textexWndTip.width > MyGameCanvas.cw) {
			if (textexWndTip.width > textexWndTip.px) {
				xx = (MyGameCanvas.cw - textexWndTip.width) / 2;
			} else {
				xx = textexWndTip.px - textexWndTip.width;
			}
		}
		if (textexWndTip.py + textexWndTip.height > MyGameCanvas.ch - 36 && textexWndTip.height > textexWndTip.py - 18) {
			yy = MyGameCanvas.ch - textexWndTip.height - 18;
		} else {
			if (textexWndTip.py + textexWndTip.height > MyGameCanvas.ch - 36) {
				yy = textexWndTip.py - textexWndTip.height;
			}
		}
		textexWndTip.setPospx(xx, yy);
	}
	
	//依次显示消息队列中的消息
	public void updateMsgCtrl(){
		// Called repeatedly. It shows the head of m_msgVec in textBack, keeps it about two seconds
		// and then removes it. The first call after a removal builds the next box. The queue field
		// becomes null once emptied, so whoever adds messages must create a new Vector.
		if (m_msgTrue == false) {
			if (CtrlManager.QueryCustomScreen(CtrlManager.CTRL_MESSAGEBOX_WND) == null) {
				m_msgTrue = true;
			}
			return;
		}
		if (m_msgVec == null)return;
		if(m_msgVec.size()> 0) {	
			if (textBack == null) {
				messageBox( (String)m_msgVec.elementAt(0));
			} else {
				// The timer starts on the first call that finds a message already shown, not when
				// messageBox ran, so the 2000 ms are counted from there.
				if (m_msgTime == 0) {
					m_msgTime = System.currentTimeMillis();
				}
				if (System.currentTimeMillis() - m_msgTime > 2000) {
					m_msgVec.removeElementAt(0);
					if (m_msgVec.size() == 0) m_msgVec = null;
					textBack = null;
					m_msgTime = 0;
				}
			}
		}
	}
	public long m_msgTime;
	public Vector m_msgVec;
	public Vector m_npcPoint;
	
	/**
	 * Reports whether val equals the data of any element, searching from the end; a null array
	 * gives false, and every element must be non-null.
	 */
	public boolean isCanFuse(MyDataType[] cur_data,int val) {
		if(cur_data==null){
			return false;
		}
		int len=cur_data.length -1;
		for (; len >= 0; len--) {
			if(val==cur_data[len].getData()){
				return true;
			}
		}
		return false;
	}

	
	//客户端控件菜单定义接口
	//登录界面左键菜单处理
	public void loginHelpLeftCtrl(CustomScreen t_sc) {
		// Control 110001 opens a text edit box whose result comes back with id t_sc.id + 2.
		// Control 110003 deletes each RMS record listed, split on "|", in the download-records
		// store and then reports completion.
		if (t_sc.getfocusedID() == 110001) {
			CtrlManager.EditBox(Const.other_str[400],"",t_sc.id + 2,-1,false , t_sc,null);
		}else if (t_sc.getfocusedID() == 110003) {
			String recordsStr = RMS.loadRms(Const.strRMS_DownloadPngRecords, 1);
			if (recordsStr != null) {
				String[] names = Utils.splitString(recordsStr, "|");
				for (int i=0; i<names.length; i++) {
					RMS.DeletRms(names[i]);
				}
			}
			CtrlManager.MessageBox("修复完成");
		}
	}
		
	/////////////////////////////////////////////////////////////////////////
	/****************** 邮件界面 *******************/
	public void mailSendLeftCtrl(CustomScreen t_sc) {
		// Does nothing unless the focused control has a selected row object at slot 1000. 104007
		// offers choosing a friend or typing a name, 104009 offers the attachment kinds, 104010
		// validates and sends, and 104012 edits a number in the content grid.
		int ctrlID = t_sc.getfocusedID();

		if (CustomScreen.getScreenBase(t_sc, ctrlID, 1000) == null) return;

		if (ctrlID == 104007) {
			Engine.createMenu(new String[]{Const.other_str[120],Const.other_str[121]},t_sc);
		} else if (ctrlID == 104009) {
			Engine.createMenu(new String[]{Const.button_str[121],Const.button_str[69],Const.button_str[134]},t_sc);
		} else if (ctrlID == 104010) {
			ScreenBase sb_format = CustomScreen.getScreenBase(t_sc, 104007, 1000);
			// An upID of 0 means no recipient has been set. Focus moves back to the recipient
			// control and its own text is shown as the prompt.
			if (sb_format.upID == 0) {	//未填写帐号
				t_sc.setFocusedId(104007);
				CtrlManager.MessageBox(sb_format.getString());
				return;
			}
			ScreenBase sb_type = CustomScreen.getScreenBase(t_sc, 104009, 1000);
			if (sb_type.upID == 0) {	//类型出错
				t_sc.setFocusedId(104009);
				CtrlManager.MessageBox(CustomScreen.getScreenBase(t_sc, 104009, 1001).getString());
				return;
			}
			MyGameCanvas.setConnectNowTime( true , false);
			Grid g_content = (Grid)t_sc.getCtrl(104012);
			// Sub-command 14 of 1500 sends recipient id, attachment upID, leftID and rightID, the
			// focused map object and two numbers parsed from content cells 1 and 4. parseInt
			// throws on text that is not a number, so those cells must hold digits.
			PacketProcess.getInstance().createPacket( 1500,
					new MyShort((short)14),
					new MyInteger(CustomScreen.getScreenBase(t_sc, 104007, 1000).upID),
					new MyInteger(sb_type.upID), 
					new MyInteger(sb_type.leftID),
					new MyShort((short)sb_type.rightID),
					new MyInteger(GameScreen.focusedMapObjId),
					new MyInteger(Integer.parseInt(g_content.getGridObj(1).getString())),
					new MyInteger(Integer.parseInt(g_content.getGridObj(4).getString())) );
		} else if (ctrlID == 104012) {
			CtrlManager.EditBox("",Const.other_str[375] + (((Grid)t_sc.focusedCtrl).getGridCurLine() == 0 ? Const.button_str[134] : Const.other_str[613]),t_sc.id + 3,-1,true,t_sc,null);
		}  
	}
	//邮件项命令(邮件)菜单
	public void mailSendCommand(CustomScreen t_sc) {
		// Acts on the chosen menu text. The item and pet entries open the bag picker with
		// different bag modes. The money entry needs user int param 15 above 10000; otherwise a
		// message built from other_str[485] minus its last character plus "10000" is shown. The
		// recipient entries open the friend list or a text box returning id t_sc.id + 2.
		String command = m_Engine.getMenuSelStr( 10 );
		
		if( command.equals( Const.button_str[121] ) ){
			m_BusinessOne._createBag( 11, t_sc, 0, new String[]{
					Const.text_str[9], 
					Const.button_str[2]
					} , -1 );

		} else if (command.equals(Const.button_str[69])) {
			m_BusinessOne._createBag(2048, t_sc, 0, new String[] { Const.text_str[9], Const.button_str[2] }, -1);
		} else if (command.equals(Const.button_str[134])) {		//设置金额
			if (EntityManager.s_pUser.getIntParamAt(15) <= 10000) {
				CtrlManager.MessageBox(Const.other_str[485].substring(0, Const.other_str[485].length() - 1)+"10000");
			} else {
				CtrlManager.EditBox("",Const.other_str[122],t_sc.id+1,-1,true,t_sc,null);
			}
		} else if (command.equals(Const.other_str[120])) { 	//选择好友
			m_Business.openFriendWnd(null, 1);
		} else if (command.equals(Const.other_str[121])) { 	//手动输入
			CtrlManager.EditBox("",Const.other_str[123],t_sc.id+2,-1,true,t_sc,null);
		}
	}
	/**
	 * Writes one two-cell row at the start of the selected line. With 3 columns and selection 7,
	 * index = 7 / 3 * 3 = 6, so cells 6 and 7 are set. The upID marks the kind: 32 item, 2 pet,
	 * 128 image entry; other handlers test these values. A null object writes a placeholder image
	 * and "无".
	 */
	public static void gridAddObj(Grid g,Object o,Object idea) {
		int maxCol = g.getSelMaxCol();
		int index = (g.getSel() / maxCol) * maxCol;
		if (o == null) {
			Button b_rele = new Button("",0,0);
			b_rele.setImage(new ImagePointer(5610000));
			g.setGridObj(b_rele,index);
			b_rele = new Button("无",Const.colorValArray[0],0);
			g.setGridObj(b_rele,index+1);
		} else if (o instanceof ItemEx) {
			Button b_rele;
			// The count is kept from the cell already at this index, with a minimum of 1, so that
			// cell must exist before an item is added.
			int si = g.getGridObj(index).rightID;
			if (si <= 0) si = 1; 
			b_rele = new Button("",0,0);
			ItemEx tmpItem = (ItemEx)o;
			b_rele.setItemQuality(tmpItem);
			b_rele.upID = 32;
			b_rele.downID = tmpItem.getItemTypeID();
			b_rele.leftID = tmpItem.m_ID;
			b_rele.rightID = si;
			g.setGridObj(b_rele,index);
			// The count overlay is set only for stacks larger than one whose ucMonopoly has bit
			// 0x80 set.
			if (tmpItem.amount > 1 && ((tmpItem.ucMonopoly & 0x80) != 0)) {
				b_rele.m_amount = si;
			}
			b_rele = new Button(tmpItem.m_Name,Utils.color(ItemEx.convertInt(tmpItem.getItemTypeID()), tmpItem.dwStrengthenTimes),0);
			g.setGridObj(b_rele,index+1);
			b_rele = null;
		} else if (o instanceof Pet) {
			Button b_rele = new Button("",0,0);
			Pet pet=(Pet)o;
			b_rele.setImage(Pet.getEudPhotoImg(pet, 0));							//设置显示贴图信息
			b_rele.upID = 2;
			b_rele.downID = pet.getIntParamAt(1);
			b_rele.leftID = pet.getID();
			g.setGridObj(b_rele,index);
			
			b_rele = new Button(pet.getName(),Const.colorValArray[0],0);
			g.setGridObj(b_rele,index+1);
			b_rele = null;
		} else if (o instanceof ImagePointer) {
			Button b_rele = new Button("",0,0);
			b_rele.setImage((ImagePointer)o);							//设置显示贴图信息
			b_rele.upID = 128;
			g.setGridObj(b_rele,index);
			// For an image entry, idea must be a MyDataType; its data becomes leftID and its text
			// becomes the label.
			b_rele.leftID = ((MyDataType)idea).getData();
			
			b_rele = new Button(idea.toString(),Const.colorValArray[0],0);
			g.setGridObj(b_rele,index+1);
			b_rele = null;
		}
	}
	//type:当前显示邮件类型
	public CustomScreen openMailReceWnd(CustomScreen t_sc, int type,int variable) {
		 if (t_sc == null) {
			 t_sc = CtrlManager.openCtrl(CtrlManager.CTRL_MAILRECEIVE_WND);
		 }
		 t_sc.setVarAt(0, new MyInteger(type));
		 if( 0 == type || 5 == type ){
			 t_sc.initPageData( 105006, 1500,
					 0 == type ? 4 : 23,
							 ((Grid)t_sc.getCtrl( 105006 )).getSelMaxLine(),
							 null );
			
		} else if (1 == type) {
			t_sc.initPageData(105006,
					1403,
					20,
					((Grid)t_sc.getCtrl(105006)).getSelMaxLine(),
					new MyDataType[] { new MyInteger(variable) });
		} else if (2 == type) {
			t_sc.initPageData( 105006,
					1177,
					1,
					((Grid)t_sc.getCtrl( 105006 )).getSelMaxLine(),
					null );
		} else if( 3 == type ){
			t_sc.setVarAt(1, new MyInteger(variable));
			t_sc.initPageData( 105006,
					1606,
					4,
					((Grid)t_sc.getCtrl( 105006 )).getSelMaxLine(),
					null );
		} else if (4 == type) {
			t_sc.initPageData(105006,
					2402,
					5,
					((Grid)t_sc.getCtrl(105006)).getSelMaxLine(),
					new MyDataType[] { new MyInteger(variable) });
		} else if (6 == type) {
			//按地图列表分页显示
			int maxLine = ((Grid)t_sc.getCtrl(105006)).getSelMaxLine();
			t_sc.initPageData(105006,
					1000,
					1,
					maxLine,
					new MyDataType[] { new MyInteger(variable) });
			
			Vector maplist = (Vector)EntityManager.m_worldMapData.get(variable);
			if (maplist != null && maplist.size() > 0) {
				int totalSize = maplist.size();
				// Computes the page count by rounding up. Twenty-five entries with 10 lines give
				// 25 / 10 = 2 plus one for the remainder, so 3 pages; five entries give 0, forced
				// to 1.
				int totalPage = totalSize / maxLine;
				if (totalPage == 0) {
					totalPage = 1;
				} else {
					if (totalSize % maxLine != 0) {
						totalPage++;
					}
				}
				// Type 6 writes the page count into page slot 1 itself, draws the page locally and
				// returns early, so notifyFlushPage is never reached for it.
				t_sc.getPageData( 1 ).setType( totalPage );
				mailReceFlushPage(t_sc);
			} else {
				t_sc.disactiveCtrl( 105006 );
			}
			return t_sc;
		}
		t_sc.notifyFlushPage( 0 );
		return t_sc;
	}

	/**
	 * Draws one page of a world-map list. Page slot 1003 gives the list key, 1001 the lines per
	 * page and 1002 the zero-based page. The start is lines * page and the count is capped by what
	 * remains. With 25 entries, 10 lines and page 2, rows 20 to 24 are drawn. Each entry is a
	 * MyDataType array: element 0 is the id, 1 goes in column 0 and 2 in column 3.
	 */
	public void mailReceFlushPage(CustomScreen cs) {
		Vector maplist = (Vector)EntityManager.m_worldMapData.get(cs.getPageData(1003).getData());
		int totalSize = maplist.size();
		
		cs.activeCtrl(105006,true);
		Grid g = (Grid)cs.getCtrl(105006);
		int offset = cs.getPageData(1001).getData();
		int page = cs.getPageData(1002).getData();
		int pageItemCnt = offset * page;
		offset = Math.min(offset, totalSize - pageItemCnt);
		
		int maxColumn = g.getSelMaxCol();
		g.tensileGridAmount(offset * maxColumn, false);
		
		for (int i=0; i<offset; i++) {
			MyDataType[] item_info = (MyDataType[])maplist.elementAt(pageItemCnt + i);//获取各个数据
			Button b_rele = new Button(item_info[1].toString(),Const.colorValArray[0],0);
			b_rele.upID = item_info[0].getData();
			g.setGridObj(b_rele, maxColumn * i);
			b_rele = new Button(item_info[2].toString(),Const.colorValArray[0],8);
			g.setGridObj(b_rele, maxColumn * i + 3);
		}
	}

	/**
	 * Behaviour follows the window type in var 0, and only grid 105006 reacts. Every type except 1
	 * needs a selected row at slot 1000. Type 1 reads a target position from slot 1 and auto-paths
	 * there; the other types open menus or send requests keyed on the row's upID.
	 */
	public void mailReceLeftCtrl(CustomScreen t_sc) {
		int wndType = t_sc.getVarAt( 0 ).getData();
		int ctrlID = t_sc.getfocusedID();
		
		if( ctrlID == 105006 ){
			ScreenBase p_sb = null;
			if( wndType != 1 ){
				p_sb = CustomScreen.getScreenBase(t_sc,105006, 1000);
				if (p_sb == null) return;
			}
			
			switch( wndType ){
			case 0:	//查看邮件
			{
				String typeStr = Const.button_str[5];
				
				//判断邮件是否已读
				int curPageType = CustomScreen.getScreenBase(t_sc,105006,1001).upID;
				// Slot 1001 of the row holds the read state; an upID of 1 means read, which swaps
				// the default first action (button_str[5]) for button_str[55].
				boolean isReaded = (curPageType == 1);
				if( isReaded ){
					typeStr = Const.button_str[55];
				}
				
				// Rows marked 128 or 256 and rows with no attachment get claim, reply and the
				// state action. Pet or item rows (2 or 32) also get view. A non-zero downID
				// enables reply. Empty strings keep the later entries at the same menu positions.
				if( p_sb.upID == 128 || p_sb.upID == 256 ){
					if( isReaded ){
						Engine.createMenu( 0 != p_sb.downID ? new String[]{
								Const.button_str[8], 
								Const.button_str[57],
								typeStr
								}
						: new String[]{Const.button_str[8],
								"",
								typeStr}, t_sc );
					} else {
						Engine.createMenu( 0 != p_sb.downID ? new String[]{
								Const.button_str[8],
								Const.button_str[57]
								}
						: new String[]{Const.button_str[8]}, t_sc );
					}
				} else if (p_sb.upID == 2 || p_sb.upID == 32) {
					Engine.createMenu( 0 != p_sb.downID ? new String[]{
								Const.button_str[8], 
								Const.button_str[2],
								typeStr,
								Const.button_str[57]
								}
						: new String[]{
								Const.button_str[8],
								Const.button_str[2],
								typeStr}, t_sc );
				} else {
					//此种邮件无物品附件
					Engine.createMenu( 0 != p_sb.downID ? new String[]{
							Const.button_str[8], 
							Const.button_str[57],
							typeStr
							}
					: new String[]{Const.button_str[8],
							"",
							typeStr}, t_sc );
				}
			}  // case 0 结束
				break;
			case 1:
				ScreenBase sb_pos = CustomScreen.getScreenBase(t_sc,105006, 1);
				if( sb_pos == null ) return;	//非法位置
				EntityManager.s_pUser.isAutoFindRoad( sb_pos.upID, sb_pos.downID, sb_pos.leftID, 0 );
				break;
			case 2:
				this.openSynTechWnd( null, 43
						, p_sb.upID, 0 );
				break;
			case 3: //赏金榜
			{
				// If window 43 is open, its current page and line are sent along, so the server
				// can answer for the view the user is on; otherwise both are 0.
				CustomScreen curScr = CtrlManager.QueryCustomScreen( 43 );
				short page;
				short line;
				if (curScr != null) {
					page = (short)curScr.getPageData(1002).getData();
					line = (short)curScr.getPageData(1001).getData();
				} else {
					line = 0;
					page = 0;
				}
				PacketProcess.getInstance().createPacket(1606, new MyShort((short)2),
						t_sc.getVarAt( 1 ), new MyInteger(p_sb.upID),
						new MyShort(page),
						new MyShort(line)
						);
				MyGameCanvas.setConnectNowTime(true, false);
				CtrlManager.closeCtrl(CtrlManager.CTRL_MAILRECEIVE_WND);
			}
				break;
			case 4:
				PacketProcess.getInstance().createPacket(2402, new MyShort((short)1),
						 new MyInteger(p_sb.upID) );
				break;
			case 5:
				Engine.createMenu(new String[] {Const.button_str[123], Const.button_str[2],Const.button_str[57]}, t_sc);
				break;
			case 6:
				PacketProcess.getInstance().createPacket(1578, new MyByte((byte)5),
						new MyInteger(p_sb.upID));
				MyGameCanvas.setConnectNowTime(true, false);
				break;
			} //switch( wndType )结束
		} //if( ctrlID == 105006 )结束
	}
	
	//邮件菜单条命令
	public void mailReceiveMenuCommand(CustomScreen t_sc){
		// Reply uses the sender name in slot 1003. Windows of type 5 send 1500 sub 15 or a 1032
		// view of the row's leftID. Other windows claim (1500 sub 3), view through
		// _business_info_query, open a pre-filled report box or send 1500 sub 2. Each request uses
		// the row's leftID from slot 1000 as the mail id.
		String menuStr = m_Engine.getMenuSelStr( 10 );
		ScreenBase sb = CustomScreen.getScreenBase(t_sc,t_sc.getfocusedID(),1000);
		
		if (menuStr.equals(Const.button_str[57])) { 				//回复
			String char_name = CustomScreen.getScreenBase(t_sc,t_sc.getfocusedID(),1003).getString();
			m_BusinessOne.chatPrivate(char_name, "");
		}  else if (t_sc.getVarAt(0).getData() == 5) {
			if (menuStr.equals(Const.button_str[123])) {
				PacketProcess.getInstance().createPacket(1500, new MyShort((short)15),
						new MyInteger(sb.leftID));
			} else if (menuStr.equals(Const.button_str[2])) {		//查看

				PacketProcess.getInstance().createPacket(1032, new MyByte((byte) 24),
						new MyInteger(sb.leftID));
			}
			MyGameCanvas.setConnectNowTime(true, false);
		} else {
			if (menuStr.equals(Const.button_str[8])) { 				//领取
				MyGameCanvas.setConnectNowTime(true, false);
				PacketProcess.getInstance().createPacket(1500, new MyShort((short)3),
						new MyInteger(sb.leftID));
			} else if (menuStr.equals(Const.button_str[2])) { 			//查看
				m_Business._business_info_query(sb.upID, sb.rightID);
			} else if (menuStr.equals(Const.button_str[5])) { 			//举报
				// Builds the report confirmation from the fixed prefix, two button labels, the
				// row's slot 1001 text and a closing phrase; the answer comes back with id t_sc.id
				// + 2.
				StringBuffer strBld = Utils.AppendStr(null, "你");
				Utils.AppendStr(strBld, Const.button_str[6]);
				Utils.AppendStr(strBld, Const.button_str[5]);
				Utils.AppendStr(strBld, CustomScreen.getScreenBase(t_sc,t_sc.getfocusedID(),1001).getString());
				Utils.AppendStr(strBld, Const.other_str[216]);
				CtrlManager.EditBox(strBld.toString(), "", t_sc.id + 2, -1, false, t_sc, null);
			} else if (menuStr.equals(Const.button_str[55])) {
				MyGameCanvas.setConnectNowTime( true , false);
				PacketProcess.getInstance().createPacket(1500, new MyShort((short)2),
						new MyInteger(sb.leftID) );
			}
		}
	}

	//公会战争窗口
	public void synWarWndInit(CustomScreen cs) {
		// Starts paging request 1176 with list type 5 into grid 31004, sized to the grid's visible
		// lines, then empties the grid.
		if (null == cs) {
			cs = CtrlManager.openCtrl(CtrlManager.CTRL_SYNSYSTEMWARLIST_WND);
		}
		Grid g_war = (Grid)cs.getCtrl(31004);
		cs.initPageData(0, 1176,
				5, g_war.getSelMaxLine(), null); 
		cs.notifyFlushPage(0);
		g_war.clear();
	}
	
	//参赛联盟名单
	public void synPvPlistWndInit( CustomScreen cs,PacketProcess pp ){
		if( null == cs ){
			cs = CtrlManager.openCtrl(CtrlManager.CTRL_SYNSYSTEMWAR_WND);
		}
		Grid g_synList = (Grid)cs.getCtrl(32001);
		int[] pos = {0,26,12,38,64,90,52,78,15,67,23,75,43,47,45};
		
		int width = g_synList.getGridArryWidth(pos[0]);
		int hight = g_synList.getGridArryHight(pos[0]);
		int orderIndex = 32009;
		for (int i=0; i<8; i++) {
			Button b_rele = new Button("无",Const.colorValArray[0],1);
			b_rele.setWH(width,hight);
			b_rele.id = orderIndex++;
			g_synList.setGridObj(b_rele,pos[2 * i]);
			if (i < 7) {
				b_rele = new Button("无",Const.colorValArray[0],1);
				b_rele.setWH(width,hight);
				b_rele.id = orderIndex++;
				g_synList.setGridObj(b_rele,pos[2 * i + 1]);
			}
		}
		// Byte param 1 is the record count; each record takes three params from index 2: slot
		// number, first name, second name. Record 1 uses params 5, 6 and 7. Slot s fills cells
		// pos[2s - 2] and pos[2s - 1], so the slot must be 1 to 8, and slot 8 has only one name.
		int num = pp.getByteParamAt(1);
		for (int i=0; i<num; i++) {
			int value = 3 * i + 2;
			int slot = pp.getIntParamAt(value);
			((Button)g_synList.getGridObj(pos[2 * slot - 2])).setText(pp.getStringParamAt(value + 1));
			if (slot !=8) {
				((Button)g_synList.getGridObj(pos[2 * slot - 1])).setText(pp.getStringParamAt(value + 2));
			}
		}
		Button b_war = (Button)cs.getCtrl(1);
		b_war.setPospx((MyGameCanvas.cw - b_war.width)/2, MyGameCanvas.ch - b_war.height);
		
		cs.wnd_width = g_synList.px + g_synList.width + 10;
	}

	//公会查看窗口
	public CustomScreen synSystemInit(CustomScreen cs,int mode,int targetID) {
		if (null == cs) {
			cs = CtrlManager.openCtrl(CtrlManager.CTRL_SYNSYSTEM_WND);
		}
		cs.setVarAt(0, new MyInteger(mode));
		cs.setVarAt(1, new MyInteger(((Grid)cs.getCtrl(33004)).getSelMaxLine()));
		cs.setVarAt(2, new MyInteger(targetID));
		
		BusinessOne.itctrl_add_title(cs,mode,0,0,33002);
		if (mode / 10 == 1) {
			cs.getCtrl(33002).downID = 33005;
		}
		if (mode % 10 == 1) {
			cs.disactiveCtrl(33001);
			cs.disactiveCtrl(33002);
			cs.getCtrl(33006).setPospx(0,30);
		}
		synWndInit(cs);
		return cs;
	}
	//查看界面子类型菜单条切换初始化
	public void synWndInit(CustomScreen cs) {
		String str = CustomScreen.getListCurStr(cs, 33002);
		TextEx te = (TextEx)cs.getCtrl(33006);//公会文本
		te.clean();
		cs.delCurPage();
		
		if (str.equals(Const.button_str[103])) {	//基本信息
			synWndActiveCtrl(cs);
			PacketProcess.getInstance().createPacket(1107,new MyShort((short)11)
			,cs.getVarAt(2)); 
		} else if (str.equals(Const.button_str[122])) { //列举成员	
			synRowW(cs,33011,1137,5);
			// Must come after synRowW, because synRowW resets the tab list's downID to 33004 via
			// synWndDisActiveGrid.
			cs.getCtrl(33002).downID = 33011;
		} else if (str.equals(Const.text_str[75])) {
			cs.titleCtrl(Const.text_str[75]);
			synRowW(cs,33004,1136,6);
		} else if (str.equals(Const.text_str[76])) {
			cs.disactiveCtrl(33006);
			synWndDisActiveGrid(cs);
			
			PacketProcess.getInstance().createPacket(1604,new MyShort((short)29)
			,cs.getVarAt(2)); 
		} else if (str.equals(Const.text_str[77])) {				//审核申请
			
			synRowW(cs,33004,1140,0);
		} else if (str.equals(Const.text_str[198].substring(2,4))) {//发布公告
			synDicate_packet_announce(cs,(short)19);
		} else if (str.equals(Const.button_str[15])) {
			synDicate_packet_announce(cs,(short)35);
		} else if (str.equals(Const.button_str[16])){
			synRowW(cs,33004,1137,3);
		} else if (str.equals(Const.text_str[78])) {//创建/解散
			cs.disactiveCtrl(33005);
			cs.disactiveCtrl(33003);
			PacketProcess.getInstance().createPacket(1107,new MyShort((short)37)
			,cs.getVarAt(2)); 
		}
	}
	private void synWndActiveCtrl(CustomScreen cs) {
		cs.activeCtrl(33006,false);
		synWndDisActiveGrid(cs);
	}
	/**
	 * Hides all three list grids and resets the tab list's downID to grid 33004.
	 */
	private void synWndDisActiveGrid(CustomScreen cs) {
		cs.disactiveCtrl(33004);
		cs.disactiveCtrl(33010);
		cs.disactiveCtrl(33011);
		cs.getCtrl(33002).downID = 33004;
	}
	/**
	 * Members with guild rank 4 or lower also get the announcement input (33005) and the post
	 * control (33003) laid out under the text.
	 */
	private void synDicate_packet_announce(CustomScreen cs,short type) {
		if (EntityManager.s_pUser.get_SYN_rank() <= 4) {
			cs.activeCtrl(33005,false);
			cs.activeCtrl(33003,false);
			cs.setWndCtrlPos(33006);
		}
		PacketProcess.getInstance().createPacket(1107,new MyShort(type)
		,cs.getVarAt(2));
	}
	//查看类表窗口
	public CustomScreen openSynListWnd(CustomScreen t_sc, int ui_type) {
		if( null == t_sc ){
			t_sc = CtrlManager.openCtrl( 34 );
		}
		
		t_sc.initPageData(0,
				1136,
				ui_type == 14 ? 7 : 1,
				((Grid)t_sc.getCtrl( 34005 )).getSelMaxLine(), null);
		t_sc.notifyFlushPage( 0 );
		t_sc.setVarAt(0, new MyInteger(ui_type));
		return t_sc;
	}
	
	/** 设置公会窗口gird
	 * @param cs
	 * @param ctrl_id gird页
	 * @param ep packet  关键字
	 * @param pagecount
	 */
	private void synRowW(CustomScreen cs,int ctrl_id,int ep,int pagecount) {
		// Lines per page come from var 1, which synSystemInit stored, so synSystemInit must have
		// run on this screen first.
		Grid p_g = (Grid)cs.getCtrl(ctrl_id);
		cs.initPageData(0, ep,
				pagecount, cs.getVarAt(1).getData(), null); 
		cs.notifyFlushPage( 0 );
		
		p_g.clear();
		cs.disactiveCtrl(33006);
		synWndDisActiveGrid(cs);
	}
	/**
	 * While grid 34005 is focused on a row with a button, shows that button's saved string as a
	 * tooltip at the selected cell and hands ownership to 34005. Otherwise the tip is cleared
	 * through setTipVisble(0).
	 */
	public void flushSynSystemWnd(CustomScreen cs) {
		if (cs.getfocusedID() == 34005) {
			Button b = (Button)CustomScreen.getScreenBase(cs,34005,1000);
			if (b != null) {
				Grid g = (Grid)cs.getCtrl(34005);
				this.getTipInFo(34005, g.getGridPosX(g.getSel(), true), g.getGridPosY(g.getSel(), true), new String[]{b.m_SaveStr});
				this.setTipVisble(34005);
				return;
			}
		}
		this.setTipVisble(0);
	}
	//同公会查看左键
	public void synSystemLeftCtrlList(CustomScreen t_sc,int eventID) {
		if (t_sc.focusedCtrl == null) return;//IF UI 无焦点
		int ctrlID = t_sc.getfocusedID();
		if (eventID == 1789450000) {
			String command = m_Engine.getMenuSelStr(10);
			Button b = null;
			if (t_sc.focusedCtrl.getNameflag() == 12) {
				b = (Button)CustomScreen.getScreenBase(t_sc, t_sc.focusedCtrl.getID(),1001);
			}
			if (b == null) return;
			
			if (Const.text_str[129].equals(command)) {
				PacketProcess.getInstance().createPacket(1107,new MyShort((short)27)
				,new MyInteger(b.upID));
			} else if (Const.button_str[2].equals(command)) {//查看
				synSystemInit(null,1,b.upID);
			} else if (Const.button_str[12].equals(command)){ //聊天
				m_BusinessOne.chatPrivate(b.m_SaveStr, "");
			} else if (Const.button_str[23].equals(command)) {
				m_Engine.applyFriend(b.downID, b.m_SaveStr);
			} else if (Const.text_str[68].equals(command)) {
				PacketProcess.getInstance().createPacket(1177,new MyShort((short)11)
				,new MyInteger(b.upID),t_sc.getVarAt(1));
				CtrlManager.closeCtrl(CtrlManager.CTRL_SYNSYSTEMLIST_WND);
			}
		} else if (ctrlID == 34005) {//大列表选择
			if (t_sc.getVarAt(0).getData() == 13) {
				Button b = (Button)CustomScreen.getScreenBase(t_sc, t_sc.focusedCtrl.getID(), 1001);
				CustomScreen ct = CtrlManager.QueryCustomScreen(CtrlManager.CTRL_SYNSYSTEM_WND);
				// The guild window's current grid line picks the request: lines above 5 send type
				// 8, others type 39. That window must be open, since ct is used without a check.
				int listType = (short)((Grid)(ct.focusedCtrl)).getGridCurLine() > 5 ? 8 : 39;
				
				PacketProcess.getInstance().createPacket(1107,new MyShort((short)listType)
				,new MyString(b.getString()));
				CtrlManager.closeCtrl(CtrlManager.CTRL_SYNSYSTEMLIST_WND);
				ct.notifyFlushPage(0);
			} else {
				// Type 14 windows offer text_str[68] and view; otherwise rank 0 gets text_str[129]
				// first, followed by view, chat and add friend.
				Engine.createMenu(t_sc.getVarAt(0).getData() == 14 ? new String[] {
						Const.text_str[68],Const.button_str[2]}  : (EntityManager.s_pUser.get_SYN_rank() == 0
								?  new String[]{
										Const.text_str[129], 
										Const.button_str[2], 
										Const.button_str[12],
										Const.button_str[23]}
								:  new String[]{
										Const.button_str[2], 
										Const.button_str[12],
										Const.button_str[23]}), t_sc);
			}
		} else if (ctrlID == 34002) {
			InputForm.displayable(Const.other_str[375],10,32,34002,t_sc);
		} else if (ctrlID == 34003){
			String info =t_sc.getCtrl(34002).getString();
			if (!info.equals("")) {
				PacketProcess.getInstance().createPacket(1107,new MyShort((short)5)
				,new MyInteger((Integer.parseInt(info))));
			}
		}
	}
	//查看左键
	public void synSystemLeftCtrl(CustomScreen cs,int eventID) {
		int ctrlID = cs.getfocusedID();
		if (ctrlID == -1) return;
		String str = CustomScreen.getListCurStr(cs, 33002);
		String[] name = null;
		Button b = null;

		if (cs.focusedCtrl.getNameflag() == 12) {
			if (str.equals(Const.text_str[76])) return;
			b = (Button)CustomScreen.getScreenBase(cs,ctrlID,1001);
		}
		if (eventID == cs.id + 1) {//汇款
			// The amount must pass Utils.unmeralString before parseInt; b is the row the box was
			// opened from.
			String str_money = CtrlManager.QueryCustomScreen(CtrlManager.CTRL_EDITBOX_WND).getCtrl(1003).getString();
			if (!Utils.unmeralString(str_money)) {
				CtrlManager.MessageBox(Const.other_str[200]);
				return;
			}
			PacketProcess.getInstance().createPacket(1107,new MyShort((short)52)
			,new MyInteger(b.downID),new MyInteger(Integer.parseInt(str_money)));
			cs.notifyFlushPage( 0 );
		} else if (eventID == cs.id + 3) {
			PacketProcess.getInstance().createPacket(1107,new MyShort((short)16)
			,new MyString(b.m_SaveStr));
			CtrlManager.closeCtrl(CtrlManager.CTRL_SYNSYSTEM_WND);
		} else if (eventID == cs.id + 4) {
			Button b_title = (Button)CustomScreen.getScreenBase(cs,ctrlID,1000);
			PacketProcess.getInstance().createPacket(1107,new MyShort(((Grid)cs.focusedCtrl).getGridCurLine() > 5 ? (short)9 : (short)7)
			,new MyString(b_title.getString()));
			cs.notifyFlushPage(0);
		} else if (eventID == 1789450000) {
			String command = m_Engine.getMenuSelStr(10);
			if (b == null) return;
			// The two toggle entries send type 61 with byte 0 when the row's downID is non-zero
			// and 1 otherwise, flipping the state the row shows.
			if (command.equals(Const.text_str[157]) || command.equals(Const.text_str[158])) {
				PacketProcess.getInstance().createPacket(1107,new MyShort((short)61)
				,new MyInteger(b.upID),new MyByte((byte)(b.downID != 0 ? 0 : 1)));
				cs.notifyFlushPage( 0 );
				return;
			}
			// On the members tab, no member command acts on the user's own row.
			if (str.equals(Const.button_str[122]) && b.upID == EntityManager.s_pUser.getID()) return;
			
			if (command.equals(Const.button_str[64])) {
				StringBuffer strBld = Utils.AppendStr(null, Const.other_str[282]);
				Utils.AppendStr(strBld, b.m_SaveStr);
				Utils.AppendStr(strBld, Const.other_str[216]);
				CtrlManager.EditBox(strBld.toString(),"",cs.id + 3,0,false , cs,null);
			} else if(command.equals(Const.button_str[2])) { 				//查看
				if (str.equals(Const.text_str[75])) {
					PacketProcess.getInstance().createPacket(1107,new MyShort((short) 55)
							, new MyInteger(b.upID));
				} else {
					PacketProcess.getInstance().createPacket(1303,new MyByte((byte)1)
					,new MyInteger(b.upID));
				}
			} else if(command.equals("升职")) {
				PacketProcess.getInstance().createPacket(1107,new MyShort((short)50)
				,new MyInteger(b.upID),new MyString(b.m_SaveStr));
				cs.notifyFlushPage( 0 );
			} else if(command.equals("降职")) {
				PacketProcess.getInstance().createPacket(1107,new MyShort((short)51)
				,new MyInteger(b.upID),new MyString(b.m_SaveStr));
				cs.notifyFlushPage( 0 );
			} else if (command.equals(Const.button_str[53])) {
				// Sends the current page and line of window 33's focused grid, as returned by
				// getWnd_curPageAndLine, along with the name.
				MyDataType[] t_temp = CustomScreen.getWnd_curPageAndLine(33 , ctrlID, -1);
				PacketProcess.getInstance().createPacket(1107,new MyShort((short)4)
				,new MyString(b.m_SaveStr),
				t_temp[0],
				t_temp[1]);
			} else if (command.equals(Const.button_str[23])) {  			//添加好友

				m_Engine.applyFriend(b.upID, b.m_SaveStr);
			} else if (command.equals(Const.button_str[12])) {				//私聊

				m_BusinessOne.chatPrivate(str.equals(Const.text_str[75]) ? b.getString() : b.m_SaveStr,  "");
			} else if (command.equals("通过")) {
				PacketProcess.getInstance().createPacket(1107,new MyShort((short)28)
				,new MyInteger(b.upID));
				cs.notifyFlushPage( 0 );
			} else if (command.equals("拒绝")) {
				PacketProcess.getInstance().createPacket(1107,new MyShort((short)26)
				,new MyInteger(b.upID));
				cs.notifyFlushPage( 0 );
			} else if (command.equals("清空")) {
				PacketProcess.getInstance().createPacket(1107,new MyShort((short)49)
				,new MyInteger(0));
				cs.notifyFlushPage( 0 );
			} else if (command.equals("调薪") ) {
				// Rows with downID 9 get a message instead of the salary box.
				if (b.downID == 9) {
					CtrlManager.MessageBox("见习小喽喽不能拿工资");
				} else {
					CtrlManager.EditBox("调整职位薪资：*2"+b.getString(),"",cs.id + 1,0,true , cs,null);
				}
			}  else if (command.equals(Const.button_str[25]) ) {
				b = (Button)CustomScreen.getScreenBase(cs, ctrlID,1000);
				
				CtrlManager.EditBox(Utils.substituteString(cs.getCtrl(33020).getString(), "%", b.getString()),"",4+cs.id,0,false , cs,null);
			} else if (command.equals(Const.button_str[45])) {
				this.openSynListWnd(null, 13 );
			}
		} else if (ctrlID != 33004 && ctrlID != 33011) {
			if (ctrlID == 33005) {
				InputForm.displayable(Const.other_str[375],150,0,33005,cs);
			} else if (ctrlID == 33003) {
				int textType = 20;
				int flushType = 19;
				// Posting sends the text as type 20 (36 on the button_str[15] tab) and then
				// requests type 19 (35) again, the same types synWndInit uses to load each tab.
				if (str.equals(Const.button_str[15])) {
					textType = 36;
					flushType = 35;
				}
				PacketProcess.getInstance().createPacket(1107,new MyShort((short)textType)
				,new MyString(cs.getCtrl(33005).getString()));
				PacketProcess.getInstance().createPacket(1107,new MyShort((short)flushType)
				,new MyInteger(0));
			}
		} else {
			if (b == null) return;
			if (str.equals(Const.button_str[122])) {
				int rank = EntityManager.s_pUser.get_SYN_rank();
				if(b.upID == EntityManager.s_pUser.getID()) return;
				// Rank 1 gets every member action plus a toggle whose label is text_str[157 +
				// downID]: a downID of 0 shows text_str[157] and 1 shows text_str[158], the two
				// strings the menu branch accepts. Ranks 2 and 3 lose the last two entries; other
				// ranks can only view, befriend and chat.
				if(rank == 1) {
					name = new String[]{
							Const.button_str[2], 
							"升职", 
							"降职", 
							Const.button_str[53], 
							Const.button_str[23], 
							Const.button_str[12],
							Const.button_str[64],
							Const.text_str[157 + b.downID]};
				} else if (rank < 4) {
					name = new String[]{
							Const.button_str[2], 
							"升职", 
							"降职", 
							Const.button_str[53], 
							Const.button_str[23], 
							Const.button_str[12]};
				} else {
					name = new String[] { Const.button_str[2], Const.button_str[23], Const.button_str[12] };
				}
			} else if (str.equals(Const.text_str[75])) {
				// A row with upID 0 offers only button_str[45], and only to rank 1; the rest get
				// nothing.
				if (b.upID != 0) {
					name = new String[] { Const.button_str[2], Const.button_str[25], Const.button_str[12] };
				} else {
					if (EntityManager.s_pUser.get_SYN_rank() == 1) {
						name = new String[] { 
								Const.button_str[45]
								};
					} else return;
				} 
			} else if (str.equals(Const.text_str[77])) {	//审核
				if (EntityManager.s_pUser.get_SYN_rank() < 7) {
					name = new String[]{
							Const.button_str[2] ,
							"通过", 
							"拒绝", 
							"清空"};
				} else {
					name = new String[]{Const.button_str[2]};
				}
			} else if (str.equals(Const.button_str[16])) {
				if (EntityManager.s_pUser.get_SYN_rank() == 1) {
					name = new String[]{Const.button_str[2],"调薪"};
				} else {
					name = new String[]{Const.button_str[2]};
				}
			}
			if (name != null) Engine.createMenu(name, cs);
		} 
	}
	
	/**
	 * Uses window 5 when none is given. Var 0 holds the label, var 1 the countdown base time (0
	 * when cmd is 0, which stops the countdown) and var 2 the remaining seconds.
	 */
	public void lotteryWndInit( CustomScreen cs, String str, int cmd){
		if ( null == cs ){
			cs = CtrlManager.QueryCustomScreen( 5 );
		}
		if( cs != null ){
			cs.setVarAt( 0, new MyString(str) );
			cs.setVarAt( 1, new MyLong(cmd == 0 ? 0 : System.currentTimeMillis()) );
			cs.setVarAt( 2, new MyInteger(cmd) );
			lotteryWndSetTxt( cs );
		}
	}
	/**倒计时刷新，每过1000ms减少一秒
	 * @param cs
	 */
	public void lotteryWndFlushTime(CustomScreen cs) {
		// Each call that finds more than 1000 ms since the base advances the base by exactly 1000
		// instead of setting it to now, so ticks do not drift. With base 10000 and now 12500, one
		// call moves the base to 11000 and the next call, still 1500 ms behind, moves it again. It
		// stops at 0 seconds.
		MyLong time = (MyLong)cs.getVarAt(1);
		if (time.lData == 0) return;
		if (cs.getVarAt(2).getData() > 0) {
			if ((System.currentTimeMillis() - time.lData) > 1000) {
				time.lData += 1000;
				((MyInteger)cs.getVarAt(2)).nData--;
				lotteryWndSetTxt(cs);
			}
		}
	}
	
	/**
	 * Shows the label followed by the remaining seconds formatted by Utils.getTimeString, then
	 * redoes the window layout.
	 */
	private void lotteryWndSetTxt(CustomScreen cs) {
		TextEx te = (TextEx)cs.getCtrl(5003);
		te.clean();
		te.AddContent(Utils.getTimeString(Utils.AppendStr(null, cs.getVarAt(0).toString()),cs.getVarAt(2).getData()).toString());
		cs.setWndCtrlPos(5003);
	}
	///////////////////////////////////////////////////////////////////////////////
	//竞猜基本界面实现
	public void LotteryOK(CustomScreen t_screen) {
		// Only row clicks on grid 5005 open the menu; other controls are ignored.
		if (t_screen.getfocusedID() != 5005) return;
		Engine.createMenu(
				new String[]{
						Const.button_str[2], 
						Const.button_str[0]}
				, t_screen);
	}
	/**
	 * View sends 1537 sub 3 with the row's upID. The other entry opens an 8-character numeric box
	 * whose answer returns with id ws.id + 14.
	 */
	public void LotteryMenu(CustomScreen ws) {
		String command = m_Engine.getMenuSelStr( 10 );

		ScreenBase p_screenBase = CustomScreen.getScreenBase(ws,5005,1000);
		if (command.equals(Const.button_str[2])) {
			PacketProcess.getInstance().createPacket(1537,new MyShort((short)3),
					new MyInteger(p_screenBase.upID) );
		} else if (command.equals(Const.button_str[0])) {
			CustomScreen p_custom = CtrlManager.EditBox("",Const.other_str[17], ws.id + 14, -1	, true, ws,null );
			if( p_custom != null ){
				((Edit)p_custom.getCtrl( 1003 )).setCharLimit( 8 );
			}
		} 
	}
	//神器通用提示菜单
	public void TalendOK(CustomScreen t_screen) {
		if (t_screen.getfocusedID() != 26002) return;
		ScreenBase p_screenBase = CustomScreen.getScreenBase(t_screen,26002,1000);
		// The menu is offered only when the row's downID is positive, since both commands send
		// that id.
		if (p_screenBase.downID > 0) {
			Engine.createMenu(
					new String[]{
							Const.button_str[2], 
							Const.button_str[146]}
					, t_screen);
		}
	}
	//神器通用菜单命令
	public void TalendMenu(CustomScreen ts) {
		// View sends 1032 sub 8 with the row's downID and byte 0; button_str[146] sends 1130 sub
		// 65 with both upID and downID.
		String command = m_Engine.getMenuSelStr( 10 );
		ScreenBase p_screenBase = CustomScreen.getScreenBase(ts,26002,1000);
		if (command.equals(Const.button_str[2])) {
			PacketProcess.getInstance().createPacket(1032,new MyByte((byte)8),
					new MyInteger(p_screenBase.downID),
					new MyByte((byte) 0) );
		} else if (command.equals(Const.button_str[146])) {
			PacketProcess.getInstance().createPacket(1130,new MyByte((byte) 65),
					new MyInteger(p_screenBase.upID),
					new MyInteger(p_screenBase.downID) );
		}
	}
	
	/////////////////////////////////////////////////////////////
	//特殊物品店铺
	public CustomScreen openSpeicalShopWnd(CustomScreen g_screen,int param){
		if (g_screen == null) {
			g_screen = CtrlManager.openCtrl(CtrlManager.CTRL_SPECIALSHOP_WND);
		}
		g_screen.setVarAt(0, new MyInteger(param));
		if (param == 2884 || param == 2885) {
			String[] item_name = new String[1];
			StringList s = (StringList)g_screen.getCtrl(40011);
			item_name[0] = param == 2884 ? Const.button_str[9] : Const.button_str[10];
			s.addStringArray(item_name);
			s.setSel(0);
			specialShopFlushMoney(g_screen,0);
			g_screen.initPageData( 40014,
					1033,
					param == 2884 ? 12 : 15,
					((Grid)g_screen.getCtrl( 40014 )).getSelMaxLine(),
					new MyDataType[]{
						new MyInteger(GameScreen.focusedMapObjId)
					} );
		} else {
			g_screen.initPageData( 40014,
					1033,
					8,
					((Grid)g_screen.getCtrl( 40014 )).getSelMaxLine(),
					new MyDataType[]{
						new MyByte((byte)((StringList)g_screen.getCtrl( 40011 ))
								.getSel())
					} );
		}
		g_screen.notifyFlushPage( 0 );

		return g_screen;
	}
	public void specialShopLeftCtrl(CustomScreen ws) {
		int ctrlID = ws.getfocusedID();
		if (ctrlID != 40014) return;
		String str = CustomScreen.getListCurStr(ws, 40011);
		// On the sell tab the menu offers sell, view and button_str[5]; on other tabs it offers
		// buy and view.
		if (str.equals(Const.button_str[10])) {
			Engine.createMenu(new String[]{Const.button_str[10],Const.button_str[2],Const.button_str[5]},ws);
		} else {
			Engine.createMenu(new String[]{Const.button_str[9],Const.button_str[2]},ws);
		}
	}
	//菜单命令
	public void specialShopMenuCommand(CustomScreen t_screen) {
		// View sends 1032 sub 1 with a trailing 0 on the sell tab and sub 16 on other tabs. Buy is
		// refused with control 40020's text when column 1003 of the row reads "0"; otherwise the
		// quantity box opens. Sell sends shop command 14 for one unit and reloads the last page.
		String name = m_Engine.getMenuSelStr( 10 );
		if (name.equals(Const.button_str[2])) {
			String str1 = CustomScreen.getListCurStr(t_screen, 40011);
			if (str1.equals(Const.button_str[10])) {
				PacketProcess.getInstance().createPacket(1032,new MyByte((byte) 1),
						new MyInteger(CustomScreen.getScreenBase(t_screen, 40014, 1000).upID),new MyInteger( 0 ));
			}else {
				PacketProcess.getInstance().createPacket(1032,new MyByte((byte) 16),
				new MyInteger( CustomScreen.getScreenBase(t_screen, 40014, 1000).upID ));
			}
		} else if (name.equals(Const.button_str[9])) { 				//买
			if( CustomScreen.getScreenBase(t_screen,40014, 1003).getString().equals("0") ){
				CtrlManager.MessageBox( t_screen.getCtrl( 40020 ).getString() );
			} else {
				openEditBox_buyItem(t_screen, CustomScreen.getScreenBase(t_screen,40014,1001).getString(), t_screen.id + 1);
			}
		} else if (name.equals(Const.button_str[10])) {		//卖
			CmdProcessor.sendShopCmdPacket( (byte)14 , GameScreen.focusedMapObjId , 
					CustomScreen.getScreenBase(t_screen, 40014, 1000).upID, (short)1, (byte)0);
			CustomScreen.wndReflushLastPage(40,  40014);
		}
	}
	/**编辑框
	 * @param ws
	 * @param name
	 * @param id
	 */
	public void openEditBox_buyItem(CustomScreen ws , String name,int id) {
		// Quantity box limited to two characters and pre-filled with "1", so amounts from 1 to 99
		// can be typed; the answer returns with the given id.
		CustomScreen cs = CtrlManager.EditBox("购买*2" + name, Const.other_str[368], id, -1, true, ws,null);
		Edit et = (Edit)cs.getCtrl( 1003 );
		et.setCharLimit( 2 );
		cs.setEditString( 1003, "1" );
	}
	/**
	 * Cell 0 gets its money image once. Cell 1 is replaced only when amount is zero or more, so a
	 * negative amount keeps the shown number. Screens narrower than 240 pass 2 to Digit instead of
	 * 1. The sell tab shows bag usage as items held over user short param 9; other tabs show price
	 * and stock headers.
	 */
	public void specialShopFlushMoney(CustomScreen t_screen,int amount) {	
		if (t_screen == null) return;
		int whichShop = t_screen.getVarAt(0).getData();
		if (whichShop == 0) return;
		/**
		 * 设置ctrl的贴图
		 */
		Grid g = (Grid)t_screen.getCtrl(40013);
		int numbase = MyGameCanvas.cw < 240 ? 2 : 1;
		Button b_r = (Button)g.getGridObj(0);
		if (b_r == null) {
			b_r = new Button("",0,0);
			b_r.setImage(ItemEx.getImage(3200));
			g.setGridObj(b_r,0);
		}
		if (amount >= 0) {
			Digit dig = new Digit(30,8,numbase,0,0);
			dig.setDigitVal(amount);
			g.setGridObj(dig,1);
		}
		if (CustomScreen.getListCurStr(t_screen, 40011).equals(Const.button_str[10])) {
			b_r = new Button("",0,0);
			b_r.setImage(ItemEx.getImage(4200));
			g.setGridObj(b_r,2);									//设置背包
			Digit dig = new Digit(30,8,numbase,0,0);
			dig.setDigitVal(EntityManager.itemDB.size() + "/" + EntityManager.s_pUser.getShortParamAt(9));
			g.setGridObj(dig,3);									//设置背包ITEM数
		} else {
			g.setGridObj(new Button("价格",Const.colorValArray[6],0),2);
			g.setGridObj(new Button("库存",Const.colorValArray[6],0),3);
		}
	}

	public void set_SYN_invite_dlg( PacketProcess pp ){
		// Keeps packet element 1 as the pending invite and shows a dialog titled with string param
		// 2, built around param 3; answers come back as codes 25 and 26.
		EntityManager.m_invite_data = (MyInteger)pp.m_vecPacket.elementAt( 1 );
		StringBuffer strBld = Utils.AppendStr(null, Const.other_str[302]);
		Utils.AppendStr(strBld, pp.getStringParamAt(3));
		Utils.AppendStr(strBld, "  *0帮派，");
		Utils.AppendStr(strBld, Const.other_str[303]);
		GameScreen.getInstance().showApplyDlg( pp.getStringParamAt(2), strBld.toString(), (byte)25, (byte)26 );
	}
	
	//=================================师傅相关
	//initWnd = 2为拜师，1为收徒，0为原有功能
		public CustomScreen openMasterWnd( CustomScreen gScreen , int type , int initWnd ){
			// initWnd 0 selects tab type and requests list 9 for type + 1. Values 1 and 2 lock the
			// normal controls, show 41018 to 41020 and request list 35 or 36 into grid 41020
			// instead.
			if( gScreen == null ){
				gScreen = CtrlManager.openCtrl( 41 );
			}
			if( 0 == initWnd ){
				((StringList)gScreen.getCtrl( 41011 )).setSel( type );
				
				gScreen.initPageData( 41017 , 1132 , 
						9 ,
						((Grid)gScreen.getCtrl( 41017 )).getSelMaxLine() ,
						new MyDataType[]{new MyInteger( type + 1 )} );
				gScreen.notifyFlushPage( 0 );
			} else if( 1 == initWnd || 2 == initWnd ){
				int[] lockCtrl = new int[]{ 41011,
						41012,
						41014 ,
						41015 ,
						41016 ,
						41017 };
				for( int i=0; i<lockCtrl.length; i++ ){
					gScreen.disactiveCtrl( lockCtrl[i] );
				}
				
				gScreen.activeCtrl( 41018 );
				gScreen.activeCtrl( 41019 );
				gScreen.activeCtrl( 41020 );

				gScreen.initPageData( 41020 , 
						1132 , 
						1 == initWnd ? 35 : 36 ,
						((Grid)gScreen.getCtrl( 41020 )).getSelMaxLine() ,
						new MyDataType[]{new MyInteger( type + 1 )} );
				
				gScreen.notifyFlushPage( 0 );
			}
			return gScreen;
		}
	
		//左键
		public void masterWndLeftCtrl( CustomScreen gScreen ){
			int ctrlID = gScreen.getfocusedID();
			// Grid 41012 keeps its player in slot 1002; the other grids use slot 1000.
			int index = ctrlID == 41012 ? 1002 : 1000;
			ScreenBase ss = CustomScreen.getScreenBase(gScreen, ctrlID, index );
			
			if( ss == null ) return;
			
			String[] menuName = null;
			if( ctrlID == 41012 ){
				// Rows with upID 0 get no menu on 41012.
				if( ss.upID != 0 ){
					menuName = new String[]{
							Const.button_str[12], 
							Const.button_str[2] ,
							Const.text_str[50]
						};
				}
			} else if( ctrlID == 41017 ){
				// The first tab gets the full set of player and relationship actions; other tabs
				// only get chat and text_str[64].
				if (((StringList)gScreen.getCtrl( 41011 )).getSel() == 0) {
					menuName = new String[]{
							Const.button_str[12],
							Const.button_str[2],
							Const.text_str[64],
							Const.text_str[65],
							Const.button_str[53],
							Const.text_str[128]
						};
				} else {
					menuName = new String[]{
						Const.button_str[12],
						Const.text_str[64]
						};
				}
			} else if( ctrlID == 41020) {
				// The window title, set elsewhere, decides whether the entry is text_str[55] or
				// text_str[56].
				String masterWndTitle = gScreen.m_ScreenStr;
				if (masterWndTitle.equals(Const.text_str[115])) {
					menuName = new String[] {
							Const.button_str[2],
							Const.text_str[55]
						};
				} else if (masterWndTitle.equals(Const.text_str[116])) {
					menuName = new String[]{
							Const.button_str[2],
							Const.text_str[56]
						};
				}
			}
			if( menuName != null ){
				Engine.createMenu( menuName, gScreen );
			}
		}
		
		//菜单条命令
		public void masterWndMenuCommand( CustomScreen gScreen ){
			String menuName = m_Engine.getMenuSelStr( 10 );
			int ctrlID = gScreen.getfocusedID();
			ScreenBase ss = null;
			// On grid 41020 the player is in slot 1001, and the commands run only when that slot's
			// upID is 0.
			if (ctrlID == 41020) {
				ss = CustomScreen.getScreenBase(gScreen, 41020, 1001);
				if (ss.upID != 0) return;
			} else {
				int index = ctrlID == 41012 ? 1002 : 1000;
				ss = CustomScreen.getScreenBase(gScreen, gScreen.getfocusedID(), index);
			}
			if( ss == null ) return;
			
			// playerMenuCommand handles the shared player actions and returns true when it did;
			// the empty statement then skips the master-specific checks below.
			if( m_BusinessOne.playerMenuCommand( gScreen, ss.upID,ss.getString(), menuName ) );
			else if( menuName.equals( Const.text_str[50] ) ){
				PacketProcess.getInstance().createPacket( 1132,new MyShort( (short)7 ),
						new MyInteger( ss.upID ));
			} else if( menuName.equals( Const.text_str[64] ) ){
				PacketProcess.getInstance().createPacket( 1032,new MyByte( (byte)17 ),
						new MyInteger( ss.upID ));
			} else if( menuName.equals( Const.text_str[65] ) ){
				PacketProcess.getInstance().createPacket( 1132,new MyShort( (short)16 ),
						new MyInteger( ss.upID )  );
			} else if( menuName.equals( Const.text_str[128] ) ){
				PacketProcess.getInstance().createPacket( 1132,new MyShort( (short)37 ),
						new MyInteger( ss.upID )  );
			} else if( menuName.equals( Const.button_str[53] ) ){
				PacketProcess.getInstance().createPacket( 1132,new MyShort( (short)8 ),
						new MyInteger( ss.upID )  );
			} else if (menuName.equals(Const.text_str[55])) {
				PacketProcess.getInstance().createPacket(1132, new MyShort((short) 4),
						new MyInteger(ss.upID));
			} else if (menuName.equals(Const.text_str[56])) {
				PacketProcess.getInstance().createPacket(1132, new MyShort((short) 1),
						new MyInteger(ss.upID));	
			}
		}		
	
	//=============================================成就 工会求贤 帮派章程 赏金榜等
	public CustomScreen openAchieveMentWnd( CustomScreen g_screen , int list_index , int type , int param ){
		if( g_screen == null ){
			g_screen = CtrlManager.openCtrl( 42 );
		} 
		// Var 0 keeps type for achieveMentLeftCtrl.
		g_screen.setVarAt(0, new MyInteger(type));
		
		StringList slist = (StringList)g_screen.getCtrl( 42011 );
		slist.setSel( list_index );
		
		if( 0 == type ){
			// Type 0 requests list list_index + 1 from 1314; inside this branch the ternary passes
			// param.
			g_screen.initPageData( 42013 , 1314 , 
					list_index + 1 , 
					((Grid)g_screen.getCtrl( 42013 )).getSelMaxLine() ,
					  1 == type ? null : new MyDataType[]{new MyInteger(param)} );
			g_screen.notifyFlushPage( 0 );
		} else if( 1 == type ){
			// Type 1 adds its three tabs and requests 1131 with no extra parameter.
			slist.addStringArray( new String[]{ 
					"剧情", 
					Const.text_str[12],
					Const.button_str[40] } );
			
			g_screen.initPageData( 42013 , 1131 , 
					list_index + 1 , 
					((Grid)g_screen.getCtrl( 42013 )).getSelMaxLine() ,
					  1 == type ? null : new MyDataType[]{new MyInteger(param)} );
			g_screen.notifyFlushPage( 0 );
		} else if( 2 == type ){
			// Type 2 hides controls 42010 to 42013, redoes layout from 42011 and requests 1532 sub
			// 3 directly.
			for( int i=42010; i<=42013; i++ ){
				g_screen.disactiveCtrl( i );
			}
			g_screen.setWndCtrlPos( 42011 );
			
			PacketProcess.getInstance().createPacket( 1532,new MyShort((short)3) );
		}
		return g_screen;
	}
	
	//成就左键处理
	public void achieveMentLeftCtrl( CustomScreen t_screen ){
		int ctrlid = t_screen.getfocusedID();
		if( ctrlid == 42013 ){
			ScreenBase s_item = CustomScreen.getScreenBase(t_screen,t_screen.getfocusedID(),1000);
			if( s_item == null ) return;
			
			switch( t_screen.getVarAt(0).getData() ){
			case 0:
				// In the achievement list, only rows with downID 1 open the detail window; page
				// slot 1003 supplies the event id.
				if( s_item.downID == 1 ){
					openAchDetailWnd( null , s_item.upID , 
							t_screen.getPageData( 1003 ).getData() , 0 );
				}
				break;
			case 1:
				{
				Engine.getInstance().createMenu(
						new String[]{
								( CustomScreen.getScreenBase(t_screen,t_screen.getfocusedID(),1003)
										.getString() ).equals( Const.other_str[ 483 ] ) ? 
												Const.other_str[ 325 ] : Const.other_str[ 483 ] ,
												Const.button_str[2],
												"说明"
						} , t_screen );
				}
				break;
			case 2:
				PacketProcess.getInstance().createPacket( 1032,new MyByte((byte)1),
						new MyInteger( CustomScreen.getScreenBase(t_screen,t_screen.getfocusedID(),1001).upID ),
						new MyInteger( 0 ) );
				break;
			}
		}
	}
	//成就界面菜单命令
	public void achieveMentWndMenuComm( CustomScreen gScreen ){
		ScreenBase sSceenBase = CustomScreen.getScreenBase(gScreen,gScreen.getfocusedID(),1000);
		if( sSceenBase == null )
			return;
		String sCommand = Engine.getInstance().getMenuSelStr( 10 );
		// Both state changes send 1131 with sub 4 or 5 and update the grid at once, without
		// waiting for the server.
		if( sCommand.equals( Const.other_str[ 483 ] ) ){		//完成
			PacketProcess.getInstance().createPacket( 1131,new MyShort( (short)4 ),
					new MyInteger( sSceenBase.upID ) );
			setachieveMentWndGridData(gScreen,sCommand);
		} else if( sCommand.equals( Const.other_str[ 325 ] ) ){	//未完成
			PacketProcess.getInstance().createPacket( 1131,new MyShort( (short)5 ),
					new MyInteger( sSceenBase.upID ) );
			setachieveMentWndGridData(gScreen,sCommand);
		} else if( sCommand.equals( Const.button_str[2] ) ){	//查看
			PacketProcess.getInstance().createPacket( 1032,new MyByte((byte)8),
					new MyInteger( sSceenBase.upID ),
					new MyByte( (byte)0 ) );
		} else if( sCommand.equals( "说明" ) ){
			CtrlManager.MessageBox( gScreen.getCtrl( 42020 ).getString() );
		}
	}
	/**
	 * 成就界面设置
	 * @param g_screen
	 * @param menu
	 */
	private void setachieveMentWndGridData( CustomScreen g_screen,String menu ){
		// Marking other_str[483] first resets the last column of every visible row to
		// other_str[325], then labels the focused row, so at most one row shows other_str[483].
		// With 4 columns and 5 lines the reset touches cells 3, 7, 11, 15 and 19. Choosing
		// other_str[325] only relabels the focused row.
		Grid grid_g = (Grid)g_screen.focusedCtrl; 
		if( !menu.equals( Const.other_str[ 325 ] ) ){	//完成
			int ctrl_wight = grid_g.getSelMaxLine();
			int max_col = grid_g.getSelMaxCol();
			
			for( int i=0; i<ctrl_wight; i++ ){
				((Button)grid_g.getGridObj( max_col * i + max_col-1 ))
					.setText( Const.other_str[ 325 ] );
			}
		}
		((Button)CustomScreen.getScreenBase(g_screen, g_screen.getfocusedID(),1003))
			.setText( menu );
	}
	
	//成就详细情况
	public CustomScreen openAchDetailWnd( CustomScreen g_screen , int index_id , int event_id , int type ){
		// Var 0 keeps type. Type 0 lists entries of achievement index_id for event event_id. Type
		// 1 relabels the columns and requests 1606 list 1. Type 2 shows team info, asking for the
		// user's own team when event_id is 0 and team index_id otherwise. Type 3 requests 1177
		// list 14.
		if(null == g_screen){
			g_screen = CtrlManager.openCtrl( 43 );
		}
		g_screen.setVarAt(0, new MyInteger(type));
		Grid t_grid = (Grid)g_screen.getCtrl( 43015 );
		if( type == 0 ){	//显示成就任务的信息
			g_screen.initPageData( 43015 , 1314 , 
					3 ,
					t_grid.getSelMaxLine() ,
					  new MyDataType[]{new MyInteger(index_id) ,
							  		new MyInteger(event_id)});
			g_screen.notifyFlushPage( 0 );
		} else if( type == 1 ){
			((Button)g_screen.getCtrl( 43012 )).setText( Const.text_str[107] );
			((Button)g_screen.getCtrl( 43013 )).setText( Const.text_str[108] );
			((Button)g_screen.getCtrl( 43014 )).setText( Const.text_str[106] );
			g_screen.initPageData( 43015 , 1606 , 
					1 , t_grid.getSelMaxLine() , null );
			
			g_screen.notifyFlushPage( 0 );
		} else if( type == 2 ){		//队伍信息
			g_screen.titleCtrl( "队伍信息" );
			((Button) g_screen.getCtrl( 43012 )).setText( Const.text_str[41] );
			((Button) g_screen.getCtrl( 43013 )).setText( Const.other_str[119] );
			((Button) g_screen.getCtrl( 43014 )).setText( Const.other_str[118] );

			if( 0 == event_id ){
				PacketProcess.getInstance().createPacket( 1023, new MyShort((short)58),
						new MyInteger( EntityManager.s_pUser.getID() ) );
			} else {
				PacketProcess.getInstance().createPacket( 1023, new MyShort((short)63),
						new MyInteger( index_id ) );
			}
		} else if ( type == 3 ) {
			((Button) g_screen.getCtrl( 43013 )).setText( Const.text_str[191] );
			((Button) g_screen.getCtrl( 43014 )).setText( Const.text_str[192] );
			g_screen.initPageData( 0 ,
					1177, 
					14 , 
					t_grid.getSelMaxLine() , 
					new MyDataType[]{ new MyInteger(index_id)   } );
			g_screen.notifyFlushPage( 0 );
		}
		return g_screen;
	}
	//左键命令
	public void achDetailWndLeftCtrl( CustomScreen gScreen ){
		
		String[] menu = null;
		int ctrlID = gScreen.getfocusedID();
		int type = gScreen.getVarAt(0).getData();
		
		if( ctrlID == 43015 ){
			ScreenBase sb = CustomScreen.getScreenBase(gScreen,ctrlID,1000);
			if( sb != null ){
				if( type == 0 ){
					// A row with downID 0 gets a menu whose first entry is the first two
					// characters of text_str[65]; any other row is viewed at once with 1032 sub
					// 19.
					if( sb.downID == 0 ){
						Engine.getInstance().createMenu(new String[]{
								Const.text_str[65].substring(0 , 2 ),
								Const.button_str[2]},gScreen );
					} else {
						PacketProcess.getInstance().createPacket( 1032,new MyByte((byte)19),
								new MyInteger( sb.upID )  );
					}
				} else if( type == 1 ){
					// Only rank 1 gets a menu, whose first entry depends on downID; others view
					// the row directly with 1032 sub 21.
					if (EntityManager.s_pUser.get_SYN_rank() == 1) {
						if( sb.downID == 0 ){
							Engine.getInstance().createMenu( new String[]{
									Const.text_str[108],
									Const.button_str[2] }, gScreen  );
						} else {
							Engine.getInstance().createMenu( new String[]{
									Const.text_str[109],
									Const.button_str[2] }, gScreen  );
						}
					} else {
						PacketProcess.getInstance().createPacket( 1032,new MyByte((byte)21),
								new MyInteger( sb.upID ) 
								);
					}
				} else if( type == 2 ){
					ScreenBase sb_sender = CustomScreen.getScreenBase(gScreen,ctrlID,1001);
					// The menu depends on the user's own row and the value from
					// Business.isInATeam. On the own row, value 1 adds other_str[213] before
					// leaving. For another player, value 1 gives the widest menu, above 1 differs
					// only by other_str[50] for the row of teamLeader[0], and other values show
					// view and button_str[71] with blanks.
					byte team_state = Business.isInATeam();
					if (sb_sender.upID == EntityManager.s_pUser.getID() ) {
						if( team_state == 1 ){
							menu = new String[]{Const.other_str[213],
									Const.text_str[63]};
						} else {
							menu = new String[]{Const.text_str[63]};
						}
					} else if( team_state == 1 ){
						menu = new String[]{Const.text_str[62] ,
								Const.text_str[61] ,
								Const.button_str[2] ,
								Const.button_str[71] ,
								Const.button_str[12] ,
								Const.button_str[95] ,
								Const.text_str[63]};
					} else if( team_state > 1 ){
						if (sb_sender.upID == EntityManager.teamLeader[0].getData()) {
							menu = new String[]{Const.button_str[2] ,
									Const.button_str[12] ,
									Const.text_str[63] ,
									Const.button_str[71] ,
									Const.other_str[50]};
						} else {
							menu = new String[]{Const.button_str[2] ,
									Const.button_str[12] ,
									Const.text_str[63] ,
									Const.button_str[71],
									};
						}
					} else {
						menu = new String[]{Const.button_str[2] ,
								"" ,
								"" ,
								Const.button_str[71]};
					}
				}
			} else if( type == 2 ){
				// Outside the row grid, only a client team leader with a row in slot 1002 gets
				// settings: upID 0 gives four options and 1 gives "开启".
				ScreenBase sb_sel = CustomScreen.getScreenBase(gScreen,ctrlID,1002);
				if( sb_sel != null && Business.isAClientTeamLeader() ){
					if( sb_sel.upID == 0 ){
						menu = new String[]{Const.text_str[91] ,
								Const.button_str[85] ,
								Const.text_str[68] ,
								Const.other_str[20]};
					} else if( sb_sel.upID == 1 ){
						menu = new String[]{"开启",};
					}
				}
			}
		}
		if( menu != null ){
			Engine.createMenu( menu, gScreen );
		}
	}
	//右键命令
	public void achDetailWndMenuCommand( CustomScreen gScreen  ){
		// Returns only when both slot 1000 and slot 1001 are empty. View acts on the var 0 type: 0
		// uses slot 1000 with 1032 sub 19, 2 looks up the slot 1001 player with 1303, and others
		// use 1032 sub 21.
		String sCommand = Engine.getInstance().getMenuSelStr( 10 );
		ScreenBase sbe = CustomScreen.getScreenBase(gScreen,gScreen.getfocusedID(),1000);
		ScreenBase sb = CustomScreen.getScreenBase(gScreen,gScreen.getfocusedID(),1001);
		if( sbe == null && sb == null )
			return;
		
		if( sCommand.equals( Const.button_str[2] ) ){	//查看
			int trg = gScreen.getVarAt(0).getData();
			if( trg == 0 ){
				PacketProcess.getInstance().createPacket(1032,new MyByte((byte)19),
						new MyInteger( sbe.upID)  );
			} else if( trg == 2 ){		//查找队友
				PacketProcess.getInstance().createPacket( 1303, new MyByte((byte)1),
						new MyInteger( sb.upID ) );
			} else {
				PacketProcess.getInstance().createPacket( 1032,new MyByte((byte)21),
						new MyInteger( sbe.upID ) 
						);
			}
		} else if( sCommand.equals( Const.text_str[ 65 ].substring( 0 , 2 ) )  ){	//列表添入
			// Sends the entry id with page slots 1004, 1002 and 1001 as stored by initPageData.
			PacketProcess.getInstance().createPacket( 1314,new MyShort((short)6),
					new MyInteger( sbe.upID ),
					gScreen.getPageData( 1004 ),
					gScreen.getPageData( 1002 ),
					gScreen.getPageData( 1001 )   );
		} else if( sCommand.equals( Const.text_str[ 109 ] ) ){	//招聘
			PacketProcess.getInstance().createPacket(1606,new MyShort((short)3),
					new MyInteger( sbe.upID ), new MyInteger(sbe.downID),
					gScreen.getPageData( 1002 ),gScreen.getPageData( 1001 ) );
			MyGameCanvas.setConnectNowTime( true , false );
		} else if( sCommand.equals( Const.text_str[ 108 ] ) ){	//查看
			openMailReceWnd( null , 3 , sbe.upID );
		} else if( m_BusinessOne.playerMenuCommand( gScreen, sb.upID,((Button)sb).m_SaveStr, sCommand ) );
		else if( sCommand.equals( Const.text_str[ 62 ] ) ){
			StringBuffer s = Utils.AppendStr(null, Const.other_str[ 158 ]);
			Utils.AppendStr(s, CustomScreen.getScreenBase(gScreen,43015,1001)
					.getString());
			Utils.AppendStr(s, Const.other_str[ 285 ]);
			CtrlManager.EditBox(s.toString(), "", gScreen.id + 5 , -1, false, gScreen, null );
		} else if( sCommand.equals( Const.text_str[ 61 ] ) ){
			StringBuffer s = Utils.AppendStr(null, Const.other_str[157]);
			Utils.AppendStr(s, CustomScreen.getScreenBase(gScreen,43015,1001)
					.getString());
			Utils.AppendStr(s, Const.other_str[286]);
			CtrlManager.EditBox(s.toString(), "", gScreen.id + 6 , -1, false, gScreen, null );
		} else if( sCommand.equals( Const.button_str[ 95 ] ) ){
			//创建队伍
			m_Business.TeamBuild( null ,1 );
		} else if( sCommand.equals( Const.other_str[ 20 ] ) || 
				sCommand.equals("开启") ){		//队伍使用自动模式
			PacketProcess.getInstance().createPacket( 1023,new MyShort((short)62),
					new MyInteger( EntityManager.s_pUser.getID() ),
					new MyInteger( CustomScreen.getScreenBase(gScreen,gScreen.getfocusedID(),1002).upID )  );
		} else if( sCommand.equals( Const.text_str[ 91 ] ) ){
			BusinessOne.getBusiness().openItCtrlWnd( null, 5, 15, 0 );
		} else if( sCommand.equals( Const.button_str[ 85 ] ) ){
			m_Business.openFriendWnd( null, 6 );
		} else if( sCommand.equals( Const.other_str[ 213 ] ) ){		//退出队伍
			if (Business.isAClientTeamLeader()){
				GameScreen.getInstance().showApplyDlg( "" , Const.other_str[ 155 ] ,
						(byte)10,
						(byte)11 );
			}
		} else if( sCommand.equals( Const.text_str[ 63 ] ) ){		//离队
			// A leader whose team still has members is asked to confirm with codes 12 and 13, a
			// leader alone leaves directly, and other members confirm with codes 14 and 15.
			if( Business.isAClientTeamLeader() ){
				if( Business.isTeamLeaderLeaveHasMembers() ){		//队长离队,有队员要询问
					GameScreen.getInstance().showApplyDlg( "" , Const.other_str[ 156 ] ,
							(byte)12,
							(byte)13 );
				} else {
					m_Business.teamLeaderLeaveTeam();
				}
			} else {
				GameScreen.getInstance().showApplyDlg( "" , Const.other_str[ 156 ],
						(byte)14,
						(byte)15 );
			}
		} else if( sCommand.equals( Const.button_str[ 71 ] ) ){
			PacketProcess.getInstance().createPacket( 1023,new MyShort((short)64),
					new MyInteger( sb.upID )  );
		} else if( sCommand.equals( Const.other_str[ 50 ] ) ){
			// other_str[50] sends 1023 sub 17 unless the user's pending event is 3, which shows
			// other_str[51] instead.
			if (EntityManager.s_pUser.m_eventWillToDo!=3) {
				PacketProcess.getInstance().createPacket( 1023, new MyShort((short)17) );
			}else {
				CtrlManager.MessageBox(Const.other_str[51]);
			}
		}
	}
	public void openAccountRecharg(){
		// Opens window 77. The grid is first sized to 16 cells in rows of 4. Tab 3 lists four
		// recharge methods in column 0 and returns. Other tabs use 24 cells, six rows of amount
		// (column 0), amount times 20 (column 2) and a bonus (column 3, only when non-zero). The
		// 100 row shows 2000 and a bonus of 150.
		CustomScreen t_sc = CtrlManager.openCtrl( 77 );
		if( t_sc == null ) return;
		Grid g_rele = (Grid)t_sc.getCtrl( 77013 );
		g_rele.tensileGridAmount( 4 * 4 );

		StringList s_tax = (StringList)t_sc.getCtrl( 77011 );
		if( s_tax.getSel() == 3 ){
			String[] s_string = new String[]{
					"网银转账充值",
					"银行汇款充值",
					"短信1元    20元宝",  
					"短信5元    100元宝"
			};
			for( int i=0; i<4; i++ ){
				g_rele.setGridObj( new Button(
						s_string[ i ],Const.colorValArray[0],0),
						4 * i);
			}
			t_sc.setWndCtrlPos( 77013 );
			return;
		} else {
			g_rele.tensileGridAmount( 24 );
		}
		short[] param = {10 , 30 , 50 , 100 , 300 , 500};
		short[] free = {0,0,30,150,500,1000};
		
		for( int i=0; i<6; i++ ){
			g_rele.setGridObj( new Button(param[i] + Const.other_str[ 512 ],Const.colorValArray[0],0),
					4 * i + 0);

			g_rele.setGridObj( new Button(
					(param[i]*20) + Const.other_str[ 388 ],Const.colorValArray[0],0),
					4 * i + 2);
			if( free[i] != 0 ){
				g_rele.setGridObj( new Button(
						"赠" + free[i] + Const.other_str[ 389 ],Const.colorValArray[0],0),
						4 * i + 3 );
			}
		}
		Grid g_txt = (Grid)t_sc.getCtrl( 77015 );
		Grid g_score = (Grid)t_sc.getCtrl( 77016 );
		// The two grids below show user int param 17 and User.Score, each next to its label.
		g_txt.setGridObj( new Button(
				Const.other_str[ 386 ],Const.colorValArray[0],0),0);
		g_txt.setGridObj( new Button(
				"" + EntityManager.s_pUser.getIntParamAt(17),Const.colorValArray[0],0),1);

		g_score.setGridObj( new Button(
				Const.other_str[ 387 ],Const.colorValArray[0],0),0);
		g_score.setGridObj( new Button(
				"" + User.Score,Const.colorValArray[0],0),1);
		
		t_sc.setWndCtrlPos( 77013 );
	}
	public void AccRecharge_OK(CustomScreen t_sc) {
		int ctrlID = t_sc.getfocusedID();
		if( ctrlID != 77013 ) return;
		StringList s_tax = (StringList)t_sc.getCtrl( 77011 );
		Grid g = (Grid)t_sc.getCtrl( 77013 );
		// Four cells per row, so cell 13 is row 3, which maps to 100 in r; the r values match
		// param in openAccountRecharg.
		int index = g.getSel() / 4;
		int[] r = new int[]{10 , 30 , 50 , 100 , 300 , 500};
		if( s_tax.getSel() == 3 ){
			if (index==0) {
				CtrlManager.EditBox("是否关闭客户端，进入官网充值页面？", "", t_sc.id+5, -1, false, t_sc,null);
			} else if(index==1){
				CtrlManager.MessageBox("请致电客服热线0000-00000000进行银行汇款操作。仅支持500元或以上的银行汇款充值！");
			}else{
				CtrlManager.MessageBox("暂未开放，敬请期待！");
			}
		} else {
			// Opens the card form (window 78). It fills the name, the tab label and the amount
			// text, and saves the tab index in m_SaveStr for AccRechargeCard_EditBoxOK.
			CustomScreen t_sc2 = CtrlManager.openCtrl( 78 );
			t_sc2.setButtonString( 78002 , EntityManager.s_pUser.getName() );
			t_sc2.setButtonString( 78004 , s_tax.getString() );
			Button b_recharge_num = (Button)t_sc2.getCtrl( 78006 );
			b_recharge_num.setText( r[index] + Const.other_str[ 512 ] );
			b_recharge_num.m_SaveStr = Integer.toString( s_tax.getSel() );
			
			t_sc2.setWndCtrlPos( 78013 );
		}
	}
	public void AccRechargeCard_OK(CustomScreen t_sc) {
		int ctrlID = t_sc.getfocusedID();
		// The card number (78009) and password (78011) fields open input forms. Submit needs both
		// to be non-empty, then joins the texts of controls 78001 to 78007 into a confirmation,
		// adding "_" after every second one (after the 2nd, 4th and 6th).
		if( ctrlID == 78009 || ctrlID == 78011 ){
			InputForm.displayable(Const.other_str[375] , -1 , 32 , ctrlID , t_sc );
		} else if( ctrlID == 78012 ){
			if( t_sc.getCtrl( 78009 ).getString().equals("") ||
					t_sc.getCtrl( 78011 ).getString().equals("") ){
				CtrlManager.MessageBox("请输入卡号与密码！");
			} else {
				StringBuffer s = new StringBuffer();
				for( int i=0; i<7; i++ ){
					s.append( t_sc.getCtrl( 78001 + i ).getString() );
					if( (i + 1) % 2 == 0 ){
						s.append( "_" );
					}
				}
				CtrlManager.EditBox( s.toString(), "", t_sc.id + 12 , -1, false, t_sc, null );
			}
		}
	}
	public void AccRechargeCard_EditBoxOK( CustomScreen t_sc ){
		Button b = (Button)t_sc.getCtrl( 78006 );
		// The amount is the button text without its last character, so the unit must be one
		// character: "100元" gives 100. The recharge type sent is the saved tab index plus one.
		int i_tax = Integer.parseInt(b.getString().substring( 0 , b.getString().length()-1 ));
		byte b_type = (byte)Integer.parseInt( b.m_SaveStr );
		PacketProcess.getInstance().createPacket( 1511,
				new MyByte( (byte)(b_type + 1 ) ),
				new MyInteger( i_tax ) ,
				new MyString( t_sc.getCtrl( 78009 ).getString() ),
				new MyString( t_sc.getCtrl( 78011 ).getString() ) );
		MyGameCanvas.setConnectNowTime( true , false );
	}
	/////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 系统公共提示脚本调用
	 * */
	public void openMsgWnd(String msg, CustomScreen wb) {
		// A null msg keeps the current text and only redoes the layout.
		if (wb == null) {
			wb = CtrlManager.openCtrl(CtrlManager.CTRL_MSGWND_WND);
		}
		
		TextEx te = (TextEx) wb.getCtrl(103004);
		if (msg != null) {
			te.clean();
			te.AddContent(msg);
		}
		this.setMsgWndHeight(wb);
	}
	/**
	 * 通用提示框高度设置
	 */
	public void setMsgWndHeight(CustomScreen wb) {
		// Empty controls are hidden so they take no space in the layout.
		if (wb.getCtrl(103003).getString().equals("")) {
			wb.disactiveCtrl(103003);
		} else {
			wb.activeCtrl(103003);
		}
		
		ScreenBase bse = wb.getCtrl(103007);
		if (bse.getString().equals("")) {
			wb.disactiveCtrl(103007);
		} else {
			wb.activeCtrl(103007);
		}
		if (((Grid)wb.getCtrl(103008)).getGridObj(0) == null) {
			wb.disactiveCtrl(103008);
		} else {
			wb.activeCtrl(103008);
		}
		// Lays out twice: the first pass places the text so the height can be measured from
		// 103007's top to the text bottom plus 10. The height is capped at ch and the window
		// centred. The second pass moves 103007 to the window top plus 5 and lays out again from
		// there.
		wb.setWndCtrlPos(103007);
		int g_height = wb.getCtrl(103004).py + wb.getCtrl(103004).height + 10 - bse.py;
		if (g_height > MyGameCanvas.ch) g_height = MyGameCanvas.ch;
		wb.height = g_height;
		wb.py = (short)((MyGameCanvas.ch - wb.height) >> 1);
		bse.setPospx(0, wb.py + 5);
		wb.setWndCtrlPos(103007);
		
		// wnd_height is set to 1 only when the window is shorter than the screen; otherwise the
		// value from the layout stays.
		if (wb.height < MyGameCanvas.ch) {
			wb.wnd_height = 1;
		}
	}
	
	////////////////////////////////////拍卖///////////////////////////////////
	//拍卖行
	public CustomScreen openAuctioneerWnd(CustomScreen g_screen,int type) {
		if (null == g_screen) {
			g_screen = CtrlManager.openCtrl(CtrlManager.CTRL_AUCTIONEER_WND);
		}
		// Var 0's type becomes the auction type used for NPC and list choices.
		g_screen.getVarAt(0).setType(type);
		auctioneerWndInit(g_screen,true);
		return g_screen;
	}
	/**
	 * The buy tab (button_str[9]) uses listing grid 70007 and other tabs 70028. With flg true, it
	 * also switches between the search panel 70005 and the sell panel 70020 and moves focus. The
	 * listing grid is shown only when its slot 0 holds a row, and the window height ends 10 above
	 * its bottom.
	 */
	public void auctioneerWndInit(CustomScreen cs,boolean	flg) {
		int ctl_point;
		String str = CustomScreen.getListCurStr(cs, 70003);
		if (str.equals(Const.button_str[9])) {
			if (flg == true) {

				cs.getCtrl(70003).downID = 70005;
				cs.setWndCtrlActive(70020,false,0);
				cs.setWndCtrlActive(70005,true,0);
				cs.setFocusedId(70005);
			}
			ctl_point = 70007;
		} else {
			if (flg == true) {
				cs.getCtrl(70003).downID = 70020;
				cs.setWndCtrlActive(70005,false,0);
				cs.setWndCtrlActive(70020,true,0);
				cs.setFocusedId(70020);
			}
			ctl_point = 70028;
		}
		if (CustomScreen.getScreenBase(cs,ctl_point,0) != null) 	 cs.activeCtrl(ctl_point,false);
		else 																 cs.disactiveCtrl(ctl_point);
		cs.wnd_height = cs.getCtrl(ctl_point).py + cs.getCtrl(ctl_point).height - 10;
	}
	/**
	 * 右侧menu
	 * @param t_sc
	 */
	public void auctioneerWndLeftCtrl(CustomScreen t_sc) {
	
		int item_id = t_sc.getfocusedID();
		ScreenBase p_screenBase = CustomScreen.getScreenBase(t_sc,item_id,1000);

		if (p_screenBase == null) return;

		int type = t_sc.getVarAt(0).getData();
		if (item_id == 70005) {
			// Rows of the search grid: 0 searches by name, 1 to 4 show a submenu, 5 lists the
			// row's category and 6 chooses a search type.
			int index = ((Grid)t_sc.focusedCtrl).getGridCurLine();
			switch (index) {
			case 0:
				auctionOpenInputForm(t_sc);
				break;
			case 1:
			case 2:
			case 3:
			case 4: {
				if (m_screenTempData != null) {
					// Rows 1 to 4 split m_screenTempData[index - 1] on "_" for the submenu, so
					// that array must hold at least four entries; index is never 6 here, so
					// posindex equals index.
					int posindex = index == 6 ? index - 1 : index;
					Engine.createMenu(t_sc.focusedCtrl.getmenuPosX()
								,t_sc.focusedCtrl.getmenuPosY()
								,2,0,Utils.splitString(m_screenTempData[posindex - 1].toString(),"_"),t_sc);
				} break;
			} 
			case 5:
				openAuctionListWnd(null, type, p_screenBase.upID , "");break;
			case 6:
				String[] item_string = new String[] {
						Const.button_str[148] + Const.text_str[102],
						Const.button_str[148] + Const.text_str[154].substring(0, 1)
				};
				Engine.createMenu(item_string,t_sc);
				break;
			}
		} else if (item_id == 70007) {
			String[] menu_name = new String[] {
						Const.button_str[2],
						Const.button_str[57],
						Const.text_str[101],
						Const.button_str[42]
			};
			Engine.createMenu(menu_name,t_sc);
		} else if (item_id == 70020) {										//选择上架物品

			m_BusinessOne._createBag(18443,
					t_sc,0,  new String[]{Const.text_str[9], Const.button_str[2]} , -1);
			
			return;
		} else if (item_id == 70021 ||
				item_id == 70023) {											//本商品的最小银子最大银子
			InputForm.displayable(Const.other_str[17],8,32,item_id,t_sc);
		} else if (item_id == 70026) {
			ScreenBase t_sbaseb = CustomScreen.getScreenBase(t_sc,70020,0);
			// A sell needs an item picked into the sell panel, which leaves a non-zero upID.
			if (t_sbaseb == null || t_sbaseb.upID == 0) {
				CtrlManager.MessageBox(Const.other_str[513]);
				return;
			}
			int min = ((Edit)t_sc.getCtrl(70021)).getNumString();
			int max = ((Edit)t_sc.getCtrl(70023)).getNumString();
			// A negative maximum is written back as 0. The sale goes on when min > 0 and either
			// max is 0 (no cap) or min <= max. Min 100 with max 50 is rejected; min 100 with max 0
			// is accepted.
			if (max < 0) {
				t_sc.setEditString(70023, 0 + "");
				max = 0;
			}
			if (min > 0 && ((max == 0) || (min <= max)) ) {
				StringBuffer strBld = new StringBuffer(Const.other_str[190]);
				Utils.AppendStr(strBld, min);
				// The confirmation lists the minimum, the optional maximum, the amount when
				// rightID is set, a colour prefix for items (leftID 32) and the item name from
				// slot 1.
				if (max > 0 ) strBld.append(new StringBuffer().append("_").append(Const.text_str[101]).append("：").append(max));
				Utils.AppendStr(strBld, "_");
				strBld.append(Const.button_str[10]);
				if (t_sbaseb.rightID > 0) {
					Utils.AppendStr(strBld,t_sbaseb.rightID);
					Utils.AppendStr(strBld,"件");
				}
				if (t_sbaseb.leftID == 32) {
					Utils.AppendStr(strBld, Utils.colorStr(t_sbaseb.downID,0));
				}
				Utils.AppendStr(strBld, CustomScreen.getScreenBase(t_sc,70020,1).getString());
				CtrlManager.EditBox(strBld.toString(), "", t_sc.id + 2, -1, false, t_sc,null);
			} else {
				CtrlManager.MessageBox(Const.other_str[192]);
			}
		} else if (item_id == 70028) {
			// Listings whose slot 1001 upID is 1 can only be viewed.
			if (CustomScreen.getScreenBase(t_sc,item_id,1001).upID == 1) {
				Engine.createMenu(new String[] {Const.button_str[2]},t_sc);
			} else {
				Engine.createMenu(new String[] {
						Const.button_str[2],
						Const.button_str[66],
						Const.text_str[114]},t_sc);
			}
		}
	}
	//上架物品RIGHT MENU
	public void auctioneerMenuCommand(CustomScreen cs) {
		// Uses the chosen index as well as the text. In the search grid, row 4 with a non-zero
		// choice stores upID + index * 10 in rightID and asks for a minimum grade; choice 0 lists
		// type 2833. Row 6 asks for the search text. Other rows list type 2808 with category upID
		// + index * 100: upID 3 and choice 2 give 203.
		int posIndex = m_Engine.getMenuSelIndex(0);
		String str = m_Engine.getMenuSelStr( 10 );
		int item_id = cs.getfocusedID();
		ScreenBase bse = CustomScreen.getScreenBase(cs,item_id,1000);
		/**要查询的物品类型*/
		int classType=2833;
		if (item_id == 70005) {											//拍卖基本物品的类型选择
			int index = ((Grid)cs.focusedCtrl).getGridCurLine();
			if (index == 4) {
				if (posIndex > 0) {
					bse.rightID = bse.upID + posIndex * 10;
					InputForm.displayable("您要查找" + str + "资质高于多少的侍卫？",3,32,"",cs);
				} else {
					openAuctionListWnd(null, classType, bse.upID, "0");
				}
			} else if (index == 6) {
				if (posIndex == 0)	InputForm.displayable(Const.other_str[375] + Const.button_str[148] + Const.text_str[102],8,32,"",cs);
				else InputForm.displayable(Const.other_str[375] + Const.button_str[148] + Const.text_str[154].substring(0, 1),8,0,"",cs);
			} else {
				openAuctionListWnd(null, 2808, bse.upID + posIndex*100 , "");
			}
		} else if (str.equals(Const.button_str[2])) {						//物品查看
			
			// Grid 70007 marks items by downID 32; the other grids keep the marker as the text
			// "32". Items are viewed with 1032 sub 0x0f and other rows with 1127 sub 29.
			if ( item_id==70007?
					bse.downID == 32 : ((Button)bse).m_SaveStr.equals(Integer.toString(32))) {
				PacketProcess.getInstance().createPacket(1032,new MyByte((byte)0x0f),new MyInteger(bse.upID));
			} else {
				PacketProcess.getInstance().createPacket(1127,new MyByte((byte)29)
				,new MyInteger(bse.upID));
			}
		} else if (str.equals(Const.button_str[57])) {	//私聊
			
			m_BusinessOne.chatPrivate(((Button)bse).m_SaveStr, "");
		} else if (str.equals(Const.button_str[66])) {	//终止拍卖
			// Each auction action also sends the auction NPC: rows marked 32 use type 2808, other
			// rows the fixed classType 2833.
			PacketProcess.getInstance().createPacket(1138,new MyShort((short)2)
			,new MyInteger(bse.upID),new MyInteger(this.getAuctionNPCID(((Button)bse).m_SaveStr.equals(Integer.toString(32)) ? 2808 : classType)));
		} else if (str.equals(Const.text_str[114])) {	//取回拍卖物品
			PacketProcess.getInstance().createPacket(1138,new MyShort((short)32)
			,new MyInteger(bse.upID),new MyInteger(this.getAuctionNPCID(((Button)bse).m_SaveStr.equals(Integer.toString(32)) ? 2808 : classType)));
		} else if (str.equals(Const.text_str[101])) {	//加价
			PacketProcess.getInstance().createPacket(1138,new MyShort((short)27)
			,new MyInteger(bse.upID),new MyInteger(this.getAuctionNPCID(bse.downID == 32 ? 2808 : classType)));
		} else if (str.equals(Const.button_str[42])) {	//下架
			PacketProcess.getInstance().createPacket(1138,new MyShort((short)4)
			,new MyInteger(bse.upID),new MyInteger(this.getAuctionNPCID(bse.downID == 32 ? 2808 : classType)));
		} 
	}
	/**
	 * 拍卖类型物品背包回调函数
	 * @param cs
	 */
	public void auctioneerBagCommand(CustomScreen cs) {
		// Puts the item chosen in the bag into the sell panel. Its count is cleared to 0 unless
		// ucMonopoly bit 128 is set. Then the price fields are pre-filled from a matching listing.
		ItemEx item = m_BusinessOne.get_bag_item(true);
		Grid g = (Grid)cs.getCtrl(70020);
		Button b_rele = (Button)g.getGridObj(0);
		b_rele.upID = item.m_ID;
		b_rele.leftID = 32;
		b_rele.downID = item.getItemTypeID();
		if ((item.ucMonopoly & 128) == 0) b_rele.rightID = 0;
		int amount = b_rele.rightID;
		b_rele.setItemQuality(item);
		b_rele.m_amount = amount;
		
		b_rele = (Button)g.getGridObj(1);
		b_rele.setText(item.m_Name);
		b_rele.txtColor = Utils.color(item.getItemTypeID(), item.dwStrengthenTimes);
		this.auctioneerSetSellMoney(cs,0,32,item.getItemTypeID(),amount);
		return;
	}
	/**
	 * Puts the chosen pet into the sell panel with leftID 2 and no count, then pre-fills the
	 * prices.
	 */
	public void auctioneerBagEudemon(CustomScreen cs) {
		Pet pet = m_BusinessOne.get_bag_Pet(true);
		Grid g = (Grid)cs.getCtrl(70020);
		Button b_rele = (Button)g.getGridObj(0);
		b_rele.upID = pet.getID();
		b_rele.m_SaveStr = Integer.toString(2);
		b_rele.downID = pet.getEudemonType();
		b_rele.rightID = 0;
		b_rele.leftID = 2;
		b_rele.setImage(Pet.getEudPhotoImg( pet, 0 ));
		
		b_rele = (Button)g.getGridObj(1);
		b_rele.setText(pet.getName());
		b_rele.txtColor = Const.colorValArray[0];
		this.auctioneerSetSellMoney(cs,0,2,pet.getEudemonType(),0);
		return;
	}
	/**
	 * @param cs
	 * @param baseMoney 基本银子
	 * @param leftType 物品类别
	 * @param curItem 物品种类ID
	 * @param trg 物品数量
	 */
	private void auctioneerSetSellMoney(CustomScreen cs,int baseMoney,int leftType,int	curItem,int trg) {
		// Defaults to baseMoney and twice that; callers pass 0, so the fields become empty. For
		// items (leftType 32) it scans the user's listings bottom-up for the first row of the same
		// item type saved as "32" and scales that row's min and max by the count ratio. A listing
		// of 3 at 300 to 600 gives 200 to 400 for 2 units.
		int minMoney = baseMoney;
		int maxMoney = baseMoney * 2;
		if (leftType == 32) {
			Grid g = (Grid)cs.getCtrl(70028);
			int maxLine = g.getSelMaxCol();
			int index = g.getSelMaxLine() - 1;
			while (index >= 0) {
				int tindex = index * maxLine;
				Button b = (Button)g.getGridObj(tindex);
				if (b != null  && b.downID == curItem && b.m_SaveStr.equals( Integer.toString(leftType))) {
					if (trg > 0) {
						minMoney = b.leftID * trg / b.m_amount;
						maxMoney = b.rightID * trg / b.m_amount;
					} else {
						minMoney = b.leftID;
						maxMoney = b.rightID;
					}
					break;
				}
				index--;
			}
		}
		// Values of 0 or less leave the field empty, so nothing is pre-filled without a match.
		cs.setEditString(70021,minMoney > 0 ? Integer.toString(minMoney) : "");
		cs.setEditString(70023,maxMoney > 0 ? Integer.toString(maxMoney) : "");
	}
	private void auctionOpenInputForm(CustomScreen cs) {
		InputForm.displayable("请您输入需要查找的物品：",10,0,"",cs);
	}
	/**
	 * 拍卖类型列表初始化
	 * @param cs		
	 * @param classType  拍卖类型2833 /正常2808（默认）
	 * @param upID		NPC资料表索引
	 * @param item		物品的IID
	 */
	public void openAuctionListWnd(CustomScreen cs,int classType,int upID,String item) {
		if (cs == null) {
			cs = CtrlManager.openCtrl(CtrlManager.CTRL_AUCTIONEERLIST_WND);
		}
		int numlistSize;
		// Type 0 stands for normal auctions: type 2808 with list 31. Any other type uses list 3.
		// The NPC id, category and search item are sent with every page request.
		if (classType== 0 ){
			classType = 2808;
			numlistSize=31;
		} else  {
			numlistSize=3;
		}
		cs.getVarAt(0).setType(classType);
		cs.initPageData( 72008,
				1138,
				numlistSize,
				((Grid)cs.getCtrl(72008)).getSelMaxLine(),
				new MyDataType[] {
				new MyInteger(this.getAuctionNPCID(classType)),
				new MyInteger(upID),
				new MyString(item) } );
		cs.notifyFlushPage( 0 );
	}
	
	/**
	 * Maps the auction type to its NPC: 2808 gives 10901, 2833 gives 10902, and every other type,
	 * 2843 among them, gives 10904.
	 */
	public int getAuctionNPCID(int type) {
		if (type == 2808) return 10901;
		else if (type == 2833) return 10902;
		else return 10904;
	}
	public void auctionListLeftCtrl(CustomScreen t_sc) {
		
		int item_id = t_sc.getfocusedID();
		
		if (item_id == 72008) { 		//大列表的命令
			ScreenBase p_screenBase = CustomScreen.getScreenBase(t_sc, 72008, 1000);
			if (p_screenBase == null) return;
			String[] menu_name = null;
			// Type 2833 lists get view, remove, raise and chat.
			if (t_sc.getVarAt(0).getData() == 2833) {
				menu_name = new String[] { 
						Const.button_str[2],
						Const.button_str[42],
						Const.text_str[101],	
						Const.button_str[57]
				};
			} else {
				// On normal lists (page type 31), the user's own listings get only view, plus
				// button_str[66] when rightID is not 1; other sellers get the trade entries. Other
				// list types also get sort and search.
				if (t_sc.getPageData(3).getData() == 31) {
					if (((Button)p_screenBase).m_SaveStr.equals(EntityManager.s_pUser.getName())) {
						if (p_screenBase.rightID == 1) {
							menu_name = new String[] {
								Const.button_str[2]
							};
						} else { 
							menu_name = new String[] {
									Const.button_str[2],
									Const.button_str[66]
							};
						}
					} else {
						menu_name = new String[] {
								Const.button_str[2] ,
								Const.button_str[42],
								Const.text_str[101],	
								Const.button_str[57]
						};
					}
				} else {
					menu_name = new String[] {
							Const.button_str[2] ,
							Const.button_str[42],
							Const.text_str[101],
							Const.button_str[57],
							Const.other_str[174],
							Const.button_str[84]
					};
				} 
			}
			Engine.createMenu(menu_name,t_sc);
		} else if (item_id == 72011) {					//输入跳转页面过程
			InputForm.displayable(Const.other_str[375],5,32,72011,t_sc);
		} else if (item_id == 72012) {				//输入界面的过程
			// The typed page is clamped to 1 through the total in page slot 1, written back, and
			// used zero-based: typing 9 with 4 pages loads page index 3.
			int trg = ((Edit)t_sc.getCtrl(72011)).getNumString();
			if (trg < 1)  trg = 1;
			else if (trg > t_sc.getPageData( 1 ).getData()) trg = t_sc.getPageData(1).getData();
			((Edit)t_sc.getCtrl(72011)).setEditString("" + trg);
			t_sc.resetPageData( 0, -1, trg - 1, 0, 0);
			t_sc.notifyFlushPage(0);
		}
	}
	/**
	 * @param t_sc
	 */
	public void auctionList_reFlush(CustomScreen t_sc,int mode,String modeInput) {
		// Does nothing while the page-number field is focused. Otherwise it resets the total to 1
		// and stores the new mode in page slot 5 and any search text in slot 6. It zeroes slot 7,
		// empties and hides the grid, then asks for the first page again.
		int infocusID = t_sc.getfocusedID();
		if (infocusID == 72011) return;
		t_sc.getPageData( 1 ).setType( 1 );
		t_sc.getPageData( 5 ).setType(mode);
		if (modeInput != null) {
			((MyString)t_sc.getPageData(6)).setString(modeInput);
		}
		t_sc.getPageData( 7 ).setType( 0);	//总页数信息:0
		((Grid)t_sc.getCtrl(72008)).clear();
		t_sc.disactiveCtrl( 72008 );
		t_sc.notifyFlushPage( 0 );
	}
	/**
	 * @param t_sc
	 */
	public void auctionListMenuCommand(CustomScreen t_sc) {
		// Raise is refused with other_str[48] when the row's leftID is 0. The submenu entries
		// return before Engine.closeMenuWnd, so the menu stays open for the next choice; the final
		// choices close it.
		String str = m_Engine.getMenuSelStr( 0 );
	
		ScreenBase p_screenBase =   CustomScreen.getScreenBase(t_sc, t_sc.getfocusedID(), 1000);
	
		int index = t_sc.getVarAt(0).getData();

		if (str.equals(Const.button_str[2])) { 								//查看
			if (index == 2833) PacketProcess.getInstance().createPacket(1127,new MyByte((byte)29),new MyInteger(p_screenBase.upID));
			else PacketProcess.getInstance().createPacket(1032,new MyByte((byte)0x0f),new MyInteger(p_screenBase.upID));
		} else if (str.equals(Const.button_str[66])) { 					//放弃拍卖
			PacketProcess.getInstance().createPacket(1138,new MyShort((short)2)
			,new MyInteger(p_screenBase.upID),new MyInteger(this.getAuctionNPCID(2808)));
			t_sc.notifyFlushPage(0);
		} else if (str.equals(Const.button_str[57])) 	{		//私聊
			m_BusinessOne.chatPrivate(((Button)p_screenBase).m_SaveStr ,  "");
		} else if (str.equals(Const.text_str[101])) {									//加价
			if (p_screenBase.leftID == 0) {
				CtrlManager.MessageBox(Const.other_str[48]);
			} else {
				PacketProcess.getInstance().createPacket(1138,new MyShort((short)27)
						,new MyInteger(p_screenBase.upID),new MyInteger(this.getAuctionNPCID(index)));
			}
		} else if (str.equals(Const.button_str[42])) { 											//下架

			PacketProcess.getInstance().createPacket(1138,new MyShort((short)4)
		,new MyInteger(p_screenBase.upID),new MyInteger(this.getAuctionNPCID(index)));
		} else if (str.equals(Const.other_str[174])) {		//选择排序
			// When digit 5 (the ten-thousands) of the mode is 6, only default order and sort
			// method are offered.
			if (t_sc.getPageData(5).getData()/10000 %10==6){
				Engine.createMenu_2_3(0,0,1,null, new String[] {
					Const.other_str[175],
					Const.text_str[130]},t_sc);
			} else{
				Engine.createMenu_2_3(0,0,1,null, new String[] {
						Const.other_str[175],
						Const.text_str[130],
						Const.text_str[131],
						Const.text_str[132]},t_sc);
			}
			return;
		} else if (str.equals(Const.text_str[130])) {			//排序方式
			Engine.createMenu_2_3(0,0,1,null, new String[] {
					Const.other_str[181],
					Const.other_str[180],
					Const.other_str[179],
					Const.other_str[178]},t_sc);
			return;
		} else if (str.equals(Const.text_str[131])) {			//等级段位
			Engine.createMenu_2_3(0,0,1,null, new String[] {
					Const.text_str[133],
					Const.text_str[134],
					Const.text_str[135],
					Const.text_str[136],
					Const.text_str[137],
					Const.text_str[138]},t_sc);
			return;
		} else if (str.equals(Const.text_str[132])) {		
			Engine.createMenu_2_3(0,0,1,null, new String[] {
					Const.text_str[143],
					Const.text_str[144],
					Const.text_str[145]},t_sc);
			return;
		} else if (str.equals(Const.other_str[175])) {			//默认排序
			// The mode packs the filters into decimal digits. mode % 10000000 / 100 * 100 keeps
			// the hundreds to millions digits and drops the rest. Sort order goes in the units,
			// the third filter in the ten-millions and the level band in the hundred-millions.
			// From 2345, sort choice 1 gives 2300 + 2 = 2302, and level band choice 2 gives
			// 300002300. A new choice therefore replaces the other low and high filters.
			auctionList_reFlush(t_sc,(t_sc.getPageData(5).getData() % 10000000 / 100) * 100,null);
		} else if (str.equals(Const.other_str[181]) || str.equals(Const.other_str[180]) || str.equals(Const.other_str[179]) || str.equals(Const.other_str[178])) {
			auctionList_reFlush(t_sc,(t_sc.getPageData(5).getData() % 10000000 / 100) * 100 + m_Engine.getMenuSelIndex(2) + 1,null);
		} else if (str.equals(Const.text_str[133]) || str.equals(Const.text_str[134]) || str.equals(Const.text_str[135]) || str.equals(Const.text_str[136]) || str.equals(Const.text_str[137]) || str.equals(Const.text_str[138])) {
			auctionList_reFlush(t_sc,(t_sc.getPageData(5).getData() % 10000000 / 100) * 100 + ((m_Engine.getMenuSelIndex(2) + 1) * 100000000) , null);
		} else if (str.equals(Const.text_str[143]) || str.equals(Const.text_str[144]) || str.equals(Const.text_str[145])) {
			auctionList_reFlush(t_sc,(t_sc.getPageData(5).getData() % 10000000 / 100) * 100 + (m_Engine.getMenuSelIndex(2) + 1) * 10000000 , null);
		}  else if (str.equals(Const.button_str[84])) {						//查找 输入窗口初始化 
			auctionOpenInputForm(t_sc);
		}
		
		Engine.closeMenuWnd();
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//元宝交易
	public CustomScreen openAuctionMoneyWnd(CustomScreen customScreen) {
		if (null == customScreen) {
			customScreen = CtrlManager.openCtrl(CtrlManager.CTRL_AUCTIONEERMONEY_WND);
		}
		// Shows the user's money in 73013, then sets up the tab.
		m_BusinessOne._wndFlushMoney(customScreen, 73013, false);
		auctionMoneyInit(customScreen,true);
		return customScreen;
	}
	public void auctionMoneyInit(CustomScreen cs,boolean flg) {
		// Tab 0 is buying: with flg true it requests list 4 from NPC 10904
		// (getAuctionNPCID(2843)), using var 0 lines per page. Other tabs show the sell panel. The
		// user's listing 73024 is shown only when it has a row, and the window height follows it.
		int type = ((StringList)cs.getCtrl(73012)).getSel();
		if (type == 0) {
			if (flg == true) {
				cs.initPageData( 73014, 1519,4,
						cs.getVarAt(0).getData(),new MyDataType[] { 
						new MyInteger(this.getAuctionNPCID(2843)),
						new MyByte((byte)2)} );			
				cs.notifyFlushPage(0);
				cs.setWndCtrlActive(73020,false,73014);
				cs.setFocusedId(73012);
			}
		} else {
			if (flg == true) {
				cs.delCurPage();												//清除数据
				cs.disactiveCtrl(73014);
				
				cs.setWndCtrlActive(73020,true,73024);
			}
			if (CustomScreen.getScreenBase(cs,73024,0) != null) 	 cs.activeCtrl(73024,false);
			else 																			 cs.disactiveCtrl(73024);
			cs.wnd_height = cs.getCtrl(73024).py + cs.getCtrl(73024).height - 10;
		}
	}
	public void auctionMoneyLeftCtrl(CustomScreen cs) {
		int ctrlid = cs.getfocusedID();
		if (ctrlid == 73014) {
			Grid g = (Grid)cs.focusedCtrl;
			
			// The row's cell 4 holds the price digit and cell 1 the seller; the confirmation
			// answer returns with id cs.id + 1.
			int index = g.getGridCurLine() * g.getSelMaxCol();

			StringBuffer strBld = Utils.AppendStr(null,"您是否确定以");
			Utils.AppendStr(strBld,((Digit)g.getGridObj(index + 4)).getDigitVal());
			Utils.AppendStr(strBld,"银两购买由");
			Utils.AppendStr(strBld,g.getGridObj(index + 1).getString());
			Utils.AppendStr(strBld,"出售的100元宝？");
			CtrlManager.EditBox(strBld.toString(), "", cs.id + 1, -1, false, cs, null);
		} else if (ctrlid == 73021) {
				InputForm.displayable(Const.other_str[418], 8, 32, 73021, cs);
		} else if (ctrlid == 73023) {
			// A sale needs a positive price and user int param 17 of at least 100, the fixed lot
			// size named in the confirmation.
			int num = ((Edit)cs.getCtrl(73021)).getNumString();
			if (num <= 0) {
				CtrlManager.MessageBox(Const.other_str[192]);
				return;
			} else if (EntityManager.s_pUser.getIntParamAt(17) < 100) {
				CtrlManager.MessageBox("元宝不足！");
				return;
			}
			StringBuffer strBld = Utils.AppendStr(null,"您是否确定以");
			Utils.AppendStr(strBld,num);
			Utils.AppendStr(strBld,"银两的价格出售100元宝？");
			CtrlManager.EditBox(strBld.toString(), "", cs.id + 2, -1, false, cs, null);
		} else if (ctrlid == 73024) {
				MyGameCanvas.setConnectNowTime(true, false);
				PacketProcess.getInstance().createPacket(1519,new MyShort((short)3)
				,new MyByte((byte)1),new MyInteger(CustomScreen.getScreenBase(cs,ctrlid,1000).upID));
		}
	}
	//////////////////////////////////////////////////////////////////////////////////////
	//任务界面
	public CustomScreen openTaskMainWnd(CustomScreen cs,int type,int mode) {
		if (cs == null) {
			cs = CtrlManager.openCtrl(CtrlManager.CTRL_TASKMAIN_WND);
		}
		// The category grids run from 66004 up to posyIndex / 100. Even ids are headers and odd
		// ids lists, and the two get different column modes. Lines per page is the number of
		// pairs: with a last id of 66013, (66013 - 66004 + 1) / 2 = 5.
		for (int i = cs.posyIndex / 100; i >= 66004; i--) {
			Grid g = (Grid)cs.getCtrl(i);
			g.setColMode(Grid.m_grid_colMode[i % 2 != 1 ? 1 : 0], true);
		}
		int listType = 1403;
		cs.getVarAt(0).setType(type);
		cs.getVarAt(1).setType(mode);
		MyDataType[] param;
		// Type 10 lists one NPC's tasks for the focused map object and shows the accept and close
		// buttons. Type 1 hides the tab list, moves the grids up and uses request 1206. Type 21
		// selects the second tab; every type other than 1 uses request 1403.
		if (type == 10) {
			param = new MyDataType[]{new MyInteger(GameScreen.focusedMapObjId)};
			cs.reSetWnd_py_Height_wndheight(66003);
			cs.activeCtrl(66018);
			cs.activeCtrl(66019);
			cs.setWndCtrlPos(66003);
			cs.disactiveCtrl(66020);
			cs.disactiveCtrl(66021);
			cs.setWndCtrlPos(66003);
		} else if (type == 1) {
			cs.disactiveCtrl(66020);
			cs.disactiveCtrl(66021);
			StringList s_list = (StringList)cs.getCtrl(66021);
			((Grid)cs.getCtrl(66004)).py = s_list.py;
			cs.setWndCtrlPos(66004);
			param = null;
			listType = 1206;
		} else {
			if (type == 21) {
				((StringList)cs.getCtrl(66021)).setSel(1);
			}
			param = null;
		}
		cs.initPageData(0, listType, type, (cs.posyIndex / 100 - 66004 + 1) / 2, param);
		cs.notifyFlushPage(0);
		return cs;
	}
	public void TaskMainSel(CustomScreen cs) {
		// The second tab requests type 21 and the first 22; every category grid is hidden and
		// emptied before the new request.
		int type = ((StringList)cs.getCtrl(66021)).getSel() == 1 ? 21 : 22;
		for (int i = cs.posyIndex / 100; i >= 66004; i--) {
			Grid g = (Grid)cs.getCtrl(i);
			cs.disactiveCtrl(i);
			g.clear();
		}
		cs.setWndCtrlPos(66021);
		cs.initPageData(0, 1403, type, (cs.posyIndex / 100 - 66004 + 1) / 2, null);
		cs.notifyFlushPage(0);
	}
	public void taskMainLeftCtrl(CustomScreen cs) {
		int ctrlID = cs.getfocusedID();
		if (ctrlID == -1) return;
		int type = cs.getVarAt(0).getData();
		int sel = ((StringList)cs.getCtrl(66021)).getSel();
		int mode = cs.getVarAt(1).getData();
		ScreenBase sb = CustomScreen.getScreenBase(cs,ctrlID,1000);
		if (sb == null) return;
		// Even ids are category headers. On types 21, 22 and 1 a header toggles its list (ctrlID +
		// 1): all lists close, headers get "+" when opening, and skillListopen does the opening.
		// The list content is requested only if the grid is still empty. Other types treat a
		// header click or 66018 as accepting the first row.
		if (ctrlID % 2 == 0) {
			if (type != 21 && type != 22 && type != 1) {
				if (type == 10 || ctrlID == 66018) {
					PacketProcess.getInstance().createPacket(1403,new MyShort((short)11),
							new MyInteger(CustomScreen.getScreenBase(cs,66004,1000).upID),
							new MyInteger(GameScreen.focusedMapObjId));
					MyGameCanvas.setConnectNowTime(true, false);
				}
			} else {
				//展开或收起任务分类
				int listID = ctrlID + 1;
				// Read before the loop below hides every list, otherwise the toggle could not tell
				// open from closed.
				boolean open = !cs.getCtrl(listID).isVisible();
				Grid g = (Grid)cs.getCtrl(listID);
				for (int i = 66004; i <= cs.posyIndex / 100; i += 2) {
					Button b = (Button)CustomScreen.getScreenBase(cs,i,0);
					if (b != null && open) {
						b.setText("+");
					}
					cs.disactiveCtrl(i + 1);
				}
				m_BusinessOne.skillListopen(cs, ctrlID, open);
				BusinessOne.correctChatWnd(cs, true);
				cs.setWndCtrlPos(66004);
				if (g.getGridObj(0) == null) {
					if (sel == 1) {
						PacketProcess.getInstance().createPacket(1403,new MyShort((short)2),
								new MyInteger(sb.upID),new MyInteger(listID));
					} else if (sel == 0) {
						PacketProcess.getInstance().createPacket(1403,new MyShort((short)6),
								new MyInteger(sb.upID),new MyInteger(listID));
					}
				}
			}
		} else if (ctrlID == 66021) {
			TaskMainSel(cs);
		} else if (ctrlID == 66019) {
			CtrlManager.closeCtrl(CtrlManager.CTRL_TASKMAIN_WND);
		} else if (type == 1) {
			PacketProcess.getInstance().createPacket(1032,new MyByte((byte)20),new MyInteger(sb.upID));
		} else if (sel == 1) {
			CtrlManager.EditBox("是否前往【" + ((Button)sb).m_SaveStr + "】？", "", cs.id + 2, -1, false, cs, null);
		} else if (sel == 0) {
			if (mode == 0) {
				openTaskDesWnd(null, 15, sb.upID);
			} else {
				Engine.getInstance().createMenu(new String[]{Const.text_str[9],Const.button_str[2]},cs);
			}
		}
	}
	public void taskMain_Menu(CustomScreen cs) {
		int type = cs.getVarAt(0).getData();
		int mode = cs.getVarAt(1).getData();
		// Acts only for type 22 in mode 1. It appends the task to the chat input, which is 21006
		// in the chat window or 22001 in the other chat window, and returns if neither is open.
		if (type == 22 && mode == 1) {
			String command = Engine.getInstance().getMenuSelStr(10);
			Button b = (Button)CustomScreen.getScreenBase(cs,cs.getfocusedID(),1000);
			if (b == null) return;
			if (command.equals(Const.text_str[9])) {
				//把任务信息插入聊天输入框
				CustomScreen chatScreen = CtrlManager.QueryCustomScreen(CtrlManager.CTRL_CHATSCREEN_WND);
				Edit et;
				if (chatScreen == null) {
					CustomScreen otherScreen = CtrlManager.QueryCustomScreen(CtrlManager.CTRL_MONOGAMYCHAT_WND);
					if (otherScreen == null) return;
					et = (Edit)otherScreen.getCtrl(22001);
				} else {
					et = (Edit)chatScreen.getCtrl(21006);
				}
				StringBuffer strBld = Utils.AppendStr(null, et.getString());
				m_BusinessOne.getTaskInfo(strBld, b.getString(), b.downID);
				et.setEditString(strBld.toString());
				CtrlManager.closeCtrl(CtrlManager.CTRL_TASKMAIN_WND);
			} else if (command.equals(Const.button_str[2])) {
				openTaskDesWnd(null, 15, b.upID);
			}
		}
	}
	/**
	 * Var 0 keeps the type and var 1 the task id. Types 15 and 23 request the task by that type,
	 * 12 and 19 send nothing, and other types request it together with the focused map object.
	 */
	public CustomScreen openTaskDesWnd(CustomScreen cs,int type,int taskID) {
		if (cs == null) {
			cs = CtrlManager.openCtrl(CtrlManager.CTRL_TASKDMSG_WND);
			((Grid)cs.getCtrl(67007)).setSel(2);
		}
		cs.getVarAt(0).setType(type);
		cs.getVarAt(1).setType(taskID);
		cs.setWndCtrlPos(67006);
		if (type == 15) {
			PacketProcess.getInstance().createPacket(1403,new MyShort((short)15),new MyInteger(taskID));
		} else if (type == 23) {
			PacketProcess.getInstance().createPacket(1403,new MyShort((short)23),new MyInteger(taskID));
		} else if (type != 12 && type != 19) {
			PacketProcess.getInstance().createPacket(1403,new MyShort((short)11),new MyInteger(taskID),
					new MyInteger(GameScreen.focusedMapObjId));
		}
		return cs;
	}
	public void taskDesLeftCtrl(CustomScreen cs) {
		int ctrlID = cs.getfocusedID();
		if (ctrlID == -1) return;
		ScreenBase sb = CustomScreen.getScreenBase(cs,ctrlID,1000);
		if (sb == null) return;
		int type = cs.getVarAt(0).getData();
		// Var 5 holds an NPC id; 0 means fall back to the focused map object.
		int npcID = cs.getVarAt(5).getData();
		MyDataType[] pageLine = { new MyShort((short) 0), new MyShort((short) 0) };
		if (ctrlID == 67006) {
			String str = sb.getString();
			if (str.equals("")) return;
			// Button text prefixes decide the action: "放弃" or type 15 confirms abandoning, and
			// "接受" or type 12 accepts. Otherwise the task is handed in, and it waits while the
			// visible reward grid has no choice in var 2.
			if (str.startsWith("放弃") || type == 15) {
				CtrlManager.EditBox("", Const.other_str[283], cs.id + 2, -1, false, cs, null);
			} else if (str.startsWith("接受") || type == 12) {
				MyDataType[] t_temp = CustomScreen.getWnd_curPageAndLine(66, 66006, 0);
				int target = npcID == 0 ? GameScreen.focusedMapObjId : npcID;
				PacketProcess.getInstance().createPacket(1403,new MyShort((short)8),new MyInteger(target),
						cs.getVarAt(1),t_temp[0],t_temp[1]);
				CtrlManager.closeCtrl(CtrlManager.CTRL_TASKDMSG_WND);
				MyGameCanvas.setConnectNowTime(true, false);
			} else if (cs.getCtrl(67013).isVisible() && cs.getVarAt(2).getData() == 0) {
				CtrlManager.MessageBox(Const.other_str[284]);
			} else {
				if (type != 19) {
					// Hand-in sends the task main list's page and line, except for type 19, which
					// sends zeros and target 0.
					pageLine = CustomScreen.getWnd_curPageAndLine(66, 66006, -1);
				}
				int target = npcID == 0 ? GameScreen.focusedMapObjId : npcID;
				PacketProcess.getInstance().createPacket(1403,new MyShort((short)16),cs.getVarAt(1),cs.getVarAt(2),
						new MyInteger(type == 19 ? 0 : target),pageLine[0],pageLine[1]);
				CtrlManager.closeCtrl(CtrlManager.CTRL_TASKDMSG_WND);
				MyGameCanvas.setConnectNowTime(true, false);
			}
		} else if (ctrlID == 67007) {
			//当前服务器指引是否指向本控件
			boolean isGuide = CtrlManager.m_serverCtrlIndex >= 0
					&& ((MyDataType[])CtrlManager.m_serverCtrlVec.elementAt(CtrlManager.m_serverCtrlIndex))[0].getData() == ctrlID;
			// isGuide is read before closeAllScreen. After auto-pathing, a row with an NPC id
			// either sets an event on that NPC (camp relation above 0) or walks there to talk.
			// When a guide pointed at this control, the guide list is replaced by one step for
			// 3013.
			EntityManager.s_pUser.isAutoFindRoad(sb.upID, sb.downID, sb.leftID, 0);
			CtrlManager.closeAllScreen(0);
			if (sb.rightID > 0 && GameScreen.getInstance().isHaveFindRoadTip()) {
				Npc npc = EntityManager.getNpc(sb.rightID);
				if (npc != null) {
					if (npc.getCampRelationShip() > 0) {
						EntityManager.s_pUser.setEventData(1, npc, null);
					} else {
						MapEx.gotoTalkNpc(npc, null);
					}
				}
				if (isGuide) {
					CtrlManager.m_serverCtrlVec = new Vector();
					CtrlManager.m_serverCtrlVec.addElement(new MyDataType[]{new MyInteger(3013),new MyByte((byte)0),
							new MyString("")});
					CtrlManager.m_serverCtrlIndex = 0;
				}
			}
		} else if (ctrlID == 67011) {
			PacketProcess.getInstance().createPacket(1032,new MyByte((byte)10),new MyInteger(sb.upID),cs.getVarAt(1));
		} else if (ctrlID == 67013) {
			Engine.createMenu(new String[]{Const.text_str[9],Const.button_str[2]},cs);
		}
	}
	public void taskDesMenuComm(CustomScreen cs) {
		String command = m_Engine.getMenuSelStr(10);
		if (command.equals(Const.text_str[9])) {
			//选择奖励项
			Grid g = (Grid)cs.getCtrl(67013);
			int curLine = g.getGridCurLine();
			int maxCol = g.getSelMaxCol();
			// Visits the last column of each row, from the bottom: 9 cells with 3 columns gives
			// cells 8, 5 and 2. The current row gets the chosen text and puts its upID in var 2;
			// the others read "未选".
			for (int i = g.getGridZize() - 1; i >= 0; i -= maxCol) {
				Button b = (Button)g.getGridObj(i);
				if (i / maxCol == curLine) {
					b.setText(command);
					cs.getVarAt(2).setType(b.upID);
				} else {
					b.setText("未选");
				}
			}
		} else if (command.equals(Const.button_str[2])) {
			PacketProcess.getInstance().createPacket(1032,new MyByte((byte)16),
					new MyInteger(CustomScreen.getScreenBase(cs,67013,1000).upID));
		}
	}
	//////////////////////////////////////////////////////////////////////////////////////
	//公会科技
	public CustomScreen openSynTechWnd(CustomScreen cs,int type,int synID,int param) {
		if (cs == null) {
			cs = CtrlManager.openCtrl(CtrlManager.CTRL_SYNTECHNOLOGY_WND, (byte)3, new CustomScreen(0, 0, 0, -1));
		}
		// Type 42 hides tabs and pages list 42 for synID and param. Type 43 stores lines per page
		// in var 0 and synID in var 1, adds two tabs, requests 1177 sub 2 and returns before
		// paging. Other types page their list type with no extra parameter.
		if (type == 42) {
			cs.disactiveCtrl(59005);
			cs.disactiveCtrl(59006);
		} else if (type == 43) {
			cs.setVarAt(0, new MyInteger(((Grid)cs.getCtrl(59007)).getSelMaxLine()));
			cs.setVarAt(1, new MyInteger(synID));
			((StringList)cs.getCtrl(59006)).addStringArray(new String[]{Const.button_str[73],"建筑"});
			PacketProcess.getInstance().createPacket(1177,new MyShort((short)2),new MyInteger(synID));
			MyGameCanvas.setConnectNowTime(true, false);
			return cs;
		}
		cs.initPageData(59007, 1604, type, ((Grid)cs.getCtrl(59007)).getSelMaxLine(),
				type == 42 ? new MyDataType[]{new MyInteger(synID), new MyShort((short)param)} : null);
		cs.notifyFlushPage(0);
		return cs;
	}
	public void synTechnologyFlushWnd(CustomScreen cs) {
		String str = cs.getCtrl(59006).getString();
		if (str.equals(Const.button_str[73])) {
			cs.delCurPage();
			cs.activeCtrl(59020, false);
			cs.disactiveCtrl(59007);
			cs.wnd_height = cs.getCtrl(59020).py + cs.getCtrl(59020).height - 10;
		} else if (str.equals("建筑")) {
			// The "建筑" tab sets up paging (list 43, guild id from var 1) only the first time, when
			// page slot 3 is still null.
			if (cs.getPageData(3) == null) {
				cs.disactiveCtrl(59020);
				cs.disactiveCtrl(59007);
				cs.wnd_height = 10;
				cs.initPageData(0, 1604, 43, cs.getVarAt(0).getData(), new MyDataType[]{cs.getVarAt(1)});
			}
			cs.notifyFlushPage(0);
		} else {
			// Tab index is offset by 31 when the current list type is below 34, else by 34: from
			// type 31, tab 1 gives 32. Page data is reset only when the type changes.
			int sel = ((StringList)cs.getCtrl(59006)).getSel();
			if (cs.getPageData(3).getData() < 34) {
				sel += 31;
			} else {
				sel += 34;
			}
			if (cs.getPageData(3).getData() != sel) {
				cs.resetPageData(0, sel, 0, 1, 0);
			}
			cs.notifyFlushPage(0);
		}
	}
	public void synTechnologyLeftCtrl(CustomScreen cs) {
		int ctrlID = cs.getfocusedID();
		if (ctrlID == 59007) {
			ScreenBase sb = CustomScreen.getScreenBase(cs,ctrlID,1000);
			if (sb == null) return;
			MyDataType pageData = cs.getPageData(3);
			if (pageData != null) {
				int listType = pageData.getData();
				// Maps the list type to the sub-command: 42 gives 40, 43 gives 46, 33 gives 44, 36
				// gives 45, 31 and 32 give 38, and any other type gives 39. The current page and
				// line go along.
				int cmd = listType == 42 ? 40
						: listType == 43 ? 46
						: listType == 33 ? 44
						: listType == 36 ? 45
						: listType != 31 && listType != 32 ? 39 : 38;
				PacketProcess.getInstance().createPacket(1604,new MyShort((short)cmd),new MyInteger(sb.upID),
						cs.getPageData(1002),cs.getPageData(1001));
			}
		}
	}
	//////////////////////////////////////////////////////////////////////////////////////
	//安全设置
	public CustomScreen openSecurityWnd(CustomScreen cs,int type) {
		if (cs == null) {
			cs = CtrlManager.openCtrl(CtrlManager.CTRL_SECURITYLOCK_WND);
		}
		// Type 0 shows the set-password panel and sizes the window to 46015; other types swap to
		// the menu panel 46020 and focus grid 46021.
		if (type == 0) {
			ScreenBase bse = cs.getCtrl(46015);
			cs.wnd_height = bse.py + bse.height - 10;
		} else {
			BusinessOne.correctChatWnd(cs, true);
			cs.setWndCtrlActive(46006, false, 0);
			cs.setWndCtrlActive(46020, true, 1);
			cs.setFocusedId(46021);
		}
		return cs;
	}
	public void securityWndLeftCtrl(CustomScreen cs) {
		int ctrlID = cs.getfocusedID();
		switch (cs.getfocusedID()) {
		case 46007:
		case 46009:
		case 46011:
		case 46013:
			// Password fields open an 11-character input form in mode 512.
			InputForm.displayable("", 11, 512, ctrlID, cs);
			break;
		case 46014:
			// Checks 46007, 46009, 46011 and 46013 in turn, and stops at the first that fails.
			// Both pairs must then match before 1205 sub 1 sends the password and the change code.
			for (int i = 46007; i < 46014; i += 2) {
				if (!isPasswordEnough(cs, i)) return;
			}
			if (!isSameString(cs, 46007, 46009, Const.other_str[640]) || !isSameString(cs, 46011, 46013,
					Utils.substituteString(Const.other_str[640], "密码", "修改码"))) {
				break;
			}
			PacketProcess.getInstance().createPacket(1205,new MyShort((short)1),
					new MyString(((Edit)cs.getCtrl(46007)).getString()),
					new MyString(((Edit)cs.getCtrl(46011)).getString()));
			break;
		case 46021:
		{
			Grid g = (Grid)cs.focusedCtrl;
			int curLine = g.getGridCurLine();
			// Menu rows: 0 queries the lock state, 1 and 2 open the password window as type 4 and
			// 5, 3 confirms with 46031's text, and 4 closes everything and sends 1081 with the
			// user id.
			if (curLine == 0) {
				PacketProcess.getInstance().createPacket(1205,new MyShort((short)3));
				MyGameCanvas.setConnectNowTime(true, false);
			} else if (curLine == 1 || curLine == 2) {
				if (CustomScreen.getScreenBase(cs,ctrlID,1000) != null) {
					openSecPasswordWnd(null, g.getGridCurLine() != 1 ? 5 : 4, g.getString());
				}
			} else if (curLine == 3) {
				CtrlManager.EditBox(cs.getCtrl(46031).getString(), "", cs.id + 2, -1, false, cs, null);
			} else if (curLine == 4) {
				CtrlManager.closeAllScreen(0);
				PacketProcess.getInstance().createPacket(1081,new MyInteger(EntityManager.s_pUser.getID()),
						new MyByte((byte)2),new MyInteger(Const.ClientVec));
			}
			break;
		}
		default:
			break;
		}
	}
	/**
	 * Rejects text shorter than 6 characters or equal to the stored account password, and moves
	 * focus to the failing field.
	 */
	private boolean isPasswordEnough(CustomScreen cs,int ctrlID) {
		String str = cs.getCtrl(ctrlID).getString();
		if (str.length() < 6) {
			CtrlManager.MessageBox("密码或修改码长度不能小于6");
			cs.setFocusedId(ctrlID);
			return false;
		}
		if (BusinessOne.m_passWord != null && str.equals(BusinessOne.m_passWord)) {
			CtrlManager.MessageBox("密码或修改码不能与账号密码相同");
			cs.setFocusedId(ctrlID);
			return false;
		}
		return true;
	}
	/**
	 * When the two fields differ, shows msg and focuses the second field.
	 */
	private boolean isSameString(CustomScreen cs,int ctrlID,int ctrlID2,String msg) {
		if (!cs.getCtrl(ctrlID).getString().equals(cs.getCtrl(ctrlID2).getString())) {
			CtrlManager.MessageBox(msg);
			cs.setFocusedId(ctrlID2);
			return false;
		}
		return true;
	}
	public CustomScreen openSecPasswordWnd(CustomScreen cs,int type,String title) {
		if (cs == null) {
			cs = CtrlManager.openCtrl(CtrlManager.CTRL_SECURITYPASSWORD_WND);
		}
		// Var 0 keeps type as a short; secPasswordWndLeftCtrl sends it as the 1205 sub-command.
		// Type 5 copies 47021's text onto the 47010 label.
		cs.setVarAt(0, new MyShort((short)type));
		cs.titleCtrl(title);
		if (type == 5) {
			((Button)cs.getCtrl(47010)).setText(cs.getCtrl(47021).getString());
		}
		cs.setWndCtrlPos(47010);
		return cs;
	}
	public void secPasswordWndLeftCtrl(CustomScreen cs) {
		int ctrlID = cs.getfocusedID();
		if (ctrlID == 47011 || ctrlID == 47013 || ctrlID == 47015) {
			InputForm.displayable("", 11, 512, ctrlID, cs);
		} else if (ctrlID == 47016) {
			// Checks the old password (47011), new (47013) and repeat (47015). The new pair must
			// match, and old and new are sent.
			for (int i = 47011; i < 47016; i += 2) {
				if (!isPasswordEnough(cs, i)) return;
			}
			if (isSameString(cs, 47013, 47015, Const.other_str[640])) {
				PacketProcess.getInstance().createPacket(1205,cs.getVarAt(0),
						new MyString(((Edit)cs.getCtrl(47011)).getString()),
						new MyString(((Edit)cs.getCtrl(47013)).getString()));
				MyGameCanvas.setConnectNowTime(true, false);
			}
		}
	}
	//界面打开时的变量初始化
	public void businessTwoOnInit(int wndID,CustomScreen cs) {
		// Seeds typed defaults into the var slots of windows 66, 67, 70, 72 and 73, so later
		// getVarAt(...).getData() and setType calls find objects. Window 67 gets a start time in
		// var 3 and 0 in var 5, the NPC id that taskDesLeftCtrl falls back from. Auction windows
		// start at type 2808, and window 73 stores its grid's lines per page.
		switch (wndID) {
		case 66:
			cs.setVarAt(0, new MyInteger(0));
			cs.setVarAt(1, new MyInteger(0));
			break;
		case 67:
			cs.setVarAt(0, new MyInteger(0));
			cs.setVarAt(1, new MyInteger(0));
			cs.setVarAt(2, new MyInteger(0));
			cs.setVarAt(3, new MyLong(System.currentTimeMillis()));
			cs.setVarAt(4, new MyInteger(0));
			cs.setVarAt(5, new MyInteger(0));
			break;
		case 70:
			cs.setVarAt(0, new MyShort((short)2808));
			cs.setVarAt(1, new MyString(""));
			cs.setVarAt(2, new MyString(""));
			break;
		case 72:
			cs.setVarAt(0, new MyShort((short)2808));
			break;
		case 73:
			cs.setVarAt(0, new MyInteger(((Grid)cs.getCtrl(73014)).getSelMaxLine()));
			cs.setVarAt(1, new MyString(""));
			break;
		default:
			break;
		}
	}
}
