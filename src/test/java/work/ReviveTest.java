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
import work.gameobj.Npc;
import work.gameobj.User;
import work.mainjt.GameScreen;

/** J34 killed by a strong monster in the field: the death box, revive in place, then in town. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReviveTest {
	@Test
	public void dieAndRevive() throws Exception {
		GameHost host = new GameHost();
		StandIn.Role r = MapSteps.enter(host, "fallen01", "落难者", 1002, 10, 15); // in the field, by a level-5 monster
		GameScreen.m_AutoAddDate[3] = new base.utils.MyInteger(4); // no auto potion (PotionTest)
		User u = EntityManager.s_pUser;
		attackUntilDead(host, u);
		host.pause(500);
		host.shot("dead0");
		assertTrue(GameScreen.getInstance().getCtrl(3012).isVisible());
		host.key("ok"); // 原地复活
		assertTrue(MapSteps.until(host, () -> !u.isDead(false), 5000));
		assertEquals(r.life, u.getCurLifeValue());
		assertEquals(StandIn.maxLife(1) * 30 / 100, r.life);
		assertFalse(GameScreen.getInstance().getCtrl(3012).isVisible());
		attackUntilDead(host, u);
		host.key("down");
		host.key("ok"); // 回城复活: asks first
		host.key("ok");
		assertTrue(MapSteps.until(host, () -> MapEx.getInstance().m_ID == 1001 && !EntityManager.s_pUser.isDead(false), 8000));
		host.pause(1000);
		assertEquals(StandIn.maxLife(1), EntityManager.s_pUser.getCurLifeValue());
		assertEquals(StandIn.START_X, EntityManager.s_pUser.m_ucmapX);
		host.shot("dead1");
	}

	static void attackUntilDead(GameHost host, User u) {
		Npc m = EntityManager.getNpc(910004);
		MapSteps.attack(host, m);
		for (int i = 0; i < 12 && !u.isDead(false); i++) {
			host.pause(800);
			if (!u.isDead(false))
				host.key("ok"); // once dead, ok would answer the death box
		}
		assertTrue(MapSteps.until(host, () -> u.isDead(false) && GameScreen.getInstance().getCtrl(3012).isVisible(), 5000));
	}
}
