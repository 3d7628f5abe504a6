package work;

import static org.junit.Assert.assertNotNull;

import work.gameobj.MapObject;
import work.ui.CtrlManager;
import work.ui.TextEx;

/** Steps of the shop and trade tests: a role in the stand-in, into the game, talk to an NPC. */
class ShopSteps {
	/** A new account (password secret1) with one role in the stand-in. */
	static StandIn.Role role(String acc) {
		StandIn.Account a = new StandIn.Account(acc, "secret1", false);
		return a.slots[0] = new StandIn.Role(a, acc.substring(0, 2) + "侠", 1, 21, 0);
	}

	/** A new account with one role, logged in and in the map; returns the stand-in's role. */
	static StandIn.Role enter(GameHost host, String acc) {
		return enter(host, role(acc));
	}

	static StandIn.Role enter(GameHost host, StandIn.Role r) {
		Steps.logIn(host, r.owner.name, "secret1");
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(11) != null, 5000);
		host.pause(1000);
		host.key("ok");
		host.key("ok");
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(3) != null && r.inMap, 5000);
		host.pause(1000);
		return r;
	}

	/** Right menu (功能) ▸ 商城 ▸ 购买: the mall window, its goods from the stand-in. */
	static void openMall(GameHost host) {
		host.tap(270, 558);
		InGame.pick(host, 0);
		InGame.pick(host, 0);
		Steps.waitFor(host, () -> work.mainjt.Business.getBusiness().m_vipShopItem != null
				&& work.mainjt.Business.getBusiness().m_vipShopItem[0].size() > 0, 3000);
		host.pause(500);
	}

	/** Cycles the target button until the object is the target. */
	static void focus(GameHost host, int id) {
		for (int i = 0; i < 20 && (MapObject.getFocusedMapObject() == null || MapObject.getFocusedMapObject().getID() != id); i++)
			host.tap(330, 413);
		assertNotNull(MapObject.getFocusedMapObject());
	}

	/** Targets the NPC and acts on it (talk). */
	static void talk(GameHost host, int npc) {
		focus(host, npc);
		host.tap(325, 478);
		host.pause(800);
	}

	/** Talks to the NPC and takes option n (0 = the first) of its dialog (window 6). */
	static void choose(GameHost host, int npc, int n) {
		talk(host, npc);
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(6) != null && CtrlManager.QueryCustomScreen(6).isVisible(), 10000);
		for (int i = 0; i < n; i++)
			host.key("down");
		host.key("ok");
	}

	/** The text of the open message box (window 50). */
	static String box(GameHost host) throws Exception {
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(50) != null, 3000);
		return Steps.text((TextEx) CtrlManager.QueryCustomScreen(50).getCtrl(50001));
	}

	/** Waits until the message box (window 50, it takes the keys) has faded. */
	static void boxGone(GameHost host) {
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(50) == null, 10000);
	}

	/** Fills the open box's amount (its input opens the InputForm) and confirms it. */
	static void amount(GameHost host, String n) {
		host.key("ok");
		host.text(n, null);
		host.key("menu");
		host.pause(800);
	}
}
