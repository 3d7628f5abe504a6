package work.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import work.GameRunner;
import work.api.Const;
import work.mainjt.Ajt.MyMidlet;
import work.mainjt.Engine;

/** J93: windows load from their layouts, stack, take input at the top only, and close. */
@RunWith(GameRunner.class)
public class WindowStackTest {
	@Test
	public void openReuseInputMenusAndClose() {
		Robolectric.buildActivity(MyMidlet.class).create();
		CustomScreen login = CtrlManager.openCtrl(2);
		assertTrue(login.getCtrl(2003) instanceof Edit);
		assertTrue(login.getCtrl(2016) instanceof Grid);
		assertSame(login, CtrlManager.openCtrl(2));
		CustomScreen help = CtrlManager.openCtrl(110);
		assertTrue(help.getCtrl(110002) instanceof TextEx);
		assertEquals(110, CtrlManager.getTopWnd());
		// a key goes to the top window; drawing starts at the top full window
		int loginFocus = login.getfocusedID();
		CtrlManager.updatefocused(Const.KEY_VALUE[3], Const.KEY_VALUE[3], -1, -1);
		assertEquals(110003, help.getfocusedID());
		assertEquals(loginFocus, login.getfocusedID());
		assertEquals(1, CtrlManager.DrawWnd_BegineIndex);
		// menus: windows 28 and 29 read layout u28; an overlay leaves drawing where it was
		Engine.createMenu(new String[] {"甲", "乙"}, help);
		Engine.createMenu(-1, -1, 1, 1, new String[] {"丙", "丁"}, help);
		assertEquals(29, CtrlManager.getTopWnd());
		assertNotNull(CtrlManager.QueryCustomScreen(29).getCtrl(28001));
		assertEquals("丙", CtrlManager.QueryCustomScreen(29).getCtrl(28001).getString());
		CtrlManager.updatefocused(0, 0, -1, -1);
		assertEquals(1, CtrlManager.DrawWnd_BegineIndex);
		CtrlManager.closeCtrl(29);
		assertEquals(28, CtrlManager.getTopWnd());
		CtrlManager.closeAllScreen(0);
		assertNull(CtrlManager.QueryCustomScreen(2));
		assertEquals(0, CtrlManager.getTopWnd());
	}
}
