package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.gameobj.Npc;
import work.ui.Button;
import work.ui.CtrlManager;
import work.ui.CustomScreen;

/** J58 the boss-drop watch: a boss's drop shows in window 90 with its timer; OK on it views the item; closing the notice folds it. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BossDropTest {
	@Test
	public void dropNotice() throws Exception {
		GameHost host = new GameHost();
		StandIn.Role r = MapSteps.enter(host, "boss01", "猎头", 1001, 19, 26);
		Npc boar = EntityManager.getNpc(910003); // level 3: a boss
		MapSteps.attack(host, boar);
		for (int i = 0; i < 10 && StandInWorld.alive(910003); i++) {
			host.key("ok");
			host.pause(800);
		}
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(90) != null, 5000));
		CustomScreen w = CtrlManager.QueryCustomScreen(90);
		assertEquals("红宝石", Peer.cell(90, 90004, 1));
		assertTrue(Peer.cell(90, 90003, 0).contains("野猪"));
		assertEquals(3, r.items.stream().filter(x -> x[1] == 5).mapToInt(x -> x[2]).sum()); // two at the start
		int t = ((Button) w.getCtrl(90007)).m_SaveVal;
		host.pause(2500);
		assertTrue(((Button) w.getCtrl(90007)).m_SaveVal <= t - 20); // the timer runs, 1 % a second
		host.shot("boss-drop");
		host.key("ok"); // the item: its view by type
		host.await(() -> CtrlManager.QueryCustomScreen(9) != null);
		assertTrue(GameHost.shown(9, 9003).contains("价格：80 银两"));
		host.key("back");
		host.await(() -> CtrlManager.QueryCustomScreen(9) == null);
		host.key("right"); // the name cell
		host.key("right"); // 关闭
		host.key("ok");
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(90) == null, 3000));
		assertNotNull(CtrlManager.QueryCustomScreen(3));
	}
}
