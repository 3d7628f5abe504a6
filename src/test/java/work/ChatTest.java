/*
 * Runs chat between the game host and a Peer client. World lines go both ways, and an incoming
 * private line raises the unread count and opens the private window. The reply goes back, and a
 * customer-service message is sent from the system menu.
 */
package work;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.mainjt.BusinessOne;
import work.ui.CtrlManager;

/** J62 chat in the world channel, J63 private chat, J64 a message to customer service; the other side is a Peer. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {
	@Test
	public void linesGoBothWays() throws Exception {
		GameHost host = Peer.play("chat0001", "甲方");
		Peer b = new Peer("chat0002", "乙方", true);
		host.tap(330, 606); // 聊天
		assertNotNull(CtrlManager.QueryCustomScreen(21));
		host.tap(130, 514);
		host.text("大家好", null);
		host.tap(305, 514); // 发送
		// b.await matches a 2026 message whose fields join as text, target and sender. A world
		// line has an empty target, and the "*0" prefix marks the world channel.
		assertNotNull(b.await(2026, "*0大家好, , 甲方"));
		b.send(2026, Peer.str("*0你好甲方"), Peer.str(""), Peer.str("乙方"));
		host.pause(600);
		// Lines with "*0" show as [世界] with the sender's name.
		assertTrue(CtrlManager.QueryCustomScreen(21).getCtrl(21001).getString().contains("[世界]乙方：你好甲方"));
		host.key("back");
		assertNull(CtrlManager.QueryCustomScreen(21));

		// "*1" with the host's name as target is a private line. It shows as [私聊] at 630.
		b.send(2026, Peer.str("*1悄悄话"), Peer.str("甲方"), Peer.str("乙方"));
		host.pause(600);
		// The private line is not shown yet, only counted as unread.
		assertEquals(1, BusinessOne.getBusiness().getMonogmyMsgCont());
		host.shot("chat-unread");
		host.tap(330, 606); // 有未读私聊: 打开私聊窗口
		assertNotNull(CtrlManager.QueryCustomScreen(22));
		assertTrue(CtrlManager.QueryCustomScreen(22).getCtrl(22003).getString().contains("[私聊]乙方：悄悄话"));
		host.tap(130, 514);
		host.text("收到", null);
		host.tap(305, 514);
		assertNotNull(b.await(2026, "*1收到, 乙方, 甲方"));
		host.shot("chat-private");
		host.key("back");

		host.tap(270, 558); // 功能 -> 系统 -> 联系客服
		host.tap(180, 420);
		host.tap(268, 395);
		host.text("无法领取奖励", null);
		host.pause(600);
		// After the service message, the count is above zero.
		assertTrue(BusinessOne.getBusiness().getMonogmyMsgCont() > 0);
	}
}
