package work;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import base.utils.RMS;
import work.api.Const;
import work.ui.CtrlManager;
import work.ui.CustomScreen;

/** J89: drags on a window that does not scroll step the focus; the soft-key corners act as keys. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchTest {
	@Test
	public void dragsAndSoftKeyCorners() throws Exception {
		GameHost host = new GameHost(() -> RMS.saveRms(Const.strRMS_blackHoleStudio, 1, "1"));
		host.pastLogo();
		CustomScreen login = CtrlManager.QueryCustomScreen(2);
		host.key("ok");
		host.await("controls", () -> login.getfocusedID() == 2007);
		host.drag(180, 400, 180, 360); // the finger goes up: the focus goes down
		host.await("dragged up", () -> login.getfocusedID() == 2008);
		host.drag(180, 360, 180, 400);
		host.await("dragged down", () -> login.getfocusedID() == 2007);
		// the right corner is "back", the left one "OK" (on the focused "exit" of help)
		host.tapCtrl(2, 2013);
		host.await("help", () -> CtrlManager.QueryCustomScreen(110) != null);
		host.tap(350, 630);
		host.await("help closed", () -> CtrlManager.QueryCustomScreen(110) == null);
		host.tapCtrl(2, 2013);
		host.await("help", () -> CtrlManager.QueryCustomScreen(110) != null);
		host.tap(10, 630);
		host.await("exit asked", () -> CtrlManager.QueryCustomScreen(1) != null);
		// the edit box has no soft keys: its corners confirm nothing
		host.tap(10, 630);
		host.pause(1000);
		assertNotNull(CtrlManager.QueryCustomScreen(1));
		assertFalse(host.midlet.isFinishing());
	}
}
