package work;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.ui.CtrlManager;

/** J85 from the game: 系统 ▸ 退出游戏 ▸ 切换角色 (back to the role list), then 重新登录 (back to the login window). */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SwitchRoleTest {
	@Test
	public void switchRoleAndLogInAgain() throws Exception {
		StandIn.startAll();
		StandIn.Account a = new StandIn.Account("switch1", "secret1", false);
		StandIn.Role r = a.slots[0] = new StandIn.Role(a, "阿飞", 0, 51, 0);
		GameHost host = new GameHost();
		Steps.logIn(host, "switch1", "secret1");
		Steps.enterGame(host);
		Steps.systemMenu(host, 5); // 退出游戏: 重新登录 / 切换角色
		host.key("down");
		host.key("ok"); // 切换角色: 10 s countdown, then 1081/3
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(11) != null, 25000);
		assertNotNull(CtrlManager.QueryCustomScreen(11));
		assertNull(CtrlManager.QueryCustomScreen(3));
		assertNull(EntityManager.s_pUser);
		synchronized (StandIn.class) { // the stand-in's state, written by its threads under this lock
			assertFalse(r.inMap);
		}
		host.pause(600);
		Steps.enterGame(host);
		assertNotNull(EntityManager.s_pUser);
		Steps.systemMenu(host, 5);
		host.key("ok"); // 重新登录: 1081/2
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(2) != null, 25000);
		assertNotNull(CtrlManager.QueryCustomScreen(2));
		assertNull(CtrlManager.QueryCustomScreen(3));
		assertNull(EntityManager.s_pUser);
		synchronized (StandIn.class) {
			assertNull(r.conn);
		}
		host.pause(1000);
		host.key("ok"); // the login window's first input shows its buttons
		host.tap(179, 306); // 进入游戏 with the account and password kept in the form
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(11) != null, 8000);
		assertNotNull(CtrlManager.QueryCustomScreen(11));
	}
}
