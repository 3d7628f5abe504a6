package work.mainjt;
import base.utils.MyByte;
import base.utils.MyDataType;
import base.utils.MyInteger;
import base.utils.MyShort;
import base.utils.MyString;
import java.util.Vector;

import work.api.AdvancedString;
import work.api.Const;
import work.gameobj.EntityManager;
import work.gameobj.MapEx;
import work.gameobj.MapObject;
import work.gameobj.Npc;
import work.gameobj.OtherPlayer;
import work.highwnd.InputForm;
import work.ui.Button;
import work.ui.CtrlManager;
import work.ui.CustomScreen;
import work.ui.Edit;
import work.ui.Grid;
import work.ui.ScreenBase;
import work.ui.TextEx;

/*
 *相关业务集合 
 */
public class Business {

    public static Business getBusiness() {
        // The single instance is created on the first call.
        if (bs == null) {
            bs = new Business();
        }
        return bs;
    }

    public void deleteItem(int id) {
        // Screen 145 is refreshed only if the delete succeeded and that screen is currently open.
        if (EntityManager.delItem(id, EntityManager.itemDB)) {
            CustomScreen tScreen = CtrlManager.QueryCustomScreen(145);
            if (tScreen != null) {
                m_BusinessOne.itWndFlushMoney(tScreen);
                m_BusinessOne._reLoadBagObject(tScreen, 145005, 145003, 2, -1, -1);
            }
        }
    }
    /**
     * Static, so the candidate list and index are shared by every Business instance.
     */
    public static Vector screenNpcIndex = new Vector();
    public static int currentSelectIndex = 0;
    public static boolean isFastRegist;
    public static boolean isaskPkOPpen = true;
    public static boolean EditBox_CloseAllScreen = false;
    public static int ServerLineIndex = 0;

    public Vector getScreenNpcIndex(Vector tempData, Vector screen_npc, boolean isNpc) {
        MapEx curMap = MapEx.getInstance();
        MapObject curObj;
        OtherPlayer tempSetv;

        for (int i = tempData.size() - 1; i >= 0; i--) {
            curObj = (MapObject) tempData.elementAt(i);
            if (isNpc) {
                // When isNpc is true, tempData must hold Npc objects; otherwise the cast at 83
                // requires OtherPlayer objects.
                if (!Npc.isCanFocuse(((Npc) curObj).getNpcType())) {
                    continue;
                }
            } else if (curObj.getCampRelationShip() == 0 && curObj.isDead(false) == true) {
                continue;
            }
            // Filter 1 keeps only team members. Filters 2-5 keep only camp relation <= 0, and for
            // NPCs only living ones. tempfalg must be set before this method is called.
            if (tempfalg == 1 && !isInATeam(curObj.m_ID)) {
                continue;
            }

            if (tempfalg >= 2 && tempfalg <= 5) {
                if (!(curObj.getCampRelationShip() <= 0 && (!isNpc || !curObj.isDead(false)))) {
                    continue;
                }
            }

            if (curMap.checkAreaRange(curObj, 0, 0)) {
                insertObjIntoVec(curObj, screen_npc);
            }

            // A player's shown pet is checked separately from its owner, so it can be added even
            // when the owner is outside the area. Pets are skipped under filter 1.
            if (tempfalg != 1 && !isNpc) {
                tempSetv = (OtherPlayer) curObj;
                if (tempSetv.getShowPet() != null && curMap.checkAreaRange(tempSetv.getShowPet(), 0, 0)) {
                    insertObjIntoVec(tempSetv.getShowPet(), screen_npc);
                }
            }
        }
        return screen_npc;
    }

    // 按与玩家的距离从近到远插入
    private void insertObjIntoVec(MapObject obj, Vector screen_npc) {

        // Objects that are not in the draw list are never candidates, even when they are inside
        // the area range.
        if (!MapEx.getInstance().m_DrawObjVec.contains(obj)) {
            return;
        }

        if (screen_npc.size() > 0) {
            byte userX = MapEx.getInstance().m_ucMapX;
            byte userY = MapEx.getInstance().m_ucMapY;
            int distance = getDistance(obj.m_ucmapX - userX, obj.m_ucmapY - userY);
            for (int j = screen_npc.size() - 1; j >= 0; j--) {
                MapObject tempObj = (MapObject) screen_npc.elementAt(j);
                // The list is scanned from the far end, and the object is placed after the last
                // entry that is not farther. This keeps the list ordered nearest first, and
                // objects at equal distance keep the order they arrived in.
                if (distance >= getDistance(tempObj.m_ucmapX - userX, tempObj.m_ucmapY - userY)) {
                    screen_npc.insertElementAt(obj, j + 1);

                    return;
                }
            }
        }

        // Reached when the list is empty or the object is nearer than every entry.
        screen_npc.insertElementAt(obj, 0);
    }

    public static void deleteObjFromSelectVec(MapObject obj) {
        screenNpcIndex.removeElement(obj);
        // Removing an entry before the index does not shift it back. Only an index past the end is
        // wrapped to 0.
        if (currentSelectIndex >= screenNpcIndex.size()) {
            currentSelectIndex = 0;
        }
    }

    public boolean selectCurrentNpc(int type) {
        /*
         * 按类型在屏幕内的对象中依次选择下一个目标
         * 位置或类型改变时重建候选列表
         */
        boolean ret = true;
        // The candidate list is rebuilt only when the user's map cell or the requested type
        // differs from the last build. Otherwise repeated calls cycle through the same list.
        if (MapEx.getInstance().m_ucMapX != tempPosX || MapEx.getInstance().m_ucMapY != tempPosY || type != tempfalg) {

            screenNpcIndex.removeAllElements();

            currentSelectIndex = 0;   //改变类型对应新的索引

            tempfalg = type;
            if (type == 0) {
                
                this.getScreenNpcIndex(EntityManager.s_NpcDB, screenNpcIndex, true);
                this.getScreenNpcIndex(EntityManager.s_OtherPlayerDB, screenNpcIndex, false);

                if (EntityManager.s_pUser.getShowPet() != null && MapEx.getInstance().checkAreaRange(EntityManager.s_pUser.getShowPet(), 0, 0)) {
                    insertObjIntoVec(EntityManager.s_pUser.getShowPet(), screenNpcIndex);
                }
                screenNpcIndex.addElement(EntityManager.s_pUser);	//这个是放在最后的

            } else if (type == 1 && (GameScreen.m_ShowType & 4) == 0 || type == 4 && (GameScreen.m_ShowType & 8) == 0) {

                this.getScreenNpcIndex(EntityManager.s_OtherPlayerDB, screenNpcIndex, false);
            } else if (type == 2) {
                if ((GameScreen.m_ShowType & 8) == 0) {
                    this.getScreenNpcIndex(EntityManager.s_OtherPlayerDB, screenNpcIndex, false);
                }
                this.getScreenNpcIndex(EntityManager.s_NpcDB, screenNpcIndex, true);

            } else if (type == 5) {
                if ((GameScreen.m_ShowType & 8) == 0) {
                    this.getScreenNpcIndex(EntityManager.s_OtherPlayerDB, screenNpcIndex, false);
                }
                this.getScreenNpcIndex(EntityManager.s_NpcDB, screenNpcIndex, true);

                //当5的时候才可以改变type,这个时候没有可攻击 对象的话都可以选
                if (screenNpcIndex.size() == 0) {
                    // The filters read tempfalg, so setting it to 0 switches them off for this
                    // fallback pass.
                    tempfalg = 0;
                    this.getScreenNpcIndex(EntityManager.s_NpcDB, screenNpcIndex, true);
                    this.getScreenNpcIndex(EntityManager.s_OtherPlayerDB, screenNpcIndex, false);
                    if (EntityManager.s_pUser.getShowPet() != null && MapEx.getInstance().checkAreaRange(EntityManager.s_pUser.getShowPet(), 0, 0)) {
                        insertObjIntoVec(EntityManager.s_pUser.getShowPet(), screenNpcIndex);
                    }
                    screenNpcIndex.addElement(EntityManager.s_pUser);

                    // This restores 5 so the next call compares equal to type 5 and does not
                    // rebuild the list every time.
                    tempfalg = 5;
                }
            } else {
                this.getScreenNpcIndex(EntityManager.s_NpcDB, screenNpcIndex, true);
            }
        }

        if (screenNpcIndex.size() == 0) {
            return false;
        }
        // currentSelectIndex stays in range because it is reset to 0 on rebuild, on wraparound and
        // in deleteObjFromSelectVec.
        MapObject npc = (MapObject) screenNpcIndex.elementAt(currentSelectIndex);

        // The user's own pet is passed over in favour of the next entry. It stays selected only
        // when it is the sole candidate.
        if (npc != null && EntityManager.s_pUser.m_showPet != null && npc.getID() == EntityManager.s_pUser.m_showPet.getID()) //如果选中的是自己的随从单独处理
        {
            if (++currentSelectIndex >= screenNpcIndex.size()) {
                currentSelectIndex = 0;
            }
            if (screenNpcIndex.size() != 1) {
                npc = (MapObject) screenNpcIndex.elementAt(currentSelectIndex);
            }
        } else if (++currentSelectIndex >= screenNpcIndex.size()) {
            currentSelectIndex = 0;
        }

        // The index has already advanced, so a rejected object is skipped on the next call.
        if (npc != null && npc.isContains() && MapEx.getInstance().m_DrawObjVec.contains(npc)) {
            MapObject.setFocusedMapObj(npc, 1);
        } else {
            ret = false;
        }
        // The position is stored after selecting, so a move since this call forces a rebuild next
        // time.
        tempPosX = MapEx.getInstance().m_ucMapX;
        tempPosY = MapEx.getInstance().m_ucMapY;
        return ret;
    }
    public static Vector m_ItemShop;
    private static Business bs;

    public void _businessLeftCtrl(CustomScreen screen) {
        ScreenBase sb;

        if (CustomScreen.getScreenBase(screen, 20004, 1000) == null) {
            return;
        }
        int ID = screen.getfocusedID();
        int lock = screen.getVarAt(0).getData();
        if (ID == 20004) {

            sb = CustomScreen.getScreenBase(screen, ID, 1000);


            // The first two grid cells open the amount entry; later cells hold items or pets.
            if (((Grid) screen.getCtrl(ID)).getSel() < 2) {
                if (lock > 0) {
                    _business_lock_msg();
                } else {
                    CtrlManager.EditBox("行囊银两:" + EntityManager.s_pUser.getIntParamAt(15), "请输入交易金额", screen.id + 1, -1, true, screen, null);
                }
            } else {
                // Type 2 (actor) and type 32 (pet) cells get a query/add menu instead of the bag.
                if (sb.upID == 2 || sb.upID == 32) {
                    Engine.createMenu(new String[]{Const.button_str[2], Const.button_str[19]}, screen);
                } else {
                    if (lock > 0) {
                        _business_lock_msg();  //是否锁定交易
                    } else { // 打开包
                        m_BusinessOne._createBag(2058, screen, 0, new String[]{Const.text_str[9], Const.button_str[2]}, -1);

                    }
                }
            }



        } else if (ID == 20005) {
            sb = CustomScreen.getScreenBase(screen, ID, 1000);
            _business_info_query(sb.upID, sb.leftID);
        } else if (ID == 20017) {

            if (lock == 0) {  // 锁定交易
                Grid cx = (Grid) screen.getCtrl(20004);


                int tempMaxLine = cx.getSelMaxLine() - 1;

                // The payload is three parallel blocks of tempMaxLine entries each: item IDs, then
                // the upID bytes, then the rightID bytes. For example, with tempMaxLine 4 there
                // are 12 entries: 0-3 are IDs, 4-7 are upIDs and 8-11 are rightIDs.
                MyDataType[] myData = new MyDataType[tempMaxLine * 3];

                for (int i = 0; i < tempMaxLine; i++) {
                    // Item cells sit at even grid indices 2, 4, 6 … up to 2*tempMaxLine. The first
                    // line of the grid is not read as an item row.
                    sb = cx.getGridObj((i + 1) * 2);

                    int itemID = sb.leftID;
                    // An empty cell carries leftID -1 and is sent as ID 0.
                    if (itemID == -1) {
                        itemID = 0;
                    }

                    myData[i] = new MyInteger(itemID);
                    // upID and rightID are narrowed to a byte, so values outside -128..127 wrap.
                    myData[i + tempMaxLine] = new MyByte((byte) sb.upID);
                    myData[i + tempMaxLine * 2] = new MyByte((byte) sb.rightID);

                }

                // Grid object 1 holds the typed amount. A non-numeric or empty string makes
                // parseInt throw before anything is sent.
                PacketProcess.getInstance().createPacket(0x420, new MyShort((short) 9),
                        new MyInteger(Integer.parseInt(cx.getGridObj(1).getString())), myData);

                MyGameCanvas.setConnectNowTime(true, false);
                // The local lock is set right after the request goes out. From then on, lock > 0
                // blocks amount and bag edits and enables the confirm button.
                screen.getVarAt(0).setType(1);
            }
        } else if (ID == 20018) {   // 确定交易

            // Confirming is only allowed after the trade has been locked.
            if (lock > 0) {
                PacketProcess.getInstance().createPacket(0x420, new MyShort((short) 10), screen.getVarAt(1));
            } else {
                CtrlManager.MessageBox(Const.other_str[47]);
            }
        } else if (ID == 20019) {
            // The cancel request is sent before window 20 is closed.
            PacketProcess.getInstance().createPacket(0x420, new MyShort((short) 4), screen.getVarAt(1));
            CtrlManager.closeCtrl(20);
        } else if (ID == 20023) {
            InputForm.displayable(Const.other_str[375], 80, 0, 20023, screen);
        } else if (ID == 20021) {
            m_BusinessOne.m_ChatType = 1;
            m_BusinessOne.sendChatMag();
        } else if (ID == 20022) {
            m_BusinessOne.chatSetMenu(screen);
        } else if (ID == 20025) {
            m_BusinessOne.setImgMsg(20025, 20023, 20024, null, screen);
        } else if (ID == 20024) {
            // A text area shorter than 5 is treated as empty, and focus returns to the input
            // field.
            if (((TextEx) screen.getCtrl(20024)).getTotalHeight() < 5) {
                screen.setFocusedId(20023);
                return;
            }

            if (AdvancedString.getStrOnImg() == 0) {
                Engine.createMenu(new String[]{Const.button_str[21], Const.button_str[2], Const.button_str[22], Const.button_str[23]}, screen);
            } else {
                m_BusinessOne.chatWnd_lookItemOrPet(AdvancedString.getStrOnImg());
            }

        }

    }

    public void businessRightCtrl(CustomScreen screen) {
        if (screen.getCtrl(20025).isVisible()) {
            screen.disactiveCtrl(20025);
            screen.setFocusedId(20022);
            screen.setWndCtrlPos(20024);
        } else {
            CtrlManager.closeCtrl(20);
        }
    }

    public void _businessMenuCommand(CustomScreen screen) {
        String menuStr = m_Engine.getMenuSelStr(10);
        ScreenBase rg;
        int ID = screen.getfocusedID();
        rg = CustomScreen.getScreenBase(screen, ID, 1000);

        if (menuStr.equals(Const.button_str[2])) {

            if (screen.getfocusedID() == 20024) {
                m_BusinessOne.ChatMenu(screen, menuStr, 20023);
            } else {
                _business_info_query(rg.upID, rg.leftID);// 查询

            }
        } else if (menuStr.equals(Const.button_str[19])) {
            if (screen.getVarAt(0).getData() == 0) {
                BusinessTwo.gridAddObj((Grid) screen.getCtrl(20004), null, null);
            } else {
                _business_lock_msg();
            }
        } else {
            m_BusinessOne.ChatMenu(screen, menuStr, 20023);
        }
    }

    private void _business_lock_msg() {
        CtrlManager.MessageBox("锁定后无法更改!");
    }

    public void _business_info_query(int type, int id) {

        // Only types 2 and 32 send a query. Any other type returns without touching the connection
        // timer.
        if (type == 2) // actor
        {
            PacketProcess.getInstance().createPacket(0x467, new MyByte((byte) 0x1D), new MyInteger(id));

        } else if (type == 32) // pet
        {
            PacketProcess.getInstance().createPacket(0x408, new MyByte((byte) 0x1), new MyInteger(id), new MyInteger(0));

        } else {
            return;
        }

        MyGameCanvas.setConnectNowTime(true, false);
    }

    /*
     * 队伍
     */
    public CustomScreen openTeamWnd(CustomScreen screen) {
        if (screen == null) {
            screen = CtrlManager.openCtrl(15);
        }
        // The team list page starts with the default level range 1 to 120, matching the edit
        // fields set below.
        screen.initPageData(15008, 1023, 50, ((Grid) screen.getCtrl(15008)).getSelMaxLine(), new MyDataType[]{new MyInteger(1), new MyInteger(120)});
        screen.notifyFlushPage(0);

        Grid g = (Grid) screen.getCtrl(15007);
        screen.setEditString(15002, "1");
        screen.setEditString(15004, "120");
        // Header buttons are created only on the first open. A reopened screen keeps the existing
        // ones.
        if (g.getGridObj(0) == null) {
            g.setGridObj(new Button(Const.text_str[59] + Const.text_str[154], Const.colorValArray[6], 0), 0);
            g.setGridObj(new Button(Const.other_str[118], Const.colorValArray[6], 0), 1);
            g.setGridObj(new Button(Const.button_str[122], Const.colorValArray[6], 0), 2);
        }

        return screen;
    }

    public void TeanmMenu(CustomScreen screen) {
        String menu = m_Engine.getMenuSelStr(10);
        ScreenBase btn = CustomScreen.getScreenBase(screen, 15008, 1001);
        if (menu.equals(Const.button_str[12])) {
            m_BusinessOne.chatPrivate(((Button) btn).m_SaveStr, "");
        } else if (menu.equals(Const.button_str[2])) {
            m_BusinessTwo.openAchDetailWnd(null, btn.upID, 1, 2);
        } else if (menu.equals(Const.text_str[11])) {

            PacketProcess.getInstance().createPacket(0x3FF, new MyShort((short) 6), new MyInteger(btn.upID));

        }
    }

    public void LeftOkTeamWnd(CustomScreen screen) {
        int ID = screen.getfocusedID();

        String[] s = null;

        if (ID == 15002 || ID == 15004) {

            InputForm.displayable(Const.other_str[375], 3, 32, ID, screen);

        } else if (ID == 15005) {
            int m_min = ((Edit) screen.getCtrl(15002)).getNumString();
            int m_max = ((Edit) screen.getCtrl(15004)).getNumString();

            // Unlike team creation, the search rejects 0. Both bounds must be in 1..120 with min
            // <= max.
            if (m_min > m_max || m_min <= 0 || m_min >= 121 || m_max <= 0 || m_max >= 121) {
                CtrlManager.MessageBox(Const.other_str[374]);
            } else {
                PacketProcess.getInstance().createPacket(0x3FF, new MyShort((short) 50), new MyInteger(m_min), new MyInteger(m_max));
            }
        } else if (ID == 15006)// 创建队伍
        {
            TeamBuild(null, 0);

        } else if (ID == 15008) {
            s = new String[]{Const.text_str[11], Const.button_str[2], Const.button_str[12]};
        }

        if (s != null) {
            Engine.createMenu(s, screen);
        }
    }

    public void TeamBuild(CustomScreen screen, int type) {
        if (screen == null) {
            screen = CtrlManager.openCtrl(16);
        }
        if (type == 0) {
            screen.titleCtrl("创建队伍");
        } else {
            screen.titleCtrl("队伍设置");
        }
        screen.setEditString(16004, EntityManager.s_pUser.getName() + "的队伍");
        screen.setEditString(16005, "1");
        screen.setEditString(16007, "120");
    }

    public void TeamBuildOK(CustomScreen screen) {
        int ID = screen.getfocusedID();
        if (ID == 16004) {
            InputForm.displayable(Const.other_str[375], 8, 0, ID, screen);
        } else if (ID == 16005 || ID == 16007) {
            InputForm.displayable(Const.other_str[375], 3, 32, ID, screen);
        } else if (ID == 16008) {
            InputForm.displayable(Const.other_str[372], 4, 32, ID, screen);
        } else if (ID == 16009) { //创建队伍
            String str = screen.getCtrl(16008).getString();
            int pwd;
            // An empty password field is sent as -1. Any other text must parse as an integer.
            if (str.equals("")) {
                pwd = -1;
            } else {
                pwd = Integer.parseInt(str);
            }

            int from = Integer.parseInt(screen.getCtrl(16005).getString());
            int to = Integer.parseInt(screen.getCtrl(16007).getString());
            // 0 passes this check and is raised to 1 below. For example, 0..0 is sent as 1..1,
            // while 5..3 or 121 is rejected.
            if (from > to || to >= 121 || to < 0 || from >= 121 || from < 0) {
                CtrlManager.MessageBox(Const.other_str[374]);
                return;
            }

            if (from == 0) {
                from = 1;
            }
            if (to == 0) {
                to = 1;
            }


            PacketProcess.getInstance().createPacket(0x3FF, new MyShort((short) 0), new MyInteger(EntityManager.s_pUser.getID()), new MyString(screen.getCtrl(16004).getString()), new MyInteger(pwd), new MyInteger(from), new MyInteger(to));

            // Both the build window and the team list window are closed once the create request is
            // sent.
            CtrlManager.closeCtrl(16);
            CtrlManager.closeCtrl(15);
        } else if (ID == 16010) {
            CtrlManager.closeCtrl(16);
        }
    }

    public void TeamWndFlushTip(CustomScreen team) {
        // Tips are shown only when the screen's first variable is 2. An empty slot (upID -1) hides
        // the tip.
        if (team.getVarAt(0).getData() == 2) {
            if (team.getfocusedID() == 43015) {
                ScreenBase btn = CustomScreen.getScreenBase(team, team.getfocusedID(), 1000);
                if (btn == null || btn.upID == -1) {
                    m_BusinessTwo.setTipVisble(0);
                    return;
                }
                Grid g = (Grid) team.focusedCtrl;
                String[] s = new String[3];
                s[0] = "体力：" + btn.upID;
                s[1] = "实力：" + btn.downID;
                s[2] = "网速：" + btn.leftID;
                m_BusinessTwo.getTipInFo(43015, g.getGridPosX(g.getSel(), true), g.getGridPosY(g.getSel(), true), s);

                m_BusinessTwo.setTipVisble(43015);
                return;
            }
            m_BusinessTwo.setTipVisble(0);
        }
    }

    public Vector[] m_vipShopItem;

    /*
     * 打开好友界面
     */
    public CustomScreen openFriendWnd(CustomScreen ws, int tbFlagID) {
        int posY2 = 12003;
        if (ws == null) {

            ws = CtrlManager.openCtrl(12);
        }


        int initPos;
        int pageNum = 15;

        ws.setVarAt(0, new MyInteger(tbFlagID)); //保存类别

        BusinessOne.itctrl_add_title(ws, tbFlagID, 0, 0, posY2);

        switch (tbFlagID) {
            case 0:
            case 6:
                Grid _this = (Grid) ws.getCtrl(12004);

                _this.setGridObj(new Button("名称", Const.colorValArray[3], 0), 0);
                _this.setGridObj(new Button(Const.text_str[93], Const.colorValArray[3], 0), 1);
                _this.setGridObj(new Button(Const.text_str[94], Const.colorValArray[3], 0), 2);
                break;
            case 5:
                Grid grid2 = (Grid) ws.getCtrl(12004);

                grid2.setGridObj(new Button(Const.text_str[179], Const.colorValArray[3], 0), 0);
                grid2.setGridObj(new Button(Const.text_str[93], Const.colorValArray[3], 0), 1);
                grid2.setGridObj(new Button(Const.text_str[94], Const.colorValArray[3], 0), 2);
                ws.titleCtrl(Const.text_str[175]);
                ws.activeCtrl(12005);
                ws.disactiveCtrl(posY2);
                // Tab 5 requests its data directly and returns before the page setup below.
                PacketProcess.getInstance().createPacket(0x49A, new MyShort((short) 6));
                return ws;
            case 4:
                ws.disactiveCtrl(12002);
                ws.disactiveCtrl(posY2);
                ws.setWndCtrlPos(posY2);
                break;
            case 3:
                ws.disactiveCtrl(12002);
                ws.disactiveCtrl(posY2);
                ws.setWndCtrlPos(posY2);
                break;
        }

        if (tbFlagID != 3) {
            Grid g = (Grid) ws.getCtrl(12001);
            // Columns 2-5 are merged into one leading column, followed by columns 0 and 1, leaving
            // three columns.
            g.m_gridArryW = new int[]{g.getGridArryWidth(2) + g.getGridArryWidth(3) + g.getGridArryWidth(4) + g.getGridArryWidth(5),
                        g.getGridArryWidth(0), g.getGridArryWidth(1)};
        }

        // Tab 4 uses page marker 1525 with a page count of 0. Tab 3 uses 1019 with 39. All other
        // tabs use 1019 with 15.
        if (tbFlagID == 4) {
            initPos = 1525;    //1525页面标示
            pageNum = 0;
        } else if (tbFlagID == 3) {
            initPos = 1019;
            pageNum = 39;
        } else {
            initPos = 1019;
        }

        {
            ws.initPageData(12001, initPos, pageNum, ((Grid) ws.getCtrl(12001)).getSelMaxLine(), null);
            ws.notifyFlushPage(0);
        }

        return ws;
    }
    public Vector m_shortCutSet_skill;
    public String accName;
    public String passWord;

    public Vector m_mapFindRoadStringListVec = null;
    public String serverStr = "";
    public long autoJoinBeginTime;
    public long autoAskJoinBeginTime;//自动邀请加入一个队伍
    public long[] beginEndTime = new long[2];

    public Vector dataIntdeID;
    public Vector data;
    public Vector calendarTaskNpcVector;
    public BusinessTwo m_BusinessTwo;
    public BusinessOne m_BusinessOne;
    /**
     * The map position and filter type the current candidate list was built for.
     */
    int tempPosX = 0;
    int tempPosY = 0;
    int tempfalg;
    public int m_mapMultipleW = (1);
    public int m_mapMultipleH = 1;
    public Engine m_Engine;

    public static String[] m_loginStr;
    public String TryGameUserName = null;

    /***捏脸**/
    private final int[] CampImgID = {6520000, 6530000};
    //SchoolImgID为学院class,性别
    private final int[][] SchoolImgID = {
        {6450000, 6320000},
        {6330000, 6380000},
        {6440000, 6370000},
        {6340000, 6310000},
        {6420000, 6460000},
        {6350000, 6400000},
        {6390000, 6360000},
        {6410000, 6430000}
    };
    private final int[][] newRoleLookFaceDatID = {
        {110000, 210000},
        {0, 220000},
        {130000, 0},
        {140000, 240000},
        {150000, 0},
        {0, 260000},
        {170000, 270000},
        {180000, 280000},
        {0, 0},
        {0, 0}
    };
    private int[] actionS = {0x11, 0x11, 0x11, 0x12, 0x11, 0x12, 0x12, 0x12};
}
