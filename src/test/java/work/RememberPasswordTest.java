/*
 * Logs in twice from the login window, once with "remember password" unticked and once ticked, and
 * reads the local record store after each attempt. Only the ticked login may leave a stored
 * account and password.
 */
package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import base.utils.RMS;
import work.api.Const;
import work.gameobj.User;
import work.ui.CtrlManager;

/** J06: "remember password" decides whether a login attempt stores the account and password. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RememberPasswordTest {
	/**
	 * The helper taps 2007 and then waits for reply box 50 to appear and then disappear. This way
	 * the login attempt has finished before the caller reads the store.
	 */
	static void login(GameHost host) {
		host.tapCtrl(2, 2007);
		host.await("reply", () -> CtrlManager.QueryCustomScreen(50) != null);
		host.await("reply gone", () -> CtrlManager.QueryCustomScreen(50) == null);
	}

	@Test
	public void untickedLoginStoresNothingTickedStoresIt() throws Exception {
		StandIn.startAll();
		// The callback writes a record before the program starts.
		GameHost host = new GameHost(() -> RMS.saveRms(Const.strRMS_blackHoleStudio, 1, "1"));
		host.pastLogo();
		host.key("ok");
		host.tapCtrl(2, 2003);
		host.text("abcdef", "123456");
		assertEquals("[√]记住密码", CtrlManager.QueryCustomScreen(2).getCtrl(2015).getString());
		host.tapCtrl(2, 2015);
		// Unticking sets bit 0x40 of user_show_sign, and ticking clears it again at 353.
		host.await("unticked", () -> (User.user_show_sign & 0x40) != 0);
		assertEquals("[  ]记住密码", CtrlManager.QueryCustomScreen(2).getCtrl(2015).getString());
		login(host);
		assertNull(RMS.loadRms(Const.strRMSLogin, 1));
		host.tapCtrl(2, 2015);
		host.await("ticked", () -> (User.user_show_sign & 0x40) == 0);
		assertEquals("[√]记住密码", CtrlManager.QueryCustomScreen(2).getCtrl(2015).getString());
		login(host);
		// The stored login is a "|"-separated record with the account at field 1 and the password
		// at field 2. Exactly one saved account results.
		assertEquals("2|abcdef|123456|0|0||", RMS.loadRms(Const.strRMSLogin, 1));
		assertEquals(1, RMS.getRmsRecordS(Const.strRMS_LoginS).size());
	}
}
