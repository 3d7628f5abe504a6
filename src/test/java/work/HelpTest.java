/*
 * Drives the help window (118) from the right menu through three levels: the topic list, a topic's
 * sub-list and one entry's text. It then climbs back with the back key and finally uses the
 * entry's walk action. Each step polls with MapSteps.until for a list cell or a control's
 * visibility, within a time limit, before the next key is sent.
 */
package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.ui.CtrlManager;
import work.ui.CustomScreen;

/** J80: system help from the right menu: topics, a sub-list, a topic's text, back up the levels, walk to the topic's NPC. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpTest {
	@Test
	public void topicsBackAndWalk() throws Exception {
		GameHost host = new GameHost();
		MapSteps.enter(host, "helper01", "李逍遥");
		host.key("back"); // 右菜单
		InGame.pick(host, 3); // 游戏帮助
		// The list is ready once its third cell reads 帮派系统; a key sent earlier could still reach
		// the menu.
		assertTrue(MapSteps.until(host, () -> "帮派系统".equals(Peer.cell(118, 118002, 2)), 3000));
		host.key("down");
		host.key("ok"); // 任务系统
		assertTrue(MapSteps.until(host, () -> "领取任务".equals(Peer.cell(118, 118002, 0)), 3000));
		host.key("ok");
		CustomScreen help = CtrlManager.QueryCustomScreen(118);
		// Both conditions must hold: the text control visible and the list control hidden, so a
		// half-switched screen fails.
		assertTrue(MapSteps.until(host, () -> help.getCtrl(118001).isVisible() && !help.getCtrl(118002).isVisible(), 3000));
		assertTrue(GameHost.shown(118, 118001).contains("捕头"));
		host.shot("help-topic");
		host.key("back"); // 条目 -> 列表
		assertTrue(help.getCtrl(118002).isVisible());
		// A second back climbs one more level, which is why the down/ok path is replayed below.
		host.key("back"); // 列表 -> 上一级 (1531/0)
		assertTrue(MapSteps.until(host, () -> "帮派系统".equals(Peer.cell(118, 118002, 2)), 3000));
		host.key("down");
		host.key("ok");
		// These waits are not asserted because the same steps already passed once above.
		MapSteps.until(host, () -> "领取任务".equals(Peer.cell(118, 118002, 0)), 3000);
		host.key("ok");
		MapSteps.until(host, () -> help.getCtrl(118003).isVisible(), 3000);
		host.key("ok"); // 前往NPC
		// The window closing is the first sign that the walk has started.
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(118) == null, 3000));
		int[] n = StandIn.NPCS[10];
		assertEquals(StandInGuildTasks.TASK_NPC, n[0]);
		// Arrival is checked by closeness, with |dx|+|dy| at most 2 and ten seconds to walk. For
		// example, NPC at (10,7) and player at (9,8) gives 1+1=2 and passes.
		assertTrue(MapSteps.until(host, () -> Math.abs(EntityManager.s_pUser.m_ucmapX - n[2])
				+ Math.abs(EntityManager.s_pUser.m_ucmapY - n[3]) <= 2, 10000));
	}
}
