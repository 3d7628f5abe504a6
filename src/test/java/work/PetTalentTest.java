package work;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.ui.CtrlManager;

/** J61 pet talent transfer: the NPC's 宠物传功 opens window 26 with the pet pairs; a pair ▸ 查看 shows the receiving pet, ▸ 传功 moves the levels. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PetTalentTest {
	@Test
	public void transferLevels() throws Exception {
		GameHost host = new GameHost();
		StandIn.Role r = MapSteps.enter(host, "talent01", "驯兽师", x -> StandInSocial.soc(x).pets.get(0).level = 5);
		java.util.List<StandInSocial.Pet> pets = StandInSocial.socs.get(r.id).pets;
		ShopSteps.talk(host, StandInSocial.PET_NPC);
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(6) != null && CtrlManager.QueryCustomScreen(6).isVisible(), 10000));
		host.key("ok"); // 宠物传功
		assertTrue(MapSteps.until(host, () -> Peer.cell(26, 26002, 0).equals("小灵狐 5级"), 5000));
		assertEquals("传给 火焰鸟 1级", Peer.cell(26, 26002, 1));
		host.pause(300);
		host.shot("talent-list");
		host.key("ok"); // the first pair -> 查看: the receiving pet (1032/8 with its id)
		InGame.pick(host, 0);
		assertTrue(MapSteps.until(host, () -> Peer.cell(9, 9006, 1).equals("火焰鸟"), 5000));
		assertTrue(GameHost.shown(9, 9003).contains("等级：1"));
		host.shot("talent-view");
		host.key("back");
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(9) == null, 3000));
		host.key("ok"); // the first pair -> 查看 / 传功
		InGame.pick(host, 1);
		assertTrue(MapSteps.until(host, () -> pets.get(1).level == 5 && pets.get(0).level == 1, 5000));
		assertTrue(MapSteps.until(host, () -> Peer.cell(26, 26002, 1).equals("传给 火焰鸟 5级"), 5000));
		assertEquals("小灵狐 1级", Peer.cell(26, 26002, 0));
		host.shot("talent-done");
	}
}
