/*
 * Runs a two-player trade from end to end: the client under test (host) plays role a, and Peer b
 * speaks to the server directly as the second player. The host opens the trade from b's player
 * menu, b agrees, and the host adds 20 money and its first bag item and then locks. b offers 30
 * money and two of her items and confirms. When window 20 closes, the role records on both sides
 * and the client's own money and items are checked, and the sums take 100 as each role's starting
 * money.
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
import work.gameobj.MapObject;
import work.ui.CtrlManager;
import work.ui.CustomScreen;
import work.ui.Grid;

/** J51 trade with another player: money and an item each way, both sides lock and confirm. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TradeTest {
	@Test
	public void tradeBothWays() throws Exception {
		StandIn.startAll();
		GameHost host = new GameHost();
		StandIn.Role a = ShopSteps.enter(host, "trade1");
		Peer b = new Peer("trade2", "乙侠", true);
		StandIn.Role br = StandIn.roles.get(b.id);
		// ShopSteps.focus needs b's player in the client's entity list, so the test waits until
		// the map shows b.
		Steps.waitFor(host, () -> EntityManager.getOtherPlayer(b.id) != null, 3000);
		ShopSteps.focus(host, b.id);
		host.tap(330, 558); // 查看: the player menu
		InGame.pick(host, 2); // 交易 -> 1056/1
		assertNotNull(b.await(1020, "请求与你交易"));
		b.send(1056, Peer.s(2), Peer.b(1), Peer.i(a.id), Peer.str("")); // the other side agrees
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(20) != null, 3000);
		CustomScreen w = CtrlManager.QueryCustomScreen(20);
		// The trade id is held in var 1 of window 20, and b's confirming send at the end must
		// carry this same id.
		int tradeId = w.getVarAt(1).getData();
		host.key("ok"); // money cell -> amount box
		ShopSteps.amount(host, "20");
		host.key("down"); // first item row -> bag picker
		host.key("ok");
		// The picker (window 93) focuses its first cell, so that cell's upID is the item that
		// should appear in trade cell 20004.
		int item = CustomScreen.getScreenBase(CtrlManager.QueryCustomScreen(93), 93005, 1000).upID;
		host.key("ok");
		InGame.pick(host, 0); // 选择
		assertEquals(item, CustomScreen.getScreenBase(w, 20004, 1000).leftID);
		host.tap(66, 264); // 锁定
		// hers is the same array object that br.items holds, so a change the server makes to her
		// stack can be seen here.
		int[] hers = br.items.get(0); // 回血丹 ×5
		b.send(1056, Peer.s(9), Peer.i(30), Peer.i(hers[0]), Peer.b(32), Peer.b(2));
		// In grid 20005, cell 2 shows the other side's item and cell 1 (checked next) shows her
		// money.
		Steps.waitFor(host, () -> ((Grid) w.getCtrl(20005)).getGridObj(2).leftID == hers[0], 3000);
		assertEquals("30", ((Grid) w.getCtrl(20005)).getGridObj(1).getString());
		host.tap(180, 264); // 确定交易
		host.shot("trade-locked");
		b.send(1056, Peer.s(10), Peer.i(tradeId));
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(20) == null, 3000);
		assertEquals("[交易成功]", ShopSteps.box(host));
		// a pays 20 and receives 30, so 100 - 20 + 30 = 110; b ends with 100 + 20 - 30 = 90.
		assertEquals(100 - 20 + 30, a.money);
		assertEquals(100 + 20 - 30, br.money);
		// The client's money parameter (int param 15) has to match the 110 held on the server.
		assertEquals(110, EntityManager.s_pUser.getIntParamAt(15));
		assertNull(StandInShop.owned(a.items, item));
		assertNotNull(StandInShop.owned(br.items, item));
		// b had 5 and gave 2 (the last byte of her offer), which leaves 3.
		assertEquals(3, hers[2]);
		// This leaves out a's own first stack by id and sums the client's other items of type
		// 201001, which come to the 2 received.
		assertEquals(2, EntityManager.itemDB.stream().filter(x -> ((work.gameobj.ItemEx) x).itemTypeID == 201001
				&& ((work.gameobj.ItemEx) x).m_ID != a.items.get(0)[0]).mapToInt(x -> ((work.gameobj.ItemEx) x).amount).sum());
		host.shot("trade-done");
	}
}
