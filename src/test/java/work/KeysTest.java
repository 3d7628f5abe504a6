package work;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import base.utils.RMS;
import work.api.Const;
import work.gameobj.User;
import work.mainjt.MyGameCanvas;
import work.ui.CtrlManager;
import work.ui.CustomScreen;

/** J88: keys.o maps the Android keys to the game's keys; arrows, digits, menu and back act on them. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeysTest {
	@Test
	public void androidKeysDriveTheLoginWindow() throws Exception {
		GameHost host = new GameHost(() -> RMS.saveRms(Const.strRMS_blackHoleStudio, 1, "1"));
		// slot i of the table holds the device code of game key i (0 back, 1 menu, 2..5 arrows, 6 ok, 9..18 digits)
		short[] table = MyGameCanvas.getKeyData();
		String[] names = {"back", "menu", "left", "right", "up", "down", "ok"};
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], GameHost.keyCode(names[i]), table[i]);
		}
		for (int d = 0; d <= 9; d++) {
			assertEquals(GameHost.keyCode("" + d), table[9 + d]);
		}
		host.pastLogo();
		CustomScreen login = CtrlManager.QueryCustomScreen(2);
		host.key("ok");
		host.await("controls", () -> login.getfocusedID() == 2007);
		host.key("down");
		host.await("down", () -> login.getfocusedID() == 2008);
		host.key("2"); // a digit stands for an arrow here: 2 up, 8 down
		host.await("2 = up", () -> login.getfocusedID() == 2007);
		host.key("8");
		host.await("8 = down", () -> login.getfocusedID() == 2008);
		host.key("up");
		host.key("up");
		host.await("up", () -> login.getfocusedID() == 2015);
		host.key("menu"); // the left soft key acts as OK: remember password off
		host.await("menu = ok", () -> (User.user_show_sign & 0x40) != 0);
		host.key("back"); // back on the login window ends the program
		host.await("finished", () -> host.midlet.isFinishing());
	}
}
