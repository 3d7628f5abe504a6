/*
 * Runs the login help window's two actions. Repair must delete exactly the stores named in the
 * download list, and exit must ask first. Cancel keeps the help window open, and only confirm
 * finishes the activity.
 */
package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import base.utils.RMS;
import work.api.Const;
import work.ui.CtrlManager;

/** J15: the login help window: repair deletes the downloaded stores; exit asks, then ends. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginHelpTest {
	@Test
	public void repairThenExit() throws Exception {
		// Seeded before the game starts: the flag store, a download list naming png1 and png2, and
		// those two stores.
		GameHost host = new GameHost(() -> {
			RMS.saveRms(Const.strRMS_blackHoleStudio, 1, "1");
			RMS.saveRms(Const.strRMS_DownloadPngRecords, 1, "png1|png2");
			RMS.saveRms("png1", 1, "a");
			RMS.saveRms("png2", 1, "b");
		});
		host.pastLogo();
		host.key("ok");
		host.tapCtrl(2, 2013);
		host.await("help", () -> CtrlManager.QueryCustomScreen(110) != null);
		// repair: every store named in the list is gone, the others stay
		host.tapCtrl(110, 110003);
		// A message box (window 50) appearing marks the end of the repair.
		host.await("repaired", () -> CtrlManager.QueryCustomScreen(50) != null);
		assertNull(RMS.loadRms("png1", 1));
		assertNull(RMS.loadRms("png2", 1));
		// The flag store is not in the list, so it keeps "1".
		assertEquals("1", RMS.loadRms(Const.strRMS_blackHoleStudio, 1));
		// Waiting for the box to close keeps the next tap from landing on it.
		host.await("message gone", () -> CtrlManager.QueryCustomScreen(50) == null);
		// exit asks first; cancel keeps the help window
		host.tapCtrl(110, 110001);
		host.await("asked", () -> CtrlManager.QueryCustomScreen(1) != null);
		// 1005 is the cancel button of the question window; 1004 below confirms.
		host.tapCtrl(1, 1005);
		host.await("cancelled", () -> CtrlManager.QueryCustomScreen(1) == null);
		assertNotNull(CtrlManager.QueryCustomScreen(110));
		assertFalse(host.midlet.isFinishing());
		host.tapCtrl(110, 110001);
		host.await("asked", () -> CtrlManager.QueryCustomScreen(1) != null);
		host.tapCtrl(1, 1004);
		host.await("finished", () -> host.midlet.isFinishing());
	}
}
