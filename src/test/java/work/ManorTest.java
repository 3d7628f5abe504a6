package work;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.ui.CtrlManager;

/** J71 manor and visits: social ▸ 我的庄园 opens window 38; tab 访友 lists friends; OK visits a friend's manor. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManorTest {
	@Test
	public void visitsAFriendsManor() throws Exception {
		GameHost host = Peer.play("manr0001", "庄主");
		Peer b = new Peer("manr0002", "邻居", true);
		int a = StandIn.roleByName("庄主").id;
		b.send(1019, Peer.s(10), Peer.i(a), Peer.str("庄主")); // 加好友
		assertTrue(Peer.until(host, () -> CtrlManager.QueryCustomScreen(1) != null));
		host.key("ok");
		assertTrue(Peer.until(host, () -> StandInSocial.socs.get(a).friends.contains(b.id)));
		host.tap(270, 606); // 菜单
		host.tap(180, 395); // 社交
		InGame.pick(host, 5); // 我的庄园
		assertTrue(Peer.until(host, () -> String.valueOf(GameHost.shown(38, 38004)).contains("主人：庄主")));
		host.tap(260, 62); // 访友
		assertTrue(Peer.until(host, () -> Peer.cell(38, 38003, 0).equals("邻居")));
		host.shot("manor-friends");
		host.key("ok"); // 拜访邻居
		assertTrue(Peer.until(host, () -> String.valueOf(GameHost.shown(38, 38004)).contains("主人：邻居")));
		assertEquals(1, StandInSocial.manors.get(b.id).visits);
		assertTrue(GameHost.shown(38, 38005).contains("庄主 来访"));
		assertNotNull(b.await(1000, "庄主 参观了你的庄园"));
		host.shot("manor");
	}
}
