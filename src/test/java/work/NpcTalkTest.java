package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.gameobj.MapObject;
import work.gameobj.Npc;
import work.mainjt.Business;
import work.ui.CtrlManager;
import work.ui.StringList;

/** J31 talk to an NPC (the smith): select it, walk up and talk, choose an option, type an answer, leave. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NpcTalkTest {
	@Test
	public void talkToTheSmith() throws Exception {
		GameHost host = new GameHost();
		StandIn.Role r = MapSteps.enter(host, "talker01", "问路人");
		Npc smith = EntityManager.getNpc(900003);
		MapSteps.tapObj(host, smith); // first tap selects
		assertEquals(smith, MapObject.getFocusedMapObject());
		MapSteps.tapObj(host, smith); // second tap walks up to it and talks
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(6) != null
				&& CtrlManager.QueryCustomScreen(6).isVisible(), 10000));
		StringList options = (StringList) CtrlManager.QueryCustomScreen(6).getCtrl(6006);
		assertEquals(5, options.getAmount_());
		host.shot("talk0");
		host.key("down");
		host.key("ok"); // 报上姓名: a dialog that asks for text
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(6) != null
				&& CtrlManager.QueryCustomScreen(6).getCtrl(6005).isVisible(), 5000));
		host.key("up");
		host.key("ok");
		host.text("阿明", null);
		host.key("down");
		host.key("ok"); // 提交
		assertTrue(MapSteps.until(host, () -> "阿明".equals(StandInWorld.told.get(r)), 5000));
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(6) != null
				&& Business.getBusiness().data.contains("原来是阿明，我记住你了。"), 5000));
		host.shot("talk1");
		host.key("back"); // leave: the talk ends
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(6) == null, 3000));
		assertNull(StandInWorld.talking.get(r.conn));
		assertNotNull(CtrlManager.QueryCustomScreen(3));
	}
}
