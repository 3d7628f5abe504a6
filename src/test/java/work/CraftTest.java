package work;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.gameobj.ItemEx;
import work.ui.CtrlManager;

/** J54 crafting: learn a formula (window 56 as 2803), then the artisan's formula book, the workbench shows the materials, making uses them up. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CraftTest {
	@Test
	public void makeFromFormula() throws Exception {
		StandIn.startAll();
		GameHost host = new GameHost();
		StandIn.Role r = ShopSteps.role("smith1");
		r.items.add(new int[] {StandIn.nextItemId++, 7, 3}); // 铁矿石 ×3
		ShopSteps.enter(host, r);
		ShopSteps.choose(host, StandInShop.SMITH, 1); // 学习配方: the formula window as 2803 offers 学习
		Steps.waitFor(host, () -> "可学习".equals(Peer.cell(56, 56003, 1)), 3000);
		assertEquals(2803, CtrlManager.QueryCustomScreen(56).getVarAt(0).getData());
		host.key("ok");
		InGame.pick(host, 0); // 学习
		Steps.waitFor(host, () -> "已学会".equals(Peer.cell(56, 56003, 1)), 3000);
		assertEquals("可学习", Peer.cell(56, 56003, 3)); // the second formula
		host.shot("craft-learned");
		ShopSteps.boxGone(host);
		host.key("back");
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(56) == null, 3000);
		ShopSteps.choose(host, StandInShop.SMITH, 0); // 打造: the learned formulas
		Steps.waitFor(host, () -> "可以打造".equals(Peer.cell(56, 56003, 1)), 3000);
		host.key("ok"); // 铁剑×1 -> workbench
		Steps.waitFor(host, () -> "3/3".equals(Peer.cell(57, 57003, 2)), 3000);
		assertEquals("", CtrlManager.QueryCustomScreen(57).getCtrl(57001).getString());
		host.shot("craft-preview");
		host.key("ok"); // 打造
		Steps.waitFor(host, () -> "0/3".equals(Peer.cell(57, 57003, 2)), 3000);
		assertEquals(0, StandInShop.have(r, 7));
		assertEquals(80, r.money);
		assertEquals(0, EntityManager.itemDB.stream().filter(x -> ((ItemEx) x).itemTypeID == 301001).count());
		assertEquals(2, r.items.stream().filter(x -> x[1] == 2).count()); // the new 铁剑 besides the first
		assertEquals(2, java.util.stream.Stream.concat(EntityManager.itemDB.stream(), EntityManager.equipUserDB.stream())
				.filter(x -> ((ItemEx) x).itemTypeID == 109001).count());
		assertEquals("铁矿石不足", CtrlManager.QueryCustomScreen(57).getCtrl(57001).getString());
		host.shot("craft-made");
	}
}
