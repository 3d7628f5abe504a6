/*
 * Collects the UI logic for many game windows in one lazily created shared instance: trade, team,
 * friends, login and server list, role selection and creation, message and edit boxes, route
 * lists, the local and world maps, crafting, player and pet status, and the calendar. Each handler
 * reads the window's focused control ID and its numbered variable slots. It turns the choice into
 * a request through PacketProcess, or a raw Packet sent by Engine, and often starts the wait
 * indicator through MyGameCanvas.setConnectNowTime. businessOnInit fills a window's slots when it
 * opens and destroy clears per-window state when it closes, so handlers rely on the slots those
 * two methods prepare. Instance fields such as data and dataIntdeID, m_mapFindRoadStringListVec
 * and beginEndTime, plus the static target-cycling list, carry state between calls. The team
 * helpers read and change EntityManager.s_teamMembers and EntityManager.teamLeader directly.
 */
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
import base.utils.Packet;
import base.utils.RMS;
import base.utils.Utils;
import work.api.ImagePointer;
import work.gameobj.ItemEx;
import work.gameobj.User;
import work.mainjt.Ajt.MyMidlet;
import work.ui.StringList;
import base.draw.ISpriteEx;
import base.utils.OFileReader;
import base.utils.TCPBase;
import java.io.IOException;
import work.ui.Digit;
import base.math.Node;
import base.utils.HttpPoster;
import javax.microedition.lcdui.Graphics;
import work.api.ApiEventListener;
import base.utils.MyLong;
import work.gameobj.Entity;
import work.gameobj.MapTile;
import work.gameobj.Pet;
import base.utils.MyBoolean;

/*
 *相关业务集合 
 */
public class Business {

    /**
     * Creates the shared instance on the first call and returns that same object afterwards;
     * static team helpers such as isAClientTeamLeader reach instance methods through it.
     */
    public static Business getBusiness() {
        if (bs == null) {
            bs = new Business();
        }
        return bs;
    }

    /**
     * A refresh happens only when the removal from EntityManager.itemDB succeeds and the
     * item-control window is open: its money line is redrawn and grid 145005 is reloaded from list
     * 145003 with bag type 2.
     */
    public void deleteItem(int id) {
        if (EntityManager.delItem(id, EntityManager.itemDB)) {
            CustomScreen tScreen = CtrlManager.QueryCustomScreen(CtrlManager.CTRL_ITCTRL_WND);
            if (tScreen != null) {
                m_BusinessOne.itWndFlushMoney(tScreen);
                m_BusinessOne._reLoadBagObject(tScreen, 145005, 145003, 2, -1, -1);
            }
        }
    }
    /**
     * Candidates for target cycling, kept nearest first by insertObjIntoVec. selectCurrentNpc
     * rebuilds it whenever the player's map cell or the requested type changes, and
     * deleteObjFromSelectVec drops objects that leave the scene.
     */
    public static Vector screenNpcIndex = new Vector();
    /**
     * Index of the entry selectCurrentNpc will focus next; it wraps to 0 once it passes the end of
     * screenNpcIndex.
     */
    public static int currentSelectIndex = 0;
    public static boolean isFastRegist;
    public static boolean isaskPkOPpen = true;
    public static boolean EditBox_CloseAllScreen = false;
    /**
     * Server line chosen by the player. longinGame sets it, using 0 for account login, and
     * NewRoleWnd_EditOK writes it as a byte into the role-creation packet.
     */
    public static int ServerLineIndex = 0;

    /**
     * Walks tempData from its last element to its first and drops objects the current filter mode
     * (the tempfalg field) rejects. The rest that lie in the visible area are inserted into
     * screen_npc by distance, and that same vector is returned. Because the filter reads tempfalg,
     * selectCurrentNpc sets that field before calling here. isNpc must match the list passed in,
     * since the player branch casts each element to OtherPlayer.
     */
    public Vector getScreenNpcIndex(Vector tempData, Vector screen_npc, boolean isNpc) {
        MapEx curMap = MapEx.getInstance();
        MapObject curObj;
        OtherPlayer otherPlayer;

        for (int i = tempData.size() - 1; i >= 0; i--) {
            curObj = (MapObject) tempData.elementAt(i);
            // NPCs whose type Npc.isCanFocuse rejects are never candidates; among players, dead
            // ones with camp relationship 0 are skipped.
            if (isNpc) {
                if (!Npc.isCanFocuse(((Npc) curObj).getNpcType())) {
                    continue;
                }
            } else if (curObj.getCampRelationShip() == 0 && curObj.isDead(false) == true) {
                continue;
            }
            // Mode 1 keeps only members of the player's team, matched by ID against
            // EntityManager.s_teamMembers.
            if (tempfalg == 1 && !isInATeam(curObj.m_ID)) {
                continue;
            }

            // Modes 2 to 5 keep objects whose camp relationship is 0 or less. An NPC must also be
            // alive, while a player passes this test dead or alive.
            if (tempfalg >= 2 && tempfalg <= 5) {
                if (!(curObj.getCampRelationShip() <= 0 && (!isNpc || !curObj.isDead(false)))) {
                    continue;
                }
            }

            // With zero margins only objects inside the drawable area qualify; insertObjIntoVec
            // also requires the object to be in the map's draw list.
            if (curMap.checkAreaRange(curObj, 0, 0)) {
                insertObjIntoVec(curObj, screen_npc);
            }

            // Other players' visible pets are added as well, except in mode 1, which lists team
            // members only. The pet gets its own area check because it can stand apart from its
            // owner.
            if (tempfalg != 1 && !isNpc) {
                otherPlayer = (OtherPlayer) curObj;
                if (otherPlayer.getShowPet() != null && curMap.checkAreaRange(otherPlayer.getShowPet(), 0, 0)) {
                    insertObjIntoVec(otherPlayer.getShowPet(), screen_npc);
                }
            }
        }
        return screen_npc;
    }

    // 按与玩家的距离从近到远插入
    private void insertObjIntoVec(MapObject obj, Vector screen_npc) {

        // Objects missing from MapEx's draw list are ignored, so every candidate is something
        // currently drawn.
        if (!MapEx.getInstance().m_DrawObjVec.contains(obj)) {
            return;
        }

        // Distances are squared cell offsets from the player's cell. The scan runs from the end
        // and inserts just after the last entry that is not farther, so equal distances keep
        // earlier arrivals in front. With distances [1, 4, 9], a new object at 4 fails against 9,
        // matches the 4 at index 1 and lands at index 2, giving [1, 4, 4, 9].
        if (screen_npc.size() > 0) {
            byte userX = MapEx.getInstance().m_ucMapX;
            byte userY = MapEx.getInstance().m_ucMapY;
            int distance = getDistance(obj.m_ucmapX - userX, obj.m_ucmapY - userY);
            for (int j = screen_npc.size() - 1; j >= 0; j--) {
                MapObject tempObj = (MapObject) screen_npc.elementAt(j);
                if (distance >= getDistance(tempObj.m_ucmapX - userX, tempObj.m_ucmapY - userY)) {
                    screen_npc.insertElementAt(obj, j + 1);

                    return;
                }
            }
        }

        // Reached when the list is empty or the new object is nearer than every entry, so it
        // becomes the first candidate.
        screen_npc.insertElementAt(obj, 0);
    }

    /**
     * When an object leaves and the removal puts the cursor past the end, cycling restarts at the
     * nearest candidate.
     */
    public static void deleteObjFromSelectVec(MapObject obj) {
        screenNpcIndex.removeElement(obj);
        if (currentSelectIndex >= screenNpcIndex.size()) {
            currentSelectIndex = 0;
        }
    }

    /**
     * Returns false when nothing qualifies or the chosen object can no longer be focused;
     * otherwise it focuses the next candidate through MapObject.setFocusedMapObj with mode 1. Type
     * 0 lists everything including the player, 1 team players, 2 and 5 players then NPCs, 4
     * players only and any other type NPCs only, subject to the GameScreen.m_ShowType bits tested
     * below. Repeated calls without moving step through the cached list.
     */
    public boolean selectCurrentNpc(int type) {
        /*
         * 按类型在屏幕内的对象中依次选择下一个目标
         * 位置或类型改变时重建候选列表
         */
        boolean ret = true;
        // The list is rebuilt only when the player's cell or the requested type differs from the
        // previous call; otherwise the cached order is reused, so repeated presses walk through
        // it.
        if (MapEx.getInstance().m_ucMapX != tempPosX || MapEx.getInstance().m_ucMapY != tempPosY || type != tempfalg) {

            screenNpcIndex.removeAllElements();

            currentSelectIndex = 0;   //改变类型对应新的索引

            // Must be stored before any fill call because getScreenNpcIndex filters on tempfalg.
            tempfalg = type;
            if (type == 0) {
                
                this.getScreenNpcIndex(EntityManager.s_NpcDB, screenNpcIndex, true);
                this.getScreenNpcIndex(EntityManager.s_OtherPlayerDB, screenNpcIndex, false);

                if (EntityManager.s_pUser.getShowPet() != null && MapEx.getInstance().checkAreaRange(EntityManager.s_pUser.getShowPet(), 0, 0)) {
                    insertObjIntoVec(EntityManager.s_pUser.getShowPet(), screenNpcIndex);
                }
                // The player is appended after everything else, so selecting oneself comes last in
                // the cycle.
                screenNpcIndex.addElement(EntityManager.s_pUser);	//这个是放在最后的

            } else if (type == 1 && (GameScreen.m_ShowType & 4) == 0 || type == 4 && (GameScreen.m_ShowType & 8) == 0) {

                this.getScreenNpcIndex(EntityManager.s_OtherPlayerDB, screenNpcIndex, false);
            } else if (type == 2) {
                // Bit 8 of m_ShowType keeps other players out for types 2 and 5; NPCs are added
                // afterwards in both cases.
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
                    tempfalg = 0;
                    this.getScreenNpcIndex(EntityManager.s_NpcDB, screenNpcIndex, true);
                    this.getScreenNpcIndex(EntityManager.s_OtherPlayerDB, screenNpcIndex, false);
                    if (EntityManager.s_pUser.getShowPet() != null && MapEx.getInstance().checkAreaRange(EntityManager.s_pUser.getShowPet(), 0, 0)) {
                        insertObjIntoVec(EntityManager.s_pUser.getShowPet(), screenNpcIndex);
                    }
                    screenNpcIndex.addElement(EntityManager.s_pUser);

                    tempfalg = 5;
                }
            } else {
                this.getScreenNpcIndex(EntityManager.s_NpcDB, screenNpcIndex, true);
            }
        }

        // With nothing to select, the cursor is left unchanged and the caller is told no focus
        // happened.
        if (screenNpcIndex.size() == 0) {
            return false;
        }
        // The object under the cursor is taken first and the cursor advanced afterwards, so each
        // call focuses one object and prepares the next.
        MapObject npc = (MapObject) screenNpcIndex.elementAt(currentSelectIndex);

        // The player's own pet is passed over: the cursor advances and the following entry is
        // focused instead, unless the pet is the only entry. With [pet, A] and cursor 0, the
        // cursor moves to 1 and A is focused.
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

        // The object may have left the scene since the list was built. In that case nothing is
        // focused and false is returned, although the cursor has already moved on.
        if (npc != null && npc.isContains() && MapEx.getInstance().m_DrawObjVec.contains(npc)) {
            MapObject.setFocusedMapObj(npc, 1);
        } else {
            ret = false;
        }
        // Saving the cell lets the next call tell whether the cached list is still valid.
        tempPosX = MapEx.getInstance().m_ucMapX;
        tempPosY = MapEx.getInstance().m_ucMapY;
        return ret;
    }
    public static Vector m_ItemShop;
    /**
     * Holder for the single instance created by getBusiness.
     */
    private static Business bs;

    /**
     * Handles the confirm key in the trade window. Variable slot 0 is the lock state (above 0 once
     * locked), slot 1 is the value sent with the confirm and cancel requests, and grid 20004 holds
     * the offered money and objects.
     */
    public void _businessLeftCtrl(CustomScreen screen) {
        ScreenBase sb;

        // Does nothing while getScreenBase finds no object for grid 20004.
        if (CustomScreen.getScreenBase(screen, 20004, 1000) == null) {
            return;
        }
        int ID = screen.getfocusedID();
        int lock = screen.getVarAt(0).getData();
        if (ID == 20004) {

            sb = CustomScreen.getScreenBase(screen, ID, 1000);


            // Cells 0 and 1 are the money entry. Unless the trade is locked, an edit box shows the
            // amount in user integer parameter 15 and reports back with event ID screen.id + 1.
            if (((Grid) screen.getCtrl(ID)).getSel() < 2) {
                if (lock > 0) {
                    _business_lock_msg();
                } else {
                    CtrlManager.EditBox("行囊银两:" + EntityManager.s_pUser.getIntParamAt(15), "请输入交易金额", screen.id + 1, -1, true, screen, null);
                }
            } else {
                // A cell holding an object of kind 2 or 32, the kinds _business_info_query can
                // look up, gets a query and remove menu. Any other cell opens bag type 2058 for
                // adding, again only while unlocked.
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

            // Locking sends the whole offer at once. Rows start at 1 because row 0 holds the
            // money, and each row's object is read from cell (row + 1) * 2. The payload has three
            // blocks of tempMaxLine values: item IDs, then upID bytes, then rightID bytes. With
            // getSelMaxLine 4, tempMaxLine is 3 and myData has 9 entries: the IDs of cells 2, 4
            // and 6 at 0 to 2, their upIDs at 3 to 5 and their rightIDs at 6 to 8.
            if (lock == 0) {  // 锁定交易
                Grid cx = (Grid) screen.getCtrl(20004);


                int tempMaxLine = cx.getSelMaxLine() - 1;

                MyDataType[] myData = new MyDataType[tempMaxLine * 3];

                for (int i = 0; i < tempMaxLine; i++) {
                    sb = cx.getGridObj((i + 1) * 2);

                    int itemID = sb.leftID;
                    // An empty cell reports ID -1, which is sent as 0.
                    if (itemID == -1) {
                        itemID = 0;
                    }

                    myData[i] = new MyInteger(itemID);
                    myData[i + tempMaxLine] = new MyByte((byte) sb.upID);
                    myData[i + tempMaxLine * 2] = new MyByte((byte) sb.rightID);

                }

                // The money cell text goes through Integer.parseInt, so it must hold only digits
                // or a NumberFormatException escapes.
                PacketProcess.getInstance().createPacket(0x420, new MyShort((short) 9),
                        new MyInteger(Integer.parseInt(cx.getGridObj(1).getString())), myData);

                MyGameCanvas.setConnectNowTime(true, false);
                // The lock flag is set locally right after sending, so further edits are refused
                // even before the server replies.
                screen.getVarAt(0).setType(1);
            }
        } else if (ID == 20018) {   // 确定交易

            // Confirming needs a locked offer; otherwise a prompt explains that locking comes
            // first.
            if (lock > 0) {
                PacketProcess.getInstance().createPacket(0x420, new MyShort((short) 10), screen.getVarAt(1));
            } else {
                CtrlManager.MessageBox(Const.other_str[47]);
            }
        } else if (ID == 20019) {
            // Subtype 4 cancels the trade, and the window closes without waiting for a reply.
            PacketProcess.getInstance().createPacket(0x420, new MyShort((short) 4), screen.getVarAt(1));
            CtrlManager.closeCtrl(CtrlManager.CTRL_BUSINESS_1_WND);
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
            // A text area shorter than 5 pixels counts as empty, and focus moves to the input box
            // instead.
            if (((TextEx) screen.getCtrl(20024)).getTotalHeight() < 5) {
                screen.setFocusedId(20023);
                return;
            }

            // getStrOnImg returns 0 when no embedded item or pet link is under the cursor, and
            // then the chat menu opens; otherwise the linked object is shown.
            if (AdvancedString.getStrOnImg() == 0) {
                Engine.createMenu(new String[]{Const.button_str[21], Const.button_str[2], Const.button_str[22], Const.button_str[23]}, screen);
            } else {
                m_BusinessOne.chatWnd_lookItemOrPet(AdvancedString.getStrOnImg());
            }

        }

    }

    /**
     * The right key first closes picture panel 20025 and restores focus and layout; it closes the
     * trade window only when that panel is already hidden.
     */
    public void businessRightCtrl(CustomScreen screen) {
        if (screen.getCtrl(20025).isVisible()) {
            screen.disactiveCtrl(20025);
            screen.setFocusedId(20022);
            screen.setWndCtrlPos(20024);
        } else {
            CtrlManager.closeCtrl(CtrlManager.CTRL_BUSINESS_1_WND);
        }
    }

    /**
     * Dispatches the trade menu by the selected label. The query label acts on the chat text when
     * the text area has focus, and otherwise looks up the focused object. The remove label clears
     * the focused grid cell unless the trade is locked, and any other label goes to the chat menu.
     */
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

    /**
     * Only kind 2 (a player) and kind 32 (a pet) have a lookup request. Other kinds return before
     * the wait indicator starts, so no indicator runs without a request.
     */
    public void _business_info_query(int type, int id) {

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
        // Opens the window only when none is passed. Paging for grid 15008 uses command 1023
        // subtype 50 with a default level range of 1 to 120, the same range the two edit boxes
        // show.
        if (screen == null) {
            screen = CtrlManager.openCtrl(CtrlManager.CTRL_TEAM_WND);
        }
        screen.initPageData(15008, 1023, 50, ((Grid) screen.getCtrl(15008)).getSelMaxLine(), new MyDataType[]{new MyInteger(1), new MyInteger(120)});
        screen.notifyFlushPage(0);

        Grid g = (Grid) screen.getCtrl(15007);
        screen.setEditString(15002, "1");
        screen.setEditString(15004, "120");
        // The header cells are created once; a reopened window whose grid already has cell 0 keeps
        // its existing buttons.
        if (g.getGridObj(0) == null) {
            g.setGridObj(new Button(Const.text_str[59] + Const.text_str[154], Const.colorValArray[6], 0), 0);
            g.setGridObj(new Button(Const.other_str[118], Const.colorValArray[6], 0), 1);
            g.setGridObj(new Button(Const.button_str[122], Const.colorValArray[6], 0), 2);
        }

        return screen;
    }

    /**
     * Acts on the button getScreenBase returns for key 1001 of grid 15008. Private chat uses the
     * name kept in m_SaveStr, the details entry opens the achievement detail window for upID, and
     * text_str[11] sends request 0x3FF subtype 6 for that ID.
     */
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

        // Both level boxes accept up to 3 characters.
        if (ID == 15002 || ID == 15004) {

            InputForm.displayable(Const.other_str[375], 3, 32, ID, screen);

        } else if (ID == 15005) {
            // The search is sent only when 1 <= min <= max <= 120. For example, min 30 with max
            // 20, or a max of 121, shows the range warning instead.
            int m_min = ((Edit) screen.getCtrl(15002)).getNumString();
            int m_max = ((Edit) screen.getCtrl(15004)).getNumString();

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

    /**
     * The title separates creation (type 0) from editing. Both modes prefill the team name as the
     * player's name plus a suffix, and the level range as 1 to 120.
     */
    public void TeamBuild(CustomScreen screen, int type) {
        if (screen == null) {
            screen = CtrlManager.openCtrl(CtrlManager.CTRL_BUILDTEAM_WND);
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
            // An empty password field is sent as -1; any other text is parsed as a number, so
            // non-digits throw.
            String str = screen.getCtrl(16008).getString();
            int pwd;
            if (str.equals("")) {
                pwd = -1;
            } else {
                pwd = Integer.parseInt(str);
            }

            int from = Integer.parseInt(screen.getCtrl(16005).getString());
            int to = Integer.parseInt(screen.getCtrl(16007).getString());
            // Levels 0 to 120 are accepted with from <= to, and 0 is then raised to 1: entering 0
            // and 50 sends 1 to 50.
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


            // Subtype 0 creates the team with leader ID, name, password and level range; the build
            // window and the team list both close at once.
            PacketProcess.getInstance().createPacket(0x3FF, new MyShort((short) 0), new MyInteger(EntityManager.s_pUser.getID()), new MyString(screen.getCtrl(16004).getString()), new MyInteger(pwd), new MyInteger(from), new MyInteger(to));

            CtrlManager.closeCtrl(CtrlManager.CTRL_BUILDTEAM_WND);
            CtrlManager.closeCtrl(CtrlManager.CTRL_TEAM_WND);
        } else if (ID == 16010) {
            CtrlManager.closeCtrl(CtrlManager.CTRL_BUILDTEAM_WND);
        }
    }

    public void TeamWndFlushTip(CustomScreen team) {
        // Tips appear only when variable slot 0 is 2 and grid 43015 has focus; an empty cell (upID
        // -1) or any other focus hides the tip.
        if (team.getVarAt(0).getData() == 2) {
            if (team.getfocusedID() == 43015) {
                ScreenBase btn = CustomScreen.getScreenBase(team, team.getfocusedID(), 1000);
                if (btn == null || btn.upID == -1) {
                    m_BusinessTwo.setTipVisble(0);
                    return;
                }
                Grid g = (Grid) team.focusedCtrl;
                String[] s = new String[3];
                // The three tip lines show the cell's upID, downID and leftID, placed at the
                // selected cell's screen position.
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
        // ID of the tab list control, which is hidden for kinds 3, 4 and 5.
        int posY2 = 12003;
        if (ws == null) {

            ws = CtrlManager.openCtrl(CtrlManager.CTRL_FRIENDS_WND);
        }


        int initPos;
        int pageNum = 15;

        // The kind is kept in variable slot 0 so that setMenuFriends and FriendsMenuCommand can
        // choose their menus from it.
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
            // Kind 5 is a separate list filled by the reply to request 0x49A subtype 6. It returns
            // before the page data set-up below.
            case 5:
                Grid grid2 = (Grid) ws.getCtrl(12004);

                grid2.setGridObj(new Button(Const.text_str[179], Const.colorValArray[3], 0), 0);
                grid2.setGridObj(new Button(Const.text_str[93], Const.colorValArray[3], 0), 1);
                grid2.setGridObj(new Button(Const.text_str[94], Const.colorValArray[3], 0), 2);
                ws.titleCtrl(Const.text_str[175]);
                ws.activeCtrl(12005);
                ws.disactiveCtrl(posY2);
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

        // Every kind except 3 merges the grid columns into three: the first is the sum of widths 2
        // to 5, followed by widths 0 and 1.
        if (tbFlagID != 3) {
            Grid g = (Grid) ws.getCtrl(12001);
            g.m_gridArryW = new int[]{g.getGridArryWidth(2) + g.getGridArryWidth(3) + g.getGridArryWidth(4) + g.getGridArryWidth(5),
                        g.getGridArryWidth(0), g.getGridArryWidth(1)};
        }

        // Kind 4 pages through command 1525 starting at page 0, and kind 3 through 1019 with page
        // value 39. All other kinds use 1019 with 15, the same value FriendsMenuCommand maps tab 0
        // to.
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
	/** 好友管理窗口 */
	public void setMenuFriends(CustomScreen disp)
	{
		// Builds the context menu for the focused row of grid 12001. The options depend on the tab
		// (sel), the list kind stored in variable slot 0, the row's upID and whether the player
		// leads a team.
		ScreenBase base = CustomScreen.getScreenBase(disp, 12001, 1000);
		if (base == null)
			return;
		int type = disp.getVarAt(0).getData();
		int sel = ((StringList) disp.getCtrl(12003)).getSel();
		if (disp.getfocusedID() == 12001)
		{
			String[] str = null;
			if (sel == 0) // 好友列表
			{
				// A row with upID 1 opens free text input instead of a menu.
				if (base.upID == 1)
					InputForm.displayable(Const.other_str[375], 100, 0, "",
							disp);
				else
				{
					// Kind 1 serves as a picker for mail: the chosen name goes into recipient cell
					// 0 of grid 104007 in the mail-sending window, and the friends window closes.
					if (type == 1) // 临时队伍成员
					{
						CustomScreen disp1 = CtrlManager
								.QueryCustomScreen(CtrlManager.CTRL_MAILSEND_WND);
						if (disp1 != null)
						{
							Button btn = new Button(base.getString(),
									Const.colorValArray[0], 0);
							btn.upID = base.upID;
							((Grid) disp1.getCtrl(104007)).setGridObj(btn, 0);
						}
						CtrlManager.closeCtrl(CtrlManager.CTRL_FRIENDS_WND);
						return;
					}
					if (type == 3) // 临时玩家
						str = new String[]
						{ Const.button_str[12], Const.text_str[100], };
					else if (type == 4) // 黑名单
					{
						if (base.downID == 2)
							str = new String[]
							{ Const.button_str[2], Const.button_str[114], };
						else
							str = new String[]
							{ Const.button_str[2], };
					} else if (!isAClientTeamLeader()) // 不是客户自己的队长
					{
						if (type == 5) // 血盟成员 不能集组
							str = new String[]
							{ Const.button_str[2], Const.button_str[12],
									Const.text_str[178], Const.button_str[22],
									Const.text_str[19], Const.button_str[71] };
						else
							str = new String[]
							{ Const.button_str[2], Const.button_str[12],
									Const.button_str[13], Const.button_str[22],
									Const.text_str[19], Const.button_str[71], };
					} else // 是队长
					{
						// For a team leader, kind 6 sends the invitation straight away; str stays
						// null, so no menu appears.
						if (type == 6) // 受邀玩家自己加入到队伍
						{
							askForJoinTeam(new MyInteger(base.upID));
						} else if (type == 5) // 血盟成员
							str = new String[]
							{ Const.button_str[2], Const.button_str[12],
									Const.text_str[178], Const.button_str[22],
									Const.text_str[19], Const.button_str[71] };
						else
							str = new String[]
							{ Const.button_str[2], Const.button_str[12],
									Const.button_str[13], Const.text_str[68],
									Const.text_str[19], Const.button_str[71] };

					}
				}
			} else if (sel == 1) // 在线列表
			{
				// The online tab offers query, private chat, button_str[41] and button_str[71].
				str = new String[]
				{ Const.button_str[2], Const.button_str[12],
						Const.button_str[41],
						Const.button_str[71] };
			} else if (sel == 2) // 离线列表
			{
				str = new String[]
				{ Const.button_str[2], Const.button_str[12], Const.text_str[68],
						Const.button_str[71] };
			}
			if (str != null)
			{
				Engine.createMenu(str, disp);
			}
		}
	}

	/** 好友管理菜单事件 */
	public void FriendsMenuCommand(int menuID, CustomScreen disp)
	{
		// Handles both menu choices and edit-box results for the friends window. A menuID equal to
		// disp.id + 1 or disp.id + 2 comes from an edit box; the add-friend box below is the one
		// that uses disp.id + 2.
		int type = disp.getVarAt(0).getData();
		ScreenBase base = CustomScreen.getScreenBase(disp, 12001, 1000);
		int upID = base.upID;
		String name = base.getString();
		String menu = m_Engine.getMenuSelStr(10);
		// The tab index is replaced by the list value used for paging: 0 becomes 15, 1 becomes 28
		// and 2 becomes 47. The later checks test these values.
		int sel = ((StringList) disp.getCtrl(12003)).getSel();
		// 列表序号换成分页数据类型
		if (sel == 0)
			sel = 15;
		else if (sel == 1)
			sel = 28;
		else if (sel == 2)
			sel = 47;
		if (disp.id + 1 == menuID)
		{
			// After request 1019 subtype 29, the current list is requested again through
			// resetPageData so the change shows.
			PacketProcess.getInstance().createPacket(1019,
					new MyShort((short) 29), new MyInteger(upID));
			PacketProcess.getInstance().createPacekt(
					disp.resetPageData(0, sel, -1, 0, 0), 2);
		} else if (disp.id + 2 == menuID)
		{
			// Subtype 14 answers the add-friend box, and the list is then reloaded the same way.
			PacketProcess.getInstance().createPacket(1019,
					new MyShort((short) 14), new MyInteger(upID));
			PacketProcess.getInstance().createPacekt(
					disp.resetPageData(0, sel, -1, 0, 0), 2);
		} else if (menu.equals(Const.text_str[68]))
		{
			askForJoinTeam(new MyInteger(upID));
		} else if (menu.equals(Const.button_str[2]))
		{
			if (type == 4) // --黑名单--
			{
				// In blacklist view, 0xb44 (2884) matches no case in madeEquipInit or
				// _madeEquip_createPack. The crafting window therefore opens with type 0 and no
				// typed request, and request 0x5f5 subtype 1 then asks for the entry's details.
				madeEquipInit(null, 0xb44, new MyInteger(0), new MyByte(
						(byte) 0), new MyShort((short) 0));
				PacketProcess.getInstance().createPacket(0x5f5,
						new MyShort((short) 0x1), new MyInteger(base.upID));
			} else
				PacketProcess.getInstance().createPacket(0x517,
						new MyByte((byte) 1), new MyInteger(upID));
		} else if (menu.equals(Const.button_str[12])) // 私聊
		{
			m_BusinessOne.chatPrivate(name, "");
		} else if (menu.equals(Const.button_str[13])) // 添加好友
		{
			CtrlManager.EditBox(Const.other_str[162] + name
					+ Const.other_str[163],
					"", disp.id + 2, disp.id + 102, false, disp, null);
		} else if (menu.equals(Const.button_str[41]))
		{
			// After the remapping above, 28 is the online tab. There, subtype 40 carries the
			// current page and line so the server can answer in place.
			if (sel == 28) // 在线用户
			{
				MyDataType[] types = CustomScreen.getWnd_curPageAndLine(12,
						12001, -1);
				PacketProcess.getInstance().createPacket(1019,
						new MyShort((short) 40), new MyInteger(upID),
						types[0], types[1]);
			} else
			{
				PacketProcess.getInstance().createPacket(1019,
						new MyShort((short) 30), new MyInteger(upID));
				PacketProcess.getInstance().createPacekt(
						disp.resetPageData(0, sel, -1, 0, 0), 2);
			}
		} else if (menu.equals(Const.button_str[71]))
		{
			PacketProcess.getInstance().createPacket(1019,
					new MyShort((short) 25), new MyInteger(upID));
		} else if (menu.equals(Const.button_str[22])) // 邀请入队
		{
			askForJoinTeam(new MyInteger(upID));
		} else if (menu.equals(Const.text_str[19]))
		{
			PacketProcess.getInstance().createPacket(0x520,
					new MyShort((short) 13), new MyInteger(upID));
		} else if (menu.equals(Const.text_str[100]))
		{
			PacketProcess.getInstance().createPacket(0x520,
					new MyShort((short) 13), new MyInteger(upID));
		} else if (menu.equals(Const.button_str[114])) // --删除黑名单--
		{
			// Removing a blacklist entry also refreshes the page.
			PacketProcess.getInstance().createPacket(0x5f5,
					new MyShort((short) 0x2), new MyInteger(base.upID),
					new MyInteger(0));
			disp.notifyFlushPage(0);
		} else if (menu.equals(Const.text_str[178]))
		{
			PacketProcess.getInstance().createPacket(1178,
					new MyShort((short) 2), new MyInteger(upID));
		}
		// Focus returns to the list whichever command ran.
		disp.setFocusedId(12001);
	}

	/** 查看好友,NPC属性面板 */
	public void setSeeScreenString(int itemTypeID,
			int colorNum,
			String[] strs, int colorNum1,
			CustomScreen disp)
	{
		// Fills the item header: cell 0 of grid 9006 gets the type's icon with its quality frame,
		// cell 1 gets the name from strs[0], and text 9003 gets the remaining lines.
		ImagePointer ip = ItemEx.getItemTypeImageIndex(itemTypeID);
		Grid grid = (Grid) disp.getCtrl(9006);
		Button btn = new Button("", 0, 0);
		if (ip != null)
		{
			btn.setImage(ip);
			btn.setItemQualityByTypeID(colorNum);
		}
		grid.setGridObj(btn, 0);
		btn = new Button(strs[0], 0, 0);
		// Values 0 to 9 index the shared palette; any other value is turned into a colour by
		// Utils.color with the second colour argument.
		if (colorNum >= 0 && colorNum < 10)
			btn.txtColor = Const.colorValArray[colorNum];
		else
			btn.txtColor = Utils.color(ItemEx.convertInt(colorNum), colorNum1);
		grid.setGridObj(btn, 1);
		TextEx txt = (TextEx) disp.getCtrl(9003);
		txt.clean();
		for (int i = 1; i < strs.length; i++)
		{
			txt.addString(strs[i]);
		}
		// The text is resized to its content and the window height follows the text's bottom edge.
		txt.setWH(0, txt.getTotalHeight());
		disp.wnd_height = txt.py + txt.height;
		disp.setWndCtrlPos(9006);
	}

	/** 打开查看性状的控件 */
	public CustomScreen openSeeWndScript(CustomScreen disp, boolean isClean,
			String strButton, String butSStr, MyDataType[] save2)
	{
		// Opens the viewer when none is passed. Button 9009 is shown only when strButton is
		// non-empty, and it carries butSStr for whoever handles its press.
		if (disp == null)
			disp = CtrlManager.openCtrl(CtrlManager.CTRL_SEESCREEN_WND);
		if (!strButton.equals(""))
			disp.activeCtrl(9009, true);
		((Button) disp.getCtrl(9009)).m_SaveStr = butSStr;
		disp.setButtonString(9009, strButton);
		// --保存数据--
		disp.setVarAt(0, save2);
		// With isClean set, the text area is resized and controls are repositioned from grid 9006.
		if (isClean)
		{
			TextEx txt = (TextEx) disp.getCtrl(9003);
			txt.setWH(0, txt.getTotalHeight());
			disp.setWndCtrlPos(9006);
		}
		MyGameCanvas.setConnectNowTime(false, false);
		return disp;
	}

	/**
	 * Entries are stored as three consecutive strings: kind, ID and text. create reads them back
	 * with stride 3, so every addition must supply all three.
	 */
	public final void addText(int i1, int i2, String str, CustomScreen disp)
	{
		data.addElement(Integer.toString(i1));
		data.addElement(Integer.toString(i2));
		data.addElement(str);
	}

	/** 创建进城卷轴列表 */
	public void create(CustomScreen disp)
	{
		// Turns the buffered triples into the dialog. Kind 0 sets the body text (the last one
		// wins), kind 1 marks the first return entry, kind 2 enables input box 6005 and kind 3
		// adds a list line with its ID.
		StringList list = (StringList) disp.getCtrl(6006);
		list.clear();
		int out = data.size() / 3;
		String text = "";
		int num1 = 0;
		// Counts the kind 1 and kind 3 entries; the list array gets one slot fewer than that
		// count.
		for (int i = 0; i < out; i++)
		{
			int type = Integer.parseInt((String) data.elementAt(i * 3));
			if (type == 3 || type == 1)
				num1++;
		}
		String[] strData = new String[num1 - 1]; // -1 不包括临时传送门
		boolean Pass = false;
		int index = -1;
		// Worked run: the triples (0,0,"hi"), (3,5,"A"), (3,6,"B") and (1,9,"") give num1 3,
		// strData {A, B} and dataIntdeID {5, 6, 9}. List positions thus match dataIntdeID
		// positions, and the kind 1 ID ends up last.
		for (int i = 0, num = 0; i < out; i++)
		{
			int type = Integer.parseInt((String) data.elementAt(i * 3));
			int id = Integer.parseInt((String) data.elementAt(i * 3 + 1));
			String field3 = (String) data.elementAt(i * 3 + 2);
			if (type == 0)
				text = field3;
			else if (type == 1)
			{
				if (index == -1)
					index = i;
			} else if (type == 2)
				Pass = true;
			else if (type == 3)
			{
				strData[num] = field3;
				dataIntdeID.addElement(Integer.toString(id));
				num++;
			}
		}
		// The kind 1 ID is appended after all list IDs, which is why npcDialogLeft reads the last
		// element for the back action.
		if (index != -1)
		{
			String field2 = (String) data.elementAt(index * 3 + 1);
			dataIntdeID.addElement(field2);
		}
		// getInstance is called for its effect before the static focused-object name is read.
		GameScreen.getInstance();
		disp.titleCtrl(GameScreen.focusedMapObjName);
		newNpc(text, strData, Pass, disp);
	}

	/** npc 或 传送卷轴控件 */
	public void newNpc(String str, String[] data, boolean Pass,
			CustomScreen disp)
	{
		// Input box 6005 is shown only when a kind 2 entry asked for it.
		if (Pass)
			disp.activeCtrl(6005, true);
		TextEx txt = (TextEx) disp.getCtrl(6004);
		txt.clean();
		if (!str.equals(""))
		{
			txt.AddContent(str);
			txt.init();
		}
		txt.setWH(0, txt.getTotalHeight());
		StringList list = (StringList) disp.getCtrl(6006);
		// The list shows at most 6 rows at once; longer lists scroll.
		int y = data.length <= 6 ? data.length : 6;
		list.setWH(0, list.listHeight * y);
		list.addStringArray(data);
		StringList.addStringListNumImg(list);
		disp.reSetWnd_py_Height_wndheight(6004);
	}

	/** npc对话框按键处理 */
	public void npcDialogLeft(CustomScreen disp, int key)
	{
		// Sends the chosen entry as request 0x7f0 and closes the dialog. Key value 0 or control
		// 6008 picks the last stored ID, list focus picks the selected one, and 6009 and 6010 only
		// scroll the list.
		int focused = disp.getfocusedID();
		String wz = disp.getCtrl(6005).getString();
		StringList list = (StringList) disp.getCtrl(6006);
		int sel = list.getSel();
		int newnpcID = 0;
		if (key == Const.KEY_VALUE[0] || focused == 6008)
		{
			if (dataIntdeID.size() > 0)
			{
				String str = (String) dataIntdeID
						.elementAt(getBusiness().dataIntdeID.size() - 1);
				newnpcID = Integer.parseInt(str);
			}
		} else if (focused == 6005)
		{
			InputForm.displayable(Const.other_str[375], -1,
					0, 6005, disp);
			return;
		} else if (focused == 6006 || focused == 6007)
		{
			// A selection beyond the stored IDs leaves newnpcID at 0, so nothing is sent.
			if (dataIntdeID.size() > sel)
			{
				String str = (String) dataIntdeID.elementAt(sel);
				newnpcID = Integer.parseInt(str);
			}
			if (newnpcID > 0)
				MyGameCanvas.setConnectNowTime(true, false);
		} else if (focused == 6009)
		{
			disp.setFocusedId(6006);
			list.update(Const.KEY_VALUE[4], Const.KEY_VALUE[4], -1, -1);
			return;
		} else if (focused == 6010)
		{
			disp.setFocusedId(6006);
			list.update(Const.KEY_VALUE[5], Const.KEY_VALUE[5], -1, -1);
			return;
		}
		if (newnpcID > 0)
		{
			// The ID travels in a single byte, followed by marker 0x65 and the text of box 6005;
			// IDs above 127 wrap when cast to byte.
			PacketProcess.getInstance().createPacket(0x7f0,
					new MyShort((short) 0), new MyShort((short) 0),
					new MyInteger(0), new MyShort((short) 0),
					new MyByte((byte) newnpcID), new MyByte((byte) 0x65),
					new MyString(wz));
		}
		// The dialog closes even when no request was sent.
		CtrlManager.closeCtrl(CtrlManager.CTRL_NPCDIALOG_WND);
	}

	/** 连接游戏并登录 */
	public void longinGame(CustomScreen disp, int sel)
	{
		// Sends login request 1051 on the account channel. sel >= 0 means a server line was
		// picked, and the role name comes from the server list window's stored rows. sel < 0 means
		// account login, and the name comes from the saved login record.
		String isText;
		String roleName;
		ServerLineIndex = sel;
		byte index = 1;
		if (sel >= 0) // 角色登录
		{
			index = 0;
			// Grid 4001 has two cells per server, so the selected cell divided by 2 gives the row.
			// Nothing is sent without an account name or when that row is empty.
			sel = ((Grid) disp.getCtrl(4001)).getSel();
			if (accName == null
					|| ((Grid) disp.getCtrl(4001)).getGridObj(sel / 2 * 2) == null)
				return;
			sel = sel / 2;
			isText = ((Button) ((Grid) disp.getCtrl(4001)).getGridObj(sel * 2)).m_SaveStr;
			roleName = ((MyDataType[]) ((Vector) disp._getVarAt(0)).elementAt(sel))[1]
					.toString();
		} else // 游戏账号登录
		{
			isText = serverStr;
			ServerLineIndex = 0;
			// Field 6 of the "|"-separated saved login record holds the role name; with no record,
			// the name is empty.
			String str = RMS.loadRms(Const.strRMSLogin, 1);
			if (str != null)
			{
				roleName = Utils.splitString(str, "|")[6];
			} else
				roleName = "";
		}
		Packet p = new Packet();
		p.init(1051);
		p.writeString(this.accName);
		p.writeString(passWord);
		p.writeString(roleName);
		p.writeInt(0);
		// The network byte is parsed from the stored network setting that saveSetNetRms writes.
		p.writeByte(Integer.parseInt(RMS.loadRms(Const.strRMS_NetSet, 1)));
		p.writeByte(0);
		p.writeString(m_Engine.getClientStr());
		// Credentials are saved only while bit 0x40 of user_show_sign is clear; checkbox 2015
		// toggles that bit.
		if ((User.user_show_sign & 0x40) == 0)
			Utils.saveMyCharacterRms(2, this.accName, passWord, isText,
					roleName);
		p.writeInt(Const.ClientVec);
		// The byte is 0 for a line login and 1 for an account login.
		p.writeByte(index);
		m_Engine.exec_A(p.toByteArray());
		MyGameCanvas.setConnectNowTime(false, true);
	}

	/** 更新获得焦点按钮  */
	public void longSetButtonFocused(CustomScreen disp)
	{
		// Chooses focused or normal art for buttons 2007 to 2014. The image offset rises by one
		// per button with two jumps: when a saved login exists the second button uses offset 2
		// instead of 1, and from the third button on the offset restarts at 3. Without a saved
		// login the offsets run 0, 1, 3, 4 and so on; with one they run 0, 2, 3, 4.
		int focused = disp.getfocusedID();
		String str = RMS.loadRms(Const.strRMSLogin, 1);
		int offset = 0;
		for (int i = 0; i < 8; i++)
		{
			int ctrlID = 2007 + i;
			Button Btn = ((Button) disp.getCtrl(ctrlID));
			if (i == 1 && str != null)
			{
				offset++;
			} else if (i == 2)
			{
				offset = 3;
			}
			if (focused == ctrlID)
				Btn.setImage(new ImagePointer(6640000 + offset * 10000));
			else
				Btn.setImage(new ImagePointer(6550000 + offset * 10000));
			offset++;
		}
	}

	/** 登录界面按钮主要方法 */
	public void loginGame(CustomScreen disp, int id)
	{
		// ID 1 starts a trial game, ID 2 logs in to a picked line, and ID 3 logs in and fetches
		// the server list; the last two check both fields first.
		if (id == 1)
		{
			// -1 means the network setting could not be stored, so nothing is sent.
			if (getWapNet() != -1)
			{
				LoginServer(false, null);
				// sendRegister_TryGame starts the account poster itself, after LoginServer(false)
				// prepared it without starting it.
				sendRegister_TryGame();
				MyGameCanvas.setConnectNowTime(false, true);
			}
		} else if (id == 3 || id == 2)
		{
			String acc = disp.getCtrl(2003).getString();
			String pasw = disp
					.getCtrl(2004).getString();
			// 账号
			if (acc.trim().equals(""))
			{
				CtrlManager.MessageBox(Const.other_str[376]);
				disp.setFocusedId(2003);
			} else if (!Utils.canUseAccount(acc.trim()))
			{
				CtrlManager.MessageBox(Const.other_str[377]);
				disp.setFocusedId(2003);
			} else if (pasw.trim().equals(""))
			{
				CtrlManager.MessageBox(Const.other_str[378]);
				disp.setFocusedId(2004);
			} else if (!Utils.canUseAccount(pasw.trim()))
			{
				CtrlManager.MessageBox(Const.other_str[379]);
				disp.setFocusedId(2004);
			} else // 可以发送数据给服务器去验证
			{
				if (getWapNet() != -1)
				{
					this.accName = acc;
					this.passWord = pasw;
					// ID 2 connects without fetching the list and runs ServerListMenu at once; ID
					// 3 has LoginServer send the list request and start the poster.
					if (id == 2)
					{
						LoginServer(false, null);
						ServerListMenu(null);
					} else
					{
						LoginServer(true, null);
					}
					BusinessOne.m_passWord = pasw;
				}
			}
		}
	}

	/** 方向左 */
	public void longLeftCtrl(CustomScreen disp)
	{
		// All login buttons stay inert until the stored privacy flag equals "1". Before that, the
		// key opens the agreement box with event IDs disp.id + 16 and + 17 and relabels its two
		// buttons.
		String privacyFlag = RMS.loadRms(Const.strRMS_blackHoleStudio, 1);
		// 已同意隐私协议
		if (privacyFlag != null && privacyFlag.equals("1"))
		{
			int focusedID = disp.getfocusedID();
			if (focusedID == 2021)
			{
				// Variable slot 4 holds the saved account records; the drop-down opens only when
				// at least one exists.
				int accSize = ((Vector) disp._getVarAt(4)).size();
				if (accSize > 0)
				{
					xialakuang(disp, getLoginAccPasswordList(disp, 1));
				}
			} else if (focusedID == 2016) // 下拉列表
			{
				// LoginMenu acts on the drop-down selection before the drop-down is hidden and
				// focus returns to the account box.
				LoginMenu(disp);
				disp.disactiveCtrl(2016);
				disp.setFocusedId(2003);
			} else if (focusedID == 2015)
			{
				Button btn = (Button) disp.focusedCtrl;
				// Flips bit 64 of user_show_sign and swaps the check mark in the button text to
				// match.
				User.setUserMode(64, (User.user_show_sign & 0x40) == 0);
				if ((User.user_show_sign & 0x40) != 0)
					btn.setText(Utils.substituteString(btn.getString(), "√", "  "));
				else
					btn.setText(Utils.substituteString(btn.getString(), "  ", "√"));
			} else if (focusedID == 2022)
			{
				Button btn = (Button) disp.focusedCtrl;
				// Withdraws consent by storing "0"; the next key press shows the agreement box
				// again.
				if (privacyFlag == null || privacyFlag.equals("1"))
				{
					RMS.saveRms(Const.strRMS_blackHoleStudio, 1, "0");
					btn.setText(Utils.substituteString(btn.getString(), "√", "  "));
				}
			} else if (focusedID != 2003 && focusedID != 2004)
			{
				if (focusedID == 2007)
				{
					if (getWapNet() != -1)
						loginGame(disp, 2);
				} else if (focusedID == 2011)
				{
					String[] str = new String[]
					{ Const.other_str[351], Const.other_str[352], Const.pathsStr[4] };
					CtrlManager.EditBox(
							"cmwap:适用于移动cmwap网络使用。cmnet:适用于移动cmnet,联通,电信,wifi网络使用",
							"", disp.id + 3, -1, false, disp, str);
				} else if (focusedID == 2009) // 注册按钮
				{
					openRegisterWnd(0);
				} else if (focusedID == 2012)
				{
					CtrlManager.openCtrl(CtrlManager.CTRL_PASSWORD_WND);
				} else if (focusedID == 2008)
				{
					// With a saved login this button logs in directly (ID 3); without one it
					// starts a trial game (ID 1).
					loginGame(disp, RMS.loadRms(Const.strRMSLogin, 1) != null ? 3 : 1);
				} else if (focusedID == 2013)
				{
					CtrlManager.openCtrl(CtrlManager.CTRL_LOGINHELP_WND);
				} else if (focusedID == 2014) // 退出
				{
					MyMidlet.m_Midlet.exit(true);
				} else if (focusedID == 2010 && getWapNet() != -1)
				{
					LoginServer(false, null);
					sendUpdate_A();
				}
			} else
			{
				// Either text box opens one combined input form for account and password.
				InputForm.LoginDisplayable(Const.other_str[370],
						13, 512,
						2003,
						2004, disp.listener);
			}
		} else
		{
			String[] str = new String[]
			{ "同意协议", "查看协议" };
			CtrlManager
					.EditBox(
							"《热血剑途》隐私政策“Example Works -示例团队”(以下简称“我们”），非常重视您的隐私和个人信息保护。我们深知个人信息对您的重要性，并会尽全力保护您个人信息的安全。您在使用我们的产品或服务时，我们可能会收集和使用您的相关信息。...",
							"", disp.id + 16, disp.id + 17, false, disp, str);
			CustomScreen editDlg = CtrlManager.QueryCustomScreen(CtrlManager.CTRL_EDITBOX_WND);
			if (editDlg != null)
			{
				Button btn = (Button) editDlg.getCtrl(1004);
				Button btn1 = (Button) editDlg.getCtrl(1005);
				btn.setText("同意协议");
				btn1.setText("拒绝");
			}
		}
	}
	
	/** 账号下拉列表 */
	private Grid xialakuang(CustomScreen disp, String[] str)
	{
		// Shows the saved-account list with two cells per account: the account text and an "x"
		// cell that deletes it. The grid is stretched to twice the number of accounts.
		Grid grid = (Grid) disp.getCtrl(2016);
		disp.activeCtrl(2016, false);
		disp.setFocusedId(2016);
		int gridAmount = grid.getGridArryWidth(0);
		int gridAmount2 = grid.getGridArryWidth(1);
		int size = str.length;
		grid.tensileGridAmount(size * 2, false);
		for (int i = 0; i < size; i++)
		{
			Button btn = new Button(str[i], Const.colorValArray[0], 0);
			btn.setWH(gridAmount, 0);
			grid.setGridObj(btn, i * 2);
			btn = new Button("x", Const.colorValArray[2], 0);
			btn.setWH(gridAmount2, 0);
			grid.setGridObj(btn, i * 2 + 1);
		}
		return grid;
	}

    /**
     * Applies a drop-down choice. An account cell fills the account box from the object
     * getScreenBase returns for key 1000, and the password box from column 2 of the matching
     * record (cell 5 gives row 2). An "x" cell deletes that record, ignoring any storage error,
     * and reloads the list into slot 4.
     */
    public void LoginMenu(CustomScreen cs) {
        ScreenBase sb = CustomScreen.getScreenBase(cs, 2016, -1);
        ScreenBase inputBox = CustomScreen.getScreenBase(cs, 2016, 1000);
        if (!sb.getString().equals("x")) {
            int n = ((Grid) cs.getCtrl(2016)).getSel();
            int nSelect = (n / 2);
            String[] str2 = getLoginAccPasswordList(cs, 2);
            cs.setEditString(2003, inputBox.getString());
            cs.setEditString(2004, str2[nSelect]);
        } else {
            try {
                RMS.deleteAccountRecoundByName(Const.strRMS_LoginS, inputBox.getString());
            } catch (Exception ex) {
            }
            cs.setVarAt(4, RMS.getRmsRecordS(Const.strRMS_LoginS));
        }
    }

    /**
     * Returns column p of every saved record in slot 4, or null when there are none; column 1
     * feeds the account list and column 2 the passwords.
     */
    public String[] getLoginAccPasswordList(CustomScreen cs, int p) {
        Vector vec = (Vector) cs._getVarAt(4);
        if (vec.size() == 0) {
            return null;
        }
        int i;
        String[] s = new String[vec.size()];
        for (i = 0; i < s.length; i++) {
            String[] str = (String[]) vec.elementAt(i);
            s[i] = str[p];
        }
        return s;
    }

    /**
     * Prepares the account connection. The engine is initialised if needed, pending traffic is
     * dropped, the network type is forced to 1, and the session ID and random value are reset so
     * the next exchange starts a new session. With flag set, the server-list request is queued
     * before the poster starts; otherwise the caller queues its own packet and starts the poster.
     */
    public void LoginServer(boolean flag, String url) {
        Engine.bIsAccount = true;
        Engine.bSendWapFlag = false;
        if (m_Engine.tcpAccountPoster == null) {
            m_Engine.initialize();
        }
        m_Engine.tcpAccountPoster.abort();
        m_Engine.tcpAccountPoster.clearAllMsg();
        Engine.isCmNet = (byte) 1;
        if (url == null) {
            // isCmNet was set to 1 just above, so the address comes from getHttpStr unless the
            // caller passed one.
            if (Engine.isCmNet == 1) {
                url = m_Engine.getHttpStr("http://", true);
            } else {
                url = Const.other_str[5];
            }
        }
        m_Engine.tcpAccountPoster.url = url;
        TCPBase.usID = 0;
        TCPBase.randdata = 0;

        if (flag) {
            sendServerListCmdPacket_A();
            m_Engine.tcpAccountPoster.start();
        }
        MyGameCanvas.resetTouchKey();
        MyGameCanvas.setConnectNowTime(false, true);
    }

    public void openRegisterWnd(int m_fAction) {
        // The action code is kept in variable slot 0 of the registration window.
        CustomScreen cs = CtrlManager.openCtrl(CtrlManager.CTRL_REGISTER_WND);
        MyDataType var = cs.getVarAt(0);
        var.setType(m_fAction);
    }

    public void registerWndLeftCtrl(CustomScreen cs) {
        int id = cs.getfocusedID();
        if (id == 114010) {
            // Shows the agreement text from a packed resource, paged to fit the screen.
            String str = Utils.getResourceZIP(Const.other_str[262]);
            if (str == null) {
                return;
            }
            CustomScreen x = openSeeWndScript(null, true, "", "", null);
            x.titleCtrl(Const.other_str[260]);
            TextEx txt = (TextEx) x.getCtrl(9003);
            // Page size is lines per screen times characters per line. Canvas height 320 and font
            // height 20 give 14 lines; a 200-pixel text with 12-pixel characters gives 16
            // characters per line, so 224 per page. A 500-character text gives 500 / 224 = 2 with
            // a remainder, so 3 pages, and a text shorter than one page still counts as 1 page.
            int page1_num = (MyGameCanvas.ch - 40) / Const.m_fontHeight;
            int page_size = (txt.width / Const.fontSmall.stringWidth("国")) * page1_num;
            int page_num = (str.length() / page_size);
            if (page_num == 0) {
                page_num = 1;
            } else {
                if (str.length() % page_size > 0) {
                    page_num++;
                }
            }
            txt.clean();
            txt.AddContent(str.substring(0, page_size > str.length() ? str.length() : page_size));
            txt.setWH(0, txt.getTotalHeight());
            x.disactiveCtrl(9006);
            x.setWndCtrlPos(9006);
            // Page size and the full text are kept as page data so later paging can cut the next
            // pages.
            x.initPageData(0, 0, -1, page1_num, new MyDataType[]{new MyInteger(page_size), new MyString(str)});
            x.getPageData(1).setType(page_num);
        } else if (id == 114011) {
            Button btn = (Button) cs.focusedCtrl;
            // m_SaveStr "" means ticked. Pressing clears the tick and stores "1"; pressing again
            // restores it.
            if (btn.m_SaveStr.equals("")) {
                btn.setText(Utils.substituteString(cs.focusedCtrl.getString(), "√", "    "));
                btn.m_SaveStr = "1";
            } else {
                btn.setText(Utils.substituteString(cs.focusedCtrl.getString(), "    ", "√"));
                btn.m_SaveStr = "";
            }
        } else {
            InputForm.displayable(Const.other_str[375], 13, 512, id, cs);
        }
    }

    /**
     * 发送获取游戏服务器列表的命令包**
     */
    public void sendServerListCmdPacket_A() {
        // Request 1077 asks for the server list, carrying the client version and client string
        // followed by a zero byte and an empty string.
        Packet out = new Packet();
        out.init(1077);
        out.writeInt(Const.ClientVec);
        out.writeString(m_Engine.getClientStr());
        out.writeByte(0);
        out.writeString("");
        m_Engine.exec_A(out.toByteArray());
    }

    /**
     * 初始化注册命令包用到的字段**
     */
    public Packet initRegisterPacket(int id) {
        // Builds, but does not send, a registration packet from the three m_loginStr entries, the
        // package ID and the stored installation ID; callers append more fields and send it.
        Packet out = new Packet();
        out.init(id);
        out.writeByte(0);
        out.writeString(m_loginStr[0]);
        out.writeString(m_loginStr[1]);
        out.writeString(m_loginStr[2]);
        out.writeString("");
        out.writeInt(getFenBaoID());
        out.writeInt(getBaoUserID());
        out.writeInt(9);
        return out;
    }

    /**
     * Request 1065 asks for a trial account. The poster is started here because LoginServer was
     * called with flag false.
     */
    public void sendRegister_TryGame() {
        Packet out = new Packet();
        out.init(1065);
        out.writeInt(Const.ClientVec);
        out.writeString(m_Engine.getClientStr());
        out.writeByte(Engine.isCmNet);
        out.writeInt(getFenBaoID());
        out.writeInt(getBaoUserID());
        out.writeInt(9);
        m_Engine.exec_A(out.toByteArray());
        //打开tcp线程
        this.m_Engine.tcpAccountPoster.start();
    }

    public static int getFenBaoID() {
        int returnID = 0;
        try {
            OFileReader rd = new OFileReader("packageid.o");
            if (rd.isNullOfile()) {
                return 0;
            }
            int add = 0;
            while (rd.hasMoreLine()) {
                add++;
                if (add == 1) {
                    returnID = rd.readInteger();
                }
                if (add == 2) {
                    if (MyMidlet.m_Midlet.ConnectAddr.equals("")) {
                        MyMidlet.m_Midlet.ConnectAddr = rd.read() + "";
                    }
                }
            }
            rd = null;
            return returnID;
        } catch (Exception ex) {
        }
        return returnID;
    }

    /**
     * Returns an installation ID kept in storage. On first use it is built from the clock in
     * milliseconds modulo 10,000,000, times 10, plus a random digit: a clock ending in 1234567
     * gives 12345670 to 12345679. The result stays below 100,000,000, so it fits an int, and 0 is
     * returned if saving fails.
     */
    private int getBaoUserID() {
        String str = RMS.loadRms(Const.strRMS_FengBaoID, 1);
        if (str == null) {
            int num = 0;
            try {
                long id = (System.currentTimeMillis() % 10000000) * 10 + Utils.RandGet(10);
                str = id + "";
                RMS.saveRms(Const.strRMS_FengBaoID, 1, str);
                num = (int) id;
            } catch (Exception ex) {
            }
            return num;
        }
        return Integer.parseInt(str);
    }

    /**
     * Stores network setting 1 and reads it back. -1 is returned only when nothing can be read
     * back, and callers then skip sending; otherwise the network type becomes 1.
     */
    public byte getWapNet() {
        saveSetNetRms(1);
        String getRmsNet = RMS.loadRms(Const.strRMS_NetSet, 1);
        if (getRmsNet == null) {
            return -1;
        }
        Engine.isCmNet = (byte) 1;
        return Engine.isCmNet;
    }

    /**
     * Saves the setting; when it differs from the current type, the type is set to 1 and the login
     * window's label is refreshed. Storage errors are ignored.
     */
    public static void saveSetNetRms(int index) {
        try {
            RMS.saveRms(Const.strRMS_NetSet, 1, Integer.toString(index));
            if (index != Engine.isCmNet) {
                Engine.isCmNet = (byte) 1;
                CustomScreen cs = CtrlManager.QueryCustomScreen(CtrlManager.CTRL_LOGIN_WND);
                setLoginWndNetStr(cs);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * The label is variable slot 0's text followed by the network name for type 1, type 2 or
     * anything else.
     */
    public static void setLoginWndNetStr(CustomScreen cs) {
        if (cs == null) {
            return;
        }
        String str = null;
        if (Engine.isCmNet == 1) {
            str = Const.other_str[352];
        } else if (Engine.isCmNet == 2) {
            str = Const.other_str[351];
        } else {
            str = Const.pathsStr[4];
        }
        cs.setButtonString(2005, cs.getVarAt(0).toString() + str);
    }

    /**
     * 发送客户端信息，请求更新**
     */
    public void sendUpdate_A() {
        // Request 1504 sends the client string and version to ask for an update, then the poster
        // is started.
        Packet out = new Packet();
        out.init(1504);
        out.writeByte(0);
        out.writeString(m_Engine.getClientStr());
        out.writeInt(Const.ClientVec);
        m_Engine.exec_A(out.toByteArray());
        this.m_Engine.tcpAccountPoster.start();
    }

    /**
     * 更新版本提示的完成**
     */
    public void ClientUpdate_EditOK() {
        // Option 0 exits toward the update address and option 1 toward the fixed address in
        // other_str[0]; other selections do nothing.
        CustomScreen cs = CtrlManager.QueryCustomScreen(CtrlManager.CTRL_EDITBOX_WND);
        if (cs != null) {
            StringList sl = (StringList) cs.getCtrl(1006);
            switch (sl.getSel()) {
                case 0: {
                    MyMidlet.m_Midlet.ConnectAddr = MyMidlet.m_Midlet.UpdateAddr;
                    MyMidlet.m_Midlet.exit(false);
                }
                break;
                case 1: {
                    try {
                        MyMidlet.m_Midlet.ConnectAddr = Const.other_str[0];
                        MyMidlet.m_Midlet.exit(false);
                    } catch (Exception ex) {
                    }
                }
                break;
            }
        }
    }


    /**
     * Fills the server list from the reply; only index 0 is handled. Each server takes one row of
     * four values, copied from the packet into slot 0, and two grid cells: its name and a status
     * label.
     */
    public void loadServerList(PacketProcess cmd, CustomScreen cs, int index) throws IOException {
        if (index == 0) {
            Grid grid = (Grid) cs.getCtrl(4001);
            byte serverNum = cmd.getByteParamAt(2);
            cs.titleCtrl(Const.other_str[401]);
            String[] netType = new String[]{"( \u7ef4\u62a4 )", "( \u6d41\u7545 )", "( \u62e5\u6324 )", "( \u706b\u7206 )"};
            byte[] txtColor = new byte[]{10, 3, 6, 2};
            cs.setFocusedId(4001);
            grid.tensileGridAmount(serverNum * 2);
            cs.setVarAt(0, new Vector());
            Utils.insertArrayToVector(serverNum, 4, 3, cmd.m_vecPacket, (Vector) cs._getVarAt(0));
            cs.wnd_height = grid.py + grid.height + 20;

            String[] oldServers = null;
            String temp = RMS.loadRms(Const.strRMSLogin, 1);
            if (temp != null) {
                oldServers = Utils.splitString(temp, "|");
            }
            for (int i = 0; i < serverNum; i++) {
                MyDataType[] gridLineArray = (MyDataType[]) ((Vector) cs._getVarAt(0)).elementAt(i);
                Button but = new Button(gridLineArray[0].toString(), Const.colorValArray[6], 0);
                but.m_SaveStr = gridLineArray[0].toString();
                grid.setGridObj(but, i * 2);
                // The last used server is preselected when the saved login record starts with "2"
                // and its field 5 equals this server's name; a short or malformed record is
                // skipped by the catch.
                if (temp != null) {
                    try {
                        if (oldServers[0].equals("2") && oldServers[5].equals(but.m_SaveStr)) {
                            //选中上次登录的服务器
                            grid.setSel(i * 2);
                        }
                    } catch (Exception ex) {
                    }
                }
                // Field 2 values above 3 are clamped to 3, so unknown states display as the last
                // label and colour.
                int dataNum = (gridLineArray[2].getData() < 4) ? gridLineArray[2].getData() : 3;
                but = new Button(netType[dataNum], Const.colorValArray[txtColor[dataNum]], 0);
                but.m_SaveStr = gridLineArray[0].toString();
                grid.setGridObj(but, i * 2 + 1);
            }
            // wnd_height is set again after the grid is filled, and this later value is the one
            // kept.
            cs.wnd_height = grid.py + grid.height - 25;
        }
    }

    public void ServerListOK(CustomScreen cs) {
        // Offers one menu entry per line of the selected server, counted by row field 3. The
        // labels come from a nine-entry table, so counts up to 9 are supported.
        if (cs.getfocusedID() == 4001) {
            Grid grid = (Grid) cs.getCtrl(4001);
            MyDataType[] gridLineArray = (MyDataType[]) ((Vector) cs._getVarAt(0)).elementAt(grid.getGridCurLine());
            String[] gameMenu = new String[gridLineArray[3].getData()];
            String[] chineseNum = new String[]{"一", "二", "三", "四", "五", "六", "七", "八", "九"};
            for (int i = 0; i < gridLineArray[3].getData(); i++) {
                gameMenu[i] = chineseNum[i] + " 线";
            }
            Engine.createMenu(gameMenu, cs);
        }
    }

    /**
     * 菜单的选项，选中服务器列表中的某一项后登录游戏**
     */
    public void ServerListMenu(CustomScreen cs) {
        // The chosen menu index is the line number. It is passed as sel, which takes longinGame's
        // line-login branch, and the poster starts after the login request is queued.
        longinGame(cs, m_Engine.getMenuSelIndex(10));
        this.m_Engine.tcpAccountPoster.start();
    }

    public void selRoleOK(CustomScreen cs) {
        // Role buttons start at 11001, so the focused ID minus 11001 is the slot. A look face of 0
        // in field 2 marks an empty slot and asks the server for job data (request 1602); a filled
        // slot offers enter and delete.
        int selRole = cs.getfocusedID() - 11001;
        MyDataType[] gridValues = (MyDataType[]) m_BusinessOne.m_LoginRole.elementAt(selRole);
        if (gridValues[2].getData() == 0) {
            PacketProcess.getInstance().createPacket(1602, new MyByte((byte) 1), new MyInteger(1));
        } else {
            String[] temp = {Const.text_str[3], Const.button_str[41]};
            Engine.createMenu(temp, cs);
        }
    }

    public void selRoleMenu(CustomScreen cs) {
        String butStr = m_Engine.getMenuSelStr(10);
        if (butStr.equals(Const.button_str[41])) {
            // Deleting asks for the password in a box that reports event ID cs.id + 4, with input
            // type 4 and at most 13 characters.
            CustomScreen x = CtrlManager.EditBox(Const.other_str[428], Const.other_str[372], cs.id + 4, -1, true, cs, null);
            ((Edit) x.getCtrl(1003)).setInputType(4);
            ((Edit) x.getCtrl(1003)).setCharLimit(13);
        } else if (butStr.equals(Const.text_str[3])) {
            // Entering the game sends request 1081 with the role's ID from field 0.
            BusinessTwo.haveLoginEX = false;
            int selRole = cs.getfocusedID() - 11001;
            PacketProcess.getInstance().createPacket(1081,
                    new MyInteger(((MyDataType[]) m_BusinessOne.m_LoginRole.elementAt(selRole))[0].getData()),
                    new MyByte((byte) 0),
                    new MyInteger(Const.ClientVec),
                    new MyString(Engine.getInstance().getClientStr()));
            MyGameCanvas.setConnectNowTime(true, false);
        }
    }

    /**
     * 刷新选择人物角色菜單**
     */
    public void SelRole(CustomScreen cs, int curID, boolean doIt) {
        // Redraws the three role slots on the left and right keys or when forced. Each slot's
        // array holds the level at 1, look face at 2, school at 4, name at 5, 20 equipment image
        // IDs at 8 to 27 and a mount at 29. An exception in one slot skips only that slot.
        if (doIt || curID == Const.KEY_VALUE[2] || curID == Const.KEY_VALUE[3]) {
            if (m_BusinessOne.m_LoginRole == null) {
                return;
            }
            int selRole = cs.getfocusedID();
            for (int i = 0; i < 3; i++) {
                try {
                    MyDataType[] array = (MyDataType[]) m_BusinessOne.m_LoginRole.elementAt(i);
                    int level = array[1].getData();//等级
                    int lookFaceID = array[2].getData();//人物主角ID
                    int lastLX = array[3].getData();
                    int lastMapSchool = array[4].getData();//职业\势力
                    // Schools are encoded in tens starting at 10, so school 35 gives index 2.
                    // Schools below 10 show no camp or school images.
                    int imgSchool = (lastMapSchool - 10) / 10;
                    String roleName = ((MyString) array[5]).getString();//人物名字
                    int lastZLMapId = array[6].getData();

                    Button bt = (Button) cs.getCtrl(i + 11001);
                    // The sprite is created once per button; later calls only change its action.
                    if (lookFaceID != 0) {
                        if (bt.getSprite() == null) {
                            int nMounts = array[29].getData();//坐骑ID
                            if (nMounts != 0) {
                                ISpriteEx eix = Engine.createMounts(nMounts, false, null);
                                ISpriteEx.ISpriteImageInit(eix, lookFaceID / 100000, lastMapSchool / 10);
                                bt.setSprite(eix);
                            } else {
                                bt.createSpriteImage(lookFaceID, 0, 2, 0);
                            }
                        }
                        ISpriteEx six = bt.getSprite();
                        if (six != null) {
                            // The focused slot plays action 0; the others play action 600 when the
                            // sprite has it, and action 0 otherwise.
                            if ((selRole % 1000) == i + 1) {
                                int actionIndex = Integer.parseInt(six.getActionIndex(0));
                                six.setAction(actionIndex, 0);
                            } else {
                                String a = six.getActionIndex(600);
                                if (a == null) {
                                    a = six.getActionIndex(0);
                                }
                                if (a != null) {
                                    int actionIndex = Integer.parseInt(a);
                                    bt.getSprite().setAction(actionIndex, 0);
                                }
                            }
                            for (int useid = 0; useid < 20; useid++) {
                                int point = array[useid + 8].getData();
                                if (point != 0) {
                                    MapObject.setSpriteImageID(six, useid, point);
                                }
                            }
                        }
                    } else {
                        bt.setSprite(ISpriteEx.readSpriteEx(6080000, 1));//未创建人物
                    }


                    Button bts = (Button) cs.getCtrl(i + 11031);
                    Button a = (Button) cs.getCtrl(i + 11041);
                    bts.setText(roleName);
                    if ((selRole % 1000) == i + 1) {
                        bts.txtColor = Const.colorValArray[3];
                        a.setImage(new ImagePointer(6230000));
                        bts = (Button) cs.getCtrl(11010);
                        // Camp art uses index imgSchool / 4, so schools 0 to 3 share camp 0 and
                        // schools 4 to 7 share camp 1.
                        bts.setImage((lastMapSchool < 10) ? null : new ImagePointer(CampImgID[imgSchool / 4]));

                        bts = (Button) cs.getCtrl(11011);
                        Button bts1 = (Button) cs.getCtrl(11012);

                        bts.setImage((lastMapSchool < 10) ? null : new ImagePointer(SchoolImgID[imgSchool][0]));
                        bts1.setImage((lastMapSchool < 10) ? null : new ImagePointer(SchoolImgID[imgSchool][1]));

                        // Level 0 hides the level digits.
                        if (level == 0) {
                            cs.disactiveCtrl(11099);
                        } else {
                            cs.activeCtrl(11099);
                            ((Digit) cs.getCtrl(11099)).setDigitVal(level);
                        }
                        Button bt3 = (Button) cs.getCtrl(11004);
                        if (lookFaceID == 0) {
                            bt3.setSprite(ISpriteEx.readSpriteEx(6080000, 1));
                        } else {
                            ISpriteEx six3 = bt3.getSprite();
                            six3 = bt3.createSpriteImage(lookFaceID, 0, 2, 0);
                            for (int x = 0; x < 20; x++) {
                                int useid = x + 8;
                                int point = array[useid].getData();
                                if (point != 0) {
                                    MapObject.setSpriteImageID(six3, x, point);
                                }
                            }
                            // The preview's pose code is actionS[imgSchool] times 100: index 3
                            // gives 0x12 * 100 = 1800.
                            int dbActionS = Integer.parseInt(six3.getActionIndex(actionS[(imgSchool % actionS.length)] * 100));
                            six3.setAction(dbActionS, 0);
                        }
                    } else {
                        bts.txtColor = Const.colorValArray[0];
                        a.setImage(new ImagePointer(6220000));
                    }
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * 刷新创建人物角色的准备角色信息
     */
    public void NewRoleWnd_Flush(CustomScreen cs, int id, String Txt) {
        // Updates the new-role window. Marker button 10018 records the chosen job and 10019 the
        // chosen face, each keeping in m_SaveStr the ID of the button it sits on. A non-null Txt
        // means a job description arrived from the server.
        Button bt = (Button) cs.getCtrl(id);
        Button focus = (Button) cs.getCtrl(10018);
        Button bt1 = (Button) cs.getCtrl(10019);
        if (Txt != null) {
            // A description is shown only for the job currently marked, found from the marker's
            // stored button ID modulo 1000 (10003 gives 3).
            if (id == (Integer.parseInt(focus.m_SaveStr) % 1000)) {
                NewRole_LoadTx(cs, Txt);
            }
            return;
        } else if (id >= 10001 && id <= 10010) {
            // Job descriptions are cached in variable slots 0 to 9, which businessOnInit starts as
            // empty strings; an empty slot triggers request 1602 for job roleID + 1.
            int roleID = id - 10001;
            MyString var = (MyString) cs.getVarAt(roleID);
            if (var.getString().equals("")) {
                PacketProcess.getInstance().createPacket(1602, new MyByte((byte) 1), new MyInteger(roleID + 1));
            } else {
                NewRole_LoadTx(cs, var.toString());
            }
            NewRole_LoadBT43(cs, roleID);
            copyButtonData(bt, focus);
            bt1.setActive(false);
        } else {
            copyButtonData(bt, bt1);
            bt1.setActive(true);
        }
        // newRoleLookFaceDatID has one row per job and one column per face, where 0 means that
        // face is not offered. The unoffered face's button is hidden and the face marker moves to
        // the other button. For job 2 ({0, 220000}), button 10040 is hidden and the marker moves
        // to 10016.
        if (newRoleLookFaceDatID[Integer.parseInt(focus.m_SaveStr) % 1000 - 1][0] == 0) {
            cs.disactiveCtrl(10040);
            copyButtonData((Button) cs.getCtrl(10016), bt1);
        } else {
            cs.activeCtrl(10040);
        }
        if (newRoleLookFaceDatID[Integer.parseInt(focus.m_SaveStr) % 1000 - 1][1] == 0) {
            cs.disactiveCtrl(10041);
            copyButtonData((Button) cs.getCtrl(10015), bt1);
        } else {
            cs.activeCtrl(10041);
        }
        bt = (Button) cs.getCtrl(10017);
        int roleID = Integer.parseInt(focus.m_SaveStr) % 1000 - 1;
        // The face buttons are 10015 and 10016, so ID modulo 1000 minus 15 gives column 0 or 1.
        int lookFaceIdx = Integer.parseInt(bt1.m_SaveStr) % 1000 - 15;
        int lookFaceID = newRoleLookFaceDatID[roleID][lookFaceIdx];
        // With no look face, a placeholder sprite is shown instead of a model.
        if (lookFaceID == 0) {
            ISpriteEx iex = ISpriteEx.readSpriteEx(6080000, 1);
            bt.setSprite(iex);
            iex.setActionCoutiune(8, true);
        } else {
            bt.createSpriteImage(lookFaceID, 0, 2, 0);
            ISpriteEx six = bt.getSprite();
            ISpriteEx.Role_Equip(six, roleID + 1);
            bt.getSprite().setAction(actionS[0], 0);
            six.setAction((Integer.parseInt(six.getActionIndex(actionS[roleID % actionS.length] * 100))), 0);
        }
    }

    private void NewRole_LoadBT43(CustomScreen cs, int id) {
        Button bt = (Button) cs.getCtrl(10043);
        ISpriteEx six = ISpriteEx.read_ISpriteEx(2000000, id);
        six.setActionCoutiune(8, true);
        bt.setSprite(six);
    }

    private void NewRole_LoadTx(CustomScreen cs, String Txt) {
        TextEx txt = (TextEx) cs.getCtrl(10042);
        txt.scrollY = txt.height;
        txt.clean();
        txt.addContent(Txt);
    }

    /**
     * Moves marker bt1 onto bt's position and mirroring and records bt's ID, which later code
     * parses back with Integer.parseInt.
     */
    private void copyButtonData(Button bt, Button bt1) {
        bt1.setPospx(bt.px, bt.py);
        bt1.setBKImageFlip(bt.getBkImageFlip());
        bt1.m_SaveStr = "" + bt.id;
    };;;;           // 试玩账号昵称,不为null时直接进入游戏

	public void NewRoleWnd_OK(CustomScreen dlg)
	// 创建角色初始界面确定按扭
	{
		// The jobs on buttons 10009 and 10010 have no faces in the table, so confirming them does
		// nothing.
		Button button = (Button) dlg.getCtrl(10018);
		int job = Integer.parseInt(button.m_SaveStr);

		if (job == 10009 || job == 10010)
		{
			return;
		}

		int focusId = dlg.getfocusedID();
		// Confirming a job moves focus to the face marker. Confirming a face either creates a
		// trial character straight away or asks for a nickname in a box that reports event ID
		// dlg.id + 15, limited to 10 characters.
		if (focusId >= 10001 && focusId <= 10008) // 已经选中了角色容貌
		{
			button = (Button) dlg.getCtrl(10019);
			button.setActive(true);
			dlg.setFocusedId(Integer.parseInt(button.m_SaveStr));
		} else if (focusId == 10015 || focusId == 10016) // 选职业确定,进试玩
		{
			if (TryGameUserName != null) // 进试玩游戏,试玩号码
			{
				NewRoleWnd_EditOK(dlg); // 模拟编辑框输入
				// The trial name is used once and then cleared.
				TryGameUserName = null; // 恢复试玩游戏类型
				return;
			}

			dlg = CtrlManager.EditBox("", "", dlg.id + 15, -1, true, dlg, null);
			((Edit) dlg.getCtrl(1003)).setInputType(2);
			((Edit) dlg.getCtrl(1003)).setCharLimit(10);
		}// end else if nrole
	}// end funct

	public void NewRoleWnd_RightSoft(CustomScreen dlg)
	// 创建角色初始界面  选择角色界面中关闭快捷键
	{
		int focusId = dlg.getfocusedID();
		if (focusId >= 10001 && focusId <= 10010)
		{
			CtrlManager.closeCtrl(CtrlManager.CTRL_NEWROLE_WND);
		} else
		// -选完性别退回
		{
			Button button = (Button) dlg.getCtrl(10019);
			button.setActive(false);
			dlg.setFocusedId(Integer.parseInt(((Button) dlg.getCtrl(10018)).m_SaveStr));
		}
	}// end function

	public void NewRoleWnd_EditOK(CustomScreen dlg)
	// 创建角色输入昵称确定,发送创建角色请求
	{
		// Reads the nickname from the open edit box, or uses the trial name when no box is open;
		// with neither, nothing happens.
		CustomScreen editDlg = CtrlManager.QueryCustomScreen(CtrlManager.CTRL_EDITBOX_WND);
		String name;
		if (editDlg != null)
		{
			name = editDlg.getCtrl(1003).getString();
		} else
		{
			name = TryGameUserName;
			if (name == null)
			{
				return;
			}
		}

		Button jobButton = (Button) dlg.getCtrl(10018);
		Button faceButton = (Button) dlg.getCtrl(10019);
		int job = Integer.parseInt(jobButton.m_SaveStr) % 1000;
		int face = Integer.parseInt(faceButton.m_SaveStr) % 1000 - 15;
		CustomScreen selDlg = CtrlManager.QueryCustomScreen(CtrlManager.CTRL_SELROLE_WND);
		if (name != null && !name.trim().equals(""))
		{
			// If checkReplace returns false for any listed word, the name is rejected with a
			// message.
			for (int k = 0; k < Engine.m_vecDirtyWords.size(); k++) // 过滤不文明词
			{
				String word = (String) Engine.m_vecDirtyWords.elementAt(k);
				if (!Engine.getInstance().checkReplace(name, word))
				{
					CtrlManager.MessageBox("\u542b\u4e0d\u6587\u660e\u8bcd\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\u6635\u79f0");
					return;
				}
			}

			Packet packet = new Packet();
			packet.init(1001);
			packet.writeString(name); // 昵称
			packet.writeInt(face);
			// The job byte is job * 10 + 1, so job 3 sends 31.
			packet.writeByte(job * 10 + 1);
			packet.writeByte(0);
			packet.writeInt(HttpPoster.usID);
			packet.writeInt(0);
			packet.writeString("");
			// The slot byte comes from the role-selection window's focus minus 11001, so that
			// window must be open here.
			packet.writeByte(selDlg.focusedCtrl != null ? selDlg.getfocusedID() - 11001 : 0);
			packet.writeInt(0);
			packet.writeByte((byte) ServerLineIndex);
			packet.writeByte(GameScreen.m_Mdiscretion);
			packet.writeByte(CmdProcessor.ucTryGame);
			packet.writeInt(Const.ClientVec);
			packet.writeString(m_Engine.getClientStr());
			m_Engine.exec(packet.toByteArray());

			// Job 1 switches the game colour scheme to index 3.
			if (job == 1)
			{
				GameScreen.Color_Index = 3;
				GameScreen.getInstance().initColor();
			}
			MyGameCanvas.setConnectNowTime(true, false);
			return;
		}
		CtrlManager.MessageBox("\u8bf7\u8f93\u5165\u6635\u79f0");
	}// end function

	/**
	 * Shows option list 1006 sized to the items and focused, or hides it when there are none. It
	 * hides edit 1003 when no input is wanted and focuses it otherwise, then fits the window from
	 * text 1001.
	 */
	public void setWndMode(boolean hasEdit, String[] items, CustomScreen dlg) // 设置编辑窗口显示模式
	{
		if (items != null)
		{
			StringList list = (StringList) dlg.getCtrl(1006);
			list.setWH(0, list.listHeight * items.length);
			list.addStringArray(items);
			dlg.setFocusedId(1006);
		} else
		{
			dlg.disactiveCtrl(1006);
		}

		if (!hasEdit)
		{
			dlg.disactiveCtrl(1003);
		} else
		{
			dlg.setFocusedId(1003);
		}
		dlg.reSetWnd_py_Height_wndheight(1001);
	}// end function

	/**
	 * Variable slots 5 and 6 receive the left and right event IDs that EditBoxLeftCtrl and
	 * EditBoxRightCtrl report to the listener; an empty button label hides button 1002.
	 */
	public void editShow(String content, String btnStr, int type5, int type6, boolean hasEdit, ApiEventListener listener, CustomScreen dlg, String[] items)
	{
		TextEx text = (TextEx) dlg.getCtrl(1001);
		text.clean();
		text.AddContent(content);
		if (btnStr.equals(""))
		{
			dlg.disactiveCtrl(1002);
		} else
		{
			dlg.setButtonString(1002, btnStr);
		}
		setWndMode(hasEdit, items, dlg);
		dlg.getVarAt(5).setType(type5);
		dlg.getVarAt(6).setType(type6);
		dlg.listener = listener;
	}// end function

	/**
	 * Runs each frame for the message box. In timed mode (bit 0x10), once the duration in
	 * beginEndTime[1] has passed since beginEndTime[0], every visible text fades by 2 per call.
	 * The box closes when the last visible text's colorPercent drops below 0, and beginEndTime[0]
	 * is reset to 0.
	 */
	public void closeMessage(int close, CustomScreen dlg) // 提示信息到时后渐隐并关闭
	{
		if ((dlg.mode & 0x10) != 0 && beginEndTime[0] != 0L)
		{
			if (System.currentTimeMillis() - beginEndTime[0] >= beginEndTime[1])
			{
				TextEx last = null;
				for (int k = 0; k < 3; k++)
				{
					TextEx text = (TextEx) dlg.getCtrl(50001 + k);
					if (text != null && text.isVisible())
					{
						text.colorPercent -= 2;
						last = text;
					}
				}
				if (last != null && last.colorPercent >= 0) // 还在渐隐
				{
					return;
				}
				CtrlManager.closeCtrl(CtrlManager.CTRL_MESSAGEBOX_WND);
				beginEndTime[0] = 0L;
			}
		}

		// Bit 0x20 together with a close request switches to timed mode with a start time of 1 ms
		// after the epoch, so the elapsed time is huge and fading begins on the next call.
		if ((dlg.mode & 0x20) != 0 && close != 0)
		{
			dlg.mode |= 0x10;
			beginEndTime[0] = 1L;
		}
	}// end function

	/**
	 * Places the box at py and centres its text lines: with width 200 and text length 120, the
	 * text starts 40 pixels right of the box's left edge. In the title layout, the body sits under
	 * the title.
	 */
	public void setPospx(int py, CustomScreen dlg)
	{
		dlg.py = (short) py;
		if ((dlg.mode & 0x40) != 0)
		{
			TextEx text = (TextEx) dlg.getCtrl(50001);
			text.setPospx(((dlg.width - text.getStringLen()) >> 1) + dlg.px, py + 5);
		} else if ((dlg.mode & 0x80) != 0)
		{
			TextEx title = (TextEx) dlg.getCtrl(50002);
			title.setPospx(((dlg.width - title.getStringLen()) >> 1) + dlg.px, py + 5);
			TextEx text = (TextEx) dlg.getCtrl(50003);
			text.setPospx(((dlg.width - text.getStringLen()) >> 1) + dlg.px, title.py + title.height);
		} else if ((dlg.mode & 0x100) != 0)
		{
			dlg.getCtrl(50004).setPospx(0, py + 5);
		}
	}// end function

	/**
	 * Mode bit 0x40 uses one text, 0x80 a title plus a body, and 0x100 a grid; each part adds 10
	 * pixels of padding. The returned height is also stored as the box height.
	 */
	public int setAddString(String title, String content, int mode, long time, CustomScreen dlg) // 设置提示内容,返回高度
	{
		dlg.mode = mode;
		TextEx text = null;
		int height;
		if ((dlg.mode & 0x40) != 0)
		{
			text = (TextEx) dlg.getCtrl(50001);
			text.clean();
			text.addContent(content);
			height = text.getTotalHeight() + 10;
			text.setWH(0, height);
			text.init();
		} else if ((dlg.mode & 0x80) != 0)
		{
			TextEx titleText = (TextEx) dlg.getCtrl(50002);
			titleText.clean();
			titleText.addString(title);
			int titleHeight = titleText.getTotalHeight() + 10;
			titleText.setWH(0, titleHeight);
			text = (TextEx) dlg.getCtrl(50003);
			text.clean();
			text.addContent(content);
			height = titleHeight + (text.getTotalHeight() + 10);
			text.setWH(0, text.getTotalHeight() + 10);
		} else if ((dlg.mode & 0x100) != 0)
		{
			Grid grid = (Grid) dlg.getCtrl(50004);
			// Grid items are separated by "_@" and each starts with one digit giving the colour
			// index: "3abc_@0de" gives "abc" in colour 3 and "de" in colour 0.
			String[] items = Utils.splitString(content, "_@");
			grid.tensileGridAmount(items.length, false);
			for (int k = items.length - 1; k >= 0; k--)
			{
				// 首字符为颜色索引
				grid.addGridStrObj(items[k].substring(1, items[k].length()), Const.colorValArray[Integer.parseInt(items[k].substring(0, 1))], k);
			}
			height = grid.height + 10;
		} else
		{
			height = 0;
		}

		if (text != null)
		{
			text.colorPercent = -1;
		}
		// Only timed boxes record a start time and duration, which closeMessage reads.
		if ((dlg.mode & 0x10) != 0) // 记录显示开始时间和持续时间
		{
			beginEndTime[0] = System.currentTimeMillis();
			beginEndTime[1] = time;
		}
		disactiveCtrl(dlg);
		dlg.height = height;
		return height;
	}// end function

	/**
	 * Shows exactly the controls of the active layout and hides the others.
	 */
	public void disactiveCtrl(CustomScreen dlg) // 按模式显示对应控件
	{
		if ((dlg.mode & 0x40) != 0)
		{
			dlg.activeCtrl(50001, false);
			dlg.disactiveCtrl(50002);
			dlg.disactiveCtrl(50003);
			dlg.disactiveCtrl(50004);
		} else if ((dlg.mode & 0x80) != 0)
		{
			dlg.disactiveCtrl(50001);
			dlg.activeCtrl(50002, false);
			dlg.activeCtrl(50003, false);
			dlg.disactiveCtrl(50004);
		} else if ((dlg.mode & 0x100) != 0)
		{
			dlg.disactiveCtrl(50001);
			dlg.disactiveCtrl(50002);
			dlg.disactiveCtrl(50003);
			dlg.activeCtrl(50004, false);
		}
	}

	public void openMapFindRoadWnd(int bid) // 打开地图寻路
	{
		// Grid 45003 pages through command 2 starting at page 0; bid selects the starting tab.
		CustomScreen dlg = CtrlManager.openCtrl(CtrlManager.CTRL_MAPFINDROAD_WND);
		if (dlg == null)
		{
			return;
		}
		dlg.titleCtrl(Const.text_str[18]);

		StringList list = (StringList) dlg.getCtrl(45004); // 列表
		list.setSel(bid);

		Grid grid = (Grid) dlg.getCtrl(45003);

		dlg.initPageData(45003, 2, 0, grid.getSelMaxLine(), null);
		mapFindRoadFlushWnd(dlg);
	}// end function

	public void mapFindRoadFlushWnd(CustomScreen dlg) // 寻路刷新
	{
		StringList grid = (StringList) dlg.getCtrl(45004); // 列表
		// Tab 0 hides the two extra controls 45008 and 45009.
		if (grid.getSel() == 0)
		{
			dlg.disactiveCtrl(45008);
			dlg.disactiveCtrl(45009);
		} else // ------其他的
		{
			dlg.activeCtrl(45008, false);
			dlg.activeCtrl(45009, false);
		}

		m_BusinessOne._reLoadBagObject(dlg, 45003, 45004, 0, -1, -1);
	}// end funct

	public Grid mapFindRoadInit(CustomScreen dlg) // 地图寻路界面初始化
	{
		// Builds the route list for the current tab; tab 0 returns null. Rows of
		// EntityManager.m_mapFindRoadVec whose field 2 equals the tab are flattened into
		// m_mapFindRoadStringListVec, six elements per row, and mapFindRoadLeftCtrl reads them
		// back with stride 6.
		StringList list = (StringList) dlg.getCtrl(45004); // 列表
		byte selTag = (byte) (list.getSel()); // 得到标签
		if (selTag == 0)
		{
			return null;
		}

		Grid grid = (Grid) dlg.getCtrl(45003); // 网格
		grid.clear();
		if (EntityManager.m_mapFindRoadVec.size() == 0) // 如果请求的数据是0
		{
			dlg.disactiveCtrl(45003);
			return null;
		}

		int oldSize = EntityManager.m_mapFindRoadVec.size();
		if (m_mapFindRoadStringListVec == null)
		{
			m_mapFindRoadStringListVec = new Vector();
		}
		m_mapFindRoadStringListVec.removeAllElements();
		MyDataType[] tmpData;
		// The five copied fields are 1 (the name), 3 and 4 (the position bytes), 0 (the NPC ID)
		// and 7 (the map ID). The NPC ID is replaced by 0 when field 5 is nonzero.
		byte[] index = { 1, 3, 4, 0, 7 };
		for (int j = 0; j < oldSize; j++)
		{
			tmpData = (MyDataType[]) EntityManager.m_mapFindRoadVec.elementAt(j);
			if (selTag == 0 || tmpData[2].getData() == selTag) // 判断是不是在相同的tab下
															   // 0或tag相同
			{
				MyDataType[] data = new MyDataType[6];
				for (int m = 0; m < 5; m++)
				{
					byte ix = index[m];
					if (m == 3 && tmpData[5].getData() != 0)
					{
						data[m] = new MyInteger(0);
					} else
					{
						data[m] = tmpData[ix];
					}
				} // end for k

				// The sixth element is the loaded NPC's task flag, or 0 when that NPC is not
				// loaded.
				Npc npc = EntityManager.getNpc(tmpData[0].getData());
				if (npc != null)
				{
					data[5] = new MyByte(npc.s_taskNpcFlag); // npc任务标记,0不显示
				} else
				{
					data[5] = new MyByte((byte) 0);
				}

				m_mapFindRoadStringListVec.addElement(data[0]);
				m_mapFindRoadStringListVec.addElement(data[1]);
				m_mapFindRoadStringListVec.addElement(data[2]);
				m_mapFindRoadStringListVec.addElement(data[3]);
				m_mapFindRoadStringListVec.addElement(data[4]);
				m_mapFindRoadStringListVec.addElement(data[5]); // 存储任务类型
			}// end tag if
		}// end for j

		if (CustomScreen.isActiveCtrl(dlg, 45003, 45003, (m_mapFindRoadStringListVec.size() > 0)) == false) // 控件不存在
		{
			return null;
		}

		// Each row fills its first three columns: task mark, name without wrapping, and the "x,y"
		// position.
		int m_selM = grid.getSelMaxCol();
		int size = (m_mapFindRoadStringListVec.size()) / 6; // 每项6个元素
		grid.tensileGridAmount(size * m_selM);

		int w1 = grid.getGridArryWidth(0);
		int w2 = grid.getGridArryWidth(1);
		int start = 0;
		int cW = 0;
		for (int i = 0; i < size; i++)
		{
			start = i * 6;

			cW = ((MyByte) m_mapFindRoadStringListVec.elementAt(start + 5)).getData();
			int color = 0;
			String sig = "";
			// Flags 1 to 4 choose the mark and its colour; any other flag leaves the cell blank.
			switch (cW)
			{

			case 1:
			{
				color = Const.colorValArray[0];
				sig = "\uff1f";
				break;
			}

			case 2:
			{
				color = Const.colorValArray[4];
				sig = "\uff01";
				break;
			}

			case 3:
			{
				color = Const.colorValArray[6];
				sig = "\uff01";
				break;
			}

			case 4:
			{
				color = Const.colorValArray[6];
				sig = "\uff1f";
				break;
			}

			default:
			{
				color = 0;
				sig = "";
			}
			} // end switch

			Button btn = new Button(sig, color, 0);
			btn.setWH(w1, 0);
			grid.setGridObj(btn, i * m_selM + 0);

			color = Const.colorValArray[4];
			btn = new Button(((MyString) m_mapFindRoadStringListVec.elementAt(start + 0)).getString(), color, 0);
			btn.setMode(4, false); // 不换行
			btn.setWH(w2, 0);
			grid.setGridObj(btn, i * m_selM + 1);

			StringBuffer x_strBuf = Utils.AppendStr(null, ((MyByte) m_mapFindRoadStringListVec.elementAt(start + 1)).bData);
			Utils.AppendStr(x_strBuf, ",");
			Utils.AppendStr(x_strBuf, ((MyByte) m_mapFindRoadStringListVec.elementAt(start + 2)).bData);

			btn = new Button(x_strBuf.toString(), Const.colorValArray[4], 0);
			grid.setGridObj(btn, i * m_selM + 2);
		} // end for

		grid.setSel(0);
		dlg.wnd_height = grid.py + grid.height;
		return grid;
	}// end function

	public void mapFindRoadLeftCtrl(CustomScreen dlg) // 寻路左功能
	{
		// Tab 0 lists players, and the menu depends on whether the player is friendly (camp
		// relationship above 0) and on bit 1 of the map type. Other tabs start automatic travel to
		// the chosen row.
		ScreenBase sBase = CustomScreen.getScreenBase(dlg, 45003, 1000);
		if (dlg.getfocusedID() == 45003)
		{
			StringList list = (StringList) dlg.getCtrl(45004); // 列表
			if (list.getSel() == 0) // 选中的是第一页
			{
				OtherPlayer otherUser = EntityManager.getOtherPlayer(sBase.upID);
				if (otherUser != null)
				{
					if (otherUser.getCampRelationShip() > 0)
					{
						Engine.createMenu(new String[] { Const.button_str[2], Const.button_str[12], Const.button_str[23], Const.text_str[153],
							Const.button_str[20], Const.text_str[68] }, dlg);
						return;
					}// end if

					if ((MapEx.getInstance().m_Type & 1) == 0)
					{
						Engine.createMenu(new String[] { Const.button_str[2], Const.button_str[12], Const.button_str[20] }, dlg);
						return;
					}

				}

				Engine.createMenu(new String[] { Const.button_str[2], Const.button_str[12], Const.text_str[153],
					Const.button_str[20] }, dlg);

			} else
			{
				Grid grid = (Grid) dlg.getCtrl(45003);
				int select = grid.getGridCurLine(); // 当前选中行数
				// In paged mode (grid mode bit 0x2000) the row is offset by m_saveData[0]: row 2
				// with offset 10 reads entry 12, elements 73 to 76.
				if ((grid.mode & 0x2000) != 0)
				{
					select += grid.m_saveData[0];
				}
				// -----------------------------------------------------------
				if (m_mapFindRoadStringListVec == null || m_mapFindRoadStringListVec.size() == 0)
				{
					return;
				}

				MyByte mpTypeM = (MyByte) m_mapFindRoadStringListVec.elementAt(select * 6 + 1);
				MyByte mpTypeS = (MyByte) m_mapFindRoadStringListVec.elementAt(select * 6 + 2);

				int npcid = ((MyDataType) m_mapFindRoadStringListVec.elementAt(select * 6 + 3)).getData(); // 得到npcid
				// A map ID of 0 means the current map.
				int mId = ((MyDataType) m_mapFindRoadStringListVec.elementAt(select * 6 + 4)).getData(); // 得到mapid
				// 自动寻路
				EntityManager.s_pUser.isAutoFindRoad((mId == 0) ? MapEx.getInstance().m_ID : mId, mpTypeM.getData(), mpTypeS.getData(), 45);

				// 联想功能 显示相应提示条
				if (npcid != 0 && GameScreen.getInstance().isHaveFindRoadTip())
				{
					// When the route ends at a loaded NPC and route tips are enabled, that NPC
					// becomes the user's event target.
					Npc npc = EntityManager.getNpc(npcid);
					if (npc != null)
					{
						EntityManager.s_pUser.setEventData(1, npc, null);
					}
				}
			}
		}
	}// end function

	public void mapFindRoadMenuCommand(CustomScreen dlg) // 地图搜索
	{
		CustomScreen act_dlg = dlg;
		String command = m_Engine.getMenuSelStr(10);
		ScreenBase sBase = CustomScreen.getScreenBase(dlg, 45003, 1001);
		StringBuffer s_name = new StringBuffer(sBase.getString());
		// Drops everything up to and including the first space of the cell text: "12 Name" becomes
		// "Name", and text without a space is kept whole.
		s_name = new StringBuffer(s_name.toString()).delete(0, s_name.toString().indexOf(" ") + 1);
		ScreenBase sBase1 = CustomScreen.getScreenBase(dlg, 45003, 1000);

		m_BusinessOne.playerMenuCommand(act_dlg, sBase1.upID, s_name.toString(), command);

		// The window stays open only after the query command.
		if (!command.equals(Const.button_str[2]))
		{
			CtrlManager.closeCtrl(CtrlManager.CTRL_MAPFINDROAD_WND);
		}
	}// end function

	public void setMapMultiple() // 设置小地图倍数
	{
		// Scale factors map world pixels onto the 73 by 64 minimap by integer division: 100
		// columns of 16 pixels give 1600 / 73 = 21.
		m_mapMultipleW = MapEx.cellWidth * MapEx.getInstance().cols / 73;
		m_mapMultipleH = MapEx.cellHeight * MapEx.getInstance().rows / 64;
	}// end funct

	public Node getVirtual_nodeWorldPoint(Node node) // 获取标记在小地图的位置
	{
		// Changes the given node in place and returns it.
		node.x = (node.x / m_mapMultipleW);
		node.y = (node.y / m_mapMultipleH);
		return node;
	}// end function

	public Vector findScreenNpc() // 寻找屏幕所有有事件的npc
	{
		// The first entry is the player, with kind -2. Entries with field 7 nonzero are skipped.
		// Portals (ID 0) get kind -1 and are numbered from 1 for MapObject.updateMiniMapData, and
		// the rest take their kind from field 6. Each entry holds the ID, minimap x, minimap y and
		// kind.
		Vector data = EntityManager.m_mapFindRoadVec;
		Vector vec = new Vector();

		MyDataType[] vData = new MyDataType[4]; // 0玩家在服务器上的唯一id1x2y3类型
		User m_cUser = EntityManager.s_pUser;
		Node node = getVirtual_nodeWorldPoint(MapEx.getInstance().index2worldPoint(m_cUser.m_ucmapX, m_cUser.m_ucmapY));
		vData[0] = new MyInteger(m_cUser.getID());
		vData[1] = new MyInteger(node.x);
		vData[2] = new MyInteger(node.y);
		vData[3] = new MyInteger(-2);
		vec.addElement(vData);

		int bIndex = 0; // 传送点序号

		for (int j = 0; j < data.size(); j++) // 遍历所有寻路npc
		{
			MyDataType[] tmpData = (MyDataType[]) data.elementAt(j);
			if (tmpData[7].getData() != 0) // 不是屏幕可见npc
			{
				continue;
			}

			node = getVirtual_nodeWorldPoint(MapEx.getInstance().index2worldPoint(tmpData[3].getData(), tmpData[4].getData())); // 当前地图
			vData = new MyDataType[4];
			vData[0] = new MyInteger(tmpData[0].getData());
			vData[1] = new MyInteger(node.x);
			vData[2] = new MyInteger(node.y);
			if (tmpData[0].getData() == 0) // 传送阵
			{
				vData[3] = new MyInteger(-1);
				bIndex++;
				MapObject.updateMiniMapData(bIndex, -1, tmpData[3].getData(), tmpData[4].getData());
			} else
			{
				vData[3] = new MyInteger(tmpData[6].getData());
			}
			vec.addElement(vData);
		}// end for

		return vec;
	}// end function

	public CustomScreen currMapWndInit(CustomScreen dlg, int view)
	{
		// View 0 turns on object drawing on the map; destroy for window 48 turns it off again and
		// recentres on the player.
		if (dlg == null)
		{
			dlg = CtrlManager.openCtrl(CtrlManager.CTRL_CURR_MAP_WND);
		}
		if (view == 0)
		{
			MapEx.m_drawObjSign = true;
		}

		// A free cursor object starts at the player's cell; it goes in slot 0 and the view kind in
		// slot 1 for currMapWndCtrl.
		MapObject obj = new MapObject(0, 0, EntityManager.s_pUser.direct, 0, 0, 0);
		obj.m_FlightBlock = 2;
		obj.setMapPosition(EntityManager.s_pUser.m_ucmapX, EntityManager.s_pUser.m_ucmapY);

		dlg.setVarAt(0, obj);
		dlg.setVarAt(1, new MyInteger(view));
		currMapWndSetPosition(dlg, obj);
		dlg.disactiveCtrl(48006);

		return dlg;
	}// end function

	private void currMapWndSetPosition(CustomScreen dlg, MapObject mapOBJ)
	{
		// Shows the cursor cell as "(x,y)" on button 48014.
		StringBuffer str = Utils.AppendStr(null, "(");
		Utils.AppendStr(str, mapOBJ.m_ucmapX);
		Utils.AppendStr(str, ",");
		Utils.AppendStr(str, mapOBJ.m_ucmapY);
		Utils.AppendStr(str, ")");
		((Button) dlg.getCtrl(48014)).setText(str.toString()); // 设置坐标
	}// end function

	public void currMapdrawDir(Graphics g, CustomScreen ui_dlg)
	{
		// Draws the four scroll arrows from frames of one image: up centred on button 48009, down
		// at the bottom of 48010, left at 48007, and right mirrored to MapEx.width - btn.px -
		// height.
		ImagePointer img = new ImagePointer(4411910);
		int index = 0;
		Button btn = (Button) ui_dlg.getCtrl(48009);
		int height = img.getImageHeight();
		int px = btn.px + ((btn.width - img.m_imgw) >> 1);
		index = 0; // 上
		img.draw(g, px, btn.py, index);

		index = 1;
		img.draw(g, px, (ui_dlg.getCtrl(48010).py + (ui_dlg.getCtrl(48010).height - height)), index);

		btn = (Button) ui_dlg.getCtrl(48007);
		int py = btn.py + ((btn.height - img.m_imgw) >> 1);
		img.draw(g, btn.px, py, 6);

		img.draw(g, MapEx.width - btn.px - height, py, 5);
	}
	/**
	 * Moves the cursor in slot 0 by one cell, or by two in view 0, and handles keys. Slot 2 holds
	 * a building or tile preview, slot 3 the chosen building data and slot 4 a 0/1 state. Returns
	 * true only after a route request in view 0.
	 */
	public boolean currMapWndCtrl(CustomScreen cs, short keyValue, short direction)
	{
		MapObject findRemarkObj = (MapObject)cs._getVarAt(0);
		int drawType = cs.getVarAt(1).getData();
		Entity remarkOldObj = (Entity) cs._getVarAt(2);
		int value = MapEx.cellWidth;
		if (drawType == 0)
		{
			value = value*2;
		}
		findRemarkObj.move(direction, true, true, value, value);
		
		// Only a real move refreshes the label and drags the preview along; the previous cell is
		// kept in the back fields for the comparison.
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
				// For previews other than kind 32, the pixel position follows the cell as well,
				// through the Npc fields.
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
			// In view 0 either confirm key asks for a route to the cursor; the window closes only
			// when a route was found.
			if (keyValue == Const.KEY_VALUE[1] || keyValue == Const.KEY_VALUE[6])
			{
				EntityManager.s_pUser.findRoadCtrl(findRemarkObj.m_ucmapX, findRemarkObj.m_ucmapY,
						true, null);
				if (EntityManager.s_pUser.vecFindRoad != null)
				{
					CtrlManager.closeCtrl(CtrlManager.CTRL_CURR_MAP_WND);
					GameScreen.getInstance().FindRoadTip(true);
				}
				return true;
			}
			else if (keyValue == Const.KEY_VALUE[0])
			{
				CtrlManager.closeCtrl(CtrlManager.CTRL_CURR_MAP_WND);
			}
		}
		else if (drawType == 1)
		{
			MyDataType[] map_remark_obj = (MyDataType[])cs._getVarAt(3);
			if (keyValue == Const.KEY_VALUE[1]
			  || (map_remark_obj == null && keyValue == Const.KEY_VALUE[6]))
			{
				// Without a preview, confirming opens the add/remove menu. After "remove" has put
				// an empty array in slot 3, it instead sends request 1312 subtype 5 for the cursor
				// cell, with 6 when no NPC stands there and 0 otherwise. Cells are encoded as x *
				// 1000 + y, so (12, 34) becomes 12034.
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
						PacketProcess.getInstance().createPacket(1312,
								new MyShort((short)5), new MyByte((byte)1), new MyInteger(npc == null? 6: 0), 
									new MyInteger(findRemarkObj.m_ucmapX*1000 + findRemarkObj.m_ucmapY));
					}
				}
				else
				{
					// With a preview, subtype 4 sends field 3 of the chosen data, the target cell,
					// the 0/1 state from slot 4 and the player's own cell.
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
					// Flips the state between 0 and 1; for kind 64 previews the animation runs
					// only in state 1.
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
				// Back closes the window when nothing is being placed; otherwise it drops the
				// preview and hides panel 48006.
				if (map_remark_obj == null)
				{
					CtrlManager.closeCtrl(CtrlManager.CTRL_CURR_MAP_WND);
				}
				else
				{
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
		// "添加" opens bag kind 7864320 to pick a building. "拆除" stores an empty array in slot 3, so
		// the next confirm sends a removal.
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
		// Turns the picked bag entry into a preview at the cursor: the "建筑" list gives an Npc
		// playing action dataidx % 100, and any other list gives a tile using dataidx % 1000. The
		// pick goes into slot 3, the state is reset to 0 and the panel is shown.
		CustomScreen bag_cs = CtrlManager.QueryCustomScreen(CtrlManager.CTRL_BAGSCREEN_1_WND);
		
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
		// Without world map data, both parts are requested (1578 subtypes 3 and 4), the region
		// cache is cleared and the window is closed.
		if (EntityManager.m_worldMapVec.size() == 0)
		{
			PacketProcess.getInstance().createPacket(1578,
					new MyByte((byte)3));
			PacketProcess.getInstance().createPacket(1578,
					new MyByte((byte)4));
			
			EntityManager.m_worldMapData.clear();
			MyGameCanvas.setConnectNowTime(true, false);
			CtrlManager.closeCtrl(CtrlManager.CTRL_WORLD_MAP_WND);
		}
		else
		{
			if (cs == null)
			{
				cs = CtrlManager.openCtrl(CtrlManager.CTRL_WORLD_MAP_WND);
			}
			
			// Slots: 0 holds the map image, 1 the focused city, 2 the star image, 3 and 4 the
			// scroll offsets, and 5 the opening time used for blinking.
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
			// Focuses the city whose region contains the current map, comparing IDs divided by 100
			// (map 1203 matches region map 1250). Failing that, it focuses the city with the
			// smallest number in field 2.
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
			// Direction keys become -3 for KEY_VALUE[2], -4 for KEY_VALUE[3], -1 for KEY_VALUE[4]
			// and -2 otherwise; the code's own comment reads these as left, right, up and down.
			direction = direction == Const.KEY_VALUE[2] ? -3 : direction == Const.KEY_VALUE[3] ? -4 : direction == Const.KEY_VALUE[4] ? -1 : -2; // 下面按 -1 上 -2 下 -3 左 -4 右 算轴向
			Vector vec = new Vector();
			Vector vec2 = new Vector();
			MyDataType[] myData = (MyDataType[])cs._getVarAt(1);


			// x1<=x0 直接考虑左边   x1>=x0 直接考虑右边 x1<=y0直接考虑上边
			int absflag = direction%2 * 2 + 1;
			// 横(true)or竖(false)
			int direct1 = Math.abs((direction+1) /2);
			// absflag is -1 for -1 and -3 and +1 for -2 and -4. direct1 is the cross axis (0 for
			// -1 and -2, 1 for -3 and -4) and direct2 is the travel axis. For -3: absflag = -1 % 2
			// * 2 + 1 = -1, direct1 = |(-2) / 2| = 1 and direct2 = 0, so cities with a smaller x
			// are wanted.
			int direct2 = (direct1+1) % 2;
			for(int i = 0; i < EntityManager.m_worldMapVec.size(); i++)
			{
				myData = (MyDataType[])EntityManager.m_worldMapVec.elementAt(i);
				// Cities ahead whose distance along the travel axis is at least their cross-axis
				// distance (within 45 degrees) are preferred, excluding the focused one; other
				// cities ahead are the fallback.
				int v1 = myData[direct2].getData()-((MyDataType[])cs._getVarAt(1))[direct2].getData();
				if ( v1*absflag > 0 )
				{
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
			// Screen points become map points by subtracting the scroll offsets, and only a city
			// within 29 pixels on both axes counts. Tapping the focused city opens it; tapping
			// another city moves focus.
			int playerX = x - cs.getVarAt(3).getData();
			int playerY = y - cs.getVarAt(4).getData();
			MyDataType[] myData = new MyDataType[]{ new MyShort((short)playerX),
					new MyShort((short)(playerY)), null, null };
			
			myData = getNearCity(cs, EntityManager.m_worldMapVec, myData);
			
			if (myData != null && Math.abs(myData[0].getData()-playerX) < 30
					&& Math.abs(myData[1].getData()-playerY) < 30)
			{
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
		// Picks the entry with the smallest Manhattan distance to the centre, breaking ties by the
		// smaller |dx - dy|; on a full tie the later entry wins. Entries 1000 or more away are
		// never chosen. From (100,100), A(130,100) and B(120,110) both score 30, and B wins with
		// |20 - 10| = 10 against A's 30.
		MyDataType[] myData = null;
		int bufAddr = -1;
		int minDxyValue = 999;
		int minAbsDxyValue = 999;
		int absJaoValue = 999;
		for(int i = 0; i < vec.size(); i++)
		{
			myData = (MyDataType[])vec.elementAt(i);
			int dx = Math.abs(myData[0].getData()-curCenterPoint[0].getData());
			int dy = Math.abs(myData[1].getData()-curCenterPoint[1].getData());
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
		// Scrolls the map so the city is centred, clamped to the image edges; an image narrower
		// than the screen is centred instead. With screen width 240 and image width 600, a city at
		// x 100 gives 20, clamped to 0, and a city at x 550 gives -430, clamped to 240 - 600 =
		// -360.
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
			
			// An empty name hides the tip; otherwise the name appears just right of and above the
			// city.
			String cstr = nearCity[3].toString();
			if (cstr.equals("")) m_BusinessTwo.setTipVisble(0);
			else
			{
				m_BusinessTwo.getTipInFo(cs.id, nearCity[0].getData()+
						startx + 10, nearCity[1].getData()+starty-Const.m_FontHeight,  
						new String[]{cstr});
				m_BusinessTwo.setTipVisble(cs.id);
			}
		}
		
		// Focus and offsets are stored even for a null city, in which case both offsets are 0.
		cs.setVarAt(1, nearCity);
		cs.getVarAt(3).setType(startx);
		cs.getVarAt(4).setType(starty);
	}
	
	// 左键：打开所选城市的窗口
	public void worldMapWndLeftCtrl(CustomScreen cs)
	{
		if (EntityManager.m_worldMapVec.size() == 0) return;
		
		// Opens the receive window in mode 6 with the city number and titles it with the city
		// name.
		MyDataType myData[] = (MyDataType[])cs._getVarAt(1);
		CustomScreen mail_cs = m_BusinessTwo.openMailReceWnd(null, 6, myData[2].getData());
		mail_cs.titleCtrl(myData[3].toString());
	}
	
	public static void drawWorldMap(Graphics g, CustomScreen cs)
	{
		// Nothing is drawn until the map image is in slot 0.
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
			if (myDat[0].getData() == myData[0].getData()
					&& myDat[1].getData() == myData[1].getData())
			{
				// The focused star shows frame 1 during the second half of every second since the
				// window opened, and frame 0 otherwise.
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
		// Page data for grid 56003 uses command 1521, the subtype from getFoumulaMsgAction and the
		// line count in slot 1; slot 0 keeps the formula item ID.
		if (cs == null)
		{
			cs = CtrlManager.openCtrl(CtrlManager.CTRL_FORMULASHOW_WND);	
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
		// Entry 0 learns the selected formula (request 1521 subtype 1); entry 1 opens the crafting
		// window with page data value 1003.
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
			// Formulas 2803 and 2815 get a learn/view menu; all others open crafting directly.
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
	
	/**
	 * Opens the crafting window for item ID itemid. The switch shows or hides slot controls and
	 * sets slot 2, which _madeEquipLeftCtrl reads as ctrlState, to 0, 1, 2, 3 or 4; the first
	 * request is sent afterwards.
	 */
	public void madeEquipInit(CustomScreen cs, int itemid,
			MyDataType uid,
			MyDataType value1, MyDataType value2)
	{
		if (cs == null)
		{
			cs = CtrlManager.openCtrl(CtrlManager.CTRL_MADEEQUIP_1_WND);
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
			
		// 2804 also shows button 57024 and then falls through to 2805's set-up.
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
			// Unless uid / 1000 lies between 320001 and 339999, list 57040 and control 57041 are
			// shown; the next group uses 329999 as its upper bound.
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
			// These items send 0 instead of value1 in the first request.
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
		
		cs.getVarAt(2).setType(type);
		cs.setWndCtrlPos(57040);
		_madeEquip_createPack(cs, itemid, uid, packValue, value2);
	}	
	
	/**
	 * Sends the opening request for a crafting item. Most IDs only set a main type and subtype and
	 * share the final one-argument request; the rest send their own packet inside the switch. 2823
	 * sends 1009 subtype 104 with dt1, and 101 sends 1107 subtype 47 with no argument. Unknown IDs
	 * send nothing, though the wait indicator still starts.
	 */
	public void _madeEquip_createPack(CustomScreen screen,int data,MyDataType dt1,MyDataType dt2,MyDataType dt3)
	{
		int subtype = 0;
		int nMainType = 0;
		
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
	
	/**
	 * Handles the confirm key in the crafting window. Slot 0 holds the item ID and slot 2 the
	 * state set by madeEquipInit, and an upID of -1 marks an empty slot.
	 */
	public void _madeEquipLeftCtrl(CustomScreen screen)
	{
		int focused = screen.getfocusedID();
		ScreenBase sb_focused = CustomScreen.getScreenBase(screen, focused, 1000);
		if(sb_focused == null)
			return;
		
		int data = screen.getVarAt(0).getData();
		int ctrlState = screen.getVarAt(2).getData();
		switch(focused)
		{
		case 57040:
			// In state 0 the list selection, offset by 5, is sent as a byte together with the
			// 57005 entry.
			if(ctrlState == 0)
			{
				PacketProcess.getInstance().createPacket(1521,new MyShort((short)16),new MyInteger(CustomScreen.getScreenBase(screen, 57005, 0).upID),new MyByte((byte)(((StringList)sb_focused).getSel() + 5)));
			}
			break;
		case 57020:
			{
				// Item 100 asks for confirmation in an edit box that reports event ID screen.id +
				// 1.
				if(data == 100)
				{
					String name = CustomScreen.getScreenBase(screen, 57003, 0).getString();
					CtrlManager.EditBox("确定更改*3"+name+"*0的权限吗？","",screen.id + 1,-1,false,screen,null);
				}
				else if(ctrlState != 3 && ctrlState != 1 && data != 2846)
				{
					// In states other than 1 and 3, except for item 2846, the request goes out at
					// once when 57001 shows no error, and slot 1 is set to 1. 2812 uses subtype 17
					// and the others subtype 3 with the 57005 entry. A message box appears in both
					// cases, showing other_str[73] or the error.
					String error = screen.getCtrl(57001).getString();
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
					// Once the needed slots are filled, each item sends its own request; the
					// fallback sends 1534 with subtype 7 or the listed override (2852 gives 118).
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
				// These items need 57004 filled. The second argument is an int 0 for 2846 and a
				// byte 0 for the others.
				if(data == 2827 || data == 2877 || data == 2846 || data == 2881)
				{	
					ScreenBase sc_leftmid = CustomScreen.getScreenBase(screen, 57004, 1000);
					if(sc_leftmid.upID == -1)
					{
						_madeEquipMenuMsgbox(screen,57004,data);
					}
					else
					{
						MyDataType dt2 = data == 2846 ? (MyDataType)new MyInteger(0) : (MyDataType)new MyByte((byte)0);
						_madeEquip_createPack(screen,data,new MyInteger(sc_leftmid.downID),dt2,new MyShort((short)0));
					}
				}
			}
			break;
		case 57004:
			{
				// For item 100, an empty slot asks for a daily limit and a filled one offers
				// allow/deny.
				if(data == 100)
				{
					if(sb_focused.upID == -1)
					{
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
					// For items placed from the bag, 2846 and 2878 take pets (bag kind 2048) and
					// the others take items (kind 2); 2883 passes flag 1. A filled slot offers
					// view and replace instead.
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
						// For other items the slot only shows its item (1032 subtype 16).
						PacketProcess.getInstance().createPacket(1032,new MyByte((byte)16),new MyInteger(sb_focused.upID));
					}
				}
			}
			break;
		case 57006:
			// State 3 needs 57004 filled first. The second slot then takes a pet for 2878 and bag
			// kind 8192 for other items.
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
						m_BusinessOne._createBag(data == 2878 ? 2048 : 8192,screen,0,new String[]{Const.text_str[9],Const.button_str[2]},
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
					// For 2877, a filled material slot asks for a quantity, prefilled with its
					// leftID.
					if(data == 2877)
					{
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
				// 57008 needs 57004 filled; the request sent then depends on the item.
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
			// Only 2847 and 2883 use 57010, and only after 57004 is filled.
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
			// Only 2804 uses 57024; it sends subtype 22 when 57001 shows no error.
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
		// Focus 0 leaves focus where it is. Pet items name button_str[69] in the prompt, others
		// other_str[169].
		if(focused != 0)
			screen.setFocusedId(focused);
		String obj = (data == 2878 ||data == 2846)?Const.button_str[69]:Const.other_str[169];
		CtrlManager.MessageBox("请先选择"+obj);
	}
	
	public void _madeEquipMenuCommand(CustomScreen screen)
	{
		int data = screen.getVarAt(0).getData();
		int focused = screen.getfocusedID();
				
		// Options for these slot menus come from BusinessTwo.m_screenTempVec by menu index, and
		// the vector is cleared after use.
		if(focused == 57021 && data == 2827)
		{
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
			
			// Allow sets upID to 1 and deny to 0, and the label shows the choice.
			if(str.equals("允许") || str.equals("不允许"))
			{
				int flag = str.equals("允许")?1:0;
				CustomScreen.getScreenBase(screen, focused, 1000).upID = flag;
				((Button)CustomScreen.getScreenBase(screen, focused,1002)).setText(str);
			}
			else if(str.equals(Const.button_str[2]))
			{
				// Viewing opens pet status for pet items and item details for the rest.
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
				// The 57004 and 57006 slots of 2878 and any slot of 2846 reopen with type 2048,
				// matching the Pet cast in _madeEquipBagCommand.
				int type = 2;
				if(data == 2878)
				{
					if(focused == 57004 || focused == 57006)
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
		// The picked bag object is a Pet for 2846 and 2878 and an ItemEx for the others.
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
			// For 2878 and 2883, a pick into 57004 fills the first ID; a pick anywhere else keeps
			// 57004's ID first and puts the pick second.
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
		// Builds request 1534 for item improvement: [0] is 57004's ID, [1] is obj or 57005's upID,
		// [2] is the row count, and one short per grid row follows, taken from column 0's leftID.
		// With obj passed, no rows follow and the count is 0; with obj null and a 3-row grid, the
		// array has 6 entries and the count is 3.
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
		
		dts[2] = new MyByte((byte)(len-3));
		
		int maxCol = gr.getSelMaxCol();
		// The selection index divided by the column count gives the selected row, so cell 5 with 2
		// columns is row 2. For type 2 that row's value is replaced by diff, with negatives sent
		// as 0.
		int maxRow = gr.getSel() / maxCol;
		
		for(int a = 3;a < len;a++)
		{
			if(type == 2 && (a-3) == maxRow)
			{
				dts[a] = new MyShort((short)(diff<0?0:diff));
			}
			else
			{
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
	
	/**
	 * Sends subtype 9, then subtype 1 with the player to remove, and refreshes the detail window
	 * with mode 0.
	 */
	public void leaveTeam(int playerIdToDel){
		PacketProcess.getInstance().createPacket(1023, new MyShort((short) 9));
		PacketProcess.getInstance().createPacket(1023, new MyShort((short) 1), new MyInteger(playerIdToDel));
		m_BusinessOne.itctrl_wnd_command(CtrlManager.QueryCustomScreen(CtrlManager.CTRL_ACHIEVEMENT_DETAIL_WND), 0);
		
	}
	
	public void resolveTeamLeave(int playerIdToDel, String leaderNameToResolve){
		// The refresh mode is 0 when the removed member was the player, whose team was then
		// cleared, and 1 otherwise.
		int returnVal = !deleteTeamMember(playerIdToDel) ? 1 : 0;

		CustomScreen object = CtrlManager.QueryCustomScreen(CtrlManager.CTRL_ACHIEVEMENT_DETAIL_WND);
		if (object != null) {
			m_BusinessOne.itctrl_wnd_command(object, returnVal);
			Engine.closeMenuWnd();
		}
	}
	
	private void sendApplyInTeam(MyInteger target){
		PacketProcess.getInstance().createPacket(1023,new MyShort((short) 0x06),target);

	}

	public void beginAutoJoinTask(){
		// At most one auto-join request is sent every 30 seconds.
		if(System.currentTimeMillis() - this.autoJoinBeginTime >= 30*1000)
		{
			autoJoinBeginTime = System.currentTimeMillis();
			PacketProcess.getInstance().createPacket(1023, new MyShort((short) 0x34), new MyInteger(EntityManager.s_pUser.getID()));
		}
	}

    public void beginAutoAskingJoinTeam() {
        // Invitations go out at most once every 70 seconds.
        if (System.currentTimeMillis() - this.autoAskJoinBeginTime < 70000L)
            return;
        this.autoAskJoinBeginTime = System.currentTimeMillis();
        sendAutoAskingJoinTeam();
    }

    // Picks random nearby players and invites them until the free team slots are used up.
    private void sendAutoAskingJoinTeam() {
        // Free slots are 7 minus the current member count. Candidates are picked at random from a
        // copy of the nearby-player list, and each pick is removed so no player is asked twice.
        // The loop stops once enough players have been asked or the skipped count reaches the
        // number left. With 10 nearby players and 5 members, at most 2 are invited.
        Vector vector = EntityManager.s_OtherPlayerDB;
        int onUserNum = 7;
        onUserNum -= EntityManager.s_teamMembers.size();
        int vectSize = vector.size();
        if (vectSize > 0) {
            Vector vector2 = new Vector(vectSize);

            for (int num = 0; num < vector.size(); num++) {
                vector2.addElement(vector.elementAt(num));
            }
            if (vectSize <= onUserNum)
                onUserNum = vectSize;
            int asked = 0;
            int skipped = 0;
            int index;
            while ((asked < onUserNum) && (skipped < vectSize)) {

                index = Utils.RandGet(vectSize);
                OtherPlayer op = (OtherPlayer) vector2.elementAt(index);

                int playerId = op.getID();
                if ((op == null)
                        || (queryTeamMember(playerId) != null)
                        || (isInTeam(op))) {
                    skipped++;
                } else {
                    // Players whose byte parameter 26 is 1 and whose level is within 5 of the team
                    // average get subtype 41; everyone else gets a normal invitation.
                    if ((op.getByteParamAt(26) != 1)
                            || (Math.abs(op.getLevel()
                            - getTeamMemberAverageLev()) > 5))
                        askForJoinTeam(new MyInteger(playerId));
                    else {
                        PacketProcess.getInstance().createPacket(1023, new MyShort((short) 41), new MyInteger(playerId));
                    }
                    asked++;
                }
                vector2.removeElementAt(index);
                vectSize--;
            }
        }
    }

    public void askForJoinTeam(MyInteger playerId) {
        // Outside a team this sends a join application (subtype 6); in a team of fewer than 9
        // members it sends an invitation (subtype 2); a full team shows a message.
        if (isInATeam() == 0) {
            sendApplyInTeam(playerId);
        } else if (isTeamNotFull()) {
            PacketProcess.getInstance().createPacket(1023, new MyShort((short) 2), playerId);
        } else {
            CtrlManager.MessageBox(Const.other_str[419]);
        }
    }

    public void teamQuit() {
        clearTeamLeaderAMembersApplyers();
        this.m_BusinessOne.itctrl_wnd_command(
                CtrlManager.QueryCustomScreen(CtrlManager.CTRL_ACHIEVEMENT_DETAIL_WND), 0);
    }

    private void clearTeamLeaderAMembersApplyers() {
        clearTeamLeaderMembers();
    }

    /**
     * Clears the leader and all members, recomputes the camp relationship of the other players and
     * turns auto-invite off.
     */
    private void clearTeamLeaderMembers() {
        EntityManager.teamLeader = null;
        OtherPlayer other;
        for (int i = EntityManager.s_teamMembers.size() - 1; i >= 0; i--) {
            MyDataType[] member = (MyDataType[]) EntityManager.s_teamMembers.elementAt(i);
            EntityManager.s_teamMembers.removeElementAt(i);
            if (member[0].getData() != EntityManager.s_pUser.getID()) {
                other = EntityManager.getOtherPlayer(member[0].getData());
                if (other != null)
                    other.reSetCampRelationShip();
            }
        }
        Const.autoAskingFlag = false;
    }

    /**
     * Returns 1 when the player leads, 3 when the player is a member and 0 when not in a team.
     */
    public static byte isInATeam() {
        if (isAClientTeamLeader()) {
            return 1;
        }
        int myID = EntityManager.s_pUser.getID();
        for (int i = EntityManager.s_teamMembers.size() - 1; i >= 0; i--) {
            if (((MyDataType[]) EntityManager.s_teamMembers.elementAt(i))[0]
                    .getData() == myID)
                return 3;
        }
        return 0;
    }

    public static boolean isInATeam(int playerId) {
        for (int i = EntityManager.s_teamMembers.size() - 1; i >= 0; i--) {
            if (((MyDataType[]) EntityManager.s_teamMembers.elementAt(i))[0]
                    .getData() == playerId)
                return true;
        }
        return false;
    }

    public static boolean isAClientTeamLeader() {
        return (EntityManager.teamLeader != null)
                && (getBusiness().getTeamLeaderID() == EntityManager.s_pUser.getID());
    }

    /**
     * Objects of kind 1 use the player's own team state; other players use effect bit 0x200000.
     */
    public static boolean isInTeam(OtherPlayer op) {
        return op.m_ObjType == 1 ? isInATeam() > 0 : (op.getEffectSign() & 0x200000) != 0;
    }

    public static boolean isTeamNotFull() {
        return EntityManager.s_teamMembers.size() < 9;
    }

    public static boolean isHasOtherMembers() {
        return EntityManager.s_teamMembers.size() > 1;
    }

    public static boolean isTeamLeaderLeaveHasMembers() {
        return (!isAClientTeamLeader()) || (!isHasOtherMembers());
    }

    /**
     * Integer average of field 2, the level: 30, 31 and 35 give 96 / 3 = 32, and no members gives
     * 0.
     */
    public static int getTeamMemberAverageLev() {
        int num = EntityManager.s_teamMembers.size();
        if (num == 0) {
            return 0;
        }
        int level = 0;
        for (int idx = 0; idx < num; idx++) {
            level += ((MyDataType[]) EntityManager.s_teamMembers.elementAt(idx))[2]
                    .getData();
        }
        level /= num;
        return level;
    }

    /**
     * The new leader's ID is integer parameter 1; after the window refresh the leader moves to the
     * front of the member list.
     */
    public void promoteLeader(PacketProcess pp) {
        if (isInATeam() == 0) {
            return;
        }
        int newId = pp.getIntParamAt(1);
        MyDataType[] member = queryTeamMember(newId);
        getTeamLeaderID();
        EntityManager.teamLeader = member;
        this.m_BusinessOne.itctrl_wnd_command(
                CtrlManager.QueryCustomScreen(CtrlManager.CTRL_ACHIEVEMENT_DETAIL_WND), 0);
        resortTeamMember(member);
    }

    private void resortTeamMember(MyDataType[] member) {
        Vector vct = EntityManager.s_teamMembers;

        vct.removeElement(member);

        vct.insertElementAt(member, 0);
    }

    /**
     * Removes the first member with that ID. Removing the player clears the whole team and returns
     * true; any other removed member gets their camp relationship recomputed. Other removals and
     * IDs that are not found return false.
     */
    public boolean deleteTeamMember(int playerId) {
        int i = 0;
        int teamSize = EntityManager.s_teamMembers.size();
        while (true) {
            if (i >= teamSize) {
                i = -1;
                break;
            }
            MyDataType[] member = (MyDataType[]) EntityManager.s_teamMembers
                    .elementAt(i);
            if (getTeamMemberID(member) == playerId) {
                break;
            }
            i++;
        }
        if (i != -1) {
            EntityManager.s_teamMembers.removeElementAt(i);
            if (playerId == EntityManager.s_pUser.getID()) {
                clearTeamLeaderAMembersApplyers();
                return true;
            }
            OtherPlayer other = EntityManager.getOtherPlayer(playerId);
            if (other != null) {
                other.reSetCampRelationShip();
            }
        }
        return false;
    }

    public static MyDataType[] queryTeamMember(int playerId) {
        for (int i = EntityManager.s_teamMembers.size() - 1; i >= 0; i--) {
            MyDataType[] member = (MyDataType[]) EntityManager.s_teamMembers
                    .elementAt(i);
            if (member[0].getData() == playerId) {
                return member;
            }
        }
        return null;
    }

    /**
     * Sets field idx on every member entry with that ID.
     */
    public static void resetTeamMemberData(int playerId, int idx, int data) {
        for (int i = EntityManager.s_teamMembers.size() - 1; i >= 0; i--) {
            MyDataType[] member = (MyDataType[]) EntityManager.s_teamMembers.elementAt(i);
            if (member[0].getData() == playerId) {
                member[idx].setType(data);
            }
        }
    }

    /**
     * If the player was kicked, the team is cleared (mode 0); if another member was kicked, only
     * that member is removed (mode 1).
     */
    public void clientReceiveKickout(int playerId) {
        int mode;
        if (playerId == EntityManager.s_pUser.getID()) {
            clearTeamLeaderMembers();
            mode = 0;
        } else {
            deleteTeamMember(playerId);
            mode = 1;
        }

        CustomScreen cs = CtrlManager.QueryCustomScreen(CtrlManager.CTRL_TEAM_WND);
        if (cs != null) {
            this.m_BusinessOne.itctrl_wnd_command(cs, mode);

            Engine.closeMenuWnd();
        }
    }

    /**
     * Returns -1 when there is no leader.
     */
    public int getTeamLeaderID() {
        return EntityManager.teamLeader == null ? -1
                : EntityManager.teamLeader[0].getData();
    }

    public int getTeamMemberID(MyDataType[] member) {
        return member[0].getData();
    }

    /**
     * Moves the leader's player object to the end of the player list, unless the player is the
     * leader.
     */
    public void resortTeamMemberInOtherPlayerVector() {
        Vector vec = EntityManager.s_OtherPlayerDB;
        int id = getTeamLeaderID();
        if (id == EntityManager.s_pUser.getID()) {
            return;
        }
        OtherPlayer op = EntityManager.getOtherPlayer(id);

        if (op != null) {
            vec.removeElement(op);

            vec.addElement(op);
        }
    }

    public CustomScreen openJeibaiWnd(CustomScreen scr) {
        if (scr == null) {
            scr = CtrlManager.openCtrl(CtrlManager.CTRL_JIEBAI_WND);
        }

        scr.setFocusedId(106002);

        scr.titleCtrl(Const.text_str[177]);
        // The label counts members with index size - 1, capped at 4 for six or more: a team of 3
        // shows the third word.
        String[] str = {"一", "双", "三", "四", "五"};

        ((Button) scr.getCtrl(106004))
                .setText(str[(EntityManager.s_teamMembers.size() > 5 ? 4
                        : EntityManager.s_teamMembers.size() - 1)]);

        return scr;
    }

    public CustomScreen jiebaiWndLeftCtrl(CustomScreen scr) {
        int focusID = scr.getfocusedID();

        // 106002 opens choice list 106003; choosing copies the text back to 106002 and hides the
        // list.
        if (focusID == 106001) {
            InputForm.displayable(Const.other_str[373], 3, 0, 106001,
                    scr);
        } else if (focusID == 106002) {
            scr.activeCtrl(106003);

            scr.setFocusedId(106003);
        } else if (focusID == 106003) {
            String str = ((Grid) scr.getCtrl(106003)).getString();

            ((Button) scr.getCtrl(106002)).setText(str);

            scr.disactiveCtrl(106003);

            scr.setFocusedId(106002);
        }
        return scr;
    }

    /**
     * Window types: 0 is the event list (2402, page value 3), 1 the first opening with requests
     * 1527 and 1314, 2 and 4 lists from 1170 (4 adds eventId), 3 a detail view and 6 a
     * single-column grid. getCalendarListAction then adjusts the tabs of type 1 and hides grid
     * 88013.
     */
    public CustomScreen openCalendarWnd(CustomScreen scr, int type, int eventId) {
        if (scr == null) {
            scr = CtrlManager.openCtrl(CtrlManager.CTRL_CALENDAR_LIST_WND);
            if (type == 1) {
                PacketProcess.getInstance().createPacket(1527, new MyShort((short) 1));
                MyGameCanvas.setConnectNowTime(true,
                        false);
            }
        }

        scr.getVarAt(0).setType(type);

        if ((type == 1) || (type == 3)) {
            PacketProcess.getInstance().createPacket(1314, new MyShort((short) 4));
            MyGameCanvas.setConnectNowTime(true,
                    false);
        }
        if (type == 0) {
            scr.disactiveCtrl(88010);

            scr.disactiveCtrl(88011);

            scr.setWndCtrlPos(88011);

            scr.initPageData(88013, 2402, 3, scr.getVarAt(1).getData(),
                    null);

            scr.notifyFlushPage(0);
        } else if ((type == 2) || (type == 4)) {
            scr.disactiveCtrl(88010);

            scr.disactiveCtrl(88011);

            StringList sl1 = (StringList) scr.getCtrl(88011);
            Grid sl2 = (Grid) scr.getCtrl(88012);
            sl2.py = sl1.py;

            scr.setWndCtrlPos(88012);
            if (type == 2) {
                scr.initPageData(88013, 1170, 5, scr.getVarAt(1)
                        .getData(), null);
            } else {
                scr.initPageData(88013, 1170, 7, scr.getVarAt(1)
                        .getData(), new MyDataType[]{new MyInteger(
                        eventId)});
            }

            scr.notifyFlushPage(0);
        } else if (type == 3) {
            scr.titleCtrl(Const.text_str[28]);

            scr.disactiveCtrl(88010);

            scr.disactiveCtrl(88011);

            scr.disactiveCtrl(88012);

            scr.activeCtrl(88031, false);

            scr.activeCtrl(88032, true);

            scr.activeCtrl(88033, false);

            scr.getCtrl(88031).py -= 25;

            scr.setWndCtrlPos(88031);
        } else if (type == 6) {
            scr.titleCtrl(Const.text_str[168]);

            Grid sl = (Grid) scr.getCtrl(88013);
            sl.m_gridArryW = new int[]{sl.width, 0};
            scr.wnd_height = (scr.getCtrl(88013).height + scr
                    .getCtrl(88013).py);
        }
        getCalendarListAction(scr);
        return scr;
    }

    public void getCalendarListAction(CustomScreen scr) {
        // Only type 1 has tabs: 0 shows text, 1 the detail view and 2 the event list.
        if (scr.getVarAt(0).getData() == 1) {
            StringList sl = (StringList) scr.getCtrl(88011);

            int index = sl.getSel();
            switch (index) {
                case 0:
                    cacleListDisactCtrl(scr);
                    scr.titleCtrl("游戏" + Const.text_str[198]);

                    scr.delCurPage();

                    scr.disactiveCtrl(88012);

                    scr.activeCtrl(88021, false);

                    scr.activeCtrl(88022, false);

                    scr.wnd_height = (scr.getCtrl(88022).py + scr
                            .getCtrl(88022).height - 10);
                    break;
                case 1:
                    scr.titleCtrl(Const.text_str[28]);

                    scr.disactiveCtrl(88012);

                    scr.disactiveCtrl(88021);

                    scr.disactiveCtrl(88022);

                    scr.activeCtrl(88031, false);

                    scr.activeCtrl(88032, true);

                    scr.activeCtrl(88033, false);

                    scr.getCtrl(88011).downID = 88032;

                    scr.setWndCtrlPos(88031);

                    scr.wnd_height = (scr.getCtrl(88033).py + scr
                            .getCtrl(88033).height - 10);
                    break;
                case 2:
                    cacleListDisactCtrl(scr);
                    scr.disactiveCtrl(88021);

                    scr.disactiveCtrl(88022);

                    scr.initPageData(88013, 2402, 3, scr.getVarAt(1)
                            .getData(), null);

                    scr.setWndCtrlPos(88012);

                    scr.notifyFlushPage(0);

                    scr.wnd_height = (scr.getCtrl(88013).py
                            + scr.getCtrl(88013).height - 10);
            }
        }

        scr.disactiveCtrl(88013);
    }

    private void cacleListDisactCtrl(CustomScreen scr) {
        // When the detail view is showing, hides it and points downward navigation back at grid
        // 88013.
        if (scr.getCtrl(88032).isVisible()) {
            scr.disactiveCtrl(88031);

            scr.disactiveCtrl(88032);

            scr.disactiveCtrl(88033);

            scr.getCtrl(88011).downID = 88013;
        }
    }

    public void resolveCalendarListLeftCtrl(CustomScreen scr) {
        // Type 4 rows offer chat and team invite. Other rows open the receive window when downID
        // is not -1, and otherwise request details (1170 subtype 3).
        ScreenBase sb = CustomScreen.getScreenBase(scr, scr.getfocusedID(), 1000);
        if (sb == null) {
            return;
        }
        if (scr.getfocusedID() == 88013) {
            if (scr.getVarAt(0).getData() == 4) {
                String[] isSure = {Const.button_str[12],
                        Const.button_str[22]};
                Engine.createMenu(isSure, scr);
            } else {
                if (sb.downID != -1) {
                    this.m_BusinessTwo.openMailReceWnd(null, 4, sb.upID);
                    return;
                }

                PacketProcess.getInstance().createPacket(1170, new MyShort((short) 3), new MyInteger(sb.upID));
            }
        } else {
            if (scr.getfocusedID() == 88032) {
                PacketProcess.getInstance().createPacket(1314, new MyShort((short) 5));
                MyGameCanvas.setConnectNowTime(true, false);
                return;
            }

            if (scr.getfocusedID() == 88033) {
                MyGameCanvas.setConnectNowTime(true, false);
                PacketProcess.getInstance().createPacket(1032, new MyByte((byte) 19), new MyInteger(sb.upID));
            }
        }
    }

    public void calenderListWndMenuCommand(CustomScreen scr) {
        String menuSel = this.m_Engine.getMenuSelStr(10);
        // Acts on the focused row: private chat with the name in m_SaveStr, or a team invite for
        // upID.
        Button btn = (Button) CustomScreen.getScreenBase(scr, scr.getfocusedID(), 1000);
        if (btn == null) {
            return;
        }
        if (menuSel.equals(Const.button_str[12])) {
            this.m_BusinessOne.chatPrivate(btn.m_SaveStr, "");
        } else if (menuSel.equals(Const.button_str[22])) {
            askForJoinTeam(new MyInteger(btn.upID));
        }
    }

    public void flushCalendarDetailWnd(String content, CustomScreen scr) {
        if (scr == null) {
            return;
        }
        TextEx te = (TextEx) scr.getCtrl(89003);
        te.clean();
        te.AddContent(content);
        // NPC names come from field 3 of each entry and are stacked below the text and its label.
        int npcNum = this.calendarTaskNpcVector.size();
        if (npcNum > 0) {
            scr.activeCtrl(89004, false);

            scr.activeCtrl(89005, true);

            StringList sl = (StringList) scr.getCtrl(89005);
            sl.txtColor = Const.colorValArray[4];
            String[] names = new String[npcNum];
            for (int i = 0; i < npcNum; i++) {
                names[i] = ((MyDataType[]) this.calendarTaskNpcVector.elementAt(i))[3].toString();
            }
            sl.height = sl.listHeight * npcNum;
            sl.addStringArray(names);

            scr.getCtrl(89004).setPospx(0, te.py + te.height);

            sl.setPospx(0, scr.getCtrl(89004).py + scr.getCtrl(89004).height);

            scr.wnd_height = (sl.py + sl.height - 20);
        } else {
            scr.setFocusedId(-1);

            scr.wnd_height = (te.py + te.height - 20);
        }
    }

    public void resolveCalendarDetailLeft(CustomScreen scr) {
        // Travels to the chosen NPC using the entry's fields: map at 0, x at 1 and y at 2.
        if ((scr == null) || (scr.getCtrl(89005) == null)
                || (scr.getfocusedID() != 89005)) {
            return;
        }
        int index = ((StringList) scr.getCtrl(89005)).getSel();
        if (index < this.calendarTaskNpcVector.size()) {
            MyDataType[] npc = (MyDataType[]) this.calendarTaskNpcVector.elementAt(index);
            EntityManager.s_pUser.isAutoFindRoad(npc[0].getData(), npc[1].getData(), npc[2].getData(), 0);
        }
    }

    public void openSkillLL(CustomScreen scr, int type, int page) {
        if (scr == null) {
            scr = CtrlManager.openCtrl(CtrlManager.CTRL_SKILLSORT_WND);
        }

        scr.setVarAt(0, new MyInteger(type));
        // Type 0 sends request 1103 subtype 67 with the page and 35002. Types 1 and 2 page through
        // 1103 and 1604, and type 1 adds the focused object's ID.
        if (type == 0) {
            PacketProcess.getInstance().createPacket(1103, new MyShort((short) 67), new MyInteger(page), new MyInteger(35002));
        } else {
            scr.initPageData(35001, type == 1 ? 1103 : 1604, page,
                    ((Grid) scr.getCtrl(35001)).getSelMaxLine(), type == 2 ? null : new MyDataType[]{new MyInteger(GameScreen.focusedMapObjId)});

            scr.notifyFlushPage(0);
        }
    }

    /**
     * Per-frame update of the edit box; a null slot 0 means it is not initialised. Slots: 1 end
     * time, 3 tick interval, 4 last tick, 5 and 6 event IDs, 7 random texts, 8 last countdown
     * redraw, 9 expiry action, 10 countdown prefix.
     */
    public void EditBoxUpdate(CustomScreen scr) {
        if (scr.getVarAt(0) == null) {
            return;
        }
        EditBoxUpdateItemS(scr);

        if (EditBoxUpdateTime(scr))
            return;
        int type = scr.getVarAt(6).getData();

        // Only boxes whose slot 6 is exactly 127 tick; any other value returns here.
        if (((scr.getVarAt(5).getData() > 127) && (type > 127)) || ((type != 127)))
            return;
        long curT = System.currentTimeMillis() - ((MyLong) scr.getVarAt(4)).lData;
        long times = scr.getVarAt(3).getData();
        // Missed ticks are caught up: with a 1000 ms interval and 3500 ms elapsed, 3 ticks are
        // added and the last-tick time moves on by 3000, keeping the 500 left over.
        if (curT > times) {
            curT /= times;
            ((Button) scr.getCtrl(1002)).Add_SaveVal((int) curT, false);

            ((MyLong) scr.getVarAt(4)).lData += curT * times;
        }
    }

    public void EditBoxUpdateItemS(CustomScreen scr) {
        String[] items = (String[]) scr._getVarAt(7);
        // With two or more texts, a random one is shown on each call.
        if ((items == null) || (items.length <= 1)) {
            return;
        }
        TextEx te = (TextEx) scr.getCtrl(1001);

        te.clean();
        te.addContent(items[Utils.RandGet(items.length)]);
    }

    private boolean EditBoxUpdateTime(CustomScreen scr) {
        // An end time of 0 means no countdown. At expiry, slot 9 chooses the request (1 sends 1081
        // mode 2; 2 sends 1081 mode 3 with the saved credentials, empty when null) and the box
        // closes. The countdown is redrawn at most once a second, so 4.9 s left shows 4.
        long endTime = ((MyLong) scr.getVarAt(1)).lData;
        if (endTime != 0L) {
            long curT = System.currentTimeMillis();
            if (curT >= endTime) {
                int edID = scr.getVarAt(9).getData();
                switch (edID) {
                    case 1:
                        PacketProcess.getInstance().createPacket(1081, new MyInteger(EntityManager.s_pUser.getID()), new MyByte((byte) 2), new MyInteger(
                                Const.ClientVec));
                        break;

                    case 2:
                        PacketProcess.getInstance().createPacket(1081, new MyInteger(EntityManager.s_pUser.getID()), new MyByte((byte) 3), new MyInteger(
                                Const.ClientVec), new MyString(
                                this.accName != null ? this.accName : ""),
                                new MyString(this.passWord != null ? this.passWord : ""));
                }

                CtrlManager.closeCtrl(CtrlManager.CTRL_EDITBOX_WND);
                return true;
            }
            if (curT - ((MyLong) scr.getVarAt(8)).lData > 1000L) {
                scr.setVarAt(8, new MyLong(curT));
                curT = (endTime - curT) / 1000L;
                TextEx te = (TextEx) scr.getCtrl(1001);
                te.clean();
                te.addContent(((MyString) scr.getVarAt(10))
                        .getString() + curT + "秒");
            }
        }

        return false;
    }

    /**
     * A nonzero slot 0 sends 1303 subtype 4 with the number when the edit is visible and
     * non-empty, and subtype 6 when it is hidden. Otherwise a prepared packet in slot 2 goes out,
     * with its last field taking the edit text when the edit is visible. Failing both, the
     * listener gets slot 5's event, and the owning window is found as slot 5 / 1000.
     */
    public void EditBoxLeftCtrl(CustomScreen scr) {
        if (scr.getVarAt(0) == null) {
            return;
        }
        Edit ed = (Edit) scr.getCtrl(1003);
        if (scr.getVarAt(0).getData() != 0) {
            if (ed.isVisible()) {
                if (ed.getString().equals("")) {
                    return;
                }
                PacketProcess.getInstance().createPacket(1303, new MyByte((byte) 4), new MyInteger(ed.getNumString()));
            } else {
                PacketProcess.getInstance().createPacket(1303, new MyByte((byte) 6));
            }


        } else if (scr._getVarAt(2) != null) {
            MyDataType[] mda = (MyDataType[]) scr._getVarAt(2);
            if (scr.getCtrl(1003).isVisible()) {

                ((MyString) mda[(mda.length - 1)]).setString(scr.getCtrl(1003).getString());
            }
            PacketProcess.getInstance().createPacekt(mda, 0);


            if ((mda[0].getData() == 1056) && (mda[1].getData() == 32)) {
                EntityManager.s_pUser.removeEventAndFindPath(true, 3);
            }
        } else if (scr.listener != null) {
            CustomScreen cs = CtrlManager.QueryCustomScreen(scr.getVarAt(5).getData() / 1000);

            if (cs == null) {
                return;
            }
            scr.listener.notifyEvent(scr.getVarAt(5).getData(), cs);
        }
        // The box closes except for events 125 to 127; event 127 with button 1004 opens chat.
        switch (scr.getVarAt(5).getData()) {
            case 127:
                if (scr.getfocusedID() == 1004) {
                    BusinessOne.getBusiness().openChatScreen(BusinessOne.getBusiness().getMonogmyMsgCont() > 0 ? Const.button_str[12] : null);
                }
                break;
            case 126:
            case 125:
                break;
            default:
                CtrlManager.closeCtrl(CtrlManager.CTRL_EDITBOX_WND);
        }
    }
	
    public void EditBoxRightCtrl(CustomScreen pScreen)
    {
        // When slot 6 is 127 and button 1005 is shown, bit 0x80 is cleared from info element 33,
        // the player returns to normal action and 1009 subtype 0x82 is sent.
        int _type = pScreen.getVarAt(6).getData();
        int is_trade = pScreen.getVarAt(5).getData();
        if((is_trade <= 127 || _type <= 127) && _type == 127)
        {
            if(!pScreen.getCtrl(1005).isVisible())
            {
                return;
            }
            if(EntityManager.s_pUser != null)
            {
                int m_InfoLong = EntityManager.s_pUser.getEffectSign();
                // 清除状态标记位0x80
                EntityManager.s_pUser.m_InfoData.setElementAt(new MyInteger((m_InfoLong)&0xffffff7f), 33);
                EntityManager.s_pUser.setNormalAction();
            }
            // 向服务器发包
            PacketProcess.getInstance().createPacket(1009, new MyShort((short) 0x82));
        }

        // A nonzero slot 0 keeps the box open.
        if (pScreen.getVarAt(0).getData() != 0)
        {
            return ;
        }
        if (pScreen.listener != null)
        {
            CustomScreen _pScreen = CtrlManager.QueryCustomScreen(pScreen.getVarAt(5).getData()/1000);
            if(_pScreen != null)
            {
                pScreen.listener.notifyEvent(pScreen.getVarAt(6).getData(), _pScreen);
            }
        }
        CtrlManager.closeCtrl(CtrlManager.CTRL_EDITBOX_WND);
    }

    public CustomScreen openPlayerStatus(CustomScreen screen, int type, int selIndex, MyDataType pPlayerID)
    {
        // Only a new window requests data: type 0 asks for the player's own status, and other
        // types send 1303 subtype 1, with an extra 0 before the ID when the ID is of type 6.
        if(screen == null)
        {
            //创建容器
            screen = CtrlManager.openCtrl(CtrlManager.CTRL_PLAYERSTATUS_1_WND);

            MyGameCanvas.setConnectNowTime(true, false);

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

        if(type == 0)
        {//加载形象
            ((Button)screen.getCtrl(7028)).createSpriteImage(EntityManager.s_pUser.getLookFace(), 0, 1,0);
        }

        //窗口类型
        screen.getVarAt(0).setType(type);
        // Slot 1 holds the viewed ID, or 0 when a type 6 ID was passed.
        if(pPlayerID.getType() == 6)
            screen.getVarAt(1).setType(0);
        else
            screen.setVarAt(1, pPlayerID);

        StringList pList = (StringList)screen.getCtrl(7003);
        if(type != 0){
            String[] temp={"基础", "高级", "装备", "社交", "状态"};
            pList.addStringArray(temp);
        }

        pList.setSel(selIndex);
        playerStatusInit(screen, true);

        return screen;
    }

    public CustomScreen openPetStatusWnd(
        CustomScreen pScreen, int iType, int iSelect, int iIndex)
    {
        // Pet status always requests its data (1127 subtype 29); slot 0 keeps the type and slot 1
        // the pet index.
        if (pScreen == null)
        {
            pScreen = CtrlManager.openCtrl(CtrlManager.CTRL_PETSTATUS_WND);
        }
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
        // Refreshes the page for the current tab; window IDs in the 7000s are players and in the
        // 8000s pets. flag is true on a tab change: visible controls and downward navigation are
        // reset, and data is requested only when the tab's grid has no first cell.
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
            // The experience bar is aligned with the bottom of grid base + 7.
            exp_bar.py =
                (short) (screen.getCtrl(base + 7).py
                    + screen.getCtrl(base + 7).height - exp_bar.height);

            screen.setWndCtrlPos(screen.id+7);
        } else if (stringObject.equals("高级")) {
            Grid grid = (Grid) screen.getCtrl(screen.id + 9);
            grid.setSel(0);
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

            // The tab's controls appear only once both mode buttons are hidden; slot 4 records the
            // active mode button, which is 7046 after a tab change.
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
     * Activates control base + index for each index in ids and hides the others from 5 up to the
     * maximum (53 for pets, 46 for players, 28 otherwise). ids must be ascending, since the search
     * resumes after the matched count. With ids {9}, only base + 9 stays visible.
     */
    private void playerWndActiveCtrl(CustomScreen pScreen, int[] ids)
    {
    	int index = 5;
    	int ids_index=0;
    	int matched = 0;
    	boolean is_disactive = false;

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
        // Handles the confirm key. A playerType whose tens digit is 1 blocks the grid actions on
        // these tabs.
        int type = screen.getfocusedID();

        ScreenBase ctrl = CustomScreen.getScreenBase(screen, type, 1000);
        ScreenBase ctrl2 =
        CustomScreen.getScreenBase(screen, type, 1001);

        if(ctrl == null)
        	return;

        int playerType = screen.getVarAt(0).getData();
        int ctrlId = type % 1000;

        if (ctrlId == 7 || ctrlId == 8) {
            if (playerType / 10 == 1) {
                return;
            }

            Grid grid = (Grid) screen.getCtrl(type);
            // On the player's own status, row 1 of 7008 asks to raise the level; row 2 of 7008
            // opens the tab window.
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
        	// Parses the five change buttons 7031 to 7039: "+5@..." gives 5, "-3@..." gives -3 and
        	// anything else 0. The request is sent only when at least one value is nonzero.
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
        // Slot 3's sprite, loaded by businessOnInit, is reset to action 0 and set to loop before
        // drawing.
        Button pButton = (Button)pScreen.getCtrl(id);
        ISpriteEx pISprite = (ISpriteEx)pScreen._getVarAt(3);
        pISprite.setAction(0, 0);

        pISprite.setActionCoutiune(1, true);
        Utils.drawISprite(pISprite, -1,
            pButton.px, pButton.py,
            canvas);
    }

    public void playerMenuCommand(CustomScreen pScreen)
    {
        // Menu actions on the focused cell: view, swap, equip from the bag, skill set-up or
        // shortcuts.
        String meun_str = m_Engine.getMenuSelStr(10);

        ScreenBase pLeft = CustomScreen.getScreenBase(pScreen, pScreen.getfocusedID(), 1000);
        ScreenBase pRight = CustomScreen.getScreenBase(pScreen, pScreen.getfocusedID(), 1001);

        if(meun_str.equals(Const.button_str[2])){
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
            // Even control IDs send only the right cell's ID; odd ones pair it with the cell of
            // the previous control.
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
        // Equips the picked bag item: pets use 1009 subtype 97 with the pet, players subtype 5.
        ItemEx item = m_BusinessOne.get_bag_item(true);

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
    	// A tip with the name and m_SaveStr shows for focused cell 7012; otherwise tips are
    	// hidden.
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
	
	/**
	 * Squared distance: (3, 4) gives 25. It is only used for comparisons, so no square root is
	 * needed.
	 */
	private int getDistance(int in_map_x, int in_map_y){
		return in_map_x*in_map_x + in_map_y*in_map_y;
	}

	/** 初始化界面时的操作 */
	public void businessOnInit(int nScreenID, CustomScreen screen){
		// Prepares the variable slots for each window ID before its handlers run, then passes the
		// same ID to BusinessOne and BusinessTwo.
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
				// Window 6 gets fresh vectors for addText and create.
				data = new Vector(5);
				dataIntdeID = new Vector();
				break;
	
		case 7:
		case 8:
			screen.setVarAt(0, new MyInteger(0));
			screen.setVarAt(1, new MyInteger(0));
			screen.setVarAt(2, new MyString(""));
			screen.setVarAt(3, ISpriteEx.read_ISpriteEx(2100001, 0));
			screen.setVarAt(4, new MyInteger(0));
			break;
	
		case 51: // 固定传送UI
			screen.setVarAt(0, new MyByte((byte) ((Grid) screen.getCtrl(51006)).getSelMaxLine()));// 表格的最大行数
			break;
		
		case 56:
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
		
		
		// Window 10 gets ten empty job-description slots, which NewRoleWnd_Flush fills.
		case 10:
			for (int i = 0; i < 10; i++) {
				screen.setVarAt(i, new MyString(""));
			}
			break;
		
		case 114:// 角色行为控制设置（点选、附近玩家）
			screen.setVarAt(0,new MyByte((byte)0));
			break;
		}
		
		m_BusinessOne.businessOneOnInit(nScreenID, screen);
		m_BusinessTwo.businessTwoOnInit(nScreenID, screen);
	}

	/** Screen退出前的的操作 */
	public void destroy(int nScreenID){
		// Releases state per window ID, ignoring errors, and then tells BusinessOne.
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
			// Closing the purchase-event window cancels a pending goods type (1056 subtype 4) when
			// slot 1 is nonzero.
			case 20:  // 退出界面
			try{
				CustomScreen screenOwn = CtrlManager.QueryCustomScreen(CtrlManager.CTRL_BUSINESS_1_WND);
				
				MyDataType in_GoodsTypeId	= screenOwn.getVarAt(1);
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
		// Maps a formula item ID to the page subtype that openFormulaWnd passes to initPageData.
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
