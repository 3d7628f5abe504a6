/*
 * Runs a data-driven game window that holds child controls by id, draws them, routes key, touch
 * and number-key input to them, and hands window-specific behaviour to the Business, BusinessOne
 * and BusinessTwo singletons according to the window group id / 1000. newCtrl reads a window's
 * layout from a stream, onInit sets it up for its group, then each frame update filters and routes
 * input while draw paints according to the group. Controls live in ctrlsList by id and, while
 * visible, in displayList, whose order sets both drawing and touch priority; focus is held in
 * focusedCtrl and mirrored in upID. Paging state for server-fed lists lives in m_PageArray and
 * goes out as a request packet whenever the page moves, and m_vecVar gives each window its own
 * untyped slots.
 */
package work.ui;
import work.api.ApiEventListener;
import base.draw.ISpriteEx;
import base.utils.MyByte;
import base.utils.MyDataType;
import base.utils.MyInteger;
import base.utils.MyLong;
import base.utils.MyShort;
import base.utils.MyString;
import base.utils.RMS;
import base.utils.Utils;
import java.util.Vector;
import work.api.Const;
import work.api.ImagePointer;
import work.api.ObjectDatabase;
import work.gameobj.EntityManager;
import work.gameobj.User;
import work.mainjt.Business;
import work.mainjt.BusinessOne;
import work.mainjt.BusinessTwo;
import work.mainjt.Engine;
import work.mainjt.MyGameCanvas;
import work.mainjt.PacketProcess;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import work.gameobj.Entity;
import work.gameobj.MapEx;
import work.gameobj.MapTile;
import base.utils.Packet;
import work.gameobj.ItemEx;
import work.highwnd.InputForm;
import work.mainjt.Ajt.MyMidlet;
import work.mainjt.CmdProcessor;
import work.api.AdvancedString;
import work.mainjt.Eudemon;
import work.mainjt.GameScreen;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Window whose behaviour is chosen by id / 1000: control ids are the group times 1000 plus a small
 * index, so 56003 is control 3 of group 56, and every switch below keys on that group number.
 */
public class CustomScreen extends ScreenBase implements ApiEventListener {
    /**
     * Ids of windows and their controls; each value is its group times 1000 plus an index. The
     * code below also uses many of these numbers as literals, such as getCtrl(56003), so a change
     * here has to be matched there.
     */
    public static final int UID_CUSTOMSCREEN16 = 16000;
	public static final int UID_NEWROLE = 10000;
	public static final int UID_LOGININ = 109000;
	public static final int UID_LOGININ_GD1 = 109001;
	public static final int UID_NEWROLE_BT1 = 10001;
    public static final int UID_NEWROLE_BT2 = 10002;
    public static final int UID_NEWROLE_BT10 = 10010;
    public static final int UID_NEWROLE_BT11 = 10011;
    public static final int UID_NEWROLE_BT12 = 10012;
    public static final int UID_NEWROLE_BT13 = 10013;
    public static final int UID_NEWROLE_BT14 = 10014;
    public static final int UID_NEWROLE_BT15 = 10015;
    public static final int UID_NEWROLE_BT16 = 10016;
    public static final int UID_NEWROLE_BT17 = 10017;
    public static final int UID_NEWROLE_BT18 = 10018;
    public static final int UID_NEWROLE_BT19 = 10019;
    public static final int UID_NEWROLE_BT20 = 10020;
	public static final int UID_CUSTOMSCREEN11=18000;
    public static final int UID_ER_GD3=18003;
    public static final int UID_CUSTOMSCREENTEAM=15000;
    public static final int UID_BUTEAMBUTTON1=16001;
    public static final int UID_BUTEAMBUTTON10=16010;
    public static final int UID_BUTEAMBUTTON2=16002;
    public static final int UID_BUTEAMBUTTON3=16003;
    public static final int UID_BUTEAMBUTTON6=16006;
    public static final int UID_BUTEAMBUTTON9=16009;
    public static final int UID_BUTEAMEDIT4=16004;
    public static final int UID_BUTEAMEDIT5=16005;
    public static final int UID_BUTEAMEDIT7=16007;
    public static final int UID_BUTEAMEDIT8=16008;
    public static final int UID_LOGIN_GRD1 = 2016;
    public static final int UID_EDIT18 = 2004;
    public static final int UID_EDIT17 = 2003;
    public static final int UID_BUTTON6 = 2001;
    public static final int UID_BUTTON7 = 2002;
    public static final int UID_BUTTON78 = 2006;
    public static final int UID_BUTTON25 = 2007;
    public static final int UID_BUTTON26 = 2008;
    public static final int UID_BUTTON27 = 2009;
    public static final int UID_BUTTON28 = 2010;
    public static final int UID_CONNECTTYPE_BUTTON = 2005;
    public static final int UID_BUTTON35 = 2011;
    public static final int LOGIN_BT21 = 2021;
    public static final int UID_BUTTON47 = 2012;
    public static final int UID_BUTTON48 = 2013;
    public static final int UID_BUTTON8 = 2014;
    public static final int UID_BUTTON15 = 2015;
    public static final int UID_BUTTON37 = 2022;
    public static final int UID_EDITBOXCUSTOMSCREEN1=1000;
    public static final int UID_EDITBOXTEXTEX2=1001;
    public static final int UID_EDITBOXBUTTON3=1002;
    public static final int UID_EDITBOXEDIT4=1003;
    public static final int UID_EDITBOXBUTTON5=1004;
    public static final int UID_EDITBOXBUTTON6=1005;
    public static final int UID_EDITBOXSTRINGLIST7 =1006;
    public static final int UID_EDITBOXSTRINGGRID8=1007;
    public static final int UID_EDITBOXSTRINGGRID9=1008;
    public static final int UID_CHATSCREENCUSTOMSCREEN1=21000;
    public static final int UID_CHATSCREENTEXTEX5=21001;
    public static final int UID_CHATSCREENGRID21=21002;
    public static final int UID_CHATSCREENBUTTON61=21004;
    public static final int UID_CHATSCREENBUTTON4=21005;
    public static final int UID_CHATSCREENEDIT3=21006;
    public static final int UID_CHATSCREENSTRINGLIST62=21007;
    public static final int UID_CHATSCREENBUTTON15=21008;
    public static final int UID_CHATSCREENBUTTON12 = 21012;
    public static final int UID_CHATSCREENGRID27 =21013;
    public static final int UID_AUCTIONEER_CS = 70000;
    public static final int UID_AUCTIONEER_LIST3 = 70003;
    public static final int UID_AUCTIONEER_GD5 = 70005;
    public static final int UID_AUCTIONEER_BN4 = 70004;
    public static final int UID_AUCTIONEER_GD7 = 70007;
    public static final int UID_AUCTIONEER_BN6 = 70006;
    public static final int UID_AUCTIONEER_BN8 = 70008;
    public static final int UID_AUCTIONEER_GD20=70020;
    public static final int UID_AUCTIONEER_EDIT21 = 70021;
    public static final int UID_AUCTIONEER_BN22=70022;
    public static final int UID_AUCTIONEER_EDIT23 = 70023;
    public static final int UID_AUCTIONEER_BN24=70024;
    public static final int UID_AUCTIONEER_BN25=70025;
    public static final int UID_AUCTIONEER_BN26=70026;
    public static final int UID_AUCTIONEER_BN27=70027;
    public static final int UID_AUCTIONEER_GD28 = 70028;
    public static final int UID_AUCTIONEER_BN29 = 70029;
    public static final int UID_AUCTIONEER_BN30 = 70030;
    public static final int UID_AUCTIONEER_BN31 = 70031;
    public static final int UID_JIEBAI_WAD=106000;
    public static final int UID_JIEBAI_EDIT4=106001;
    public static final int UID_JIEBAI_BT5=106004;
    public static final int UID_JIEBAI_BT6=106002;
    public static final int UID_JIEBAI_GRID7=106003;
    public static final int UID_JIEBAI_GRID6=106006;
    public static final int UID_AUCTIONLIST_CS = 72000;
    public static final int UID_AUCTIONLIST__GRID7 = 72007;
    public static final int UID_AUCTIONLIST__GRID8 = 72008;
    public static final int UID_AUCTIONLIST_BN10 = 72010;
    public static final int UID_AUCTIONLIST_EDIT11 = 72011;
    public static final int UID_AUCTIONLIST_BN12 = 72012;
    public static final int UID_FIRSTSYSTEMCUSTOMSCREEN47 = 39000;
    public static final int UID_FIRSTSYSTEMBUTTON50=39001;
    public static final int UID_FIRSTSYSTEMSTRINTLIST=39002;
    public static final int UID_FIRSTSYSTEM_BT03=39003;
    public static final int UID_FIRSTSYSTEMGRID16=39004;
    public static final int UID_FIRSTSYSTEMTEXTEX52=39005;
    public static final int UID_FIRSTSYSTEMGRID6=39006;
    public static final int UID_FIRSTSYSTEM_BT7=39007;
    public static final int UID_ACTIVEMENT_BN10 = 42010;
    public static final int UID_ACTIVEMENT_LIST11 = 42011;
    public static final int UID_ACTIVEMENT_GD13 = 42013;
    public static final int UID_ACTIVEMENT_BT20 = 42020;
    public static final int UID_ACHIEVEDETAIL_BN12 = 43012;
    public static final int UID_ACHIEVEDETAIL_BN13 = 43013;
    public static final int UID_ACHIEVEDETAIL_BN14 = 43014;
    public static final int UID_ACHIEVEDETAIL_GD15 = 43015;
    public static final int UID_MASTER_LIST11=41011;
    public static final int UID_MASTER_GD12=41012;
    public static final int UID_MASTER_BT14=41014;
    public static final int UID_MASTER_BT15=41015;
    public static final int UID_MASTER_BT16=41016;
    public static final int UID_MASTER_GD17=41017;
    public static final int UID_MASTER_GD18=41018;
    public static final int UID_MASTER_GD19=41019;
    public static final int UID_MASTER_GD20=41020;
    public static final int UID_FRIENDSCUSTOMSCREEN13=12000;
    public static final int UID_FRIENDSGRID21=12001;
    public static final int UID_FRIENDSBUTTON7=12002;
    public static final int UID_FRIENDSTRINGLIST17=12003;
    public static final int UID_FRIENDSGRID24=12004;
    public static final int UID_FRIENDSBUTTON11=12005;
    public static final int UID_ACCOUNTRECHARGE_CS = 77000;
    public static final int UID_ACCRECHARGE_SL11 = 77011;
    public static final int UID_ACCRECHARGE_GD13 = 77013;
    public static final int UID_ACCRECHARGE_TXT14 = 77014;
    public static final int UID_ACCRECHARGE_BN15 = 77015;
    public static final int UID_ACCRECHARGE_BN16 = 77016;
    public static final int UID_ACCRECHARGE_BN10 = 77010;
    public static final int UID_ACCRCHGCARD_WND=78000;
    public static final int UID_ACCRCHGCARD_BN1=78001;
    public static final int UID_ACCRCHGCARD_BN2=78002;
    public static final int UID_ACCRCHGCARD_BN3=78003;
    public static final int UID_ACCRCHGCARD_BN4=78004;
    public static final int UID_ACCRCHGCARD_BN5=78005;
    public static final int UID_ACCRCHGCARD_BN6=78006;
    public static final int UID_ACCRCHGCARD_BN7 = 78007;
    public static final int UID_ACCRCHGCARD_BN8 = 78008;
    public static final int UID_ACCRCHGCARD_ED9 = 78009;
    public static final int UID_ACCRCHGCARD_BN10 = 78010;
    public static final int UID_ACCRCHGCARD_ED11 = 78011;
    public static final int UID_ACCRCHGCARD_TXT13 = 78013;
    public static final int UID_ACCRCHGCARD_BN12 = 78012;
    public static final int UID_MAILRECE_GD5=105005;
    public static final int UID_MAILRECE_GD6=105006;
    public static final int UID_MAILSEND_TXT5 = 104005;
    public static final int UID_MAILSEND_BN6 = 104006;
    public static final int UID_MAILSEND_GD7 = 104007;
    public static final int UID_MAILSEND_BN8 = 104008;
    public static final int UID_MAILSEND_GD9 = 104009;
    public static final int UID_MAILSEND_BN10 = 104010;
    public static final int UID_MAILSEND_GD12 = 104012;
    public static final int UID_MSGWND_BN3 = 103003;
    public static final int UID_MSGWND_TX4 = 103004;
    public static final int UID_MSGWND_BN7 = 103007;
    public static final int UID_MSGWND_GD8 = 103008;
    public static final int UID_MAPFINDROADCUSTOMSCREEN1=45000;
    public static final int UID_MAPFINDROADGRID4=45003;
    public static final int UID_MAPFINDROADSTRINGLIST5=45004;
    public static final int UID_MAPFINDROADBUTTON8=45008;
    public static final int UID_MAPFINDROADBUTTON9=45009;
    public static final int UID_MESSAGEBOXSCREEN=50000;
    public static final int UID_MESSAGEBOXTEXTBOX=50001;
    public static final int UID_MESSAGEBOXTEXTEX6=50002;
    public static final int UID_MESSAGEBOXTEXTEX7=50003;
    public static final int UID_MESSAGEBOXGRID4=50004;
    public static final int UID_AUTOBATTLECUSTOMSCREEN1=108000;
    public static final int UID_AUTOBATTLESTRINGLIST2=108001;
    public static final int UID_AUTOBATTLEBUTTON3=108002;
    public static final int UID_AUTOBATTLEBUTTON4=108003;
    public static final int UID_AUTOBATTLEBUTTON5=108004;
    public static final int UID_AUTOBATTLEBUTTON6=108005;
    public static final int UID_AUTOBATTLETEXTEX7=108006;
    public static final int UID_AUTOBATTLETEXTEX8=108007;
    public static final int UID_AUTOBATTLEGRID208=108008;
    public static final int UID_AUTOBATTLETEXTEX155=108009;
    public static final int UID_AUTOBATTLEBUTTON156=108010;
    public static final int UID_CURRMAP_Turn = 48006;
    public static final int UID_CURRMAP_LEFT_BN7 = 48007;
    public static final int UID_CURRMAP_RIGHT_BN8 = 48008;
    public static final int UID_CURRMAP_UP_BN9 = 48009;
    public static final int UID_CURRMAP_DOWN_BN10 = 48010;
    public static final int UID_CURRMAP_OK_BN11 = 48011;
    public static final int UID_CURRMAP_BN14 = 48014;
    public static final int UID_CURRENCYMENUCUSTOMSCREEN1 = 28000;
    public static final int UID_CURRENCYMENUSTRINGLIST2 = 28001;
    public static final int UID_LOTTERY_TX3 = 5003;
    public static final int UID_LOTTERY_GD5 = 5005;
     public static final int UID_CALENDARLIST_BN10 = 88010;
     public static final int UID_CALENDARLIST_SL11 = 88011;
     public static final int UID_CALENDARLIST_GD12 = 88012;
     public static final int UID_CALENDARLIST_GD13 = 88013;
     public static final int UID_CALENDARLIST_TXT22= 88022;
     public static final int UID_CALENDARLIST_BN21= 88021;
     public static final int UID_CALENDARLIST_TXT31= 88031;
     public static final int UID_CALENDARLIST_BN32= 88032;
     public static final int UID_CALENDARLIST_GD33= 88033;
     public static final int UID_CALENDARBUTTON4= 89004;
     public static final int UID_CALENDAR_DETAIL_DETAILTEXTEX= 89003;
     public static final int UID_CALENDARSTRINGLIST5= 89005;
     public static final int UID_CUSTOMSCREEN161 = 56000;
     public static final int UID_FORMULABUTTONLEFT2= 56001;
     public static final int UID_FORMULABUTTONRIGHT3= 56002;
     public static final int UID_FORMULAGRID4= 56003;
     public static final int UID_FORMULA_GD5= 56004;
     public static final int UID_AUTO_GD5= 17005;
     public static final int UID_AUTO_GD6= 17006;
     public static final int UID_AUTO_GD7= 17007;
     public static final int UID_AUTO_GD8= 17008;
     public static final int UID_AUTOADD = 17000;
     public static final int UID_BUSSINESS_BN17 = 20017;
     public static final int UID_BUSSINESS_BN18 = 20018;
     public static final int UID_BUSSINESS_BN19 = 20019;
     public static final int UID_BUSINESS_BN20 = 20020;
     public static final int UID_BUSINESS_BN21 = 20021;
     public static final int UID_BUSINESS_BN22 = 20022;
     public static final int UID_BOSSITEM_GD3 = 90003;
     public static final int UID_BOSSITEM_GD4 = 90004;
     public static final int UID_BOSSITEM_BN5 = 90005;
     public static final int UID_BOSSITEM_BN6 = 90006;
     public static final int UID_BOSSITEM_BN7 = 90007;
     public static final int UID_BOSSITEM_GD13 = 90013;
     public static final int UID_BOSSITEM_GD14 = 90014;
     public static final int UID_BOSSITEM_BN15 = 90015;
     public static final int UID_BOSSITEM_BN16 = 90016;
     public static final int UID_BOSSITEM_BN17 = 90017;
     public static final int UID_BOSSITEM_GD23 = 90023;
     public static final int UID_BOSSITEM_GD24 = 90024;
     public static final int UID_BOSSITEM_BN25= 90025;
     public static final int UID_BOSSITEM_BN26= 90026;
     public static final int UID_BOSSITEM_BN27= 90027;
     public static final int UID_ALLSERVERRANK_CS= 123000;
     public static final int UID_ALLSERVERRANK_SL11= 123011;
     public static final int UID_ALLSERVERRANK_BN10= 123010;
     public static final int UID_ALLSERVERRANK_GD12= 123012;
     public static final int UID_ALLSERVERRANK_TEXTEX30= 123015;
     public static final int UID_BAGSCREEM_GRID5= 93005;
     public static final int UID_BAGSCREEM_STRINGLIST6= 93006;
     public static final int UID_BAGSCREEM_STRINGLIBT7= 93007;
     public static final int UID_MONOGAMYCHATDIT3 = 22001;
     public static final int UID_MONOGAMYCUSTOMSCREEN1 = 22000;
     public static final int UID_MONOGAMYBUTTON25 = 22004;
     public static final int UID_MONOGAMYTEXTEX5 = 22003;
     public static final int UID_MONOGAMYGRID21 = 22011;
     public static final int UID_MONOGAMYBUTTON15 = 22008;
     public static final int UID_BUSINESS_GD4= 20004;
     public static final int UID_BUSINESS_GD5= 20005;
     public static final int UID_BUSINESS_CS= 20000;
     public static final int UID_EQUIPREPAIR_GD13 = 25013;
     public static final int UID_EQUIPREPAIR_SL12 = 25012;
     public static final int UID_EQUIPREPAIR_BN14 = 25014;
     public static final int UID_EQUIPREPAIR_GD15 = 25015;
     public static final int UID_EQUIPREPAIR_BN20 = 25020;
     public static final int UID_AUC_MONEY_BN11 = 73011;
     public static final int UID_AUC_MONEY_LIST12 = 73012;
     public static final int UID_AUC_MONEY_GD13 = 73013;
     public static final int UID_AUC_MONEY_GD14 = 73014;
     public static final int UID_AUC_MONEY_EDIT21 = 73021;
     public static final int UID_AUC_MONEY_BN20 = 73020;
     public static final int UID_AUC_MONEY_BN22 = 73022;
     public static final int UID_AUC_MONEY_BN23 = 73023;
     public static final int UID_AUC_MONEY_GD24 = 73024;
     public static final int UID_BUSINESS_LIST40= 20040;
     public static final int UID_BUSINESS_LIST41= 20041;
     public static final int UID_BUSINESS_TEXTEX5= 20024;
     public static final int UID_ITCTRL_LIST3= 145003;
     public static final int UID_ITCTRL_GRID4= 145004;
     public static final int UID_ITCTRL_GRID5= 145005;
     public static final int UID_ITCTRL_CS= 145000;
     public static final int UID_ITCTRL_BN7= 145007;
     public static final int UID_BUSINESS_TEXTEX26= 20026;
     public static final int UID_BUSINESS_TEXTEX27= 20027;
     public static final int UID_BUSINESS_CHATDIT23= 20023;
     public static final int UID_BUSINESS_GRID25= 20025;
     public static final int UID_MONOGAMYBUTTON4 = 22002;
     public static final int UID_MADEEQUIP_BN1=57001;
     public static final int UID_MADEEQUIP_BN2=57002;
     public static final int UID_MADEEQUIP_GRID3=57003;
     public static final int UID_MADEEQUIP_GRID4=57004;
     public static final int UID_MADEEQUIP_GRID5=57005;
     public static final int UID_MADEEQUIP_GRID6=57006;
     public static final int UID_MADEEQUIP_GRID7=57007;
     public static final int UID_MADEEQUIP_GRID8=57008;
     public static final int UID_MADEEQUIP_GRID9=57009;
     public static final int UID_MADEEQUIP_GRID10=57010;
     public static final int UID_MADEEQUIP_CS=57000;
     public static final int UID_MADEEQUIP_BN20= 57020;
     public static final int UID_MADEEQUIP_BN21= 57021;
     public static final int UID_MADEEQUIP_TX30= 57030;
     public static final int UID_MADEEQUIP_TX31= 57031;
     public static final int UID_MADEEQUIP_LIST40= 57040;
     public static final int UID_MADEEQUIP_BN41= 57041;
     public static final int UID_MADEEQUIP_BN22= 57022;
     public static final int UID_MADEEQUIP_BN24= 57024;
     public static final int UID_LOGIN_TEMPO_TEXTEX1 =  61001;
     public static final int UID_LOGIN_TEMPO_CUSTOMSCREEN0 =  61000;

    public static final int UID_LOGINEHELP_TX2=110002;
    public static final int UID_LOGINEHELP_BT3=110003;


    public static final int UID_LOGINEHELP_WND=110000;
    public static final int UID_LOGINEHELP_BT1=110001;
	/**
	 * Time of the last accepted direction input; update drops a repeated direction that arrives
	 * within Const.MS_KEY_SPEED of it. Group 48 sets it to 0, so its next direction is not held
	 * back.
	 */
	private long keyTime = System.currentTimeMillis();
	/**
	 * Every registered child control keyed by id, visible or hidden; getCtrl looks here, and
	 * addCtrl keeps the first control registered under an id.
	 */
	private ObjectDatabase ctrlsList = new ObjectDatabase();
	/**
	 * Visible controls in draw order: later entries are painted over earlier ones, and
	 * screenCtrlTouch tests them from the end, so the last entry wins a touch.
	 */
	private Vector displayList = new Vector<>();
	/**
	 * Per-window slots read through getVarAt and _getVarAt; each group gives the indexes its own
	 * meaning (for group 2, slot 2 is the logo and start-prompt timer). destroy sets it to null,
	 * after which setVarAt is ignored and the getters return null.
	 */
	private Vector m_vecVar = new Vector<>(1);
	/**
	 * Focused child or null; upID holds its id or -1, and setFocusedId changes both together.
	 */
	public ScreenBase focusedCtrl;
	/**
	 * Control ids in layout order, used by addlist to keep the display list in that order; only
	 * the low six digits of an entry count, and an entry of 0 ends the list.
	 */
	public int[] CtrlID = null;
	/**
	 * Step in pixels for key scrolling, set by setScrollpSpeed to one row of the focused control
	 * (18 when nothing is focused).
	 */
	private int m_ScrollpSpeed = 18;
	/**
	 * Title painted in the frame by drawWnd and the boxed styles; set through titleCtrl.
	 */
	public String m_ScreenStr = "";
	public static final int UI_CHATSCREENGRID78 = 21014;
	public static final int UID_SeverList_GD1 = 4001;
	public static final int UID_SYNTECHNOLOGY_BN5 = 59005;
	public static final int UID_SYNTECHNOLOGY_LIST6 = 59006;
	public static final int UID_SYNTECHNOLOGY_GD7 = 59007;
	public static final int UID_SYNTECHNOLOGY_GD8 = 59008;
	public static final int UID_SYNTECHNOLOGY_TXT20 = 59020;
	public static final int UID_TEAMGRID7 = 15007;
	public static final int UID_TEAMGRID8 = 15008;
	public static final int UID_TEAMBUTTON5 = 15005;
	public static final int UID_TEAMEDIT4 = 15004;
	public static final int UID_TEAMBUTTON1 = 15001;
	public static final int UID_TEAMEDIT2 = 15002;
	public static final int UID_TEAMBUTTON3 = 15003;
	public static final int UID_TEAMBUTTON6 = 15006;
	public static final int UID_SYNSYSTEMLISTCUSTOMSCREEN47 = 34000;
	public static final int UID_SYNSYSTEMLISTBUTTON50 = 34001;
	public static final int UID_SYNSYSTEMLISTEDIT54 = 34002;
	public static final int UID_SYNSYSTEMLISTBUTTON55 = 34003;
	public static final int UID_SYNSYSTEMLISTGRID15 = 34004;
	public static final int UID_SYNSYSTEMLISTGRID16 = 34005;
	public static final int UID_SYNSYSTEMLISTBUTTON17 = 34006;
	public static final int UID_SYNSYSTEM_BN20 = 33020;
	public static final int UID_SYNSYSTEMAWAR_GRID = 32001;
	public static final int UID_SYNSYSTEMAWAR_Btn1 = 32002;
	public static final int UID_SYNSYSTEMAWAR_Btn2 = 32003;
	public static final int UID_SYNSYSTEMAWAR_Btn3 = 32004;
	public static final int UID_SYNSYSTEMAWAR_Btn4 = 32005;
	public static final int UID_SYNSYSTEMAWAR_Btn5 = 32006;
	public static final int UID_SYNSYSTEMAWAR_Btn6 = 32007;
	public static final int UID_SYNSYSTEMAWAR_Btn7 = 32008;
	public static final int UID_SYNSYSTEMAWAR_NEWBTN = 32009;
	public static final int UID_SYNSYSTEMAWARLIST_BTN2 = 31002;
	public static final int UID_SYNSYSTEMAWARLIST_BTN3 = 31003;
	public static final int UID_SYNSYSTEMAWARLIST_GRID1 = 31004;
	public static final int UID_SYSTEMSET_BN7 = 23007;
	public static final int UID_SYSTEMSET_GRID3 = 23003;
	public static final int UID_SYSTEMSET_GRID5 = 23005;
	public static final int UID_SYSTEMSET_LIST8 = 23008;
	public static final int UID_TASKMAIN_GD3 = 66003;
	public static final int UID_TASKMAIN_GD4 = 66004;
	public static final int UID_TASKMAIN_GD5 = 66005;
	public static final int UID_TASKMAIN_GD6 = 66006;
	public static final int UID_TASKMAIN_GD7 = 66007;
	public static final int UID_TASKMAIN_GD8 = 66008;
	public static final int UID_TASKMAIN_GD9 = 66009;
	public static final int UID_TASKMAIN_GD10 = 66010;
	public static final int UID_TASKMAIN_GD11 = 66011;
	public static final int UID_TASKMAIN_BT18 = 66018;
	public static final int UID_TASKMAIN_BT19 = 66019;
	public static final int UID_TASKMAIN_BT20 = 66020;
	public static final int UID_TASKMAIN_SL21 = 66021;
	public static final int UID_TASKMAIN_CS = 66000;
	public static final int UID_TASKDES_TXT8 = 67008;
	public static final int UID_TASKDES_TXT10 = 67010;
	public static final int UID_TASKDES_TXT12 = 67012;
	public static final int UID_TASKDES_BN5 = 67005;
	public static final int UID_TASKDES_GD11 = 67011;
	public static final int UID_TASKDES_BN6 = 67006;
	public static final int UID_TASKDES_GD13 = 67013;
	public static final int UID_TASKDES_BN9 = 67009;
	public static final int UID_TASKDES_GD7 = 67007;
	public static final int UID_SYSHELPCUSTOMSCREEN1 = 118000;
	public static final int UID_SYSHELPTEXTEX2 = 118001;
	public static final int UID_SYSHELPBUTTON1 = 118003;
	public static final int UID_SYSHELPGRID3 = 118002;
	public static final int UID_SYSHELPTEXT3 = 118004;
	private Business m_Business = Business.getBusiness();
	private BusinessOne m_BusinessOne = BusinessOne.getBusiness();
	private BusinessTwo m_BusinessTwo = BusinessTwo.getBusiness();
	private Engine m_Engine = Engine.getInstance();
	/**
	 * Width of the window content; moveCtrlPx scrolls only when it is at least the canvas width.
	 */
	public int wnd_width;
	/**
	 * Height of the content, filled in by setWndCtrlPos and related methods; moveCtrlPy scrolls
	 * only when it is at least the visible height, so a value of 1 turns vertical scrolling off.
	 */
	public int wnd_height;
	/**
	 * Position as read in newCtrl, kept before centring changes px and py.
	 */
	public short offset_x = 0;
	public short offset_y = 0;
	/**
	 * Current scroll offset in pixels, shared by horizontal and vertical scrolling and clamped by
	 * moveCtrlPx and moveCtrlPy.
	 */
	public short wnd_move;
	/**
	 * Scroll-bar thumb offset passed to Utils.drawScroll, derived from wnd_move in moveCtrlPy.
	 */
	public short scrollpy;

	/**
	 * Paging request for a server-fed list, sent whole as a packet: [0] id of the list control
	 * that may turn the page, [1] page count, [2] and [3] request fields, [4..] extra fields from
	 * initPageData, the second-to-last entry the current page (0-based) and the last the lines per
	 * page. getPageData(1000 + n) reaches the nth entry from the end.
	 */
	public MyDataType[] m_PageArray;

	public CustomScreen(int x, int y, int w, int h) {
		super(x, y, w, h);
	}

	/**
	 * Drops the paging state; drawFlushPage then skips, notifyFlushPage returns false and
	 * getPageData returns null.
	 */
	public void delCurPage() {
		m_PageArray = null;
	}

	/**
	 * Builds or reuses a paging array of addData.length + 6 entries. The arguments reach
	 * resetPageData shifted, so line lands in [2], flushPage in [3], the current page resets to 0,
	 * the page count to 1 and flushLine goes last. Trace: initPageData(5005, 1537, 1, 8, null)
	 * gives [5005, 1, 1537, 1, 0, 8].
	 */
	public MyDataType[] initPageData(int page, int line, int flushPage,
			int flushLine, MyDataType[] addData) {
		int count = (addData == null) ? 0 : addData.length;
		count += 6;
		// An array of the same size is reused, so MyDataType objects handed out earlier, such as
		// by getWnd_curPageAndLine, stay live; a different size rebuilds it with defaults of 1 and
		// a current page of 0.
		if ((m_PageArray == null) || (m_PageArray.length != count)) {
			m_PageArray = new MyDataType[count];
			for (int i = 1; i < 4; i++)
				m_PageArray[i] = new MyShort((short) 1);
			m_PageArray[(count - 2)] = new MyShort((short) 0);
			m_PageArray[(count - 1)] = new MyShort((short) 1);
		}

		m_PageArray[0] = new MyInteger(page);

		resetPageData(line, flushPage, 0, 1, flushLine);
		if (addData != null) {
			// Extra fields go from index 4 on; they stop before the last two slots because count
			// was sized with 6 spare entries.
			System.arraycopy(addData, 0, m_PageArray, 4, addData.length);
		}
		return m_PageArray;
	}

	/**
	 * Overwrites chosen fields and leaves the rest: page goes to [2] and iPageNow to [1], both
	 * skipped on 0; line goes to [3] and flushPage to the current-page slot, both skipped on -1;
	 * iLineNow goes to the last slot, skipped on 0. E.g. resetPageData(0, 28, 0, 1, 0) sets [3] to
	 * 28, returns to page 0 and sets the page count to 1. m_PageArray has to exist.
	 */
	public MyDataType[] resetPageData(int page, int line, int flushPage,
			int iPageNow, int iLineNow) {
		if (iPageNow != 0) {
			m_PageArray[1].setType(iPageNow);
		}
		if (page != 0) {
			m_PageArray[2].setType(page);
		}
		if (line != -1) {
			m_PageArray[3].setType(line);
		}
		if (flushPage != -1) {
			m_PageArray[(m_PageArray.length - 2)].setType(flushPage);
		}

		if (iLineNow != 0) {
			m_PageArray[(m_PageArray.length - 1)].setType(iLineNow);
		}
		return m_PageArray;
	}

	/**
	 * An index below the length reads directly; an index above 1000 counts back from the end by
	 * index % 1000, so 1002 on a 6-entry array reads [4], the current page. Returns null when
	 * there is no page data or the index fits neither case.
	 */
	public MyDataType getPageData(int index) {
		MyDataType obj = null;
		if (m_PageArray != null) {
			if (m_PageArray.length > index) {
				obj = m_PageArray[index];
			} else if (index > 1000) {
				// indexes above 1000 count back from the end of the page data
				obj = m_PageArray[(m_PageArray.length - index % 1000)];
			}
		}
		return obj;
	}

	/**
	 * Moves the page by step and, if it moved, sends the whole array as a request packet and marks
	 * a pending server reply through setConnectNowTime. A step of 0 resends the current page.
	 * Non-zero steps apply only when [0] is not positive or the focused control's id equals [0],
	 * so paging keys reach only the list the page data belongs to.
	 */
	public boolean notifyFlushPage(int step) {
		if ((m_PageArray != null)
				&& ((step == 0) || (m_PageArray[0].getData() <= 0)
						|| (getfocusedID() == m_PageArray[0].getData()))) {
			boolean flush = isFlushPage(m_PageArray, step);
			if (flush) {
				PacketProcess.getInstance().createPacekt(m_PageArray, 2);
				MyGameCanvas.setConnectNowTime(true, false);
			}
			return flush;
		}
		return false;
	}

	// Moves the current page by step (-1, 0 or 1) when the result stays inside the page count.
	private static boolean isFlushPage(MyDataType[] pageData, int step) {
		int curPage = pageData[(pageData.length - 2)].getData();
		boolean flush = true;
		// Trace with a page count of 3: step 1 from page 1 gives 2; step 1 from page 2 fails
		// because 2 >= 3 - 1; step -1 from page 0 fails; any step other than -1, 0 or 1 fails;
		// step 0 always passes and rewrites the same page.
		if ((step != 0)
				&& ((step == -1) ? (curPage <= 0)
						: ((step != 1) || (curPage >= pageData[1].getData() - 1)))) {
			flush = false;
		}
		if (flush) {
			pageData[(pageData.length - 2)].setType(curPage + step);
		}
		return flush;
	}

	/**
	 * Returns the current-page and lines-per-page entries of another window's paging array, or two
	 * zero shorts when that window is closed. With step -1, a current page above 0 and the grid
	 * visible with a single line, it first moves the page back by one (from 3 to 2, say), so the
	 * request the caller builds asks for the earlier page.
	 */
	public static MyDataType[] getWnd_curPageAndLine(int screenId, int gridId,
			int step) {
		CustomScreen screen = CtrlManager.QueryCustomScreen(screenId);
		if (screen == null) {
			return new MyDataType[] { new MyShort((short) 0),
					new MyShort((short) 0) };
		}
		// The returned entries are the array's own objects, not copies, so the decrement below is
		// also seen by that window.
		MyDataType[] pageData = screen.m_PageArray;
		MyDataType curPage = pageData[(pageData.length - 2)];
		if ((step == -1) && (curPage.getData() > 0)) {
			Grid grid = (Grid) screen.getCtrl(gridId);
			if (grid.isVisible() && (grid.getSelMaxLine() == 1)) {
				curPage.setType(curPage.getData() - 1);
			}
		}
		return new MyDataType[] { curPage, pageData[(pageData.length - 1)] };
	}

	/**
	 * Reloads another window's list: if the grid shows fewer than two lines and the current page
	 * is above 0 it moves back one page, otherwise it re-requests the current page; nothing
	 * happens when the window is closed.
	 */
	public static void wndReflushLastPage(int screenId, int gridId) {
		CustomScreen screen = CtrlManager.QueryCustomScreen(screenId);
		if (screen != null) {
			if ((((Grid) screen.getCtrl(gridId)).getSelMaxLine() < 2)
					&& (screen.m_PageArray != null)
					&& (screen.getPageData(1002).getData() > 0)) {
				screen.notifyFlushPage(-1);
			} else {
				screen.notifyFlushPage(0);
			}
		}
	}

	/**
	 * Replaces slot index when it exists, otherwise appends at the end whatever index was asked,
	 * so slots have to be filled in order: on an empty vector setVarAt(2, x) stores x at 0.
	 * Ignored once destroy has cleared the vector.
	 */
	public void setVarAt(int index, Object obj) {
		if (m_vecVar == null)
			return;
		if (index < m_vecVar.size()) {
			m_vecVar.setElementAt(obj, index);
		} else {
			m_vecVar.addElement(obj);
		}
	}

	/**
	 * Null for a missing slot; the cast to MyDataType means slots holding other objects (images,
	 * vectors, entities) must be read with _getVarAt.
	 */
	public MyDataType getVarAt(int index) {
		if ((m_vecVar == null) || (index >= m_vecVar.size()))
			return null;
		return (MyDataType) m_vecVar.elementAt(index);
	}

	public Object _getVarAt(int index) {
		if ((m_vecVar == null) || (index >= m_vecVar.size()))
			return null;
		return m_vecVar.elementAt(index);
	}

	/**
	 * Stores the title framed by ※ marks for drawing in the window frame.
	 */
	public void titleCtrl(String title) {
		m_ScreenStr = "※" + title + "※";
	}

	/**
	 * Sets a window up once its controls are loaded: restores focus from upID, lets the business
	 * layer adjust the window for its group, then does per-group setup and finally sets the scroll
	 * step for the focused control. Returns true in every case.
	 */
	public boolean onInit() {
		// Clearing focusedCtrl first lets InitFocused rebuild focus from the upID that newCtrl
		// read.
		focusedCtrl = null;
		InitFocused();

		// Group number of this window, e.g. 56 for id 56000; the switch below and
		// Business.businessOnInit both key on it.
		int type = id / 1000;
		BusinessOne.correctChatWnd(this, true);
		m_Business.businessOnInit(type, this);
		switch (type) {
		case 8:
			((Grid) getCtrl(8008)).setColMode(Grid.m_grid_colMode[0], true);
			((Grid) getCtrl(8007)).setColMode(Grid.m_grid_colMode[0], true);
			((Grid) getCtrl(8014)).setColMode(Grid.m_grid_colMode[0]
					| Grid.m_grid_colMode[1], true);
			break;
		case 11:
			titleCtrl(Const.text_str[5]);
			((Button) getCtrl(11004)).setImage(new ImagePointer(6070000), 35);
			// A three-digit Digit field is placed at the position of control 11013, registered
			// under id 11099 and shown.
			ScreenBase ctrl = getCtrl(11013);
			Digit AgeEx = new Digit(30, 16, 3, 8, "0");
			AgeEx.id = 11099;
			AgeEx.setPospx(ctrl.px, ctrl.py);
			addCtrl(AgeEx);
			activeCtrl(11099);
			break;
		case 56:
			titleCtrl("配方");
			getCtrl(56003).setMode(32, true);
			getCtrl(56004).setMode(32, true);
			((Grid) getCtrl(56003)).setColMode(Grid.m_grid_colMode[1], true);
			break;
		case 57:
			// Ids 57003 to 57010 are eight grids given the same mode and column mode.
			for (int i = 57003; i <= 57010; i++) {
				getCtrl(i).setMode(32, true);
				((Grid) getCtrl(i)).setColMode(Grid.m_grid_colMode[1], true);
			}
			break;
		case 89:
			titleCtrl(Const.text_str[74]);
			getCtrl(89005).setMode(544, true);
			break;
		case 103:
			// Slot 0 keeps the time this window was opened.
			setVarAt(0, new MyLong(System.currentTimeMillis()));
			((Grid) getCtrl(103008)).setColMode(Grid.m_grid_colMode[1]
					| Grid.m_grid_colMode[3], true);
			break;
		case 10:
			titleCtrl("创建角色");
			((Button) getCtrl(10017)).setImage(new ImagePointer(6070000), 35);
			Button b_first = (Button) getCtrl(10018);
			Button b_second = (Button) getCtrl(10019);
			b_first.m_SaveStr = "10001";
			b_second.m_SaveStr = "10015";
			m_Business.NewRoleWnd_Flush(this, 10001, null);
			break;
		case 20:
			m_BusinessOne.m_ChatType = 1;
			((Grid) getCtrl(20004)).setColMode(Grid.m_grid_colMode[1], true);
			((Grid) getCtrl(20005)).setColMode(Grid.m_grid_colMode[1], true);
			setWndCtrlPos(20040);
			break;
		case 36:
			m_BusinessOne.setImageSkill(this);
			break;
		// Login window: fills account and password from the saved login record and prepares the
		// start screen with its logo sprites.
		case 2:
			titleCtrl(Const.text_str[3]);
			// The saved record is a '|' separated string; when its first field is "2", field 1 is
			// the account, field 2 the password and field 5 the server name, and values already
			// held in Business take priority over the record.
			String LoginName = RMS.loadRms(Const.strRMSLogin, 1);
			if (LoginName != null) {
				String[] splict = Utils.splitString(LoginName, "|");
				// A failure while reading the fields, such as a record with fewer than six parts,
				// is swallowed; fields filled before the failure keep their new values.
				try {
					if (splict[0].equals("2")) {
						if (m_Business.accName != null) {
							setEditString(2003, m_Business.accName);
						} else {
							setEditString(2003, splict[1]);
						}
						if (m_Business.passWord != null) {
							setEditString(2004, m_Business.passWord);
							BusinessOne.m_passWord = m_Business.passWord;
						} else {
							setEditString(2004, splict[2]);
							BusinessOne.m_passWord = splict[2];
						}
						m_Business.serverStr = splict[5];
						setButtonString(2006, "上次登录：" + m_Business.serverStr);
					}
				} catch (Exception ex) {

				}
			} else {
				// With no saved record the cursor starts in the account edit.
				setFocusedId(2003);
			}
			// Login window slots: 0 the text of control 2005, 1 the still logo image, 2 the
			// start-screen timer, 3 empty, 4 a record list from RMS, 5 the background image.
			setVarAt(0, new MyString(getCtrl(2005).getString()));
			setVarAt(1, ImagePointer.getImage(5999));

			// Slot 2 drives draw and update: a time while the opening logo plays, 0 while waiting
			// for the first key, -1 once the login controls are shown.
			setVarAt(2, new MyLong(Engine.m_openLog ? System
					.currentTimeMillis() : 0L));

			setVarAt(3, null);
			EntityManager.LogoSprite = ISpriteEx.read_ISpriteEx(5020000, 0);
			EntityManager.LogoSprite.setCurActionFrame(1000);
			EntityManager.m_JtLogoSprite = ISpriteEx.read_ISpriteEx(5020000, 0);
			EntityManager.m_JtLogoSprite.setCurActionFrame(2000);
			EntityManager.m_CLogoSprite = ISpriteEx.read_ISpriteEx(30016, 0);
			EntityManager.m_CLogoSprite.setCurActionFrame(2000);
			EntityManager.m_CLogoSprite_1 = ISpriteEx.read_ISpriteEx(30016, 0);
			EntityManager.m_CLogoSprite_1.setCurActionFrame(2000);
			setVarAt(4, RMS.getRmsRecordS(Const.strRMS_LoginS));
			setVarAt(5, new ImagePointer(5010000));
			Button bt = (Button) getCtrl(2015);
			// Utils.substituteString rewrites the label of button 2015 so its check mark follows
			// bit 0x40 of User.user_show_sign.
			bt.setText(Utils.substituteString(
					((Button) getCtrl(2015)).getString(),
					((User.user_show_sign & 0x40) != 0) ? "√" : "  ",
					((User.user_show_sign & 0x40) != 0) ? "  " : "√"));

			m_Business.longSetButtonFocused(this);
			break;
		case 115:
			titleCtrl(Const.other_str[589]);
			// Content height is the bottom of control 115010; moveCtrlPy uses it to decide whether
			// the window scrolls.
			wnd_height = (getCtrl(115010).py + getCtrl(115010).height);
			break;
		case 114:
			titleCtrl(Const.other_str[588]);
			break;
		case 118:
			titleCtrl(Const.button_str[119]);
			// The help grid is focused and placed 10 px below the text 118001.
			setFocusedId(118002);
			getCtrl(118002).setPospx(
					0,
					getCtrl(118001).py + getCtrl(118001).height
							+ 10);
			((Grid) getCtrl(118002)).setMode(32, true);
			((Grid) getCtrl(118002))
					.setColMode(Grid.m_grid_colMode[0], true);
			break;
		case 119:
			titleCtrl("保密设置");
			wnd_height = (getCtrl(119010).py + getCtrl(119010).height);
			break;
		case 110:
			titleCtrl(Const.other_str[442]);
			// The text is grown to the full height of its content, and the window's scroll height
			// is taken from its bottom less 10 px.
			TextEx txEx = (TextEx) getCtrl(110002);
			txEx.setWH(0, txEx.getTotalHeight());
			wnd_height = (txEx.py + txEx.height - 10);
			break;
		case 6:
			// Fresh vectors in Business for this dialog's data.
			m_Business.data = new Vector(5);
			m_Business.dataIntdeID = new Vector();
			break;
		case 22:
			// Slot 0 starts as a byte 0.
			setVarAt(0, new MyByte((byte)0));
			getCtrl(22011).setMode(512, true);
			break;
		case 77:
		case 78:
			titleCtrl("帐号充值");
			break;
		case 23:
			titleCtrl(Const.button_str[82]);
			break;
		case 5:
			m_BusinessTwo.lotteryWndInit(this, "", 0);
			// Paging for grid 5005 with request field 1537 and the grid's line count as page size;
			// notifyFlushPage(0) then asks for the first page at once.
			initPageData(5005, 1537, 1, ((Grid) getCtrl(5005))
					.getSelMaxLine(), null);

			notifyFlushPage(0);
			break;
		case 145:
			((Grid) getCtrl(145004)).setColMode(Grid.m_grid_colMode[1]
					| Grid.m_grid_colMode[3], true);
			((Grid) getCtrl(145005)).setColMode(Grid.m_grid_colMode[1]
					| Grid.m_grid_colMode[2], true);
			break;
		case 146:
			Grid grid = (Grid) getCtrl(146005);
			grid.setColMode(Grid.m_grid_colMode[1], true);
			break;
		case 123:
			titleCtrl("全服排行榜");
			break;
		}
		// Done last so the scroll step matches whichever control ended up focused.
		setScrollpSpeed();
		return true;
	}
	
	/**
	 * Draws bracket connectors between cells of grid 32001: each listed cell gets a connector
	 * starting at its right edge and spanning 0, 2 or 4 cell heights; the last three (i > 4) start
	 * one cell plus one line width further left and are drawn mirrored, joining from the right.
	 */
	private void drawsynWarWndLine(Graphics g){
		//grid objects the connecting lines start from
		int[] objIndex = new int[]{43, 45, 0, 52, 15, 12, 64, 23};
		// Clipped to the window so connectors scrolled outside it are not drawn.
		g.setClip(px, py, width, height);
		Grid grid = (Grid)getCtrl(32001);
		int lineWidth = grid.getGridArryWidth(1);
		for(int i = 0;i < objIndex.length;i++){
			Button gridObjA = (Button)grid.getGridObj(objIndex[i]);
			// Cells that hold no object are skipped.
			if(gridObjA==null){
				continue;
			}
			// The horizontal scroll is subtracted so connectors follow the grid.
			int s_px = gridObjA.px+gridObjA.width-getCtrlMovePx();
			int s_py = gridObjA.py+gridObjA.height/2;
			int e_py = 0;
			if(i<2){
				e_py = 0;
			}else{
				if(i==4||i==7){
					e_py = gridObjA.height*4;
				}else{
					e_py = gridObjA.height*2;
				}
			}
			if(i>4){
				s_px = (s_px-gridObjA.width-lineWidth);
			}
			oneLine(g,s_px,s_py,lineWidth,e_py,i>4);
		}
	}
	/**
	 * Draws a bracket of the given width: a stub from the top row to the middle, a stub at half
	 * height from the middle to the far side and, when height > 0, a bottom stub plus the vertical
	 * joining them. isTwo swaps sides; with width 20 the top stub runs from px+20 to px+10 instead
	 * of px to px+10.
	 */
	private void oneLine(Graphics g,int px,int py,int width,int height,boolean isTwo){
		g.drawLine(px+(isTwo?width:0), py, px+width/2, py);
		g.drawLine(px+width/2, py+(height/2), px+width-(isTwo?width:0), py+(height/2));
		if(height>0){
			g.drawLine(px+(!isTwo?0:width), py+(height), px+(width/2), py+(height));
			g.drawLine(px+width/2, py, px+(width/2), py+(height));
		}
	}
	/**
	 * Paints a framed window over the full canvas, or over its own box when mode bit 0x1000 is
	 * set. Background and controls come first; frame, title, soft-key labels, scroll bar, border,
	 * tips and the page sign are drawn after them and so sit on top.
	 */
	private void drawWnd(Graphics g){
		int wndBoxWidth = MyGameCanvas.cw;
		int wndBoxHeight = MyGameCanvas.ch;
		int x = 0;
		int y = 0;
		if((mode&0x1000)!=0){
			wndBoxWidth = width;
			wndBoxHeight = height;
			x = px;
			y = py;
		}
		Utils.drawRectBox(g, x, y, wndBoxWidth, wndBoxHeight, Const.COLOR_WNDBK);
		drawCtrls(g);
		//最顶层边框
		Utils.drawfillRectTitle(g, m_ScreenStr, x, y, wndBoxWidth, wndBoxHeight, 0);
		Utils.draw_Left_Right_Soft(g, x, y, wndBoxWidth, wndBoxHeight);
		// The scroll bar uses the thumb offset from moveCtrlPy against the content height
		// wnd_height, with a track 50 px shorter than the box.
		Utils.drawScroll(g, scrollpy, wndBoxHeight-50, wnd_height);
		Utils.drawRectBox(g, x, y, wndBoxWidth, wndBoxHeight);
		m_BusinessTwo.wndTipDraw(g, this);
		drawFlushPage(g);
	}
	/**
	 * Shows paging status at the bottom when page data exists and [2] is not 3. When [2] is not 2
	 * it writes current/total, e.g. "2/5" for page index 1 of 5; when it is 2 it draws a scroll
	 * bar from the grid named in [0] instead.
	 */
	private void drawFlushPage(Graphics g){
		if(m_PageArray!=null&&m_PageArray[2].getData()!=3){
			Utils.drawWndPageSign(g, (MyGameCanvas.cw>>1),MyGameCanvas.ch-40);
			int gridCureLine = m_PageArray[2].getData();
			if(gridCureLine!=2){
				StringBuffer sb =Utils.AppendStr(null, m_PageArray[m_PageArray.length-2].getData()+1);
				Utils.AppendStr(sb,"/");
				Utils.AppendStr(sb,m_PageArray[1].getData());
				g.setColor(0xFCFFB4);
				g.drawString(sb.toString(), (MyGameCanvas.cw>>1)-(g.getFont().stringWidth(sb.toString())>>1), MyGameCanvas.ch-35, 0);
			}else{
				Grid grid = (Grid)getCtrl(m_PageArray[0].getData());
				if(grid!=null){
					// up picks the scroll-bar state from the grid's saved position: 20 when the
					// saved start plus current line reaches the last line, 10 when not at the very
					// top, 0 otherwise.
					int totalLine = grid.m_saveData[2]-1;
					int showline = grid.m_saveData[1];
					int totalPage = grid.m_saveData[2];
					int up = 0;
					if(grid.m_saveData[0]+grid.getGridCurLine() == totalLine){
						//最后一页且不需要滚到底部即为下滚
						up = 20;
					}else if(grid.m_saveData[0]>0||grid.getGridCurLine()>0){
						//除最后一页下页都需要滚动条
						up = 10;
					}
					int initpy = MyGameCanvas.ch-50;
					// The bar gets 20 px more height when the grid has more entries than it shows.
					int scrollheight = totalPage>showline?initpy+20:initpy;
					Utils.drawScroll(g, up, initpy, scrollheight);
				}
			}
		}
	}
	/**
	 * Paints according to window group; groups not listed only draw their controls.
	 */
	public void draw(Graphics g){
		switch(id/1000){
			case 1:{
				// Slot 5 equal to 127 selects the tooltip look for the edit box window.
				if(getVarAt(5).getData()==127){
					Utils.drawTip(g, px, py, width, height,false);
					drawCtrls(g);
				}else{
					Utils.drawRectBox(g, px, py, width, height, Const.COLOR_WNDBK);
					drawCtrls(g);
					Utils.drawRectBox(g, px, py, width-1, height);
				}
			}break;
			case 2:{
				// Opening sequence: a black screen with the animated logo until its action ends,
				// then the still logo image for 3 seconds timed from slot 2, then normal drawing
				// on later frames.
				if(Engine.m_openLog){
					g.setColor(0x000000);
					g.fillRect(0, 0, MyGameCanvas.cw,MyGameCanvas.ch);
					if(EntityManager.LogoSprite.isActionCoutune()){
						EntityManager.LogoSprite.paint(MyGameCanvas.cw>>1,MyGameCanvas.ch>>1, g);
						EntityManager.LogoSprite.nextActionFrame(-1);
						if(!EntityManager.LogoSprite.isActionCoutune()){
							// Starts the 3-second timer for the still image.
							setVarAt(2, new MyLong(System.currentTimeMillis()));
						}
						break;
					}
					// Inside 3000 ms of slot 2 the image is drawn centred; cw-w>>1 centres because
					// subtraction binds tighter than the shift, so cw 240 and w 100 give x 70.
					if(_getVarAt(1)!=null&&(System.currentTimeMillis()-((MyLong)getVarAt(2)).lData)<3000){
						Image tileTex = (Image)_getVarAt(1);
						int w = tileTex.getWidth();
						int h = tileTex.getHeight();
						g.drawImage(tileTex, MyGameCanvas.cw-w>>1, MyGameCanvas.ch-h>>1, 0);//Graphics.TOP|Graphics.LEFT
						break;
					}
					// Slot 2 back to 0 puts the window into its wait-for-key state, and clearing
					// m_openLog ends the sequence for later frames.
					setVarAt(2, new MyLong(0L));
					Engine.m_openLog = false;
				}
				g.setColor(Const.COLOR_WNDBK);
				g.fillRect(0, 0, MyGameCanvas.cw,MyGameCanvas.ch);
				ImagePointer bimg = (ImagePointer)_getVarAt(5);
				bimg.draw(g, 0, 0, 0);
				// -1 means the player has pressed a key and the login controls are live; before
				// that only the blinking prompt is shown.
				if(((MyLong)getVarAt(2)).lData==-1){
					drawCtrls(g);
				}else{
					// currentTimeMillis / 300 changes parity every 300 ms, so the prompt blinks.
					if((System.currentTimeMillis()/100/3)%2!=0){
						Utils.drawStringWithBorder(g, "内测:"+Const.ClientVec, 5, 1, 0xFFFFFF, 0);
						Utils.drawStringWithBorder(g, "按任意键进入", (MyGameCanvas.cw-Const.fontSmall.stringWidth("按任意键进入"))>>1, MyGameCanvas.ch-40, 0xff0000, 0);
					}
				}
				
				// The logo sprites advance on every frame whatever the state.
				EntityManager.m_CLogoSprite.paint((MyGameCanvas.cw>>1)-80,MyGameCanvas.ch-150, g);
				EntityManager.m_CLogoSprite.nextActionFrame(-1);
				EntityManager.m_CLogoSprite_1.paint((MyGameCanvas.cw>>1)+80,MyGameCanvas.ch-150, g);
				EntityManager.m_CLogoSprite_1.nextActionFrame(-1);
				EntityManager.m_JtLogoSprite.paint(MyGameCanvas.cw-70, 90, g);
				EntityManager.m_JtLogoSprite.nextActionFrame(-1);
			}break;
			case 4:
			case 5:
			case 7:
			case 8:
			case 9:
			case 12:
			case 13:
			case 15:
			case 17:
			case 18:
			case 20:
			case 23:
			case 25:
			case 26:
			case 31:
			case 33:
			case 34:
			case 35:
			case 36:
			case 38:
			case 39:
			case 40:
			case 41:
			case 42:
			case 43:
			case 45:
			case 46:
			case 47:
			case 51:
			case 56:
			case 57:
			case 59:
			case 67:
			case 70:
			case 72:
			case 73:
			case 77:
			case 78:
			case 88:
			case 89:
			case 94:
			case 104:
			case 105:
			case 106:
			case 110:
			case 114:
			case 115:
			case 118:
			case 119:
			case 122:
			case 123:
			case 145:
			case 146:{
				drawWnd(g);
			}break;
			case 10:
				new ImagePointer(5010000).draw(g, 0, 0, 0);
				Utils.draw_Left_Right_Soft(g, 0, 0, MyGameCanvas.cw, MyGameCanvas.ch);
				drawCtrls(g);
				break;
			case 11:
				//战斗日志界面
				new ImagePointer(5010000).draw(g, 0, 0, 0);
				Utils.draw_Left_Right_Soft(g, 0, 0, MyGameCanvas.cw,MyGameCanvas.ch);
			// Group 11 falls through so its controls are drawn over the background.
			case 28:
			case 29:
			case 30:
				drawCtrls(g);
				break;
			case 21:
			case 22:{
				drawWnd(g);
				// A centred hint with a white backing 10 px wider on each side and 5 px taller
				// above and below.
				int strX = (MyGameCanvas.cw-Const.fontSmall.stringWidth("0键查看物品"))>>1;
				int strY = MyGameCanvas.ch-Const.m_fontHeight;
				g.setColor(0xffffff);
				g.fillRect(strX-10, strY-5, Const.fontSmall.stringWidth("0键查看物品")+20, Const.m_fontHeight+10);
				Utils.drawStringWithBorder(g,"0键查看物品",strX,strY,0x00ff00,0);
			}break;
			case 32:{
				drawWnd(g);
				drawsynWarWndLine(g);
			}break;
			case 48:{
				MapEx.getInstance().draw(g);
				m_Business.currMapdrawDir(g, this);
				// Slot 2 holds an entity to show on the map; map tiles (object type 32) are drawn
				// with the value in slot 4.
				Entity entity = (Entity)_getVarAt(2);
				if(entity!=null){
					Utils.resumeClips(g);
					if(entity.m_ObjType==32){
						((MapTile)entity).Show(g, getVarAt(4).getData());
					}else{
						entity.draw(g);
					}
					entity.updateFrame(0);
				}
				if(_getVarAt(3)!=null){
					//frame around the hero's map cell
					MapEx map = MapEx.getInstance();
					Entity hero = (Entity)_getVarAt(0);
					Utils.resumeClips(g);
					// Cell index times cell size gives map pixels, and the map's left and top
					// scroll is subtracted for screen pixels; e.g. cell 5 with 16 px cells and
					// m_Left 40 gives x 40.
					int cellX = hero.m_ucmapX*MapEx.cellWidth;
					int cellY = hero.m_ucmapY*MapEx.cellHeight;
					g.drawRect(cellX-map.m_Left, cellY-map.m_Top, 16, 16);
				}
				Utils.draw_Left_Right_Soft(g, 0, 0, MyGameCanvas.cw, MapEx.height);
				drawCtrls(g);
			}break;
			case 50:{
				// Bit 0x200 draws only an image above the box; bits 0x40 or 0x80 draw a framed
				// box; otherwise the message box has no background.
				if((mode&0x200)!=0){
					Image image = ImagePointer.getImage(6002);
					if(image!=null){
						g.drawImage(image, px+(width-image.getWidth())/2, py-9, 0);
					}
				}else if((mode&0x40)!=0||(mode&0x80)!=0){
					Utils.drawRectBox(g, px+1, py, width-3, height, Const.COLOR_WNDBK);
					Utils.drawRect(g, px+1, py, width-3, height, 0xFFFFFF);
				}
				drawCtrls(g);
			}break;
			case 84:{
				Business.drawWorldMap(g, this);
			}break;
			case 66:
				if(getVarAt(0).getData()!=10){
					drawWnd(g);
					break;
				}
				//otherwise drawn as a box window like the cases below
			case 6:
			case 16:
			case 93:
			case 103:{
				Utils.drawRectBox(g, px, py, width, height, Const.COLOR_WNDBK);
				drawCtrls(g);
				// Groups 93 and 16 add a title and the page sign; 93 also draws soft-key labels
				// across the whole canvas.
				if(id/1000==93||id/1000==16){
					Utils.drawfillRectTitle(g, m_ScreenStr, px, py, width, height, 0);
					if(id/1000==93){
						Utils.draw_Left_Right_Soft(g, 0, 0, MyGameCanvas.cw, MyGameCanvas.ch);
					}
					drawFlushPage(g);
				}
				Utils.drawRectBox(g, px, py, width, height);
			}break;
			default:
				drawCtrls(g);
				break;
		}
	}

  /**
   * Per-frame input handler: dir is a direction key, k a key code, clickX and clickY a touch point
   * or -1. It filters repeats and long presses, scrolls the window, lets the focused control or a
   * neighbour take the input, presses the soft-key controls, then runs the group's own logic. Most
   * cases act on OK (verdictOk), on KEY_VALUE[0], which the right soft-key region maps to, or on
   * the page keys KEY_VALUE[7] and [8].
   */
  @Override
  public void update(int dir, int k, int clickX, int clickY) {
    // Throttle repeated direction input while no key is pressed
    if (dir != 0 && Math.abs(MyGameCanvas.saveDragged_H) < 18) {
      // Without a key, a direction repeats only after Const.MS_KEY_SPEED ms and earlier repeats
      // are dropped; a direction with a key refreshes the timer. Vertical drags of 18 px or more
      // skip the throttle.
      if (k == 0) {
        if (System.currentTimeMillis() - keyTime > Const.MS_KEY_SPEED) {
          keyTime = System.currentTimeMillis();
        } else {
          dir = 0;
          k = 0;
        }
      } else {
        keyTime = System.currentTimeMillis();
      }
    }

    // During a long touch or long key press only direct-click keys survive and touch coordinates
    // become -1, so a long press does not act as a click.
    if (MyGameCanvas.Key_State / 10 == MyGameCanvas.Touch_LONG || MyGameCanvas.Key_State % 10 == MyGameCanvas.Key_Long) {
      if (k != 0 && !Utils.isDirectClick(k)) {
        dir = 0;
        k = 0;
      }

      clickX = -1;
      clickY = -1;
    }

    // Group number that selects the case below.
    int origID = id / 1000;

    // Scrolls the window for the direction; ctrlMoveUpdate skips this in some focus cases.
    ctrlMoveUpdate(dir);

    // Id of the control that had focus before this input, or -1; groups 21 and 22 use it to act
    // only when their edit was already focused.
    int indirectId = updateIndirect(dir, k, clickX, clickY);
    updateSysCtrl(k);

    // A KEY_VALUE[14] number key while an edit has focus stays with the edit and ends the frame.
    if (MyGameCanvas.numberKeyCode == Const.KEY_VALUE[14] && focusedCtrl != null && focusedCtrl.getNameflag() == 7) {
      return;
    }

    // KEY_VALUE[0] closes the window outright when this screen's downID is -1, before any group
    // logic.
    if (k == Const.KEY_VALUE[0] && downID == -1) {
      CtrlManager.closeCtrl(origID);
      return;
    }

    switch (origID) {
      case 1: {
        // Edit box: input other than KEY_VALUE[0] goes to EditBoxUpdate unless 1005 has focus; OK
        // on 1003 opens the text input form, OK or the left soft key runs EditBoxLeftCtrl, and
        // KEY_VALUE[7] away from 1003 opens the chat window.
        if (k != Const.KEY_VALUE[0] && getfocusedID() != 1005) {
          m_Business.EditBoxUpdate(this);
        }
        if (k == Const.KEY_VALUE[6] && upID == 1003) {
          InputForm.displayable(Const.other_str[375], -1,
              Edit.getTextFieldType(((Edit) focusedCtrl).getTxtInput()), focusedCtrl.getID(), this);
        } else if (k == Const.KEY_VALUE[6] || k == Const.KEY_VALUE[1]) {
          m_Business.EditBoxLeftCtrl(this);
        } else if (k == Const.KEY_VALUE[7] && getfocusedID() != 1003) {
          BusinessOne.getBusiness().openChatScreen(BusinessOne.getBusiness().getMonogmyMsgCont() > 0 ? Const.button_str[12] : null);
        }
        return;
      }
      case 2: {
        if (Engine.m_openLog) {
          return;
        }

        // While waiting for the first input, any touch inside, direction or number key reveals the
        // login controls (slot 2 becomes -1) and, unless the agreement flag in RMS is "1", opens
        // the agreement box whose two choices come back to notifyEvent as id + 16 and id + 17.
        if (((MyLong) getVarAt(2)).lData == 0L) {
          if (MyGameCanvas.isPointerInWnd(clickX, clickY) || dir != 0 || MyGameCanvas.numberKeyCode != 0) {
            if (m_Business.getWapNet() != -1) {
              Business.setLoginWndNetStr(this);
            }
            setVarAt(2, new MyLong(-1L));
            setFocusedId(2007);
            m_Business.longSetButtonFocused(this);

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
              // The edit box window (group 1) is relabelled after it opens so its two buttons read
              // agree and refuse.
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

        // Button 2021 shows image frame 1 while focused and frame 0 otherwise.
        if (k != 0) {
          int imageIndex = getfocusedID() == 2021 ? 1 : 0;
          Button bt = (Button) getCtrl(2021);
          bt.setImageIndex(new ImagePointer(4554343, 0), imageIndex);
        }

        // The drop-down grid 2016 closes on any input once focus has left it, or on a touch, and
        // that input is used up.
        if (getCtrl(2016).isVisible() && (getfocusedID() != 2016 || MyGameCanvas.isPointerInWnd(clickX, clickY))) {
          disactiveCtrl(2016);
          return;
        }
        if (verdictOk(k)) {
          m_Business.longLeftCtrl(this);
        } else if (k == Const.KEY_VALUE[0]) {
          // KEY_VALUE[0] quits the application unless the drop-down is open, in which case it only
          // closes it and refocuses 2007.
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
          Engine.returnMainMenu("", false);
          CtrlManager.closeCtrl(CtrlManager.CTRL_MESSAGEBOX_WND);
        }
        return;
      }
      case 5: {
        // The lottery time display refreshes on every frame before key handling.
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
      // Group 7 refreshes its status on every direction, then shares group 8's handling:
      // KEY_VALUE[2] and [3] go to the pet status update, OK runs the left action.
      case 7:
        if (dir != 0) {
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
          // Paging here is local: isFlushPage moves the page without a request, and the text is
          // sliced from the string in getPageData(1003) with page size getPageData(1004). With
          // size 200 on page 2 it shows characters 400 to 599, cut at the end of the string.
          if (m_PageArray != null && isFlushPage(m_PageArray, k != Const.KEY_VALUE[7] ? 1 : -1)) {
            TextEx text = (TextEx) getCtrl(9003);
            text.clean();
            String content = getPageData(1003).toString();
            int pageSize = getPageData(1004).getData();
            int start = getPageData(1002).getData() * pageSize;
            int end = pageSize + start;
            text.AddContent(content.substring(start, end > content.length() ? content.length() : end));
            moveCtrlPy(-wnd_move); // the new page starts at its top
          }
          return;
        }
        // OK on button 9009 depends on the button: a label equal to Const.text_str[193] calls
        // UpdateskillAcce, an empty m_SaveStr reloads the list, otherwise m_SaveStr is shown in an
        // edit box answering as id + 1.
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
        // Switching the friends tab relabels grid columns 1 and 2 and puts 15, 28 or 47 for tabs
        // 0, 1 and 2 into page field [3]; resetPageData also returns to page 0, and the request is
        // sent directly.
        if (wndTabcontrol(this, k, 12003)) {
          int sel = ((StringList) getCtrl(12003)).getSel();
          Grid grid = (Grid) getCtrl(12004);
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
        // Paging keys are used first; any other key but OK is ignored.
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
        // Frames with neither a key nor a direction return at once.
        if (k == 0 && dir == 0) {
          return;
        }
        // KEY_VALUE[4] on the chat edit, when it was focused before this input, toggles the stored
        // m_MonogMsg text: text equal to it is cleared, an empty edit is refilled, anything else
        // is left alone.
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
        // KEY_VALUE[7] presses button 21008 through chatLeftCtrl; KEY_VALUE[8] focuses 21005 and
        // sends the message.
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
        if (k == 0 && dir == 0) {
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
          // Chat type 1 is set before sending from this window.
          m_BusinessOne.m_ChatType = 1;
          m_BusinessOne.sendChatMag();
          return;
        }
        if (k == Const.KEY_VALUE[4] && getfocusedID() == 22001 && indirectId == 22001) {
          setEditString(22001, m_BusinessOne.m_MonogMsg);
        }
        return;
      }
      case 23: {
        if (k == Const.KEY_VALUE[0]) {
          // KEY_VALUE[0] first closes the open sub-panel 23005 and refocuses 23003; only then does
          // it close the window, saving settings to RMS and setting
          // MyGameCanvas.ClearAllDrawObjKey.
          if (upID == 23005) {
            disactiveCtrl(23005);
            setFocusedId(23003);
            return;
          }
          CtrlManager.closeCtrl(CtrlManager.CTRL_SYSTEMSET_WND);
          Engine.saveSystemSetRms();
          MyGameCanvas.ClearAllDrawObjKey = true;
          return;
        }
        // A tab change also closes the sub-panel before the settings page is rebuilt.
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
          // Page keys page grid 25015 through Grid.gridNotifyFlushPage, which is told whether that
          // grid has focus.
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
        // Menus close on KEY_VALUE[0] or on any touch (clickX > 0); other keys are ignored.
        if (k != Const.KEY_VALUE[0] && clickX <= 0) {
          return;
        }
        // Re-activate the parent menu when closing a sub menu
        if (id / 1000 > 28) {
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
        if (dir != 0) {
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
        // Paging is only active while slot 0 is 1.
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
          // Tab 1 either sets up the visit list with its own paging (request field 1312, flushPage
          // 14) and loads it at once, or sends request 1132 with code 27, depending on the list's
          // label; another label on a different tab swaps the panels back, and remaining tabs send
          // code 28.
          if (((StringList) getCtrl(38002)).getSel() == 1) {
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
          m_BusinessOne.manorOkCtrl(this);
        }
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
          // Only when slot 0 is 0 does a tab change reset to page 0, write the tab index into
          // getPageData(1003) and reload.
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
          // Tab index plus one goes into the third entry from the end of the paging array.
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
          // Tab index plus one becomes page field [3] and the page returns to 0.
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
        if (dir != 0) {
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
        // A zero timer means the next map direction is not held back by the repeat throttle.
        keyTime = 0L;
        // Any focused control loses focus; only a direction or the left soft key then reaches
        // currMapWndCtrl.
        if (upID != -1) {
          setFocusedId(-1);
        }
        if (dir == 0 && k != Const.KEY_VALUE[1]) {
          return;
        }
        m_Business.currMapWndCtrl(this, (short) k, (short) dir);
        return;
      }
      case 50: {
        // A touch inside the window is passed as code 999 so closeMessage can tell it from a key.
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
        // Nothing happens without input or slot 1; slot 1 equal to 1 shows a message and focuses
        // 57020 instead.
        if (dir == 0 && k == 0 || getVarAt(1) == null) {
          return;
        }
        if (getVarAt(1).getData() == 1) {
          CtrlManager.MessageBox(Const.other_str[73]);
          setFocusedId(57020);
          return;
        }
        int state = getVarAt(2).getData();
        // States other than 1, 3 and 4, or focus on or inside grid 57004, allow tab and OK
        // handling; otherwise focus is pulled to 57004. In state 0 a tab change on 57040 sends
        // packet 1521 with the current cell's upID of grid 57005 and the tab index plus 5.
        if (state != 3 && state != 1 && state != 4
            || getfocusedID() == 57004
            || getScreenBase(this, 57004, 1000) != null && getScreenBase(this, 57004, 1000).upID != -1) {
          if (getCtrl(57040).isVisible() && wndTabcontrol(this, k, 57040)) {
            if (state == 0) {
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
          // After a page turn, every type grid from 66004 up to the id in posyIndex / 100 is
          // emptied and hidden before the new page arrives.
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
          // Slot 4 is the remaining count and slot 3 the time of the last tick; button 67009 shows
          // the remaining time after each step.
          if (remain.getData() > 0 && System.currentTimeMillis() - ((MyLong) getVarAt(3)).lData > 1000L) {
            remain.setType(remain.getData() - 1);
            ((MyLong) getVarAt(3)).lData = System.currentTimeMillis();
            setButtonString(67009, Utils.getTimeString(null, remain.getData()).toString());
          }
          // The first input while 67007 is the up control and its selection is below 2 forces the
          // selection to 2. A dir equal to KEY_VALUE[4] first moves focus to 67006.
          if ((dir != 0 || k != 0) && upID == 67007 && ((Grid) getCtrl(67007)).getSel() < 2) {
            if (dir == Const.KEY_VALUE[4]) {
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
        if (verdictOk(k)) {
          m_BusinessTwo.AccRecharge_OK(this);
        }
        // OK on the tab list runs both AccRecharge_OK and openAccountRecharg, since the two checks
        // do not exclude each other.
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
        // updateWorldMapWnd always sees the direction first; when it does not use it, OK runs the
        // left action, otherwise the touch point goes to the second overload.
        if (!m_Business.updateWorldMapWnd(this, dir) && verdictOk(k)) {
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
      // Slot 1 is a timestamp moved on by exactly 1000 per tick rather than reset to now, so ticks
      // stay evenly spaced and a long stall is made up one tick per frame.
      case 90: {
        if (getVarAt(1) == null) {
          return;
        }
        // Count the timer buttons down once per second
        if (System.currentTimeMillis() - ((MyLong) getVarAt(1)).lData > 1000L) {
          ((MyLong) getVarAt(1)).lData += 1000L;
          int[] timerButtons = {90007, 90017, 90027};
          for (int i = 0; i < 3; i++) {
            Button button = (Button) getCtrl(timerButtons[i]);
            // Each visible timer button counts down through Add_SaveVal(-1, false); when that
            // reports true, the action of the control just before it (id - 1) runs, and a true
            // result from that ends the frame.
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
          CtrlManager.closeCtrl(CtrlManager.CTRL_BAGSCREEN_1_WND);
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
          CtrlManager.closeCtrl(CtrlManager.CTRL_EUDADVDES_WND);
        }
        return;
      }
      case 103: {
        long lData = ((MyLong) getVarAt(0)).lData;
        // Any direction, number key or touch inside closes the window; other frames do nothing.
        if (dir == 0 && MyGameCanvas.numberKeyCode == 0 && !MyGameCanvas.isPointerInWnd(clickX, clickY)) {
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
        // Mail state 6 pages locally with isFlushPage and redraws through mailReceFlushPage; other
        // states use server paging.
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
          // All three fields must be non-empty before packet 1178 is sent and the window closes;
          // otherwise a message is shown.
          if (!name.equals("") && !text2.equals("") && !text1.equals("")) {
            PacketProcess.getInstance().createPacket(1178,
                new MyShort((short) 0),
                new MyString(name),
                new MyString(text1),
                new MyString(text2));
            CtrlManager.closeCtrl(CtrlManager.CTRL_JIEBAI_WND);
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
          // Fields 114007 to 114009 each need at least 6 characters, and button 114011 needs an
          // empty m_SaveStr, before anything is sent.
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
          Business.m_loginStr = new String[] {getCtrl(114007).getString(), getCtrl(114008).getString(),
              getCtrl(114009).getString()};
          // Slot 0 equal to 0 registers through a new account connection (LoginServer, exec_A and
          // tcpAccountPoster) with request 1055; otherwise request 1097 goes through
          // CmdProcessor.engine.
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
          // OK on one of the edit fields opens the input form for it; OK elsewhere is handled
          // below.
          if (getfocusedID() != 115002 && getfocusedID() != 115004 &&
              getfocusedID() != 115005 && getfocusedID() != 115011 &&
              getfocusedID() != 115013 && getfocusedID() != 115008) {
            if (getfocusedID() == 115015) {
              CtrlManager.openCtrl(CtrlManager.CTRL_PASSWORD_SEPER_WND);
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
                // Both new-password fields must match before anything is sent.
                if (!szNewPassword.equals(szNewPassword_1)) {
                  CtrlManager.MessageBox("新密码填写不一致！");
                  return;
                }

                System.out.println("szAccount = " + szAccount);

                m_Business.LoginServer(false, null);

                // Request 1064 with sub-code 6 carries the account, the three super fields and the
                // new password, then a trailing int 0.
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
            // Slot 0 holds the ids behind the grid's cells, indexed by selection.
            Vector ids = (Vector) _getVarAt(0);
            // With the detail text shown the selection goes out with code 2, otherwise with code 4
            // and only for a non-zero id; the scroll offset is saved in slot 1 for the way back.
            if (getCtrl(118001).isVisible()) {
              PacketProcess.getInstance().createPacket(1531,
                  new MyByte((byte) 2),
                  new MyInteger(((MyInteger) ids.elementAt(sel)).nData));
            } else if (((MyInteger) ids.elementAt(sel)).nData != 0) {
              PacketProcess.getInstance().createPacket(1531,
                  new MyByte((byte) 4),
                  new MyInteger(((MyInteger) ids.elementAt(sel)).nData));
            }
            setVarAt(1, new MyInteger(wnd_move));
            BusinessOne.correctChatWnd(this, true);
          } else if (getfocusedID() == 118003 && m_BusinessTwo.m_npcPoint.size() > 0) {
            MyDataType[] point = (MyDataType[]) m_BusinessTwo.m_npcPoint.elementAt(0);
            EntityManager.s_pUser.isAutoFindRoad(point[0].getData(), point[1].getData(), point[2].getData(), 0);
          }
          MyGameCanvas.setConnectNowTime(true, false);
          return;
        }
        // KEY_VALUE[0] steps back: with both panels shown it closes the window; with the detail
        // only it returns to the list and restores the saved scroll; otherwise it hides 118004 and
        // requests the top level with code 0.
        if (k == Const.KEY_VALUE[0]) {
          if (getCtrl(118001).isVisible() && getCtrl(118002).isVisible()) {
            CtrlManager.closeCtrl(CtrlManager.CTRL_SYSHELP_WND);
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

                Packet sendTCPPacket = new Packet();
                sendTCPPacket.init(1064);
                // Same flow as group 115 but with sub-code 5 and the password placed before the
                // three super fields.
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
          // Tabs 0 and 1 send ranking request 1610 with 2 and 1 respectively and show the grid;
          // other tabs show the text 123015 instead.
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
          // Each temporary item's place drops by 30 and slot 4 moves on by 30000 ms; the bag grid
          // is reloaded only while the tab labelled Const.button_str[120] is shown.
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
        // Shared by 145 and 146: a tab change reloads the bag view into grid group * 1000 + 5; OK
        // runs the item action (145) or opens the pet menu (146); page keys turn the server page
        // for 145's Const.button_str[120] tab and page the grid itself otherwise.
        if (wndTabcontrol(this, k, origID == 145 ? 145003 : 146004)) {
          m_BusinessOne._reLoadBagObject(this, origID * 1000 + 5, origID == 145 ? 145003 : 146004, 0, -1, -1);
        } else if (k != Const.KEY_VALUE[7] && k != Const.KEY_VALUE[8]) {
          if (verdictOk(k)) {
            if (origID == 145) {
              m_BusinessOne.itCtrlLeftCtrl(this);
            } else {
              String[] ss = {Const.button_str[2], Const.other_str[141], Const.other_str[140], Const.button_str[109], Const.button_str[108]};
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
        // Directions refresh the tip in group 145.
        if (dir != 0 && origID == 145) {
          m_BusinessOne.itWndFlushTip(this);
        }
        return;
      }
      default:
        return;
    }
  }

	/** 事件响应
	 * */
	public void notifyEventScreen(int code, ApiEventListener listener) {
		// Code 32 is treated as a press of KEY_VALUE[6] on the canvas.
		if (code == 32) {
			MyGameCanvas.m_serialKeyCode = MyGameCanvas.m_clickKeyCode = Const.KEY_VALUE[6];
		}
		// bit 1: list index selection by number key, bit 2: number key mapped to direction key
		byte numKeyUse = 3;
		switch (id / 1000) {
		case 1: {
			// Edit box state 10015 opens the text input form for the focused edit.
			if (getVarAt(5).getData() == 10015) {
		        Edit edit = (Edit)focusedCtrl;
		        InputForm.displayable(Const.other_str[375], -1, Edit.getTextFieldType(edit.getTxtInput()), focusedCtrl.getID(), this);
			}
			numKeyUse = 0;
		}
			break;
		case 2: {
			// Focus on the account or password edit opens the combined login form; no focus turns
			// number keys off; any other focus makes them directions.
			if (this.upID == 2003 || this.upID == 2004) {
				InputForm.LoginDisplayable(Const.other_str[370], 13, 512, 2003, 2004, listener);
				numKeyUse = 0;
			} else if (this.upID == -1) {
				numKeyUse = 0;
			} else {
				numKeyUse = 2;
			}
		}
			break;
		case 22:
		case 21: {
			// Code 27 scrolls the chat text one KEY_VALUE[3] step; these groups do nothing else
			// here.
			if (code == 27) {
				if (id / 1000 == 21) {
					((TextEx) getCtrl(21001)).update(Const.KEY_VALUE[3], 0, -1, -1);
				} else {
					((TextEx) getCtrl(22003)).update(Const.KEY_VALUE[3], 0, -1, -1);
				}
			}
			return;
		}
		case 50: {
			// With mode bit 0x20, a key sets bit 0x10 and sets beginEndTime[0] to 1.
			if ((this.mode & 0x20) != 0) {
				this.mode |= 0x10;
				this.m_Business.beginEndTime[0] = 1;
			}
			numKeyUse = 0;
		}
			break;
		case 48:{
			numKeyUse = 2;
		}
			break;
		// Menus keep the starting value 3, so number keys both pick entries and act as directions.
		case 28:
		case 29:
		case 30:
			break;
		default: {
			// No focus or a focused edit means no number-key use; a focused list (flag 4) allows
			// both uses; any other control gets directions only.
			if (focusedCtrl == null || focusedCtrl.ucnameflag == 7) {
				numKeyUse = 0;
			} else if (focusedCtrl.ucnameflag == 4) {
				numKeyUse = 3;
			}else{
			    numKeyUse = 2;
			}
		}
		}
		if ((numKeyUse & 1) != 0) {
			// Casts the focused control to StringList; a valid number selects that entry and, if
			// setSel_ accepts it, runs a full update as if OK were pressed.
			int index = StringList.getListIndexOrKeyNum(code);
			if(index != -1 && index < ((StringList) focusedCtrl).getAmount_()) {
				if(!((StringList) focusedCtrl).setSel_(index)) { return ; }
			    update(Const.KEY_VALUE[6], Const.KEY_VALUE[6], -1, -1);
				return ;
			}
		}
		if ((numKeyUse & 2) != 0) {
			int index = StringList.get_NumKey_To_DirKey(code);
			if(index != -1) {
				// The mapped direction is stored as both the serial and the click key for the
				// canvas to deliver.
				MyGameCanvas.m_serialKeyCode = MyGameCanvas.m_clickKeyCode = Const.KEY_VALUE[index];
			}
		}
	}

	/**
	 * Receives events from controls and from dialogs opened by this window. eventID is either a
	 * fixed code (1789450000 from menus, 1930000000, 1940000000 or 1970000000 from the bag) or
	 * this window's id plus the offset given when the dialog was opened, e.g. 2016 for the
	 * agreement box of window 2000. Dialogs that ask for text or numbers are read back from
	 * control 1003 of the edit box window.
	 */
	@Override
	public void notifyEvent(int eventID, ScreenBase base) {
		int baseID = base.id;
		int baseTypeID = this.id / 1000;
		switch (baseTypeID) {
		case 1:
			if (baseID == 1005) {
				m_Business.EditBoxRightCtrl(this);
			}
			break;
		case 2: {
			if (eventID == (this.id + 2)) {
				m_Business.ClientUpdate_EditOK();
			} else if ((this.id + 4) == eventID || (this.id + 3) == eventID) {
				// The network choice from the edit box list is mapped 0 to 2, 1 to 1 and 2 to 0
				// before being saved to RMS.
				StringList ctrl = (StringList) CtrlManager.QueryCustomScreen(CtrlManager.CTRL_EDITBOX_WND).getCtrl(1006);
				int sel = ctrl.getSel();
				switch (sel) {
				case 0:
					sel = 2;
					break;
				case 1:
					break;
				case 2:
					sel = 0;
					break;
				}

				Business.saveSetNetRms(sel);
			} else if ((this.id + 16) == eventID) {
				CustomScreen cs = CtrlManager.QueryCustomScreen(1);
				StringList strList = (StringList) cs.getCtrl(1006);
				int sel = strList.getSel();
				// Choice 0 accepts: the flag "1" is saved, so update does not show the box again,
				// button 2022 gets its check mark and the midlet's permission prompt runs. Choice
				// 1 opens the agreement page and reopens the login window.
				if (sel == 0) {
					RMS.saveRms(Const.strRMS_blackHoleStudio, 1, "1");
					Button noteBox = (Button) getCtrl(2022);
					if (noteBox != null) {
						String s = noteBox.getString();
						noteBox.setText(Utils.substituteString(s, "  ", "√"));
					}
					MyMidlet.m_Midlet.shouldShowRequestPermissionRationale();
				} else if (sel == 1) {
					MyMidlet.m_Midlet.ConnectAddr = "https://docs.example/doc/agreement";
					MyMidlet.m_Midlet.Connect();
					CtrlManager.closeCtrl(1);
					CtrlManager.closeCtrl(2);
					CtrlManager.openCtrl(2);
				}
			} else if ((this.id + 17) == eventID) {
				// Refusing reopens the login window and shows a message that the agreement must be
				// accepted first.
				CtrlManager.closeCtrl(1);
				CtrlManager.closeCtrl(2);
				CtrlManager.openCtrl(2);
				CtrlManager.MessageBox("需要同意协议后才能继续游戏。");
			}
		}
			break;
		case 4:
			if (eventID == 1789450000) {
				this.m_Business.ServerListMenu(this);
			} else if (eventID == (this.id + 2)) {
				this.m_Business.ClientUpdate_EditOK();
			} else if ((this.id + 103) == eventID) {
				MyMidlet.m_Midlet.exit(true);
			}
			break;
		case 5:
			if (eventID == 1789450000) {
				this.m_BusinessTwo.LotteryMenu(this);
			} else if (eventID == (this.id + 14)) {
				CustomScreen cs = CtrlManager.QueryCustomScreen(CtrlManager.CTRL_EDITBOX_WND);
				if (cs == null) {
					return;
				}
				Edit edit = (Edit) cs.getCtrl(1003);
				// Negative input counts as 0 points; the request carries the selected row's id
				// plus the current page and page size from the paging array.
				int lotteryPoint = edit.getNumString();
				lotteryPoint = lotteryPoint >= 0 ? lotteryPoint : 0;
				PacketProcess.getInstance().createPacket(1537, new MyShort((short) 2),
						new MyInteger(this.getScreenBase(this, 5005, 1000).upID), new MyInteger(lotteryPoint),
						this.getPageData(1002), this.getPageData(1001));
			}
			break;
		case 7:
			// Events id+4 and id+5 swap panels 7045 and 7046, record the shown one in slot 4 and
			// send request 1006 with 0 or 1.
			if (eventID == this.id + 2) {
				PacketProcess.getInstance().createPacket(1129, new MyShort((short) 3));
				break;
			} else if (eventID == this.id + 3) {
				PacketProcess.getInstance().createPacket(1510, new MyByte((byte) 0X4),
						new MyInteger(this.getScreenBase(this, 7012, 1000).upID));
				break;
			} else if (eventID == this.id + 4) {
				this.disactiveCtrl(7045);
				this.getVarAt(4).setType(7046);
				this.activeCtrl(7046, true);
				PacketProcess.getInstance().createPacket(1006, new MyByte((byte) 0XF),
						new MyByte((byte) 0));
				MyGameCanvas.setConnectNowTime(true, false);
				break;
			} else if (eventID == this.id + 5) {
				this.disactiveCtrl(7046);
				this.getVarAt(4).setType(7045);
				this.activeCtrl(7045, true);
				PacketProcess.getInstance().createPacket(1006, new MyByte((byte) 0XF),
						new MyByte((byte) 1));
				MyGameCanvas.setConnectNowTime(true, false);
				break;
			}
			// other events are handled together with case 8
		case 8:
			// Spending attribute points: the typed value must be at least 1 and no more than the
			// upID of the cell holding the remaining points (cell 6 in group 7, cell 0 in group
			// 8).
			if (eventID == (this.id + 1)) {
				Edit edit = (Edit) CtrlManager.QueryCustomScreen(CtrlManager.CTRL_EDITBOX_WND).getCtrl(1003);
				String editString = edit.getString();
				if (editString.equals("")) {
					CtrlManager.MessageBox("请输入正确的数值");
					break;
				}
				int sel = Integer.parseInt(editString);
				if (sel < 1) {
					CtrlManager.MessageBox("请输入正确的数值");
				} else {
					int kind = this.id / 1000;
					int index = 0;
					if (kind == 7) {
						index = 6;
					}
					ScreenBase btn = getScreenBase(this, this.id + 8, index);
					if (sel > btn.upID) {
						CtrlManager.MessageBox("对不起，剩余属性点数不足");
						break;
					}
					Grid grd = (Grid) getCtrl(this.id + 8);
					int gridCurLine = grd.getGridCurLine();
					int unitKind = 2;
					if (this.id / 1000 != 8) {
						unitKind = 1;
						gridCurLine -= 2;

					}
					PacketProcess.getInstance().createPacket(1128, this.getVarAt(1), new MyShort((short) unitKind),
							new MyByte((byte) gridCurLine), new MyShort((short) sel));
				}
			} else if (eventID == 1930000000) {
				this.m_Business.playerBagCommand(this);
			} else if (eventID == 1789450000) {
				this.m_Business.playerMenuCommand(this);
			}
			break;
		case 9: // 生活技能界面事件
			if (eventID == this.id + 1) {
				this.m_BusinessOne.UpdateskillLiveList(this);
			}
			break;
		case 10:
			if (eventID == this.id + 15) {
				this.m_Business.NewRoleWnd_EditOK(this);
			}
			break;
		case 11: {
			if (eventID == 1789450000) {
				this.m_Business.selRoleMenu(this);
			} else if (eventID == this.id + 4) {
				this.m_BusinessOne.readPassWord((byte) 1);
			} else if (eventID == this.id + 13) {
				// exit.
				MyMidlet.m_Midlet.ConnectAddr = MyMidlet.m_Midlet.BindAddr;
				MyMidlet.m_Midlet.exit(true);
			}
		}
			break;
		case 12:
			if (((this.id + 1) == eventID) || (this.id + 2) == eventID || (this.id + 3) == eventID
					|| 1789450000 == eventID) {
				this.m_Business.FriendsMenuCommand(eventID, this);
			}
			break;
		case 15:
			if (eventID == 1789450000) {
				this.m_Business.TeanmMenu(this);
			}
			break;
		case 17:
			if (eventID == 1789450000) {
				this.m_BusinessOne.AutoAddWndMenu(this);
			} else if (eventID == 1930000000) {
				this.m_BusinessOne.updateAutoAddWnd(this, this.getfocusedID());
			}
			break;
		case 26:
			if (eventID == 1789450000) {
				this.m_BusinessTwo.TalendMenu(this);
			}
			break;
		case 33: {
			if (eventID == this.id + 1 || eventID == this.id + 3 || eventID == this.id + 4) {
				this.m_BusinessTwo.synSystemLeftCtrl(this, eventID);
			} else if (eventID == 1789450000) {
				this.m_BusinessTwo.synSystemLeftCtrl(this, eventID);
			}
		}
			break;
		case 34: {
			if (eventID == 1789450000) {
				this.m_BusinessTwo.synSystemLeftCtrlList(this, eventID);
			}
		}
			break;
		case 35: {
			if (eventID == 1789450000) {
				this.m_BusinessOne.skillSortmeun(this);
			}
		}
			break;
		case 36: {
			if (eventID == 1789450000) {
				this.m_BusinessOne.skillListMenu(this, eventID);
			} else if (eventID == (this.id + 2)) {
				// Skill slot index: for even focus ids it is column 1's upID * 1000 + column 0's
				// upID of the current line, with a 0 in column 0 treated as 1 (upIDs 3 and 0 give
				// 3001); for odd ids it is column 1's upID.
				Button dst = (Button) this.getScreenBase(this, this.getfocusedID(), 1001);
				ScreenBase ctrl = this.getScreenBase(this, this.getfocusedID(), 1000);
				int index;
				if (this.getfocusedID() % 2 == 0) {
					index = dst.upID * 1000 + ctrl.upID;
					if (ctrl.upID == 0) {
						index = dst.upID * 1000 + ctrl.upID + 1;
					}
				} else {
					index = dst.upID;
				}
				PacketProcess.getInstance().createPacket(1103, new MyShort((short) 62),
						new MyInteger(this.getScreenBase(this, this.getfocusedID() - 1, 1001).downID),
						new MyInteger(index), new MyInteger(this.getfocusedID()));
			}
		}
			break;
		case 38: {
			if (eventID == 1789450000) {
				this.m_BusinessOne.manorOkCtrl(this);
			}
		}
			break;
		case 40: {
			if (eventID == this.id + 1) {
				Edit edit = (Edit) CtrlManager.QueryCustomScreen(CtrlManager.CTRL_EDITBOX_WND).getCtrl(1003);
				int nbm = edit.getNumString();
				if (nbm <= 0 || nbm > 99) // 限制最大购买数
				{
					CtrlManager.MessageBox(Const.other_str[189]);
					break;
				} else {
					// When the stock text in column 3 of the current line is numeric, asking for
					// more than it holds shows the text of 40020 instead.
					String cur = this.getScreenBase(this, 40014, 1003).getString();
					if (AdvancedString.unmeralStringInt(cur)) {
						if (Integer.parseInt(cur) < nbm) {
							CtrlManager.MessageBox(this.getCtrl(40020).getString());
							break;
						}
					}
					// Slot 0 equal to 2884 buys from the focused map object with command 13;
					// otherwise command 11 with object 0. The page is reloaded afterwards.
					if (this.getVarAt(0).getData() == 2884) {
						CmdProcessor.sendShopCmdPacket((byte) 13, GameScreen.focusedMapObjId,
								this.getScreenBase(this, 40014, 1000).upID, (short) nbm, (byte) 0);
					} else {
						CmdProcessor.sendShopCmdPacket((byte) 11, 0, this.getScreenBase(this, 40014, 1000).upID,
								(short) nbm, (byte) 0);
					}
					this.notifyFlushPage(0);
				}
			} else if (eventID == 1789450000) {
				this.m_BusinessTwo.specialShopMenuCommand(this);
			}
		}
			break;
		case 41: {
			if (eventID == 1789450000) {
				this.m_BusinessTwo.masterWndMenuCommand(this);
			}
		}
			break;
		case 42: {
			if (eventID == 1789450000) {
				this.m_BusinessTwo.achieveMentWndMenuComm(this);
			}
		}
			break;
		case 43: {
			if (eventID == this.id + 6) {
				// Both events act only when the chosen member is not already the team leader.
				int chiefID = this.getScreenBase(this, 43015, 1001).upID;
				if (chiefID != this.m_Business.getTeamLeaderID()) {
					PacketProcess.getInstance().createPacket(1023, new MyShort((short) 12), new MyInteger(chiefID));
				}
			} else if (eventID == this.id + 5) {
				int chiefID = this.getScreenBase(this, 43015, 1001).upID;
				if (chiefID != this.m_Business.getTeamLeaderID()) {
					PacketProcess.getInstance().createPacket(1023, new MyShort((short) 9));
					PacketProcess.getInstance().createPacket(1023, new MyShort((short) 34), new MyInteger(chiefID));
				}
			} else if (eventID == 1789450000) {
				this.m_BusinessTwo.achDetailWndMenuCommand(this);
			}
		}
			break;
		case 45: {
			if (eventID == 1789450000) {
				this.m_Business.mapFindRoadMenuCommand(this);
			}
		}
			break;
		case 46: {
			if (eventID == (this.id + 2)) {
				PacketProcess.getInstance().createPacket(1205, new MyShort((short) 6));
				MyGameCanvas.setConnectNowTime(true, false);
			}
		}
			break;
		case 48: {
			if (eventID == 1789450000) {
				this.m_Business.currMapWnd_Menu(this);
			} else if (eventID == 1970000000) {
				this.m_Business.currMapWnd_BagMenu(this);
			}
		}
			break;
		case 51: {
			if (eventID == 1789450000) {
				this.m_BusinessOne.skillLiveListWndMenuComm(this);
			}
		}
			break;
		case 56: {
			if (eventID == 1789450000) {
				this.m_Business.formulaStudyMenuCommand(this);
			} else {
				if (baseID == 56002) {
					CtrlManager.closeCtrl(CtrlManager.CTRL_FORMULASHOW_WND);
				}
			}
		}
			break;
		case 57: {
			if (eventID == 1789450000) {
				this.m_Business._madeEquipMenuCommand(this);
			} else if (eventID == 1930000000 || eventID == 1940000000) {
				this.m_Business._madeEquipBagCommand(this);
			} else if (eventID == this.id + 1) {
				// 制造装备.
				Grid grid = (Grid) this.getCtrl(57004);
				int cols = grid.getSelMaxCol();
				int lines = grid.getSelMaxLine();
				MyDataType[] data = new MyDataType[lines];
				for (int i = 0; i < lines; ++i) {
					int firstPosition = i * cols;
					ScreenBase nameBase = grid.getGridObj(firstPosition);
					if (nameBase.upID == -1) {
						ScreenBase indexBase = grid.getGridObj(firstPosition + 2);
						String indexStr = indexBase.getString();
						int index = Integer.parseInt(indexStr);
						data[i] = new MyInteger(index);
					} else {
						data[i] = new MyByte((byte) nameBase.upID);
					}
				}
				PacketProcess.getInstance().createPacket(1107, new MyShort((short) 44),
						new MyByte((byte) this.getScreenBase(this, 57003, 0).upID), data);
				MyGameCanvas.setConnectNowTime(true, false);
			}
		}
			break;
		case 66: {
			if (eventID == 1789450000) {
				this.m_BusinessTwo.taskMain_Menu(this);
			} else if (eventID == this.id + 2) {
				ScreenBase taskBase = this.getScreenBase(this, this.getfocusedID(), 1000);
				EntityManager.s_pUser.isAutoFindRoad(taskBase.downID, taskBase.leftID, taskBase.rightID, 66);
			}
		}
			break;
		case 67: {
			if (eventID == 1789450000) {
				this.m_BusinessTwo.taskDesMenuComm(this);
			} else if (eventID == this.id + 2) {
				CustomScreen cs = CtrlManager.QueryCustomScreen(CtrlManager.CTRL_TASKMAIN_WND);
				int currTaskID;
				MyDataType[] datas;
				// Without the task window in state 22 the request reuses the task window's paging,
				// stepping back a page if its grid shows a single line.
				if (cs == null || cs.getVarAt(0).getData() != 22) {
					datas = this.getWnd_curPageAndLine(66, 66006, -1);
					currTaskID = 0;
				} else {
					// Otherwise the focused grid id is made odd; a grid with more than one line is
					// cleared and page 0 is sent, else the page may step back (when grid 66006 is
					// hidden) and every type grid is hidden and cleared before reloading.
					currTaskID = cs.getfocusedID();
					// 奇数是任务.
					if (currTaskID % 2 == 0) {
						++currTaskID;
					}
					int totalLines = ((Grid) cs.getCtrl(currTaskID)).getSelMaxLine();
					if (totalLines > 1) {
						datas = new MyDataType[2];
						datas[0] = new MyShort((short) 0);
						datas[1] = new MyShort((short) 0);
						((Grid) cs.getCtrl(currTaskID)).clear();
					} else {
						MyDataType pageUp = cs.getPageData(1002);
						if (pageUp.getData() > 0) {
							ScreenBase pt = cs.getCtrl(66006);
							if (!pt.isVisible()) {
								pageUp.setType(pageUp.getData() - 1);
							}
						}
						// 准备发送的数据.
						datas = new MyDataType[2];
						datas[0] = pageUp;
						datas[1] = cs.getPageData(1001);
						// 关闭所有类型.
						int maxType = cs.posyIndex / 100;
						for (int type = maxType; type >= 66004; --type) {
							cs.disactiveCtrl(type);
							((Grid) cs.getCtrl(type)).clear();
						}
						currTaskID = 0;
					}
				}
				PacketProcess.getInstance().createPacket(1403, new MyShort((short) 7), this.getVarAt(1), datas[0],
						datas[1]);
				// When a task grid stayed open, the task id from the control just before it is
				// sent with sub-code 6.
				if (currTaskID > 0) {
					// 发送新的任务id.
					ScreenBase taskBase = this.getScreenBase(cs, currTaskID - 1, 1000);
					PacketProcess.getInstance().createPacket(1403, new MyShort((short) 0X6), new MyInteger(taskBase.upID),
							new MyInteger(currTaskID));
				}
				CtrlManager.closeCtrl(CtrlManager.CTRL_TASKDMSG_WND);
				MyGameCanvas.setConnectNowTime(true, false);
			}
		}
			break;
		case 70: {
			if (1930000000 == eventID) { // Bag Command
				this.m_BusinessTwo.auctioneerBagCommand(this);
			} else if (1940000000 == eventID) {
				this.m_BusinessTwo.auctioneerBagEudemon(this);
			} else if (1789450000 == eventID) { // Menu Command.
				this.m_BusinessTwo.auctioneerMenuCommand(this);
			} else if (eventID == this.id + 2) {
				ScreenBase ctrl = this.getScreenBase(this, 70020, 0);
				MyGameCanvas.setConnectNowTime(true, false);
				// The NPC lookup uses 2808 when leftID is 32 and 2833 otherwise; a count of 0 or
				// less is sent as 1.
				PacketProcess.getInstance().createPacket(1138, new MyShort((short) 1), new MyInteger(ctrl.upID),
						new MyInteger(ctrl.downID),
						new MyInteger(this.m_BusinessTwo.getAuctionNPCID(ctrl.leftID == 32 ? 2808
								: 2833)),
						new MyByte((byte) (ctrl.rightID <= 0 ? 1 : ctrl.rightID)),
						new MyInteger(((Edit) getCtrl(70021)).getNumString()),
						new MyInteger(((Edit) getCtrl(70023)).getNumString()));
			}
		}
			break;
		case 72: {
			if (eventID == 1789450000) {
				this.m_BusinessTwo.auctionListMenuCommand(this);
			}
		}
			break;
		case 73: {
			if (eventID == this.id + 1) {
				ScreenBase edit = this.getScreenBase(this, 73014, 1000);
				if (edit == null) {
					break;
				}
				MyGameCanvas.setConnectNowTime(true, false);
				PacketProcess.getInstance().createPacket(1519, new MyShort((short) 1), new MyByte((byte) 2),
						new MyInteger(edit.upID));
			} else if (eventID == this.id + 2) {
				MyGameCanvas.setConnectNowTime(true, false);
				PacketProcess.getInstance().createPacket(1519, new MyShort((short) 2), new MyByte((byte) 1),
						new MyInteger(((Edit) getCtrl(73021)).getNumString()));
			}
		}
			break;
		case 77: {
			if (eventID == this.id + 5) {
				MyMidlet.m_Midlet.ConnectAddr = "http://pay_to.php?gCode=jt";
				MyMidlet.m_Midlet.exit(false);
			}
		}
			break;
		case 78: {
			if (eventID == this.id + 12) {
				m_BusinessTwo.AccRechargeCard_EditBoxOK(this);
			}
		}
			break;
		case 88: {
			if (1789450000 == eventID) {
				m_Business.calenderListWndMenuCommand(this);
			}
		}
			break;
		case 93: {
			if (eventID == 1789450000) {
				this.m_BusinessOne._bagScreenMenuCommand(this);
			} else if (eventID == (this.id + 1)) {
				this.m_BusinessOne.bagScreenForShopSoldEvent(this);
			} else if (eventID == (this.id + 2)) {
				this.m_BusinessOne.bagScreenNotitfy(this);
			} else if (eventID == (this.id + 3)) {
				// 脚本传过来的数据通知.
				this.m_BusinessOne.bagScreenScriptPacket(this);
			}
		}
			break;
		case 104: {
			if (eventID == 1930000000 || eventID == 1940000000) {
				Grid browser = (Grid) this.getCtrl(104009);
				BusinessTwo.gridAddObj(browser, this.m_BusinessOne.get_bag_obj(true), null);
			} else if (eventID == 1789450000) // menu comm
			{
				this.m_BusinessTwo.mailSendCommand(this);
			} else if (eventID == this.id + 1) {
				Edit edit = (Edit) CtrlManager.QueryCustomScreen(CtrlManager.CTRL_EDITBOX_WND).getCtrl(1003);
				int money = edit.getNumString();
				if (money > 0) {
					// Attached money is capped at the player's value 15 less 10000: holding 50000
					// and typing 45000 attaches 40000.
					int retainMoney = EntityManager.s_pUser.getIntParamAt(15) - 10000;
					retainMoney = (money > retainMoney) ? retainMoney : money;
					Grid itemBrower = (Grid) this.getCtrl(104009);
					BusinessTwo.gridAddObj(itemBrower, ItemEx.getImage(3200), new MyInteger(retainMoney));
				}
			} else if (eventID == this.id + 2) {
				Edit edit = (Edit) CtrlManager.QueryCustomScreen(CtrlManager.CTRL_EDITBOX_WND).getCtrl(1003);
				int money = edit.getNumString();
				if (money > 0) {
					PacketProcess.getInstance().createPacket(1500, new MyShort((short) 10), new MyInteger(money));
					MyGameCanvas.setConnectNowTime(true, false);
				}
			} else if (eventID == this.id + 3) {
				Edit edit = (Edit) CtrlManager.QueryCustomScreen(CtrlManager.CTRL_EDITBOX_WND).getCtrl(1003);
				int money = edit.getNumString();
				money = money >= 0 ? money : 0;
				Button moneyBtn = (Button) this.getScreenBase(this, 104012, 1001);
				moneyBtn.setText(Integer.toString(money));
			}
		}
			break;
		case 110: {
			if (eventID == this.id + 2) {
				MyMidlet.m_Midlet.exit(true);
			}
		}
			break;
		case 105: // 邮件阅读框.
		{
			if (eventID == 1789450000) {
				this.m_BusinessTwo.mailReceiveMenuCommand(this);
			} else if (eventID == this.id + 2) // 接收邮件.
			{
				MyGameCanvas.setConnectNowTime(true, false);
				ScreenBase ctrl = this.getScreenBase(this, 105006, 1000);
				PacketProcess.getInstance().createPacket(1500, new MyShort((short) 2), new MyInteger(ctrl.leftID));
			}
		}
			break;
		case 20: {
			if (eventID == this.id + 1) // 设置交易金额.
			{
				Edit edit = (Edit) CtrlManager.QueryCustomScreen(CtrlManager.CTRL_EDITBOX_WND).getCtrl(1003);
				String string = edit.getString();
				// Empty or negative input becomes 0; the amount may not exceed the player's value
				// 15 nor 90000000.
				if (string.equals("")) {
					string = "0";
				} else {
					int integer = Integer.parseInt(string);
					if (integer < 0) {
						string = "0";
					}
				}
				int integer = Integer.parseInt(string);
				if (integer > EntityManager.s_pUser.getIntParamAt(15)) {
					CtrlManager.MessageBox(Const.other_str[485]);
				} else if (integer > 90000000) {
					CtrlManager.MessageBox("交易金额太大，单次交易最大金额为9千万!");
				} else {
					Button ctrl = (Button) getScreenBase(this, 20004, 1);
					ctrl.setText(string);
				}
			} else if (1789450000 == eventID) {
				this.m_Business._businessMenuCommand(this);
			} else if (eventID == 1930000000 || eventID == 1940000000) // bag
			{
				int focusID = this.getfocusedID();
				if (focusID == 20004) // 交易
				{
					Grid ctrl = (Grid) this.getCtrl(20004);
					BusinessTwo.gridAddObj(ctrl, this.m_BusinessOne.get_bag_obj(true), null);
					int selMaxCol = ctrl.getSelMaxCol();
					for (int i = ctrl.getSelMaxLine() - 1; i > 0; --i) {
						ScreenBase gridObj = ctrl.getGridObj(i * selMaxCol);
						if (gridObj.upID == -1) {
							break;
						} else if (i == 1) {
							CtrlManager.MessageBox("交易栏已满！");
						}
					}
				} else if (focusID == 20022) {
					this.m_BusinessOne.ChatMenuCommand(this, eventID, 20023);
				}
			}
		}
			break;
		case 22: {
			if (1789450000 == eventID || 1930000000 == eventID || 1940000000 == eventID) {
				this.m_BusinessOne.ChatMenuCommand(this, eventID, 22001);
			}
		}
			break;
		case 21: {
			if (1789450000 == eventID || 1930000000 == eventID || 1940000000 == eventID) {
				this.m_BusinessOne.ChatMenuCommand(this, eventID, 21006);
			} else if (eventID == (this.id + 2)) {
				Edit edit = (Edit) CtrlManager.QueryCustomScreen(CtrlManager.CTRL_EDITBOX_WND).getCtrl(1003);
				int money = edit.getNumString();
				if (money > 0) {
					PacketProcess.getInstance().createPacket(1303, new MyByte((byte) 11), new MyInteger(money));
					MyGameCanvas.setConnectNowTime(true, false);
				}
			}
		}
			break;
		case 23: {
			if (eventID == 1789450000) {
				this.m_BusinessOne.sysSetMenuComm(this);
			}
		}
			break;
		case 122: {
			if (eventID == this.id + 2) {
				StringList StrList = (StringList) this.getCtrl(122004);
				byte tag = 4;
				if (StrList.getSel() != 0) {
					tag = 9;
				}
				PacketProcess.getInstance().createPacket(1523, new MyByte(tag));
			} else if (eventID == 1970000000 || eventID == 1930000000) // bag.
			{
				this.m_BusinessOne.shortCutWndBagCommand(this, this.m_BusinessOne.get_bag_obj(true));
			}
		}
			break;
		case 145: {
			if (eventID == (this.id + 6)) {
				Edit edit = (Edit) CtrlManager.QueryCustomScreen(CtrlManager.CTRL_EDITBOX_WND).getCtrl(1003);
				int nbr = edit.getNumString();
				ScreenBase nameBase = getScreenBase(this, 145005, 1000);
				ItemEx item = EntityManager.getItem(nameBase.upID, Business.m_ItemShop);
				// The count must be between 1 and the item's amount.
				if (nbr <= 0 || nbr > item.amount) {
					CtrlManager.MessageBox(Const.other_str[200]);
				} else {
					CmdProcessor.sendItemCmdPacket((short) 38, GameScreen.focusedMapObjId, item.m_ID, (byte) nbr,
							(short) 0, (short) 0, 0);
				}
			} else if (eventID == (this.id + 4)) {
				StringList StrList = (StringList) this.getCtrl(145003);
				Edit edit = (Edit) CtrlManager.QueryCustomScreen(CtrlManager.CTRL_EDITBOX_WND).getCtrl(1003);
				String number = edit.getString();
				if (number.equals("") || Integer.parseInt(number) <= 0) {
					CtrlManager.MessageBox(Const.other_str[17]);
				} else {
					// The list label picks command 11 or 10.
					if (StrList.getString().equals(Const.button_str[76])) {
						CmdProcessor.sendItemCmdPacket((short) 11, GameScreen.focusedMapObjId,
								Integer.parseInt(number), (byte) 0, (short) 0, (short) 0, 0);
					} else {
						CmdProcessor.sendItemCmdPacket((short) 10, GameScreen.focusedMapObjId,
								Integer.parseInt(number), (byte) 0, (short) 0, (short) 0, 0);
					}
					MyGameCanvas.setConnectNowTime(true, false);
				}
			} else if (eventID == (this.id + 3)) {
				ScreenBase nameBase = getScreenBase(this, 145005, 1000);
				ItemEx it = EntityManager.getItem(nameBase.upID, EntityManager.itemDB);
				// Sells one unit, or the whole stack when bit 0x80 of ucMonopoly is set.
				short nbr = 1;
				short nbr2 = it.amountLimit;
				if ((it.ucMonopoly & (short) 0x80) != 0) {
					nbr = it.amount;
					nbr2 = 1;
				}

				MyByte shuxinghua = (MyByte) EntityManager.s_pUser.m_InfoData.elementAt(21);
				int money = it.money * it.amount / 2 / nbr2;
				if (shuxinghua.bData == 1) {
					money = money * 13 / 10;
				}
				MyGameCanvas.setConnectNowTime(true, false);
				CmdProcessor.sendShopCmdPacket((byte) 2, GameScreen.focusedMapObjId, it.m_ID, nbr, (byte) 0);
				// The item is deleted locally right after the request is sent.
				m_Business.deleteItem(it.m_ID);
			} else if (eventID == (this.id + 2)) {
				ScreenBase nameBase = getScreenBase(this, 145005, 1000);
				ItemEx item = EntityManager.getItem(nameBase.upID, EntityManager.itemDB);
				m_Engine.dropItem(item, item.amount);
				m_Business.deleteItem(item.m_ID);
			} else if (eventID == (this.id + 1)) {
				// 购买.
				ScreenBase nameBase = getScreenBase(this, 145005, 1000);
				int nameID = nameBase.downID;
				Edit edit = (Edit) CtrlManager.QueryCustomScreen(CtrlManager.CTRL_EDITBOX_WND).getCtrl(1003);
				int nbm = edit.getNumString();
				if (nbm <= 0 || nbm > 99) // 限制最大购买数
				{
					CtrlManager.MessageBox(Const.other_str[189]);
					return;
				}
				// Slot 1 picks the buy route: 1 sends 1508, 2 sends 1601 with the map object id as
				// a byte, anything else sends shop command 1.
				int buyStyle = this.getVarAt(1).getData();
				if (buyStyle == 1) {
					PacketProcess.getInstance().createPacket(1508, new MyByte((byte) 3), new MyByte((byte) 1),
							new MyInteger(nameID), new MyInteger(nbm));
				} else if (buyStyle == 2) {
					PacketProcess.getInstance().createPacket(1601, new MyByte((byte) 3),
							new MyByte((byte) GameScreen.focusedMapObjId), new MyInteger(nameID), new MyShort((short) nbm));
				} else {
					CmdProcessor.sendShopCmdPacket((byte) 1, GameScreen.focusedMapObjId, nameID, (short) nbm, (byte) 0);
				}
			} else if (1789450000 == eventID) {
				this.m_BusinessOne.itCtrlMenuComm(this);
			}
		}
			break;
		case 146: {
			// 宠物
			if (1789450000 == eventID) {
				Eudemon.getInstance().petCtrlMenuCommand(this);
			} else if (eventID == this.id + 2) {
				Edit edit = (Edit) CtrlManager.QueryCustomScreen(CtrlManager.CTRL_EDITBOX_WND).getCtrl(1003);
				String psw = edit.getString();
				if (psw.equals("")) {
					CtrlManager.MessageBox(Const.other_str[152]);
				} else {
					PacketProcess.getInstance().createPacket(1130, new MyByte((byte) 0XF),
							new MyInteger(this.getScreenBase(this, 146005, 1000).upID), new MyString(psw));
				}
			}

		}
			break;
		}
	}

	/**
	 * Called by setFocusedId after the control's own focus hook, so groups can react to focus
	 * moving.
	 */
	public void notifyEvent_setFocus(ScreenBase ctrl) {
		int group = id / 1000;
		int ctrlID = ctrl.id;
		switch (group) {
		case 2:
			
			  m_Business.longSetButtonFocused(this);
			
			break;
		case 10: {
			if (ctrlID >= 10001 && ctrlID <= 10016) {
				m_Business.NewRoleWnd_Flush(this, ctrlID, null);
			}
			break;
		}
		case 11:
			m_Business.SelRole(this, 0, true);
			break;
		case 36:
			// Buttons 36021 to 36028 act as category tabs: slot 1 remembers the selected one, the
			// previous one gets image 40025 and the new one 40026; if UPSKill rejects the category
			// index, focus moves to the control before it.
			if (ctrlID >= 36021 && ctrlID <= 36028) {
				int typeID = getVarAt(1).getData();
				if (ctrlID != typeID) {
					if (typeID >= 36021 && typeID <= 36028) {
						((Button) getCtrl(typeID)).getButtonImg().resetImgID(
								40025);
					}
					getVarAt(1).setType(ctrlID);
				}
				((Button) ctrl).getButtonImg().resetImgID(40026);
				if (!m_BusinessOne.UPSKill(ctrlID - 36021)) {
					setFocusedId(ctrlID - 1);
				}
			}
			
			break;
		}
	}

	/**
	 * KEY_VALUE[7] asks for the previous page and KEY_VALUE[8] for the next; true only when a
	 * request was sent.
	 */
	private boolean wndPageTurning(int key) {
		boolean success = false;
		if (key == Const.KEY_VALUE[7]) {
			success = notifyFlushPage(-1);
		} else if (key == Const.KEY_VALUE[8]) {
			success = notifyFlushPage(1);
		}
		return success;
	}

	 
	/**
	 * True when key is a tab action on list tabID, so the caller reloads the tab: OK while the
	 * list has focus, or left or right while it is visible. With focus on the list, left and right
	 * are left to the list; otherwise the selection wraps, so with 3 tabs right from 2 gives 0 and
	 * left from 0 gives 2.
	 */
	static public boolean wndTabcontrol(CustomScreen wnd, int _key, int tabID) {
		if (_key == Const.KEY_VALUE[6]) {
			if (wnd.getfocusedID() == tabID) {
				BusinessOne.correctChatWnd(wnd, false);
				return true;
			}
		}
		if ((_key == Const.KEY_VALUE[2] || _key == Const.KEY_VALUE[3])
				&& wnd.getCtrl(tabID).isVisible()) {
			BusinessOne.correctChatWnd(wnd, false);

			if (wnd.getfocusedID() == tabID) {
				return true;
			}			
			final StringList sl = (StringList) wnd.getCtrl(tabID);
			final int pre = sl.getSel();
			int index = 0;
			
			if (_key == Const.KEY_VALUE[2]) {
				int tmp = pre - 1;
				index = tmp < 0 ? sl.maxAmount - 1 : tmp;
			} else {
				int tmp = pre + 1;
				index = (tmp < sl.maxAmount) ? tmp : 0;
			}
			sl.setSel(index);
			return true;
		}
		return false;
	}

	
	/**
	 * Checks typed text against the form's input limit: 2 needs an email address, 32 digits only,
	 * 64 and 512 an account name after trimming; any other limit accepts everything.
	 */
	private static boolean isInputTrue(String str, int nInputLimit) {
		boolean bTrue = true;
		switch (nInputLimit) {
		case 2:
			if (!Utils.Email(str)) {
				bTrue = false;
			}
			break;
		case 32:
			if (!Utils.unmeralString(str)) {
				bTrue = false;
			}
			break;
		case 64:
		case 512:
			if (!Utils.canUseAccount(str.trim())) {
				bTrue = false;
			}
			break;
		default:
			break;
		}
		return bTrue;
	}

	/**
	 * Receives text from the input form: str is the main text, str_other the second field of the
	 * login form. Invalid text shows a message and stops; the login window stores both values;
	 * otherwise a focused edit receives str and per-group handlers use it.
	 */
	@Override
	public void processInput(String str, String str_other, int nInputLimit) {
		int ctrlID = getfocusedID();
		boolean bTrue = true;
		bTrue = isInputTrue(str, nInputLimit);
		if (!bTrue) {
			CtrlManager.MessageBox(Const.other_str[562]);
		} else {
			if (id / 1000 == 2) {
				bTrue = isInputTrue(str_other, nInputLimit);
				if (!bTrue) {
					CtrlManager.MessageBox(Const.other_str[562]);
					return;
				}
				setEditString(2004, str_other);
				setEditString(2003, str);
				return;
			} else if (getCtrl(ctrlID) != null
					&& getCtrl(ctrlID).getNameflag() == 7) {
				setEditString(ctrlID, str);
			}
			switch (id / 1000) {
			case 3:
			case 12:
				// Empty text and text starting with '/' are not sent; other text gets the "*1"
				// prefix and passes through Add_ZhongKuoHao and _chatEncode before going out as
				// talk packet 2026.
				if (str.equals("") || str.substring(0, 1).equals("/"))
					return;
				StringBuffer sBuffer;
				sBuffer = Utils.AppendStr(null, "*1");
				String head = sBuffer.toString();
				sBuffer = Utils.AppendStr(sBuffer, str);
				CmdProcessor.sendTalkPacket(2026,
						m_BusinessOne._chatEncode(head,
								m_BusinessOne.Add_ZhongKuoHao(sBuffer.toString())),
						"", EntityManager.s_pUser.getName());
				break;
			case 57:			
				int nType = getVarAt(0).getData();				
				// Type 100 puts the text on column 2 of the current line of grid 57004; type 2877
				// reads non-empty text as a number for _create_itemaliter_update.
				if (nType == 100) {
					Button btn = (Button)getScreenBase(this, 57004, 1002);
					btn.setText(str);
				} else {
					if (!str.equals("") && getVarAt(0).getData() == 2877) {
						m_Business._create_itemaliter_update(this, (short)2,
						null, Integer.parseInt(str));
					}
				}				
				break;
			case 70: {
				switch (ctrlID) {
				case 70005: {
					Grid gd = (Grid) focusedCtrl;
					int cl = gd.getGridCurLine();
					switch (cl) {
					case 0:
						m_BusinessTwo.openAuctionListWnd(null, 2808, 0, str);
						break;
					case 6:
						if (nInputLimit == 32) {
							m_BusinessTwo.openAuctionListWnd(null, 0,
									Integer.parseInt(str), "");
						} else {
							m_BusinessTwo.openAuctionListWnd(null, 0, 0, str);
						}
						break;
					default:
						m_BusinessTwo
								.openAuctionListWnd(
										null,
										2833,
										getScreenBase(this, 70005, 1000).rightID,
										str);
						break;
					}
					break;
				}
				}
				break;
			}
			case 72: {
				m_BusinessTwo.auctionList_reFlush(this, 0, str);
				break;
			}
			}
			
		}
	}

	/**
	 * Shows a control without moving focus; unknown ids are ignored.
	 */
	public void activeCtrl(int _id) {
		ScreenBase ctrl = getCtrl(_id);
		if (ctrl != null) {
			activeCtrl(ctrl, false);

		}
	}

	public void activeCtrl(int _id, boolean _getfocus) {
		ScreenBase ctrl = getCtrl(_id);
		if (ctrl != null) {
			activeCtrl(ctrl, _getfocus);
		}
	}

	/**
	 * Only a hidden control registered here is shown: it goes into the display list at its layout
	 * position, becomes active and, if asked, takes focus. A visible control is left as it is.
	 */
	public void activeCtrl(ScreenBase ctrl, boolean getfocus) {
		if (!ctrl.isVisible() && ctrlsList.get(ctrl.getID()) != null) {
			addlist(ctrl);
			ctrl.setActive(true);
			if (getfocus) {
				setFocusedId(ctrl.getID());
			}
		}
	}

	/**
	 * Hides a control and takes it out of the display list. Focus moves before it leaves the list
	 * because switchFocus does nothing for a control that is not in the list; the control's
	 * destroy then runs. A hidden control is only removed from the list.
	 */
	public void disactiveCtrl(int id) {
		ScreenBase ctrl = getCtrl(id);
		if (ctrl != null) {
			if (ctrl.isVisible()) {
				ctrl.setActive(false);
				if (focusedCtrl != null && ctrl.id == focusedCtrl.id) {
					switchFocus();
				}
				ctrl.destroy();
			}
			displayList.removeElement(ctrl);
		}
	}

	/**
	 * -1 clears focus. An unknown or hidden id is ignored and focus stays where it was. Otherwise
	 * the old control loses focus, upID and focusedCtrl change together, and the control's hook
	 * runs before this window's notifyEvent_setFocus.
	 */
	public void setFocusedId(int _id) {
		ScreenBase ctrl = null;
		if (_id != -1) {
			ctrl = getCtrl(_id);

			if (ctrl == null || !ctrl.isVisible()) {
				return;
			}
		}
		if (focusedCtrl != null) {
			focusedCtrl.setFocus(false);
		}
		upID = _id;
		focusedCtrl = ctrl;
		if (ctrl != null) {
			ctrl.setFocus(true);
			ctrl.notifyEvent_setFocus();
			notifyEvent_setFocus(ctrl);
		}
		setScrollpSpeed();
	}

	// Moves the focus to the first visible neighbour: left, right, up, then down.
	private boolean switchFocus() {
		boolean focus = false;
		if (displayList.size() == 0) {
			return focus;
		}
		// Nothing happens when the focused control is not in the display list, which includes
		// having no focus.
		if (displayList.contains(focusedCtrl) == false) {
			return focus;
		}
		final ScreenBase ctrl = focusedCtrl;
		int nextID = -1;

		if (ctrl.leftID != -1 && getCtrl(ctrl.leftID).isVisible()) {
			nextID = ctrl.leftID;
			focus = true;
		} else if (ctrl.rightID != -1 && getCtrl(ctrl.rightID).isVisible()) {
			nextID = ctrl.rightID;
			focus = true;
		} else if (ctrl.upID != -1 && getCtrl(ctrl.upID).isVisible()) {
			nextID = ctrl.upID;
			focus = true;
		} else if (ctrl.downID != -1 && getCtrl(ctrl.downID).isVisible()) {
			nextID = ctrl.downID;
			focus = true;
		} else {

			// With no visible neighbour the window is left without focus.
			setFocusedId(-1);
		}
		if (focus) {
			setFocusedId(nextID);
		}

		return focus;
	}

	/**
	 * Turns a pending touch drag into scrolling, or into a key press when the window cannot scroll
	 * that way; a horizontal drag is handled before a vertical one. Returns the key code to
	 * simulate, or 0.
	 */
	public int ctrlMoveUpdate_Daggerd() {
		// The drag is rounded toward zero to an even value, then a step of delta / 4 + delta % 3
		// is scrolled and taken off the pending drag; a drag of 40 scrolls 11 and leaves 29.
		int deltaPY = (MyGameCanvas.saveDragged_H >> 1) << 1;
		int deltaPX = (MyGameCanvas.saveDragged_W >> 1) << 1;
		int move = 0;
		if (deltaPX != 0) {
			move = deltaPX / 4 + deltaPX % 3;
			if (moveCtrlPx(-move)) {
				MyGameCanvas.saveTouchX += move;
				MyGameCanvas.saveDragged_W -= move;
			} else {

				// When the window cannot scroll sideways, a drag of 9 px or less is dropped and a
				// longer one becomes one KEY_VALUE[2] or [3] press that uses up 18 px of it.
				if (Math.abs(deltaPX) <= 9) {
					MyGameCanvas.saveDragged_W = 0;
				} else {
					if (deltaPX > 0) {
						MyGameCanvas.saveTouchX += 18;
						MyGameCanvas.saveDragged_W -= 18;
						return Const.KEY_VALUE[2];

					} else if (deltaPX < 0) {
						MyGameCanvas.saveTouchX -= 18;
						MyGameCanvas.saveDragged_W += 18;
						return Const.KEY_VALUE[3];
					}
				}
			}
		} else if (deltaPY != 0) {
			int fontHeight = 18;
			move = deltaPY / 4 + deltaPY % 3;
			if (moveCtrlPy(-move)) {
				MyGameCanvas.saveTouchY += move;
				MyGameCanvas.saveDragged_H -= move;
			} else {
				// The threshold is one row of the focused control: its height for buttons (2) and
				// edits (7), listHeight for lists (4), row 0 height for grids (12), the font
				// height for text (11), and 18 otherwise.
				if (focusedCtrl != null) {
					switch (focusedCtrl.getNameflag()) {
					case 2:
						fontHeight = focusedCtrl.height;
						break;
					case 4:
						fontHeight = ((StringList) focusedCtrl).listHeight;
						break;
					case 12:
						fontHeight = ((Grid) focusedCtrl).getGridArryHight(0);
						break;
					case 11:
						fontHeight = Const.m_fontHeight;
						break;
					case 7:
						fontHeight = focusedCtrl.height;
						break;
					}
				}

				// Half a row or less is dropped; more becomes one up or down key that uses up one
				// row, so a 24 px list row turns a 30 px drag into KEY_VALUE[4] and leaves 6.
				if (Math.abs(deltaPY) <= fontHeight >> 1) {
					MyGameCanvas.saveDragged_H = 0;
				} else {

					if (deltaPY > 0) {
						MyGameCanvas.saveTouchY += fontHeight;
						MyGameCanvas.saveDragged_H -= fontHeight;
						return Const.KEY_VALUE[4];

					} else if (deltaPY < 0) {
						MyGameCanvas.saveTouchY -= (fontHeight);
						MyGameCanvas.saveDragged_H += (fontHeight);
						return Const.KEY_VALUE[5];
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Scrolls by m_ScrollpSpeed for direction keys: KEY_VALUE[4] and [5] vertically, [2] and [3]
	 * horizontally.
	 */
	private void ctrlMoveUpdate(int _keyEvent) {
		if (_keyEvent == 0) {
			return;
		}
		// Keys other than KEY_VALUE[4] do not scroll while the focused control has mode bit 0x10
		// and a visible control below it.
		if (_keyEvent != Const.KEY_VALUE[4]
				&& focusedCtrl != null
				&& focusedCtrl.downID != -1
				&& getCtrl(focusedCtrl.downID).isVisible()
				&& (focusedCtrl.mode & 0x10) != 0) {
			return;
		}
		if (_keyEvent == Const.KEY_VALUE[4]) {
			moveCtrlPy(-m_ScrollpSpeed);
		} else if (_keyEvent == Const.KEY_VALUE[5]) {
			moveCtrlPy(m_ScrollpSpeed);
		} else if (_keyEvent == Const.KEY_VALUE[2]) {
			moveCtrlPx(-m_ScrollpSpeed);
		} else if (_keyEvent == Const.KEY_VALUE[3]) {
			moveCtrlPx(m_ScrollpSpeed);
		}
	}

	/**
	 * Clamps wnd_move to the range 0 to wnd_width - cw and stores it in m_MovePx. Returns false
	 * only for a zero step or content narrower than the canvas, so true does not mean the view
	 * moved. With cw 240, width 400 and offset 150, a step of +20 gives 160, not 170.
	 */
	public boolean moveCtrlPx(int deltaP) {
		final int MIN_STEP = 0;
		if (deltaP == 0) {
			return false;
		}
		final int w = MyGameCanvas.cw;
		if (wnd_width < w) {
			return false;
		}

		if (deltaP > 0) {

			if (wnd_move + deltaP + w > wnd_width) {
				wnd_move = (short) (wnd_width - w);
			} else {
				wnd_move += deltaP;
			}

		} else if (deltaP < 0) {
			if (wnd_move + deltaP < MIN_STEP) {
				wnd_move = MIN_STEP;
			} else {
				wnd_move += deltaP;
			}
		}
		m_MovePx = wnd_move;
		return true;
	}

	/**
	 * The same clamp for vertical scroll with a visible height of ch - 56, followed by sizing the
	 * scroll thumb. With ch 320, h is 264; content of 528 gives a 132 px thumb, and offset 132
	 * puts it at (264 - 132) * 132 / 264 = 66.
	 */
	public boolean moveCtrlPy(int deltaP) {
		if (deltaP == 0) {
			return false;
		}
		int h = MyGameCanvas.ch - 40 - 16;
		int slideH = MyGameCanvas.ch - 40 - 16;

		if (wnd_height < h) {
			return false;
		}
		int sliderH = slideH * h / wnd_height;

		final int MIN_STEP = 0;
		if (deltaP > 0) {

			if (wnd_move + deltaP + h > wnd_height) {
				wnd_move = (short) (wnd_height - h);
			} else {
				wnd_move += deltaP;
			}

		} else if (deltaP < 0) {
			if (wnd_move + deltaP < MIN_STEP) {
				wnd_move = MIN_STEP;
			} else {
				wnd_move += deltaP;
			}
		}
		// Content exactly as tall as the view leaves no room to move, so the thumb stays at 0 and
		// the division by wnd_height - h is avoided.
		if (wnd_height == h) {
			scrollpy = 0;
		} else {
			scrollpy = (short) ((slideH - sliderH) * wnd_move
					/ (wnd_height - h));
		}
		// Publishes the new offset for this group.
		moveCtrlPy(id / 1000, wnd_move);
		return true;
	}

	// Records the vertical scroll position when the window is the top one.
	private static void moveCtrlPy(int graphic_id, int pos) {
		// Stored as group * 10000 + offset, so group 66 at 40 px gives 660040, and written only
		// while this window is on top.
		if (CtrlManager.getTopWnd() == graphic_id) {
			m_MovePy[graphic_id] = graphic_id * 10000 + pos;
		}
	}

	public ScreenBase getCtrl(int _id) {
		return (ScreenBase) ctrlsList.get(_id);
	}

	public int getfocusedID() {
		return upID;
	}

	public void setSysCtrls(int left, int right) {
		leftID = left;
		rightID = right;
	}

	/**
	 * Tears the window down: frees the server-driven control queue if its last entry targets this
	 * group, lets Business release group state, destroys every child and empties both lists.
	 * Afterwards getVarAt returns null and setVarAt does nothing.
	 */
	@Override
	public void destroy() {
		int catalog = id / 1000;
		if (CtrlManager.m_serverCtrlIndex >= 0
				&& CtrlManager.m_serverCtrlIndex == CtrlManager.m_serverCtrlVec
						.size() - 1) {
			if (((MyDataType[]) CtrlManager.m_serverCtrlVec
					.elementAt(CtrlManager.m_serverCtrlIndex))[0].getData()
					/ 1000 == id / 1000) {
				CtrlManager.freeServerCtrlVec();
			}
		}
		m_Business.destroy(catalog);
		super.destroy();
		// Walks every registered child with throughGet, once per entry counted at the start.
		for (int i = 0, count = ctrlsList.getCount(); i < count; i++) {
			ScreenBase ctrl = (ScreenBase) ctrlsList.throughGet();
			ctrl.destroy();
		}
		ctrlsList.clear();
		displayList.removeAllElements();
		upID = -1;
		m_vecVar = null;
	}

	public int getGridRowHeight(int grid_id, int _line) {
		return ((Grid) getCtrl(grid_id)).getGridArryHight(_line);
	}

	public void setButtonString(int id, String str) {
		((Button) getCtrl(id)).setText(str);
	}

	public void setEditString(int id, String str) {
		((Edit) getCtrl(id)).setEditString(str);
	}

	/**
	 * Reads a window from a layout stream: an int id, a type byte and the body (through the
	 * inherited newCtrl overload), then a focus byte and two soft-key bytes. The window is centred
	 * according to its mode bits and init runs last. Returns null for a null parent.
	 */
	public ScreenBase newCtrl(CustomScreen parent, DataInputStream dis)
			throws IOException {
		if (parent == null) {
			return null;
		}
		parent.setListener(this);
		final int ctrlID = dis.readInt();
		// The focus offset is added to the id with any digits above the eighth removed; the
		// soft-key offsets are added to the full id.
		final int countID = ctrlID % 100000000;
		newCtrl(parent, ctrlID, dis.readByte(), dis);
		parent.offset_x = parent.px;
		parent.offset_y = parent.py;
		// Bit 0x2000000 is turned into 0x200000 (2097152), which the next test uses for horizontal
		// centring.
		if ((parent.mode & 0x2000000) != 0) {
			parent.setMode(2097152, true);
		}
		// Center the window horizontally, or in both directions.
		if ((parent.mode & 0x200000) != 0
				|| (parent.mode & 0x1000) != 0) {
			// Centred horizontally, so cw 240 and width 200 give px 20; a window wider than the
			// canvas starts at 0. Bit 0x800 centres it vertically as well.
			parent.px = (short) (parent.width > MyGameCanvas.cw ? 0
					: ((MyGameCanvas.cw - parent.width) >> 1));
		}
		if ((parent.mode & 0x800) != 0) {
			parent.setPospx(
					(parent.width > MyGameCanvas.cw ? 0
							: ((MyGameCanvas.cw - parent.width) >> 1)),
					(parent.height <= MyGameCanvas.ch ? ((MyGameCanvas.ch - parent.height) >> 1)
							: 0));
		}
		int focusID = dis.readByte();
		// ScreenBase.m_FocusID receives the adjusted id, or the raw byte when it is 0 or less, in
		// which case upID is left alone.
		if (focusID > 0) {
			focusID += countID;
			parent.upID = focusID;
		}
		ScreenBase.m_FocusID = focusID;
		// Arguments are evaluated left to right, so the first byte is the left soft-key offset and
		// the second the right.
		parent.setSysCtrls((dis.readByte() + ctrlID), (ctrlID + dis.readByte()));

		parent.init();
		return parent;
	}

	public Vector getDisplayList() {
		return displayList;
	}

	// Inserts the control into the display list in the order given by CtrlID.
	private void addlist(ScreenBase ctrl) {
		if (ctrl == null) {
			return;
		}
		if (displayList.contains(ctrl)) {
			return;
		}
		int count = displayList.size();
		// Controls with any of mode bits 0x8010 are appended at the end, so they are drawn over
		// the rest and touched first; others are placed among the controls already shown.
		if (count > 0 && (ctrl.mode & 0x8010) == 0) {

			// Finds this control in CtrlID, then inserts it just before the next control in CtrlID
			// order that is already shown; with order A, B, C and only C shown, showing B puts it
			// before C.
			for (int i = 0, ctrlSize = CtrlID.length; i < ctrlSize; i++) {
				final int ctrlID = CtrlID[i] % 1000000;
				if (ctrlID == 0) {
					break;
				}
				if (ctrlID == ctrl.id) {
					while (i < ctrlSize) {
						if (++i < ctrlSize) {
							final int preid = CtrlID[i] % 1000000;
							if (preid != 0) {
								final ScreenBase preCtrl = (ScreenBase) ctrlsList
										.get(preid);
								if (preCtrl != null) {
									int index = displayList
											.indexOf(preCtrl);
									if (index != -1) {
										displayList.insertElementAt(ctrl,
												index);
										return;
									}
								}
							}
						}
					}
					break;
				}
			}
			// If no such control is found it goes after the last shown control without bits
			// 0x8010, or at the very front.
			for (count = count - 1; count >= 0; count--) {
				final ScreenBase pctrl = (ScreenBase) displayList
						.elementAt(count);
				if ((pctrl.mode & 0x8010) == 0) {
					displayList.insertElementAt(ctrl,
							displayList.indexOf(pctrl) + 1);
					return;
				}
			}
			displayList.insertElementAt(ctrl, 0);
			return;
		}
		displayList.addElement(ctrl);
	}

	/**
	 * Registers a child under its id and makes this window its listener; a second control with an
	 * id already in use is not registered, but it still enters the display list when visible.
	 */
	public void addCtrl(ScreenBase ctrl) {
		ScreenBase subCtrl = (ScreenBase) ctrlsList.get(ctrl.getID());
		if (subCtrl == null) {
			ctrlsList.add(ctrl.getID(), ctrl);
			ctrl.setListener(this);
		}

		if (ctrl.isVisible()) {
			addlist(ctrl);
		}
	}

	public void delCtrl(int ctrlID) {
		ctrlsList.del(ctrlID);
	}

	/**
	 * Restores focus from upID (low eight digits) when nothing is focused yet, only if that
	 * control exists and is visible; unlike setFocusedId it runs no focus hooks.
	 */
	private void InitFocused() {
		if (upID != -1 && focusedCtrl == null) {
			ScreenBase ctrl = getCtrl(upID % 100000000);
			if (ctrl != null && ctrl.isVisible()) {
				focusedCtrl = ctrl;
				ctrl.setFocus(true);
			}
		}
	}

	/**
	 * Draws in display-list order, skipping controls that became hidden.
	 */
	private void drawCtrls(Graphics g) {
		if (displayList == null) {
			return;
		}
		for (int i = 0; i < displayList.size(); i++) {
			ScreenBase ctrl = (ScreenBase) displayList.elementAt(i);
			if (ctrl.isVisible()) {
				ctrl.draw(g);
			}
		}
	}

	/**
	 * Any key resets the tip timer. The left and right soft keys press the controls named by
	 * leftID and rightID with an OK key, unless that control is missing, hidden or the focused
	 * one.
	 */
	private void updateSysCtrl(int _key) {
		if (_key != 0) {
			m_BusinessTwo.TipTime = 0L;
		}
		if (_key == Const.KEY_VALUE[1]) {
			ScreenBase ctrl = getCtrl(leftID);
			if (ctrl != null && ctrl.isVisible()
					&& (focusedCtrl == null || leftID != focusedCtrl.id)) {
				ctrl.update(0, Const.KEY_VALUE[6], -1, -1);
			}
		} else if (_key == Const.KEY_VALUE[0]) {
			ScreenBase ctrl = getCtrl(rightID);
			if (ctrl != null && ctrl.isVisible()
					&& (focusedCtrl == null || rightID != focusedCtrl.id)) {
				ctrl.update(0, Const.KEY_VALUE[6], -1, -1);
			}
		}
	}

	/**
	 * True for KEY_VALUE[6] and KEY_VALUE[1], the two keys treated as confirming.
	 */
	private static boolean verdictOk(int _key) {
		return _key == Const.KEY_VALUE[6] || _key == Const.KEY_VALUE[1];
	}

	/**
	 * Finds the next control in the direction of dir, skipping hidden ones along the chain. With
	 * none, the focused control gets the input. With one, an edit keeps the input for number keys
	 * KEY_VALUE[11], [13], [15] and [17] and a grid keeps it while it can move inside itself;
	 * otherwise focus moves. Returns the id focused before, or -1.
	 */
	private int updateIndirect(int dir, int key, int x, int y) {
		if (focusedCtrl != null && focusedCtrl.isVisible()) {
			int old = focusedCtrl.id;
			int flag = focusedCtrl.ucnameflag;
			int uid = focusedCtrl.getswitchFocusId(dir);
			while (uid != -1) {
				ScreenBase newCtrl = getCtrl(uid);
				if (newCtrl == null) {
					break;
				}
				if (newCtrl.isVisible()) {
					break;
				}
				uid = newCtrl.getswitchFocusId(dir);
			}
			if (uid == -1) {
				focusedCtrl.update(dir, key, x, y);
			} else {
				if (flag == 7) {
					if (MyGameCanvas.numberKeyCode == Const.KEY_VALUE[11]
							|| MyGameCanvas.numberKeyCode == Const.KEY_VALUE[13]
							|| MyGameCanvas.numberKeyCode == Const.KEY_VALUE[15]
							|| MyGameCanvas.numberKeyCode == Const.KEY_VALUE[17]) {
						focusedCtrl.update(dir, key, x, y);
						return old;
					}
				} else if (flag == 12) {
					if (((Grid) focusedCtrl).switchFocused(dir)) {
						focusedCtrl.update(dir, key, x, y);
						return old;
					}
				}
				setFocusedId(uid);
			}
			return old;
		}
		return -1;
	}

	/**
	 * The scroll step is one row of the focused control: grid row 0 height, list row height, 18
	 * for text (11), the control height otherwise, and 18 with no focus.
	 */
	public void setScrollpSpeed() {
		if (focusedCtrl == null) {
			m_ScrollpSpeed = 18;
			return;
		}
		if (focusedCtrl.ucnameflag == 12) {
			m_ScrollpSpeed = ((Grid) focusedCtrl).getGridArryHight(0);
		} else if (focusedCtrl.ucnameflag == 4) {
			m_ScrollpSpeed = ((StringList) focusedCtrl).listHeight;
		} else if (focusedCtrl.ucnameflag == 11) {
			m_ScrollpSpeed = 18;
		} else {
			m_ScrollpSpeed = focusedCtrl.height;
		}
	}

	/**
	 * Routes a touch: outside the map (48) and edit box (1) windows, the soft-key regions and,
	 * when paging is set, the left and right page arrows become key presses; otherwise the touch
	 * goes to the controls. True when the touch was used.
	 */
	public boolean WndSystemKey(int x, int y) {
		if (id / 1000 != 48 && id / 1000 != 1) {
			if (Utils.checkRightSoftKeyRegion(x, y, Utils.LR_SOFT_Width,
					Utils.LR_SOFT_Height)) {
				wndCtrlTouchProcess(0, Const.KEY_VALUE[0]);
				return true;
			} else if (Utils.checkLeftSoftKeyRegion(x, y, Utils.LR_SOFT_Width,
					Utils.LR_SOFT_Height)) {
				wndCtrlTouchProcess(0, Const.KEY_VALUE[1]);
				return true;
			} else if (getPageData(0) != null && Utils.checkLeftKey(x, y)) {
				wndCtrlTouchProcess(0, Const.KEY_VALUE[7]);
				return true;
			} else if (getPageData(0) != null && Utils.checkRightKey(x, y)) {
				wndCtrlTouchProcess(0, Const.KEY_VALUE[8]);
				return true;
			}
		}
		if (screenCtrlTouch(x, y)) {
			return true;
		}

		return false;
	}// 显示控件

	/**
	 * Tests touchable controls (mode bit 1) from the top of the display list down, each rectangle
	 * moved up by its vertical scroll. The first hit ends the search and counts as used even when
	 * Event_ChangeFocused declines the press.
	 */
	protected boolean screenCtrlTouch(int x, int y) {
		for (int i = displayList.size() - 1; i >= 0; i--) {
			ScreenBase elem = (ScreenBase) displayList.elementAt(i);
			if ((elem.mode & 1) != 0) {
				int mvpy = elem.getCtrlMovePy();
				if (Utils.IsInRect(x, y, elem.px, elem.px + elem.width, elem.py
						- mvpy, elem.py - mvpy + elem.height)) {
					if (Event_ChangeFocused(elem, x, y)) {
						wndTouchFocuseProcess(elem);
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Map arrow buttons 48007 to 48010 become KEY_VALUE[2] to [5] in that order, so 48009 gives
	 * KEY_VALUE[4]; any other control gets an OK press.
	 */
	public void wndTouchFocuseProcess(ScreenBase elem) {
		if (elem.getID() < 48007
				|| elem.getID() > 48010) {
			wndCtrlTouchProcess(Const.KEY_VALUE[6],
					Const.KEY_VALUE[6]);
		} else {
			update(
					Const.KEY_VALUE[2
							+ (elem.getID() - 48007)],
					0, -1, -1);
		}
	}

	/**
	 * Key_State / 10 equal to 32 delivers the key; otherwise update runs with no input.
	 */
	public void wndCtrlTouchProcess(int dir, int key) {
		if (MyGameCanvas.Key_State / 10 == 32)
			update(dir, key, -1, -1);
		else
			update(0, 0, -1, -1);
	}

	/**
	 * Moves focus to the touched control; setFocusedId refuses a hidden one, so focusedCtrl and
	 * upID are also set directly. Grids, lists and text treat a vertical drag longer than one row
	 * as a scroll and decline; buttons, grids, lists and text then test the hit point; edits
	 * accept; other types decline.
	 */
	protected boolean Event_ChangeFocused(ScreenBase elem, int x, int y) {
		int elem_id = elem.id;
		if (getfocusedID() != elem_id) {
			setFocusedId(elem_id);
			focusedCtrl = elem;
			upID = elem_id;
		}
		boolean ret = false;
		byte ucnameflag = elem.getNameflag();
		switch (ucnameflag) {
		case 12:// 表格
			if (Math.abs(MyGameCanvas.saveDragged_H) > ((Grid) elem)
					.getGridArryHight(0))
				ret = false;
			else
				ret = ((Grid) elem).testAerea(x, y);
			break;
		case 4:// 列表
			if (Math.abs(MyGameCanvas.saveDragged_H) > ((StringList) elem).listHeight)
				ret = false;
			else
				ret = ((StringList) elem).TestAerea(x, y);
			break;
		case 2:// 按钮
			ret = ((Button) elem).isTouchButton(x, y);
			break;
		case 11:
			if (Math.abs(MyGameCanvas.saveDragged_H) > Const.m_fontHeight)
				ret = false;
			else
				ret = ((TextEx) elem).isTouchText(x, y);
			break;
		case 7:
			ret = true;
			break;
		default:
		}
		return ret;
	}

	/**
	 * Shows or hides append_id, then focuses focused_Id unless it is 0; when hiding the very
	 * control that would get focus it returns without focusing. Returns bl.
	 */
	public static boolean isActiveCtrl(CustomScreen parent, int append_id,
			int focused_Id, boolean bl) {
		if (bl) {
			parent.activeCtrl(append_id, false);
		} else {
			parent.disactiveCtrl(append_id);
			if (append_id == focused_Id)
				return bl;
		}
		if (focused_Id != 0)
			parent.setFocusedId(focused_Id);
		return bl;
	}

	public static String getListCurStr(CustomScreen parent, int id) {
		StringList list = (StringList) parent.getCtrl(id);
		return list != null ? list.getString() : "";
	}

	public static ScreenBase getScreenBase(CustomScreen parent,
			int object_Id, int grid_Id) {
		ScreenBase object = parent.getCtrl(object_Id);
		if (object != null && object.ucnameflag == 12) {
			if (grid_Id >= 1000) {
				Grid grid = (Grid) object;
				grid_Id = (grid_Id % 1000)
						+ grid.getGridCurLine() * grid.getSelMaxCol();
				object = ((Grid) object).getGridObj(grid_Id);
			} else if (grid_Id >= 0) {
				object = ((Grid) object).getGridObj(grid_Id);
			} else if (grid_Id == -1) { // 取当前选择
				Grid grid = (Grid) object;
				object = grid.getGridObj(grid.getSel());
			}
		}
		return object;
	}

	// mode 1: wnd_height from the last control of the chain
	// mode 2: wnd_height from the control after this window (posyIndex / 100)
	// mode > 1000: wnd_height from the control with id mode
	public ScreenBase setWndCtrlActive(int isShowctrlID, boolean isActive,
			int mode) {
		ScreenBase showctrl = (ScreenBase) ctrlsList.get(isShowctrlID);
		int maxCount = ctrlsList.getCount();
		int loopNum = 0;
		ScreenBase last = null;
		while (loopNum <= maxCount && showctrl != null) {
			if (isActive)
				activeCtrl(showctrl.id, false);
			else
				disactiveCtrl(showctrl.id);
			last = showctrl;
			showctrl = (ScreenBase) ctrlsList.get(last.posyIndex / 100);
			++loopNum;
		}
		if (isActive) {
			setWndCtrlPos(isShowctrlID);
		}

		if (mode == 1 && last != null)
			wnd_height = last.py + last.height - 10 - py;
		else if (mode == 2 || mode > 1000) {
			if (mode == 2)
				mode = posyIndex / 100;
			showctrl = (ScreenBase) ctrlsList.get(mode);
			if (showctrl != null)
				wnd_height = showctrl.py + showctrl.height - 10 - py;
		}
		return last;
	}

	/**
	 * Fits the window to its content: lays out, sets height to content + 24, centres it above a 25
	 * px bottom strip, places the first control 8 px below the top and lays out again from there.
	 * wnd_height is left at 1, which stops moveCtrlPy from scrolling.
	 */
	public void reSetWnd_py_Height_wndheight(int isShowctrlID) {
		ScreenBase isshow = getCtrl(isShowctrlID);
		setWndCtrlPos(isShowctrlID);
		height = wnd_height + 24;
		py = (short) ((MyGameCanvas.ch - 25 - height) >> 1);
		isshow.py = (short) (py + 8);
		setWndCtrlPos(isShowctrlID);
		wnd_height = 1;
	}

	/**
	 * Lays controls out top to bottom along the posyIndex chain: posyIndex / 100 names the next
	 * control and posyIndex % 100 the gap below a visible one, so py 40, height 20 and gap 5 put
	 * the next at 65. A hidden control or a gap of 0 gives the next one the same py, so hidden
	 * entries take no room. wnd_height ends as the bottom of this window's posyIndex target less
	 * 10 px, measured from py.
	 */
	public void setWndCtrlPos(int isShowctrlID) {
		ScreenBase before = (ScreenBase) ctrlsList.get(isShowctrlID);
		ScreenBase mainscreen;
		int maxCount = ctrlsList.getCount();
		int loopNum = 0;
		while (loopNum <= maxCount) {
			int posyIndex = before.posyIndex;
			mainscreen = (ScreenBase) ctrlsList.get(posyIndex / 100);
			if (mainscreen == null)
				break;
			if (before.isVisible() && posyIndex % 100 != 0) {
				// offsets above 50 are negative gaps
				int poy = posyIndex % 100;
				if (poy > 50) {
					// E.g. 53 becomes 50 - 53 = -3.
					poy = 50 - poy;
				}
				mainscreen.setPospx(0, before.py + before.height + poy);
			} else
				mainscreen.setPospx(0, before.py);
			before = mainscreen;
			++loopNum;
		}
		mainscreen = (ScreenBase) ctrlsList.get(this.posyIndex / 100);
		if (mainscreen == null)
			return;
		wnd_height = mainscreen.py + mainscreen.height - 10 - py;
	}

	// returns false when a pending server-driven control blocks this input
	public boolean isCanUseServerCtrlWnd(int dir, int key,
			int x, int y) {
		boolean Is_use = true;
		// Only the current entry of the server-driven queue matters: datas[0] is the control to
		// use and datas[1] its selection, and it applies only when it belongs to this group. Any
		// pending vertical drag is cancelled, ids 29001 and 30001 stand for 28001, a missing
		// control empties the queue, and 3013 blocks input.
		if (CtrlManager.m_serverCtrlIndex >= 0) {

			MyDataType[] datas = (MyDataType[]) CtrlManager.m_serverCtrlVec
					.elementAt(CtrlManager.m_serverCtrlIndex);

			int append_id = datas[0].getData();
			if (append_id / 1000 == id / 1000) {
				if (MyGameCanvas.saveDragged_H != 0) {
					MyGameCanvas.saveTouchY = MyGameCanvas.saveTouchY
							+ MyGameCanvas.saveDragged_H;
					MyGameCanvas.saveDragged_H = 0;
				}
				if (append_id == 29001
						|| append_id == 30001) {
					append_id = 28001;
				}
				ScreenBase base = getCtrl(append_id);
				if (base == null)
					CtrlManager.freeServerCtrlVec();
				else {
					if (append_id == 3013) {
						Is_use = false;
					} else {
						// OK keys pass, except that 3009 needs KEY_VALUE[1]; other input must be a
						// touch inside the window. Focus and selection then snap to the target
						// (outside group 3), and a touch outside its selection rectangle is
						// blocked.
						if (verdictOk(key)) {
							if (append_id == 3009
									&& key != Const.KEY_VALUE[1]) {
								return false;
							}
						} else {
							if (!MyGameCanvas.isPointerInWnd(x, y))
								return false;
						}
						if (base.isVisible()) {
							if (getfocusedID() != append_id && append_id / 1000 != 3) {
								setFocusedId(append_id);
								base.setSel(datas[1].getData());
							}
							if (!verdictOk(key)
									&& !base.isInSelRect(x, y))
								Is_use = false;
						}
					}

				}
			}
		}
		return Is_use;
	}

	/**
	 * Empty hooks; this class takes no data through them.
	 */
	public void receiveMsg(DataInputStream dis) throws IOException {
	}

	public void receiveError(String info) {
	}


	public void receiveSocketMsg(byte[] data) throws IOException {

	}
}
