package work.mainjt;

import base.draw.ISpriteEx;
import base.utils.MyBoolean;
import base.utils.MyByte;
import base.utils.MyDataType;
import base.utils.MyInteger;
import base.utils.MyLong;
import base.utils.MyShort;
import base.utils.MyString;
import java.util.Vector;
import work.api.ImagePointer;
import work.gameobj.EntityManager;
import work.gameobj.MapEx;
import work.ui.CtrlManager;
import work.ui.CustomScreen;
import work.ui.Grid;

public class Business {
	/** 门派界面的数据 */
	public    Vector data;
	public Vector dataIntdeID;
	
	/** 寻路坐标链 */
	public    Vector m_mapFindRoadStringListVec = null;
	
	/** 业务一业务对象 */
	public BusinessOne  m_BusinessOne;
	public BusinessTwo  m_BusinessTwo;
	
	/**
	 * Returns the squared distance without a square root, so callers must compare it with squared
	 * thresholds; for example, (3, 4) gives 25. Coordinates above about 46340 overflow int.
	 */
	private int getDistance(int in_map_x, int in_map_y){
		return in_map_x*in_map_x + in_map_y*in_map_y;
	}
	
	public Vector calendarTaskNpcVector;

	/** 初始化界面时的操作 */
	public void businessOnInit(int nScreenID, CustomScreen screen){
		switch (nScreenID) {
		
		case 1: //  1 进入游戏
			screen.setVarAt(0, new MyBoolean(false)); // 是否已停留
			screen.setVarAt(1, new MyLong(0L));// 上次移动的点坐标
			screen.setVarAt(2, null);	// 寻路链
			screen.setVarAt(3, new MyInteger(0)); // 是否正在寻路到等级最高
			screen.setVarAt(4, new MyLong(0L));	// 10000后的下次点坐标
			screen.setVarAt(5, new MyInteger(0)); // 提示信息弹出时间
			screen.setVarAt(6, new MyInteger(0));	// 角色信息最后一次的时间
			screen.setVarAt(7, null);   // 自动走动Sprite
			screen.setVarAt(8, new MyLong(0L)); // 是否弹出自动走动动画
			screen.setVarAt(9, new MyInteger(0)); // 弹出自动走动动画的时间
			screen.setVarAt(10, new MyString(""));  //自动走动动画的地图存档用
			break;
		
			// 业务 start--------------------------------------------------------
			case 48:
				screen.setVarAt(0, null);// NPC的Sprite
				screen.setVarAt(1, new MyInteger(0));// 当前引导的等级等级
				screen.setVarAt(2, null);// 获取角色状态的数据
				screen.setVarAt(3, null);
				screen.setVarAt(4, new MyByte((byte)0));// 保存人物当前位置"上","中","下"
			break;
	
		// 业务 end--------------------------------------------------------
			case  6: // 门派
				data = new Vector(5);
				dataIntdeID = new Vector();
				break;
	
		// Screens 7 and 8 share the same slot layout.
		case 7:
		case 8:
			screen.setVarAt(0, new MyInteger(0));
			screen.setVarAt(1, new MyInteger(0));
			screen.setVarAt(2, new MyString(""));
			screen.setVarAt(3, ISpriteEx.read_ISpriteEx(2100001, 0));
			screen.setVarAt(4, new MyInteger(0));
			break;
	
		case 51: // 固定传送UI
			// The max line count is narrowed to a byte, so counts above 127 wrap negative.
			screen.setVarAt(0, new MyByte((byte) ((Grid) screen.getCtrl(51006)).getSelMaxLine()));// 表格的最大行数
			break;
		
		case 56:
			// 2803 is one of the message IDs that getFoumulaMsgAction maps to type 4.
			screen.setVarAt(0, new MyShort((short) 2803));
			screen.setVarAt(1, new MyByte((byte) ((Grid) screen.getCtrl(56003)).getSelMaxLine()));
			screen.setVarAt(2, new MyByte((byte) 1));
			break;
		
		case 57:
			screen.setVarAt(0, new MyShort((short) 2803));
			screen.setVarAt(1, new MyByte((byte) 0));
			screen.setVarAt(2, new MyByte((byte) 0));
			break;
			
		case 88: // 宠物学习蓝色技能
			screen.setVarAt(0, new MyInteger(0));
			screen.setVarAt(1, new MyInteger(((Grid) screen.getCtrl(88013)).getSelMaxLine()));// 表格的最大行数
			screen.setVarAt(2, new MyString(""));// 用来保存上一次选中的技能
			break;
		
		case 89: // 日常活动快速完成部分
			calendarTaskNpcVector = new Vector();
			break;
		
		case 20: // 购买东西后接收事件
			screen.setVarAt(0, new MyByte((byte) 0));
			screen.setVarAt(1, new MyInteger(0));
			break;
		
		
		case 10:
			for (int i = 0; i < 10; i++) {
				screen.setVarAt(i, new MyString(""));
			}
			break;
		
		case 114:// 角色行为控制设置（点选、附近玩家）
			screen.setVarAt(0,new MyByte((byte)0));
			break;
		}
		
		// Runs after the switch for every screen ID, including unmatched ones, so both fields must
		// be set before any screen initialises.
		m_BusinessOne.businessOneOnInit(nScreenID, screen);
		m_BusinessTwo.businessTwoOnInit(nScreenID, screen);
	}

	/** Screen退出前的的操作 */
	public void destroy(int nScreenID){
		switch (nScreenID) {
			case 6: //门派
				try{
					data = null;
					dataIntdeID = null;
				}catch(Exception ex){}
				break;
			case 45://角色属性点
				try{
				m_mapFindRoadStringListVec = null;
				}catch(Exception ex){}
				break;
			// 业务 start--------------------------------------------------------
			case 48:
				try{
					// Clears the flag and recentres the map on the user when screen 48 closes.
					MapEx.m_drawObjSign = false;
					MapEx.getInstance().centerToMapObject(EntityManager.s_pUser);
				}catch(Exception ex){}
				break;
			
			// 业务 end --------------------------------------------------------
			case 57:
				try{
				BusinessTwo.m_screenTempVec = null;
				BusinessTwo.m_screenTempData = null;
				BusinessTwo.m_screenTempData2 = null;
				}catch(Exception ex){}
				break;
				
			case 2:
				try{
				ImagePointer.freeImage(5999);
				EntityManager.LogoSprite = null;//loading Logo
				EntityManager.m_JtLogoSprite = null;//loading Logo
				EntityManager.m_CLogoSprite = null;//loading Logo
				EntityManager.m_CLogoSprite_1 = null;//loading Logo
				
				Engine.saveSystemSetRms();
				}catch(Exception ex){}
				break;
			case 20:  // 退出界面
			try{
				// Screen 20 is looked up again here; if the lookup or the slot is null, the
				// surrounding catch silently skips the packet.
				CustomScreen screenOwn = CtrlManager.QueryCustomScreen(20);
				
				MyDataType in_GoodsTypeId	= screenOwn.getVarAt(1);
				// Slot 1 starts at 0 when screen 20 initialises, so packet 1056 is sent only if a
				// goods type was stored while the screen was open.
				if(in_GoodsTypeId.getData() != 0){
					PacketProcess.getInstance().createPacket(1056, new MyShort((short)4), in_GoodsTypeId);
				}
			}catch(Exception ex){}
				break;
			case 89: // 日常活动快速完成部分
				try{
					calendarTaskNpcVector = null;
				}catch(Exception ex){}
			break;
		
		}
		// Runs for every screen ID after the switch-specific cleanup.
		m_BusinessOne.destroyBusinessOne(nScreenID);
	}

	/** 查找消息ID对应的处理方式
	 * @return 类型
	 * 		4:2803、2815
	 * 		20:2856
	 * 		21:2905
	 * 		5:其他
	 */
	public int getFoumulaMsgAction(int nMsgID) {
		// Always overwritten, because the default branch covers every other ID.
		int nType = -1;
		switch (nMsgID) {
			case 2815:
			case 2803:
				nType = 4;
				break;
			case 2856:
				nType = 20;
				break;
			case 2905:
				nType = 21;
				break;
			default:
				nType = 5;
		}
		return nType; 
	}
	
}
