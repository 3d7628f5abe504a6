/*
 * Opens status window 7 from the character menu and checks the basic tab: the name in grid 7007
 * and value 5 in grid 7008. It then steps right through five more tabs. On each tab it waits for
 * that tab's control to be visible and filled, then checks the selected index of tab list 7003 and
 * the control's first text.
 */
package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.ui.CtrlManager;
import work.ui.CustomScreen;
import work.ui.Grid;
import work.ui.StringList;

/** J39 own status: window 7 from the menu, each tab with the data of its 1006 request. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatusTest {
	@Test
	public void tabs() throws Exception {
		GameHost host = new GameHost();
		StandIn.Role r = Steps.enterGame(host, "status1", "secret1", "sta侠");
		host.key("menu");
		InGame.pick(host, 1); // 人物
		InGame.pick(host, 0); // 人物状态
		CustomScreen cs = CtrlManager.QueryCustomScreen(7);
		Steps.waitFor(host, () -> ((Grid) cs.getCtrl(7008)).getGridObj(0) != null, 3000);
		assertEquals(r.name, ((Grid) cs.getCtrl(7007)).getGridObj(1).getString());
		assertEquals("5", ((Grid) cs.getCtrl(7008)).getGridObj(9).getString()); // 力量
		host.pause(300);
		host.shot("status-basic");
		// 高级 装备 社交 修炼 状态: 每页的表格由它的 1006 请求的应答填上
		int[] grids = {7009, 7010, 7011, 7031, 7012};
		// Parallel to grids: entry k is the first text expected in control grids[k].
		String[] first = {"攻击", "头部", "帮派", "0@力量", "新手保护"};
		for (int k = 0; k < grids.length; k++) {
			host.key("right");
			int id = grids[k];
			// "" and "0@" count as unfilled, since 7031's filled text starts with "0@"; waiting
			// skips them until the reply fills the tab.
			Steps.waitFor(host, () -> cs.getCtrl(id).isVisible() && !text(cs, id).equals("") && !text(cs, id).equals("0@"), 3000);
			// k + 1 because index 0 is the basic tab shown first.
			assertEquals(k + 1, ((StringList) cs.getCtrl(7003)).getSel());
			assertEquals(first[k], text(cs, id));
			host.pause(300);
			host.shot("status-" + k);
		}
		// Checked after the loop: grid 7010 keeps its data after its tab is left.
		assertEquals("铁剑", ((Grid) cs.getCtrl(7010)).getGridObj(9).getString()); // 武器位置
	}

	static String text(CustomScreen cs, int id) {
		// For a Grid, the text of cell 0, or "" while that cell is null; for any other control,
		// its own string.
		return cs.getCtrl(id) instanceof Grid ? ((Grid) cs.getCtrl(id)).getGridObj(0) == null ? ""
				: ((Grid) cs.getCtrl(id)).getGridObj(0).getString() : cs.getCtrl(id).getString();
	}
}
