package work;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import work.ui.CtrlManager;
import work.ui.TextEx;

/** Steps that several game-driving tests share. */
class Steps {
	/** Boots to the login window, accepts the agreement and logs in with an account the stand-in holds. */
	static void logIn(GameHost host, String acc, String pwd) {
		host.pause(3500);
		host.key("ok"); // logo
		host.pause(1500);
		for (int i = 0; i < 3 && CtrlManager.QueryCustomScreen(1) == null; i++) {
			host.key("ok"); // the first input shows the privacy agreement
			waitFor(host, () -> CtrlManager.QueryCustomScreen(1) != null, 5000);
		}
		host.key("ok"); // 同意协议
		waitFor(host, () -> CtrlManager.QueryCustomScreen(1) == null, 3000);
		host.tap(180, 152);
		host.text(acc, pwd);
		host.tap(179, 306); // 进入游戏
		waitFor(host, () -> CtrlManager.QueryCustomScreen(11) != null, 8000);
		host.pause(600); // the reply handler clears the input lock after opening the window
	}

	/** On the role list with a role focused: menu 进入游戏, until the game screen is up. */
	static void enterGame(GameHost host) {
		host.key("ok");
		host.key("ok");
		waitFor(host, () -> CtrlManager.QueryCustomScreen(3) != null, 5000);
		host.pause(1000);
	}

	/** Game screen: the right menu (back), 系统, then the n-th entry of its submenu. */
	static void systemMenu(GameHost host, int n) {
		host.key("back");
		for (int i = 0; i < 4; i++)
			host.key("down");
		host.key("ok");
		for (int i = 0; i < n; i++)
			host.key("down");
		host.key("ok");
	}

	static void waitFor(GameHost host, BooleanSupplier c, long ms) {
		for (long end = System.currentTimeMillis() + ms; !c.getAsBoolean() && System.currentTimeMillis() < end;)
			host.pause(100);
	}

	/** The strings a TextEx holds. */
	static String text(TextEx t) throws Exception {
		Field f = TextEx.class.getDeclaredField("strs");
		f.setAccessible(true);
		return String.valueOf((Vector) f.get(t));
	}
}
