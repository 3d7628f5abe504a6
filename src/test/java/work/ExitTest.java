/*
 * Checks that the login window's exit control shuts everything down. The engine's connections, the
 * canvas and the game thread must all be gone, and the activity must be finishing.
 */
package work;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import base.utils.RMS;
import work.api.Const;
import work.mainjt.Ajt.MyMidlet;
import work.mainjt.Engine;
import work.mainjt.MyGameCanvas;

/** J16: "exit game" on the login window stops the engine and the game thread, then finishes. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExitTest {
	@Test
	public void exitButtonEndsTheProgram() throws Exception {
		// Seeding this key before the thread starts puts in place the value GameHost.agree waits
		// for.
		GameHost host = new GameHost(() -> RMS.saveRms(Const.strRMS_blackHoleStudio, 1, "1"));
		host.pastLogo();
		host.key("ok");
		Thread game = MyGameCanvas.m_GameThread;
		host.tapCtrl(2, 2014);
		host.await("finished", () -> host.midlet.isFinishing());
		host.await("thread ended", () -> !game.isAlive());
		assertNull(Engine.getInstance().tcpAccountPoster);
		assertNull(Engine.getInstance().tcpPoster);
		assertNull(MyMidlet.m_Gamecan);
		assertNull(MyGameCanvas.m_GameThread);
	}
}
