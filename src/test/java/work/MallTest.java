package work;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.gameobj.ItemEx;
import work.ui.CtrlManager;

/** J52 the mall: buy with gold (元宝). */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MallTest {
	@Test
	public void buyWithGold() throws Exception {
		StandIn.startAll();
		GameHost host = new GameHost();
		StandIn.Role r = ShopSteps.role("mall01");
		r.level = 5; // the mall opens from level 5
		r.gold = 50;
		ShopSteps.enter(host, r);
		ShopSteps.openMall(host);
		assertEquals(2, CtrlManager.QueryCustomScreen(145).getVarAt(0).getData());
		assertEquals("50", CtrlManager.QueryCustomScreen(145).getScreenBase(CtrlManager.QueryCustomScreen(145), 145004, 1).getString());
		host.key("ok"); // 热卖, first row: 双倍经验丹 10 元宝
		host.key("down");
		host.key("ok"); // 购买
		ShopSteps.amount(host, "2");
		assertEquals(30, r.gold);
		assertEquals(30, EntityManager.s_pUser.getIntParamAt(17));
		assertEquals(2, EntityManager.itemDB.stream().filter(x -> ((ItemEx) x).itemTypeID == 202001)
				.mapToInt(x -> ((ItemEx) x).amount).sum());
		host.shot("mall-bought");
	}
}
