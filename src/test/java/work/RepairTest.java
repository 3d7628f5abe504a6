/*
 * Repairs a worn sword through window 25 and then inlays a gem in it, checking the server's
 * per-item durability, gem and money records against the report window. The repair leaves window
 * 18 open, and it must be closed before the inlay tab is reached.
 */
package work;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.ui.CtrlManager;
import work.ui.Grid;

/** J48 repair (window 25 -> 1009/20 -> the report in window 18) and gem inlay (1009/21) of the worn sword. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RepairTest {
	@Test
	public void repairAndInlay() throws Exception {
		GameHost host = new GameHost();
		StandIn.Role r = Steps.enterGame(host, "smith1", "secret1", "smi侠");
		StandInChar.Sheet h = StandInChar.sheet(r);
		int sword = 500003;
		// The sword starts at 60 durability in the server sheet, keyed by its item id.
		assertEquals(60, (int) h.dur.get(sword));
		host.key("menu");
		InGame.pick(host, 0); // 背包
		host.tap(180, 224); // 皮帽
		InGame.pick(host, 1); // 修理镶嵌
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(25) != null, 3000);
		Grid g = (Grid) CtrlManager.QueryCustomScreen(25).getCtrl(25015);
		assertEquals("铁剑", g.getGridObj(1).getString());
		host.tap(180, 104); // 铁剑
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(18) != null, 3000);
		// After the repair the durability is full at 100, and the role's money stands at 60.
		assertEquals(100, (int) h.dur.get(sword));
		assertEquals(60, r.money);
		assertEquals("耐久 100/100", ((Grid) CtrlManager.QueryCustomScreen(18).getCtrl(18003)).getGridObj(1).getString());
		host.pause(300);
		host.shot("repair-report");
		host.key("back");
		// Window 18 must be closed before "right" is pressed, so that the key switches window 25
		// to its 镶嵌 tab.
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(18) == null, 3000);
		host.key("right"); // 镶嵌
		host.tap(180, 104);
		// The inlay is confirmed by the sword's gem count reaching 1. A missing entry counts as 0.
		Steps.waitFor(host, () -> h.gems.getOrDefault(sword, 0) == 1, 3000);
		assertEquals(1, StandInChar.item(r, 500006)[2]); // 红宝石 2 -> 1
		host.pause(300);
		host.shot("repair-inlay");
	}
}
