package work.mainjt;
import base.utils.MyByte;
import base.utils.MyDataType;
import base.utils.MyInteger;
import base.utils.MyLong;
import base.utils.MyShort;
import base.utils.MyString;
import base.utils.Utils;
import java.util.Vector;
import work.api.Const;
import work.gameobj.EntityManager;
import work.gameobj.OtherPlayer;
import work.highwnd.InputForm;
import work.ui.Button;
import work.ui.CtrlManager;
import work.ui.CustomScreen;
import work.ui.Edit;
import work.ui.Grid;
import work.ui.ScreenBase;
import work.ui.StringList;
import work.ui.TextEx;

public class Business {
    public String accName;
    public String passWord;
    public Engine m_Engine;
    public BusinessOne m_BusinessOne;
    public BusinessTwo m_BusinessTwo;
    public Vector data;
    public long autoAskJoinBeginTime;

    public Vector calendarTaskNpcVector;

    public void beginAutoAskingJoinTeam() {
        // Calls within 70000 ms (70 s) of the last round do nothing, so the invite round runs at
        // most once per 70 seconds.
        if (System.currentTimeMillis() - this.autoAskJoinBeginTime < 70000L)
            return;
        this.autoAskJoinBeginTime = System.currentTimeMillis();
        sendAutoAskingJoinTeam();
    }

    // Picks random nearby players and invites them until the free team slots are used up.
    private void sendAutoAskingJoinTeam() {
        // Works on a copy of s_OtherPlayerDB, so picked players can be removed without changing
        // the shared list.
        Vector vector = EntityManager.s_OtherPlayerDB;
        int onUserNum = 7;
        // Free slots are 7 minus the current team size. For example, 3 members leave 4 invites. A
        // team of 7 or more leaves zero or less, so the loop below never runs.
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
            // vectSize shrinks by one each pass and the loop stops once skipped is no smaller than
            // it. RandGet is therefore never called with 0, and each player is tried at most once.
            while ((asked < onUserNum) && (skipped < vectSize)) {

                index = Utils.RandGet(vectSize);
                OtherPlayer op = (OtherPlayer) vector2.elementAt(index);

                int playerId = op.getID();
                if ((op == null)
                        || (queryTeamMember(playerId) != null)
                        || (isInTeam(op))) {
                    skipped++;
                } else {
                    // The player is invited the normal way unless byte param 26 is 1 and the level
                    // gap to the team average is at most 5. For example, an average of 30 and a
                    // level of 36 gives a gap of 6, so the player gets askForJoinTeam.
                    if ((op.getByteParamAt(26) != 1)
                            || (Math.abs(op.getLevel()
                            - getTeamMemberAverageLev()) > 5))
                        askForJoinTeam(new MyInteger(playerId));
                    else {
                        PacketProcess.getInstance().createPacket(1023, new MyShort((short) 41), new MyInteger(playerId));
                    }
                    asked++;
                }
                // Removed whether asked or skipped, so the same player cannot be drawn twice.
                vector2.removeElementAt(index);
                vectSize--;
            }
        }
    }

    public void askForJoinTeam(MyInteger playerId) {
        // isInATeam returns 0 when not in a team, 1 when leader and 3 when a listed member. Only
        // the 0 case applies to join.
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
                CtrlManager.QueryCustomScreen(43), 0);
    }

    private void clearTeamLeaderAMembersApplyers() {
        clearTeamLeaderMembers();
    }

    private void clearTeamLeaderMembers() {
        EntityManager.teamLeader = null;
        OtherPlayer other;
        // Walks backwards so removeElementAt does not shift entries not yet visited.
        for (int i = EntityManager.s_teamMembers.size() - 1; i >= 0; i--) {
            MyDataType[] member = (MyDataType[]) EntityManager.s_teamMembers.elementAt(i);
            EntityManager.s_teamMembers.removeElementAt(i);
            // The user's own entry is dropped without a camp reset; only other players get one.
            if (member[0].getData() != EntityManager.s_pUser.getID()) {
                other = EntityManager.getOtherPlayer(member[0].getData());
                if (other != null)
                    other.reSetCampRelationShip();
            }
        }
        // Leaving the team also turns auto-asking off.
        Const.autoAskingFlag = false;
    }

    /**
     * Member records are MyDataType arrays with the player id at index 0.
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

    public static boolean isInTeam(OtherPlayer op) {
        // For m_ObjType 1 this checks the user's own membership; for any other type it tests bit
        // 0x200000 of the effect sign.
        return op.m_ObjType == 1 ? isInATeam() > 0 : (op.getEffectSign() & 0x200000) != 0;
    }

    public static boolean isTeamNotFull() {
        // Allows up to 9 entries, a higher limit than the 7 used by auto-invite.
        return EntityManager.s_teamMembers.size() < 9;
    }

    public static boolean isHasOtherMembers() {
        return EntityManager.s_teamMembers.size() > 1;
    }

    public static boolean isTeamLeaderLeaveHasMembers() {
        // False only when the user leads a team that has other members.
        return (!isAClientTeamLeader()) || (!isHasOtherMembers());
    }

    public static int getTeamMemberAverageLev() {
        int num = EntityManager.s_teamMembers.size();
        if (num == 0) {
            return 0;
        }
        int level = 0;
        for (int idx = 0; idx < num; idx++) {
            // Index 2 of each member record is summed as the level. Integer division truncates, so
            // levels 10 and 11 average to 10.
            level += ((MyDataType[]) EntityManager.s_teamMembers.elementAt(idx))[2]
                    .getData();
        }
        level /= num;
        return level;
    }

    public void promoteLeader(PacketProcess pp) {
        if (isInATeam() == 0) {
            return;
        }
        int newId = pp.getIntParamAt(1);
        MyDataType[] member = queryTeamMember(newId);
        // The return value is not used.
        getTeamLeaderID();
        // The new leader is set before window 43 refreshes and the member is moved to the front.
        EntityManager.teamLeader = member;
        this.m_BusinessOne.itctrl_wnd_command(
                CtrlManager.QueryCustomScreen(43), 0);
        resortTeamMember(member);
    }

    private void resortTeamMember(MyDataType[] member) {
        Vector vct = EntityManager.s_teamMembers;

        vct.removeElement(member);

        // The leader is kept at index 0 of s_teamMembers.
        vct.insertElementAt(member, 0);
    }

    /**
     * Returns true only when the user's own entry was removed, in which case the whole team is
     * cleared. An unknown id changes nothing and returns false.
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

    public static void resetTeamMemberData(int playerId, int idx, int data) {
        for (int i = EntityManager.s_teamMembers.size() - 1; i >= 0; i--) {
            MyDataType[] member = (MyDataType[]) EntityManager.s_teamMembers.elementAt(i);
            if (member[0].getData() == playerId) {
                // Updates every entry with a matching id. idx must lie within the record array.
                member[idx].setType(data);
            }
        }
    }

    public void clientReceiveKickout(int playerId) {
        int mode;
        // Kicking the user clears the whole team (mode 0). Kicking anyone else removes only that
        // member (mode 1).
        if (playerId == EntityManager.s_pUser.getID()) {
            clearTeamLeaderMembers();
            mode = 0;
        } else {
            deleteTeamMember(playerId);
            mode = 1;
        }

        CustomScreen cs = CtrlManager.QueryCustomScreen(15);
        // Window 15 is refreshed and the menu closed only if that window is open.
        if (cs != null) {
            this.m_BusinessOne.itctrl_wnd_command(cs, mode);

            Engine.closeMenuWnd();
        }
    }

    public int getTeamLeaderID() {
        // Returns -1 when there is no leader.
        return EntityManager.teamLeader == null ? -1
                : EntityManager.teamLeader[0].getData();
    }

    public int getTeamMemberID(MyDataType[] member) {
        return member[0].getData();
    }

    public void resortTeamMemberInOtherPlayerVector() {
        Vector vec = EntityManager.s_OtherPlayerDB;
        int id = getTeamLeaderID();
        // When the user leads, nothing moves. Otherwise the leader's OtherPlayer is moved to the
        // end of the list, if it is present.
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
            scr = CtrlManager.openCtrl(106);
        }

        scr.setFocusedId(106002);

        scr.titleCtrl(Const.text_str[177]);
        String[] str = {"一", "双", "三", "四", "五"};

        ((Button) scr.getCtrl(106004))
                .setText(str[(EntityManager.s_teamMembers.size() > 5 ? 4
                        : EntityManager.s_teamMembers.size() - 1)]);

        return scr;
    }

    public CustomScreen jiebaiWndLeftCtrl(CustomScreen scr) {
        int focusID = scr.getfocusedID();

        // Focus 106001 opens the input form, 106002 shows grid 106003, and 106003 copies the
        // grid's selection back onto button 106002 and hides the grid.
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

    public CustomScreen openCalendarWnd(CustomScreen scr, int type, int eventId) {
        if (scr == null) {
            byte wndId = 88;
            scr = CtrlManager.openCtrl(wndId);
            // Packet 1527 is sent only when the window is newly opened with type 1.
            if (type == 1) {
                PacketProcess.getInstance().createPacket(1527, new MyShort((short) 1));
                MyGameCanvas.setConnectNowTime(true,
                        false);
            }
        }

        // Var 0 holds the window type, and later handlers branch on it.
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
            // The grid is aligned vertically with the list it replaces.
            sl2.py = sl1.py;

            scr.setWndCtrlPos(88012);
            if (type == 2) {
                scr.initPageData(88013, 1170, 5, scr.getVarAt(1)
                        .getData(), null);
            } else {
                // Only type 4 passes eventId as an extra page parameter.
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
        // This call always ends by deactivating 88013, including after the page setup done above.
        getCalendarListAction(scr);
        return scr;
    }

    public void getCalendarListAction(CustomScreen scr) {
        // Only type 1 switches sub-views by the selection in list 88011. Each height keeps 10
        // pixels less than the bottom of its last control.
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

                    // Down-navigation from the list goes to 88032 while that block is shown.
                    // cacleListDisactCtrl points it back to 88013.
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
        // Does anything only while 88032 is visible, so repeated calls are harmless.
        if (scr.getCtrl(88032).isVisible()) {
            scr.disactiveCtrl(88031);

            scr.disactiveCtrl(88032);

            scr.disactiveCtrl(88033);

            scr.getCtrl(88011).downID = 88013;
        }
    }

    public void resolveCalendarListLeftCtrl(CustomScreen scr) {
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
                // An entry with a downID other than -1 opens the mail window with its upID.
                // Otherwise a 1170 packet is sent for that upID.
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
        Button btn = (Button) CustomScreen.getScreenBase(scr, scr.getfocusedID(), 1000);
        if (btn == null) {
            return;
        }
        // The menu choice is matched by its label text. upID is used as the player id.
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
        int npcNum = this.calendarTaskNpcVector.size();
        if (npcNum > 0) {
            scr.activeCtrl(89004, false);

            scr.activeCtrl(89005, true);

            StringList sl = (StringList) scr.getCtrl(89005);
            sl.txtColor = Const.colorValArray[4];
            String[] names = new String[npcNum];
            for (int i = 0; i < npcNum; i++) {
                // Index 3 of each NPC record is its name; indices 0 to 2 are the values passed to
                // isAutoFindRoad.
                names[i] = ((MyDataType[]) this.calendarTaskNpcVector.elementAt(i))[3].toString();
            }
            // The list height grows with the NPC count. For example, 3 NPCs at listHeight 20 give
            // 60.
            sl.height = sl.listHeight * npcNum;
            sl.addStringArray(names);

            // Controls are stacked: 89004 goes below the text, and the list goes below 89004.
            scr.getCtrl(89004).setPospx(0, te.py + te.height);

            sl.setPospx(0, scr.getCtrl(89004).py + scr.getCtrl(89004).height);

            scr.wnd_height = (sl.py + sl.height - 20);
        } else {
            scr.setFocusedId(-1);

            scr.wnd_height = (te.py + te.height - 20);
        }
    }

    public void resolveCalendarDetailLeft(CustomScreen scr) {
        if ((scr == null) || (scr.getCtrl(89005) == null)
                || (scr.getfocusedID() != 89005)) {
            return;
        }
        int index = ((StringList) scr.getCtrl(89005)).getSel();
        // Guards against a selection beyond the current NPC vector.
        if (index < this.calendarTaskNpcVector.size()) {
            MyDataType[] npc = (MyDataType[]) this.calendarTaskNpcVector.elementAt(index);
            EntityManager.s_pUser.isAutoFindRoad(npc[0].getData(), npc[1].getData(), npc[2].getData(), 0);
        }
    }

    public void openSkillLL(CustomScreen scr, int type, int page) {
        if (scr == null) {
            scr = CtrlManager.openCtrl(35);
        }

        scr.setVarAt(0, new MyInteger(type));
        if (type == 0) {
            PacketProcess.getInstance().createPacket(1103, new MyShort((short) 67), new MyInteger(page), new MyInteger(35002));
        } else {
            // Type 1 uses 1103 and type 2 uses 1604 without extra data. Any other nonzero type
            // uses 1604 with the focused map object id.
            scr.initPageData(35001, type == 1 ? 1103 : 1604, page,
                    ((Grid) scr.getCtrl(35001)).getSelMaxLine(), type == 2 ? null : new MyDataType[]{new MyInteger(GameScreen.focusedMapObjId)});

            scr.notifyFlushPage(0);
        }
    }

    public void EditBoxUpdate(CustomScreen scr) {
        // A null var 0 means the box is not set up; the same check appears in EditBoxLeftCtrl.
        if (scr.getVarAt(0) == null) {
            return;
        }
        EditBoxUpdateItemS(scr);

        // The countdown runs first, and a closed box must not be updated further.
        if (EditBoxUpdateTime(scr))
            return;
        int type = scr.getVarAt(6).getData();

        // Continues only when var 6 is exactly 127.
        if (((scr.getVarAt(5).getData() > 127) && (type > 127)) || ((type != 127)))
            return;
        long curT = System.currentTimeMillis() - ((MyLong) scr.getVarAt(4)).lData;
        long times = scr.getVarAt(3).getData();
        // Only whole intervals are counted and the start time is advanced by them, so the
        // remainder carries over. For example, times 500 and elapsed 1700 add 3, move the base by
        // 1500 and leave 200.
        if (curT > times) {
            curT /= times;
            ((Button) scr.getCtrl(1002)).Add_SaveVal((int) curT, false);

            ((MyLong) scr.getVarAt(4)).lData += curT * times;
        }
    }

    public void EditBoxUpdateItemS(CustomScreen scr) {
        String[] items = (String[]) scr._getVarAt(7);
        // A random item is shown only when there are at least two to choose from.
        if ((items == null) || (items.length <= 1)) {
            return;
        }
        TextEx te = (TextEx) scr.getCtrl(1001);

        te.clean();
        te.addContent(items[Utils.RandGet(items.length)]);
    }

    private boolean EditBoxUpdateTime(CustomScreen scr) {
        long endTime = ((MyLong) scr.getVarAt(1)).lData;
        // An end time of 0 means no countdown.
        if (endTime != 0L) {
            long curT = System.currentTimeMillis();
            if (curT >= endTime) {
                // Var 9 selects the packet sent on expiry. Any value other than 1 or 2 just closes
                // the box.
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

                CtrlManager.closeCtrl(1);
                return true;
            }
            // The text is refreshed at most about once a second. Remaining time is truncated, so
            // 4500 ms shows 4.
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

    public void EditBoxLeftCtrl(CustomScreen scr) {
        if (scr.getVarAt(0) == null) {
            return;
        }
        Edit ed = (Edit) scr.getCtrl(1003);
        if (scr.getVarAt(0).getData() != 0) {
            if (ed.isVisible()) {
                // An empty edit sends nothing and leaves the box open.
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
            // The target screen id is var 5 divided by 1000. For example, 88013 gives 88. If that
            // screen is not open, the method returns and the box stays open.
            CustomScreen cs = CtrlManager.QueryCustomScreen(scr.getVarAt(5).getData() / 1000);

            if (cs == null) {
                return;
            }
            scr.listener.notifyEvent(scr.getVarAt(5).getData(), cs);
        }
        // Boxes with var 5 of 125, 126 or 127 stay open; every other value closes the box.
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
                CtrlManager.closeCtrl(1);
        }
    }

}
