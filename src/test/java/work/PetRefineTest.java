/*
 * Enters with a role that has two pets and opens the tamer's first option, window 57 in its
 * single-pet mode. It picks the first pet and raises it one level for silver, then checks the
 * pet's level and the role's money on StandIn's side, and the refreshed cells in the window.
 */
package work;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.ui.CtrlManager;
import work.ui.CustomScreen;

/** J54 modification: the workbench (window 57) in its pet mode (2846) raises a pet a level for silver. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PetRefineTest {
	@Test
	public void raisePet() throws Exception {
		StandIn.startAll();
		GameHost host = new GameHost();
		StandIn.Role r = ShopSteps.enter(host, "tame01");
		Steps.waitFor(host, () -> EntityManager.m_eudemonVec.size() == 2, 5000);
		StandInSocial.Pet fox = StandInSocial.socs.get(r.id).pets.get(0);
		ShopSteps.talk(host, StandInShop.TAMER);
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(6) != null && CtrlManager.QueryCustomScreen(6).isVisible(), 10000);
		host.key("ok"); // 宠物进阶
		Steps.waitFor(host, () -> "选择宠物".equals(Peer.cell(57, 57004, 0)), 8000);
		CustomScreen w = CtrlManager.QueryCustomScreen(57);
		assertEquals(57004, w.getfocusedID());
		host.key("ok"); // the pet picker
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(93) != null, 5000);
		host.key("ok");
		InGame.pick(host, 0); // 选择
		Steps.waitFor(host, () -> "小灵狐".equals(Peer.cell(57, 57004, 0)), 8000);
		// Cell 1 of 57003 reads held/needed silver: 100 held against a cost of 50.
		assertEquals("100/50", Peer.cell(57, 57003, 1)); // silver held / needed
		assertEquals("", w.getCtrl(57001).getString());
		host.shot("refine-preview");
		host.key("ok"); // 进阶
		// The shortage text is the sign the window has refreshed: held money fell from 100 to 50
		// while the next cost rose from 50 to 100, giving "50/100", and 50 < 100 cannot pay.
		Steps.waitFor(host, () -> "银两不足".equals(w.getCtrl(57001).getString()), 8000);
		assertEquals(2, fox.level);
		assertEquals(50, r.money);
		assertEquals("等级2", Peer.cell(57, 57004, 1));
		assertEquals("50/100", Peer.cell(57, 57003, 1));
		host.shot("refine-done");
	}
}
