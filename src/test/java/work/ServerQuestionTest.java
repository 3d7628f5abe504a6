/*
 * Drives a role in the map through the smith NPC's gift-code question twice. The first time it
 * refuses with control 1005 and checks that neither the role's money nor StandInWorld.gifted
 * changed. The second time it types a code into control 1003 and confirms with 1004, then waits
 * until the StandIn role and the client's user value 15 have both risen by 100. ask opens the
 * question window, and tapCtrl presses a control.
 */
package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import work.ui.ScreenBase;

/** J82 a server question (window 1 with a packet template): refuse it, then answer it with text. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServerQuestionTest {
	@Test
	public void giftCode() throws Exception {
		GameHost host = new GameHost();
		StandIn.Role r = MapSteps.enter(host, "asked001", "新人");
		// The amount is read once, before either answer, so both the refused and the accepted case
		// compare against the starting money.
		int money = r.money;
		ask(host);
		tapCtrl(host, CtrlManager.QueryCustomScreen(1).getCtrl(1005)); // 取消: the template goes back refused
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(1) == null, 3000));
		// Gives a late reply time to arrive after the window closes, so the unchanged-money check
		// cannot pass early.
		host.pause(800);
		assertEquals(money, r.money);
		assertFalse(StandInWorld.gifted.contains(r));
		ask(host);
		host.shot("ask0");
		// Focuses the input control that ask found visible, so host.text types into it.
		tapCtrl(host, CtrlManager.QueryCustomScreen(1).getCtrl(1003));
		host.text("8888", null);
		tapCtrl(host, CtrlManager.QueryCustomScreen(1).getCtrl(1004)); // 确定
		assertTrue(MapSteps.until(host, () -> r.money == money + 100, 5000));
		// The client's copy is polled on its own because it changes only when the reply reaches
		// the client.
		assertTrue(MapSteps.until(host, () -> EntityManager.s_pUser.getIntParamAt(15) == money + 100, 3000));
	}

	/** The smith's option 新手礼包: the server asks for a gift code in window 1. */
	static void ask(GameHost host) {
		Npc smith = EntityManager.getNpc(900003);
		// If the smith is already focused (as on the second ask), one tap talks; otherwise the
		// first tap selects it.
		for (int k = MapObject.getFocusedMapObject() == smith ? 1 : 0; k < 2; k++) // select, then talk
			MapSteps.tapObj(host, smith);
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(6) != null
				&& CtrlManager.QueryCustomScreen(6).isVisible(), 10000));
		// Two downs and OK take the third dialog option.
		host.key("down");
		host.key("down");
		host.key("ok");
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(1) != null, 5000));
		CustomScreen box = CtrlManager.QueryCustomScreen(1);
		assertTrue(box.getCtrl(1003).isVisible());
	}

	static void tapCtrl(GameHost host, ScreenBase c) {
		// Integer halves, e.g. px 100 and width 41 give x 120.
		host.tap(c.px + c.width / 2, c.py + c.height / 2);
	}
}
