package work.mainjt;
import base.utils.MyByte;
import base.utils.MyDataType;
import base.utils.MyInteger;
import base.utils.MyLong;
import base.utils.MyShort;
import base.utils.Utils;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import work.api.Const;
import work.api.ImagePointer;
import work.gameobj.Entity;
import work.gameobj.EntityManager;
import work.gameobj.MapEx;
import work.gameobj.MapObject;
import work.gameobj.MapTile;
import work.gameobj.Npc;
import work.ui.CtrlManager;
import work.ui.CustomScreen;

public class Business
{
	public Vector data;
	public Engine m_Engine;
	public BusinessOne m_BusinessOne;
	public BusinessTwo m_BusinessTwo;
	public boolean currMapWndCtrl(CustomScreen cs, short keyValue, short direction)
	{
		MapObject findRemarkObj = (MapObject)cs._getVarAt(0);
		int drawType = cs.getVarAt(1).getData();
		Entity remarkOldObj = (Entity) cs._getVarAt(2);
		int value = MapEx.cellWidth;
		if (drawType == 0)
		{
			// Mode 0 moves the cursor two cells per key press; other modes move it one.
			value = value*2;
		}
		findRemarkObj.move((short)direction, true, true, value, value);
		
		// The back position records the last cell, so the follower and the window position update
		// only when the cursor enters a new cell.
		if (findRemarkObj.m_ucBackMapX != findRemarkObj.m_ucmapX
			|| findRemarkObj.m_ucBackMapY != findRemarkObj.m_ucmapY)
		{					
			findRemarkObj.m_ucBackMapX = findRemarkObj.m_ucmapX;
			findRemarkObj.m_ucBackMapY = findRemarkObj.m_ucmapY;
			
			// npc跟随移动
			if (remarkOldObj != null)
			{
				remarkOldObj.m_ucmapX = findRemarkObj.m_ucmapX;
				remarkOldObj.m_ucmapY = findRemarkObj.m_ucmapY;
				// Objects of type 32 get only their cell updated. Other types are cast to Npc and
				// also get pixel coordinates.
				if (remarkOldObj.m_ObjType != 32)
				{
					((Npc)remarkOldObj).m_Left = findRemarkObj.m_ucmapX*MapEx.cellWidth;
					((Npc)remarkOldObj).m_Top = findRemarkObj.m_ucmapY*MapEx.cellHeight;
				}
			}
			
			currMapWndSetPosition(cs, findRemarkObj);
		}
		
		// 查找路径
		if (drawType == 0)
		{
			if (keyValue == Const.KEY_VALUE[1] || keyValue == Const.KEY_VALUE[6])
			{
				EntityManager.s_pUser.findRoadCtrl(findRemarkObj.m_ucmapX, findRemarkObj.m_ucmapY,
						true, null);
				if (EntityManager.s_pUser.vecFindRoad != null)
				{
					CtrlManager.closeCtrl(48);
					GameScreen.getInstance().FindRoadTip(true);
				}
				return true;
			}
			else if (keyValue == Const.KEY_VALUE[0])
			{
				CtrlManager.closeCtrl(48);
			}
		}
		else if (drawType == 1)
		{
			MyDataType[] map_remark_obj = (MyDataType[])cs._getVarAt(3);
			// Var 3 null means nothing has been chosen yet. An empty array, set by the remove menu
			// entry, means remove mode.
			if (keyValue == Const.KEY_VALUE[1]
			  || (map_remark_obj == null && keyValue == Const.KEY_VALUE[6]))
			{
				if (remarkOldObj == null)
				{
					if (map_remark_obj == null)
					{
						Engine.createMenu(
								new String[] {
									"添加", "拆除", 
								}
								, cs);
					}
					else
					{
						Npc npc = EntityManager.getNpc(findRemarkObj.m_ucmapX, 
								findRemarkObj.m_ucmapY);
						// Cells are sent as x*1000+y, so cell (12,34) becomes 12034. This relies
						// on y staying below 1000.
						PacketProcess.getInstance().createPacket(1312,
								new MyShort((short)5), new MyByte((byte)1), new MyInteger(npc == null? 6: 0), 
									new MyInteger(findRemarkObj.m_ucmapX*1000 + findRemarkObj.m_ucmapY));
					}
				}
				else
				{
					PacketProcess.getInstance().createPacket(1312,
							new MyShort((short)4), new MyByte((byte)1), map_remark_obj[3], 
								new MyInteger(findRemarkObj.m_ucmapX*1000 + findRemarkObj.m_ucmapY),
								cs.getVarAt(4),
								new MyInteger(EntityManager.s_pUser.m_ucmapX*1000 + 
										EntityManager.s_pUser.m_ucmapY));
				}
			}
			else if (keyValue == Const.KEY_VALUE[6])
			{
				if (remarkOldObj != null)
				{
					// Flips var 4 between 0 and 1. It is reset to 0 whenever an item is chosen.
					int status = 1 - cs.getVarAt(4).getData();
					cs.getVarAt(4).setType(status);
					if (remarkOldObj.m_ObjType == 64)
					{
						((Npc)remarkOldObj).pBody.setActionCoutiune(2,
								(status == 1? true: false));
					}
				}
			}
			else if (keyValue == Const.KEY_VALUE[0])
			{
				if (map_remark_obj == null)
				{
					CtrlManager.closeCtrl(48);
				}
				else
				{
					// When an item is chosen, back only drops the preview and the selection
					// instead of closing the window.
					cs.setVarAt(2, null);
					cs.setVarAt(3, null);
					cs.disactiveCtrl(48006);
				}
			}
		}
		return false;
	}
	
	public void currMapWnd_Menu(CustomScreen cs)
	{
		String str = m_Engine.getMenuSelStr(10);
		if (str.equals("添加"))
		{
			m_BusinessOne._createBag(7864320, cs, 0, null, -1);
		}
		else if (str.equals("拆除"))
		{
			cs.setVarAt(3, new MyDataType[0]);
		}
	}
	
	public void currMapWnd_BagMenu(CustomScreen cs)
	{		
		CustomScreen bag_cs = CtrlManager.QueryCustomScreen(93);
		
		String str = CustomScreen.getListCurStr(bag_cs, 93006);
		
		MyDataType map_remark_obj[] = (MyDataType[])m_BusinessOne.get_bag_obj(true);
		int dataidx = map_remark_obj[1].getData();
		MapObject findRemarkObj = (MapObject)cs._getVarAt(0);
		if (str.equals("建筑"))
		{
			Npc npc = new Npc(dataidx);
			npc.m_ucmapX = findRemarkObj.m_ucmapX;
			npc.m_ucmapY = findRemarkObj.m_ucmapY;
			
			npc.m_Left = npc.m_ucmapX*MapEx.cellWidth;
			npc.m_Top = npc.m_ucmapY*MapEx.cellHeight;
			
			// One data index drives both previews. For example, 123456 gives action 56 for a
			// building and tile attribute 456 otherwise.
			npc.updateAction(dataidx%100);
			cs.setVarAt(2, npc);
		}
		else
		{
			MapTile tile = new MapTile();
			tile.updateAttr(dataidx%1000, (byte)1, (byte)1);
			tile.m_ucmapX = findRemarkObj.m_ucmapX;
			tile.m_ucmapY = findRemarkObj.m_ucmapY;
			cs.setVarAt(2, tile);
		}
		cs.setVarAt(3, map_remark_obj);
		cs.getVarAt(4).setType(0);
		cs.activeCtrl(48006);
	}
	
	// 世界地图
	public void openWorldMapWnd(CustomScreen cs)
	{
		// When there is no city list yet, both lists are requested and the window is closed
		// instead of shown.
		if (EntityManager.m_worldMapVec.size() == 0)
		{
			PacketProcess.getInstance().createPacket(1578,
					new MyByte((byte)3));
			PacketProcess.getInstance().createPacket(1578,
					new MyByte((byte)4));
			
			EntityManager.m_worldMapData.clear();
			MyGameCanvas.setConnectNowTime(true, false);
			CtrlManager.closeCtrl(84);
		}
		else
		{
			if (cs == null)
			{
				cs = CtrlManager.openCtrl(84);
			}
			
			cs.titleCtrl(Const.text_str[39]);
			cs.setVarAt(0, new ImagePointer(40023));
			cs.setVarAt(1, null);
			
			boolean bfind = false;
			cs.setVarAt(2, new ImagePointer(4651010, 0));
			cs.setVarAt(3, new MyInteger(0));
			cs.setVarAt(4, new MyInteger(0));
			cs.setVarAt(5, new MyLong(System.currentTimeMillis()));
			
			int mapid = MapEx.getInstance().m_ID;
			MyDataType[] myData;
			MyDataType[] curMinData = null;
			// Focuses the last entry whose sub-map list holds a map in the same hundred as the
			// current map id. If there is none, it focuses the entry with the smallest id (element
			// 2).
			for(int i = EntityManager.m_worldMapVec.size()-1; i >= 0; i--)
			{
				myData = (MyDataType[])EntityManager.m_worldMapVec.elementAt(i);
				Vector vec = (Vector)EntityManager.m_worldMapData.get(myData[2].getData());
				if (vec != null)
				{
					for(int kk = vec.size()-1; kk >= 0; kk--)
					{
						MyDataType[] myNewData = (MyDataType[])vec.elementAt(kk);
						if (mapid/100 == myNewData[0].getData()/100)
						{
							bfind = true;
							worldMapSaveFocus(cs, myData);
							break;
						}
					}
					if (bfind) break;
				}
				
				if (curMinData == null 
					|| myData[2].getData() < curMinData[2].getData())
				{
					curMinData = myData;
				} 
			}
			
			if (!bfind) worldMapSaveFocus(cs, curMinData);
		}
	}
	
	public boolean updateWorldMapWnd(CustomScreen cs, int direction)
	{
		if (EntityManager.m_worldMapVec.size() == 0) return false;
		
		if (Utils.isDirectClick(direction))
		{
			Vector vec = new Vector();
			Vector vec2 = new Vector();
			MyDataType[] myData = (MyDataType[])cs._getVarAt(1);


			// x1<=x0 直接考虑左边   x1>=x0 直接考虑右边 x1<=y0直接考虑上边
			int absflag = direction%2 * 2 + 1;
			// 横(true)or竖(false)
			int direct1 = Math.abs((direction+1) /2);
			int direct2 = (direct1+1) % 2;
			for(int i = 0; i < EntityManager.m_worldMapVec.size(); i++)
			{
				myData = (MyDataType[])EntityManager.m_worldMapVec.elementAt(i);
				int v1 = myData[direct2].getData()-((MyDataType[])cs._getVarAt(1))[direct2].getData();
				if ( v1*absflag > 0 )
				{
					// A candidate goes to vec when its distance along the chosen axis, times
					// absflag, is at least its sideways offset. The rest of that half-plane goes
					// to vec2, which is searched only when vec yields nothing.
					if (v1*absflag >= Math.abs(myData[direct1].getData()
						-((MyDataType[])cs._getVarAt(1))[direct1].getData())) 
					{
						// 直接提取是同一个对象问题
						if (!((MyDataType[])cs._getVarAt(1)).equals(myData))
						{
							vec.addElement(myData);
						}
					}		
					else 
						vec2.addElement(myData);
				}
			}
			myData = getNearCity(cs, vec, (MyDataType[])cs._getVarAt(1));
			if (myData == null) myData = getNearCity(cs, vec2, (MyDataType[])cs._getVarAt(1));
			if (myData != null) worldMapSaveFocus(cs, myData);
			
			return true;
		}
		return false;
	}
	
	public boolean updateWorldMapWnd(CustomScreen cs, int x, int y)
	{
		if (EntityManager.m_worldMapVec.size() == 0) return false;
		
		if (MyGameCanvas.isPointerInWnd(x, y))
		{
			// Vars 3 and 4 hold the map draw offset, so this turns the touch point into map
			// coordinates. A city counts as hit only within 30 pixels on each axis.
			int playerX = x - cs.getVarAt(3).getData();
			int playerY = y - cs.getVarAt(4).getData();
			MyDataType[] myData = new MyDataType[]{ new MyShort((short)playerX),
					new MyShort((short)(playerY)), null, null };
			
			myData = getNearCity(cs, EntityManager.m_worldMapVec, myData);
			
			if (myData != null && Math.abs(myData[0].getData()-playerX) < 30
					&& Math.abs(myData[1].getData()-playerY) < 30)
			{
				// This is a reference comparison: tapping the already focused city opens it, while
				// tapping another city only moves the focus.
				if (myData.equals((MyDataType[])cs._getVarAt(1)))
				{
					worldMapWndLeftCtrl(cs);
				}
				else worldMapSaveFocus(cs, myData);
			}
			return true;
		}
		return false;
	}
	
	// 拥有最近城市（取得位置最近和角度最小的城市）搜索vector数据源.数据结构（x,y,编号,名字(不使用为null)）
	public static MyDataType[] getNearCity(CustomScreen cs, Vector vec,
			MyDataType[] curCenterPoint)
	{
		MyDataType[] myData = null;
		int bufAddr = -1;
		// Entries with dx+dy above 999 are never picked, so an empty vector, or one holding only
		// such entries, returns null.
		int minDxyValue = 999;
		int minAbsDxyValue = 999;
		int absJaoValue = 999;
		for(int i = 0; i < vec.size(); i++)
		{
			myData = (MyDataType[])vec.elementAt(i);
			int dx = Math.abs(myData[0].getData()-curCenterPoint[0].getData());
			int dy = Math.abs(myData[1].getData()-curCenterPoint[1].getData());
			// Picks the smallest dx+dy. On a tie, the one with the smaller |dx-dy| wins, and
			// because both tests use <=, a later entry wins a full tie. For example, from
			// (100,100) the city (130,110) gives 40 and 20, while (120,120) gives 40 and 0, so
			// (120,120) is chosen.
			if (dx + dy <= minDxyValue)
			{
				if ((dx + dy != minDxyValue) 
						|| (Math.abs(dx - dy) <= minAbsDxyValue))
				{
					absJaoValue = dx - dy;
					minAbsDxyValue = Math.abs(absJaoValue);
					bufAddr = i;
					minDxyValue = dx + dy;
				}
			}
		}
		if (bufAddr != -1) return ((MyDataType[])vec.elementAt(bufAddr));
		return null;
	}
	
	/**
	 *  @param nearCity 现在所在定位城市;null 时不定位，地图从原点显示
	 */
	private void worldMapSaveFocus(CustomScreen cs, MyDataType[] nearCity)
	{
		ImagePointer iPoint = (ImagePointer)cs._getVarAt(0);
		int startx = 0;
		int starty = 0;
		if (nearCity == null)
		{
			m_BusinessTwo.setTipVisble(0);
		}
		else
		{
			int imgwsize = iPoint.m_imgw;
			int imghsize = iPoint.getImageHeight();
			if (imgwsize > MyGameCanvas.cw)
			{
				// Centres the city when the image is wider than the screen, then clamps so no gap
				// shows. With cw 240 and width 600, x 50 gives 70, clamped to 0, and x 580 gives
				// -460, clamped to -360. A narrower image is simply centred, and one of equal
				// width stays at 0.
				startx = (MyGameCanvas.cw>>1)-nearCity[0].getData();
				if (startx > 0) startx = 0;
				else if (startx+imgwsize < MyGameCanvas.cw) 
					startx = MyGameCanvas.cw-imgwsize;
			}
			else if (imgwsize < MyGameCanvas.cw)
			{
				startx = (MyGameCanvas.cw - imgwsize)>>1;
			}
			
			if (imghsize > MyGameCanvas.ch)
			{
				starty = (MyGameCanvas.ch>>1)-nearCity[1].getData();
				if (starty > 0) starty = 0;
				else if (starty+imghsize < MyGameCanvas.ch) 
					starty = MyGameCanvas.ch - imghsize;
			}
			else if (imghsize < MyGameCanvas.ch)
			{
				starty = (MyGameCanvas.ch - imghsize)>>1;
			}
			
			String cstr = nearCity[3].toString();
			// A city with an empty name shows no tip. Otherwise the tip sits 10 pixels right of
			// the city and one font height above it.
			if (cstr.equals("")) m_BusinessTwo.setTipVisble(0);
			else
			{
				m_BusinessTwo.getTipInFo(cs.id, nearCity[0].getData()+
						startx + 10, nearCity[1].getData()+starty-Const.m_FontHeight,  
						new String[]{cstr});
				m_BusinessTwo.setTipVisble(cs.id);
			}
		}
		
		// drawWorldMap and the pointer handler read vars 3 and 4 back, so they must match the
		// focus saved here.
		cs.setVarAt(1, nearCity);
		cs.getVarAt(3).setType(startx);
		cs.getVarAt(4).setType(starty);
	}
	
	// 左键：打开所选城市的窗口
	public void worldMapWndLeftCtrl(CustomScreen cs)
	{
		if (EntityManager.m_worldMapVec.size() == 0) return;
		
		MyDataType myData[] = (MyDataType[])cs._getVarAt(1);
		CustomScreen mail_cs = m_BusinessTwo.openMailReceWnd(null, 6, myData[2].getData());
		mail_cs.titleCtrl(myData[3].toString());
	}
	
	public static void drawWorldMap(Graphics g, CustomScreen cs)
	{
		if (cs._getVarAt(0) == null) return;

		Utils.drawRectBox(g, 0, 0, MyGameCanvas.cw, MyGameCanvas.ch, Const.COLOR_WNDBK);
		int startx = cs.getVarAt(3).getData(), starty = cs.getVarAt(4).getData();
		
		MyDataType[] myData = (MyDataType[])cs._getVarAt(1);
		
		ImagePointer iPoint = (ImagePointer)cs._getVarAt(0);
		iPoint.draw(g, startx, starty, 0);
		// 画星星
		iPoint = (ImagePointer)cs._getVarAt(2);
		MyDataType myDat[];
		for(int i = EntityManager.m_worldMapVec.size()-1; i >= 0; i--)
		{
			myDat = (MyDataType[])EntityManager.m_worldMapVec.elementAt(i);
			// The focused city is matched by coordinates, not by reference.
			if (myDat[0].getData() == myData[0].getData()
					&& myDat[1].getData() == myData[1].getData())
			{
				// The focused star shows frame 1 during the second half of every second counted
				// from the window opening (var 5). Frame 0 is restored afterwards so the other
				// stars draw normally.
				if ((System.currentTimeMillis() - ((MyLong)cs.getVarAt(5)).lData) % 1000 > 500)
				{
					iPoint.setIndex(1);
				}
				iPoint.draw(g, myDat[0].getData()+startx, myDat[1].getData()+starty, 0);
				iPoint.setIndex(0);
				BusinessTwo.getBusiness().wndTipDraw(g, cs);
			}
			else iPoint.draw(g, myDat[0].getData()+startx, myDat[1].getData()+starty, 0);
		}
		
		Utils.draw_Left_Right_Soft(g, 0, 0, MyGameCanvas.cw, MyGameCanvas.ch);
		
	}
	
	/**
	 * 公式学习
	 * @param itemid
	 */
	public CustomScreen openFormulaWnd(CustomScreen cs, int itemid, int type)
	{
		if (cs == null)
		{
			cs = CtrlManager.openCtrl(56);	
		}
		cs.getVarAt(0).setType(itemid);
		cs.initPageData(56003, 1521,
				getFoumulaMsgAction(itemid), cs.getVarAt(1).getData(),
				new MyDataType[]{new MyInteger(type)});
		cs.notifyFlushPage(0);
		return cs;
	}
	
	public void formulaStudyMenuCommand(CustomScreen cs)
	{
		int selectPos = m_Engine.getMenuSelIndex(10);
		// Menu entry 0 sends the learn request, and entry 1 opens the make window.
		if (selectPos == 0)
		{
			PacketProcess.getInstance().createPacket(1521,
					new MyShort((short)1),
					new MyInteger(CustomScreen.getScreenBase(cs, 56003,
							1000).upID));
			MyGameCanvas.setConnectNowTime(true, false);
		}
		else if (selectPos == 1)
		{
			madeEquipInit(null, cs.getVarAt(0).getData(),
					new MyInteger(CustomScreen.getScreenBase(cs, 56003,
					1000).upID), cs.getPageData(1003),
					null);
		}
	}
	
	public void formulaStudyLeftCtrl(CustomScreen cs)
	{
		if (cs.getfocusedID() == 56003)
		{
			int formulaIndex = cs.getVarAt(0).getData();
			// Only these two formulas show the learn menu; all others go straight to the make
			// window.
			if (formulaIndex != 2803
					&& formulaIndex != 2815)
			{
				madeEquipInit(null, cs.getVarAt(0).getData(),
						new MyInteger(CustomScreen.getScreenBase(cs, 56003,
								1000).upID), cs.getPageData(1003),
						null);
			}
			else
			{
				Engine.createMenu(
						new String[] {
							"学习", Const.button_str[2],
						}, cs);
			}
		}
	}
	
	public void madeEquipInit(CustomScreen cs, int itemid,
			MyDataType uid,
			MyDataType value1, MyDataType value2)
	{
		if (cs == null)
		{
			cs = CtrlManager.openCtrl(57);
		}		
		int type = 0;
		cs.getVarAt(0).setType(itemid);
		
		// 传给 _madeEquip_createPack 的值，部分物品改为 0
		MyDataType packValue = value1;
		switch(itemid)
		{
		case 100:
		case 101:
			cs.disactiveCtrl(57005);
			cs.disactiveCtrl(57006);
			cs.disactiveCtrl(57007);
			cs.disactiveCtrl(57008);
			if (itemid == 101)
			{
				cs.disactiveCtrl(57003);
				cs.disactiveCtrl(57020);
			}
			type = 2;
			break;
			
		// Falls through on purpose so that 2804 also gets the handling of the 2805 group.
		case 2804:
			cs.activeCtrl(57024, false);
			// 继续执行下面的处理
		case 2805:
		case 2806:
		case 2812:
		case 2856:
		case 2857:
		case 2906:
			cs.disactiveCtrl(57007);
			cs.disactiveCtrl(57008);
			// 57040 and 57041 are activated only when uid/1000 lies outside this range. For
			// example, uid 325000123 gives 325000, which is inside, so they are left untouched.
			if (uid.getData()/1000 < 320001
			 || uid.getData()/1000 > 339999)
			{
				cs.activeCtrl(57041, false);
				cs.activeCtrl(57040, false);
			}
			break;
			
		case 2803:
		case 2815:
		case 2905:
			cs.disactiveCtrl(57007);
			cs.disactiveCtrl(57008);
			cs.disactiveCtrl(57020);
			if (uid.getData()/1000 < 320001
			 || uid.getData()/1000 > 329999)
			{
				cs.activeCtrl(57041, false);
				cs.activeCtrl(57040, false);
			}
			break;
			
		case 2847:
			cs.activeCtrl(57009, false);
			cs.activeCtrl(57010, false);
			type = 1;
			break;
			
		case 2877:
			cs.disactiveCtrl(57007);
			cs.disactiveCtrl(57008);
			cs.activeCtrl(57022, false);
			type = 1;
			break;
			
		case 2827:
			cs.disactiveCtrl(57008);
			cs.activeCtrl(57021, false);
			type = 1;
			break;
			
		case 2883:
			cs.disactiveCtrl(57005);
			cs.disactiveCtrl(57006);
			cs.disactiveCtrl(57007);
			cs.disactiveCtrl(57008);
			cs.disactiveCtrl(57020);
			type = 1;
			break;
			
		case 2823:
		case 2824:
		case 2825:
		case 2826:
		case 2852:
		case 2870:
		case 2872:
		case 2881:
		case 2882:
			type = 1;
			break;
			
		case 2846:
			cs.activeCtrl(57022, false);
			packValue = new MyInteger(0);
			type = 4;
			break;
			
		case 2871:
		case 2878:
			cs.disactiveCtrl(57005);
			cs.disactiveCtrl(57006);
			cs.disactiveCtrl(57007);
			cs.disactiveCtrl(57008);
			cs.activeCtrl(57031, false);
			packValue = new MyInteger(0);
			type = 3;
			break;
		}
		
		// Var 2 keeps the type chosen above; ids not listed keep 0.
		cs.getVarAt(2).setType(type);
		cs.setWndCtrlPos(57040);
		_madeEquip_createPack(cs, itemid, uid, packValue, value2);
	}
}
