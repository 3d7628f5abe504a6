package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.gameobj.MapEx;
import work.gameobj.MapObject;
import work.gameobj.User;
import base.utils.MyDataType;
import work.ui.CtrlManager;
import work.ui.CustomScreen;

/**
 * J27 the mini-map (window 48): move the cursor and walk there. J28 the world map (window 84, 1578)
 * and a city's maps (window 105): going to a map of the other city follows the stand-in's route
 * (1145) through the jump point into map 1002.
 */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorldMapTest {
	@Test
	public void miniMapAndWorldMap() throws Exception {
		GameHost host = new GameHost();
		StandIn.Role r = MapSteps.enter(host, "viewer01", "看图人");
		User u = EntityManager.s_pUser;
		mapMenu(host, 1); // 当前地图
		assertNotNull(CtrlManager.QueryCustomScreen(48));
		MapObject cursor = (MapObject) CtrlManager.QueryCustomScreen(48)._getVarAt(0);
		for (int i = 0; i < 4; i++)
			host.key("down"); // 2 cells a step, to (12,21): no NPC near to snap to
		assertEquals(21, cursor.m_ucmapY);
		host.shot("world0");
		host.key("menu"); // walk there
		assertNull(CtrlManager.QueryCustomScreen(48));
		assertTrue(MapSteps.until(host, () -> u.vecFindRoad == null && u.m_ucmapY == 21 && u.m_ucmapX == 12, 15000));
		mapMenu(host, 2); // 世界地图: the first time it asks the server and opens on the reply
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(84) != null, 5000));
		assertEquals(2, EntityManager.m_worldMapVec.size());
		host.shot("world1");
		CustomScreen w = CtrlManager.QueryCustomScreen(84);
		assertEquals(2, focus(w)); // the last city with a map of this map group
		host.key("left");
		assertEquals(1, focus(w));
		host.key("right");
		assertEquals(2, focus(w));
		host.key("ok"); // its maps (window 105)
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(105) != null, 3000));
		host.shot("world2");
		host.key("ok"); // go to 城外 (1578/5): a route through the jump point
		assertTrue(MapSteps.until(host, () -> MapEx.getInstance().m_ID == 1002 && r.inMap, 30000));
		assertTrue(MapSteps.until(host, () -> EntityManager.s_pUser.vecFindRoad == null
				&& EntityManager.s_pUser.m_ucmapX == 6 && EntityManager.s_pUser.m_ucmapY == 12, 10000));
		host.shot("world3");
	}

	static int focus(CustomScreen w) {
		return ((MyDataType[]) w._getVarAt(1))[2].getData();
	}

	/** Right menu (back) > 地图 > the n-th entry (0 地点寻路, 1 当前地图, 2 世界地图). */
	static void mapMenu(GameHost host, int n) {
		for (int i = 0; i < 4 && CtrlManager.QueryCustomScreen(28) == null; i++) { // a message box takes the first back
			host.key("back");
			MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(28) != null, 1500);
		}
		assertTrue(CtrlManager.QueryCustomScreen(28) != null);
		host.key("down");
		host.key("down");
		host.key("ok");
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(29) != null, 3000));
		for (int i = 0; i < n; i++)
			host.key("down");
		host.key("ok");
		host.pause(500);
	}
}
