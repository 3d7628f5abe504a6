/*
 * Base class for screen controls: it holds size, position, text colour, mode bit flags, the
 * visible and focus bits in STATE_SCREENBASE_ATTRBASE, and the IDs of the neighbours reached by
 * direction keys. Static state is shared by all controls: the focused ID and the scroll offsets in
 * m_MovePy, indexed by id / 1000, plus the horizontal offset m_MovePx used only by group 32.
 * newCtrl reads the header common to every control from a stream, and subclasses then read their
 * own fields and override the empty draw, update and init hooks.
 */
package work.ui;

import base.utils.Utils;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import work.api.ApiEventListener;
import work.api.Const;
import work.mainjt.MyGameCanvas;

public abstract class ScreenBase {
   /**
    * Bits of STATE_SCREENBASE_ATTRBASE: 0x01 marks the control visible and 0x02 marks it focused.
    */
   static final int STATE_SCREENBASE_VISIBLE = 0x01;
   private final static int STATE_SCREENBASE_SETFOCUS = 0x02;
   public byte ucnameflag;
// ctrl ID
   public int id;
// pos x
   public short px;
// pos y
   public short py;
// 控件高度
   public int height;
// 控件宽度
   public int width;
// fontColor 字体颜色
   public int txtColor;
   /**
    * Bit flags tested by subclasses and by this class, e.g. 0x10 pins the control against
    * scrolling, and 8 and 4 right-align and centre in Digit.
    */
   public int mode;
 // attrbute
   public byte STATE_SCREENBASE_ATTRBASE;
   /**
    * Neighbour control IDs for left, right, up and down, where -1 means no neighbour in that
    * direction.
    */
   public int leftID = -1, rightID = -1, upID = -1, downID = -1;
   public static Font txtFont = Const.fontSmall;
// 本控件监听器
   public ApiEventListener listener;
// 当前焦点ID
   public static int m_FocusID = 0;
// 屏幕上所有可移动控件的偏移量
   public static int m_MovePy[] = new int[150];
// 屏幕上所有可移动的控件向水平方向上的移动距离
   public static int m_MovePx = 0;
   public static String msgData = "";
// 控件在移动控件数组中的索引
   public  int posyIndex;
   /**
    * The first two arguments are width and height, cut to 16 bits by the short casts.
    */
   public ScreenBase(int x_, int y_, int modeType_,int argument) {
      width = (short) x_;
      height = (short) y_;
      mode = modeType_;
 }
   public int getID(){
      return id;
   }
   public void setNameflag(byte flag_) {
      this.ucnameflag = flag_;
   }
   public byte getNameflag() {
      return ucnameflag;
   }
   public void setWH(int w_, int h_) {
      // Zero means keep the current value, so these setters cannot set a size of 0.
      if (w_ != 0) {
         width = (short) w_;
      }
      if (h_ != 0) {
         height = (short) h_;
      }
   }
   public int getswitchFocusId(int keyValue_) {
      // Returns the neighbour for a direction key, or -1 when the key is not a direction or there
      // is no neighbour.
      return keyValue_ == Const.KEY_VALUE[2] ?
            leftID :
            keyValue_ == Const.KEY_VALUE[3]
                ? rightID : keyValue_ == Const.KEY_VALUE[4]
                ? upID : keyValue_ == Const.KEY_VALUE[5] ?
                downID : -1;
   }
   public void setMode(int mode_,boolean value_) {
      if(value_){
         mode |= mode_;
      }else{
         mode &= (~mode_);
      }
   }
   public boolean HaveMode(int mode_){
      return (mode_ & mode) !=0;
   }
   public void setPospx(int posx_, int posy_) {
      if (posx_ != 0) {
         px = (short)posx_;
      }
      if (posy_ != 0) {
         py = (short)posy_;
      }
   }
   public void setProps(int posx_, int posy_, int txtColor_) {
      px = (short)posx_;
      py = (short)posy_;
      txtColor = txtColor_;
   }
   public int getmenuPosX() {
      return px + (width >> 1);
   }
   public int getmenuPosY() {
      return py + (height >> 1);
   }
   public boolean isInSelRect(int x_, int y_) {
      // Hit-testing uses the scrolled y, as draw does.
      int py_ = py - getCtrlMovePy();
      return Utils.IsInRect(x_, y_, px ,px + width, py_,
                            py_ + height);
   }
   public boolean isVisible() {
      return (STATE_SCREENBASE_ATTRBASE & STATE_SCREENBASE_VISIBLE) != 0;
   }
   public void setActive(boolean isActive_) {
     if(isActive_){
       STATE_SCREENBASE_ATTRBASE |= STATE_SCREENBASE_VISIBLE;
     }else{
       STATE_SCREENBASE_ATTRBASE &= (~STATE_SCREENBASE_VISIBLE);
     }
   }
   public void setFocus(boolean bfocus) {
       if (bfocus){
           STATE_SCREENBASE_ATTRBASE |= STATE_SCREENBASE_SETFOCUS;
           // Gaining focus also sets mode bit 1, and losing focus leaves it set.
           mode|=1;
       }else{
     STATE_SCREENBASE_ATTRBASE &= ( ~STATE_SCREENBASE_SETFOCUS);
     }
   }
   public boolean isFocused() {
      return (STATE_SCREENBASE_ATTRBASE & STATE_SCREENBASE_SETFOCUS) != 0;
   }
   public void  setSel(int id_){

   };
   public void setListener( ApiEventListener listener_) {
      listener = listener_;
    }
   public static int newCtrl(ScreenBase controls, int id, byte nameFlag,
                             DataInputStream din) throws
       IOException {
      // The digits above 10^8 pick the control class, which maps to mode bits, e.g. ID 212034005
      // gives class 2 and stored ID 12034005.
      int className = id / 100000000;
       switch(className){
           case 0:
               controls.setMode(33554432,true);
               break;
           case 2:
               controls.setMode(134217728,true);
               break;
           case 4:
               controls.setMode(2097152, true);
               break;
           case 7:
               controls.setMode(6144, true);
               break;
       }
      id = id % 100000000;
      // Neighbour bytes are offsets within the same thousand, e.g. idBase 12034000 plus a left
      // byte of 3 gives 12034003; the byte -1 means none.
      int idBase = (id / 1000) * 1000;
      byte leftId = din.readByte();
      if (leftId != (byte) -1) {
          controls. leftID = idBase + leftId;
      }
      byte rightId = din.readByte();
      if (rightId != (byte) -1) {
          controls.rightID = idBase + rightId;
      }
      byte upId = din.readByte();
      if (upId != (byte) -1) {
          controls. upID = idBase + upId;
      }
      byte downId = din.readByte();
      if (downId != (byte) -1) {
          controls. downID = idBase + downId;
      }
     // 位置
      short posX = din.readShort();
      short posY = din.readShort();
      // 宽高
     short w_ = din.readShort();
     short h_ = din.readShort();
     //编辑颜色
     int color_ = din.readInt();
     //对应控件数组的索引
     controls.posyIndex = din.readInt();
     //mode
    short mod = din.readShort();
    // A mode of 0 or less adds no bits.
    if(mod>0){
      controls.setMode(mod,true);
    }
     //feature  init active
      byte feature = din.readByte();

     //控件ID
      controls.id = id;
      // 控件名称标识 文本/图片/
      controls.setNameflag( nameFlag);
      //编辑位置,颜色
      controls.setProps(posX, posY, color_);
      // Runs after the ID and neighbours are set because it reads them, and it replaces the text
      // colour that setProps just stored.
      controls.setColor();
      //编辑宽,高
      controls.setWH(w_, h_);
     // Feature bit 0x08 makes the control visible and 0x04 adds mode bit 1.
     if ( (feature & 0x08) != 0) {
        controls.setActive(true);
     }
     if ( (feature & 0x04) != 0) {
       controls.setMode(1,true);
     }
    return className;
   }
   public String getString(){
    return "";
  }
   private void setColor(){
    // A control with no neighbours that is not the focused one gets white text; any other gets a
    // light cream colour and mode bit 1.
    if(leftID==-1&&rightID==-1&&upID==-1&&downID==-1&&m_FocusID!=id){
      txtColor=0x00ffffff;
    }else{
      txtColor=0x00fff3cb;
      setMode(1,true);
    }
   }
////////////////////////////////////////////////////////////////////////////
   public int getCtrlMovePx(){
       // Mode 0x10 pins the control; otherwise only controls with id / 1000 == 32 follow the
       // horizontal offset.
       if( (mode&0x10)!=0){
         return 0;
       }
    int index = id / 1000;
    if (index == 32) {
       return m_MovePx;
    } else {
      return 0;
    }
  }
 /**
   * 通过控件ID获取该控件偏移量
   *
   * @param id_
   * int
   * @return int
   */
  public static int getCtrlMovePy(int id_){
    // id_ / 1000 must be below 150, the size of m_MovePy; only the low four decimal digits of the
    // entry are the offset, e.g. 20045 gives 45.
    int index = (id_ / 1000);
    return m_MovePy[index]%10000;

  }
  public int getCtrlMovePy(){
   if((mode&0x10)!=0){
     return 0;
   }
   return getCtrlMovePy(this.id);
 }

    ////////////////////////////////////////////////////////////////////////////

    public static boolean isOutScreen(int yy, int height_){
    // A control is off screen if its top is below the canvas height MyGameCanvas.ch or its bottom
    // is above 0, e.g. yy -30 with height 20 ends at -10.
    if (yy > MyGameCanvas.ch){
      return true;
    }else{
      if ( (yy + height_) < 0){
        return true;
      }else{
        return false;
      }
    }
  }
  public static int getImageFlip(int num){
   // Code 1 mirrors, 2 rotates 180 degrees, and any other value leaves the image untransformed.
   if(num==1){
     return Sprite.TRANS_MIRROR;
   }else if(num==2){
     return Sprite.TRANS_ROT180;
   }else{
     return Sprite.TRANS_NONE;
   }

  }
    public void destroy() {
    }
    /////////////////////
    public void draw(Graphics g) {
    }

    public void update(int dir, int key, int x, int y) {
    }

    public void init() {
    }



    public void notifySwitchFocus(byte msgType, ScreenBase pNewHoverComponent){
    }

    public void notifyEvent_setFocus() {
    }

}
