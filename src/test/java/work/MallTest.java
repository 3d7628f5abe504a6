package work;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.gameobj.ItemEx;
import work.ui.CtrlManager;

/** J52 the mall: reach level 5 with the two tasks' experience, buy with the new role's gold (元宝). */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MallTest {
	@Test
	public void buyWithGold() throws Exception {
		StandIn.startAll();
		GameHost host = new GameHost();
		StandIn.Role r = ShopSteps.role("mall01");
		r.exp = StandInGuildTasks.TASKS[0][5] + StandInGuildTasks.TASKS[1][5]; // what the two tasks give
		ShopSteps.enter(host, r);
		host.key("menu");
		InGame.pick(host, 1); // 人物
		InGame.pick(host, 0); // 人物状态
		Steps.waitFor(host, () -> "提升等级".equals(Peer.cell(7, 7008, 2)), 3000);
		for (int lv = 2; lv <= 5; lv++) { // 提升等级 four times: the mall opens from level 5
			host.tap(100, 343);
			Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(1) != null, 3000);
			host.key("menu");
			int want = lv;
			Steps.waitFor(host, () -> r.level == want && CtrlManager.QueryCustomScreen(1) == null, 3000);
		}
		assertEquals(5, r.level);
		host.key("back");
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(7) == null, 3000);
		ShopSteps.openMall(host);
		assertEquals(2, CtrlManager.QueryCustomScreen(145).getVarAt(0).getData());
		assertEquals("200", CtrlManager.QueryCustomScreen(145).getScreenBase(CtrlManager.QueryCustomScreen(145), 145004, 1).getString());
		host.key("ok"); // 热卖, first row: 双倍经验丹 10 元宝
		host.key("down");
		host.key("ok"); // 购买
		ShopSteps.amount(host, "2");
		assertEquals(180, r.gold);
		assertEquals(180, EntityManager.s_pUser.getIntParamAt(17));
		assertEquals(2, EntityManager.itemDB.stream().filter(x -> ((ItemEx) x).itemTypeID == 202001)
				.mapToInt(x -> ((ItemEx) x).amount).sum());
		host.shot("mall-bought");
	}
}
