/*
 * Plays one-shot effect sprites attached to an object: addEffect loads and starts a sprite and
 * stamps its start time, and each draw paints, advances and prunes the sprites.
 */
package work.gameobj;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import base.draw.ISpriteEx;

/**
 * 对象身上的附加特效 (MapObject.effectMgr): 每个特效是一个播放一次的精灵.
 */
public class EffectManager {
	/** 当前特效: Object[]{ISpriteEx, Long 开始时间, Integer 显示标志} */
	public Vector m_vecEffect = new Vector();
	private static final long MAX_TIME = 3000;   // 精灵缺失或不结束时的最长显示时间

	public void addEffect(int effectID, int showSign) {
		// Ids under 10000 are scaled by 10000, e.g. 12 becomes 120000; a null sprite is still
		// queued and then dropped on the next draw.
		ISpriteEx sp = ISpriteEx.read_ISpriteEx(effectID < 10000 ? effectID * 10000 : effectID, 0);
		if (sp != null) {
			sp.setAction(0, 0);
		}
		m_vecEffect.addElement(new Object[] { sp, Long.valueOf(System.currentTimeMillis()), Integer.valueOf(showSign) });
	}

	/** 在对象脚下(x,y)绘制并推进所有特效, 播放完的移除 */
	public void draw(Graphics g, int x, int y) {
		long now = System.currentTimeMillis();
		// Iterates backwards so removals do not skip entries; an entry is removed when its sprite
		// is null, isActionCoutune returns false, or 3000 ms have passed.
		for (int i = m_vecEffect.size() - 1; i >= 0; i--) {
			Object[] e = (Object[]) m_vecEffect.elementAt(i);
			ISpriteEx sp = (ISpriteEx) e[0];
			if (sp != null) {
				sp.paint(x, y, g);
				sp.nextActionFrame(-1);
			}
			if (sp == null || !sp.isActionCoutune() || now - ((Long) e[1]).longValue() > MAX_TIME) {
				m_vecEffect.removeElementAt(i);
			}
		}
	}
}
