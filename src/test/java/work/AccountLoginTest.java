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
import work.mainjt.MyGameCanvas;
import work.ui.CtrlManager;
import work.ui.TextEx;

/** J11 register (window 114, agreement in window 9, J89 drag-scrolled), J04 account and password, J08 log in, J94 replies. */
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
		host.await(() -> CtrlManager.QueryCustomScreen(114) != null);
		host.tap(180, 375); // 查看注册协议: window 9, page 1 of 2
		host.await(() -> CtrlManager.QueryCustomScreen(9) != null);
		assertEquals(2, CtrlManager.QueryCustomScreen(9).getPageData(1).getData());
		assertTrue(GameHost.shown(9, 9003).startsWith("用户注册协议"));
		// the whole page fits its box, and dragging brings its last line above the soft-key bar
		TextEx page = (TextEx) CtrlManager.QueryCustomScreen(9).getCtrl(9003);
		assertTrue(page.getTotalHeight() <= page.height);
		for (int i = 0; i < 8 && page.py - page.getCtrlMovePy() + page.height > MyGameCanvas.ch - 50; i++)
			host.drag(180, 450, 180, 150);
		assertTrue(page.py - page.getCtrlMovePy() + page.height <= MyGameCanvas.ch - 50);
		host.await(() -> Math.abs(MyGameCanvas.saveDragged_H) < 2); // the drag's glide has ended
		host.key("pound");
		host.await(() -> CtrlManager.QueryCustomScreen(9).getPageData(1002).getData() == 1);
		assertFalse(GameHost.shown(9, 9003).startsWith("用户注册协议"));
		assertTrue(page.getTotalHeight() <= page.height);
		assertEquals(0, page.getCtrlMovePy()); // page 2 starts at its top
		host.drag(180, 450, 180, 150);
		host.await(() -> page.getCtrlMovePy() > 0);
		host.key("back");
		host.await(() -> CtrlManager.QueryCustomScreen(9) == null);
		host.tap(180, 375); // window 9 opened anew starts at its top
		host.await(() -> CtrlManager.QueryCustomScreen(9) != null);
		assertEquals(0, CtrlManager.QueryCustomScreen(9).getCtrl(9003).getCtrlMovePy());
		host.key("back");
		host.await(() -> CtrlManager.QueryCustomScreen(9) == null);
		host.tap(180, 127);
		host.text("abcdef1", null);
		host.tap(180, 201);
		host.text("pass123", null);
		host.tap(180, 275);
		host.text("pass123", null);
		host.tap(20, 625); // 左软键 确定
		host.await(() -> CtrlManager.QueryCustomScreen(114) == null);
		assertEquals("pass123", StandIn.accounts.get("abcdef1").pwd);
		host.key("ok");

		host.tap(178, 306); // 进入游戏 with empty fields: the client's own check, nothing sent
		host.await(() -> Const.other_str[376].equals(GameHost.shown(50, 50001)));
		host.key("ok");
		host.tap(180, 152); // J04: the two-field input form
		host.text("abcdef1", "wrong12");
		assertEquals("abcdef1", CtrlManager.QueryCustomScreen(2).getCtrl(2003).getString());
		host.tap(178, 306);
		host.await(() -> "密码错误，请重新输入".equals(GameHost.shown(50, 50001)));
		assertEquals(0, StandIn.accounts.get("abcdef1").usID);
		host.key("ok");
		host.tap(180, 152);
		host.text("abcdef1", "pass123");
		host.tap(178, 306);
		host.await(() -> BusinessOne.getBusiness().m_LoginRole != null);
		assertEquals(3, BusinessOne.getBusiness().m_LoginRole.size());
		assertFalse(Engine.bIsAccount);
		assertEquals(StandIn.accounts.get("abcdef1").usID, TCPBase.usID);
		assertTrue(RMS.loadRms(Const.strRMSLogin, 1).startsWith("2|abcdef1|pass123|"));
		host.await(() -> (Engine.getInstance().tcpPoster.ucCmdDate & 1) != 0); // game link up
	}
}
