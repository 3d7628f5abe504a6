package work;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.gameobj.ItemEx;
import work.ui.CtrlManager;
import work.ui.CustomScreen;

/** J49 buy at an NPC shop and sell to it: the money changes both times, in the client and the stand-in. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest {
	@Test
	public void buyAndSell() throws Exception {
		StandIn.startAll();
		GameHost host = new GameHost();
		StandIn.Role r = ShopSteps.enter(host, "buyer1");
		ShopSteps.talk(host, StandInShop.SHOP);
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(145) != null, 8000);
		CustomScreen w = CtrlManager.QueryCustomScreen(145);
		assertEquals(1, w.getVarAt(0).getData()); // shop mode, goods from the stand-in
		assertEquals(5, work.mainjt.Business.m_ItemShop.size());
		host.key("ok"); // first row: 回血丹 10
		host.key("down");
		host.key("ok"); // 购买
		ShopSteps.amount(host, "3");
		assertEquals(70, r.money);
		assertEquals(70, EntityManager.s_pUser.getIntParamAt(15));
		assertEquals(8, EntityManager.getItem(r.items.get(0)[0], EntityManager.itemDB).amount);
		host.shot("shop-bought");
		ShopSteps.boxGone(host);
		host.key("right"); // 出售: the bag
		host.key("down"); // 回蓝丹 12
		host.key("ok");
		host.key("down");
		host.key("ok"); // 出售 -> 是否卖出
		host.key("menu");
		host.pause(800);
		assertEquals(76, r.money); // one of five, half its price
		assertEquals(76, EntityManager.s_pUser.getIntParamAt(15));
		ItemEx left = EntityManager.getItem(r.items.get(1)[0], EntityManager.itemDB);
		assertEquals(4, left.amount); // the client dropped the row and the stand-in sent the rest back
		host.shot("shop-sold");
	}
}
