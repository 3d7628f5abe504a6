/*
 * Upgrades the first listed skill and learns a new one, checking both the client's grids and
 * StandInChar's sheet. Window 36's grid 36031 holds the name in cell 1 and the level text in cell
 * 2. Learning goes through window 35, whose grid 35001 lists what can be learned. After learning,
 * the learnable list moves on, and going back shows the new skill in window 36 at cell 4.
 */
package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.ui.CtrlManager;
import work.ui.CustomScreen;
import work.ui.Grid;

/** J44 the skill list (window 36): upgrade a skill (EditBox 36002, 1103/62), learn a new one in window 35. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkillTest {
	@Test
	public void upgradeAndLearn() throws Exception {
		GameHost host = new GameHost();
		StandIn.Role r = Steps.enterGame(host, "skill1", "secret1", "ski侠");
		StandInChar.Sheet h = StandInChar.sheet(r);
		host.key("menu");
		InGame.pick(host, 1); // 人物
		InGame.pick(host, 2); // 技能
		CustomScreen cs = CtrlManager.QueryCustomScreen(36);
		Grid g = (Grid) cs.getCtrl(36031);
		assertEquals("重击", g.getGridObj(1).getString());
		// Tapping the skill row opens its action menu; entry 1 is 升级.
		host.tap(180, 192);
		InGame.pick(host, 1); // 升级
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(1) != null, 3000);
		host.pause(300);
		host.shot("skill-up");
		host.key("menu"); // 确定
		// Waiting for Lv2/5 ensures the reply has been handled before the sheet and money are
		// checked.
		Steps.waitFor(host, () -> "Lv2/5".equals(g.getGridObj(2).getString()), 3000);
		assertEquals(2, (int) h.skills.get(101));
		assertEquals(80, r.money);
		host.tap(180, 192);
		InGame.pick(host, 2); // 学习技能
		// Both conditions are needed because the window can open before its list is filled.
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(35) != null
				&& ((Grid) CtrlManager.QueryCustomScreen(35).getCtrl(35001)).getGridObj(0) != null, 3000);
		Grid learn = (Grid) CtrlManager.QueryCustomScreen(35).getCtrl(35001);
		assertEquals("旋风斩", learn.getGridObj(0).getString());
		host.pause(300);
		host.shot("skill-learnable");
		host.tap(180, 100);
		InGame.pick(host, 1); // 学习
		// The client's learned-skill data for 102 marks the learn reply's arrival before the sheet
		// is checked.
		Steps.waitFor(host, () -> EntityManager.getSkillData(102, EntityManager.m_skillLearnLook) != null, 3000);
		assertEquals(1, (int) h.skills.get(102));
		// With 旋风斩 learned, the list refreshes and 铁布衫 moves to the top.
		Steps.waitFor(host, () -> "铁布衫".equals(learn.getGridObj(0).getString()), 3000);
		host.key("back");
		// Back returns to window 36, which must list the new skill.
		Steps.waitFor(host, () -> "旋风斩".equals(g.getGridObj(4).getString()), 3000);
		host.pause(300);
		host.shot("skill-learned");
	}
}
