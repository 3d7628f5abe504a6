package work;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.ui.CtrlManager;

/** J65 add a friend (the other side is asked), J66 the friends list with its tabs and actions. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendsTest {
	@Test
	public void askedFriendShowsInTheList() throws Exception {
		GameHost host = Peer.play("frnd0001", "甲方");
		Peer b = new Peer("frnd0002", "乙方", true);
		int a = StandIn.roleByName("甲方").id;
		// Message 1019 carries the asker's target: the host role's id and name.
		b.send(1019, Peer.s(10), Peer.i(a), Peer.str("甲方"));
		assertTrue(Peer.until(host, () -> CtrlManager.QueryCustomScreen(1) != null));
		host.shot("friend-asked");
		host.key("ok");
		host.pause(500);
		// After OK, the server's record of the host lists the peer.
		assertTrue(StandInSocial.socs.get(a).friends.contains(b.id));
		assertNotNull(b.await(1000, "你与 甲方 成为了好友"));
		host.tap(270, 606); // 菜单
		host.tap(180, 395); // 社交
		host.tap(268, 295); // 好友
		assertTrue(Peer.until(host, () -> Peer.cell(12, 12001, 3).equals("乙方")));
		host.tap(120, 174); // 乙方 -> 菜单
		host.tap(258, 279); // 查看位置
		assertTrue(Peer.until(host, () -> CtrlManager.QueryCustomScreen(50) != null));
		// Window 50 shows briefly and must close again before the next tap.
		assertTrue(Peer.until(host, () -> CtrlManager.QueryCustomScreen(50) == null));
		host.tap(180, 62); // 在线
		host.pause(500);
		assertTrue(Peer.until(host, () -> Peer.cell(12, 12001, 0).equals("乙方")));
		host.tap(120, 134); // 乙方 -> 菜单 (在线表)
		host.tap(258, 259); // 删除
		assertTrue(Peer.until(host, () -> Peer.cell(12, 12001, 0).equals("")));
		assertFalse(StandInSocial.socs.get(a).friends.contains(b.id));
		assertFalse(StandInSocial.socs.get(b.id).friends.contains(a));
		host.shot("friends");
	}
}
