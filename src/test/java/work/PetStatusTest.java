/*
 * Opens the pet list (window 146) from the menu and views the first pet in window 8. It moves two
 * tabs right to the equipment grid, selects the empty head slot to open the bag (window 93) and
 * equips the cap listed there. It then removes the cap again, checking the slot text in window 8
 * and the pet's gear map on StandIn's side after each step.
 */
package work;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.ui.CtrlManager;

/** J60 pet status and pet equipment: the status tabs, a cap put on the pet and taken off again. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PetStatusTest {
	@Test
	public void statusAndGear() throws Exception {
		GameHost host = new GameHost();
		StandIn.Role r = MapSteps.enter(host, "pet00002", "宠主");
		StandInSocial.Pet fox = StandInSocial.socs.get(r.id).pets.get(0);
		host.tap(270, 606); // 菜单 -> 宠物
		host.tap(180, 245);
		assertTrue(MapSteps.until(host, () -> Peer.cell(146, 146005, 1).equals("小灵狐"), 5000));
		host.key("ok");
		InGame.pick(host, 0); // 查看
		assertTrue(MapSteps.until(host, () -> Peer.cell(8, 8007, 1).equals("小灵狐"), 5000));
		host.key("right");
		// Two rights move from the status tab to the equipment tab; the head slot is cell 0 of
		// 8010.
		host.key("right"); // 装备
		assertTrue(MapSteps.until(host, () -> Peer.cell(8, 8010, 0).equals("头部"), 5000));
		host.key("down");
		host.key("ok"); // 空的头部 -> 背包
		assertTrue(MapSteps.until(host, () -> Peer.cell(93, 93005, 1).equals("皮帽"), 5000));
		host.key("ok");
		InGame.pick(host, 1); // 装备
		assertTrue(MapSteps.until(host, () -> Peer.cell(8, 8010, 1).equals("皮帽"), 5000));
		// Gear key 1 is filled only while the cap is worn.
		assertNotNull(fox.gear.get(1));
		host.shot("pet-gear");
		host.key("ok");
		InGame.pick(host, 2); // 卸下
		// 8010 cell 1 shows "（空）" for an empty slot; StandIn's gear map must be empty as well.
		assertTrue(MapSteps.until(host, () -> Peer.cell(8, 8010, 1).equals("（空）"), 5000));
		assertTrue(fox.gear.isEmpty());
	}
}
