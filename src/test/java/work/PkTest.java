package work;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.mainjt.BusinessTwo;
import work.ui.CtrlManager;

/**
 * J74 with two clients: the peer challenges the game client to a PK and it accepts in the box the stand-in
 * asks with (3029); the game client challenges the peer from the other-player menu (切磋) and the peer accepts;
 * the peer, leader of a guild, recruits the game client, who accepts the guild invitation (3025); joining the
 * peer's team on 城外 calls the game client to the team PK, which it accepts (3031).
 */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PkTest {
	@Test
	public void challengeBothWaysAndGuildInvite() throws Exception {
		StandIn.startAll();
		GameHost host = new GameHost();
		StandIn.Role a = ShopSteps.role("pkfight1");
		a.map = 1002; // 城外: PK is allowed (the village forbids it)
		a.x = 3;
		a.y = 12;
		ShopSteps.enter(host, a);
		Peer b = new Peer("pkfight2", "挑战者", true);
		b.send(1005, Peer.i(b.id), Peer.i(29015), Peer.i(1001)); // onto the jump point to 城外
		assertNotNull(b.await(1081, "1002"));
		b.send(1303, Peer.b(7));
		// asked: the peer challenges, the game client accepts
		b.send(1157, Peer.s(2), Peer.i(a.id));
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(1) != null, 8000));
		host.pause(500);
		host.shot("pk-asked");
		host.key("ok");
		assertTrue(MapSteps.until(host, () -> StandInSocial.duels.stream().anyMatch(d -> d[0] == b.id && d[1] == a.id), 5000));
		assertNotNull(b.await(1000, a.name + " 接受了你的切磋"));
		// asking: the other-player menu ▸ 切磋, the peer is asked and accepts
		Steps.waitFor(host, () -> EntityManager.getOtherPlayer(b.id) != null, 5000);
		ShopSteps.focus(host, b.id);
		host.tap(330, 558); // 查看: the player menu
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(28) != null, 3000));
		InGame.pick(host, 4); // 切磋
		assertNotNull(b.await(1021, a.name + " 向你发起切磋"));
		b.send(1157, Peer.s(3), Peer.i(b.id), Peer.i(a.id));
		assertTrue(MapSteps.until(host, () -> StandInSocial.duels.stream().anyMatch(d -> d[0] == a.id && d[1] == b.id), 5000));
		// the guild invitation: the peer founds a guild and recruits the game client, who accepts
		b.send(1107, Peer.s(1), Peer.str("猛虎帮"));
		assertNotNull(b.await(1000, "猛虎帮】创建成功"));
		b.send(1606, Peer.s(3), Peer.i(a.id), Peer.i(0));
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(1) != null, 8000));
		host.pause(500);
		host.shot("guild-invited");
		host.key("ok");
		assertTrue(MapSteps.until(host, () -> StandInGuildTasks.guildOf(a) != null, 5000));
		assertEquals("猛虎帮", StandInGuildTasks.guildOf(a).name);
		assertNotNull(b.await(1000, a.name + " 加入了本帮"));
		// team PK: the game client joins the peer's team on 城外; the stand-in calls it (1158), the game screen
		// draws the countdown under the clock, and it accepts in the box (3031 -> 1158/6)
		b.send(1023, Peer.s(6), Peer.i(a.id));
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(1) != null, 8000));
		host.key("ok"); // joins the team
		BusinessTwo b2 = BusinessTwo.getBusiness();
		assertTrue(MapSteps.until(host, () -> b2.m_teamPK_mode == 1 && CtrlManager.QueryCustomScreen(1) != null, 8000));
		assertTrue(MapSteps.until(host, () -> b2.PKLIstCont != null && b2.PKLIstCont.px > 0, 3000)); // drawn
		host.pause(500);
		host.shot("teampk-asked");
		host.key("ok");
		assertTrue(MapSteps.until(host, () -> StandInSocial.teamPkIn.contains(a.id), 5000));
		assertTrue(MapSteps.until(host, () -> b2.m_teamPK_mode == 2 && b2.team_pk_str.contains("已报名"), 5000));
		host.pause(500);
		host.shot("teampk");
	}
}
