package work;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.mainjt.Engine;
import work.mainjt.MyGameCanvas;
import work.ui.CtrlManager;

/** J21: the account server does not answer; after 60 s of waiting the client goes back to the login window. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimeoutTest {
	@Test
	public void loginWaitTimesOut() throws Exception {
		GameHost host = new GameHost(); // no stand-in: nothing listens on the account port
		host.agree();
		host.tap(180, 152);
		host.text("abcdef1", "pass123");
		host.tap(178, 306); // 进入游戏
		Field since = MyGameCanvas.class.getDeclaredField("ConnectTime");
		since.setAccessible(true);
		host.await(() -> Engine.getInstance().tcpAccountPoster.url.equals("http://127.0.0.1:18080"));
		host.pause(1000);
		assertTrue(GameHost.waiting("isConnectNowTime")); // still waiting, input dropped
		host.tap(178, 370); // 注册账号: dropped while waiting
		assertNull(CtrlManager.QueryCustomScreen(114));
		since.setLong(null, System.currentTimeMillis() - 60000); // the 60 s have passed
		host.await(() -> "网络连接超时！！".equals(GameHost.shown(1, 1001)));
		assertFalse(GameHost.waiting("isConnectNowTime"));
		assertNotNull(CtrlManager.QueryCustomScreen(2));
		assertEquals(0, Engine.getInstance().tcpPoster.ucCmdDate);
	}
}
