package work;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import base.utils.RMS;
import base.utils.TCPBase;
import work.api.Const;
import work.mainjt.BusinessOne;
import work.mainjt.Engine;
import work.ui.CtrlManager;

/** J11 register (window 114, agreement in window 9), J04 account and password, J08 log in, J94 replies. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountLoginTest {
	@Test
	public void registerThenLogIn() throws Exception {
		StandIn.startAll();
		GameHost host = new GameHost();
		host.agree();
		host.tap(178, 370); // 注册账号
		assertNotNull(CtrlManager.QueryCustomScreen(114));
		host.tap(180, 375); // 查看注册协议: window 9, page 1 of 2
		assertEquals(2, CtrlManager.QueryCustomScreen(9).getPageData(1).getData());
		assertTrue(GameHost.shown(9, 9003).startsWith("用户注册协议"));
		host.key("pound");
		assertEquals(1, CtrlManager.QueryCustomScreen(9).getPageData(1002).getData());
		assertFalse(GameHost.shown(9, 9003).startsWith("用户注册协议"));
		host.key("back");
		assertNull(CtrlManager.QueryCustomScreen(9));
		host.tap(180, 127);
		host.text("abcdef1", null);
		host.tap(180, 201);
		host.text("pass123", null);
		host.tap(180, 275);
		host.text("pass123", null);
		host.tap(20, 625); // 左软键 确定
		host.pause(1500);
		assertEquals("pass123", StandIn.accounts.get("abcdef1").pwd);
		assertNull(CtrlManager.QueryCustomScreen(114));
		host.key("ok");

		host.tap(178, 306); // 进入游戏 with empty fields: the client's own check, nothing sent
		assertEquals(Const.other_str[376], GameHost.shown(50, 50001));
		host.key("ok");
		host.tap(180, 152); // J04: the two-field input form
		host.text("abcdef1", "wrong12");
		assertEquals("abcdef1", CtrlManager.QueryCustomScreen(2).getCtrl(2003).getString());
		host.tap(178, 306);
		host.pause(1500);
		assertEquals("密码错误，请重新输入", GameHost.shown(50, 50001));
		assertEquals(0, StandIn.accounts.get("abcdef1").usID);
		host.key("ok");
		host.tap(180, 152);
		host.text("abcdef1", "pass123");
		host.tap(178, 306);
		host.pause(2000);
		assertFalse(Engine.bIsAccount);
		assertEquals(StandIn.accounts.get("abcdef1").usID, TCPBase.usID);
		assertEquals(3, BusinessOne.getBusiness().m_LoginRole.size());
		assertTrue(RMS.loadRms(Const.strRMSLogin, 1).startsWith("2|abcdef1|pass123|"));
		assertEquals(1, Engine.getInstance().tcpPoster.ucCmdDate & 1); // game link up
	}
}
