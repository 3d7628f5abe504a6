package work.ui;
import base.utils.MyDataType;
import base.utils.MyLong;
import base.utils.Utils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import work.api.ApiEventListener;
import work.api.Const;
import work.api.ImagePointer;
import work.gameobj.Entity;
import work.gameobj.EntityManager;
import work.gameobj.MapEx;
import work.gameobj.MapTile;
import work.mainjt.Business;
import work.mainjt.BusinessTwo;
import work.mainjt.Engine;
import work.mainjt.MyGameCanvas;

public class CustomScreen extends ScreenBase implements ApiEventListener{
	public MyDataType[] m_PageArray;
	public String m_ScreenStr = "";
	public short scrollpy;//wnd滚动条
	public int wnd_height;//wndBox滚动条;

	private Business m_Business = Business.getBusiness();
	private BusinessTwo m_BusinessTwo = BusinessTwo.getBusiness();
	
	private void drawsynWarWndLine(Graphics g){
		//grid objects the connecting lines start from
		int[] objIndex = new int[]{43, 45, 0, 52, 15, 12, 64, 23};
		// The clip keeps the connectors inside the window.
		g.setClip(px, px, width, height);
		Grid grid = (Grid)getCtrl(32001);
		int lineWidth = grid.getGridArryWidth(1);
		for(int i = 0;i < objIndex.length;i++){
			Button gridObjA = (Button)grid.getGridObj(objIndex[i]);
			if(gridObjA==null){
				continue;
			}
			int s_px = gridObjA.px+gridObjA.width-getCtrlMovePx();
			int s_py = gridObjA.py+gridObjA.height/2;
			int e_py = 0;
			// The first two lines are straight, entries 4 and 7 span four button heights, and the
			// rest span two.
			if(i<2){
				e_py = 0;
			}else{
				if(i==4||i==7){
					e_py = gridObjA.height*4;
				}else{
					e_py = gridObjA.height*2;
				}
			}
			// From entry 5 onward, connectors run leftwards, so the start moves to the button's
			// left edge minus one line width.
			if(i>4){
				s_px = (s_px-gridObjA.width-lineWidth);
			}
			oneLine(g,s_px,s_py,lineWidth,e_py,i>4);
		}
	}
	/**
	 * With height 0 this draws one straight line across width. Otherwise it draws a fork whose top
	 * and bottom branches meet at the midpoint and leave at half height. isTwo mirrors it
	 * horizontally.
	 */
	private void oneLine(Graphics g,int px,int py,int width,int height,boolean isTwo){
		g.drawLine(px+(isTwo?width:0), py, px+width/2, py);
		g.drawLine(px+width/2, py+(height/2), px+width-(isTwo?width:0), py+(height/2));
		if(height>0){
			g.drawLine(px+(!isTwo?0:width), py+(height), px+(width/2), py+(height));
			g.drawLine(px+width/2, py, px+(width/2), py+(height));
		}
	}
	private void drawWnd(Graphics g){
		int wndBoxWidth = MyGameCanvas.cw;
		int wndBoxHeight = MyGameCanvas.ch;
		int x = 0;
		int y = 0;
		// Mode bit 0x1000 makes the window use its own bounds instead of the whole canvas.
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
		Utils.drawScroll(g, scrollpy, wndBoxHeight-50, wnd_height);
		Utils.drawRectBox(g, x, y, wndBoxWidth, wndBoxHeight);
		m_BusinessTwo.wndTipDraw(g, this);
		drawFlushPage(g);
	}
	private void drawFlushPage(Graphics g){
		// A value of 3 in slot 2 means no page sign is drawn. The array needs at least three
		// entries.
		if(m_PageArray!=null&&m_PageArray[2].getData()!=3){
			Utils.drawWndPageSign(g, (MyGameCanvas.cw>>1),MyGameCanvas.ch-40);
			int gridCureLine = m_PageArray[2].getData();
			if(gridCureLine!=2){
				// The stored page index is 0-based, so index 0 of 5 pages shows "1/5".
				StringBuffer sb =Utils.AppendStr(null, m_PageArray[m_PageArray.length-2].getData()+1);
				Utils.AppendStr(sb,"/");
				Utils.AppendStr(sb,m_PageArray[1].getData());
				g.setColor(0xFCFFB4);
				g.drawString(sb.toString(), (MyGameCanvas.cw>>1)-(g.getFont().stringWidth(sb.toString())>>1), MyGameCanvas.ch-35, 0);
			}else{
				Grid grid = (Grid)getCtrl(m_PageArray[0].getData());
				if(grid!=null){
					int totalLine = grid.m_saveData[2]-1;
					int showline = grid.m_saveData[1];
					int totalPage = grid.m_saveData[2];
					int up = 0;
					// The scroll mark sits at 20 on the last line, at 10 once scrolled, and at 0
					// at the top.
					if(grid.m_saveData[0]+grid.getGridCurLine() == totalLine){
						//最后一页且不需要滚到底部即为下滚
						up = 20;
					}else if(grid.m_saveData[0]>0||grid.getGridCurLine()>0){
						//除最后一页下页都需要滚动条
						up = 10;
					}
					int initpy = MyGameCanvas.ch-50;
					// The bar is longer than its track only when there are more lines than are
					// shown.
					int scrollheight = totalPage>showline?initpy+20:initpy;
					Utils.drawScroll(g, up, initpy, scrollheight);
				}
			}
		}
	}
	public void draw(Graphics g){
		// The screen kind is the thousands part of id, so id 32001 selects case 32.
		switch(id/1000){
			case 1:{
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
				if(Engine.m_openLog){
					g.setColor(0x000000);
					g.fillRect(0, 0, MyGameCanvas.cw,MyGameCanvas.ch);
					// While the logo animation runs, it is the only thing drawn each frame. On the
					// frame it finishes, the time is stamped into slot 2.
					if(EntityManager.LogoSprite.isActionCoutune()){
						EntityManager.LogoSprite.paint(MyGameCanvas.cw>>1,MyGameCanvas.ch>>1, g);
						EntityManager.LogoSprite.nextActionFrame(-1);
						if(!EntityManager.LogoSprite.isActionCoutune()){
							setVarAt(2, new MyLong(System.currentTimeMillis()));
						}
						break;
					}
					// After the logo animation ends, slot 2 holds its end time, and the image in
					// slot 1 is shown for 3000 ms from then.
					if(_getVarAt(1)!=null&&(System.currentTimeMillis()-((MyLong)getVarAt(2)).lData)<3000){
						Image tileTex = (Image)_getVarAt(1);
						int w = tileTex.getWidth();
						int h = tileTex.getHeight();
						// Shift binds looser than minus, so this is (cw-w)>>1, which centres the
						// image; cw 240 and w 100 give x 70.
						g.drawImage(tileTex, MyGameCanvas.cw-w>>1, MyGameCanvas.ch-h>>1, 0);//Graphics.TOP|Graphics.LEFT
						break;
					}
					// Slot 2 is reset to 0 rather than -1, so the title screen below shows the
					// blinking prompt instead of its controls.
					setVarAt(2, new MyLong(0L));
					Engine.m_openLog = false;
				}
				g.setColor(Const.COLOR_WNDBK);
				g.fillRect(0, 0, MyGameCanvas.cw,MyGameCanvas.ch);
				ImagePointer bimg = (ImagePointer)_getVarAt(5);
				bimg.draw(g, 0, 0, 0);
				if(((MyLong)getVarAt(2)).lData==-1){
					drawCtrls(g);
				}else{
					// Integer division by 300 makes the parity flip every 300 ms, so the text
					// blinks.
					if((System.currentTimeMillis()/100/3)%2!=0){
						Utils.drawStringWithBorder(g, "内测:"+Const.ClientVec, 5, 1, 0xFFFFFF, 0);
						Utils.drawStringWithBorder(g, "按任意键进入", (MyGameCanvas.cw-Const.fontSmall.stringWidth("按任意键进入"))>>1, MyGameCanvas.ch-40, 0xff0000, 0);
					}
				}
				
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
			// Case 11 falls through to here, so the battle log screen draws its controls after its
			// background and soft-key bar.
			case 28:
			case 29:
			case 30:
				drawCtrls(g);
				break;
			case 21:
			case 22:{
				drawWnd(g);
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
					int cellX = hero.m_ucmapX*MapEx.cellWidth;
					int cellY = hero.m_ucmapY*MapEx.cellHeight;
					// Map cells are turned into screen coordinates by subtracting the map's scroll
					// origin.
					g.drawRect(cellX-map.m_Left, cellY-map.m_Top, 16, 16);
				}
				Utils.draw_Left_Right_Soft(g, 0, 0, MyGameCanvas.cw, MapEx.height);
				drawCtrls(g);
			}break;
			case 50:{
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
}
