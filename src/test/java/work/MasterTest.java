package work;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.ui.CtrlManager;

/** J69 master and apprentice: the other side asks to take us as apprentice, window 41 lists the master, ask him to teach. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MasterTest {
	@Test
	public void apprenticeAsksMasterToTeach() throws Exception {
		GameHost host = Peer.play("mstr0001", "徒儿");
		Peer b = new Peer("mstr0002", "师尊", true);
		int a = StandIn.roleByName("徒儿").id;
		b.send(1132, Peer.s(1), Peer.i(a)); // 收徒
		assertTrue(Peer.until(host, () -> CtrlManager.QueryCustomScreen(1) != null));
		host.key("ok");
		assertTrue(Peer.until(host, () -> Integer.valueOf(b.id).equals(StandInSocial.masters.get(a))));
		host.tap(270, 606); // 菜单
		host.tap(180, 395); // 社交
		InGame.pick(host, 1); // 师徒
		assertTrue(Peer.until(host, () -> Peer.cell(41, 41017, 0).equals("师尊")));
		assertEquals("师父", Peer.cell(41, 41017, 1));
		host.shot("master");
		host.key("ok"); // 师尊 (已选中) -> 菜单
		assertTrue(Peer.until(host, () -> CtrlManager.getTopWnd() == 28));
		host.tap(258, 407); // 6.请求传功
		assertNotNull(b.await(1020, "请求你传功"));
		b.send(1132, Peer.s(38), Peer.i(1), Peer.i(a), Peer.str(""));
		assertTrue(Peer.until(host, () -> StandIn.roles.get(a).exp >= StandInSocial.TEACH_EXP));
	}
}
