package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.gameobj.User;
import work.mainjt.GameScreen;
import work.ui.CtrlManager;
import work.ui.Grid;

/** J25 auto-walk to a target of the path list (window 45), J26 cancel it (tap on the tip, back key). */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapFindTest {
	@Test
	public void walkToAListedNpc() throws Exception {
		GameHost host = new GameHost();
		MapSteps.enter(host, "finder01", "寻路者");
		User u = EntityManager.s_pUser;
		openPlaces(host);
		Grid g = (Grid) CtrlManager.QueryCustomScreen(45).getCtrl(45003);
		assertEquals("村长", g.getGridObj(1).getString()); // NPC tab: marker | name | x,y
		assertEquals("10,7", g.getGridObj(2).getString());
		host.shot("find0");
		host.key("ok"); // the first row: 村长 (10,7)
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(45) == null && u.vecFindRoad != null, 3000));
		assertTrue(GameScreen.getInstance().isHaveFindRoadTip());
		host.tap(180, 73); // J26: a tap on the tip cancels
		assertNull(u.vecFindRoad);
		assertFalse(GameScreen.getInstance().isHaveFindRoadTip());
		assertEquals(0, u.m_eventWillToDo);
		openPlaces(host);
		host.key("ok");
		assertTrue(MapSteps.until(host, () -> u.vecFindRoad != null, 3000));
		host.key("back"); // J26: back cancels too, instead of opening the menu
		assertNull(u.vecFindRoad);
		assertNull(CtrlManager.QueryCustomScreen(28));
		openPlaces(host);
		host.key("down");
		host.key("down");
		host.key("ok"); // the third row: 铁匠 (5,14)
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(6) != null
				&& CtrlManager.QueryCustomScreen(6).isVisible(), 15000)); // arrived: talks to it
		assertTrue(Math.abs(u.m_ucmapX - 5) <= 2 && Math.abs(u.m_ucmapY - 14) <= 2);
		host.shot("find1");
	}

	/** Right menu (back) > 地图 > 地点寻路: window 45 on its NPC tab. */
	static void openPlaces(GameHost host) {
		for (int i = 0; i < 4 && CtrlManager.QueryCustomScreen(28) == null; i++) { // a message box takes the first back
			host.key("back");
			MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(28) != null, 1500);
		}
		assertTrue(CtrlManager.QueryCustomScreen(28) != null);
		host.key("down");
		host.key("down");
		host.key("ok");
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(29) != null, 3000));
		host.key("ok");
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(45) != null, 3000));
	}
}
