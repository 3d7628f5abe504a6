/*
 * Creates an account with no roles, opens password recovery (window 115) from the login screen
 * and, from there, the security-question form (window 119). The three answers must reach StandIn's
 * account. Recovery is then filled in with mismatched new passwords to trigger the client's own
 * error in window 50, corrected and submitted; the account's password must change, and logging in
 * with it must give the account's usID.
 */
package work;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.mainjt.Engine;
import work.ui.CtrlManager;

/** J13 set the security questions (window 119), J12 recover the password with them (window 115). */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PasswordTest {
	@Test
	public void setQuestionsThenRecover() throws Exception {
		StandIn.startAll();
		StandIn.Account a = new StandIn.Account("abcdef1", "pass123", false);
		GameHost host = new GameHost();
		host.agree();
		host.tap(178, 402); // 找回密码
		host.await(() -> CtrlManager.QueryCustomScreen(115) != null);
		host.tap(260, 456); // 设置密保
		host.await(() -> CtrlManager.QueryCustomScreen(119) != null);
		String[] w119 = {"abcdef1", "pass123", "mom", "town", "school"};
		for (int i = 0; i < 5; i++) {
			// Input fields sit 64 px apart from y=82: i=0 taps 82, i=4 taps 338.
			host.tap(180, 82 + 64 * i);
			host.text(w119[i], null);
		}
		host.tap(180, 392); // 提交
		host.await(() -> CtrlManager.QueryCustomScreen(119) == null);
		assertEquals(Arrays.asList("mom", "town", "school"), Arrays.asList(a.answers));
		assertNotNull(CtrlManager.QueryCustomScreen(115));

		host.key("ok");
		String[] w115 = {"abcdef1", "mom", "town", "school", "newpass1", "newpass2"};
		for (int i = 0; i < 6; i++) {
			host.tap(180, 82 + 64 * i);
			host.text(w115[i], null);
		}
		host.tap(100, 456); // 提交: the client's own check first
		host.await(() -> "新密码填写不一致！".equals(GameHost.shown(50, 50001)));
		host.key("ok");
		// The sixth field, 82+64*5=402, is the repeated password; retyping "newpass1" makes both
		// entries match.
		host.tap(180, 402);
		host.text("newpass1", null);
		host.tap(100, 456);
		host.await(() -> CtrlManager.QueryCustomScreen(115) == null);
		assertEquals("newpass1", a.pwd);
		host.key("ok");
		host.tap(180, 152);
		host.text("abcdef1", "newpass1");
		host.tap(178, 306);
		// Engine.bIsAccount turning false marks that the login with the new password went through.
		host.await(() -> !Engine.bIsAccount);
		assertEquals(a.usID, base.utils.TCPBase.usID);
	}
}
