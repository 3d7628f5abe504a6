package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.gameobj.Npc;
import work.ui.CtrlManager;

/**
 * J75: create a guild at the guild manager, a second player applies (the leader gets a notice, window 103),
 * the leader accepts him in 帮派事务; the guild list shows both.
 */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuildTest {
	@Test
	public void createApplyAccept() throws Exception {
		GameHost host = new GameHost();
		StandIn.startAll();
		Peer other = new Peer("guild002", "林月如", true);
		StandIn.Role lead = MapSteps.enter(host, "guild001", "李逍遥");
		Npc manager = EntityManager.getNpc(StandInGuildTasks.SYN_NPC);
		MapSteps.tapObj(host, manager);
		MapSteps.tapObj(host, manager);
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(1) != null, 10000)); // 问询: 帮派名称
		host.key("up");
		host.key("ok");
		host.text("逍遥帮", null);
		host.key("menu"); // 确定
		assertTrue(MapSteps.until(host, () -> StandInGuildTasks.guildOf(lead) != null, 3000));
		StandInGuildTasks.Guild g = StandInGuildTasks.guildOf(lead);
		assertEquals("逍遥帮", g.name);
		assertTrue(MapSteps.until(host, () -> EntityManager.s_pUser.get_SYN_rank() == 1, 3000));

		other.send(1107, Peer.s(27), Peer.i(g.id)); // 申请加入
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(103) != null, 3000));
		assertTrue(GameHost.shown(103, 103004).contains("林月如"));
		host.shot("guild-notice");
		host.key("ok");
		MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(50) == null, 6000);
		host.key("menu");
		InGame.pick(host, 4); // 帮派
		InGame.pick(host, 4); // 帮派事务 -> 审核申请
		assertTrue(MapSteps.until(host, () -> "林月如".equals(Peer.cell(33, 33004, 0)), 3000));
		host.key("down");
		host.key("ok");
		InGame.pick(host, 1); // 通过
		assertTrue(MapSteps.until(host, () -> g.members.contains(other.id), 3000));
		assertEquals(9, StandInGuildTasks.ranks.get(other.id).intValue());
		assertNotNull(other.await(1000, "逍遥帮"));
		host.shot("guild-affairs");

		host.key("back");
		host.key("menu");
		InGame.pick(host, 4);
		InGame.pick(host, 6); // 帮派列表
		assertTrue(MapSteps.until(host, () -> "逍遥帮".equals(Peer.cell(34, 34005, 0)), 3000));
		assertEquals("2人", Peer.cell(34, 34005, 2));
		host.shot("guild-list");
	}
}
