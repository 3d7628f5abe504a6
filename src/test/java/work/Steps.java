package work;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import work.gameobj.EntityManager;
import work.gameobj.MapEx;
import work.gameobj.MapObject;
import work.gameobj.Npc;
import work.ui.CtrlManager;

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

	/** The stand-in gets an account with one role; logs in and enters the map with it (the notice box closed). */
	static StandIn.Role enterGame(GameHost host, String acc, String pwd, String role) {
		StandIn.startAll();
		StandIn.Account a = new StandIn.Account(acc, pwd, false);
		StandIn.Role r = a.slots[0] = new StandIn.Role(a, role, 0, 11, 1);
		logIn(host, acc, pwd);
		for (int i = 0; i < 30 && CtrlManager.QueryCustomScreen(11) == null; i++)
			host.pause(200);
		host.pause(1000);
		host.key("ok"); // 选中的角色
		host.pause(800);
		host.key("ok"); // 进入游戏
		for (int i = 0; i < 30 && EntityManager.getNpc(StandIn.NPCS[0][0]) == null; i++)
			host.pause(200);
		host.pause(500);
		if (CtrlManager.QueryCustomScreen(103) != null)
			host.key("ok");
		return r;
	}

	/** Taps an NPC (once to pick it, once more to walk there and talk) and waits. */
	static void tapNpc(GameHost host, int id, long wait) {
		Npc n = EntityManager.getNpc(id);
		MapEx m = MapEx.getInstance();
		for (int k = MapObject.getFocusedMapObject() == n ? 1 : 0; k < 2; k++)
			host.tap(m.worldtoscreenPosX(n.m_Left), m.worldtoscreenPosY(n.m_Top - 12));
		host.pause(wait);
	}

	/** A second player the stand-in holds: a role on a connection whose replies go to a buffer. */
	static StandIn.Conn otherPlayer(String acc, String role) {
		StandIn.Account a = new StandIn.Account(acc, "123456", false);
		StandIn.Conn c = new StandIn.Conn();
		c.out = new ByteArrayOutputStream();
		c.acc = a;
		c.role = a.slots[0] = new StandIn.Role(a, role, 1, 21, 1);
		c.role.conn = c;
		return c;
	}

	/** The second player sends one message (fields as StandIn builds them) and the stand-in answers it. */
	static void request(StandIn.Conn c, int cmd, Object... fields) throws Exception {
		synchronized (StandIn.class) {
			StandIn.game(c, StandIn.read(new DataInputStream(new ByteArrayInputStream(StandIn.msg(cmd, fields)))));
		}
	}

	/** Opens the left main menu and picks an entry per level (1 = the first) with the arrow keys and OK. */
	static void menu(GameHost host, int... entries) {
		host.key("menu");
		for (int e : entries) {
			host.pause(300);
			for (int i = 1; i < e; i++)
				host.key("down");
			host.key("ok");
		}
		host.pause(1000);
	}
}
