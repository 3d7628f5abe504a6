package work;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import base.utils.RMS;
import base.utils.Utils;
import work.api.Const;
import work.mainjt.Business;
import work.mainjt.BusinessOne;
import work.ui.Button;
import work.ui.CtrlManager;
import work.ui.Grid;
import work.ui.StringList;

/** J09 choose a server and a line (window 4); back on window 4 returns to the login window. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServerListTest {
	@Test
	public void pickServerAndLine() throws Exception {
		StandIn.startAll();
		StandIn.Account a = new StandIn.Account("abcdef1", "pass123", false);
		GameHost host = new GameHost();
		host.agree();
		Utils.saveMyCharacterRms(2, "abcdef1", "pass123", "", ""); // an earlier login: 选服 lists servers
		host.tap(180, 152);
		host.text("abcdef1", "pass123");
		host.tap(178, 338); // 选服/试玩
		host.await(() -> CtrlManager.QueryCustomScreen(4) != null);
		host.key("back");
		host.await(() -> CtrlManager.QueryCustomScreen(4) == null && CtrlManager.QueryCustomScreen(2) != null);
		host.key("ok"); // the fresh login window shows its controls on the first key
		host.tap(178, 338);
		host.await(() -> CtrlManager.QueryCustomScreen(4) != null);
		Grid g = (Grid) CtrlManager.QueryCustomScreen(4).getCtrl(4001);
		assertEquals(StandIn.SERVERS[1][0], ((Button) g.getGridObj(2)).getString());
		host.key("down");
		host.key("ok"); // menu of the server's lines
		host.await(() -> CtrlManager.QueryCustomScreen(28) != null);
		assertEquals(StandIn.SERVER_LINES[1], ((StringList) CtrlManager.QueryCustomScreen(28).getCtrl(28001)).getAmount_());
		host.key("down");
		host.key("ok");
		host.await(() -> BusinessOne.getBusiness().m_LoginRole != null);
		assertEquals(1, a.server);
		assertEquals(1, Business.ServerLineIndex);
		assertEquals("2|abcdef1|pass123|0|0|" + StandIn.SERVERS[1][0] + "|" + StandIn.SERVERS[1][1],
				RMS.loadRms(Const.strRMSLogin, 1));
	}
}
