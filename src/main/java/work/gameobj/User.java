/*
 * The locally controlled player character, built on OtherPlayer. It adds a stack of floating
 * messages drawn above the character, typed accessors into the indexed info record m_InfoData, and
 * pathfinding control. findRoadCtrl settles on a reachable target, using the asynchronous A*
 * search when the target is blocked and a second call carries the result. findRoad then sets the
 * walking target. autoFindRoadCtrl walks a multi-leg route (m_autoFindRoad) one leg at a time, and
 * removeFindRoadData runs at the end of each leg to continue the route, ask the server for a map
 * change, or act on a chosen NPC. Static fields hold state shared across the game: the message
 * queue, display mode bits and the team PK list.
 */
package work.gameobj;

import base.draw.ISpriteEx;
import base.math.AstarFindNode;
import base.math.AsyncAstar;
import base.math.Node;
import base.utils.MyByte;
import base.utils.MyDataType;
import base.utils.MyInteger;
import base.utils.Utils;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import work.api.Const;
import work.api.ImagePointer;
import work.api.ObjectDatabase;
import work.mainjt.BattleBusiness;
import work.mainjt.Engine;
import work.mainjt.GameScreen;
import work.mainjt.MyGameCanvas;
import work.mainjt.PacketProcess;
import work.ui.Button;
import work.ui.CtrlManager;
import work.ui.Grid;

public class User extends OtherPlayer {
	public static Hashtable mapDistanceData = new Hashtable(5);
	/**
	 * Msgs and MsgY are parallel vectors: MsgY at index i holds how far message i has risen, and
	 * addMsg and draw keep them the same length.
	 */
	public static Vector Msgs = new Vector();
    public static Vector MsgY = new Vector();
    public static int SystemLife = 0;
    public static int LeaveLife = 0;
    public static int Score = 0;
    public static boolean TeamAllowJoin = true;  					 // 允许加入组队

    public static boolean refuseOtherAskJoinTeam = false;			 // 拒绝其他玩家邀请入队
    
    public static boolean have_Effect_Banish = false;
    /**
     * Bit flags that setUserMode sets and clears.
     */
    public static int user_show_sign = 0x0;   //角色形象标识效果
    public static short m_enenyCampSpecial = -1;
    public static short m_tutorMode = 0; // 新手指导模式

    public static volatile boolean m_TouchFlag = false;  //触屏
    public static int[] EnemyCampS = null;   //敌对阵营
    
    public static volatile boolean autoJoinFlag = false;     //if true, auto Join for next teamer appended
    
    /**
     * The route leg currently being walked: [0] map ID, [1] x, [2] y, [3] continue flag;
     * removeFindRoadData checks the arrival position against it.
     */
    public static MyDataType[] m_autoFindCurPoint = null;
    public Vector m_vecServerRank = new Vector();//服务器排名数据
    /**
     * Path node count when the target was set; UpdateFindRoadTip uses it as the denominator for
     * progress.
     */
    public int m_maxSize;                       //初始寻径路点数量
    public String m_strServerRank;
	/**
	 * Queue of remaining route legs as MyDataType arrays laid out like m_autoFindCurPoint; the
	 * head is the next leg to walk.
	 */
	public Vector m_autoFindRoad;
	/**
	 * ID of the NPC to talk to or act on when the route ends; 0 means none.
	 */
	public int m_autoFindRoadNPC;
	public short m_equipType;
	
	/**
	 * PK opponents keyed by player ID, filled by add_PK_Player.
	 */
	public static ObjectDatabase m_TeamPK_EnemyPerson = new ObjectDatabase();   //组队需要PK玩家列表
	
	public static MapObject m_PK_banner = null;   //PK玩家本箭头注意点
	
	/**
	 * Frees window images, marks the object type as 1 and uses name color index 3.
	 */
	public User(int MapID, int ID, byte ucMake, int LookFace, int mapX, int mapY, int sLife, String Name)
	{
		super(MapID, ID, ucMake, LookFace, mapX, mapY, sLife, Name);
		ImagePointer.freeWndImage();
		m_ObjType = 1;
		nameColor = Const.colorValArray[3];
	}
	/**
	 * When canRepeat is false, a message already queued with the same text is dropped; each
	 * accepted message starts at rise offset 0.
	 */
	public static void addMsg(String showMSG, boolean canRepeat){
		if(!canRepeat){
			for(int i = 0, j = Msgs.size(); i < j; i++){
				String m = (String)Msgs.elementAt(i);
				if(m.equals(showMSG)){
					return;
				}
			}
		}
		Msgs.addElement(showMSG);
		MsgY.addElement(new MyInteger(0));
	}
	public void draw(Graphics g) {
		int size = Msgs.size();
		if (size > 0) {
			int drawPosX = MapEx.getInstance().worldtoscreenPosX(m_Left);
			int drawPosY = MapEx.getInstance().worldtoscreenPosY(m_Top);
			int strW;
			int lastY=0;
			Utils.saveClips(g);
			// The clip is 320 px wide and centered on the character; it ends 60 px above the
			// character's top, so risen text is cut off at 120 px.
			g.setClip(drawPosX - 160, drawPosY - 60 - 120, 320, 120);
			for (int i = 0; i < size; i++) {
				String showMsg = (String) Msgs.elementAt(i);
				MyInteger MsgY;
				MsgY = (MyInteger) User.MsgY.elementAt(i);
				int color = 3;
				try{
					// A leading digit in the text picks the colorValArray index; any other first
					// character leaves index 3.
					color = Integer.parseInt(showMsg.substring(0, 1));
				}catch(Exception e){
				}
				int tmpY = MsgY.getData();
				// drawY shrinks as the message rises, so the step added below is largest for new
				// messages and slows near the top.
				int drawY = Const.m_fontHeight * 2 + 120 - tmpY;
				// While the previous message is still within two font heights of the start, a
				// message that has not started (offset 0) waits and the loop stops, which keeps
				// messages spaced apart.
				if(lastY != 0 && lastY <= Const.m_fontHeight * 2){
					if(tmpY == 0) break;
				}else{
					// 消息越多上移越快
					int t = 14;
					if(size <= 14){
						t = size;
					}
					if(t > 5){
						t -= 4;
					}else{
						t = 0;
					}
					MsgY.nData += (drawY / (11 - t) + drawY % 2);
				}
				lastY = MsgY.getData();
				strW = Const.fontSmall.stringWidth(showMsg);
				Utils.drawStringWithBorder(g, showMsg, drawPosX - (strW >> 1),
						drawPosY - lastY - 60, Const.colorValArray[color], 0);
				// A message that has risen past the clip is removed from both vectors; size and i
				// step back so the element shifted into slot i is not skipped.
				if(lastY > Const.m_fontHeight + 120){
					Msgs.removeElement(showMsg);
					User.MsgY.removeElement(MsgY);
					--size;
					--i;
				}
			}
			Utils.resumeOldClips(g);
		}
		super.draw(g);
	}
	
	protected void drawName(Graphics g, String sTeamName, int sTeamNamePosX, int sTeamNamePosY)
	{
	    if (this.nameColorIndex == 0)
	        Utils.drawStringWithBorder(g, sTeamName, sTeamNamePosX, sTeamNamePosY, this.nameColor, 0);
	    else
	    {
	        // Index 1 maps to nameBlackColor[0] and higher indexes wrap around with modulo; the
	        // chosen color becomes the text border.
	        int nClcolor = ((this.nameColorIndex - 1) % Const.nameBlackColor.length);
	        Utils.drawStringWithBorder(g, sTeamName, sTeamNamePosX, sTeamNamePosY, this.nameColor, Const.nameBlackColor[nClcolor]);
	    }
	}
	
	public void addToMiniMap()
	{
        updateMiniMapData(this.getID(), -2, this.m_ucmapX, this.m_ucmapY);
	}
	
    public void resetHair(int nHairIndex, int nHairColorIndex)
    {
       super.resetHair(nHairIndex, nHairColorIndex);
        // 菜单跟着变化
       GameScreen.getInstance().updateHair();
    }
    
    public byte getMake()
    {
        return getByteParamAt(48);
    }
    
    public byte get_SYN_rank()
    {
    	return getByteParamAt(22);     	            	 
    }
    
    public String get_SYN_name()
    {
    	return getStringParamAt(38);
    }
    
    public int get_SYN_ID()
    {
    	return getIntParamAt(37);
    }    
    
    public int getID()
    {
    	return getIntParamAt(2);
    }

    public String getName()
    {
    	return getStringParamAt(4);
    }

    public int getLevel()
    {
       return getByteParamAt(5);
    }
    
    /**
     * Slot 6 divided by 10 and truncated, so a stored 57 gives 5.
     */
    public byte getScan()
    {
       return (byte)(getByteParamAt(6) / 10);
    }

    public int getLookFace()
    {
       return getIntParamAt(3);
    }

    public int getEffectSign()
    {
        return getIntParamAt(33);
    }

    protected void setEffectSign(int newEffect)
    {
        ((MyDataType)m_InfoData.elementAt(33)).setType(newEffect);
    }
    /**
     * When bUpdate is true the current tile becomes the reference, so a second call returns false
     * until the character moves again.
     */
    public boolean isMove(boolean bUpdate)
    {
        if (m_ucBackMapX == m_ucmapX && m_ucBackMapY == m_ucmapY)
        	return false;
        if(bUpdate)
        {
        	m_ucBackMapX = m_ucmapX;
        	m_ucBackMapY = m_ucmapY;	
        }
        return true;
    }

    /**
     * Shows the team size against a fixed 9, such as "3/9", right-aligned to nDrawTeamX.
     */
    protected String DrawTeamString(OtherPlayer pTeamLeader, Graphics g, int nDrawTeamX, int nDrawTeamY)
    {
	    StringBuffer sstrTeamer = Utils.AppendStr(null, EntityManager.s_teamMembers.size());
	    Utils.AppendStr(sstrTeamer, "/");
	    Utils.AppendStr(sstrTeamer, 9L);
	    Utils.drawString(g, sstrTeamer.toString(), nDrawTeamX - Const.fontSmall.stringWidth(sstrTeamer.toString()), nDrawTeamY, this.nameColor);
	    return sstrTeamer.toString();
    }

    public boolean isDead(boolean showMsg)
    {
    	if(!super.isDead(showMsg)) return false;
    	if(showMsg) CtrlManager.MessageBox(Const.other_str[12]);
    	return true;
    }

    public int getCurLifeValue()
    {
       return getIntParamAt(10);
    }

    /**
     * Life, mana and anger setters each refresh the shortcut gray images, because those images
     * reflect these values.
     */
    public void setCurLifeValue(int value)
    {
    	((MyDataType)m_InfoData.elementAt(10)).setType(value);
        GameScreen.getInstance().procShortCutGrayImage();
    }

    public int getMaxLifeValue()
    {
        return getIntParamAt(11);
    }
    
    public void setMaxLifeValue(int maxLife){
    	((MyDataType)m_InfoData.elementAt(11)).setType(maxLife);
    	GameScreen.getInstance().procShortCutGrayImage();
    }
    
    public int getCurManaValue()
    {
        return getIntParamAt(12);
    }
    
    public void setCurManaValue(int value)
    {
    	((MyDataType)m_InfoData.elementAt(12)).setType(value);
        GameScreen.getInstance().procShortCutGrayImage();
    }

    public int getMaxManaValue()
    {
       return getIntParamAt(13);
    }
    public void setMaxManaValue(int maxMana){
    	((MyDataType)m_InfoData.elementAt(13)).setType(maxMana);
    	GameScreen.getInstance().procShortCutGrayImage();
    }

    public int getCurLifeResume()
    {
        return getShortParamAt(45);
    }

    public int getCurManaResume()
    {
       return getShortParamAt(46);
    }

    public short getCurAngerp()
    {
       return getShortParamAt(14);
    }

    public void setAngerp(int newAngerp)
    {
        ((MyDataType)m_InfoData.elementAt(14)).setType(newAngerp);
        GameScreen.getInstance().procShortCutGrayImage();
    }

    public int getStrenghtLevel()
    {
    	return getByteParamAt(39);
    }
    
    protected boolean getDrawNameKey()
    {
       return true;
    }

    public String getTitle()
    {
        return getStringParamAt(42);
    }
    
    /**
     * On death: close the business window, refresh the shortcuts, open the death box, and dismount
     * if mounted, clearing haveHorse before createMounts is called.
     */
    protected void processObjDeadEvent(){
    	CtrlManager.closeCtrl(CtrlManager.CTRL_BUSINESS_1_WND);
        GameScreen.getInstance().procShortCutGrayImage();
        GameScreen.getInstance().activeDeadthBox(null, null);
        if (this.haveHorse)
        {
            this.haveHorse = false;
            Engine.createMounts(0, false, this);
        }
    }
    
    protected boolean getDrawSynKey()
    {
   	 	return false;
   	}
    
    public boolean getDrawObjectKey()
    {
   	 	return true;
   	}
    
    public byte getCampRelationShip()
    {
       return 1;
    }

    public void reSetCampRelationShip()
    {
    }

    public void reSetNameColor()
    {
       setNameColor(Const.colorValArray[3]);
    }

    //更新当前对象的地图坐标，并将视角对准当前对象
    public void setMapPosition(int x, int y)
    {
    	super.setMapPosition(x, y);
    	MapEx.getInstance().centerToMapObject(this); //视角中心点对准当前控制对象
    }
    
    public int getCampID(){
    	return getIntParamAt(44);
    }
	
    public boolean drawLife(Graphics g, int x, int y, int w, int h){
		return false;
	}
    
    public boolean isContains()
    {
    	return true;
    }
    
    /**
     * 0 means no input. Direct clicks are refused while dead or while effect mode 4 is active;
     * other input moves at the current speed on both axes.
     */
    public boolean userMove(int param){
    	if(param == 0) return false;
    	if(Utils.isDirectClick(param)){
    		if(isDead(true) || checkEffectMode(4)){
    			return false;
    		}
		}
        short speed = getMoveSpeed();
        return TestMove(param, true, true, speed,speed);
    }
    
    /**
     * OR sets the given bits and AND-NOT clears only them; for example value 0x4 with set false
     * clears bit 2 and keeps the rest.
     */
    public static void setUserMode(int value, boolean set){
		if(set){
			user_show_sign |= value;
		}else{
			user_show_sign &= ~value;
		}
	}
	
	public void findRoadCtrl(int x, int y, boolean packet, AstarFindNode afm)
	{
		byte b = m_FlightBlock;
		Node to = new Node(x, y);
		// A blocked target takes two calls. The first queues an async A* search of type 99 and
		// returns. The call that brings the result (afm) retreats along the solution from its last
		// node until it reaches a walkable node. A call with no result while the search is pending
		// does nothing.
		if (MapEx.getInstance().isBlock(b, x, y) == true) {
			// 目标点不可达时先异步寻路，结果返回后退回到最近的可走点
			if(!this.getAsyncAstarFinding()){
				AsyncAstar.getInstance().AddAstarFindNode((byte)99, m_ucmapX, m_ucmapY, x, y, getID(), m_ObjType, 4, 0, (byte)0, packet, 0, null);
				this.setAsyncAstarFinding(true);
				return;
			}else if(afm == null){
				return;
			}
			Vector v = afm.setSolution;
			if(v != null){
				while (v.size() > 0 && MapEx.getInstance().isBlock(b, to.x, to.y)) {
					to = (Node)v.lastElement();
					v.removeElement(to);
				}
			}
			this.setAsyncAstarFinding(false);
		}
		// For packet requests the target snaps to the first route point with [7] == 0 that lies
		// within 2 tiles on both axes: (10,10) snaps to (12,9) but not to (13,10). If that point's
		// [5] is 0, its NPC [0] becomes event target type 1.
		if(packet && EntityManager.m_mapFindRoadVec != null){
			int maxS = EntityManager.m_mapFindRoadVec.size();
			if(maxS > 0){
				for (int i = 0; i < maxS; i++) {
					MyDataType[] roadPoint = (MyDataType[]) EntityManager.m_mapFindRoadVec.elementAt(i);
					if(roadPoint[7].getData() == 0){
						MyByte pointX = (MyByte)roadPoint[3];
						MyByte pointY = (MyByte)roadPoint[4];
						if(Math.abs(pointX.bData - to.x) < 3 && Math.abs(pointY.bData - to.y) < 3){
							to.x = pointX.bData;
							to.y = pointY.bData;
							if(roadPoint[5].getData() == 0){
								Npc npc = EntityManager.getNpc(roadPoint[0].getData());
								if(npc != null){
									setEventData(1, npc, null);
								}
							}
							break;
						}
					}
				}
			}
		}
		findRoad(MapEx.getInstance().m_ID, to.x, to.y, false);
	}

	public boolean findRoad(int mapID, int tX, int tY, boolean packet) {
		int curMapID = MapEx.getInstance().m_ID;
		if(isDead(true)) return false;
		// Maps count as the same when their IDs divided by 100 are equal, so 1203 and 1250 match;
		// other maps are refused.
		if((curMapID / 100) == (mapID / 100))
		{
			// A pending follow event (type 3) is released because the new target replaces
			// following.
			if(m_eventWillToDo == 3){
				freeEventData(3);
			}
			m_maxSize = super.setTarget((byte)tX, (byte)tY, (byte)-1, null, packet);
			// Success means path nodes were produced or an async search is still pending.
			if(m_maxSize > 0 || this.getAsyncAstarFinding()){
				return true;
			}else CtrlManager.MessageBox(Const.other_str[76]);//没有找到目标可走路径
		}
		else
		{
			CtrlManager.MessageBox(Const.other_str[369]);//未知的地下城不可自动寻路
		}
		return false;
	}
	protected void unFindRoad() {
		super.unFindRoad();
		CtrlManager.MessageBox(Const.other_str[117]);
	}
	
	public void autoFindRoadCtrl()
	{
		// The head leg is removed only when walking it starts; a failure drops the whole route and
		// hides the tip, and an empty queue is set to null.
		if(m_autoFindRoad == null) return;
		int autoFindRoadSize = m_autoFindRoad.size();
		if(autoFindRoadSize == 0){
			m_autoFindRoad = null;
			return;
		}
		MyDataType[] roadData = (MyDataType[])m_autoFindRoad.elementAt(0);
		findRoad(roadData[0].getData(), roadData[1].getData(), roadData[2].getData(), true);
		if(vecFindRoad == null && !this.getAsyncAstarFinding()){
			CtrlManager.MessageBox(Const.other_str[77]);//多点寻路失败
			m_autoFindRoad = null;
			GameScreen.getInstance().FindRoadTip(false);
		}else{
			m_autoFindCurPoint = roadData;
			m_autoFindRoad.removeElementAt(0);
			GameScreen.getInstance().FindRoadTip(true);
		}
	}
	
	/**
	 * Returns true when dead or when the request went to the server for another map, and false
	 * when walked locally. closeID 0 closes all screens, a positive value closes that control, and
	 * a negative value closes nothing.
	 */
	public boolean isAutoFindRoad(int mapID, int x, int y, int closeID){
		boolean otherMap = true;
		if(isDead(true)) return true;
		if((mapID / 100) != (MapEx.getInstance().m_ID / 100))
		{
			// 跨地图寻路交由服务器处理
			MyGameCanvas.setConnectNowTime(true, false);
			// Packet 1145 with subtype 0 asks the server to route to map, x, y; the connect timer
			// is set first.
			PacketProcess.getInstance().createPacket(1145, new MyByte((byte)0), new MyInteger(mapID), new MyByte((byte)x), new MyByte((byte)y));
		}
		else
		{
			if(this.findRoad(mapID, x, y, true)){
				GameScreen.getInstance().FindRoadTip(true);
				BattleBusiness.cycleSkillBreak(this, Const.KEY_VALUE[2]);
			}
			otherMap = false;
		}
		if(closeID == 0){
			CtrlManager.closeAllScreen(0);
		}else if(closeID > 0){
			CtrlManager.closeCtrl(closeID);
		}
		return otherMap;
	}
	
	protected void Auto()
	{
		AutoMove(-1);
	}
	
	public boolean AutoMove(int blockType)
    {
    	// Death stops walking without cancelling through the failure message path and drops any
    	// remaining route.
    	if(isDead(false) == true) {
    		removeFindPathVec(false);
    		m_autoFindRoad = null;
    		return false;
    	}
    	boolean retValue = super.AutoMove(blockType);
    	if(retValue == true){
    		UpdateFindRoadTip();
    	}
    	return retValue;
    }
	 
	/**
	 * Runs when the current path ends. With no legs left it shows the not-found message if the tip
	 * was visible and hides the tip.
	 */
	public void removeFindRoadData()
	{
		super.removeFindRoadData();
		m_maxSize = 0;
		int autoSize = 0;
		if(m_autoFindRoad != null) autoSize = m_autoFindRoad.size();
		if(autoSize == 0){
			if(GameScreen.getInstance().isHaveFindRoadTip()){
				CtrlManager.MessageBox(Const.other_str[76]);//没有找到目标可走路径
			}
			GameScreen.getInstance().FindRoadTip(false);
		}
		m_TouchFlag = false;
		if(autoSize > 0){
			// Legs remain but the walk continues only when the character stands exactly on the
			// current leg's end in the same map group; otherwise the route is dropped.
			if(m_autoFindCurPoint == null || 
					(MapEx.getInstance().m_ID / 100) != (m_autoFindCurPoint[0].getData() / 100) || 
					m_ucmapX != m_autoFindCurPoint[1].getData() || 
					m_ucmapY != m_autoFindCurPoint[2].getData()){
				m_autoFindCurPoint = null;
				m_autoFindRoad = null;
			}else{
				// A leg flagged 1 ends at a map change, so packet 1145 with subtype 3 sends the
				// next leg's map ID to the server.
				if(m_autoFindCurPoint[3].getData() == 1){
					MyDataType[] roadData = (MyDataType[])m_autoFindRoad.elementAt(0);
					PacketProcess.getInstance().createPacket(1145, new MyByte((byte)3), (MyInteger)roadData[0]);
					MyGameCanvas.setConnectNowTime(true, false);
				}
			}
		}else if(m_autoFindRoad != null){
			// An empty but non-null route means the route finished. The stored NPC gets event type
			// 1 when its camp relationship is positive and a talk otherwise, and then the route is
			// cleared.
			if(m_autoFindRoadNPC != 0){
				Npc npc = EntityManager.getNpc(m_autoFindRoadNPC);
				if(npc != null){
					if(npc.getCampRelationShip() > 0){
						EntityManager.s_pUser.setEventData(1, npc, null);
					}else{
						MapEx.gotoTalkNpc(npc, null);
					}
					m_autoFindRoadNPC = 0;
					m_autoFindRoad = null;
		        }
			}
		}
	}
	
	public boolean removeFindPathVec(boolean cancelAutoRoad)
	{
		// Nothing is reset unless the superclass removed a path; cancelAutoRoad also drops the
		// remaining legs with the multi-point failure message.
		if(!super.removeFindPathVec(cancelAutoRoad)) return false;
		m_maxSize = 0;
		m_autoFindCurPoint = null;
		if(cancelAutoRoad){
			if(GameScreen.getInstance().isHaveFindRoadTip()){
				CtrlManager.MessageBox(Const.other_str[77]);//多点寻路失败
			}
			m_autoFindRoad = null;
		}
		GameScreen.getInstance().FindRoadTip(false);
		m_TouchFlag = false;
		return true;
	}
	
	 protected boolean isFollowJumpToDestination(MapObject jumpObject){
		// While following (event 3) a leader who jumps outside the area check, the character is
		// placed beside the leader if a free spot is found, or else on the leader's tile, and the
		// move is sent to the server.
		if(m_eventWillToDo == 3 && !MapEx.getInstance().checkArea(jumpObject.m_ucmapX, jumpObject.m_ucmapY, 0, 0)){
			if(OtherPlayer.getNewPositionFollowTeamLeader(m_FlightBlock, jumpObject.m_ucmapX, jumpObject.m_ucmapY, jumpObject.direct, 0, getEventRange())){
				this.setMapPosition(OtherPlayer.followX, OtherPlayer.followY);
			}else{
				this.setMapPosition(jumpObject.m_ucmapX, jumpObject.m_ucmapY);
	   		}
			Engine.packetUserWalk(this);
			return true;
		}
		return false;
	}
	
	 public void UpdateFindRoadTip() {
    	 Grid g = (Grid) GameScreen.getInstance().getCtrl(GameScreen.UID_GS_GD13);
    	 if(g != null && g.isVisible()){
    		 Button b = (Button) g.getGridObj(1);
    		 int wC = m_maxSize;
    		 // Progress is the walked share of m_maxSize in percent, times 10: 40 nodes with 10
    		 // left gives (30*100/40)*10 = 750. vecFindRoad must be non-null here.
    		 b.m_SaveVal = (wC - vecFindRoad.size()) * 100 / wC * 10;
    	 }
		}
	/**
	 * Event 6 always blocks touch. An auto route with the tip visible allows it. Otherwise touch
	 * is allowed with no path, while following, or when m_TouchFlag is set.
	 */
	public boolean isCanTouch(boolean autoRoad) {
		if(m_eventWillToDo == 6){
			return false;
		}else if(autoRoad && GameScreen.getInstance().isHaveFindRoadTip()){
			return true;
		}
		return vecFindRoad == null || m_eventWillToDo == 3 || m_TouchFlag;
	}
	public void freeBattleData(boolean over) {
		super.freeBattleData(over);
        // Prepare data and casting skills are released only when the battle is over.
        if(!over) return;
        freePrepareData(0);
        BattleBusiness.freeCastingSkill(this);
	}
	public int isInBattleAction(int actionIndex) {
		if (this.isBattleATKAction())
	    {
	        // 统计当前及排队中的攻击动作剩余帧数，不足时将新动作加入队列延迟执行
	        int nActionSpaceTotal = (this.getCurActionLen() - this.pBody.getCurActionFrame()) - 1;
	        int i=0;
	        for (i = m_battleATKVec.size() - 1; i >= 0; --i) {
	        	int nDataBox = ((MyInteger)m_battleATKVec.elementAt(i)).nData;
	        	int knockLen = nDataBox / 10000;
	        	int actionIdx = getActionIndex(nDataBox % 10000);
	        	nActionSpaceTotal += this.pBody.getActionLen(actionIdx) - knockLen;
			}
	        int needSpace = this.pBody.getActionLen(this.getActionIndex(actionIndex));
	        if((nActionSpaceTotal < needSpace) && !this.isDead(false)){
	        	m_battleATKVec.addElement(new MyInteger(nActionSpaceTotal * 10000 + actionIndex));
	        }
	        return this.getActionEffectBegin(actionIndex);
	    }
		// -1 when no attack action is playing.
		return -1;
	}
	/**
	 * Checks run in order (death, effect mode 4, seal, consumption, weapon) and the first failure
	 * returns false, showing a message when isMsg is true.
	 */
	public boolean skillConsumeJudgeFirst(MyDataType[] skillflag, boolean isMsg) {
		if(isDead(isMsg)){
			return false;
		}
		if(checkEffectMode(4)){
			if(isMsg)BattleBusiness.battleMessage(Const.other_str[71]);//使用技能时角色受到影响
			return false;
		}
		if(!BattleBusiness.isSkillHaveSeal(skillflag, isMsg)){
			return false;
		}
		if(!BattleBusiness.isSkillConsume(this, skillflag, isMsg)){
			return false;
		}
		if(!BattleBusiness.isSkillWeapon(this.m_equipType, skillflag, isMsg)){
			return false;
		}
		return true;
	}
	
	public boolean skillConsumeJudge(MyDataType[] skillflag, boolean isMsg) {
		if(!skillConsumeJudgeFirst(skillflag, isMsg))	return false;
		// Target type 5, or having no focused object, skips the target-type and range checks.
		if( (BattleBusiness.getSkillTargetType(skillflag) != 5) && m_focusMapObject != null){
			if(!BattleBusiness.checkSkillTargetType(skillflag, m_focusMapObject, isMsg)) return false;
			if(!MapEx.IsValidDistance(m_focusMapObject, EntityManager.s_pUser, BattleBusiness.getUseSkillRange(skillflag))){
				if(isMsg)BattleBusiness.battleMessage(Const.other_str[15]);//超过攻击范围
				return false;
			}
		}
		return true;
	}
	
	public void setUserLifeOrManaMode(int detailV, int v){
    	// Only a negative detail value turns effect mode v on; other values change nothing.
    	if(detailV < 0){
			setEffectMode(v, true);
		}
	}
	
	public boolean setBattlePrepareData(MapObject skillTarget, int skill, int skillID, int skillSpaceTime, MyDataType[] skillflag) {
		// Missing skill data is looked up among learned skills; an unknown skill fails before the
		// superclass is reached.
		if(skillflag == null){
			skillflag = EntityManager.getSkillData(skill, EntityManager.m_skillLearnLook);
			if(skillflag == null) return false;
		}
		return super.setBattlePrepareData(skillTarget, skill, skillID, skillSpaceTime, skillflag);
	}
	protected MapObject getPrepareTarget() {
		// Event 5 forces target type 1 and uses the event object; type 2 defers to the superclass;
		// otherwise the focused object is the target.
		if(m_eventWillToDo == 5){
			m_prepareTargetType = 1;
			return m_eventObject;
		}
		if(m_prepareTargetType == 2){
			return super.getPrepareTarget();
		}
		return m_focusMapObject;
	}
	
	public ISpriteEx getPrepareEffect() {
		// Event 5 uses the cycle skill effect in place of the default prepare effect.
		if(m_eventWillToDo == 5){
			return BattleBusiness.m_cycleSkillEffect;
		}
		return super.getPrepareEffect();
	}
	public static void add_PK_Player(int PKplayer, OtherPlayer op) {
		// ID 0 is ignored and the first entry for an ID is kept; a null op defaults to the local
		// user.
		if(PKplayer == 0) return;
		if(m_TeamPK_EnemyPerson.get(PKplayer) == null){
			if(op == null) op = EntityManager.s_pUser;
			m_TeamPK_EnemyPerson.add(PKplayer, op);
		}
	}
	
}
