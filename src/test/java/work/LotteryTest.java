package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;

/** J56 the lottery: stake money on an option, the draw pays the odds or keeps the stake. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LotteryTest {
	@Test
	public void stakeAndDraw() throws Exception {
		StandIn.startAll();
		GameHost host = new GameHost();
		StandIn.Role r = ShopSteps.enter(host, "lucky1");
		ShopSteps.talk(host, StandInShop.LOTTERY_NPC);
		// Option 0 must read 龙 before ok, so that ok picks it.
		Steps.waitFor(host, () -> "龙".equals(Peer.cell(5, 5005, 0)), 3000);
		host.key("ok"); // 龙
		InGame.pick(host, 1); // 竞猜
		ShopSteps.amount(host, "10");
		String box = ShopSteps.box(host);
		// Only draw 0 matches the chosen option. For example, draw 0 pays 20, giving 110, and any
		// other draw leaves 90.
		int won = StandInShop.lastDraw == 0 ? 20 : 0;
		assertTrue(box, box.startsWith("[开奖：" + StandInShop.LOTTERY[StandInShop.lastDraw]));
		assertEquals(90 + won, r.money);
		// Client parameter 15 must match the server money.
		assertEquals(90 + won, EntityManager.s_pUser.getIntParamAt(15));
		host.shot("lottery-drawn");
	}
}
