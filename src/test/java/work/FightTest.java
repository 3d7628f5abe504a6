package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.gameobj.MapObject;
import work.gameobj.Npc;
import work.gameobj.User;

/** J32 attack a monster until it dies: damage both ways, its death and the reward. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FightTest {
	@Test
	public void killAWolf() throws Exception {
		GameHost host = new GameHost();
		StandIn.Role r = MapSteps.enter(host, "fighter1", "猎人");
		work.mainjt.GameScreen.m_AutoAddDate[3] = new base.utils.MyInteger(4); // no auto potion (PotionTest): its hits stay seen
		User u = EntityManager.s_pUser;
		MapSteps.tapCell(host, 18, 19);
		assertTrue(MapSteps.until(host, () -> u.vecFindRoad == null && u.m_ucmapX == 18, 10000));
		Npc wolf = EntityManager.getNpc(910001);
		MapSteps.attack(host, wolf); // select, walk up and attack: it is hit
		assertEquals(wolf, MapObject.getFocusedMapObject());
		host.shot("fight0");
		assertTrue(MapSteps.until(host, () -> u.getCurLifeValue() < u.getMaxLifeValue(), 3000)); // it hits back (shown after the own hit)
		for (int i = 0; i < 8 && StandInWorld.alive(910001); i++) {
			host.key("ok"); // attack the focused target again
			host.pause(800);
		}
		assertTrue(MapSteps.until(host, () -> EntityManager.getNpc(910001) == null, 10000)); // after its death action
		assertTrue(User.Msgs.contains("经验+20") || r.exp == 20);
		assertEquals(20, r.exp);
		host.pause(500);
		assertEquals(r.life, EntityManager.s_pUser.getCurLifeValue());
		assertEquals(20, EntityManager.s_pUser.getIntParamAt(18)); // experience after the reward
		host.shot("fight1");
	}
}
