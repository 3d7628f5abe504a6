/*
 * Tests rescuing a fallen ally. A raw socket acts as a second client whose role enters with life
 * 0, and the game client sees that role as another player that is already dead. The game client
 * selects the player, confirms the rescue, and the test checks the revived life on the server, in
 * the client, and in the packets that the second client receives. A daemon thread collects every
 * packet from the socket into a list that the main thread polls.
 */
package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.gameobj.OtherPlayer;
import work.mainjt.CNetPacketData;
import work.ui.CtrlManager;

/** J35 rescue a fallen ally (a second client at the protocol level, entered with no life left). */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RescueTest {
	@Test
	public void rescueAnAlly() throws Exception {
		GameHost host = new GameHost();
		MapSteps.enter(host, "rescue01", "救人者");
		StandIn.Role b;
		// The wounded role's account is built while holding the StandIn class lock. Its life of 0
		// makes it enter the map already fallen.
		synchronized (StandIn.class) {
			StandIn.Account acc = new StandIn.Account("rescue02", "123456", false);
			b = acc.slots[0] = new StandIn.Role(acc, "伤者", 1, 21, 1);
			acc.usID = 99902;
			b.x = 11; // beside the start (12,13), clear of the NPCs' bodies
			b.life = 0;
		}
		Socket s = new Socket("127.0.0.1", StandIn.gamePort);
		// A copy-on-write list lets the reader thread append while the test thread streams over
		// the list.
		List<CNetPacketData> got = new CopyOnWriteArrayList<CNetPacketData>();
		// The reader loops until a read throws, for example once the socket is closed at the end.
		// The exception simply ends the thread.
		Thread t = new Thread(() -> {
			try {
				DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
				while (true)
					got.add(StandIn.read(in));
			} catch (Exception e) {
			}
		});
		// As a daemon, the reader thread cannot keep the JVM alive after the test.
		t.setDaemon(true);
		t.start();
		s.getOutputStream().write(StandIn.msg(1081, StandIn.i(b.id), StandIn.b(0), StandIn.i(15), StandIn.str("")));
		s.getOutputStream().write(StandIn.msg(1303, StandIn.b(7)));
		assertTrue(MapSteps.until(host, () -> EntityManager.getOtherPlayer(b.id) != null, 5000));
		OtherPlayer op = EntityManager.getOtherPlayer(b.id);
		assertTrue(op.isDead(false));
		MapSteps.tapObj(host, op); // select the fallen ally
		host.key("ok"); // act on it: asks whether to rescue
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(1) != null, 3000));
		host.shot("rescue0");
		host.key("ok");
		assertTrue(MapSteps.until(host, () -> !op.isDead(false), 5000));
		// The revived life is 30% of the level-1 maximum. The multiplication comes before the
		// division, so a maximum of 90 gives 90*30/100 = 27, not 0.
		assertEquals(StandIn.maxLife(1) * 30 / 100, b.life);
		assertEquals(b.life, op.getCurLifeValue());
		// The second client must receive 1049 with 1 as its int parameter at index 1.
		assertTrue(MapSteps.until(host, () -> got.stream().anyMatch(p -> p.m_usCmd == 1049 && p.getIntParamAt(1) == 1), 3000));
		assertFalse(EntityManager.s_pUser.isDead(false));
		s.close();
	}
}
