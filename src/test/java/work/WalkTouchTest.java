package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.gameobj.MapEx;
import work.gameobj.User;

/** J22 walk by touch around a blocked building; J24 A*: a tap on a wall walks to the nearest free cell. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalkTouchTest {
	@Test
	public void walkByTouch() throws Exception {
		GameHost host = new GameHost();
		StandIn.Role r = MapSteps.enter(host, "walker01", "行者");
		User u = EntityManager.s_pUser;
		MapEx map = MapEx.getInstance();
		assertEquals(12, u.m_ucmapX);
		assertEquals(13, u.m_ucmapY);
		host.shot("walk0");
		MapSteps.tapCell(host, 15, 8); // behind the building (x 12..18, y 9..11)
		boolean[] blocked = {false};
		assertTrue(MapSteps.until(host, () -> {
			blocked[0] |= map.isBlock(u.m_FlightBlock, u.m_ucmapX, u.m_ucmapY);
			return u.m_ucmapX == 15 && u.m_ucmapY == 8 && u.vecFindRoad == null;
		}, 15000));
		assertFalse(blocked[0]);
		host.shot("walk1");
		host.pause(1500); // the 1005 walk sync
		assertEquals(15, r.x);
		assertEquals(8, r.y);
		// J24: the wall cell (15,9) cannot be reached; the async search walks to the nearest free cell
		MapSteps.tapCell(host, 12, 10);
		assertTrue(MapSteps.until(host, () -> u.vecFindRoad == null && !u.getAsyncAstarFinding()
				&& Math.abs(u.m_ucmapX - 12) + Math.abs(u.m_ucmapY - 10) <= 2 && (u.m_ucmapX != 15 || u.m_ucmapY != 8), 15000));
		assertFalse(map.isBlock(u.m_FlightBlock, u.m_ucmapX, u.m_ucmapY));
		host.shot("walk2");
	}
}
