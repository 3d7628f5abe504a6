/*
 * Opens the character window's cultivation tab. 修炼 has the server generate pending attribute
 * changes, which the client shows starting at 7031. 确定 applies them. Each attribute must end at 5
 * plus its change.
 */
package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.ui.CtrlManager;
import work.ui.CustomScreen;

/** J43 the cultivation tab: generate attribute changes (1006/16), apply them (1006/17, parsed from 7031..7039). */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CultivationTest {
	@Test
	public void generateAndApply() throws Exception {
		GameHost host = new GameHost();
		StandIn.Role r = Steps.enterGame(host, "train1", "secret1", "tra侠");
		StandInChar.Sheet h = StandInChar.sheet(r);
		host.key("menu");
		InGame.pick(host, 1); // 人物
		InGame.pick(host, 0); // 人物状态
		CustomScreen cs = CtrlManager.QueryCustomScreen(7);
		// Four right presses reach the cultivation tab, whose controls 7040 and 7046 then become
		// visible.
		for (int i = 0; i < 4; i++)
			host.key("right");
		Steps.waitFor(host, () -> cs.getCtrl(7040).isVisible() && cs.getCtrl(7046).isVisible(), 3000);
		host.tap(95, 320); // 修炼
		Steps.waitFor(host, () -> Arrays.stream(h.pend).sum() != 0, 3000);
		// This is a snapshot, because applying the changes zeroes h.pend and the later check needs
		// the old values.
		int[] pend = h.pend.clone();
		// Positive changes carry "+", so 3 reads "+3@", -2 reads "-2@" and 0 reads "0@".
		Steps.waitFor(host, () -> cs.getCtrl(7031).getString().startsWith((pend[0] > 0 ? "+" : "") + pend[0] + "@"), 3000);
		// Generating costs silver, which leaves the role with 90.
		assertEquals(90, r.money);
		host.pause(300);
		host.shot("train-generated");
		host.tap(265, 320); // 确定
		Steps.waitFor(host, () -> Arrays.stream(h.pend).allMatch(v -> v == 0), 3000);
		for (int k = 0; k < 5; k++)
			assertEquals(5 + pend[k], h.attr[k]);
		assertTrue(cs.getCtrl(7031).getString().startsWith("0@"));
		host.pause(300);
		host.shot("train-applied");
	}
}
