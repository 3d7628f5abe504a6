package work;

import work.ui.CtrlManager;
import work.ui.StringList;

/** For the in-game tests: choosing in an open popup menu. */
class InGame {
	/** The top open menu (window 28, or its sub-menu 29, 30): moves to entry n (0 = the first) and chooses it. */
	static void pick(GameHost host, int n) {
		Steps.waitFor(host, () -> CtrlManager.getTopWnd() >= 28 && CtrlManager.getTopWnd() <= 30, 3000);
		int w = CtrlManager.getTopWnd();
		StringList l = (StringList) CtrlManager.QueryCustomScreen(w).getCtrl(28001);
		for (int i = 0; i < 10 && l.getSel() != n; i++)
			host.key(l.getSel() < n ? "down" : "up");
		host.key("ok");
		Steps.waitFor(host, () -> CtrlManager.getTopWnd() != w, 3000);
	}
}
