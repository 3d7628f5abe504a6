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

/** J77: the activity calendar, an activity's details and the walk to its NPC; the news; the treasure-hunt detail (window 94). */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarTest {
	@Test
	public void calendarDetailNewsAndTreasure() throws Exception {
		GameHost host = new GameHost();
		Steps.enterGame(host, "hero01", "123456", "李逍遥");
		Steps.menu(host, 7, 2); // 活动 > 活动日历
		CustomScreen cal = CtrlManager.QueryCustomScreen(88);
		Grid g = (Grid) cal.getCtrl(88013);
		assertEquals("铁匠铺比武", g.getGridObj(2).getString());
		host.key("down");
		host.key("ok");
		host.pause(1000);
		host.shot("calendar-detail");
		CustomScreen detail = CtrlManager.QueryCustomScreen(89);
		assertEquals("铁匠", detail.getCtrl(89005).getString());
		host.key("ok"); // 自动寻路去铁匠
		host.pause(6000);
		assertNull(CtrlManager.QueryCustomScreen(89));
		int[] smith = StandIn.NPCS[2];
		assertTrue(Math.abs(EntityManager.s_pUser.m_ucmapX - smith[2]) + Math.abs(EntityManager.s_pUser.m_ucmapY - smith[3]) <= 2);

		Steps.rightMenu(host, 5, 3); // 系统 > 新闻公告
		host.shot("calendar-news");
		assertTrue(HelpText.of(CtrlManager.QueryCustomScreen(88), 88022).contains("帮派系统"));
		host.key("back");
		Steps.menu(host, 7, 4); // 活动 > 活动奖励: 寻宝详情
		assertTrue(HelpText.of(CtrlManager.QueryCustomScreen(94), 94001).contains("寻宝"));
	}
}
