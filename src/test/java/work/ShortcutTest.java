package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.gameobj.Npc;
import work.gameobj.User;

/** J33 the shortcut slots: the server's bindings, a skill from slot 1 (tap, then the digit key) on the target. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShortcutTest {
	@Test
	public void skillFromASlot() throws Exception {
		GameHost host = new GameHost();
		// slot 1 holds the learned skill 重击 (as the shortcut setup, J46, binds it)
		MapSteps.enter(host, "slots001", "快手", r -> StandInChar.sheet(r).keys.add(new int[] {9000101, 28, 0, 101}));
		assertEquals(1, EntityManager.m_shortCutDB.size());
		User u = EntityManager.s_pUser;
		MapSteps.tapCell(host, 18, 19);
		assertTrue(MapSteps.until(host, () -> u.vecFindRoad == null && u.m_ucmapX == 18, 10000));
		Npc wolf = EntityManager.getNpc(910001);
		MapSteps.attack(host, wolf);
		host.pause(1000);
		int before = wolf.getCurLifeValue();
		host.tap(30, 558); // slot 1: 重击, 1.5 times the damage of a normal hit (40..49)
		assertTrue(MapSteps.until(host, () -> wolf.getCurLifeValue() < before, 5000));
		assertTrue(before - wolf.getCurLifeValue() >= 60);
		host.shot("slot0");
		int left = wolf.getCurLifeValue();
		host.pause(3200); // its cooldown (3 s)
		host.key("1"); // the digit key uses slot 1 too
		assertTrue(MapSteps.until(host, () -> wolf.getCurLifeValue() < left || EntityManager.getNpc(910001) == null, 5000));
	}
}
