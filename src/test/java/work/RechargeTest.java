package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.ui.CtrlManager;

/** J57 recharge: a card is refused by the billing stand-in (unpaid); the pay page opens through MyMidlet.Connect. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RechargeTest {
	@Test
	public void cardRefusedPayPageOpens() throws Exception {
		StandIn.startAll();
		GameHost host = new GameHost();
		StandIn.Role r = ShopSteps.role("card01");
		r.level = 5;
		ShopSteps.enter(host, r);
		ShopSteps.openMall(host);
		host.key("ok");
		host.key("down");
		host.key("down");
		host.key("ok"); // 充值
		assertNotNull(CtrlManager.QueryCustomScreen(77));
		host.key("ok"); // 10 元 -> card window
		assertNotNull(CtrlManager.QueryCustomScreen(78));
		host.key("ok");
		host.text("12345678901", null); // card number
		host.key("down");
		host.key("ok");
		host.text("654321", null); // card password
		host.key("down");
		host.key("ok"); // 充值 -> confirm
		host.key("menu");
		assertEquals("[充值卡未通过验证，本次充值未到账]", ShopSteps.box(host));
		host.shot("recharge-refused");
		assertEquals(200, r.gold); // the new role's purse, untouched
		assertEquals(200, EntityManager.s_pUser.getIntParamAt(17));
		ShopSteps.boxGone(host);
		host.key("back"); // card window closed
		host.key("right"); // tab 其他方式 (from the last card tab round)
		host.key("right");
		host.key("right");
		host.key("ok"); // 网银转账充值 -> asks to leave for the pay page
		host.key("menu");
		Intent view = null;
		for (int i = 0; i < 30 && view == null; i++) {
			host.pause(100);
			Intent next = shadowOf(host.midlet).getNextStartedActivity();
			if (next != null && Intent.ACTION_VIEW.equals(next.getAction()))
				view = next;
		}
		assertNotNull(view);
		assertTrue(view.getDataString().startsWith("http://pay_to.php"));
	}
}
