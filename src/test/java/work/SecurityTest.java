/*
 * Sets a security lock from window 46, locks it, and opens it again. The server's lock record is
 * read after each step: password, change code and locked flag. A locked lock asks for the password
 * in box 1 before window 46 shows its options. The openLock helper repeats the same menu path each
 * time and shares the host field with the test.
 */
package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.ui.CtrlManager;
import work.ui.CustomScreen;

/** J83: set a security lock (password and change code), lock it, open it again and be asked for the password. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SecurityTest {
	/**
	 * This field is set by the test before openLock is called.
	 */
	GameHost host;

	@Test
	public void setLockAndUnlock() throws Exception {
		host = new GameHost();
		StandIn.Role r = MapSteps.enter(host, "locker01", "李逍遥");
		CustomScreen lock = openLock();
		assertTrue(lock.getCtrl(46007).isVisible() && !lock.getCtrl(46021).isVisible()); // 设置密码
		// The four inputs are password, its repeat, change code and its repeat. Each one is
		// entered with ok, typed, and then "down" moves to the next field.
		for (String s : new String[] {"lock888", "lock888", "code999", "code999"}) {
			host.key("ok");
			host.text(s, null);
			host.key("down");
		}
		host.key("ok"); // 确定 -> 1205/1
		// Locks are keyed by the role's owner. Each entry holds the password, the change code, and
		// the locked flag as a Boolean.
		assertTrue(MapSteps.until(host, () -> StandInGuildTasks.locks.get(r.owner) != null, 3000));
		Object[] l = StandInGuildTasks.locks.get(r.owner);
		assertEquals("lock888", l[0]);
		assertEquals("code999", l[1]);

		lock = openLock();
		assertTrue(lock.getCtrl(46021).isVisible()); // 选项
		host.key("ok"); // 立即加锁
		// This polls the same array, so it relies on the server updating the stored entry in
		// place.
		assertTrue(MapSteps.until(host, () -> (Boolean) l[2], 3000));

		// When the lock is set, the helper finds box 1 instead of window 46, so its return value
		// is not used here.
		openLock(); // 已锁: 先问密码
		assertNotNull(CtrlManager.QueryCustomScreen(1));
		host.key("up");
		host.key("ok");
		host.text("lock888", null);
		host.key("menu");
		// The right password clears the locked flag and leads to window 46 with its options
		// visible.
		assertTrue(MapSteps.until(host, () -> !(Boolean) l[2], 3000));
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(46) != null
				&& CtrlManager.QueryCustomScreen(46).getCtrl(46021).isVisible(), 3000));
		host.shot("lock-options");
	}

	/** 右菜单 > 系统 > 安全锁, then 打开加锁 in the note. */
	CustomScreen openLock() {
		// The helper first waits, for up to 6 seconds, for any tip window 50 to clear before it
		// starts its keys. The result of this wait is not asserted.
		MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(50) == null, 6000);
		host.key("back");
		InGame.pick(host, 4);
		InGame.pick(host, 4);
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(9) != null, 3000));
		host.key("ok");
		MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(9) == null, 3000);
		// Either window 46 or password box 1 may open, so the returned window is null when the
		// lock is set.
		MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(46) != null || CtrlManager.QueryCustomScreen(1) != null, 3000);
		return CtrlManager.QueryCustomScreen(46);
	}
}
