/*
 * Singleton helper for the pet window: it opens and fills the pet list screen, refreshes the count
 * shown in a status grid, builds the left-key menu and turns the chosen entry into a server packet
 * or another window. Menu actions act on the selection in grid 146005, found through
 * CustomScreen.getScreenBase, and use its upID.
 */
package work.mainjt;

import base.utils.MyByte;
import base.utils.MyInteger;

import work.api.Const;
import work.gameobj.EntityManager;
import work.gameobj.ItemEx;
import work.ui.Button;
import work.ui.CtrlManager;
import work.ui.CustomScreen;
import work.ui.Digit;
import work.ui.Edit;
import work.ui.Grid;
import work.ui.ScreenBase;

/**
 * 宠物
 * 包含相关的操作
 */
public class Eudemon {
	private Business m_Business = Business.getBusiness();
	private BusinessOne m_BusinessOne = BusinessOne.getBusiness();

	private static Eudemon eudemon;

	public static Eudemon getInstance()
	{
		if(eudemon == null)
			eudemon = new Eudemon();

		return eudemon;
	}

	private Eudemon(){}

	/**
	 * Reuses cs when given, otherwise opens screen 146; idx and subindex are kept in variable
	 * slots 0 and 1 before the count, title and bag contents are refreshed.
	 */
	public CustomScreen openPetCtrl(CustomScreen cs, int idx, int subindex,int id)
	{
		if(cs == null)
			cs = CtrlManager.openCtrl(146);
		cs.initPageData(146005, 2,0,((Grid)cs.getCtrl(146005)).getSelMaxLine(),null);
		cs.getVarAt(0).setType(idx);
		cs.getVarAt(1).setType(subindex);
		petWndFlushCount(cs);
		m_BusinessOne.itctrl_add_title(cs, idx, subindex,id,146004);
		m_BusinessOne._reLoadBagObject(cs, 146005, 146004, 
				0, -1, -1);
		return cs;
	}

	//显示宠物数量
	public void petWndFlushCount(CustomScreen cs)
	{
		int nId = 145004;
		// A screen whose id divides to 146, such as 146002, uses grid 146006; any other, such as
		// 145010, uses 145004.
		if(cs.id/1000 == 146)
			nId = 146006;

		Grid statusGrid= (Grid)cs.getCtrl(nId);

		Button button = new Button("",0,0);
		button.setImage(ItemEx.getImage(4200));
		statusGrid.setGridObj(button,0);
		Digit digit;
		// Shows pets plus mounts against the limit, e.g. 3 pets and 2 horses give "5/" followed by
		// Const.EUDEMON_UPPPER_LIMIT; size 2 applies only when the canvas width is under 240.
		digit = new Digit((short)30, (short)8, MyGameCanvas.cw<240? (short)2:(short)1, (byte)0, EntityManager.m_eudemonVec.size()+EntityManager.m_HorseVec.size()+"/"+Const.EUDEMON_UPPPER_LIMIT);
		statusGrid.setGridObj(digit,1);
	}

	public void petCtrlLeftCtrl(CustomScreen cs)
	{
		String[] str = new String[]{Const.button_str[2]
				,Const.other_str[141]};

		Engine.getInstance().createMenu(str, cs);

		cs.getVarAt(0).getData();
		// Only with the grid focused is the selection collected and its status window opened
		// straight away.
		if(cs.getfocusedID()==146005)
		{
			m_BusinessOne.get_bag_obj(cs, 146004, 146005,
					m_BusinessOne.m_petCtrl_vec,false);

			ScreenBase sBase = CustomScreen.getScreenBase(cs, 146005, 1000);
			if(sBase != null)
			{
				m_Business.openPetStatusWnd(null,0, 0,sBase.upID);
			}

		}
	}

	public void petCtrlMenuCommand(CustomScreen cs)
	{
		String cmd = Engine.getInstance().getMenuSelStr(10);

		ScreenBase sBase = CustomScreen.getScreenBase(cs, 146005, 1000);
		// Without a selected entry no command runs.
		if(sBase == null)
			return;
		if(cmd.equals(Const.button_str[2]))
		{	
			m_Business.openPetStatusWnd(null,0, 0,sBase.upID);
		}
		else if(cmd.equals(Const.other_str[140]))
		{
			setPetFightFlag((byte)10,sBase.upID,(byte)0);
		}
		else if(cmd.equals(Const.other_str[141]))
		{
			setPetFightFlag((byte)11,sBase.upID,(byte)1);
		}
		else if(cmd.equals(Const.button_str[109]))
		{
				// Same packet type as setPetFightFlag, but with first byte 1 and no state byte.
				PacketProcess.getInstance().
					createPacket(1130,new MyByte((byte)1),new MyInteger(sBase.upID));
		}
		else if(Const.button_str[108].equals(cmd))
		{
			// Opens an edit box owned by cs with id cs.id+2, then sets its input type to 2.
			CustomScreen cInputCs = CtrlManager.EditBox(Const.other_str[151]
					,"",cs.id+2, -1,true,cs,null);
			((Edit)cInputCs.getCtrl(1003)).setInputType(2);

		}
	}

	/**
	 * Sends packet 1130 with flag, pet id and state; the menu uses flag 10 with state 0 and flag
	 * 11 with state 1.
	 */
	private void setPetFightFlag(byte flag,int id,byte state)
	{
		PacketProcess.getInstance().
		createPacket(1130,new MyByte(flag),new MyInteger(id),new MyByte(state));
	}

}
