package work.mainjt;

import base.draw.ISpriteEx;
import base.utils.MyByte;
import base.utils.MyDataType;
import base.utils.MyInteger;
import base.utils.MyShort;
import base.utils.Utils;

import javax.microedition.lcdui.Graphics;
import work.api.Const;
import work.gameobj.EntityManager;
import work.gameobj.ItemEx;
import work.ui.Button;
import work.ui.CtrlManager;
import work.ui.CustomScreen;
import work.ui.Grid;
import work.ui.ScreenBase;
import work.ui.StringList;

public class Business {

	public BusinessOne m_BusinessOne;
	public BusinessTwo m_BusinessTwo;
	public Engine m_Engine;
	
    public void EditBoxRightCtrl(CustomScreen pScreen)
    {
        int _type = pScreen.getVarAt(6).getData();
        int is_trade = pScreen.getVarAt(5).getData();
        // Because _type == 127 already implies _type <= 127, this test holds exactly when _type ==
        // 127, whatever is_trade is.
        if((is_trade <= 127 || _type <= 127) && _type == 127)
        {
            if(!pScreen.getCtrl(1005).isVisible())
            {
                return;
            }
            if(EntityManager.s_pUser != null)
            {
                // For example, 0x1A5 masked with 0xFFFFFF7F gives 0x125. Only bit 0x80 changes,
                // and the result is written back to slot 33.
                int m_InfoLong = EntityManager.s_pUser.getEffectSign();
                // 清除状态标记位0x80
                EntityManager.s_pUser.m_InfoData.setElementAt(new MyInteger((m_InfoLong)&0xffffff7f), 33);
                EntityManager.s_pUser.setNormalAction();
            }
            // 向服务器发包
            PacketProcess.getInstance().createPacket(1009, new MyShort((short) 0x82));
        }

        // A non-zero var 0 stops here, after the 127 branch above has already sent its packet. The
        // listener is then not notified and control 1 stays open.
        if (pScreen.getVarAt(0).getData() != 0)
        {
            return ;
        }
        if (pScreen.listener != null)
        {
            // var 5 divided by 1000 gives the target screen, e.g. 7003 / 1000 = 7. The listener is
            // only called if that screen is open.
            CustomScreen _pScreen = CtrlManager.QueryCustomScreen(pScreen.getVarAt(5).getData()/1000);
            if(_pScreen != null)
            {
                pScreen.listener.notifyEvent(pScreen.getVarAt(6).getData(), _pScreen);
            }
        }
        CtrlManager.closeCtrl(1);
    }

    public CustomScreen openPlayerStatus(CustomScreen screen, int type, int selIndex, MyDataType pPlayerID)
    {
        if(screen == null)
        {
            //创建容器
            screen = CtrlManager.openCtrl(7);

            MyGameCanvas.setConnectNowTime(true, false);

            // Type 0 requests the user's own data. Other types request by player id. An id of data
            // type 6 gets an extra zero integer placed before it.
            if(type == 0){
                PacketProcess.getInstance().createPacket(1006, new MyByte((byte)6));
            }
            else{
            	if(pPlayerID.getType() == 6)
            	{
            		PacketProcess.getInstance().createPacket(1303,new MyByte((byte)1),new MyInteger(0),pPlayerID);
            	}
            	else
                PacketProcess.getInstance().createPacket(1303, new MyByte((byte) 1), pPlayerID);
            }
        }

        // Type 0 reads EntityManager.s_pUser, so the user must already exist.
        if(type == 0)
        {//加载形象
            ((Button)screen.getCtrl(7028)).createSpriteImage(EntityManager.s_pUser.getLookFace(), 0, 1,0);
        }

        //窗口类型
        screen.getVarAt(0).setType(type);
        // An id of data type 6 is not stored. var 1 is set to 0 instead, so later requests that
        // send var 1 carry 0.
        if(pPlayerID.getType() == 6)
            screen.getVarAt(1).setType(0);
        else
            screen.setVarAt(1, pPlayerID);

        StringList pList = (StringList)screen.getCtrl(7003);
        // Type 0 adds no tab labels and relies on the list's existing entries.
        if(type != 0){
            String[] temp={"基础", "高级", "装备", "社交", "状态"};
            pList.addStringArray(temp);
        }

        // The selection must be set before playerStatusInit, which picks the tab from the list's
        // current string.
        pList.setSel(selIndex);
        playerStatusInit(screen, true);

        return screen;
    }

    public CustomScreen openPetStatusWnd(
        CustomScreen pScreen, int iType, int iSelect, int iIndex)
    {
        if (pScreen == null)
        {
            pScreen = CtrlManager.openCtrl(8);
        }
        // Unlike openPlayerStatus, this sends its request even when the screen is already open.
        MyGameCanvas.setConnectNowTime(true, false);
        PacketProcess.getInstance().createPacket(1127,
        		new MyByte((byte) 29),
        		new MyInteger(iIndex));

        pScreen.getVarAt(0).setType(iType);
        pScreen.getVarAt(1).setType(iIndex);
        StringList ctrl =
            (StringList)pScreen.getCtrl(8003);
        ctrl.setSel(iSelect);
        playerStatusInit(pScreen, true);
        return pScreen;
    }

    // 众生相窗口内容刷新
    public void playerStatusInit(CustomScreen screen, boolean flag) {
        // Control ids are screen.id plus an offset. screen.id / 1000 gives the family, 7 or 8.
        // Family 7 sends packet 1006 and family 8 sends packet 1127.
        int base = screen.id;
        String stringObject = CustomScreen.getListCurStr(screen, base + 3);
        if (stringObject.equals("基础")) {
            if (flag) {
                ((Grid) screen.getCtrl(screen.id + 7)).setSel(0);
                ((Grid) screen.getCtrl(screen.id + 8)).setSel(0);
                screen.getCtrl(screen.id + 3).downID = screen.id + 7;
                playerWndActiveCtrl(screen, new int[] {
                	5, 6, 7, 8, 24, 28 });
            }
            // 经验条下移至底部
            ScreenBase exp_bar = screen.getCtrl(base + 5);
            // Aligns the bar's bottom with the bottom of control base + 7. With py 40, height 60
            // and bar height 8, the bar's py becomes 92.
            exp_bar.py =
                (short) (screen.getCtrl(base + 7).py
                    + screen.getCtrl(base + 7).height - exp_bar.height);

            screen.setWndCtrlPos(screen.id+7);
        } else if (stringObject.equals("高级")) {
            Grid grid = (Grid) screen.getCtrl(screen.id + 9);
            grid.setSel(0);
            // An empty first cell means this tab's data has not arrived yet. It is requested only
            // then, so revisiting the tab sends nothing.
            if (grid.getGridObj(0) == null) {
                if (screen.id / 1000 == 7) {
                    PacketProcess.getInstance().createPacket(1006, new MyByte(
                            (byte) 12), screen.getVarAt(1));
                    MyGameCanvas.setConnectNowTime(true, false);
                }
                else if (screen.id / 1000 == 8) {
                    PacketProcess.getInstance().createPacket(1127, new MyByte(
                            (byte) 33), screen.getVarAt(1));
                    MyGameCanvas.setConnectNowTime(true, false);
                }
            }
            if (flag) {
                screen.getCtrl(screen.id + 3).downID = screen.id + 9;
                playerWndActiveCtrl(screen, new int[] { 9 });
            }

            screen.wnd_height = screen.getCtrl(screen.id + 9).py
                + screen.getCtrl(screen.id + 9).height + 20;
        } else if (stringObject.equals(Const.other_str[169])) {
            if (flag) {
            	Grid grid = (Grid) screen.getCtrl(screen.id + 10);
                grid.setSel(0);
                BusinessOne.correctChatWnd(screen, false);

                // 首先检测所看的内容是否已经获取
                if (grid.getGridObj(0) == null)
                {
                    if (screen.id / 1000 == 7)
                    {
                        PacketProcess.getInstance().createPacket(1006,
                        	new MyByte((byte) 7), screen.getVarAt(1),
                        	new MyInteger(1));
                    }
                    else if (screen.id / 1000 == 8)
                    {
                        PacketProcess.getInstance().createPacket(1127,
                        	new MyByte((byte) 30), screen.getVarAt(1),
                        	new MyInteger(1));
                    }

                    MyGameCanvas.setConnectNowTime(true, false);
                }
                screen.getCtrl(screen.id + 3).downID = screen.id + 10;
                playerWndActiveCtrl(screen, new int[] { 10 });
            }
            screen.wnd_height = screen.getCtrl(screen.id + 10).py
                + screen.getCtrl(screen.id + 10).height + 20;
        } else if (stringObject.equals("社交")) {
            {
            	// This uses fixed id 7011, while downID below uses screen.id + 11. Both agree only
            	// when screen.id is 7000.
            	Grid grid = (Grid) screen.getCtrl(7011);
                if (flag) {
                    if (grid.getGridObj(0) == null) {
                        PacketProcess.getInstance().createPacket(1006, new MyByte(
                                (byte) 8), screen.getVarAt(1));
                        MyGameCanvas.setConnectNowTime(true, false);
                    }
                    screen.getCtrl(screen.id + 3).downID = screen.id + 11;
                    playerWndActiveCtrl(screen, new int[] { 11 });
                }
                screen.wnd_height = screen.getCtrl(7011).py
                    + screen.getCtrl(7011).height;
            }
        } else if (stringObject.equals(Const.other_str[100])) {
            if (flag) {
                playerWndActiveCtrl(screen, new int[] { 29 });
            }

            // The flag-false path runs after the server reply. Controls 30 to 44 are laid out only
            // when both 7045 and 7046 are hidden, and the control stored in var 4 is re-activated.
            if (!flag) {
            	Button button_dou;
            	Button button_gan;
                button_dou =
                    (Button) screen.getCtrl(7045);
                button_gan =
                    (Button) screen.getCtrl(7046);

                if (!button_dou.isVisible() && !button_gan.isVisible()) {
                    playerWndActiveCtrl(screen, new int[] { 30, 31, 32, 33,
                        34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44 });

                    screen.activeCtrl(screen.getVarAt(4).getData(), false);

                    screen.getCtrl(screen.id + 3).downID = screen.id + 40;
                }
                screen.wnd_height =screen.getCtrl(7043).py
                	+ screen.getCtrl(7043).height;
            }

            if (flag) {
                // var 4 starts as 7046, the control activated later on the refresh path.
                screen.getVarAt(4).setType(7046);
                PacketProcess.getInstance().createPacket(1006,
                    new MyByte((byte) 15), new MyByte((byte) 0));
                MyGameCanvas.setConnectNowTime(true, false);
            }
        } else if (stringObject.equals(Const.button_str[94]))
        {
            Grid grid = (Grid) screen.getCtrl(8034);
            if (flag)
            {
                screen.getCtrl(8003).downID = 8034;
                playerWndActiveCtrl(screen, new int[] { 34, 36, 38, 40, 42, 44,
                    46, 48, 50, 52 });
            }
            // Unlike the other tabs, this request is sent on every call whenever the grid is
            // empty, even with flag false. No connect time is set.
            if (grid.getGridObj(0) == null) {
                PacketProcess.getInstance().createPacket(1127,
                    new MyByte((byte) 31), screen.getVarAt(1));
            }

            screen.setWndCtrlPos(8034);
        } else
        {
            if (stringObject.equals(Const.text_str[38])) {

                if (screen.id / 1000 == 7) {
                    if (flag) {
                        screen.getCtrl(screen.id + 3).downID = screen.id + 12;
                        playerWndActiveCtrl(screen, new int[] { 12 });
                    }

                    // 首先检测所看的内容是否已经获取
                    Grid grid = (Grid) screen.getCtrl(screen.id + 12);
                    if (grid.getGridObj(0) == null) {
                        PacketProcess.getInstance().createPacket(1006,
                            new MyByte((byte) 9), screen.getVarAt(1));
                        MyGameCanvas.setConnectNowTime(true, false);
                        screen.disactiveCtrl(screen.id + 12);
                        // Uses a fixed height of 100 while the grid stays inactive until the data
                        // arrives.
                        screen.wnd_height = 100;
                    } else {
                        screen.activeCtrl(screen.id + 12, false);

                        screen.wnd_height = grid.py + grid.height;
                    }
                }
                else if (screen.id / 1000 == 8) {
                    if (flag) {
                        screen.getCtrl(screen.id + 3).downID = screen.id + 14;
                        playerWndActiveCtrl(screen, new int[] { 14 });
                    }

                    // 首先检测所看的内容是否已经获取
                    Grid grid = (Grid) screen.getCtrl(screen.id + 14);
                    if (grid.getGridObj(0) == null) {
                        PacketProcess.getInstance().createPacket(1127,
                            new MyByte((byte) 32), screen.getVarAt(1));

                        MyGameCanvas.setConnectNowTime(true, false);
                        screen.disactiveCtrl(screen.id + 14);
                        screen.wnd_height = 100;
                    } else {
                        screen.activeCtrl(screen.id + 14, false);

                        screen.wnd_height = grid.py + grid.height;
                    }
                }
            }
        }

        if (flag) {
            screen.setFocusedId(screen.id + 3);
        }
    }

    /**
     * Walks offsets 5 to max and activates screen.id + offset when the offset is in ids,
     * deactivating every other one. ids must be ascending, because the search resumes after the
     * last match. With {9, 5}, offset 5 matches ids[1], and 9 is never found afterwards. For
     * example, {5, 6, 7, 8, 24, 28} on screen 7000 activates 7005 to 7008, 7024 and 7028, and
     * deactivates the rest up to 7046.
     */
    private void playerWndActiveCtrl(CustomScreen pScreen, int[] ids)
    {
    	int index = 5;
    	int ids_index=0;
    	int matched = 0;
    	boolean is_disactive = false;

        // The last offset handled is 46 for screen family 7, 53 for family 8 and 28 otherwise. Ids
        // above that limit are never touched.
        int max = 28;
        if(pScreen.id / 1000 == 8)
        {
        	max = 53;
        }
        if(pScreen.id / 1000 == 7)
        {
        	max = 46;
        }

        // ids 按升序排列，从已匹配的位置之后继续查找
        while (index <= max) {
            for (ids_index = matched; ids_index < ids.length; ids_index++)
            {
                if (index == ids[ids_index]) {
                    pScreen.activeCtrl(pScreen.id + index, false);
                    matched++;
                    is_disactive = true;
                    break;
                }
            }

            if(!is_disactive)
            	pScreen.disactiveCtrl(pScreen.id + index);

            index++;
            is_disactive = false;
        }
    }

    public void playerStatusLeftCtrl(CustomScreen screen) {
        int type = screen.getfocusedID();

        // ctrl is the focused control's 1000 part and ctrl2 its 1001 part. Only ctrl is checked
        // for null.
        ScreenBase ctrl = CustomScreen.getScreenBase(screen, type, 1000);
        ScreenBase ctrl2 =
        (ScreenBase) CustomScreen.getScreenBase(screen, type, 1001);

        if(ctrl == null)
        	return;

        int playerType = screen.getVarAt(0).getData();
        int ctrlId = type % 1000;

        if (ctrlId == 7 || ctrlId == 8) {
            // For player types 10 to 19, grids 7, 8, 9 and 11 ignore the key.
            if (playerType / 10 == 1) {
                return;
            }

            Grid grid = (Grid) screen.getCtrl(type);
            if(grid.getGridCurLine() == 1
                && playerType == 0
                && type == 7008)
            {
                CtrlManager.EditBox("阁下确定要提升等级吗？", "",
                    screen.id + 2, -1, false, screen, null);
            }
            else if(grid.getGridCurLine() == 2 && type == 7008)
            	m_BusinessOne.tabFirst(null, 0);
            else
            	PacketProcess.getInstance().createPacket(1006,
            			new MyByte((byte) 11),
            			new MyInteger(ctrl.upID));
        }

        else if (ctrlId == 9) {
            if (playerType / 10 == 1) {
                return;
            }
            PacketProcess.getInstance().createPacket(1006,
            	new MyByte((byte) 11), new MyInteger(ctrl.upID));
        }

        else if (ctrlId == 10) {
            if (playerType / 10 == 1) {
                if(ctrl.upID != 0)
                PacketProcess.getInstance().createPacket(1032,
                	new MyByte((byte) 1),
                    new MyInteger(ctrl.upID),
                    new MyInteger(0));
            } else {
                // An empty slot (upID 0) opens the bag. A filled slot opens a three-entry menu.
                if (ctrl.upID == 0) {
                    m_BusinessOne._createBag(2,
                        screen,
                        0,
                        new String[] { Const.button_str[2],
                        		Const.other_str[169]},
                        -1);
                } else {
                	Engine.createMenu(new String[] { Const.button_str[2],
                		Const.other_str[169],Const.button_str[19] },
                        screen);
                }
            }
        }
        // 社交内容
        else if (ctrlId == 11) {
            if (playerType / 10 == 1) {
                return;
            }
            Grid grid = (Grid) screen.getCtrl(7011);
            if(grid.getGridCurLine() == 1 && playerType == 0)
            	m_BusinessTwo.openAchieveMentWnd(null, 0, 1, 0);
            else
            PacketProcess.getInstance().createPacket(1006,
            	new MyByte((byte) 11),
            	new MyInteger(ctrl.upID));
        } else if(type == 8034 || type == 8036 || type == 8038 || type == 8040
        	|| type == 8042 || type == 8044 || type == 8046 || type == 8048
        	|| type ==8050 || type ==8052)
        {
        	// Player type 0 takes the id from the 1001 part, and other types take it from the 1000
        	// part.
        	if(playerType == 0)
        	{
        		PacketProcess.getInstance().createPacket(1032,
                	new MyByte((byte) 8),
                	new MyInteger(ctrl2.upID),
                	new MyByte((byte) 0));
        	}
        	else
        	{
        		PacketProcess.getInstance().createPacket(1032,
        			new MyByte((byte) 8),
                    new MyInteger(ctrl.upID),
                    new MyByte((byte) 0));
        	}

        }
        else if(type == 8035 || type == 8037 || type == 8039)
        {
        	if(playerType == 0)
        	{
        		if(ctrl.upID == 0)
        		Engine.createMenu(new String[]{Const.button_str[26]}, screen);
        		else
        		Engine.createMenu(new String[]{Const.button_str[27], Const.button_str[2]}, screen);
        	}
        	else
        	{
        		PacketProcess.getInstance().createPacket(1032, new MyByte((byte) 8),
                    new MyInteger(ctrl.upID),
                    new MyByte((byte) 0));
        	}
        }
        else if(type == 7040)
        {
        	boolean isWash = !((Button)screen.getCtrl(7046)).isVisible();//是否清洗
        	PacketProcess.getInstance().createPacket(1006,
        		new MyByte((byte) 16), new MyByte((byte)((isWash)?1:0)));
            MyGameCanvas.setConnectNowTime(true, false);
        }
        else if(type == 7041)
        {
        	// Reads the five buttons 7031, 7033, ..., 7039 (2*j + 7031). The text before the first
        	// "@" gives the change. "+12@..." gives 12, "-3@..." gives -3, and any other text
        	// leaves 0. A sign followed by non-digits makes Integer.parseInt throw
        	// NumberFormatException.
        	int[] change = new int[]{0,0,0,0,0};
        	String s="";
        	for(int j = 0; j < 5; j++)
        	{

        		String pa[] = Utils.splitString(
        			((Button)screen.getCtrl(2*j + 7031)).getString(),
        			"@");

            	if(pa[0].length() > 0)
            		s = pa[0].substring(0, 1);
            	else
            		s = pa[0];

        		if(s.equals("+"))
        			change[j] = Integer.parseInt(pa[0].substring(1,pa[0].length()));
        		else if(s.equals("-"))
        			change[j] = -Integer.parseInt(pa[0].substring(1,pa[0].length()));
        	}
        	boolean isWash = !((Button)screen.getCtrl(7046)).isVisible();//是否清洗
        	// The packet is sent only if at least one of the five changes is non-zero.
        	if(change[0]!=0 || change[1]!=0 || change[2]!=0 || change[3]!=0||change[4]!=0)
        	{
	        	PacketProcess.getInstance().createPacket(1006,
	   				new MyByte((byte) 17), new MyByte((byte)((isWash)?1:0)),new MyInteger(change[0])
	   				,new MyInteger(change[1]),new MyInteger(change[2]),new MyInteger(change[3]),new MyInteger(change[4]));
	            MyGameCanvas.setConnectNowTime(true, false);
        	}
        }
        else if(type == 7045)
        {
        	// The two buttons use different reply ids, screen.id + 4 and screen.id + 5, so the
        	// reply handler can tell which mode was chosen.
        	CtrlManager.EditBox( "切换修炼方式将清空已经生成的“属性变化”。是否切换？","", screen.id + 4, -1,false, screen, null);
        }
        else if(type == 7046)
        {
        	CtrlManager.EditBox( "切换修炼方式将清空已经生成的“属性变化”。是否切换？","", screen.id + 5, -1,false, screen, null);
        }
        else if(type == 7003 || type == 8003)
        {
        	m_BusinessOne.updatePetstatusWnd(screen ,0);
        }
    }
    public void setstyleeffect(CustomScreen pScreen, int id, Graphics canvas)
    {
        Button pButton = (Button)pScreen.getCtrl(id);
        // var 3 must hold an ISpriteEx.
        ISpriteEx pISprite = (ISpriteEx)pScreen._getVarAt(3);
        pISprite.setAction(0, 0);

        pISprite.setActionCoutiune(1, true);
        Utils.drawISprite(pISprite, -1,
            pButton.px, pButton.py,
            canvas);
    }

    public void playerMenuCommand(CustomScreen pScreen)
    {
        String meun_str = m_Engine.getMenuSelStr(10);

        ScreenBase pLeft = CustomScreen.getScreenBase(pScreen, pScreen.getfocusedID(), 1000);
        ScreenBase pRight = CustomScreen.getScreenBase(pScreen, pScreen.getfocusedID(), 1001);

        if(meun_str.equals(Const.button_str[2])){
            // Slot offset 10 sends packet 1032 sub-type 1 with two integers. Other slots send
            // sub-type 8 with a trailing byte.
            if(pScreen.getfocusedID() % 1000 == 10){
                PacketProcess.getInstance().createPacket(1032, 
                	new MyByte( (byte) 1),
                	new MyInteger(pLeft.upID),
                    new MyInteger(0));
            }
            else
                PacketProcess.getInstance().createPacket(1032, new MyByte((byte) 8),
                    new MyInteger(pLeft.upID),
                    new MyByte((byte) 0));

            MyGameCanvas.setConnectNowTime(true, false);
            return;
        }

        if(meun_str.equals(Const.button_str[19])){
        	// Family 7 sends sub-type 6. Other families send sub-type 98 with var 1 placed between
        	// the item id and the slot byte.
        	if(pScreen.id / 1000 == 7)
                PacketProcess.getInstance().createPacket(1009, new MyShort((short) 6),
                    new MyInteger(pLeft.upID),
                    new MyByte((byte) pLeft.leftID),
                    new MyShort((short) 0),
                    new MyInteger(1));
            else
                PacketProcess.getInstance().createPacket(1009, new MyShort((short) 98),
                    new MyInteger(pLeft.upID),
                    pScreen.getVarAt(1),
                    new MyByte((byte) pLeft.leftID),
                    new MyShort((short) 0),
                    new MyInteger(1));
            return;
        }

        if(meun_str.equals(Const.other_str[169])){
            m_BusinessOne._createBag(2,
                pScreen,
                0,
                new String[] { Const.button_str[2],
                		Const.other_str[169] },
                -1);
            return;
        }
        
        if(meun_str.equals(Const.button_str[26]) || meun_str.equals(Const.button_str[27])){
            // An even focused id sends 0 as the first id. An odd id takes the first id from the
            // 1001 part of the control just before it, e.g. 8035 reads 8034.
            if(pScreen.getfocusedID() % 2 == 0)
                PacketProcess.getInstance().createPacket(1032,
                    new MyByte((byte) 9),
                    new MyInteger(0),
                    new MyInteger(pRight.upID),
                    new MyInteger(0),
                    new MyInteger(0),
                    pScreen.getVarAt(1));
            else{
                ScreenBase pLeft2 = CustomScreen.getScreenBase(pScreen, pScreen.getfocusedID() - 1, 1001);
            PacketProcess.getInstance().createPacket(1032,
                new MyByte((byte) 9),
                new MyInteger(pLeft2.upID),
                new MyInteger(pRight.upID),
                new MyInteger(0),
                new MyInteger(0),
                pScreen.getVarAt(1));
            }
            return;
        }

        if(meun_str.equals(Const.button_str[95]))
        {
        	m_BusinessOne.openShortCutWnd(null, 1);
        	return ;
        }

    }

    public void playerBagCommand(CustomScreen pScreen)
    {
        ItemEx item = m_BusinessOne.get_bag_item(true);

        // The slot byte is the leftID of control 8010 in the pet window and of control 7010
        // otherwise.
        if(pScreen.id / 1000 == 8)
        {
            PacketProcess.getInstance().createPacket(1009, new MyShort((short) 97),
                new MyInteger(item.m_ID),
                pScreen.getVarAt(1),
                new MyByte((byte) CustomScreen.getScreenBase(pScreen, 8010, 1000).leftID),
                new MyShort((short) 0),
                new MyInteger(1));
        }else
        {
	
	       	PacketProcess.getInstance().createPacket(1009, new MyShort((short) 5),
	               new MyInteger(item.m_ID),
	               new MyByte((byte) CustomScreen.getScreenBase(pScreen, 7010, 1000).leftID),
	               new MyShort((short) 0),
	               new MyInteger(1));
	   	}
    }
    
    public void playerStatusFlush(CustomScreen pScreen)
    {
    	// Only control 7012 with a 1001 button shows a tip. Every other case hides it by passing
    	// 0.
    	if(pScreen.getfocusedID() == 7012){
        	Button pButton = (Button)CustomScreen.getScreenBase(pScreen, 7012, 1001);
        	if(pButton != null){
        		String infostring[] = new String[]{
        			Const.other_str[6] + pButton.getString(),
                	Const.other_str[467] + pButton.m_SaveStr};
        		Grid grid = (Grid)pScreen.getCtrl(7012);
        		this.m_BusinessTwo.getTipInFo(7012, grid.getGridPosX(grid.getSel(),true), grid.getGridPosY(grid.getSel(),true), infostring);
                this.m_BusinessTwo.setTipVisble(7012);
                return;
            }
        }
        m_BusinessTwo.setTipVisble(0);
    }
}
