package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import base.utils.MyLong;
import work.mainjt.Engine;
import work.mainjt.MyGameCanvas;
import work.ui.CtrlManager;
import work.ui.CustomScreen;

/** J01 boot, J02 logo, splash and "press any key". */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	@Test
	public void bootShowsLogoSplashThenLoginWindow() throws Exception {
		GameHost host = new GameHost();
		// J01: the game thread opened the login window and set up the engine from start.o
		host.await("engine", () -> Engine.getInstance().tcpAccountPoster != null);
		CustomScreen login = CtrlManager.QueryCustomScreen(2);
		assertNotNull(login);
		assertEquals("android_v1", Engine.getInstance().getClientStr());
		assertFalse(Engine.closeClient);
		// J02: a key during the logo is ignored; the splash image (red box) follows the logo
		assertTrue(Engine.m_openLog);
		host.key("ok");
		assertNull(CtrlManager.QueryCustomScreen(1));
		host.await("splash", () -> host.frame().getPixel(90, 290) == 0xFF7A1F1F);
		host.pastLogo();
		assertEquals(0L, ((MyLong) login.getVarAt(2)).lData);
		assertEquals(0xFF1B3A63, host.frame().getPixel(10, 100)); // background image 5010000
		// the first key shows the controls, focuses "enter game" and asks for the agreement
		host.key("ok");
		host.await("agreement box", () -> CtrlManager.QueryCustomScreen(1) != null);
		assertEquals(-1L, ((MyLong) login.getVarAt(2)).lData);
		assertEquals(2007, login.getfocusedID());
		host.shot("start");
		// the surface goes (app in the background): the game thread stops; it comes back: one new thread draws
		Thread game = MyGameCanvas.m_GameThread;
		host.canvas.surfaceDestroyed(ShadowFrameSurfaceView.HOLDER);
		host.await("thread stopped", () -> !game.isAlive());
		host.canvas.surfaceCreated(ShadowFrameSurfaceView.HOLDER);
		int posted = ShadowFrameSurfaceView.HOLDER.posted;
		host.await("drawing again", () -> ShadowFrameSurfaceView.HOLDER.posted > posted + 5);
		assertSame(login, CtrlManager.QueryCustomScreen(2));
	}
}
