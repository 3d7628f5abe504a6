package work;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.gameobj.MapObject;
import work.ui.CtrlManager;
import work.ui.CustomScreen;

/**
 * J71 manor and visits: social ▸ 我的庄园 opens window 38; tab 访友 lists friends; OK visits a friend's manor; on
 * the own manor 确定 ▸ 建造 opens window 48's building view, which builds from the building bag and takes down.
 */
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
		// building: 我的庄园 ▸ 确定 ▸ 建造 opens window 48's building view; 添加 takes 凉亭 from the building bag,
		// the menu key builds it at the cursor (1312/4); 拆除 takes it down (1312/5)
		for (int k = 0; k < 3 && CtrlManager.getTopWnd() != 3; k++)
			host.key("back");
		host.pause(1000);
		host.tap(270, 606);
		host.tap(180, 395);
		InGame.pick(host, 5); // 我的庄园
		assertTrue(Peer.until(host, () -> String.valueOf(GameHost.shown(38, 38004)).contains("主人：庄主")
				&& EntityManager.m_Bag_Build_Npc != null && EntityManager.m_Bag_Build_Npc.size() == 2));
		host.key("menu"); // 确定 (OK on the tabs turns tabs)
		InGame.pick(host, 0); // 建造
		assertTrue(Peer.until(host, () -> CtrlManager.QueryCustomScreen(48) != null && CtrlManager.QueryCustomScreen(38) == null));
		CustomScreen w = CtrlManager.QueryCustomScreen(48);
		assertEquals(1, w.getVarAt(1).getData());
		host.key("ok");
		InGame.pick(host, 0); // 添加: the building bag
		assertTrue(Peer.until(host, () -> Peer.cell(93, 93005, 1).equals("凉亭 ×2")));
		host.key("ok"); // 凉亭: its preview follows the cursor
		assertTrue(Peer.until(host, () -> CtrlManager.QueryCustomScreen(93) == null && w._getVarAt(2) != null));
		host.key("right");
		MapObject cursor = (MapObject) w._getVarAt(0);
		int x = cursor.m_ucmapX, y = cursor.m_ucmapY;
		host.shot("manor-preview");
		host.key("menu"); // 建造
		StandInSocial.Manor m = StandInSocial.manors.get(a);
		assertTrue(Peer.until(host, () -> m.built.size() == 1 && EntityManager.getNpc(x, y) != null));
		assertEquals(1, m.stock[0]);
		host.key("back"); // drops the preview
		host.shot("manor-built");
		host.key("ok");
		InGame.pick(host, 1); // 拆除
		host.key("menu"); // at the cursor
		assertTrue(Peer.until(host, () -> m.built.isEmpty() && EntityManager.getNpc(x, y) == null));
		assertEquals(2, m.stock[0]);
	}
}
