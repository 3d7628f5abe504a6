package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.gameobj.MapObject;
import work.gameobj.Npc;
import work.ui.CtrlManager;
import work.ui.CustomScreen;
import work.ui.Grid;

/** J76: take a task from an NPC, see it in the daily task list, abandon it, take it again, walk to its goal and finish it. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaskTest {
	GameHost host;

	@Test
	public void takeListAbandonWalkAndFinish() throws Exception {
		host = new GameHost();
		StandIn.Role r = MapSteps.enter(host, "tasker01", "李逍遥");
		talk(StandInGuildTasks.TASK_NPC, "接受任务");
		host.key("ok");
		assertTrue(MapSteps.until(host, () -> StandInGuildTasks.tasks.get(r.id).containsKey(1), 3000));
		CtrlManager.freeServerCtrlVec(); // 引导另测 (GuideTest)
		CustomScreen detail = openTask();
		assertEquals("放弃任务", detail.getCtrl(67006).getString());
		host.key("ok"); // 放弃 -> 确认框
		host.key("ok");
		assertTrue(MapSteps.until(host, () -> !StandInGuildTasks.tasks.get(r.id).containsKey(1), 3000));
		assertTrue(MapSteps.until(host, () -> ((Grid) CtrlManager.QueryCustomScreen(66).getCtrl(66004)).getGridObj(0) == null, 3000));
		host.key("back");
		talk(StandInGuildTasks.TASK_NPC, "接受任务");
		host.key("ok");
		openTask();
		host.key("down"); // 目标: 找到铁匠
		host.key("ok"); // 走过去, 到了就交谈
		talked("完成任务", 15000);
		host.shot("task-finish");
		host.key("ok");
		assertTrue(MapSteps.until(host, () -> Integer.valueOf(2).equals(StandInGuildTasks.tasks.get(r.id).get(1)), 3000));
		assertEquals(150, r.money);
	}

	/** Taps the NPC (a second tap walks up and talks) until the task window offers action. */
	void talk(int id, String action) {
		Npc n = EntityManager.getNpc(id);
		if (MapObject.getFocusedMapObject() != n)
			MapSteps.tapObj(host, n);
		MapSteps.tapObj(host, n);
		talked(action, 10000);
	}

	void talked(String action, long ms) {
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(67) != null
				&& action.equals(CtrlManager.QueryCustomScreen(67).getCtrl(67006).getString()), ms));
	}

	/** Menu 活动 > 日常任务, opens the first group and the task in it. */
	CustomScreen openTask() throws Exception {
		host.key("menu");
		InGame.pick(host, 6);
		InGame.pick(host, 0);
		assertTrue(MapSteps.until(host, () -> "主线任务".equals(Peer.cell(66, 66004, 1)), 3000));
		host.key("ok");
		assertTrue(MapSteps.until(host, () -> "拜见铁匠".equals(Peer.cell(66, 66005, 0)), 3000));
		host.shot("task-list");
		host.key("down");
		host.key("ok");
		talked("放弃任务", 3000);
		return CtrlManager.QueryCustomScreen(67);
	}
}
