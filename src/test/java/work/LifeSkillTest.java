package work;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.ui.CtrlManager;
import work.ui.Grid;

/** J45 life skills (window 51): the list of a tab (page 1103/69), learn one (1103/62), the other tab. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LifeSkillTest {
	@Test
	public void learnMining() throws Exception {
		GameHost host = new GameHost();
		StandIn.Role r = Steps.enterGame(host, "life1", "secret1", "lif侠");
		host.key("menu");
		InGame.pick(host, 1); // 人物
		InGame.pick(host, 3); // 生活技能
		Grid g = (Grid) CtrlManager.QueryCustomScreen(51).getCtrl(51006);
		// The grid fills only after the reply arrives, so cell 0 is null until then.
		Steps.waitFor(host, () -> g.getGridObj(0) != null, 3000);
		assertEquals("采矿", g.getGridObj(0).getString());
		assertEquals("未学", g.getGridObj(1).getString());
		host.tap(180, 104);
		InGame.pick(host, 1); // 学习
		Steps.waitFor(host, () -> "Lv1".equals(g.getGridObj(1).getString()), 3000);
		assertEquals(1, (int) StandInChar.sheet(r).life.get(201));
		// The pause lets the screen redraw before the screenshot.
		host.pause(300);
		host.shot("life-learned");
		host.key("right"); // 制造
		Steps.waitFor(host, () -> "锻造".equals(g.getGridObj(0).getString()), 3000);
		host.pause(300);
		host.shot("life-make");
	}
}
