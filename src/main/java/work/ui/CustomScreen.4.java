package work.ui;
import base.utils.MyByte;
import base.utils.MyDataType;
import base.utils.MyInteger;
import base.utils.MyLong;
import base.utils.MyShort;
import base.utils.MyString;
import base.utils.Packet;
import base.utils.RMS;
import base.utils.Utils;
import java.util.Vector;
import work.api.ApiEventListener;
import work.api.Const;
import work.api.ImagePointer;
import work.gameobj.EntityManager;
import work.gameobj.ItemEx;
import work.highwnd.InputForm;
import work.mainjt.Ajt.MyMidlet;
import work.mainjt.Business;
import work.mainjt.BusinessOne;
import work.mainjt.BusinessTwo;
import work.mainjt.CmdProcessor;
import work.mainjt.Engine;
import work.mainjt.MyGameCanvas;
import work.mainjt.PacketProcess;

/**
 * One window whose id / 1000 selects its handling in update. Each update throttles and filters
 * input, runs the common control updates, then dispatches to the window's case.
 */
public class CustomScreen extends ScreenBase implements ApiEventListener {
  public ScreenBase focusedCtrl;
  public MyDataType[] m_PageArray;
  public short wnd_move;
  private Business m_Business = Business.getBusiness();
  private BusinessOne m_BusinessOne = BusinessOne.getBusiness();
  private BusinessTwo m_BusinessTwo = BusinessTwo.getBusiness();
  private Engine m_Engine = Engine.getInstance();
  /**
   * Time of the last accepted direction input. Setting it to 0 lets the next one through.
   */
  private long keyTime = System.currentTimeMillis();

  @Override
  public void update(int dx, int k, int clickX, int clickY) {
    // Throttle repeated direction input while no key is pressed
    if (dx != 0 && Math.abs(MyGameCanvas.saveDragged_H) < 18) {
      if (k == 0) {
        if (System.currentTimeMillis() - keyTime > Const.MS_KEY_SPEED) {
          keyTime = System.currentTimeMillis();
        } else {
          dx = 0;
          k = 0;
        }
      } else {
        // A pressed key restarts the throttle, so a direction that follows it must wait a full
        // MS_KEY_SPEED interval.
        keyTime = System.currentTimeMillis();
      }
    }

    // In these key states only direct-click keys get through. The pointer position becomes -1, -1,
    // so no pointer test below sees a click.
    if (MyGameCanvas.Key_State / 10 == 64 || MyGameCanvas.Key_State % 10 == 4) {
      if (k != 0 && !Utils.isDirectClick(k)) {
        dx = 0;
        k = 0;
      }

      clickX = -1;
      clickY = -1;
    }

    // The screen type is the thousands part of the id, and control ids follow the same scheme. A
    // screen with id 145000 gives 145, and its grid is 145 * 1000 + 5 = 145005.
    int origID = id / 1000;

    // These run on every update for every screen, before the early returns below, so a handler
    // that returns at once still had its controls moved and updated. Screens 21 and 22 use
    // indirectId to check that the focused edit box was the one acted on.
    ctrlMoveUpdate(dx);

    int indirectId = updateIndirect(dx, k, clickX, clickY);
    updateSysCtrl(k);

    // This key is left to the focused control with name flag 7 alone; no screen handler runs for
    // it.
    if (MyGameCanvas.numberKeyCode == Const.KEY_VALUE[14] && focusedCtrl != null && focusedCtrl.getNameflag() == 7) {
      return;
    }

    // KEY_VALUE[0] with no control held down closes the screen here, before any case runs. The
    // KEY_VALUE[0] branches below are reached only while downID is not -1.
    if (k == Const.KEY_VALUE[0] && downID == -1) {
      CtrlManager.closeCtrl(origID);
      return;
    }

    switch (origID) {
      case 1: {
        if (k != Const.KEY_VALUE[0] && getfocusedID() != 1005) {
          m_Business.EditBoxUpdate(this);
        }
        // KEY_VALUE[6] while 1003 is the up control opens the input form with that edit's text
        // type. focusedCtrl must be an Edit here.
        if (k == Const.KEY_VALUE[6] && upID == 1003) {
          InputForm.displayable(Const.other_str[375], -1,
              Edit.getTextFieldType(((Edit) focusedCtrl).getTxtInput()), focusedCtrl.getID(), this);
        } else if (k == Const.KEY_VALUE[6] || k == Const.KEY_VALUE[1]) {
          m_Business.EditBoxLeftCtrl(this);
        } else if (k == Const.KEY_VALUE[7] && getfocusedID() != 1003) {
          // The chat screen gets button_str[12] only while getMonogmyMsgCont() is above 0;
          // otherwise it gets null.
          BusinessOne.getBusiness().openChatScreen(BusinessOne.getBusiness().getMonogmyMsgCont() > 0 ? Const.button_str[12] : null);
        }
        return;
      }
      case 2: {
        if (Engine.m_openLog) {
          return;
        }

        // Var 2 at 0 marks a screen that has not seen input yet. The first pointer touch in the
        // window, direction or number key sets it to -1, so this block runs once. Until then every
        // update returns here and nothing else on the screen reacts.
        if (((MyLong) getVarAt(2)).lData == 0L) {
          if (MyGameCanvas.isPointerInWnd(clickX, clickY) || dx != 0 || MyGameCanvas.numberKeyCode != 0) {
            if (m_Business.getWapNet() != -1) {
              Business.setLoginWndNetStr(this);
            }
            setVarAt(2, new MyLong(-1L));
            setFocusedId(2007);
            m_Business.longSetButtonFocused(this);

            // The notice is skipped only when the stored record is exactly "1". A missing record
            // (null) shows it too.
            String temp = RMS.loadRms(Const.strRMS_blackHoleStudio, 1);
            if (temp == null || !temp.equals("1")) {
              String[] ary = {"同意协议", "查看协议"};
              CtrlManager.EditBox(
                  "《热血剑途》隐私政策“Example Studio -示例工作室”" +
                  "(以下简称“我们”），非常重视您的隐私和个人信息保护。" +
                  "我们深知个人信息对您的重要性，并会尽全力保护您个人信息的安全。" +
                  "您在使用我们的产品或服务时，我们可能会收集和使用您的相关信息。...",
                  "", id + 16, id + 17, false,
                  this, ary);
              // The box just opened is looked up as screen 1, and its buttons 1004 and 1005 are
              // relabelled. The casts require both to be Buttons.
              CustomScreen cs = CtrlManager.QueryCustomScreen(1);
              if (cs != null) {
                Button g1 = (Button) cs.getCtrl(1004);
                Button g2 = (Button) cs.getCtrl(1005);
                g1.setText("同意协议");
                g2.setText("拒绝");
              }
            }
          }
          return;
        }

        if (k != 0) {
          // Button 2021's image index follows focus on every key: 1 while focused, 0 otherwise.
          int imageIndex = getfocusedID() == 2021 ? 1 : 0;
          Button bt = (Button) getCtrl(2021);
          bt.setImageIndex(new ImagePointer(4554343, 0), imageIndex);
        }

        // While 2016 is showing, any input away from it, or any pointer touch in the window, only
        // hides it and consumes the input.
        if (getCtrl(2016).isVisible() && (getfocusedID() != 2016 || MyGameCanvas.isPointerInWnd(clickX, clickY))) {
          disactiveCtrl(2016);
          return;
        }
        if (verdictOk(k)) {
          m_Business.longLeftCtrl(this);
        } else if (k == Const.KEY_VALUE[0]) {
          // To get here with 2016 visible it must hold focus, so KEY_VALUE[0] hides it rather than
          // exiting.
          if (!getCtrl(2016).isVisible()) {
            MyMidlet.m_Midlet.exit(false);
          } else {
            disactiveCtrl(2016);
            setFocusedId(2007);
          }
        }
        return;
      }
      case 4: {
        if (verdictOk(k)) {
          m_Business.ServerListOK(this);
        } else if (k == Const.KEY_VALUE[0]) {
          // Leaving the server list also closes screen 50.
          Engine.returnMainMenu("", false);
          CtrlManager.closeCtrl(50);
        }
        return;
      }
      case 5: {
        // The lottery time refreshes on every update, with or without input.
        m_BusinessTwo.lotteryWndFlushTime(this);
        if (verdictOk(k)) {
          m_BusinessTwo.LotteryOK(this);
        } else {
          wndPageTurning(k);
        }
        return;
      }
      case 6: {
        if (verdictOk(k) || k == Const.KEY_VALUE[0]) {
          m_Business.npcDialogLeft(this, k);
        }
        return;
      }
      case 7:
        // Screen 7 refreshes the status only on a direction, then shares screen 8's handling.
        if (dx != 0) {
          m_Business.playerStatusFlush(this);
        }
        // fall through
      case 8: {
        if (k != Const.KEY_VALUE[2] && k != Const.KEY_VALUE[3]) {
          if (verdictOk(k)) {
            m_Business.playerStatusLeftCtrl(this);
          }
        } else {
          m_BusinessOne.updatePetstatusWnd(this, k);
        }
        return;
      }
      case 9: {
        if (k == Const.KEY_VALUE[7] || k == Const.KEY_VALUE[8]) {
          // KEY_VALUE[7] steps one page back and KEY_VALUE[8] one forward. Page data 1002 is the
          // page index, 1004 the page size and 1003 the text. The end is clamped to the text
          // length, so with size 100, page 2 and 250 characters the shown slice is 200 to 250.
          if (m_PageArray != null && isFlushPage(m_PageArray, k != Const.KEY_VALUE[7] ? 1 : -1)) {
            TextEx text = (TextEx) getCtrl(9003);
            text.clean();
            String content = getPageData(1003).toString();
            int pageSize = getPageData(1004).getData();
            int start = getPageData(1002).getData() * pageSize;
            int end = pageSize + start;
            text.AddContent(content.substring(start, end > content.length() ? content.length() : end));
          }
          return;
        }
        // A button text equal to text_str[193] is checked first. Otherwise an empty m_SaveStr
        // opens the live skill list, and any other m_SaveStr is shown in an edit box.
        if (verdictOk(k) && getfocusedID() == 9009) {
          if (((Button) focusedCtrl).getString().equals(Const.text_str[193])) {
            m_BusinessOne.UpdateskillAcce(this);
            return;
          }
          if (((Button) focusedCtrl).m_SaveStr.equals("")) {
            m_BusinessOne.UpdateskillLiveList(this);
            return;
          }
          CtrlManager.EditBox(((Button) focusedCtrl).m_SaveStr, "", 1 + id, -1, false, this, null);
        }
        return;
      }
      case 10: {
        if (verdictOk(k)) {
          m_Business.NewRoleWnd_OK(this);
        } else if (k == Const.KEY_VALUE[0]) {
          m_Business.NewRoleWnd_RightSoft(this);
        }
        return;
      }
      case 11: {
        if (verdictOk(k)) {
          m_Business.selRoleOK(this);
        } else if (k == Const.KEY_VALUE[0]) {
          Engine.returnMainMenu("", false);
        }
        return;
      }
      case 12: {
        if (wndPageTurning(k)) {
          return;
        }
        if (wndTabcontrol(this, k, 12003)) {
          int sel = ((StringList) getCtrl(12003)).getSel();
          Grid grid = (Grid) getCtrl(12004);
          // Tabs 0, 1 and 2 set the two grid headers and map to the request values 15, 28 and 47.
          // Any other tab index is sent unchanged.
          if (sel == 0) {
            grid.setGridObj(new Button(Const.text_str[93], Const.colorValArray[3], 0), 1);
            grid.setGridObj(new Button(Const.text_str[94], Const.colorValArray[3], 0), 2);
            sel = 15;
          } else if (sel == 1) {
            grid.setGridObj(new Button(Const.text_str[95], Const.colorValArray[3], 0), 1);
            grid.setGridObj(new Button(Const.text_str[96], Const.colorValArray[3], 0), 2);
            sel = 28;
          } else if (sel == 2) {
            grid.setGridObj(new Button(Const.text_str[160], Const.colorValArray[3], 0), 1);
            grid.setGridObj(new Button(Const.text_str[161], Const.colorValArray[3], 0), 2);
            sel = 47;
          }
          PacketProcess.getInstance().createPacekt(resetPageData(0, sel, 0, 1, 0), 2);
          return;
        }
        if (verdictOk(k)) {
          m_Business.setMenuFriends(this);
        }
        return;
      }
      case 13: {
        if (verdictOk(k)) {
          return;
        }
        wndPageTurning(k);
        return;
      }
      case 15: {
        if (wndPageTurning(k) || !verdictOk(k)) {
          return;
        }
        m_Business.LeftOkTeamWnd(this);
        return;
      }
      case 16: {
        if (verdictOk(k)) {
          m_Business.TeamBuildOK(this);
        }
        return;
      }
      case 17: {
        if (verdictOk(k)) {
          m_BusinessOne.AutoAddWndLeftCtrl(this);
        }
        return;
      }
      case 20: {
        if (verdictOk(k)) {
          m_Business._businessLeftCtrl(this);
          return;
        }
        if (k == Const.KEY_VALUE[8]) {
          m_BusinessOne.sendChatMag();
          return;
        }
        if (k == Const.KEY_VALUE[0]) {
          m_Business.businessRightCtrl(this);
        }
        return;
      }
      case 21: {
        if (k == 0 && dx == 0) {
          return;
        }
        // KEY_VALUE[4] on the message edit toggles it. The stored message is cleared, an empty box
        // is filled, and any other text is left as it is.
        if (k == Const.KEY_VALUE[4] && getfocusedID() == 21006 && indirectId == 21006) {
          String text = getCtrl(21006).getString();
          if (text.equals(m_BusinessOne.m_MonogMsg)) {
            setEditString(21006, "");
            return;
          }
          if (text.equals("")) {
            setEditString(21006, m_BusinessOne.m_MonogMsg);
          }
          return;
        }
        if (k == Const.KEY_VALUE[2] || k == Const.KEY_VALUE[3]) {
          m_BusinessOne.updateSetChatWnd(this, k);
          return;
        }
        if (verdictOk(k)) {
          m_BusinessOne.chatLeftCtrl(this);
          return;
        }
        if (k == Const.KEY_VALUE[0]) {
          m_BusinessOne.chatRightCtrl(this);
          return;
        }
        if (k == Const.KEY_VALUE[7]) {
          setFocusedId(21008);
          m_BusinessOne.chatLeftCtrl(this);
          return;
        }
        if (k == Const.KEY_VALUE[8]) {
          setFocusedId(21005);
          m_BusinessOne.sendChatMag();
        }
        return;
      }
      case 22: {
        if (k == 0 && dx == 0) {
          return;
        }
        if (verdictOk(k)) {
          m_BusinessOne.monogamyLeftCtrl(this);
          return;
        }
        if (k == Const.KEY_VALUE[0]) {
          m_BusinessOne.monogamyRightCtrl(this);
          return;
        }
        if (k == Const.KEY_VALUE[8]) {
          // The chat type is set before sendChatMag so the send uses type 1.
          m_BusinessOne.m_ChatType = 1;
          m_BusinessOne.sendChatMag();
          return;
        }
        // Unlike screen 21, this always overwrites the edit with the stored message.
        if (k == Const.KEY_VALUE[4] && getfocusedID() == 22001 && indirectId == 22001) {
          setEditString(22001, m_BusinessOne.m_MonogMsg);
        }
        return;
      }
      case 23: {
        if (k == Const.KEY_VALUE[0]) {
          // With 23005 open, KEY_VALUE[0] only hides it and returns focus to 23003. Settings are
          // saved to RMS only when the whole screen closes.
          if (upID == 23005) {
            disactiveCtrl(23005);
            setFocusedId(23003);
            return;
          }
          CtrlManager.closeCtrl(23);
          Engine.saveSystemSetRms();
          MyGameCanvas.ClearAllDrawObjKey = true;
          return;
        }
        if (wndTabcontrol(this, k, 23008)) {
          if (getCtrl(23005).isVisible()) {
            disactiveCtrl(23005);
            setFocusedId(23003);
          }
          m_BusinessOne.openSystemSetWnd(this);
          return;
        }
        if (verdictOk(k)) {
          m_BusinessOne.systemSetLeftCtrl(this);
        }
        return;
      }
      case 25: {
        if (wndTabcontrol(this, k, 25012)) {
          m_BusinessOne.reloadEquipReapirWnd(this, true);
          return;
        }
        if (k == Const.KEY_VALUE[7] || k == Const.KEY_VALUE[8]) {
          Grid.gridNotifyFlushPage((Grid) getCtrl(25015), getfocusedID() == 25015, k);
          return;
        }
        if (verdictOk(k)) {
          m_BusinessOne.equipRepairLeftCtrl(this);
        }
        return;
      }
      case 26: {
        if (verdictOk(k)) {
          m_BusinessTwo.TalendOK(this);
        }
        return;
      }
      case 28:
      case 29:
      case 30: {
        if (verdictOk(k)) {
          m_Engine.currentMenuLeftCtrl(this);
          return;
        }
        // Without a confirm, only KEY_VALUE[0] or a pointer click with clickX above 0 closes the
        // menu. clickX is -1 whenever the key-state filter at the top cleared it.
        if (k != Const.KEY_VALUE[0] && clickX <= 0) {
          return;
        }
        // Re-activate the parent menu when closing a sub menu
        if (id / 1000 > 28) {
          // Closing 30 reactivates 29 and closing 29 reactivates 28; closing 28 reactivates
          // nothing.
          CustomScreen screen = CtrlManager.QueryCustomScreen(id / 1000 - 1);
          if (screen != null) {
            screen.setActive(true);
          }
        }
        CtrlManager.closeCtrl(id / 1000);
        return;
      }
      case 31: {
        wndPageTurning(k);
        return;
      }
      case 33: {
        if (wndPageTurning(k)) {
          return;
        }
        if (wndTabcontrol(this, k, 33002)) {
          m_BusinessTwo.synWndInit(this);
          return;
        }
        if (verdictOk(k)) {
          m_BusinessTwo.synSystemLeftCtrl(this, 0);
        }
        return;
      }
      case 34: {
        if (dx != 0) {
          m_BusinessTwo.flushSynSystemWnd(this);
        }
        if (wndPageTurning(k) || !verdictOk(k)) {
          return;
        }
        m_BusinessTwo.synSystemLeftCtrlList(this, 0);
        return;
      }
      case 35: {
        if (wndPageTurning(k) || !verdictOk(k)) {
          return;
        }
        m_BusinessOne.skillSortLeftCtrl(this);
        return;
      }
      case 36: {
        // Page turning applies only while var 0 is 1.
        if (getVarAt(0).getData() == 1 && wndPageTurning(k)) {
          return;
        }
        if (wndTabcontrol(this, k, 36002)) {
          m_BusinessOne.skillSelPag(this);
          return;
        }
        if (verdictOk(k)) {
          m_BusinessOne.skillListOkCtrl(this, 0, k);
        }
        return;
      }
      case 38: {
        if (wndTabcontrol(this, k, 38002)) {
          if (((StringList) getCtrl(38002)).getSel() == 1) {
            // On tab 1 the friends grid is shown locally only when the tab text is "访友"; otherwise
            // a request packet is built.
            if (((StringList) getCtrl(38002)).getString().equals("访友")) {
              disactiveCtrl(38005);
              disactiveCtrl(38004);
              activeCtrl(38006);
              activeCtrl(38003);
              setFocusedId(38003);
              initPageData(38003, 1312, 14, ((Grid) getCtrl(38003)).getSelMaxLine(), null);
              notifyFlushPage(0);
            } else {
              PacketProcess.getInstance().createPacket(1132, new MyShort((short) 27));
            }
          } else if (((StringList) getCtrl(38002)).getString().equals("庄园")) {
            disactiveCtrl(38003);
            disactiveCtrl(38006);
            activeCtrl(38005);
            activeCtrl(38004, true);
          } else {
            PacketProcess.getInstance().createPacket(1132, new MyShort((short) 28));
          }
        } else if (verdictOk(k)) {
          m_BusinessOne.PpaaviOkCtrl(this);
        }
        // Page turning runs on every path here, including after a tab switch or a confirm.
        wndPageTurning(k);
        return;
      }
      case 39: {
        if (wndPageTurning(k)) {
          return;
        }
        if (wndTabcontrol(this, k, 39002)) {
          m_BusinessOne.firstOk(this, true);
          return;
        }
        if (verdictOk(k)) {
          m_BusinessOne.firstOk(this, false);
        }
        return;
      }
      case 40: {
        if (wndPageTurning(k)) {
          return;
        }
        if (wndTabcontrol(this, k, 40011)) {
          if (getVarAt(0).getData() == 0) {
            resetPageData(0, -1, 0, 1, 0);
            getPageData(1003).setType(((StringList) getCtrl(40011)).getSel());
            notifyFlushPage(0);
          }
          return;
        }
        if (verdictOk(k)) {
          m_BusinessTwo.specialShopLeftCtrl(this);
        }
        return;
      }
      case 41: {
        if (wndPageTurning(k)) {
          return;
        }
        if (wndTabcontrol(this, k, 41011)) {
          resetPageData(0, -1, 0, 1, 0);
          // Tab indexes start at 0 but the page type starts at 1, so tab 0 requests type 1.
          getPageData(1003).setType(((StringList) getCtrl(41011)).getSel() + 1);
          notifyFlushPage(0);
          return;
        }
        if (verdictOk(k)) {
          m_BusinessTwo.masterWndLeftCtrl(this);
        }
        return;
      }
      case 42: {
        if (wndPageTurning(k)) {
          return;
        }
        if (wndTabcontrol(this, k, 42011)) {
          getVarAt(0).getData();
          resetPageData(0, ((StringList) getCtrl(42011)).getSel() + 1, 0, 1, 0);
          notifyFlushPage(0);
          return;
        }
        if (verdictOk(k)) {
          m_BusinessTwo.achieveMentLeftCtrl(this);
        }
        return;
      }
      case 43: {
        if (dx != 0) {
          m_Business.TeamWndFlushTip(this);
        }
        if (wndPageTurning(k) || !verdictOk(k)) {
          return;
        }
        m_BusinessTwo.achDetailWndLeftCtrl(this);
        return;
      }
      case 45: {
        if (wndTabcontrol(this, k, 45004)) {
          m_Business.mapFindRoadFlushWnd(this);
          return;
        }
        if (k == Const.KEY_VALUE[7] || k == Const.KEY_VALUE[8]) {
          Grid.gridNotifyFlushPage((Grid) getCtrl(45003), getfocusedID() == 45003, k);
          return;
        }
        if (verdictOk(k)) {
          m_Business.mapFindRoadLeftCtrl(this);
        }
        return;
      }
      case 46: {
        if (verdictOk(k)) {
          m_BusinessTwo.securityWndLeftCtrl(this);
        }
        return;
      }
      case 47: {
        if (verdictOk(k)) {
          m_BusinessTwo.secPasswordWndLeftCtrl(this);
        }
        return;
      }
      case 48: {
        // Zeroing keyTime on every update makes the throttle at the top pass every direction on
        // this screen.
        keyTime = 0L;
        if (upID != -1) {
          setFocusedId(-1);
        }
        // Only a direction or KEY_VALUE[1] reaches the map handler, and both values are narrowed
        // to short.
        if (dx == 0 && k != Const.KEY_VALUE[1]) {
          return;
        }
        m_Business.currMapWndCtrl(this, (short) k, (short) dx);
        return;
      }
      case 50: {
        // A pointer touch inside the window is passed as 999 in place of the key.
        int msgKey = MyGameCanvas.isPointerInWnd(clickX, clickY) ? 999 : k;
        m_Business.closeMessage(msgKey, this);
        return;
      }
      case 51: {
        if (wndPageTurning(k)) {
          return;
        }
        if (wndTabcontrol(this, k, 51004)) {
          m_BusinessOne.skillLiveListWndPacket(this);
          return;
        }
        if (verdictOk(k)) {
          m_BusinessOne.skillLiveListWndLeftCtrl(this);
        }
        return;
      }
      case 56: {
        if (wndPageTurning(k) || !verdictOk(k)) {
          return;
        }
        m_Business.formulaStudyLeftCtrl(this);
        return;
      }
      case 57: {
        if (dx == 0 && k == 0 || getVarAt(1) == null) {
          return;
        }
        if (getVarAt(1).getData() == 1) {
          CtrlManager.MessageBox(Const.other_str[73]);
          setFocusedId(57020);
          return;
        }
        int state = getVarAt(2).getData();
        // && binds tighter than ||. The branch runs when state is not 1, 3 or 4, or focus is on
        // 57004, or 57004's sub screen exists with an up control. In every other case the input
        // only moves focus to 57004.
        if (state != 3 && state != 1 && state != 4
            || getfocusedID() == 57004
            || getScreenBase(this, 57004, 1000) != null && getScreenBase(this, 57004, 1000).upID != -1) {
          if (getCtrl(57040).isVisible() && wndTabcontrol(this, k, 57040)) {
            if (state == 0) {
              // Only state 0 sends the request. The tab index is offset by 5, so tab 0 sends 5.
              PacketProcess.getInstance().createPacket(1521,
                  new MyShort((short) 16),
                  new MyInteger(getScreenBase(this, 57005, 0).upID),
                  new MyByte((byte) (((StringList) getCtrl(57040)).getSel() + 5)));
            }
            return;
          }
          if (verdictOk(k)) {
            m_Business._madeEquipLeftCtrl(this);
          }
          return;
        }
        setFocusedId(57004);
        return;
      }
      case 59: {
        if (wndPageTurning(k)) {
          return;
        }
        if (getCtrl(59006).isVisible() && wndTabcontrol(this, k, 59006)) {
          m_BusinessTwo.synTechnologyFlushWnd(this);
          return;
        }
        if (verdictOk(k)) {
          m_BusinessTwo.synTechnologyLeftCtrl(this);
        }
        return;
      }
      case 61: {
        m_BusinessTwo.flushLoginTempo(this);
        return;
      }
      case 66: {
        if (wndPageTurning(k)) {
          // posyIndex / 100 is the last control id handled. Each control in range must be a Grid;
          // it is emptied when slot 0 holds an object and is hidden either way.
          for (int i = 66004; i <= posyIndex / 100; i++) {
            Grid grid = (Grid) getCtrl(i);
            if (grid.getGridObj(0) != null) {
              grid.clear();
            }
            disactiveCtrl(i);
          }
          BusinessOne.correctChatWnd(this, true);
          return;
        }
        if (verdictOk(k)) {
          m_BusinessTwo.taskMainLeftCtrl(this);
          return;
        }
        if (wndTabcontrol(this, k, 66021)) {
          m_BusinessTwo.TaskMainSel(this);
        }
        return;
      }
      case 67: {
        if (getCtrl(67007) != null) {
          // Count the remaining time down once per second
          MyDataType remain = getVarAt(4);
          // Var 4 holds the seconds left and var 3 the time of the last step. The stamp is reset
          // to now, so only one second is taken per update even after a longer gap; screen 90
          // instead advances its stamp by exactly 1000.
          if (remain.getData() > 0 && System.currentTimeMillis() - ((MyLong) getVarAt(3)).lData > 1000L) {
            remain.setType(remain.getData() - 1);
            ((MyLong) getVarAt(3)).lData = System.currentTimeMillis();
            setButtonString(67009, Utils.getTimeString(null, remain.getData()).toString());
          }
          // The first input while 67007 is the up control and its selection is below 2 forces the
          // selection to 2. A dx equal to KEY_VALUE[4] first moves focus to 67006.
          if ((dx != 0 || k != 0) && upID == 67007 && ((Grid) getCtrl(67007)).getSel() < 2) {
            if (dx == Const.KEY_VALUE[4]) {
              setFocusedId(67006);
            }
            ((Grid) getCtrl(67007)).setSel(2);
          }
          if (verdictOk(k)) {
            m_BusinessTwo.taskDesLeftCtrl(this);
            return;
          }
        }
        return;
      }
      case 70: {
        if (wndTabcontrol(this, k, 70003)) {
          m_BusinessTwo.auctioneerWndInit(this, true);
          return;
        }
        if (verdictOk(k)) {
          m_BusinessTwo.auctioneerWndLeftCtrl(this);
        }
        return;
      }
      case 72: {
        if (verdictOk(k)) {
          m_BusinessTwo.auctionListLeftCtrl(this);
          return;
        }
        wndPageTurning(k);
        return;
      }
      case 73: {
        if (wndTabcontrol(this, k, 73012)) {
          m_BusinessTwo.auctionMoneyInit(this, true);
          return;
        }
        if (wndPageTurning(k) || !verdictOk(k)) {
          return;
        }
        m_BusinessTwo.auctionMoneyLeftCtrl(this);
        return;
      }
      case 77: {
        // Both checks run; a confirm does not stop the tab check after it.
        if (verdictOk(k)) {
          m_BusinessTwo.AccRecharge_OK(this);
        }
        if (wndTabcontrol(this, k, 77011)) {
          m_BusinessTwo.openAccountRecharg();
        }
        return;
      }
      case 78: {
        if (verdictOk(k)) {
          m_BusinessTwo.AccRechargeCard_OK(this);
        }
        return;
      }
      case 84: {
        // The direction overload always runs first. Only when it returns false may a confirm reach
        // the left control; otherwise the pointer overload runs.
        if (!m_Business.updateWorldMapWnd(this, dx) && verdictOk(k)) {
          m_Business.worldMapWndLeftCtrl(this);
          return;
        }
        m_Business.updateWorldMapWnd(this, clickX, clickY);
        return;
      }
      case 88: {
        if (wndTabcontrol(this, k, 88011)) {
          m_Business.getCalendarListAction(this);
          return;
        }
        if (wndPageTurning(k) || !verdictOk(k)) {
          return;
        }
        m_Business.resolveCalendarListLeftCtrl(this);
        return;
      }
      case 89: {
        if (verdictOk(k)) {
          m_Business.resolveCalendarDetailLeft(this);
        }
        return;
      }
      case 90: {
        if (getVarAt(1) == null) {
          return;
        }
        // Count the timer buttons down once per second
        if (System.currentTimeMillis() - ((MyLong) getVarAt(1)).lData > 1000L) {
          ((MyLong) getVarAt(1)).lData += 1000L;
          // The stamp advances by exactly 1000, so after a long pause the count catches up one
          // second per update. Each timer button is paired with the control one below it, e.g.
          // 90007 with 90006. The first visible button whose Add_SaveVal returns true and whose
          // action succeeds ends the update.
          int[] timerButtons = {90007, 90017, 90027};
          for (int i = 0; i < 3; i++) {
            Button button = (Button) getCtrl(timerButtons[i]);
            if (button.isVisible() && button.Add_SaveVal(-1, false)
                && m_BusinessOne.bossItemLeftCtrl(this, timerButtons[i] - 1)) {
              return;
            }
          }
        }
        if (verdictOk(k)) {
          m_BusinessOne.bossItemLeftCtrl(this, getfocusedID());
        }
        return;
      }
      case 93: {
        if (k == Const.KEY_VALUE[0]) {
          CtrlManager.closeCtrl(93);
          return;
        }
        if (k == Const.KEY_VALUE[7] || k == Const.KEY_VALUE[8]) {
          Grid.gridNotifyFlushPage((Grid) getCtrl(93005), getfocusedID() == 93005, k);
          return;
        }
        if (wndTabcontrol(this, k, 93006)) {
          m_BusinessOne._reLoadBagObject(this, 93005, 93006, 0, -1, -1);
          return;
        }
        if (verdictOk(k)) {
          m_BusinessOne._bagScreenLeftCtrl(this);
        }
        return;
      }
      case 94: {
        if (verdictOk(k)) {
          CtrlManager.closeCtrl(94);
        }
        return;
      }
      case 103: {
        long lData = ((MyLong) getVarAt(0)).lData;
        // Any direction, number key or pointer touch inside the window closes this screen.
        if (dx == 0 && MyGameCanvas.numberKeyCode == 0 && !MyGameCanvas.isPointerInWnd(clickX, clickY)) {
          return;
        }
        CtrlManager.closeCtrl(origID);
        return;
      }
      case 104: {
        if (verdictOk(k)) {
          m_BusinessTwo.mailSendLeftCtrl(this);
        }
        return;
      }
      case 105: {
        // Mode 6 pages through isFlushPage and mailReceFlushPage; every other mode uses
        // wndPageTurning.
        if (getVarAt(0).getData() == 6) {
          if ((k == Const.KEY_VALUE[7] || k == Const.KEY_VALUE[8])
              && isFlushPage(m_PageArray, k != Const.KEY_VALUE[7] ? 1 : -1)) {
            m_BusinessTwo.mailReceFlushPage(this);
            return;
          }
        } else if (wndPageTurning(k)) {
          return;
        }
        if (verdictOk(k)) {
          m_BusinessTwo.mailReceLeftCtrl(this);
        }
        return;
      }
      case 106: {
        if (k == Const.KEY_VALUE[6]) {
          m_Business.jiebaiWndLeftCtrl(this);
          return;
        }
        if (k == Const.KEY_VALUE[1]) {
          String name = ((Edit) getCtrl(106001)).getString();
          String text1 = ((Button) getCtrl(106004)).getString();
          String text2 = ((Button) getCtrl(106002)).getString();
          // All three fields must be non-empty. The packet carries 0, the name, then 106004's text
          // before 106002's, and the screen closes only after sending.
          if (!name.equals("") && !text2.equals("") && !text1.equals("")) {
            PacketProcess.getInstance().createPacket(1178,
                new MyShort((short) 0),
                new MyString(name),
                new MyString(text1),
                new MyString(text2));
            CtrlManager.closeCtrl(106);
            return;
          }
          CtrlManager.MessageBox(Const.text_str[176]);
        }
        return;
      }
      case 110: {
        if (verdictOk(k)) {
          m_BusinessTwo.loginHelpLeftCtrl(this);
        }
        return;
      }
      case 114: {
        if (k == Const.KEY_VALUE[6]) {
          m_Business.registerWndLeftCtrl(this);
          return;
        }
        if (k == Const.KEY_VALUE[1]) {
          // Controls 114007 to 114009 each need at least 6 characters.
          for (int i = 0; i < 3; i++) {
            if (getCtrl(114007 + i).getString().length() < 6) {
              CtrlManager.MessageBox(Const.other_str[583]);
              return;
            }
          }
          if (!((Button) getCtrl(114011)).m_SaveStr.equals("")) {
            CtrlManager.MessageBox(Const.other_str[260] + Const.other_str[261]);
            setFocusedId(114011);
            return;
          }
          // The three strings are stored in Business.m_loginStr before either packet is built.
          Business.m_loginStr = new String[] {getCtrl(114007).getString(), getCtrl(114008).getString(),
              getCtrl(114009).getString()};
          // Var 0 at 0 connects through LoginServer, sends the 1055 packet with exec_A and starts
          // tcpAccountPoster. Any other value sends the 1097 packet through CmdProcessor.engine
          // without LoginServer.
          if (getVarAt(0).getData() == 0) {
            m_Business.LoginServer(false, null);
            Packet sendTCP = m_Business.initRegisterPacket(1055);
            m_Engine.exec_A(sendTCP.toByteArray());
            m_Engine.tcpAccountPoster.start();
            Business.isFastRegist = false;
          } else {
            Packet sendTCP = m_Business.initRegisterPacket(1097);
            CmdProcessor.engine.exec(sendTCP.toByteArray());
          }
          MyGameCanvas.resetTouchKey();
        }
        return;
      }
      case 115: {
        if (verdictOk(k)) {
          // A confirm on one of these edit fields opens the input form for it. Only the other
          // focus ids reach the branches below.
          if (getfocusedID() != 115002 && getfocusedID() != 115004 &&
              getfocusedID() != 115005 && getfocusedID() != 115011 &&
              getfocusedID() != 115013 && getfocusedID() != 115008) {
            if (getfocusedID() == 115015) {
              CtrlManager.openCtrl(119);
              return;
            }
            if (getfocusedID() == 115009) {
              String szAccount = ((Edit) getCtrl(115002)).getString();
              String szSuper_1 = ((Edit) getCtrl(115004)).getString();
              String szSuper_2 = ((Edit) getCtrl(115005)).getString();
              String szSuper_3 = ((Edit) getCtrl(115011)).getString();
              String szNewPassword = ((Edit) getCtrl(115008)).getString();
              String szNewPassword_1 = ((Edit) getCtrl(115013)).getString();

              // 判断输入信息是否正确完整
              if (!szAccount.equals("") && !szSuper_1.equals("") && !szSuper_2.equals("") && !szSuper_3.equals("")
                  && !szNewPassword.equals("") && !szNewPassword_1.equals("")) {
                if (!szNewPassword.equals(szNewPassword_1)) {
                  CtrlManager.MessageBox("新密码填写不一致！");
                  return;
                }

                System.out.println("szAccount = " + szAccount);

                m_Business.LoginServer(false, null);

                // The write order is the byte layout: sub type 6, account, three answers, new
                // password, then an int 0. The repeat field 115013 is only compared, never sent.
                Packet sendTCPPacket = new Packet();
                sendTCPPacket.init(1064);
                sendTCPPacket.writeByte(6);
                sendTCPPacket.writeString(szAccount);
                sendTCPPacket.writeString(szSuper_1);
                sendTCPPacket.writeString(szSuper_2);
                sendTCPPacket.writeString(szSuper_3);
                sendTCPPacket.writeString(szNewPassword);
                sendTCPPacket.writeInt(0);

                m_Engine.exec_A(sendTCPPacket.toByteArray());
                m_Engine.tcpAccountPoster.start();
                return;
              }
              CtrlManager.MessageBox("请正确填写信息！");
            }
            return;
          }
          InputForm.displayable(Const.other_str[375], 13, 0, getfocusedID(), this);
        }
        return;
      }
      case 118: {
        if (verdictOk(k)) {
          if (getfocusedID() == 118002) {
            int sel = ((Grid) getCtrl(118002)).getSel();
            if (((Grid) getCtrl(118002)).getGridObj(sel) == null) {
              return;
            }
            // Var 0 is a Vector of MyInteger indexed like the grid slots, so the selected slot's
            // value is at the same index.
            Vector ids = (Vector) _getVarAt(0);
            if (getCtrl(118001).isVisible()) {
              PacketProcess.getInstance().createPacket(1531,
                  new MyByte((byte) 2),
                  new MyInteger(((MyInteger) ids.elementAt(sel)).nData));
            } else if (((MyInteger) ids.elementAt(sel)).nData != 0) {
              PacketProcess.getInstance().createPacket(1531,
                  new MyByte((byte) 4),
                  new MyInteger(((MyInteger) ids.elementAt(sel)).nData));
            }
            // wnd_move is kept in var 1 so that KEY_VALUE[0] can restore the window offset when
            // going back from 118001.
            setVarAt(1, new MyInteger(wnd_move));
            BusinessOne.correctChatWnd(this, true);
          } else if (getfocusedID() == 118003 && m_BusinessTwo.m_npcPoint.size() > 0) {
            MyDataType[] point = (MyDataType[]) m_BusinessTwo.m_npcPoint.elementAt(0);
            EntityManager.s_pUser.isAutoFindRoad(point[0].getData(), point[1].getData(), point[2].getData(), 0);
          }
          MyGameCanvas.setConnectNowTime(true, false);
          return;
        }
        if (k == Const.KEY_VALUE[0]) {
          if (getCtrl(118001).isVisible() && getCtrl(118002).isVisible()) {
            CtrlManager.closeCtrl(118);
            return;
          }
          if (getCtrl(118001).isVisible() && !getCtrl(118002).isVisible()) {
            disactiveCtrl(118001);
            activeCtrl(118002, true);
            disactiveCtrl(118003);
            wnd_move = (short) ((MyInteger) getVarAt(1)).nData;
            moveCtrlPy(id / 1000, wnd_move);
            ((Grid) getCtrl(118002)).setPospx(0, 35);
            return;
          }
          // With neither control or only 118002 showing, KEY_VALUE[0] hides 118004 and sends 1531
          // with 0 instead of closing.
          if (!getCtrl(118001).isVisible() && getCtrl(118002).isVisible()
              || !getCtrl(118001).isVisible() && !getCtrl(118002).isVisible()) {
            disactiveCtrl(118004);
            PacketProcess.getInstance().createPacket(1531, new MyByte((byte) 0));
            MyGameCanvas.setConnectNowTime(true, false);
            BusinessOne.correctChatWnd(this, true);
            return;
          }
        }
        return;
      }
      case 119: {
        if (verdictOk(k)) {
          if (getfocusedID() != 119002 && getfocusedID() != 119004 &&
              getfocusedID() != 119005 && getfocusedID() != 119008 &&
              getfocusedID() != 119011) {
            if (getfocusedID() == 119009) {
              String szAccount = ((Edit) getCtrl(119002)).getString();
              String szPassword = ((Edit) getCtrl(119008)).getString();
              String szSuper_1 = ((Edit) getCtrl(119004)).getString();
              String szSuper_2 = ((Edit) getCtrl(119005)).getString();
              String szSuper_3 = ((Edit) getCtrl(119011)).getString();

              // 判断输入信息是否正确完整
              if (!szAccount.equals("") && !szSuper_1.equals("") && !szSuper_2.equals("") && !szSuper_3.equals("")
                  && !szPassword.equals("")) {
                System.out.println("szAccount = " + szAccount);

                m_Business.LoginServer(false, null);

                // This is the same packet as on screen 115 but with sub type 5. Here the password
                // goes right after the account, before the three answers.
                Packet sendTCPPacket = new Packet();
                sendTCPPacket.init(1064);
                sendTCPPacket.writeByte(5);
                sendTCPPacket.writeString(szAccount);
                sendTCPPacket.writeString(szPassword);
                sendTCPPacket.writeString(szSuper_1);
                sendTCPPacket.writeString(szSuper_2);
                sendTCPPacket.writeString(szSuper_3);
                sendTCPPacket.writeInt(0);

                m_Engine.exec_A(sendTCPPacket.toByteArray());
                m_Engine.tcpAccountPoster.start();
                return;
              }
              CtrlManager.MessageBox("请正确填写信息！");
            }
            return;
          }
          InputForm.displayable(Const.other_str[375], 13, 0, getfocusedID(), this);
        }
        return;
      }
      case 122: {
        if (wndTabcontrol(this, k, 122004)) {
          m_BusinessOne.shortCutWndInit_1(this);
          return;
        }
        if (verdictOk(k)) {
          m_BusinessOne.shortCutWndLeftCtrl_1(this);
        }
        return;
      }
      case 123: {
        if (wndTabcontrol(this, k, 123011)) {
          int sel = ((StringList) getCtrl(123011)).getSel();
          // Tab 0 sends 2 and tab 1 sends 1, and both show 123012 and hide 123015. Any other tab
          // does the reverse.
          if (sel == 0) {
            PacketProcess.getInstance().createPacket(1610,
                new MyByte((byte) 1), new MyInteger(2),
                new MyInteger(EntityManager.s_pUser.getID()));
            disactiveCtrl(123015);
            activeCtrl(123012, false);
            return;
          }
          if (sel == 1) {
            PacketProcess.getInstance().createPacket(1610,
                new MyByte((byte) 1), new MyInteger(1),
                new MyInteger(EntityManager.s_pUser.getID()));
            disactiveCtrl(123015);
            activeCtrl(123012, false);
            return;
          }
          disactiveCtrl(123012);
          activeCtrl(123015, false);
          return;
        }
        verdictOk(k);
        return;
      }
      case 145:
        // Every 30 seconds move the temporary items on and reload the bag view
        if (getVarAt(0) != null && getVarAt(0).getData() == 0
            && System.currentTimeMillis() - ((MyLong) getVarAt(4)).lData > 30000L) {
          // Every temporary item's place drops by 30 per step. The stamp advances by 30000 rather
          // than to now, so after a long pause one step is taken per update until it catches up.
          // Var 0 must be 0 and var 4 a MyLong.
          for (int i = EntityManager.m_tempItemDB.size() - 1; i >= 0; i--) {
            ((ItemEx) EntityManager.m_tempItemDB.elementAt(i)).place -= 30;
          }
          ((MyLong) getVarAt(4)).lData += 30000L;
          if (getListCurStr(this, 145003).equals(Const.button_str[120])) {
            m_BusinessOne._reLoadBagObject(this, origID * 1000 + 5, 145003, 0, -1, -1);
          }
        }
        // fall through
      case 146: {
        // Screens 145 and 146 share this: tab list 145003 or 146004, and item grid origID * 1000 +
        // 5.
        if (wndTabcontrol(this, k, origID == 145 ? 145003 : 146004)) {
          m_BusinessOne._reLoadBagObject(this, origID * 1000 + 5, origID == 145 ? 145003 : 146004, 0, -1, -1);
        } else if (k != Const.KEY_VALUE[7] && k != Const.KEY_VALUE[8]) {
          if (verdictOk(k)) {
            if (origID == 145) {
              m_BusinessOne.itCtrlLeftCtrl(this);
            } else {
              String[] ss = {Const.button_str[2], Const.other_str[141]};
              Engine.getInstance();
              Engine.createMenu(ss, this);
            }
          }
        } else if (origID == 145 && getListCurStr(this, 145003).equals(Const.button_str[120])) {
          wndPageTurning(k);
        } else {
          int gridId = origID * 1000 + 5;
          Grid.gridNotifyFlushPage((Grid) getCtrl(gridId), getfocusedID() == gridId, k);
        }
        // This runs after the chain above, so screen 145 refreshes its tip on any direction, even
        // after a tab switch.
        if (dx != 0 && origID == 145) {
          m_BusinessOne.itWndFlushTip(this);
        }
        return;
      }
      default:
        return;
    }
  }
}
