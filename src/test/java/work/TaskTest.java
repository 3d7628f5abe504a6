package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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
		StandIn.Role r = Steps.enterGame(host, "hero01", "123456", "李逍遥");
		accept();
		CtrlManager.freeServerCtrlVec(); // 引导另测 (GuideTest)
		CustomScreen detail = openTask();
		assertEquals("放弃任务", detail.getCtrl(67006).getString());
		host.key("ok"); // 放弃 -> 确认框
		host.key("ok");
		host.pause(1000);
		assertNull(StandInGuildTasks.tasks.get(r.id).get(1));
		assertNull(((Grid) CtrlManager.QueryCustomScreen(66).getCtrl(66004)).getGridObj(0)); // 分组已空
		host.key("back");
		accept();
		detail = openTask();
		host.key("down"); // 目标: 找到铁匠
		host.key("ok");
		for (int i = 0; i < 40 && CtrlManager.QueryCustomScreen(67) == null; i++)
			host.pause(250);
		host.pause(800);
		host.shot("task-finish");
		assertEquals("完成任务", CtrlManager.QueryCustomScreen(67).getCtrl(67006).getString());
		host.key("ok");
		host.pause(1000);
		assertEquals(2, (int) StandInGuildTasks.tasks.get(r.id).get(1));
		assertEquals(150, r.money);
	}

	/** Talks to the village head and accepts his task. */
	void accept() {
		Steps.tapNpc(host, 900001, 4000);
		CustomScreen offer = CtrlManager.QueryCustomScreen(67);
		assertNotNull(offer);
		assertEquals("接受任务", offer.getCtrl(67006).getString());
		host.key("ok");
		host.pause(1000);
		assertNull(CtrlManager.QueryCustomScreen(67));
	}

	/** Menu 活动 > 日常任务, opens the first group and the task in it. */
	CustomScreen openTask() throws Exception {
		Steps.menu(host, 7, 1);
		host.pause(1000);
		CustomScreen list = CtrlManager.QueryCustomScreen(66);
		assertEquals("主线任务", ((Grid) list.getCtrl(66004)).getGridObj(1).getString());
		host.key("ok");
		host.pause(1000);
		assertEquals("拜见铁匠", ((Grid) list.getCtrl(66005)).getGridObj(0).getString());
		host.shot("task-list");
		host.key("down");
		host.key("ok");
		host.pause(1000);
		host.shot("task-detail");
		return CtrlManager.QueryCustomScreen(67);
	}
}
