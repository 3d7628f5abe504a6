package work;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import base.utils.MyDataType;
import base.utils.RMS;
import work.api.Const;
import work.mainjt.Business;
import work.mainjt.BusinessOne;
import work.mainjt.CmdProcessor;
import work.mainjt.Engine;
import work.mainjt.MyGameCanvas;

/** J10 trial play without an account, then J87 the keep-alives on the game link. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrialPlayTest {
	@Test
	public void trialThenKeepAlive() throws Exception {
		StandIn.startAll();
		GameHost host = new GameHost();
		host.agree();
		host.tap(178, 338); // 选服/试玩 with no earlier login
		host.await(() -> BusinessOne.getBusiness().m_LoginRole != null);
		StandIn.Account a = StandIn.accounts.get("try" + RMS.loadRms(Const.strRMS_FengBaoID, 1));
		assertTrue(a.trial);
		assertEquals(1, CmdProcessor.ucTryGame);
		assertTrue(Business.getBusiness().TryGameUserName.startsWith("游客"));
		assertEquals(3, BusinessOne.getBusiness().m_LoginRole.size());
		assertEquals(0, ((MyDataType[]) BusinessOne.getBusiness().m_LoginRole.elementAt(0))[2].getData()); // no role yet
		assertNull(RMS.loadRms(Const.strRMSLogin, 1)); // nothing to remember

		Engine e = Engine.getInstance();
		host.await(() -> (e.tcpPoster.ucCmdDate & 1) != 0 && !StandIn.conns.isEmpty());
		StandIn.Conn c = StandIn.conns.get(0);
		Engine.SendTimeRecord = 0; // 30 s passed: 1311/0 with the client's time
		e.updateTimeS = 350; // 350 frames: 1311/7
		Field f = MyGameCanvas.class.getDeclaredField("countDrawScreen");
		f.setAccessible(true);
		f.setLong(host.canvas, 1000); // 1000 frames: 1311/10 with the mean frame time
		host.await(() -> c.beats.containsKey(10));
		assertEquals((int) (Engine.SendTimeRecord % 1000000000), (int) c.beats.get(0));
		assertTrue(c.beats.containsKey(7));
		assertTrue(c.beats.get(10) >= Const.MS_PER_FRAME);
	}
}
