/*
 * Npc is a map object whose data sits in an indexed info record read through the param getters: id
 * at 0, home tile at 1 and 2, wander range at 3, life and mana at 5 to 8, look face at 9, type at
 * 10, name at 11, effect sign at 13, level at 14 and camp at 15. On each frame, update runs the
 * base logic, removes the NPC once its death action ends with the delete mode set, and otherwise
 * runs a pending event or wanders. The draw method places the sprite on screen, or only a map tile
 * for object type 16. Above the sprite it stacks the life bar, the name or crop tip, effects,
 * timed dialog text and a task icon. The task flag s_taskNpcFlag picks both the head icon and the
 * minimap marker, and static helpers spread an event script to nearby NPCs and test whether a type
 * can be focused.
 */
package work.gameobj;

import base.utils.MyByte;
import base.utils.MyDataType;
import base.utils.MyInteger;
import base.utils.Utils;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import work.api.Const;
import work.api.ImagePointer;
import work.mainjt.BattleBusiness;
import work.mainjt.Business;
import work.mainjt.GameScreen;
import work.mainjt.MyGameCanvas;
import work.mainjt.PacketProcess;
import work.ui.TextEx;

/**
 * NPC
 */
public class Npc extends MapObject {
    /**
     * m_ReWard -奖励列表
     * s_taskNpcFlag-任务标记
     * s_taskNpcFlag == 1,有任务可接标记。
     * s_taskNpcFlag == 2, 有日常重复任务可接的标记。
     * s_taskNpcFlag == 3, 进行中的任务标记。
     * s_taskNpcFlag == 4, 可交付的任务标记。
     * s_taskNpcFlag == 5, 可接子任务。
     * s_taskNpcFlag == 6, 可交付子任务。
     * s_taskNpcFlag == 7, 日常重复任务进行中的标记。
     * s_taskNpcFlag == 8, 可传送。
     */
    public MyDataType[] m_ReWard;
    /**
     * Values outside 1 to 8 draw no head icon, and on the minimap they fall to the type-based rule
     * in addToMiniMap.
     */
    public byte s_taskNpcFlag;
    public TextEx m_AIdialog_text;
    /**
     * Start time in milliseconds of the current dialog text; it stays visible while the elapsed
     * time is below the text's downID.
     */
    public long m_AIdialog_time;
    public static int EffectNpcID = -1;
    public String cropMsg = null;
    /**
     * Absolute end time in milliseconds; 0 means the crop tip shows cropMsg with no countdown
     * inserted.
     */
    public long CropEndTime = 0;
    public static final int ImgID_Weeds = 9980000;
    public static final int ImgID_Need_Water = 9960000;
    public static final int ImgID_Insect_Pest = 9970000; //虫灾
    public static final int ImgID_Maturity = 9950000;
    public TextEx CropTip;
    /**
     * Time of the last CropTip rebuild, used for the 60 s refresh in UpdateNpcName.
     */
    public long updateCropTipTime;

    int indexOff = 0;

    /**
     * An id whose hundred-thousands digit is 5 becomes object type 16 with tile offsets; for
     * example 512345 gives 512345 / 100000 = 5 and tile index (12345) / 10 = 1234.
     */
    public Npc(int npcID) {
        super(0, 0, 0, npcID, 0, 0);
        m_ObjType = 8;

        if ((npcID / 100000) == 5) {//特殊NPC(陷进、采集)
            m_ObjType = 16;
            npcID = (npcID % 100000) / 10;
            m_ucOffx = ImagePointer.getTileOffx(npcID);
            m_ucOffy = ImagePointer.getTileOffy(npcID);
        }
        m_moveSpeed = 2;
    }

    /* 获得NPC描述 */
    public void getNpcTipDescribe() {
        // Sends packet 1147 carrying byte 1 and this NPC's id, then updates the canvas connection
        // timing.
        PacketProcess.getInstance().createPacket(1147, new MyByte((byte) 1), new MyInteger(getID()));
        MyGameCanvas.setConnectNowTime(true, false);
    }

    public int getNpcType() {
        return getShortParamAt(10);
    }

    /**
     * 重载draw函数
     */
    public void draw(Graphics g) {
        int tmpX = MapEx.getInstance().worldtoscreenPosX(m_Left);
        // The screen y is raised by the terrain height of the current tile, so everything drawn
        // above the NPC sits on top of that height.
        int tmpY = MapEx.getInstance().worldtoscreenPosY(m_Top) - MapEx.getInstance().getHeight(m_ucmapX, m_ucmapY);

        int objHeight;
        // The label height is at least 45 px; when there is no body, or the first frame is
        // shorter, 45 is used.
        if ((pBody == null) || (((objHeight = pBody.get_FirstAction_FirstFrame_H()) < 45))) {
            objHeight = 45;
        }

        // A type 16 object draws only its tile, with index (look % 100000) / 10 and the last digit
        // as the fourth argument, and skips the life bar, name and flags.
        if (m_ObjType == 16) {  //绘制陷进
            ImagePointer.drawMapTile(g, (getLookFace() % 100000) / 10, tmpX, tmpY, (getLookFace() % 10));
            return;
        }
        drawObject(g, tmpX, tmpY);  //自身
        int startY = tmpY - objHeight;
        drawLife(g, tmpX - 11, startY, 20, 4);
        int nLifeBarHeight = 0;
        // The label shows under the global sign flag, for the focused NPC, or with effect mode 8
        // when NPC names are switched on.
        if (MapEx.m_drawObjSign || getFocusedMapObjID() == getID() || (checkEffectMode(8) && GameScreen.m_showNpcName)) {
            // Look faces with hundred-thousands digit 9 carry crop text. These show their own
            // CropTip instead of the name.
            if (getIntParamAt(9) / 100000 == 9 && cropMsg != null) {
                UpdateNpcName();
                if (CropTip != null) {
                    CropTip.setPospx(tmpX - (CropTip.width >> 1), tmpY - CropTip.getTotalHeight() - 45);
                    CropTip.draw(g);
                }
            } else {
                // When drawName returns an x other than tmpX, the dialog and flag are moved up one
                // font height to clear the name line.
                if (super.drawName(g, tmpX, startY - Const.m_fontHeight, tmpY) != tmpX) {
                    nLifeBarHeight = Const.m_fontHeight;
                }
            }
        }
        if (indexOff > 0)
            indexOff = 0;
        else
            indexOff = 1;

        drawEffect(g, tmpX, tmpY);
        drawBattleEffect(g, tmpX, tmpY, objHeight);
        //绘制自动对话
        int py = tmpY - nLifeBarHeight - objHeight;
        drawAIdialog(g, tmpX, py);

        // Effect bit 0x20000 draws icon 6 and shifts the task flag 12 px left; without that bit
        // the flag is drawn only when a body exists.
        if ((getIntParamAt(13) & 0x20000) != 0) {
            py -= 10;
            Utils.drawIco(6, tmpX, py, g);
            tmpX -= 12;
            drawFlag(g, tmpX, py);
        } else if (pBody != null) {
            py -= 10;
            drawFlag(g, tmpX, py);
        }


    }

    public boolean drawLife(Graphics g, int x, int y, int wid, int high) {
        // Effect bit 0x800000 hides the life bar; otherwise it is drawn only in effect mode 2.
        if ((getEffectSign() & 0x800000) != 0) {
            return false;
        }
        if (checkEffectMode(2)) {
            return super.drawLife(g, x, y, wid, high);
        } else {
            return false;
        }
    }

    //标识
    public void drawFlag(Graphics g, int x, int y) {
        int ico = -1;
        switch (s_taskNpcFlag) {
            case 1: //有任务可接标记。
                ico = 4;
                break;
            case 2://有日常重复任务可接的标记。
                ico = 3;
                break;
            case 3://进行中的任务标记。
            case 5://可接子任务
                ico = 1;
                break;
            case 4://可交付的任务标记。
            case 6://可交付子任务。
                ico = 0;
                break;
            case 7://日常重复任务进行中的标记。
                ico = 2;
                break;
            case 8://传送
                ico = 5;
                break;
        }
        if (ico != -1) {
            Utils.drawIco(ico, x, y, g);
        }
    }

    public void drawEffect(Graphics g, int x, int y) {
        super.drawEffect(g, x, y);
        // A type 0 NPC removes itself from the entity list as soon as its effect list is empty,
        // checked after the base class has drawn the effects.
        if (getNpcType() == 0 && effectMgr.m_vecEffect.size() == 0) {
            EntityManager.delNpc(getID(), null);
        }

    }

    public void drawAIdialog(Graphics g, int screen_x, int screen_y) {
        if (m_AIdialog_text != null) {
            // For example, with downID 3000 the text shows for 3 s after m_AIdialog_time and is
            // then dropped.
            if (System.currentTimeMillis() - m_AIdialog_time < m_AIdialog_text.downID) {
                // The text is centred over the NPC and clamped to the screen; with width 100 at
                // screen_x 30, px = -20 becomes 1.
                int px = screen_x - (m_AIdialog_text.width >> 1);
                if (px <= 0) {
                    px = 1;
                } else if (px + m_AIdialog_text.width > MyGameCanvas.cw) {
                    px = MyGameCanvas.cw - m_AIdialog_text.width;
                }

                m_AIdialog_text.setPospx(px, screen_y - m_AIdialog_text.height);
                // The backdrop uses the text's py just set by setPospx, so setPospx must run
                // first.
                Utils.drawSEMITransBK(g, px, m_AIdialog_text.py, m_AIdialog_text.width, m_AIdialog_text.height, MyGameCanvas.cw, 0);
                m_AIdialog_text.draw(g);
            } else {
                m_AIdialog_text = null;
            }
        }
    }

    public void updateLook() {
        // The action key is look * 1000 + 11, so look 1234 asks the body for key 1234011; a
        // returned string must be numeric, or parseInt throws.
        int type = getIntParamAt(9) * 1000 + 11;
        if (pBody != null) {
            String str = pBody.getActionIndex(type);
            if (str != null) {
                setSpriteAction(Integer.parseInt(str));
            }
        }
    }

    public void updatePosition() {
        getIntParamAt(9);
        // Puts the NPC back on its home tile from params 1 and 2 and resets its action.
        setMapPosition(getShortParamAt(1), getShortParamAt(2));

        setAction(0, -1);
    }

    public int getID() {
        return getIntParamAt(0);
    }

    public String getName() {
        return getStringParamAt(11);
    }

    public int getLevel() {
        return getShortParamAt(14);
    }

    public int getLookFace() {
        return getIntParamAt(9);
    }

    public int getCurLifeValue() {
        return getIntParamAt(5);
    }

    /**
     * The setters write straight into the info record, so an entry must already exist at that
     * index.
     */
    public void setCurLifeValue(int life) {
        ((MyDataType) m_InfoData.elementAt(5)).setType(life);
    }

    public int getMaxLifeValue() {
        return getIntParamAt(6);
    }

    public void setMaxLifeValue(int value) {
        ((MyDataType) m_InfoData.elementAt(6)).setType(value);
    }

    public int getCurManaValue() {
        return getIntParamAt(7);
    }

    public void setCurManaValue(int value) {
        ((MyDataType) m_InfoData.elementAt(7)).setType(value);
    }

    public int getMaxManaValue() {
        return getIntParamAt(8);
    }

    public void setMaxManaValue(int value) {
        ((MyDataType) m_InfoData.elementAt(8)).setType(value);
    }

    public int getEffectSign() {
        return getIntParamAt(13);
    }

    public int getCampID() {
        return getIntParamAt(15);
    }

    protected void setEffectSign(int value) {
        ((MyDataType) m_InfoData.elementAt(13)).setType(value);
    }

    public void reSetCampRelationShip() {
        // The special enemy camp forces relationship 1 and refreshes the name colour instead of
        // using the base calculation.
        if (getCampID() != User.m_enenyCampSpecial) {
            super.reSetCampRelationShip();
        } else {
            setCampRelationShip((byte) 1);
            reSetNameColor();
        }
    }

    public void reSetNameColor() { //重新设置名字颜色
        // Team PK opponents always take colour index 2; relationships other than 0 and 1 leave the
        // colour as it was.
        if (User.m_TeamPK_EnemyPerson.get(getID()) != null) {  //挑战对手
            setNameColor(Const.colorValArray[2]);
        } else {
            switch (getCampRelationShip()) {
                case 0:
                    setNameColor(Const.colorValArray[2]);
                    break;
                case 1:  //敌方
                    setNameColor(Const.colorValArray[0]);
                    break;
            }
        }
    }

    protected void processObjDeadEvent() {
        super.processObjDeadEvent();
        // When this NPC was the focused object and has relationship 0, its death asks the business
        // layer to select a new current NPC with argument 3.
        if (m_focusMapObject != null && m_focusMapObject.getID() == getID()) {
            if (getCampRelationShip() == 0) {
                Business.getBusiness().selectCurrentNpc(3);
            }
        }
    }

    public void update() {
        super.update();
        // After a removal, update returns early so the removed NPC never moves again.
        if (deleteNpc()) {
            return;
        }
        int moveFlag = -1;
        // While standing on a tile that is blocked for its flight block, the NPC neither runs
        // events nor moves.
        if (!MapEx.getInstance().isBlock(m_FlightBlock, m_ucmapX, m_ucmapY)) {
            if (m_eventWillToDo != 0) {
                doEvent();
            } else if (!checkEffectMode(2)) {
                // With a road pending, or whenever RandGet(30) is nonzero, the NPC keeps
                // auto-moving; only types 200 and 201 pick a new wander target, and only then.
                if ((vecFindRoad != null && vecFindRoad.size() != 0) || Utils.RandGet(30) != 0) {
                    AutoMove(moveFlag);
                } else if (getNpcType() == 200 || getNpcType() == 201) {
                    // 在出生点附近的活动范围内随机选取一个可走的目标点
                    int validDis = getIntParamAt(3);
                    if (validDis != 0) {
                        // The home tile is the default target, so if no candidate passes, the NPC
                        // heads home.
                        int tarX = (byte) getShortParamAt(1);
                        int tarY = (byte) getShortParamAt(2);
                        // Candidates are offset from the current tile by RandGet(2d) - d on each
                        // axis. Ten candidates are tried, and one is taken only if it lies within
                        // d of home on both axes and is not blocked.
                        int step_x = m_ucmapX + Utils.RandGet(validDis * 2) - validDis;
                        int step_y = m_ucmapY + Utils.RandGet(validDis * 2) - validDis;
                        for (int i = 0; ; i++) {
                            if (Math.abs(tarY - step_y) <= validDis) {
                                if (Math.abs(tarX - step_x) <= validDis) {
                                    if (!MapEx.getInstance().isBlock(m_FlightBlock, step_x, step_y)) {
                                        tarX = step_x;
                                        tarY = step_y;
                                        break;
                                    }
                                }
                            }
                            step_x = m_ucmapX + Utils.RandGet(validDis * 2) - validDis;
                            step_y = m_ucmapY + Utils.RandGet(validDis * 2) - validDis;
                            if (i + 1 >= 10) {
                                break;
                            }
                        }
                        setTarget((byte) tarX, (byte) tarY, (byte) moveFlag, null, false);
                    }
                }
            }
        }
    }

    /* 将自己加入到小地图 */
    public void addToMiniMap() {
        // Trap or gather tiles, and NPCs hidden by getDrawObjectKey, never reach the minimap.
        if (m_ObjType == 16) {
            return; //不加入小地图
        }
        if (!getDrawObjectKey()) {
            return;
        }

        // Flags 2, 3, 4 and 7 keep their own marker; any other flag on a type 200 or 201 NPC
        // becomes marker -6, and all remaining cases keep the flag value.
        byte type = s_taskNpcFlag;
        switch (s_taskNpcFlag) {
            case 2: // 有日常重复任务可接的标记。
            case 3: // 进行中的任务标记。
            case 4: // 可交付的任务标记。
            case 7:// 日常重复任务进行中的标记。

                break;
            default:
                int mType = getNpcType();
                if (mType == 200 || mType == 201) {
                    type = -6;
                }
        }

        updateMiniMapData(getID(), type, m_ucmapX, m_ucmapY);
    }
    //--------------------------------------以下是脚本控制其他NPC-----------------------------------------

    /**
     * 激活以当前激活物位置为中心的某一范围内的所有激活物。
     *
     * @param obj      起源激活物
     * @param distance 范围
     * @return 0
     */
    public static int Activation(Npc obj, int distance) {
        // Every NPC within Manhattan distance of obj, obj itself included, that has no event
        // object yet gets obj's event object; with obj at (10,10) and distance 2, an NPC at
        // (11,11) qualifies.
        Vector s = EntityManager.s_NpcDB;
        for (int idx = s.size() - 1; idx >= 0; idx--) {
            Npc npc = (Npc) s.elementAt(idx);

            if (Math.abs(npc.m_ucmapX - obj.m_ucmapX) + Math.abs(npc.m_ucmapY - obj.m_ucmapY) <= distance) {
                if (npc.m_eventObject == null) {
                    npc.m_eventObject = obj.m_eventObject; //执行激活脚本
                }
            }
        }

        return 0;
    }

    /*判断NPC列表中是否存在此NPC*/
    public boolean isContains() {
        return EntityManager.s_NpcDB.contains(this);
    }
    /**
     * 设置删除标示
     */
    public void setDeleteSign(boolean b) {
        // A delete request is ignored while the NPC is alive with no dead time; clearing the mark
        // always goes through. Mode 1 is the mark that deleteNpc checks.
        if (b && (m_deadTime == 0) && !isDead(false)) {
            return;
        }
        setEffectMode(1, b);
    }


    /**
     * 获得绘制与否key 有效果标志128且阵营关系为0时不可见
     */
    public boolean getDrawObjectKey() {
        if (checkEffectMode(128) && getCampRelationShip() == 0) {
            return false;
        } else {
            return true;
        }
    }

    //删除消失的NPC
    private boolean deleteNpc() {
        // Removal waits until action 4 has finished. The reward message is shown once and cleared
        // even if the delete mark is not yet set.
        if (m_ucActionFlag == 4) {
            if (getActionContinue() == false) {
                if (m_ReWard != null) { //奖励
                    BattleBusiness.ReWardMessage(m_ReWard);
                    m_ReWard = null;
                }
                if (checkEffectMode(1)) {
                    EntityManager.delNpc(getID(), this);
                    MapEx.getInstance().updateMapObj(this, true);
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isCanFocuse(int npcType) {
        // Types 300, 0 and 203 can never be focused.
        return npcType != 300 && npcType != 0 && npcType != 203;
    }

    public void UpdateNpcName() {
        long nowTime = System.currentTimeMillis();
        // Each NPC keeps its own CropTip. It is rebuilt only when null or over 60 s old.
        if (CropTip == null || (nowTime - updateCropTipTime) > 60000) {//1分钟更新一次农作物成熟时间
            updateCropTipTime = nowTime;
            // The countdown goes right after the second full-width colon: "A：B：C" becomes "A：B：" +
            // time + "C". With fewer than two such colons, indexOf yields -1 and the time is put
            // in front.
            String nameStr = this.cropMsg;
            if (CropEndTime != 0) {//显示成熟时间
                int MsgIdx = this.cropMsg.indexOf("：");
                MsgIdx = this.cropMsg.indexOf("：", MsgIdx + 1);
                String Msg1 = this.cropMsg.substring(0, MsgIdx + 1);
                // Remaining seconds are formatted and cut to five characters, so getTimeString
                // must return at least five.
                String timeStr = Utils.getTimeString((this.CropEndTime - nowTime) / 1000).substring(0, 5);
                String Msg2 = this.cropMsg.substring(MsgIdx + 1, this.cropMsg.length());
                nameStr = Msg1 + timeStr + Msg2;
            }
            CropTip = new TextEx(150, 80, 1000, 128, 0);
            CropTip.addContent(nameStr);
            // The height is fitted to the wrapped content plus 4 px, which draw uses to lift the
            // tip above the NPC.
            CropTip.setWH(0, CropTip.getTotalHeight() + 4);
        }
    }
}
