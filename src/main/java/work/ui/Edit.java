/*
 * Single-line text field for a keypad, with multi-tap letter entry. update first calls getKeyNum,
 * which turns a pressed number key into either a digit inserted at once or a pending letter in
 * m_stemporary that further taps of the same key cycle through. keyStr commits that pending letter
 * at the caret m_edit_px once more than 1000 ms have passed since the last tap, and caret moves,
 * focus changes and key switches force it to commit early by zeroing m_lkeyTiem. draw splices the
 * pending letter into the shown text, masks password fields and blinks the caret. newCtrl builds a
 * field from a stream record after the common header that ScreenBase.newCtrl reads.
 */
package work.ui;

import base.utils.Utils;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import work.api.Const;
import work.mainjt.MyGameCanvas;

public class Edit
  extends ScreenBase
{
  /**
   * Committed text; letters still cycling under multi-tap live in m_stemporary until keyStr
   * inserts them.
   */
  private StringBuffer editString = new StringBuffer("");
  /**
   * Cached run of '*' reused by passWord and resized to each password's length.
   */
  private String m_passWord_Star = null;
  /**
   * Time of the last multi-tap press; keyStr commits only when more than 1000 ms have passed since
   * it, and setting it to 0 forces the commit.
   */
  private long m_lkeyTiem;
  /**
   * Two caret frames, chosen by m_caretIndex, so toggling the index makes the caret blink.
   */
  private String[] m_editStr = new String[] { "|", "" };
  // 0:字符串长度限制 1:输入类型 2:上次按下的数字键
  private int m_neditattr[] = new int[3];

  /**
   * Caret index into editString, from 0 to its length; right-arrow can push it past the end until
   * draw or the next key clamps it.
   */
  private int m_edit_px;
  /**
   * Pending multi-tap letter, or "" when none, shown at the caret but not yet part of editString.
   */
  private String m_stemporary = "";

  /**
   * Last letter offered by multi-tap, used to see whether the next tap of the same key would offer
   * the same letter again.
   */
  private String unstr = "";

  /**
   * Position within the current key's letter string that the next tap will offer.
   */
  private byte m_bstrindex;
  private byte m_caretIndex;
  private long m_caretTime;
  /**
   * Time of the last edit; after 1000 ms without one, update restarts the letter cycle.
   */
  private long m_edit_time;

  public Edit(String s, int charLimt_, int type_, int x, int y,int mode)
  {
    super(x, y,mode, -1);
    editString.append(s);
    m_neditattr[0] = charLimt_;
    setInputType(type_);
  }

  public void setInputType(int type_)
  {
    m_neditattr[1] = type_;
  }

  public int getswitchFocusId(int keyValue)
  {
    int res = -1;
    // Left and right leave the field only when the caret is at the matching end, so inside the
    // text they move the caret instead; up and down always leave.
    if ( (keyValue == Const.KEY_VALUE[2]) && (this.leftID != -1) && (this.m_edit_px <= 0))
    {
      res = this.leftID;
    }
    else if ( (keyValue == Const.KEY_VALUE[3]) && (rightID != -1) &&
             (this.m_edit_px >= this.editString.length()))
    {
      res = this.rightID;
    }
    else if ( (keyValue == Const.KEY_VALUE[4]) && (upID != -1))
    {
      res = this.upID;
    }
    else if ( (keyValue == Const.KEY_VALUE[5]) && (downID != -1))
    {
      res = this.downID;
    }
    if (res != -1)
    {
      if (!m_stemporary.equals(""))
      {
        // Zeroing the tap time makes keyStr's 1000 ms test pass, so a pending letter is committed
        // before focus moves away.
        m_lkeyTiem = 0;
        this.keyStr();
      }
    }
    return res;
  }

  public void update(int dir,int key,int x,int y)
  {
    getKeyNum();
    // After a second of inactivity the letter cycle restarts, so the next tap of a key offers its
    // first letter.
    if ( (System.currentTimeMillis() - m_edit_time) > 1000)
    {
      m_edit_time = System.currentTimeMillis();
      m_bstrindex = 0;
      unstr = "";
    }
    if (!unstr.equals(""))
    {
      // Keeps the visible caret frame while a letter is pending.
      m_caretIndex = 0;
    }
    String sTmepString = editString.toString();
    // 删除键
    if ( (key == Const.KEY_VALUE[7])
        ||key==Const.KEY_VALUE[45])
    {
      m_bstrindex = 0;
      unstr = "";
      // With a letter pending, delete discards only that letter; otherwise it removes the
      // character before the caret, e.g. "abc" with caret 2 becomes "ac" with caret 1.
      if (!m_stemporary.equals(""))
      {
        m_stemporary = "";
      }
      else
      {
        int strLength = editString.length();
        if (strLength <= 0)
        {
          ;
        }
        else if (m_edit_px < 1)
        {
          // Caret at the start has nothing before it to delete.
          return;
        }
        else
        {
          if (m_edit_px > sTmepString.length())
          {
            m_edit_px = sTmepString.length();
          }
          StringBuffer buff = base.utils.Utils.AppendStr(null,
              sTmepString.substring(0, m_edit_px - 1));
          if (m_edit_px != strLength)
          {
            String strAtt = sTmepString.substring(m_edit_px, strLength);
            buff = base.utils.Utils.AppendStr(buff, strAtt);
          }
          editString = new StringBuffer("");
          editString.append(buff.toString());

          m_edit_px--;
          // 标记光标移动
        }
      }
      if (m_edit_px < 0)
      {
        m_edit_px = 0;
      }

    }
    else if ( (key == Const.KEY_VALUE[6]) &&
             (MyGameCanvas.numberKeyCode != Const.KEY_VALUE[14]))
    {
      //发送消息
      if(listener!=null){
        listener.notifyEvent(4, this);
      }
    }
    else if (key == Const.KEY_VALUE[2])
    {
      m_caretTime = System.currentTimeMillis();
      m_caretIndex = 0;
      m_lkeyTiem = 0;
      if (m_edit_px < 0)
      {
        m_edit_px = 0;
      }
      if (m_edit_px > sTmepString.length())
      {
        m_edit_px = sTmepString.length();
      }
      // Committing first lets keyStr insert at the clamped caret and step it past the new letter
      // before the move left.
      this.keyStr();
      if (m_edit_px > 0)
      {
        m_edit_px--;
      }
    }
    else if (key == Const.KEY_VALUE[3])
    {
      m_caretTime = System.currentTimeMillis();
      m_caretIndex = 0;
      m_lkeyTiem = 0;
      if (m_edit_px < 0)
      {
        m_edit_px = 0;
      }
      if (m_edit_px > sTmepString.length())
      {
        m_edit_px = sTmepString.length();
      }
      // Commits any pending letter, then moves right with no upper clamp; later clamps in update
      // and draw bring the caret back to the text length.
      this.keyStr();
        m_edit_px++;
    }
  }

  private String getStr(String getstr)
  {
    // Wraps the cycle position, e.g. for a key string "abc" position 3 becomes 0 and offers "a"
    // again.
    if (m_bstrindex >= getstr.length())
    {
      m_bstrindex = 0;
    }
    return getstr.substring(m_bstrindex, m_bstrindex + 1);
  }

  private void getKeyNum()
  {

    // At the character limit, pending letters are dropped and number keys are ignored.
    if (m_neditattr[0] <= editString.length())
    {
      m_stemporary = "";
      return;
    }
    //数字键值得处理
    for (byte i = 0; i < 10; i++)
    {
      // Number keys 0 to 9 are matched against Const.KEY_VALUE[9] to [18].
      if (MyGameCanvas.numberKeyCode == Const.KEY_VALUE[i + 9])
      {
        setCurChar(i,true);
      }
    }
    // Commits a pending letter whose 1000 ms window has run out even when no key was pressed.
    this.keyStr();
  }

  /**
   * Numeric fields insert the digit at the caret at once with no multi-tap cycling.
   */
  private void setCurChar(int num,boolean creatKeyPad)
  {
    m_edit_time = System.currentTimeMillis();

    // 输入类型 1:数字 2:字母 4:密码
    switch (m_neditattr[1])
    {
      case 1:
        editString.insert(Math.min(m_edit_px, editString.length()), num);
        m_edit_px++;
        break;
      case 2:
      case 4:
        // If this tap would offer the same letter as last time (for instance a key with a
        // one-letter string, where the position wraps back to 0), that letter is committed at once
        // so each tap adds a new character.
        if (unstr.equals(getStr(Const.KEY_CONENT[num])))
        {
          m_lkeyTiem = 0;
          m_stemporary = getStr(Const.KEY_CONENT[num]);
          this.keyStr();
          return;
        }
        // Pressing a different key commits the previous key's pending letter right away and
        // restarts the cycle at the first letter.
        if (m_neditattr[2] != num)
        {
          m_neditattr[2] = num;
          m_lkeyTiem = 0;
          keyStr();
          m_bstrindex = 0;
        }
        // Offers the letter at the cycle position, e.g. for "abc" the first tap offers "a" and a
        // second tap within the window offers "b".
        m_stemporary = getStr(Const.KEY_CONENT[num]);
        unstr = m_stemporary;
        m_bstrindex++;
        m_lkeyTiem = System.currentTimeMillis();
        break;
    }
  }

  private boolean keyStr()
  {
    if ( (System.currentTimeMillis() - m_lkeyTiem) > 1000)
    {
      if (m_stemporary.equals(""))
      {
        return false;
      }
      String sTmepString = editString.toString();
      // Caret 0 prepends, a caret inside the text splices, and a caret at or past the end appends.
      if (m_edit_px == 0)
      {
        sTmepString = m_stemporary + sTmepString;
      }
      else if ( (m_edit_px >= 1) && (m_edit_px < editString.length()))
      {
        sTmepString = sTmepString.substring(0, m_edit_px) + m_stemporary +
            sTmepString.substring(m_edit_px, sTmepString.length());
      }
      else
      {
        sTmepString = sTmepString + m_stemporary;
      }
      // The caret ends up just after the inserted letter and the cycle state is cleared for the
      // next key.
      m_edit_px++;
      editString = new StringBuffer(sTmepString);
      m_stemporary = "";
      m_bstrindex = 0;
      unstr = "";
      m_edit_time = System.currentTimeMillis();
      return true;
    }
    else
    {
      return false;
    }
  }

  public int getTxtInput()
  {
    return this.m_neditattr[1];

  }

  public String getString()
  {
    // A pending letter is appended at the end of the text, not at the caret, and then cleared.
    editString.append(m_stemporary);
    m_stemporary = "";
    return editString.toString();
  }

  public int getNumString()
  {
    // Only fields whose input type has bit 1 give a number; empty or non-numeric fields return -1.
    if ( (m_neditattr[1] & 1) != 0)
    {
      String temp = editString.toString();
      if (temp.compareTo("") != 0)
      {
        return Integer.parseInt(temp);
      }
    }
    return -1;
  }

  public void setCharLimit(int limtNum)
  {
    m_neditattr[0] = limtNum;
  }

  public int getChartLimit()
  {
    return m_neditattr[0];
  }

  public void setEditString(String val)
  {
    editString = null;
    // Places the caret after the new text.
    m_edit_px = val.length();
    editString = new StringBuffer("");
    editString.append(val);
  }

  private String passWord(String pass)
  {
    if (m_passWord_Star == null)
    {
        m_passWord_Star = "*";
    }
    int lenStar = m_passWord_Star.length();
    int lenTemp = pass.length();
    // Reuses or resizes the cached star string, e.g. a cache of "***" becomes "*****" for 5
    // characters and gives "**" for 2.
    if (lenStar > lenTemp)
    {
      return m_passWord_Star.substring(0, lenTemp);
    }
    else
    {
      if (lenStar < lenTemp)
      {
        StringBuffer temp = base.utils.Utils.AppendStr(null,m_passWord_Star);
        int count = lenTemp - lenStar;
        for (; count > 0; count--)
        {
          base.utils.Utils.AppendStr(temp,"*");
        }
        m_passWord_Star = temp.toString();
      }
    }
    return m_passWord_Star;
  }

  private void updataEditStr()
  {
    // Toggles the caret frame at most every 100 ms; draw calls this on each frame while the field
    // has focus.
    if ( (System.currentTimeMillis() - m_caretTime) < (100))
    {
      return;
    }
    m_caretTime = System.currentTimeMillis();
    m_caretIndex++;
    if (m_caretIndex > 1)
    {
      m_caretIndex = 0;
    }
  }

  public void draw(Graphics g)
  {
    super.draw(g);
    int py_ = py - getCtrlMovePy();
    int dy_ = py_ + ((height - Const.m_fontHeight) >> 1);
    String editStr_ = editString.toString();

    if (m_neditattr[1] == 4)
    {
      // Masking happens before the pending letter is spliced in, so the pending letter shows
      // unmasked.
      editStr_ = passWord(editStr_);
    }
    if (this.isFocused())
    {
      Utils.drawBox(g, px, py_, width, height,
                    0x00ffffff,
                    0,
                    Const.colorValArray[1]);


     // 计算显示字符串
     int toX = 0;
     // Shows the pending letter where keyStr will insert it, matching keyStr's three caret cases.
     if (m_edit_px == 0)
     {
        editStr_ = m_stemporary + editStr_;
     }
     else if ( (m_edit_px >= 1) && (m_edit_px < editString.length()) &&
             (!m_stemporary.equals("")))
     {
       editStr_ = editStr_.substring(0, m_edit_px) + m_stemporary +
           editStr_.substring(m_edit_px, editStr_.length());
     }
     else if (m_edit_px >= editString.toString().length())
     {
       editStr_ = editStr_ + m_stemporary;
     }
     // 计算光标位置
     for (int i = 0; i < (m_edit_px + m_stemporary.length()); i++)
     {
       if (editStr_.length() > i)
       {
         toX += txtFont.charWidth(editStr_.charAt(i));
       }
       else
       {
          m_edit_px = editStr_.length();
       }
     }
     //绘制光标
     if (toX < width)
     {
       g.drawString(m_editStr[m_caretIndex], px + 1 + toX, dy_, 0);
     }
     updataEditStr();
    }
    else
    {
       Utils.drawBox(g, px, py_, width, height,
                     0x00cecbce,
                     0,
                     Const.colorValArray[1]);
    }

    // The text is clipped to the box plus one pixel.
    g.setClip(px, py_, width + 1, height + 1);
    g.setColor(0);
    g.drawString(editStr_, px+2, dy_,
                 0);

    Utils.resumeClips(g);

  }

  public static ScreenBase newCtrl(int id, byte nameFlag, DataInputStream din) throws
      IOException
  {
    // Placeholder values are replaced by the stream record: ScreenBase.newCtrl reads the common
    // header, then come the character limit byte, a string that is read and discarded, and the
    // type flags.
    Edit myEdit = new Edit("",10,0,0, 0,0);
    newCtrl(myEdit, id, nameFlag, din);
    myEdit.setCharLimit(din.readByte());
    din.readUTF();
    byte editType = din.readByte();
    // 0x08 gives numeric input and, if absent, 0x04 gives letters; 0x02 then overrides with
    // password type and mode 64, and 0x01 adds mode 32.
    if ( (editType & 0x8) != 0)
    {
      myEdit.setInputType(1);
    }
    else if ( (editType & 0x04) != 0)
    {
      myEdit.setInputType(2);
    }
    if ( (editType & 0x02) != 0)
    {
      myEdit.setMode(64,true);
      myEdit.setInputType(4);
    }
    if ( (editType & 0x01) != 0)
    {
      myEdit.setMode(32,true);
    }
    myEdit.init();
    return myEdit;
  }

  public static int getTextFieldType(int txt)
  {
    // Returns the same values newCtrl sets as mode bits, 32 and 64, for types 1 and 4, and 0 for
    // any other type.
    switch (txt)
    {
      case 1:
        return 32;

      case 4:
        return 64;

    }
    return 0;
  }

}
