/*
 * Pet is a map object tied to an owner player, with id 0, look face 1, owner id 2, name 3, level
 * 4, fight flag 5, type 8, life and mana 14 to 17 and flag 18 in its info record. When Owner is
 * set, it supplies the pet's camp relationship and visibility. The follow methods ask OtherPlayer
 * for a free spot beside the owner, which depends on the owner's direction and whether they ride,
 * then either walk or jump there. The update method runs pending events and, after the death
 * action, takes the pet off the map; isContains treats the pet as gone once its owner can't be
 * found.
 */
package work.gameobj;

import base.utils.MyDataType;

import javax.microedition.lcdui.Graphics;

import work.api.Const;
import work.api.ImagePointer;
import work.mainjt.GameScreen;

public class Pet extends MapObject {
    /**
     * The star level is the effects score divided by this value; a score of 35000 gives star 3.
     */
    public static short STAR_COEFFICIENT = 10000;
    public OtherPlayer Owner = null;

    public Pet(int m_ID, int iUserArrayX, int iUserArrayY, int look) {
        // Position and look come from the base params; m_ID is set directly, and the name colour
        // starts at index 0.
        super(0, 0, 0, iUserArrayY, 0, iUserArrayX);
        this.m_ID = m_ID;
        m_ObjType = 2;
        nameColor = Const.colorValArray[0];
    }

    /* 重载draw函数 */
    public void draw(Graphics g) {
        int tmpX = MapEx.getInstance().worldtoscreenPosX(m_Left);
        int tmpY = MapEx.getInstance().worldtoscreenPosY(m_Top) - MapEx.getInstance().getHeight(m_ucmapX, m_ucmapY);

        // Unlike Npc, there is no height fallback here, so pBody must already be set.
        int objHeight = pBody.get_FirstAction_FirstFrame_H();
        int startY = tmpY - objHeight;
        int startY2 = tmpY - objHeight - Const.m_fontHeight;

        drawObject(g, tmpX, tmpY); // 自身
        drawLife(g, tmpX - 11, startY, 20, 4);

        // When bit 1 of m_ShowType is set, only the user's own pets show their names.
        if (((GameScreen.m_ShowType & 1) == 0) || (getOwnerID() == EntityManager.s_pUser.getID())) {
            super.drawName(g, tmpX, startY2, tmpY);
        }
        drawBattleEffect(g, tmpX, tmpY, objHeight);

    }

    public int getID() {
        return getIntParamAt(0);
    }

    public String getName() {
        return getStringParamAt(3);
    }

    public int getLevel() {
        return getShortParamAt(4);
    }

    public String getStrength() {
        return getStringParamAt(10);
    }

    public int getFlag() {
        return getByteParamAt(18);
    }

    public int getStarLevel() {
        return getPetEffectsScore() / STAR_COEFFICIENT;
    }

    public int getPetEffectsScore() {
        return getIntParamAt(7);
    }

    public int getLookFace() {
        return getIntParamAt(1);
    }

    public int getCurLifeValue() {
        return getIntParamAt(14);
    }

    public void setCurLifeValue(int m_CurLifeValue) {
        ((MyDataType) m_InfoData.elementAt(14)).setType(m_CurLifeValue);
    }

    public int getMaxLifeValue() {
        return getIntParamAt(15);
    }

    public void setMaxLifeValue(int m_MaxLifeValue) {
        ((MyDataType) m_InfoData.elementAt(15)).setType(m_MaxLifeValue);
    }

    public int getCurManaValue() {
        return getIntParamAt(16);
    }

    public void setCurManaValue(int m_CurManaValue) {
        ((MyDataType) m_InfoData.elementAt(16)).setType(m_CurManaValue);
    }

    public int getMaxManaValue() {
        return getIntParamAt(17);
    }

    public void setMaxManaValue(int m_MaxManaValue) {
        ((MyDataType) m_InfoData.elementAt(17)).setType(m_MaxManaValue);
    }

    public int getCurLifeResume() {
        return getShortParamAt(11);
    }

    public int getCurManaResume() {
        return getShortParamAt(12);
    }

    public byte getCampRelationShip() {
        if (Owner != null) {
            return Owner.getCampRelationShip();
        } else {
            return super.getCampRelationShip();
        }
    }

    public void addToMiniMap() {
    }

    public byte getFightFlag() {
        return getByteParamAt(5);
    }

    public int getOwnerID() {
        return getIntParamAt(2);
    }

    public short getEudemonType() {
        return getShortParamAt(8);
    }

    public short getEudemon_EVO_type() {
        return getShortParamAt(6);
    }

    public static ImagePointer getEudPhotoImg(Pet obj, int id) {
        return ItemEx.getItemTypeImageIndex(obj != null ? obj.getIntParamAt(9) : id);
    }

    public static String getEudTypeName(int type) {
        // The name index is type / 10 - 1, so type 35 gives index 2; types below 10 or 100 and
        // above fall outside the nine names and throw.
        String[] name = {"灵长类", "四足兽", "精怪类", "肉食兽",
                "飞虫类", "走禽类", "人型类", "四蹄类", "漂浮幽灵"};
        return name[(type / 10) - 1];
    }

    /* 跟随主人时 设置坐标 */
    public void followObject_setPosTo(OtherPlayer object) {
        // The result comes back through OtherPlayer.followX/followY. The last argument is 3 when the
        // owner rides, else 2. If no spot is found, the pet lands on the owner's own tile.
        if (OtherPlayer.getNewPositionFollowTeamLeader(m_FlightBlock, object.m_ucmapX, object.m_ucmapY, object.direct, 0, object.haveHorse ? 3 : 2)) {
            setMapPosition(OtherPlayer.followX, OtherPlayer.followY);
        } else {
            setMapPosition(object.m_ucmapX, object.m_ucmapY);
        }
    }

    /* 跟随主人时 移动 */
    public void followObject_moveTo(OtherPlayer object) {
        // The owner's tile is the fallback target; a pending event or effect mode 2 stops the pet
        // from following.
        int tarX = object.m_ucmapX;
        int tarY = object.m_ucmapY;
        if (m_eventWillToDo != 0) {
            return;
        }

        if (checkEffectMode(2)) {
            return;
        }

        if (OtherPlayer.getNewPositionFollowTeamLeader(m_FlightBlock, tarX, tarY, object.direct, 0, object.haveHorse ? 3 : 2)) {
            tarX = OtherPlayer.followX;
            tarY = OtherPlayer.followY;
        }

        // The pet walks if it is already in the draw list, or if the target is on screen and it is
        // drawable; otherwise it jumps straight to the target.
        if ((tarX != m_ucmapX) || (tarY != m_ucmapY)) {
            if (MapEx.getInstance().m_DrawObjVec.contains(this)) {
                move(tarX, tarY, false, -1);
            } else if (MapEx.getInstance().checkArea(tarX, tarY, 0, 0) && getDrawObjectKey()) {
                //未出屏幕不传送
                move(tarX, tarY, false, -1);
            } else {
                setMapPosition(tarX, tarY);
            }
        } else { //到达目标点时恢复站立
            // On arrival, a pet still in action 1 goes back to its normal action.
            if (m_ucActionFlag == 1) {
                setNormalAction();
            }
        }
    }

    /* 逻辑代码 */
    public void update() {
        super.update();
        if (deletePet()) {
            return;
        }

        if (m_eventWillToDo != 0) {
            doEvent();
        }
    }

    /*主人不存在时视为不存在*/
    public boolean isContains() {
        // With no matching owner in the entity manager, the pet counts as absent whatever the base
        // list holds.
        if (EntityManager.getOtherPlayer(this.getOwnerID()) == null) {
            return false;
        }
        return super.isContains();
    }

    /**
     * 设置删除标示
     */
    public void setDeleteSign(boolean b) {
        // Same rule as Npc: a delete request for a live pet with no dead time is ignored.
        if (b && (m_deadTime == 0) && !isDead(false)) {
            return;
        }
        setEffectMode(1, b);
    }

    //删除消失的宠物
    private boolean deletePet() {
        // Unlike the Npc version, this only removes the pet from the map draw data and hands out
        // no reward.
        if (m_ucActionFlag != 4) {
            return false;
        }
        if (!getActionContinue()) {
            if (checkEffectMode(1)) {
                /*清除出地图*/
                MapEx.getInstance().updateMapObj(this, true);
                return true;
            }
        }
        return false;
    }

    //判断此实体是否可以绘制
    public boolean getDrawObjectKey() {
        // The user's own pets are always drawable; other pets follow their owner's visibility, or
        // the base rule when there is no owner.
        if (getOwnerID() == EntityManager.s_pUser.getID()) {
            return true;
        }
        if (Owner != null) {
            return Owner.getDrawObjectKey();
        } else {
            return super.getDrawObjectKey();
        }
    }

}
