package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import base.utils.RMS;
import work.api.Const;
import work.mainjt.MyGameCanvas;
import work.ui.CtrlManager;
import work.ui.CustomScreen;

/**
 * J90: the input form stops the game loop; cancel changes nothing; OK hands the text (cut to the
 * field's limit) to the window, and the game goes on with the same windows.
 */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InputFormTest {
	@Test
	public void cancelThenConfirm() throws Exception {
		GameHost host = new GameHost(() -> RMS.saveRms(Const.strRMS_blackHoleStudio, 1, "1"));
		host.pastLogo();
		CustomScreen login = CtrlManager.QueryCustomScreen(2);
		host.key("ok");
		Thread game = MyGameCanvas.m_GameThread;
		host.tapCtrl(2, 2003);
		host.await("form", () -> !MyGameCanvas.m_mainGameThreadbool);
		host.await("loop stopped", () -> !game.isAlive());
		host.text(null, null);
		assertEquals("", login.getCtrl(2003).getString());
		assertTrue(MyGameCanvas.m_GameThread.isAlive());
		host.tapCtrl(2, 2004);
		host.text("abcdefghijklmnop", "secret1");
		host.await("text", () -> login.getCtrl(2003).getString().length() > 0);
		assertEquals("abcdefghijklm", login.getCtrl(2003).getString());
		assertEquals("secret1", login.getCtrl(2004).getString());
		assertSame(login, CtrlManager.QueryCustomScreen(2));
		assertNotSame(game, MyGameCanvas.m_GameThread);
		// the login form closed with the back key; a one-field input after it has one field
		host.tapCtrl(2, 2003);
		host.text("back", null);
		host.tap(178, 370); // 注册账号
		host.await("register", () -> CtrlManager.QueryCustomScreen(114) != null);
		host.tap(180, 127);
		assertNull(host.text("abcdef1", null).findViewById(work.mainjt.Ajt.R.id.EditText02));
	}
}
