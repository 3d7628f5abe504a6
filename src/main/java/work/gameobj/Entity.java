package work.gameobj;

import javax.microedition.lcdui.Graphics;

/**
 * 地图上的实体 (对象类型与所在格子)
 */
public abstract class Entity {
	/** 对象类型: 1用户 2宠物 8NPC 16陷阱/采集 32地图块 64其他玩家 */
	public int m_ObjType;
	/** 所在格子 */
	public int m_ucmapX;
	public int m_ucmapY;

	public void draw(Graphics g) {
	}

	/** 推进动画帧 */
	public void updateFrame(int time) {
	}
}
