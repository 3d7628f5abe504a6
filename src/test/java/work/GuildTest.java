package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.ui.CtrlManager;
import work.ui.CustomScreen;
import work.ui.Grid;

/** J75: create a guild at the guild manager, a second player applies, the leader accepts him in 帮派事务; the guild list shows it. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuildTest {
	@Test
	public void createApplyAccept() throws Exception {
		GameHost host = new GameHost();
		StandIn.Role lead = Steps.enterGame(host, "hero01", "123456", "李逍遥");
		Steps.tapNpc(host, StandInGuildTasks.SYN_NPC, 4000);
		assertNotNull(CtrlManager.QueryCustomScreen(1)); // 问询: 帮派名称
		host.key("up");
		host.key("ok");
		host.text("逍遥帮", null);
		host.key("menu");
		host.pause(1500);
		StandInGuildTasks.Guild g = StandInGuildTasks.guildOf(lead);
		assertEquals("逍遥帮", g.name);
		assertEquals(1, EntityManager.s_pUser.get_SYN_rank());

		Steps.waitClosed(host, 50); // 提示框渐隐
		StandIn.Conn other = Steps.otherPlayer("hero02", "林月如");
		Steps.request(other, 1107, StandIn.s(27), StandIn.i(g.id)); // 申请加入
		Steps.menu(host, 5, 5); // 帮派 > 帮派事务 -> 审核申请
		host.pause(1500);
		CustomScreen affairs = CtrlManager.QueryCustomScreen(33);
		Grid apps = (Grid) affairs.getCtrl(33004);
		assertEquals("林月如", apps.getGridObj(0).getString());
		host.key("down");
		host.key("ok");
		host.key("2"); // 通过
		host.pause(1500);
		assertTrue(g.members.contains(other.role.id));
		assertEquals(9, StandInGuildTasks.rank(other.role));
		host.shot("guild-affairs");

		host.key("back");
		Steps.menu(host, 5, 7); // 帮派 > 帮派列表
		host.pause(1500);
		Grid list = (Grid) CtrlManager.QueryCustomScreen(34).getCtrl(34005);
		assertEquals("逍遥帮", list.getGridObj(0).getString());
		assertEquals("2人", list.getGridObj(2).getString());
		host.shot("guild-list");
	}
}
