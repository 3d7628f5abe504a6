package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.gameobj.ItemEx;
import work.ui.CtrlManager;
import work.ui.CustomScreen;
import work.ui.StringList;

/** J54 crafting: learn a formula (window 56 as 2803), then the artisan's formula book, the workbench shows the materials, making uses them up; modification: the smith's 装备改造 modes on the workbench. */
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
		Steps.waitFor(host, () -> "可学习".equals(Peer.cell(56, 56003, 1)), 10000);
		assertEquals(2803, CtrlManager.QueryCustomScreen(56).getVarAt(0).getData());
		host.key("ok");
		InGame.pick(host, 0); // 学习
		Steps.waitFor(host, () -> "已学会".equals(Peer.cell(56, 56003, 1)), 10000);
		assertEquals("可学习", Peer.cell(56, 56003, 3)); // the second formula
		host.shot("craft-learned");
		ShopSteps.boxGone(host);
		host.key("back");
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(56) == null, 10000);
		ShopSteps.choose(host, StandInShop.SMITH, 0); // 打造: the learned formulas
		Steps.waitFor(host, () -> "可以打造".equals(Peer.cell(56, 56003, 1)), 10000);
		host.key("ok"); // 铁剑×1 -> workbench
		Steps.waitFor(host, () -> "3/3".equals(Peer.cell(57, 57003, 2)), 10000);
		assertEquals("", CtrlManager.QueryCustomScreen(57).getCtrl(57001).getString());
		host.shot("craft-preview");
		host.key("ok"); // 打造
		Steps.waitFor(host, () -> "0/3".equals(Peer.cell(57, 57003, 2)), 10000);
		assertEquals(0, StandInShop.have(r, 7));
		assertEquals(80, r.money);
		assertEquals(0, EntityManager.itemDB.stream().filter(x -> ((ItemEx) x).itemTypeID == 301001).count());
		assertEquals(2, r.items.stream().filter(x -> x[1] == 2).count()); // the new 铁剑 besides the first
		assertEquals(2, java.util.stream.Stream.concat(EntityManager.itemDB.stream(), EntityManager.equipUserDB.stream())
				.filter(x -> ((ItemEx) x).itemTypeID == 109001).count());
		assertEquals("铁矿石不足", CtrlManager.QueryCustomScreen(57).getCtrl(57001).getString());
		host.shot("craft-made");
		// J54 modification: the smith (铁匠) ▸ 装备改造 lists the workbench's modes; 装备强化 (2823) on the new 铁剑: +1 for 20 silver
		ShopSteps.boxGone(host);
		host.key("back");
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(57) == null, 10000);
		host.key("back");
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(56) == null, 10000);
		for (int x = 12; x >= 8; x -= 4) { // back west, near the smith
			int to = x;
			MapSteps.tapCell(host, x, 13);
			assertTrue(MapSteps.until(host, () -> EntityManager.s_pUser.vecFindRoad == null && EntityManager.s_pUser.m_ucmapX == to, 10000));
		}
		MapSteps.tapObj(host, EntityManager.getNpc(StandInWorld.TALKER)); // select it
		CustomScreen w = mode(host, 0);
		assertEquals("※装备强化※", w.m_ScreenStr);
		assertEquals(57004, w.getfocusedID());
		host.key("ok"); // the bag's equipment
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(93) != null, 5000);
		host.key("ok");
		InGame.pick(host, 0); // 选择 the new 铁剑
		Steps.waitFor(host, () -> "铁剑".equals(Peer.cell(57, 57004, 0)), 5000);
		int sword = CustomScreen.getScreenBase(w, 57004, 0).downID;
		assertEquals("铁剑 +1", Peer.cell(57, 57005, 0));
		assertEquals("80/20", Peer.cell(57, 57003, 1)); // silver held / needed
		assertEquals("", w.getCtrl(57001).getString());
		assertEquals(57020, w.getfocusedID());
		host.shot("modify-preview");
		host.key("ok"); // 改造
		Steps.waitFor(host, () -> "+1".equals(Peer.cell(57, 57004, 1)), 5000);
		assertEquals(1, (int) StandInShop.plus.get(sword));
		assertEquals(60, r.money);
		assertEquals("铁剑 +2", Peer.cell(57, 57005, 0));
		assertEquals("60/40", Peer.cell(57, 57003, 1));
		host.shot("modify-done");
		ShopSteps.boxGone(host);
		for (int k = 1; k < StandInShop.MODS.length; k++) { // every mode's workbench opens with its title and its empty slot
			host.key("back");
			assertEquals("※" + StandInShop.MOD_NAMES[k] + "※", mode(host, k).m_ScreenStr);
		}
		// 属性重铸 (2827): the button 57021 lists the options (the preview's menu); the chosen one goes with the preview and the confirmation
		host.key("back");
		w = mode(host, 4);
		pickItem(host);
		assertEquals("选择属性", w.getCtrl(57021).getString());
		int item = CustomScreen.getScreenBase(w, 57004, 0).downID;
		host.key("down"); // 57020 -> 57021
		host.key("ok");
		InGame.pick(host, 1); // 防御
		Steps.waitFor(host, () -> "属性：防御".equals(CtrlManager.QueryCustomScreen(57).getCtrl(57021).getString()), 5000);
		assertTrue(Peer.cell(57, 57005, 0).endsWith(" 防御"));
		host.shot("modify-option");
		host.key("ok"); // 改造
		assertTrue(MapSteps.until(host, () -> "防御".equals(StandInShop.modOpt.get(item)), 5000));
		// 装备改造 (2877): the arrow keys reach 57006 under the item; its input takes a count of materials, which goes out with 改造
		ShopSteps.boxGone(host);
		host.key("back");
		r.money += 200;
		w = mode(host, 9);
		pickItem(host);
		for (int i = 0; i < 3; i++)
			host.key("down"); // 57020 -> 57022 -> 57004 -> 57006
		assertEquals(57006, w.getfocusedID());
		host.key("ok");
		host.text("3", null);
		Steps.waitFor(host, () -> "材料 ×3".equals(Peer.cell(57, 57006, 0)), 5000);
		assertTrue(Peer.cell(57, 57005, 0).endsWith(" 材料×3"));
		host.shot("modify-count");
		host.key("ok"); // 改造
		assertTrue(ShopSteps.box(host).contains(" 材料×3"));
	}

	/** OK on the workbench's empty slot 57004: the bag's equipment; picks the first. */
	static void pickItem(GameHost host) throws Exception {
		host.key("ok");
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(93) != null, 5000);
		host.key("ok");
		InGame.pick(host, 0);
		Steps.waitFor(host, () -> !"选择装备".equals(Peer.cell(57, 57004, 0)), 5000);
	}

	/** Talks to the (selected) smith, 装备改造, picks mode k in his list: the workbench opens in that mode, its slot empty. */
	static CustomScreen mode(GameHost host, int k) throws Exception {
		MapSteps.tapObj(host, EntityManager.getNpc(StandInWorld.TALKER));
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(6) != null && CtrlManager.QueryCustomScreen(6).isVisible(), 10000);
		for (int i = 0; i < 3; i++)
			host.key("down");
		host.key("ok"); // 装备改造
		Steps.waitFor(host, () -> CtrlManager.getTopWnd() == 6 && ((StringList) CtrlManager.QueryCustomScreen(6).getCtrl(6006)).getAmount_() == 14, 5000);
		StringList l = (StringList) CtrlManager.QueryCustomScreen(6).getCtrl(6006);
		if (k == 0)
			host.shot("modify-modes");
		for (int i = 0; i < 20 && l.getSel() != k; i++)
			host.key(k < 7 ? "down" : "up"); // the shorter way: the list wraps
		host.key("ok");
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(57) != null
				&& CtrlManager.QueryCustomScreen(57).getVarAt(0).getData() == StandInShop.MODS[k][0] && "选择装备".equals(Peer.cell(57, 57004, 0)), 5000));
		return CtrlManager.QueryCustomScreen(57);
	}
}
