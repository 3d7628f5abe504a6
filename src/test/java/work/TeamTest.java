package work;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.ui.CtrlManager;

/** J67 form a team and invite a friend, search the team list by level range; J68 the team panel: change the leader, leave. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeamTest {
	@Test
	public void createInviteHandOverLeave() throws Exception {
		GameHost host = Peer.play("team0001", "甲方");
		Peer b = new Peer("team0002", "乙方", true);
		int a = StandIn.roleByName("甲方").id;
		b.send(1019, Peer.s(10), Peer.i(a), Peer.str("甲方"));
		assertTrue(Peer.until(host, () -> CtrlManager.QueryCustomScreen(1) != null));
		host.key("ok"); // 成为好友

		host.tap(270, 606); // 菜单 -> 队伍 (未组队: 队伍列表)
		host.tap(180, 295);
		assertNotNull(CtrlManager.QueryCustomScreen(15));
		host.pause(1000);
		host.tap(180, 520); // 创建队伍
		host.shot("t1");
		host.tap(105, 440); // 创建
		assertTrue(Peer.until(host, () -> EntityManager.teamLeader != null));
		host.tap(270, 606); // 菜单 -> 队伍 (队伍信息)
		host.tap(180, 295);
		assertTrue(Peer.until(host, () -> Peer.cell(43, 43015, 1).equals("甲方")));
		host.tap(140, 140); // 空位 -> 招募队员 / 邀请好友 / ...
		host.tap(258, 255); // 邀请好友 -> 好友表
		assertTrue(Peer.until(host, () -> Peer.cell(12, 12001, 3).equals("乙方")));
		host.tap(120, 174); // 乙方: 队长邀请
		assertNotNull(b.await(1020, "甲方 邀请你加入队伍"));
		b.send(1023, Peer.s(55), Peer.i(1), Peer.i(a), Peer.str(""));
		assertTrue(Peer.until(host, () -> EntityManager.s_teamMembers.size() == 2));
		assertTrue(Peer.until(host, () -> CtrlManager.QueryCustomScreen(50) == null));
		host.key("back"); // 回到队伍信息
		assertTrue(Peer.until(host, () -> Peer.cell(43, 43015, 5).equals("乙方")));
		host.tap(140, 140); // 乙方 -> 队长的菜单
		host.tap(258, 205); // 移交队长 -> 确认
		assertTrue(Peer.until(host, () -> CtrlManager.QueryCustomScreen(1) != null));
		host.key("ok");
		assertTrue(Peer.until(host, () -> EntityManager.teamLeader[0].getData() == b.id));
		assertNotNull(b.await(1023, "12, " + b.id));
		assertTrue(Peer.until(host, () -> Peer.cell(43, 43015, 1).equals("乙方")));
		host.tap(140, 140); // 自己 -> 离开队伍
		host.tap(258, 205); // 离开队伍 -> 确认
		assertTrue(Peer.until(host, () -> CtrlManager.QueryCustomScreen(1) != null));
		host.shot("team-leave");
		host.key("ok");
		assertTrue(Peer.until(host, () -> EntityManager.s_teamMembers.isEmpty() && EntityManager.teamLeader == null));
		assertNotNull(b.await(1023, "1, " + a));
		assertEquals(1, StandInSocial.teamOf(StandIn.roles.get(b.id)).members.size());
		// J67 search: 乙方 now leads a team for levels 10-20; 搜索 sends 1023/50 with the range only
		b.send(1023, Peer.s(1), Peer.i(b.id));
		b.send(1023, Peer.s(0), Peer.i(b.id), Peer.str("乙队"), Peer.i(-1), Peer.i(10), Peer.i(20));
		assertTrue(Peer.until(host, () -> StandInSocial.teams.containsKey(b.id)));
		ShopSteps.boxGone(host); // a box that is still fading takes the taps
		for (int k = 0; k < 3 && CtrlManager.getTopWnd() != 3; k++)
			host.key("back");
		host.tap(270, 606); // 菜单 -> 队伍 (未组队: 队伍列表)
		host.tap(180, 295);
		assertTrue(Peer.until(host, () -> Peer.cell(15, 15008, 0).equals("乙队")));
		search(host, "30", "40");
		assertTrue(Peer.until(host, () -> Peer.cell(15, 15008, 0).equals("")));
		search(host, "15", "30");
		assertTrue(Peer.until(host, () -> Peer.cell(15, 15008, 0).equals("乙队")));
		host.shot("team-search");
	}

	/** Window 15: types the level range into 15002 and 15004, then taps 搜索. */
	static void search(GameHost host, String min, String max) {
		host.tapCtrl(15, 15002);
		host.text(min, null);
		host.tapCtrl(15, 15004);
		host.text(max, null);
		host.tapCtrl(15, 15005);
	}
}
