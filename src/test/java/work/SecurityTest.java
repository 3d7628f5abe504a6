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
	GameHost host;

	@Test
	public void setLockAndUnlock() throws Exception {
		host = new GameHost();
		StandIn.Role r = Steps.enterGame(host, "hero01", "123456", "李逍遥");
		CustomScreen lock = openLock();
		assertTrue(lock.getCtrl(46007).isVisible() && !lock.getCtrl(46021).isVisible()); // 设置密码
		for (String s : new String[] {"lock888", "lock888", "code999", "code999"}) {
			host.key("ok");
			host.text(s, null);
			host.key("down");
		}
		host.key("ok"); // 确定 -> 1205/1
		host.pause(1500);
		Object[] l = StandInGuildTasks.locks.get(r.owner);
		assertEquals("lock888", l[0]);
		assertEquals("code999", l[1]);

		lock = openLock();
		assertTrue(lock.getCtrl(46021).isVisible()); // 选项
		host.key("ok"); // 立即加锁
		host.pause(1500);
		assertTrue((Boolean) l[2]);

		host.key("back");
		openLock(); // 已锁: 先问密码
		CustomScreen ask = CtrlManager.QueryCustomScreen(1);
		assertNotNull(ask);
		host.key("up");
		host.key("ok");
		host.text("lock888", null);
		host.key("menu");
		host.pause(1500);
		host.shot("lock-options");
		assertFalse((Boolean) l[2]);
		assertTrue(CtrlManager.QueryCustomScreen(46).getCtrl(46021).isVisible());
	}

	/** 功能 > 系统 > 安全锁, then 打开加锁 in the note. */
	CustomScreen openLock() {
		Steps.waitClosed(host, 50);
		Steps.rightMenu(host, 5, 5);
		assertNotNull(CtrlManager.QueryCustomScreen(9));
		host.pause(500);
		host.key("ok");
		host.pause(1500);
		return CtrlManager.QueryCustomScreen(46);
	}
}
