/*
 * A cursor preview for placing a map tile. updateAttr stores the tile type and how many cells wide
 * and high the tile is. Show draws the tile at the object's map cell, shifted by the map's scroll
 * offset, then outlines the whole footprint in a colour chosen by state.
 */
package work.gameobj;

import javax.microedition.lcdui.Graphics;

import work.api.ImagePointer;

/**
 * 地图块预览 (地图窗口48中放置地块时跟随光标)
 */
public class MapTile extends Entity {
	public int m_attr;      // 地块类型 (ImagePointer.drawMapTile 的 tile)
	public byte m_w = 1;    // 占用格子数
	public byte m_h = 1;

	public MapTile() {
		m_ObjType = 32;
	}

	public void updateAttr(int attr, byte w, byte h) {
		m_attr = attr;
		m_w = w;
		m_h = h;
	}

	/** 绘制地块预览, state 1 时画出红框(拆除/确认状态), 否则绿框 */
	public void Show(Graphics g, int state) {
		MapEx map = MapEx.getInstance();
		int x = m_ucmapX * MapEx.cellWidth - map.m_Left;
		int y = m_ucmapY * MapEx.cellHeight - map.m_Top;
		ImagePointer.drawMapTile(g, m_attr, x, y, 0);
		g.setColor(state == 1 ? 0xff0000 : 0x00ff00);
		// The outline spans m_w by m_h cells, minus one pixel so the edges stay inside the
		// footprint; e.g. a 2x1 tile with 16-pixel cells gets a 31x15 rectangle.
		g.drawRect(x, y, m_w * MapEx.cellWidth - 1, m_h * MapEx.cellHeight - 1);
	}
}
