package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import base.utils.MyDataType;
import work.gameobj.EntityManager;
import work.gameobj.MapObject;
import work.gameobj.Npc;
import work.ui.CtrlManager;

/**
 * J81 the server-driven guide: the first accepted task starts it (1531/9); its arrow and hint stand over
 * the menu key, then over 人物 in the menu, then over 任务 in the submenu, which opens the task window.
 */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuideTest {
	@Test
	public void followTheArrow() throws Exception {
		GameHost host = new GameHost();
		MapSteps.enter(host, "guided01", "赵灵儿");
		Npc n = EntityManager.getNpc(StandInGuildTasks.TASK_NPC);
		MapSteps.tapObj(host, n);
		if (MapObject.getFocusedMapObject() == n)
			MapSteps.tapObj(host, n);
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(67) != null, 10000));
		host.key("ok"); // 接受任务
		assertTrue(MapSteps.until(host, () -> step() == 3009, 5000));
		host.shot("guide-menu-key");
		host.key("ok"); // not the guided key: nothing opens
		host.pause(300);
		assertNull(CtrlManager.QueryCustomScreen(28));
		host.key("menu");
		assertTrue(MapSteps.until(host, () -> step() == 28001, 3000));
		host.shot("guide-menu");
		host.key("ok"); // the guide has put the selection on 人物
		assertTrue(MapSteps.until(host, () -> step() == 29001, 3000));
		host.shot("guide-submenu");
		host.key("ok"); // 任务
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(66) != null, 3000));
		assertEquals(-1, CtrlManager.m_serverCtrlIndex);
	}

	/** The control the guide's current step names (window * 1000 + control), 0 when no guide runs. */
	static int step() {
		int k = CtrlManager.m_serverCtrlIndex;
		return k < 0 ? 0 : ((MyDataType[]) CtrlManager.m_serverCtrlVec.elementAt(k))[0].getData();
	}
}
