package work;

import java.util.function.BooleanSupplier;

import work.ui.CtrlManager;
import work.ui.StringList;

/** For the in-game tests: a stand-in account with one role, logged in and entered into the map. */
class InGame {
	static StandIn.Role enter(GameHost host, String acc) {
		StandIn.startAll();
		StandIn.Account a = new StandIn.Account(acc, "secret1", false);
		StandIn.Role r = a.slots[0] = new StandIn.Role(a, acc.substring(0, 3) + "侠", 0, 11, 1);
		Steps.logIn(host, acc, "secret1");
		waitFor(host, () -> CtrlManager.QueryCustomScreen(11) != null, 10000);
		host.pause(1000);
		for (int i = 0; i < 5 && CtrlManager.QueryCustomScreen(28) == null; i++)
			host.key("ok"); // 角色菜单
		host.key("ok"); // 进入游戏
		waitFor(host, () -> CtrlManager.QueryCustomScreen(3) != null && r.inMap, 15000);
		host.pause(1000);
		return r;
	}

	/** The top open menu (window 28, or its sub-menu 29, 30): moves to entry n and chooses it. */
	static void menu(GameHost host, int n) {
		waitFor(host, () -> CtrlManager.getTopWnd() >= 28 && CtrlManager.getTopWnd() <= 30, 3000);
		int w = CtrlManager.getTopWnd();
		StringList l = (StringList) CtrlManager.QueryCustomScreen(w).getCtrl(28001);
		for (int i = 0; i < 10 && l.getSel() != n; i++)
			host.key(l.getSel() < n ? "down" : "up");
		host.key("ok");
		waitFor(host, () -> CtrlManager.getTopWnd() != w, 3000);
	}

	static void waitFor(GameHost host, BooleanSupplier c, long ms) {
		for (long end = System.currentTimeMillis() + ms; !c.getAsBoolean() && System.currentTimeMillis() < end;)
			host.pause(100);
	}
}
