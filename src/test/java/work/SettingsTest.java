package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import base.utils.RMS;
import base.utils.Utils;
import work.api.Const;
import work.mainjt.Engine;
import work.mainjt.GameScreen;
import work.ui.Button;
import work.ui.CtrlManager;
import work.ui.CustomScreen;

/**
 * J86 system settings (window 23) and the auto-use settings (window 17): a switch, a value from a
 * menu and a potion threshold change, are saved in RMS and come back when the records are read again.
 */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
	@Test
	public void settingsAreKept() throws Exception {
		StandIn.startAll();
		StandIn.Account a = new StandIn.Account("setter1", "secret1", false);
		a.slots[0] = new StandIn.Role(a, "阿静", 1, 71, 0);
		GameHost host = new GameHost();
		Steps.logIn(host, "setter1", "secret1");
		Steps.enterGame(host);
		Steps.systemMenu(host, 0); // 系统 ▸ 系统设置
		CustomScreen w23 = CtrlManager.QueryCustomScreen(23);
		assertNotNull(w23);
		boolean names = GameScreen.m_showNpcName;
		row(host, w23, 2); // NPC名字
		host.key("ok");
		assertEquals(!names, GameScreen.m_showNpcName);
		assertEquals(names ? "关" : "开", ((Button) CustomScreen.getScreenBase(w23, 23003, 1001)).getString());
		row(host, w23, 3); // 消息行数: a menu of values
		host.key("ok");
		host.key("down");
		host.key("down");
		host.key("ok");
		assertEquals(2, GameScreen.m_MagAmount);
		host.key("right"); // tab 游戏
		row(host, w23, 4); // 自动补给 -> window 17
		host.key("ok");
		assertNotNull(CtrlManager.QueryCustomScreen(17));
		host.key("down"); // 17006: when to use the life potion
		host.key("ok");
		host.key("down");
		host.key("down");
		host.key("ok"); // 50%
		assertEquals(2, GameScreen.m_AutoAddDate[3].getData());
		host.shot("settings-auto");
		host.key("back");
		host.key("back"); // saves and closes window 23
		assertNull(CtrlManager.QueryCustomScreen(23));
		String[] set = Utils.splitString(RMS.loadRms(Const.strRMS_SystemSet, 1), "|");
		assertEquals("2", set[0]);
		assertEquals(names ? "0" : "1", set[11]);
		assertEquals("2", Utils.splitString(RMS.loadRms(Const.strRMS_AutoAddDate, 1), "|")[3]);
		// what a new start reads back (Engine.loadSystemSetData at boot)
		GameScreen.m_showNpcName = names;
		GameScreen.m_MagAmount = 4;
		Engine.loadSystemSetData();
		assertEquals(!names, GameScreen.m_showNpcName);
		assertEquals(2, GameScreen.m_MagAmount);
	}

	/** Moves the selection of the options grid to row n. */
	static void row(GameHost host, CustomScreen w23, int n) {
		for (int i = 0; i < 10 && CustomScreen.getScreenBase(w23, 23003, 1000).upID != n; i++)
			host.key(CustomScreen.getScreenBase(w23, 23003, 1000).upID < n ? "down" : "up");
	}
}
