package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import base.utils.RMS;
import base.utils.Utils;
import work.api.Const;
import work.ui.CtrlManager;
import work.ui.CustomScreen;
import work.ui.Grid;

/** J05: the saved accounts drop-down fills the fields, and "x" deletes an account. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedAccountsTest {
	static void tapCell(GameHost host, Grid g, int i) {
		host.tap(g.getGridPosX(i, true), g.getGridPosY(i, true) - g.getGridArryHight(0) / 2);
	}

	@Test
	public void pickAndDeleteSavedAccounts() throws Exception {
		GameHost host = new GameHost(() -> {
			RMS.saveRms(Const.strRMS_blackHoleStudio, 1, "1");
			Utils.saveMyCharacterRms(2, "alice01", "pass01", "一区", "");
			Utils.saveMyCharacterRms(2, "bob0002", "pass02", "二区", "");
		});
		host.pastLogo();
		CustomScreen login = CtrlManager.QueryCustomScreen(2);
		assertEquals("bob0002", login.getCtrl(2003).getString()); // the last login
		host.key("ok");
		host.await("controls", () -> login.getfocusedID() == 2007);
		Grid list = (Grid) login.getCtrl(2016);
		// the arrow opens the list: name | x for each account; picking a name fills both fields
		host.tapCtrl(2, 2021);
		host.await("list", () -> list.isVisible());
		assertEquals("alice01", list.getGridObj(0).getString());
		assertEquals("x", list.getGridObj(1).getString());
		tapCell(host, list, 0);
		host.await("picked", () -> !list.isVisible());
		assertEquals("alice01", login.getCtrl(2003).getString());
		assertEquals("pass01", login.getCtrl(2004).getString());
		// a touch beside the open list only closes it
		host.tapCtrl(2, 2021);
		host.await("list", () -> list.isVisible());
		host.tap(30, 300);
		host.await("closed", () -> !list.isVisible());
		assertEquals("alice01", login.getCtrl(2003).getString());
		// "x" deletes that account from the store
		host.tapCtrl(2, 2021);
		host.await("list", () -> list.isVisible());
		tapCell(host, list, 1);
		host.await("deleted", () -> RMS.getRmsRecordS(Const.strRMS_LoginS).size() == 1);
		assertEquals("bob0002", ((String[]) RMS.getRmsRecordS(Const.strRMS_LoginS).elementAt(0))[1]);
		assertFalse(list.isVisible());
	}
}
