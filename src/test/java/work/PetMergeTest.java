/*
 * Enters with a role that has two pets, waits until the client lists both, and opens the tamer's
 * second option, window 57 in its two-pet mode. Slot 57004 holds the main pet, 57006 the second,
 * 57020 the action, and 57001 shows messages. Picking the same pet for both slots is refused; the
 * second slot is then changed to the other pet. The merge must leave StandIn one pet at level 2
 * and the client one pet. Reopening the main slot's picker must give window 93 with 2048 in var 0.
 */
package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.ui.CtrlManager;
import work.ui.CustomScreen;

/** J54 modification: the workbench (window 57) in its two-pet mode (2878): the main pet takes the second pet's levels, the second goes. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PetMergeTest {
	@Test
	public void mergePets() throws Exception {
		StandIn.startAll();
		GameHost host = new GameHost();
		StandIn.Role r = ShopSteps.enter(host, "merge01");
		// StandIn's live pet list for the role, read after the merge to count and check pets.
		java.util.List<StandInSocial.Pet> pets = StandInSocial.socs.get(r.id).pets;
		Steps.waitFor(host, () -> EntityManager.m_eudemonVec.size() == 2, 5000);
		ShopSteps.talk(host, StandInShop.TAMER);
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(6) != null && CtrlManager.QueryCustomScreen(6).isVisible(), 10000));
		host.key("down");
		host.key("ok"); // 宠物合成
		assertTrue(MapSteps.until(host, () -> "选择主宠".equals(Peer.cell(57, 57004, 0)), 8000));
		CustomScreen w = CtrlManager.QueryCustomScreen(57);
		assertEquals(57004, w.getfocusedID());
		host.key("ok"); // the pet picker
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(93) != null, 5000));
		host.key("ok");
		InGame.pick(host, 0); // 选择 小灵狐
		// After a main pet is chosen, focus moves on to the second slot by itself.
		assertTrue(MapSteps.until(host, () -> "小灵狐".equals(Peer.cell(57, 57004, 0)) && w.getfocusedID() == 57006, 8000));
		assertEquals("选择副宠", Peer.cell(57, 57006, 0));
		host.key("ok");
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(93) != null, 5000));
		host.key("ok");
		InGame.pick(host, 0); // 选择 小灵狐 again: refused
		// The refusal text appears in 57001 and focus jumps to the action button 57020, so two
		// downs are needed to get back to 57006.
		assertTrue(MapSteps.until(host, () -> "不能选同一只宠物".equals(w.getCtrl(57001).getString()) && w.getfocusedID() == 57020, 8000));
		host.key("down");
		host.key("down"); // 57020 -> 57004 -> the filled 57006
		assertEquals(57006, w.getfocusedID());
		host.key("ok");
		InGame.pick(host, 1); // 更换
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(93) != null, 5000));
		host.key("down");
		host.key("ok");
		InGame.pick(host, 0); // 选择 火焰鸟
		assertTrue(MapSteps.until(host, () -> "火焰鸟".equals(Peer.cell(57, 57006, 0)), 8000));
		// The preview in 57005 shows the main pet's name with its level after the merge.
		assertEquals("小灵狐 2级", Peer.cell(57, 57005, 0));
		assertEquals("", w.getCtrl(57001).getString());
		assertEquals(57020, w.getfocusedID());
		host.shot("merge-preview");
		host.key("ok"); // 合成
		assertTrue(MapSteps.until(host, () -> "选择副宠".equals(Peer.cell(57, 57006, 0)), 8000));
		assertEquals(1, pets.size());
		assertEquals(2, pets.get(0).level);
		assertEquals("等级2", Peer.cell(57, 57004, 1));
		assertTrue(MapSteps.until(host, () -> EntityManager.m_eudemonVec.size() == 1, 5000));
		host.shot("merge-done");
		// Steps focus up at most 4 times until it reaches the main slot, so a focus that never
		// arrives ends in a failed wait, not an endless loop.
		for (int i = 0; i < 4 && w.getfocusedID() != 57004; i++)
			host.key("up");
		host.key("ok");
		InGame.pick(host, 1); // 更换 the main pet: the pet bag again
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(93) != null, 5000));
		assertEquals(2048, CtrlManager.QueryCustomScreen(93).getVarAt(0).getData());
	}
}
