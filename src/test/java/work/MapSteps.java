package work;

import static org.junit.Assert.assertTrue;

import work.gameobj.EntityManager;
import work.gameobj.MapEx;
import work.ui.CtrlManager;

/**
 * Map tests: enter the game with a fresh stand-in account and role (like Steps.enterGame, with a hook that
 * sets the role up in the stand-in before logging in), and small waits and taps on the game's state.
 */
class MapSteps {
	/** Starts the stand-in, gives it an account with one role (at: map, x, y), logs in and enters the game screen. */
	static StandIn.Role enter(GameHost host, String acc, String role, int... at) {
		return enter(host, acc, role, r -> {
			if (at.length == 3) {
				r.map = at[0];
				r.x = at[1];
				r.y = at[2];
			}
		});
	}

	/** As above; setup changes the new role in the stand-in before logging in. */
	static StandIn.Role enter(GameHost host, String acc, String role, java.util.function.Consumer<StandIn.Role> setup) {
		StandIn.startAll();
		StandIn.Role r;
		synchronized (StandIn.class) {
			StandIn.Account a = new StandIn.Account(acc, "123456", false);
			r = a.slots[0] = new StandIn.Role(a, role, 0, 11, 1);
			setup.accept(r);
		}
		Steps.logIn(host, acc, "123456");
		assertTrue(until(host, () -> CtrlManager.QueryCustomScreen(11) != null, 20000));
		for (int i = 0; i < 20 && CtrlManager.QueryCustomScreen(28) == null; i++) { // keys wait while a lock is on
			host.key("ok");
			until(host, () -> CtrlManager.QueryCustomScreen(28) != null, 1000);
		}
		host.key("ok"); // 进入游戏
		assertTrue(until(host, () -> CtrlManager.QueryCustomScreen(3) != null && EntityManager.s_pUser != null && r.inMap, 20000));
		until(host, () -> CtrlManager.QueryCustomScreen(103) != null, 1500); // the first-entry notice (as Steps.enterGame)
		for (int i = 0; i < 5 && CtrlManager.QueryCustomScreen(103) != null; i++)
			host.key("ok");
		host.pause(1000);
		return r;
	}

	static boolean until(GameHost host, java.util.function.BooleanSupplier c, long ms) {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; host.pause(100))
			if (c.getAsBoolean())
				return true;
		return c.getAsBoolean();
	}

	/** Holds a key down for ms (the game walks each frame while a direction is held). */
	static void hold(GameHost host, String key, long ms) {
		int code = GameHost.keyCode(key);
		host.canvas.onKeyDown(code, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, code));
		host.pause(ms);
		host.canvas.onKeyUp(code, new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, code));
		host.pause(200);
	}

	/** Taps a map object (its body stands above its foot point). */
	static void tapObj(GameHost host, work.gameobj.MapObject o) {
		MapEx m = MapEx.getInstance();
		host.tap(o.m_Left - m.m_Left, o.m_Top - m.m_Top - 12);
	}

	/** Selects a monster and taps it again to walk up and attack, until it is hit: a wandering monster can step from under a tap. */
	static void attack(GameHost host, work.gameobj.Npc m) {
		int life = m.getCurLifeValue();
		for (int i = 0; i < 4 && m.getCurLifeValue() >= life; i++) {
			if (work.gameobj.MapObject.getFocusedMapObject() != m)
				tapObj(host, m); // select
			tapObj(host, m);
			until(host, () -> m.getCurLifeValue() < life, 4000);
		}
		assertTrue(m.getCurLifeValue() < life);
	}

	/** Taps the centre of map cell (x, y) as the map view shows it now. */
	static void tapCell(GameHost host, int x, int y) {
		MapEx m = MapEx.getInstance();
		host.tap(x * MapEx.cellWidth + MapEx.cellWidth / 2 - m.m_Left, y * MapEx.cellHeight + MapEx.cellHeight / 2 - m.m_Top);
	}
}
