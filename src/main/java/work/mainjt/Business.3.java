package work.mainjt;

import base.draw.ISpriteEx;
import base.utils.MyByte;
import base.utils.MyDataType;
import base.utils.MyInteger;
import base.utils.MyString;
import base.utils.OFileReader;
import base.utils.Packet;
import base.utils.RMS;
import base.utils.TCPBase;
import base.utils.Utils;

import java.io.IOException;
import java.util.Vector;
import work.api.Const;
import work.api.ImagePointer;
import work.gameobj.MapObject;
import work.highwnd.InputForm;
import work.mainjt.Ajt.MyMidlet;
import work.ui.Button;
import work.ui.CtrlManager;
import work.ui.CustomScreen;
import work.ui.Digit;
import work.ui.Edit;
import work.ui.Grid;
import work.ui.ScreenBase;
import work.ui.StringList;
import work.ui.TextEx;

public class Business {
    public static String[] m_loginStr;
    public Engine m_Engine;
    public BusinessOne m_BusinessOne;
    public Vector data;
    private static Business bs = null;

    public void LoginMenu(CustomScreen cs) {
        ScreenBase sb = CustomScreen.getScreenBase(cs, 2016, -1);
        ScreenBase inputBox = CustomScreen.getScreenBase(cs, 2016, 1000);
        if (!sb.getString().equals("x")) {
            int n = ((Grid) cs.getCtrl(2016)).getSel();
            // Each account takes two grid cells, so halving the cell index gives its position in
            // the stored list: cell 5 gives entry 2.
            int nSelect = (n / 2);
            String[] str2 = getLoginAccPasswordList(cs, 2);
            cs.setEditString(2003, inputBox.getString());
            cs.setEditString(2004, str2[nSelect]);
        } else {
            try {
                RMS.deleteAccountRecoundByName(Const.strRMS_LoginS, inputBox.getString());
            } catch (Exception ex) {
            }
            // Reloads the record list after a deletion, so later index lookups match the records
            // that remain.
            cs.setVarAt(4, RMS.getRmsRecordS(Const.strRMS_LoginS));
        }
    }

    /**
     * Returns column p of every record held in var slot 4, or null, not an empty array, when there
     * are none.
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

    public void LoginServer(boolean flag, String url) {
        Engine.bIsAccount = true;
        Engine.bSendWapFlag = false;
        if (m_Engine.tcpAccountPoster == null) {
            m_Engine.initialize();
        }
        // Stops the running poster and drops its queued messages before the url changes, so
        // earlier requests are not sent to the new address.
        m_Engine.tcpAccountPoster.abort();
        m_Engine.tcpAccountPoster.clearAllMsg();
        Engine.isCmNet = (byte) 1;
        if (url == null) {
            if (Engine.isCmNet == 1) {
                m_Engine.getHttpStr("http://", true);
                url = "http://203.0.113.10:16012";
            } else {
                url = Const.other_str[5];
            }
        }
        m_Engine.tcpAccountPoster.url = url;
        // Resets the session values so the new account connection does not carry those of a
        // previous one.
        TCPBase.usID = 0;
        TCPBase.randdata = 0;

        // The server-list request is queued before the thread starts, so it is the first message
        // sent.
        if (flag) {
            sendServerListCmdPacket_A();
            m_Engine.tcpAccountPoster.start();
        }
        MyGameCanvas.resetTouchKey();
        MyGameCanvas.setConnectNowTime(false, true);
    }

    public void openRegisterWnd(int m_fAction) {
        CustomScreen cs = CtrlManager.openCtrl(114);
        MyDataType var = cs.getVarAt(0);
        var.setType(m_fAction);
    }

    public void registerWndLeftCtrl(CustomScreen cs) {
        int id = cs.getfocusedID();
        if (id == 114010) {
            String str = Utils.getResourceZIP(Const.other_str[262]);
            if (str == null) {
                return;
            }
            CustomScreen x = openSeeWndScript(null, true, "", "", null);
            x.titleCtrl(Const.other_str[260]);
            TextEx txt = (TextEx) x.getCtrl(9003);
            // Lines per page times characters per line: with ch 320 and a font height of 20 this
            // gives 14 lines, and with 11 characters per line, 154 characters per page.
            int page1_num = (MyGameCanvas.ch - 40) / Const.m_fontHeight;
            int page_size = (txt.width / Const.fontSmall.stringWidth("国")) * page1_num;
            // 400 characters give 400 / 154 = 2 with a remainder, so 3 pages; text shorter than
            // one page still counts as one.
            int page_num = (str.length() / page_size);
            if (page_num == 0) {
                page_num = 1;
            } else {
                if (str.length() % page_size > 0) {
                    page_num++;
                }
            }
            txt.clean();
            txt.AddContent(str.substring(0, page_size));
            x.disactiveCtrl(9006);
            x.setWndCtrlPos(9006);
            // Page data keeps the page size and the full text so later pages can be cut from it;
            // page data 1 holds the page count.
            x.initPageData(0, 0, -1, page1_num, new MyDataType[]{new MyInteger(page_size), new MyString(str)});
            ((CustomScreen) x).getPageData(1).setType(page_num);
        } else if (id == 114011) {
            Button btn = (Button) cs.focusedCtrl;
            // An empty m_SaveStr means the check mark is shown; each press swaps the mark and four
            // spaces in the label and flips the flag between "" and "1".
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
        // The server reads these fields by position, so their order and types must not change.
        Packet out = new Packet();
        int opcode = 1077;
        out.init(opcode);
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
        // m_loginStr needs at least three entries; the packet is only built here and the caller
        // sends it.
        Packet out = new Packet();
        int opcode = id;
        out.init(opcode);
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

    public void sendRegister_TryGame() {
        Packet out = new Packet();
        int opcode = 1065;
        out.init(opcode);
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

    /**
     * The first line of packageid.o is the returned id; the second fills ConnectAddr only if it is
     * still empty. A missing file gives 0, and an error returns whatever was read so far.
     */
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

    private int getBaoUserID() {
        String str = RMS.loadRms(Const.strRMS_FengBaoID, 1);
        if (str == null) {
            int num = 0;
            try {
                // Seven low digits of the clock and one more digit: 1,234,567,891,234 ms gives
                // 7,891,234 * 10 = 78,912,340 plus the random part, which stays well within int.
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
     * Save failures are ignored; any index that differs from the current mode resets the mode to 1
     * and refreshes the login window label.
     */
    public static void saveSetNetRms(int index) {
        try {
            RMS.saveRms(Const.strRMS_NetSet, 1, Integer.toString(index));
            if (index != Engine.isCmNet) {
                Engine.isCmNet = (byte) 1;
                CustomScreen cs = CtrlManager.QueryCustomScreen(2);
                setLoginWndNetStr(cs);
            }
        } catch (Exception ex) {
        }
    }

    public static void setLoginWndNetStr(CustomScreen cs) {
        // Screen 2 may not be open, in which case there is no label to update.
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
        Packet out = new Packet();
        int opcode = 1504;
        out.init(opcode);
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
        CustomScreen cs = CtrlManager.QueryCustomScreen(1);
        if (cs != null) {
            StringList sl = (StringList) cs.getCtrl(1006);
            // Both choices set the address to connect to and then exit; any other selection does
            // nothing.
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


    public void loadServerList(PacketProcess cmd, CustomScreen cs, int index) throws IOException {
        if (index == 0) {
            Grid grid = (Grid) cs.getCtrl(4001);
            // Each server takes two grid cells: its name at i * 2 and its status at i * 2 + 1;
            // each row keeps the name in cell 0, the status in cell 2 and the line count in cell
            // 3.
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
                Button but = new Button(((MyDataType[]) gridLineArray)[0].toString(), Const.colorValArray[6], 0);
                ((Button) but).m_SaveStr = gridLineArray[0].toString();
                grid.setGridObj(but, i * 2);
                if (temp != null) {
                    try {
                        // The remembered login record is split on "|"; when field 0 is "2", field
                        // 5 names the server to preselect. A short record throws and simply leaves
                        // no preselection.
                        if (oldServers[0].equals("2") && oldServers[5].equals(((Button) but).m_SaveStr)) {
                            //选中上次登录的服务器
                            grid.setSel(i * 2);
                        }
                    } catch (Exception ex) {
                    }
                }
                // Status values of 4 or more are shown as the last status entry.
                int dataNum = (gridLineArray[2].getData() < 4) ? gridLineArray[2].getData() : 3;
                but = new Button(netType[dataNum], Const.colorValArray[txtColor[dataNum]], 0);
                ((Button) but).m_SaveStr = gridLineArray[0].toString();
                grid.setGridObj(but, i * 2 + 1);
            }
            // Window height is recomputed after the cells are filled.
            cs.wnd_height = grid.py + grid.height - 25;
        }
    }

    public void ServerListOK(CustomScreen cs) {
        if (cs.getfocusedID() == 4001) {
            Grid grid = (Grid) cs.getCtrl(4001);
            MyDataType[] gridLineArray = (MyDataType[]) ((Vector) cs._getVarAt(0)).elementAt(grid.getGridCurLine());
            // Lines are labelled from a nine-entry table, so a server can offer at most nine
            // lines.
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
        longinGame(cs, m_Engine.getMenuSelIndex(10));
        this.m_Engine.tcpAccountPoster.start();
    }

    public void selRoleOK(CustomScreen cs) {
        // Role buttons start at 11001, so this gives a record index from 0 to 2.
        int selRole = cs.getfocusedID() - 11001;
        MyDataType[] gridValues = (MyDataType[]) m_BusinessOne.m_LoginRole.elementAt(selRole);
        // A look-face of 0 means the slot has no character yet, so a creation request is sent
        // instead of the menu.
        if (((MyDataType[]) gridValues)[2].getData() == 0) {
            PacketProcess.getInstance().createPacket(1602, new MyByte((byte) 1), new MyInteger(1));
        } else {
            String[] temp = {Const.text_str[3], Const.button_str[41]};
            Engine.createMenu(temp, cs);
        }
    }

    public void selRoleMenu(CustomScreen cs) {
        String butStr = m_Engine.getMenuSelStr(10);
        if (butStr.equals(Const.button_str[41])) {
            CustomScreen x = CtrlManager.EditBox(Const.other_str[428], Const.other_str[372], cs.id + 4, -1, true, cs, null);
            ((Edit) x.getCtrl(1003)).setInputType(4);
            ((Edit) x.getCtrl(1003)).setCharLimit(13);
        } else if (butStr.equals(Const.text_str[3])) {
            BusinessTwo.haveLoginEX = false;
            int selRole = cs.getfocusedID() - 11001;
            PacketProcess.getInstance().createPacket(1081,
                    new MyInteger(((MyDataType[]) ((Vector) (m_BusinessOne.m_LoginRole)).elementAt(selRole))[0].getData()),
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
        if (doIt || curID == Const.KEY_VALUE[2] || curID == Const.KEY_VALUE[3]) {
            if (m_BusinessOne.m_LoginRole == null) {
                return;
            }
            int selRole = cs.getfocusedID();
            // Always three slots; a missing record throws inside the try, so that slot's buttons
            // stay as they were.
            for (int i = 0; i < 3; i++) {
                try {
                    MyDataType[] array = (MyDataType[]) m_BusinessOne.m_LoginRole.elementAt(i);
                    int level = array[1].getData();//等级
                    int lookFaceID = array[2].getData();//人物主角ID
                    int lastLX = array[3].getData();
                    int lastMapSchool = array[4].getData();//职业\势力
                    // Schools start at 10 in steps of 10, so school 35 gives row 2 of SchoolImgID
                    // and CampImgID[2 / 4] = camp 0; rows 4 to 7 map to camp 1.
                    int imgSchool = (lastMapSchool - 10) / 10;
                    String roleName = ((MyString) array[5]).getString();//人物名字
                    int lastZLMapId = array[6].getData();

                    Button bt = (Button) cs.getCtrl(i + 11001);
                    if (lookFaceID != 0) {
                        if (bt.getSprite() == null) {
                            // Each role record must hold at least 30 values: cells 8 to 27 are the
                            // twenty equipment points and cell 29 the mount.
                            int nMounts = array[29].getData();//坐骑ID
                            if (nMounts != 0) {
                                ISpriteEx eix = Engine.createMounts(nMounts, false, null);
                                ISpriteEx.ISpriteImageInit(eix, lookFaceID / 100000, lastMapSchool / 10);
                                bt.setSprite(eix);
                            } else {
                                int picID = lookFaceID;
                                bt.createSpriteImage(picID, 0, 2, 0);
                            }
                        }
                        ISpriteEx six = bt.getSprite();
                        if (six != null) {
                            // Role button ids are 11001 + i, so a focus of 11002 gives 2 here and
                            // marks slot 1 as selected.
                            if ((selRole % 1000) == i + 1) {
                                int actionIndex = Integer.parseInt(six.getActionIndex(0));
                                six.setAction(actionIndex, 0);
                            } else {
                                // Unselected roles prefer action 600 and fall back to action 0
                                // when the sprite has none.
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
                        // Schools below 10 show no camp or school image.
                        bts.setImage((lastMapSchool < 10) ? null : new ImagePointer(CampImgID[imgSchool / 4]));

                        bts = (Button) cs.getCtrl(11011);
                        Button bts1 = (Button) cs.getCtrl(11012);

                        bts.setImage((lastMapSchool < 10) ? null : new ImagePointer(SchoolImgID[imgSchool][0]));
                        bts1.setImage((lastMapSchool < 10) ? null : new ImagePointer(SchoolImgID[imgSchool][1]));

                        // A level of 0 hides the level digits.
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
                            // The action code is the actionS entry, wrapping over its eight
                            // values, times 100, e.g. 17 gives 1700.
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
        Button bt = (Button) cs.getCtrl(id);
        Button focus = (Button) cs.getCtrl(10018);
        Button bt1 = (Button) cs.getCtrl(10019);
        // Text arrives after the request for role text; it is shown only if that role is still the
        // focused one, and nothing else is refreshed.
        if (Txt != null) {
            if (id == (Integer.parseInt(focus.m_SaveStr) % 1000)) {
                NewRole_LoadTx(cs, Txt);
            }
            return;
        } else if (id >= 10001 && id <= 10010) {
            int roleID = id - 10001;
            MyString var = (MyString) cs.getVarAt(roleID);
            // An empty cached text means the description has not been received yet, so it is
            // requested with the 1-based role number.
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
        // A zero entry means this role has no look-face in that column, so its button is disabled
        // and bt1 is moved to the other option.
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
        // The role row comes from the id copied into focus.m_SaveStr, so 10003 % 1000 - 1 = 2;
        // focus and bt1 must hold a numeric id before this point.
        int roleID = Integer.parseInt(focus.m_SaveStr) % 1000 - 1;
        // The look-face choice is recovered from the id saved in bt1.m_SaveStr: 10015 % 1000 - 15
        // = 0 and 10016 gives 1, selecting a column of newRoleLookFaceDatID.
        int lookFaceIdx = Integer.parseInt(bt1.m_SaveStr) % 1000 - 15;
        int lookFaceID = newRoleLookFaceDatID[roleID][lookFaceIdx];
        if (lookFaceID == 0) {
            ISpriteEx iex = ISpriteEx.readSpriteEx(6080000, 1);
            bt.setSprite(iex);
            iex.setActionCoutiune(8, true);
        } else {
            bt.createSpriteImage(lookFaceID, 0, 2, 0);
            ISpriteEx six = bt.getSprite();
            ISpriteEx.Role_Equip(six, roleID + 1);
            bt.getSprite().setAction(actionS[0], 0);
            // This second setAction replaces the one just above, so the role-specific action is
            // the one that stays.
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

    private void copyButtonData(Button bt, Button bt1) {
        bt1.setPospx(bt.px, bt.py);
        bt1.setBKImageFlip(bt.getBkImageFlip());
        // The source id stored here is what NewRoleWnd_Flush later parses with % 1000 to find the
        // chosen role and look-face.
        bt1.m_SaveStr = "" + bt.id;
    }

    private final int[] CampImgID = {6520000, 6530000};
    /**
     * Rows are indexed by school row 0 to 7; column 0 goes to button 11011 and column 1 to 11012.
     */
    private final int[][] SchoolImgID = {
            {6450000, 6320000},
            {6330000, 6380000},
            {6440000, 6370000},
            {6340000, 6310000},
            {6420000, 6460000},
            {6350000, 6400000},
            {6390000, 6360000},
            {6410000, 6430000},};
    /**
     * Rows follow role buttons 10001 to 10010; column 0 belongs to button 10015 and column 1 to
     * 10016, and 0 marks an option that does not exist.
     */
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
            {0, 0}};

    /**
     * Indexed modulo its length and multiplied by 100 before looking up a sprite action.
     */
    private int[] actionS = {
            17,
            17,
            17,
            18,
            17,
            18,
            18,
            18,
    };
}
