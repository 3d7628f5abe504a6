package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.ui.CtrlManager;

/** J78 achievements (window 42, the detail 43) and J79 the all-server ranking (123) and the ranking and first rewards (39). */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HonorTest {
	@Test
	public void achievementsAndRanking() throws Exception {
		GameHost host = new GameHost();
		MapSteps.enter(host, "honor001", "周芷若");
		// The account and role are built under the StandIn.class lock, so code that also locks it
		// sees them only once they are fully set up.
		synchronized (StandIn.class) {
			StandIn.Account a = new StandIn.Account("honor002", "123456", false);
			StandIn.Role rich = a.slots[0] = new StandIn.Role(a, "富商", 0, 11, 1);
			rich.money = 99999;
			rich.level = 30;
		}
		host.key("menu");
		InGame.pick(host, 1); // 人物
		InGame.pick(host, 7); // 成就
		// Cells 3 and 7 are read only after cell 1 shows the first achievement's name, so the list
		// is filled by then.
		assertTrue(MapSteps.until(host, () -> "初入江湖".equals(Peer.cell(42, 42013, 1)), 5000));
		assertEquals("完成", Peer.cell(42, 42013, 3));
		assertEquals("未完成", Peer.cell(42, 42013, 7)); // 拜见铁匠: its task is not done
		host.key("down"); // into the list
		host.key("ok");
		assertTrue(MapSteps.until(host, () -> "进入游戏".equals(Peer.cell(43, 43015, 1)), 5000));
		host.shot("honor-detail");
		host.key("back");
		// Two backs: the first leaves the detail window, the second closes list window 42.
		host.key("back");
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(42) == null, 3000));

		host.key("menu");
		InGame.pick(host, 5); // 社交
		InGame.pick(host, 4); // 全服排行
		assertTrue(MapSteps.until(host, () -> "富商".equals(Peer.cell(123, 123012, 1)), 5000));
		// Column 2 shows the level on the first tab; after left it shows money, hence 99999 below.
		assertEquals("Lv30", Peer.cell(123, 123012, 2)); // it opens on 等级榜
		host.key("left"); // 财富榜
		assertTrue(MapSteps.until(host, () -> "99999".equals(Peer.cell(123, 123012, 2)), 5000));
		host.shot("honor-ranking");
		host.key("back");
		host.key("menu");
		InGame.pick(host, 5);
		InGame.pick(host, 3); // 排行榜 (window 39, tab 1: levels)
		assertTrue(MapSteps.until(host, () -> "Lv30".equals(Peer.cell(39, 39004, 1)), 5000));
		host.key("left"); // tab 福利
		assertTrue(MapSteps.until(host, () -> "首次登录".equals(Peer.cell(39, 39004, 0)), 5000));
		host.shot("honor-first");
	}
}
