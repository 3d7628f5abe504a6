package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.ui.CtrlManager;
import work.ui.CustomScreen;

/** J55 gold for silver (window 73): buy another player's 100 gold, offer 100 gold of one's own, the other player buys it. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuctionGoldTest {
	@Test
	public void buyAndSellGold() throws Exception {
		StandIn.startAll();
		GameHost host = new GameHost();
		StandIn.Role r = ShopSteps.role("gold01");
		r.money = 1000;
		r.gold = 300;
		ShopSteps.enter(host, r);
		Peer b = new Peer("gold02", "卖家", true);
		StandIn.Role br = StandIn.roles.get(b.id);
		br.gold = 100;
		// The player's purchase must find this offer in the server's list, so the test waits for
		// it there before opening the window.
		b.send(1519, Peer.s(2), Peer.b(1), Peer.i(400)); // the other player offers 100 gold for 400 silver
		Steps.waitFor(host, () -> StandInShop.goldOffers.size() == 1, 5000);
		ShopSteps.talk(host, StandInShop.MONEY_NPC);
		// Waits until the offer row shows the seller's name, which means the window has loaded the
		// list.
		Steps.waitFor(host, () -> "卖家".equals(Peer.cell(73, 73014, 1)), 8000);
		CustomScreen w = CtrlManager.QueryCustomScreen(73);
		assertNotNull(w);
		host.pause(500);
		host.shot("gold-offers");
		host.key("down"); // the offer
		assertEquals(73014, w.getfocusedID());
		host.key("ok"); // confirm box
		host.key("menu");
		Steps.waitFor(host, () -> StandInShop.goldOffers.isEmpty(), 8000);
		// 1000 - 400 = 600 silver, and 300 + 100 = 400 gold.
		assertEquals(600, r.money);
		assertEquals(400, r.gold);
		assertEquals(500, br.money);
		// The client's value at index 17 must catch up with the 400 the server now holds.
		Steps.waitFor(host, () -> EntityManager.s_pUser.getIntParamAt(17) == 400, 5000);
		ShopSteps.boxGone(host);

		host.key("right"); // 出售
		host.key("down"); // price
		assertEquals(73021, w.getfocusedID());
		host.key("ok");
		host.text("500", null);
		host.key("down");
		host.key("ok"); // 出售100元宝 -> confirm box
		host.key("menu");
		Steps.waitFor(host, () -> StandInShop.goldOffers.size() == 1, 8000);
		StandInShop.GoldOffer o = StandInShop.goldOffers.get(0);
		assertEquals(r, o.seller);
		assertEquals(500, o.price);
		// Offering takes 100 gold at once: 400 - 100 = 300.
		assertEquals(300, r.gold);
		Steps.waitFor(host, () -> "售价500银两".equals(Peer.cell(73, 73024, 1)), 5000);
		host.shot("gold-mine");
		b.send(1519, Peer.s(1), Peer.b(2), Peer.i(o.id)); // the other player buys it
		// The sale pays 500 silver: 600 + 500 = 1100, read at client index 15.
		Steps.waitFor(host, () -> EntityManager.s_pUser.getIntParamAt(15) == 1100, 8000);
		assertEquals(1100, r.money);
		// The Peer spent its 100 gold in the first trade, so it now has 0 + 100.
		assertEquals(100, br.gold);
		Steps.waitFor(host, () -> "".equals(Peer.cell(73, 73024, 1)), 5000);
		assertEquals("", Peer.cell(73, 73024, 1));
	}
}
