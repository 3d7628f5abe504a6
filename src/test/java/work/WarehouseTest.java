/*
 * Uses the warehouse NPC's window 145 through its tabs with keys only. It stores the first bag
 * stack, deposits 60 money, takes out 25, and then takes the stack back. Each step is checked
 * against StandInShop's store record for the role and against the client's own items and money.
 * ShopSteps.boxGone runs between steps and waits for the result box to go before the next tab's
 * keys are sent.
 */
package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.gameobj.ItemEx;
import work.mainjt.Business;
import work.mainjt.BusinessOne;
import work.ui.CtrlManager;
import work.ui.CustomScreen;

/** J50 the warehouse: store an item and money, take both out again. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WarehouseTest {
	@Test
	public void storeAndTake() throws Exception {
		StandIn.startAll();
		GameHost host = new GameHost();
		StandIn.Role r = ShopSteps.enter(host, "keeper1");
		ShopSteps.talk(host, StandInShop.STORE);
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(145) != null, 8000);
		assertEquals(3, CtrlManager.QueryCustomScreen(145).getVarAt(0).getData());
		host.key("right"); // 背包 (the empty store left the focus on the tabs)
		host.key("down");
		// This is the id of the first bag cell, which the down key focused.
		int id = CustomScreen.getScreenBase(CtrlManager.QueryCustomScreen(145), 145005, 1000).upID;
		int[] it = StandInShop.owned(r.items, id);
		// n is the stack size, kept so that the whole stack can be checked when it comes back.
		int n = it[2];
		host.key("ok"); // the first row
		host.key("down");
		host.key("ok"); // 存入: the whole stack
		host.pause(800);
		ShopSteps.boxGone(host);
		// Storing takes the whole stack, so the client no longer has any item with that id.
		assertNull(EntityManager.getItem(id, EntityManager.itemDB));
		assertEquals(1, StandInShop.store(r).items.size());
		host.key("right"); // 存入银两
		host.key("menu");
		ShopSteps.amount(host, "60");
		// The role starts with 100, and 100 - 60 = 40.
		assertEquals(40, r.money);
		assertEquals(60, BusinessOne.getBusiness().m_storeMoney);
		ShopSteps.boxGone(host);
		host.key("right"); // 取出银两
		host.key("menu");
		ShopSteps.amount(host, "25");
		// 40 + 25 = 65 in the client's money, while the store keeps 60 - 25 = 35.
		assertEquals(65, EntityManager.s_pUser.getIntParamAt(15));
		assertEquals(35, StandInShop.store(r).money);
		host.shot("warehouse-money");
		ShopSteps.boxGone(host);
		host.key("right"); // 仓库
		host.key("down");
		host.shot("warehouse-store");
		host.key("ok"); // the stored stack
		host.key("down");
		host.key("ok"); // 提取: the box proposes the whole stack
		host.key("menu");
		host.pause(800);
		assertEquals(0, Business.m_ItemShop.size());
		// On the server the stack is matched by its type index it[1], because taking it out can
		// give it a new id.
		assertEquals(n, r.items.stream().filter(x -> x[1] == it[1]).findFirst().get()[2]);
		// StandIn.ITEMS[it[1]][0] turns the role's type index into the client's itemTypeID, so
		// that the client's stacks of that type add up to n.
		assertEquals(n, EntityManager.itemDB.stream().filter(x -> ((ItemEx) x).itemTypeID == StandIn.ITEMS[it[1]][0])
				.mapToInt(x -> ((ItemEx) x).amount).sum());
		host.shot("warehouse-taken");
	}
}
