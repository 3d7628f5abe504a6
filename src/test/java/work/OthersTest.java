package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.gameobj.MapObject;
import work.gameobj.OtherPlayer;
import work.gameobj.User;
import work.mainjt.CNetPacketData;
import work.ui.CtrlManager;
import work.ui.StringList;

/**
 * Others on the map, with a second client driven at the protocol level: it appears, walks and leaves
 * as the stand-in relays; the first client's walk reaches it. J29 select and cycle targets, J30 look
 * at a player (the other-player menu).
 */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OthersTest {
	@Test
	public void anotherPlayer() throws Exception {
		GameHost host = new GameHost();
		StandIn.Role a = MapSteps.enter(host, "seeing01", "甲");
		StandIn.Role b;
		synchronized (StandIn.class) {
			StandIn.Account acc = new StandIn.Account("seeing02", "123456", false);
			b = acc.slots[0] = new StandIn.Role(acc, "乙", 1, 21, 1);
			acc.usID = 99901;
			b.x = 14;
		}
		Socket s = new Socket("127.0.0.1", StandIn.gamePort);
		OutputStream out = s.getOutputStream();
		List<CNetPacketData> got = new CopyOnWriteArrayList<CNetPacketData>();
		Thread t = new Thread(() -> {
			try {
				DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
				while (true)
					got.add(StandIn.read(in));
			} catch (Exception e) {
			}
		});
		t.setDaemon(true);
		t.start();
		out.write(StandIn.msg(1081, StandIn.i(b.id), StandIn.b(0), StandIn.i(15), StandIn.str("")));
		out.write(StandIn.msg(1303, StandIn.b(7)));
		assertTrue(MapSteps.until(host, () -> EntityManager.getOtherPlayer(b.id) != null, 5000));
		OtherPlayer op = EntityManager.getOtherPlayer(b.id);
		assertEquals(14, op.m_ucmapX);
		out.write(StandIn.msg(1005, StandIn.i(b.id), StandIn.i(1000000 + 16 * 1000 + 14), StandIn.i(1001)));
		assertTrue(MapSteps.until(host, () -> op.m_ucmapX == 16 && op.m_ucmapY == 14, 5000));
		host.shot("others0");
		// the first client's walk reaches the second
		MapSteps.tapCell(host, 10, 14);
		assertTrue(MapSteps.until(host, () -> got.stream().anyMatch(p -> p.m_usCmd == 1005 && p.getIntParamAt(0) == a.id
				&& p.getIntParamAt(1) % 1000000 == 10 * 1000 + 14), 8000));
		// J29: the target button picks the nearest object, again the next one
		host.tap(330, 414);
		MapObject first = MapObject.getFocusedMapObject();
		assertNotNull(first);
		host.tap(330, 414);
		assertNotEquals(first, MapObject.getFocusedMapObject());
		// J30: select the player and look at it: the other-player menu
		MapSteps.tapObj(host, op);
		assertEquals(op, MapObject.getFocusedMapObject());
		host.tap(330, 558); // 查看
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(28) != null, 3000));
		assertEquals(op, EntityManager.curOther);
		assertTrue(((StringList) CtrlManager.QueryCustomScreen(28).getCtrl(28001)).getAmount_() >= 3);
		host.shot("others1");
		host.key("back");
		// the second client leaves
		s.close();
		assertTrue(MapSteps.until(host, () -> EntityManager.getOtherPlayer(b.id) == null, 5000));
		User u = EntityManager.s_pUser;
		assertEquals(a.id, u.getID());
	}
}
