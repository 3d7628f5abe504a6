package work.gameobj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import base.math.Node;
import work.GameRunner;
import work.mainjt.Ajt.MyMidlet;

/** MapEx reads the map files tools/make_maps.py writes: size, cells, blocks, jump points, viewport. */
@RunWith(GameRunner.class)
public class MapExTest {
	@Test
	public void readsTheVillage() {
		Robolectric.buildActivity(MyMidlet.class).create();
		MapEx map = MapEx.getInstance();
		assertTrue(map.loadMap(1001));
		assertEquals(30, map.cols);
		assertEquals(30, map.rows);
		assertEquals(24, MapEx.cellWidth);
		assertEquals(1, map.m_Type); // no-PK village, from the file
		assertTrue(map.isBlock(1, 0, 0)); // tree
		assertTrue(map.isBlock(1, 3, 2)); // house
		assertTrue(map.isBlock(1, 3, 9)); // water: walk-blocked only
		assertFalse(map.isBlock(2, 3, 9));
		assertFalse(map.isBlock(1, 12, 13)); // where new roles start
		assertTrue(map.isBlock(1, -1, 5)); // outside the map
		assertTrue(map.isBlock(1, 30, 5));
		assertTrue(map.isJumpPoint(29, 15));
		assertFalse(map.isJumpPoint(28, 15));
		map.centerToPoint(12 * 24 + 12, 13 * 24 + 12);
		Node n = map.point2Index(MapEx.width / 2, MapEx.height / 2);
		assertEquals(12, n.x);
		assertEquals(13, n.y);
		map.centerToPoint(0, 0); // the view stays inside the map
		assertEquals(0, map.m_Left);
		map.centerToPoint(10000, 10000);
		assertEquals(30 * 24 - MapEx.width, map.m_Left);
		assertEquals(30 * 24 - MapEx.height, map.m_Top);
		assertFalse(map.loadMap(4711)); // no file: an empty map to stand on
		assertFalse(map.isBlock(1, 3, 2));
	}
}
