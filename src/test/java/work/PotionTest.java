package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import base.utils.RMS;
import base.utils.Utils;
import work.api.Const;
import work.gameobj.EntityManager;
import work.gameobj.Npc;
import work.gameobj.User;
import work.ui.CtrlManager;

/** J36 the auto settings (window 17) use a life potion from the bag when a monster's hit leaves life below the set level. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PotionTest {
	@Test
	public void potionInAFight() throws Exception {
		GameHost host = new GameHost();
		StandIn.Role r = MapSteps.enter(host, "potion01", "药罐子", 1002, 10, 15); // by a level-5 monster (hits 62)
		Steps.systemMenu(host, 0); // 系统 ▸ 系统设置
		host.key("right"); // tab 游戏
		SettingsTest.row(host, CtrlManager.QueryCustomScreen(23), 4); // 自动补给
		host.key("ok");
		assertNotNull(CtrlManager.QueryCustomScreen(17));
		host.key("down"); // the life potion's level
		host.key("ok");
		host.key("down");
		host.key("down");
		host.key("ok"); // 50%
		host.key("back");
		host.key("back");
		assertEquals("2", Utils.splitString(RMS.loadRms(Const.strRMS_AutoAddDate, 1), "|")[3]);
		int[] pot = r.items.stream().filter(x -> x[1] == 0).findFirst().get(); // 回血丹
		assertEquals(5, pot[2]);
		User u = EntityManager.s_pUser;
		Npc m = EntityManager.getNpc(910004);
		MapSteps.attack(host, m); // it hits back, life 100 -> 38
		assertTrue(MapSteps.until(host, () -> pot[2] == 4, 10000));
		assertTrue(MapSteps.until(host, () -> u.getCurLifeValue() == r.life && r.life > 50, 5000));
		assertEquals(4, EntityManager.getItem(pot[0], EntityManager.itemDB).amount);
		host.shot("potion");
	}
}
