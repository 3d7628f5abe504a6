/*
 * A screen control that draws a caption, which is either plain text or an AdvancedString, along
 * with an optional image, an animated sprite, a progress bar and an amount number, each placed
 * according to bits in mode. update turns a pointer touch, or one of two key codes, into an event
 * for the listener. newCtrl builds a button from a DataInputStream and reads its fields in a fixed
 * order. Several setters replace the shared sprite pBody; draw paints and advances it on every
 * frame, and drawShortCut_coldDown_CD drops it once its action stops continuing.
 */
package work.ui;

import base.draw.ISpriteEx;
import base.utils.Utils;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import work.api.AdvancedString;
import work.api.Const;
import work.api.ImagePointer;
import work.gameobj.EntityManager;
import work.gameobj.ItemEx;
import work.gameobj.MapObject;
import work.mainjt.Engine;
import work.mainjt.MyGameCanvas;

public class Button extends ScreenBase {

    public String m_SaveStr = "";
    /**
     * -1 means no progress bar. Otherwise the tens hold a percentage from 0 to 100 and the units
     * digit indexes Const.colorValArray, so 505 means 50 percent with colour index 5.
     */
    public int m_SaveVal = -1;
    /**
     * The number is drawn under the button only when it is positive.
     */
    public int m_amount = 0;
    private String btnText;
    private ImagePointer pImg;
    private short imgOffY = 0;
    private byte bkImgFlip = 0;
    private AdvancedString m_bnText;
    // true when pBody is an item quality frame
    private boolean itemOrBody;
    private ISpriteEx pBody;

    /**
     * mode always gains bit 4, which centres the text in draw; width falls back to the text width
     * only when the base left it at 0.
     */
    public Button(String text, int txtColor, int mode_btn) {
        super(0, 0, 4 | mode_btn, -1);
        init();

        btnText = text;
        this.txtColor = txtColor;
        if (width == 0) {
            width = txtFont.stringWidth(text);
        }

        ucnameflag = 2;
    }

    public Button(String name, int px, int py, int mode, int size) {
        super(px, py, mode, size);
        init();

        this.mode |= mode | 4;
        btnText = name;
        if (width == 0) {
            width = txtFont.stringWidth(name);
        }

        ucnameflag = 2;
    }

    /**
     * Width only grows, so a shorter caption keeps the earlier width.
     */
    public void setText(String s) {
        btnText = s;
        if (width < txtFont.stringWidth(s)) {
            width = txtFont.stringWidth(s);
        }
    }

    public void setAdvanceString(String s) {
        // Once this is set, draw uses it in place of btnText, measured with Const.fontSmall.
        m_bnText = AdvancedString.create(s, Const.fontSmall.stringWidth(s), false, false);
        if (width < m_bnText.getWidth()) {
            width = m_bnText.getWidth();
        }
    }

    @Override
    public String getString() {
        return btnText;
    }

    public void setImageIndex(ImagePointer pi, int index) {
        pi.setIndex(index);
        setImage(pi);
    }

    public void setImage(ImagePointer pi, int y) {
        imgOffY = (short) y;
        setImage(pi);
    }

    /**
     * The button is resized to the image's separated width and full height, and a null image or
     * the image with ID 5610000 also clears the sprite.
     */
    public void setImage(ImagePointer pi) {
        pImg = pi;
        if (pi != null) {
            width = pi.getImageSeparatedWidth();
            height = pImg.getImageHeight();
        }

        if (pi == null || pi.getID() == 5610000) {
            pBody = null;
        }
    }

    public ImagePointer getButtonImg() {
        return pImg;
    }

    @Override
    public void update(final int dir, final int key, final int x, final int y) {

        // A touch is checked first and sends event 0; the two key codes send event 4 only when the
        // pointer test fails.
        if (isTouchButton(x, y)) {
            if (listener != null) {
                listener.notifyEvent(0, Button.this);
            }
        } else if (key == Const.KEY_VALUE[6] || key == Const.KEY_VALUE[1]) {

            if (listener != null) {
                listener.notifyEvent(4, this);
            }
        }
    }

    public boolean isTouchButton(final int x, final int y) {

        // A touch counts only while mode bit 1 is set.
        return MyGameCanvas.isPointerInWnd(x, y) && (mode & 1) != 0;
    }

    public void setBKImageFlip(int f) {
        bkImgFlip = (byte) f;
    }

    public byte getBkImageFlip() {
        return bkImgFlip;
    }

    /**
     * Adds deltaVal tens to the progress value, keeping its units digit.
     *
     * @return true when the value was clamped at either end
     */
    public boolean Add_SaveVal(final int deltaVal, final boolean bAdd) {
        // Example: 505 plus deltaVal 6 gives 565, which is 56 percent and returns false. Plus 60
        // gives 1105, so the tens reach 110 and the value is clamped to 1005. Minus 50 gives 5,
        // below 10, so the value becomes 5 (0 percent). The units digit survives both clamps.
        int unitsDigit = m_SaveVal % 10;
        m_SaveVal += deltaVal * 10;
        if (m_SaveVal / 10 >= 100) {
            m_SaveVal = 1000 + unitsDigit;

            return true;
        } else if (m_SaveVal < 10) {
            m_SaveVal = unitsDigit;

            return true;
        }

        return false;
    }

    @Override
    public void draw(final Graphics g) {
        final int Area = getCtrlMovePy();
        final int AreaX = getCtrlMovePx();

        // background
        if ((mode & 0x10) != 0) {
            if (pImg == null && pBody == null) {
                Utils.drawRectBox(g, px, py, width, height, Const.COLOR_WNDBK);
            }
        }

        // The control's scroll offsets move it for drawing only; px and py themselves are not
        // changed.
        final int py_ = py - Area;
        final int px_ = px - AreaX;
        // A control of height zero is culled using the font height instead.
        if (isOutScreen(py_, (height == 0) ? Const.m_fontHeight : height)) {
            return;
        }

        // progress bar
        if (m_SaveVal > -1) {
            // Bars taller than 10 draw a fill across width minus 8 pixels, scaled by the
            // percentage. Width 108 and value 505 give a fill 50 pixels wide. Bars 10 or shorter
            // use the units digit as the bar colour.
            if (height > 10) {
                final int realY = py_ + ((height - 10) / 2);

                // An unset upID defaults to 13 and keeps that value afterwards.
                if (upID == -1) {
                    upID = 13;
                }

                Utils.drawButtonImg(g, px_ + 4, realY, (m_SaveVal / 10 * (width - 8)) / 100, upID, isFocused());
                Utils.drawButtonImg(g, px_, realY - 3, width, 12, isFocused());
            } else {
                MyGameCanvas.drawLoadMap(g, px_, py_, width, height, (m_SaveVal / 10), 100, Const.colorValArray[m_SaveVal % 10], Const.colorValArray[1]);
            }
        } else {
            if ((mode & 0x200) != 0) {
                Utils.drawRectBox(g, px_, py_, width, height, txtColor);
            }
        }
        // selection background
        if ((mode & 0x40) != 0) {
            Utils.drawTip(g, px_, py_, width, height, true);
        } else if ((mode & 0x20) != 0) {
            g.setColor(0x00091127);
            g.fillRect(px_, py_, width, height);
        } else if ((mode & 0x400) != 0) {
            // no selection background
        } else if ((mode & 0x800) != 0) {
            if (isFocused()) {
                Utils.drawRectTwoLine(g, px_, py_, width, height, 0x00FF0000);
            }
        } else if ((mode & 1) != 0) {
            if (pImg == null && pBody == null) {
                Utils.drawMenu(g, px_, py_, width, height, isFocused());
            }
        }
        int img_w = (pImg != null) ? pImg.getImageWidth() : 0;

        int x_button = px_;
        if ((btnText != null && !btnText.equals("")) || (m_bnText != null)) {
            int tempOffsetX = 0;
            int font_w = m_bnText != null ? m_bnText.getWidth() : txtFont.stringWidth(btnText);

            // Bit 8 right-aligns the text, otherwise bit 4 centres it; width 100 with text 40 wide
            // gives an offset of 30, and the image width is added after that.
            if ((mode & 8) != 0) {
                tempOffsetX = width - font_w;
            } else if ((mode & 4) != 0) {
                tempOffsetX = (width - font_w) >> 1;
            }
            int x_text = px_ + tempOffsetX + img_w;
            // Bit 0x100 pulls the text left by one and a half image widths, never past the left
            // edge, and puts the image 2 pixels after the text.
            if ((mode & 0x100) != 0) {
                x_text -= img_w * 3 / 2;
                if (x_text < px_) {
                    x_text = px_;
                }
                // image follows the text
                x_button = x_text + font_w + 2;
            }
            if (m_bnText != null) {
                int temp_y = py_ + ((height - Const.m_fontHeight + Utils.Font_Y_off) >> 1);
                m_bnText.draw(g, x_text, temp_y, width, 0, false, 2, temp_y);
            } else {
                Utils.drawStringWithBorder(g, btnText, x_text, py_ + ((height - Const.m_fontHeight + Utils.Font_Y_off) >> 1), txtColor, 0);
            }
        }

        if (pImg != null) {
            pImg.draw(g, x_button, py_ + imgOffY, bkImgFlip);
        }
        // The sprite is painted after the image, so it appears on top.
        updateSpriteImagePosition(g, Area);
        if (m_amount > 0) {
            Utils.drawNumber(g, px_, py_ + height, width, m_amount);
        }
    }

    public static ScreenBase newCtrl(int id, byte et, DataInputStream dis) throws IOException {
        // The stream must hold, in this order, the base control data, the UTF caption, an int
        // resource ID, a byte index, one skipped byte and a flip byte.
        Button button = new Button("", 0, 0, 0, -1);
        ScreenBase.newCtrl(button, id, et, dis);

        button.setText(dis.readUTF());
        int res_id = dis.readInt();
        byte index = dis.readByte();
        dis.readByte();
        // An image is created only for a positive resource ID.
        if (res_id > 0) {
            button.setImage(new ImagePointer(res_id, index));
        }

        int imageFlipMode = 0;
        byte imageFlip = dis.readByte();
        // When both flip bits are set, bit 0x01 wins.
        if ((imageFlip & 0x01) != 0) {
            imageFlipMode = 1;
        } else if ((imageFlip & 0x02) != 0) {
            imageFlipMode = 2;
        }

        button.setBKImageFlip(getImageFlip(imageFlipMode));

        // initialise after all data has been read
        button.init();


        return button;
    }

    public void setItemQualityByTypeID(int type) {
        // The digit in the ten-thousands place of the converted type picks the frame action, with
        // values under 5 raised to 5, so digit 7 selects action 2.
        int _type = ItemEx.convertInt(type) % 100000 / 10000;

        pBody = ISpriteEx.readSpriteEx(2030000, 0);
        _type = _type < 5 ? 5 : _type;
        pBody.setAction((_type) - 5, 0);
        pBody.setActionCoutiune(1, true);
        // This flag makes the frame sit on the bottom edge and delays its animation in
        // updateSpriteImagePosition.
        itemOrBody = true;
    }

    /**
     * Attaches the skill frame effect sprite.
     */
    public void setSkillQuality() {
        pBody = ISpriteEx.readSpriteEx(2050000, 0);
        pBody.setAction((0), 0);
        pBody.setActionCoutiune(1, true);
        itemOrBody = false;
    }

    public void setItemQuality(ItemEx item) {
        // A null item leaves the button unchanged.
        if (item == null) {
            return;
        }
        setImage(item.getItemImage());
        setItemQualityByTypeID(item.getItemTypeID());
    }

    public void setSprite(ISpriteEx sprite) {
        // A null sprite keeps the current one.
        if (sprite != null) {
            pBody = sprite;
        }
    }

    public ISpriteEx getSprite() {
        return pBody;
    }

    public void setFrame(int frameIdx) {
        if (pBody != null) {
            pBody.setAction(frameIdx, 0);
        }
    }

    /**
     * @param type 1 uses the player's own sprite
     */
    public ISpriteEx createSpriteImage(int iIndex, int m_Action, int type, int iSex) {
        // iIndex / 100000 picks the source: 1 or 2 for a character, 3 or 4 for a sprite file, 8
        // for a mount, and any other value leaves pBody null.
        int nType = iIndex / 100000;

        pBody = null;
        if (nType != 1 && nType != 2) {
            if (nType == 4 || nType == 3) {
                // sprite file index
                int iType = (iIndex % 100000) / 100;
                iType *= 10000;

                if (nType == 3) {
                    pBody = ISpriteEx.readSpriteEx(iType, 1);
                } else {
                    pBody = ISpriteEx.readSpriteEx(iType, 0);
                }

                if (pBody != null) {
                    if (nType == 3) {
                        pBody.setAction(Engine.getIspActionIndex(1, 0, pBody), 0);
                    } else {
                        // Type 4 looks up its action under iIndex * 1000 + 11 and keeps the
                        // current action when there is no entry.
                        int iAction = iIndex * 1000 + 11;
                        String info = pBody.getActionIndex(iAction);

                        if (info != null) {
                            pBody.setAction(Integer.parseInt(info), 0);
                        }
                    }
                }
                // Types 3 and 4 return here, skipping the default action below.
                return pBody;
            } else if (nType == 8) {
                pBody = Engine.createMounts(iIndex, true, null);
            }
        } else {
            // For 123456, m_n is 12 and the profession is 2.
            int m_n = iIndex / 10000;
            int m_Profession = m_n % 10;

            if (type == 1) {
                if (EntityManager.s_pUser != null) {
                    // The player's own sprite object is returned, or null when there is no player.
                    pBody = EntityManager.s_pUser.pBody;
                }
                return pBody;
            } else {
                int rType = MapObject.changeProfessionToDatID(m_n);

                pBody = ISpriteEx.readSpriteEx(rType, 1);
                ISpriteEx.ISpriteImageInit(pBody, nType, m_Profession);
            }
        }


        // Character and mount sprites start on the action from getIspActionIndex(0, 0, ...).
        if (pBody != null) {
            pBody.setAction(Engine.getIspActionIndex(0, 0, pBody), 0);
        }

        return pBody;
    }

    public void updateSpriteImagePosition(Graphics g, int Area) {
        if (pBody != null) {
            // The sprite is centred horizontally; bodies sit 10 pixels above the bottom, while
            // item frames sit on the bottom edge.
            int x = px + width / 2;
            int y = py + height - 10;

            if(itemOrBody){
                y = py + height;
            }

            pBody.paint(x, y - Area, g);
            // Item frames advance only once m_ActionPos reaches 2; other sprites advance on every
            // draw.
            if ((!itemOrBody)||(itemOrBody&&pBody.m_ActionPos>=2)) {
                pBody.nextActionFrame(100);
            }
        }
    }

    public boolean drawShortCut_coldDown_CD(Graphics g, final int Area) {
        // Applies only when bit 0x80 is set; leftID is the overlay height measured up from the
        // bottom edge, and -1 hides it.
        if ((mode & 0x80) != 0) {
            // cooldown overlay
            if (leftID != -1) {
                Utils.drawSEMITransBK(g, px, py - Area + height - leftID, width, leftID, width, 0);
            }

            // Returns true only on the call that drops a sprite whose action no longer continues.
            if (pBody != null && !pBody.isActionCoutune()) {
                pBody = null;
                return true;
            }
        }

        return false;
    }
}
