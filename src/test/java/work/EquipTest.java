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

/** J42 the equipment tab: inspect the weapon (1032), take it off (1009/6), put it on again from the bag (1009/5). */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EquipTest {
	@Test
	public void takeOffAndPutOn() throws Exception {
		GameHost host = new GameHost();
		StandIn.Role r = Steps.enterGame(host, "equip1", "secret1", "equ侠");
		int sword = 500003;
		host.key("menu");
		InGame.pick(host, 1); // 人物
		InGame.pick(host, 1); // 我的装备
		CustomScreen cs = CtrlManager.QueryCustomScreen(7);
		Grid g = (Grid) cs.getCtrl(7010);
		// The grid fills only after the server answers, so its contents are awaited before any are
		// read.
		Steps.waitFor(host, () -> g.getGridObj(0) != null, 3000);
		assertEquals("铁剑", g.getGridObj(9).getString());
		host.tap(100, 264); // 武器
		InGame.pick(host, 0); // 查看
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(9) != null, 3000);
		// The pause gives the game loop time to draw the opened window before the shot.
		host.pause(300);
		host.shot("equip-look");
		host.key("back");
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(9) == null, 3000);
		host.tap(100, 264);
		InGame.pick(host, 2); // 卸下
		Steps.waitFor(host, () -> "（空）".equals(g.getGridObj(9).getString()), 3000);
		// Taken off, the server records the sword at position 0; worn, at 9, the same index as its
		// grid cell.
		assertEquals(0, StandInChar.pos(r, sword));
		// The client moves the item from the worn list to the bag list, and the asserts at 151 and
		// 152 check the reverse move.
		assertNull(EntityManager.getItem(sword, EntityManager.equipUserDB));
		assertNotNull(EntityManager.getItem(sword, EntityManager.itemDB));
		host.tap(100, 264); // 空位: 背包里的装备
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(93) != null, 3000);
		host.pause(300);
		host.shot("equip-bag");
		host.tap(180, 186); // 铁剑
		InGame.pick(host, 1); // 装备
		Steps.waitFor(host, () -> "铁剑".equals(g.getGridObj(9).getString()), 3000);
		assertEquals(9, StandInChar.pos(r, sword));
		assertNotNull(EntityManager.getItem(sword, EntityManager.equipUserDB));
		assertNull(EntityManager.getItem(sword, EntityManager.itemDB));
		host.pause(300);
		host.shot("equip-on");
	}
}
