/*
 * Two players: the host plays 大哥 and Peer b plays 二弟. b builds a team and invites the host with
 * 1023 messages, and the host accepts in window 1. The host then opens 结拜 window 106 from the
 * social menu, types a title, picks a word and confirms. The test checks StandInSocial's record,
 * list window 12 and the message b receives.
 */
package work;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.ui.CtrlManager;

/** J70 sworn brotherhood: two in a team, social ▸ 结拜 offers window 106; title, word, confirm; the list shows the brother. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SwornTest {
	@Test
	public void teamSwearsBrotherhood() throws Exception {
		GameHost host = Peer.play("swrn0001", "大哥");
		Peer b = new Peer("swrn0002", "二弟", true);
		int a = StandIn.roleByName("大哥").id;
		// b's team must exist before its invite, which names the host's id a.
		b.send(1023, Peer.s(0), Peer.i(b.id), Peer.str("兄弟"), Peer.i(0), Peer.i(1), Peer.i(120)); // 建队
		b.send(1023, Peer.s(2), Peer.i(a)); // 邀请
		assertTrue(Peer.until(host, () -> CtrlManager.QueryCustomScreen(1) != null));
		host.key("ok");
		assertTrue(Peer.until(host, () -> EntityManager.s_teamMembers.size() == 2));
		host.tap(270, 606); // 菜单
		host.tap(180, 395); // 社交
		InGame.pick(host, 6); // 结拜
		assertTrue(Peer.until(host, () -> CtrlManager.QueryCustomScreen(106) != null));
		// Given a two-member team, 106004 shows 双; the record's title joins 桃园 + 双 + 杰.
		assertEquals("双", GameHost.shown(106, 106004));
		host.tap(95, 110); // 称号
		host.text("桃园", null);
		host.tap(290, 110); // 字 -> 106003
		assertTrue(Peer.until(host, () -> CtrlManager.QueryCustomScreen(106).getCtrl(106003).isVisible()));
		// OK takes the first entry of word list 106003.
		host.key("ok"); // 杰
		assertTrue(Peer.until(host, () -> GameHost.shown(106, 106002).equals("杰")));
		host.shot("sworn");
		host.tap(20, 625); // 左软键 确定
		assertTrue(Peer.until(host, () -> StandInSocial.swornOf(a) != null));
		assertEquals("桃园双杰", StandInSocial.swornOf(a).title);
		assertTrue(StandInSocial.swornOf(a).ids.contains(b.id));
		assertTrue(Peer.until(host, () -> Peer.cell(12, 12001, 0).equals("二弟")));
		// b must receive a message containing the title within 1000 ms.
		assertNotNull(b.await(1000, "桃园双杰"));
	}
}
