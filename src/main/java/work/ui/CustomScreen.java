package work.ui;
import work.api.ApiEventListener;

/**
 * Numeric IDs for screens and their controls, grouped by screen. In most groups the screen takes a
 * multiple of 1000 and its controls take later numbers in the same thousand. So id / 1000 gives
 * the block and id % 1000 gives the control: 70022 is block 70, control 22. No two constants here
 * share a value. A new control belongs in its screen's block, at a number not already listed.
 */
public class CustomScreen extends ScreenBase implements ApiEventListener {
    public static final int UID_CUSTOMSCREEN16 = 16000;
	public static final int UID_NEWROLE = 10000;
	public static final int UID_LOGININ = 109000;
	public static final int UID_LOGININ_GD1 = 109001;
	/**
	 * In this group the trailing number of a name equals the offset: BT1 is 10001 and BT20 is
	 * 10020. Several other groups do not follow this.
	 */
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
    /**
     * The BUTEAM controls below sit in the 16000 block, the same as UID_CUSTOMSCREEN16. They are
     * not in the 15000 block of UID_CUSTOMSCREENTEAM.
     */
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
    /**
     * The login controls occupy 2001 to 2022 with no 2000 screen constant in this class. Offsets
     * 2017 to 2020 are not used here.
     */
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
    /**
     * This is the only constant without the UID_ prefix, so a search for "UID_" will not find
     * 2021.
     */
    public static final int LOGIN_BT21 = 2021;
    public static final int UID_BUTTON47 = 2012;
    public static final int UID_BUTTON48 = 2013;
    public static final int UID_BUTTON8 = 2014;
    public static final int UID_BUTTON15 = 2015;
    public static final int UID_BUTTON37 = 2022;
    /**
     * Here the name suffix runs one ahead of the offset: EDITBOXBUTTON3 is 1002 and
     * EDITBOXSTRINGGRID9 is 1008.
     */
    public static final int UID_EDITBOXCUSTOMSCREEN1=1000;
    public static final int UID_EDITBOXTEXTEX2=1001;
    public static final int UID_EDITBOXBUTTON3=1002;
    public static final int UID_EDITBOXEDIT4=1003;
    public static final int UID_EDITBOXBUTTON5=1004;
    public static final int UID_EDITBOXBUTTON6=1005;
    public static final int UID_EDITBOXSTRINGLIST7 =1006;
    public static final int UID_EDITBOXSTRINGGRID8=1007;
    public static final int UID_EDITBOXSTRINGGRID9=1008;
    /**
     * The name suffixes in this group do not match the offsets: TEXTEX5 is 21001 and GRID21 is
     * 21002. Look up a control by its value, not by its name.
     */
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
    /**
     * The JIEBAI IDs are not assigned in suffix order: EDIT4 is 106001, BT6 is 106002, GRID7 is
     * 106003 and BT5 is 106004.
     */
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
    /**
     * The recharge controls use the ACCRECHARGE prefix but sit in this screen's 77000 block, from
     * 77010 to 77016.
     */
    public static final int UID_ACCOUNTRECHARGE_CS = 77000;
    public static final int UID_ACCRECHARGE_SL11 = 77011;
    public static final int UID_ACCRECHARGE_GD13 = 77013;
    public static final int UID_ACCRECHARGE_TXT14 = 77014;
    public static final int UID_ACCRECHARGE_BN15 = 77015;
    public static final int UID_ACCRECHARGE_BN16 = 77016;
    public static final int UID_ACCRECHARGE_BN10 = 77010;
    /**
     * The card-recharge group runs 78000 to 78013 but is not listed in numeric order, since TXT13
     * comes before BN12.
     */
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
    /**
     * The current-map controls use the 48000 block, but no 48000 constant is defined here.
     */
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
     /**
      * Despite its name, this is the 56000 screen of the FORMULA controls 56001 to 56004.
      * FORMULA_GD5 takes offset 4.
      */
     public static final int UID_CUSTOMSCREEN161 = 56000;
     public static final int UID_FORMULABUTTONLEFT2= 56001;
     public static final int UID_FORMULABUTTONRIGHT3= 56002;
     public static final int UID_FORMULAGRID4= 56003;
     public static final int UID_FORMULA_GD5= 56004;
     /**
      * These four grids belong to the 17000 block whose screen constant, UID_AUTOADD, is listed
      * after them.
      */
     public static final int UID_AUTO_GD5= 17005;
     public static final int UID_AUTO_GD6= 17006;
     public static final int UID_AUTO_GD7= 17007;
     public static final int UID_AUTO_GD8= 17008;
     public static final int UID_AUTOADD = 17000;
     /**
      * Both spellings, BUSSINESS and BUSINESS, name controls in the one 20000 block whose screen
      * is UID_BUSINESS_CS. A search on either spelling alone misses some of them.
      */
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
     /**
      * The suffix 30 does not match the value: this control is offset 15 of the 123000 block.
      */
     public static final int UID_ALLSERVERRANK_TEXTEX30= 123015;
     public static final int UID_BAGSCREEM_GRID5= 93005;
     public static final int UID_BAGSCREEM_STRINGLIST6= 93006;
     public static final int UID_BAGSCREEM_STRINGLIBT7= 93007;
     /**
      * The monogamy IDs are listed out of numeric order. CHATDIT3 is 22001 and comes before the
      * 22000 screen constant.
      */
     public static final int UID_MONOGAMYCHATDIT3 = 22001;
     public static final int UID_MONOGAMYCUSTOMSCREEN1 = 22000;
     public static final int UID_MONOGAMYBUTTON25 = 22004;
     public static final int UID_MONOGAMYTEXTEX5 = 22003;
     public static final int UID_MONOGAMYGRID21 = 22011;
     public static final int UID_MONOGAMYBUTTON15 = 22008;
     /**
      * More members of the 20000 business block. The rest of it is spread across lines above and
      * below.
      */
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
     /**
      * This two-entry group is the 61000 screen and its one control at offset 1.
      */
     public static final int UID_LOGIN_TEMPO_TEXTEX1 =  61001;
     public static final int UID_LOGIN_TEMPO_CUSTOMSCREEN0 =  61000;

    /**
     * The login-help controls 110002 and 110003 appear here, ahead of the 110000 screen and 110001
     * listed below.
     */
    public static final int UID_LOGINEHELP_TX2=110002;
    public static final int UID_LOGINEHELP_BT3=110003;


    public static final int UID_LOGINEHELP_WND=110000;
    public static final int UID_LOGINEHELP_BT1=110001;
}
