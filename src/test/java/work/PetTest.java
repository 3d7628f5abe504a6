/*
 * Opens the pet list (window 146) from the menu and drives the first pet through its option list.
 * It sends the pet out to fight, then to rest, renames it through the text window 1, and releases
 * it. After each step it checks the client (the user's shown pet, the list cells) and StandIn's
 * pet list.
 */
package work;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.ui.CtrlManager;

/** J59 manage pets: the list, send to fight and rest, rename, release. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PetTest {
	@Test
	public void fightRestRenameRelease() throws Exception {
		GameHost host = new GameHost();
		StandIn.Role r = MapSteps.enter(host, "pet00001", "宠主");
		java.util.List<StandInSocial.Pet> pets = StandInSocial.socs.get(r.id).pets;
		host.tap(270, 606); // 菜单 -> 宠物
		host.tap(180, 245);
		assertTrue(MapSteps.until(host, () -> Peer.cell(146, 146005, 1).equals("小灵狐"), 5000));
		host.key("ok");
		InGame.pick(host, 1); // 出战
		assertTrue(MapSteps.until(host, () -> EntityManager.s_pUser.getShowPet() != null, 5000));
		assertEquals(1, pets.get(0).fight);
		// Cell 2 of the pet's row carries its state text once the list refreshes.
		assertTrue(MapSteps.until(host, () -> Peer.cell(146, 146005, 2).contains("出战"), 5000));
		host.key("back");
		host.shot("pet-out");
		host.tap(270, 606);
		host.tap(180, 245);
		// The list was closed with back, so it is reopened and awaited before the next ok.
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(146) != null, 5000));
		host.key("ok");
		InGame.pick(host, 2); // 休息
		assertTrue(MapSteps.until(host, () -> EntityManager.s_pUser.getShowPet() == null, 5000));
		assertEquals(0, pets.get(0).fight);
		// After resting, the list stays open, so ok goes straight to the pet's options.
		host.key("ok");
		InGame.pick(host, 4); // 改名
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(1) != null, 5000));
		host.key("up");
		host.key("ok");
		host.text("阿狐", null);
		host.tap(100, 403); // 确定
		assertTrue(MapSteps.until(host, () -> Peer.cell(146, 146005, 1).equals("阿狐"), 5000));
		assertEquals("阿狐", pets.get(0).name);
		// After the rename a notice sits on top; until it closes, an ok would reach it instead of
		// the pet list.
		assertTrue(MapSteps.until(host, () -> CtrlManager.getTopWnd() == 146, 8000)); // the notice closes by itself
		host.key("ok");
		InGame.pick(host, 3); // 放生
		// With the first pet released, the second pet moves up into row 1.
		assertTrue(MapSteps.until(host, () -> Peer.cell(146, 146005, 1).equals("火焰鸟"), 5000));
		assertEquals(1, pets.size());
		assertEquals(1, EntityManager.m_eudemonVec.size());
		host.shot("pet-released");
	}
}
