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
import work.ui.Grid;

/** J80: system help from the right menu: topics, a sub-list, a topic's text, back up the levels, walk to the topic's NPC. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpTest {
	GameHost host;

	@Test
	public void topicsBackAndWalk() throws Exception {
		host = new GameHost();
		Steps.enterGame(host, "hero01", "123456", "李逍遥");
		Steps.rightMenu(host, 4); // 游戏帮助
		CustomScreen help = CtrlManager.QueryCustomScreen(118);
		assertEquals("帮派系统", first(help, 2));
		host.key("down");
		host.key("ok"); // 任务系统
		host.pause(800);
		assertEquals("领取任务", first(help, 0));
		host.key("ok");
		host.pause(800);
		host.shot("help-topic");
		assertTrue(help.getCtrl(118001).isVisible() && !help.getCtrl(118002).isVisible());
		host.key("back"); // 条目 -> 列表
		host.key("back"); // 列表 -> 上一级 (1531/0)
		host.pause(800);
		assertEquals("帮派系统", first(help, 2));
		host.key("down");
		host.key("ok");
		host.pause(800);
		host.key("ok");
		host.pause(800);
		host.key("ok"); // 前往NPC
		host.pause(6000);
		assertNull(CtrlManager.QueryCustomScreen(118));
		int[] head = StandIn.NPCS[0];
		assertTrue(Math.abs(EntityManager.s_pUser.m_ucmapX - head[2]) + Math.abs(EntityManager.s_pUser.m_ucmapY - head[3]) <= 2);
	}

	static String first(CustomScreen help, int row) {
		return ((Grid) help.getCtrl(118002)).getGridObj(row).getString();
	}
}
