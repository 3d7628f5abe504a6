package base.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import work.gameobj.MapEx;

/** The A* rules walking rests on (J22/J24): around walls, no cutting corners, nearest reachable cell. */
public class AsyncAstarTest {
	private MapEx map;

	@Before
	public void tenByTen() throws Exception {
		map = MapEx.getInstance(); // no map file here: an empty map, given a 10x10 grid below
		map.cols = map.rows = 10;
		Field f = MapEx.class.getDeclaredField("m_block");
		f.setAccessible(true);
		byte[] b = new byte[100];
		for (int y = 0; y < 9; y++)
			b[y * 10 + 5] = 1; // wall x=5, y=0..8; gap at y=9
		b[1] = b[10] = 1; // (1,0) and (0,1) box in the corner (0,0)
		f.set(map, b);
	}

	@Test
	public void goesAroundAWall() {
		Vector p = AsyncAstar.findPath(1, 2, 2, 8, 2, false);
		Node end = (Node) p.lastElement();
		assertEquals(8, end.x);
		assertEquals(2, end.y);
		for (Object o : p)
			assertFalse(map.isBlock(1, ((Node) o).x, ((Node) o).y));
		assertTrue(p.stream().anyMatch(o -> ((Node) o).y == 9)); // through the gap
	}

	@Test
	public void noDiagonalBetweenTwoBlockedCells() {
		assertNull(AsyncAstar.findPath(1, 0, 0, 1, 1, false));
		assertNull(AsyncAstar.findPath(1, 0, 0, 1, 1, true)); // boxed in: nowhere nearer to go
	}

	@Test
	public void blockedTargetNearestOnlyWhenAsked() {
		assertNull(AsyncAstar.findPath(1, 2, 4, 5, 4, false));
		Node end = (Node) AsyncAstar.findPath(1, 2, 4, 5, 4, true).lastElement();
		assertEquals(4, end.x);
		assertEquals(4, end.y);
	}
}
