/*
 * Enters the game, and the server pushes a life of 30 to the client. The bag window 145 is opened
 * and its grid checked. 回血丹 is viewed in window 9 without being spent, then used, which raises
 * life to 80 on both sides. Finally 皮帽 is dropped after a confirm box, and the grid shrinks.
 */
package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.ui.CtrlManager;
import work.ui.CustomScreen;
import work.ui.Grid;

/** J47 open the bag, inspect a potion and use it (life rises), J48 drop an item. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BagTest {
	@Test
	public void inspectUseDrop() throws Exception {
		GameHost host = new GameHost();
		StandIn.Role r = Steps.enterGame(host, "bagger1", "secret1", "bag侠");
		r.life = 30; // 受了伤, 服务器告知
		// Message 1006 carrying the role's info is how the client learns of the new life. Without
		// it, the check at 466 would not see 30.
		StandIn.send(r.conn, StandIn.msg(1006, StandIn.b(0), StandIn.info(r)));
		host.key("menu");
		InGame.pick(host, 0); // 背包
		CustomScreen bag = CtrlManager.QueryCustomScreen(145);
		Grid g = (Grid) bag.getCtrl(145005);
		assertEquals(12, g.getGridZize()); // 红宝石 回蓝丹 回血丹 皮帽 (身上的剑与衣服不在背包)
		assertEquals("回血丹", g.getGridObj(7).getString());
		host.pause(300);
		// Reads one pixel of the rendered frame to confirm the potion's icon is drawn at its grid
		// cell.
		assertEquals(0xFFE02020, host.frame().getPixel(66, 184)); // 回血丹的图标
		host.tap(180, 184);
		InGame.pick(host, 0); // 查看
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(9) != null, 3000);
		assertEquals("回血丹", ((Grid) CtrlManager.QueryCustomScreen(9).getCtrl(9006)).getGridObj(1).getString());
		host.pause(300);
		host.shot("bag-look");
		host.key("back");
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(9) == null, 3000);
		// Viewing the item must leave life untouched.
		assertEquals(30, EntityManager.s_pUser.getIntParamAt(10));
		host.tap(180, 184);
		InGame.pick(host, 1); // 使用
		// Life is read at client index 10 and must match the server's 80 at 470.
		Steps.waitFor(host, () -> EntityManager.s_pUser.getIntParamAt(10) == 80, 3000);
		assertEquals(80, r.life);
		assertEquals(4, EntityManager.getItem(500001, EntityManager.itemDB).amount);
		host.pause(300);
		host.shot("bag-used");
		host.tap(180, 224); // 皮帽
		InGame.pick(host, 2); // 丢弃
		assertNotNull(CtrlManager.QueryCustomScreen(1));
		host.key("ok");
		// The drop waits until the server role no longer holds item 500005, then checks that the
		// client's itemDB lost it too.
		Steps.waitFor(host, () -> StandInChar.item(r, 500005) == null, 3000);
		assertNull(EntityManager.getItem(500005, EntityManager.itemDB));
		// The grid falls from the 12 asserted at 454 to 9.
		assertEquals(9, g.getGridZize());
		host.pause(300);
		host.shot("bag-dropped");
	}
}
