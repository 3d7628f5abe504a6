/*
 * Handles combat logic for the local user and other map objects. It checks whether a skill may be
 * used (target camp, range, cooldown, cost, seal, weapon and required status), records the chosen
 * skill as a timed cast or an instant use, and builds the attack and break packets. Incoming
 * effect lists are queued by setBattleData_Effect in m_battleEffect under a time key.
 * updateBattleData later takes each list out, starts the attacker's animation through
 * battleAttackObjEffect, and hands every effect to setHurtObjEffect and processHurtValueOrStauts.
 * Static fields carry state between these steps: the cast timer, the m_continueAtk multi-hit
 * table, the m_battleEffectOff action offset, the m_blindnessRange range cap and the
 * m_skillDataRMS table filled by loadRmsSkillData.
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

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Array;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import work.api.Const;
import work.api.ImagePointer;
import work.api.ObjectDatabase;
import work.gameobj.EntityManager;
import work.gameobj.ItemEx;
import work.gameobj.MapEx;
import work.gameobj.MapObject;
import work.gameobj.OtherPlayer;
import work.gameobj.Pet;
import work.gameobj.User;
import work.ui.CtrlManager;

/**
 * Every field and method is static, so the singleton from getInstance holds no state of its own;
 * callers may use the class directly.
 */
public class BattleBusiness {
    /**
     * Status labels indexed by the converted status code in getBattleShowStr; while this is null
     * every lookup yields an empty string, which saveBattleStatus reads as "no label".
     */
    public static String[] m_battleShowStr;
    /**
     * Target-kind codes that getSkillTargetType returns (tens part of skill field 8); the methods
     * below compare against the literals 1 to 5 directly.
     */
    public static final byte SKILL_TARGET_ALL = 4;
    public static final byte SKILL_TARGET_ENEMY = 1;
    public static final byte SKILL_TARGET_FRIENDLY = 3;
    public static final byte SKILL_TARGET_FRIENDLY_NO_MINE = 2;
    public static final byte SKILL_TARGET_NO = 5;
    public static BattleBusiness m_battleBusiness;
    /**
     * An instant skill gets the negated value (-1500) in cooldown field 13; isSkillCoolDown
     * recognises exactly that value and then shows no countdown message.
     */
    public static short INSTANT_SKILL_PUBLIC_CD = 1500;
    /**
     * Divisor for packed result values: value % 100000000 is the amount and value / 100000000 is a
     * hit count or flag, e.g. 300000250 gives count 3 and amount 250, and a quotient of 10 marks
     * death in setTargetBlood.
     */
    private static final int LIFE_VALUE_OFFSET = 100000000;
    /**
     * Action offset found by battleAttackObjEffect; updateBattleData resets it to 0 for each
     * result and passes it as actionOff to setHurtObjEffect, so damage numbers line up with the
     * attacker's animation.
     */
    private static int m_battleEffectOff = 0;
    /**
     * Makes sure the attacker's own effect is started at most once per result in updateBattleData.
     */
    private static boolean m_atkEffectUse = false;
    /**
     * Multi-hit table from battleContinueAtk: even indexes hold action id + 1000, odd indexes that
     * action's length; readers wrap their index back to the start, and null means the current
     * result is not a multi-hit.
     */
    private static int[] m_continueAtk;
    /**
     * Effect lists (Vector of MyDataType[]) keyed by the time value packed into a result;
     * updateBattleData deletes a key once it has used it.
     */
    private static ObjectDatabase m_battleEffect = new ObjectDatabase();
    /**
     * Stored skill data keyed by skill type id / 1000, each value an int[3] read by
     * updateBattleData as {primary type id, repulsion, blink}.
     */
    private static ObjectDatabase m_skillDataRMS = new ObjectDatabase();
    /**
     * Set to true whenever loadRmsSkillData builds a 1311 request.
     */
    public static boolean m_isSend = false;
    /**
     * Consumption modifiers, 4 rows by 4 columns: row 0 applies to every cost and rows 1 to 3 to
     * the consumed attribute; the columns are flat add, flat subtract, per-mille increase and
     * per-mille reduction (see skillConsumptionChange).
     */
    public static short[][] m_skillConsumption = (short[][]) Array
            .newInstance(Short.TYPE, new int[]{4, 4});
    /**
     * Start time in ms of the running cast; 0 means no cast bar is drawn.
     */
    public static long m_cycleSkillTime = 0;
    public static int m_maxCycleSkillTime = 0;
    /**
     * Effect created when a timed cast starts; cleared with the other cast fields by
     * freeCastingSkill.
     */
    public static ISpriteEx m_cycleSkillEffect = null;
    /**
     * Raised only around the gotoTalkNpc calls in userAutoUseItem and lowered right after them.
     */
    public static boolean m_isAutoUseItem = false;
    /**
     * Current cap on skill range from blindness; -1 means no cap, otherwise the smallest range
     * among active blindness statuses.
     */
    public static int m_blindnessRange = -1;
    /**
     * Cleared per result in updateBattleData so the miss label appears on the attacker at most
     * once per result.
     */
    public static boolean m_isAddMistakes = false;

    /**
     * Lazy creation without locking; the first caller creates the one instance.
     */
    public static BattleBusiness getInstance() {
        if (m_battleBusiness == null) {
            m_battleBusiness = new BattleBusiness();
        }
        return m_battleBusiness;
    }

    /**
     * The value goes through Utils.byteConvertInt before indexing; a missing table or an index
     * past the end returns an empty string rather than throwing.
     */
    private static String getBattleShowStr(int val) {
        int index = Utils.byteConvertInt(val);
        if (m_battleShowStr == null || index >= m_battleShowStr.length) {
            return "";
        }
        return m_battleShowStr[index];
    }

    /**
     * Drops the object's cast and prepared skill when the entity with this ID is the target of a
     * pending cast (event slot 5) or of the prepared skill; other entities are ignored.
     */
    public static void userBreakAction(MapObject mObject, int entityEventID) {
        if ((mObject.m_eventWillToDo == 5 && mObject.m_eventObject != null
                && mObject.m_eventObject.getID() == entityEventID)
                || (mObject.getPrepareSkillTarget() != null
                && mObject.getPrepareSkillTarget().getID() == entityEventID)) {
            atkObjFreeCycleSkill(mObject);
        }
    }

    /**
     * Clears the prepared-skill data first, then the cast state; with a null object only the
     * static cast timer fields are reset.
     */
    public static void atkObjFreeCycleSkill(MapObject mObject) {
        if (mObject != null) {
            mObject.freePrepareData(0);
        }
        freeCastingSkill(mObject);
    }

    /**
     * Resets per-battle state: queued effects, cast timer, blindness cap, and a fresh zero-filled
     * cost table, so costs go back to the unmodified values.
     */
    public static void clearBattleData() {
        m_battleEffect.clear();
        freeCastingSkill(null);
        m_blindnessRange = -1;
        m_skillConsumption = (short[][]) Array.newInstance(Short.TYPE, 4, 4);
    }

    /**
     * The static cast fields are shared by all objects and are reset on every call; the object's
     * event slot 5 is cleared only when an object is given.
     */
    public static void freeCastingSkill(MapObject mObject) {
        m_cycleSkillTime = 0;
        m_maxCycleSkillTime = 0;
        m_cycleSkillEffect = null;
        if (mObject != null) {
            mObject.freeEventData(5);
        }
    }

    /**
     * Range is the absolute value of field 12, lowered to the blindness cap when one is set.
     * Example: range 8 with cap 3 gives 3, and with cap -1 it gives 8. With no skill the cap
     * itself is returned, so -1 when not blinded.
     */
    public static int getUseSkillRange(MyDataType[] skillInfo) {
        if (skillInfo != null) {
            int skillRange = Math.abs(skillInfo[12].getData());
            return (m_blindnessRange == -1 || m_blindnessRange >= skillRange) ? skillRange : m_blindnessRange;
        }
        return m_blindnessRange;
    }

    /**
     * The tens part of field 8 is the target kind; the units digit gives the shape used by
     * processSkillTargetNo. Example: 53 gives kind 5 with shape 3.
     */
    public static int getSkillTargetType(MyDataType[] skillInfo) {
        return skillInfo[8].getData() / 10;
    }

    public static boolean checkSkillTargetType(MyDataType[] skillInfo, MapObject targetObj, boolean hint) {
        // Except for kind 5 (ground target), a dead target is refused at once with the
        // other_str[11] message.
        int actionObj = getSkillTargetType(skillInfo);
        if (actionObj != 5) {
            if (targetObj != null && targetObj.isDead(false)) {
                if (hint) {
                    battleMessage(Const.other_str[11]);
                }
                return false;
            }
        }
        // Kind 4 needs any target, kind 3 a target with camp relationship above 0, and kind 2 the
        // same but not an object of type 1. Kind 5 and unknown kinds pass, even with no target.
        if (actionObj != 1) {
            if (actionObj != 2) {
                if (actionObj != 3) {
                    if (actionObj != 4 || targetObj != null) {
                        return true;
                    }
                } else if (targetObj != null && targetObj.getCampRelationShip() > 0) {
                    return true;
                }
            } else if (targetObj != null && targetObj.m_ObjType != 1
                    && targetObj.getCampRelationShip() > 0) {
                return true;
            }
        } else if (targetObj != null && targetObj.getCampRelationShip() == 0) {
            if (targetObj.m_ObjType == 8 || (MapEx.getInstance().m_Type & 1) == 0) {
                return true;
            }
            // On such maps a type 64 player must be in User.m_TeamPK_EnemyPerson by its own ID and
            // a type 2 pet by its owner's ID; anything else gets the other_str[16] message.
            switch (targetObj.m_ObjType) {
                case 64:
                    if (User.m_TeamPK_EnemyPerson.get(targetObj.getID()) != null) {
                        return true;
                    }
                    break;
                case 2:
                    if (User.m_TeamPK_EnemyPerson.get(((Pet) targetObj).getOwnerID()) != null) {
                        return true;
                    }
                    break;
            }
            if (hint) {
                battleMessage(Const.other_str[16]);
            }
            return false;
        }
        // Reached when a kind 1 to 4 target is missing or in the wrong camp.
        if (hint) {
            battleMessage(Const.other_str[18]);
        }
        return false;
    }

    /**
     * Handles kind-5 skills that need no target object, working out a ground point from the
     * caster's tile; it returns true for every kind-5 skill, even when it stops with a message.
     */
    public static boolean processSkillTargetNo(MapObject pMapObj, MapObject targetObj, MyDataType[] skillInfo) {
        if (skillInfo == null || getSkillTargetType(skillInfo) != 5) {
            return false;
        }
        int range = getUseSkillRange(skillInfo);
        int x = (short) pMapObj.m_ucmapX;
        int y = (short) pMapObj.m_ucmapY;
        // Units digit 3 or 4 puts the point range tiles ahead in the facing direction (0 is +y, 1
        // is +x, 2 is -y, 3 is -x). Other digits, or range 0, keep the caster's own tile.
        if (range > 0) {
            switch (skillInfo[8].getData() % 10) {
                case 3:
                case 4:
                    switch (pMapObj.direct) {
                        case 0:
                            y += range;
                            break;
                        case 1:
                            x += range;
                            break;
                        case 2:
                            y -= range;
                            break;
                        case 3:
                            x -= range;
                            break;
                    }
                    break;
                // Units digit 5 walks tile by tile and stops on the last free tile before a block.
                // Example: range 4 facing 1 with a block at i = 3 moves x by 2; a block on the
                // first tile gives a message and nothing is sent.
                case 5:
                    int moveX = 0;
                    int moveY = 0;
                    switch (pMapObj.direct) {
                        case 0:
                            moveY = 1;
                            break;
                        case 1:
                            moveX = 1;
                            break;
                        case 2:
                            moveY = -1;
                            break;
                        case 3:
                            moveX = -1;
                            break;
                    }
                    for (int i = 1; i <= range; i++) {
                        if (MapEx.getInstance().isBlock(pMapObj.m_FlightBlock,
                                (i * moveX) + x, (i * moveY) + y)) {
                            if (i != 1) {
                                x += moveX * (i - 1);
                                y += moveY * (i - 1);
                                break;
                            }
                            battleMessage(Const.other_str[80]);
                            return true;
                        } else if (i == range) {
                            x += moveX * i;
                            y += moveY * i;
                            break;
                        }
                    }
                    break;
            }
        }
        // The skill is stored before the packet is sent; the attack type is 1 when field 3 holds a
        // MyByte and 2 otherwise.
        saveUseSkill(pMapObj, null, skillInfo);
        saveAoutDataSendBattleInfo(skillInfo[3] instanceof MyByte ? 1 : 2, pMapObj, null, skillInfo[1].getData(), skillInfo[2].getData(), x, y);
        return true;
    }

    /**
     * Sends packet 1041. A given target's tile replaces the passed coordinates; a missing source
     * or target is sent as ID and type 0.
     */
    public static void saveAoutDataSendBattleInfo(int atkType, MapObject objSour, MapObject objTarget,
                                                  int skillID, int skillLev, int tagetMapX, int targetMapY) {
        int souObjID = 0;
        int souObjType = 0;
        int destObjID = 0;
        int destObjType = 0;
        if (objSour != null) {
            souObjID = objSour.getID();
            souObjType = objSour.m_ObjType;
        }
        if (objTarget != null) {
            destObjID = objTarget.getID();
            destObjType = objTarget.m_ObjType;
            tagetMapX = objTarget.m_ucmapX;
            targetMapY = objTarget.m_ucmapY;
            // When source and target share a tile, the point moves one tile in the source's facing
            // direction, so the sent point never equals the source tile in that case.
            if (objSour != null && objSour.m_ucmapX == tagetMapX && objSour.m_ucmapY == targetMapY) {
                switch (objSour.direct) {
                    case 0:
                        targetMapY++;
                        break;
                    case 1:
                        tagetMapX++;
                        break;
                    case 2:
                        targetMapY--;
                        break;
                    case 3:
                        tagetMapX--;
                        break;
                }
            }
        }
        // The user's walk packet is built before the attack packet, and coordinates are cut to
        // short.
        Engine.packetUserWalk(EntityManager.s_pUser);
        PacketProcess.getInstance().createPacket(1041, new MyInteger(atkType),
                new MyInteger(souObjID), new MyInteger(souObjType),
                new MyInteger(destObjID), new MyInteger(destObjType),
                new MyInteger(skillID), new MyInteger(skillLev),
                new MyShort((short) tagetMapX), new MyShort((short) targetMapY));
    }

    /**
     * Only direction keys (Utils.isDirectClick) interrupt. A pending cast (event 5), or a prepared
     * skill with cast time in field 16, is dropped and reported with break type 1; a pending event
     * 3 is simply cleared.
     */
    public static void cycleSkillBreak(MapObject pMapObj, int keyCode) {
        if (Utils.isDirectClick(keyCode)) {
            MyDataType[] skillInfo = null;
            if (pMapObj.m_eventWillToDo == 5
                    || (pMapObj.getPrepareSkill() != null && pMapObj.getPrepareSkill()[16].getData() > 0)) {
                // The skill array is taken before atkObjFreeCycleSkill runs, because that call
                // frees the event-5 and prepare slots the packet still reads.
                skillInfo = pMapObj.m_eventWillToDo == 5 ? pMapObj.m_eventData
                        : pMapObj.getPrepareSkill();
                atkObjFreeCycleSkill(pMapObj);
                packetSkillBreak((short) 1, pMapObj, skillInfo);
            } else if (pMapObj.m_eventWillToDo == 3) {
                pMapObj.freeEventData(3);
            }
        }
    }

    /**
     * Packet 1415 carries the break type, the object ID, a zero byte, the skill ID (field 1) and
     * the level (field 2) as a short. Type 1 comes from user input or blindness and type 2 from a
     * failed cost check in updateBattleData.
     */
    public static void packetSkillBreak(short breakType, MapObject pMapObj, MyDataType[] skillInfo) {
        PacketProcess.getInstance().createPacket(1415, new MyShort(breakType),
                new MyInteger(pMapObj.getID()), new MyByte((byte) 0),
                new MyInteger(skillInfo[1].getData()),
                new MyShort((short) skillInfo[2].getData()));
    }

    /**
     * pMapObj is cast to User, so only the user may be passed. The static cast state is cleared
     * before anything else, including the early return for a riding user with field 7 = 10, or for
     * field 7 = 2 together with field 10 = 1.
     */
    public static void saveUseSkill(MapObject pMapObj, MapObject targetObj, MyDataType[] skillInfo) {//设置用的技能
        freeCastingSkill(pMapObj);
        boolean preRiding = ((User) pMapObj).haveHorse;
        if (preRiding && skillInfo[7].getData() == 10
                || skillInfo[7].getData() == 2
                && skillInfo[10].getData() == 1) {
            return;
        }
        // A positive field 16 means a timed cast. With an action in field 15 the caster stops
        // path-finding, dismounts, faces the target and gets the field 17 effect.
        if (skillInfo[16].getData() > 0) {
            if (skillInfo[15].getData() > 0) {
                if (pMapObj.vecFindRoad != null) {
                    pMapObj.removeEventAndFindPath(true, -1);
                }
                if (preRiding) {
                    ((User) pMapObj).haveHorse = false;
                    Engine.createMounts(0, false, pMapObj);
                }
                pMapObj.setAction(skillInfo[15].getData(),
                        MapObject.getAttackDirect(pMapObj, targetObj));
                m_cycleSkillEffect = MapObject.createBattleEffect(
                        skillInfo[17].getData(), pMapObj, targetObj);
            }
            // The cast is kept in event slot 5. The timer bar starts for any skill except the
            // normal attack.
            pMapObj.setEventData(5, targetObj, skillInfo);
            if (skillInfo[1].getData() != EntityManager.m_skillNormal[1].getData()) {
                m_cycleSkillTime = System.currentTimeMillis();
                m_maxCycleSkillTime = skillInfo[16].getData();
            }
        } else {
            EntityManager.m_skillCoolDown.removeElement(skillInfo);
            EntityManager.m_skillCoolDown.addElement(skillInfo);
            ((MyLong) skillInfo[22]).lData = System.currentTimeMillis();
            skillInfo[13].setType(-INSTANT_SKILL_PUBLIC_CD);
            // When the normal attack is already prepared, it stays prepared after an instant
            // skill.
            if (pMapObj.getPrepareSkill() != null
                    && pMapObj.getPrepareSkill()[1].getData()
                    == EntityManager.m_skillNormal[1].getData()) {
                return;
            }
        }
        int skillType = skillInfo[7].getData();
        // For skill types 1, 3, 4 and 5 against an enemy (camp 0), a non-zero field 14 swaps in
        // the normal attack. Whichever array is used becomes the repeating prepared action if its
        // field 14 is 0; any other case clears the prepared data.
        if (skillType == 1 || skillType == 3 || skillType == 4 || skillType == 5) {
            MyDataType[] useSkillInfo;
            if (skillInfo[14].getData() != 0 && targetObj != null
                    && targetObj.getCampRelationShip() == 0) {
                useSkillInfo = EntityManager.m_skillNormal;
            } else {
                useSkillInfo = skillInfo;
            }
            if (useSkillInfo[14].getData() == 0) {
                pMapObj.setBattlePrepareData(targetObj, useSkillInfo[1].getData(),
                        useSkillInfo[15].getData(),
                        useSkillInfo[17].getData(), useSkillInfo);
                return;
            }
        }
        pMapObj.freePrepareData(0);
    }

    /**
     * Draws an 80x10 bar centred across the map and 80 px above the bottom, filled by elapsed time
     * clamped to the maximum. Example: 2000 ms elapsed of 1500 draws full.
     */
    public static void drawCycleUseSkill(Graphics g) {
        if (m_cycleSkillTime == 0) {
            return;
        }
        int x = (MapEx.width - 80) >> 1;
        int y = MapEx.height - 80;
        long useTime = System.currentTimeMillis() - m_cycleSkillTime;
        MyGameCanvas.drawLoadMap(g, x, y, 80, 10,
                (int) (useTime > m_maxCycleSkillTime ? m_maxCycleSkillTime : useTime),
                m_maxCycleSkillTime, Const.colorValArray[3], 0);
    }

    /**
     * Effect code digits: units is the hit flag, the next three digits the effect type, and the
     * two above those the target object-type code. Example: 20391 is flag 1, type 39, object code
     * 2.
     */
    public static void setBattleData_Effect(int useTimeMS, Vector data) {
        Vector effVec = (Vector) m_battleEffect.get(useTimeMS);
        // For a new key the passed Vector itself is stored, with the last type-39 entry found
        // moved to the front; any other type-39 entries keep their places.
        if (effVec == null) {
            int size = data.size() - 1;
            while (size >= 0) {
                MyDataType[] temp = (MyDataType[]) data.elementAt(size);
                if (((temp[1].getData() / 10) % 1000) == 39) {
                    data.removeElement(temp);
                    data.insertElementAt(temp, 0);//39号效果排在最前
                    break;
                }
                size--;
            }
            m_battleEffect.add(useTimeMS, data);
        } else {
            // For an existing key, entries are added from the end of data backwards: every type-39
            // entry goes to the front and the rest are appended, so the non-39 entries end up in
            // reverse order.
            int size = data.size() - 1;
            while (size >= 0) {
                MyDataType[] temp = (MyDataType[]) data.elementAt(size);
                if (((temp[1].getData() / 10) % 1000) == 39) {
                    effVec.insertElementAt(temp, 0);//39号效果排在最前
                } else {
                    effVec.addElement(temp);
                }
                size--;
            }
        }
    }

    /**
     * Result fields: [0] skill type id, [1] source id, [2] target id, and [3] packed. In [3] the
     * units digit is the mode, digits 2 to 3 the source type code, digits 4 to 5 the target type
     * code, and the value / 100000 the effect key. Example: 1234561 is mode 1, codes 56 and 34,
     * key 12.
     */
    public static void updateBattleData(MyDataType[] atkRes) {
        int moudle = atkRes[3].getData() % 10;
        int skillTypeID = atkRes[0].getData();
        int priTypeID = 0;
        int repulsion = 0;
        int blink = 0;
        // Mode 2 looks up stored data by field 4 / 1000, and other modes by the skill type id /
        // 1000; with no entry, the type, repulsion and blink stay 0.
        int[] priSkillInfo = (int[]) m_skillDataRMS.get(moudle == 2
                ? atkRes[4].getData() / 1000 : skillTypeID / 1000);
        if (priSkillInfo != null) {
            priTypeID = priSkillInfo[0];
            repulsion = priSkillInfo[1];
            blink = priSkillInfo[2];
        }
        int sourceId = atkRes[1].getData();
        int targetId = atkRes[2].getData();
        int backEffTime = atkRes[3].getData() / 100000;
        MapObject emSource = EntityManager.getMapObj(sourceId, Utils
                .getObjType((atkRes[3].getData() / 10) % 100));
        EntityManager.getMapObj(targetId, Utils.getObjType(
                (atkRes[3].getData() / 1000) % 100));
        // Taking the list out removes its key, so a queued list is used by one result only.
        Vector effVec = (Vector) m_battleEffect.get(backEffTime);
        m_battleEffect.del(backEffTime);
        int effCount = effVec != null ? effVec.size() : 0;
        boolean addTime = false;
        // For the user's own non-mode-3 results, pass 0 compares against the cast in event slot 5
        // and clears it on a match. Pass 1 compares against the prepared skill, marks addTime, and
        // restarts the bar for repeating cast skills. Mode 2 compares the bare skill id; other
        // modes compare id*1000+level, e.g. skill 12 level 3 is 12003.
        if (moudle != 3 && (sourceId == EntityManager.s_pUser.getID())) {
            MyDataType[] skillInfo = emSource.getEventData(5);
            for (int i = 0; i < 2; i++) {
                if (skillInfo != null && skillTypeID == (moudle == 2
                        ? skillInfo[1].getData()
                        : (skillInfo[1].getData() * 1000)
                        + skillInfo[2].getData())) {
                    if (i == 0) {
                        freeCastingSkill(emSource);
                    } else {
                        addTime = true;
                        if (skillInfo[16].getData() > 0
                                && skillInfo[1].getData()
                                != EntityManager.m_skillNormal[1].getData()) {
                            m_cycleSkillTime = System.currentTimeMillis();
                            m_maxCycleSkillTime = skillInfo[16].getData();
                        }
                    }
                }
                if (i == 0) {
                    skillInfo = emSource.getPrepareSkill();
                }
            }
        }
        // The first loop stops at the first effect that battleAttackObjEffect accepts. Effect 39
        // is tried even when its object is not found, and other effects only in modes 1 to 3.
        if (effCount > 0) {
            m_battleEffectOff = 0;
            m_continueAtk = null;
            m_atkEffectUse = false;
            if (emSource != null) {
                for (int i = 0; i < effCount; i++) {
                    MyDataType[] effData = (MyDataType[]) effVec.elementAt(i);
                    int effSourceID = effData[0].getData();
                    int effEffTime = effData[1].getData();
                    int sourceType = (effEffTime / 10) % 1000;
                    int actionType = (effEffTime / 10000) % 100;
                    MapObject emEff = EntityManager.getMapObj(effSourceID, Utils.getObjType(actionType));
                    if (emEff != null || sourceType == 39) {
                        int effParam = effData.length > 2 ? effData[2].getData() : 0;
                        if ((moudle == 3 || moudle == 1 || moudle == 2 || sourceType == 39)
                                && battleAttackObjEffect(effEffTime % 10, priTypeID, effParam, emSource, emEff, targetId, sourceType)) {
                            if (!m_atkEffectUse) {
                                m_atkEffectUse = true;
                                // The attacker's effect uses the primary type's upper part
                                // (ItemEx.convertInt / 1000). Multi-hit effects skip it here,
                                // because battleAttackObjEffect has already queued their actions.
                                if (!isContinueAtk(sourceType, effParam)) {
                                    emSource.setBattleEffect((int) (ItemEx.convertInt(priTypeID) / 1000L), blink, emSource, null, 0);
                                }
                            }
                            break;
                        }
                    }
                }
                // With no accepted effect and no multi-hit table, the attacker's effect is still
                // started once.
                if (!m_atkEffectUse && m_continueAtk == null) {
                    m_atkEffectUse = true;
                    emSource.setBattleEffect((int) (ItemEx.convertInt(priTypeID) / 1000L), blink, emSource, null, 0);
                }
            }
            m_isAddMistakes = false;
            // Every effect whose object is found is applied, with missing parameters taken as 0;
            // repulsion and blink are forwarded in the two slots setHurtObjEffect passes on to
            // setBattleEffect.
            for (int i = 0; i < effCount; i++) {
                MyDataType[] effData = (MyDataType[]) effVec.elementAt(i);
                int effSourceID = effData[0].getData();
                int effEffTime = effData[1].getData();
                int ActionObjectType = (effEffTime / 10000) % 100;
                int buffParam = 0;
                int debuffParam = 0;
                int tuityiParam = 0;
                MapObject emEff = EntityManager.getMapObj(effSourceID, Utils.getObjType(ActionObjectType));
                if (emEff != null) {
                    if (effData.length > 2) {
                        buffParam = effData[2].getData();
                        if (effData.length > 3) {
                            debuffParam = effData[3].getData();
                            if (effData.length > 4) {
                                tuityiParam = effData[4].getData();
                            }
                        }
                    }
                    setHurtObjEffect(emSource, emEff, m_battleEffectOff, repulsion, blink, effEffTime,
                            buffParam, debuffParam, tuityiParam);
                }
            }
        }
        // After a prepared repeating skill fires, its cost is checked again; if it can no longer
        // be paid, break type 2 is sent and the cast and prepared data are cleared.
        if (addTime && (emSource.getPrepareSkill() != null)) {
            if (!((User) emSource).skillConsumeJudgeFirst(emSource.getPrepareSkill(), false)) {
                packetSkillBreak((short) 2, emSource, emSource.getPrepareSkill());
                atkObjFreeCycleSkill(emSource);
            }
        }
        // Auto potion use is checked after every result, whoever the source was.
        userAutoUseItem(EntityManager.s_pUser);
    }

    /**
     * Runs only while bit 16 (life) or bit 32 (mana) of effect mode 0x30 is set, and clears both
     * at the end. GameScreen.m_AutoAddDate [0] to [3] configure life and [4] to [7] mana: the
     * first entry above 10000 means automatic pick, then the shown name, the chosen item type id,
     * and the threshold setting, where 4 means off.
     */
    public static void userAutoUseItem(User pUser) {
        if (!pUser.checkEffectMode(0x30)) {
            return;
        }
        int useYaoJi = 0;
        m_isAutoUseItem = false;
        if (pUser.checkEffectMode(16)) {
            // Example: life 300 of 1000 is 30 percent; setting 2 gives a threshold of 50, so an
            // item is used.
            if ((GameScreen.m_AutoAddDate[0].getData() > 10000 || GameScreen.m_AutoAddDate[2].getData() != 0)
                    && GameScreen.m_AutoAddDate[3].getData() != 4
                    && (pUser.getCurLifeValue() * 100) / pUser.getMaxLifeValue() < getThresholdPercent(
                    GameScreen.m_AutoAddDate[3].getData())) {
                ItemEx objItem = null;
                if (GameScreen.m_AutoAddDate[0].getData() > 10000) {
                    objItem = EntityManager.getdteAuto(true);
                } else {
                    objItem = EntityManager.getItemByTypeID(GameScreen.m_AutoAddDate[2].getData(), EntityManager.itemDB, true);
                }
                // A life item is used only when its skill is off cooldown; a successful use sets
                // useYaoJi, which skips the mana check this time.
                if (objItem != null) {
                    if (objItem.m_skillInfo != null && isSkillCoolDown(objItem.m_skillInfo, false)) {
                        m_isAutoUseItem = true;
                        useYaoJi = 1;
                        MapEx.gotoTalkNpc(pUser, objItem.m_skillInfo);
                        m_isAutoUseItem = false;
                    }
                } else if (GameScreen.m_AutoAddDate[0].getData() > 10000) {
                    User.addMsg("" + Const.text_str[140] + Const.text_str[141] + "，" + Const.text_str[149] + Const.text_str[142], false);
                } else {
                    User.addMsg("" + Const.text_str[140] + Const.text_str[141] + "，" + GameScreen.m_AutoAddDate[1].toString() + Const.text_str[142], false);
                }
            }
        }

        // The mana branch has no cooldown check; a missing item or item skill only adds a chat
        // message naming the automatic pick or the text in [5].
        if (useYaoJi == 0 && pUser.checkEffectMode(32) && (GameScreen.m_AutoAddDate[4].getData() > 10000 || GameScreen.m_AutoAddDate[6].getData() != 0)
                && GameScreen.m_AutoAddDate[7].getData() != 4
                && (pUser.getCurManaValue() * 100) / pUser.getMaxManaValue() < getThresholdPercent(GameScreen.m_AutoAddDate[7].getData())) {
            ItemEx objItem = null;
            if (GameScreen.m_AutoAddDate[4].getData() > 10000) {
                objItem = EntityManager.getdteAuto(false);
            } else {
                objItem = EntityManager.getItemByTypeID(GameScreen.m_AutoAddDate[6].getData(), EntityManager.itemDB, true);
            }
            if (objItem == null || objItem.m_skillInfo == null) {
                if (GameScreen.m_AutoAddDate[4].getData() > 10000) {
                    User.addMsg("" + Const.text_str[140] + Const.text_str[141] + "，" + Const.text_str[148] + Const.text_str[142], false);
                } else {
                    User.addMsg("" + Const.text_str[140] + Const.text_str[141] + "，" + GameScreen.m_AutoAddDate[5].toString() + Const.text_str[142], false);
                }
            } else {
                m_isAutoUseItem = true;
                MapEx.gotoTalkNpc(pUser, objItem.m_skillInfo);
                m_isAutoUseItem = false;
            }
        }

        pUser.setEffectMode(0x30, false);//使用完毕
    }

    /**
     * Returns true when this effect drives the attacker animation (effect 39, or the target is the
     * main target) and false otherwise; it may also update m_battleEffectOff.
     */
    private static boolean battleAttackObjEffect(int effTime, int priSkillInfo, int attackState,
                                                 MapObject pMapObj, MapObject targetObj, int mainTargetID,
                                                 int effectID) {
        boolean setRepulsion = true;
        // Multi-hit keeps the whole action code; other effects keep only its low three digits via
        // ItemEx.convertInt % 1000.
        priSkillInfo = isContinueAtk(effectID, attackState) ? priSkillInfo : ((int) (ItemEx
                .convertInt(priSkillInfo) % 1000L));
        MyDataType[] assault = null;
        int effOff = 0;
        boolean diffParabola = effectID == 39;
        // Effect 39 stops the attacker and packs the landing tile as x*1000+y. Example: 12034
        // gives x 12, y 34. Away from that tile, the assault frame count becomes the first offset.
        if (diffParabola) {
            pMapObj.removeEventAndFindPath(true, -1);
            pMapObj.freeBattleData(false);
            pMapObj.setAction(0, MapObject.getAttackDirect(pMapObj, targetObj));
            int x = attackState / 1000;
            int y = attackState % 1000;
            if (pMapObj.m_ucmapX != x || pMapObj.m_ucmapY != y) {
                assault = getAssaultData(pMapObj, x, y, 20, 5, 39);
                if (assault != null) {
                    effOff = assault[0].getData();//设置偏移量
                }
            }
        }
        if (diffParabola || ((targetObj != null) && (mainTargetID == targetObj.getID()))) {
            // The returned code holds the action number in offIndex / 10 and a flag in the units
            // digit. Action 0 without effect 39 accepts the effect but starts nothing.
            int offIndex = battleContinueAtk(priSkillInfo, pMapObj, targetObj, effectID, attackState);
            int actionNo = offIndex / 10;
            if (actionNo == 0 && !diffParabola) {
                return true;
            }
            int actionIndex = pMapObj.getActionIndex(actionNo);
            int action = 21;
            // Flag 1 with a known action index plays actionNo + 1000; every other case plays
            // action 21.
            if (offIndex % 10 == 1) {
                action = actionIndex == 0 ? 21 : actionNo + 1000;
            }
            int actionEffOff = pMapObj.isInBattleAction(action);
            // If the attacker is already playing this action, its current offset is reused instead
            // of restarting it.
            if (actionEffOff != -1) {
                effOff = actionEffOff;
            } else {
                if (effOff == 0) {
                    pMapObj.setAction(action, MapObject.getAttackDirect(pMapObj, targetObj));
                    // Multi-hit queues the further hit actions from even indexes of m_continueAtk,
                    // wrapping to 0. Example: count 3 with a 4-entry table queues indexes 2 and 0.
                    if (isContinueAtk(effectID, attackState)) {
                        int count = Math.abs(attackState) / LIFE_VALUE_OFFSET;
                        for (int i = 1, j = 2; i < count; i++, j += 2) {
                            j = j >= m_continueAtk.length ? 0 : j;
                            pMapObj.m_battleATKVec.addElement(new MyInteger(m_continueAtk[j]));
                        }
                    }
                } else {
                    // During an assault the action is stored in slot 4 of the assault data and the
                    // move goes into event slot 6, rather than playing now.
                    assault[4].setType(action);
                    pMapObj.setEventData(6, targetObj, assault);
                }
                effOff += pMapObj.getActionEffectBegin(action);
            }
        } else {
            setRepulsion = false;
        }

        // Only a positive offset replaces the shared offset, so an effect without animation keeps
        // the earlier value.
        if (effOff > 0) {
            m_battleEffectOff = effOff;
        }
        return setRepulsion;
    }

    /**
     * Effects 41 and 42 are always multi-hit. Effects 74 and 75 are multi-hit only when
     * attackState / 100000000 is above 0, e.g. 200000150; negative values never are.
     */
    private static boolean isContinueAtk(int effEffTime, int attackState) {
        return ((effEffTime == 41) || (effEffTime == 42))
                || (((effEffTime == 74)
                || (effEffTime == 75))
                && ((attackState / LIFE_VALUE_OFFSET) > 0));
    }

    /**
     * For multi-hit, atkActionNo / 10 holds up to three two-digit action ids, lowest first.
     * Example: 123451 gives 45, 23 and 1, so the table becomes {1045, len, 1023, len, 1001, len},
     * and the return is 451 (action 45, flag 1).
     */
    private static int battleContinueAtk(int atkActionNo, MapObject pMapObj,
                                         MapObject targetObj, int effEffType, int attackState) {
        int actionSum = 0;
        if (isContinueAtk(effEffType, attackState)) {
            pMapObj.freeBattleData(false);
            if (pMapObj.isBattleATKAction()) {
                pMapObj.setAction(0, MapObject.getAttackDirect(
                        pMapObj, targetObj));
            }
            // With no action digits the default 210 + units is used. Example: 3 becomes 213, one
            // action 1021, return 213.
            atkActionNo = atkActionNo / 10 == 0 ? (atkActionNo % 10 + 210) : atkActionNo;//未配置动作时用默认值
            int actionNo = atkActionNo / 10;
            int coNum = 0;
            for (int i = 0; i < 3; i++) {
                coNum = (actionNo % 100) != 0 ? coNum + 1 : coNum;
                actionNo = actionNo / 100;
            }
            m_continueAtk = new int[coNum * 2];
            actionNo = atkActionNo / 10;
            for (int k = 0, j = 0; k < 3; k++, actionNo = actionNo / 100) {
                int coAction = actionNo % 100;
                if (coAction != 0) {
                    m_continueAtk[j++] = (coAction + 1000);
                    m_continueAtk[j++] = pMapObj.pBody.getActionLen(pMapObj.getActionIndex(coAction));
                }
            }
            actionSum = atkActionNo % 1000;
        } else {
            // Non-multi-hit codes come back unchanged for battleAttackObjEffect to split.
            actionSum = atkActionNo;
        }
        return actionSum;
    }

    /**
     * A units digit of 1 in the effect code shows the hit effect on the target; the value or
     * status change is applied in every case.
     */
    private static void setHurtObjEffect(MapObject emSourceObj, MapObject emTargetObj,
                                         int actionOff, int priSkillID, int priSkillLev,
                                         int skillEffTime, int buffParam, int debuffParam,
                                         int tuityiParam) {
        int sourceType = (skillEffTime / 10) % 1000;
        if ((skillEffTime % 10) == 1) {
            boolean addEffectDirect = false;
            // Multi-hit effects are spread out with delays from odd indexes of m_continueAtk, or 5
            // per hit when there is no table. Example: lengths 6 and 8 with count 3 give delays 0,
            // 6 and 14.
            if (isContinueAtk(sourceType, buffParam)) {
                addEffectDirect = true;
                int count = Math.abs(buffParam) / LIFE_VALUE_OFFSET;
                int delayKey = 5;
                int acc = 0;
                for (int i = 0, j = 1; i < count; i++, j += 2) {
                    if (m_continueAtk != null) {
                        j = j >= m_continueAtk.length ? 1 : j;
                        delayKey = m_continueAtk[j];
                    }
                    emTargetObj.setBattleEffect(priSkillID, priSkillLev, emSourceObj, emTargetObj, acc);
                    acc += delayKey;
                }
            }
            if (!addEffectDirect) {
                emTargetObj.setBattleEffect(priSkillID, priSkillLev, emSourceObj, emTargetObj, 0);
            }
        }
        processHurtValueOrStauts(emSourceObj, emTargetObj, actionOff, sourceType, buffParam, debuffParam, tuityiParam);
    }

    /**
     * saveBattleStatus runs first; only status type 50 returns true there and skips the switch, so
     * types 36 and 43 show their label and then still reach it.
     */
    public static void processHurtValueOrStauts(MapObject emSourceObj, MapObject emTargetObj,
                                                int actionOff, int sourceType, int
                                                        buffParam, int debuffParam, int tuityiParam) {
        int individualDiffData = 0;
        boolean userAtk = isUserAtk(emSourceObj) || isUserAtk(emTargetObj);
        if (!saveBattleStatus(emSourceObj, emTargetObj, actionOff, userAtk,
                sourceType, buffParam, debuffParam, tuityiParam)) {
            // Types 70 to 75 change nothing on an object of type 1.
            if (sourceType >= 70 && sourceType <= 75) {
                if (emTargetObj.m_ObjType == 1) {
                    return;
                }
            }
            switch (sourceType) {
                // 22 and 38 have no break: they show the number (style 6 for 38, 1 for 22) and
                // then apply the blood update of case 60.
                case 22:
                case 38:
                    emTargetObj.setBattleHurtValueEffect(buffParam, sourceType == 38 ? 6 : 1, actionOff, userAtk);
                case 60:
                    setTargetBlood(emTargetObj, buffParam, debuffParam, 0);
                    break;
                case 23:
                    emTargetObj.setBlood(buffParam, -1, 0);
                    break;
                case 37:
                    processSkillCoolDown(emTargetObj, buffParam, debuffParam);
                    break;
                case 31:
                    emTargetObj.setBattleHurtValueEffect(buffParam, 2, actionOff, userAtk);
                    emTargetObj.setUserLifeOrManaMode(buffParam, 32);
                    emTargetObj.setMana(0, debuffParam);
                    break;
                case 32:
                    emTargetObj.setMana(buffParam, -1);
                    break;
                case 33:
                case 62:
                    emTargetObj.setAngerp(debuffParam);
                    break;
                case 40:
                    // buffParam packs the tile as x*1000+y for a type-40 move.
                    processMapObjectAssault(emTargetObj, buffParam / 1000,
                            buffParam % 1000, 40);
                    break;
                case 41:
                case 42:
                    // Count and per-hit amount come from buffParam: count = |buff| / 100000000 and
                    // amount = buff % 100000000 with its sign kept. Each hit shows the amount at
                    // the running offset, then advances by the next action length.
                    int continueAtkCount = Math.abs(buffParam) / LIFE_VALUE_OFFSET;
                    int diffData = 5;
                    int acc = 0;
                    int k = 1;
                    individualDiffData = buffParam % LIFE_VALUE_OFFSET;
                    MyDataType[] continueAtkArray = null;
                    // For user-involved attacks the summary array holds: [0] a byte of offset+1,
                    // then the delay before each later hit, then |amount|, then 0. Example:
                    // 300000120 with lengths 6 and 8 gives [off+1, 6, 8, 120, 0].
                    if (userAtk) {
                        continueAtkArray = new MyDataType[continueAtkCount + 2];
                        continueAtkArray[continueAtkCount] = (new MyInteger(Math
                                .abs(individualDiffData)));
                        continueAtkArray[continueAtkCount + 1] = (new MyInteger(0));
                    }
                    for (int i = 0; i < continueAtkCount; i++, k += 2) {
                        if (continueAtkArray != null) {
                            if (i == 0) {
                                continueAtkArray[i] = new MyByte((byte) (actionOff + 1));
                            } else {
                                continueAtkArray[i] = new MyInteger(diffData);
                            }
                        }

                        if (m_continueAtk != null) {
                            k = k >= m_continueAtk.length ? 1 : k;
                            diffData = m_continueAtk[k];
                        }
                        emTargetObj.setBattleHurtValueEffect(individualDiffData,
                                sourceType == 41 ? 6 : 1,
                                actionOff, userAtk);
                        actionOff += diffData;
                        // acc adds every delay except the one after the last hit (14 in the
                        // example), so the blood change lands with the final number.
                        if (i < continueAtkCount - 1) {
                            acc += diffData;
                        }
                    }
                    emTargetObj.setBattleContinueTotalValue(continueAtkArray);
                    setTargetBlood(emTargetObj, individualDiffData, debuffParam, acc);
                    break;
                case 43:
                    // Type 43 packs x as buff / 100000 and y as (buff / 100) % 1000; its lowest
                    // two digits are the status code read by saveBattleStatus.
                    processMapObjectAssault(emTargetObj, buffParam / 100000,
                            buffParam / 100 % 1000, 39);
                    break;
                case 52:
                case 53:
                    // Types 52 and 53 give a living source new prepared data; the prepare action
                    // starts only when it is not already in an attack action.
                    if (emSourceObj != null && !emSourceObj.isDead(false)) {
                        if (emSourceObj.setBattlePrepareData(emTargetObj, buffParam,
                                debuffParam, tuityiParam, null)
                                && !emSourceObj.isBattleATKAction()) {
                            emSourceObj.setPrepareAction();
                        }
                    }
                    break;
                case 61:
                    emTargetObj.setUserLifeOrManaMode(buffParam, 32);
                    emTargetObj.setMana(0, debuffParam);
                    break;
                case 71:
                    setTargetBlood(emTargetObj, buffParam);
                    break;
                case 72:
                    emTargetObj.setMana(0, buffParam);
                    break;
                case 73:
                    setTargetPosition(emTargetObj, buffParam);
                    break;
                case 74:
                case 75:
                    if (sourceType == 75) {
                        setTargetPosition(emTargetObj, tuityiParam);
                    }
                    setTargetBlood(emTargetObj, debuffParam);
                    emTargetObj.setMana(0, buffParam % LIFE_VALUE_OFFSET);
                    break;
            }
        }
        // Targets not in the map's draw list do not keep battle data.
        if (!MapEx.getInstance().m_DrawObjVec.contains(emTargetObj)) {
            emTargetObj.removeBattleData();
        }
    }

    /**
     * True for an object of type 1 or for a pet whose owner is the user; these set the userAtk
     * flag for the display calls.
     */
    private static boolean isUserAtk(MapObject atkObj) {
        if (atkObj != null) {
            switch (atkObj.m_ObjType) {
                case 1:
                    return true;
                case 2:
                    return ((Pet) atkObj).getOwnerID() == EntityManager.s_pUser.getID();
            }
        }
        return false;
    }

    /**
     * The amount is debuffParam % 100000000. A positive amount also sets life or mana mode 16 from
     * buffParam; otherwise a quotient of 10 marks the object for deletion, e.g. 1000000000.
     */
    private static void setTargetBlood(MapObject pTargetObj, int buffParam,
                                       int debuffParam, int acc) {
        int value = debuffParam % LIFE_VALUE_OFFSET;
        pTargetObj.setBlood(0, value, acc);
        if (value > 0) {
            pTargetObj.setUserLifeOrManaMode(buffParam, 16);
        } else if (((debuffParam) / LIFE_VALUE_OFFSET) == 10) {//死亡
            pTargetObj.setDeleteSign(true);
        }
    }

    /**
     * Same split on buffParam, with the deletion flag honoured only when the amount is 0 or less.
     */
    private static void setTargetBlood(MapObject pTargetObj, int buffParam) {
        int value = buffParam % LIFE_VALUE_OFFSET;
        pTargetObj.setBlood(0, value, 0);
        if ((value <= 0) && ((buffParam / LIFE_VALUE_OFFSET)
                == 10)) {//死亡
            pTargetObj.setDeleteSign(true);
        }
    }

    // 技能效果移动到目标点
    private static void setTargetPosition(MapObject pTargetObj, int tuityiParam) {
        // Packed as x*100000 + y*10 + mode. Example: 1200341 gives x 12, y 34, mode 1. Mode 1
        // walks there, 2 makes a type-40 assault, 3 a type-39 one, and other modes do nothing.
        int targetX = tuityiParam / 100000;
        int targetY = (tuityiParam % 100000) / 10;
        switch (tuityiParam % 10) {
            case 1:
                pTargetObj.setTarget((byte) targetX, (byte) targetY, (byte) -1, null, false);
                break;
            case 2:
                processMapObjectAssault(pTargetObj, targetX, targetY, 40);
                break;
            case 3:
                processMapObjectAssault(pTargetObj, targetX, targetY, 39);
                break;
        }
    }

    /**
     * Movement and battle data are cleared even when the object is already on the tile; the
     * assault goes into event slot 5's neighbour slot 6 with action 0.
     */
    private static void processMapObjectAssault(MapObject mapObj, int targetX, int targetY, int effectType) {
        mapObj.removeEventAndFindPath(true, -1);
        mapObj.freeBattleData(false);
        if (!(mapObj.m_ucmapX == targetX && mapObj.m_ucmapY == targetY)) {
            MyDataType[] assaultData = getAssaultData(mapObj, targetX, targetY, 20, 5, effectType);
            if (assaultData != null) {
                assaultData[4].setType(0);
                mapObj.setEventData(6, null, assaultData);
            }
        }
    }

    /**
     * Only types 43, 36 and 50 carry a status code, taken from buff % 100, the whole buff, and
     * tuityi % 100 respectively. An empty label stops types 43 and 36 with false, while type 50
     * still updates the status list.
     */
    private static boolean saveBattleStatus(MapObject emSourceObj, MapObject emTargetObj,
                                            int actionOff, boolean userAtk,
                                            int sourceType, int buffParam,
                                            int debuffParam, int tuityiParam) {
        int attackType;
        switch (sourceType) {
            case 43:
                attackType = buffParam % 100;
                break;
            case 50:
                attackType = tuityiParam % 100;
                break;
            case 36:
                attackType = buffParam;
                break;
            default:
                return false;
        }
        String status = getBattleShowStr(attackType);
        int effect = -1;
        if (status.equals("")) {
            if (sourceType != 50) {
                return false;
            }
        } else {
            // Five fixed labels map to display styles 12, 13, 15 and 16, with the miss label shown
            // once per result on the attacker. Other labels are drawn as text on the target only
            // while GameScreen.m_showstateword is set.
            if (status.equals("闪避")) {
                effect = 12;
            } else if (status.equals("招架")) {
                effect = 13;
            } else if (status.equals("失误")) {
                if (!m_isAddMistakes && userAtk && emSourceObj != null) {
                    emSourceObj.setBattleHurtValueEffect(0, 14, actionOff, true);
                    m_isAddMistakes = true;
                }
            } else if (status.equals("抵抗")) {
                effect = 15;
            } else if (status.equals("免疫")) {
                effect = 16;
            } else if (GameScreen.m_showstateword) {
                emTargetObj.setBattleHurtValueEffect(status, actionOff, userAtk);//添加到指定目标
            }
        }
        if (effect != -1) {
            emTargetObj.setBattleHurtValueEffect(0, effect, actionOff, userAtk);
        }

        // debuffParam packs the status. The units digit is the sort position, (x/10) % 100 the
        // buff type, (x/1000) % 100 an action parameter, and x / 100000 the status type. Example:
        // 205073 gives position 3, buff 7, parameter 5, status 2.
        if (sourceType == 50) {
            Vector statusData = emTargetObj.m_battleStatusData;
            int position = (debuffParam % 10);
            int statusType = debuffParam / 100000;
            int buffType = (debuffParam / 10) % 100;
            Object[] info = null;
            // A status type above 0 builds the entry array: [0] buff id, [1] icon, [2] position,
            // [3] buff type, [4] 1, [5] status type, [6] label, [7] sprite or null, [8] action
            // parameter. A status type of 0 means removal.
            if (statusType > 0) {
                // The icon value splits as sprite id = value / 10000000 and index = value %
                // 10000000; no sprite is read when the id is 0.
                long iconInfo = ItemEx.convertInt(tuityiParam);
                int spriteID = (int) (iconInfo / 10000000L);
                int iconIndex = (int) (iconInfo % 10000000L);
                ISpriteEx sprite = spriteID > 0
                        ? ISpriteEx.read_ISpriteEx(spriteID * 10000, (iconIndex / 10000) % 1000) : null;
                byte actionParam = (byte) ((debuffParam / 1000) % 100);
                info = new Object[]{
                        new MyInteger(buffParam),
                        new ImagePointer(5931010, (iconIndex / 100) % 100 % 8),
                        new MyInteger(position),
                        new MyInteger(buffType),
                        new MyInteger(1),
                        new MyInteger(statusType),
                        new MyString(status),
                        sprite,
                        new MyByte(actionParam)
                };

                // Buff 7 locks movement once, guarded by effect mode 4: path and battle data are
                // dropped, the player types 64 and 1 are dismounted, and the action parameter is
                // played.
                if (buffType == 7) {
                    if (!emTargetObj
                            .checkEffectMode(4)) {
                        emTargetObj.removeEventAndFindPath(true, -1);
                        emTargetObj.freeBattleData(true);

                        emTargetObj.setEffectMode(4,
                                true);
                        if (emTargetObj.m_ObjType == 64
                                || emTargetObj.m_ObjType == 1) {
                            OtherPlayer otherPlayer = ((OtherPlayer) emTargetObj);
                            if (otherPlayer.haveHorse) {
                                otherPlayer.haveHorse = false;
                                Engine.createMounts(0, false, emTargetObj);
                            }
                        }
                        emTargetObj.setAction(actionParam, -1);

                        GameScreen.getInstance().procShortCutGrayImage();
                    }
                } else if (buffType == 11) {//隐身
                    addStealthStatus(emTargetObj);
                } else if (buffType == 14) {//幻影叠加
                    addShadowBuff(emTargetObj);
                } else if (emTargetObj.getID() == EntityManager.s_pUser.getID()) {//自己才需要的效果
                    if (buffType == 8) {//技能封印
                        processSkillSeal(actionParam, 1);
                    } else if (buffType == 10) {//致盲
                        addBlindness(emTargetObj, actionParam);
                    }
                }
            }
            // An existing entry with the same buff id is replaced in place, or removed when status
            // type is 0. After a removal the matching effect is undone only if no other entry of
            // that buff type remains.
            int objIndex = statusData.size() - 1;
            for (; objIndex >= 0; objIndex--) {
                Object[] objArray = (Object[]) statusData.elementAt(objIndex);
                if (((MyInteger) objArray[0]).getData() == buffParam) {
                    if (info == null) {
                        statusData.removeElement(objArray);
                        if (buffType == 7) {
                            cancelMoveLimit(emTargetObj, statusData);
                        } else if (buffType == 11) {//隐身
                            deleteStealthStatus(emTargetObj, statusData);
                        } else if (buffType == 14) {//幻影叠加
                            deleteShadowBuff(emTargetObj, statusData);
                        } else if (emTargetObj.getID() == EntityManager.s_pUser.getID()) {//自己才需要的效果
                            if (buffType == 8) {//技能封印
                                delSkillSealStatus(statusData, ((MyDataType) objArray[8]).getData());
                            } else if (buffType == 10) {//致盲
                                delBlindnessResetRang(statusData);
                            }
                        }
                    } else {
                        statusData.setElementAt(info, objIndex);
                    }
                    return true;
                }
            }
            // A new entry goes after the last entry whose position is not larger; it is appended
            // when the list is empty or every entry is larger.
            if (info != null) {
                for (objIndex = statusData.size() - 1; objIndex >= 0; objIndex--) {
                    if (((MyInteger) ((Object[]) statusData.elementAt(objIndex))[2]).getData()
                            <= position) {
                        statusData.insertElementAt(info, objIndex + 1);
                        return true;
                    }
                }
                statusData.addElement(info);
            }
            return true;
        }
        return false;
    }

    /**
     * Only a narrower cap takes effect. A cast whose target now lies outside the capped range is
     * broken with type 1, and an out-of-range prepared skill is dropped.
     */
    private static void addBlindness(MapObject pMapObj, int range) {
        if (setBlindnessRang(range)) {
            if (pMapObj.m_eventWillToDo == 5
                    && pMapObj.m_eventObject != null
                    && !MapEx.IsValidDistance(pMapObj.m_eventObject, pMapObj,
                    getUseSkillRange(pMapObj.m_eventData))) {
                packetSkillBreak((short) 1, pMapObj, pMapObj.m_eventData);
                freeCastingSkill(pMapObj);
            }
            if (pMapObj.getPrepareSkillTarget() != null
                    && !MapEx.IsValidDistance(pMapObj.getPrepareSkillTarget(),
                    pMapObj, getUseSkillRange(pMapObj.getPrepareSkill()))) {
                pMapObj.freePrepareData(0);
            }
            GameScreen.getInstance().procShortCutGrayImage();
        }
    }

    /**
     * Called after an entry is removed: the cap is rebuilt as the smallest [8] among the remaining
     * buff-10 entries, and GameScreen.Dark_Level drops to 0 when none remain.
     */
    private static void delBlindnessResetRang(Vector statusData) {
        m_blindnessRange = -1;
        for (int objIndex = statusData.size() - 1; objIndex >= 0; objIndex--) {
            Object[] objArray = (Object[]) statusData.elementAt(objIndex);
            if (((MyInteger) objArray[3]).getData() == 10) {
                setBlindnessRang(((MyDataType) objArray[8]).getData());
            }
        }
        if (m_blindnessRange == -1) {
            GameScreen.Dark_Level = 0;
        }
        GameScreen.getInstance().procShortCutGrayImage();
    }

    /**
     * Keeps the smaller range and reports whether it changed. Example: cap 5 with new 3 sets 3 and
     * returns true; new 6 returns false.
     */
    private static boolean setBlindnessRang(int range) {
        if (m_blindnessRange != -1 && range >= m_blindnessRange) {
            return false;
        }
        m_blindnessRange = range;
        return true;
    }

    /**
     * The lock is lifted, with action 0, only when no other buff-7 entry remains.
     */
    private static void cancelMoveLimit(MapObject pTargetObj, Vector statusData) {
        if (pTargetObj.checkEffectMode(4)) {
            for (int objIndex = statusData.size() - 1; objIndex >= 0; objIndex--) {
                if (((MyDataType) ((Object[]) statusData.elementAt(objIndex))[3]).getData()
                        == 7) {
                    return;
                }
            }
            pTargetObj.setEffectMode(4, false);
            pTargetObj.setAction(0, -1);
            GameScreen.getInstance().procShortCutGrayImage();
        }
    }

    /**
     * Only object types 1 and 64 are handled, and both are cast to OtherPlayer; flag 64 prevents a
     * second reset.
     */
    private static void addShadowBuff(MapObject pTargetObj) {
        if (pTargetObj.m_ObjType == 1
                || pTargetObj.m_ObjType == 64) {
            if (!pTargetObj.checkEffectMode(64)) {
                pTargetObj.setEffectMode(64, true);
                ((OtherPlayer) pTargetObj).resetShadowPos();
            }
        }
    }

    /**
     * Shadow data is freed only when the last buff-14 entry is gone.
     */
    private static void deleteShadowBuff(MapObject pTargetObj, Vector statusData) {
        if (pTargetObj.m_ObjType == 1
                || pTargetObj.m_ObjType == 64) {
            if (pTargetObj.checkEffectMode(64)) {
                for (int objIndex = statusData.size() - 1; objIndex >= 0; objIndex--) {
                    if (((MyDataType) ((Object[]) statusData.elementAt(objIndex))[3]).getData()
                            == 14) {
                        return;
                    }
                }
                pTargetObj.setEffectMode(64, false);
                ((OtherPlayer) pTargetObj).freeShadowData();
            }
        }
    }

    /**
     * Stealth drops the prepared skill; a drawn object whose getDrawObjectKey is false is updated
     * on the map and removed from MiniMapData by its ID text.
     */
    private static void addStealthStatus(MapObject pTargetObj) {
        if (!pTargetObj.checkEffectMode(128)) {
            pTargetObj.setEffectMode(128, true);
            pTargetObj.freePrepareData(0);
            if (MapEx.getInstance().m_DrawObjVec.contains(pTargetObj)
                    && !pTargetObj.getDrawObjectKey()) {
                MapEx.getInstance().updateMapObj(pTargetObj, true);
                MapObject.MiniMapData.remove(("" + pTargetObj.getID()));
            }
        }
    }

    /**
     * Flag 128 clears only when no buff-11 entry remains; the object is re-added to the map when
     * it is within the area range but not drawn.
     */
    private static void deleteStealthStatus(MapObject pTargetObj, Vector statusData) {
        if (pTargetObj.checkEffectMode(128)) {
            for (int objIndex = statusData.size() - 1; objIndex >= 0; objIndex--) {
                if (((MyDataType) ((Object[]) statusData.elementAt(objIndex))[3]).getData()
                        == 11) {
                    return;
                }
            }
            pTargetObj.setEffectMode(128, false);
            if (MapEx.getInstance().checkAreaRange(pTargetObj, 0, 0)
                    && !MapEx.getInstance().m_DrawObjVec.contains(pTargetObj)) {
                MapEx.getInstance().updateMapObj(pTargetObj, false);
            }
        }
    }

    /**
     * Returns null on the source's own tile. Otherwise: [0] frame count, [1] direction key
     * (diagonals 10000 to 10003, straight lines from Const.KEY_VALUE), [2] and [3] x and y steps,
     * [4] action set by the caller, [5] facing, -1 for type 39.
     */
    public static MyDataType[] getAssaultData(MapObject srcObj, int targetX, int targetY,
                                              int step, int acc, int type) {
        if (targetX == srcObj.m_ucmapX && targetY == srcObj.m_ucmapY) {
            return null;
        }
        MyDataType[] assault = new MyDataType[]{new MyInteger(0), new MyInteger(0),
                new MyInteger(0), new MyInteger(0), new MyInteger(0),
                new MyInteger(type == 39 ? -1 : srcObj.direct)};
        if (srcObj.m_ucmapY < targetY) {
            if (srcObj.m_ucmapX < targetX) {
                assault[1].setType(10003);
            } else if (srcObj.m_ucmapX == targetX) {
                assault[1].setType(Const.KEY_VALUE[5]);
            } else {
                assault[1].setType(10001);
            }
        } else if (srcObj.m_ucmapY == targetY) {
            if (srcObj.m_ucmapX < targetX) {
                assault[1].setType(Const.KEY_VALUE[3]);
            } else {
                assault[1].setType(Const.KEY_VALUE[2]);
            }
        } else if (srcObj.m_ucmapX < targetX) {
            assault[1].setType(10002);
        } else if (srcObj.m_ucmapX == targetX) {
            assault[1].setType(Const.KEY_VALUE[4]);
        } else {
            assault[1].setType(10000);
        }

        // The destination is the centre of the target cell, measured against the source's m_Left
        // and m_Top.
        Node point = MapEx.getInstance().index2worldPoint(targetX, targetY);
        point.x += MapEx.cellWidth >> 1;
        point.y += MapEx.cellHeight >> 1;
        int dx = Math.abs(point.x - srcObj.m_Left);
        int dy = Math.abs(point.y - srcObj.m_Top);
        byte block = MapEx.cellWidth;
        int max = dx;//x
        int min = dy;//y
        if (!(max > min)) {
            block = MapEx.cellHeight;
            max = dy;
            min = dx;
        }//找到最长边
        int halfBlock = block >> 1;
        // If the requested distance overshoots by more than half a cell, frames are cut to fit.
        // Example: step 20, acc 5, max 60, cell 16 gives 3 frames of 20. Otherwise the step grows,
        // e.g. max 200 gives step 205/5 = 41.
        if (step * acc > max + halfBlock) {
            acc = max / step;
            if (acc == 0 || ((max % step) > halfBlock)) {
                acc++;
            }
        } else {
            step = (max + acc) / acc;
        }
        // The shorter axis is divided over the same frame count, rounded up by adding acc first.
        min = (min + acc) / acc;
        assault[0].setType(acc);
        if (dx > dy) {
            assault[2].setType(step);
            assault[3].setType(min);
        } else {
            assault[2].setType(min);
            assault[3].setType(step);
        }
        return assault;
    }

    /**
     * Acts for the user only; group 0 is ignored. Every learned skill and item skill whose field
     * 18 matches the group is updated. With no match, a placeholder entry (field 1 null) is reused
     * or created so the group still counts down.
     */
    public static void processSkillCoolDown(MapObject emTargetObj, int effectSkillID, int under) {
        if (effectSkillID == 0) {
            return;
        }
        if (emTargetObj.getID() == EntityManager.s_pUser.getID()) {
            boolean findSkill = false;
            Vector skillInfoVec = EntityManager.m_skillLearnLook;
            for (int skillIndex = skillInfoVec.size() - 1; skillIndex >= 0; skillIndex--) {
                MyDataType[] skillInfo = (MyDataType[]) skillInfoVec.elementAt(skillIndex);
                if (saveSkillCoolDown(skillInfo, effectSkillID, under)) {
                    findSkill = true;
                }
            }

            skillInfoVec = EntityManager.itemDB;
            for (int skillIndex = skillInfoVec.size() - 1; skillIndex >= 0; skillIndex--) {
                MyDataType[] skillInfo = ((ItemEx) skillInfoVec.elementAt(skillIndex)).m_skillInfo;
                if (saveSkillCoolDown(skillInfo, effectSkillID, under)) {
                    findSkill = true;
                }
            }

            if (!findSkill) {
                for (int skillIndex = EntityManager.m_skillCoolDown.size() - 1; skillIndex >= 0;
                     skillIndex--) {
                    MyDataType[] skillInfo = (MyDataType[]) EntityManager.m_skillCoolDown
                            .elementAt(skillIndex);
                    if (skillInfo[1] == null && saveSkillCoolDown(skillInfo,
                            effectSkillID, under)) {
                        return;
                    }
                }
                // A zero duration makes no new placeholder.
                if (under == 0) {
                    return;
                }

                // The placeholder fills only slots 13, 18 and 22, so skillNewInCooldown can hand
                // its remaining time to a skill of that group later.
                MyDataType[] skillInfo = new MyDataType[23];
                skillInfo[18] = new MyInteger(effectSkillID);
                skillInfo[13] = new MyInteger(under);
                skillInfo[22] = new MyLong(System.currentTimeMillis());
                EntityManager.m_skillCoolDown.addElement(skillInfo);
            }
        }
    }

    /**
     * True when the group matches. Zero duration on a skill not yet cooling changes nothing;
     * otherwise the skill is listed and stamped, and a zero duration is stored as 1 so field 13
     * stays non-zero.
     */
    private static boolean saveSkillCoolDown(MyDataType[] skillInfo, int effectSkillID, int under) {
        if (skillInfo == null || skillInfo[18].getData() != effectSkillID) {
            return false;
        }
        if (!EntityManager.m_skillCoolDown.contains(skillInfo)) {
            if (under == 0) {
                return true;
            }
            EntityManager.m_skillCoolDown.addElement(skillInfo);
        }
        ((MyLong) skillInfo[22]).lData = System.currentTimeMillis();
        skillInfo[13].setType(under == 0 ? 1 : under);
        return true;
    }

    /**
     * Returns true only when [13] is 0. hint only adds a message: none for the public cooldown
     * marker or under 3 seconds left. Example: 10000 ms started 4500 ms ago shows 5 seconds.
     */
    public static boolean isSkillCoolDown(MyDataType[] skillInfo, boolean hint) {
        if (skillInfo[13].getData() == 0) {
            return true;
        }
        if (hint) {
            if (skillInfo[13].getData()
                    == -INSTANT_SKILL_PUBLIC_CD) {
                return false;
            }
            long time = (skillInfo[13].getData()
                    - (System.currentTimeMillis() - ((MyLong) skillInfo[22])
                    .lData)) / 1000;
            if (time < 3) {
                return false;
            }
            battleMessage("需冷却" + (time <= 0 ? 1 : time) + "秒");
        }
        return false;
    }

    /**
     * A ready skill (field 13 = 0) whose group matches a cooling entry inherits the rest of that
     * cooldown. Example: 10000 ms stamped 4000 ms ago gives 6000 from now. A placeholder source
     * entry is then removed.
     */
    public static void skillNewInCooldown(MyDataType[] skillInfo) {
        if (skillInfo[13].getData() == 0
                && EntityManager.m_skillCoolDown.size() > 0) {
            for (int skillIndex = EntityManager.m_skillCoolDown.size() - 1; skillIndex >= 0;
                 skillIndex--) {
                MyDataType[] cd = (MyDataType[]) EntityManager.m_skillCoolDown.elementAt(skillIndex);
                if (cd[18].getData()
                        == skillInfo[18].getData()
                ) {
                    EntityManager.m_skillCoolDown.addElement(skillInfo);
                    ((MyLong) skillInfo[22]).lData = System.currentTimeMillis();
                    skillInfo[13].setType(cd[13].getData()
                            - (int) (((MyLong) skillInfo[22]).lData
                            - ((MyLong) cd[22]).lData));
                    if (cd[1] == null) {
                        EntityManager.m_skillCoolDown.removeElement(cd);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Attributes 1, 2 and 3 are life, mana and anger; other values cost nothing. Units digit 2 of
     * field 6 means a flat cost of field 6 / 10, and other digits mean per-mille of the maximum.
     * Example: field 6 = 505 with max mana 800 costs 800*50/1000 = 40.
     */
    public static boolean isSkillConsume(MapObject pMapObj, MyDataType[] skillInfo,
                                         boolean hint) {
        int consume_attr = skillInfo[5].getData();
        if (consume_attr >= 1 && consume_attr <= 3) {
            int[] Abilities = new int[6];
            Abilities[0] = pMapObj.getCurLifeValue();
            Abilities[1] = pMapObj.getMaxLifeValue();
            Abilities[2] = pMapObj.getCurManaValue();
            Abilities[3] = pMapObj.getMaxManaValue();
            Abilities[4] = pMapObj.getCurAngerp();
            Abilities[5] = pMapObj.getMaxAngerp();

            int consumeValue = skillInfo[6].getData();
            int consume_a = consumeValue % 10;
            consumeValue = consumeValue / 10;
            int value = getSkillConsumptionValue(
                    consume_a != 2 ? Abilities[(consume_attr - 1) * 2 + 1] * consumeValue / 1000 :
                            consumeValue, consume_attr);//百分比取
            // Life fails when the cost equals current life, so it must stay above zero after
            // paying; the other attributes may reach zero.
            if (value > Abilities[(consume_attr - 1) * 2]
                    || (consume_attr == 1 && value == Abilities[(consume_attr - 1) * 2])) {
                if (hint) {
                    battleMessage(new String[]
                            {Const.text_str[71],
                                    Const.text_str[70], Const.text_str[72]}[consume_attr
                            - 1]
                            + Const.other_str[72]);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Row 0 modifiers apply first, then the row of the attribute itself.
     */
    private static int getSkillConsumptionValue(int value, int attr) {
        value = skillConsumptionChange(value, 0);
        value = skillConsumptionChange(value, attr);
        return value;
    }

    /**
     * Example row {10, 0, 200, 100} with value 100: (100+10-0)*1200/1000 = 132, then 132*900/1000
     * = 118. Integer division truncates at each step.
     */
    private static int skillConsumptionChange(int value, int consumeAttr) {
        return
                ((value + m_skillConsumption[consumeAttr][0]
                        - m_skillConsumption[consumeAttr][1])
                        * (m_skillConsumption[consumeAttr][2] + 1000) / 1000)
                        * (1000 - m_skillConsumption[consumeAttr][3]) / 1000;
    }

    /**
     * The seal lifts only when no remaining buff-8 entry has the same seal type in [8].
     */
    private static void delSkillSealStatus(Vector statusData, int skillSealType) {
        for (int objIndex = statusData.size() - 1; objIndex >= 0; objIndex--) {
            Object[] objArray = (Object[]) statusData.elementAt(objIndex);
            if (((MyInteger) objArray[3]).getData() == 8
                    && ((MyDataType) objArray[8]).getData() == skillSealType) {
                return;
            }
        }
        processSkillSeal(skillSealType, 0);
    }

    /**
     * Field 21 holds the seal type in its units digit and the state in its tens digit. Example: 3
     * with seal 3 and state 1 becomes 13, which isSkillHaveSeal treats as sealed.
     */
    private static void processSkillSeal(int skillSealType, int state) {
        Vector skillInfoVec = EntityManager.m_skillLearnLook;
        for (int i = skillInfoVec.size() - 1; i >= 0; i--) {
            MyDataType[] skillInfo = (MyDataType[]) skillInfoVec.elementAt(i);
            saveSkillSeal(skillInfo, skillSealType, state);
        }

        skillInfoVec = EntityManager.itemDB;
        for (int i = skillInfoVec.size() - 1; i >= 0; i--) {
            MyDataType[] skillInfo = ((ItemEx) skillInfoVec.elementAt(i)).m_skillInfo;
            saveSkillSeal(skillInfo, skillSealType, state);
        }
        GameScreen.getInstance().procShortCutGrayImage();
    }

    private static void saveSkillSeal(MyDataType[] skillInfo, int skillSealType, int state) {
        if (skillInfo == null) {
            return;
        }
        if ((skillInfo[21].getData()) % 10
                == skillSealType) {
            skillInfo[21].setType((((skillInfo[21].getData()) % 10)) + (
                    state * 10));
        }
    }

    /**
     * Returns false when the tens digit of field 21 is 1, and true otherwise.
     */
    public static boolean isSkillHaveSeal(MyDataType[] skillInfo, boolean hint) {//技能封印
        if ((skillInfo[21].getData() / 10) == 1) {//封
            if (hint) {
                battleMessage(Const.other_str[71]);
            }
            return false;
        }
        return true;
    }

    /**
     * Field 19 is a weapon bit mask and field 20 a shield mask; with both 0 any weapon passes, and
     * weapon id 0 is treated as 7474. Bit 1 needs class 7 (id / 1000), bit 2 class 6, and bit 4
     * class 7 with tens digit 7.
     */
    public static boolean isSkillWeapon(int wID, MyDataType[] skillInfo, boolean hint) {
        boolean weaponCheck = false;
        int bestWeapon = skillInfo[19].getData();
        int requestShield = skillInfo[20].getData();
        if (bestWeapon == 0 && requestShield == 0) {
            return true;
        }
        if (wID == 0) {
            wID = 7474;
        }
        int type = wID / 1000;
        weaponCheck = bestWeapon == 0
                || ((bestWeapon & 1) != 0 && type == 7)
                || ((bestWeapon & 2) != 0 && type == 6)
                || ((bestWeapon & 4) != 0 && type == 7 && (wID % 100) / 10 == 7);
        // The shield check maps the hundreds digit through Utils.getObjType and needs a bit shared
        // with field 20; 7474 uses digit 4.
        if (weaponCheck && requestShield != 0) {
            weaponCheck = (Utils.getObjType(((wID / 100) % 10))
                    & requestShield) != 0;
        }
        if (!weaponCheck && hint) {
            battleMessage(Const.other_str[70]);
        }
        return weaponCheck;
    }

    /**
     * Units digit of field 11 selects whose statuses are checked: 1 the caster, 2 the target,
     * which must exist. Any other digit needs no status. The required value is field 11 / 100,
     * e.g. 1101 needs buff type 11 on the caster.
     */
    public static boolean isSkillNeedStatus(MapObject pMapObj, MapObject targetObj,
                                            MyDataType[] skillInfo, boolean msg) {
        Vector statusData;
        switch (skillInfo[11].getData() % 10) {
            case 1:
                statusData = pMapObj.m_battleStatusData;
                break;
            case 2:
                if (targetObj == null) {
                    return false;
                }
                statusData = targetObj.m_battleStatusData;
                break;
            default:
                return true;
        }
        int needStauts = skillInfo[11].getData() / 100;
        for (int objIndex = statusData.size() - 1; objIndex >= 0; objIndex--) {
            Object[] objArray = (Object[]) statusData.elementAt(objIndex);
            // Values of 10000 or more are matched against buff id / 1000 instead of buff type.
            if (needStauts >= 10000) {//特殊状态
                if (((MyInteger) objArray[0]).getData() / 1000 == needStauts) {
                    return true;
                }
            } else if (((MyInteger) objArray[3]).getData() == needStauts) {
                return true;
            }
        }
        if (msg) {
            battleMessage(("" + (skillInfo[11].getData() % 10 == 1 ? Const.other_str[40] : Const.other_str[41])) + Const.other_str[42]);
        }
        return false;
    }

    /**
     * When the top window is 3 the text goes to the chat list; otherwise it opens a message box.
     */
    public static void battleMessage(String inputString) {
        if (CtrlManager.getTopWnd() == 3) {
            User.addMsg(inputString, false);
        } else {
            CtrlManager.MessageBox(inputString);
        }
    }

    /**
     * Reads (kind, amount) pairs: kinds 1 to 8 pick a label with + or -, and unknown kinds skip
     * their amount. A trailing odd element is never read. Example: [3, 50, 9, 7, 1, 20] shows two
     * lines.
     */
    public static void ReWardMessage(MyDataType[] dataArray) {
        String msg;
        int dataIndex = 0;
        while (dataIndex < dataArray.length - 1) {
            switch (dataArray[dataIndex++].getData()) {
                case 1:
                    msg = Const.button_str[134] + " +";
                    break;
                case 2:
                    msg = Const.button_str[134] + "-";
                    break;
                case 3:
                    msg = Const.other_str[24]
                            + "+";
                    break;
                case 4:
                    msg = Const.other_str[24]
                            + "-";
                    break;
                case 5:
                    msg = Const.other_str[25]
                            + "+";
                    break;
                case 6:
                    msg = Const.other_str[25]
                            + "-";
                    break;
                case 7:
                    msg = Const.other_str[26]
                            + "+";
                    break;
                case 8:
                    msg = Const.other_str[26]
                            + "-";
                    break;
                default:
                    dataIndex++;
                    continue;
            }
            User.addMsg(msg + dataArray[dataIndex++].getData(), true);
        }
    }

    /**
     * Without stored bytes, request 1311 is sent with a short of 0. Otherwise the bytes hold a
     * leading short echoed in the request, a short count, and count records of an int key followed
     * by three ints.
     */
    public static void loadRmsSkillData(boolean canSend, byte[] skillDataRMS) {
        if (skillDataRMS == null) {
            if (canSend) {
                m_isSend = true;
                PacketProcess.getInstance().createPacket(1311,
                        new MyByte((byte) 6), new MyShort((short) 0));
            }
            return;
        }
        try {
            ByteArrayInputStream byteInput = new ByteArrayInputStream(skillDataRMS);
            DataInputStream dataInput = new DataInputStream(byteInput);
            if (canSend) {
                m_isSend = true;
                PacketProcess.getInstance().createPacket(1311,
                        new MyByte((byte) 6), new MyShort(dataInput.readShort()));
            } else {
                dataInput.readShort();
            }
            // The table is cleared before reading, and an exception ends the load with the entries
            // read so far kept.
            m_skillDataRMS.clear();
            short cont = dataInput.readShort();
            for (int i = 0; i < cont; i++) {
                int id = dataInput.readInt();
                m_skillDataRMS.add(id, new int[]{dataInput.readInt(), dataInput.readInt(), dataInput
                        .readInt()});
            }
            dataInput.close();
            byteInput.close();
        } catch (Exception e) {
        }
    }

    /**
     * Settings 3, 2 and 1 give 25, 50 and 75 percent; any other value gives 100, and setting 4 is
     * filtered out earlier.
     */
    private static int getThresholdPercent(int setting) {
        switch (setting) {
            case 3:
                return 25;
            case 2:
                return 50;
            case 1:
                return 75;
            default:
                return 100;
        }
    }

    /**
     * True when the magnitude exceeds 999999, i.e. at least 1000000 either way.
     */
    public static boolean isReduceZero(int value) {
        return (value > 999999 || value < -999999);
    }
}
