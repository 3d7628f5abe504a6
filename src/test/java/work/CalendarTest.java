/*
 * Opens the activity calendar and an activity's detail window 89. OK there starts auto-pathing,
 * which must end near the smith. Then the news under 系统 is read, and the treasure-hunt detail
 * window 94 is opened from the activity menu.
 */
package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.ui.CtrlManager;

/** J77: the activity calendar, an activity's details and the walk to its NPC; the news; the treasure-hunt detail (window 94). */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarTest {
	@Test
	public void calendarDetailNewsAndTreasure() throws Exception {
		GameHost host = new GameHost();
		MapSteps.enter(host, "days0001", "李逍遥");
		host.key("menu");
		InGame.pick(host, 6); // 活动
		InGame.pick(host, 1); // 活动日历
		// The third cell of row 88013 is where the calendar shows the activity name.
		assertTrue(MapSteps.until(host, () -> "铁匠铺比武".equals(Peer.cell(88, 88013, 2)), 3000));
		host.key("down");
		host.key("ok");
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(89) != null, 3000));
		host.shot("calendar-detail");
		assertEquals("铁匠", CtrlManager.QueryCustomScreen(89).getCtrl(89005).getString());
		host.key("ok"); // 自动寻路去铁匠
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(89) == null, 3000));
		// Indexes 2 and 3 of this NPC row are compared with the player's map x and y.
		int[] smith = StandIn.NPCS[2];
		// Arrival means a Manhattan distance of at most 2 to the smith and no route left in
		// vecFindRoad. Without the null check, a walk still under way could pass.
		assertTrue(MapSteps.until(host, () -> Math.abs(EntityManager.s_pUser.m_ucmapX - smith[2])
				+ Math.abs(EntityManager.s_pUser.m_ucmapY - smith[3]) <= 2 && EntityManager.s_pUser.vecFindRoad == null, 10000));

		host.key("back");
		InGame.pick(host, 4); // 系统
		InGame.pick(host, 2); // 新闻公告
		assertTrue(MapSteps.until(host, () -> GameHost.shown(88, 88022).contains("帮派系统"), 3000));
		host.shot("calendar-news");
		host.key("back");
		// The menu is reopened before the next pick from the activity menu.
		host.key("menu");
		InGame.pick(host, 6);
		InGame.pick(host, 3); // 活动奖励: 寻宝详情
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(94) != null, 3000));
		assertTrue(GameHost.shown(94, 94001).contains("寻宝"));
	}
}
