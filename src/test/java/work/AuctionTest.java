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

/** J55 auction: list an item, find it in the search, another player bids, the seller concludes the sale. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuctionTest {
	@Test
	public void listFindBidSell() throws Exception {
		StandIn.startAll();
		GameHost host = new GameHost();
		StandIn.Role r = ShopSteps.enter(host, "sell01");
		Peer b = new Peer("bid001", "买家", true);
		ShopSteps.talk(host, StandInShop.AUCTION);
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(70) != null, 8000);
		CustomScreen w = CtrlManager.QueryCustomScreen(70);
		assertNotNull(w);
		host.key("right"); // 出售
		host.key("ok"); // 70020 -> bag picker
		int item = CustomScreen.getScreenBase(CtrlManager.QueryCustomScreen(93), 93005, 1000).upID;
		int had = StandInShop.owned(r.items, item)[2];
		host.key("ok");
		InGame.pick(host, 0); // 选择
		assertEquals(item, CustomScreen.getScreenBase(w, 70020, 0).upID);
		host.key("down");
		host.key("ok");
		host.text("50", null); // lowest price
		host.key("down");
		host.key("ok");
		host.text("80", null); // buy-out price
		host.key("down");
		host.key("ok"); // 上架 -> confirm
		host.key("menu");
		Steps.waitFor(host, () -> !StandInShop.listings.isEmpty(), 3000);
		StandInShop.Listing l = StandInShop.listings.get(0);
		assertEquals(50, l.min);
		assertEquals(80, l.max);
		int[] left = StandInShop.owned(r.items, item);
		assertEquals(had - l.item[2], left == null ? 0 : left[2]); // the listed amount left the bag
		ShopSteps.boxGone(host);
		host.key("left"); // 购买
		for (int i = 0; i < 5; i++)
			host.key("down");
		host.key("ok"); // 全部物品 -> window 72
		Steps.waitFor(host, () -> r.name.equals(Peer.cell(72, 72008, 3)), 3000);
		host.shot("auction-found");
		host.key("back");
		b.send(1138, Peer.s(27), Peer.i(l.id), Peer.i(10901)); // the other player bids the lowest price
		Steps.waitFor(host, () -> Peer.cell(70, 70028, 2).equals("出价50"), 3000);
		host.key("right"); // 出售
		for (int i = 0; i < 6 && w.getfocusedID() != 70028; i++)
			host.key("down"); // my listing
		host.shot("auction-bid");
		host.key("ok");
		InGame.pick(host, 1); // 终止拍卖: sold to the bidder
		Steps.waitFor(host, () -> StandInShop.listings.isEmpty(), 3000);
		assertEquals(150, r.money);
		assertEquals(150, EntityManager.s_pUser.getIntParamAt(15));
		assertNotNull(StandInShop.owned(StandIn.roles.get(b.id).items, l.item[0]));
		assertEquals(50, StandIn.roles.get(b.id).money);
	}
}
