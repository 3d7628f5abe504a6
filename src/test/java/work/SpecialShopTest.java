package work;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.ui.CtrlManager;

/** J53 the special-offer shop: goods with a stock; buying lowers the stock the page shows; its sale shop (2885) takes one back. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpecialShopTest {
	@Test
	public void buyFromStock() throws Exception {
		StandIn.startAll();
		GameHost host = new GameHost();
		StandIn.Role r = ShopSteps.enter(host, "offer1");
		ShopSteps.choose(host, StandInShop.SPECIAL_NPC, 0); // 购买
		Steps.waitFor(host, () -> "10".equals(Peer.cell(40, 40014, 3)), 3000);
		assertEquals("金创药", Peer.cell(40, 40014, 1));
		assertEquals("价格", Peer.cell(40, 40013, 2)); // over the price column 2, the stock is column 3
		assertEquals("库存", Peer.cell(40, 40013, 3));
		assertEquals(2884, CtrlManager.QueryCustomScreen(40).getVarAt(0).getData());
		host.key("ok");
		InGame.pick(host, 0); // 购买
		ShopSteps.amount(host, "2");
		Steps.waitFor(host, () -> "8".equals(Peer.cell(40, 40014, 3)), 3000);
		assertEquals(8, StandInShop.stock[0]);
		assertEquals(60, r.money);
		assertEquals(60, EntityManager.s_pUser.getIntParamAt(15));
		host.shot("special-bought");
		ShopSteps.boxGone(host);
		host.key("back");
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(40) == null, 3000);
		ShopSteps.choose(host, StandInShop.SPECIAL_NPC, 1); // 出售: the bag's special goods, at the price it pays
		Steps.waitFor(host, () -> "2".equals(Peer.cell(40, 40014, 3)), 5000);
		assertEquals(2885, CtrlManager.QueryCustomScreen(40).getVarAt(0).getData());
		assertEquals("金创药", Peer.cell(40, 40014, 1));
		assertEquals("15", Peer.cell(40, 40014, 2));
		host.key("ok");
		InGame.pick(host, 0); // 卖
		Steps.waitFor(host, () -> "1".equals(Peer.cell(40, 40014, 3)), 5000);
		assertEquals(9, StandInShop.stock[0]);
		assertEquals(75, r.money);
		host.shot("special-sold");
	}
}
