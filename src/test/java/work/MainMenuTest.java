/*
 * Opens both main menus and one submenu of each. Each check reads the selected entry and the entry
 * count of the top list. The account and its role are created before logging in. The left menu
 * opens with the menu key and has 8 entries; the right one opens with a tap and has 5.
 */
package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.api.Const;
import work.ui.CtrlManager;
import work.ui.StringList;

/** J37 the main menus: left menu (menu key) and its 人物 submenu, right menu (tap on 功能) and its 地图 submenu. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuTest {
	@Test
	public void menus() throws Exception {
		StandIn.startAll();
		StandIn.Account a = new StandIn.Account("menus1", "secret1", false);
		// The role is put in slot 0 before login so that enterGame has a role to enter with.
		a.slots[0] = new StandIn.Role(a, "阿明", 0, 41, 0);
		GameHost host = new GameHost();
		Steps.logIn(host, "menus1", "secret1");
		Steps.enterGame(host);
		host.key("menu");
		StringList left = list(28);
		assertEquals(8, left.maxAmount);
		// The first entry is selected on opening, so getString gives 背包.
		assertEquals(Const.button_str[106], left.getString()); // 背包
		host.key("down");
		host.key("ok");
		assertEquals(Const.button_str[107], list(29).getString()); // 人物 ▸ 人物状态
		assertEquals(8, list(29).maxAmount);
		host.shot("menu-left");
		host.key("back");
		// Two backs: the first closes submenu 29, the second menu 28.
		host.key("back");
		assertNull(CtrlManager.QueryCustomScreen(28));
		host.tap(270, 558); // 功能 (3006)
		StringList right = list(28);
		assertEquals(5, right.maxAmount);
		assertEquals(Const.button_str[50], right.getString()); // 商城
		host.key("down");
		// Two downs from 商城 select the third entry, whose submenu begins with 地点寻路.
		host.key("down");
		host.key("ok");
		assertEquals(Const.button_str[79], list(29).getString()); // 地图 ▸ 地点寻路
		assertEquals(3, list(29).maxAmount);
		host.shot("menu-right");
	}

	/**
	 * Sub-menus 29 and 30 use layout 28, so their list has the id 28001 too.
	 */
	static StringList list(int wnd) {
		return (StringList) CtrlManager.QueryCustomScreen(wnd).getCtrl(28001); // 29 and 30 read layout 28
	}
}
