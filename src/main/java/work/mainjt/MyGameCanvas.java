/*
 * Runs the game on an Android surface: a dedicated thread loops at a fixed frame budget, reading
 * key and touch state that the UI-thread event handlers write into shared static fields, passing
 * it to CtrlManager, drawing the screen, pumping engine messages and timers, then sleeping. Key
 * and touch state share one int, Key_State, whose ones digit holds the key phase and whose higher
 * digits hold the touch phase. The handlers set Down, Up and drag phases; the loop promotes them
 * to long presses or clears them once delivered. Finished asynchronous A* path searches are
 * drained each frame and dispatched to the map object that asked for them. A separate
 * loading-screen path draws a progress bar straight to the surface, and surfaceCreated starts the
 * loop thread while surfaceDestroyed ends it through m_mainGameThreadbool.
 */
package work.mainjt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import base.math.AstarFindNode;
import base.math.AsyncAstar;
import base.utils.OFileReader;
import base.utils.Resources;
import base.utils.Utils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import work.api.Const;
import work.api.ImagePointer;
import work.gameobj.EntityManager;
import work.gameobj.MapEx;
import work.gameobj.MapObject;
import work.gameobj.User;
import work.mainjt.Ajt.MyMidlet;
import work.ui.CtrlManager;
import work.ui.CustomScreen;

/**
 * canvas窗口
 */
public class MyGameCanvas extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    /**
     * Progress last passed to renderPercent, clamped to at most 100 and shown by drawLoading.
     */
    public static int loadPercent;
    public static boolean m_bLoop = true;
    /**
     * Game value of the last number key found by KeyCodes; the loop clears it once a held key
     * becomes a long press.
     */
    public static short numberKeyCode;
    /**
     * Game value from KeyCodes for the current key press; cleared when the press becomes long or
     * is released.
     */
    public static short m_clickKeyCode;
    /**
     * Gets the same value as m_clickKeyCode on key down, but the long-press step does not clear
     * it, so CtrlManager keeps receiving it every frame until resetKeyCodes runs.
     */
    public static short m_serialKeyCode;
    // ones digit: key state (Key_*), remaining digits: touch state (Touch_*)
    public static int Key_State;
    /**
     * Touch phases are stored multiplied by 10, so Touch_Down with Key_Down gives 16 * 10 + 1 =
     * 161, and 161 / 10 = 16 and 161 % 10 = 1 recover both; Touch_Dragged marks vertical drags and
     * Touch_Dragged_x horizontal ones.
     */
    private static final short Touch_Null = 0;
    public static final short Touch_Down = 16;
    public static final short Touch_Up = 32;
    public static final short Touch_LONG = 64;
    private static final short Touch_Dragged = 128;
    public static final short Touch_Dragged_x = 0x0160;
    /**
     * Octal literals with values 0, 1, 2 and 4, all below 10, so each fits in the ones digit of
     * Key_State.
     */
    private static final short Key_Null = 000;
    private static final short Key_Down = 001;
    private static final short Key_Up = 002;
    public static final short Key_Long = 004;
    /**
     * When set, the next frame calls SortMapObj and clears it; a failing frame also clears it.
     */
    public static boolean needResetMapObject;
    /**
     * Start of the current wait, set by setConnectNowTime; drawConnect measures its 4-second and
     * 60-second limits from it.
     */
    private static long ConnectTime;
    /**
     * While true, key and touch input is ignored, the connection sprite is drawn, and after 60
     * seconds the game returns to the main menu.
     */
    private static boolean isConnectNowTime;
    /**
     * Blocks input just like isConnectNowTime, but drawConnect clears it 4 seconds after
     * ConnectTime.
     */
    private static boolean isTalkNpc;
    /**
     * Point of the last ACTION_DOWN; move events measure drag distance and drag offsets from it.
     */
    public static int saveTouchX = -1;
    public static int saveTouchY = -1;
    /**
     * The thread currently running the loop; it is also the lock shared by run and drawScreen, and
     * an older loop thread returns as soon as it is no longer this one.
     */
    public static Thread m_GameThread;
    /**
     * Loop flag; it also tells run whether to do first-time initialization, since surfaceCreated
     * clears it when a loop thread already existed.
     */
    public static boolean m_mainGameThreadbool = true;

    /**
     * While true, the map objects are re-sorted every frame; nothing here clears it.
     */
    public static boolean ClearAllDrawObjKey;
    /**
     * Vertical offset from the touch-down point to the current point during a Touch_Dragged drag;
     * zeroed on each touch down.
     */
    public static int saveDragged_H;
    /**
     * Horizontal offset from the touch-down point during a Touch_Dragged_x drag; zeroed on each
     * touch down.
     */
    public static int saveDragged_W;
    public static byte m_ucHttpConntimes;
    private final static byte KEY_Realse = 002;

    /**
     * Surface size, taken from the first surfaceCreated only and used throughout for clipping and
     * centring.
     */
    public static short cw;
    public static short ch;
    /**
     * Raw device code of the held key; onKeyUp ignores the release of any other key.
     */
    private static int saveKeyCode;
    /**
     * Touch point handed to CtrlManager; -1 means no point, and drags set it to -1 so a drag is
     * not taken as a tap.
     */
    private static int m_nKeyPosX;
    private static int m_nKeyPosY;
    public static short M_KEYPOS_DEFAULT_X = -1;
    public static short M_KEYPOS_DEFAULT_Y = -1;
    private SurfaceHolder mSurfaceHolder = null;
    private Canvas m_CanGraphics = null;
    /**
     * Loading-screen images, created on the first drawLoading call and released by freeLoad.
     */
    private ImagePointer m_LoadTempImg;
    private ImagePointer m_LoadImg;
    private ImagePointer m_LoadFourImg;
    private ImagePointer m_LagoImg;
    /**
     * Device key code for each game key slot, loaded by getKeyData; KeyCodes treats slots 9 to 18
     * as number keys and 0 to 8 as the others.
     */
    private short m_sKey[] = new short[45];
    /**
     * Time of the last touch down; ACTION_UP moves it 500 ms back so the 200 ms guard in run has
     * already passed.
     */
    private long saveTouchTime = 0;
    /**
     * Scroll offsets of the three banner messages, lowered by 3 each frame and reset to 0 when a
     * message has scrolled off.
     */
    private int GM_Message_DrawX = 0;
    private int HELP_Message_DrawX = 0;
    private int HELPTop_Message_DrawX = 0;

    /**
     * Builds the shared singletons only while MyMidlet.m_Gamecan is null, so a later canvas reuses
     * the existing game state; the business objects are wired before settings and the entity
     * manager load.
     */
    public MyGameCanvas(Context context) {
        super(context);
        mSurfaceHolder = this.getHolder();
        mSurfaceHolder.addCallback(this);
        this.setFocusable(true);

        if (MyMidlet.m_Gamecan == null) {
            CtrlManager.getInstance();

            businessInit();

            Engine.loadSystemSetData();
            EntityManager.InitEntityManager();

            Engine.loadSystemSetRms_AutoAdd();

            // Text offset measured from the height of one CJK glyph in the small font.
            Utils.Font_Y_off = Utils.getDistanceHeight(Const.fontSmall, "国");
        }
    }

    /**
     * Returns the instance stored in MyMidlet; nothing here creates it, so it is null until that
     * field is set.
     */
    public static MyGameCanvas getInstance() {
        return MyMidlet.m_Gamecan;
    }

    /**
     * Cross-links the three business singletons with each other, and Engine with Business and
     * BusinessTwo, so each can call the others.
     */
    private void businessInit() {
        CtrlManager.getInstance();
        AsyncAstar.getInstance();
        Resources.getInstance(true);
        Business.getBusiness().m_Engine = Engine.getInstance();
        Business.getBusiness().m_BusinessOne = BusinessOne.getBusiness();
        Business.getBusiness().m_BusinessTwo = BusinessTwo.getBusiness();

        BusinessOne.getBusiness().m_Business = Business.getBusiness();
        BusinessOne.getBusiness().m_BusinessTwo = BusinessTwo.getBusiness();

        BusinessTwo.getBusiness().m_Business = Business.getBusiness();
        BusinessTwo.getBusiness().m_BusinessOne = BusinessOne.getBusiness();
        BusinessTwo.getBusiness().m_Engine = Engine.getInstance();
    }

    /**
     * Decodes the resource and scales it only when both sizes are positive; if scaling throws or
     * returns null, the unscaled image is returned.
     */
    public Image createImage(int id, int imgW, int imgH) {
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), id);
        Image img = Image.createImage(bitmap);
        if (imgW > 0 && imgH > 0) {
            Image tmpImg = null;
            try {
                tmpImg = Utils.ZoomImage(img, imgW, imgH);
            } catch (Exception e) {
            }
            if (tmpImg != null)
                img = tmpImg;

        }
        return img;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Size is captured once, so later surfaces keep the first width and height.
        if (cw == 0) {
            ch = (short) getHeight();
            cw = (short) getWidth();
        }
        // Clearing the flag here makes the new thread's run skip first-time initialization; the
        // old thread then exits because it is no longer m_GameThread.
        if (m_GameThread != null)
            m_mainGameThreadbool = false;
        MapEx.getInstance();
        m_GameThread = new Thread(this);
        m_GameThread.start();
    }

    /**
     * Starts a wait that blocks input; drawConnect shows the sprite and ends it by the timeouts
     * measured from ConnectTime.
     */
    public static void setConnectNowTime(boolean talkbool, boolean boConnect) {
        ConnectTime = System.currentTimeMillis();
        isTalkNpc = talkbool;
        isConnectNowTime = boConnect;
    }

    /**
     * Frame timing statistics used by run to report an average frame time to the engine.
     */
    long countTime = 0;
    long countDrawScreen = 0;
    long auontAverageTime = 0;

    @Override
    public void run() {
        long startTime = 0L;
        final float lastTime = 0f;
        // Only on a first start: closes all screens, opens control 2 and initializes the engine.
        if (m_mainGameThreadbool) {
            CtrlManager.closeAllScreen(0);
            CtrlManager.openCtrl(2);
            Engine.getInstance().initialize();
        }
        m_serialKeyCode = 0;
        m_clickKeyCode = 0;
        m_nKeyPosX = M_KEYPOS_DEFAULT_X;
        m_nKeyPosY = M_KEYPOS_DEFAULT_Y;
        m_sKey = getKeyData();

        m_mainGameThreadbool = true;
        Engine m_engine = Engine.getInstance();

        while (m_mainGameThreadbool) {
            // An older loop thread stops here once surfaceCreated has started a replacement.
            if (m_GameThread != Thread.currentThread()) {
                return;
            }
            // drawScreen locks the same object; this is re-entrant because it runs on this thread.
            synchronized (m_GameThread) {
                try {

                    // Sums frame durations; past 1000 samples, one average is subtracted each
                    // frame and the count is held at 1000, e.g. total 50050 over 1001 frames
                    // becomes 50050 - 50 = 50000 over 1000, an average of 50 ms.
                    if (startTime > 0) {
                        countTime += 1;
                        auontAverageTime += System.currentTimeMillis() - startTime;
                        if (countTime > 1000) {
                            auontAverageTime = auontAverageTime - auontAverageTime / countTime;
                            countTime -= 1;
                        }
                        long averageTime = auontAverageTime / countTime;
                        // checkSpeed receives the average once every 1001 frames.
                        if (countDrawScreen > 1000) {
                            countDrawScreen = 0;
                            m_engine.checkSpeed(averageTime);
                        } else {
                            countDrawScreen++;
                        }

                    }

                    startTime = System.currentTimeMillis();

                    // Snapshots the input fields, because the UI thread may change them during the
                    // frame; comparing snapshot and live values later shows whether a new event
                    // arrived.
                    final short click_keyCode = m_clickKeyCode;
                    final short number_keyCode = numberKeyCode;
                    final short SERIAL_KEYCODE = m_serialKeyCode;

                    int checkX;
                    int checkY;

                    // ignore touch positions for a short time after a touch went down
                    if (startTime - saveTouchTime > 200) {
                        checkX = m_nKeyPosX;
                        checkY = m_nKeyPosY;
                    } else {
                        checkX = -1;
                        checkY = -1;
                    }
                    CtrlManager.updatefocused(SERIAL_KEYCODE, click_keyCode, checkX, checkY);
                    // Advances key state only when no new key arrived during the frame: a Down
                    // seen for a whole frame becomes Key_Long and its one-shot codes are cleared,
                    // so the press is delivered once; an Up clears every code.
                    if (m_clickKeyCode != 0 && click_keyCode == m_clickKeyCode ||
                            numberKeyCode != 0 && number_keyCode == numberKeyCode) {
                        switch (Key_State % 10) {
                            case Key_Down:
                                Key_State = Key_State / 10 * 10 + Key_Long;
                                numberKeyCode = 0;
                                m_clickKeyCode = 0;
                                break;
                            case Key_Up:
                                resetKeyCodes();
                                break;
                        }
                    }

                    // Same rule for touch: only an unchanged position that CtrlManager actually
                    // received is advanced, e.g. 161 under Touch_Down becomes 1 + 640 = 641.
                    if ((m_nKeyPosX != -1)
                            && (m_nKeyPosX == checkX)
                            && (m_nKeyPosY != -1)
                            && (m_nKeyPosY == checkY)) {
                        switch (Key_State / 10) {
                            case Touch_Down:
                                if (startTime - saveTouchTime > 200) {
                                    Key_State = Key_State % 10 + Touch_LONG * 10;
                                }
                                break;
                            // An Up is cleared after the one frame that delivered its release
                            // point.
                            case Touch_Up:
                                resetTouchKey();
                                break;
                            // Once a drag is seen, the touch point is dropped so no tap is
                            // reported.
                            case Touch_Dragged:
                                m_nKeyPosX = M_KEYPOS_DEFAULT_X;
                                m_nKeyPosY = M_KEYPOS_DEFAULT_Y;
                                break;
                        }
                    }

                    if (needResetMapObject || ClearAllDrawObjKey) {
                        MapEx.getInstance().SortMapObj();
                        needResetMapObject = false;
                    }
                    drawScreen();

                    m_engine.processorrevmsg();

                    // The walk position is synced at most once per second.
                    if (System.currentTimeMillis() - Engine.m_WalkTime > 1000) {
                        m_engine.notifySynWalkPos();
                        Engine.m_WalkTime = System.currentTimeMillis();
                    }

                    m_engine.SendTime();

                    // delay
                    long endTime = System.currentTimeMillis();
                    // Sleeps for the rest of the frame budget; a frame that ran longer gets no
                    // sleep.
                    final long subTime = Const.MS_PER_FRAME - (endTime - startTime);
                    if (subTime > 0) {
                        Thread.sleep(subTime);
                    }
                    m_engine.sendUpdateTime();
                    AsyncAstarOntimer(lastTime);
                } catch (Exception e) {
                    // A failing frame is dropped and the loop goes on with the next one.
                    needResetMapObject = false;
                }
            }
        }
    }

    protected void drawScreen() {
        // If lockCanvas returns null, nothing is drawn; once it succeeds, the canvas is always
        // posted, even after an exception.
        synchronized (m_GameThread) {
            m_CanGraphics = this.mSurfaceHolder.lockCanvas();
            if (m_CanGraphics != null) {
                try {
                    Graphics g = new Graphics(m_CanGraphics);
                    g.setClip(0, 0, cw, ch);
                    g.setColor(Const.COLOR_WNDBK);
                    g.fillRect(0, 0, cw, ch);

                    CtrlManager.draw(g);

                    drawConnect(g);

                    // Each message moves 3 pixels left per frame; when drawMessage returns null it
                    // is cleared and its offset reset, so the next one starts at the right edge.
                    GM_Message_DrawX -= 3;
                    String tempStr = drawMessage(g, EntityManager.GM_Message, GM_Message_DrawX, Const.m_fontHeight * 3);
                    if (tempStr == null) {
                        EntityManager.GM_Message = null;
                        GM_Message_DrawX = 0;
                    }

                    HELP_Message_DrawX -= 3;
                    tempStr = drawMessage(g, EntityManager.HELP_Message, HELP_Message_DrawX, 0);
                    if (tempStr == null) {
                        EntityManager.HELP_Message = null;
                        HELP_Message_DrawX = 0;
                    }
                    HELPTop_Message_DrawX -= 3;
                    tempStr = drawMessage(g, EntityManager.HELPTop_Message, HELPTop_Message_DrawX, ch / 2 - 30);
                    if (tempStr == null) {
                        EntityManager.HELPTop_Message = null;
                        HELPTop_Message_DrawX = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.mSurfaceHolder.unlockCanvasAndPost(m_CanGraphics);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Key presses are ignored during a wait; the ones digit becomes Key_Down and the touch
        // digits are kept. Every key is reported as handled.
        if (!isConnectNowTime && !isTalkNpc) {
            saveKeyCode = keyCode;
            m_clickKeyCode = KeyCodes(keyCode, true);
            m_serialKeyCode = m_clickKeyCode;
            Key_State = (Key_State / 10) * 10 + Key_Down;
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        // During a wait a release clears all codes; the release of any key other than the held one
        // is ignored.
        if (isConnectNowTime || isTalkNpc) {
            resetKeyCodes();
        } else if (saveKeyCode != keyCode) {

        } else {
            saveKeyCode = 0;
            // A short press becomes Key_Up for the loop to deliver; a long press is cleared at
            // once.
            switch (Key_State % 10) {
                case Key_Down:
                    Key_State = (Key_State / 10) * 10 + Key_Up;
                    break;
                case Key_Long:
                    resetKeyCodes();
                    break;
            }
        }

        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int nAction = event.getAction();
        int nEventPositionX = (int) event.getX();
        int nEventPositionY = (int) event.getY();
        switch (nAction) {
            // Touch down records point and time, zeroes the drag offsets and sets Touch_Down,
            // keeping the key digit.
            case MotionEvent.ACTION_DOWN:
                if (isConnectNowTime || isTalkNpc) {
                } else {
                    saveTouchX = nEventPositionX;
                    saveTouchY = nEventPositionY;
                    saveDragged_H = 0;
                    saveDragged_W = 0;

                    saveTouchTime = System.currentTimeMillis();
                    m_nKeyPosX = nEventPositionX;
                    m_nKeyPosY = nEventPositionY;
                    Key_State = (Key_State % 10) + Touch_Down * 10;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isConnectNowTime || isTalkNpc) {

                } else if (System.currentTimeMillis() - saveTouchTime >= 500 && Key_State / 10 != Touch_Dragged
                        && Key_State / 10 != Touch_Dragged_x) {
                    // a long press that moves too far is cancelled
                    if ((Math.abs(saveTouchX - nEventPositionX) > 15)
                            || (Math.abs(saveTouchY - nEventPositionY) > 15)) {
                        Key_State = Key_State % 10 + Touch_Null * 10;
                    }
                } else {
                    // The vertical test runs first, so a diagonal move becomes a vertical drag;
                    // e.g. down at (100,200), move to (105,230): |30| > 10 gives Touch_Dragged
                    // with saveDragged_H = 30.
                    if (Math.abs(saveTouchY - nEventPositionY) > 10) {
                        Key_State = (Key_State % 10) + Touch_Dragged * 10;
                    } else if (Math.abs(saveTouchX - nEventPositionX) > 10) {
                        Key_State = (Key_State % 10) + Touch_Dragged_x * 10;
                    }

                    if (Key_State / 10 == Touch_Dragged) {
                        m_nKeyPosX = -1;
                        m_nKeyPosY = -1;

                        saveDragged_H = nEventPositionY - saveTouchY;
                    } else if (Key_State / 10 == Touch_Dragged_x) {
                        m_nKeyPosX = -1;
                        m_nKeyPosY = -1;

                        saveDragged_W = nEventPositionX - saveTouchX;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isConnectNowTime || isTalkNpc) {
                    resetTouchKey();
                } else {
                    // Moving the time back 500 ms lets the loop use the release point on its next
                    // frame.
                    saveTouchTime -= 500;
                    switch (Key_State / 10) {
                        // A press or long press becomes Touch_Up at the release point; a cancelled
                        // press or vertical drag is cleared.
                        case Touch_Down:
                        case Touch_LONG:
                            m_nKeyPosX = nEventPositionX;
                            m_nKeyPosY = nEventPositionY;
                            Key_State = Key_State % 10 + Touch_Up * 10;
                            break;
                        case Touch_Null:
                        case Touch_Dragged:
                            resetTouchKey();
                            break;
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    private long updateConnectISpriteEx = 0;

    /**
     * Draws the connection sprite centred while a wait is active; a talk wait ends after 4
     * seconds, and a connect wait returns to the main menu with a timeout message after 60
     * seconds.
     */
    private void drawConnect(Graphics g) {
        if (isConnectNowTime || isTalkNpc) {
            if (System.currentTimeMillis() - updateConnectISpriteEx > 100) {
                updateConnectISpriteEx = System.currentTimeMillis();
            }
            Utils.drawISprite(EntityManager.ConnectSprie, -1, cw / 2, ch / 2, g);
            if (System.currentTimeMillis() - ConnectTime >= 4000)
            {
                isTalkNpc = false;
            }
            if (isConnectNowTime && System.currentTimeMillis() - ConnectTime >= 60000)
            {
                Engine.returnMainMenu("网络连接超时！！", true);
                isConnectNowTime = false;
            }
        }
    }

    // draws a message scrolling in from the right; returns null once it has left the screen
    private String drawMessage(Graphics g, String str, int fx, int fy) {
        if (str != null) {
            // Uses colorValArray[2] unless GM_MeColor is nonzero; that override is reset to 0 when
            // a message finishes.
            int GM_Color = Const.colorValArray[2];
            if (EntityManager.GM_MeColor != 0) {
                GM_Color = EntityManager.GM_MeColor;
            }

            // The text is drawn at fx + cw, so it starts at the right edge and stays while any
            // part is on screen. With cw 480 and width 200: fx -100 gives begin 380 and width 100;
            // fx -600 gives begin 0 and width 480 - 400 = 80; at fx -680 the message ends.
            int messageLen = Const.fontSmall.stringWidth(str);
            int drawBeginX = 0;
            if (fx + cw + messageLen > 0) {
                if (fx + cw >= 0) {
                    drawBeginX = fx + cw;
                }
                int drawWidth = messageLen;
                if (-fx > messageLen) {
                    drawWidth = cw - (-fx - messageLen);
                    drawWidth -= drawBeginX;
                } else {
                    drawWidth = cw - drawBeginX;
                }

                // A semi-transparent strip is drawn behind the visible part, then the text is
                // clipped to that strip and the old clip restored.
                Utils.drawSEMITransBK(g, drawBeginX, fy, drawWidth, Const.m_fontHeight, MyGameCanvas.cw, 0);

                Utils.saveClips(g);
                g.setClip(drawBeginX, fy, drawWidth, Const.m_fontHeight);
                Utils.drawStringWithBorder(g, str, fx + MyGameCanvas.cw, fy, GM_Color, GM_Color);
                Utils.resumeOldClips(g);
            } else {
                EntityManager.GM_MeColor = 0;
                str = null;
            }
        }
        return str;
    }

    /**
     * Zero is ignored and draws nothing; values over 100 are clamped to 100.
     */
    public void renderPercent(int percent) {
        if (percent == 0)
            return;
        loadPercent = percent;
        loadPercent = loadPercent > 100 ? 100 : loadPercent;
        drawLoading();
    }

    /**
     * Call only after drawLoading has created the images, since they are freed without null
     * checks.
     */
    public void freeLoad() {
        m_LoadTempImg.free();
        m_LoadImg.free();
        m_LoadFourImg.free();
        m_LoadTempImg = null;
        m_LoadImg = null;
        m_LoadFourImg = null;
        m_LagoImg.free();
        m_LagoImg = null;
    }

    /**
     * Draws straight to the surface, apart from the game loop; the images are created on the first
     * call, and the logo is centred as a 96-pixel-wide image at y 80.
     */
    public void drawLoading() {

        int space = 120;
        m_CanGraphics = this.mSurfaceHolder.lockCanvas();
        if (m_CanGraphics != null) {
            Graphics graphics = new Graphics(m_CanGraphics);
            try {
                if (m_LagoImg == null) {
                    m_LoadTempImg = new ImagePointer(5001);
                    m_LoadImg = new ImagePointer(5002);
                    m_LoadFourImg = new ImagePointer(5003);
                    m_LagoImg = new ImagePointer(5000);
                }

                if (m_LagoImg != null) {
                    graphics.setClip(0, 0, MyGameCanvas.cw, MyGameCanvas.ch);
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, MyGameCanvas.cw, MyGameCanvas.ch);
                    int x = (MyGameCanvas.cw - 96) / 2;
                    m_LagoImg.draw(graphics, x, 80, 0);

                }
                if (m_LoadTempImg != null) {
                    // The bar spans 240 pixels, centred at the bottom; its filled length is
                    // percent * 240 / 100, e.g. 50% gives 120.
                    int y = MyGameCanvas.ch - m_LoadTempImg.getImageHeight();
                    int x = (MyGameCanvas.cw - space * 2) / 2;

                    int length = loadPercent * (space * 2) / 100;

                    int numPicStartPos = 220;

                    m_LoadTempImg.draw(graphics, x, y, 0);
                    // The second image shows only right of x + length + 13, so the first image
                    // shows to its left.
                    graphics.setClip(x + length + 13, y, MyGameCanvas.cw, 100);
                    m_LoadImg.draw(graphics, x, y, 0);
                    graphics.setClip(0, 0, MyGameCanvas.cw, MyGameCanvas.ch);
                    // The marker at the bar's end is drawn while length < 220, which holds up to
                    // 91%.
                    if (length < numPicStartPos) {
                        m_LoadFourImg.draw(graphics, x + length, y, 0);
                    }
                }
                graphics.setClip(0, 0, MyGameCanvas.cw, MyGameCanvas.ch);
                String word = null;
                word = "加载中 " + loadPercent + "%";

                // Progress text centred horizontally, 20 pixels above the bottom.
                int length = Const.fontSmall.stringWidth(word);
                int textX = 0;
                textX = MyGameCanvas.cw - length;
                textX = textX >> 1;
                int textY = MyGameCanvas.ch - 20;
                graphics.setColor(0xffffff);
                graphics.drawString(word, textX, textY, 0);

                if (m_LagoImg != null) {
                    final String SystemHelpStr = BusinessTwo.getBusiness().SystemHelpStr;
                    // A non-empty help string is encoded into the login text once and then set to
                    // empty; help screen 61 is drawn whenever the string is non-null, which stays
                    // true after the reset.
                    if (SystemHelpStr != null) {
                        if (!SystemHelpStr.equals("")) {
                            BusinessTwo.getBusiness().setLoginTempoTextInit(BusinessOne.getBusiness()._chatEncode("", SystemHelpStr));
                        }
                        BusinessTwo.getBusiness().SystemHelpStr = "";

                        CustomScreen helpScreen = CtrlManager.QueryCustomScreen(61);
                        if (helpScreen != null)
                            helpScreen.draw(graphics);
                    }
                }
                Thread.sleep(1);
            } catch (Exception e) {
            }
            this.mSurfaceHolder.unlockCanvasAndPost(m_CanGraphics);
        }
    }

    /**
     * Two overlapping background rectangles give the bar shaped ends; the fill width is scaled by
     * loadPercent / maxPercent, e.g. width 100 with 30 of 60 gives 50, and a maxPercent of zero
     * throws ArithmeticException.
     */
    public static void drawLoadMap(Graphics g, int x, int y, int width, int height, int loadPercent, int maxPercent, int color, int bkColor) {
        g.setColor(bkColor);
        g.fillRect(x, y, width, height);
        g.fillRect(x + 1, y - 1, width - 2, height + 2);
        g.setColor(color);
        width = width * loadPercent / maxPercent;
        g.fillRect(x + 1, y + 1, width - 2, height - 2);
        g.fillRect(x + 2, y, width - 4, height);
    }


    /**
     * Clears the touch point and touch digits, and resetKeyCodes then clears the key digit, so
     * Key_State ends at 0.
     */
    public static void resetTouchKey() {
        m_nKeyPosX = M_KEYPOS_DEFAULT_X;
        m_nKeyPosY = M_KEYPOS_DEFAULT_Y;
        Key_State %= 10;
        resetKeyCodes();
    }

    /**
     * Clears only the key digit and keeps the touch digits, e.g. 641 becomes 640.
     */
    private static void resetKeyCodes() {
        Key_State = (Key_State / 10) * 10;
        numberKeyCode = 0;
        m_clickKeyCode = 0;
        m_serialKeyCode = 0;
        saveKeyCode = 0;
    }

    /**
     * Maps a device key code to a game key value; number keys are stored in numberKeyCode.
     */
    private short KeyCodes(int keyCode, boolean bGetFromNum) {
        short nKey = 0;
        short tempKeyCode = 0;
        // Number slots are searched first; a number key's game value is only stored in
        // numberKeyCode, and the method returns 0 for it.
        for (int i = 9; i <= 18; i++) {
            if (keyCode == m_sKey[i]) {
                nKey = Const.KEY_VALUE[i];
                break;
            }
        }
        // Assigned even when no number key matched, so any other key press sets numberKeyCode to
        // 0.
        if (bGetFromNum)
            numberKeyCode = nKey;
        // Raw code -8 is returned unchanged when it matches no slot from 0 to 8.
        if (keyCode == -8) {
            tempKeyCode = -8;
        }
        if (nKey == 0) {
            for (int i = 0; i <= 8; i++) {
                if (keyCode == m_sKey[i]) {
                    nKey = Const.KEY_VALUE[i];
                    return nKey;
                }
            }
            return tempKeyCode;
        }
        return tempKeyCode;
    }

    /**
     * Bounds are inclusive, so a point exactly at x == cw or y == ch counts as inside.
     */
    public static boolean isPointerInWnd(int x, int y) {
        if (x >= 0 && y >= 0 && x <= cw && y <= ch)
            return true;

        return false;
    }


    /**
     * Reads one integer per line; each value is narrowed to a byte first, so only values from -128
     * to 127 keep their value. A read error keeps the lines read so far, and more than 45 lines
     * stop at 45.
     */
    public static short[] getKeyData() {
        final String fileName = "keys.o";
        short[] sKey = new short[45];
        int i = 0;
        try {
            OFileReader file = new OFileReader(fileName);
            while (file.hasMoreLine()) {
                sKey[i++] = (byte) file.readInteger();
            }
        } catch (Exception e) {
        }

        // With nothing read, slots 0 to 18 take their defaults from Const.KEY_VALUE and the rest
        // stay 0.
        if (i == 0) {
            for (int j = 0; j <= 18; j++)
                sKey[j] = Const.KEY_VALUE[j];
        }
        return sKey;

    }

    /**
     * Drains every finished search and finds its requester: type 1 is the user when the id
     * matches, 2 a pet, 64 another player, any other an NPC; if none is found, nothing is
     * dispatched.
     */
    public void AsyncAstarOntimer(float lastTime) {
        AsyncAstar pAsyAstar = AsyncAstar.getInstance();
        if (pAsyAstar != null) {
            AstarFindNode pFind;
            for (; ; ) {
                MapObject pObj;
                pFind = pAsyAstar.TakeAstarFindNodeEx();
                if (pFind == null)
                    break;
                MapObject pMapObj = null;

                switch (pFind.objType) {
                    case 1:
                        if (EntityManager.s_pUser != null) {
                            if (EntityManager.s_pUser.getID() == pFind.idObj)
                                pMapObj = EntityManager.s_pUser;
                        }
                        break;
                    case 2:
                        pObj = EntityManager.getPet(pFind.idObj);
                        if (pObj != null)
                            pMapObj = pObj;
                        break;
                    case 64:
                        pObj = EntityManager.getOtherPlayer(pFind.idObj);
                        if (pObj != null)
                            pMapObj = pObj;
                        break;
                    default:
                        pObj = EntityManager.getNpc(pFind.idObj);
                        if (pObj != null)
                            pMapObj = pObj;
                        break;
                }
                AsyncAstarCallFunction(pMapObj, pFind);
            }
        }

    }

    /**
     * Results are dropped when the object is gone or no longer waiting for a search. Types 1 and 2
     * set the target, with aim coordinates narrowed to bytes; type 2 for the user also records the
     * route length, shows the route tip and calls cycleSkillBreak. Type 4 goes to
     * User.findRoadCtrl (a non-User throws ClassCastException) without clearing the flag.
     */
    public void AsyncAstarCallFunction(MapObject pMapObj, AstarFindNode pFind) {
        if (pMapObj == null)
            return;
        if (!pMapObj.getAsyncAstarFinding())
            return;

        switch (pFind.funtype) {
            case 1:
                pMapObj.setTarget((byte) pFind.aimX, (byte) pFind.aimY, pFind.funparamdir, pFind, false);
                pMapObj.setAsyncAstarFinding(false);
                break;
            case 2:
                pMapObj.setTarget((byte) pFind.aimX, (byte) pFind.aimY, pFind.funparamdir, pFind, false);
                pMapObj.setAsyncAstarFinding(false);
                if (pFind.objType == 1 && EntityManager.s_pUser != null) {
                    if (EntityManager.s_pUser.vecFindRoad != null && EntityManager.s_pUser.vecFindRoad.size() > 0) {
                        EntityManager.s_pUser.m_maxSize = EntityManager.s_pUser.vecFindRoad.size();
                        GameScreen.getInstance().FindRoadTip(true);
                        BattleBusiness.cycleSkillBreak(pMapObj, Const.KEY_VALUE[2]);
                    }
                }
                break;
            case 4:
                ((User) pMapObj).findRoadCtrl(pFind.aimX, pFind.aimY, pFind.funparamisFindNpc, pFind);
                break;
            default:
                pMapObj.setAsyncAstarFinding(false);
        }
    }

    /**
     * Size changes are ignored; cw and ch keep the size from the first surfaceCreated.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }
    /**
     * The loop sees the cleared flag only at the top of its next iteration, so a frame already
     * running completes first.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The game thread stops with the surface; surfaceCreated starts a new one.
        if (m_GameThread != null)
            m_mainGameThreadbool = false;
    }

}
