/*
 * Exercises the character status window end to end: the grid of window 7 is checked against the
 * server's own sheet for the role, so each step proves both the displayed value and the stored
 * one. A point request above the remaining points is refused by the client, while a valid one
 * moves one point from 潜力点 into 力量. A level-up then adds points. The steps have to run in this
 * order, because each assertion builds on the counts left by the step before.
 */
package work;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.ui.CtrlManager;
import work.ui.CustomScreen;
import work.ui.Grid;
import work.ui.ScreenBase;

/** J41 spend an attribute point (1006/11, 1128) and level up (1129) in window 7. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PointsTest {
	@Test
	public void spendPointAndLevelUp() throws Exception {
		GameHost host = new GameHost();
		StandIn.Role r = Steps.enterGame(host, "points1", "secret1", "poi侠");
		// The sheet is the server's record for this role, so the points and attribute values
		// asserted below come from that record and not from the screen.
		StandInChar.Sheet h = StandInChar.sheet(r);
		host.key("menu");
		InGame.pick(host, 1); // 人物
		InGame.pick(host, 0); // 人物状态
		CustomScreen cs = CtrlManager.QueryCustomScreen(7);
		Grid g = (Grid) cs.getCtrl(7008);
		Steps.waitFor(host, () -> g.getGridObj(0) != null, 3000);
		// Cell 6 of grid 7008 holds the remaining points in upID. The role starts with 5.
		assertEquals(5, g.getGridObj(6).upID); // 潜力点
		host.tap(100, 433); // 力量: 服务器问点数
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(1) != null, 3000);
		ScreenBase edit = CtrlManager.QueryCustomScreen(1).getCtrl(1003);
		host.tap(edit.px + edit.width / 2, edit.py + edit.height / 2);
		// Typing 9 and confirming with menu brings up tip window 50 instead of sending a request,
		// and the server still holds 5 points.
		host.text("9", null); // 多于剩余的 5 点: 客户端拒绝
		host.key("menu");
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(50) != null, 3000);
		assertEquals(5, h.points);
		// The second tap on 力量 waits until the tip is gone, so it reaches the status window again.
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(50) == null, 8000); // 提示淡出
		host.tap(100, 433);
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(1) != null, 3000);
		host.pause(300);
		host.shot("points-ask");
		host.key("menu"); // 确定 (输入框里是 1)
		// Spending one point raises the stored strength from 5 to 6 and cell 9 shows "6". The pool
		// drops from 5 to 4 both on the server and in cell 6.
		Steps.waitFor(host, () -> h.attr[0] == 6 && "6".equals(g.getGridObj(9).getString()), 3000);
		assertEquals(4, h.points);
		assertEquals(4, g.getGridObj(6).upID);
		host.pause(300);
		host.shot("points-spent");
		// Experience is set directly on the server role, so the following level-up request is
		// accepted.
		r.exp = 100; // 经验满了
		host.tap(100, 343); // 提升等级
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(1) != null, 3000);
		host.key("menu");
		// The level is checked in two places: on the server role and in cell 3 of grid 7007.
		Steps.waitFor(host, () -> r.level == 2 && "2".equals(((Grid) cs.getCtrl(7007)).getGridObj(3).getString()), 3000);
		// The pool goes from 4 to 9, so this level-up granted 5 points.
		assertEquals(9, g.getGridObj(6).upID);
		host.pause(300);
		host.shot("points-level");
	}
}
