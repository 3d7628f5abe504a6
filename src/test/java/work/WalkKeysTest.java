package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.gameobj.MapEx;
import work.gameobj.User;

/** J23 walk with the direction keys, and into the next map through the jump point (29,15) of map 1001. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalkKeysTest {
	@Test
	public void walkWithKeys() throws Exception {
		GameHost host = new GameHost();
		StandIn.Role r = MapSteps.enter(host, "walker02", "步行者");
		User u = EntityManager.s_pUser;
		MapSteps.hold(host, "down", 1300); // the road below the start
		assertTrue(u.m_ucmapY > 13);
		assertEquals(12, u.m_ucmapX);
		MapSteps.hold(host, "up", 600); // a wall on the way stops the walk: the building's row 11
		MapSteps.hold(host, "up", 3000);
		assertEquals(12, u.m_ucmapY);
		host.pause(1200);
		assertEquals(12, r.y);
		MapSteps.tapCell(host, 19, 14);
		assertTrue(MapSteps.until(host, () -> u.m_ucmapX == 19 && u.vecFindRoad == null, 10000));
		MapSteps.tapCell(host, 26, 15);
		assertTrue(MapSteps.until(host, () -> u.m_ucmapX == 26 && u.vecFindRoad == null, 10000));
		host.shot("keys0");
		MapSteps.hold(host, "right", 2500); // onto the jump point (29,15)
		assertTrue(MapSteps.until(host, () -> MapEx.getInstance().m_ID == 1002 && r.inMap, 8000));
		host.pause(1000);
		assertEquals(1, EntityManager.s_pUser.m_ucmapX);
		assertEquals(12, EntityManager.s_pUser.m_ucmapY);
		assertEquals(1002, r.map);
		host.shot("keys1");
		MapSteps.hold(host, "right", 1200); // walking goes on in the new map
		assertTrue(EntityManager.s_pUser.m_ucmapX > 1);
	}
}
