/*
 * Draws a number or a numeric-looking string as glyphs cut from a horizontal strip image, one slot
 * per glyph, where slots 0 to 9 hold the digits and 10 to 13 hold '+', '-', '/' and '%'. Commas
 * are not in the strip and are drawn as plain text 3 pixels wide. Each setter measures the string
 * with getDigitStrWidth and widens the control to fit. draw then places the run left, right or
 * centred by mode bits and paints each character through drawChar and drawDigit, which clip to one
 * slot per glyph.
 */
package work.ui;

import base.utils.Utils;

import javax.microedition.lcdui.Graphics;

import work.api.AdvancedString;
import work.api.ImagePointer;

public class Digit extends ScreenBase {
    /**
     * Strip images shared by every Digit and loaded on first construction; digitType picks one of
     * the four, so it must be 0 to 3.
     */
    public static ImagePointer digitImages[];

    /**
     * Text that draw paints; srcValue holds its numeric value, or 0 when the text is not a plain
     * integer.
     */
    private String digitVal;

    private int srcValue;
    private int digitWidth;
    private int digitType;
    private int digitHeight;
    /**
     * Width and height of one glyph slot in the chosen strip, cached by setDigitHeight for
     * drawDigit.
     */
    private int digWidthPer, digHeightPer;
    private boolean m_moveTrue;
    private int m_moveTime;
    private static final byte commaInterval=3;
    /**
     * initDigitImgs must run before setDigitVal, because measuring the string reads
     * digitImages[digitType].
     */
    public Digit(int w, int h, int digit, int mod,int power) {
        super(w, h, mod, power);
       digitType = digit;
       initDigitImgs();
       setDigitVal(0);
       setDigitHeight();
    }
    public Digit(int w, int h, int digit, int mod,String s) {
        super(w, h, mod, 0);
       digitType = digit;
       initDigitImgs();
       setDigitVal(s);
       setDigitHeight();
    }
    public void setMode(int mode_, boolean value_) {
        super.setMode(mode_, value_);
    }

    private static void initDigitImgs() {
        if (digitImages == null) {
           digitImages = new ImagePointer[4];
           digitImages[0] = new ImagePointer(4601824);
           digitImages[1] = new ImagePointer(4630708);
           digitImages[2] = new ImagePointer(4620507);
           digitImages[3] = new ImagePointer(6091116);
        }
     }

    private void setDigitHeight() {
       digitHeight = digitImages[digitType].getImageHeight();
       digWidthPer = getWidthPerDighit((byte) digitType);
       digHeightPer = getHeightPerDighit((byte) digitType);
    }

    public void setDigitVal(int val) {
        // The val == 0 case is needed because srcValue starts at 0, so without it the
        // constructor's setDigitVal(0) would leave digitVal null and nothing would draw; width
        // only ever grows, never shrinks back.
        if (val != srcValue || val == 0) {
            srcValue = val;
            this.digitVal = Integer.toString(srcValue);
            this.digitWidth = getDigitStrWidth(digitVal);
            if (width < digitWidth) {
                width = digitWidth;
            }
        }
    }
    public void setDigitVal(String s) {
        if (s == null) {
           return;
        }
       // Text that is not a plain integer, such as "1,200" or "+5", still displays as given but
       // reports 0 from getDigitVal.
       if(AdvancedString.unmeralStringInt(s)){
           srcValue = Integer.parseInt(s);
       }else{
           srcValue = 0;
       }
       digitVal =s;
       this.digitWidth = getDigitStrWidth(digitVal);
       if (width < digitWidth) {
            width = digitWidth;
        }
    }
    private int getDigitStrWidth(String s) {
        int strLen = s.length();
        int sumwidth = 0;
        // Commas count 3 pixels and every other character one slot, e.g. "1,234" with 8-pixel
        // slots gives 4*8+3 = 35.
        for (int i = 0; i < strLen; i++) {
           if(s.charAt(i)==',' ){
              sumwidth+=commaInterval;
           }else
              sumwidth += getWidthPerDigit();
        }
        return sumwidth;
    }

    public int getDigitVal() {
        return srcValue;
    }

    private int getWidthPerDigit() {
        return getWidthPerDighit((byte) digitType);
    }

    private static int getWidthPerDighit(byte type) {
        return digitImages[type].getImageSeparatedWidth();
    }

    private static int getHeightPerDighit(byte type) {
        return digitImages[type].getImageHeight();
    }

    public void draw(Graphics g) {
        super.draw(g);
        // Subtracting the group's scroll offset keeps the control in step with its scrolling
        // group, and off-screen controls return before any clip is changed.
        int py_ = py - getCtrlMovePy();
        if (isOutScreen(py_, height)) {
            return;
        }
        int dx_ = px;
        // Centres the glyph row vertically inside the control's height.
        int dy_ = py_ + ((height - digitHeight) >> 1);
        // 8: 右对齐 4: 居中
        if ((mode & 8) != 0) {
            dx_ = px + width - digitWidth;
        } else if ((mode & 4) != 0) {
            dx_ = px + ((width - digitWidth) >> 1);
        }
        if (digitVal != null) {
            int strLen = digitVal.length();
            for (int i = 0; i < strLen; i++) {
              dx_ = drawChar(g, digitVal.charAt(i), dx_, dy_);

            }
        }
        // Puts back the clip that drawDigit narrowed to a single glyph slot.
        Utils.resumeClips(g);
    }

    private int drawChar(Graphics g, char ch, int dx_, int dy_) {
       if (ch =='+') {
           dx_ = drawDigit(g, dx_, dy_, 10);
        } else if (ch =='-') {
           dx_ = drawDigit(g, dx_, dy_, 11);
        } else if (ch =='/') {
           dx_ = drawDigit(g, dx_, dy_, 12);
        } else if (ch =='%') {
            dx_ = drawDigit(g, dx_, dy_, 13);
         }else if (ch ==',') {
             // The clip still covers only the previous glyph slot, so it is reset before the comma
             // text is drawn.
             Utils.resumeClips(g);
             g.setColor(txtColor);
             g.drawString(",", dx_, dy_-3, 0);
             dx_ += commaInterval;
         }else if (ch >='0'&& ch <='9') {
           // Subtracting 0x30 maps '0' to '9' onto slots 0 to 9; any other character is skipped
           // without moving dx_.
           dx_ = drawDigit(g, dx_, dy_, ch - 0x30);
        }
        return dx_;
     }

    private int drawDigit(Graphics g, int dx_, int dy_, int val_) {
        // Grows the control so that a full glyph fits inside the clip below.
        if(this.height<digHeightPer){
           this.height=digHeightPer;
        }
       g.setClip(dx_, dy_,digWidthPer, height);
        // The clip shows one slot while the strip is shifted left by val_ slots, e.g. '7' with
        // 10-pixel slots draws the strip at dx_-70 so only pixels 70 to 79 appear.
        digitImages[digitType].draw(g, dx_ - digWidthPer * val_, dy_, 0);
        dx_ += digWidthPer;
        return dx_;
     }
    public String getString() {
        return digitVal;
    }
}
