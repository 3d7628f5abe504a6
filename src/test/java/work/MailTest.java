package work;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.gameobj.Npc;
import work.ui.CtrlManager;
import work.ui.CustomScreen;

/**
 * J72 mail with two clients: the game client writes at the post NPC (recipient by number, money attached) and
 * the peer takes it; the peer mails money back, the game client is asked, reads its inbox and takes it.
 * J73 report that player from the other-player menu.
 */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MailTest {
	@Test
	public void mailMoneyTakenAndReport() throws Exception {
		StandIn.startAll();
		GameHost host = new GameHost();
		StandIn.Role a = ShopSteps.role("mail1");
		a.money = 30000;
		ShopSteps.enter(host, a);
		Peer b = new Peer("mailer02", "寄信人", true);
		StandIn.Role br = StandIn.roles.get(b.id);
		br.money = 30000;
		// write: the post NPC ▸ 写信, the recipient by number, money attached, send; the peer takes it
		MapSteps.tapCell(host, 17, 12);
		assertTrue(MapSteps.until(host, () -> EntityManager.s_pUser.m_ucmapX == 17 && EntityManager.s_pUser.m_ucmapY == 12, 10000));
		Npc post = EntityManager.getNpc(StandInSocial.POST);
		MapSteps.tapObj(host, post);
		MapSteps.tapObj(host, post); // walk up and talk
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(6) != null && CtrlManager.QueryCustomScreen(6).isVisible(), 10000));
		host.key("ok"); // 写信
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(104) != null, 5000));
		CustomScreen w = CtrlManager.QueryCustomScreen(104);
		host.key("ok"); // 收件人 -> 选择好友 / 手动输入
		InGame.pick(host, 1);
		ShopSteps.amount(host, "" + b.id); // -> 1500/10, the stand-in names the role
		assertTrue(MapSteps.until(host, () -> Peer.cell(104, 104007, 0).equals("寄信人"), 5000));
		host.key("down");
		assertEquals(104009, w.getfocusedID());
		host.key("ok"); // 附件 -> 物品 / 宠物 / 银两
		InGame.pick(host, 2);
		// keyed in: 000, the caret back to the start (one left more than needed), then the 8
		for (String k : "0 0 0 left left left left 8 menu".split(" "))
			host.key(k);
		assertTrue(MapSteps.until(host, () -> Peer.cell(104, 104009, 1).equals("8000"), 5000));
		for (int i = 0; i < 6 && w.getfocusedID() != 104010; i++)
			host.key("down");
		host.shot("mail-write");
		host.key("ok"); // 寄出 -> 1500/14
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(104) == null, 5000));
		assertEquals(22000, a.money);
		assertNotNull(b.await(1020, "的一封邮件"));
		StandInSocial.Mail sent = StandInSocial.mails.get(StandInSocial.mails.size() - 1);
		assertEquals(b.id, sent.to);
		b.send(1500, Peer.s(3), Peer.i(sent.id)); // the peer takes it
		assertTrue(MapSteps.until(host, () -> br.money == 38000, 5000));
		ShopSteps.boxGone(host);
		// read: the peer mails money back; asked, the game client opens its inbox and takes it
		int before = a.money;
		b.send(1500, Peer.s(14), Peer.i(a.id), Peer.i(128), Peer.i(5000), Peer.s(1), Peer.i(0), Peer.i(0), Peer.i(0));
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(1) != null, 5000)); // 是否查看？
		assertEquals(33000, br.money);
		host.key("ok");
		assertTrue(MapSteps.until(host, () -> Peer.cell(105, 105006, 2).equals("5000银两"), 8000));
		assertEquals("寄信人", Peer.cell(105, 105006, 3));
		host.shot("mail-inbox");
		host.key("ok"); // the mail row -> 领取 ...
		InGame.pick(host, 0);
		assertTrue(MapSteps.until(host, () -> a.money == before + 5000, 5000));
		assertTrue(MapSteps.until(host, () -> EntityManager.s_pUser.getIntParamAt(15) == before + 5000, 5000));
		assertTrue(MapSteps.until(host, () -> Peer.cell(105, 105006, 2).equals("无附件"), 5000));
		host.shot("mail-taken");
		ShopSteps.boxGone(host);
		host.key("back");
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(105) == null, 3000));
		// J73: the other-player menu ▸ 举报, a reason, confirm
		Steps.waitFor(host, () -> EntityManager.getOtherPlayer(b.id) != null, 3000);
		ShopSteps.focus(host, b.id);
		host.tap(330, 558); // 查看: the player menu
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(28) != null, 3000));
		host.tap(258, 345); // 举报玩家
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(1) != null, 3000));
		host.key("down");
		host.shot("report");
		host.key("ok");
		assertTrue(MapSteps.until(host, () -> !StandInSocial.reports.isEmpty(), 5000));
		assertArrayEquals(new int[] {a.id, b.id, 2}, StandInSocial.reports.get(0));
	}
}
