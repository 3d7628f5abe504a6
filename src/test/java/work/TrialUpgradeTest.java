/*
 * Plays a trial player who turns into a registered one. A trial account holding one role is seeded
 * in StandIn, and the trial number saved to RMS makes 选服/试玩 log into that account. In the game the
 * test checks the trial flag (byte param 41 is 1), fills the three fields of window 114 and
 * registers. It then expects the same account object to be filed under hero77, with trial cleared
 * and the flag back to 0. Last, it quits, logs in with the new name and password and expects the
 * original role in the role list.
 */
package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import base.utils.MyDataType;
import base.utils.RMS;
import work.api.Const;
import work.gameobj.EntityManager;
import work.mainjt.BusinessOne;
import work.ui.CtrlManager;

/** J84: a trial player registers his account in the game (window 114, game 1097), leaves and logs in with it. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrialUpgradeTest {
	@Test
	public void registerInGameThenLogIn() throws Exception {
		StandIn.startAll();
		// The name is "try" followed by the trial number that is saved below, which is the key the
		// trial login looks the account up by.
		StandIn.Account a = new StandIn.Account("try12345678", "x", true);
		StandIn.Role r = a.slots[0] = new StandIn.Role(a, "游客1", 0, 11, 1);
		GameHost host = new GameHost();
		RMS.saveRms(Const.strRMS_FengBaoID, 1, "12345678"); // 本机的试玩编号
		host.agree();
		host.tap(178, 338); // 选服/试玩
		// Window 11 lists the account's roles, which shows that the trial login found the seeded
		// account.
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(11) != null, 8000));
		host.pause(600);
		Steps.enterGame(host);
		assertEquals(1, EntityManager.s_pUser.getByteParamAt(41));

		host.key("back");
		InGame.pick(host, 4); // 系统
		InGame.pick(host, 0); // 注册帐号
		assertNotNull(CtrlManager.QueryCustomScreen(114));
		// Each field is filled in the same way: ok opens its edit box, the text is typed, and down
		// moves on to the next field. The order is name, password, then the password again.
		for (String s : new String[] {"hero77", "pass777", "pass777"}) {
			host.key("ok");
			host.text(s, null);
			host.key("down");
		}
		host.key("menu"); // 左软键: 注册
		assertTrue(MapSteps.until(host, () -> !a.trial, 3000));
		// assertSame shows that registering renamed the existing account instead of making a new
		// one, so the role keeps its slot.
		assertSame(a, StandIn.accounts.get("hero77"));
		assertTrue(MapSteps.until(host, () -> EntityManager.s_pUser.getByteParamAt(41) == 0, 3000));

		// The result is ignored here; the call only gives box 50 up to 6 s to close before the
		// menu keys are sent.
		MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(50) == null, 6000);
		host.key("back");
		InGame.pick(host, 4); // 系统
		InGame.pick(host, 5); // 退出游戏
		host.key("ok"); // 重新登录 (10 秒后)
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(2) != null, 15000));
		host.pause(1000);
		host.key("ok"); // 按任意键进入
		host.pause(500);
		host.tap(180, 152);
		host.text("hero77", "pass777");
		host.tap(179, 306); // 进入游戏
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(11) != null, 8000));
		// Field 5 of slot 0 in the role list is the role name, so a match means the registered
		// login reached the old role.
		assertEquals(r.name, ((MyDataType[]) BusinessOne.getBusiness().m_LoginRole.elementAt(0))[5].toString());
		assertFalse(a.trial);
	}
}
