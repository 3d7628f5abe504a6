/*
 * A single shared engine owns the client's two network channels, queues what they receive and
 * drains it into CmdProcessor, and turns player actions into outgoing packets. The account channel
 * is always an HttpPoster; the game channel is an HttpPoster or a TCPHandler, chosen by isCmNet.
 * Received data flows from receiveMsg or receiveSocketMsg into m_RevMsgVec, then processorrevmsg
 * hands each packet to CmdProcessor.processHttpResponse. Until initialize runs, exec and exec_A
 * drop data silently, and SendTime must be called repeatedly to drive heartbeats and HTTP
 * restarts. It also keeps a bit-mask game state, builds stacked popup menus in windows 28 to 30,
 * and stores settings in RMS as pipe-separated strings.
 */
package work.mainjt;

import base.draw.ISpriteEx;
import base.utils.HttpPoster;
import base.utils.MyByte;
import base.utils.MyDataType;
import base.utils.MyInteger;
import base.utils.MyShort;
import base.utils.MyString;
import base.utils.OFileReader;
import base.utils.Packet;
import base.utils.RMS;
import base.utils.TCPBase;
import base.utils.TCPHandler;
import base.utils.Utils;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connection;

import work.api.ApiEventListener;
import work.api.Const;
import work.gameobj.EntityManager;
import work.gameobj.ItemEx;
import work.gameobj.MapEx;
import work.gameobj.MapObject;
import work.gameobj.Npc;
import work.gameobj.OtherPlayer;
import work.gameobj.Pet;
import work.gameobj.User;
import work.mainjt.Ajt.MyMidlet;
import work.ui.CtrlManager;
import work.ui.CustomScreen;
import work.ui.ScreenBase;
import work.ui.StringList;

public class Engine implements ApiEventListener {
	private static Engine engine;
	/**
	 * Bit mask of game states, read by isCurrentState and changed by enterState, so several states
	 * can be set at once.
	 */
	private int gameState = 0;
	public static final byte GAME_STATE_RUNNING =1;
	public static final int GAME_STATE_IS_SWITCHMAPING=1<<14;
	/**
	 * All bits are set, so isCurrentState(GAME_STATE_IS_ALL) is true whenever any state bit is
	 * set.
	 */
	public static final int GAME_STATE_IS_ALL=-1;
	public static final byte ACTIVITIES_MODE = 2;
	public static final byte QUEST_MODE = 1;
	public static byte m_ucQuestMode;
	/**
	 * Set by resetHttpPoster after the game poster is stopped; while true, SendTime does nothing
	 * with the poster. close clears it.
	 */
	public boolean ison_off=false;
	public TCPBase tcpAccountPoster=null;
	public TCPBase tcpPoster=null;
	public static boolean closeClient=false;
	public static byte isCmNet = 0;///0位http 1为tcp	
	/**
	 * Call counter for sendUpdateTime; on the 351st call it sends packet 1311 with subtype 7 and
	 * starts again from 0.
	 */
	public int updateTimeS=0;
	/**
	 * Number of HTTP restarts SendTime has made; once it exceeds 2, SendTime does a full
	 * resetHttpPoster instead.
	 */
	public static byte m_ucHttpConntimes=0;
	public static boolean m_openLog=true;
	public static Vector m_vecDirtyWords;
	public static boolean bSendWapFlag = false;
	public static long m_WalkTime;
	/**
	 * Time of the last heartbeat; it starts at class load, so the first heartbeat comes more than
	 * 30 seconds later.
	 */
	public static long SendTimeRecord = System.currentTimeMillis();
	/**
	 * While true, receiveMsg uses the batched HTTP framing even when the game channel is TCP.
	 */
	public static boolean bIsAccount = true;
	public int m_placeT_1 = 20;
	/**
	 * FIFO of CNetPacketData, filled by the receive methods and emptied by processorrevmsg.
	 */
	public Vector m_RevMsgVec;
	public static byte ConnectStatus;

	/**
	 * getClientStr is called for its side effects (it may set closeClient and Const.MS_KEY_SPEED);
	 * its string is discarded here.
	 */
	public Engine() {
		getClientStr();
		loadDirtyWords();
		m_RevMsgVec = new Vector();
	}

	public void close(boolean back) {
		ison_off=false;
		MapEx.clean();
	}

	public static Engine getInstance() {
		if (engine == null)
			engine = new Engine();
		return engine;
	}

	/**
	 * True if state shares any bit with gameState: for example, state 0x4001 with gameState 1
	 * gives true.
	 */
	public boolean isCurrentState(int state) {
		return (state & gameState) != 0;
	}

	// leave == true clears the state bits, otherwise they are set
	public void enterState(int state, boolean leave) {
		// Clearing works by AND with the complement: gameState 0x4001 leaving 0x4000 becomes 1.
		if (leave) {
			gameState = ~state & gameState;
		} else {
			gameState = state | gameState;
		}
	}

	/**
	 * The game channel starts as a TCPHandler whatever isCmNet is; InitTcpPoster rebuilds it later
	 * to match isCmNet.
	 */
	public boolean initialize() {
		tcpAccountPoster=new HttpPoster("");
		tcpAccountPoster.setListener(this);
		tcpPoster=new TCPHandler("");
		tcpPoster.setListener(this);
		
		new CmdProcessor(this);
		return true;
	}
	
	/**
	 * The old poster is stopped before the new one is built, so two game posters never run
	 * together; each new poster needs its listener set again.
	 */
	public void InitTcpPoster(){
		if(tcpPoster!=null){
			tcpPoster.stop();
			tcpPoster=null;
		}			
		if(Engine.isCmNet==0){
			tcpPoster=new HttpPoster("");
			tcpPoster.setListener(this);
		}else{	
			tcpPoster=new TCPHandler("");
			tcpPoster.setListener(this);
		}
	}
	

	/**
	 * Resetting startWaitTime makes SendTime's 50-second timeout count from this restart.
	 */
	public void resetHttp(){
		if(tcpPoster!=null){
			tcpPoster.start();
			tcpPoster.startWaitTime=Utils.s_currentTimeMillistime;
		}
	}


	/**
	 * The game thread is stopped and entities cleared first; the posters are then nulled, so later
	 * exec and exec_A calls become no-ops.
	 */
	public void uninitialize() {
		
		stopMainThread();
		if (tcpAccountPoster != null){
			tcpAccountPoster.stop();
			tcpAccountPoster =null;
		}
		if (tcpPoster!= null){
			tcpPoster.stop();
			tcpPoster=null;
		}
		
	
	}
	public void stopMainThread(){
		MyGameCanvas.m_mainGameThreadbool=true;

		MyGameCanvas.m_GameThread=null;
		MyMidlet.m_Gamecan=null;
		EntityManager.clearEntity(true);
		
	}
	
	
	/**
	 * Both posters are stopped and emptied but kept. Bit 4 in ucCmdDate and ison_off then keep
	 * SendTime from touching the game poster.
	 */
	public void resetHttpPoster() throws IOException {
			if(tcpAccountPoster!=null){
			tcpAccountPoster.stop();
			tcpAccountPoster.clearAllMsg();
		}			
		if(tcpPoster!=null){
			tcpPoster.stop();
			tcpPoster.clearAllMsg();
			tcpPoster.ucCmdDate |= 4;
			ison_off=true;
		}
	}
	
	/**
	 * Sends on the account channel; failures are swallowed, so the caller never learns that a send
	 * failed.
	 */
	public void exec_A(byte[] pData) {
		if (tcpAccountPoster == null)
			return;
		try {
			tcpAccountPoster.sendRequest(pData);
		} catch (Exception e) {
		}
	}

	public void exec(byte[] pData) {
		if (tcpPoster == null)
			return;
		try {
			tcpPoster.sendRequest(pData);
		} catch (Exception e) {
		}
	}

	/**
	 * On TCP each frame arrives as one buffer and becomes one queued packet.
	 */
	public void receiveSocketMsg(byte[] bufMsg) throws IOException {
		m_RevMsgVec.addElement(new CNetPacketData(HttpPoster.bufferToDataInputStream(bufMsg)));
	}

	/**
	 * In HTTP mode, or on the account channel, the body is a count byte followed by that many
	 * records. Each record is an unsigned short length that counts its own 2 bytes, then the
	 * payload; a length of 10 reads 8 payload bytes. Lengths below 2 throw. Otherwise the whole
	 * stream is queued as one packet.
	 */
	public void receiveMsg(DataInputStream dis) throws IOException {
		if(bIsAccount || Engine.isCmNet==0){	
			int msg_count =  dis.read();
			for(int i=0; i<msg_count; i++) {
				int buf_len = dis.readUnsignedShort();
				if (buf_len < 2)
					throw new IOException("invalid message length: " + buf_len);
				byte[] msg_buf = new byte[buf_len-2];
				HttpPoster.readBuffer(dis, msg_buf);
				m_RevMsgVec.addElement(new CNetPacketData(HttpPoster.bufferToDataInputStream(msg_buf)));
			}				
			// After a batch is parsed in full, the canvas's HTTP retry counter is reset.
			MyGameCanvas.m_ucHttpConntimes=0;
		}else{			
			m_RevMsgVec.addElement(new CNetPacketData(dis));
		}
	}
	public void sendUpdateTime(){
		updateTimeS++;
		if(updateTimeS>350){
			updateTimeS=0;
			PacketProcess.getInstance().createPacket(1311,
					new MyByte((byte)7));
		}
	};
	/**
	 * Refreshes the shared clock Utils.s_currentTimeMillistime, which other methods read, and acts
	 * only when bit 1 of ucCmdDate is set. In HTTP mode with a nonzero TCPBase.randdata, a
	 * 50-second wait since startWaitTime restarts the poster. Counts 0, 1 and 2 each allow a
	 * restart; from the fourth timeout on, it does a full reset. Exceptions are swallowed.
	 */
	public void SendTime(){
		try {
			Utils.s_currentTimeMillistime = System.currentTimeMillis();
			if (tcpPoster != null && !ison_off) {
				if (((tcpPoster.ucCmdDate & 1) != 0)) {
						if(Engine.isCmNet==0&&TCPBase.randdata!=0){
							if((Utils.s_currentTimeMillistime-tcpPoster.startWaitTime)>=50000){
								if(m_ucHttpConntimes>2){
									resetHttpPoster();
								}else{
									resetHttp();
									m_ucHttpConntimes++;
								}
							}
						}
						if (Utils.s_currentTimeMillistime - SendTimeRecord > 30000) {
							SendTimeRecord =Utils.s_currentTimeMillistime;
							// Taking the clock modulo 1000000000 keeps the millisecond value
							// within int range before it goes into the heartbeat packet (subtype
							// 0).
							PacketProcess.getInstance().createPacket(1311,
									new MyByte((byte)0),new MyInteger((int)(SendTimeRecord%1000000000)));
						}
				}
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Builds a bit mask from up to three probes, each tried only while earlier probes found
	 * nothing: a class lookup (bit 1), a second class lookup (bit 2), and a total memory of
	 * exactly 8888888 (bit 4). A failed lookup throws and leaves the mask at 0. A nonzero mask is
	 * sent as packet 1311, subtype 8.
	 */
	public static final int isKemulator() {
		int re = 0;
		try {
			if (Class.forName(new String(new byte[] {
					}))!=null)
				re |= 1;
			
		} catch (Exception e1) {
			re=0;
		}
		try {
			if (re==0&&Class.forName(new String(new byte[] {
					})) != null)
				re |= 2;
		} catch (Exception e1) {
			
		}
		try {
			if (re==0&&Runtime.getRuntime().totalMemory() == 8888888L)
				re |= 4;
		} catch (Exception e1) {
		}
		if (re != 0) {
			Packet packet = new Packet();
			packet.init(1311);
			packet.writeByte(8);
			packet.writeInt(re);
			Engine.getInstance().exec(packet.toByteArray());
		}
		return re;
	}
	/**
	 * Unless connPlace is already 1, TestConnect is opened once per run (haveTestConn), and
	 * success sets connPlace to 1. The current connPlace is always reported in packet 1074, even
	 * on repeat calls.
	 */
	public static void testconnect() {
		if (HttpPoster.connPlace != 1) {
			if(Engine.haveTestConn)
				return;
			Engine.haveTestConn=true;
			Connection s = TCPBase.open(new String(TestConnect));
			if(s!=null){
				HttpPoster.connPlace = 1;
			}
			TCPBase.closeConn(s);
		}
		Packet packet = new Packet();
		packet.init(1074);
		packet.writeByte(HttpPoster.connPlace );
		Engine.getInstance().exec(packet.toByteArray());
	}
	

	/**
	 * Returns false if the queue is empty or processing throws, and true once the queue is
	 * drained. A packet is removed before it is processed, so a packet that throws is lost and the
	 * rest wait for the next call.
	 */
	public boolean processorrevmsg() {
		try {
			if (m_RevMsgVec.size() <=0)
				return false;
		

			while (m_RevMsgVec.size() != 0) {
				if(m_RevMsgVec.elementAt(0)==null){
					continue;
				}
				CNetPacketData _receivePacketData = (CNetPacketData) m_RevMsgVec.elementAt(0);
				m_RevMsgVec.removeElementAt(0);
				CmdProcessor.processHttpResponse(_receivePacketData);
			}
			return true;

		}catch (Exception e) {
		}			
		
		return false;
	}

	/**
	 * Reports the given time, cut to an int, together with the client string in packet 1311,
	 * subtype 10.
	 */
	public void checkSpeed(long cheatTime) {
		Packet packet = new Packet();
		packet.init(1311);
		packet.writeByte(10);
		packet.writeInt((int)cheatTime);
		packet.writeString(Engine.getInstance().getClientStr());
		Engine.getInstance().exec(packet.toByteArray());
	}

	/**
	 * Pending event data in the user's slot 1 turns the tap into a skill use, but only when the
	 * target type passes the check. Without it, pets and npcs get their own actions. Slot 1 is
	 * freed in every case.
	 */
	public boolean triggerPlayerAction(final MapObject target,
			final int actionType) {
		if (null==target) {
			return false;
		}
		boolean handled = false;
		MyDataType[] skillData = EntityManager.s_pUser
				.getEventData(1);
		if (skillData != null) {
			if (BattleBusiness.checkSkillTargetType(skillData, target, true)) {
				BattleBusiness.saveUseSkill(EntityManager.s_pUser, target,
						skillData);
				// The first argument is 1 when skillData[3] is a MyByte and 2 otherwise.
				BattleBusiness.saveAoutDataSendBattleInfo(
						((skillData[3] instanceof MyByte) ? 1 : 2), 
						EntityManager.s_pUser,		target,skillData[1].getData(),
						skillData[2].getData(), 0, 0);
				handled = true;
			}
		}else{
			switch (target.m_ObjType) {
			case 2:{ // pet
				Pet pet=(Pet)target;
				// Tapping your own pet opens its status window; another player's pet is requested
				// from the server with 1127, subtype 29.
				if(pet.getOwnerID()==EntityManager.s_pUser.getID()){
					Business.getBusiness().openPetStatusWnd(null, 0, 0, target.getID());
				}else{
					PacketProcess.getInstance().createPacket(1127,
							new MyByte((byte) 29), new MyInteger(
									target.getID()));
				}
				handled = true;
				break;}
			case 8:{ // npc
				GameScreen.getInstance();
				GameScreen.focusedMapObjName = target.getName();
				GameScreen.focusedMapObjId = target.getID();
				handled = processNpcAction((Npc) target);					
				break;
			}

			default:
				break;
			}
		}
		EntityManager.s_pUser.freeEventData(1);
		return handled;
	}

	/**
	 * 触发NPC的方案
	 */
	private boolean processNpcAction(Npc npc) {
		final int npcType = npc.getNpcType();
		MyGameCanvas.setConnectNowTime(true,false);
		if (npcType == 1
				|| npcType == 2
				|| npcType == 3
				|| npcType == 9
				|| npcType == 10
				|| npcType == 38
				|| npcType == 204
				|| npcType == 200
				|| npcType == 201
				) {
			CmdProcessor.sendTaskNPCPacket(0, npc.getID(),
					(short) npc.m_ucmapX, (short) npc.m_ucmapY, (short) 0);
		}
		return true;
	}
	
	/**
	 * Item command 3 carries the item id and amount; the other arguments are fixed.
	 */
	public void dropItem(ItemEx item, int amount) {
		MyGameCanvas.setConnectNowTime(true,false);
		CmdProcessor.sendItemCmdPacket((short) 3, item.m_ID, amount, (byte) -2, (short) 0, (short) 0, 0);
	}
	public void notifySynWalkPos() {
		if (EntityManager.s_pUser == null)
			return;

			packetUserWalk(EntityManager.s_pUser);
		
	}
	/**
	 * Sends a walk packet only when the user has moved. The position is packed as direct*1000000 +
	 * x*1000 + y; direct 2, x 35, y 140 gives 2035140, which holds only while x and y stay below
	 * 1000. Distant players are then pruned.
	 */
	public static boolean  packetUserWalk(User pMainUser) {
	
		if(pMainUser.isMove(true)){
			PacketProcess.getInstance().createPacket(1005,
					new MyInteger(pMainUser.getID()),
					new MyInteger(pMainUser.direct*1000000+0 + pMainUser.m_ucmapX * 1000 + pMainUser.m_ucmapY),new MyInteger((MapEx.getInstance().m_ID)));
			removePlayerOrNpc(pMainUser.m_ucmapX,pMainUser.m_ucmapY);
			if (!bSendWapFlag) {	
				bSendWapFlag = true;
			}
			return true;
		}
		
		return false;
	}
	/**
	 * Deletes other players more than 24 cells away on either axis; i-- re-checks the same index
	 * after a deletion.
	 */
	private static void removePlayerOrNpc(int posx,int posy){
		for(int i=0;i<EntityManager.s_OtherPlayerDB.size();i++){
			OtherPlayer player=(OtherPlayer)EntityManager.s_OtherPlayerDB.elementAt(i);
			if((Math.abs(posx - player.m_ucmapX) > 24)
					|| (Math.abs(posy - player.m_ucmapY) > 24))
			{
				EntityManager.delOtherPlayer(player.getID(), player);
				i--;
			}
		}
	}
	/**
	 * 返回主菜单选择界面
	 */
	public static void returnMainMenu(String message,boolean isCreatEdit) {
		
		MyGameCanvas.setConnectNowTime(false,false);
		if (getInstance().tcpPoster != null){
			getInstance().tcpPoster.clearAllMsg();
			getInstance().tcpPoster.stop();
			getInstance().tcpPoster.ucCmdDate=0;
		}
		CtrlManager.closeAllScreen(0);												
		CustomScreen errorWnd = CtrlManager.openCtrl(2, (byte)2, new CustomScreen(0, 0, 0, -1));
		String[] menuStr ={Const.other_str[351],Const.other_str[352],Const.pathsStr[4]};				
		if(isCreatEdit){										
			CtrlManager.EditBox(message, "", errorWnd.id + 4,-1, false, errorWnd, menuStr);			
		}else if(!message.equals(""))
			CtrlManager.MessageBox(message);
		EntityManager.clearEntity(true);
		getInstance().close(false);
	}
	
	/**
	 * 申请加好友
	 */
	public void applyFriend(int playerId, String playerName) {
		MyGameCanvas.setConnectNowTime(true,false);
		PacketProcess.getInstance().createPacket(1019,
				new MyShort((short) 10),
				new MyInteger(playerId), new MyString(playerName));
	}

	/**
	 * Anchors the menu at the focused control's menu point, or at (1,1), which createMenu moves
	 * down to the bottom. Six or more entries use two columns.
	 */
	public static void createMenu(String[] menuStr, CustomScreen parent) {
		int offX = 0;
		int offY = 0;
		ScreenBase tempCtrl = parent.getCtrl(parent.getfocusedID()); 
		if(tempCtrl!=null){
			offX = tempCtrl.getmenuPosX() ;
			offY = tempCtrl.getmenuPosY();
		}else{
			offX = 1;
			offY = 1;
		}
		createMenu(offX,
				offY, menuStr.length >= 6 ? 2 : 1, 0, menuStr, parent);

	}

	/**
	 * Opens the next level below the open menu, preferring window 29 over 28. Level = id/1000 -
	 * 27, so a window with id 28000 gives 1. Nothing happens when no menu is open.
	 */
	public static void createMenu_2_3(int x, int y, int colNum,
			 int[] levelState, String[] menuStr,CustomScreen parent) {
		if (null == menuStr)
			return;
		int menuIndex = 0;
		CustomScreen window = CtrlManager
				.QueryCustomScreen(28);
		CustomScreen ridecallWindow = CtrlManager
				.QueryCustomScreen(29);
		if (ridecallWindow != null) {
			window = ridecallWindow;
		}
		if (null != window) {
			menuIndex = window.id / 1000 - 27;
			createMenu(x, y, colNum, menuIndex, levelState, menuStr,parent);
			if (x == -1 || x == -2) {
				window.setActive(false);
			}
		}
	}

	/**
	 * 创建菜单
	 * 
	 * @param menuStr
	 *            菜单内容
	 * @param MenuIndex
	 *            菜单层次0～2
	 */
	public  static void createMenu(int posX, int posY, int colNum,
			int MenuIndex, String[] menuStr,CustomScreen parent) {
		createMenu(posX, posY, colNum, MenuIndex, null, menuStr,parent);
	}

	/**
	 * Width is at least 45, or the widest text plus 30. Each cell is wide*5/3 by 50, and rows =
	 * ceil(entries/colNum). Seven entries in 2 columns with wide 45 give a 150 by 200 list.
	 */
	public static void createMenu(int posX, int posY, int colNum,
			int MenuIndex, int[] levelState, String[] menuStr,CustomScreen parent) {
		int wide = 45;
		for (int i = 0; i < menuStr.length; i++)
			if (wide - 15 * 2 < CustomScreen.txtFont
					.stringWidth(menuStr[i]))
				wide = CustomScreen.txtFont.stringWidth(menuStr[i]) + 15 * 2;

		// Records the window that opened the menu; currentMenuLeftCtrl uses it later.
		Const.CREATE_MENU_WNDID = parent.getID()/1000;
		CustomScreen customwindow = CtrlManager.openCtrl(
				28 + MenuIndex);
		// Each level adds 1000 to the window id, so the levels stay distinct and id/1000 gives
		// their base id back.
		customwindow.id += MenuIndex * 1000;
		CtrlManager.setServerCtrlWnd(customwindow);
		StringList co = (StringList) customwindow
				.getCtrl(28001);
		co.setMode(68, true);
		int num = (StringList.getTrueAmount(menuStr)
				/ colNum + (StringList.getTrueAmount(menuStr) % colNum > 0 ? 1
				: 0));
				int listW=wide*5/3;
				int listH=50;		
		co.setListWH(listW,listH);
		co.width = colNum * listW;

		co.height = num * listH;
		co.addStringArray(menuStr);
		if (levelState != null) {
			co.setMode(256, true);
			co.addtxtColor(levelState);
		}
		// For a sub-level, posX -1 places it on cell 0 of the previous list. posX -2 is left to be
		// centred. Any other value puts it right of the current cell, at half the list width plus
		// 10.
		if (MenuIndex > 0) {
			StringList co1 = (StringList) CtrlManager
					.QueryCustomScreen(28 + MenuIndex - 1).focusedCtrl; //取上一个窗口
			if(posX==-1){
				posX = co1.getCurGridPosX(0);				
				posY = co1.getCurGridPosY(0);
			}else if(posX!=-2 ){
				posX = co1.getCurGridPosX(-1) + (co1.listWidth >> 1) + 10; // 坐标+
																			// 列表宽/

				posY = co1.getCurGridPosY(-1);
			}
			
		}
		StringList.addStringListNumImg(co);
		// Clamping: -2 centres the list; posY below 5 pins it above the soft keys; right overflow
		// shifts it left by its width (centred if that goes negative); the bottom keeps a 20-pixel
		// margin.
		if(posX==-2 || posY==-2){
			posX = (MyGameCanvas.cw - co.width) / 2;
			posY = (MyGameCanvas.ch - co.height) / 2;
		}else	if (posY < 5) {
			posY = MyGameCanvas.ch - co.height
					- (Utils.LR_SOFT_Height + 3);
		}
		if (posX + co.width > MyGameCanvas.cw) {
			posX -= co.width;
			if (posX < 0)
				posX = (MyGameCanvas.cw >> 1) - (co.width >> 1);
		}
		
		if (posY + co.height > MyGameCanvas.ch - 20) {
			posY = MyGameCanvas.ch - 20
					- co.height;
			if (posY < 0)
				posY = (MyGameCanvas.ch >> 1) - (co.height >> 1);
		}
		
		co.reset();
		co.px = (short) posX;
		co.py = (short) posY;
		customwindow.setFocusedId(28001);

	}

	/**
	 * Reads the selection from the deepest open level (30, then 29, then 28). An index of 10 or
	 * more closes every level after reading.
	 */
	public String getMenuSelStr(int index) {
		CustomScreen customwindow = null;
		for (int i = 2; i > -1; i--) {
			customwindow = CtrlManager
					.QueryCustomScreen(28 + i);
			if (customwindow != null)
				break;
		}
		String resultStr = "";
		if (customwindow != null)
			resultStr = customwindow.getCtrl(28001)
					.getString();
		if (index >= 10) { // 关闭窗口
			closeMenuWnd();
		}
		return resultStr;
	}

	/**
	 * index % 10 picks the level, so 11 reads level 1 (window 29) and then closes every level.
	 * Returns -1 when that level is not open.
	 */
	public int getMenuSelIndex(int index) {
		CustomScreen customwindow = null;
		customwindow = CtrlManager
					.QueryCustomScreen(28 + index % 10);
		
		int resultIndex = -1;
		if (customwindow != null) {
			resultIndex = ((StringList) customwindow
					.getCtrl(28001)).getSel();
		}
		if (index >= 10) { // 关闭窗口
			closeMenuWnd();
		}
		return resultIndex;
	}

	public  static void closeMenuWnd() {
		for (int i = 0; i < 3; i++)
			CtrlManager.closeCtrl(28 + i);

	}	

	/**
	 * While the window that opened the menu is still open and pWindow has a listener, event
	 * 1789450000 is forwarded to it; window 3 goes through the GameScreen cast. Otherwise
	 * pWindow's own window is closed.
	 */
	public void currentMenuLeftCtrl(CustomScreen pWindow) {
		CustomScreen editWindow = CtrlManager
				.QueryCustomScreen(Const.CREATE_MENU_WNDID);
		if (null != editWindow && null != pWindow.listener) {
			if (Const.CREATE_MENU_WNDID == 3) {
				((GameScreen) editWindow).notifyEvent(
						1789450000,
						pWindow);
			} else
				editWindow.notifyEvent(
						1789450000,
						pWindow);
		} else
			CtrlManager.closeCtrl(pWindow.id / 1000);
	}

	/**
	 * Action 3 maps to 1 with continuation of action 2 off, and action 1 turns it on. The key
	 * lookface*100+action is tried first. Lookfaces 20 to 61 then fall back by parity: 37 becomes
	 * 21, key 2101. Next comes the bare action, then 0.
	 */
	public static int getIspActionIndex(int lookface, int actionFlag, ISpriteEx idr) {
		if(idr==null)
			return 0;
		int newAction=actionFlag;
		if(3==actionFlag){
			newAction=1;
			idr.setActionCoutiune(2, false);
		}else if(1==actionFlag){
			idr.setActionCoutiune(2, true);
		}
		String strIndex = idr.getActionIndex(lookface*100+newAction);
		if(strIndex!=null)
			return Integer.parseInt(strIndex);
		if(lookface>=20
				&&lookface<=61
				){
			lookface=20+ lookface%2;
			strIndex = idr.getActionIndex(lookface*100+newAction);
			if(strIndex!=null)
				return Integer.parseInt(strIndex);
		}
		strIndex = idr.getActionIndex(newAction);
		if(strIndex!=null)
			return Integer.parseInt(strIndex);
		return 0;
	}

	
	public String getHttpStr(String h ,boolean acc) {
	
		String str="";
		try{
			OFileReader read=new OFileReader("connect_b.o");	
			int count=0;
			str="";
			while(read.hasMoreLine()){
				str+=Integer.toString(read.readInteger());
				if (count==3){
					str+=":";
				}else if(count<3){
					str+=".";
				}
				count++;
			}
		}catch (Exception e) {
		}
		if (!str.equals("")){
			if(acc){
				return h+str;
			}
			return str;
		}
		if(acc){
			return "http://203.0.113.10:16012";
		}
		return "";
	}
	
	public String getClientStr() {
		String str="";
		try {
			OFileReader read = new OFileReader("start.o");
			if (read.isNullOfile()) {
				Engine.closeClient = true;
				return "";
			}
			int count = 0;
			while (read.hasMoreLine()) {
				count++;
				if (count == 1)
					str += read.read();
				if (count == 2)
					Const.MS_KEY_SPEED = read.readInteger();
			}
		} catch (Exception e) {
		}
		
		 return str;
	}
	public static byte[] TestConnect=new byte[]{
		};
	public static boolean haveTestConn=false;
	/**
	 * Each entry is printed as it is read. An exception keeps whatever was read before it. Returns
	 * true only if at least one word loaded.
	 */
	public boolean loadDirtyWords() {
		try {
			OFileReader read = new OFileReader("dirtywords_b.o");
			m_vecDirtyWords = new Vector();
			while (read.hasMoreLine()) {
				Object str =read.readEx();	
				m_vecDirtyWords.addElement(str);
				System.out.println(str);
			}
		} catch (Exception e) {
			System.out.println(1);
		}
		if (m_vecDirtyWords ==null||m_vecDirtyWords.size() <= 0)
			return false;
		return true;

	}
	/**
	 * Masks every non-overlapping match, left to right, with the same number of asterisks:
	 * ("abcbc", "bc") gives "a****".
	 */
	public String replace(String source, String substring) {
		StringBuffer tempBuf = new StringBuffer();
		int index;
		int begin = 0;
		while ((index = source.indexOf(substring, begin)) >= 0) {
			StringBuffer temp = new StringBuffer();
			for (int i = index; i < index + substring.length(); i++) {
				temp.append("*");
			}
			tempBuf.append(source.substring(begin, index));
			tempBuf.append(temp);
			begin = index + substring.length();
		}
		tempBuf.append(source.substring(begin));
		return tempBuf.toString();
	}
	/**
	 * True only when substring does not occur in source.
	 */
	public boolean checkReplace(String source, String substring) {
		int index = source.indexOf(substring, 0);
		if (index < 0){
			return true;
		}else{
			return false;
		}	
	}

	/**
	 * The thousands of itemTypeID choose the data id and the remainder chooses the image, both
	 * times 10000: 12345 gives data 120000 and image 3450000. Image slots 1 to 4 are cleared.
	 */
	public static ISpriteEx createCrops(int itemTypeID, MapObject obj) {
		int datId = (itemTypeID / 1000) * 10000;
		int imgId = (itemTypeID % 1000) * 10000;
		if (itemTypeID == 0 && (obj == null))
			return null;
		ISpriteEx isp = ISpriteEx.readSpriteEx(datId, 0);
		ISpriteEx.setISpImg(isp, 0, imgId);
		ISpriteEx.setISpImg(isp, 1, 0);
		ISpriteEx.setISpImg(isp, 2, 0);
		ISpriteEx.setISpImg(isp, 3, 0);
		ISpriteEx.setISpImg(isp, 4, 0);
		if (obj != null)
			obj.pBody = isp;
		return isp;
	}
	/**
	 * Mount 0 means dismounting: teams 1 and 2 (lookface/100000) reload the profession sprite, and
	 * other teams get null. Mount data that fails to load falls back to 8000000. Horse-slot images
	 * are copied from the old body and the current action is restored.
	 */
	public static ISpriteEx createMounts(int newMount,boolean isMute,MapObject obj){
		int newDatId=(newMount / 1000) * 10000;
		int newImgId=(newMount % 1000) * 10000;
		ISpriteEx isp = null;
		if (newMount == 0) {
			if (obj != null) {
				int lookface = obj.getLookFace();
				int teamID = lookface / 100000;
				if (teamID == 1
						|| teamID == 2) {
						int oldDatId = MapObject.changeProfessionToDatID(lookface
								/ 10000);
						isp = ISpriteEx.readSpriteEx(oldDatId, 1);
				}
			}
		} else {
			isp = ISpriteEx.readSpriteEx(newDatId, 0);
			if (isp == null) {
				isp = ISpriteEx.readSpriteEx(8000000, 0);
				newImgId = 8000000;
			}
		}
		if (isp != null) {
			ISpriteEx.mountsSpriteImg(isp, newImgId,isMute);
			if (obj != null) {
				ISpriteEx.copyISpImg(obj.pBody, isp,
						OtherPlayer.PLAYER_HORSE_POSITION);
				obj.pBody = isp;			
				isp.setAction(obj.getActionIndex(obj.m_ucActionFlag), 0);
				isp.setActionCoutiune(1, true);
				if(obj instanceof OtherPlayer&&obj.checkEffectMode(64))
					((OtherPlayer)obj).resetShadowPos();
			}

		}
		return isp;
	}				
	/**
	 * Fifteen fields joined by "|"; their order must match the indexes read in loadSystemSetData,
	 * with view range at 9 and name colour at 10.
	 */
	public static void saveSystemSetRms(){
		try{
			StringBuffer temp = Utils.AppendStr(null,
					GameScreen.m_MagAmount);
			Utils.AppendStr(temp, "|");			
			Utils.AppendStr(temp, Business.isaskPkOPpen ? 1L : 0L);
			Utils.AppendStr(temp, "|");
			Utils.AppendStr(temp, GameScreen.m_showDrawLife ? 1L : 0L);
			Utils.AppendStr(temp, "|");
			Utils.AppendStr(temp, GameScreen.m_showHelp ? 1L : 0L);
			Utils.AppendStr(temp, "|");
			Utils.AppendStr(temp, GameScreen.m_ShowType);
			Utils.AppendStr(temp, "|");
			Utils.AppendStr(temp, User.user_show_sign);
			Utils.AppendStr(temp, "|");
			Utils.AppendStr(temp, GameScreen.m_showstateword ? 1L : 0L);
			Utils.AppendStr(temp, "|");			
			Utils.AppendStr(temp, GameScreen.Color_Index);					
			Utils.AppendStr(temp, "|");
			Utils.AppendStr(temp, GameScreen.serverColorIndex);					
			Utils.AppendStr(temp, "|");
			Utils.AppendStr(temp, MapObject.m_viewRange);
			Utils.AppendStr(temp, "|");
			Utils.AppendStr(temp, MapObject.nameColorIndex);
			Utils.AppendStr(temp, "|");
			Utils.AppendStr(temp, GameScreen.m_showNpcName ? 1L : 0L);
			Utils.AppendStr(temp, "|");
			Utils.AppendStr(temp, Utils.MiniMapType);
			Utils.AppendStr(temp, "|");
			Utils.AppendStr(temp, User.refuseOtherAskJoinTeam ? 1L : 0L);
			Utils.AppendStr(temp, "|");
			Utils.AppendStr(temp, !GameScreen.m_selectFoe ? 0L : 1L);	
			RMS.saveRms(Const.strRMS_SystemSet, 1,temp.toString());
		}catch (Exception e) {
			
		}	
	}
	
	/**
	 * Any parse failure, such as a missing field or a non-number, rewrites the record from current
	 * values, some of them already overwritten. A server colour index other than -1 overrides the
	 * local one, and initColor always runs.
	 */
	public static void loadSystemSetData(){
		try{
			String c = RMS.loadRms(Const.strRMS_SystemSet, 1);
			if(c!=null){
				String [] ary = Utils.splitString(c, "|");
				GameScreen.m_MagAmount=Integer.parseInt(ary[0]);
				Business.isaskPkOPpen = ary[1].equals("1") ? true : false;
				GameScreen.m_showDrawLife = ary[2].equals("1") ? true : false;
				GameScreen.m_showHelp = ary[3].equals("1") ? true : false;
				GameScreen.m_ShowType = Integer.parseInt(ary[4]);
				User.user_show_sign = Integer.parseInt(ary[5]);
				GameScreen.m_showstateword = ary[6].equals("1") ? true : false;
				GameScreen.Color_Index = Integer.parseInt(ary[7]);
				GameScreen.serverColorIndex = Integer.parseInt(ary[8]);
				MapObject.nameColorIndex = Integer.parseInt(ary[10]);
				GameScreen.m_showNpcName = ary[11].equals("1") ? true : false;
				MapObject.m_viewRange=(byte)Integer.parseInt(ary[9]);
				Utils.MiniMapType = (byte) Integer.parseInt(ary[12]);	
				User.refuseOtherAskJoinTeam = ary[13].equals("1") ? true : false;
				GameScreen.m_selectFoe = ary[14].equals("1") ? true : false;
			}
		}catch (Exception e) {
			saveSystemSetRms();
		}
		if(GameScreen.serverColorIndex!=-1)
			GameScreen.Color_Index=GameScreen.serverColorIndex;
		GameScreen.getInstance().initColor();		
	}
	/**
	 * The first element is written with getData and the others with toString.
	 */
	public static void saveSystemSetRms_AutoAdd(){
		try{
			StringBuffer temp = Utils.AppendStr(null,
					GameScreen.m_AutoAddDate[0].getData());
			for(int i = 1;i < GameScreen.m_AutoAddDate.length;i++){
				Utils.AppendStr(temp, "|");
				Utils.AppendStr(temp, GameScreen.m_AutoAddDate[i].toString());
			}
			RMS.saveRms(Const.strRMS_AutoAddDate, 1,temp.toString());
		}catch (Exception e) {
			
		}	
	}
	/**
	 * Indexes 1 and 5 are strings and every other index is an integer. A missing record gets
	 * defaults instead.
	 */
	public static void loadSystemSetRms_AutoAdd(){
		String c = RMS.loadRms(Const.strRMS_AutoAddDate, 1);
		if(c != null){
			String [] temp = Utils.splitString(c, "|");
			for(int i = 0;i < temp.length;i++){
				if(i != 1&&i != 5)
					GameScreen.m_AutoAddDate[i] =   new MyInteger(Integer.parseInt(temp[i]));
				else
					GameScreen.m_AutoAddDate[i] =   new MyString(temp[i]);
			}
		}else{
			for(int i = 0;i < GameScreen.m_AutoAddDate.length;i++){
				if(i == 0)
					GameScreen.m_AutoAddDate[i] = new MyInteger(102206);
				else if(i == 1)
					GameScreen.m_AutoAddDate[i] = new MyString(Const.text_str[147]+Const.text_str[149]);
				else if (i == 4)
					GameScreen.m_AutoAddDate[i] = new MyInteger(102207);
				else if(i == 5)
					GameScreen.m_AutoAddDate[i] = new MyString(Const.text_str[147]+Const.text_str[148]);
				else
					GameScreen.m_AutoAddDate[i] = new MyInteger(0);
			}				
		}
	}
	
	/**
	 * When changeTxt is false, logType is stored. When it is true, the stored type (0 if absent)
	 * is sent with the client string in packet 1311, subtype 9.
	 */
	public void requestLogExec(int logType,boolean changeTxt){
		try{
			if(!changeTxt){
				RMS.saveRms(Const.strRMS_coverIndex, 1,""+logType);
			}else{
				String logT = RMS.loadRms(Const.strRMS_coverIndex, 1);
				if(logT==null||logT.equals(""))
					logT="0";
				PacketProcess.getInstance().createPacket(1311,
						new MyByte((byte) 9), new MyInteger(Integer.parseInt(logT)),
						new MyString(getClientStr()));
			}			
		}catch (Exception e) {

		}		
	}

	/**
	 * These listener callbacks do nothing; the engine only uses the posters' data callbacks.
	 */
	public void notifyEvent(int eventId, ScreenBase srcCtrl) {
		
	}

	public void notifyEventScreen(int eventId, ApiEventListener param) {
		
	}

	public void notifySwitchFocus(byte direction, ScreenBase srcCtrl) {
		
	}

	public void processInput(String s, String param, int eventId) {
		
	}

	public void receiveError(String errorMSg) {
		
	}


	
}
