/*
 * Runs the main in-game screen as a single shared instance: update() takes each frame's key and
 * touch input, advances NPCs, other players, the user, flying item icons and skill cooldowns, and
 * draw() paints the map, the cached bottom strip and the HUD overlays. The bottom strip lives in
 * the static shortcutBufImg, which flushBufImage_BT repaints whole (id 0) or one control at a
 * time, so any change to a shortcut button's image has to be followed by a flush or it stays stale
 * on screen. Shortcut slots 28–35 are bound in setShortcutImg and grayed by procCtrlGray_skill,
 * processShortCutItem and updateSkillCoolDown through the Button fields upID (kind), downID (item
 * or skill id), leftID (cooldown overlay) and m_amount. Dialog and menu answers return through
 * notifyEvent into eventType and the subMenuCommand handler chain. Dialog openers put their
 * payload in EntityManager.m_invite_data, and eventType reads it when the answer arrives.
 */
package work.mainjt;

import base.draw.ISpriteEx;
import base.math.Node;
import base.utils.MyByte;
import base.utils.MyDataType;
import base.utils.MyInteger;
import base.utils.MyLong;
import base.utils.MyShort;
import base.utils.MyString;
import base.utils.Utils;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import work.api.AdvancedString;
import work.api.ApiEventListener;
import work.api.Const;
import work.api.ImagePointer;
import work.gameobj.EntityManager;
import work.gameobj.ItemEx;
import work.gameobj.MapEx;
import work.gameobj.MapObject;
import work.gameobj.OtherPlayer;
import work.gameobj.User;
import work.highwnd.InputForm;
import work.ui.Button;
import work.ui.CtrlManager;
import work.ui.CustomScreen;
import work.ui.Digit;
import work.ui.Edit;
import work.ui.Grid;
import work.ui.ScreenBase;
import work.ui.StringList;
import work.ui.TextEx;

public class GameScreen extends CustomScreen {

    /**
     * These byte values are offsets that showApplyDlg, getWndEventType and the EditBox calls add
     * to the screen's id to build dialog event ids; eventType only decodes an event as STYLE %
     * 1000 when STYLE / 1000 is 3, so offsets are recognised only while id + offset stays in
     * 3000–3999.
     */
    public static final byte GAMESCREEN_CHOOSE_EUDEMON_ACCEPT = 46;
    public static final byte GAMESCREEN_CHOOSE_EUDEMON_REJECT = 47;
    public static final byte GAMESCREEN_MSG_EXIT = 9;
    public static final byte GAMESCREEN_MSG_SCRIPT_ACCEPT = 5;
    public static final byte GAMESCREEN_MSG_SCRIPT_REFUSE = 6;
    public static final byte GAMESCREEN_REHEARSE_ACCEPT = 29;
    public static final byte GAMESCREEN_REHEARSE_OPEN = 30;
    public static final byte GAMESCREEN_REVIVE_OTHERPLAYER = 7;
    public static final byte GAMESCREEN_REVIVE_PLACE = 8;
    public static final byte GAMESCREEN_SYNWAR_QUERYBATTLE_ACCEPT = 55;
    public static final byte GAMESCREEN_SYNWAR_QUERYBATTLE_REJECT = 56;
    public static final byte GAMESCREEN_SYN_ALLY_ACCEPT = 27;
    public static final byte GAMESCREEN_SYN_ALLY_REJECT = 28;
    public static final byte GAMESCREEN_SYN_INVITE_ACCEPT = 25;
    public static final byte GAMESCREEN_SYN_INVITE_REJECT = 26;
    public static final byte GAMESCREEN_Save_FuBen_OK = 53;
    public static final byte GAMESCREEN_Save_FuBen_Return = 52;
    public static final byte GAMESCREEN_TEAM_PK_ACCEPT = 31;
    public static final byte GAMESCREEN_TRY_REGISTER_ACCEPE = 50;
    public static final byte GAMESCREEN_TUTOR_INVITE_ACCEPT = 21;
    public static final byte GAMESCREEN_TUTOR_INVITE_NJUBAO = 24;
    public static final byte GAMESCREEN_TUTOR_INVITE_REFUSE = 22;
    public static final byte GAMESCREEN_TUTOR_INVITE_YJUBAO = 23;
    public static final byte MODE_NOTSURE_CRUSH_TEAM = 11;
    public static final byte MODE_NOTSURE_LEADER_LEAVE_TEAM = 13;
    public static final byte MODE_NOTSURE_MEMBER_LEAVE_TEAM = 15;
    public static final byte MODE_SURE_CRUSH_TEAM = 10;
    public static final byte MODE_SURE_LEADER_LEAVE_TEAM = 12;
    public static final byte MODE_SURE_MEMBER_LEAVE_TEAM = 14;
    /**
     * Control ids looked up with getCtrl. A shortcut button's id minus 3000 (equivalently id %
     * 1000 here) is its shortcut slot: UID_GS_BT21 = 3028 is slot 28, which is the number update,
     * wndTouchFocuseProcess and setShortcutImg pass to EntityManager.
     */
    public static final int UID_BACK_LIST10 = 3010;
    public static final int UID_BUTTON81 = 3050;
    public static final int UID_DEAD_TEXTEX11 = 3011;
    public static final int UID_GAME_BN3 = 3003;
    public static final int UID_GS_BT21 = 3028;
    public static final int UID_GS_BT22 = 3029;
    public static final int UID_GS_BT23 = 3030;
    public static final int UID_GS_BT24 = 3031;
    public static final int UID_GS_BT25 = 3032;
    public static final int UID_GS_BT26 = 3033;
    public static final int UID_GS_BT27 = 3034;
    public static final int UID_GS_BT28 = 3035;
    public static final int UID_GS_BT29 = 3036;
    public static final int UID_GS_BT30 = 3037;
    public static final int UID_GS_GD13 = 3013;
    public static final int UID_STRINGLIST12 = 3012;
    public static final int UID_TEXT1 = 3001;
    public static final int UID_UID_GS_BT4 = 3004;
    public static final int UID_UID_GS_BT5 = 3005;
    public static final int UID_UID_GS_BT6 = 3006;
    public static final int UID_UID_GS_BT7 = 3007;
    public static final int UID_UID_GS_BT8 = 3008;
    public static final int UID_UID_GS_BT9 = 3009;

    /**
     * Lazily built by addShowMsg and shared by every instance; drawBetweenBK_AND_CTRLS paints it
     * only when it holds text.
     */
    private static TextEx m_msgText;
    public ImagePointer m_ImgMiniMap;//小地图
    /**
     * Drawn by drawTempBagAndMail under the right-hand status area whenever it is not the empty
     * string; EditBoxString below is drawn one font line lower when m_showBuild is also shown.
     */
    public static String m_showBuild = "";
    public static boolean m_showHelp = true;
    private ImagePointer m_ImgBlood;
    private ImagePointer m_ImgMina;
    public static boolean m_showNpcName = true;
    public static boolean m_showstateword = true;
    private ISpriteEx BloodSprite;
    private Digit digit_level;
    private Digit Digit_Pet_Lv;
    public ImagePointer m_ImgCrossband;
    /**
     * Upper bound on message lines in addShowMsg; the real limit is the smaller of this and how
     * many AdvancedString lines fit in 75 pixels.
     */
    public static int m_MagAmount = 4;

    private ImagePointer m_Icon557;
    private ImagePointer m_Icon558;
    private ImagePointer m_Icon553;
    private Engine m_Engine;
    private Business m_Business;
    private BusinessTwo m_BusinessTwo;
    /**
     * Time of the last forced collection; update calls System.gc and drops the oldest message line
     * once more than 30 seconds have passed since it.
     */
    private long m_GcTime;
    public static int focusedMapObjId;
    public static String focusedMapObjName = "";
    public static int m_ShowType;
    public static boolean m_selectFoe;
    /**
     * Start of the current countdown second; drawCountDownTime advances it by 1000 for each second
     * it counts down, so seconds missed between frames are caught up one per frame.
     */
    public static long m_countDownTime;
    public static Digit m_digitCountDown;
    public static int Color_Index = 6;
    public ImagePointer m_ImgExp;
    /**
     * Buttons animated by updateItemPos toward a target point; newItems stores the target x in
     * upID and the target y in rightID, and each icon is removed once it is within 10 pixels of
     * that point.
     */
    private Vector itemS;
    /**
     * Timestamp that paces the message-icon blink and text display in drawTempBagAndMail in cycles
     * of about 800 ms.
     */
    private static long m_MsgImgTime = System.currentTimeMillis();
    public static int download_focusedMapObjId = -1;
    /**
     * A negative value hides the war bar; drawWarPercentage treats values 0–100 as the filled
     * share.
     */
    public static byte m_warPercentage = -1;
    public static byte m_Mdiscretion = 0;
    private static GameScreen gs = null;
    public static MyDataType[] m_AutoAddDate = new MyDataType[8];
    /**
     * Death-box content saved by activeDeadthBox when its text control did not exist yet: entry 0
     * is the help string and the rest are the menu entries; onInit replays and clears it.
     */
    private String[] m_deadDes;
    public static boolean m_showDrawLife = false;
    /**
     * Map-cell coordinate digits, refreshed by setMapPxy whenever the user moves or a refresh is
     * forced.
     */
    public static Digit digit_X = new Digit(5, 7, 2, 0, 0);
    public static Digit digit_Y = new Digit(5, 7, 2, 0, 0);
    public static int Dark_Level = 0;
    public static Image m_wndTransImg = null;
    public static String EditBoxString = "";
    public static int serverColorIndex = -1;
    public static long m_darkTime = 0;
    public static ISpriteEx m_eLoadIcon = null;
    public static boolean m_isResume;
    public static ImagePointer m_imgEquipDurable; //装备损坏程度
    /**
     * Cached clock text built by resetTime; null forces a rebuild on the next call.
     */
    private static String TimeStr = null;
    /**
     * Eight image bases for the scan icon; callers multiply an entry by 10000 to get the image id
     * and wrap the index with % ScanImg.length.
     */
    private int[] ScanImg;
    /**
     * Base time for the life-resume tick; updateSkillCoolDown adds 1000 to it through
     * setObjectLifeResume each time more than a second has passed, and 0 disables the tick.
     */
    private static long m_lifeResume_time;

    /**
     * Off-screen copy of the bottom 200 pixels of the canvas; draw blits it at y = ch - 200 each
     * frame instead of repainting every shortcut control.
     */
    private static Image shortcutBufImg = Image.createImage(MyGameCanvas.cw, 200);
    /**
     * flushBufImage_BT translates this context by -(ch - 200) before painting, so controls can
     * draw with their normal screen coordinates into the 200-pixel buffer.
     */
    private static Graphics bufImg_g = shortcutBufImg.getGraphics();

    private Digit digitLevel;
    /**
     * Gate for makeNPCDialog: set false when a close action (type 100) arrives and set true again
     * only once dialog screen 6 is no longer open.
     */
    boolean openNpc = true;

    /**
     * Creates the fixed images, the blood sprite and the level digits, and caches the Engine,
     * Business and BusinessTwo singletons that the rest of the class calls.
     */
    public GameScreen() {
        super(0, 0, 0, -1);
        m_ImgMiniMap = new ImagePointer(5520000);
        m_ImgBlood = new ImagePointer(40011);
        m_ImgMina = new ImagePointer(40012);
        BloodSprite = ISpriteEx.readSpriteEx(40010, 1);

        digit_level = new Digit(5, 7, 2, 0, 0);
        Digit_Pet_Lv = new Digit(5, 7, 2, 0, 0);
        m_Icon557 = new ImagePointer(5570000);
        m_Icon558 = new ImagePointer(5580000);
        m_Icon553 = new ImagePointer(5530000);
        m_Engine = Engine.getInstance();
        m_Business = Business.getBusiness();
        m_BusinessTwo = BusinessTwo.getBusiness();
        m_GcTime = System.currentTimeMillis();
        itemS = new Vector();
        // Scan icon bases in the order getScan() - 1 indexes them; see drawShortCut,
        // drawTeamMembers and drawFouceObjIcon.
        ScanImg = new int[]{645, 633, 644, 634, 642, 635, 639, 641};
        digitLevel = new Digit(5, 7, 2, 0, 0);
    }

    /**
     * Builds the screen on first use and hands back the same object on every later call.
     */
    public static GameScreen getInstance() {
        if (gs == null) {
            gs = new GameScreen();
        }
        return gs;
    }

    @Override
    public boolean onInit() {
        m_Engine.requestLogExec(0, true);

        BusinessOne.getBusiness().m_LoginRole = null;
        super.onInit();
        initColor();
        initShortcutButton();
        setShortcutImg();
        // true forces the coordinate digits and the first minimap entry to refresh even though the
        // user is not moving.
        setMapPxy(true);

        Button showMouseBt = (Button) getCtrl(UID_BUTTON81);
        showMouseBt.setImage(new ImagePointer(4005));
        showMouseBt.setActive(false);

        // The 60×60 image used for the blindness overlay is created once and kept in a static
        // field for all later calls.
        if (m_wndTransImg == null) {
            m_wndTransImg = Utils.getTransImage(60, 60, 0);
        }

        // activeDeadthBox stores its arguments here when the dead-box text control is missing;
        // splitting them back out, entry 0 as the help string and the rest as menu entries, shows
        // the box now that the controls exist.
        if (m_deadDes != null) {
            String str[] = new String[m_deadDes.length - 1];
            System.arraycopy(m_deadDes, 1, str, 0, m_deadDes.length - 1);
            activeDeadthBox(m_deadDes[0], str);
            m_deadDes = null;
        }
        if (Engine.m_vecDirtyWords != null
                && Engine.m_vecDirtyWords.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * Hit test for the message button: true only while it is visible and the point lies strictly
     * inside the 20×16 area starting at its top-left corner.
     */
    private boolean isMsg(int x, int y) {
        ScreenBase ctrl;
        ctrl = getCtrl(UID_GAME_BN3);
        if (ctrl.isVisible() && x > ctrl.px && x < ctrl.px + 20 && y > ctrl.py && y < ctrl.py + 16) {
            return true;
        }
        return false;
    }

    /**
     * Calls update on every map object in the vector, from the last element to the first.
     */
    private void updateMapObject(Vector vec) {

        MapObject obj = null;
        for (int i = vec.size() - 1; i >= 0; i--) {
            obj = (MapObject) vec.elementAt(i);
            obj.update();
        }
    }

    /**
     * Adds a flying item icon that later moves toward (upid, rightid). Its id is one more than the
     * last queued icon's id, wrapping to 3100 after 3999 and starting at 3100 when the queue is
     * empty; leftid is kept multiplied by 10000 in leftID and also passed to
     * setItemQualityByTypeID.
     */
    public void newItems(int downid, int leftid/*品质ID*/, int x, int y, int upid, int rightid) {
        Button bt = new Button("", 0, 0);
        if (itemS.size() > 0) {
            bt.id = ((Button) itemS.lastElement()).getID();
            if (bt.id < 3999) {
                bt.id++;
            } else {
                bt.id = 3100;
            }
        } else {
            bt.id = 3100;
        }
        bt.downID = downid;
        bt.leftID = leftid * 10000;
        bt.upID = upid;
        bt.rightID = rightid;


        // Only the first queued icon at the same start point is considered; the new icon is
        // shifted right and up by 10 pixels per later icon, so with 3 icons and a match at index 1
        // it moves 20 right and 20 up, clamped to the canvas width and to y = 0.
        for (int i = 0, s = itemS.size(); i <= s - 1; i++) {
            Button bt1 = (Button) (itemS.elementAt(i));
            if (bt1.px == x && bt1.py == y) {
                x += (s - i) * 10;
                y -= (s - i) * 10;
                if (x > MyGameCanvas.cw) {
                    x = MyGameCanvas.cw;
                }
                if (y < 0) {
                    y = 0;
                }
                break;
            }
        }

        bt.px = (short) x;
        bt.py = (short) y;
        bt.setActive(true);
        bt.setImage(ItemEx.getItemTypeImageIndex(downid));

        bt.setItemQualityByTypeID(leftid);

        itemS.addElement(bt);
    }

    /**
     * Walks the queue from the end so that removing an arrived icon does not skip the next one.
     */
    private void updateItemPos() {
        Button m;
        for (int i = itemS.size() - 1; i >= 0; i--) {
            m = (Button) itemS.elementAt(i);
            if (itemMove(m, m.upID, m.rightID)) {
                itemS.removeElement(m);
            }
        }
    }

    /**
     * Moves the button a seventh of the way to (tex, tey) plus dx % 2, which adds ±1 for odd
     * distances so short gaps still close: dx = 70 steps 10, dx = 3 steps 1, dx = -3 steps -1. The
     * arrival test uses the distance measured before this step, and true means both axes were
     * under 10 pixels.
     */
    private boolean itemMove(Button bt, int tex, int tey) {
        int dy = tey - bt.py;
        int dx = tex - bt.px;
        bt.px += (dx / 7 + dx % 2);
        bt.py += (dy / 7 + dy % 2);
        if (Math.abs(dx) < 10 && Math.abs(dy) < 10) {
            return true;
        }
        return false;
    }

    /**
     * True when screenCtrlTouch reports that a control took the touch at (x, y).
     */
    public boolean WndSystemKey(int x, int y) {
        if (screenCtrlTouch(x, y)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Touching a shortcut button whose stored shortcut type is 14–17 turns it into key presses
     * KEY_VALUE[2]–[5] (type 16 gives KEY_VALUE[4]). In every case the touch is then handled as a
     * KEY_VALUE[6] press on the focused control.
     */
    public void wndTouchFocuseProcess(ScreenBase sb) {
        if (sb.getID() >= UID_GS_BT21) {
            MyDataType[] shortCutUnit = EntityManager.getShortCutDB(sb.getID() % 1000, EntityManager.getShortCutVector());
            if (shortCutUnit != null) {
                switch (shortCutUnit[0].getData()) {
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                        MyGameCanvas.m_serialKeyCode = MyGameCanvas.m_clickKeyCode = Const.KEY_VALUE[2 + shortCutUnit[0].getData() - 14];
                        break;
                }
            }
        }

        wndCtrlTouchProcess(Const.KEY_VALUE[6], Const.KEY_VALUE[6]);
    }

    /**
     * Per-frame input and world update. When a control other than the death list holds focus in
     * upID and the key is KEY_VALUE[6], that control's action runs and the frame returns early, so
     * no movement, map-object update or touch walking happens in that frame.
     */
    public void update(int dir, int key, int x, int y) {
        if ((upID != -1) && upID != UID_STRINGLIST12 && key == Const.KEY_VALUE[6]) {
            if (upID == UID_UID_GS_BT4) {
                BusinessOne.lookMapObject();
            } else if (upID == UID_UID_GS_BT5) {
                // The targeting button passes 5 to selectCurrentNpc only when m_selectFoe is set
                // and bit 1 of the map type is clear; otherwise it passes 0.
                if (m_selectFoe && (MapEx.getInstance().m_Type & 1) == 0) {
                    m_Business.selectCurrentNpc(5);
                } else {
                    m_Business.selectCurrentNpc(0);
                }
            } else if (upID == UID_UID_GS_BT9) {
                createMenu(1);
            } else if (upID == UID_UID_GS_BT6) {
                createMenu(2);
            } else if (upID == UID_UID_GS_BT7) {
                BusinessOne.getBusiness().openChatScreen(BusinessOne.getBusiness().getMonogmyMsgCont() > 0 ? Const.button_str[12] : null);
            } else if (upID == UID_UID_GS_BT8) {
                ctrlMainObj();
            } else if (upID == UID_GS_GD13) {
                EntityManager.s_pUser.removeEventAndFindPath(true, 0);
            } else if (upID == UID_BUTTON81) {

            } else if (upID >= UID_GS_BT21) {
                // Any other shortcut button reports its slot, id % 1000, so 3030 sends slot 30.
                BusinessOne.getBusiness().notify_shortCut_event(upID % 1000);
            }
            return;
        }

        try {
            // Key_State keeps the touch state in its tens digit and the key state in its ones
            // digit. During a long press every key except 0 and KEY_VALUE[2]–[5] is dropped,
            // together with its direction, and the touch point is set to -1 so the press is not
            // also handled as a tap.
            if (MyGameCanvas.Key_State / 10 == MyGameCanvas.Touch_LONG || MyGameCanvas.Key_State % 10 == MyGameCanvas.Key_Long) {
                if ((key != 0) && (key != Const.KEY_VALUE[2]) && (key != Const.KEY_VALUE[3])
                        && (key != Const.KEY_VALUE[4]) && (key != Const.KEY_VALUE[5])) {
                    dir = 0;
                    key = 0;
                }
                x = -1;
                y = -1;
            }

            // These three run before the user check, so message controls, flying icons and
            // cooldown overlays keep updating even when no user object exists.
            m_BusinessTwo.updateMsgCtrl();
            updateItemPos();
            updateSkillCoolDown();

            User theUser = EntityManager.s_pUser;
            if (theUser == null) {
                return;
            }

            // 0 lets the auto-join task start; 1 lets auto-accept run while the team has fewer
            // than 9 members.
            byte team_flag = Business.isInATeam();

            //更新NPC对象
            updateMapObject(EntityManager.s_NpcDB);

            //更新玩家对象
            updateMapObject(EntityManager.s_OtherPlayerDB);

            //更新自己
            theUser.update();

            // Movement is applied after all objects have been updated for this frame.
            updateUserMove(dir, team_flag, theUser);

            //队员自动加入功能
            if (User.autoJoinFlag && team_flag == 0) {
                m_Business.beginAutoJoinTask();
            }
            //队长自动接纳队员功能
            if (team_flag == 1 && Const.autoAskingFlag && EntityManager.s_teamMembers.size() < 9) {
                m_Business.beginAutoAskingJoinTeam();
            }

            // KEY_VALUE[1] opens the main menu. KEY_VALUE[6], when numberKeyCode is not
            // KEY_VALUE[14], either answers the death list or acts on the focused object, and then
            // returns before touch handling.
            if (key == Const.KEY_VALUE[1]) {
                createMenu(1);
            } else if (key == Const.KEY_VALUE[6] && MyGameCanvas.numberKeyCode != Const.KEY_VALUE[14]) {
                if (EntityManager.s_pUser.isDead(false)) {
                    if (upID == UID_STRINGLIST12) {
                        int sel = ((StringList) getCtrl(UID_STRINGLIST12)).getSel();
                        // List entry 1 first asks for confirmation, and the answer comes back as
                        // GAMESCREEN_REVIVE_PLACE; any other entry sends revive packet 1049 right
                        // away with the entry index as its byte argument.
                        if (sel == 1) {
                            CtrlManager.EditBox("是否确定选择" + ((StringList) getCtrl(UID_STRINGLIST12)).getString(), "",
                                    getWndEventType(GAMESCREEN_REVIVE_PLACE), -1, false, this, null);

                        } else {
                            PacketProcess.getInstance().createPacket(1049,
                                    new MyShort((short) 1), new MyByte((byte) sel),
                                    new MyInteger(EntityManager.s_pUser.getID()));
                            MyGameCanvas.setConnectNowTime(true, false);
                        }
                    }
                } else {
                    ctrlMainObj();
                }
                return;
            } else if (key == Const.KEY_VALUE[0]) {
                // KEY_VALUE[0] works in priority order: it first cancels an active path unless the
                // pending event is 3, then clears focus when show-sign bit 0x10 is set and another
                // object is focused, and otherwise opens the right-hand menu.
                if (EntityManager.s_pUser.vecFindRoad != null && EntityManager.s_pUser.m_eventWillToDo != 3) {
                    EntityManager.s_pUser.removeEventAndFindPath(true, -1);
                } else if (((User.user_show_sign & 0x10) != 0)
                        && MapObject.getFocusedMapObjID() != -1
                        && MapObject.getFocusedMapObjID() != EntityManager.s_pUser.getID()) {
                    MapObject.setFocusedMapObj(null, 3);
                } else {
                    createMenu(2);
                }
            } else if (upID == UID_STRINGLIST12) {
                focusedCtrl.update(dir, key, x, y);
            }

            // Touch is handled only for a plain tap inside the window. The tests run in this
            // order: shortcut toggle, message button, the 20×20 status box at the top left, the
            // area beside the minimap when something is focused, and finally walking to the tapped
            // map cell.
            if (dir == 0 && key == 0 && MyGameCanvas.isPointerInWnd(x, y)) {
                int chg = isShortCutChg(x, y);
                if (chg != -1) {
                    if (chg == 9) {
                        User.setUserMode(8, (User.user_show_sign & 8) == 0);
                    } else {
                        User.setUserMode(8, chg == 1);
                    }
                    setShortcutImg();
                } else if (isMsg(x, y)) {
                    BusinessOne.getBusiness().openChatScreen(BusinessOne.getBusiness().getMonogmyMsgCont() > 0 ? Const.button_str[12] : null);
                } else if (Utils.IsInRect(x, y, 1, 20, 1, 20)) {
                    m_Business.openPlayerStatus(null, 0, 0, new MyInteger(EntityManager.s_pUser.getID()));
                } else if (MapObject.getFocusedMapObject() != null && interactive(x, y)) {
                    BusinessOne.lookMapObject();
                } else if (((!theUser.isDead(false) && !isHaveFindRoadTip() && !MapEx.getInstance().getMapObjectAtPosition(MapEx.getInstance().m_Left + x, MapEx.getInstance().m_Top + y))
                        && (!Utils.IsInRect(x, y, 0, MyGameCanvas.cw, MapEx.height, MyGameCanvas.ch)))
                        && theUser.isCanTouch(false)) {
                    // Any cycling skill is stopped first, and the tapped screen point is turned
                    // into a map cell that is used both as the path goal and as the touch marker.
                    BattleBusiness.cycleSkillBreak(theUser, Const.KEY_VALUE[2]);
                    User.m_TouchFlag = true; //触屏状态
                    Node map = MapEx.getInstance().point2Index(x, y);
                    EntityManager.s_pUser.findRoadCtrl(map.x, map.y, false, null);
                    MapEx.getInstance().setTouchPoint(map.x, map.y);
                }
            }
            // false refreshes the coordinate digits only while the user is moving.
            setMapPxy(false);
            // Every 30 seconds this forces a collection and drops the oldest message line, so
            // messages leave the list over time even when no new ones arrive.
            if (System.currentTimeMillis() - m_GcTime > 30 * 1000) {
                m_GcTime = System.currentTimeMillis();
                System.gc();
                addShowMsg("", true);
            }

        } catch (Exception e) {

        }
    }

    /**
     * True when the point falls in the strip left of the minimap that is one m_Icon553 wide,
     * between y 0 and 50.
     */
    public boolean interactive(int x, int y) {
        return Utils.IsInRect(x, y, MyGameCanvas.cw - m_ImgMiniMap.m_imgw - m_Icon553.m_imgw, MyGameCanvas.cw - m_ImgMiniMap.m_imgw, 0, 50);
    }

    /**
     * Moves the user for this frame unless the death list holds focus or the user is dead. While a
     * path is active or event 6 is pending, a direct direction press cancels the path and walks by
     * hand, but only when a path exists and the navigation tip is hidden; otherwise ret stays true
     * and the path continues.
     */
    private void updateUserMove(int dir, int team_flag, User theUser) {
        if (upID != UID_STRINGLIST12 && !theUser.isDead(false)) {
            BattleBusiness.cycleSkillBreak(theUser, dir);

            boolean ret = true;
            if (theUser.m_eventWillToDo == 6 || theUser.vecFindRoad != null && theUser.vecFindRoad.size() != 0) {
                if (!Utils.isDirectClick(dir) || theUser.vecFindRoad == null || isHaveFindRoadTip()) {
                    ret = true;
                } else {
                    theUser.removeEventAndFindPath(true, -1);
                    ret = theUser.userMove(dir);
                }
            } else {
                ret = theUser.userMove(dir);
            }

            // Shortcut graying depends on the user's state, so it is checked again whenever the
            // user actually moved.
            if (ret && theUser.isMove(false)) {
                procShortCutGrayImage(); // 移动时刷新快捷键置灰状态
            }

            // Action flag 1 returns the user to the normal action when the move failed, then
            // switches the map around the user's current cell.
            if (theUser.m_ucActionFlag == 1) {
                if (!ret) {
                    theUser.setNormalAction();
                }
                MapEx.getInstance().switchMap((short) theUser.m_ucmapX, (short) theUser.m_ucmapY);
            }
        }
    }

    /**
     * Paints the parts of the HUD that change every frame over the cached strip: cooldown overlays
     * on slots 28–35, the user's status icons, blood and mana bars, the scan icon, the level, the
     * experience bar and the pet panel.
     */
    private void drawShortCut(Graphics g) {
        for (int i = UID_GS_BT21; i <= UID_GS_BT28; ++i) {
            Button bt = (Button) getCtrl(i);
            bt.updateSpriteImagePosition(g, 0);
            bt.drawShortCut_coldDown_CD(g, 0); // 绘制快捷键CD
        }

        User theUser = EntityManager.s_pUser;
        if (theUser == null) {
            return;
        }
        drawMapObjectStatusImg(g, 0, 40, theUser);

        int level = theUser.getLevel();
        int curLifeValue = theUser.getIntParamAt(10);
        int maxLifeValue = theUser.getIntParamAt(11);
        int curManaValue = theUser.getIntParamAt(12);
        int maxManaValue = theUser.getIntParamAt(13);
        int curExpValue = theUser.getIntParamAt(18);
        int maxExpValue = theUser.getIntParamAt(19);
        short curAngerValue = theUser.getCurAngerp();
        byte curCamp = theUser.getByteParamAt(6);
        int scan = theUser.getScan() - 1;

        //画血条
        BloodSprite.setActionEx(curAngerValue + ((curCamp / 10 == 1) ? 0 : 8));
        BloodSprite.paint(0, 0, g);
        BloodSprite.nextActionFrame(0);

        int x1 = 26;
        int y1 = 9;

        // The clip width shows the life share of a 72-pixel bar: 300 of 600 life gives a 36-pixel
        // clip, so only that part of the full bar image shows.
        g.setClip(x1, y1, 72 * curLifeValue / maxLifeValue, 4);
        m_ImgBlood.draw(g, x1, y1, 0);

        y1 = 15;
        g.setClip(x1, y1, 72 * curManaValue / maxManaValue, 4);
        m_ImgMina.draw(g, x1, y1, 0);

        //画扫描功能标志
        {
            g.setClip(3, 9, 22, 22);
            // getScan() is 1-based, and 0 draws no icon. The index wraps over the eight ScanImg
            // entries, and each entry multiplied by 10000 gives the image id.
            if (scan >= 0) {
                ImagePointer scanImg = new ImagePointer(ScanImg[scan % ScanImg.length] * 10000);
                scanImg.draw(g, 3, 9, 0);
            }
        }

        digit_level.setDigitVal(level);
        digit_level.draw(g);

        //画经验
        int x = (MyGameCanvas.cw - m_ImgExp.getImageWidth()) >> 1;
        int y = MyGameCanvas.ch - m_ImgExp.getImageHeight();
        m_ImgExp.draw(g, x, y, 0);

        g.fillRect(x + 17, y + 6, ChangeEXP(curExpValue, maxExpValue, 326), 2);

        // With a pet shown, its panel sits at x = 110 with 19-pixel bars scaled the same way as
        // the user's.
        if (null != theUser.m_showPet) {
            x = 110;
            y = 0;
            int pCurLifeValue = theUser.m_showPet.getCurLifeValue();
            int pMaxLifeValue = theUser.m_showPet.getMaxLifeValue();
            int pCurManaValue = theUser.m_showPet.getCurManaValue();
            int pMaxManaValue = theUser.m_showPet.getMaxManaValue();
            m_Icon557.draw(g, x, y, 0);

            y += 8;
            x += 17;
            g.setClip(x, y, 19 * pCurLifeValue / pMaxLifeValue, 3);
            m_ImgBlood.draw(g, x, y, 0);

            y += 6;
            g.setClip(x, y, 19 * pCurManaValue / pMaxManaValue, 3);
            m_ImgMina.draw(g, x, y, 0);

            Digit_Pet_Lv.setDigitVal(theUser.m_showPet.getLevel());
            Digit_Pet_Lv.draw(g);

            new ImagePointer(6730000).draw(g, 110, 2, 0);
        }

        // Restores the clip changed by the bar and icon drawing above.
        Utils.resumeClips(g);
    }

    /**
     * Draws at most six status icons (indices 0 to 5), 10 pixels apart starting at x, painting
     * from the last of them back to the first; element 1 of each entry must be an ImagePointer.
     */
    private void drawMapObjectStatusImg(Graphics g, int x, int y, MapObject mo) {
        ImagePointer ip;
        int col = mo.m_battleStatusData.size() - 1;
        final int W = 10;
        if (col > 5) {
            col = 5;
        }

        Object[] obj;

        for (; col >= 0; --col) {
            obj = (Object[]) mo.m_battleStatusData.elementAt(col);
            ip = (ImagePointer) obj[1];
            ip.draw(g, x + col * W, y, 0);
        }
    }

    /**
     * Gives the filled length in pixels for value1 of value2. value2 ≤ value1 gives the full
     * maxcol, value1 = 0 gives 0, and a share below 1/maxcol also gives 0. For example 500 of 1000
     * at 326 gives 163. Values above 999999 are divided by 1000 first so value1 * maxcol does not
     * overflow an int.
     */
    private int ChangeEXP(int value1, int value2, int maxcol) {
        if (value2 <= value1) { // 血条最长限制
            return maxcol;
        }
        if (value1 == 0) { // 除数为0的时候
            return 0;
        }
        int result = (value2 / value1);
        if (result > maxcol) {
            return 0;
        }
        if (value1 > 999999) {
            value1 /= 1000;
            value2 /= 1000;
        }
        return value1 * maxcol / value2;
    }

    /**
     * Ticks the life-resume timer and updates the cooldown overlays. Each entry in
     * EntityManager.m_skillCoolDown holds its start time in unit[22] and its cooldown in unit[13];
     * the overlay height goes into the matching shortcut button's leftID.
     */
    private void updateSkillCoolDown() {
        long dis;
        long present = System.currentTimeMillis();

        Vector bt_ctrl_vec;
        MyDataType[] unit; // 技能CD剩余时间
        Button ctrl;
        int remain;
        int cd;
        int dataId;
        int type;
        Button bt;

        // Adds exactly 1000 to the base each time more than a second has passed, so the timer
        // moves in whole seconds.
        if (m_lifeResume_time != 0 && (present - m_lifeResume_time) > 1000) {
            setObjectLifeResume(1000, true);
        }

        // Only shortcut slots bound to skills (upID 131072) or items (upID 32) can match a
        // cooldown entry.
        if (EntityManager.m_skillCoolDown.size() > 0) {
            bt_ctrl_vec = new Vector();
            for (int i = UID_GS_BT21; i <= UID_GS_BT28; ++i) {
                ctrl = (Button) getCtrl(i);
                if (ctrl != null && (ctrl.upID == 131072 || ctrl.upID == 32)) {
                    bt_ctrl_vec.addElement(ctrl);
                }
            }

            for (int i = EntityManager.m_skillCoolDown.size() - 1; i >= 0; --i) {
                unit = (MyDataType[]) EntityManager.m_skillCoolDown.elementAt(i);
                dis = ((MyLong) unit[22]).lData; // 获取预处理时间
                // remain = |cd| - elapsed. Example: cd 3000 started 1200 ms ago gives remain 1800,
                // and a 40-pixel button gets leftID = 40 * 1800 / 3000 = 24. A MyByte in unit[3]
                // marks a skill with its id in unit[1]; otherwise unit[3] holds the item type id.
                if (dis != 0) {
                    cd = unit[13].getData(); // 公/私共CD
                    remain = Math.abs(cd) - (int) (present - dis);
                    if (unit[1] != null) {
                        type = (unit[3] instanceof MyByte) ? 131072 : 32;
                        dataId = ((unit[3] instanceof MyByte) ? unit[1] : unit[3]).getData();
                        for (int j = bt_ctrl_vec.size() - 1; j >= 0; --j) {
                            bt = (Button) bt_ctrl_vec.elementAt(j);
                            if (bt != null && bt.upID == type && bt.downID == dataId) {
                                if (remain >= 0) {
                                    // A cd equal to the negative instant public cooldown keeps the
                                    // overlay at full height until it expires; at expiry leftID -1
                                    // removes the overlay, and setSkillQuality runs only for
                                    // non-instant cooldowns.
                                    if (cd == -BattleBusiness.INSTANT_SKILL_PUBLIC_CD) { // 负数用来区分瞬发
                                        bt.leftID = bt.height;
                                    } else {
                                        bt.leftID = (bt.height * remain / cd);
                                    }
                                } else {
                                    bt.leftID = -1;
                                    if (cd != -BattleBusiness.INSTANT_SKILL_PUBLIC_CD) {
                                        bt.setSkillQuality();
                                    }
                                }
                                // 处理过的不再处理
                                bt_ctrl_vec.removeElement(bt);
                            }
                        }
                    }
                    // Entries still running are kept. Expired entries and entries with no start
                    // time have both fields reset with setType(0) and are removed from the list.
                    if (remain >= 0) {
                        continue;
                    }
                }

                unit[13].setType(0);
                unit[22].setType(0);
                EntityManager.m_skillCoolDown.removeElement(unit);
            }
        }
    }

    /**
     * Checks again whether each skill or item shortcut can be used and swaps in the gray or normal
     * image.
     */
    public void procShortCutGrayImage() {
        for (int i = UID_GS_BT21; i <= UID_GS_BT28; ++i) {
            Button ctrl = (Button) getCtrl(i);
            if (ctrl != null && (ctrl.upID == 131072 || ctrl.upID == 32)) {
                procCtrlGray_skill(ctrl, false);
            }
        }
    }

    /**
     * Sets the target button's image from the current focus: 40006 with no focus or an object of
     * type 1, 40005 when the camp relation is positive and 40002 otherwise; then repaints that
     * button into the cached strip.
     */
    public void seCutFocusObj() {
        Button ctrl = (Button) getCtrl(UID_UID_GS_BT8);
        if (ctrl == null) {
            return;
        }
        ImagePointer ip = ctrl.getButtonImg();
        if (ip == null) {
            ip = new ImagePointer(40006);
            ctrl.setImage(ip);
        }
        MapObject mo = MapObject.getFocusedMapObject();
        if (mo == null || mo.m_ObjType == 1) {
            ip.resetImgID(40006);
        } else {
            if (mo.getCampRelationShip() > 0) {
                ip.resetImgID(40005);
            } else {
                ip.resetImgID(40002);
            }
        }
        flushBufImage_BT(UID_UID_GS_BT8);
    }

    /**
     * Chooses a shortcut's gray or normal image. The gray id is the base id % 10000000 + 90000000,
     * so base 5610000 becomes 95610000, and % 10000000 gives the base back from either form. Items
     * that fail TestType(219) always get the normal image, and a skill with no data or one that
     * fails skillConsumeJudge gets the gray image.
     */
    private void procCtrlGray_skill(Button ctrl, boolean SKILL_COOLDOWN) {
        MyDataType[] skilldb = null;
        if (ctrl.upID == 131072) {
            skilldb = EntityManager.getSkillData(ctrl.downID, EntityManager.m_skillLearnLook);
        } else if (ctrl.upID == 32) {
            ItemEx itemex = EntityManager.getItemByTypeID(ctrl.downID, EntityManager.itemDB, false);
            if (itemex != null) {

                if (!ItemEx.TestType(219, itemex.itemTypeID)) {
                    ImagePointer ic = ctrl.getButtonImg();
                    resetButtonImgID(ctrl.getID(), ic, ic.imgID % 10000000);
                    return;
                }
                skilldb = itemex.m_skillInfo;
            }
        } else {
            return;
        }
        ImagePointer ip = ctrl.getButtonImg();
        if (skilldb == null || !EntityManager.s_pUser.skillConsumeJudge(skilldb, SKILL_COOLDOWN)) {
            resetButtonImgID(ctrl.getID(), ip, ip.imgID % 10000000 + 90000000);
        } else {
            resetButtonImgID(ctrl.getID(), ip, ip.imgID % 10000000);
        }
    }

    /**
     * The buffer is repainted only when the id really changes, so repeated calls with the same id
     * cost nothing.
     */
    private void resetButtonImgID(int ctrlID, ImagePointer ip, int imgID) {
        if (ip.getID() != imgID) {
            ip.resetImgID(imgID);
            flushBufImage_BT(ctrlID);
        }
    }

    /**
     * Syncs item shortcuts of the given type with the bag count, capped at 99. A count of 0 grays
     * the button. While SKILL_COOLDOWN is true a positive count is stored in m_amount but the
     * button is neither checked again nor repainted.
     */
    public void processShortCutItem(int itemType, boolean SKILL_COOLDOWN) {
        int size = EntityManager.getItemAmount(itemType);
        if (size > 99) {
            size = 99;
        }
        Button ctrl;
        boolean is_chg;
        ImagePointer ic;

        for (int i = 7; i >= 0; --i) {
            int cid = i + UID_GS_BT21;
            ctrl = (Button) getCtrl(cid);
            if (ctrl == null || ctrl.upID != 32 || ctrl.downID != itemType) {
                continue;
            }
            is_chg = ctrl.m_amount != size;
            ctrl.m_amount = size;
            if (size == 0) {
                ic = ctrl.getButtonImg();
                resetButtonImgID(cid, ic, ic.imgID % 10000000 + 90000000);
                continue;
            }
            if (!SKILL_COOLDOWN) {
                procCtrlGray_skill(ctrl, false);

                if (is_chg) {
                    flushBufImage_BT(ctrl.getID());
                }
            }
        }
    }

    /**
     * Once more than 400 ms have passed since m_MsgImgTime, every call flips the message button's
     * visibility while unread private messages exist (and hides it otherwise), and draws
     * m_showBuild and EditBoxString. After 800 ms the timestamp resets, so this happens in the
     * second half of each cycle.
     */
    private void drawTempBagAndMail(Graphics g) {
        short y = (short) (MyGameCanvas.ch / 7 + 15);
        final int PER = MyGameCanvas.cw / 24;
        int X = MyGameCanvas.cw - txtFont.stringWidth(Const.button_str[62]) - PER;
        long curtime = System.currentTimeMillis();
        if ((curtime - m_MsgImgTime) > 400) {
            if (BusinessOne.getBusiness().getMonogmyMsgCont() > 0) {
                if (getCtrl(UID_GAME_BN3).isVisible()) {
                    disactiveCtrl(UID_GAME_BN3);
                } else {
                    activeCtrl(UID_GAME_BN3);
                }
            } else {
                disactiveCtrl(UID_GAME_BN3);
            }

            if (!m_showBuild.equals("")) {
                Utils.drawString(g, m_showBuild, X, y, Const.colorValArray[3]);
                y += Const.m_fontHeight;

            }
            if (!EditBoxString.equals("")) {
                Utils.drawString(g, EditBoxString, X, y, Const.colorValArray[4]);
            }
            if (curtime - m_MsgImgTime > 800) {
                m_MsgImgTime = curtime;
            }
        }
    }

    public void reOnInit() {
        OtherPlayer.DrawTitleKey = 0; // 记录横幅编号
    }

    /**
     * Draw order: map, blindness overlay, cached bottom strip, team, target, war bar, equipment
     * sign, minimap with clock and team-PK tip, status text, per-frame HUD, child controls, flying
     * icons, message lines, message icon, cycling skill, countdown. When MapEx.m_drawObjSign is
     * set only the map is painted.
     */
    public void draw(Graphics g) {
        try {
            MapEx.getInstance().draw(g);
            if (MapEx.m_drawObjSign) {
                return;
            }
            drawWndTransImg(g);

            // The strip buffer is 200 pixels high, so it is placed with its top at ch - 200.
            g.drawImage(shortcutBufImg, 0, MyGameCanvas.ch - 200, 0);

            drawTeamMembers(g);

            drawFouceObjIcon(g);
            drawWarPercentage(g);
            drawEquipDurableSign(g);
            {
                int py = Utils.drawMiniMap(g, EntityManager.m_npcVecInScreen);//小地图
                resetTime(System.currentTimeMillis());
                // The clock is right-aligned under the minimap at the y that drawMiniMap returns,
                // and the team-PK tip goes one font line below it.
                int x = MyGameCanvas.cw - Const.fontSmall.stringWidth(TimeStr);
                Utils.drawStringWithBorder(g, TimeStr, x, py, 0xFF00, 0);
                m_BusinessTwo.drawTeamPKMainTip(g, MyGameCanvas.cw, py + Const.m_fontHeight); // 组队PK的宣言与计时, 时间之下
            }
            drawTempBagAndMail(g);
            drawShortCut(g);

            super.draw(g);

            for (int i = 0; i < itemS.size(); i++) {
                ((Button) (itemS.elementAt(i))).draw(g);
            }

            drawBetweenBK_AND_CTRLS(g);//分隔CTRL和背景

            ScreenBase ctrl = getCtrl(UID_GAME_BN3);
            if (ctrl != null && ctrl.isVisible()) {
                Utils.drawIcon(EntityManager.IconImg, 0, ctrl.px, ctrl.py, g);
            }
            BattleBusiness.drawCycleUseSkill(g);
            drawCountDownTime(g);

            // The control whose id is in upID gets a red frame; then setFocusedId receives
            // UID_STRINGLIST12 when the death list is visible and -1 otherwise.
            if (upID != -1 && upID != UID_STRINGLIST12) {
                ctrl = getCtrl(upID);
                Utils.drawRectTwoLine(g, ctrl.px, ctrl.py, ctrl.width, ctrl.height, 0xff0000);
                int flag = -1;
                ctrl = getCtrl(UID_STRINGLIST12);
                if (ctrl.isVisible()) {
                    flag = UID_STRINGLIST12;
                }

                setFocusedId(flag);
            }

        } catch (Exception e) {
        }
    }

    /**
     * While BattleBusiness.m_blindnessRange is not -1, blacks out the screen except a 2w×2h window
     * around the user, built from the 60×60 image and three copies of it drawn with transforms 2,
     * 1 and 3. The window starts w left of the user and 1.5h above the user's height-corrected
     * screen y, and is kept on screen; with cw 320, w 60 and the user at x 300, px 240 is moved to
     * 200.
     */
    private void drawWndTransImg(Graphics g) {
        try {
            if (BattleBusiness.m_blindnessRange == -1) {
                return;
            }
            if (m_wndTransImg == null) {
                return;
            }

            final int w = m_wndTransImg.getWidth();
            final int h = m_wndTransImg.getHeight();
            if (EntityManager.s_pUser == null) {
                return;
            }
            User s_pUser = EntityManager.s_pUser;
            int px = MapEx.getInstance().worldtoscreenPosX(s_pUser.m_Left);
            int py = MapEx.getInstance().worldtoscreenPosY(s_pUser.m_Top) - MapEx.getInstance().getHeight(s_pUser.m_ucmapX, s_pUser.m_ucmapY);
            px -= w;
            if (px < 0) {
                px = 0;
            } else if (px + w * 2 > MyGameCanvas.cw) {
                px = MyGameCanvas.cw - 2 * w;
            }

            py -= h * 3 / 2;
            if (py < 0) {
                py = 0;
            } else if (py + h * 2 > MyGameCanvas.ch) {
                py = MyGameCanvas.ch - 2 * h;
            }

            // Four black rectangles cover the areas above, below, left of and right of the window.
            g.setColor(0);
            g.fillRect(0, 0, MyGameCanvas.cw, py);
            g.fillRect(0, py + h * 2, MyGameCanvas.cw, MyGameCanvas.ch - (py + h * 2));
            g.fillRect(0, py, px, h * 2);
            g.fillRect(px + w * 2, py, MyGameCanvas.cw - (px + w * 2), h * 2);

            g.drawImage(m_wndTransImg, px, py, 0);

            ISpriteEx.drawRegion(g, m_wndTransImg, 0, 0, w, h, 2, px + w, py, 0);
            ISpriteEx.drawRegion(g, m_wndTransImg, 0, 0, w, h, 1, px, py + h, 0);
            ISpriteEx.drawRegion(g, m_wndTransImg, 0, 0, w, h, 3, px + w, py + h, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds TimeStr only at second 0 of a minute or when it is null, after shifting the time by
     * 8 hours (28800000 ms). Hours are not padded and minutes under 10 get a leading 0: 34500
     * seconds of day gives "9:35", 32700 gives "9:05".
     */
    private static void resetTime(long millis) {
        if ((millis / 1000 % 60) == 0 || TimeStr == null) {
            long secs = (millis + 28800000L) / 1000 % 86400; // 北京时间
            StringBuffer buffer = Utils.AppendStr(null, secs / 3600);
            Utils.AppendStr(buffer, ":");
            secs %= 3600;
            if (secs < 600) {
                Utils.AppendStr(buffer, 0L);
            }
            Utils.AppendStr(buffer, secs / 60);
            TimeStr = buffer.toString();
        }
    }

    /**
     * True when the navigation-progress grid exists and is visible.
     */
    public boolean isHaveFindRoadTip() {
        ScreenBase ctrl = getCtrl(UID_GS_GD13);
        return ctrl != null && ctrl.isVisible();
    }

    /**
     * false, or no remaining path, hides the navigation grid and frees the server control list
     * when its current entry is that grid. Otherwise the grid shows a progress value in tenths of
     * a percent built from whole percents: max 40 with 10 steps left gives 30 * 100 / 40 * 10 =
     * 750.
     */
    public void FindRoadTip(boolean flag) {
        if (!flag || EntityManager.s_pUser.vecFindRoad == null || EntityManager.s_pUser.vecFindRoad.size() <= 0) {
            disactiveCtrl(UID_GS_GD13);
            if (CtrlManager.m_serverCtrlIndex >= 0) {
                if (((MyDataType[]) CtrlManager.m_serverCtrlVec.elementAt(CtrlManager.m_serverCtrlIndex))[0].getData() == UID_GS_GD13) {
                    CtrlManager.freeServerCtrlVec();
                }
            }
            return;
        }
        Grid ctrl = (Grid) getCtrl(UID_GS_GD13);
        if (ctrl == null) {
            return;
        }
        int all = EntityManager.s_pUser.vecFindRoad.size();
        int max = EntityManager.s_pUser.m_maxSize;
        // With max 0 or more steps left than max, the grid is left exactly as it was.
        if (((max - all) < 0) || (max == 0)) {
            return;
        }
        activeCtrl(UID_GS_GD13);
        ctrl.setGridObj(new Button("导航中", Const.colorValArray[2 + 4], 0), 0);
        Button progress = new Button("", ctrl.getGridArryWidth(0), 12, 0, 0);
        progress.m_SaveVal = (max - all) * 100 / max * 10;
        ctrl.setGridObj(progress, 1);
        ctrl.setGridObj(new Button("点击取消", Const.colorValArray[2 + 4], 0), 2);
    }
    private static final int TEAM_MEMBERS_MAX_COUNT = 5; //最多显示5个队员

    /**
     * Lists up to five other team members in rows 33 pixels high starting at y 50, skipping the
     * user's own entry. It runs only while the user is in a team that has more than one member.
     * Entry fields: [2] level, [3] max life, [4] life, [5] scan, [6] mana, [7] max mana.
     */
    private void drawTeamMembers(Graphics g) {
        if (EntityManager.s_pUser == null || (Business.isInATeam() <= 0) || (EntityManager.s_teamMembers.size() <= 1)) {
            return;
        }

        final int PY0 = 50;
        final int PX0 = 0;
        final int HGT = 17 + 16;
        final int W = 0;
        int py = PY0;
        int px = PX0;
        int index = 0; //实际显示的队员
        int myID = EntityManager.s_pUser.getID();

        for (int i = 0, size = EntityManager.s_teamMembers.size(); i < size && index < TEAM_MEMBERS_MAX_COUNT; i++) {
            // The row uses the count of members already drawn, not i, so skipping the user leaves
            // no gap; W is 0, so every row starts at the same x.
            int ly = py + index * HGT;
            int lx = px + index * W;
            MyDataType[] unit = (MyDataType[]) EntityManager.s_teamMembers.elementAt(i);
            if (unit[0].getData() == myID) {
                continue;
            }
            index++;

            short level = ((MyShort) unit[2]).sData;
            int cHP = Utils.shortConvertInt(unit[4].getData());
            int mHP = Utils.shortConvertInt(unit[3].getData());
            int cNP = Utils.shortConvertInt(unit[6].getData());
            int mNP = Utils.shortConvertInt(unit[7].getData());
            int scan = Utils.shortConvertInt(unit[5].getData());

            //血量 and 蓝量
            if (cHP > mHP) {
                cHP = mHP;
            }
            if (cNP > mNP) {
                cNP = mNP;
            }
            m_Icon558.draw(g, lx, ly, 0);
            Utils.fillRectExp(g, lx + 22, ly + 9, 26, 3, cHP, mHP, Const.colorValArray[3], 0x3E3E3E, false);
            Utils.fillRectExp(g, lx + 22, ly + 16, 26, 3, cNP, mNP, Const.colorValArray[8], 0x3E3E3E, false);

            digitLevel.setDigitVal(level);
            digitLevel.setPospx(lx + 4 + 2, ly + 20 + 5);
            digitLevel.draw(g);
            // --scan turns the 1-based scan value into an index, which wraps over the eight
            // ScanImg entries; a scan value of 0 draws no icon.
            if (--scan >= 0) {
                ImagePointer scanImg = new ImagePointer(ScanImg[scan % ScanImg.length] * 10000);
                scanImg.draw(g, lx + 2, ly + 5, 0);
            }
        }
    }

    /**
     * Draws the focused object's panel 160 pixels from the right edge, with up to six status icons
     * laid out leftward from cw - 90 below the panel, life and mana bars, level digits and scan
     * icon. The current values are capped at their maximum first.
     */
    private void drawFouceObjIcon(Graphics g) {
        MapObject obj;
        if ((obj = MapObject.getFocusedMapObject()) == null) {
            return;
        }

        final int px0 = MyGameCanvas.cw - 80;

        int level = obj.getLevel();
        int curlife = obj.getCurLifeValue();
        int maxlife = obj.getMaxLifeValue();
        int curmana = obj.getCurManaValue();
        int maxmana = obj.getMaxManaValue();
        int cScan = obj.getScan() - 1;

        if (curlife > maxlife) {
            curlife = maxlife;
        }

        if (curmana > maxmana) {
            curmana = maxmana;
        }

        //画状态图标
        int sCol = obj.m_battleStatusData.size() - 1;
        Object[] timg;
        final int MW = 10;
        if (sCol > 5) {
            sCol = 5;
        }
        for (; sCol >= 0; --sCol) {
            timg = (Object[]) obj.m_battleStatusData.elementAt(sCol);
            ((ImagePointer) timg[1]).draw(g, px0 - sCol * MW - MW, m_Icon553.getImageHeight(), 0);
        }
        int px = px0 - 80;
        m_Icon553.draw(g, px, 0, 0);
        int barX = px + 6;

        // Each bar's start x moves right by the missing share of 50 pixels: 30 of 120 life moves
        // it 37 pixels.
        Utils.fillRectExp(g, barX + 50 * (maxlife - curlife) / maxlife, 9, 50, 3, curlife, maxlife, Const.colorValArray[3], 0x3E3E3E, false);
        Utils.fillRectExp(g, barX + 50 * (maxmana - curmana) / maxmana, 16, 50, 3, curmana, maxmana, Const.colorValArray[8], 0x3E3E3E, false);
        digitLevel.setDigitVal(level);
        digitLevel.setPospx(px + 39, 22);
        digitLevel.draw(g);

        // A scan of 0 or less (index -1 or lower) draws no icon.
        if (cScan <= -1) {
            return;
        }

        ImagePointer scanImg = new ImagePointer(ScanImg[cScan % ScanImg.length] * 10000);
        scanImg.draw(g, px + 59, 5, 0);
    }

    /**
     * The bar frame is placed at x = (cw - 258 + 91) / 2 and y 40. The fill is clipped from the
     * left by |100 - p| * 91 / 100 pixels: p = 60 gives a 36-pixel offset and a clip 93 wide, and
     * the marker is centred vertically 2 pixels left of where the fill starts.
     */
    private static void drawWarPercentage(Graphics g) {
        if (m_warPercentage >= 0) {
            ImagePointer[] ips = new ImagePointer[]{
                new ImagePointer(6003), new ImagePointer(6004), new ImagePointer(6005)
            };
            int w = MyGameCanvas.cw - 258;
            w = (w + 91) >> 1;
            int h = 40;
            ips[1].draw(g, w, h, 0);
            Utils.saveClips(g);
            int offset = (Math.abs(100 - m_warPercentage) * 91) / 100;
            int barX = w + 38;
            int clipX = barX + offset;
            g.setClip(clipX, h, 129 - offset, ips[0].getImageHeight());
            ips[0].draw(g, barX, h, 0);
            Utils.resumeOldClips(g);
            h = (ips[0].getImageHeight() - ips[2].getImageHeight()) / 2 + h; // 居中显示
            ips[2].draw(g, clipX - 2, h, 0);
        }
    }

    /**
     * Starts a countdown shown in the centre of the screen from contDown; upID is stored on the
     * digit as a tag that decides when drawCountDownTime removes it.
     */
    public static void setContDownTime(int contDown, int upID) {
        m_digitCountDown = new Digit(30, 24, 0, 0, 0);
        m_digitCountDown.setDigitVal(contDown);
        m_digitCountDown.upID = upID;
        m_digitCountDown.setPospx((MyGameCanvas.cw - m_digitCountDown.width) >> 1, (MyGameCanvas.ch - m_digitCountDown.height) >> 1);
        m_countDownTime = System.currentTimeMillis();
    }

    /**
     * Counts down by one for each call made more than a second past m_countDownTime. At zero the
     * digit is removed only when its tag is 9, or 7 with a non-zero enemy count; otherwise the 0
     * stays on screen.
     */
    private void drawCountDownTime(Graphics g) {
        if (m_digitCountDown != null) {
            int contDown = m_digitCountDown.getDigitVal();
            if ((System.currentTimeMillis() - m_countDownTime) > 1000) {
                if (contDown > 0) {
                    m_digitCountDown.setDigitVal(m_digitCountDown.getDigitVal() - 1);
                    m_countDownTime += 1000;
                } else if (m_digitCountDown.upID == 9 || (m_digitCountDown.upID == 7 && User.m_TeamPK_EnemyPerson.getCount() != 0)) {
                    m_digitCountDown = null;
                    return;
                }
            }
            m_digitCountDown.draw(g);
        }

    }

    private void drawBetweenBK_AND_CTRLS(Graphics g) {
        if (m_msgText != null && m_msgText.getStringLen() > 0) {
            m_msgText.draw(g);
        }
    }

    /**
     * An event that eventType does not handle, coming from any control except UID_TEXT1, cancels
     * the user's active path unless the pending event is 3.
     */
    public void notifyEvent(int wid, ScreenBase sb) {

        int id = sb.getID();
        if (!eventType(wid)) {
            if (id != UID_TEXT1) {
                if (EntityManager.s_pUser.vecFindRoad != null && EntityManager.s_pUser.m_eventWillToDo != 3) {
                    EntityManager.s_pUser.removeEventAndFindPath(true, -1);
                }
            }
        }
    }

    // 窗口事件处理
    private boolean eventType(int STYLE) {
        // Dispatches dialog and menu events. A return of true counts as handled. Cases that end in
        // break also clear EntityManager.m_invite_data, while cases that return directly leave it
        // set. Event ids outside 3000–3999, other than the menu id 1789450000, count as handled
        // without doing anything.
        CustomScreen formScreen = null;
        if (STYLE == 1789450000) { //左菜单选择事件
            return menuLeftCtrl();
        }
        if (STYLE / 1000 != 3) {
            return true;
        }
        int event = STYLE % 1000;
        switch (event) {
            // Event 6 sends the question packet stored in variable 2 of screen 1, with element 2's
            // type cleared and, when edit 1003 is visible, its text placed in the last element. A
            // 1023/55 packet also records the asker's id with the current time in
            // s_refusedAskerList.
            case 6: {
                formScreen = CtrlManager.QueryCustomScreen(1);
                MyDataType[] clickQuestion = (MyDataType[]) formScreen._getVarAt(2);
                clickQuestion[2].setType(0);
                if (formScreen.getCtrl(1003).isVisible()) {
                    ((MyString) clickQuestion[clickQuestion.length - 1]).setString(formScreen.getCtrl(1003).getString());
                }
                PacketProcess.getInstance().createPacekt(clickQuestion, 0);
                if (clickQuestion[0].getData() == 1023 && clickQuestion[1].getData() == 55) {
                    EntityManager.s_refusedAskerList.put(new Integer(clickQuestion[3].getData()),
                            new Long(System.currentTimeMillis()));
                }
                return true;
            }
            case GAMESCREEN_REVIVE_OTHERPLAYER:
                PacketProcess.getInstance().createPacket(1049, new MyShort((short) 1),
                        new MyByte((byte) 0), new MyInteger(MapObject.getFocusedMapObjID()));
                MyGameCanvas.setConnectNowTime(true, false);
                return true;
            case GAMESCREEN_REVIVE_PLACE:
                PacketProcess.getInstance().createPacket(1049, new MyShort((short) 1),
                        new MyByte((byte) 1), new MyInteger(EntityManager.s_pUser.getID()));
                MyGameCanvas.setConnectNowTime(true, false);
                return true;
            // Entry 0 starts an exit and entry 1 a role switch. Each sets a 10-second deadline in
            // variable 1, mode 1 or 2 in variable 9 and its message text in variable 10 of screen
            // 1, and hides control 1004. The case returns false, so the caller may still cancel
            // the path.
            case GAMESCREEN_MSG_EXIT:
                formScreen = CtrlManager.QueryCustomScreen(1);
                if (formScreen != null) {
                    int sel = ((StringList) formScreen.getCtrl(1006)).getSel();
                    if (sel == 0) {
                        Business.getBusiness().editShow("正在退出游戏。。。_*2", "", 126, 126, false, null, formScreen, null);
                        formScreen.setVarAt(1, new MyLong(System.currentTimeMillis() + 10000));
                        formScreen.setVarAt(9, new MyInteger(1));
                        formScreen.setVarAt(10, new MyString("正在退出游戏。。。_*2"));
                        formScreen.disactiveCtrl(1004);
                    } else if (sel == 1) {
                        Business.getBusiness().editShow("准备切换角色。。。_*2", "", 125, 125, false, null, formScreen, null);
                        formScreen.setVarAt(1, new MyLong(System.currentTimeMillis() + 10000));
                        formScreen.setVarAt(9, new MyInteger(2));
                        formScreen.setVarAt(10, new MyString("准备切换角色。。。_*2"));
                        formScreen.disactiveCtrl(1004);
                    }
                }
                return false;
            case MODE_SURE_CRUSH_TEAM:
                PacketProcess.getInstance().createPacket(1023, new MyShort((short) 9));
                PacketProcess.getInstance().createPacket(1023, new MyShort((short) 11), new MyInteger(EntityManager.s_pUser.getID()));
                CtrlManager.closeCtrl(43);
                return true;
            case MODE_SURE_LEADER_LEAVE_TEAM:
                m_Business.teamLeaderLeaveTeam();
                return true;
            case MODE_SURE_MEMBER_LEAVE_TEAM:
                m_Business.leaveTeam(EntityManager.s_pUser.getID());
                return true;
            case GAMESCREEN_TUTOR_INVITE_ACCEPT:
                PacketProcess.getInstance().createPacket(1132, new MyShort((short) 26), EntityManager.m_invite_data);
                break;
            case GAMESCREEN_TUTOR_INVITE_YJUBAO:
                formScreen = CtrlManager.QueryCustomScreen(1);
                if (formScreen != null) {
                    PacketProcess.getInstance().createPacket(1701, new MyShort((short) 1), EntityManager.m_invite_data,
                            new MyByte((byte) (((StringList) formScreen.getCtrl(1006)).getSel() + 1)));
                }
                break;
            case GAMESCREEN_SYN_INVITE_ACCEPT:
                PacketProcess.getInstance().createPacket(1107, new MyShort((short) 30), ((MyInteger) EntityManager.m_invite_data));
                break;
            case GAMESCREEN_SYN_INVITE_REJECT:
                PacketProcess.getInstance().createPacket(1107, new MyShort((short) 25), ((MyInteger) EntityManager.m_invite_data));
                break;
            case GAMESCREEN_SYN_ALLY_ACCEPT:
                PacketProcess.getInstance().createPacket(1107, new MyShort((short) 40), ((MyString) EntityManager.m_invite_data));
                break;
            case GAMESCREEN_SYN_ALLY_REJECT:
                PacketProcess.getInstance().createPacket(1107, new MyShort((short) 41), ((MyString) EntityManager.m_invite_data));
                break;
            case GAMESCREEN_REHEARSE_ACCEPT:
                PacketProcess.getInstance().createPacket(1157, new MyShort((short) 3),
                        new MyInteger(EntityManager.s_pUser.getID()), EntityManager.m_invite_data);
                break;
            case GAMESCREEN_REHEARSE_OPEN:
                Business.isaskPkOPpen = true;
                return true;
            case GAMESCREEN_TEAM_PK_ACCEPT:
                PacketProcess.getInstance().createPacket(1158, new MyByte((byte) 6), new MyInteger(EntityManager.s_pUser.getID()), EntityManager.m_invite_data);
                break;
            case GAMESCREEN_CHOOSE_EUDEMON_ACCEPT:
                PacketProcess.getInstance().createPacket(1403, new MyShort((short) 18),
                        new MyInteger(BusinessOne.getBusiness().m_SmsData[1].getData()),
                        (MyInteger) EntityManager.m_invite_data,
                        new MyInteger(0), new MyInteger(BusinessOne.getBusiness().m_SmsData[4].getData()),
                        new MyByte((byte) BusinessOne.getBusiness().m_SmsData[5].getData()),
                        new MyInteger(BusinessOne.getBusiness().m_SmsData[6].getData()),
                        new MyByte((byte) BusinessOne.getBusiness().m_SmsData[7].getData()),
                        new MyByte((byte) BusinessOne.getBusiness().m_SmsData[8].getData()));
                BusinessOne.getBusiness().m_SmsData = null;
                break;
            case GAMESCREEN_CHOOSE_EUDEMON_REJECT:
                break;
            case GAMESCREEN_TRY_REGISTER_ACCEPE:
                m_Business.openRegisterWnd(1);
                return true;
            // The last byte is event - 52, which is 0 for the return answer and 1 for the OK
            // answer.
            case GAMESCREEN_Save_FuBen_Return:
            case GAMESCREEN_Save_FuBen_OK:
                PacketProcess.getInstance().createPacket(1170, new MyShort((short) 0), EntityManager.m_invite_data,
                        new MyByte((byte) (event - GAMESCREEN_Save_FuBen_Return)));
                break;
            case GAMESCREEN_SYNWAR_QUERYBATTLE_ACCEPT:
                PacketProcess.getInstance().createPacket(1176, new MyShort((short) 4), EntityManager.m_invite_data);
                break;
            case GAMESCREEN_SYNWAR_QUERYBATTLE_REJECT:
                break;
            default:
                return false;
        }
        EntityManager.m_invite_data = null;
        return true;
    }

    /**
     * Dialog event id for an offset from this screen's id; eventType recovers the offset with %
     * 1000.
     */
    private int getWndEventType(byte offset) {
        return id + offset;
    }

    /**
     * Events 28–35 move focus to their shortcut button: 28 - 27 + 3028 - 1 = 3028, so event n
     * focuses control 3000 + n.
     */
    public void notifyEventScreen(int nEventID, ApiEventListener l) {
        if (27 < nEventID && nEventID < 36) {
            setFocusedId(nEventID - 27 + UID_GS_BT21 - 1);
        }
        BusinessOne.getBusiness().notify_shortCut_event(nEventID);
    }

    /**
     * Opens one of five menus: 1 the main left menu, 2 the right menu, 3–5 menus for another
     * player. Types 1 and 2 clear EntityManager.curOther first.
     */
    public void createMenu(int type) {
        String[] menu = null;
        int[] colorValue = null;
        if (type == 1) {

            EntityManager.curOther = null;

            menu = new String[]{
                Const.button_str[106],
                Const.button_str[63],
                Const.text_str[52],
                Const.text_str[73],
                Const.text_str[92],
                Const.button_str[115],
                Const.button_str[31],
                Const.button_str[58]
            };
            // Entry 5 is highlighted only for characters whose getMake() is 0 and whose level is
            // above 59.
            if (EntityManager.s_pUser.getMake() == 0 && EntityManager.s_pUser.getLevel() > 59) {
                colorValue = new int[]{
                    Const.colorValArray[0],
                    Const.colorValArray[0],
                    Const.colorValArray[0],
                    Const.colorValArray[0],
                    Const.colorValArray[0],
                    Const.colorValArray[5],
                    Const.colorValArray[0],
                    Const.colorValArray[0]
                };
            }
            Engine.createMenu(-2, -2, 1, 0, colorValue, menu, this);

        } else if (type == 2) {

            EntityManager.curOther = null;

            menu = new String[]{
                Const.button_str[50],
                Const.text_str[17],
                Const.button_str[81],
                Const.button_str[119],
                Const.text_str[89]
            };
            Engine.createMenu(-2, -2, 1, 0, menu, this);

        } else if (type == 3) {
            menu = new String[]{
                Const.button_str[2],
                Const.button_str[23],
                Const.button_str[12],
                Const.button_str[22],
                Const.text_str[153],
                Const.button_str[20],
                Const.button_str[72],
                Const.text_str[12],
                "",
                Const.text_str[128],
                Const.other_str[34]
            };
            // Entry 8 depends on m_tutorMode: a level at or above its low four digits gives
            // text_str[56]; otherwise a fifth digit of 0 gives text_str[55]; otherwise the entry
            // stays empty. For 10050, level 50 or more gives [56] and a lower level gives the
            // empty entry.
            if (EntityManager.s_pUser.getLevel() >= (User.m_tutorMode % 10000)) {
                menu[8] = Const.text_str[56];
            } else {
                if (((User.m_tutorMode / 10000) % 10) == 0) {
                    menu[8] = Const.text_str[55];
                }
            }
            Engine.createMenu(-2, -2, 2, 0, menu, this);

        } else if (type == 4) {
            menu = new String[]{
                Const.button_str[2],
                Const.button_str[12],
                Const.button_str[20],
                Const.other_str[34],
            };
            Engine.createMenu(-2, -2, 2, 0, menu, this);

        } else if (type == 5) {
            menu = new String[]{
                Const.button_str[2],
                Const.button_str[12],
                Const.text_str[153],
                Const.button_str[20],
                Const.other_str[34],
            };
            Engine.createMenu(-2, -2, 2, 0, menu, this);
        }
    }

    /**
     * An empty selection string means nothing was chosen and the result is false.
     */
    private boolean menuLeftCtrl() {
        String snd = m_Engine.getMenuSelStr(0);
        if (!snd.equals("")) {
            subMenuCommand(snd);
            return true;
        }
        return false;
    }

    /**
     * Handlers are tried in order, and the first one that recognises the string handles it, so a
     * string shared by two menus always reaches the earlier handler. The type-3 entries
     * text_str[12] and text_str[128], for example, are handled in LeftMenuTwo with curOther.
     */
    private void subMenuCommand(String param) {
        if (!LeftMenuOne(param) && !LeftMenuTwo(param) && !LeftMenuThree(param)
                && !RightMenuOne(param) && !RightMenuTwo(param)) {
            OtherPlayerMenu(param);
        }
    }

    /**
     * Handles entries of the main menu. Entries with a submenu open it with createMenu_2_3;
     * entries that act directly close the menu window.
     */
    private boolean LeftMenuOne(String param) {
        String[] tempStr = null;
        int[] colorValue = null;
        if (param.equals(Const.button_str[106])) {
            BusinessOne.getBusiness().openItCtrlWnd(null, 0, 0, 0);

        } else if (param.equals(Const.button_str[63])) {
            tempStr = new String[]{
                Const.button_str[107],
                Const.text_str[47],
                Const.text_str[48],
                Const.text_str[60],
                Const.text_str[66],
                Const.button_str[17],
                Const.text_str[28],
                Const.text_str[12]
            };
        } else if (param.equals(Const.text_str[52])) {
            Eudemon.getInstance().openPetCtrl(null, 0, 0, 0);

        } else if (param.equals(Const.text_str[73])) {
            // Map type bits 0x80000 or 0x200000 block the team entry with a message; in a team it
            // opens a detail window, otherwise the team window.
            if (((MapEx.getInstance().m_Type & 0x80000) != 0) || ((MapEx.getInstance().m_Type & 0x200000) != 0)) { // 特殊地图
                CtrlManager.MessageBox(Const.other_str[599]);
            } else {
                if (Business.isInATeam() > 0) {
                    m_BusinessTwo.openAchDetailWnd(null, -1, 0, 2);
                } else {
                    m_Business.openTeamWnd(null);
                }
            }

        } else if (param.equals(Const.text_str[92])) {
            // Rank 0 gives a two-entry menu. Any other rank up to 4, negative ranks included, adds
            // text_str[1]; higher ranks leave it out.
            byte synRank = EntityManager.s_pUser.get_SYN_rank();
            if (synRank == 0) {
                tempStr = new String[]{
                    Const.button_str[78],
                    Const.button_str[68],
                };

            } else if (synRank <= 4) {
                tempStr = new String[]{
                    Const.button_str[105],
                    Const.button_str[67],
                    Const.text_str[88],
                    Const.text_str[1],
                    Const.button_str[11],
                    Const.text_str[104],
                    Const.button_str[4],
                    Const.button_str[68],
                    Const.button_str[100],
                };

            } else {
                tempStr = new String[]{
                    Const.button_str[105],
                    Const.button_str[67],
                    Const.text_str[88],
                    Const.button_str[11],
                    Const.text_str[104],
                    Const.button_str[4],
                    Const.button_str[68],
                    Const.button_str[100],
                };
            }
        } else if (param.equals(Const.button_str[115])) {
            tempStr = new String[]{
                Const.text_str[79],
                Const.text_str[53],
                Const.text_str[86],
                "排行榜",
                Const.text_str[197],
                Const.text_str[159],
                Const.text_str[119],
            };
            // This colour array has six entries for the seven entries above, with entry 4
            // highlighted.
            if (EntityManager.s_pUser.getMake() == 0 && EntityManager.s_pUser.getLevel() > 59) {
                colorValue = new int[]{
                    Const.colorValArray[0],
                    Const.colorValArray[0],
                    Const.colorValArray[0],
                    Const.colorValArray[0],
                    Const.colorValArray[5],
                    Const.colorValArray[0]
                };
            }
        } else if (param.equals(Const.button_str[31])) {
            tempStr = new String[]{
                Const.text_str[103],
                Const.text_str[69],
                Const.text_str[67],
                Const.text_str[139],
            };
        } else if (param.equals(Const.button_str[58])) {
            BusinessOne.getBusiness().openChatScreen(BusinessOne.getBusiness().getMonogmyMsgCont() > 0 ? Const.button_str[12] : null);
        } else {
            return false;
        }
        if (tempStr != null) {
            Engine.createMenu_2_3(0, 0, 1, colorValue, tempStr, this);
        } else {
            Engine.closeMenuWnd();
        }
        return true;
    }

    /**
     * Second-level actions; each closes the menu window afterwards except text_str[88], which
     * opens a third-level menu and returns with it still open.
     */
    private boolean LeftMenuTwo(String param) {
        if (param.equals(Const.button_str[107])) {
            m_Business.openPlayerStatus(null, 0, 0, new MyInteger(EntityManager.s_pUser.getID()));
        } else if (param.equals(Const.text_str[47])) {
            m_Business.openPlayerStatus(null, 0, 2, new MyInteger(EntityManager.s_pUser.getID()));
        } else if (param.equals(Const.text_str[48])) {
            BusinessOne.getBusiness().skillListOkCtrl(null, 1, 1);
        } else if (param.equals(Const.text_str[60])) {
            BusinessOne.getBusiness().openSkillLiveListWnd(null, 0);
        } else if (param.equals(Const.text_str[66])) {
            BusinessOne.getBusiness().tabFirst(null, 0);
        } else if (param.equals(Const.button_str[17])) {
            m_BusinessTwo.openTaskMainWnd(null, 1, 0);
        } else if (param.equals(Const.text_str[28])) {
            m_Business.openCalendarWnd(null, 3, 0);
        } else if (param.equals(Const.text_str[107])) {
            m_BusinessTwo.openAchieveMentWnd(null, 0, 1, 0);
        } else if (param.equals(Const.text_str[12])) {
            m_BusinessTwo.openAchieveMentWnd(null, 0, 0, (EntityManager.curOther != null ? EntityManager.curOther.getID() : EntityManager.s_pUser.getID()));
        } else if (param.equals(Const.text_str[128])) {
            PacketProcess.getInstance().createPacket(1132, new MyShort((short) 37), new MyInteger(EntityManager.curOther.getID()));
        } else if (param.equals(Const.button_str[105])) {
            m_BusinessTwo.synSystemInit(null, 0, 0);
        } else if (param.equals(Const.button_str[67])) {
            m_BusinessTwo.openSpeicalShopWnd(null, 0);
        } else if (param.equals(Const.text_str[88])) {
            String[] tempStr = new String[]{Const.button_str[28], Const.button_str[26], Const.button_str[144]};
            Engine.createMenu_2_3(0, 0, 1, null, tempStr, this);
            return true;
        } else if (param.equals(Const.text_str[1])) {
            BusinessOne.getBusiness().openItCtrlWnd(null, 5, 9, 0);
        } else if (param.equals(Const.button_str[11])) {
            m_BusinessTwo.synSystemInit(null, 10, 0);
        } else if (param.equals(Const.text_str[104])) {
            m_BusinessTwo.openAchDetailWnd(null, 0, 0, 1);
        } else if (param.equals(Const.button_str[4]) || param.equals(Const.button_str[78])) {
            m_BusinessTwo.openSynListWnd(null, 12);
        } else if (param.equals(Const.button_str[68])) {
            m_BusinessTwo.openMailReceWnd(null, 2, 0);
        } else if (param.equals(Const.button_str[100])) {
            PacketProcess.getInstance().createPacket(1107, new MyShort((short) 3));
        } else if (param.equals(Const.text_str[79])) {
            m_Business.openFriendWnd(null, 0);
        } else if (param.equals(Const.text_str[53])) {
            m_BusinessTwo.openMasterWnd(null, 0, 0);
        } else if (param.equals(Const.text_str[86])) {
            BusinessOne.itctrl_add_title(CtrlManager.openCtrl(38), 0, 0, 0, 38002);
            PacketProcess.getInstance().createPacket(1132, new MyShort((short) 28));
        } else if (param.equals("排行榜")) {
            BusinessOne.getBusiness().tabFirst(null, 1);
        } else if (param.equals(Const.text_str[197])) {
            CustomScreen pointTips = CtrlManager.openCtrl(123);
            PacketProcess.getInstance().createPacket(1610, new MyByte((byte) 1), new MyInteger(1), new MyInteger(EntityManager.s_pUser.getID()));
            StringList multipleList = (StringList) pointTips.getCtrl(123011);
            multipleList.setSel(1);
            pointTips.disactiveCtrl(123015);
        } else if (param.equals(Const.text_str[159])) {
            CustomScreen pointTips = CtrlManager.openCtrl(38);
            PacketProcess.getInstance().createPacket(1312, new MyShort((short) 11), new MyInteger(EntityManager.s_pUser.getID()));
            pointTips.titleCtrl(Const.text_str[159]);
            BusinessOne.itctrl_add_title(pointTips, 0, 0, 0, 38002);
        } else if (param.equals(Const.text_str[119])) {
            m_Business.openFriendWnd(null, 5);
        } else if (param.equals(Const.text_str[139])) {
            PacketProcess.getInstance().createPacket(2032, new MyShort((short) 0), new MyShort((short) 0), new MyInteger(150002),
                    new MyShort((short) 0), new MyByte((byte) 0), new MyByte((byte) 102), new MyString(""));
        } else if (param.equals(Const.text_str[103])) {
            m_BusinessTwo.openTaskMainWnd(null, 22, 0);
        } else if (param.equals(Const.text_str[69])) {
            m_Business.openCalendarWnd(null, 0, 0);
        } else if (param.equals(Const.text_str[67])) {
            m_Business.openCalendarWnd(null, 2, 0);
        } else {
            return false;
        }

        Engine.closeMenuWnd();
        return true;
    }

    /**
     * Third-level actions, reached from the text_str[88] submenu; each closes the menu window
     * after running.
     */
    private boolean LeftMenuThree(String param) {
        if (param.equals(Const.button_str[28])) {
            m_BusinessTwo.openSynTechWnd(null, 31, 0, 0);
        } else if (param.equals(Const.button_str[26])) {
            m_Business.openSkillLL(null, 2, 37);
        } else if (param.equals(Const.button_str[144])) {
            m_BusinessTwo.openSynTechWnd(null, 34, 0, 0);
        } else if (param.equals(Const.text_str[87])) {
            CmdProcessor.sendActionPacket((short) 228, 0, (short) 0, (short) 0, (short) 0, EntityManager.s_pUser.getID());
        } else if (param.equals(Const.text_str[40])) {
            m_Business.openFriendWnd(null, 3);
        } else {
            return false;
        }

        Engine.closeMenuWnd();
        return true;
    }

    /**
     * Right-menu first level. text_str[89] is matched with endsWith, so any string ending with it
     * takes this branch. A byte parameter 41 of 1 puts button_str[133] first and leaves out
     * text_str[171].
     */
    private boolean RightMenuOne(String param) {
        String[] tempStr;
        if (param.equals(Const.button_str[50])) {
            tempStr = new String[]{Const.button_str[9]};
        } else if (Const.text_str[17].equals(param)) {
            m_Business.openMapFindRoadWnd(0);
            tempStr = null;
        } else if (param.equals(Const.button_str[81])) {
            tempStr = new String[]{Const.button_str[79], Const.text_str[54], Const.text_str[39]};
        } else if (param.equals(Const.button_str[119])) {
            PacketProcess.getInstance().createPacket(1531, new MyByte((byte) 7));
            tempStr = null;
        } else if (param.endsWith(Const.text_str[89])) {
            if (EntityManager.s_pUser.getByteParamAt(41) == 1) {
                tempStr = new String[]{Const.button_str[133],
                    Const.button_str[82],
                    Const.other_str[443],
                    Const.text_str[198],
                    Const.button_str[147],
                    Const.text_str[170]
                };
            } else {
                tempStr = new String[]{Const.button_str[82],
                    Const.other_str[443],
                    Const.text_str[198],
                    Const.button_str[147],
                    Const.text_str[171],
                    Const.text_str[170]
                };
            }
        } else {
            return false;
        }

        if (tempStr != null) {
            Engine.createMenu_2_3(0, 0, 1, null, tempStr, this);
        } else {
            Engine.closeMenuWnd();
        }
        return true;
    }

    /**
     * Right-menu actions. The shop needs level 5; it resets the four shop vectors before
     * requesting the list with packet 1508.
     */
    private boolean RightMenuTwo(String param) {
        if (param.equals(Const.button_str[9])) {
            if (EntityManager.s_pUser.getLevel() >= 5) {
                m_Business.m_vipShopItem = new Vector[]{
                    new Vector(), new Vector(), new Vector(), new Vector()
                };
                PacketProcess.getInstance().createPacket(1508, new MyByte((byte) 1));
                MyGameCanvas.setConnectNowTime(true, false);
                BusinessOne.getBusiness().openItCtrlWnd(null, 2, 1, 0);
            } else {
                CtrlManager.MessageBox("您需要达到5级才能使用商城。");
            }
        } else if (param.equals(Const.button_str[132])) {
            m_BusinessTwo.openAccountRecharg();
        } else if (param.equals(Const.button_str[79])) {
            m_Business.openMapFindRoadWnd(1);
        } else if (param.equals(Const.text_str[54])) {
            m_Business.currMapWndInit(null, 0);
        } else if (param.equals(Const.text_str[39])) {
            m_Business.openWorldMapWnd(null);
        } else if (param.equals(Const.button_str[133])) {
            m_Business.openRegisterWnd(1);
        } else if (param.equals(Const.button_str[82])) {
            BusinessOne.getBusiness().openSystemSetWnd(null);
        } else if (param.equals(Const.other_str[443])) {
            InputForm.displayable(Const.other_str[375], 100, 0, "", this);
        } else if (param.equals(Const.text_str[198])) {
            m_Business.openCalendarWnd(null, 1, 0);
        } else if (param.equals(Const.button_str[147])) {
            PacketProcess.getInstance().createPacket(2032, new MyShort((short) 0), new MyShort((short) 0), new MyInteger(150000),
                    new MyShort((short) 0), new MyByte((byte) 0), new MyByte((byte) 102), new MyString(""));
        } else if (param.equals(Const.text_str[171])) {
            String helppage = "安全锁说明";
            m_Business.openSeeWndScript(null, true, "打开加锁", "", new MyDataType[]{
                new MyInteger(1205),
                new MyShort((short) 7)
            }).titleCtrl(helppage);
        } else if (param.equals(Const.text_str[170])) {
            // The two-option exit dialog answers with event id + 9, which eventType handles in its
            // GAMESCREEN_MSG_EXIT case.
            CtrlManager.EditBox("", "", GAMESCREEN_MSG_EXIT + id, -1, false, this, new String[]{"重新登录", "切换角色"});
        } else {
            return false;
        }
        Engine.closeMenuWnd();
        return true;
    }

    /**
     * Actions on another player. Dialog entries store the player's id in m_invite_data after
     * opening the dialog, and eventType reads it when the answer arrives. Without a current
     * player, text_str[153] and button_str[20] open the user's own list windows instead.
     */
    private boolean OtherPlayerMenu(String param) {
        if (param.equals(Const.button_str[2])) {
            m_Business.openPlayerStatus(null, 10, 0, new MyInteger(EntityManager.curOther.getID()));
        } else if (param.equals(Const.button_str[23])) {
            m_Engine.applyFriend(EntityManager.curOther.getID(), EntityManager.curOther.getName());
        } else if (param.equals(Const.button_str[12])) {
            BusinessOne.getBusiness().chatPrivate(EntityManager.curOther.getName(), "");
        } else if (Const.button_str[22].equals(param)) {
            if (EntityManager.curOther != null) {
                m_Business.askForJoinTeam(new MyInteger(EntityManager.curOther.getID()));
            }
        } else if (param.equals(Const.text_str[153])) {
            if (EntityManager.curOther != null) {
                BusinessOne.playerRelationCommand(EntityManager.curOther.getID(), 2);
            } else {
                BusinessOne.getBusiness().openItCtrlWnd(null, 5, 2, 0);
            }
        } else if (param.equals(Const.button_str[20])) {
            if (EntityManager.curOther != null) {
                PacketProcess.getInstance().createPacket(1056, new MyShort((short) 1), new MyInteger(EntityManager.curOther.getID()));
            } else {
                BusinessOne.getBusiness().openItCtrlWnd(null, 5, 1, 0);
            }
        } else if (param.equals(Const.button_str[72])) {
            if (EntityManager.curOther != null) {
                showApplyDlg("", Const.other_str[272] + EntityManager.curOther.getName(), GAMESCREEN_TUTOR_INVITE_ACCEPT, GAMESCREEN_TUTOR_INVITE_REFUSE);
                EntityManager.m_invite_data = new MyInteger(EntityManager.curOther.getID());
            }
        } else if (param.equals(Const.other_str[34])) {
            if (EntityManager.curOther != null) {
                String[] tempStr = new String[]{
                    Const.other_str[30],
                    Const.other_str[31],
                    Const.other_str[32],
                    Const.other_str[33]
                };
                String mess = Const.other_str[35] + EntityManager.curOther.getName() + Const.other_str[36];
                CtrlManager.EditBox(mess, "", id + GAMESCREEN_TUTOR_INVITE_YJUBAO, id + GAMESCREEN_TUTOR_INVITE_NJUBAO, false, this, tempStr);
                EntityManager.m_invite_data = new MyInteger(EntityManager.curOther.getID());
            }
        } else if (param.equals(Const.text_str[55])) {
            PacketProcess.getInstance().createPacket(1132, new MyShort((short) 4),
                    new MyInteger(EntityManager.curOther.getID()));
        } else if (param.equals(Const.text_str[56])) {
            PacketProcess.getInstance().createPacket(1132, new MyShort((short) 1),
                    new MyInteger(EntityManager.curOther.getID()));
        } else {
            return false;
        }

        Engine.closeMenuWnd();
        return true;

    }

    /**
     * Acts on the focused object. Types 2 and 8 refuse a dead object with camp relation 0; type 64
     * offers a revive dialog for a dead object with positive relation, refuses other dead ones and
     * refuses live objects with positive relation. All other types do nothing. Accepted objects
     * lead to gotoTalkNpc, and with no focus (or type 1) the nearest NPC is selected after
     * tempPosX is reset.
     */
    public void ctrlMainObj() {
        MapObject m_focusMapObj = MapObject.getFocusedMapObject();
        if (m_focusMapObj != null && m_focusMapObj.m_ObjType != 1) {
            switch (m_focusMapObj.m_ObjType) {
                case 2:
                case 8:
                    if (m_focusMapObj.getCampRelationShip() == 0) {
                        if (m_focusMapObj.isDead(false)) {
                            BattleBusiness.battleMessage(Const.other_str[11]);
                            return;
                        }
                    }
                    break;
                case 64:
                    if (m_focusMapObj.isDead(false)) {
                        if (m_focusMapObj.getCampRelationShip() > 0) {
                            CtrlManager.EditBox("您是否要救援【*6" + m_focusMapObj.getName() + "】*0？", "",
                                    getWndEventType(GAMESCREEN_REVIVE_OTHERPLAYER), -1, false, this, null);
                        } else {
                            BattleBusiness.battleMessage(Const.other_str[11]);
                        }
                        return;
                    }

                    if (m_focusMapObj.getCampRelationShip() > 0) {
                        BattleBusiness.battleMessage(Const.other_str[29]);
                        return;
                    }
                    break;
                default:
                    return;
            }

            MapEx.gotoTalkNpc(m_focusMapObj, null);

        } else {
            m_Business.tempPosX = 0;
            m_Business.selectCurrentNpc(0);
        }
    }

    /**
     * Besides the digits, this overwrites entry 0 of EntityManager.m_npcVecInScreen, the list
     * passed to Utils.drawMiniMap, with the user's virtual world point, so that entry follows the
     * user.
     */
    public void setMapPxy(boolean ret) {
        if (EntityManager.s_pUser == null) {
            return;
        }

        if (EntityManager.s_pUser.isMove(false) || ret) {
            digit_X.setDigitVal(EntityManager.s_pUser.m_ucmapX);
            digit_Y.setDigitVal(EntityManager.s_pUser.m_ucmapY);

            Vector tv = EntityManager.m_npcVecInScreen;
            if (tv != null && tv.size() > 0) {
                MyDataType[] npcmMap = (MyDataType[]) tv.elementAt(0);
                Node spr = MapEx.getInstance().index2worldPoint(EntityManager.s_pUser.m_ucmapX,
                        EntityManager.s_pUser.m_ucmapY);
                Node npcPos = m_Business.getVirtual_nodeWorldPoint(spr);
                npcmMap[1] = new MyInteger(npcPos.x); //世界点
                npcmMap[2] = new MyInteger(npcPos.y);
            }
        }
    }

    /**
     * Lays out the bottom bar for this canvas size. The gap is w = (cw - 6 × button width) / 6;
     * with cw 320 and 40-pixel buttons it is 13. Rows start at BT21, BT25 and BT29 at x = w / 2,
     * and each y is moved down by ch - height.
     */
    private void initShortcutButton() {

        BloodSprite.setActionEx(0);
        BloodSprite.setActionCoutiune(1, true);

        m_ImgCrossband = new ImagePointer(4440000);
        m_ImgExp = new ImagePointer(40008);

        digit_level.setPospx(4, 31);
        Digit_Pet_Lv.setPospx(110 + 4, 31);

        int w = (MyGameCanvas.cw - getCtrl(UID_GS_BT21).width * 6) / 6;  // 依据实际大小确定间距
        for (int i = UID_GS_BT21; i <= UID_GS_BT29; ++i) {
            ScreenBase ctrl = getCtrl(i);
            if (i == UID_GS_BT21 || i == UID_GS_BT25 || i == UID_GS_BT29) {
                getCtrl(i).setPospx(w / 2, (ctrl.py + MyGameCanvas.ch - height));
            } else {
                getCtrl(i).setPospx(getCtrl(i - 1).px + ctrl.width + w, (ctrl.py + MyGameCanvas.ch - height));
            }
            // These buttons are deactivated, and flushBufImage_BT paints them into shortcutBufImg
            // instead.
            ctrl.setActive(false);
        }

        getCtrl(UID_UID_GS_BT6).setPospx(getCtrl(UID_GS_BT24).px + getCtrl(UID_GS_BT24).width + w, getCtrl(UID_UID_GS_BT6).py + MyGameCanvas.ch - height);
        getCtrl(UID_UID_GS_BT9).setPospx(getCtrl(UID_UID_GS_BT6).px, getCtrl(UID_UID_GS_BT9).py + MyGameCanvas.ch - height);
        getCtrl(UID_UID_GS_BT8).setPospx(MyGameCanvas.cw - getCtrl(UID_UID_GS_BT8).width - w / 2, getCtrl(UID_GS_BT29).py - 16);
        getCtrl(UID_UID_GS_BT5).setPospx(getCtrl(UID_UID_GS_BT8).px + 10, getCtrl(UID_UID_GS_BT8).py - 60);
        // BT4 and BT7 share the x right after BT6, and BT5 is the only button in 3004–3009 left
        // active.
        for (int i = UID_UID_GS_BT4; i <= UID_UID_GS_BT9; ++i) {
            ScreenBase ctrl = getCtrl(i);
            if (i == UID_UID_GS_BT4 || i == UID_UID_GS_BT7) {
                ctrl.setPospx(getCtrl(UID_UID_GS_BT6).px + ctrl.width + w, ctrl.py + MyGameCanvas.ch - height);
            }

            if (i != UID_UID_GS_BT5) {
                ctrl.setActive(false);
            }
        }

        digit_X.setPospx(16, 111);//坐标
        digit_Y.setPospx(49, 111);
    }

    /**
     * Binds slots 28–35 from the shortcut vector: each button is reset, given its image (none when
     * the id is 5610000) and typed by data / 1000000, where 8 is an item and 9 a learned skill, so
     * 9001234 is a skill. Other types, and skills that have not been learned, stay in the reset
     * state. The whole strip buffer is repainted at the end.
     */
    public void setShortcutImg() {
        Button ctrl;
        ScreenBase sb;
        MyDataType[] unitTemp;
        ImagePointer tempImg;
        Vector bdb = EntityManager.getShortCutVector();
        int type;
        for (int i = 0; i < bdb.size(); ++i) {
            unitTemp = (MyDataType[]) bdb.elementAt(i);
            if (unitTemp[1].getData() < 28 || unitTemp[1].getData() > 35) {
                continue;
            }
            sb = getCtrl(unitTemp[1].getData() + 3000);
            if (sb == null || sb.ucnameflag != 2) {// 仅按钮
                continue;
            }
            ctrl = (Button) sb;
            ctrl.upID = -1;
            ctrl.downID = -1;
            ctrl.leftID = -1;
            ctrl.m_amount = 0;
            ctrl.setMode(128, true);
            tempImg = BusinessOne.getShortCutImg(unitTemp[0].getData(), true);
            if (tempImg.imgID == 5610000) {
                ctrl.setImage(null);
            } else {
                ctrl.setImage(tempImg);
            }
            type = unitTemp[0].getData() / 1000000;

            switch (type) {
                case 8:
                    ctrl.upID = 32;
                    int size = EntityManager.getItemAmount(unitTemp[3].getData());
                    if (size > 99) {
                        size = 99;
                    }
                    if (size > 1) {
                        ctrl.m_amount = size;
                    }
                    break;
                case 9: {
                    MyDataType[] unit = EntityManager.getSkillData(unitTemp[3].getData(), EntityManager.m_skillLearnLook);
                    if (unit == null) {
                        continue;
                    } else {
                        ctrl.upID = 131072;
                    }
                }
                break;
                default:
                    continue;
            }
            ctrl.downID = unitTemp[3].getData();
            procCtrlGray_skill(ctrl, false);
        }
        flushBufImage_BT(0);
    }

    /**
     * ctrlID 0 repaints the whole strip: tiled background, four coloured lines at its top edge,
     * the message tip box, the shortcut row and buttons 3004–3009. Any other id repaints only that
     * control over the existing buffer. The translation is undone at the end so the next call
     * starts from the same offset.
     */
    private void flushBufImage_BT(int ctrlID) {
        bufImg_g.translate(0, -(MyGameCanvas.ch - 200));
        if (ctrlID != 0) {
            getCtrl(ctrlID).draw(bufImg_g);
        } else {
            ImagePointer crossband = new ImagePointer(40014);
            final int w = crossband.getImageWidth();
            final int h = crossband.getImageHeight();
            final int colSize = MyGameCanvas.cw / w + 1;
            final int rowSize = MyGameCanvas.ch / h + 1;
            for (int col = 0; col < colSize; ++col) {
                for (int row = 0; row < rowSize; ++row) {
                    crossband.draw(bufImg_g, col * w, row * h, 0);
                }
            }

            bufImg_g.setColor(0x00559383);
            bufImg_g.drawLine(0, MyGameCanvas.ch - 200, MyGameCanvas.cw, MyGameCanvas.ch - 200);

            bufImg_g.setColor(0x0023564D);
            bufImg_g.drawLine(0, MyGameCanvas.ch - 200 + 1, MyGameCanvas.cw, MyGameCanvas.ch - 200 + 1);

            bufImg_g.setColor(0x00346E5D);
            bufImg_g.drawLine(0, MyGameCanvas.ch - 200 + 2, MyGameCanvas.cw, MyGameCanvas.ch - 200 + 2);

            bufImg_g.setColor(0x0075A79B);
            bufImg_g.drawLine(0, MyGameCanvas.ch - 200 + 3, MyGameCanvas.cw, MyGameCanvas.ch - 200 + 3);

            ScreenBase ctrl = getCtrl(UID_GS_BT29);
            int px = ctrl.px + ctrl.width;
            // Tip height is at most four lines of 75 / lineHeight: a line height of 16 gives 4
            // lines and 20 gives 3. The box sits 123 pixels above the bottom edge.
            final int TH = 75 / AdvancedString.lineHeight > 4 ? 4 : 75 / AdvancedString.lineHeight; // 最多显示四行
            int py = MyGameCanvas.ch - TH * AdvancedString.lineHeight - 123;
            Utils.drawTip(bufImg_g, px, py, getCtrl(UID_UID_GS_BT8).px - getCtrl(UID_GS_BT29).px - getCtrl(UID_GS_BT29).width, TH * AdvancedString.lineHeight, true);
            bufImg_g.setClip(0, 0, MyGameCanvas.cw, MyGameCanvas.ch);
            bufImg_g.setColor(0x0000ff00);
            bufImg_g.drawRect(px, py, getCtrl(UID_UID_GS_BT8).px - getCtrl(UID_GS_BT29).px - getCtrl(UID_GS_BT29).width, TH * AdvancedString.lineHeight);
            for (int i = UID_GS_BT21; i <= UID_GS_BT29; ++i) {
                ctrl = getCtrl(i);
                m_ImgCrossband.draw(bufImg_g, ctrl.px, ctrl.py, 0);
                ctrl.draw(bufImg_g);
            }
            for (int i = UID_UID_GS_BT4; i <= UID_UID_GS_BT9; ++i) {
                ctrl = getCtrl(i);
                ctrl.draw(bufImg_g);
            }
        }
        bufImg_g.translate(0, MyGameCanvas.ch - 200);

    }

    /**
     * Shows a yes/no dialog whose answers arrive as id + param1 and id + param2.
     */
    public void showApplyDlg(String mess, String surname, byte param1, byte param2) {
        StringBuffer name = Utils.AppendStr(null, mess);
        Utils.AppendStr(name, surname);
        CtrlManager.EditBox(name.toString(), "", id + param1, id + param2, false, this, null);
    }

    /**
     * Adds temp as a message line, or with del set removes the oldest line. The line limit is
     * min(75 / lineHeight, m_MagAmount). The text is then resized to its content and placed so its
     * bottom sits 123 pixels above the screen bottom, where flushBufImage_BT draws the tip box.
     */
    public void addShowMsg(String temp, boolean del) {
        if (m_msgText == null) {
            ScreenBase ctrl = getCtrl(UID_GS_BT29);
            int x = ctrl.px + ctrl.width;
            m_msgText = new TextEx(getCtrl(UID_UID_GS_BT8).px - getCtrl(UID_GS_BT29).px - getCtrl(UID_GS_BT29).width, 50, 1000, 0, -1);
            m_msgText.setPospx(x, 0);
        }
        final int MH = 75 / AdvancedString.lineHeight;
        int max = MH > m_MagAmount ? m_MagAmount : MH;
        if (m_msgText.getMaxCount() != max) {
            m_msgText.setMaxCount(max);
        }

        if (del == false) {
            m_msgText.addString(temp);
            m_msgText.setMaxLine(max);
        } else {
            m_msgText.removeStringAt(0);
        }
        max = m_msgText.getTotalHeight();
        m_msgText.setWH(0, max);
        m_msgText.setPospx(0, MyGameCanvas.ch - max - 123);
    }

    /**
     * Builds the NPC script dialog from a packet: byte 4 is the NPC type, byte 5 the action,
     * string 6 the content, and for action 3 short 3 is the input character limit. Nothing happens
     * while openNpc is false.
     */
    public void makeNPCDialog(PacketProcess packet) {
        if (CtrlManager.QueryCustomScreen(6) == null) {
            openNpc = true;
        }
        if (!openNpc) {
            return;
        }

        byte typeNPC;
        int type;

        typeNPC = packet.getByteParamAt(4);
        type = packet.getByteParamAt(5);
        int contentIndex = 6;
        String data = packet.getStringParamAt(contentIndex);

        CustomScreen currentScreen = CtrlManager.openCtrl(6, (byte) 1,
                new CustomScreen(0, 0, 0, -1));

        switch (type) {
            case 1:
                m_Business.addText(0, typeNPC, data, currentScreen);
                break;
            case 2:
                m_Business.addText(3, typeNPC, data, currentScreen);
                break;
            case 3: {
                m_Business.addText(2, typeNPC, data, currentScreen);
                short numberLimit = packet.getShortParamAt(3);
                if (numberLimit > 0) {
                    Edit edit = (Edit) currentScreen.getCtrl(6005);
                    edit.setCharLimit(numberLimit);
                }
            }
            break;
            // Action 100 marks the dialog as closed and closes control 50. If the dialog screen is
            // still visible it stops there; otherwise it opens screen 6 again, fills it and titles
            // it with focusedMapObjName.
            case 100:
                //关闭脚本界面
                MyGameCanvas.setConnectNowTime(false, false);
                openNpc = false;
                m_Business.addText(1, typeNPC, "", currentScreen);
                CtrlManager.closeCtrl(50);
                if (currentScreen.isVisible()) {
                    return;
                }

                currentScreen = CtrlManager.openCtrl(6);
                m_Business.create(currentScreen);
                currentScreen.titleCtrl(focusedMapObjName);
                break;
        }
    }

    /**
     * Shows the death box. When its text control is missing, a non-null menu is stored in
     * m_deadDes for onInit to replay. A non-null helpString also needs a non-null menu, because
     * menu.length sets the list height.
     */
    public void activeDeadthBox(String helpString, String[] menu) {
        TextEx te = (TextEx) getCtrl(UID_DEAD_TEXTEX11);
        if (te == null) {
            if (menu != null) {
                m_deadDes = new String[menu.length + 1];
                m_deadDes[0] = helpString;
                System.arraycopy(menu, 0, m_deadDes, 1, menu.length);
            }
            return;
        }
        if (EntityManager.s_pUser.isDead(false) && ((te.getTotalHeight() > 0) || (menu != null))) {
            activeCtrl(UID_BACK_LIST10, false);
            activeCtrl(UID_DEAD_TEXTEX11, false);
            activeCtrl(UID_STRINGLIST12, true);
        }
        if (helpString == null) {
            return;
        }
        te.clean();
        te.addContent(helpString);
        te.setWH(0, te.getTotalHeight());

        StringList sl = (StringList) getCtrl(UID_STRINGLIST12);
        sl.setSel(0);
        sl.setWH(0, sl.listHeight * menu.length);
        sl.addStringArray(menu);

        ScreenBase back = getCtrl(UID_BACK_LIST10);
        // The background is sized to the text plus the list plus 15 pixels and centred vertically;
        // the text starts 5 pixels below its top and the list directly under the text.
        back.height = te.height + sl.height + 15;
        back.setPospx(0, ((MyGameCanvas.ch - back.height) >> 1));
        te.setPospx(0, back.py + 5);
        sl.setPospx(0, te.py + te.height);
    }

    /**
     * Hides all three death-box controls and empties the text; nothing happens when the text
     * control does not exist.
     */
    public void disactiveDeadBox() {
        TextEx te = (TextEx) getCtrl(UID_DEAD_TEXTEX11);
        if (te == null) {
            return;
        }
        disactiveCtrl(UID_BACK_LIST10);
        disactiveCtrl(UID_DEAD_TEXTEX11);
        te.clean();
        disactiveCtrl(UID_STRINGLIST12);
    }

    /**
     * true adds millis to the base time, which is how updateSkillCoolDown steps it; false sets it
     * to millis directly, and 0 stops the tick.
     */
    public static void setObjectLifeResume(long millis, boolean isResume) {
        if (isResume) {
            m_lifeResume_time += millis;
        } else {
            m_lifeResume_time = millis;
        }
        m_isResume = isResume;
    }

    /**
     * Durability 1 or 2 selects image 40021 or 40022; any other value removes the sign.
     */
    public static void setEquipDurableSign(byte equipDurable) {
        if (equipDurable == 1 || equipDurable == 2) {
            m_imgEquipDurable = new ImagePointer(equipDurable + 40020);
        } else {
            m_imgEquipDurable = null;
        }
    }

    private static void drawEquipDurableSign(Graphics g) {
        if (m_imgEquipDurable != null) {
            m_imgEquipDurable.draw(g, MyGameCanvas.cw - 80 - m_imgEquipDurable.m_imgw, 40, 0);
        }
    }

    private int isShortCutChg(int x, int y) {
        return -1;
    }

    public void initColor() {

    }

    public void updateHair() {
    }
}
